/*
 * Tests the Toolbox RSS section against a local FeedServer, with a new one started for each test
 * and stopped after it. add() fills the name and URL fields and presses the add button, which
 * validates the input and fetches the feed. A fetch opens a list dialog whose Print button prints
 * one raster per title, plus one more when the feed QR setting is on. The list tests seed the
 * database directly and pick a source to switch the form into edit mode; assertAddMode then checks
 * that delete or reset puts the form back into add mode.
 */
package com.solrara.printerlab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rey.material.widget.Spinner;
import com.solrara.printerlab.framework.PreferenceUtil;
import com.solrara.printerlab.model.RssSource;
import com.solrara.printerlab.model.db.DBUtil;
import com.solrara.printerlab.ui.activity.MainActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Toolbox RSS: checks, add and fetch, print with the feed QR, list, edit, delete, reset. */
@RunWith(RobolectricTestRunner.class)
public class ToolboxRssTest extends AppHost {

	private FeedServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = new FeedServer();
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	@Test
	public void addShowsTheTitlesAndPrintsThemWithTheFeedQr() throws Exception {
		// serve publishes a feed with the given item titles at that path and returns its URL.
		String url = mServer.serve("/news", "Alpha", "Beta");
		MainActivity main = AppHost.open(AppHost.TAB_TOOLBOX);
		add(main, "News", url);
		// The titles dialog reuses the calendar's daily-events title.
		MaterialDialog feeds = AppHost.awaitDialog(mApp.getString(R.string.calendar_daily_events));
		assertEquals("[Alpha, Beta]", feeds.getItems().toString());
		feeds.getActionButton(DialogAction.POSITIVE).performClick();
		assertEquals(2, AppHost.rasterCount(AppHost.awaitPrint()));

		PreferenceUtil.getInstance(mApp).setSettingsUseFeedQr(true);
		AppHost.click(main, R.id.button_rss_print);
		AppHost.awaitDialog(mApp.getString(R.string.calendar_daily_events)).getActionButton(DialogAction.POSITIVE).performClick();
		// The same two titles now print three rasters, because the feed QR adds one.
		assertEquals(3, AppHost.rasterCount(AppHost.awaitPrint()));
	}

	@Test
	public void shortNameAndInvalidUrlShowTheirErrors() throws Exception {
		MainActivity main = AppHost.open(AppHost.TAB_TOOLBOX);
		// A one-letter name is rejected even with a valid URL; the second call keeps the name
		// valid, so only the URL fails.
		add(main, "N", "http://127.0.0.1/feed");
		assertEquals(mApp.getString(R.string.news_rss_name_too_short), content(AppHost.dialog()));
		add(main, "News", "not a url");
		assertEquals(mApp.getString(R.string.news_rss_invalid_url), content(AppHost.dialog()));
		// Neither rejected input reached the database.
		assertTrue(DBUtil.getInstance(mApp).selectRss().isEmpty());
	}

	@Test
	public void listSelectsForEditDeleteAndReset() throws Exception {
		DBUtil.getInstance(mApp).insertRss(new RssSource("Daily", "http://127.0.0.1/daily", RssSource.RSS_INTERVAL_4_HOUR, 0L, true));
		DBUtil.getInstance(mApp).insertRss(new RssSource("Weekly", "http://127.0.0.1/weekly", RssSource.RSS_INTERVAL_24_HOUR, 0L, true));
		MainActivity main = AppHost.open(AppHost.TAB_TOOLBOX);
		AppHost.click(main, R.id.button_rss_list);
		MaterialDialog list = AppHost.dialog();
		// Weekly, inserted last, is listed first; each item is the name, the interval in hours in
		// brackets, a newline and the URL.
		assertEquals("[Weekly (24 hours)\nhttp://127.0.0.1/weekly, Daily (4 hours)\nhttp://127.0.0.1/daily]",
				list.getItems().toString());

		// Item 1 is Daily; picking it loads the source into the form in edit mode, with the URL
		// locked and Delete and Print shown.
		AppHost.pick(list, 1);
		assertEquals("Daily", text(main, R.id.edit_rss_name));
		assertFalse(main.findViewById(R.id.edit_rss_url).isEnabled());
		assertEquals(View.VISIBLE, main.findViewById(R.id.button_rss_delete).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.button_rss_print).getVisibility());

		((EditText) main.findViewById(R.id.edit_rss_name)).setText("Morning");
		((Spinner) main.findViewById(R.id.spinner_rss_interval)).setSelection(3);
		AppHost.click(main, R.id.button_rss_add);
		assertEquals(mApp.getString(R.string.news_rss_edit_success), content(AppHost.dialog()));
		// The edited source is read back from the database to check what was saved.
		RssSource edited = DBUtil.getInstance(mApp).selectRss().get(1);
		// Spinner position 3 is stored as interval 3, and the name change is saved as well.
		assertEquals("Morning 3", edited.getName() + " " + edited.getInterval());

		AppHost.click(main, R.id.button_rss_delete);
		// Delete asks for confirmation in an alert dialog first, and only its positive button
		// removes the source.
		AppHost.awaitDialog(mApp.getString(R.string.alert)).getActionButton(DialogAction.POSITIVE).performClick();
		List<RssSource> left = DBUtil.getInstance(mApp).selectRss();
		assertEquals(1, left.size());
		assertEquals("Weekly", left.get(0).getName());
		assertAddMode(main);

		AppHost.click(main, R.id.button_rss_list);
		AppHost.pick(AppHost.dialog(), 0);
		// Reset on a selected source also returns the form to add mode.
		AppHost.click(main, R.id.button_rss_reset);
		assertAddMode(main);
	}

	@Test
	public void editWithoutTouchingTheIntervalKeepsIt() throws Exception {
		DBUtil.getInstance(mApp).insertRss(new RssSource("Daily", "http://127.0.0.1/daily", RssSource.RSS_INTERVAL_4_HOUR, 0L, true));
		MainActivity main = AppHost.open(AppHost.TAB_TOOLBOX);
		AppHost.click(main, R.id.button_rss_list);
		AppHost.pick(AppHost.dialog(), 0);
		((EditText) main.findViewById(R.id.edit_rss_name)).setText("Morning");
		AppHost.click(main, R.id.button_rss_add);
		RssSource edited = DBUtil.getInstance(mApp).selectRss().get(0);
		// The untouched spinner leaves the stored interval at 2, the value the source was saved
		// with through RSS_INTERVAL_4_HOUR.
		assertEquals("Morning 2", edited.getName() + " " + edited.getInterval());
	}

	@Test
	public void emptyFeedAndSilentHostShowTheirMessages() throws Exception {
		// This path is served with no titles, so the fetch gets an answer but finds no items.
		String url = mServer.serve("/empty");
		MainActivity main = AppHost.open(AppHost.TAB_TOOLBOX);
		add(main, "Empty", url);
		MaterialDialog error = AppHost.awaitDialog(mApp.getString(R.string.error));
		assertEquals(mApp.getString(R.string.news_rss_no_result), content(error));
		error.getActionButton(DialogAction.POSITIVE).performClick();

		mServer.stop();
		// Reset clears the form before the second add, this time to a host that is no longer
		// listening.
		AppHost.click(main, R.id.button_rss_reset);
		add(main, "Gone", url.replace("/empty", "/gone"));
		assertEquals(mApp.getString(R.string.news_rss_request_failed),
				content(AppHost.awaitDialog(mApp.getString(R.string.error))));
	}

	private static void add(MainActivity main, String name, String url) {
		((EditText) main.findViewById(R.id.edit_rss_name)).setText(name);
		((EditText) main.findViewById(R.id.edit_rss_url)).setText(url);
		AppHost.click(main, R.id.button_rss_add);
	}

	private static String text(MainActivity main, int id) {
		return ((EditText) main.findViewById(id)).getText().toString();
	}

	private static String content(MaterialDialog dialog) {
		return dialog.getContentView().getText().toString();
	}

	private void assertAddMode(MainActivity main) {
		// Concatenating both fields checks in one assertion that each of them is empty.
		assertEquals("", text(main, R.id.edit_rss_name) + text(main, R.id.edit_rss_url));
		assertTrue(main.findViewById(R.id.edit_rss_url).isEnabled());
		assertEquals(mApp.getString(R.string.news_add_rss), ((TextView) main.findViewById(R.id.button_rss_add)).getText().toString());
		assertEquals(View.GONE, main.findViewById(R.id.button_rss_delete).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.button_rss_print).getVisibility());
	}
}
