/*
 * Robolectric tests check the caption of the manual dialog activity. The caption starts as the
 * new-note name, and the header notes button finishes the activity. Text set on the caption
 * survives a pause and resume, and it also appears in a fresh activity built from the same intent.
 * A boolean extra set to true in the intent makes the next dialog start again from the new-note
 * name.
 */
package com.jalvario.android.mnote.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.jalvario.android.mnote.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MNoteManualDialogTest {

	private static ActivityController<MNoteManualDialog> open(Intent intent) {
		return Robolectric.buildActivity(MNoteManualDialog.class, intent).setup();
	}

	private static String caption(ActivityController<MNoteManualDialog> c) {
		return ((TextView) c.get().findViewById(R.id.mnote_manual_caption)).getText().toString();
	}

	@Test
	public void opensWithNewNoteNameAndCloseFinishes() {
		ActivityController<MNoteManualDialog> c = open(new Intent(RuntimeEnvironment.getApplication(), MNoteManualDialog.class));
		assertEquals(c.get().getString(R.string.mnote_editor_new_notename), caption(c));
		c.get().findViewById(R.id.mnote_manual_header_notes_button).performClick();
		assertTrue(c.get().isFinishing());
	}

	@Test
	public void savedTitleShowsAfterResumeAndRestartUntilRefreshRequested() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MNoteManualDialog.class);
		ActivityController<MNoteManualDialog> c = open(intent);
		((TextView) c.get().findViewById(R.id.mnote_manual_caption)).setText("Pen pairing");
		// Pausing and resuming the same instance must keep the caption that was typed.
		c.pause().resume();
		assertEquals("Pen pairing", caption(c));
		c.pause().stop();
		// A new activity opened from the same intent after the first has stopped still shows the
		// title, so the value outlives the activity instance.
		assertEquals("Pen pairing", caption(open(intent)));
		// With this boolean extra present and true, the next dialog drops the saved title and
		// shows the default name.
		intent.putExtra("", true);
		assertEquals(c.get().getString(R.string.mnote_editor_new_notename), caption(open(intent)));
	}
}
