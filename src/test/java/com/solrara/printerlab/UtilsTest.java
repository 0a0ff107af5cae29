/*
 * Unit tests for the utils package: unzipping, update checks by version name, network state and
 * screen density. Unlike the screen tests, this class does not extend AppHost and takes the
 * application from Robolectric directly. Each test sets up the shadow state it needs.
 */
package com.solrara.printerlab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.solrara.printerlab.utils.Decompress;
import com.solrara.printerlab.utils.DeviceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The device and archive helpers the app's utils package offers. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	private final Application mApp = RuntimeEnvironment.getApplication();

	@Test
	public void unzipMakesTheFoldersOfNestedFiles() throws Exception {
		File zip = new File(mApp.getCacheDir(), "fonts.zip");
		// The archive has no directory entries, so unzip must create fonts/bold itself before
		// writing a.txt.
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("fonts/bold/a.txt"));
			out.write("bold".getBytes(StandardCharsets.UTF_8));
			out.putNextEntry(new ZipEntry("b.txt"));
			out.write("plain".getBytes(StandardCharsets.UTF_8));
		}
		File target = new File(mApp.getCacheDir(), "unzipped");
		// The target directory is passed with a trailing slash.
		Decompress.unzip(zip.getPath(), target.getPath() + "/");
		assertEquals("bold", new String(Files.readAllBytes(new File(target, "fonts/bold/a.txt").toPath()), StandardCharsets.UTF_8));
		assertEquals("plain", new String(Files.readAllBytes(new File(target, "b.txt").toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void updateIsFoundPartByPart() throws Exception {
		PackageInfo info = shadowOf(mApp.getPackageManager()).getInternalMutablePackageInfo(mApp.getPackageName());
		// The installed version is 1.2.0. 1.1.10 is older because its second part 1 is less than
		// 2, and 1.10 is newer because 10 is greater than 2, which shows the parts compare as
		// numbers, not text; 2.0.0-beta wins on the first part.
		info.versionName = "1.2.0";
		assertFalse(DeviceUtil.checkAppUpdate(mApp, "1.1.10"));
		assertTrue(DeviceUtil.checkAppUpdate(mApp, "1.10"));
		assertTrue(DeviceUtil.checkAppUpdate(mApp, "2.0.0-beta"));
		info.versionName = "";
		// With an empty installed version, any offered version counts as an update.
		assertTrue(DeviceUtil.checkAppUpdate(mApp, "1.0"));
	}

	@Test
	public void wifiAloneIsANetworkAndNoRadioIsNoMobile() {
		ConnectivityManager manager = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// With no mobile network info at all, isMobileConnected must handle the null and report
		// false.
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		assertTrue(DeviceUtil.isNetworkConnected(mApp));
		assertFalse(DeviceUtil.isMobileConnected(mApp));
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void densityIsTheScreens() {
		// The xhdpi qualifier gives Android density 2.0.
		assertEquals(2.0f, DeviceUtil.getDensity(), 0.0f);
		assertEquals("xhdpi", DeviceUtil.getDensityString());
	}
}
