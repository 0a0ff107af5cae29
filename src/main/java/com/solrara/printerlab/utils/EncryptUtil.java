/*
 * Provides hex-encoded hashing and HMAC, Base64 encoding of bitmaps, and SEED CBC encryption
 * wrappers. It also has helpers that derive a six-digit time code and a weighted checksum. The
 * hash and HMAC methods share toHex. On failure they return the input string instead of a digest,
 * so callers cannot tell the two apart by length alone. getSeedEncryptData appends a
 * three-character suffix, and getSeedDecryptData strips the same three characters after
 * decryption, so the two are used as a pair. getTimeInfo_6 uses getTimeStr when no time is
 * supplied.
 */
package com.solrara.printerlab.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtil {
	private static final String TAG = EncryptUtil.class.getSimpleName();
	
	/**
	 * Algorithm names passed to the Java crypto factories such as Mac.getInstance and
	 * MessageDigest.getInstance.
	 */
	public static final String ALGORITHM_HMAC_SHA1 = "HmacSHA1";
	public static final String ALGORITHM_SHA1 = "SHA1";
	public static final String ALGORITHM_SHA1_PRNG = "SHA1PRNG";
	public static final String ALGORITHM_MD5 = "MD5";
	public static final String ALGORITHM_SHA256 = "SHA-256";
	public static final String ALGORITHM_AES = "AES";
	public static final String PROVIDER_CRYPTO = "Crypto";
	
	public static String generateHMac(String key, String str) {
		  return generateHMac(ALGORITHM_HMAC_SHA1, key, str);
	}
	
	public static String generateMD5(String str) {
		 return generateHash(ALGORITHM_MD5, str);
	}
	
	/**
	 * Key and message are turned into bytes with the platform default charset, so the same strings
	 * can give different MACs on platforms with different defaults.
	 */
	public static String generateHMac(String algorithm, String key, String str) {
		  byte[] result;
		  try {
		      byte[] keyArr = key.getBytes();
		      SecretKeySpec skeySpec = new SecretKeySpec(keyArr, algorithm);

		      Mac mac = Mac.getInstance(algorithm);
		      mac.init(skeySpec);
		      result = mac.doFinal(str.getBytes());
		  } catch (NoSuchAlgorithmException e) {
			  Logs.e("No such algorithm " + e.getMessage());
		      // Returns the plain input rather than throwing, so a caller receives unhashed text
		      // on failure.
		      return str;
		  } catch (InvalidKeyException ex) {
			  Logs.e("invalid key " + ex.getMessage());
		      return str;
		  }
		  return toHex(result);
	}
	
	/**
	 * Any exception, including an unknown algorithm name, is logged and the input string is
	 * returned unchanged.
	 */
	public static String generateHash(String algorithm, String str) {
		  byte[] result;
		  try {
		      result = digest(algorithm, str.getBytes());
		  } catch (Exception e){
			  Logs.e(e.getMessage());
			  return str;
		  }
		  return toHex(result);
	}
	
	private static byte[] digest(String algorithm, byte[] bytes)
	        throws NoSuchAlgorithmException {
	    MessageDigest md = MessageDigest.getInstance(algorithm);
	    return md.digest(bytes);
	}
	
	/**
	 * Produces two lowercase hex digits per byte. For example, byte 0x0A masks to 10, which is
	 * below 0x10, so it becomes "0a". Byte -1 masks to 255 and becomes "ff".
	 */
	private static String toHex(byte[] ba) {
		StringBuffer buf = new StringBuffer(ba.length * 2);
		int intVal = 0;

		for (int i = 0; i < ba.length; i++) {
			intVal = (ba[i] & 0xff);
			if (intVal < 0x10)
				buf.append("0");// 0x10보다 작을경우 앞에 0을 붙인다.
			buf.append(Integer.toHexString(intVal));
		}
		return buf.toString();
	}
	
	
	/**
	 * Reads two hex characters per byte: "0aff" gives 0x0A and 0xFF, which is cast to -1. An empty
	 * or null string gives null, and an odd trailing character is ignored.
	 */
	private static byte[] toByte(String hex) {
		byte[] ba;
		if (TextUtils.isEmpty(hex))
			ba = null;
		else {
			ba = new byte[hex.length() / 2];
			for (int i = 0; i < ba.length; i++)
				ba[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return ba;
	}
	
	/**
	 * Bitmap을 JPEG로 압축하여 Base64 문자열로 반환한다.
	 * 
	 * @param bmp
	 * @return Base64 문자열
	 */
	@SuppressWarnings("unused")
	public static String encodeBitmapToBase64String(Bitmap bmp) {
			Bitmap immagex = bmp;
	        ByteArrayOutputStream baos = new ByteArrayOutputStream();
	        String imageEncoded = "";
	        if(baos != null){
		        // Quality 100 is the highest JPEG quality setting. NO_WRAP below keeps the Base64
		        // output on a single line with no line breaks.
		        immagex.compress(Bitmap.CompressFormat.JPEG, 100, baos);   
		        byte[] b = baos.toByteArray();
		        
		        imageEncoded = Base64.encodeToString(b, Base64.NO_WRAP);
	        }
	        return imageEncoded;
	}

	/**
	 * SEED CBC로 복호화한 뒤 마지막 3자리를 잘라 반환한다.
	 * @param targetBytes 암호화된 데이터
	 * @return 복호화된 데이터, targetBytes가 null이면 null
	 */
	public static byte[] getSeedDecryptData(byte[] targetBytes) throws UnsupportedEncodingException {
		Logs.d(TAG, "##### Seed Decrypt Process Start | beforeDecStr=[" + targetBytes + "] #####");
		String decryptData = null;
		byte[] decryptedBytes = null; 
				
        SeedCbcCipher cipher = null; 
	
		// Null input returns null before a cipher is created.
		if(targetBytes == null){
			return null;
		}
		
        cipher = new SeedCbcCipher();
        
        // Decrypts the whole array with the cipher's user key and init value, then decodes the
        // result using the cipher's charset.
        decryptData = new String(cipher.SEED_CBC_Decrypt(cipher.getUserKey().getBytes(), cipher.getInitValue().getBytes(), targetBytes, 0, targetBytes.length), cipher.getCharSet());
	
		// 마지막 checksum 3자리 자르기.
		decryptData = decryptData.substring(0, decryptData.length() - 3);
	
		Logs.d(TAG, "##### Seed Decrypt Process End #####");
		
        decryptedBytes = decryptData.getBytes();
		
		return decryptedBytes;
	}

	/**
	 * 임의의 3자리 숫자를 덧붙여 SEED CBC로 암호화한다.
	 * @param targetString 암호화할 문자열
	 * @return 암호화된 데이터
	 */
	public static byte[] getSeedEncryptData(String targetString) throws UnsupportedEncodingException {
		Logs.d(TAG, "##### Seed Encrypt Process Start #####");
		byte []byteEncData = null;
		
		// CheckSum.
		String checkSum = lpad("" + (int) (Math.random() * 1000), 3, '0');
		// A random value from 0 to 999, padded to three characters. For example, 7 becomes "007".
		// The decrypt side removes exactly these three characters.
		String beforeEncStr = targetString + checkSum;
		
		SeedCbcCipher cipher = new SeedCbcCipher();

		byteEncData =  cipher.SEED_CBC_Encrypt(cipher.getUserKey().getBytes(), cipher.getInitValue().getBytes(), beforeEncStr.getBytes(cipher.getCharSet()), 0, beforeEncStr.getBytes(cipher.getCharSet()).length); 
		
		return byteEncData;
	}
	
	 
	/**
	 * Pads on the left only. A string already at or over destLength is returned unchanged.
	 */
	private static String lpad(String str, int destLength, char space) {
	    StringBuffer resultSb = new StringBuffer();
	    int srcLength = str.length();
	    
	    for (int i = 0; i < destLength - srcLength; i++) {
	        resultSb.append(space);
	    }
	    
	    resultSb.append(str);
	    
	    return resultSb.toString();
	}
	
	
	/**
	 * 요청 시간으로 6자리 TimeInfo를 생성한다.
	 * @param requestTime yyyyMMddHHmm 형식, 비어 있으면 현재 시간 사용
	 * @return
	 */
	protected static String getTimeInfo_6(String requestTime) throws Exception {
		Logs.d(TAG, "##### genTimeInfo Process Start | requestTime=[" + requestTime + "] #####");
		String timeInfoResult = null;
		String wholeTimeStr = "";
		
		// TextUtils.isEmpty is true for null as well, so both null and "" use the current time.
		if(TextUtils.isEmpty(requestTime) || requestTime == null){
			wholeTimeStr = getTimeStr();
		}else if(requestTime.length() != 12){
			throw new Exception("INVALID_REQUEST_TIME");
		}else
			wholeTimeStr = requestTime;
		
		
		String MMStr = wholeTimeStr.substring(4,6); // 월, 날짜 추출
		String ddStr = wholeTimeStr.substring(6,8); // 일, 날짜 추출
		String HHStr = wholeTimeStr.substring(8,10);	// 시, 시간 추출
		String mmStr = wholeTimeStr.substring(10);	// 분, 시간 추출
		
		Logs.d(TAG, "MM[" + MMStr + "]");
		Logs.d(TAG, "DD[" + ddStr + "]");
		Logs.d(TAG, "HH[" + HHStr + "]");
		Logs.d(TAG, "mm[" + mmStr + "]");

		// 문자형 숫자 => int 형으로 변환
		int int_MM = Integer.parseInt(MMStr);
		int int_dd = Integer.parseInt(ddStr);
		int int_HH = Integer.parseInt(HHStr);
		int int_mm = Integer.parseInt(mmStr);

		// Counts minutes, treating every month as 31 days. For example, MM=03, dd=15, HH=10, mm=30
		// gives 630 + 14·1440 + 2·44640 = 110070. The largest value, from MM=12, dd=31, 23:59, is
		// 535679, so the "%06d" format never exceeds six digits.
		long otbTime = (long) (int_HH * 60 + int_mm
				+ (int_dd - 1) * 60 * 24 + (int_MM-1) * 60 * 24 * 31);

		timeInfoResult = String.format("%06d", otbTime);

		Logs.d(TAG, "##### genTimeInfo Process End | timeInfoResult=[" + timeInfoResult + "] #####");
		
		return timeInfoResult;
	}
	

	/**
	 * CheckSum Process
	 * @param str 입자 된 문자열.
	 * @return
	 */
	protected static int checkSum(String str) throws Exception {
		Logs.d(TAG, "##### CheckSum Process Start | str=[" + str + "] #####");
		int checkSumResult = 0;
		int i;
		List<Integer> checkList = new ArrayList<Integer>();
		// 값 체크 용 배열
		checkList.add(9); checkList.add(7); checkList.add(5);
		checkList.add(3); checkList.add(2); checkList.add(1);

		if(TextUtils.isEmpty(str) || str == null){
			Logs.e(TAG, "[error]checksum str is null error");
			throw new Exception();
		}
		
		char[] checkSumStrArray = str.toCharArray();
		int arrayLength = checkSumStrArray.length;

		int sum = 0;
		int index = 0;
		// Accepts exactly 19 characters. Anything else, like empty input, throws.
		if(arrayLength != 19){
			Logs.e(TAG, "[error]checksum str length error");
			throw new Exception();
		}else{
			for(i = 0 ; i < arrayLength ; i++){
				// The weights 9,7,5,3,2,1 repeat every six characters, so positions 0, 6, 12 and
				// 18 restart at weight 9.
				if(i%6 == 0)	index = 0;
				// Multiplies the character code, not the digit value. For example, '1' counts as
				// 49, so at weight 9 it adds 441.
				sum += checkSumStrArray[i] * checkList.get(index);
				
				Logs.d(TAG, "##### sum =[" + sum + "], checkSumStrArray=[" + checkSumStrArray[i] + "] + checkList = [" + checkList.get(index) + "] #####");
				index++;
			}
		}
		
		Logs.d(TAG, "##### totoal sum =[" + sum + "] #####");
		
		// Only the last decimal digit of the weighted sum is kept, giving a result from 0 to 9.
		checkSumResult = sum % 10;
		
		Logs.d(TAG, "##### CheckSum Process End | checkSumResult=[" + checkSumResult + "] #####");
		
		return checkSumResult;
	}
	
	/**
	 * 현재 날짜 시간 값 String 값으로 반환.
	 * @return
	 */
	protected static String getTimeStr() throws Exception {
		Calendar cal = Calendar.getInstance();  
	    SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
	    // The pattern is already 12 characters long, so the substring keeps the whole string. This
	    // matches the length that getTimeInfo_6 checks.
	    String time = format.format(cal.getTime()).substring(0, 12);
	    
	    Logs.d(TAG, "getTimeStr() = " + time);
	    
		return time;
	}
	
}
