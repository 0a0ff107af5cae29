package com.solrara.printerlab.controller.printer;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * Collects ESC/POS commands for one print job. The list starts with the initialise command, and
 * each setter appends its commands in call order.
 */
public class CommandBuilder {

	private static final byte ESC = 0x1B;
	private static final byte GS = 0x1D;
	private static final byte LF = 0x0A;

	// Pixels darker than this print as dots.
	private static final int THRESHOLD = 128;

	// Barcode height in dots and module width
	private static final int BARCODE_HEIGHT = 100;
	private static final int BARCODE_WIDTH = 2;

	private ArrayList<byte[]> mCommands = new ArrayList<>();

	public CommandBuilder() {
		// ESC @ : initialise printer
		mCommands.add(new byte[] { ESC, 0x40 });
	}

	/**
	 * Adds the bitmap as a raster bit image (GS v 0). A dot prints where the pixel is dark. A
	 * pixel with alpha below 128 counts as paper (white).
	 */
	public void setBitmap(Bitmap bitmap, boolean dithering) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int bytesPerRow = (width + 7) / 8;

		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

		// Grey level of each pixel, 0 black to 255 white
		int[] grey = new int[width * height];
		for (int i = 0; i < pixels.length; i++) {
			int c = pixels[i];
			if (Color.alpha(c) < 128)
				grey[i] = 255;
			else
				grey[i] = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
		}

		byte[] cmd = new byte[8 + bytesPerRow * height];
		cmd[0] = GS;
		cmd[1] = 0x76;
		cmd[2] = 0x30;
		cmd[3] = 0x00;
		cmd[4] = (byte) (bytesPerRow & 0xFF);
		cmd[5] = (byte) ((bytesPerRow >> 8) & 0xFF);
		cmd[6] = (byte) (height & 0xFF);
		cmd[7] = (byte) ((height >> 8) & 0xFF);

		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int i = y * width + x;
				boolean dark = grey[i] < THRESHOLD;

				if (dithering) {
					// Floyd-Steinberg: pass the rounding error on to the pixels not yet done.
					int error = grey[i] - (dark ? 0 : 255);
					if (x + 1 < width)
						grey[i + 1] += error * 7 / 16;
					if (y + 1 < height) {
						if (x > 0)
							grey[i + width - 1] += error * 3 / 16;
						grey[i + width] += error * 5 / 16;
						if (x + 1 < width)
							grey[i + width + 1] += error / 16;
					}
				}

				if (dark)
					cmd[8 + y * bytesPerRow + x / 8] |= (byte) (0x80 >> (x % 8));
			}
		}

		mCommands.add(cmd);
	}

	/**
	 * Feeds n lines.
	 */
	public void setNewLine(int n) {
		byte[] cmd = new byte[n];
		for (int i = 0; i < n; i++)
			cmd[i] = LF;
		mCommands.add(cmd);
	}

	/**
	 * Prints each string on its own line with the given PrinterConst alignment, emphasized (bold)
	 * when asked. Alignment and emphasis are reset afterwards.
	 */
	public void setString(ArrayList<String> lines, int align, boolean bold) {
		// ESC a n : justification
		mCommands.add(new byte[] { ESC, 0x61, (byte) align });
		// ESC E n : emphasized mode
		mCommands.add(new byte[] { ESC, 0x45, (byte) (bold ? 1 : 0) });

		for (String line : lines) {
			mCommands.add(getBytes(line));
			mCommands.add(new byte[] { LF });
		}

		mCommands.add(new byte[] { ESC, 0x45, 0x00 });
		mCommands.add(new byte[] { ESC, 0x61, (byte) PrinterConst.ALIGN_LEFT });
	}

	/**
	 * Prints a barcode with its text below it. type is one of PrinterService's BARCODE_TYPE_
	 * codes.
	 */
	public void setBarCode(String data, int type) {
		// GS h n : height, GS w n : module width
		mCommands.add(new byte[] { GS, 0x68, (byte) BARCODE_HEIGHT });
		mCommands.add(new byte[] { GS, 0x77, (byte) BARCODE_WIDTH });
		// GS H 2 : readable text below the bars, GS f 0 : in font A
		mCommands.add(new byte[] { GS, 0x48, 0x02 });
		mCommands.add(new byte[] { GS, 0x66, 0x00 });

		// CODE128 data starts with a code set, here code set B.
		if (type == PrinterService.BARCODE_TYPE_CODE128 && !data.startsWith("{"))
			data = "{B" + data;

		// GS k m n d1...dn : the types 0x00 to 0x08 are m = 65 to 73 in this form
		byte[] body = getBytes(data);
		byte[] cmd = new byte[4 + body.length];
		cmd[0] = GS;
		cmd[1] = 0x6B;
		cmd[2] = (byte) (65 + type);
		cmd[3] = (byte) body.length;
		System.arraycopy(body, 0, cmd, 4, body.length);
		mCommands.add(cmd);
	}

	public ArrayList<byte[]> build() {
		return mCommands;
	}

	private byte[] getBytes(String text) {
		return text.getBytes(Charset.forName(PrinterConst.ISO_LATIN));
	}
}
