/*
 * Runs the Timeline tab under Robolectric against a database that setUp seeds with an RSS feed
 * three hours old and a fortune one hour old. The last print time is set between them, so only the
 * fortune counts as new. Each test reads rows through rows(), which forces a layout first, and
 * printing is seen through the bytes AppHost.awaitPrint returns. The print test then checks that a
 * second print finds nothing, and that a feed inserted later shows undimmed after the activity is
 * paused and resumed.
 */
package com.solrara.printerlab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.solrara.printerlab.framework.PreferenceUtil;
import com.solrara.printerlab.model.Feed;
import com.solrara.printerlab.model.db.DBUtil;
import com.solrara.printerlab.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The Timeline tab lists the stored feeds, prints the new ones, deletes them, opens links. */
@RunWith(RobolectricTestRunner.class)
public class TimelineTest extends AppHost {

	private static final long HOUR = 3600 * 1000;
	private MainActivity mMain;

	@Before
	public void setUp() throws Exception {
		long now = System.currentTimeMillis();
		Feed rss = new Feed(0, "About the old story", Feed.TYPE_RSS, now - 3 * HOUR);
		rss.setTitle("Old story");
		rss.setLinkUrl("http://127.0.0.1/story");
		DBUtil.getInstance(mApp).insertFeed(rss);
		DBUtil.getInstance(mApp).insertFeed(new Feed(0, "A fortune for today", Feed.TYPE_FORTUNE, now - HOUR));
		// Two hours back puts the cut between the feeds: the fortune (1 h ago) is newer than the
		// last print and the RSS feed (3 h ago) is older.
		PreferenceUtil.getInstance(mApp).setLastFeedPrintTime(now - 2 * HOUR);
		mMain = AppHost.open(AppHost.TAB_TIMELINE);
	}

	@Test
	public void listsNewestFirstDimsPrintedAndPrintsOnlyTheNewOnes() throws Exception {
		RecyclerView list = rows();
		assertEquals("A fortune for today", text(list, 0));
		assertEquals("Old story", text(list, 1));
		// Full alpha 255 marks a feed not yet printed, and 50 marks one older than the last print
		// time.
		assertEquals(255, icon(list, 0).getImageAlpha());
		assertEquals(50, icon(list, 1).getImageAlpha());

		AppHost.click(mMain, R.id.button_print);
		byte[] printed = AppHost.awaitPrint();
		assertEquals(2, AppHost.rasterCount(printed));
		assertTrue(AppHost.raster(printed, 0)[2] > 0);
		assertTrue(AppHost.printsTextBox(printed, "A fortune for today\n\n"));
		// After the print the fortune row is dimmed too, so printing moved the last print time
		// past it.
		assertEquals(50, icon(rows(), 0).getImageAlpha());

		// The second click must wait until the print button is enabled again.
		AppHost.waitFor(mMain.findViewById(R.id.button_print)::isEnabled);
		AppHost.click(mMain, R.id.button_print);
		// With every feed now older than the last print time, the dialog reports nothing to print
		// and no bytes go out.
		assertEquals(mMain.getString(R.string.timeline_print_no_item), AppHost.dialog().getContentView().getText().toString());
		assertEquals(0, AppHost.printed().length);

		// A newer feed takes over the dimmed first row and shows undimmed
		DBUtil.getInstance(mApp).insertFeed(new Feed(0, "Fresh fortune", Feed.TYPE_FORTUNE, System.currentTimeMillis() + HOUR));
		// The test relies on this pause and resume cycle to show the feed inserted above.
		AppHost.sController.pause().resume();
		assertEquals("Fresh fortune", text(rows(), 0));
		assertEquals(255, icon(rows(), 0).getImageAlpha());
		// The drawable alpha and text colour are checked as well, since this row's view last
		// showed the dimmed fortune and could keep its dim state.
		assertEquals(255, icon(rows(), 0).getDrawable().getAlpha());
		assertEquals(Color.WHITE, ((TextView) rows().getChildAt(0).findViewById(R.id.text_feed_content)).getCurrentTextColor());
	}

	@Test
	public void deleteAllAfterOkEmptiesTheList() {
		AppHost.click(mMain, R.id.button_delete_all);
		AppHost.dialog().getActionButton(DialogAction.POSITIVE).performClick();
		assertEquals(View.VISIBLE, mMain.findViewById(R.id.layout_empty).getVisibility());
		assertEquals(View.GONE, mMain.findViewById(R.id.recycler_timeline).getVisibility());
		assertTrue(DBUtil.getInstance(mApp).selectFeed().isEmpty());
	}

	@Test
	public void tappingAnRssFeedOpensItsLink() {
		// Row 1 is the RSS feed, being the older one, and only it carries a link.
		rows().getChildAt(1).performClick();
		ShadowLooper.idleMainLooper();
		Intent view = shadowOf(mMain).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1/story", view.getDataString());
	}

	private RecyclerView rows() {
		RecyclerView list = mMain.findViewById(R.id.recycler_timeline);
		// A RecyclerView has no child views until it is measured and laid out; the fixed 1000 x
		// 2000 box holds both rows.
		list.measure(0, 0);
		list.layout(0, 0, 1000, 2000);
		return list;
	}

	private static String text(RecyclerView list, int row) {
		return ((TextView) list.getChildAt(row).findViewById(R.id.text_feed_content)).getText().toString();
	}

	private static ImageView icon(RecyclerView list, int row) {
		return list.getChildAt(row).findViewById(R.id.img_icon);
	}
}
