/*
 * Robolectric tests for the enum conversions in MNoteEnum and MNoteCommonEnums. They check that
 * each mode survives a round trip through its stored int, that PaperSize stores its divider rather
 * than its ordinal, and that platform Bluetooth and storage values map to the matching constants,
 * with a fixed default for anything else. The last check also reads the storage state through
 * MNoteUtil with a shadowed Environment.
 */
package com.jalvario.android.mnote.consts;

import static org.junit.Assert.assertEquals;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Environment;

import com.jalvario.android.mnote.app.MNoteEnum.BluetoothBondState;
import com.jalvario.android.mnote.app.MNoteEnum.BluetoothPowerState;
import com.jalvario.android.mnote.app.MNoteEnum.PaperSize;
import com.jalvario.android.mnote.consts.MNoteCommonEnums.BackgroundMode;
import com.jalvario.android.mnote.consts.MNoteCommonEnums.ExternalStorageState;
import com.jalvario.android.mnote.consts.MNoteCommonEnums.NoteScrollMode;
import com.jalvario.android.mnote.consts.MNoteCommonEnums.PenMainMode;
import com.jalvario.android.mnote.consts.MNoteCommonEnums.PenSubMode;
import com.jalvario.android.mnote.consts.MNoteCommonEnums.UpdateMode;
import com.jalvario.android.mnote.utils.MNoteUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MNoteEnumsTest {

	@Test
	public void editorModesStoredAsIntsComeBackAsTheSameModes() {
		// Loops over values(), so a newly added constant is covered without changing the test.
		for (NoteScrollMode m : NoteScrollMode.values()) {
			assertEquals(m, NoteScrollMode.toEnum(NoteScrollMode.toInt(m)));
		}
		for (UpdateMode m : UpdateMode.values()) {
			assertEquals(m, UpdateMode.toEnum(UpdateMode.toInt(m)));
		}
		for (PenSubMode m : PenSubMode.values()) {
			assertEquals(m, PenSubMode.toEnum(PenSubMode.toInt(m)));
		}
		for (BackgroundMode m : BackgroundMode.values()) {
			assertEquals(m, BackgroundMode.toEnum(BackgroundMode.toInt(m)));
		}
		assertEquals(PenMainMode.PEN_TOUCH, PenMainMode.toEnum(PenMainMode.toInt(PenMainMode.PEN_TOUCH)));
		// Fixed ordinals pin the stored format: reordering PenSubMode or BackgroundMode constants
		// would change what saved ints restore.
		assertEquals(2, PenSubMode.toInt(PenSubMode.PEN_SUB_ERASE));
		assertEquals(1, BackgroundMode.toInt(BackgroundMode.SHAPE));
	}

	@Test
	public void paperSizeIsStoredAsItsDividerAndUnknownDividerFallsBackToFullPage() {
		assertEquals(1, PaperSize.toInt(PaperSize.A4_Full));
		assertEquals(2, PaperSize.toInt(PaperSize.A4_Half));
		assertEquals(3, PaperSize.toInt(PaperSize.A4_3Way));
		for (PaperSize size : PaperSize.values()) {
			assertEquals(size, PaperSize.toEnum(PaperSize.toInt(size)));
		}
		// 0 matches no divider and falls back to A4_Full instead of throwing, unlike the
		// ordinal-based modes.
		assertEquals(PaperSize.A4_Full, PaperSize.toEnum(0));
	}

	@Test
	public void bluetoothStatesMapFromAdapterAndDeviceIntsWithOffAndNoneForOthers() {
		assertEquals(BluetoothPowerState.STATE_OFF, BluetoothPowerState.toEnum(BluetoothAdapter.STATE_OFF));
		assertEquals(BluetoothPowerState.STATE_TURNING_ON, BluetoothPowerState.toEnum(BluetoothAdapter.STATE_TURNING_ON));
		assertEquals(BluetoothPowerState.STATE_ON, BluetoothPowerState.toEnum(BluetoothAdapter.STATE_ON));
		assertEquals(BluetoothPowerState.STATE_TURNING_OFF, BluetoothPowerState.toEnum(BluetoothAdapter.STATE_TURNING_OFF));
		// ERROR is none of the four adapter states, so it reads as STATE_OFF.
		assertEquals(BluetoothPowerState.STATE_OFF, BluetoothPowerState.toEnum(BluetoothAdapter.ERROR));

		assertEquals(BluetoothBondState.BOND_NONE, BluetoothBondState.toEnum(BluetoothDevice.BOND_NONE));
		assertEquals(BluetoothBondState.BOND_BONDING, BluetoothBondState.toEnum(BluetoothDevice.BOND_BONDING));
		assertEquals(BluetoothBondState.BOND_BONDED, BluetoothBondState.toEnum(BluetoothDevice.BOND_BONDED));
		// Likewise an unknown bond value reads as BOND_NONE.
		assertEquals(BluetoothBondState.BOND_NONE, BluetoothBondState.toEnum(BluetoothDevice.ERROR));
	}

	@Test
	public void externalStorageStateMapsEveryEnvironmentStateAndNeverNull() {
		// Listed in the order of the enum's constants, so index i pairs each platform string with
		// its constant.
		String[] states = { Environment.MEDIA_UNKNOWN, Environment.MEDIA_REMOVED, Environment.MEDIA_UNMOUNTED,
				Environment.MEDIA_CHECKING, Environment.MEDIA_NOFS, Environment.MEDIA_MOUNTED,
				Environment.MEDIA_MOUNTED_READ_ONLY, Environment.MEDIA_SHARED, Environment.MEDIA_BAD_REMOVAL,
				Environment.MEDIA_UNMOUNTABLE, Environment.MEDIA_EJECTING };
		for (int i = 0; i < states.length; i++) {
			assertEquals(ExternalStorageState.values()[i], ExternalStorageState.toEnum(states[i]));
		}
		// toEnum never returns null: null and unknown strings both give MEDIA_UNKNOWN.
		assertEquals(ExternalStorageState.MEDIA_UNKNOWN, ExternalStorageState.toEnum(null));
		assertEquals(ExternalStorageState.MEDIA_UNKNOWN, ExternalStorageState.toEnum("bogus"));

		// Shadowing Environment makes MNoteUtil.checkExternalStorageState return the constant
		// mapped from this string.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
		assertEquals(ExternalStorageState.MEDIA_MOUNTED_READ_ONLY, MNoteUtil.checkExternalStorageState());
	}
}
