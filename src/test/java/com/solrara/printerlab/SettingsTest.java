package com.solrara.printerlab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rey.material.widget.Spinner;
import com.rey.material.widget.Switch;
import com.solrara.printerlab.framework.PreferenceUtil;
import com.solrara.printerlab.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Settings tab saves what is changed and shows it again. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppHost {

	/**
	 * Each of these switches starts unchecked, so toggling all of them turns them all on. For
	 * switch_width, on means 58 mm paper is off.
	 */
	private static final int[] SWITCHES = { R.id.switch_auto_conn, R.id.switch_auto_print, R.id.switch_font,
			R.id.switch_width, R.id.switch_feed_qr };

	private PreferenceUtil mPrefs;

	@Before
	public void setUp() throws Exception {
		mPrefs = PreferenceUtil.getInstance(mApp);
	}

	// Not connected: AppHost.open(tab) would turn auto-connect on itself.
	private MainActivity openSettings() throws Exception {
		return AppHost.open(AppHost.TAB_SETTINGS, false, new Intent(mApp, MainActivity.class));
	}

	@Test
	public void changesAreSavedAndShownWhenTheTabOpensAgain() throws Exception {
		MainActivity main = openSettings();
		// Toggles every switch, then picks position 2 in the alignment spinner and position 6 in
		// the feed-limit spinner.
		for (int id : SWITCHES) ((Switch) main.findViewById(id)).toggle();
		((Spinner) main.findViewById(R.id.spinner_alignment)).performItemClick(null, 2, 2);
		((Spinner) main.findViewById(R.id.spinner_rss_limit)).performItemClick(null, 6, 6);
		assertTrue(mPrefs.getUseAutoConn() && mPrefs.getUseAutoPrint() && mPrefs.getSettingsUseLargeFont()
				&& mPrefs.getSettingsUseFeedQr());
		assertFalse(mPrefs.getSettingsUse58mm());
		assertEquals(2, mPrefs.getSettingsAlignment());
		// Position 6 of the limit spinner is saved as a limit of 20.
		assertEquals(20, mPrefs.getFeedLimit());

		// A second activity shows the values read back from the saved settings.
		main = openSettings();
		for (int id : SWITCHES) assertTrue(((Switch) main.findViewById(id)).isChecked());
		assertEquals(2, ((Spinner) main.findViewById(R.id.spinner_alignment)).getSelectedItemPosition());
		assertEquals(6, ((Spinner) main.findViewById(R.id.spinner_rss_limit)).getSelectedItemPosition());
	}

	@Test
	public void pinAndIntervalAreSavedWithTheirButtons() throws Exception {
		MainActivity main = openSettings();
		EditText pin = main.findViewById(R.id.edit_auto_conn_pin);
		// A 3-digit PIN is rejected with a warning and nothing is stored, while 4 digits are
		// saved.
		pin.setText("123");
		AppHost.click(main, R.id.button_auto_conn);
		assertContent(R.string.setting_check_pin_pass);
		assertNull(mPrefs.getPinPassword());

		pin.setText("1234");
		AppHost.click(main, R.id.button_auto_conn);
		assertContent(R.string.setting_saved_pin_pass);
		assertEquals("1234", mPrefs.getPinPassword());

		((Spinner) main.findViewById(R.id.spinner_auto_print)).performItemClick(null, 3, 3);
		// Picking an interval does not save it: the stored value stays 1 until the save button is
		// pressed.
		assertEquals(1, mPrefs.getAutoPrintInterval());
		AppHost.click(main, R.id.button_auto_print_save);
		assertContent(R.string.setting_saved_auto_print);
		assertEquals(3, mPrefs.getAutoPrintInterval());
	}

	@Test
	public void linksStartABrowserAndAnEmail() throws Exception {
		MainActivity main = openSettings();
		AppHost.click(main, R.id.text_copyright_desc2);
		Intent browser = shadowOf(mApp).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http", browser.getData().getScheme());

		AppHost.click(main, R.id.text_copyright_desc3);
		Intent email = shadowOf(mApp).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, email.getAction());
		// The first address in EXTRA_EMAIL only has to contain @.
		assertTrue(email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0].contains("@"));
	}

	/**
	 * Checks that the current dialog is showing with the given message.
	 */
	private void assertContent(int message) {
		MaterialDialog dialog = AppHost.dialog();
		assertTrue(dialog.isShowing());
		assertEquals(mApp.getString(message), dialog.getContentView().getText().toString());
	}
}
