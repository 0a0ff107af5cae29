/*
 * Wraps one named Realm database of RSS sources and feeds behind a lazily created singleton.
 * getInstance builds the object once, and the constructor runs init to start Realm and build the
 * shared configuration. Every later method opens a Realm from that configuration, runs one
 * transaction or query, and closes it. All writing methods are synchronized on the singleton, so
 * id assignment in insertFeed is serialized with other writes made through this class. Select
 * methods copy results out of Realm before closing, so callers get unmanaged objects.
 */
package com.solrara.printerlab.model.db;

import android.content.Context;

import com.solrara.printerlab.model.Feed;
import com.solrara.printerlab.model.RssSource;
import com.solrara.printerlab.utils.Logs;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.exceptions.RealmPrimaryKeyConstraintException;

import java.util.ArrayList;

public class DBUtil {

	private final String TAG = DBUtil.class.getSimpleName();

	/**
	 * Built once in init and shared by every method that opens a Realm, so it must be set before
	 * any query runs.
	 */
	private RealmConfiguration mRealmConfigure;
	private static DBUtil mInstance;
	private Context mContext;

	// DB dataBase
	private final String DATABASE_NAME = "PrinterLab.realm";

	// DB version
	private final int DATABASE_VERSION_PREV = 0;
	/**
	 * Schema version handed to Realm; a stored file with a different version counts as needing
	 * migration.
	 */
	private final int DATABASE_VERSION_CURRENT = 1;



	/**
	 * Runs init right away, so mRealmConfigure is ready before getInstance returns the object to
	 * anyone.
	 */
	private DBUtil(Context c) {
		mContext = c;

		init();
	}

	/**
	 * Only the first call's Context is kept; later calls ignore their argument and return the same
	 * object.
	 */
	public static synchronized DBUtil getInstance(Context c) {
		if (mInstance == null) {
			mInstance = new DBUtil(c);
		}

		return mInstance;
	}


	public void init() {
		// db default instance
		Realm.init(mContext);

		// deleteRealmIfMigrationNeeded lets Realm discard the stored data instead of failing when
		// the file's schema does not match this version.
		mRealmConfigure = new RealmConfiguration
				.Builder()
				.name(DATABASE_NAME).schemaVersion(DATABASE_VERSION_CURRENT)
				.migration(new DBMigration(DATABASE_VERSION_PREV, DATABASE_VERSION_CURRENT))
				.deleteRealmIfMigrationNeeded()
				.build();

		// Opening once here makes file creation or schema handling happen at startup rather than
		// at the first query.
		Realm realm = Realm.getInstance(mRealmConfigure);
	}

	public synchronized void clearDB() {
		try {
			Realm realm = Realm.getInstance(mRealmConfigure);
			// Runs asynchronously, so the data may still be present when this method returns.
			realm.executeTransactionAsync(realmItem -> realmItem.deleteAll());
			// Closing right after queuing is possible because the async transaction opens its own
			// Realm on a background thread.
			realm.close();

		} catch (Exception e) {
			// Reached, for instance, when called on a thread without a Looper, which Realm's async
			// transactions need.
			e.printStackTrace();
		}
	}


	// ====================================================================================== //
	// RSS data select/insert/update/delete
	// ====================================================================================== //
	public synchronized boolean insertRss(RssSource rss) {
		// Returns false for a null source, a null URL, or when the insert throws a primary key or
		// state exception; a failed insert is rolled back so later writes still work.
		boolean b = false;

		if (rss != null && rss.getUrl() != null) {
			Realm realm = Realm.getInstance(mRealmConfigure);
			try {
				realm.beginTransaction();

				// Insert
				realm.insert(rss);
				realm.commitTransaction();
				realm.close();
				b = true;

			} catch (RealmPrimaryKeyConstraintException e) {
				e.printStackTrace();
				realm.cancelTransaction();
				realm.close();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}

		return b;
	}

	/**
	 * Matches every stored source by URL and copies only name and interval onto it, leaving
	 * lastUpdate alone. rss must not be null, because it is used without a check. Returns true
	 * even when no row matched.
	 */
	public synchronized boolean updateRss(RssSource rss) {
		boolean b = false;

		Realm realm = Realm.getInstance(mRealmConfigure);
		try {
			realm.beginTransaction();

			RealmResults<RssSource> result = realm.where(RssSource.class)
												.equalTo("url", rss.getUrl())
												.findAll();

			for (RssSource data : result) {
				data.setName(rss.getName());
				data.setInterval(rss.getInterval());
			}

			realm.commitTransaction();
			realm.close();
			b = true;

		} catch (RealmPrimaryKeyConstraintException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

		return b;
	}

	/**
	 * Sets lastUpdate to updateTime on every source with this url. With no match, the commit still
	 * happens and the method returns true.
	 */
	public synchronized boolean updateRssQueryTime(String url, long updateTime) {
		Logs.d("##### updateRssQueryTime() :: url=" + url + ", updateTime=" + updateTime);

		boolean b = false;

		Realm realm = Realm.getInstance(mRealmConfigure);
		try {
			realm.beginTransaction();

			RealmResults<RssSource> result = realm.where(RssSource.class)
					.equalTo("url", url)
					.findAll();

			for (RssSource data : result) {
				Logs.d("##### data lastUpdate = " + data.getLastUpdate());
				data.setLastUpdate(updateTime);
			}

			realm.commitTransaction();
			realm.close();
			b = true;

		} catch (RealmPrimaryKeyConstraintException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

		return b;
	}

	/**
	 * Removes every source whose URL matches. Null input or a null URL does nothing.
	 */
	public synchronized void deleteRss(RssSource rss) {
		if (rss != null && rss.getUrl() != null) {
			Realm realm = Realm.getInstance(mRealmConfigure);
			realm.beginTransaction();
			RealmResults<RssSource> result = realm.where(RssSource.class)
											.equalTo("url", rss.getUrl())
											.findAll();

			result.deleteAllFromRealm();
			realm.commitTransaction();
			realm.close();
		}
	}

	/**
	 * Returns unmanaged copies of all sources in descending name order; an empty table gives an
	 * empty list.
	 */
	public ArrayList<RssSource> selectRss() {
		Realm realm = Realm.getInstance(mRealmConfigure);
		RealmResults<RssSource> result = realm.where(RssSource.class).findAll();
		// sort returns a new RealmResults rather than sorting in place, so the result must be
		// reassigned.
		result = result.sort("name", Sort.DESCENDING);

		ArrayList<RssSource> list = new ArrayList<>();
		list.addAll(realm.copyFromRealm(result));
		realm.close();

		return list;
	}


	// ====================================================================================== //
	// Feed data select/insert/update/delete
	// ====================================================================================== //
	public synchronized boolean insertFeed(Feed feed) {
		boolean b = false;

		if (feed != null) {
			Realm realm = Realm.getInstance(mRealmConfigure);
			try {
				realm.beginTransaction();

				// Auto increment - sequencial number
				Number maxId = realm.where(Feed.class).max("id");
				// Takes the largest stored id plus one inside the write transaction: with ids 1, 2
				// and 5 stored, the new feed gets 6, and an empty table, where max returns null,
				// starts at 1. Realm allows only one write transaction at a time, so no other
				// writer can pick the same id meanwhile.
				feed.setId(maxId == null ? 1 : maxId.intValue() + 1);

				// Insert
				realm.insert(feed);
				realm.commitTransaction();
				realm.close();
				b = true;

			} catch (RealmPrimaryKeyConstraintException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}

		return b;
	}

	/**
	 * Inserts all non-null feeds in one transaction and commits once at the end. A null list
	 * returns false, and null elements are skipped.
	 */
	public synchronized boolean insertFeed(ArrayList<Feed> feedList) {
		boolean b = false;

		if (feedList == null)
			return b;

		Realm realm = Realm.getInstance(mRealmConfigure);
		try {
			realm.beginTransaction();

			for (Feed feed : feedList) {
				if (feed == null) {
					continue;
				}

				// Auto increment - sequencial number
				Number maxId = realm.where(Feed.class).max("id");
				// max is queried again for each feed and sees rows inserted earlier in this
				// transaction. So three feeds going into an empty table get ids 1, 2 and 3.
				feed.setId(maxId == null ? 1 : maxId.intValue() + 1);

				// Insert
				realm.insert(feed);
			}

			realm.commitTransaction();
			realm.close();
			b = true;

		} catch (RealmPrimaryKeyConstraintException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

		return b;
	}

	/**
	 * Copies the listed fields onto the stored feed with the same id; type is not among them. Ids
	 * below 1 are skipped, since insertFeed never assigns them.
	 */
	public synchronized void updateFeed(Feed feed) {
		if (feed != null && feed.getId() >= 1) {
			Realm realm = Realm.getInstance(mRealmConfigure);
			try {
				realm.beginTransaction();

				// ID 기준으로 Update
				RealmResults<Feed> result = realm.where(Feed.class)
						.equalTo("id", feed.getId())
						.findAll();

				for (Feed data : result) {
					data.setTitle(feed.getTitle());
					data.setUrl(feed.getUrl());
					data.setPubDate(feed.getPubDate());
					data.setLinkUrl(feed.getLinkUrl());
					data.setImageUrl(feed.getImageUrl());
					data.setCategory(feed.getCategory());
					data.setAuthor(feed.getAuthor());
					data.setContent(feed.getContent());
					data.setRegistTime(feed.getRegistTime());
					data.setIntVar1(feed.getIntVar1());
					data.setIntVar2(feed.getIntVar2());
					data.setStringVar1(feed.getStringVar1());
					data.setStringVar2(feed.getStringVar2());
				}

				realm.commitTransaction();
				realm.close();

			} catch (RealmPrimaryKeyConstraintException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Deletes the stored row with this feed's id. Null input or an id below 1 does nothing.
	 */
	public synchronized void deleteFeed(Feed feed) {

		if (feed != null && feed.getId() >= 1) {
			Realm realm = Realm.getInstance(mRealmConfigure);
			realm.beginTransaction();

			RealmResults<Feed> result = realm.where(Feed.class)
					.equalTo("id", feed.getId())
					.findAll();

			result.deleteAllFromRealm();
			realm.commitTransaction();
			realm.close();
		}
	}

	/**
	 * Removes every feed whose type field equals the given value.
	 */
	public synchronized void deleteFeed(int type) {
		Realm realm = Realm.getInstance(mRealmConfigure);
		realm.beginTransaction();

		RealmResults<Feed> result = realm
				.where(Feed.class)
				.equalTo("type", type)
				.findAll();

		result.deleteAllFromRealm();
		realm.commitTransaction();
		realm.close();
	}

	/**
	 * The filter depends on the arguments. A null url deletes feeds older than timeLessThanThis
	 * across all sources, and a time below 1 deletes all of that url's feeds. Otherwise both
	 * conditions must hold: url X with time 1000 removes X's feeds registered before 1000 and
	 * keeps one at exactly 1000.
	 */
	public synchronized void deleteFeed(String url, long timeLessThanThis) {
		Logs.d("##### deleteFeed()");

		Realm realm = Realm.getInstance(mRealmConfigure);
		realm.beginTransaction();

		RealmResults<Feed> result = null;
		if (url == null) {
			result = realm.where(Feed.class)
					.lessThan("registTime", timeLessThanThis)
					.findAll();
		} else if (timeLessThanThis < 1) {
			result = realm.where(Feed.class)
					.equalTo("url", url)
					.findAll();
		} else {
			result = realm.where(Feed.class)
					.equalTo("url", url)
					.lessThan("registTime", timeLessThanThis)
					.findAll();
		}

		if (result != null) {
			Logs.d("##### deleteFeed() :: feed count = " + result.size());
			result.deleteAllFromRealm();
		}

		realm.commitTransaction();
		realm.close();
	}

	/**
	 * Removes only Feed rows; RSS sources stay, unlike clearDB, which deletes everything.
	 */
	public synchronized void deleteFeedAll() {
		Realm realm = Realm.getInstance(mRealmConfigure);
		realm.beginTransaction();

		RealmResults<Feed> result = realm
				.where(Feed.class)
				.findAll();

		result.deleteAllFromRealm();
		realm.commitTransaction();
		realm.close();
	}

	/**
	 * Returns unmanaged copies of every feed, newest registTime first.
	 */
	public ArrayList<Feed> selectFeed() {
		Realm realm = Realm.getInstance(mRealmConfigure);
		RealmResults<Feed> result = realm.where(Feed.class).findAll();
		// 최신순으로 Sorting
		result = result.sort("registTime", Sort.DESCENDING);

		ArrayList<Feed> list = new ArrayList<>();
		list.addAll(realm.copyFromRealm(result));
		realm.close();

		return list;
	}

	public ArrayList<Feed> selectFeed(String url, long timeBiggerThanThis) {
		Realm realm = Realm.getInstance(mRealmConfigure);
		RealmResults<Feed> result = null;
		// Keeps only feeds whose registTime is strictly greater than the given time, newest
		// registTime first; a null url means all sources.
		if (url == null) {
			result = realm.where(Feed.class)
					.greaterThan("registTime", timeBiggerThanThis)
					.findAll()
					.sort("registTime", Sort.DESCENDING);

		} else {
			result = realm.where(Feed.class)
					.equalTo("url", url)
					.greaterThan("registTime", timeBiggerThanThis)
					.findAll()
					.sort("registTime", Sort.DESCENDING);
		}

		ArrayList<Feed> list = new ArrayList<>();
		// copyFromRealm makes unmanaged copies, so the returned list stays readable after the
		// realm is closed below.
		list.addAll(realm.copyFromRealm(result));
		realm.close();

		return list;
	}
}
