/*
 * Maps stored or platform ints to enum constants and back: a paper size keeps its page divider,
 * and the two Bluetooth enums keep the Android adapter power state and device bond state. Each
 * toEnum scans values() for a matching int and falls back to a fixed default instead of returning
 * null, so unknown input never fails.
 */
package com.jalvario.android.mnote.app;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

public class MNoteEnum {

	/**
	 * The value of each size is the divider of the A4 size and of the pen's X range.
	 */
	public enum PaperSize {
		A4_Full (1),
		A4_Half (2),
		A4_3Way (3);

		/**
		 * toInt returns this, not the ordinal, so stored values are 1, 2 and 3, and reordering the
		 * constants does not change them.
		 */
		final int divider;

		PaperSize(int divider) {
			this.divider = divider;
		}

		public static int toInt(PaperSize size) {
			return size.divider;
		}

		public static PaperSize toEnum(int divider) {
			for (PaperSize size : values()) {
				if (size.divider == divider) {
					return size;
				}
			}
			// Any other divider, such as 0, gives A4_Full, so a bad stored value still yields a
			// full page.
			return A4_Full;
		}
	}

	public enum BluetoothPowerState {
		STATE_OFF (BluetoothAdapter.STATE_OFF),
		STATE_TURNING_ON (BluetoothAdapter.STATE_TURNING_ON),
		STATE_ON (BluetoothAdapter.STATE_ON),
		STATE_TURNING_OFF (BluetoothAdapter.STATE_TURNING_OFF);

		final int state;

		BluetoothPowerState(int state) {
			this.state = state;
		}

		public static BluetoothPowerState toEnum(int state) {
			for (BluetoothPowerState item : values()) {
				if (item.state == state) {
					return item;
				}
			}
			// Unmatched states, such as BluetoothAdapter.ERROR, read as off.
			return STATE_OFF;
		}
	}

	public enum BluetoothBondState {
		BOND_NONE (BluetoothDevice.BOND_NONE),
		BOND_BONDING (BluetoothDevice.BOND_BONDING),
		BOND_BONDED (BluetoothDevice.BOND_BONDED);

		final int state;

		BluetoothBondState(int state) {
			this.state = state;
		}

		public static BluetoothBondState toEnum(int state) {
			for (BluetoothBondState item : values()) {
				if (item.state == state) {
					return item;
				}
			}
			// Unmatched bond values read as not bonded.
			return BOND_NONE;
		}
	}
}
