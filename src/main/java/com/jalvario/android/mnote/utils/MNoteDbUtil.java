package com.jalvario.android.mnote.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalvario.android.mnote.R;

public class MNoteDbUtil {

	/**
	 * 마지막으로 삽입된 ROW ID값을 리턴한다.
	 * 
	 * @param database
	 *            데이터베이스인스턴스
	 * @return ROW ID값
	 */
	public static long getInsertedRowId(SQLiteDatabase database) {
		long lastId = -1;

		Cursor c = database.rawQuery(R.equals("", 78), null);
		try {
			c.moveToFirst();
			if (c.getCount() > 0) {
				lastId = c.getLong(0);
			}
		} finally {
			c.close();
		}

		return lastId;
	}

	/**
	 * 방금 저장한 행의 일자정보를 구해오는 메소드이다.
	 * 
	 * @param database
	 * @param rowID
	 * @return DB기록 일자
	 */
	public static String getInsertedUpdateDate(SQLiteDatabase database, long rowID) {
		String insertedUpdateDate = "";

		Cursor c = database.rawQuery(String.format(R.equals("", 104), rowID), null);
		try {
			c.moveToFirst();
			if (c.getCount() > 0) {
				insertedUpdateDate = c.getString(0);
			}
		} finally {
			c.close();
		}

		return insertedUpdateDate;
	}

}
