/*
 * Robolectric tests for MNoteUndoManager. Each snapshot is a call of List.add on the shared target
 * list, so running an undo or redo appends its argument there; the cleanser lambda records the
 * arguments of snapshots the manager discards, and a main-looper handler records the notification
 * codes it posts. The tests show "draw" as the action whose snapshots go to the undo stack, "undo"
 * as the one whose snapshots go to the redo stack, and any other name as storing nothing.
 */
package com.jalvario.android.mnote.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MNoteUndoManagerTest {
	private final List<Object> cleansed = new ArrayList<>();
	private final List<Integer> notified = new ArrayList<>();
	private final List<Object> target = new ArrayList<>();
	private MNoteUndoManager manager;
	/**
	 * Reflected List.add, invoked on the target with the stored argument when a snapshot runs.
	 */
	private Method add;

	@Before
	public void setUp() throws Exception {
		add = List.class.getMethod("add", Object.class);
		// The cleanser receives the argument arrays of discarded snapshots; flattening them gives
		// one entry per snapshot.
		manager = new MNoteUndoManager(args -> cleansed.addAll(Arrays.asList(args)), "draw", "undo");
		// Notifications arrive as messages, so they are seen only after the main looper is idled.
		manager.setNotifyHandler(new Handler(Looper.getMainLooper(), msg -> notified.add(msg.what)));
	}

	private void prepare(Object arg) {
		manager.prepareWithInvocationTarget(target, add, new Object[] { arg });
	}

	@Test
	public void undoInvokesTopActionAndLaterSnapshotsGoToRedoStack() throws Exception {
		prepare("a");
		prepare("b");
		// Undo runs the top snapshot b, leaving a on the undo stack, and then passes b to the
		// cleanser.
		manager.undo();
		assertEquals(Arrays.asList("b"), target);
		assertEquals(1, manager.getUndoCount());
		assertEquals(Arrays.asList("b"), cleansed);
		// After undo, a new snapshot goes to the redo stack: undo count stays 1 and redo count
		// becomes 1.
		prepare("c");
		assertEquals(1, manager.getUndoCount());
		assertEquals(1, manager.getRedoCount());
		// Redo runs c; with the redo stack then empty, canRedo is false.
		manager.redo();
		assertEquals(Arrays.asList("b", "c"), target);
		assertFalse(manager.canRedo());
		// After redo, snapshots go to the undo stack again, which now holds a and d.
		prepare("d");
		assertEquals(2, manager.getUndoCount());
		shadowOf(Looper.getMainLooper()).idle();
		// One notification per undo and per redo; the snapshots themselves post none.
		assertEquals(Arrays.asList(MNoteUndoManager.ACTION_UNDO_NOTIFY, MNoteUndoManager.ACTION_REDO_NOTIFY), notified);
	}

	@Test
	public void levelLimitDropsOldestOfEachStackAndEmptyStacksDoNothing() throws Exception {
		// Four snapshots into a stack limited to three drop the oldest, 1, to the cleanser.
		for (int i = 1; i <= 4; i++) {
			prepare(i);
		}
		assertEquals(3, manager.getUndoCount());
		assertEquals(Arrays.asList(1), cleansed);
		// Three undos run 4, 3 and 2 and cleanse each; the fourth finds an empty stack and does
		// nothing, and so does the redo that follows.
		manager.undo();
		manager.undo();
		manager.undo();
		manager.undo();
		manager.redo();
		assertEquals(Arrays.asList(4, 3, 2), target);
		// The current action is still undo, so 5 and 6 go to the redo stack; with level 1, 5 is
		// dropped to the cleanser when 6 arrives.
		manager.setLevelOfUndo(1);
		prepare(5);
		prepare(6);
		assertEquals(1, manager.getRedoCount());
		assertEquals(Arrays.asList(1, 4, 3, 2, 5), cleansed);
		shadowOf(Looper.getMainLooper()).idle();
		// Three notifications for four undos and one redo, matching the three undos that ran.
		assertEquals(3, notified.size());
	}

	@Test
	public void mainActionNameClearsRedoStackOtherNamesStoreNothing() {
		// Setting undo again while it is current keeps the redo stack; switching to draw clears it
		// and cleanses newest first, r2 then r1.
		manager.setCurrentActionName("undo");
		prepare("r1");
		prepare("r2");
		manager.setCurrentActionName("undo");
		assertEquals(2, manager.getRedoCount());
		manager.setCurrentActionName("draw");
		assertEquals(0, manager.getRedoCount());
		assertEquals(Arrays.asList("r2", "r1"), cleansed);
		// A name other than the two given to the constructor stores no snapshot at all.
		manager.setCurrentActionName("other");
		prepare("x");
		assertEquals(0, manager.getUndoCount() + manager.getRedoCount());
	}

	@Test
	public void clearHistoryCleansesBothStacksAndNotifies() throws Exception {
		// Clearing cleanses the undo stack first, then the redo stack, u before r, and posts only
		// the clear notification.
		prepare("u");
		manager.setCurrentActionName("undo");
		prepare("r");
		manager.clearHistory();
		assertFalse(manager.canUndo() || manager.canRedo());
		assertEquals(Arrays.asList("u", "r"), cleansed);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(MNoteUndoManager.ACTION_CLEAR_NOTIFY), notified);
	}

	@Test
	public void undoOfFailingActionThrowsAndDropsIt() throws Exception {
		// Collections.emptyList rejects add, so this snapshot fails on undo, and Method.invoke
		// wraps the failure in InvocationTargetException.
		manager.prepareWithInvocationTarget(Collections.emptyList(), add, new Object[] { "z" });
		try {
			manager.undo();
			fail();
		} catch (InvocationTargetException e) {
			assertTrue(e.getCause() instanceof UnsupportedOperationException);
		}
		// The failed snapshot is removed from the stack but never passed to the cleanser.
		assertEquals(0, manager.getUndoCount());
		assertTrue(cleansed.isEmpty());
	}
}
