package com.solrara.printerlab.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class DeviceUtil {
	public final String TAG = DeviceUtil.class.getSimpleName();	
	private static float mDensity = -1.0f;
	private static String mDensityString = null;
	
	/**
	 * 디바이스의 Mac Address를 얻어온다.
	 * @param context
	 * @return
	 */
	public static String getMacAddress(Context context) {

		String macAddress = "";
		
		try {
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			macAddress = wifiInfo.getMacAddress();
			if(TextUtils.isEmpty(macAddress))	macAddress = "";
		}
		catch (Exception e) {
		}
		return macAddress;

	}
	
	/**
	 * SDCard의 유/무를 결정한다.
	 * @return
	 */
	public static boolean sdcardExist(){
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);			
	}
	
	/**
	 * USIM 카드의 존재 여부를 반환한다.
	 * @param context
	 * @return
	 */
	public static boolean isUsimExist(Context context){
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		return !(tm.getSimState() == TelephonyManager.SIM_STATE_ABSENT) ;
	}
	
	/**
	 * 로밍 상태인지 알아낸다.
	 * @param context
	 * @return 로밍중이면 true, 아니면 false를 반환한다.
	 */
	public static boolean isRoaming(Context context){
		TelephonyManager g_telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		return g_telephonyManager.isNetworkRoaming();
	}
	
	/**
	 * 네트워크가 Wifi로 연결되어 있는가를 반환한다.
	 * @param context
	 * @return 연결되어 있으면 true, 아니면 false를 반환한다.
	 */
	public static boolean isWifiConnected(Context context)
	{
		ConnectivityManager g_connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo g_networkInfoWifi = g_connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		
		return g_networkInfoWifi.isConnected() &&
			        g_networkInfoWifi.isAvailable() &&
			        wifiManager.isWifiEnabled();
	}
	
	/**
	 * 네트워크가 이동통신사망으로 연결되어 있는가를 반환한다.
	 * @param context
	 * @return 연결되어 있으면 true, 아니면 false를 반환한다.
	 */
	public static boolean isMobileConnected(Context context){
		
		ConnectivityManager g_connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo g_networkInfoMobile = g_connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		
		return g_networkInfoMobile != null && g_networkInfoMobile.isConnected() &&
						g_networkInfoMobile.isAvailable();
	}
	
	/**
	 * Type에 상관없이 네트워크가 하나라도 접속되어 있는가를 반환한다.
	 * @param context
	 * @return 연결되어 있으면 true, 아니면 false를 반환한다.
	 */
	public static boolean isNetworkConnected(Context context)
	{
		boolean g_isMobileConnected = false;
		boolean g_isWifiConnected = false;
		boolean result = false;
		ConnectivityManager g_connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo g_networkInfoWifi = g_connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo g_networkInfoMobile = g_connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		
		if(g_networkInfoWifi!=null || g_networkInfoMobile!=null){
			
			g_isWifiConnected = g_networkInfoWifi!=null && wifiManager!=null && g_networkInfoWifi.isConnectedOrConnecting() && g_networkInfoWifi.isAvailable(); 
			g_isMobileConnected = g_networkInfoMobile!=null && g_networkInfoMobile.isConnectedOrConnecting() && g_networkInfoMobile.isAvailable();
			
			result =  (g_isWifiConnected) || (g_isMobileConnected);
		}
		
		return result;
	}
	
	/**
	 * 네트워크로 데이터를 주고 받을 수 있는 상태인 가를 반환한다.
	 * @param context
	 * @return 가능하면 true, 아니면 false를 반환한다.
	 */
	public static boolean isDataConnected(Context context){
		
		TelephonyManager g_telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		
		int nState = g_telephonyManager.getDataState();
		return (nState == TelephonyManager.DATA_CONNECTED);
	}
	
	/**
	 * Android OS Version을 얻는다.
	 * @return
	 */
	public static int getOSVersion(){
		return Build.VERSION.SDK_INT;
	}
	
	/**
	 * For example,
	 * Build.VERSION.RELEASE = "2.1-update1";
	 * Build.DISPLAY = "sdk-eng 2.1-update1 162667 test-keys";
	 * Build.FINGERPRINT = "generic/sdk/generic/:2.1-update1/ECLAIR/162667:eng/test-keys";
	 */
	public static String getUserVisibleOSVersion(){
		return Build.VERSION.RELEASE;
	}
	
	/**
	 * 단말 App의 버전명을 얻는다.
	 * @param context
	 * @return 에러 시 공백 문자열 반환
	 */
	public static String getAppVersion(Context context) {
		
		String g_strVersionName = "";
		try {
			PackageInfo g_packageInfo = context.getPackageManager().getPackageInfo("com.solrara.printerlab", 0);
			g_strVersionName = g_packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}

		return g_strVersionName;
	}
	
	/**
	 * 단말 App의 버전코드를 얻는다
	 * @param context
	 * @return 에러 시 0 반환 
	 */
	public static int getAppVersionCode(Context context)
	{
		int g_versionCode = 0;
		
		try {
			PackageInfo g_packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			g_versionCode = g_packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		
		return g_versionCode;
	}
	
	/**
	 * 앱의 업데이트가 필요한지 여부를 반환한다.
	 * @param context
	 * @param newVersionStr	새 버전
	 * @return
	 */
	public static boolean checkAppUpdate(Context context, String newVersionStr) {
		boolean result = false;

		if (!TextUtils.isEmpty(newVersionStr)) {
			String[] curVersion = DeviceUtil.getAppVersion(context).split("\\.");
			String[] newVersion = newVersionStr.split("\\.");
			// 자리마다 비교한다. 없는 자리는 0
			for (int i = 0; i < Math.max(curVersion.length, newVersion.length); i++) {
				long valueCurrent = i < curVersion.length ? getOnlyNumber(curVersion[i]) : 0; // 현재 버전
				long valueNew = i < newVersion.length ? getOnlyNumber(newVersion[i]) : 0; // 새 버전

				if (valueCurrent != valueNew) {
					result = valueCurrent < valueNew;
					break;
				}
			}
		}

		return result;
	}
	
	/**
	 * 버전 문자열에 있는 숫자를 반환
	 * @param findStr
	 * @return
	 */
	public static long getOnlyNumber(String findStr)
	{
		String regEx = "-.*|[^0-9]"; // 숫자만 찾기 (하이픈 뒤의 접미사는 버림)
		Pattern pattern = Pattern.compile(regEx);
		String number = pattern.matcher(findStr).replaceAll("");
		return number.isEmpty() ? 0 : Long.valueOf(number);
	}
	
	/**
	 * Current Operator를 반환한다.
	 * @param context
	 * @return
	 */
	public static String getNetworkOperator(Context context)
	{
		TelephonyManager g_telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		return g_telephonyManager.getNetworkOperator();
	}
	
	/**
	 * Current OperatorName를 반환한다.
	 * @param context
	 * @return
	 */
	public static String getNetworkOperatorName(Context context) {
		TelephonyManager g_telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return g_telephonyManager.getNetworkOperatorName();
	}
	
	public static String getModelName(){
		return Build.MODEL;
	}
	
	@SuppressLint("DefaultLocale")
	public static String getManufacturer(){
		
		return Build.MANUFACTURER.toLowerCase();
	}
	
	public static String getChannelCode(){
		return "AN";
	}
	
	public static boolean getLauncherForeground(Context _context) {
		Map<String, Integer> priorities = getRunningPackageImportances(_context);
		return getLauncherForegroundInternal(_context, priorities);
	}

	private static boolean getLauncherForegroundInternal(Context _context, Map<String, Integer> _packageImportance) {
		// Note that the implementation to read launcher apps could be vary among different devices,
		// there might be other ways with high efficiency to get the lancher app(s)

		PackageManager pm = _context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.addCategory(Intent.CATEGORY_DEFAULT);

		List<ResolveInfo> result = pm.queryIntentActivities(intent, 0);
		List<ComponentName> launcherComponents = new ArrayList<ComponentName>();

		for (ResolveInfo resolveInfo : result) {
			ComponentName cn = new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
			launcherComponents.add(cn);
		}

		boolean foregroundLauncher = false; // is launcher in foreground?
		for (ComponentName cn : launcherComponents) {
			String lp = cn.getPackageName();

			// If the launcher app(s) in running app list
			if (_packageImportance.containsKey(lp)) {
				if (_packageImportance.get(lp) == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					foregroundLauncher = true;

				} else {
					foregroundLauncher = false;
				}
				break;
			}
		}
		return foregroundLauncher;
	}

	private static Map<String, Integer> getRunningPackageImportances(Context _context) {
		ActivityManager am = (ActivityManager) _context.getSystemService(Context.ACTIVITY_SERVICE);
		Map<String, Integer> result;

		result = new HashMap<String, Integer>();
		List<RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();

		for (RunningAppProcessInfo runningAppProcessInfo : runningApps) {
			int importance = runningAppProcessInfo.importance;

			for (String runningPkg : runningAppProcessInfo.pkgList) {
				int prevImportance = Integer.MAX_VALUE;

				if (result.containsKey(runningPkg)) {
					prevImportance = result.get(runningPkg);
				}

				result.put(runningPkg, Math.min(importance, prevImportance));
			}
		}

		return result;
	}
	
	/**
	 * Google 계정 목록을 반환한다. 현재는 항상 빈 목록을 반환한다.
	 * @param context
	 * @return
	 */
	public static List<String> getGoogleAccounts(Context context) {
		List<String> rc = new ArrayList<String>();

		return rc;
	}
	
	/**
	 * 현재 시간을 yyyyMMddHHmmssSS 형식으로 반환한다.
	 * @return
	 */
	public static String getTime()
	{
		long now = System.currentTimeMillis();
		Date date = new Date(now);  
		SimpleDateFormat sdfNow = new SimpleDateFormat("yyyyMMddHHmmssSS", java.util.Locale.KOREA);  
	    return sdfNow.format(date);
	}
	
	public static String getTime(String format)
	{
		long now = System.currentTimeMillis();
		Date date = new Date(now);  
		SimpleDateFormat sdfNow = new SimpleDateFormat(format, java.util.Locale.KOREA);  
	    return sdfNow.format(date);
	}
	
	
	/**
	 * mmss 형식으로 일시중지 시간을 반환한다.
	 * @return
	 */
	 public String getPauseTime(long startTime)
	{
		long now = System.currentTimeMillis();		
		long elapsed = (now - startTime) / 1000;
	    return String.format(java.util.Locale.KOREA, "%02d%02d", elapsed / 60, elapsed % 60);
	}
	
	 private static void makeDensityString(DisplayMetrics dm) {
			if (dm != null) {
				mDensity = dm.density;
				if (mDensity < 1.25)
					mDensityString = "mdpi";
				else if (mDensity < 1.75)
					mDensityString = "hdpi";
				else if (mDensity < 2.5)
					mDensityString = "xhdpi";
				else if (mDensity < 3.5)
					mDensityString = "xxhdpi";
				else
					mDensityString = "xxxhdpi";
			}
		}

		public static float getDensity() {
			if (mDensity < 0) {
				DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
				makeDensityString(dm);
			}
			return mDensity;
		}

		public static String getDensityString() {
			if (mDensityString == null) {
				DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
				makeDensityString(dm);
			}
			return mDensityString;
		}
}
