/*
 * Robolectric tests for the Bluetooth helpers. Shadow devices, each with a name and bond state,
 * are put into the default adapter's bonded set, and the tests check how MNoteBluetoothUtil and
 * MNoteBluetoothService read power, match bonded devices and switch power and discovery. The
 * default adapter is shared static state, so each test sets it up through bond before making a
 * service.
 */
package com.jalvario.android.mnote.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;

@RunWith(RobolectricTestRunner.class)
public class MNoteBluetoothTest {

	private static final String PEN_MAC = "00:11:22:33:44:55";

	/**
	 * Builds a shadow device with the given address, name and bond state; the name may be null to
	 * test name matching.
	 */
	private static BluetoothDevice device(String address, String name, int bond) {
		BluetoothDevice d = ShadowBluetoothDevice.newInstance(address);
		shadowOf(d).setName(name);
		shadowOf(d).setBondState(bond);
		return d;
	}

	/**
	 * Replaces the adapter's bonded set with exactly these devices and sets its power; calling it
	 * with no devices empties the set.
	 */
	private static void bond(boolean enabled, BluetoothDevice... devices) {
		ShadowBluetoothAdapter adapter = shadowOf(BluetoothAdapter.getDefaultAdapter());
		adapter.setEnabled(enabled);
		adapter.setBondedDevices(new HashSet<>(Arrays.asList(devices)));
	}

	/**
	 * Creates the service with a fully set-up Activity as its context.
	 */
	private static MNoteBluetoothService service() {
		return new MNoteBluetoothService(Robolectric.buildActivity(Activity.class).setup().get());
	}

	@Test
	public void bluetoothUtilConnectableNeedsPowerAndMatchingBondedNameAndAddress() {
		bond(true, device(PEN_MAC, "pen", BluetoothDevice.BOND_BONDED));
		assertEquals(BluetoothAdapter.STATE_ON, MNoteBluetoothUtil.getBluetoothAdapterState());
		// Connectable needs both the name and the address of a bonded device to match, so a
		// different name or a different address fails.
		assertTrue(MNoteBluetoothUtil.isBluetoothConnectable("pen", PEN_MAC));
		assertFalse(MNoteBluetoothUtil.isBluetoothConnectable("other", PEN_MAC));
		assertFalse(MNoteBluetoothUtil.isBluetoothConnectable("pen", "66:77:88:99:AA:BB"));

		// With power off, isBluetoothConnectable fails while isExistBondedList still finds the
		// device, so only the former checks power.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		assertEquals(BluetoothAdapter.STATE_OFF, MNoteBluetoothUtil.getBluetoothAdapterState());
		assertFalse(MNoteBluetoothUtil.isBluetoothConnectable("pen", PEN_MAC));
		assertTrue(MNoteBluetoothUtil.isExistBondedList("pen", PEN_MAC));
		assertFalse(MNoteBluetoothUtil.isExistBondedList("other", PEN_MAC));

		// A bonded device with no name matches neither check, even at the right address.
		bond(true, device(PEN_MAC, null, BluetoothDevice.BOND_BONDED));
		assertFalse(MNoteBluetoothUtil.isBluetoothConnectable("pen", PEN_MAC));
		assertFalse(MNoteBluetoothUtil.isExistBondedList("pen", PEN_MAC));
	}

	@Test
	public void bluetoothServiceBondedListKeepsOnlyBondedDevicesMatchedByAddress() throws Exception {
		BluetoothDevice pen = device(PEN_MAC, "pen", BluetoothDevice.BOND_BONDED);
		BluetoothDevice bonding = device("66:77:88:99:AA:BB", "other", BluetoothDevice.BOND_BONDING);
		bond(true, pen, bonding);
		MNoteBluetoothService service = service();

		// Only BOND_BONDED devices are kept; the bonding device at the other address is dropped.
		ArrayList<BluetoothDevice> bonded = service.getBondedList();
		assertEquals(1, bonded.size());
		assertEquals(PEN_MAC, bonded.get(0).getAddress());
		// A new device object with the same address counts as bonded, so matching goes by address,
		// not by object identity.
		assertTrue(service.isExistBondedDevices(ShadowBluetoothDevice.newInstance(PEN_MAC)));
		// The bonding device is in the adapter's set but was not kept, so it is not found.
		assertFalse(service.isExistBondedDevices(bonding));
		try {
			// A null device throws instead of returning false.
			service.isExistBondedDevices(null);
			fail();
		} catch (Exception expected) {
		}
	}

	@Test
	public void bluetoothServiceTurnsPowerOnAndOffAndRunsDiscovery() throws Exception {
		// Starts with power off and an empty bonded set.
		bond(false);
		MNoteBluetoothService service = service();
		assertTrue(MNoteBluetoothService.isSupported());
		assertFalse(MNoteBluetoothService.isEnabled());

		// Under Robolectric the request takes effect at once, so the state reads STATE_ON right
		// after it.
		service.requestBluetoothPowerTurnOn();
		assertTrue(MNoteBluetoothService.isEnabled());
		assertEquals(BluetoothAdapter.STATE_ON, MNoteBluetoothUtil.getBluetoothAdapterState());

		// Stopping before any start and starting twice are both accepted; discovery is running
		// after the second start.
		service.stopDiscovery();
		service.startDiscovery();
		service.startDiscovery();
		assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
		service.stopDiscovery();
		assertFalse(BluetoothAdapter.getDefaultAdapter().isDiscovering());

		service.requestBluetoothPowerTurnOff();
		assertFalse(MNoteBluetoothService.isEnabled());
	}

	@Test
	public void bluetoothWithoutAdapterReportsOffAndServiceRequestsThrow() {
		// With no adapter supported, the static checks report off or false instead of failing,
		// while service calls that need the adapter throw.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		assertFalse(MNoteBluetoothService.isSupported());
		assertFalse(MNoteBluetoothService.isEnabled());
		assertEquals(BluetoothAdapter.STATE_OFF, MNoteBluetoothUtil.getBluetoothAdapterState());
		assertFalse(MNoteBluetoothUtil.isBluetoothConnectable("pen", PEN_MAC));
		assertFalse(MNoteBluetoothUtil.isExistBondedList("pen", PEN_MAC));
		MNoteBluetoothService service = service();
		try {
			service.getBondedList();
			fail();
		} catch (Exception expected) {
		}
		try {
			service.requestBluetoothPowerTurnOn();
			fail();
		} catch (Exception expected) {
		}
		try {
			service.startDiscovery();
			fail();
		} catch (Exception expected) {
		}
	}
}
