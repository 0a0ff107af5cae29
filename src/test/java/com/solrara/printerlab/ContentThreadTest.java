/*
 * Tests the content work that SplashActivity starts, with a local FeedServer serving the RSS and
 * the shared DBUtil store holding sources and feeds. Each test seeds sources, feeds or preferences
 * with times relative to now, builds the splash, then idles the main looper and polls with waitFor
 * until the database or the printer shows the result. The rows helper forces a layout so the
 * timeline RecyclerView creates child views the test can read.
 */
package com.solrara.printerlab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.solrara.printerlab.controller.RssManager;
import com.solrara.printerlab.framework.PreferenceUtil;
import com.solrara.printerlab.model.Feed;
import com.solrara.printerlab.model.RssSource;
import com.solrara.printerlab.model.db.DBUtil;
import com.solrara.printerlab.ui.activity.MainActivity;
import com.solrara.printerlab.ui.activity.SplashActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The content thread the splash starts ticks at once and then every minute, fetches the
 * RSS sources that are due into the timeline and prints the timeline on the auto print interval.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentThreadTest extends AppHost {

	/**
	 * One hour in milliseconds; the tests place last update and last print times relative to the
	 * current time with it.
	 */
	private static final long HOUR = 3600 * 1000;
	private FeedServer mServer;
	private DBUtil mDb;

	@Before
	public void setUp() throws Exception {
		// A new server for each test, stopped in tearDown; the store is the app's DBUtil
		// singleton.
		mServer = new FeedServer();
		mDb = DBUtil.getInstance(mApp);
	}

	@After
	public void tearDown() {
		// A delay of 0 stops the server at once.
		mServer.stop();
	}

	@Test
	public void addedRssSourceFeedsAppearInTheTimeline() throws Exception {
		// The splash is set up first, so the content thread is already running when the source is
		// added.
		Robolectric.buildActivity(SplashActivity.class).setup();
		String url = mServer.serve("/news", "Harbour opens", "Bridge closes");
		// A last update of 0 makes the new source due at the next tick.
		RssManager.getInstance(mApp).addRss(new RssSource("News", url, RssSource.RSS_INTERVAL_1_HOUR, 0, true));

		// One minute of looper time brings up the thread's next tick.
		ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
		// The test waits both for the two stored feeds under that URL and for the splash to start
		// its next activity; that intent then opens the timeline.
		AppHost.waitFor(() -> mDb.selectFeed(url, 0).size() == 2 && shadowOf(mApp).peekNextStartedActivity() != null);
		MainActivity main = AppHost.open(AppHost.TAB_TIMELINE, false, shadowOf(mApp).getNextStartedActivity());
		assertTrue(rows(main).containsAll(Arrays.asList("Harbour opens", "Bridge closes")));
	}

	@Test
	public void rssSourceIsFetchedOnlyWhenItsIntervalHasPassed() throws Exception {
		long now = System.currentTimeMillis();
		String due = mServer.serve("/due", "Fresh story");
		// Both sources were last updated two hours ago, which is past the 1-hour interval but
		// inside the 4-hour one.
		mDb.insertRss(new RssSource("Due", due, RssSource.RSS_INTERVAL_1_HOUR, now - 2 * HOUR, true));
		mDb.insertRss(new RssSource("Later", mServer.serve("/later", "Later story"), RssSource.RSS_INTERVAL_4_HOUR, now - 2 * HOUR, true));
		// A feed registered under the due URL two hours ago, which the fetch is expected to
		// replace.
		Feed stale = new Feed(0, "About a stale story", Feed.TYPE_RSS, now - 2 * HOUR);
		stale.setUrl(due);
		stale.setTitle("Stale story");
		mDb.insertFeed(stale);

		Robolectric.buildActivity(SplashActivity.class).setup();
		for (RssSource rss : mDb.selectRss()) {
			// The message is the source name. Only the due source may have a last update at or
			// after now, and this is checked right after setup, so the first tick has already run
			// by then.
			assertEquals(rss.getName(), rss.getUrl().equals(due), rss.getLastUpdate() >= now);
		}
		// The fetched feeds take the place of the source's older ones
		AppHost.waitFor(() -> titles(due).equals(Arrays.asList("Fresh story")));
	}

	@Test
	public void autoPrintPrintsTheTimelineOnceItsIntervalHasPassed() throws Exception {
		long now = System.currentTimeMillis();
		PreferenceUtil pref = PreferenceUtil.getInstance(mApp);
		pref.setUseAutoPrint(true);
		pref.setAutoPrintInterval(RssSource.RSS_INTERVAL_1_HOUR);
		// The last print was half an hour ago, under the 1-hour interval, so the first tick must
		// not print; the calendar feed gives the timeline something to print.
		pref.setLastFeedPrintTime(now - HOUR / 2);
		mDb.insertFeed(new Feed(0, "Dentist at 3 pm", Feed.TYPE_CALENDAR, now - HOUR / 4));

		Robolectric.buildActivity(SplashActivity.class).setup();
		AppHost.open(AppHost.TAB_TIMELINE);
		ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
		// An unchanged print time shows that nothing was printed.
		assertEquals(now - HOUR / 2, pref.getLastFeedPrintTime());

		// As if the hour had passed; the thread sets its next tick by the wall clock, which the
		// looper's clock has left behind, so the looper is given a few minutes
		pref.setLastFeedPrintTime(now - 2 * HOUR);
		ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
		// awaitPrint returns the printed bytes, and the job is expected to hold two raster images.
		assertEquals(2, AppHost.rasterCount(AppHost.awaitPrint()));
		// After printing, the last print time moves up to at least the start of the test.
		assertTrue(pref.getLastFeedPrintTime() >= now);
	}

	/**
	 * Titles of the feeds stored under one URL, in the order selectFeed returns them.
	 */
	private List<String> titles(String url) {
		List<String> titles = new ArrayList<>();
		for (Feed feed : mDb.selectFeed(url, 0)) titles.add(feed.getTitle());
		return titles;
	}

	private static List<String> rows(MainActivity main) {
		RecyclerView list = main.findViewById(R.id.recycler_timeline);
		// A RecyclerView creates child views only after a measure and layout; the 1000 × 2000 box
		// decides how many rows become children, and only those are read.
		list.measure(0, 0);
		list.layout(0, 0, 1000, 2000);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			rows.add(((TextView) list.getChildAt(i).findViewById(R.id.text_feed_content)).getText().toString());
		}
		return rows;
	}
}
