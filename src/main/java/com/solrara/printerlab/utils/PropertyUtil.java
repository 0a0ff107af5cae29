package com.solrara.printerlab.utils;

import android.content.Context;

import java.io.FileInputStream;
import java.util.Properties;

/**
 * 설정 및 환경 파일(*.properties)을 관리하는 클래스
 * 
 */
public class PropertyUtil {

	private static PropertyUtil mInstance;
	private static Context mContext;
	private Properties mProperties;

	/**
	 * <p>
	 * Singleton 클래스
	 * 
	 * @param context
	 */
	public static PropertyUtil getInstance(Context context) {
		// The instance is built once. If loading fails it is reset to null, so callers get null
		// and the next call tries to load again.
		if (mInstance == null) {
			mInstance = new PropertyUtil();
			if (!mInstance.loadProperties(context)) {
				mInstance = null;
			}
		}

		return mInstance;
	}

	/**
	 * 설정 및 환경 파일(*.properties)을 읽어온다.
	 * 
	 * @param context
	 * @return
	 */
	private boolean loadProperties(Context context) {
		boolean isSuccess = false;

		if (context != null) {
			// The file sits under the app's internal files directory at
			// printerlab/printerlab.properties.
			String proFile = context.getFilesDir().getAbsolutePath()
					+ "/printerlab/printerlab.properties";
			mProperties = new Properties();

			try {
				FileInputStream in = new FileInputStream(proFile);
				mProperties.load(in);
				in.close();

				isSuccess = true;
			} catch (Exception e) {
				// Any failure, including a missing file, leaves isSuccess false.
				e.printStackTrace();
			}
		}

		return isSuccess;
	}

	/**
	 * 설정 및 환경 파일(*.properties)에서 지정한 키에 대한 값을 가져온다.
	 * 
	 * @param key
	 * @return
	 */
	public String getProperty(String key) {
		String value = null;

		if (key != null && key.length() >= 1) {
			// A null or empty key returns null, and so does a key that is not in the file.
			value = mProperties.getProperty(key);
		}

		return value;
	}

	/**
	 * 설정 및 환경 파일 (*.properties)의 지정한 키 값을 새로 설정합니다.
	 * 
	 * @param key
	 * @param value
	 */
	@SuppressWarnings("static-access")
	public void setProperty(String key, String value) {
		if (key != null && key.length() >= 1) {
			// Properties rejects null values, so a null value is stored as an empty string.
			if (value == null) {
				value = "";
			}

			// The change is kept only in memory. Nothing in this class writes it back to the file.
			mProperties.setProperty(key, value);
		}
	}

}
