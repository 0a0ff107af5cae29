/*
 * Supplies the text tab's printing actions. It encodes QR codes into paper-width bitmaps and
 * passes text bitmaps and barcodes to the shared PrinterService. It also fetches fortune and
 * saying strings from ContentManager. attachFragment must run first: it stores the fragment,
 * subscribes to controller events, reads the Google credential and then asks the fragment to set
 * up its views. detachFragment removes the bus subscription.
 */
package com.solrara.printerlab.ui.fragment.maintab;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.solrara.printerlab.controller.ContentManager;
import com.solrara.printerlab.controller.GoogleServiceManager;
import com.solrara.printerlab.controller.RxBus;
import com.solrara.printerlab.controller.event.ControllerEvent;
import com.solrara.printerlab.controller.printer.PrinterService;
import com.solrara.printerlab.framework.PreferenceUtil;
import com.solrara.printerlab.ui.activity.base.BaseFragment;
import com.solrara.printerlab.ui.activity.base.BasePresenter;

public class MainTextPresenter extends BasePresenter {

    /**
     * The bus key must be the same in attachFragment and detachFragment, or the subscription would
     * not be removed.
     */
    private static final String RX_BUS_ID = "MainSchedulePresenter";

    private MainTextFragment mFragment = null;

    private GoogleServiceManager mGoogleServiceManager = null;
    private GoogleAccountCredential mGoogleCredential = null;

    /**
     * The fragment's setInitView is called last, after the bus subscription and credential lookup
     * are in place.
     */
    @Override
    public void attachFragment(Context context, BaseFragment fragment) {
        super.attachFragment(context, fragment);
        mFragment = (MainTextFragment) fragment;

        RxBus.subscribe(RxBus.SUBJECT_CONTROLLER, RX_BUS_ID, mRxControllerEventListener, RxBus.THREAD_MAIN);

        // Get Google account credential
        mGoogleServiceManager = GoogleServiceManager.getInstance(getContext());
        mGoogleCredential = mGoogleServiceManager.getCredential();

        // Initialize views
        mFragment.setInitView();
    }

    @Override
    public void detachFragment() {
        super.detachFragment();
        RxBus.unregister(RX_BUS_ID);
    }

    private RxBus.EventListener<ControllerEvent> mRxControllerEventListener = s -> {
        switch (s.getCode()) {
        }
    };

    /**
     * Both bitmaps are handed to the printer unchanged, and its result is returned as the success
     * flag.
     */
    public boolean printText(Bitmap iconBitmap, Bitmap txtBitmap) {
        PrinterService printer = PrinterService.getInstance(null);
        return printer.printTextBox(iconBitmap, txtBitmap);
    }

    /**
     * Returns false if encoding fails; otherwise it returns whatever the printer reports for the
     * centred QR bitmap.
     */
    public boolean printQrCode(String text) {
        Bitmap qrCodeBitmap = null;
        try {
            QRCodeWriter writer = new QRCodeWriter();

            // Set QR code size - default 256
            int size = 256;
            // The 58mm setting chooses the bitmap width below. The large-QR setting raises the
            // requested code size from 256 to 384 pixels.
            boolean is58mm = PreferenceUtil.getInstance(getContext()).getSettingsUse58mm();
            if (PreferenceUtil.getInstance(getContext()).getSettingsUseLargeQr())
                size = 384;

            // ZXing may return a matrix larger than requested, so the real width and height are
            // read back from it rather than assumed.
            BitMatrix bitMatrix = writer.encode(text, BarcodeFormat.QR_CODE, size, size);

            int height = bitMatrix.getHeight();
            int width = bitMatrix.getWidth();

            // Set QR bitmap width
            int qrWidth = 384;
            if (!is58mm)
                qrWidth = 576;

            // Centres the code horizontally. For example, with 58mm paper and a 256-wide matrix,
            // left = 192 - 128 = 64; on the wider paper it is 288 - 128 = 160.
            int left = (qrWidth/2) - (width/2);

            // The bitmap spans the full paper width and the matrix height. Erasing it to white
            // fills the margins on both sides of the code.
            qrCodeBitmap = Bitmap.createBitmap(qrWidth, height, Bitmap.Config.RGB_565);
            qrCodeBitmap.eraseColor(Color.WHITE);
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    qrCodeBitmap.setPixel(left+x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
        } catch (WriterException e) {
            // An encoding failure is reported as false instead of sending anything to the printer.
            e.printStackTrace();
            return false;
        }

        if (qrCodeBitmap == null)
            return false;

        PrinterService printer = PrinterService.getInstance(null);
        return printer.printQrCode(null, qrCodeBitmap);
    }

    /**
     * The same type code is later passed to printBarCode, so validity is checked against the
     * format that will actually be printed.
     */
    public boolean checkBarCodeValidity(String text, int type) {
        return PrinterService.getInstance(getContext()).checkBarCodeValidity(text, type);
    }

    public boolean printBarCode(String text, int type) {
        PrinterService printer = PrinterService.getInstance(null);
        return printer.printBarCode(text, type, false);
    }

    public String getFortuneMessage() {
        return ContentManager.getInstance(getContext()).getFortuneMessage();
    }

    public String getWiseSaying() {
        return ContentManager.getInstance(getContext()).getWiseSaying();
    }
}
