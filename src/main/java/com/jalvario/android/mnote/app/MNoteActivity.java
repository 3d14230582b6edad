/*
 * Adds optional broadcast monitoring to the activity base: a subclass passes a listener to
 * registerStorageReceiver or registerBatteryStatusReceiver, the matching receiver is registered
 * with this activity, and each matching broadcast is forwarded to that listener. Boolean flags
 * record which receivers are registered, so the unregister methods know whether to call
 * unregisterReceiver. Listener references are dropped on destroy.
 */
package com.jalvario.android.mnote.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jalvario.android.mnote.R;
import com.jalvario.android.mnote.consts.MNoteCommonEnums;
import com.jalvario.android.mnote.utils.MNoteUtil;

/** 
 * This is abstract super class of every Activity subclass. Proper changing super class
 * of all Activity subclass is happened when need to create a new controlling issue.
 * And, this is not concrete class, subclasses only apply all operation process flow
 * that was defined in this class.   
 */

abstract class MNoteActivity extends MNoteAbstractActivity {
	
	public interface BatteryStateChangeListener {
		public void onBatteryLow();
	}
	
	public interface ExternalStorageChangeListener {
		public void onExternalStorageChange(MNoteCommonEnums.ExternalStorageState state);
	}
	
	/**
	 * Set to true by the register methods and back to false by the unregister methods, so
	 * unregisterReceiver runs only for a registration made here.
	 */
	private boolean storageRegistered = false;
	private boolean batteryRegistered = false;
	
	private ExternalStorageChangeListener storageListener = null;
	private BatteryStateChangeListener batteryListener = null;
	
	/**
	 * The listener gets the state from MNoteUtil.checkExternalStorageState at the time of the
	 * broadcast, not data read from the intent.
	 */
	private BroadcastReceiver storageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// Any of the three R.equals action values triggers the check; other actions are
			// ignored.
			if(action.equals(R.equals("", 29)) ||
					action.equals(R.equals("", 12)) ||
					action.equals(R.equals("", 111))) {
				
				if(storageListener != null) {
					storageListener.onExternalStorageChange(MNoteUtil.checkExternalStorageState());
				}
			}
		}
	};
	
	private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals(R.equals("", 72))) {
				// With no listener set, the broadcast is dropped.
				if(batteryListener != null) {
					batteryListener.onBatteryLow();
				}
			}
		}		
	};
	
	public MNoteActivity() {
		super();
	}

	@Override
	protected void clearInstanceVars() {
		storageListener = null;
		batteryListener = null;
	}

	@Override
	protected void onDestroy() {
		this.storageListener = null;
		this.batteryListener = null;

		super.onDestroy();
	}
	
	/**
	 * A later call replaces the listener; the filter holds a single action.
	 */
	protected void registerBatteryStatusReceiver(BatteryStateChangeListener listener) {
		batteryListener = listener;
		IntentFilter filter = new IntentFilter(R.equals("", 101));
		
		this.registerReceiver(batteryReceiver, filter);
		batteryRegistered = true;
	}
	
	protected void registerStorageReceiver(ExternalStorageChangeListener listener) {
		storageListener = listener;
		IntentFilter iFilter = new IntentFilter(R.equals("", 72));
		iFilter.addAction(R.equals("", 111));
		iFilter.addAction(R.equals("", 15));
		// Adding a data scheme means the filter only matches intents whose data has that scheme.
		iFilter.addDataScheme(R.equals("", 49));
		
		this.registerReceiver(this.storageReceiver, iFilter);
		this.storageRegistered = true;
	}
	
	/**
	 * Without a registration this does nothing, and a second call does not unregister again.
	 */
	protected void unRegisterBatteryStatusReceiver() {
		if(batteryRegistered) {
			this.unregisterReceiver(batteryReceiver);
			batteryRegistered = false;
		}
	}
	
	protected void unRegisterStroageReceiver() {
		if(this.storageRegistered) {
			this.unregisterReceiver(storageReceiver);
			this.storageRegistered = false;
		}
	}
	
}
