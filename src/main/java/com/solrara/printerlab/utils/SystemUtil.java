/*
 * Static helpers that query and act on the Android system: running services and processes through
 * ActivityManager, installed packages through PackageManager, store intents that open a package's
 * install page, bitmap release for an ImageView, and SHA-1 fingerprints of the installed APK file
 * and of the signing certificate. The methods keep no shared state, most take a Context per call,
 * and no call order is needed. Both hash methods turn the digest bytes into 40 hex characters the
 * same way, and on a caught exception they return null (APK hash) or an empty string (signature)
 * instead of throwing.
 */
package com.solrara.printerlab.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * 시스템 정보와 연동하기 위한 클래스입니다.<p>
 * 
 */
public class SystemUtil {
	
	/**
	 * <p>
	 * 
	 * 지정한 서비스가 실행중인지 체크하여 실행 여부를 반환한다.
	 * 
	 * @param context
	 * @param className
	 * @return
	 */
	public static boolean isServiceRunning(Context context, String className) {
	    boolean isRunning = false;
	    ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
	    // Integer.MAX_VALUE is passed as the maximum count, so every running service the system
	    // reports is examined.
	    List<RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);

	    // An empty list returns false at once; the loop below would give the same result.
	    if (!(serviceList.size()>0)) {
	        return false;
	    }

	    for (int i=0; i<serviceList.size(); i++) {
	        // This is a substring match on the short class name, so "Sync" matches both
	        // ".SyncService" and ".MySyncAdapter"; the loop keeps going after a hit, which does
	        // not change the result.
	        if (serviceList.get(i).service.getShortClassName().contains(className) == true) {
	            isRunning = true;
	        }
	    }
	    
	    return isRunning;
	}
	
	/**
	 * <p>
	 * 
	 * ImageView에 연결된 Drawable의 Bitmap을 해제하고 콜백을 제거하는 함수.
	 * @param imgView
	 */
	public static void recycleBitmap(ImageView imgView) {
		if (imgView != null) {
			Drawable d = imgView.getDrawable();
			if (d != null) {
				// Only a BitmapDrawable has its bitmap recycled; any other drawable type only
				// loses its callback.
				if( d instanceof BitmapDrawable ) {
					Bitmap b = ((BitmapDrawable)d).getBitmap();
					if (b != null) { b.recycle(); }
				}

				// Clearing the callback drops the drawable's reference to its host view.
				d.setCallback(null);
			}
		}
	}
	
	/** <p>
	 * 
	 * 지정한 애플리케이션이 설치되어 있는지 확인한다.
	 * 
	 * @param context
	 * @param packageName
	 * @param versionCode
	 * @return
	 */
	public static boolean hasPackage(Context context, String packageName, int versionCode) {
        boolean isSuccess = false;
        if (context == null) {
            return isSuccess;
        }

        PackageManager packageManager = context.getPackageManager();

        try {
            // A missing package throws NameNotFoundException, caught below, so the method returns
            // false; an installed versionCode of 12 passes a requested 10 but fails a requested
            // 13.
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            if (packageInfo != null && packageInfo.versionCode >= versionCode) {
                isSuccess = true;
            }
        } catch (NameNotFoundException e) {
        }

        return isSuccess;
    }
    
	/**
	 * <p>
	 * 
	 * 애플리케이션 설치 및 업데이트를 실행한다.
	 * 
	 * @param context
	 * @param packageName
	 * @return
	 */
    public static boolean setupPackage(Context context, String packageName) {
        boolean isSuccess = false;
        if (context == null) {
            return isSuccess;
        }

        try {
            // 설치 또는 업그레이드 화면 호출
            Intent intent = new Intent(Intent.ACTION_VIEW, 
            		Uri.parse("market://details?id=" + packageName));
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the Context is not an Activity.
            intent.setFlags( Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            
            isSuccess = true;
        } catch (android.content.ActivityNotFoundException anfe1) {
            
            // Reached only when no app handles the market scheme; the web URL is tried next, and
            // if that also fails to resolve the method returns false.
            try {
                // 마켓이 깔려있지 않은 경우 웹브라우져 모드로 구동함
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));
                intent.setFlags( Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                
                isSuccess = true;
           } catch (android.content.ActivityNotFoundException anfe2) { }
        }

        return isSuccess;
    }
    
    /** <p>
     * 
     * 지정한 패키지가 설치되어 있으면 해당 패키지명과 클래스명을 가진 Intent를 반환한다.
     * 
     * @param context
     * @param packageName
     * @param className
     * @return
     */
    public static Intent getExternalAppIntent(Context context, String packageName, String className) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent();
        
        try {
            // Only the package's presence is checked; className is set on the intent without
            // checking that such a class exists, and null is returned when the package is not
            // installed.
            PackageInfo info = packageManager.getPackageInfo(packageName, 0);
            if (info != null) {
                intent.setClassName(packageName, className);
                return intent;
            }
        } catch (NameNotFoundException e) {
            return null;
        }
        return null;
    }

    /** <p>
     * 
     * 현재 앱이 Foreground상태인지 아닌지 체크하는 함수
     * 
     * @param context
     * @return
     */
    public static boolean isAppForeground(Context context){
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String currentPKG = "";

        // From Lollipop on, the process list is scanned and the last process marked foreground
        // wins, because later matches overwrite earlier ones; only an exact process-name match
        // counts below.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            List<ActivityManager.RunningAppProcessInfo> tasks = am.getRunningAppProcesses();
            for(ActivityManager.RunningAppProcessInfo task : tasks){
                if(task.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
                    currentPKG = task.processName;
                }
            }

        } else {
            // This method was deprecated in API level 21.
            List<ActivityManager.RunningTaskInfo > taskInfo = am.getRunningTasks(1);
            if(taskInfo.size() > 0)
                currentPKG = taskInfo.get(0).topActivity.getPackageName();

        }

        // TextUtils.equals compares by content and also accepts null, so an empty currentPKG
        // simply yields false.
        return TextUtils.equals(currentPKG, "com.solrara.printerlab");
    }

    /**
     * <p>
     * 
     * Foreground 상태가 아닌 이 앱의 프로세스를 종료하고, 실행 중인 Task 목록을 로그로 출력한다.
     * 
     * @param context
     */
	public static void killBackgroundApp(Context context) {
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> tasks = activityManager.getRunningAppProcesses();

        for(ActivityManager.RunningAppProcessInfo task : tasks) {
            Logs.d("##### App name = " + task.processName);

            // Foreground processes are skipped so the visible process is left running.
            if(task.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                continue;

            // True for this app's process and its ":suffix" processes.
            if (task.processName.equals("com.solrara.printerlab") || task.processName.startsWith("com.solrara.printerlab:")) {
                // Each matching process gets killProcess, then an explicit SIGNAL_KILL, then a
                // killBackgroundProcesses request by its name.
                android.os.Process.killProcess(task.pid);
                android.os.Process.sendSignal(task.pid,Process.SIGNAL_KILL);
                activityManager.killBackgroundProcesses(task.processName);
            }
        }

        // The task list, capped at 100 entries, is used only for logging.
        List<ActivityManager.RunningTaskInfo>  taskList = activityManager.getRunningTasks(100);

        for (ActivityManager.RunningTaskInfo task : taskList) {
            Logs.d("##### Task = " + task.baseActivity);
        }

    }

    /** <p>
     * 
     * 앱의 SHA-1 값을 받아오는 함수
     * 
     * @param context
     * @return
     */
    public static String getAppHash(Context context) {
        String resultSHA = null;
        PackageInfo info;
        
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // sourceDir is the path of the installed APK, which is hashed in full.
            String publicdir  = info.applicationInfo.sourceDir;
            
            File file = new File(publicdir);
            FileInputStream is = new FileInputStream(publicdir);
            MessageDigest md = MessageDigest.getInstance("SHA1");
            md.reset();
            byte[] buffer = new byte[2048];
            int numBytes;
            
            // read returns -1 at end of file; passing numBytes keeps a short final chunk from
            // hashing stale buffer bytes.
            while ((numBytes = is.read(buffer)) != -1) {
                md.update(buffer, 0, numBytes);
            }
            is.close();
            
            byte[] digest = md.digest();
            StringBuffer sb = new StringBuffer();
            for(int i=0; i< digest.length; i++) {
                // Adding 0x100 forces three hex digits, and dropping the first keeps a leading
                // zero: byte 0x0A gives 266, "10a", then "0a".
                sb.append(Integer.toString((digest[i] & 0xff) +0x100, 16).substring(1));
            }
            
            // Upper-cased here, while getSignature returns lower-case hex.
            resultSHA = sb.toString().toUpperCase();
            
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        
         
        return resultSHA;
    }

    /** <p>
     * 
     * 앱의 KeyHash 값을 받아오는 함수
     * 
     * @param context
     * @return
     */
    public static String getSignature(Context context) {
        String sig = "";
        
        PackageManager manager = context.getPackageManager();
        String packageName = context.getPackageName();
        int flags = PackageManager.GET_SIGNATURES;
        
        PackageInfo packageInfo = null;
        try {
            packageInfo = manager.getPackageInfo(packageName, flags);
            Signature[] signatures = packageInfo.signatures;
            // Only the first certificate in the signature array is hashed.
            Signature cert = signatures[0];
            
            MessageDigest msgDigest = MessageDigest.getInstance("SHA1");
            msgDigest.update(cert.toByteArray());
            byte[] digest = msgDigest.digest();
            
            StringBuffer sb = new StringBuffer();
            for(int i=0; i< digest.length; i++) {
                sb.append(Integer.toString((digest[i] & 0xff)+0x100, 16).substring(1));
            }
            
            sig = sb.toString();
            
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return sig;
    }
}
