/*
 * Sends an ACTION_SEND intent of a given MIME type to SplashActivity and opens the MainActivity it
 * starts. It then checks which ViewPager page is current and what that tab shows. Streams are
 * content Uris registered with the shadow content resolver, so the app reads them as it would from
 * another app. Plain text opens the Text tab, a PNG opens the Image tab, and vCards fill the
 * Toolbox contact.
 */
package com.solrara.printerlab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrara.printerlab.ui.activity.MainActivity;
import com.solrara.printerlab.ui.activity.SplashActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** What another app shares to the splash opens on the tab that takes it. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest extends AppHost {

	@Test
	public void sharedTextOpensTheTextTabWithIt() throws Exception {
		MainActivity main = share("text/plain", new Intent().putExtra(Intent.EXTRA_TEXT, "Paper, ink, tape"));
		// tab() returns the ViewPager's current item, which is compared with the AppHost tab
		// constants.
		assertEquals(AppHost.TAB_TEXT, tab(main));
		assertEquals("Paper, ink, tape", ((TextView) main.findViewById(R.id.edit_text)).getText().toString());
	}

	@Test
	public void sharedImageOpensTheImageTabReadyToPrint() throws Exception {
		Bitmap picture = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.BLACK);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.PNG, 100, png);
		// A 60 x 40 black PNG goes in as EXTRA_STREAM.
		MainActivity main = share("image/png", new Intent().putExtra(Intent.EXTRA_STREAM, shared("picture.png", png.toByteArray())));
		assertEquals(AppHost.TAB_IMAGE, tab(main));
		assertNotNull(((ImageView) main.findViewById(R.id.img_photo)).getDrawable());

		assertTrue(main.findViewById(R.id.button_image_print).isEnabled());
		AppHost.click(main, R.id.button_image_print);
		// With no caption, the job holds a single raster.
		assertEquals(1, AppHost.rasterCount(AppHost.awaitPrint()));
	}

	@Test
	public void sharedVcardFillsTheContactWithNameAndNumber() throws Exception {
		MainActivity main = share("text/x-vcard", vcard("FN:Jane Doe", "TEL;TYPE=CELL:010-1234-5678"));
		assertEquals(AppHost.TAB_TOOLBOX, tab(main));
		// FN gives the name and TEL gives the number, joined by a line break and "Tel. ".
		assertEquals("Jane Doe\nTel. 010-1234-5678", contact(main));
	}

	@Test
	public void vcardWithoutNumberGivesTheNameOnly() throws Exception {
		// N holds family;given, so Doe;Jane comes out as Jane Doe. With no TEL there is no second
		// line.
		assertEquals("Jane Doe", contact(share("text/x-vcard", vcard("N:Doe;Jane;;;"))));
	}

	/** Sends the extras to the splash as another app would, and opens the MainActivity it starts. */
	private MainActivity share(String type, Intent extras) throws Exception {
		// setClass sends the intent straight to the splash, with the type set and the given extras
		// copied in.
		Intent send = new Intent(Intent.ACTION_SEND).setClass(mApp, SplashActivity.class).setType(type).putExtras(extras);
		Robolectric.buildActivity(SplashActivity.class, send).setup();
		// The splash's next started activity is the MainActivity opened here.
		MainActivity main = AppHost.open(-1, true, shadowOf(mApp).getNextStartedActivity());
		// The tab hears of the shared content 1 s after the start
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		return main;
	}

	private Intent vcard(String... lines) {
		// Lines end in CRLF, as vCard uses, and are wrapped in BEGIN, VERSION 3.0 and END.
		String card = "BEGIN:VCARD\r\nVERSION:3.0\r\n" + String.join("\r\n", lines) + "\r\nEND:VCARD\r\n";
		return new Intent().putExtra(Intent.EXTRA_STREAM, shared("contact.vcf", card.getBytes(StandardCharsets.UTF_8)));
	}

	/** A content Uri another app hands over, read through the content resolver. */
	private Uri shared(String name, byte[] bytes) {
		Uri uri = Uri.parse("content://org.example.sharer/" + name);
		// The supplier builds a new stream on each open, so the same content can be read more than
		// once.
		shadowOf(mApp.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(bytes));
		return uri;
	}

	private static int tab(MainActivity main) {
		// Index of the main ViewPager's current page.
		return ((ViewPager) main.findViewById(R.id.vp_horizontal_ntb)).getCurrentItem();
	}

	private static String contact(MainActivity main) {
		return ((TextView) main.findViewById(R.id.edit_contact)).getText().toString();
	}
}
