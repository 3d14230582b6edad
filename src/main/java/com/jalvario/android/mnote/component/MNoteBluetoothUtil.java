package com.jalvario.android.mnote.component;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

public class MNoteBluetoothUtil {
	private static final boolean DEBUG = false;
    private static final String TAG	= "MNoteBluetoothUtil";
	
	/**
	 * 블루투스 활성화 상태를 정수로 반환한다.
	 * BluetoothAdapter.STATE_OFF = 10
	 * BluetoothAdapter.STATE_ON = 12
	 * @return 블루투스 활성화 상태 ( 활성화 : 12, 비활성화 : 10 )
	 */
	public static int getBluetoothAdapterState() {
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		
		if (bluetoothAdapter != null) {
        	if (bluetoothAdapter.isEnabled()) {
        		return BluetoothAdapter.STATE_ON;
        	} else {
        		return BluetoothAdapter.STATE_OFF;
        	}
        }
		
		return BluetoothAdapter.STATE_OFF;
	}
	
	/**
	 * 현재 블루투스의 연결 상태를 반환한다.
	 * @param mNoteBluetoothDeviceName MNote 블루투스 이름
	 * @param mNoteBluetoothDeviceMAC MNote 블루투스 MAC 주소
	 * @return 현재 블루투스의 연결 상태
	 */
	public static boolean isBluetoothConnectable(String mNoteBluetoothDeviceName, String mNoteBluetoothDeviceMAC) {
		boolean isConnectable		= false;
		BluetoothAdapter bluetoothAdapter	= BluetoothAdapter.getDefaultAdapter();
		
		// Enable 상태를 명시적으로 체크한다.
		if (bluetoothAdapter == null || (bluetoothAdapter != null && !bluetoothAdapter.isEnabled())) {
			return isConnectable;
		}
		
    	for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
    		if (device.getAddress().equals(mNoteBluetoothDeviceMAC) && mNoteBluetoothDeviceName.equals(device.getName())) {
    			isConnectable = true;
    			break;
    		}
    	}
		
		return isConnectable;
	}
	
	/**
	 * 기존 블루투스 연결 리스트가 존재하는지 체크한다.
	 * @param mNoteBluetoothDeviceName MNote 블루투스 이름
	 * @param mNoteBluetoothDeviceMAC MNote 블루투스 MAC 주소
	 * @return 기존 블루투스 연결 리스트 존재 유무
	 */
	public static boolean isExistBondedList(String mNoteBluetoothDeviceName, String mNoteBluetoothDeviceMAC) {
		boolean isExistBondedList	= false;
		BluetoothAdapter bluetoothAdapter	= BluetoothAdapter.getDefaultAdapter();
		
		if (bluetoothAdapter == null) {
			return isExistBondedList;
		}
		
    	for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
    		if (device.getAddress().equals(mNoteBluetoothDeviceMAC) && mNoteBluetoothDeviceName.equals(device.getName())) {
    			isExistBondedList = true;
    			break;
    		}
    	}
		
		return isExistBondedList;
	}
}
