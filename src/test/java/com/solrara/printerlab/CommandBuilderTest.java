/*
 * Checks the byte commands that CommandBuilder.build() returns, one byte array per command. A
 * bitmap becomes an ESC @ reset at index 0, followed by a GS v 0 raster command whose pixel data
 * starts after an 8-byte header. Barcodes become GS k commands. The dots helper counts the set
 * bits after that header, which lets the test compare thresholding with dithering.
 */
package com.solrara.printerlab;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.solrara.printerlab.controller.printer.CommandBuilder;
import com.solrara.printerlab.controller.printer.PrinterService;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ESC/POS rules the print jobs rest on: raster bits, dithering and the barcode command. */
@RunWith(RobolectricTestRunner.class)
public class CommandBuilderTest {

	@Test
	public void thresholdPrintsDarkPixelsOnlyAndTransparentAsPaper() {
		Bitmap bitmap = Bitmap.createBitmap(10, 2, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.WHITE);
		bitmap.setPixel(0, 0, Color.BLACK);
		// Grey 100 must print a dot and grey 160 must not, so the threshold cut falls between the
		// two.
		bitmap.setPixel(1, 0, Color.rgb(100, 100, 100));
		bitmap.setPixel(2, 0, Color.rgb(160, 160, 160));
		bitmap.setPixel(9, 0, Color.BLACK);
		// A transparent pixel counts as paper, so the whole second row stays 0, 0.
		bitmap.setPixel(0, 1, Color.TRANSPARENT);
		CommandBuilder builder = new CommandBuilder();
		builder.setBitmap(bitmap, false);

		ArrayList<byte[]> commands = builder.build();
		// The header holds width in bytes (2, 0) and height in rows (2, 0), low byte first. The
		// leftmost pixel is the high bit: x 0 and 1 give 0xC0, and x 9 is the second pixel of the
		// second byte, 0x40.
		assertArrayEquals(new byte[] { 0x1B, 0x40 }, commands.get(0));
		// GS v 0, 2 bytes per row, 2 rows; dots at x 0, 1 and 9 of the first row
		assertArrayEquals(new byte[] { 0x1D, 0x76, 0x30, 0, 2, 0, 2, 0, (byte) 0xC0, 0x40, 0, 0 }, commands.get(1));
	}

	@Test
	public void ditheringTurnsMidGreyIntoHalfDotsWhereTheThresholdPrintsNone() {
		Bitmap grey = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
		grey.eraseColor(Color.rgb(128, 128, 128));
		// Grey 128 is not dark enough for the threshold, so no dots print.
		assertEquals(0, dots(grey, false));
		int dots = dots(grey, true);
		// Dithered, about half of the 32 × 32 = 1024 pixels should print; the accepted range of
		// 461 to 563 is 512 ± 51.
		assertTrue(dots + " of 1024", dots > 460 && dots < 564);
	}

	@Test
	public void barcodeCarriesTypeAndDataAndCode128ItsCodeSet() {
		CommandBuilder builder = new CommandBuilder();
		builder.setBarCode("012345678905", PrinterService.BARCODE_TYPE_UPC_A);
		builder.setBarCode("A-1", PrinterService.BARCODE_TYPE_CODE128);

		ArrayList<byte[]> commands = builder.build();
		// UPC-A: GS k, type 65, a length of 12, then the digits as ASCII.
		assertArrayEquals(new byte[] { 0x1D, 0x6B, 65, 12, '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '0', '5' },
				commands.get(5));
		// CODE128 uses type 73; the length of 5 counts the "{B" code set prefix plus the three
		// data characters.
		assertArrayEquals(new byte[] { 0x1D, 0x6B, 73, 5, '{', 'B', 'A', '-', '1' }, commands.get(10));
	}

	private static int dots(Bitmap bitmap, boolean dithering) {
		CommandBuilder builder = new CommandBuilder();
		builder.setBitmap(bitmap, dithering);
		int dots = 0;
		// Index 1 is the raster command; the loop starts at 8 to skip its header.
		byte[] raster = builder.build().get(1);
		for (int i = 8; i < raster.length; i++)
			dots += Integer.bitCount(raster[i] & 0xFF);
		return dots;
	}
}
