/*
 * Prints from the Text, Toolbox and Image tabs and reads back the bytes the printer received
 * through AppHost.awaitPrint. raster(bytes, n) picks one raster image out of those bytes as an int
 * array. Index 0 is checked against the bytes per row, index 1 against the height in rows, and
 * index 2 only for being above zero. Paper width comes from PreferenceUtil and stays 58 mm unless
 * a test turns it off, so rows are 48 bytes by default and 72 on 80 mm. Some tests open
 * MainActivity with a bare intent and false, which leaves it unconnected, to reach dialogs that
 * need no printer.
 */
package com.solrara.printerlab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rey.material.widget.Spinner;
import com.solrara.printerlab.controller.printer.PrinterService;
import com.solrara.printerlab.framework.PreferenceUtil;
import com.solrara.printerlab.ui.activity.MainActivity;
import com.solrara.printerlab.ui.fragment.maintab.MainTextFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * The print jobs of the Text, Image and Toolbox tabs, read back from the printer's socket. A
 * raster row is 48 bytes on 58 mm paper (384 dots) and 72 bytes on 80 mm (576 dots).
 */
@RunWith(RobolectricTestRunner.class)
public class PrintTest extends AppHost {

	@Test
	public void textPrintsItsMarkAndTheTextAtPaperWidth() throws Exception {
		MainActivity main = AppHost.open(AppHost.TAB_TEXT);
		((EditText) main.findViewById(R.id.edit_text)).setText("Hello printer");
		clickTextTab(main, R.id.button_print);

		byte[] printed = AppHost.awaitPrint();
		// The Text print holds two rasters: index 0 is the mark and index 1 is the typed text.
		assertEquals(2, AppHost.rasterCount(printed));
		assertTrue(raster(printed, 0)[2] > 0);
		int[] text = raster(printed, 1);
		// 48 bytes per row is the 384 dots of 58 mm paper divided by 8.
		assertEquals(48, text[0]);
		assertTrue(text[2] > 0);
	}

	@Test
	public void qrCodePrintsLargerWithTheLargeQrBox() throws Exception {
		MainActivity main = AppHost.open(AppHost.TAB_TEXT);
		((EditText) main.findViewById(R.id.edit_qr)).setText("https://example.com/menu");
		View print = main.findViewById(R.id.button_qr_print);
		AppHost.click(main, R.id.button_qr_print);
		// The first print uses the box's starting state. The checkbox then switches to the large
		// QR code.
		int[] normal = raster(AppHost.awaitPrint(), 0);

		main.findViewById(R.id.checkbox_qr_size).performClick();
		// Print buttons are off while a job runs, so the second tap waits for this one to come
		// back on.
		AppHost.waitFor(print::isEnabled);
		AppHost.click(main, R.id.button_qr_print);
		int[] large = raster(AppHost.awaitPrint(), 0);
		assertEquals(48, normal[0]);
		assertEquals(48, large[0]);
		assertTrue(normal[2] > 0);
		// Both codes are drawn on 48-byte rows, so the larger size shows as growth in indexes 1
		// and 2, not in row width.
		assertTrue(large[1] > normal[1] && large[2] > normal[2]);
	}

	@Test
	public void barcodePrintsItsDataAndTypeAndAnInvalidCodeShowsTheError() throws Exception {
		MainActivity main = AppHost.open(AppHost.TAB_TEXT);
		EditText code = main.findViewById(R.id.edit_barcode);
		// "123" is refused under the spinner's starting type, and an error dialog appears instead
		// of a print.
		code.setText("123");
		AppHost.click(main, R.id.button_barcode_print);
		MaterialDialog error = AppHost.awaitDialog(main.getString(R.string.error));
		assertEquals(main.getString(R.string.error_invalid_barcode), error.getContentView().getText().toString());
		error.getActionButton(DialogAction.POSITIVE).performClick();

		((Spinner) main.findViewById(R.id.spinner_barcode_type)).setSelection(PrinterService.BARCODE_TYPE_CODE39);
		code.setText("PRINTER-42");
		AppHost.click(main, R.id.button_barcode_print);
		// ISO-8859-1 maps each byte to one char, so the control bytes survive for contains(). The
		// count byte n is 10, the length of PRINTER-42.
		String printed = new String(AppHost.awaitPrint(), StandardCharsets.ISO_8859_1);
		// GS k m n data, with m = 65 + type
		assertTrue(printed.contains("\u001Dk" + (char) (65 + PrinterService.BARCODE_TYPE_CODE39) + (char) 10 + "PRINTER-42"));
	}

	@Test
	public void contactPrintsItsTextOn80mmPaper() throws Exception {
		// 58 mm is turned off before the activity opens, so 80 mm paper applies to this print.
		PreferenceUtil.getInstance(mApp).setSettingsUse58mm(false);
		MainActivity main = AppHost.open(AppHost.TAB_TOOLBOX);
		((EditText) main.findViewById(R.id.edit_contact)).setText("Jane Doe\nTel. 555-0100");
		AppHost.click(main, R.id.button_contact_print);

		byte[] printed = AppHost.awaitPrint();
		assertEquals(2, AppHost.rasterCount(printed));
		int[] text = raster(printed, 1);
		// 72 bytes per row is 576 dots divided by 8.
		assertEquals(72, text[0]);
		assertTrue(text[2] > 0);
	}

	@Test
	public void albumPictureWithCaptionPrintsUprightAtPaperWidth() throws Exception {
		shadowOf(mApp).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		File file = new File(mApp.getFilesDir(), "landscape.png");
		Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.DKGRAY);
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		MainActivity main = AppHost.open(AppHost.TAB_IMAGE);
		AppHost.click(main, R.id.button_image_album);
		AppHost.waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult album = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(31, album.requestCode);
		// Answers the album pick with a file Uri to the 200 x 100 dark grey picture written above.
		shadowOf(main).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

		View print = main.findViewById(R.id.button_image_print);
		AppHost.waitFor(print::isEnabled);
		((EditText) main.findViewById(R.id.edit_image_desc)).setText("Harbour at dawn");
		AppHost.click(main, R.id.button_image_print);
		byte[] printed = AppHost.awaitPrint();
		int[] image = raster(printed, 0);
		int[] caption = raster(printed, 1);
		// 200 x 100 turned upright and fitted to 384 dots: 384 x 768
		assertEquals(48, image[0]);
		// Turned upright, the picture is 100 x 200. Scaled by 384 / 100 = 3.84, that becomes 384 x
		// 768, hence 768 rows.
		assertEquals(768, image[1]);
		assertTrue(image[2] > 0);
		assertEquals(48, caption[0]);
		assertTrue(caption[2] > 0);
	}

	@Test
	public void printingWhileNotConnectedShowsTheErrorDialog() throws Exception {
		// A bare intent with false opens the tab without a connection, so each print must fail.
		MainActivity main = AppHost.open(AppHost.TAB_TEXT, false, new Intent(mApp, MainActivity.class));
		((EditText) main.findViewById(R.id.edit_text)).setText("Hello printer");
		clickTextTab(main, R.id.button_print);

		MaterialDialog error = AppHost.awaitDialog(main.getString(R.string.error));
		assertEquals(main.getString(R.string.error_cannot_print), error.getContentView().getText().toString());

		// A valid bar code is refused too, not queued
		error.getActionButton(DialogAction.POSITIVE).performClick();
		((EditText) main.findViewById(R.id.edit_barcode)).setText("12345678901");
		clickTextTab(main, R.id.button_barcode_print);
		error = AppHost.awaitDialog(main.getString(R.string.error));
		assertEquals(main.getString(R.string.error_cannot_print), error.getContentView().getText().toString());
	}

	@Test
	public void largeQrBoxShowsTheSavedSetting() throws Exception {
		// The setting is saved before the tab is built, so the checkbox has to pick it up while
		// the view is set up.
		PreferenceUtil.getInstance(mApp).setSettingsUseLargeQr(true);
		MainActivity main = AppHost.open(AppHost.TAB_TEXT, false, new Intent(mApp, MainActivity.class));
		assertTrue(((CheckBox) main.findViewById(R.id.checkbox_qr_size)).isChecked());
	}

	@Test
	public void leavingBeforeTheButtonsComeBackIsSafe() throws Exception {
		MainActivity main = AppHost.open(AppHost.TAB_TEXT);
		((EditText) main.findViewById(R.id.edit_text)).setText("Hello printer");
		// Inside tapAndLeave, the QR button is already off right after the text print tap, so one
		// job disables the tab's other print buttons.
		AppHost.tapAndLeave(() -> {
			clickTextTab(main, R.id.button_print);
			assertFalse(main.findViewById(R.id.button_qr_print).isEnabled());
		}, 5);
	}

	@Test
	public void pasteAppendsTheClipboardResetClearsAndEmptyTextShowsTheError() throws Exception {
		MainActivity main = AppHost.open(AppHost.TAB_TEXT, false, new Intent(mApp, MainActivity.class));
		EditText text = main.findViewById(R.id.edit_text);
		clickTextTab(main, R.id.button_clipboard);
		assertEquals(main.getString(R.string.error_clipboard_no_text), AppHost.dialog().getContentView().getText().toString());

		ClipboardManager clipboard = (ClipboardManager) mApp.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText("note", "milk and eggs"));
		text.setText("Buy ");
		// Pasting appends the clip to the text already there instead of replacing it.
		clickTextTab(main, R.id.button_clipboard);
		assertEquals("Buy milk and eggs", text.getText().toString());

		clickTextTab(main, R.id.button_reset);
		assertEquals("", text.getText().toString());
		// After reset the text is empty, and printing it shows the no-text error.
		clickTextTab(main, R.id.button_print);
		assertEquals(main.getString(R.string.error_no_text), AppHost.dialog().getContentView().getText().toString());
	}

	/** Taps a button of the Text tab as AppHost.click would: the Timeline tab has ids of the same names. */
	private static void clickTextTab(MainActivity main, int id) {
		// Only MainTextFragment's own view is searched, so the Timeline tab's view with the same
		// id is never clicked. The looper is idled afterwards so dialogs and posted work appear
		// before the caller checks them.
		for (Fragment tab : main.getSupportFragmentManager().getFragments())
			if (tab instanceof MainTextFragment) tab.getView().findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}
}
