package com.jalvario.android.mnote.utils;

import com.jalvario.android.mnote.R;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

public class MNoteStringUtil {

	/**
	 * 웹 출력용으로 개행문자를 변환한다.
	 * 
	 * @param str
	 * @return
	 */
	public static String convertWebText(String str) {
		// 브라우저 출력결과물때문에 개행문자들 처리한다.
		str = replace(str, "\r", R.equals("", 23));
		str = replace(str, "\n", R.equals("", 56));

		return str;
	}

	/**
	 * 8자리 일자문자열을 구분하여 포맷팅하는 메소드이다.
	 * 
	 * @param strDate
	 *            원본날짜(예: 20050103)
	 * @return
	 */
	public static String dateToDtDate(String strDate) {
		if (strDate.length() == 8) {
			strDate = strDate.substring(0, 4) + "" + strDate.substring(4, 6) + "" + strDate.substring(6, 8);
		}
		return strDate;
	}

	public static String escapeStringForJavaScript(String strOrg) {

		String strNew = strOrg;

		strNew = strNew.replaceAll("", R.equals("", 91));
		strNew = strNew.replaceAll("", R.equals("", 105));

		return strNew;
	}

	/**
	 * filter csrf/xss
	 * 
	 * @param input
	 * @return
	 */
	public static String filter(String input) {
		if (input != null) {
			char[] content = new char[input.length()];
			input.getChars(0, input.length(), content, 0);
			StringBuffer result = new StringBuffer(content.length + 50);
			for (int i = 0; i < content.length; i++) {
				switch (content[i]) {
				case '<':
					result.append(R.equals("", 22));
					break;
				case '>':
					result.append(R.equals("", 33));
					break;
				case '"':
					result.append(R.equals("", 69));
					break;
				case '&':
					result.append(R.equals("", 74));
					break;
				default:
					result.append(content[i]);
				}
			}
			return (result.toString());
		} else {
			return (null);
		}
	}

	/**
	 * formatCurrency
	 * 
	 * @return
	 */
	public static String formatCurrency(double curr) {
		DecimalFormat df = (DecimalFormat) (NumberFormat.getCurrencyInstance());
		df.applyPattern(R.equals("", 83));    
		return df.format(curr);
	}

	public static String formatCurrency(int curr) {
		return formatCurrency(new Integer(curr).doubleValue());
	}

	public static String formatCurrency(String curr) {
		try {
			curr = formatCurrency(Double.parseDouble(curr));
		} catch (NumberFormatException nfe) {
		}
		return curr;
	}

	/**
	 * formatJumin
	 * 
	 * @return
	 */
	public static String formatJumin(String jumin) {
		if (jumin == null) {
			jumin = "";
		} else {
			if (jumin.length() == 13) {
				jumin = jumin.substring(0, 6) + "" + jumin.substring(6);
			}
		}
		return jumin;
	}

	public static String formatRate(String rate) {
		return formatRate(rate, 2);
	}

	/**
	 * formatRate
	 * 
	 * @param scale
	 * @return
	 */
	public static String formatRate(String rate, int scale) {
		if (rate == null) {
			rate = "";
		} else {
			if (scale > 0 && rate.length() > scale) {
				int fromIndex = rate.length() - scale;
				rate = formatCurrency(rate.substring(0, fromIndex)) + "" + rate.substring(fromIndex);
			}
		}
		return rate;
	}

	/**
	 * formatRegNumber
	 * 
	 * @return
	 */
	public static String formatRegNumber(String regNumber) {
		StringBuffer retval = new StringBuffer("");

		if (regNumber != null && regNumber.length() >= 7) {
			retval = new StringBuffer(regNumber);
			retval.insert(3, "").insert(6, "");
		}
		return retval.toString();
	}

	/**
	 * formatZipcode
	 * 
	 * @return
	 */
	public static String formatZipcode(String zip) {
		String retval = "";
		if (zip == null) {
			retval = "";
		} else {
			StringBuffer sb = new StringBuffer(zip);
			sb.insert(3, "");
			retval = sb.toString();
		}
		return retval;
	}

	/**
	 * 시스템의 현재시간을 인자 pattern(예: yyyyMMddHHmmss) 형식으로 return
	 */
	public static String getDateString(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/**
	 * getDefaultString
	 * 
	 * @return
	 */
	public static String getDefaultString(String targetStr, String defaultStr) {
		String retval = null;
		if (targetStr == null || targetStr.equals("")) {
			retval = defaultStr;
		} else {
			retval = targetStr;
		}
		return retval;
	}

	/**
	 * getHtmlString
	 * 
	 * @return
	 */
	public static String getHtmlString(String val) {
		String retval = "";
		if (val == null || val.equals("")) {
			retval = R.equals("", 28);
		} else {
			retval = val;
		}
		return retval;
	}

	public static int getInt(String val) {
		return getInt(val, 0);
	}

	public static int getInt(String val, int defaultVal) {
		int retVal = defaultVal;
		try {
			retVal = Integer.parseInt(val);
		} catch (NumberFormatException nfe) {
			// do nothing...
		}
		return retVal;
	}

	public static long getLong(String val) {
		return getLong(val, 0);
	}

	public static long getLong(String val, long defaultVal) {
		long retVal = defaultVal;
		try {
			retVal = Long.parseLong(val);
		} catch (NumberFormatException nfe) {
			// do nothing...
		}
		return retVal;
	}

	/**
	 * getNullToString
	 * 
	 * @return
	 */
	public static String getNullToString(String s) {
		return getNullToString(s, "");
	}

	/**
	 * getNullToString
	 * 
	 * @return
	 */
	public static String getNullToString(String s, String subs) {
		String out = s;

		if (out == null || "".equals(out)) {
			out = subs;
		}

		return out;
	}

	public static String getPrintStackTrace(Throwable e) {
		return getPrintStackTrace(e, false);
	}

	/**
	 * getPrintStackTrace
	 * 
	 * @return
	 */
	public static String getPrintStackTrace(Throwable e, boolean isConvertWebText) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		String output = sw.toString();
		if (isConvertWebText) {
			output = MNoteStringUtil.convertWebText(output);
		}
		return output;
	}

	/**
	 * 빈 문자열 체크
	 * 
	 * @return
	 */
	public static String getString(String val) {
		return getString(val, "");
	}

	public static String getString(String val, String reset) {
		return (val != null ? val : reset);
	}

	public static String getToken(int nIndex, String strValue, String strDelimiter) {
		String sRet = "";
		int count = 0;

		StringTokenizer tokens = new StringTokenizer(strValue, strDelimiter);

		while (tokens.hasMoreTokens()) {
			if (nIndex == count) {
				sRet = tokens.nextToken();
				break;
			}
			tokens.nextToken();
			count++;
		}
		return sRet;
	}

	/**
	 * 지정된 길이만큼만의 문자열로 반환
	 * 
	 * @param inStr
	 * @param amt
	 * @return
	 */
	public static String getWebCaptionText(String inStr, Integer amt) {
		return (inStr.length() > amt.intValue() ? inStr.substring(0, amt.intValue() - 3) + R.equals("", 125) : inStr);
	}

	/**
	 * 지정된 시각화 크기로 문자열을 반환
	 * 
	 * @return
	 */
	public static String getWrapString(String oStr, Integer pixel) {
		StringBuilder wrapedString = new StringBuilder();
		Integer pixCount = new Integer(1);
		for (int i = 0; i < oStr.length(); i++) {
			wrapedString.append(oStr.charAt(i));
			if (pixCount.equals(pixel)) {
				wrapedString.append(R.equals("", 62));
				pixCount = 0;
			}
			pixCount++;
		}

		return wrapedString.toString();
	}

	/**
	 * 인자로 들어온 문자분 중 지정된 위치부터 끝까지의 문자열을 제거후 반환
	 * 
	 * @param val
	 * @param from
	 * @return
	 */
	public static String hide(String val, int from) {
		return (val == null ? "" : hide(val, from, val.length()));
	}

	/**
	 * 인자로 들어온 문자분 중 지정된 위치부터 지정된 위치까지의 문자열를 제거후 반환
	 * 
	 * @param buf
	 * @param from
	 * @param to
	 * @return
	 */
	public static String hide(String buf, int from, int to) {
		String retval = "";

		if (buf != null) {
			if (buf.length() < from) {
				from = buf.length();
			}

			if (buf.length() < to) {
				to = buf.length();
			}

			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < buf.length(); i++) {
				if (i >= from && i < to) {
					sb.append("");
				} else {
					sb.append(buf.charAt(i));
				}
			}

			retval = sb.toString();
		}

		return retval;
	}

	/**
	 * 계좌번호를 뒤에서부터 4자리 마스킹한 형태의 문자열로 return한다.
	 * 
	 * @param AccountNo
	 *            원 계좌번호
	 * @return 마스킹된 계좌번호 형태의 형식을 가진 문자열
	 */
	public static String hideAccount(String AccountNo) {
		return hideRear(AccountNo, 4);
	}

	/**
	 * 계좌번호를 뒤에서부터 지정한 자리수만큼 마스킹한 형태의 문자열로 return한다.
	 * 
	 * @param AccountNo
	 *            원 계좌번호
	 * @param nMaxDigit
	 * @return 마스킹된 계좌번호 형태의 형식을 가진 문자열
	 */
	public static String hideAccount(String AccountNo, int nMaxDigit) {
		return hideRear(AccountNo, nMaxDigit);
	}

	/**
	 * hideCardNo
	 * 
	 * @return
	 */
	public static String hideCardNo(String cardno) {
		return (cardno == null ? "" : hide(cardno.trim(), 4, 12));
	}

	/**
	 * 인자로 들어온 문자분 중 끝에서 지정한 길이만큼의 문자열을 제거후 반환
	 * 
	 * @param val
	 * @param lastAmt
	 * @return
	 */
	public static String hideRear(String val, int lastAmt) {
		val = (val == null ? "" : val.trim());
		lastAmt = (val.length() < lastAmt ? val.length() : lastAmt);
		return hide(val, val.length() - lastAmt, val.length());
	}

	/**
	 * 주민번호를 뒤에서부터 7자리를 마스킹한 형태의 문자로 반환한다.
	 * 
	 * @param Jumin
	 *            주민번호
	 * @return 마스킹된 주민번호 형태의 문자열
	 */
	public static String hideSSN(String Jumin) {
		return hideRear(Jumin, 7);
	}

	/**
	 * lpad
	 * 
	 * @param val
	 * @param length
	 * @return
	 */
	public static String lpad(String val, int length) {
		return lpad(val, length, '0');
	}

	/**
	 * 인자로 넘어온 소스문자열의 왼쪽을 주어진 길이만큼 채워 반환한다.
	 * 
	 * @param val
	 * @param length
	 * @param what
	 * @return
	 */
	public static String lpad(String val, int length, char what) {
		if (val != null) {
			length -= val.length();
		} else {
			val = "";
		}
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < length; i++) {
			buf.append(what);
		}
		buf.append(val);
		return buf.toString();
	}

	/**
	 * objNullStrings
	 * 
	 */
	public static Object objNullStrings(Object object) {

		if (object == null) {
			return object;
		} else {
			Class c = object.getClass();

			if (!c.isPrimitive() == false)
				return object;
			else {
				Field f[] = c.getDeclaredFields();
				AccessibleObject.setAccessible(f, true);
				String s = "";

				for (int i = 0; i < f.length; i++) {
					if (f[i].getType().isInstance(new String())) {
						Field field = f[i];
						try {

							/**
							 * getter로 호출하지 말것
							 */
							if (field.get(object) == null) {

								/** 빈 문자열로 초기화 하기 위함. */
								field.set(object, s);
							}
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return object;
	}

	/**
	 * remove special character in string
	 * 
	 * @return
	 */
	public static String removeChar(String str, char ch) {

		String strResult = null;
		if (str == null) {
			strResult = null;
		} else if (str.indexOf(ch) == -1) {
			strResult = str;
		} else {

			StringBuffer sb = new StringBuffer();
			char[] chars = str.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				if (ch != chars[i]) {
					sb.append(chars[i]);
				}
			}
			strResult = sb.toString();
		}
		return strResult;
	}

	/**
	 * replace
	 * 
	 * @return
	 */
	public static String replace(String input, String find, String replace) {
		String retval = "";

		if (input == null || input.length() == 0) {
			retval = "";
		} else {
			int end = 0;
			int start = 0;
			retval = input;

			while (true) {
				end = retval.indexOf(find, start);
				if (end < 0)
					break;
				retval = retval.substring(0, end) + replace
						+ retval.substring(end + find.length());
				start = end + replace.length();
			}
		}
		return retval;
	}
	
	/**
	 * replacing
	 * 
	 * @param source
	 * @return
	 */
	public static String replaceAll(final String source, final String regex,
			final String replacement) {
		String replaceString = "";
		if (source == null) {
			replaceString = "";
		} else {
			replaceString = source.replaceAll(regex, replacement);
		}
		return replaceString;
	}

	/**
	 * rpad
	 * 
	 * @param val
	 * @param length
	 * @return
	 */
	public static String rpad(String val, int length) {
		return rpad(val, length, '0');
	}

	/**
	 * 인자로 넘어온 소스문자열의 오른쪽을 주어진 길이만큼 채워 반환한다.
	 * 
	 * @param val
	 * @param length
	 * @param what
	 * @return
	 */
	public static String rpad(String val, int length, char what) {
		if (val != null) {
			length -= val.length();
		} else {
			val = "";
		}
		StringBuffer buf = new StringBuffer(val);
		for (int i = 0; i < length; i++) {
			buf.append(what);
		}
		return buf.toString();
	}

	/**
	 * 요청된 amount만큼의 공백을 생성하여 반환함.
	 * 
	 * @param amt
	 * @return
	 */
	public static String space(int amt) {
		StringBuffer spaces = new StringBuffer();
		for (int i = 0; i < amt; i++) {
			spaces.append(" ");
		}
		return spaces.toString();
	}

	/**
	 * 문자열을 배열형태로 분리하여 반환한다.
	 * 
	 * @param str
	 * @param delimit
	 * @return
	 */
	public static String[] split(String str, String delimit) {
		StringTokenizer st = new StringTokenizer(str, delimit);
		String[] array = new String[st.countTokens()];
		int index = 0;
		while (st.hasMoreTokens()) {
			array[index] = st.nextToken();
			index++;
		}
		return array;
	}

	/**
	 * split string by byte
	 * 
	 * @param src
	 * @param byteSize
	 * @return
	 */
	public static String[] split(String src, int[] byteSize) {
		String[] result = new String[byteSize.length];
		byte[] source = src.getBytes();

		int sLen = Array.getLength(source);
		int start = 0;

		for (int i = 0; i < byteSize.length; i++) {
			if (sLen <= start) {
				result[i] = new String("");
			} else {
				result[i] = new String(source, start, Math.min(byteSize[i], sLen - start));
			}
			start = start + byteSize[i];
		}
		return result;
	}

	/**
	 * 인자로 넘어온 문자열을 주어진 문자셋으로 변환하여 준다.
	 * 
	 * @param fromCharset
	 * @param toCharset
	 * @param str
	 * @return
	 */
	public static String stringConvert(String fromCharset, String toCharset, String str) {
		String ret;
		try {
			ret = new String(str.getBytes(fromCharset), toCharset);
		} catch (UnsupportedEncodingException e) {
			ret = str;
		}
		return ret;
	}

	/**
	 * 문자열을 배열형태로 분리하여 반환한다.
	 * 
	 * @return String[]
	 */
	public static String[] toArray(String strValues, String strDelimiter) {
		String[] arrRet;
		if (strValues != null) {
			int nIndex = 0;
			StringTokenizer tokens = new StringTokenizer(strValues,
					strDelimiter);

			arrRet = new String[tokens.countTokens()];

			while (tokens.hasMoreTokens()) {
				arrRet[nIndex] = tokens.nextToken();
				nIndex++;
			}
		} else {
			arrRet = new String[0];
		}
		return arrRet;
	}

	/**
	 * 문자열 toENG 문자셋 변환
	 * 
	 * @param str
	 * @return
	 */
	public static String toENG(String str) {
		return (str == null ? "" : stringConvert(R.equals("", 55), R.equals("", 111), str));
	}

	/**
	 * toKSC string convert
	 * 
	 * @param str
	 * @return
	 */
	public static String toKSC(String str) {
		return (str == null ? "" : stringConvert(R.equals("", 57), R.equals("", 93), str));
	}

	/**
	 * translate string convert
	 * 
	 * @param oStr
	 * @param sSrc
	 * @param sDest
	 * @return
	 */
	public static String translate(String oStr, String sSrc, String sDest) {
		return (oStr == null ? "" : stringConvert(sSrc, sDest, oStr));
	}

	/**
	 * 요청된 문자열의 왼쪽을 leadingLen 길이까지 채운 뒤 문자열을 추가한다.
	 * 
	 * @param buff
	 * @param code
	 * @param leadingLen
	 */
	public static void writeLeadingZero(StringBuffer buff, String code, int leadingLen) {
		writeZero(buff, leadingLen - code.length());
		buff.append(code);
	}

	/**
	 * 인자로 넘어온 버퍼에 지정한 수만큼의 공백문자를 추가한다.
	 * 
	 * @param buff
	 * @param length
	 */
	public static void writeSpace(StringBuffer buff, int length) {
		for (int i = 0; i < length; i++) {
			buff.append(" ");
		}
	}

	/**
	 * 요청된 문자열의 오른쪽에 trailingLen만큼의 공백문자를 추가한다.
	 * 
	 * @param buff
	 * @param code
	 * @param trailingLen
	 */
	public static void writeTailedSpace(StringBuffer buff, String code, int trailingLen) {
		buff.append(code);
		writeSpace(buff, trailingLen - code.length());
	}

	/**
	 * 인자로 넘어온 buffer에 지정한 수만큼 채움 문자를 추가한다.
	 * 
	 * @param buff
	 * @param length
	 */
	public static void writeZero(StringBuffer buff, int length) {
		for (int i = 0; i < length; i++) {
			buff.append("");
		}
	}
}
