/*
 * Robolectric tests for MNoteMediaScannerService: the service gets a directory and a listener,
 * connect starts the scan, and the listener records each scanned path and, on completion, how many
 * paths came before it. A latch released by the completion callback lets the test wait up to five
 * seconds for a scan that may finish on another thread.
 */
package com.jalvario.android.mnote.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MNoteMediaScannerServiceTest {

	/**
	 * Synchronized, since callbacks may arrive off the test thread.
	 */
	private final List<String> scanned = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Each entry is the number of paths scanned when completion was reported, so one entry means
	 * exactly one completion call.
	 */
	private final List<Integer> completedAfter = Collections.synchronizedList(new ArrayList<Integer>());
	/**
	 * Counted down only on completion, so await returns true only if onScanFileCompleted ran.
	 */
	private final CountDownLatch done = new CountDownLatch(1);

	private MNoteMediaScannerService scanner(File dir) {
		MNoteMediaScannerService service = new MNoteMediaScannerService(RuntimeEnvironment.getApplication());
		service.setScanDirectory(dir.getAbsolutePath());
		service.setOnMediaScannerScanCompleted(new MNoteMediaScannerService.OnMNoteMediaScannerScanCompleted() {
			public void onScanCompleted(String path, Uri uri) {
				scanned.add(path);
			}

			public void onScanFileCompleted() {
				completedAfter.add(scanned.size());
				done.countDown();
			}
		});
		return service;
	}

	@Test
	public void mediaScannerScansEachFileOfFolderThenReportsCompletionOnceAfterLast() throws Exception {
		// The files are created empty; what counts is which files the folder holds, not their
		// content.
		File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "manual");
		dir.mkdirs();
		File a = new File(dir, "a.png");
		File b = new File(dir, "b.jpg");
		a.createNewFile();
		b.createNewFile();
		MNoteMediaScannerService service = scanner(dir);

		service.connect();

		assertTrue(done.await(5, TimeUnit.SECONDS));
		// Compared as sets, so the order of scanning is not checked.
		assertEquals(new HashSet<>(Arrays.asList(a.getAbsolutePath(), b.getAbsolutePath())), new HashSet<>(scanned));
		// Completion came once, after both paths were reported.
		assertEquals(Arrays.asList(2), completedAfter);
		service.disconnect();
	}

	@Test
	public void mediaScannerOnMissingFolderScansNothingAndReportsCompletion() throws Exception {
		// The folder is never created; the service still reports completion with nothing scanned.
		MNoteMediaScannerService service = scanner(new File(RuntimeEnvironment.getApplication().getCacheDir(), "none"));

		service.connect();

		assertTrue(done.await(5, TimeUnit.SECONDS));
		assertTrue(scanned.isEmpty());
		// Completion came with zero paths scanned before it.
		assertEquals(Arrays.asList(0), completedAfter);
		service.disconnect();
	}
}
