/*
 * Starts SplashActivity under Robolectric and checks each way it can end. It either hands over to
 * MainActivity, or finishes after an alert when Bluetooth is left off or a permission is denied.
 * The Bluetooth and permission states are set on the shadows before the splash is built. Each
 * request is answered through receiveResult or onRequestPermissionsResult, and the alert is closed
 * with its positive button. A last test inflates every layout file under the app theme.
 */
package com.solrara.printerlab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solrara.printerlab.ui.activity.MainActivity;
import com.solrara.printerlab.ui.activity.SplashActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The splash checks Bluetooth and the permissions, then opens MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppHost {

	@Test
	public void launchOpensMainActivityAfterTheSplash() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Polls until some activity has been started, because the start is not required to happen
		// during setup.
		AppHost.waitFor(() -> shadowOf(mApp).peekNextStartedActivity() != null);
		Intent next = shadowOf(mApp).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// The started intent is opened for real, and its navigation bar must hold 5 tab models.
		MainActivity main = AppHost.open(-1, false, next);
		assertEquals(5, ((devlight.io.library.ntb.NavigationTabBar) main.findViewById(R.id.ntb_horizontal)).getModels().size());
	}

	@Test
	public void bluetoothDeclinedEndsInItsAlert() {
		// With the adapter off, the splash asks for Bluetooth to be enabled.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ShadowActivity.IntentForResult request = shadowOf(splash).getNextStartedActivityForResult();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());

		// Declining the request is the path that ends in the Bluetooth alert.
		shadowOf(splash).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
		assertAlertEndsApp(splash, R.string.bt_off_warning);
	}

	@Test
	public void permissionDeniedEndsInItsAlert() {
		// With CAMERA denied, the splash requests permissions, and 4 are asked for.
		shadowOf(mApp).denyPermissions(Manifest.permission.CAMERA);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
		// Only the last of the four answers is a denial, and that one is enough to end in the
		// permission alert.
		int[] results = { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED,
				PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED };
		assertEquals(4, asked.length);

		// The result is delivered directly with request code 1, because the shadow does not answer
		// permission requests itself.
		splash.onRequestPermissionsResult(1, asked, results);
		assertAlertEndsApp(splash, R.string.missing_permission_warning);
	}

	/**
	 * Checks the alert's text, presses its positive button, and expects the splash to finish as a
	 * result.
	 */
	private void assertAlertEndsApp(SplashActivity splash, int message) {
		MaterialDialog alert = AppHost.dialog();
		assertEquals(splash.getString(message), alert.getContentView().getText().toString());
		alert.getActionButton(DialogAction.POSITIVE).performClick();
		assertTrue(splash.isFinishing());
	}

	@Test
	public void everyLayoutInflates() {
		LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(mApp, R.style.AppTheme));
		// The path is relative to the working directory, which must be the module root. Each file
		// name with .xml removed is the resource name.
		for (String file : new File("src/main/res/layout").list()) {
			String name = file.replace(".xml", "");
			// getIdentifier gives 0 for an unknown name, and inflate then throws. The name is the
			// assertion message, so a failure tells which layout broke.
			assertNotNull(name, inflater.inflate(mApp.getResources().getIdentifier(name, "layout", mApp.getPackageName()), null));
		}
	}
}
