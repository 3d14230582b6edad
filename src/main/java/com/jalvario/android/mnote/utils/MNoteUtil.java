/*
 * Static helpers for the note app: copying assets and files, creating folders and numbered file
 * names, listing note, stroke and picture files through the nested suffix filters, querying and
 * deleting MediaStore image rows, reading storage space, showing one shared toast and holding a
 * screen wake lock. getImageThumbnailBytes is the main pipeline. It builds a stored drawing view
 * from its class name and loads its file. It makes a background with createColorBitmap,
 * createAssetBackgroundBitmap or createFileBackgroundBitmap, draws the strokes over it, shrinks
 * the result and compresses it to bytes. Several static fields carry state between calls: the last
 * toast, the wake lock, and the recommended version that gates checkAndShowMessage.
 */
package com.jalvario.android.mnote.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.jalvario.android.mnote.R;
import com.jalvario.android.mnote.components.MNoteDrawingItem;
import com.jalvario.android.mnote.components.MNoteDrawingList;
import com.jalvario.android.mnote.components.MNoteDrawingList2;
import com.jalvario.android.mnote.components.MNoteDrawingList3;
import com.jalvario.android.mnote.components.MNotePictureFile;
import com.jalvario.android.mnote.consts.MNoteCommonEnums;
import com.jalvario.android.mnote.graphics.MNoteBitmap;
import com.jalvario.android.mnote.interfaces.IMNoteStoredDrawingItem;
import com.jalvario.android.mnote.widget.MNoteDrawingView;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Calendar;

public class MNoteUtil
{
	private static final boolean DEBUG = false;
	private static final String EMPTY = "";
	/**
	 * The filters hold no state, so one instance of each is shared by every listing method.
	 */
	private static PictureFileFilter pictureFilter = new PictureFileFilter();
	private static NoteFileFilter noteFilter = new NoteFileFilter();
	private static StrokeFileFilter strokeFilter = new StrokeFileFilter();
	/**
	 * Read once when the class loads.
	 */
	private static int installedApiLevel = Build.VERSION.SDK_INT;
	/**
	 * While this stays 0, checkAndShowMessage shows nothing, because no installed API level is
	 * below 0.
	 */
	private static int mNoteRecommendedVer = 0;// SDK Version
	/**
	 * Holds the last toast so that showMessage can cancel it through hideMessage before showing a
	 * new one.
	 */
	private static Toast toast = null;
	/**
	 * Copies an asset into the app's private files under fileName. It compares only lengths, so an
	 * asset that changed but kept the same size is not copied again. A missing target reads as
	 * length 0, so it is copied unless the asset is empty.
	 */
	public static void CopyAssetsToFiles(Context context, String assetFileName, String fileName) throws IOException
	{
		boolean isUpToDate = true;
		String sPath = context.getFilesDir().getAbsoluteFile() + EMPTY + fileName;
		File targetFile = new File(sPath);
		if (targetFile != null)
		{
			AssetFileDescriptor assetFileDesc = context.getAssets().openFd(assetFileName);
			long assetFileSize = assetFileDesc.getLength();
			assetFileDesc.close();
			long internalFileSize = targetFile.length();
			if (internalFileSize != assetFileSize)
			{
				isUpToDate = false;
			}
		}

		// the asset is copied only when its size differs from the stored file
		if (isUpToDate)
		{
			return;
		}

		InputStream input = context.getAssets().open(assetFileName);
		FileOutputStream output = context.openFileOutput(fileName, Context.MODE_PRIVATE);

		// The buffer is sized from available() and filled by a single read call, and the whole
		// buffer is then written out.
		byte[] bytes = new byte[input.available()];
		int read = input.read(bytes);

		if (read > -1)
		{
			output.write(bytes);
			output.close();
		}

		input.close();
		output.flush();
		output.close();
	}
	/**
	 * Makes sure a folder exists, creating missing parents as well. If the path names an existing
	 * file, its name is cut off so that the containing folder is used. Any exception is swallowed,
	 * so callers get no signal of failure.
	 */
	public static void checkAndCreateDir(String dirName)
	{
		try
		{
			File dir = new File(dirName);

			if (dir.isFile())
			{
				String filename = dir.getName();
				String onlyDir = dir.getPath().replace(filename, "");
				dir = new File(onlyDir);
			}

			if (!dir.exists())
				dir.mkdirs();
		}
		catch (Exception ex)
		{}
	}
	/**
	 * Shows the message only when the device's API level is below the version set through
	 * setMNoteRecommdedVer.
	 */
	public static void checkAndShowMessage(Context context, String message, int duration)
	{
		if (getInstalledApiLevel() < MNoteUtil.getMNoteRecommdedVer())
		{
			MNoteUtil.showMessage(context, message, duration);
		}
	}
	public static MNoteCommonEnums.ExternalStorageState checkExternalStorageState()
	{
		String state = Environment.getExternalStorageState();
		return MNoteCommonEnums.ExternalStorageState.toEnum(state);
	}
	/**
	 * Returns the referenced object itself if it is already an MNoteDrawingList3. An older
	 * MNoteDrawingList is turned into a new list with its background settings, title and items.
	 * Anything else, including a cleared reference, yields null.
	 */
	public static MNoteDrawingList3 convertObjectToDrawingList3(SoftReference<Object> targetObject)
	{
		MNoteDrawingList3 object = null;
		if (targetObject.get() instanceof MNoteDrawingList3)
		{
			object = (MNoteDrawingList3) targetObject.get();
		}
		else if (targetObject.get() instanceof MNoteDrawingList)
		{
			object = new MNoteDrawingList3();
			MNoteDrawingList oldObject = (MNoteDrawingList) targetObject.get();
			// Only MNoteDrawingList2 carries the fit-to-screen flag, so other older lists convert
			// with it false.
			object.setBackgroundFitToScreen(oldObject instanceof MNoteDrawingList2 && ((MNoteDrawingList2) oldObject).isBackgroundFitToScreen());
			object.setAssetBackground(oldObject.isAssetBackground());
			object.setBackGroundImage(oldObject.getBackGroundImage());
			object.setCurrentBackGroundColor(oldObject.getCurrentBackGroundColor());
			object.setBackGroundShapeMode(oldObject.isBackGroundShapeMode());
			object.setTitle(oldObject.getTitle());
			// Items are added by reference, not copied, and each must be an MNoteDrawingItem or
			// the cast throws.
			for (int i = 0; i < oldObject.size(); i++)
			{
				object.add((MNoteDrawingItem) oldObject.get(i));
			}
		}
		return object;
	}
	/**
	 * Copies through FileChannel.transferTo and returns true only if the transfer returned without
	 * an exception. With isRemove the destination is deleted first, and a failed delete is
	 * ignored.
	 */
	public static boolean copyFile(String srFile, String dtFile, boolean isRemove)
	{
		if (isRemove)
		{
			try
			{
				File f = new File(dtFile);
				if (f.exists())
				{
					f.delete();
				}
			}
			catch (Exception e)
			{}
		}
		FileInputStream fis = null;
		FileOutputStream fos = null;
		FileChannel fcin = null;
		FileChannel fcout = null;
		boolean copied = false;
		try
		{
			fis = new FileInputStream(srFile);
			fos = new FileOutputStream(dtFile);
			fcin = fis.getChannel();
			fcout = fos.getChannel();
			long size = fcin.size();
			fcin.transferTo(0, size, fcout);
			copied = true;
		}
		catch (Exception e)
		{
			Log.e(R.equals("", 30), e.getMessage());
		}
		finally
		{
			if (fcin != null)
			{
				try
				{
					fcin.close();
				}
				catch (IOException e)
				{
					Log.e(R.equals("", 47), e.getMessage());
				}
			}
			if (fcout != null)
			{
				try
				{
					fcout.close();
				}
				catch (IOException e)
				{
					Log.e(R.equals("", 73), e.getMessage());
				}
			}
			if (fos != null)
			{
				try
				{
					fos.close();
				}
				catch (IOException e)
				{
					Log.e(R.equals("", 26), e.getMessage());
				}
			}
			if (fis != null)
			{
				try
				{
					fis.close();
				}
				catch (IOException e)
				{
					Log.e(R.equals("", 118), e.getMessage());
				}
			}
		}
		return copied;
	}
	/**
	 * Two-pass decode: the first pass reads only the image size, and the second decodes at a
	 * reduced sample size.
	 */
	public static Bitmap createImageThumbnail(String imagePath, int width, int height)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		// The sample size is the smaller of the two integer ratios, at least 1. For example, a
		// 4000×3000 image for 200×200 gives min(20, 15) = 15, which the decoder may round down to
		// a power of two.
		options.inSampleSize = Math.max(1, Math.min(options.outWidth / width, options.outHeight / height));
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(imagePath, options);
	}
	/**
	 * Deletes external image rows matched by a selection formatted from this app's image bucket
	 * name and the given path, and returns the number of rows removed.
	 */
	public static int deleteFromImageMediaStroe(Context context, String deletePath)
	{
		ContentResolver resolver = context.getContentResolver();
		String bucketName = context.getResources().getString(R.string.mnote_media_image_file_bucket_name);
		return resolver
			.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				String.format(R.equals("", 10), R.equals("", 83), bucketName, R.equals("", 70), deletePath),
				null);
	}
	/**
	 * Same as deleteFromImageMediaStroe but uses the bucket name for shared images.
	 */
	public static int deleteFromShareImageMediaStroe(Context context, String deletePath)
	{
		ContentResolver resolver = context.getContentResolver();
		String bucketName = context.getResources().getString(R.string.mnote_media_share_image_file_bucket_name);
		return resolver
			.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				String.format(R.equals("", 107), R.equals("", 33), bucketName, R.equals("", 88), deletePath),
				null);
	}
	/**
	 * Deletes only a file that exists and is writable; the result of delete and any exception are
	 * ignored.
	 */
	public static void deleteNoteFile(String removeFile)
	{
		try
		{
			File f = new File(removeFile);
			if (f.exists() && f.canWrite())
			{
				f.delete();
			}
		}
		catch (Exception e)
		{}
	}
	/**
	 * Reads an int field by name through reflection, from fields declared directly on the target's
	 * class (inherited ones are not searched), with private fields made accessible. It returns -1
	 * for a null target or when no field matches. getInt throws IllegalArgumentException if the
	 * field can't be read as an int.
	 */
	public static int findResourceID(Object target, String fieldName) throws IllegalArgumentException, IllegalAccessException
	{
		int id = -1;
		if (target != null)
		{
			Class<?> clazz = target.getClass();
			if (!clazz.isPrimitive())
			{
				Field[] fields = clazz.getDeclaredFields();
				AccessibleObject.setAccessible(fields, true);
				for (int i = 0; i < fields.length; i++)
				{
					if (fields[i].getName().equals(fieldName))
					{
						id = fields[i].getInt(target);
						return id;
					}
				}
			}
		}
		return id;
	}
	/**
	 * Free bytes on external storage are available blocks times block size; blockSize is a long,
	 * so the product is computed in long. For example, 1000 blocks × 4096 gives 4,096,000.
	 */
	public static long getAvailableByte()
	{
		File externalPath = Environment.getExternalStorageDirectory();
		String avPath = externalPath.getPath();
		StatFs stat = new StatFs(avPath);
		long blockSize = stat.getBlockSize();
		return stat.getAvailableBlocks() * blockSize;
	}
	/**
	 * Returns null unless external storage reports MEDIA_MOUNTED.
	 */
	public static File getCameraPictureDirectory()
	{
		File cameraPath = null;
		MNoteCommonEnums.ExternalStorageState exMediaState = MNoteUtil.checkExternalStorageState();
		if (exMediaState == MNoteCommonEnums.ExternalStorageState.MEDIA_MOUNTED)
		{
			String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
			cameraPath = new File(storagePath + R.equals("", 120));
		}
		return cameraPath;
	}
	/**
	 * Null when storage is not mounted, or when listFiles finds no such folder.
	 */
	public static File[] getCameraPictureList()
	{
		File[] files = null;
		File cameraPath = getCameraPictureDirectory();
		if (cameraPath != null)
		{
			files = cameraPath.listFiles(pictureFilter);
		}
		return files;
	}
	/**
	 * Queries the URI with a two-column projection and returns the string from the first row, or
	 * null if the cursor has no rows.
	 */
	public static String getImageFilePathFromContentUri(Context context, Uri uri)
	{
		String filePath = null;
		String[] projection = { R.equals("", 89), R.equals("", 41) };
		Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
		try
		{
			cursor.moveToFirst();
			if(cursor.getCount() > 0)
				filePath = cursor.getString(cursor.getColumnIndex(R.equals("", 99)));
		}
		finally
		{
			cursor.close();
		}
		return filePath;
	}
	/**
	 * Renders the drawing item at index over the list's background and returns an app-icon-sized
	 * compressed thumbnail. It returns null when the view class can't be built, the item's file is
	 * missing, or no background bitmap results. bgName is passed to createFileBackgroundBitmap as
	 * the asset drawn behind a file image.
	 */
	public static byte[] getImageThumbnailBytes(Context context, String bgName, MNoteBitmap.CompressFormat thumbnailFileFormat, MNoteDrawingList3 drawingList, int index)
	{
		byte[] thumbnailBytes = null;
		Bitmap mainBitmap = null;
		Bitmap thumbnailBitmap = null;
		IMNoteStoredDrawingItem prevView = null;
		MNoteDrawingItem item = drawingList.get(index);
		int height = item.getHeight();
		int width = item.getWidth();
		item.getX();
		item.getY();
		String fileName = item.getFile();
		String className = item.getClassName();
		View obj = null;
		try
		{
			// The stored class must have a public constructor taking a Context. It must also
			// implement IMNoteStoredDrawingItem, because the cast below sits outside this try and
			// a ClassCastException would propagate.
			Class<?> objClass = Class.forName(className);
			obj = (View) objClass.getConstructor(Context.class).newInstance(context);
		}
		catch (Exception e)
		{
			return thumbnailBytes;
		}
		
		if (obj != null)
		{
			prevView = (IMNoteStoredDrawingItem) obj;
			
			if (prevView == null)
				return thumbnailBytes;
			
			if (isFileExist(fileName))
			{
				try
				{
					// A load failure is only logged and rendering goes on, so the thumbnail may
					// show just the background. A MNoteDrawingView also builds its bitmap at the
					// item's width and height.
					prevView.loadFromFile(fileName);
					if(prevView instanceof MNoteDrawingView)
					{
						((MNoteDrawingView)prevView).createBitmapFromFile(width, height);
					}
				}
				catch (Exception e)
				{
					Log.e(R.equals("", 125), R.equals("", 25));
				}
			}
			else
			{
				return thumbnailBytes;
			}
		}
		
		int backgroundImageAngle = drawingList.getBackgroundImageAngle();
		
		if (prevView != null)
		{
			boolean isShape = drawingList.isBackGroundShapeMode();
			boolean isAsset = drawingList.isAssetBackground();
			int bgColor = drawingList.getCurrentBackGroundColor();
			String bgImageName = drawingList.getBackGroundImage();
			
			// In shape mode the background is an image, from assets or from a file; otherwise it
			// is a solid fill with the current color.
			if (isShape)
			{
				if (isAsset)
				{
					mainBitmap = createAssetBackgroundBitmap(context, bgImageName, width, height, backgroundImageAngle);
				}
				else
				{
					mainBitmap = createFileBackgroundBitmap(context, bgName, bgImageName, width, height, backgroundImageAngle);
				}
			}
			else
			{
				mainBitmap = createColorBitmap(bgColor, width, height);
			}
		}
		else
		{
			return thumbnailBytes;
		}
		
		if (mainBitmap == null || obj == null)
		{
			return thumbnailBytes;
		}
		
		try
		{
			// The stroke bitmap is drawn at the origin over the background and then recycled.
			Bitmap stroke = prevView.convertToBitmap();
			Canvas canvas = new Canvas(mainBitmap);
			canvas.drawBitmap(stroke, 0, 0, null);
			stroke.recycle();
			
			// The thumbnail is cropped and scaled to a square of the platform app icon size,
			// converted to pixels and truncated to int.
			thumbnailBitmap = MNoteThumbnailUtil.extractThumbnail(mainBitmap, (int) context.getResources().getDimension(android.R.dimen.app_icon_size), (int) context.getResources()
				.getDimension(android.R.dimen.app_icon_size));
			
			// Nulling mainBitmap keeps the finally block from recycling it twice; that block only
			// acts when an exception skipped this line.
			mainBitmap.recycle();
			mainBitmap = null;
			
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// The app's enum maps to Bitmap.CompressFormat by constant name, so the names must
			// match or valueOf throws IllegalArgumentException. Quality is fixed at 100.
			Bitmap.CompressFormat format = Bitmap.CompressFormat.valueOf(thumbnailFileFormat.name());
			
			try
			{
				thumbnailBitmap.compress(format, 100, bos);
				thumbnailBytes = bos.toByteArray();
			}
			finally
			{
				try
				{
					bos.close();
				}
				catch (IOException e)
				{}
			}
			
			thumbnailBitmap.recycle();
		}
		finally
		{
			if (mainBitmap != null)
			{
				mainBitmap.recycle();
				mainBitmap = null;
			}
		}
		
		return thumbnailBytes;
	}
	public static int getInstalledApiLevel()
	{
		return installedApiLevel;
	}
	public static long getInternalStorageByte()
	{
		File internalPath = Environment.getDataDirectory();
		String intPath = internalPath.getPath();
		StatFs stat = new StatFs(intPath);
		long availableBlocks = stat.getAvailableBlocks();
		return stat.getBlockSize() * availableBlocks;
	}
	public static int getMNoteRecommdedVer()
	{
		return mNoteRecommendedVer;
	}
	/**
	 * listFiles returns null when the path is not a readable directory.
	 */
	public static File[] getNoteFileList(String path)
	{
		File dir = new File(path);
		return dir.listFiles(noteFilter);
	}
	/**
	 * Creates the folder, then builds names from dir, prefix, a date part, two formatted index
	 * parts and postfix. It returns the first name for which canRead is false. The date uses a
	 * two-digit year (year % 100), a 1-based month and the day of month. A file that exists but
	 * can't be read also ends the search.
	 */
	public static File getNumbericFile(String dir, String prefix, String postfix)
	{
		checkAndCreateDir(dir);
		File f = null;
		int idx = 1;
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR) % 100;
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DATE);
		String DateString = String.format(R.equals("", 44), year, month, day);
		do
		{
			String fileName = new StringBuilder(dir).append(EMPTY).append(prefix).append(DateString).append(String.format(R.equals("", 70), idx / 10000)).append(String.format(R.equals("", 31), idx % 10000))
				.append(EMPTY).append(postfix).toString();
			f = new File(fileName);
			// From 9999 the index steps by two, so 9999 is followed by 10001. This skips 10000,
			// whose idx % 10000 part would be 0.
			if (idx >= 9999)
			{
				idx += 2;
			}
			else
			{
				idx++;
			}
		}
		while (f.canRead());
		return f;
	}
	public static String getNumbericFilePath(String dir, String prefix, String postfix)
	{
		File f = getNumbericFile(dir, prefix, postfix);
		return f.getAbsolutePath();
	}
	public static File[] getPictureList(File path)
	{
		return path.listFiles(pictureFilter);
	}
	public static File[] getStrokeFileList(String filePath)
	{
		File dir = new File(filePath);
		return dir.listFiles(strokeFilter);
	}
	/**
	 * Returns the used share as 100 minus the truncated free percentage. For example, 250 free of
	 * 1000 blocks gives 25, so the result is 75. availableBlocks is a long, so the multiplication
	 * by 100 is done in long.
	 */
	public static int getUsedStoragePersent()
	{
		File externalPath = Environment.getExternalStorageDirectory();
		String avPath = externalPath.getPath();
		StatFs stat = new StatFs(avPath);
		long availableBlocks = stat.getAvailableBlocks();
		return 100 - (int) (availableBlocks * 100 / stat.getBlockCount());
	}
	/**
	 * Cancels the last toast but keeps the reference; exceptions are logged.
	 */
	public static void hideMessage()
	{
		try
		{
			if (toast != null)
			{
				toast.cancel();
			}
		}
		catch (Exception e)
		{
			Log.e(R.equals("", 110), e.getMessage());
		}
	}
	/**
	 * A null path makes the File constructor throw, which is caught, so the result is false.
	 */
	public static boolean isFileExist(String path)
	{
		boolean isExist = false;
		try
		{
			File file = new File(path);
			if (file.exists())
			{
				isExist = true;
			}
			else
			{
				isExist = false;
			}
		}
		catch (Exception e)
		{
			isExist = false;
		}
		return isExist;
	}
	/**
	 * Decodes the asset, rotates it only when the angle is positive, and stretches it to width ×
	 * height without keeping its aspect ratio. It returns null if any step throws.
	 */
	private static Bitmap createAssetBackgroundBitmap(Context context, String file, int width, int height, int angle)
	{
		Bitmap bitmap = null;
		AssetManager assets = context.getAssets();
		InputStream in = null;
		try
		{
			in = assets.open(file);
			Bitmap temp = null;
			
			if (angle > 0)
			{
				Matrix matrix = new Matrix();
				matrix.postRotate(angle);
				Bitmap source = BitmapFactory.decodeStream(in);
				// Rotation with filtering can swap the dimensions; for example, 4000×3000 turned
				// 90 degrees becomes 3000×4000 before the stretch.
				temp = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
				source.recycle();
			}
			else
			{
				temp = BitmapFactory.decodeStream(in);
			}
			in.close();
			
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawBitmap(temp, new Rect(0, 0, temp.getWidth(), temp.getHeight()), new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), null);
			temp.recycle();
		}
		catch (Exception e)
		{
			Log.e(R.equals("", 25), R.equals("", 72));
		}
		return bitmap;
	}
	private static Bitmap createColorBitmap(int color, int width, int height)
	{
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(color);
		return bitmap;
	}
	/**
	 * Draws the asset imageBgName stretched over the whole canvas. It then draws the user image
	 * file, sample-decoded, optionally rotated, and fitted inside the canvas while keeping its
	 * aspect ratio. It returns null if anything outside the inner asset try throws.
	 */
	private static Bitmap createFileBackgroundBitmap(Context context, String imageBgName, String imageFile, int width, int height, int angle)
	{
		Bitmap bitmap = null;
		try
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// A bounds-only decode returns no bitmap; temp is assigned the real image below.
			Bitmap temp = BitmapFactory.decodeFile(imageFile, options);
			float xRatio = (float) options.outWidth / width;
			float yRatio = (float) options.outHeight / height;
			float ratio = Math.max(xRatio, yRatio);
			
			options.inJustDecodeBounds = false;
			// The sample size is the larger ratio truncated. For example, 4000×3000 for 800×600
			// gives 5. A smaller image gives 0, which the decoder treats as 1.
			options.inSampleSize = (int) ratio;
			
			if (angle > 0)
			{
				Matrix matrix = new Matrix();
				matrix.postRotate(angle);
				Bitmap source = BitmapFactory.decodeFile(imageFile, options);
				temp = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
				source.recycle();
			}
			else
			{
				temp = BitmapFactory.decodeFile(imageFile, options);
			}
			
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			
			Matrix m = new Matrix();
			m.postRotate(angle);
			
			float l = 0;
			float t = 0;
			float r = width;
			float b = height;
			
			// An image narrower than the canvas is placed in a centered box. With a width of 800
			// and an image 600 wide, l = 100 and r = 700. A wider image spans the full width and
			// is scaled down by the CENTER fit.
			if (width >= temp.getWidth())
			{
				l = (width / 2f) - (temp.getWidth() / 2f);
			}
			
			if (height >= temp.getHeight())
			{
				t = (height / 2f) - (temp.getHeight() / 2f);
			}
			
			AssetManager assets = context.getAssets();
			
			// If the backdrop asset fails to load, the error is logged and the image is still
			// drawn over the transparent canvas.
			try
			{
				InputStream in = assets.open(imageBgName);
				Bitmap assetBg = BitmapFactory.decodeStream(in);
				in.close();
				
				canvas.drawBitmap(assetBg, new Rect(0, 0, assetBg.getWidth(), assetBg.getHeight()), new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), null);
				assetBg.recycle();
			}
			catch (IOException e)
			{
				Log.e(R.equals("", 101), R.equals("", 14));
			}
			
			RectF src = new RectF(0, 0, temp.getWidth(), temp.getHeight());
			if (temp.getWidth() < width)
			{
				r = width - l;
			}
			
			if (temp.getHeight() < height)
			{
				b = height - t;
			}
			
			RectF dest = new RectF(l, t, r, b);
			
			m.setRectToRect(src, dest, Matrix.ScaleToFit.CENTER);
			canvas.drawBitmap(temp, m, null);
			temp.recycle();
		}
		catch (Exception e)
		{
			Log.e(R.equals("", 92), R.equals("", 109));
		}
		
		return bitmap;
	}
	/**
	 * Sizes the array from the file length and fills it with one read call. It returns null when
	 * the file can't be opened.
	 */
	public static byte[] readBytedata(String filepath)
	{
		byte[] result = null;
		try
		{
			File file = new File(filepath);
			FileInputStream fis = new FileInputStream(file);
			
			result = new byte[(int) file.length()];
			if (fis.read(result) == -1)
			{
				Log.e(R.equals("", 91), R.equals("", 46));
			}
			fis.close();
		}
		catch (IOException ex)
		{
			Log.e(R.equals("", 102), R.equals("", 59));
		}
		return result;
	}
	/**
	 * The field is not cleared here; wakeScreenPower replaces a lock that is no longer held.
	 */
	public static void releaseScreenPower()
	{
		if (screenWakeLock != null)
		{
			screenWakeLock.release();
		}
	}
	/**
	 * Deletes only the direct entries of a folder. Names are appended straight onto path, so the
	 * path must end with a separator. Non-empty subfolders stay, since File.delete can't remove
	 * them.
	 */
	public static void removeAllFiles(String path)
	{
		File file = new File(path);
		if (file.isDirectory())
		{
			String fileList[] = file.list();
			for (String removeFile : fileList)
			{
				String removePath = new StringBuilder(path).append(removeFile).toString();
				deleteNoteFile(removePath);
			}
		}
	}
	/**
	 * Appends one MNotePictureFile per matching image row to targetList without clearing it first.
	 * Each content URI is the external images URI with the row id appended.
	 */
	public static void retrivePhotoAlbumListItems(Context context, String bucketName, ArrayList<MNotePictureFile> targetList)
	{
		String[] projection = { R.equals("", 7), R.equals("", 80), R.equals("", 53) };
		
		String selection = new StringBuilder(R.equals("", 30)).append(String.format(R.equals("", 76), R.equals("", 122), bucketName)).toString();
		Cursor fileList = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, null, R.equals("", 103));
		try
		{
			fileList.moveToFirst();
			if (fileList.getCount() > 0)
			{
				do
				{
					int id = fileList.getInt(fileList.getColumnIndex(R.equals("", 91)));
					String path = fileList.getString(fileList.getColumnIndex(R.equals("", 60)));
					Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
					targetList.add(new MNotePictureFile(path, uri));
				}
				while (fileList.moveToNext());
			}
		}
		finally
		{
			fileList.close();
		}
	}
	/**
	 * Creates missing parent folders, then writes through a buffer. It returns false if the open,
	 * the write or either close fails. Closing bos already closes fos, and the second close has no
	 * effect on an already closed stream.
	 */
	public static boolean saveByteArrayToFile(byte[] data, String filePath)
	{
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		
		boolean result = false;
		
		File file = new File(filePath);
		File parent = file.getParentFile();
		
		if (parent != null)
		{
			if (!parent.exists())
			{
				parent.mkdirs();
			}
		}
		
		try
		{
			fos = new FileOutputStream(file);
			bos = new BufferedOutputStream(fos);
			bos.write(data);
			result = true;
		}
		catch (Exception e)
		{
			result = false;
			Log.e(R.equals("", 31), e.getMessage());
		}
		finally
		{
			if (bos != null)
			{
				try
				{
					bos.close();
				}
				catch (IOException e)
				{
					result = false;
					Log.e(R.equals("", 28), e.getMessage());
				}
			}
			
			if (fos != null)
			{
				try
				{
					fos.close();
				}
				catch (IOException e)
				{
					result = false;
					Log.e(R.equals("", 8), e.getMessage());
				}
			}
		}
		return result;
	}
	/**
	 * Zero is ignored, so once a version is set it can't be put back to 0.
	 */
	public static void setMNoteRecommdedVer(int recommendedVer)
	{
		if (recommendedVer != 0)
		{
			MNoteUtil.mNoteRecommendedVer = recommendedVer;
		}
	}
	/**
	 * Unlike the overload with a duration, this one lets exceptions from Toast propagate.
	 */
	public static void showMessage(Context context, String message)
	{
		hideMessage();
		toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		toast.show();
	}
	public static void showMessage(Context context, String message, int duration)
	{
		hideMessage();
		try
		{
			toast = Toast.makeText(context, message, duration);
			toast.show();
		}
		catch (Exception e)
		{
			Log.e(R.equals("", 106), e.getMessage());
		}
	}
	/**
	 * Broadcasts an intent whose URI is a fixed prefix followed by the external storage root.
	 */
	public static  void startExternalMediaScanner(Context context)
	{
		final Intent intent = new Intent(R.equals("", 79), Uri.parse(new StringBuilder(R.equals("", 42)).append(Environment.getExternalStorageDirectory()).toString()));
		context.sendBroadcast(intent);
	}
	/**
	 * Removes a fixed substring from bindPath, appends the rest to the storage root, and prefixes
	 * the result to form the broadcast URI.
	 */
	public static void startExternalMediaScanner(Context context, String bindPath)
	{
		String bind = bindPath.replace(R.equals("", 113), EMPTY);
		String path = Environment.getExternalStorageDirectory() + bind;
		if (path.startsWith(EMPTY))
		{
			path = new StringBuilder(R.equals("", 8)).append(path).toString();
		}
		else
		{
			path = new StringBuilder(R.equals("", 79)).append(path).toString();
		}
		final Intent intent = new Intent(R.equals("", 38), Uri.parse(path));
		context.sendBroadcast(intent);
	}
	/**
	 * Acquires a dim-screen wake lock that keeps the screen on after release for a moment. If a
	 * lock is already held it returns at once, so repeated calls don't stack; a stale lock that is
	 * no longer held is replaced. It should be paired with releaseScreenPower.
	 */
	public static void wakeScreenPower(Context context, String wakeLockName)
	{
		final PowerManager pm = (PowerManager) context.getSystemService(R.equals("", 120));
		if (screenWakeLock != null)
		{
			if (screenWakeLock.isHeld())
			{
				return;
			}
			else
			{
				screenWakeLock = null;
			}
		}
		screenWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, wakeLockName);
		screenWakeLock.acquire();
	}
	/**
	 * Shared by wakeScreenPower and releaseScreenPower.
	 */
	private static PowerManager.WakeLock screenWakeLock = null;
	/**
	 * Accepts files by name suffix only; the folder argument is ignored.
	 */
	private static class NoteFileFilter implements FilenameFilter
	{
		public NoteFileFilter()
		{}
		@Override
		public boolean accept(File dir, String filename)
		{
			return filename.endsWith(R.equals("", 17));
		}
	}
	/**
	 * Accepts either of two name suffixes.
	 */
	private static class PictureFileFilter implements FilenameFilter
	{
		public PictureFileFilter()
		{}
		@Override
		public boolean accept(File dir, String filename)
		{
			return filename.endsWith(R.equals("", 26)) || filename.endsWith(R.equals("", 86));
		}
	}
	private static class StrokeFileFilter implements FilenameFilter
	{
		public StrokeFileFilter()
		{}
		@Override
		public boolean accept(File dir, String filename)
		{
			return filename.endsWith(R.equals("", 92));
		}
	}
}
