/*
 * A File for a picture path that also keeps a Uri, given to the constructor and read back through
 * getImageUri.
 */
package com.jalvario.android.mnote.components;

import android.net.Uri;

import java.io.File;

public class MNotePictureFile extends File 
{
	private static final long serialVersionUID = -1786313774507307042L;
	
	private Uri  imageUri = null;
	
	public MNotePictureFile(String path,Uri uri) {
		super(path);
		imageUri = uri;
	}

	public Uri getImageUri() {
		return imageUri;
	}
}
