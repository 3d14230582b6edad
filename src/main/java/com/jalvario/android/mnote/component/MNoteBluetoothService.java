/*
 * Wraps the default BluetoothAdapter for an activity. start registers one receiver for five
 * broadcast actions and stop unregisters it, so start has to come before stop. The receiver routes
 * discovery broadcasts to the discovery handler and power and bond changes to the state handler,
 * skipping a handler that is null. Each adapter operation throws a plain Exception when the device
 * has no adapter. requestPairing hands a device to MobilePenConnection to connect when no
 * connection is open.
 */
package com.jalvario.android.mnote.component;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jalvario.android.mnote.R;
import com.jalvario.android.mnote.app.MNoteEnum;

import java.util.ArrayList;
import java.util.Iterator;

public final class MNoteBluetoothService extends MobilePenComponent {

	public interface MNoteBluetoothDiscoveryEventHandler {
		void onStarted();
		void onFinished();
		void onFounded(BluetoothDevice item);
	}
	
	public interface MNoteBluetoothStateChangeEventHandler {
		void onPowerStateChanged(MNoteEnum.BluetoothPowerState previousState, MNoteEnum.BluetoothPowerState newState);
		void onBondStateChanged(BluetoothDevice device, MNoteEnum.BluetoothBondState newState, MNoteEnum.BluetoothBondState previousState);
	}
	
	private final String serviceTag = R.equals("", 3);
	
	private MNoteBluetoothDiscoveryEventHandler discoveryHandler = null;
	private MNoteBluetoothStateChangeEventHandler stateChangeHandler = null;
	
	/**
	 * Actions are tested in order and the first matching branch wins, so each broadcast makes at
	 * most one handler call.
	 */
	private BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context objCntx, Intent objIntent) {			
			String intentName = objIntent.getAction();
			
			MNoteEnum.BluetoothPowerState prevState, curState;
			BluetoothDevice device;
			MNoteEnum.BluetoothBondState prevBond, curBond;
			
			if(R.equals("", 35).equals(intentName)) {
				// The found device is read from a parcelable extra and passed to the handler.
				device = objIntent.getParcelableExtra(R.equals("", 121));
				if(discoveryHandler != null) {
					discoveryHandler.onFounded(device);
				}
			}
			else if(R.equals("", 68).equals(intentName)) {
				if(discoveryHandler != null) {
					discoveryHandler.onStarted();
				}
			}
			else if(R.equals("", 103).equals(intentName)) {
				if(discoveryHandler != null) {
					discoveryHandler.onFinished();
				}
			}
			else if(R.equals("", 43).equals(intentName)) {
				// Missing state extras default to STATE_OFF before
				// MNoteEnum.BluetoothPowerState.toEnum converts them; the previous state is passed
				// first, then the new one.
				prevState = MNoteEnum.BluetoothPowerState.toEnum(objIntent.getIntExtra(R.equals("", 126), BluetoothAdapter.STATE_OFF));
				curState  = MNoteEnum.BluetoothPowerState.toEnum(objIntent.getIntExtra(R.equals("", 45), BluetoothAdapter.STATE_OFF));
				
				if(stateChangeHandler != null) {
					stateChangeHandler.onPowerStateChanged(prevState, curState);
				}
			}
			
			else if(R.equals("", 103).equals(intentName)) {
				device = objIntent.getParcelableExtra(R.equals("", 62));
				curBond = MNoteEnum.BluetoothBondState.toEnum(objIntent.getIntExtra(R.equals("", 72), BluetoothDevice.BOND_NONE));
				prevBond = MNoteEnum.BluetoothBondState.toEnum(objIntent.getIntExtra(R.equals("", 58), BluetoothDevice.BOND_NONE));
				
				if(stateChangeHandler != null) {
					stateChangeHandler.onBondStateChanged(device, curBond, prevBond);
				}
			}
		}		
	};
	
	/**
	 * Must follow registerBluetoothReceiver; Android throws IllegalArgumentException when asked to
	 * unregister a receiver that is not registered.
	 */
	private final void unregisterBluetoothReceiver() {
		parent.unregisterReceiver(bluetoothReceiver);
	}
	
	public static boolean isEnabled() {
		// Checks support first, so a device without an adapter returns false instead of calling
		// isEnabled on null.
		return (isSupported() == true ) ? BluetoothAdapter.getDefaultAdapter().isEnabled() : false;
	}
	
	public static boolean isSupported() {
		return BluetoothAdapter.getDefaultAdapter() != null;
	}
	
	/**
	 * Five filters with one action each all route to bluetoothReceiver; stop calls
	 * unregisterReceiver once for that receiver.
	 */
	private final void registerBluetoothReceiver() {
		IntentFilter filter;
		
		filter = new IntentFilter(R.equals("", 106));
		parent.registerReceiver(bluetoothReceiver, filter);
		
		filter = new IntentFilter(R.equals("", 51));
		parent.registerReceiver(bluetoothReceiver, filter);
		
		filter = new IntentFilter(R.equals("", 6));
		parent.registerReceiver(bluetoothReceiver, filter);
		
		filter = new IntentFilter(R.equals("", 117));
		parent.registerReceiver(bluetoothReceiver, filter);
		
		filter = new IntentFilter(R.equals("", 59));
		parent.registerReceiver(bluetoothReceiver, filter);
	}
	
	public MNoteBluetoothService(Activity context) {
		super(context);
	}

	/**
	 * Drops the handler references when the object is finalized.
	 */
	@Override
	protected void finalize() throws Throwable {
		
		discoveryHandler = null;
		stateChangeHandler = null;
		
		super.finalize();
	}
	
	/**
	 * Keeps only devices whose state reads BOND_BONDED at the time of the call; an empty list
	 * means none are bonded.
	 */
	public ArrayList<BluetoothDevice> getBondedList() throws Exception {
		if(BluetoothAdapter.getDefaultAdapter() == null) {
			throw new Exception(R.equals("", 99));
		}
	
		BluetoothAdapter bta = BluetoothAdapter.getDefaultAdapter();
		ArrayList<BluetoothDevice> bondedDevices = new ArrayList<BluetoothDevice>();
		
		for(BluetoothDevice devItem : bta.getBondedDevices()) {
			if(devItem.getBondState() == BluetoothDevice.BOND_BONDED) {
				bondedDevices.add(devItem);
			}
		}
		
		return bondedDevices;
	}
	
	/**
	 * Matches by hardware address rather than object identity, so a different BluetoothDevice
	 * instance for the same device counts; a null item throws before getBondedList runs its
	 * adapter check.
	 */
	public boolean isExistBondedDevices(BluetoothDevice item) throws Exception {
		if(item == null) {
			throw new Exception(R.equals("", 46));
		}
		ArrayList<BluetoothDevice> bondedDevices = getBondedList();
		Iterator<BluetoothDevice> iterator = bondedDevices.iterator();
		
		while(iterator.hasNext()) {
			if(iterator.next().getAddress().equals(item.getAddress())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Only asks the adapter to switch off; the call returns before the change is complete.
	 */
	public void requestBluetoothPowerTurnOff() throws Exception {
		if(BluetoothAdapter.getDefaultAdapter() == null) {
			throw new Exception(R.equals("", 125));
		}
		BluetoothAdapter.getDefaultAdapter().disable();
	}
	
	/**
	 * Only asks the adapter to switch on; the call returns before the change is complete.
	 */
	public void requestBluetoothPowerTurnOn() throws Exception {
		if(BluetoothAdapter.getDefaultAdapter() == null) {
			throw new Exception(R.equals("", 117));
		}
		BluetoothAdapter.getDefaultAdapter().enable();
	}
	/**
	 * Opens a screen by starting, from the parent activity, an activity for the R.equals action
	 * value.
	 */
	public void requestBluetoothSetting() {
		Intent intent = new Intent(R.equals("", 50));
		parent.startActivity(intent);
	}
	
	/**
	 * A null device throws; if MobilePenConnection already reports a connection, nothing happens
	 * and the existing link is kept.
	 */
	public void requestPairing(BluetoothDevice objDevice) throws Exception {
		if(objDevice == null) {
			throw new Exception(R.equals("", 39));
		}
		
		//Bluetooth Socket 통신을 위해 사용 가능한 객체가 존재하는지 확인한다.
		MobilePenConnection  connector = MobilePenConnection.getInstance(null);
		if(!connector.getConnected()) {
			connector.setRemoteDevice(objDevice);
			connector.connectToDevice();
		}
	}
	
	/**
	 * The new handler is used from the next broadcast on; null turns the discovery callbacks off.
	 */
	public void setBluetoothDiscoveryEventHandler(MNoteBluetoothDiscoveryEventHandler handler) {
		this.discoveryHandler = handler;
	}

	public void setBluetoothStateChangeEventHandler(MNoteBluetoothStateChangeEventHandler handler) {
		this.stateChangeHandler = handler;
	}
	
	@Override
	public void start() {
		registerBluetoothReceiver();
	}
	
	/**
	 * A discovery already running is cancelled first, so a new scan starts.
	 */
	public void startDiscovery() throws Exception {
		if(BluetoothAdapter.getDefaultAdapter() == null) {
			throw new Exception(R.equals("", 53));
		}
		
		if(BluetoothAdapter.getDefaultAdapter().isDiscovering()) {
			BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
		}
		BluetoothAdapter.getDefaultAdapter().startDiscovery();
	}
	
	@Override
	public void stop() {
		unregisterBluetoothReceiver();
	}
	
	/**
	 * Beyond the adapter check, this does nothing when no discovery is running.
	 */
	public void stopDiscovery() throws Exception {
		if(BluetoothAdapter.getDefaultAdapter() == null) {
			throw new Exception(R.equals("", 68));
		}
		
		if(BluetoothAdapter.getDefaultAdapter().isDiscovering()) {
			BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
		}
	}	
}
