/*
 * Drives the Image tab of MainActivity through Robolectric. Each test taps the Camera or Album
 * button and checks the intent it starts. It then feeds results back with receiveResult, or with a
 * direct onActivityResult call, and checks the picture view and the Print button. setUp runs
 * before each test: it marks external storage as mounted and registers a camera activity, so the
 * capture path can be reached. Pictures are written as PNGs with a chosen width and a height of
 * 30, and the width read back from the shown drawable tells which picture is on screen.
 */
package com.solrara.printerlab;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrara.printerlab.ui.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Camera and Album on the Image tab, and their results coming back to MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class ImageTabTest extends AppHost {

	@Before
	public void setUp() throws Exception {
		// The camera test writes its picture under Environment.getExternalStorageDirectory(),
		// which is used with storage reading as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Adds an activity with an ACTION_IMAGE_CAPTURE filter to the shadow package manager, so
		// the capture intent resolves. The filter needs CATEGORY_DEFAULT because an implicit
		// intent started as an activity only matches filters that carry it.
		ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
		shadowOf(mApp.getPackageManager()).addActivityIfNotPresent(camera);
		IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
		capture.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(mApp.getPackageManager()).addIntentFilterForActivity(camera, capture);
	}

	@Test
	public void cameraAndAlbumAskForStorageWhenItIsMissing() throws Exception {
		MainActivity main = AppHost.open(AppHost.TAB_IMAGE);
		// Both buttons are tried in turn on one activity. With READ_EXTERNAL_STORAGE not granted,
		// each one must start only the permission request.
		for (int button : new int[] { R.id.button_image_camera, R.id.button_image_album }) {
			ShadowActivity shadow = tap(main, button);
			// Robolectric records requestPermissions as an activity started for result with
			// ACTION_REQUEST_PERMISSIONS, so the first queued start is the request. The assertNull
			// after it proves that no camera or album intent was started as well.
			Intent request = shadow.getNextStartedActivityForResult().intent;
			assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
			assertNull(shadow.getNextStartedActivityForResult());
			ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
			// Only the low 16 bits are compared, so the code still matches if the request went
			// through a fragment, which puts its index in the bits above.
			assertEquals(1101, asked.requestCode & 0xFFFF);
			assertArrayEquals(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, asked.requestedPermissions);
			// Answers the request as cancelled before the next button is tapped.
			shadow.receiveResult(request, Activity.RESULT_CANCELED, null);
		}
	}

	@Test
	public void photoAlbumPickAndCropAreShownAndEnablePrint() throws Exception {
		// With the permission granted up front, both buttons go straight to their own intents.
		shadowOf(mApp).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		MainActivity main = AppHost.open(AppHost.TAB_IMAGE);
		// There is no picture yet, so Print starts disabled.
		assertFalse(main.findViewById(R.id.button_image_print).isEnabled());

		Intent capture = tap(main, R.id.button_image_camera).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The camera gets a Uri to write to. Its last path segment names the file, which the test
		// creates itself under Pictures/PrinterLab with width 40 before reporting success.
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		writePicture(new File(Environment.getExternalStorageDirectory(), "Pictures/PrinterLab/" + output.getLastPathSegment()), 40);
		// The result carries no data Intent, so the picture shown can only come from that output
		// file.
		shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
		assertShown(main, 40);
		// After the camera picture is shown, the newest broadcast asks the media scanner to index
		// the file.
		List<Intent> broadcasts = shadowOf(mApp).getBroadcastIntents();
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, broadcasts.get(broadcasts.size() - 1).getAction());

		Intent pick = tap(main, R.id.button_image_album).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The album result points at a cache file of width 60, so a shown width of 60 means the
		// album picture replaced the camera one.
		File album = new File(mApp.getCacheDir(), "album.png");
		writePicture(album, 60);
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(album)));
		assertShown(main, 60);

		// The crop result (41) shows the album picture again, with a fresh caption.
		((EditText) main.findViewById(R.id.edit_image_desc)).setText("caption");
		// Called directly rather than through receiveResult, because the test started no crop
		// activity.
		main.onActivityResult(41, Activity.RESULT_OK, new Intent());
		assertShown(main, 60);
		assertEquals("", ((EditText) main.findViewById(R.id.edit_image_desc)).getText().toString());
	}

	@Test
	public void cancelledResultShowsItsSnackbar() throws Exception {
		shadowOf(mApp).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		MainActivity main = AppHost.open(AppHost.TAB_IMAGE);
		Intent capture = tap(main, R.id.button_image_camera).getNextStartedActivityForResult().intent;
		// A cancelled camera result leaves no picture to show.
		shadowOf(main).receiveResult(capture, Activity.RESULT_CANCELED, null);
		// Runs queued main-thread work so the snackbar is in the view tree before its text is
		// looked up.
		ShadowLooper.idleMainLooper();
		assertEquals(main.getString(R.string.error_cannot_process_image),
				((TextView) main.findViewById(R.id.snackbar_text)).getText().toString());
		// Print stays off because no picture was taken.
		assertFalse(main.findViewById(R.id.button_image_print).isEnabled());
	}

	@Test
	public void leavingBeforeThePrintButtonComesBackIsSafe() throws Exception {
		shadowOf(mApp).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		MainActivity main = AppHost.open(AppHost.TAB_IMAGE);
		Intent pick = tap(main, R.id.button_image_album).getNextStartedActivityForResult().intent;
		File album = new File(mApp.getCacheDir(), "album.png");
		writePicture(album, 60);
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(album)));
		// Waits for the album picture to load and Print to turn on, so the tap reaches an enabled
		// button.
		AppHost.waitFor(main.findViewById(R.id.button_image_print)::isEnabled);
		// Taps Print and leaves before the button comes back on. The test fails only if this
		// throws.
		AppHost.tapAndLeave(() -> AppHost.click(main, R.id.button_image_print), 3);
	}

	/**
	 * Clicks through AppHost and returns the activity's shadow, whose queue of started activities
	 * the callers read next.
	 */
	private static ShadowActivity tap(MainActivity main, int button) {
		AppHost.click(main, button);
		return shadowOf(main);
	}

	/**
	 * Writes a bitmap of width x 30 in ARGB_8888 as a PNG at quality 100. try-with-resources
	 * closes the stream, so the file is complete before the app reads it.
	 */
	private static void writePicture(File file, int width) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(width, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * Idles the main looper first so an image load delivered there has finished. It then checks
	 * the drawable's width and that Print is on.
	 */
	private static void assertShown(MainActivity main, int width) {
		ShadowLooper.idleMainLooper();
		assertEquals(width, ((ImageView) main.findViewById(R.id.img_photo)).getDrawable().getIntrinsicWidth());
		assertTrue(main.findViewById(R.id.button_image_print).isEnabled());
	}
}
