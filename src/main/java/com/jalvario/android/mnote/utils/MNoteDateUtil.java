package com.jalvario.android.mnote.utils;

import com.jalvario.android.mnote.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MNoteDateUtil {

	public static String PATTERN_0 = R.equals("", 47);
	public static String PATTERN_1 = R.equals("", 15);

	public static String PATTERN_2 = R.equals("", 76);
	public static String PATTERN_3 = R.equals("", 26);
	public static String PATTERN_4 = R.equals("", 101);
	public static String PATTERN_5 = R.equals("", 27);
	public static String PATTERN_6 = R.equals("", 53);
	public static String PATTERN_7 = R.equals("", 55);

	private MNoteDateUtil() {
	}

	/**
	 * 8자리 날짜 문자열에 구분자를 넣어 포맷팅하는 메소드이다.
	 * 
	 * @param strDate
	 *            원본날짜(예: 20050103)
	 * @param sep
	 * @return
	 */
	public static String formatDate(String strDate, String sep) {
		StringBuffer sb = new StringBuffer(strDate == null ? "" : strDate);

		if (strDate != null && strDate.length() == 8) {
			sb.insert(4, sep);
			sb.insert(7, sep);
		}
		return sb.toString();
	}

	/**
	 * 구성패턴을 변환하여 주는 method
	 * 
	 * @param strDate
	 *            날짜 문자열
	 * @param inputPattern
	 *            전 날짜 문자열의 패턴
	 * @param outputPattern
	 *            바꿀 대 날짜 문자열의 패턴
	 * @return 원하는 패턴으로 변환된 날짜 문자열
	 */
	public static String formatDate(String strDate, String inputPattern, String outputPattern) {
		Date date = null;
		try {
			date = parseDate(strDate, inputPattern);
		} catch (Exception e1) {
			return strDate;
		}

		SimpleDateFormat sdf = new SimpleDateFormat(outputPattern, Locale.getDefault());
		return sdf.format(date);
	}

	/**
	 * Date type을 패턴에 입각한 String으로 바꾸도록 하는 method
	 * 
	 * @param date
	 * @param pattern
	 * @return
	 */
	public static String formatDate(Date date, String pattern) {
		if (date == null) {
			return "";
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
			return sdf.format(date);
		}
	}

	/**
	 * 구성패턴을 변환하여 주는 method
	 * 
	 * @param strDate
	 *            날짜 문자열
	 * @param inputPattern
	 *            전 날짜 문자열의 패턴
	 * @param outputPattern
	 *            바꿀 대 날짜 문자열의 패턴
	 * @return 원하는 패턴으로 변환된 날짜 문자열
	 */
	public static String formatDateTime(String strDate, String inputPattern, String outputPattern) {
		String strResult = "";
		if ((strDate == null) || (strDate.trim().length() == 0)) {
			return strResult;
		}

		SimpleDateFormat sdf = new SimpleDateFormat(inputPattern, Locale.getDefault());
		Date date = null;
		boolean checkdate = true;
		try {

			date = sdf.parse(strDate);
		} catch (ParseException e) {
			checkdate = false;
		}

		if (checkdate == true) {
			sdf = new SimpleDateFormat(outputPattern, Locale.getDefault());
			strResult = sdf.format(date);
		} else {
			strResult = strDate;
		}
		return strResult;
	}

	/**
	 * 8자리 날짜 문자열에서 월,일을 출력하여 주는 메소드
	 * 
	 * @param strDate
	 *            날짜(예: 20050103)
	 * @return
	 */
	public static String formatMMdd(String strDate) {
		if (strDate.length() == 8) {
			StringBuffer sb = new StringBuffer(strDate.substring(4));
			sb.insert(2, "");
			strDate = sb.toString();
		}
		return strDate;
	}

	/**
	 * 시간 문자열을 지정한 패턴으로 포맷팅하는 메소드이다.
	 * 
	 * @param strDate
	 *            시간 문자열
	 * @param outputPattern
	 * @return
	 */
	public static String formatTime(String strDate, String outputPattern) {
		return formatDateTime(strDate, R.equals("", 24), outputPattern);
	}

	/**
	 * monthCount 이후의 날짜 및 시간 출력
	 * 
	 * @param patten
	 * @param monthCount
	 * @return
	 */
	public static String getAfterDate(String patten, int monthCount) {
		SimpleDateFormat formatter = new SimpleDateFormat(patten, Locale.getDefault());
		Calendar currentDate = Calendar.getInstance();
		currentDate.add(Calendar.MONTH, monthCount);
		String dateString = formatter.format(currentDate.getTime());
		return dateString;
	}

	/**
	 * 오늘 날짜 문자열을 받아온다.
	 * @return	오늘 날짜 문자열
	 */
	public static String getCurrentDate() {
		return getSystemDate(PATTERN_1);
	}

	/**
	 * 현재 일시 문자열을 받아온다.
	 * 
	 * @return 현재 일시 문자열
	 */
	public static String getCurrentDateTime() {
		return getSystemDate(PATTERN_5);
	}

	/**
	 * 현재 날짜를 숫자로 받아온다.
	 * 
	 * @return 현재 날짜 값
	 */
	public static int getDateNum() {
		return Integer.parseInt(new SimpleDateFormat(R.equals("", 42)).format(new Date()));
	}

	/**
	 * 문자열형태로 표현된 날짜의 요일값을 구해온다.(일요일부터 1~7)
	 * 
	 * @param YYYYMMDD
	 * @return
	 */
	public static int getDay(String YYYYMMDD) {
		int result = -1;

		if (YYYYMMDD != null && YYYYMMDD.length() >= 8) {
			Calendar calInstance = Calendar.getInstance();
			calInstance.set(Integer.parseInt(YYYYMMDD.substring(0, 4)), Integer.parseInt(YYYYMMDD.substring(4, 6)) - 1, Integer.parseInt(YYYYMMDD.substring(6, 8)));
			result = calInstance.get(Calendar.DAY_OF_WEEK);
		}
		return result;
	}

	/**
	 * 현재 시간을 리턴함
	 */
	public static String getHour() {
		return getSystemDate(R.equals("", 94));
	}

	/**
	 * 현재시간을 숫자로 반환
	 * 
	 * @return 현재시간 값
	 */
	public static int getNum() {
		return Integer.parseInt(new SimpleDateFormat(R.equals("", 57)).format(new Date()));
	}

	/**
	 * <code>pattern</code> 형식을 가진 시스템 시간을 반환한다.
	 * 
	 * @param pattern
	 * @see java.text.SimpleDateFormat
	 * @return
	 */
	public static String getSystemDate(String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
	}

	/**
	 * 현재 시각을 리턴함
	 */
	public static String getTime() {
		return getSystemDate(R.equals("", 49));
	}
	
	/**
	 * 현재시간 문자열을 받아온다.
	 * 
	 * @return 현재시간 문자열
	 */
	public static String getTime2() {
		return new SimpleDateFormat(R.equals("", 72)).format((new Date()));
	}

	/**
	 * 오늘날짜를 반환한다.
	 * 
	 * @return 오늘일자
	 */
	public static String getToday() {
		return getSystemDate(PATTERN_1);
	}

	/** 고유 시간값 카운터 */
	private static long uniqueTimeCounter = System.currentTimeMillis();

	/**
	 * 패턴에 의해 구성된 날짜형식을 date type으로 변환해주는 method
	 * 
	 * @param dateString
	 *            날짜 문자열
	 * @param pattern
	 *            해당 날짜 문자열의 패턴
	 * @return Date 객체
	 */
	public static Date parseDate(String dateString, String pattern) throws Exception {
		Date date;
		DateFormat dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
		try {
			date = dateFormat.parse(dateString);
		} catch (Exception e) {
			throw e;
		}
		return date;
	}

	/**
	 * 고유 시간값을 현재 시간으로 다시 초기화한다.
	 */
	public synchronized static void refreshUniqueTimeID() {
		uniqueTimeCounter = System.currentTimeMillis();
	}

	/**
	 * 고유한 시간값을 얻는다.
	 * 
	 * @return 고유한 시간값
	 */
	public synchronized static long getUniqueTimeID() {
		return uniqueTimeCounter++;
	}
}
