/*
 * Tests DBUtil against the app's database, taken from its singleton. RSS sources are keyed by URL:
 * a second insert with the same URL is refused, and updates and deletes find the row by URL. Feeds
 * get increasing ids that are not reused, are listed newest registration time first, and can be
 * deleted by row, by type, or by URL and age. The names and ids helpers turn lists into strings so
 * that order can be checked in one assert.
 */
package com.solrara.printerlab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solrara.printerlab.model.Feed;
import com.solrara.printerlab.model.RssSource;
import com.solrara.printerlab.model.db.DBUtil;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The store of RSS sources and feeds that the Toolbox, the timeline and the content thread share. */
@RunWith(RobolectricTestRunner.class)
public class DBUtilTest extends AppHost {

	private DBUtil mDb;

	@Before
	public void setUp() throws Exception {
		mDb = DBUtil.getInstance(mApp);
	}

	@Test
	public void rssSourcesAreKeyedByUrlUpdatedAndListedByNameDescending() {
		// The third insert repeats the a.test URL and is refused; the list comes back by name
		// descending, so Beta comes before Alpha.
		assertTrue(mDb.insertRss(new RssSource("Alpha", "http://a.test/rss", RssSource.RSS_INTERVAL_1_HOUR, 100, true)));
		assertTrue(mDb.insertRss(new RssSource("Beta", "http://b.test/rss", RssSource.RSS_INTERVAL_2_HOUR, 0, true)));
		assertFalse(mDb.insertRss(new RssSource("Again", "http://a.test/rss", RssSource.RSS_INTERVAL_4_HOUR, 0, true)));
		assertEquals("[Beta, Alpha]", names(mDb.selectRss()));

		// The refused insert left no write open, so this update goes through. Only name and
		// interval are copied: the last update time stays
		assertTrue(mDb.updateRss(new RssSource("Gamma", "http://a.test/rss", RssSource.RSS_INTERVAL_8_HOUR, 0, false)));
		RssSource updated = mDb.selectRss().get(0);
		assertEquals("Gamma", updated.getName());
		assertEquals(RssSource.RSS_INTERVAL_8_HOUR, updated.getInterval());
		assertEquals(100, updated.getLastUpdate());

		// Only the URL identifies the source to delete; the other fields are left empty.
		mDb.deleteRss(new RssSource(null, "http://b.test/rss", 0, 0, false));
		assertEquals("[Gamma]", names(mDb.selectRss()));
	}

	@Test
	public void feedsAreNumberedUpdatedDeletedByIdAndListedNewestFirst() {
		assertTrue(mDb.insertFeed(feed("http://a.test/rss", 100)));
		assertTrue(mDb.insertFeed(feed("http://a.test/rss", 300)));
		// Inserting a list skips the null and still returns true. The two real feeds get ids 3 and
		// 4, so by time (400, 300, 200, 100) the order is 4, 2, 3, 1.
		assertTrue(mDb.insertFeed(new ArrayList<>(Arrays.asList(feed("http://b.test/rss", 200), null, feed("http://b.test/rss", 400)))));
		assertEquals("[4, 2, 3, 1]", ids(mDb.selectFeed()));

		Feed changed = feed("http://c.test/rss", 500);
		// The update finds the row by id 2 and copies the new time, title and URL; time 500 moves
		// it to the top.
		changed.setId(2);
		changed.setTitle("Changed");
		mDb.updateFeed(changed);
		Feed newest = mDb.selectFeed().get(0);
		assertEquals(2, newest.getId());
		assertEquals("Changed", newest.getTitle());
		assertEquals("http://c.test/rss", newest.getUrl());

		// Index 3 is the oldest row, id 1. The next insert gets id 5, not 1, and with time 50 it
		// goes last.
		mDb.deleteFeed(mDb.selectFeed().get(3));
		assertEquals("[2, 4, 3]", ids(mDb.selectFeed()));
		assertTrue(mDb.insertFeed(feed("http://a.test/rss", 50)));
		assertEquals("[2, 4, 3, 5]", ids(mDb.selectFeed()));
	}

	@Test
	public void feedsAreDeletedByTypeAndByUrlAndAge() {
		mDb.insertFeed(feed("http://a.test/rss", 100));	// 1
		mDb.insertFeed(feed("http://a.test/rss", 300));	// 2
		mDb.insertFeed(feed("http://b.test/rss", 150));	// 3
		mDb.insertFeed(feed("http://b.test/rss", 350));	// 4
		mDb.insertFeed(new Feed(0, "Sunny", Feed.TYPE_WEATHER, 200));	// 5

		// Only the weather feed, id 5, has that type.
		mDb.deleteFeed(Feed.TYPE_WEATHER);
		assertEquals("[4, 2, 3, 1]", ids(mDb.selectFeed()));

		// A URL and a time: that URL's feeds older than the time
		mDb.deleteFeed("http://a.test/rss", 200);
		// Of the a.test feeds only id 1 (time 100) is older than 200; id 2 (time 300) stays.
		assertEquals("[4, 2, 3]", ids(mDb.selectFeed()));

		// No URL: every source's feeds older than the time
		mDb.deleteFeed(null, 200);
		// This removes id 3 (time 150); ids 4 and 2 are newer than 200.
		assertEquals("[4, 2]", ids(mDb.selectFeed()));

		// No time: all feeds of that URL
		mDb.deleteFeed("http://a.test/rss", 0);
		// This removes id 2, the last a.test feed.
		assertEquals("[4]", ids(mDb.selectFeed()));
	}

	/**
	 * Builds an RSS feed whose content names its time, with id 0 so the store assigns the id.
	 */
	private static Feed feed(String url, long registTime) {
		Feed feed = new Feed(0, "Item at " + registTime, Feed.TYPE_RSS, registTime);
		feed.setUrl(url);
		return feed;
	}

	private static String names(ArrayList<RssSource> list) {
		ArrayList<String> names = new ArrayList<>();
		for (RssSource rss : list) {
			names.add(rss.getName());
		}
		return names.toString();
	}

	private static String ids(ArrayList<Feed> list) {
		ArrayList<Integer> ids = new ArrayList<>();
		for (Feed feed : list) {
			ids.add(feed.getId());
		}
		return ids.toString();
	}
}
