/*
 * Connects MainActivity to the Bluetooth service and the image flows. attachView registers a
 * ClassicBtService listener and an RxBus controller subscription, and detachView removes both.
 * Bluetooth callbacks update the activity's status and device views, save the connected address
 * and collect scan results in mBtDeviceList, one per address; connect() later searches that list.
 * Controller events 1101 and 1111 start a camera capture or an album pick. The activity's results
 * then come back through cropImage, setAlbumImage and addPictureToGallery, which rely on the path
 * and URI fields set by earlier steps. attachView must run first, since most methods read
 * mActivity or mBluetoothService.
 */
package com.solrara.printerlab.ui.activity;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.content.FileProvider;

import com.solrara.printerlab.R;
import com.solrara.printerlab.controller.ContentManager;
import com.solrara.printerlab.controller.RxBus;
import com.solrara.printerlab.controller.bluetooth.BluetoothStatus;
import com.solrara.printerlab.controller.bluetooth.BtDevice;
import com.solrara.printerlab.controller.bluetooth.ClassicBtService;
import com.solrara.printerlab.controller.bluetooth.IClassicBtListener;
import com.solrara.printerlab.controller.event.ControllerEvent;
import com.solrara.printerlab.controller.event.UiEvent;
import com.solrara.printerlab.framework.PreferenceUtil;
import com.solrara.printerlab.ui.activity.base.BasePresenter;
import com.solrara.printerlab.utils.Logs;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MainPresenter extends BasePresenter {

    /**
     * Key for the controller subscription; detachView unregisters with the same key.
     */
    private static final String RX_BUS_ID = "MainDevicePresenter";

    private MainActivity mActivity;
    private ContentManager mContentManager;
    private ClassicBtService mBluetoothService;
    /**
     * Devices seen since the last scan(), at most one per address; scan() clears it and connect()
     * searches it.
     */
    private ArrayList<BtDevice> mBtDeviceList = new ArrayList<BtDevice>();
    /**
     * Absolute path of the most recent file built by createImageFile, read by addPictureToGallery;
     * null until such a file has been built.
     */
    private String mCurrentPhotoPath;
    /**
     * FileProvider content URI given to the camera as its output target; getImageUri returns it.
     */
    private Uri mImageUri;
    /**
     * Source image for the crop request, set by cropImage or setAlbumImage.
     */
    private Uri mPhotoURI;
    /**
     * Crop destination after cropImage, or the picked image itself after setAlbumImage.
     */
    private Uri mAlbumURI;

    /**
     * Registered with ClassicBtService in attachView; it keeps the last status so onScanFinished
     * can tell whether a connection is live or under way.
     */
    private IClassicBtListener mBtListener = new IClassicBtListener() {

        // Starts idle and changes only in onStatusChanged, including the replayed call from
        // checkBtConnectivity.
        private int mStatus = BluetoothStatus.STATUS_IDLE;

        @Override
        public void onStatusChanged(int status, BluetoothDevice device) {

            mStatus = status;
            mActivity.showBtStatus(status, device);
            mActivity.showDeviceInfo(status, device);

            // 연결된 상태이면 기기 주소 저장
            if (status == BluetoothStatus.STATUS_CONNECTED) {
                // device is dereferenced here, so a connected callback must carry a non-null
                // device. autoConnect reads this saved address back.
                PreferenceUtil.getInstance(getContext()).setDeviceMacAddress(device.getAddress());
            }

            // 출력 요청중이 아닌 경우는 진행 표시 중지
            if ((status != BluetoothStatus.STATUS_CONNECTING) && (status != BluetoothStatus.STATUS_SCANNING))
                mActivity.setLoading(false);
        }

        // Adds a device only when no listed device has the same address, so a printer seen several
        // times during one scan shows up once in the activity's list.
        @Override
        public void onScanResult(BluetoothDevice device) {

            // 중복 체크
            boolean duplicated = false;
            // Linear search by address; device.getAddress() is called, so the callback must pass a
            // non-null device.
            for (BtDevice bDevice : mBtDeviceList) {
                if (device.getAddress().equals(bDevice.getDevice().getAddress())) {
                    duplicated = true;
                    break;
                }
            }

            if (!duplicated) {
                BtDevice btDevice = new BtDevice(device);
                mBtDeviceList.add(btDevice);
                mActivity.addScanResult(btDevice.toString());
            }

        }

        // Example: if the last status was STATUS_CONNECTED, a finished scan leaves the connection
        // view alone and only calls setLoading(false).
        @Override
        public void onScanFinished() {
            // 현재 연결된 상태이거나 프린트 요청 중이면 진행 표시만 중지
            if ((mStatus != BluetoothStatus.STATUS_CONNECTED)
                    && (mStatus != BluetoothStatus.STATUS_CONNECTING)) {
                mActivity.onScanFinished();
            } else {
                mActivity.setLoading(false);
            }
        }

        // Print results are not acted on by this presenter.
        @Override
        public void onPrintDone(boolean result) {

        }

    };

    /**
     * Delivered on the main thread (THREAD_MAIN in attachView), so both handlers may start
     * activities directly; any other code is ignored.
     */
    private RxBus.EventListener<ControllerEvent> mRxControllerEventListener = (s) -> {

        switch (s.getCode()) {
            case 1101:
                // 카메라로 사진 촬영
                doTakePhotoFromCamera();
                break;

            case 1111:
                // 앨범에서 이미지 선택
                doTakePhotoFromAlbum();
                break;

            default:
                break;
        }

        return;
    };

    @Override
    public void attachView(Context c) {
        super.attachView(c);
        // The cast requires a MainActivity context; any other context throws ClassCastException.
        mActivity = (MainActivity)c;

        // Controller 초기화
        mBluetoothService = ClassicBtService.getInstance(mActivity);
        // Removing every listener first leaves mBtListener as the only one registered, even if
        // earlier listeners were left on the service.
        mBluetoothService.removeListenerAll();
        mBluetoothService.setListener(mBtListener);
        mContentManager = ContentManager.getInstance(mActivity);
        RxBus.subscribe(RxBus.SUBJECT_CONTROLLER, RX_BUS_ID, mRxControllerEventListener, RxBus.THREAD_MAIN);

        // 화면 구성 초기화
        mActivity.setInitView();
    }

    @Override
    public void detachView() {
        super.detachView();

        // Covers a detach without an earlier attach; RxBus is unregistered either way.
        if (mBluetoothService != null)
            mBluetoothService.removeListener(mBtListener);
        RxBus.unregister(RX_BUS_ID);
    }

    /**
     * Steps: check external storage, check that an app can handle ACTION_IMAGE_CAPTURE, build the
     * target file, then launch the capture with request code 21. If no app resolves or the file
     * cannot be built, nothing is shown to the user.
     */
    private void doTakePhotoFromCamera() {

        // SD카드 사용 가능 여부 확인
        String ext_storage_state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(ext_storage_state)) {
            mActivity.showSnackBar(mActivity.getTabBar(),
                    mActivity.getString(R.string.error_cannot_access_ext_storage),
                    Snackbar.LENGTH_INDEFINITE);
            return;
        }

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no installed app handles image capture; starting the
        // intent in that case would throw ActivityNotFoundException.
        if (takePictureIntent.resolveActivity(mActivity.getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                Logs.e("captureCamera Error", ex.toString());
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {

                // The package name is passed as the authority, so a FileProvider must be declared
                // with that authority, or getUriForFile throws IllegalArgumentException.
                mImageUri = FileProvider.getUriForFile(mActivity,
                        mActivity.getPackageName(), photoFile);

                // With EXTRA_OUTPUT set, the camera writes the full-size photo to this URI instead
                // of returning a small bitmap.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);

                mActivity.startActivityForResult(takePictureIntent, 21);
            }
        }
    }

    /**
     * Builds a path without creating the file: JPEG_ followed by the local time as yyyyMMdd_HHmmss
     * and .jpg, inside Pictures/PrinterLab on external storage. Two calls in the same second give
     * the same path.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + ".jpg";

        // SD카드 디렉토리 접근 경로 생성
        File storageDir = new File(Environment.getExternalStorageDirectory() + "/Pictures", "PrinterLab");
        if (!storageDir.exists()) {
            Logs.i("##### mCurrentPhotoPath1" + storageDir.toString());
            // mkdirs also creates any missing parent folders.
            storageDir.mkdirs();
        }

        File image = new File(storageDir, imageFileName);

        // Saved so that addPictureToGallery scans this same file. Every call overwrites it,
        // including the call made by cropImage.
        mCurrentPhotoPath = image.getAbsolutePath();

        return image;
    }

    /**
     * Opens an image picker with request code 31. The intent keeps whichever type was set last.
     */
    private void doTakePhotoFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        intent.setType(android.provider.MediaStore.Images.Media.CONTENT_TYPE);
        mActivity.startActivityForResult(intent, 31);
    }

    /**
     * Asks a crop activity for a 1:1 crop of mPhotoURI, written to mAlbumURI, with request code
     * 41. Both fields must be set first, as cropImage does.
     */
    public void requestCropImage() {
        Logs.i("Crop image : photoURI = " + mPhotoURI + " / albumURI = " + mAlbumURI);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(mPhotoURI, "image/*");

        //set crop properties
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // "scale" lets the crop app scale the image, and "output" names the file that receives the
        // cropped result.
        intent.putExtra("scale", true);
        intent.putExtra("output", mAlbumURI);
        mActivity.startActivityForResult(intent, 41);
    }

    ////////////////////////////////////////////////////////////
    // Bluetooth
    ////////////////////////////////////////////////////////////

    // 블루투스 연결상태 확인 및 자동 연결
    public void checkBtConnectivity() {

        // Read before the branch, but used only when no connection is live.
        boolean autoConn = PreferenceUtil.getInstance(getContext()).getUseAutoConn();

        // 현재 연결된 상태이면 상태 표시
        if ((mBluetoothService.getStatus() == BluetoothStatus.STATUS_CONNECTED)
                && (mBluetoothService.getConnectedDevice() != null)) {
            // Replays the connected callback so a newly attached view shows the existing
            // connection; the address is saved again as a side effect.
            mBtListener.onStatusChanged(BluetoothStatus.STATUS_CONNECTED,
                    mBluetoothService.getConnectedDevice());
        }

        // 자동 연결
        else {
            if (autoConn)
                autoConnect();
        }
    }

    public boolean isBtConnected() {
        return (mBluetoothService.getStatus() == BluetoothStatus.STATUS_CONNECTED);
    }

    public void scan() {
        // Clearing first limits the duplicate check in onScanResult to one scan, so devices found
        // earlier are listed again.
        mBtDeviceList.clear();
        mBluetoothService.scan();
    }

    /**
     * Uses the address saved on the last connected callback, together with the stored PIN. Does
     * nothing when no address has been saved.
     */
    public void autoConnect() {
        String mac = PreferenceUtil.getInstance(getContext()).getDeviceMacAddress();
        String pin = PreferenceUtil.getInstance(getContext()).getPinPassword();
        if ((mac != null) && (mac.length() > 0))
            mBluetoothService.connect(mac, pin);
    }

    /**
     * Connects, without a PIN, to the first listed device whose address appears in info. Null
     * info, an empty list or no match returns without any action.
     */
    public void connect(String info) {

        // 선택된 디바이스의 BD Address 정보 추출
        BluetoothDevice selectedDevice = null;
        if (info != null && mBtDeviceList != null && mBtDeviceList.size() > 0) {
            for (BtDevice device : mBtDeviceList) {
                // Substring test, so info only has to contain the address somewhere, for example
                // the address followed by the device name.
                if (info.contains(device.getDevice().getAddress())) {
                    selectedDevice = device.getDevice();
                    break;
                }
            }
        } else
            return;

        if (selectedDevice != null) {
            // A null PIN is passed here; autoConnect passes the stored one instead.
            mBluetoothService.connect(selectedDevice.getAddress(), null);
        }
    }

    public void disconnect() {
        mBluetoothService.disconnect();
    }

    public void stopBtService() {
        mBluetoothService.destroy();
    }

    /**
     * Broadcasts a media scan for the last built image file so it appears in the gallery, then
     * tells the user. createImageFile must have run before this, or mCurrentPhotoPath is null.
     */
    public void addPictureToGallery() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(mCurrentPhotoPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        mActivity.sendBroadcast(mediaScanIntent);

        mActivity.showSnackBar(mActivity.getTabBar(),
                mActivity.getString(R.string.image_added_to_allbum),
                Snackbar.LENGTH_INDEFINITE);
    }

    /**
     * Builds a new destination file, records the source and destination URIs, and starts the crop.
     * Any exception is only logged; if createImageFile throws, both URIs keep their old values.
     */
    public void cropImage(Uri photoUri) {

        try {
            File f = createImageFile();
            mPhotoURI = photoUri;
            mAlbumURI = Uri.fromFile(f);

            requestCropImage();
        } catch (Exception e) {
            Logs.e(e.toString());
        }
    }

    /**
     * The picked image is used uncropped: its URI becomes both the source and the album URI, is
     * stored in ContentManager, and is published as UiEvent 21 on the UI subject.
     */
    public void setAlbumImage(Uri photoUri) {

        mPhotoURI = photoUri;
        setAlbumUri(photoUri);

        // Checks for a null photoUri, since the album URI was just copied from it.
        if (getAlbumUri() != null) {
            setImageUri(getAlbumUri());
            UiEvent uiEvent = new UiEvent(21);
            uiEvent.setObject(getAlbumUri());
            RxBus.publish(RxBus.SUBJECT_UI, uiEvent);
        }

    }

    public Uri getImageUri() {
        return mImageUri;
    }

    public Uri getAlbumUri() {
        return mAlbumURI;
    }

    public void setAlbumUri(Uri uri) {
        mAlbumURI = uri;
    }

    /**
     * Writes only to ContentManager; mImageUri, which getImageUri returns, is left unchanged.
     */
    public void setImageUri(Uri uri) {
        ContentManager.getInstance(null).setImageUri(uri);
    }

    public void setVcardUri(Uri uri) {
        ContentManager.getInstance(null).setVcardUri(uri);
    }
}
