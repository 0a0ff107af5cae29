/*
 * A single Robolectric test that launches the app the way a device would. It fakes the Bluetooth
 * printer, the permissions, the weather and calendar services, and a Google account. Then it
 * starts the splash screen, catches the activity the splash starts, builds MainActivity from that
 * intent, and saves a picture of its window. All fakes are in place before the splash is set up,
 * because the launch reads them.
 */
package com.solrara.printerlab;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.solrara.printerlab.host.CalendarServer;
import com.solrara.printerlab.host.ShadowGoogleAuthUtil;
import com.solrara.printerlab.host.WeatherServer;
import com.solrara.printerlab.ui.activity.MainActivity;
import com.solrara.printerlab.ui.activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLooper;

/**
 * The host's start: launches the app in Robolectric as the launcher would (Bluetooth on, the
 * permissions granted, a paired printer present), lets the splash's 2 s pass, opens MainActivity
 * and writes a PNG of its screen under target/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class AppStart {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The printer exists only as a Robolectric shadow. It is bonded to the enabled adapter
		// before launch, so the app sees it as already paired.
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:AA:BB:CC");
		shadowOf(printer).setName("Receipt Printer");
		shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
		// The permissions are granted up front, so the app finds them already held.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.CAMERA);

		// The weather service, reached as the HTTP proxy; a Google account and two events today.
		WeatherServer weather = new WeatherServer();
		weather.start();
		// Plain HTTP requests from the app go to the local weather server as their proxy. Clearing
		// nonProxyHosts leaves no host excluded from that proxy.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(weather.getPort()));
		System.clearProperty("http.nonProxyHosts");
		ShadowGoogleAuthUtil.addAccount(app, "printer.user@gmail.com");
		// Times are milliseconds from now, with one hour as 3600000. So the events run from +1 h
		// to +2 h and from +5 h to +6 h.
		long now = System.currentTimeMillis();
		CalendarServer.add("Team meeting", now + 3600000L, now + 2 * 3600000L);
		CalendarServer.add("Pick up the prints", now + 5 * 3600000L, now + 6 * 3600000L);

		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(app, SplashActivity.class);
		// setup() drives the splash through create, start and resume, so its timers start here.
		Robolectric.buildActivity(SplashActivity.class, launch).setup();
		Intent next = null;
		// Polls up to 50 times. Each pass sleeps 100 ms for background threads and advances the
		// main looper 100 ms, so the wait is about 5 s in all. The loop stops at the first started
		// activity.
		for (int i = 0; i < 50 && next == null; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			next = shadowOf(app).getNextStartedActivity();
		}
		if (next == null) throw new AssertionError("SplashActivity did not open MainActivity");

		// Robolectric only records the started intent and does not open the activity, so it is
		// built here from that intent.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// Gives posted main-thread work another second of looper time before the screenshot.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

		View root = main.getWindow().getDecorView();
		// The qualifiers give a 411 by 731 dp screen at xxhdpi, three pixels per dp, so the decor
		// view is laid out at about 1233 by 2193 px.
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		// The path is relative to the working directory and made absolute for the printed message.
		// The target directory must already exist, or the stream throws.
		File png = new File("target/printerlab-start.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value of 100 has no effect.
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("PrinterLab is running: MainActivity shown, screen written to " + png);
	}
}
