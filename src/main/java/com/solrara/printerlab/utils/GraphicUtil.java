package com.solrara.printerlab.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.solrara.printerlab.controller.printer.PrinterConst;
import com.solrara.printerlab.framework.PreferenceUtil;

/**
 * Makes the bitmaps that are printed: text boxes, scaled and rotated pictures and QR codes. The
 * paper is 384 px wide for 58 mm and 576 px otherwise.
 */
public class GraphicUtil {

    private static final int PAPER_WIDTH_58MM = 384;
    private static final int PAPER_WIDTH_80MM = 576;

    private static int getPaperWidth(boolean use58mm) {
        return use58mm ? PAPER_WIDTH_58MM : PAPER_WIDTH_80MM;
    }

    /**
     * Draws the text black on white, wrapped to the paper width and aligned by the text alignment
     * setting.
     */
    public static Bitmap createTextBoxBitmap(String text, float fontSize, boolean use58mm) {
        int width = getPaperWidth(use58mm);

        Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
        PreferenceUtil pref = PreferenceUtil.getInstance(null);
        int align = (pref != null) ? pref.getSettingsAlignment() : PrinterConst.ALIGN_LEFT;
        if (align == PrinterConst.ALIGN_CENTER)
            alignment = Layout.Alignment.ALIGN_CENTER;
        else if (align == PrinterConst.ALIGN_RIGHT)
            alignment = Layout.Alignment.ALIGN_OPPOSITE;

        TextPaint paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setTextSize(fontSize);

        StaticLayout layout = new StaticLayout(text, paint, width, alignment, 1.0f, 0.0f, false);

        Bitmap bitmap = Bitmap.createBitmap(width, Math.max(layout.getHeight(), 1), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(bitmap);
        layout.draw(canvas);

        return bitmap;
    }

    /**
     * Decodes the picture file at 1/ratio of its size per side.
     */
    public static Bitmap convertJpgToScaledBitmap(String path, int ratio) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = ratio;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Turns a landscape picture upright by 90 degrees and scales it to the paper width.
     */
    public static Bitmap rotateIfLandscapeImage(Bitmap bitmap, boolean use58mm) {
        Bitmap image = bitmap;
        if (image.getWidth() > image.getHeight()) {
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            image = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
        }

        int width = getPaperWidth(use58mm);
        int height = Math.max((int) ((long) image.getHeight() * width / image.getWidth()), 1);
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    /**
     * Makes a QR code of the text centred on the paper width, 256 px or 384 px when large. Returns
     * null when the text cannot be encoded.
     */
    public static Bitmap getQrCodeBitmap(Context context, String text, boolean large) {
        int size = large ? 384 : 256;
        boolean use58mm = PreferenceUtil.getInstance(context).getSettingsUse58mm();

        BitMatrix bitMatrix;
        try {
            bitMatrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }

        int width = bitMatrix.getWidth();
        int height = bitMatrix.getHeight();
        int qrWidth = getPaperWidth(use58mm);
        int left = (qrWidth / 2) - (width / 2);

        Bitmap bitmap = Bitmap.createBitmap(qrWidth, height, Bitmap.Config.RGB_565);
        bitmap.eraseColor(Color.WHITE);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(left + x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }
}
