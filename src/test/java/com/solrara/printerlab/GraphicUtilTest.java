/*
 * Checks the bitmaps GraphicUtil makes for printing: the boolean picks the paper width, with true
 * giving 384 pixels and false 576. A landscape picture is turned upright and scaled to that width,
 * while a portrait one is only scaled.
 */
package com.solrara.printerlab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.solrara.printerlab.utils.GraphicUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The paper widths the printed bitmaps take, and pictures turned upright. */
@RunWith(RobolectricTestRunner.class)
public class GraphicUtilTest extends AppHost {

	@Test
	public void textBoxIsAsWideAsThePaperAndDrawsTheText() {
		Bitmap narrow = GraphicUtil.createTextBoxBitmap("Receipt", 18f, true);
		Bitmap wide = GraphicUtil.createTextBoxBitmap("Receipt", 18f, false);
		assertEquals(384, narrow.getWidth());
		assertEquals(576, wide.getWidth());
		int dark = 0;
		// Counts the dark pixels of the narrow box by the red channel, so any drawn text shows up
		// as a nonzero count.
		for (int x = 0; x < 384; x++)
			for (int y = 0; y < narrow.getHeight(); y++)
				if (Color.red(narrow.getPixel(x, y)) < 128) dark++;
		assertTrue(dark > 0);
	}

	@Test
	public void landscapePictureIsTurnedUprightAndFittedToThePaper() {
		Bitmap landscape = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		landscape.eraseColor(Color.WHITE);
		Paint black = new Paint();
		black.setColor(Color.BLACK);
		// The left half of the 200 × 100 picture is black.
		new Canvas(landscape).drawRect(0, 0, 100, 100, black);

		// Turned, the picture is 100 × 200; scaling 100 to 576 is a factor of 5.76, so the height
		// becomes 1152.
		Bitmap upright = GraphicUtil.rotateIfLandscapeImage(landscape, false);
		assertEquals(576, upright.getWidth());
		assertEquals(1152, upright.getHeight());
		// The left half went to the top.
		assertEquals(Color.BLACK, upright.getPixel(288, 100));
		// y 1050 lies in the lower half (576 to 1152), which came from the white right half.
		assertEquals(Color.WHITE, upright.getPixel(288, 1050));

		// A 100 × 200 picture is already upright; at 384 wide the factor is 3.84, giving a height
		// of 768.
		Bitmap portrait = GraphicUtil.rotateIfLandscapeImage(Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888), true);
		assertEquals(384, portrait.getWidth());
		assertEquals(768, portrait.getHeight());
	}
}
