package com.jalvario.android.mnote.app;

import android.app.Application;

import com.jalvario.android.mnote.R;
import com.jalvario.android.mnote.component.MNoteDataBaseHelper;

public class MNoteApp extends Application {
	
	/**
	 * This handles the application's database at runtime.
	 * Of course, handler must be defined as global variable,
	 * To share database with each activity.
	 */

	public MNoteDataBaseHelper dbHelper				= null;
	
	private final void closeDatabase() {
		if(dbHelper!=null) {
			dbHelper.close();
			dbHelper = null;
		}		
	}
	
	private final void openDatabase() {
		dbHelper = MNoteDataBaseHelper.getInstance(this, 
				getResources().getString(R.string.mnote_db_name),
				null, getResources().getInteger(R.integer.mnote_db_version));
	}
	
	@Override
	public void onCreate() {		
		super.onCreate();
		
		openDatabase();
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}
	
	@Override
	public void onTerminate() {
		closeDatabase();
		dbHelper = null;
		
		super.onTerminate();
	}
}
