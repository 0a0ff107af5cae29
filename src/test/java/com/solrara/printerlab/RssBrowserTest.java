/*
 * Covers the RSS browser: the Toolbox link that starts RssBrowserActivity, following a page in its
 * WebView, and the button that offers the current page as an RSS source. A local FeedServer serves
 * the feed. Links are followed by calling the WebView client's shouldOverrideUrlLoading directly,
 * because the shadow WebView loads nothing itself. Each test keeps the built activity in mBrowser,
 * so tearDown can run it through pause, stop and destroy.
 */
package com.solrara.printerlab;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solrara.printerlab.ui.activity.MainActivity;
import com.solrara.printerlab.ui.activity.RssBrowserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The Toolbox link opens the RSS browser, whose button adds the shown page as an RSS source. */
@RunWith(RobolectricTestRunner.class)
public class RssBrowserTest extends AppHost {

	/**
	 * Local HTTP server for the feed, created in setUp and stopped in tearDown.
	 */
	private FeedServer mServer;
	private ActivityController<RssBrowserActivity> mBrowser;

	@Before
	public void setUp() throws Exception {
		mServer = new FeedServer();
	}

	@After
	public void tearDown() {
		// Only tests that built the browser have a controller to close.
		if (mBrowser != null) mBrowser.pause().stop().destroy();
		mServer.stop();
	}

	@Test
	public void buttonAddsTheShownPageOnce() throws Exception {
		String url = mServer.serve("/feed", "Alpha");
		MainActivity main = AppHost.open(AppHost.TAB_TOOLBOX);
		AppHost.click(main, R.id.text_rss_desc);
		Intent started = shadowOf(mApp).getNextStartedActivity();
		assertEquals(RssBrowserActivity.class.getName(), started.getComponent().getClassName());

		mBrowser = Robolectric.buildActivity(RssBrowserActivity.class, started).setup();
		WebView web = mBrowser.get().findViewById(R.id.webview);
		assertEquals("http://www.bogotobogo.com/WebTechnologies/List_of_RSS_Feeds.php", shadowOf(web).getLastLoadedUrl());
		// Simulates following a link to the served feed, so the button then offers that URL.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);

		MaterialDialog offer = tapButton();
		// The offer shows the description, a blank line and then the URL.
		assertEquals(mApp.getString(R.string.acti_add_rss_desc) + "\n\n" + url, offer.getContentView().getText().toString());
		offer.getActionButton(DialogAction.POSITIVE).performClick();
		assertEquals(mApp.getString(R.string.news_rss_add_success), AppHost.dialog().getContentView().getText().toString());

		// Adding the same URL a second time fails.
		tapButton().getActionButton(DialogAction.POSITIVE).performClick();
		assertEquals(mApp.getString(R.string.news_rss_add_failed), AppHost.dialog().getContentView().getText().toString());

		AppHost.click(main, R.id.button_rss_list);
		assertEquals("[" + url.replace("http://", "") + " (2 hours)\n" + url + "]", AppHost.dialog().getItems().toString());
	}

	@Test
	public void afterGoingBackTheButtonOffersTheShownPage() throws Exception {
		mBrowser = Robolectric.buildActivity(RssBrowserActivity.class).setup();
		WebView web = mBrowser.get().findViewById(R.id.webview);
		String start = shadowOf(web).getLastLoadedUrl();
		// The web view's history: the start page, then a followed link
		shadowOf(web).pushEntryToHistory(start);
		// The followed link becomes the newer history entry, above the start page.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/other");
		shadowOf(web).pushEntryToHistory("http://127.0.0.1/other");

		// Going back moves the history to the start page, so the offer names that page instead of
		// the followed link.
		mBrowser.get().onBackPressed();
		assertEquals(mApp.getString(R.string.acti_add_rss_desc) + "\n\n" + start, tapButton().getContentView().getText().toString());
	}

	/**
	 * Taps the floating button and returns the dialog it opened.
	 */
	private MaterialDialog tapButton() {
		AppHost.click(mBrowser.get(), R.id.fab);
		return AppHost.dialog();
	}
}
