package com.solrara.printerlab;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import com.solrara.printerlab.ui.activity.MainActivity;

import devlight.io.library.ntb.NavigationTabBar;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The main screen's tab bar: a tap on a cell opens its page and leaves the badge on that tab only. */
@RunWith(RobolectricTestRunner.class)
public class TabBarTest extends AppHost {

	@Test
	public void tappingTheThirdCellShowsTheImagePageWithItsBadge() throws Exception {
		MainActivity main = AppHost.open(-1, false, new Intent(mApp, MainActivity.class));
		NavigationTabBar bar = main.findViewById(R.id.ntb_horizontal);
		// The badges all go 5 s after the start; from then on a selected tab shows its own badge
		AppHost.waitFor(() -> {
			ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
			return badges(bar).equals("[false, false, false, false, false]");
		});

		tap(bar, bar.getWidth() * 2.5f / 5);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(AppHost.TAB_IMAGE, ((ViewPager) main.findViewById(R.id.vp_horizontal_ntb)).getCurrentItem());
		assertEquals("[false, false, true, false, false]", badges(bar));
	}

	private static void tap(NavigationTabBar bar, float x) {
		long now = SystemClock.uptimeMillis();
		float y = bar.getHeight() / 2f;
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
		MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
		bar.dispatchTouchEvent(down);
		bar.dispatchTouchEvent(up);
		down.recycle();
		up.recycle();
	}

	/** Which cells show a badge, read from the drawn bar (badges are pure red). */
	private static String badges(NavigationTabBar bar) {
		Bitmap bitmap = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
		bar.draw(new Canvas(bitmap));
		int cells = bar.getModels().size();
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		boolean[] shown = new boolean[cells];
		for (int i = 0; i < pixels.length; i++) {
			if (pixels[i] == Color.RED) shown[i % bitmap.getWidth() * cells / bitmap.getWidth()] = true;
		}
		return Arrays.toString(shown);
	}
}
