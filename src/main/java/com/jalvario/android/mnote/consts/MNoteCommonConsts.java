/*
 * Shared constants: integer codes named for pickers, dialogs and camera actions, the name of a
 * preferences file, and string keys for stored settings such as pen mode, colours, sizes,
 * background, current note and Bluetooth device.
 */
package com.jalvario.android.mnote.consts;

public class MNoteCommonConsts {
	
	/**
	 * Most codes step by 0x10 from 0x10 to 0x130, and others sit between those steps (0x015, 0x95,
	 * 0x135), so any new code must be checked against every value here to stay distinct.
	 */
	public final static int EXECUTE_COLOR_PICKER					= 0x10;
	public final static int EXECUTE_BACKGROUND_PICKER				= 0x20;
	public final static int EXECUTE_PHOTO_CONFIRM_DIALOG			= 0x30;
	public final static int EXECUTE_SNS_CONFIRM_DIALOG				= 0x40;
	public final static int EXECUTE_CAMERA_PREVIEW_DIALOG			= 0x50;
	public final static int EXECUTE_CAMERA_ALBUM_THUMBNAIL_DIALOG	= 0x60;
	public final static int EXECUTE_NEW_NOTE_DIALOG					= 0x70;
	public final static int EXECUTE_DEL_NOTE_DIALOG					= 0x80;
	public final static int EXECUTE_BT_SETUP_CONFIG_DIALOG			= 0x90;
	public final static int EXECUTE_SEND_MAIL_DIALOG				= 0x100;
	public final static int EXECUTE_RECONNECT_BLUETOOTH_DIALOG     = 0x110;
	public final static int EXECUTE_SETTING_BLUETOOTH_DIALOG       = 0x120;
	public final static int EXECUTE_IMAGE_CAPTURE_CAMERA_APP_TYPE   = 0x130;
	public final static int EXECUTE_IMAGE_CAPTURE_CAMERA_SURFACE_TYPE   = 0x135;
	/**
	 * The 0x prefix makes this hexadecimal, so the leading zero has no effect and the value is 21.
	 */
	public final static int EXECUTE_ERASER_PICKER				= 0x015;
	/**
	 * 0xFFFF is 65535, far above every other code in this class.
	 */
	public final static int EXECUTE_DIALOG_NO_RESULT			= 0xFFFF;
	public final static int EXECUTE_PP_SETUP_CONFIG_DIALOG		= 0x95;
	/**
	 * Written in decimal; 336 equals 0x150, one step above where the 0x10 series would next land
	 * after 0x130 and 0x140.
	 */
	public final static int EXECUTE_IMAGE_GALLERY_LIST		= 336;
	
	
	
	/**
	 * The CFG_ strings below are key names; all share one package-style prefix, and each string
	 * differs from the rest, so no two keys collide.
	 */
	public final static String CONFIG_PREFERENCE_FILE_NAME = "mnote.app.config";
	
	public final static String CFG_PEN_MAIN_MODE_NM = "com.jalvario.android.mnote.pen.main.mode";
	public final static String CFG_PEN_SUB_MODE_NM	= "com.jalvario.android.mnote.pen.sub.mode";
	
	public final static String CFG_COLOR_PICKER_PENCOLOR_NM = "com.jalvario.android.mnote.colorpicker.pencolor";
	public final static String CFG_COLOR_PICKER_PENSIZE_NM 	= "com.jalvario.android.mnote.colorpicker.pensize";
		
	public final static String CFG_BACKGROUND_PICKER_BACKCOLOR_NM 	= "com.jalvario.android.mnote.background.picker.backcolor";
	public final static String CFG_BACKGROUND_PICKER_PENCOLOR_NM 	= "com.jalvario.android.mnote.background.picker.pencolor";

	public final static String CFG_ERASER_PICKER_PENSIZE_NM 	= "com.jalvario.android.mnote.eraserpicker.pensize";
	
	public final static String CFG_EDITOR_PEN_COLOR_NM 		= "com.jalvario.android.mnote.editor.pencolor";
	public final static String CFG_EDITOR_PEN_SIZE_NM 		= "com.jalvario.android.mnote.editor.pensize";
	public final static String CFG_EDITOR_BACK_COLOR_NM 	= "com.jalvario.android.mnote.editor.backcolor";
	public final static String CFG_EDITOR_ERASER_SIZE_NM	= "com.jalvario.android.mnote.editor.erasersize";
	public final static String CFG_EDITOR_BACKGROUND_FILE_NM = "com.jalvario.android.mnote.editor.background.file";
	public final static String CFG_EDITOR_BACKGROUND_PATH_NM = "com.jalvario.android.mnote.editor.background.path";
	public final static String CFG_EDITOR_BACKGROUND_IS_ASSET = "com.jalvario.android.mnote.editor.background.isasset";
	public final static String CFG_EDITOR_BACKGROUND_MODE_NM = "com.jalvario.android.mnote.editor.background.mode";
	
	public final static String CFG_NOTE_FILE_NM			= "com.jalvario.android.mnote.note.file.nm";
	public final static String CFG_NOTE_SCROLL_MODE_NM	= "com.jalvario.android.mnote.note.scroll.mode";
	public final static String CFG_NOTE_FILE_ID			= "com.jalvario.android.mnote.note.file.id";
	public final static String CFG_NOTE_CURRENT_TITLE_NM = "com.jalvario.android.mnote.note.current.title";
	public final static String CFG_NOTE_UPDATE_MODE_NM	= "com.jalvario.android.mnote.note.update.mode";
	/**
	 * The stored keys are the string values, not the constant names: this one and the two after it
	 * share the note.file.exist prefix, so changing a string makes it a different key, while
	 * renaming a constant does not.
	 */
	public final static String CFG_MNOTE_NOTE_FILE_EXIST_CHECKED           = "com.jalvario.android.mnote.note.file.exist.checked";
	public final static String CFG_MNOTE_NOTE_CONVERT_EXIST_CHECKED           = "com.jalvario.android.mnote.note.file.exist.converted";
	public final static String CFG_MNOTE_NOTE_UPDATE_THUMBNAIL_EXIST_CHECKED = "com.jalvario.android.mnote.note.file.exist.update.thumbnail";
	
	/**
	 * The Bluetooth keys hold a device address and a device name as separate entries.
	 */
	public final static String CFG_SETUP_PAPER_DIVIDER = "com.jalvario.android.mnote.setup.paper.divider";
	public final static String CFG_SETUP_BLUETOOTH_DEVICE_ADDR	= "com.jalvario.android.mnote.setup.bluetooth.device.address";
	public final static String CFG_SETUP_BLUETOOTH_DEVICE_NM	= "com.jalvario.android.mnote.setup.bluetooth.device.name";
	
}
