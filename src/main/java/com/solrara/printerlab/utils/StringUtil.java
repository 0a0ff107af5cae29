package com.solrara.printerlab.utils;

import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.Patterns;

import com.solrara.printerlab.constants.AppSettings;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>
 * 
 * 문자열에 대한 포맷 변환 및 체크를 위한 유틸리티 클래스입니다.
 *
 */
public class StringUtil {

    /** 이메일형식에 대한 정규표현식 */
    public final static Pattern EMAIL_ADDRESS_PATTERN = Pattern
            .compile(
                    "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" + "\\@"
                    + "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}"
                    + "(" + "\\."
                    + "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}"
                    + ")+"
            );

    /** <p>
     * 
     * TimeMillis 형태의 값을 날짜형식으로 변환한다.
     * 
     * @param milliseconds
     * @return
     */
    public static String convertTimeMillisToDateString(long milliseconds) {
        // The result is in the device's default time zone. For example, 0 ms in a UTC+9 zone gives
        // "1970/01/01 09:00:00".
        SimpleDateFormat sdf = new SimpleDateFormat( "yyyy/MM/dd HH:mm:ss", Locale.KOREA);
        Date currentDate = new Date(milliseconds);

        return sdf.format(currentDate);
    }

    /** <p>
     * 
     * 날짜형식을 TimeMillis 형태로 변환한다.
     * 
     * @param date
     * @return
     */
    public static long convertDateStringToTimeMillis(String date) {
        // Returns 0 when the text does not match "yyyy/MM/dd HH:mm:ss". Parsing uses the device's
        // default time zone.
        long millis = 0;

        try {
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            Date currentParsed = fmt.parse(date);
            millis = currentParsed.getTime();
            
        } catch (ParseException e) {
        }

        return millis;
    }

    /** <p>
     * 
     * 시간이 포함된 날짜 형식을 날짜 형식으로 변환한다. (z yyyy 제거)
     * 
     * @param dateString
     * @return
     */
    public static String convertTimeDateFormatToDateString(String dateString) {
        // Day and month names are parsed with Korean locale names. Returns null when parsing
        // fails.
        DateFormat dateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.KOREA);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.KOREA);
        Date date = null;

        try {
            date = dateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date == null ? null : sdf.format(date);
    }
    
    /**
     * <p>
     * 
     * 날짜 형식문자열에 대한 연산 변환 작업 (. 과 " " 과 : 과  제거)
     * 
     * @param date
     * @return
     */
    public static String parseDate(String date) {
        // 2012년 06월 04일 16:05:56을 비교할 수 있는 데이터 정수 값으로 변환해준다.
        
        date = date.replace(".", "");
        // Only dots, spaces and colons are removed. For example, "2012.06.04 16:05:56" becomes
        // "20120604160556", while "/" or "-" stay in place.
        date = date.replace(" ", "");
        date = date.replace(":", "");
        
        return date;
    }
    
    /**
     * <p>
     * 
     * 날짜형식을 long형식으로 변환해준다. 
     * 
     * @param date
     * @return
     */
    public static long convertDateToLong(String date) {
        // Throws NumberFormatException if anything other than digits is left after stripping. A
        // 14-digit date-time fits in a long.
        return Long.parseLong(parseDate(date));
    }
    
    /**
     * <p>
     * 
     * 숫자형식을 문자열형식으로 변환해준다. (1000 -> 1,000)
     * 
     * @param number
     * @return
     */
    public static String convertNumberFormat(int number) {
        // Grouping uses the default locale's separator. For example, 1234567 gives "1,234,567".
        DecimalFormat df = new DecimalFormat("#,##0");
        return df.format(number);
    }
    
    /**
	 * 
	 * <p>
	 * 
	 * 문자열이 숫자로만 이루어졌는지 확인한다.
	 * 
	 * @param number
	 * @return
	 */
	public static boolean isNumber(String number) {
		boolean isSuccess = false;

		if (number != null && number.length() >= 1) {
			// The length check above excludes the empty match that "*" would allow. Only ASCII
			// digits pass, so "-1" or "1.5" return false.
			isSuccess = number.matches("^[0-9]*$");
		}

		return isSuccess;
	}
    
	/**
	 * <p>
	 * 
	 * 1970년 1월 1일부터 지나간 시간(밀리초)을 yyyy/MM/dd HH:mm:ss 형식의 날짜 문자열로
	 * 변환한다.
	 * 
	 * @param millis
	 * @return
	 */
	public static String convertMillisToDateFormat(long millis) {
		Date currentDate = new Date(millis);

		// Same pattern as convertTimeMillisToDateString, but with the device's default locale.
		SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		return sdfNow.format(currentDate);
	}

    /**
     * 
     * <p>
     * 
     * 문자열 형태의 날짜 데이터(20120602) 를 (2012.06.02) 형태로 변환해준다.
     * 
     * @param date
     * @return
     */
    public static String convertDateFormat(String date) {
        // Needs at least 8 characters in yyyyMMdd form. Shorter input throws
        // StringIndexOutOfBoundsException, and extra characters are ignored.
        String year = date.substring(0, 4);
        String month = date.substring(4, 6);
        String day = date.substring(6, 8);
        return year + "." + month + "." + day;
    }

    /**
     * 
     * <p>
     * 
     * 문자열 형태의 년월 데이터(201206) 를 (201206) 형태로 변환해준다.
     * 
     * @param date
     * @return
     */
    public static String convertDateFormatYearMonth(String date) {
        // Returns the first six characters unchanged. Needs at least 6 characters.
        String year = date.substring(0, 4);
        String month = date.substring(4, 6);

        return year + month;
    }

    /**
     * 
     * <p>
     * 
     * 문자열 형태의 날짜 데이터(20120602) 를 (06/02) 형태로 변환해준다.
     * 
     * @param date
     * @return
     */
    public static String convertDateFormatMonthDay(String date) {
        // The year is dropped. Input still needs at least 8 characters.
        String month = date.substring(4, 6);
        String day = date.substring(6, 8);

        return month + "/" + day;
    }

    /**
     * 
     * <p>
     * 
     * 문자열 형태의 날짜, 시간 데이터를 yyyy.mm.dd hh:mm:ss 형태로 변환해준다.
     * 
     * @param date
     * @return
     */
    public static String convertDateTimeFormat(String date) {
        // Needs 14 characters in yyyyMMddHHmmss form. For example, "20120604160556" gives
        // "2012.06.04 16:05:56".
        String year = date.substring(0, 4);
        String month = date.substring(4, 6);
        String day = date.substring(6, 8);
        String hour = date.substring(8, 10);
        String min = date.substring(10, 12);
        String sec = date.substring(12, 14);
        return year + "." + month + "." + day + " " + hour + ":" + min + ":" + sec;
    }
 
    /**
     * 
     * <p>
     * 
     * 년, 월, 일 값을 yyyy/MM/dd 형태의 날짜 문자열로 변환해준다.
     * 
     * @param year
     * @param month
     * @param day
     * @return
     */
    public static String convertDateTimeFormat(int year, int month, int day) {
        // Add leading zero's if necessary (e.g. "2012/5/3" to "2012/05/03")
        String solidYear = String.format(AppSettings.APP_LOCALE, "%04d", year);
        String solidMonth = String.format(AppSettings.APP_LOCALE, "%02d", month);
        String solidDay = String.format(AppSettings.APP_LOCALE, "%02d", day);

        return solidYear + "/" + solidMonth + "/" + solidDay;
    }
    
    /**
     * <p>
     * 
     * 이메일 형식을 확인한다.
     * 
     * @param email
     * @return
     */
    public static boolean checkEmail(String email) {
        // The whole string must match, and the domain needs at least one dot. A null email throws
        // NullPointerException.
        Matcher mc = EMAIL_ADDRESS_PATTERN.matcher(email);
        if(mc.matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * <p>
     * 
     * 웹페이지 URL 형식을 확인한다.
     * 
     * @param url
     * @return
     */
    public static boolean checkUrl(String url) {
        // Uses the platform WEB_URL pattern against the whole string.
        return Patterns.WEB_URL.matcher(url).matches();
    }
    
    /**
     * <p>
     * 
     * 입력 문자열의 복사본을 반환한다. (null인 경우 빈 문자열)
     * 
     * @param input
     * @return
     */
    public static String newStringFrom(String input){
        // new String returns a distinct object even for equal input.
        return new String(input == null ? "":input);
    }
    
    /**
     * <p>
     * 
     * 정수형의 금액 데이터를 입력받아 XXX,XXX,XXX 형식의 문자열로 변환하여 출력한다.
     * 
     * @param price
     * @return
     */
    public static String convertIntToPayString(int price) {
        String payString = Integer.toString(price);
        
        StringBuilder sb = new StringBuilder();
        int length = payString.length();
        
        for (int i = 0; i < length; i++) {
            // A comma is inserted before every third character counted from the right. For
            // example, 1234567 gives "1,234,567".
            if (i != 0 && i % 3 == 0) {
                sb.insert(0, ",");
            }
            
            sb.insert(0, payString.charAt(length - 1 - i));
        }

        return sb.toString();
    }
    
    /**
     * <p>
     * 
     * 문자열 형태의 금액 데이터를 입력받아 XXX,XXX,XXX 형식의 문자열로 변환하여 출력한다.
     * 
     * @param payString
     * @return payString
     */
    public static String convertStringToPayString(String payString) {
        String payResult = null;
        
        // Null or empty input returns null. Every character counts toward a group, so "1000" gives
        // "1,000".
        if (payString != null && payString.length() >= 1) {
            StringBuilder sb = new StringBuilder();
            int length = payString.length();
            
            for (int i = 0; i < length; i++) {
                if (i != 0 && i % 3 == 0) {
                    sb.insert(0, ",");
                }
                
                sb.insert(0, payString.charAt(length - 1 - i));
            }
            
            payResult = sb.toString();
        }
        
        return payResult;
    }
    
    /**
     * <p>
     * 
     * 한글 2자 이상 마스킹 처리를 위한 메서드입니다.
     * (예, 김갑돌 -> 김*돌, 김갑순 -> 김*순)
     * 
     * @param name
     * @return
     */
    public static String convertMaskingFormat(String name){
        
        String strText;
        strText = name;
        
        // Null or empty input returns "".
        if(TextUtils.isEmpty(name)){
            strText = "";
            
        } else if (name.matches("[ㄱ-ㅎㅏ-ㅣ가-힣]+.*")) {
            StringBuffer sbName = new StringBuffer(name);
            
            if (name.length() > 1) {
                // Only the second character is replaced. For example, "남궁민수" gives "남*민수". A
                // one-character name or one not starting with Hangul is returned unchanged.
                strText = sbName.replace(1, 2, "*").toString();
            }
        }
        return strText;
    }
    
    /**
     * <p>
     * 
     * URL 문자열에서 파라미터값을 가져옵니다.
     * 
     * @param url
     * @param paramKey
     * @return
     */
    public static String getParamValFromUrlString(String url, String paramKey){
        Logs.d("##### url", url);
        String queryString;
        
        String[] urlParamPair = url.split("\\?");
        // split drops trailing empty strings, so "page?" also yields one element and returns "".
        if(urlParamPair.length < 2){
            Logs.d("#####","##### 파라미터가 존재하지 않는 URL 입니다.");
            return "";
        }
        
        queryString = urlParamPair[1];
        Logs.d("##### queryString", queryString);
        
        StringTokenizer st = new StringTokenizer(queryString, "&");
        
        while(st.hasMoreTokens()){
            String pair = st.nextToken();
            Logs.d("##### pair", pair);
            // Values are returned as they are, not URL-decoded. A key with no "=" gives "", and
            // the first matching key wins.
            String[] pairArr =pair.split("=");
            
            if(paramKey.equals( pairArr[0] )) {
                return pairArr.length > 1 ? pairArr[1] : "";
            }
        }
        
        return "";
    }
    
    /**
     * <p>
     * 
     * HTML 구조를 제거하고 텍스트만 반환합니다.
     * 
     * @param html
     * @return
     */
    @SuppressWarnings("deprecation")
    public static String stripHtml(String html){
        if(html == null)
            return null;

        String strRemoved;

        // FROM_HTML_MODE_LEGACY on Android N and later matches what the single-argument call does
        // on older versions.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            strRemoved = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString();

        } else {
            strRemoved = Html.fromHtml(html).toString();
        }

        return strRemoved;
    }
}
