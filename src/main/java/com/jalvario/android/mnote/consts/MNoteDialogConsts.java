/*
 * Message-box codes: button layouts numbered 0 to 5, icon kinds and a result value for each button
 * type.
 */
package com.jalvario.android.mnote.consts;

public class MNoteDialogConsts {
	
	public final static int MB_BTN_OK 			= 0;
	public final static int MB_BTN_OKCANCEL		= 1;
	public final static int MB_BTN_ABORTRETRYIGNORE	= 2;
	public final static int MB_BTN_YESNOCANCEL	= 3;
	public final static int MB_BTN_YESNO			= 4;
	public final static int MB_BTN_RETRYCANCEL	= 5;

	/**
	 * Icon codes (0x100, 0x101, 0x199) do not overlap the layouts (0 to 5) or the results (0x11 to
	 * 0x17), and NONE is numerically above the other two icon codes.
	 */
	public final static int MB_ICON_NONE 		= 0x199;
	public final static int MB_ICON_INFO 		= 0x100;
	public final static int MB_ICON_ALERT		= 0x101;
	
	public final static int MR_OK 			= 0x11;
	public final static int MR_CANCEL		= 0x12;
	public final static int MR_ABORT		= 0x13;
	public final static int MR_RETRY		= 0x14;
	public final static int MR_IGNORE		= 0x15;
	public final static int MR_YES			= 0x16;
	public final static int MR_NO			= 0x17;
	
	
	
	
	/**
	 * 0x1100 is 4352, above every other code in this class.
	 */
	public final static int EXECUTE_DIALOG = 0x1100;
}
