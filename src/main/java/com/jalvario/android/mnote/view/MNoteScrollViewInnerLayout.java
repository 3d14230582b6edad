/*
 * Holds a note's child views, such as a drawing view and stored picture or text items, each built
 * by reflection from a class name and placed at absolute coordinates. Saving walks the children,
 * has each write its own file into a directory chosen by its file type, and records class name,
 * file, position and size in a drawing list. That list, with the background settings and a title,
 * is then serialized to the note file. Loading reverses this: it deserializes the list, hands the
 * background settings to the parent scroll view, then rebuilds and reloads each child. Pen input,
 * undo and redo go to the first MNoteDrawingView among the children, whose events are relayed to
 * an optional listener.
 */
package com.jalvario.android.mnote.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.jalvario.android.mnote.R;
import com.jalvario.android.mnote.components.MNoteDrawingItem;
import com.jalvario.android.mnote.components.MNoteDrawingList3;
import com.jalvario.android.mnote.consts.MNoteCommonEnums;
import com.jalvario.android.mnote.consts.MNoteCommonEnums.NoteScrollMode;
import com.jalvario.android.mnote.consts.MNoteCommonEnums.PenMainMode;
import com.jalvario.android.mnote.consts.MNoteCommonEnums.PenSubMode;
import com.jalvario.android.mnote.consts.MNoteCommonEnums.UpdateMode;
import com.jalvario.android.mnote.graphics.MNoteBitmap.CompressFormat;
import com.jalvario.android.mnote.graphics.Point;
import com.jalvario.android.mnote.interfaces.IMNoteScrollViewInnerLayout;
import com.jalvario.android.mnote.interfaces.IMNoteStoredDrawingItem;
import com.jalvario.android.mnote.interfaces.IMNoteStoredDrawingItemEx;
import com.jalvario.android.mnote.utils.MNoteStringUtil;
import com.jalvario.android.mnote.utils.MNoteThumbnailUtil;
import com.jalvario.android.mnote.utils.MNoteUtil;
import com.jalvario.android.mnote.widget.MNoteDrawingView;
import com.jalvario.android.mnote.widget.MNoteScrollView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.SoftReference;
import java.lang.reflect.Constructor;

public class MNoteScrollViewInnerLayout extends MNoteAbsoluteLayout implements IMNoteScrollViewInnerLayout, MNoteDrawingView.IMNoteDrawingViewEvent {
	
	/**
	 * Passed with a number to R.equals wherever this class needs a log tag, and in
	 * createDefaultDrawingView to get the class name of the default child.
	 */
	private static final String EMPTY_TEXT = "";

	private static final boolean DEBUG_MODE = false;
	//펜 호버링 비활성화 여부
	private static boolean hoverDisabled = false;
	
	private Context context = null;
	//현재 노트 경로, null일 수 있음
	private String notePath = null;
	/**
	 * Mapped to Bitmap.CompressFormat by constant name when images are compressed, so its names
	 * must also exist in the platform enum.
	 */
	private CompressFormat compressFormat = CompressFormat.JPEG;
	
	//현재 펜 메인 모드(터치/펜/끄기)
	private PenMainMode penMainMode = PenMainMode.PEN_TOUCH;
	//현재 펜 서브 모드(드로잉/지우기)
	private PenSubMode penSubMode = PenSubMode.PEN_SUB_DRAW;
	//현재 스크롤 모드(스크롤/그리기)
	private NoteScrollMode noteScrollMode = NoteScrollMode.SCROLL;
	/**
	 * Only stored and returned here; nothing in this class changes behavior on it.
	 */
	private UpdateMode updateMode = UpdateMode.BROWSE;
	//현재 펜 색상
	private int penColor = Color.BLACK;
	//현재 펜 크기
	private int penSize = 2;
	//현재 지우개 크기
	private int eraserSize = 20;
	//Persistence Drawing List
	private MNoteDrawingList3 drawingList = null;
	//현재 배경이미지 파일명(전체 경로), null일 수 있음
	private String backgroundImagePath = null;
	/**
	 * Filled from the drawing list on load and written back into the list only by saveToFile; the
	 * setter changes just this field.
	 */
	private int backgroundColor = 0;
	//배경 모드(true:이미지 도형, false:배경색)
	private boolean backgroundShapeMode = false;
	//미리 정해진 Asset에 있는 기본 배경화면을 사용하는지 사용시 true
	private boolean useAsset = false;
	//이미지 압축 품질
	private int pictureQuality = 0;
	//커스텀 인터페이스 구현자
	private IMNoteInnerLayoutEvent innerLayoutEvent = null;
	
	//부모 스크롤 뷰
	private MNoteScrollView parentView = null;
	
	public MNoteScrollViewInnerLayout(Context context) {
		this(context, null);
	}
	
	public MNoteScrollViewInnerLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	/**
	 * The other two constructors delegate here. Format and quality come from resources, each with
	 * its own fallback, so a bad resource value is logged instead of failing construction. An
	 * empty drawing list is created so that setters and saving work before any file is loaded.
	 */
	public MNoteScrollViewInnerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		try {
			// Enum.valueOf throws if the resource string does not exactly match a constant name,
			// which sends control to the JPEG fallback.
			compressFormat = Enum.valueOf(
					CompressFormat.class, context.getResources().getString(R.string.camera_share_picture_format));
		}
		catch(Exception e) {
			compressFormat = CompressFormat.JPEG;
			Log.e(R.equals(EMPTY_TEXT, 44), e.getMessage());
		}
		try {
			pictureQuality = context.getResources().getInteger(R.integer.camera_share_picture_quality);
		}
		catch(Exception e) {
			Log.e(R.equals(EMPTY_TEXT, 19), e.getMessage());
			pictureQuality = 100;
		}
		this.drawingList = new MNoteDrawingList3();
	}
	
	/**
	 * Asks only the first drawing view found; when there is none, or it reports null, a fresh
	 * Point is returned so callers never get null.
	 */
	private final Point findLastStrokePoint() {
		Point result = null;
		IMNoteStoredDrawingItemEx itemEx = null;
		for(int i = 0; i < this.getChildCount(); i++) {
			View v = this.getChildAt(i);
			if(v instanceof MNoteDrawingView) {
				itemEx = (IMNoteStoredDrawingItemEx)v;
				result = itemEx.getLastStrokePoint();
				break;
			}
		}
		return ((result == null) ? new Point() : result);
	}
	
	/**
	 * The class must extend View and have a public constructor taking exactly this layout type;
	 * lookup or construction failures propagate to the caller.
	 */
	private final View createChildView(String className) throws Exception {
		Class<?> t = Class.forName(className);
		Constructor<?> ctor = t.getConstructor(MNoteScrollViewInnerLayout.class);
		Object arglist[] = new Object[1];
		arglist[0] = this;
		return (View)ctor.newInstance(arglist);
	}
	
	/**
	 * Needs parentView to be set. In shape mode the parent gets the asset flag, fit flag, image
	 * path and angle from the list; otherwise it gets only the list's color.
	 */
	private final void loadBackgroundSettings() {
		backgroundShapeMode = this.drawingList.isBackGroundShapeMode();
		useAsset = this.drawingList.isAssetBackground();
		backgroundColor = this.drawingList.getCurrentBackGroundColor();
		backgroundImagePath = this.drawingList.getBackGroundImage();
		if(this.backgroundShapeMode) {
			this.parentView.createBackGroundShape(
				this.drawingList.isAssetBackground(),
				this.drawingList.isBackgroundFitToScreen(),
				this.drawingList.getBackGroundImage(), 
				this.drawingList.getBackgroundImageAngle());
		}
		else {
			this.parentView.createBackGroundColor(this.drawingList.getCurrentBackGroundColor());
		}
	}
	
	/**
	 * Grows the first drawing view by adding to its measured height, e.g. 1200 measured plus a
	 * 300-high picture gives a minimum of 1500. Bringing it to the front keeps it above the newly
	 * added child.
	 */
	private final void expandDrawingView(int extraHeight) {
		MNoteDrawingView drawingView = null;
		for(int i = 0; i < this.getChildCount(); i++) {
			View v = this.getChildAt(i);
			if(v instanceof MNoteDrawingView) {
				drawingView = (MNoteDrawingView)v;
				break;
			}
		}
		if(drawingView != null) {
			drawingView.setMinimumHeight(drawingView.getMeasuredHeight() + extraHeight);
			this.bringChildToFront(drawingView);
		}
	}
	
	/**
	 * Returns the first stored item whose file name equals the given one, or null when no child
	 * matches.
	 */
	private final IMNoteStoredDrawingItem findChildByFileName(String fileName) {
		IMNoteStoredDrawingItem v = null;
		for(int i = 0; i < this.getChildCount(); i++) {
			View c = this.getChildAt(i);
			if(c instanceof IMNoteStoredDrawingItem) {
				String curFileName = ((IMNoteStoredDrawingItem)c).getFileName();
				if(curFileName.equals(fileName)) {
					v = (IMNoteStoredDrawingItem)c;
					break;
				}
			}
		}
		return v;
	}
	
	/**
	 * Rebuilds the view tree from drawingList in list order, so children are added in the order
	 * they were saved. Each entry gets its saved class, size and position through the explicit
	 * addChild.
	 */
	private final void restoreChildren() throws Exception {
		MNoteDrawingItem child = null;
		String fileName = null;
		int childHeight = 0;
		int childWidth = 0;
		int x = 0;
		int y = 0;
		IMNoteStoredDrawingItem _view = null;
		File srcFile = null;
		this.removeAll();
		for(int i = 0; i < drawingList.size(); i++) {
			child = drawingList.get(i);
			fileName = child.getFile();
			childHeight = child.getHeight();
			childWidth = child.getWidth();
			x = child.getX();
			y = child.getY();
			_view = addChild(child.getClassName(), childWidth, childHeight, x, y);
			// A child whose file is missing is still added but not loaded; the user sees a
			// three-second message and the listener still gets onDrawCompleted.
			if(_view != null && MNoteUtil.isFileExist(fileName)) {
				_view.loadFromFile(fileName);
				if(_view instanceof MNoteDrawingView) {
					((MNoteDrawingView)_view).setMNoteDrawingViewEvent(this);
				}
			}
			else if(!MNoteUtil.isFileExist(fileName)) {
				srcFile = new File(fileName);
				String message = String.format(
						this.getResources().getString(R.string.mnote_common_not_exist_file), srcFile.getName());
				MNoteUtil.showMessage(context, message, 3000);
				if(innerLayoutEvent != null) {
					innerLayoutEvent.onDrawCompleted();
				}
			}
		}
	}
	
	@Override
	public void RedoDraw() {
		MNoteDrawingView drawingView = this.getDrawingView();
		if(drawingView != null) {
			drawingView.RedoDraw();
		}
	}

	@Override
	public void UndoDraw() {
		MNoteDrawingView drawingView = this.getDrawingView();
		if(drawingView != null) {
			drawingView.UndoDraw();
		}
	}

	/**
	 * Fills the parent's width, wraps its content height and sits at the origin; unlike the sized
	 * overloads it does not grow the drawing view.
	 */
	public IMNoteStoredDrawingItem addChild(String className) throws Exception {
		View childView = this.createChildView(className);
		LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0);
		childView.setLayoutParams(lp);
		childView.computeScroll();
		this.addView(childView);
		return (IMNoteStoredDrawingItem)childView;
	}

	/**
	 * Places the new child where the drawing view's last stroke ended, then grows the drawing view
	 * by the child's height to make room below.
	 */
	public IMNoteStoredDrawingItem addChild(String className, int childWidth, int childHeight) throws Exception {
		View childView = this.createChildView(className);
		int x = 0, y = 0;
		// With no children yet there is no stroke to follow, so the child goes at 0,0.
		if(this.getChildCount() > 0) {
			Point lastStroke = this.findLastStrokePoint();
			x = lastStroke.x;
			y = lastStroke.y;
		}
		childView.setMinimumWidth(childWidth);
		childView.setMinimumHeight(childHeight);
		LayoutParams lp = new LayoutParams(childWidth, childHeight, x, y);
		childView.setLayoutParams(lp);
		childView.computeScroll();
		this.addView(childView);
		this.expandDrawingView(childHeight);
		return (IMNoteStoredDrawingItem)childView;
	}
	
	/**
	 * Uses the given position as is; restoreChildren relies on this to put saved children back
	 * where they were.
	 */
	public IMNoteStoredDrawingItem addChild(String className, int childWidth, int childHeight, int x, int y) throws Exception {
		View childView = this.createChildView(className);
		childView.setMinimumWidth(childWidth);
		childView.setMinimumHeight(childHeight);
		LayoutParams lp = new LayoutParams(childWidth, childHeight, x, y);
		childView.setLayoutParams(lp);
		childView.computeScroll();
		this.addView(childView);
		this.expandDrawingView(childHeight);
		return (IMNoteStoredDrawingItem)childView;
	}
	
	/**
	 * Grows the drawing view once strokes reach past baseRate percent of its height, by resizeStep
	 * percent of the parent's height, capped at maxHeight. With baseRate 80, a stroke at y 900 in
	 * a 1000-high view gives 90 and triggers growth; with resizeStep 50 and a 1280-high parent,
	 * 640 is added, giving 1640 unless maxHeight is lower.
	 */
	public void computeDrawingViewSize() {
		MNoteDrawingView _drawingView = this.getDrawingView();
		if(_drawingView != null) {
			Point lastPoint = _drawingView.getLastStrokePoint();
			//resizing
			int baseRate = this.getResources().getInteger(R.integer.mnote_drawing_viewer_resize_base_rate);
			int resizeStep = this.getResources().getInteger(R.integer.mnote_drawing_viewer_resize_step);
			int maxHeight = this.getResources().getInteger(R.integer.mnote_drawing_viewer_max_small_height);
			int curHeight = _drawingView.getHeight();
			int curWidth = _drawingView.getWidth();
			// At height 0 a positive y divides to infinity, which rounds to Integer.MAX_VALUE and
			// triggers growth, while y of 0 gives NaN, which rounds to 0 and does not.
			if(Math.round(((float)lastPoint.y / (float)curHeight) * 100.0f) > baseRate) {
				if(curHeight < maxHeight) {
					int extraHeight = Math.round((parentView.getHeight() * (resizeStep / 100.0f)));
					int newHeight = curHeight + extraHeight;
					if(newHeight > maxHeight) {
						newHeight = maxHeight;
					}
					_drawingView.setComputeSizeMode(true);
					_drawingView.setMinimumHeight(newHeight);
					LayoutParams lp = new LayoutParams(curWidth, newHeight, _drawingView.getLeft(), _drawingView.getTop());
					_drawingView.setLayoutParams(lp);
				}
			}
		}
	}
	
	/**
	 * Needs parentView, since the view is sized to the parent's current width and height; it also
	 * registers this layout for the view's events.
	 */
	public void createDefaultDrawingView() throws Exception {
		IMNoteStoredDrawingItem _drawingView = this.addChild(R.equals(EMPTY_TEXT, 76), parentView.getWidth(), parentView.getHeight());
		if(_drawingView instanceof MNoteDrawingView) {
			((MNoteDrawingView)_drawingView).setMNoteDrawingViewEvent(this);
		}
	}
	
	/**
	 * Works from drawingList, so it covers the items recorded by the last load or save. Each file
	 * is first removed through the media store; when that reports fewer than one deleted row, the
	 * file is deleted directly. The note file itself goes last.
	 */
	@Override
	public void deleteHasFiles() {
		MNoteDrawingItem item = null;
		for(int i = 0; i < this.drawingList.size(); i++) {
			item = this.drawingList.get(i);
			//미디어 스토어에서 삭제되지 않으면 파일을 직접 삭제
			int count = MNoteUtil.deleteFromImageMediaStroe(context, item.getFile());
			if(count < 1) {
				MNoteUtil.deleteNoteFile(item.getFile());
			}
		}
		MNoteUtil.deleteNoteFile(this.notePath);
	}
	
	@Override
	protected void finalize() throws Throwable
	{
		this.context = null;
		this.notePath = null;
		this.penMainMode = null;
		this.penSubMode = null;
		this.noteScrollMode = null;
		this.updateMode = null;
		this.drawingList = null;
		this.backgroundImagePath = null;
		super.finalize();
	}

	/**
	 * Comes from the parent scroll view; the composing methods below copy it rather than draw on
	 * it.
	 */
	@Override
	public Bitmap getBackgroundImage() {
		//현재 보여지고 있는 배경 이미지를 반환함
		return this.parentView.getBackgroundImage();
	}

	@Override
	public String getBackgroundImageFullPath() {
		return this.backgroundImagePath;
	}
	
	@Override
	public int getCurrentBackGroundColor() {
		return this.backgroundColor;
	}
	
	@Override
	public int getCurrentEraserSize() {
		return eraserSize;
	}

	@Override
	public NoteScrollMode getCurrentNoteScrollMode() {
		return this.noteScrollMode;
	}
	
	@Override
	public int getCurrentPenColor() {
		return penColor;
	}

	@Override
	public PenMainMode getCurrentPenMainMode() {
		return penMainMode;
	}
	
	@Override
	public int getCurrentPenSize() {
		return this.penSize;
	}
	
	@Override
	public PenSubMode getCurrentPenSubMode() {
		return penSubMode;
	}

	/**
	 * Linear scan on every call, returning the first MNoteDrawingView child or null; pen, undo and
	 * redo calls all go through it.
	 */
	public MNoteDrawingView getDrawingView() {
		MNoteDrawingView _drawingView = null;
		for(int i = 0; i < this.getChildCount(); i++) {
			View v = this.getChildAt(i);
			if(v instanceof MNoteDrawingView) {
				_drawingView = (MNoteDrawingView)v;
				break;
			}
		}
		return _drawingView;
	}

	/**
	 * Reports 0 when no drawing view exists, as does the undo count below.
	 */
	@Override
	public int getDrawingViewRedoCount() {
		int result = 0;
		MNoteDrawingView drawingView = this.getDrawingView();
		if(drawingView != null) {
			result = drawingView.getRedoCount();
		}
		return result;
	}

	@Override
	public int getDrawingViewUndoCount() {
		int result = 0;
		MNoteDrawingView drawingView = this.getDrawingView();
		if(drawingView != null) {
			result = drawingView.getUndoCount();
		}
		return result;
	}

	@Override
	public UpdateMode getNoteUpdateMode() {
		return this.updateMode;
	}

	public final MNoteScrollView getParentView() {
		return this.parentView;
	}
	
	/**
	 * Copies the background into a mutable ARGB_8888 bitmap so a Canvas can draw on it without
	 * touching the parent's image. Children are drawn in drawingList order at their recorded
	 * positions, so only children recorded by the last load or save and found by file name appear.
	 * The result is cut down to the platform app icon size.
	 */
	@Override
	public Bitmap getThumbnailImage() {
		Bitmap result = null;
		
		//현재 보여지고 있는 펜 및 지우개 스트록을 포함한 이미지에서 섬네일을 뽑아 반환한다
		//현재 보여지고 있는 배경 이미지
		Bitmap source = this.getBackgroundImage().copy(Bitmap.Config.ARGB_8888, true);
		IMNoteStoredDrawingItem child = null;
		Canvas destCanvas = new Canvas(source);
		//펜 및 지우개 스트록을 포함한 스크롤뷰 이미지를 구성한다
		for(int i = 0; i < this.drawingList.size(); i++) {
			String childFileName = this.drawingList.get(i).getFile();
			// Entries with no file name cannot be matched to a child, so they are skipped.
			if(childFileName == null || childFileName.length() < 1) {
				continue;
			}
			child = this.findChildByFileName(childFileName);
			if(child == null) {
				continue;
			}
			Bitmap childBitmap = child.convertToBitmap();
			if(childBitmap != null) {
				destCanvas.drawBitmap(childBitmap, this.drawingList.get(i).getX(), this.drawingList.get(i).getY(), null);
				childBitmap.recycle();
			}
		}
		int thumbSize = (int)context.getResources().getDimension(android.R.dimen.app_icon_size);
		//섬네일을 추출한다
		result = MNoteThumbnailUtil.extractThumbnail(source, thumbSize, thumbSize);
		source.recycle();
		return result;
	}
	
	/**
	 * Builds the same composite and thumbnail as getThumbnailImage, then compresses the thumbnail
	 * with the configured format and quality and returns the encoded bytes.
	 */
	public byte[] getThumbnailImageBytes() {
		byte[] result = null;
		//현재 보여지고 있는 배경 이미지
		Bitmap source = this.getBackgroundImage().copy(Bitmap.Config.ARGB_8888, true);
		IMNoteStoredDrawingItem child = null;
		Canvas destCanvas = new Canvas(source);
		//펜 및 지우개 스트록을 포함한 스크롤뷰 이미지를 구성한다
		for(int i = 0; i < this.drawingList.size(); i++) {
			String childFileName = this.drawingList.get(i).getFile();
			if(childFileName == null || childFileName.length() < 1) {
				continue;
			}
			child = this.findChildByFileName(childFileName);
			if(child == null) {
				continue;
			}
			Bitmap childBitmap = child.convertToBitmap();
			if(childBitmap != null) {
				destCanvas.drawBitmap(childBitmap, this.drawingList.get(i).getX(), this.drawingList.get(i).getY(), null);
				childBitmap.recycle();
			}
		}
		int thumbSize = (int)context.getResources().getDimension(android.R.dimen.app_icon_size);
		//섬네일을 추출한다
		Bitmap tempBitmap = MNoteThumbnailUtil.extractThumbnail(source, thumbSize, thumbSize);
		//byte 배열 추출
		ByteArrayOutputStream bytesOutput = null;
		bytesOutput = new ByteArrayOutputStream();
		// Bitmap.CompressFormat.valueOf throws if the configured format's name is not a platform
		// constant.
		tempBitmap.compress(Bitmap.CompressFormat.valueOf(this.compressFormat.name()), this.pictureQuality, bytesOutput);
		result = bytesOutput.toByteArray();
		try {
			bytesOutput.close();
			bytesOutput = null;
		}
		catch(IOException ioe) {}
		tempBitmap.recycle();
		source.recycle();
		return result;
	}

	public void invalidateDrawView() {
		MNoteDrawingView drawingView = this.getDrawingView();
		if(drawingView != null) {
			drawingView.invalidate();
		}
	}

	@Override
	public boolean isBackgroundShapeMode() {
		return this.backgroundShapeMode;
	}

	@Override
	public boolean isUseAsset() {
		return this.useAsset;
	}
	
	/**
	 * The old list is dropped first and notePath is set before reading, so the path changes even
	 * when loading fails. The object read is converted to a drawing list, then background settings
	 * are applied before the children are rebuilt. On any failure an empty list is put in place,
	 * so later calls find a list, and the exception is rethrown.
	 */
	public void loadFromFile(String fileName) throws Exception {
		if(this.drawingList != null) {
			this.drawingList.clear();
			this.drawingList = null;
		}
		
		this.notePath = fileName;
		ObjectInputStream is = null;
		FileInputStream fis = null;
		try
		{
			fis = new FileInputStream(fileName);
			is = new ObjectInputStream(fis);
			SoftReference<Object> object = new SoftReference<Object>(is.readObject());
			this.drawingList = (MNoteDrawingList3)MNoteUtil.convertObjectToDrawingList3(object);
			object.clear();
			object = null;
			this.loadBackgroundSettings();
			this.restoreChildren();
		}
		catch(Exception e) {
			Log.e(R.equals(EMPTY_TEXT, 58), MNoteStringUtil.getPrintStackTrace(e));
			this.drawingList = new MNoteDrawingList3();
			throw e;
		}
		finally
		{
			if(is != null)
			{
				is.close();
				is = null;
			}
			if(fis != null)
			{
				fis.close();
				fis = null;
			}
		}
	}

	/**
	 * Called by the drawing view; passes the event to the registered listener, if any, as the next
	 * method does for stroke history changes.
	 */
	@Override
	public void onDrawCompleted() {
		if(innerLayoutEvent != null) {
			innerLayoutEvent.onDrawCompleted();
		}
	}

	@Override
	public void onRawStrokesHistoryChanged() {
		if(innerLayoutEvent != null) {
			innerLayoutEvent.onRawStrokesHistoryChanged();
		}
	}
	
	/**
	 * Each pen event goes to the first drawing view and is followed by invalidate so the stroke is
	 * redrawn; with no drawing view the event is dropped.
	 */
	public void penDown(float x, float y) {
		MNoteDrawingView _drawingView = this.getDrawingView();
		if(_drawingView != null) {
			_drawingView.penDown(x, y);
			_drawingView.invalidate();
		}
	}

	public void penHover(float x, float y) {
		if(hoverDisabled) {
			return;
		}
		MNoteDrawingView _drawingView = this.getDrawingView();
		if(_drawingView != null) {
			_drawingView.penHover(x, y);
			_drawingView.invalidate();
		}
	}
	
	public void penMove(float x, float y) {
		MNoteDrawingView _drawingView = this.getDrawingView();
		if(_drawingView != null) {
			_drawingView.penMove(x, y);
			_drawingView.invalidate();
		}
	}

	public void penUp() {
		MNoteDrawingView _drawingView = this.getDrawingView();
		if(_drawingView != null) {
			_drawingView.penUp();
			_drawingView.invalidate();
		}
	}
	
	/**
	 * removeAllViewsInLayout does not itself request a new layout.
	 */
	public void removeAll() {
		this.removeAllViewsInLayout();
	}
	
	public void removeAt(int index) {
		removeViewAt(index);
	}
	
	/**
	 * Writes a full-size composite, background plus the recorded children, to fileName. The stream
	 * is closed even if compressing throws, but the source bitmap is recycled only when writing
	 * succeeds.
	 */
	@Override
	public void saveForShareImage(String fileName) throws Exception {
		//보여지고 있는 배경 이미지
		Bitmap source = this.getBackgroundImage().copy(Bitmap.Config.ARGB_8888, true);
		IMNoteStoredDrawingItem child = null;
		Canvas destCanvas = new Canvas(source);
		//펜 및 지우개 스트록을 포함한 스크롤뷰 이미지를 구성한다
		for(int i = 0; i < this.drawingList.size(); i++) {
			String childFileName = this.drawingList.get(i).getFile();
			if(childFileName == null || childFileName.length() < 1) {
				continue;
			}
			child = this.findChildByFileName(childFileName);
			if(child == null) {
				continue;
			}
			Bitmap childBitmap = child.convertToBitmap();
			if(childBitmap != null) {
				destCanvas.drawBitmap(childBitmap, this.drawingList.get(i).getX(), this.drawingList.get(i).getY(), null);
				childBitmap.recycle();
			}
		}
		FileOutputStream out = new FileOutputStream(fileName);
		try {
			source.compress(Bitmap.CompressFormat.valueOf(this.compressFormat.name()), this.pictureQuality, out);
		    out.flush();
		} finally {
	       out.close();
	    }
		source.recycle();
	}
	
	/**
	 * Unlike the share image, this draws every stored child currently in the layout at its layout
	 * position onto a blank bitmap the size of this layout, without the background. The path is
	 * joined to fileName by plain concatenation, so it needs its own trailing separator.
	 */
	public void saveImageToFile(String path, String fileName) throws IOException {
		MNoteUtil.checkAndCreateDir(path);
		Bitmap bitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		MNoteAbsoluteLayout.LayoutParams lp = null;
		//IMNoteStoredDrawingItem을 구현한 자식 뷰를 각 위치에 그린다
		for(int i = 0; i < this.getChildCount(); i++) {
			View v = this.getChildAt(i);
			if(v instanceof IMNoteStoredDrawingItem) {
				lp = (LayoutParams)v.getLayoutParams();
				Bitmap childBitmap = ((IMNoteStoredDrawingItem)v).convertToBitmap();
				canvas.drawBitmap(childBitmap, lp.x, lp.y, null);
				childBitmap.recycle();
			}
		}
		FileOutputStream out = new FileOutputStream(path+fileName);
		try {
	       bitmap.compress(Bitmap.CompressFormat.valueOf(this.compressFormat.name()), this.pictureQuality, out);
	       out.flush();
	    } finally {
	       out.close();
	    }
		bitmap.recycle();
	}
	
	/**
	 * Rebuilds drawingList from the current children, so entries follow child order. Each child
	 * saves itself: PICTURE into the picture directory, FILE into the image directory, and any
	 * other type into the text directory. The class name is recorded so that loading can recreate
	 * the view by reflection.
	 */
	public void saveToFile(String title, String fileName) throws Exception {
		this.drawingList.clear();
		String targetPicturePath = this.getResources().getString(R.string.mnote_editor_file_picture_dir);
		String targetTextPath = this.getResources().getString(R.string.mnote_editor_file_text_dir);
		String targetImagePath = this.getResources().getString(R.string.mnote_editor_file_image_dir);
		for(int i = 0; i < this.getChildCount(); i++) {
			View v = this.getChildAt(i);
			if(v instanceof IMNoteStoredDrawingItem) {
				String targetFileName = null;
				if(((IMNoteStoredDrawingItem)v).getFileType() == MNoteCommonEnums.StoredFileType.PICTURE) {
					targetFileName = ((IMNoteStoredDrawingItem)v).saveToFile(targetPicturePath);
				}
				else if(((IMNoteStoredDrawingItem)v).getFileType() == MNoteCommonEnums.StoredFileType.FILE) {
					targetFileName = ((IMNoteStoredDrawingItem)v).saveToFile(targetImagePath);
				}
				else {
					targetFileName = ((IMNoteStoredDrawingItem)v).saveToFile(targetTextPath);
				}
				LayoutParams lp = (LayoutParams)v.getLayoutParams();
				// Width and height come from the view's actual size, not its layout params.
				MNoteDrawingItem item = new MNoteDrawingItem(v.getClass().getName(), targetFileName, lp.x, lp.y, v.getWidth(), v.getHeight());
				this.drawingList.add(item);
			}
		}
		//배경 화면 이미지 설정
		String bgPath = this.getBackgroundImageFullPath();
		drawingList.setBackGroundImage(bgPath);
		drawingList.setBackGroundShapeMode(this.isBackgroundShapeMode());
		drawingList.setCurrentBackGroundColor(this.getCurrentBackGroundColor());
		drawingList.setAssetBackground(this.isUseAsset());
		drawingList.setTitle(title);
		
		ObjectOutputStream os = null;
		FileOutputStream fos = null;
		try
		{
			fos = new FileOutputStream(fileName);
			os = new ObjectOutputStream(fos);
			os.writeObject(this.drawingList);
			os.flush();
			fos.flush();
		}
		catch(IOException ioe) {
			Log.e(R.equals(EMPTY_TEXT, 9), ioe.getMessage());
			throw ioe;
		}
		finally
		{
			if(os != null)
			{
				os.close();
				os = null;
			}
			if(fos != null)
			{
				fos.close();
				fos = null;
			}
		}
	}
	
	@Override
	public void setCurrentBackGroundColor(int color) {
		this.backgroundColor = color;
	}
	
	@Override
	public void setCurrentBackGroundFitToScreen(boolean value) {
		this.drawingList.setBackgroundFitToScreen(value);
	}
	
	@Override
	public void setCurrentBackGroundImageFullPath(String fileName) {
		this.backgroundImagePath = fileName;
		this.drawingList.setBackGroundImage(this.backgroundImagePath);
	}
	
	/**
	 * Adds degree to the stored angle and resets it to 0 once it reaches 360, e.g. 270 plus 90
	 * gives 0 and 300 plus 90 also gives 0. The background is then rebuilt through the parent; any
	 * failure is logged and swallowed.
	 */
	@Override
	public void setCurrentBackGroundRotate(int degree) {
		try {
			int currentAngle = this.drawingList.getBackgroundImageAngle();
			currentAngle += degree;
			if(currentAngle >= 360) {
				currentAngle = 0;
			}
			this.drawingList.setBackgroundImageAngle(currentAngle);
			this.parentView.createBackGroundShape(
				this.drawingList.isAssetBackground(),
				this.drawingList.isBackgroundFitToScreen(),
				this.drawingList.getBackGroundImage(), 
				currentAngle);
		}
		catch(Exception e) {
			Log.e(R.equals(EMPTY_TEXT, 78), e.getLocalizedMessage());
		}
	}
	
	/**
	 * This and the asset setter keep the field and the drawing list in step, so the value is kept
	 * even before the next save.
	 */
	@Override
	public void setCurrentBackGroundShapeMode(boolean value) {
		this.backgroundShapeMode = value;
		this.drawingList.setBackGroundShapeMode(value);
	}
	
	@Override
	public void setCurrentBackGroundUseAsset(boolean value) {
		this.useAsset = value;
		this.drawingList.setAssetBackground(value);
	}
	
	@Override
	public void setCurrentEraserSize(int value) {
		this.eraserSize = value;
	}
	
	@Override
	public void setCurrentNoteScrollMode(NoteScrollMode mode) {
		if(this.noteScrollMode != mode) {
			this.noteScrollMode = mode;
		}
	}
	
	@Override
	public void setCurrentPenColor(int color) {
		this.penColor = color;
	}
	
	@Override
	public void setCurrentPenMainMode(PenMainMode mode) {
		this.penMainMode = mode;
	}
	
	@Override
	public void setCurrentPenSize(int size) {
		this.penSize = size;
	}
	
	/**
	 * Changes the drawing view's pen icon to the pen or eraser size from resources; any other sub
	 * mode passes 0.
	 */
	@Override
	public void setCurrentPenSubMode(PenSubMode mode) {
		this.penSubMode = mode;
		MNoteDrawingView _drawingView = this.getDrawingView();
		if(_drawingView != null) {
			int iconSize = 0;
			if(this.penSubMode == PenSubMode.PEN_SUB_DRAW) {
				iconSize = this.getResources().getInteger(R.integer.pen_icon_size);
			}
			else if(this.penSubMode == PenSubMode.PEN_SUB_ERASE) {
				iconSize = this.getResources().getInteger(R.integer.eraser_icon_size);
			}
			_drawingView.changePenIcon(iconSize);
			_drawingView.invalidate();
		}
	}
	
	/**
	 * Writes only to the drawing list, which saveToFile serializes with the rest of the list.
	 */
	@Override
	public void setInitBackGroundAngle(int value) {
		if(this.drawingList != null) {
			this.drawingList.setBackgroundImageAngle(value);
		}
	}
	
	public void setMNoteInnerLayoutEvent(IMNoteInnerLayoutEvent event) {
		this.innerLayoutEvent = event;
	}
	
	@Override
	public void setNoteUpdateMode(UpdateMode mode) {
		this.updateMode = mode;
	}
	
	/**
	 * Must be called before loading, creating the default drawing view, resizing or reading the
	 * background, since those use the parent directly.
	 */
	public final void setParentView(MNoteScrollView parent) {
		this.parentView = parent;
	}
	
	/**
	 * Receives the drawing view's events after this layout relays them.
	 */
	public static interface IMNoteInnerLayoutEvent {
		public void onDrawCompleted();
		public void onRawStrokesHistoryChanged();
	}
}
