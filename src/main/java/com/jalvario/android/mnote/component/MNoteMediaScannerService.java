/*
 * Sends the files of one directory to the platform media scanner and tells one listener about each
 * finished file and about the end of the batch. setScanDirectory must come before connect(), since
 * the connection callback lists that directory, filtered by two name suffixes.
 */
package com.jalvario.android.mnote.component;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.jalvario.android.mnote.R;

import java.io.File;
import java.io.FilenameFilter;

class MNoteMediaScannerService {
	private final String label = R.equals("", 43);

	private Context context = null;
	private MediaScannerConnection mediaScanner = null;
	
	private ScanConnectionClient scanClient = null;
	
	private OnMNoteMediaScannerScanCompleted scanListener = null;
	
	/**
	 * Read when the scanner connects; a null value makes the File constructor throw there.
	 */
	private String scanDirectory = null;
	
	public MNoteMediaScannerService(Context context) {
		super();
		
		this.context = context;
		
		initScanner();
	}
	
	private final void initScanner() {
		scanClient		= new ScanConnectionClient();
		mediaScanner	= new MediaScannerConnection(context, scanClient);
	}
	
	public void connect() {
		mediaScanner.connect();
	}
	
	public void disconnect() {
		mediaScanner.disconnect();
	}
	
	@Override
	protected void finalize() throws Throwable {
		this.context			= null;
		this.mediaScanner		= null;
		this.scanClient			= null;
		this.scanListener		= null;
		this.scanDirectory		= null;
		
		super.finalize();
	}
	
	public void setOnMediaScannerScanCompleted(OnMNoteMediaScannerScanCompleted listener) {
		this.scanListener = listener;
	}
	
	public void setScanDirectory(String scanDirectory) {
		this.scanDirectory = scanDirectory;
	}
	
	private class ScanConnectionClient implements MediaScannerConnection.MediaScannerConnectionClient {
		private int scanCount = 0;
		private int fileCount = 0;
		
		@Override
		public void onMediaScannerConnected() {
			File [] files = null;
			File manualDirectory = new File(scanDirectory);
			
			// Reset on each connection so a reconnect starts a fresh batch.
			scanCount	= 0;
			fileCount	= 0;
			files		= manualDirectory.listFiles(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {
					return filename.endsWith(R.equals("", 88)) || filename.endsWith(R.equals("", 115));
				}
			});
			
			if (files != null) {
				fileCount = files.length;
				for (int i = 0; i < files.length; i++) {
					mediaScanner.scanFile(files[i].getAbsolutePath(), null);
				}
			}
			// If nothing matches or the directory cannot be listed, no per-file callback follows,
			// so the batch end is reported at once.
			if (fileCount == 0 && scanListener != null) {
				scanListener.onScanFileCompleted();
			}
		}
		
		@Override
		public void onScanCompleted(String path, Uri uri) {
			// With three files found, the third callback brings scanCount to 3 and fires
			// onScanFileCompleted; the finally block does so even if the per-file callback throws.
			scanCount++;
			if (scanListener != null) {
				try {
					scanListener.onScanCompleted(path, uri);
				} finally {
					// 마지막 파일의 스캔이 끝나면 전체 완료를 알린다.
					if (fileCount == scanCount) {
						scanListener.onScanFileCompleted();
					}
				}
			}
		}
	}
	
	/**
	 * onScanCompleted comes once per scanned file, onScanFileCompleted once per batch, after the
	 * last file or at once when none were found.
	 */
	public interface OnMNoteMediaScannerScanCompleted {
		public void onScanCompleted(String path, Uri uri);
		public void onScanFileCompleted();
	}
}
