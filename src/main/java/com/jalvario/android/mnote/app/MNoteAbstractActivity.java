package com.jalvario.android.mnote.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import dalvik.system.VMRuntime;

/** 
 * This is abstract super class of every Activity subclass. Properly changes super class
 * of all Activity subclass is happened when need to create a new controlling issue.
 * And, this is not concrete class, subclasses only apply all operation process flow
 * that was defined in this class.   
 */

public abstract class MNoteAbstractActivity extends Activity {
	
	protected Context context = null;
	
	public MNoteAbstractActivity() {
		super();
	}

	/**
	 * <p> Each subclass implements how to control instance variables.
	 * It is called from onDestroy() method. </p>
	 */
	protected abstract void clearInstanceVars();

	/**
	 * <p> Runs pending finalizers synchronously. </p>
	 */
	protected void executeDalvikGC() {
		VMRuntime.getRuntime().runFinalizationSync();
	}

	/**
	 * <p> This callback will be called when subclass instance is created. </p>
	 * <p> Stores the application context after super class' onCreate(Bundle) 
	 * method is called. </p>
	 * 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.context = this.getApplication();		
	}
	
	/**
	 * <p> This callback will be called when subclass instance is destroyed.
	 * Clears the instance variables and the context, then runs pending finalizers
	 * before super class' onDestroy() method is called. </p>
	 *
	 */
	@Override
	protected void onDestroy() {
		clearInstanceVars();
		this.context = null;
		
		this.executeDalvikGC();
		super.onDestroy();
	}
	
	/**
	 * <p> This callback will be called when subclass instance comes to the foreground. </p>
	 * 
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}
}
