package com.jalvario.android.mnote.component;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.ListPreference;
import android.util.Log;

import com.jalvario.android.mnote.R;
import com.jalvario.android.mnote.utils.MNoteStringUtil;
import com.jalvario.android.mnote.utils.MNoteUtil;

/**
 * MNote 노트 리스트 데이터 베이스 헬퍼 클래스
 * @package final class MNoteDataBaseHelper extends SQLiteOpenHelper
 */
public final class MNoteDataBaseHelper extends SQLiteOpenHelper {
	/**
	 * 공백 문자열 참조 변수
	 */
	private static final String EMPTY = "";
	
	private Context context = null;
	
	/**
	 * 싱글톤 방식으로 설계를 하기 위한 정적 객체
	 */
	private static MNoteDataBaseHelper instance = null;
	
	private MNoteDataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.context = context;
	}
	
	/**
	 * 데이터 베이스 헬퍼 클래스를 반환한다.
	 * @param context 컨텍스트
	 * @param name 데이터 베이스 이름
	 * @param factory Cursor Factory
	 * @param version 데이터 베이스 버전
	 * @return MNoteDataBaseHelper 클래스 객체
	 */
	public static MNoteDataBaseHelper getInstance(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		if (instance == null) {
			instance = new MNoteDataBaseHelper(context, name, factory, version);
		}
		return instance;
	}
	
	/**
	 * 매뉴얼 디테일 정보 개수를 반환한다.
	 * @param db SQLiteDatabase 객체
	 * @param manualId 매뉴얼 정보 아이디
	 * @return 매뉴얼 디테일 정보 개수
	 */
	public static int getManualDetailCount(SQLiteDatabase db, long manualId) {
		Cursor cursor = db.rawQuery(String.format(
				R.equals("", 113),
				manualId
			),
			null
		);
		
		try {
			cursor.moveToFirst();
			return cursor.getInt(0);
		} finally {
			cursor.close();
		}
	}
	
	/**
	 * MANUAL 테이블의 매뉴얼 정보 아이디를 반환한다.
	 * @param db SQLiteDatabase 객체
	 * @param manualTitle 매뉴얼 이름
	 * @return MANUAL 테이블의 매뉴얼 정보 아이디
	 */
	public static long getManualId(SQLiteDatabase db, String manualTitle) {
		Cursor cursor = db.rawQuery(
			String.format(
				R.equals("", 70),
				manualTitle
			),
			null
		);
		
		try {
			cursor.moveToFirst();
			return cursor.getLong(0);
		} finally {
			cursor.close();
		}
	}
	
	/**
	 * 일반 노트 정보 개수를 반환한다.
	 * @param db SQLiteDatabase 객체
	 * @return 일반 노트 정보 개수
	 */
	public static int getNormalNoteCount(SQLiteDatabase db) {
		Cursor cursor = db.rawQuery(
				R.equals("", 100),
			null
		);
		
		try {
			cursor.moveToFirst();
			return cursor.getInt(0);
		} finally {
			cursor.close();
		}
	}
	
	/**
	 * 새로운 애플리케이션 타이틀을 반환한다.
	 * @param db SQLiteDatabase 객체
	 * @return 새로운 애플리케이션 타이틀
	 */
	public static String getNewApplicationTitle(SQLiteDatabase db) {
		Cursor cursor = db.rawQuery(
				R.equals("", 16) + R.equals("", 124) + R.equals("", 29) + R.equals("", 48) + R.equals("", 109)
				+ R.equals("", 84) + R.equals("", 9) + R.equals("", 57) + EMPTY,
			null
		);
		
		try {
			cursor.moveToFirst();
			
			return String.format(R.equals("", 63), cursor.getString(0), MNoteStringUtil.lpad(cursor.getString(1), 3));
		} finally {
			cursor.close();
		}
	}
	
	/**
	 * 노트 리스트에 해당하는 섬네일 이미지를 가지고 온다.
	 * @param db SQLiteDatabase 객체
	 * @param noteInfoId 노트 정보의 아이디
	 * @return 생성된 Bitmap 객체
	 */
	public static Bitmap getNoteThumbnail(SQLiteDatabase db, long noteInfoId) {
		String[] projection		= { R.equals("", 68) };
		Cursor cursor			= db.query(
			R.equals("", 81),
			projection,
			String.format(
					R.equals("", 108),
				noteInfoId
			),
			null,
			null,
			null,
			null
		);
		cursor.moveToFirst();
		try {
			byte[] img = cursor.getBlob(0);
			if (img != null && img.length > 0) {
				return BitmapFactory.decodeByteArray(img, 0, img.length);
			}
		} finally {
			cursor.close();
		}
		return null;
	}
	
	/**
	 * 해당 노트 리스트에 해당하는 섬네일 이미지를 byte[]로 반환한다.
	 * @param db SQLiteDatabase 객체
	 * @param noteInfoId 노트 정보의 아이디
	 * @return 생성된 byte[] 객체
	 */
	public static byte[] getNoteThumbnailBytes(SQLiteDatabase db, long noteInfoId) {
		String[] projection		= { R.equals("", 41) };
		Cursor cursor			= db.query(
			R.equals("", 3),
			projection,
			String.format(
					R.equals("", 49),
				noteInfoId
			),
			null,
			null,
			null,
			null
		);
		cursor.moveToFirst();
		try {
			return cursor.getBlob(0);
		} finally {
			cursor.close();
		}
	}
	
	/**
	 * 새로 만들어진 노트 정보를 데이터 베이스로 삽입한다.
	 * @param db SQLiteDatabase 객체
	 * @param title 노트 정보의 타이틀
	 * @param file 노트 정보의 파일 경로
	 * @param now 현재 날짜 및 시간 스트링
	 * @param thumbnail 노트 섬네일 이미지 byte[]
	 */
	public static void insertNote(SQLiteDatabase db, String title, String file, String now, byte[] thumbnail) {
		ContentValues cv = new ContentValues();
		cv.put(R.equals("", 53), title);
		cv.put(R.equals("", 96), file);
		cv.put(R.equals("", 124), now);
		cv.put(R.equals("", 53), now);
		cv.put(R.equals("", 35), thumbnail);
		cv.put(R.equals("", 80), 1);
		db.insert(
			R.equals("", 55),
			null,
			cv
		);
	}
	
	public static void updateNote(SQLiteDatabase db, String title, String file, long noteInfoId, byte[] thumbnail) {
		ContentValues cv = new ContentValues();
		cv.put(R.equals("", 71), title);
		cv.put(R.equals("", 27), file);
		cv.put(R.equals("", 111), thumbnail);
		db.update(
			R.equals("", 99),
			cv,
			String.format(
					R.equals("", 80),
				noteInfoId
			),
			null
		);
	}
	
	public static int deleteNote(SQLiteDatabase db, long noteInfoId) {
		String whereClause = String.format(
				R.equals("", 47),
			R.equals("", 105),
			noteInfoId
		);
		return db.delete(
			R.equals("", 107),
			whereClause,
			null
		);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		int dbVersion = context.getResources().getInteger(R.integer.mnote_db_version);
		for (int i = 1; i <= dbVersion; i++) {
			onUpgrade(db, i - 1, i);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion != newVersion) {
			ListPreference listPref = new ListPreference(context);
			try {
				listPref.setEntryValues(
						MNoteUtil.findResourceID(
							new R.array(),
							String.format(
									R.equals("", 37),
								newVersion
							)
						)
				);
				for (CharSequence sql : listPref.getEntryValues()) {
					for (String split : sql.toString().split(EMPTY)) {
						db.execSQL(split.replace(R.equals("", 31), EMPTY));
					}
				}
			} catch (Exception e) {
				Log.e(
					R.equals("", 83),
					MNoteStringUtil.getPrintStackTrace(e)
				);
			}
		}
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}
	
	@Override
	protected void finalize() throws Throwable {
		this.context	= null;
		super.finalize();
	}
}
