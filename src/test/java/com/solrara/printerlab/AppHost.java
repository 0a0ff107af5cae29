package com.solrara.printerlab;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;

import com.afollestad.materialdialogs.MaterialDialog;
import com.solrara.printerlab.controller.ContentManager;
import com.solrara.printerlab.controller.GoogleServiceManager;
import com.solrara.printerlab.controller.RssManager;
import com.solrara.printerlab.controller.RxBus;
import com.solrara.printerlab.controller.WeatherContext;
import com.solrara.printerlab.controller.bluetooth.BluetoothStatus;
import com.solrara.printerlab.controller.bluetooth.ClassicBtService;
import com.solrara.printerlab.controller.printer.CommandBuilder;
import com.solrara.printerlab.controller.printer.PrinterService;
import com.solrara.printerlab.framework.PreferenceUtil;
import com.solrara.printerlab.model.db.DBUtil;
import com.solrara.printerlab.ui.activity.MainActivity;
import com.solrara.printerlab.utils.GraphicUtil;

import butterknife.internal.DebouncingOnClickListener;

import io.realm.Realm;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/**
 * Shared set-up of the tests, their base class: a fresh app state, Bluetooth on with a paired printer, MainActivity
 * on a tab with the saved printer auto-connected, the dialogs it shows, and the bytes the printer
 * receives.
 */
abstract class AppHost {

	static final String PRINTER = "00:11:22:AA:BB:CC";
	static final int TAB_TIMELINE = 0, TAB_TEXT = 1, TAB_IMAGE = 2, TAB_TOOLBOX = 3, TAB_SETTINGS = 4;

	static ActivityController<MainActivity> sController;
	private static BluetoothDevice sPrinter;
	private static ByteArrayOutputStream sPrinted = new ByteArrayOutputStream();
	private static Thread sDrain;

	protected Application mApp;

	@Before
	public void resetApp() throws Exception {
		mApp = reset();
	}

	@After
	public void closeApp() {
		close();
	}

	/**
	 * Drops what the app keeps in static fields (its singletons hold the context of an earlier
	 * test, the bus its subscribers, the store its data), turns Bluetooth on with a paired printer
	 * and grants the permissions the splash asks for. Returns this test's application.
	 */
	static Application reset() throws Exception {
		ContentManager content = ContentManager.getInstance(null);
		if (content != null) content.destroy();
		Class<?>[] singletons = { PreferenceUtil.class, ClassicBtService.class, PrinterService.class,
				GoogleServiceManager.class, WeatherContext.class, DBUtil.class, RssManager.class,
				ContentManager.class };
		for (Class<?> c : singletons) {
			Field field = c.getDeclaredField(c == WeatherContext.class ? "me" : "mInstance");
			field.setAccessible(true);
			field.set(null, null);
		}
		((Map<?, ?>) staticField(Realm.class, "sStores")).clear();
		((SparseArray<?>) staticField(RxBus.class, "sSubjectMap")).clear();
		((Map<?, ?>) staticField(RxBus.class, "sSubscriptionsMap")).clear();
		// FileProvider keeps its roots, which lie in an earlier test's own storage directory.
		((Map<?, ?>) staticField(FileProvider.class, "sCache")).clear();
		// ButterKnife ignores clicks until a posted runnable runs; a test that ended first left it off.
		Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
		clicks.setAccessible(true);
		clicks.set(null, true);

		Application app = RuntimeEnvironment.getApplication();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		sPrinter = ShadowBluetoothDevice.newInstance(PRINTER);
		shadowOf(sPrinter).setName("Receipt Printer");
		shadowOf(adapter).setBondedDevices(Collections.singleton(sPrinter));
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.CAMERA);
		// The app made its printer service at start (ApplicationClass.onCreate); the reset dropped it.
		PrinterService.getInstance(app);
		return app;
	}

	static BluetoothDevice printer() {
		return sPrinter;
	}

	/** MainActivity on the given tab, connected to the saved printer at start. */
	static MainActivity open(int tab) throws Exception {
		return open(tab, true, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
	}

	static MainActivity open(int tab, boolean connected, Intent intent) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		if (connected) {
			PreferenceUtil.getInstance(app).setDeviceMacAddress(PRINTER);
			PreferenceUtil.getInstance(app).setUseAutoConn(true);
		}
		sController = Robolectric.buildActivity(MainActivity.class, intent).setup();
		if (connected) {
			waitFor(() -> ClassicBtService.getInstance(null).getStatus() == BluetoothStatus.STATUS_CONNECTED);
			drain(shadowOf(sPrinter.createRfcommSocketToServiceRecord(UUID.randomUUID())).getOutputStreamSink());
		}
		MainActivity main = sController.get();
		if (tab >= 0) ((ViewPager) main.findViewById(R.id.vp_horizontal_ntb)).setCurrentItem(tab);
		ShadowLooper.idleMainLooper();
		return main;
	}

	static void close() {
		if (sController != null) {
			sController.pause().stop().destroy();
			ClassicBtService service = ClassicBtService.getInstance(null);
			if (service != null) service.disconnect();
			if (sDrain != null) sDrain.interrupt();
			sController = null;
			sDrain = null;
		}
	}

	/**
	 * Taps with the app's timers on a test clock, leaves the screen, then lets the seconds pass:
	 * a timer that outlives its screen fails the test.
	 */
	static void tapAndLeave(Runnable tap, long seconds) {
		TestScheduler clock = new TestScheduler();
		RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
		try {
			tap.run();
			close();
			clock.advanceTimeBy(seconds, TimeUnit.SECONDS);
		} finally {
			RxJavaHooks.reset();
		}
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		if (!condition.getAsBoolean()) throw new AssertionError("timed out");
	}

	/** The dialog now showing. */
	static MaterialDialog dialog() {
		return (MaterialDialog) ShadowDialog.getLatestDialog();
	}

	static MaterialDialog awaitDialog(String title) throws InterruptedException {
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
				&& ShadowDialog.getLatestDialog().isShowing()
				&& ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView() != null
				&& title.equals(((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString()));
		return dialog();
	}

	/**
	 * Taps the view and runs what the tap posted: ButterKnife's click listeners take no further tap
	 * until their posted re-enable has run.
	 */
	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Taps the list dialog's row. */
	static void pick(MaterialDialog dialog, int row) {
		dialog.getRecyclerView().measure(0, 0);
		dialog.getRecyclerView().layout(0, 0, 1000, 2000);
		dialog.getRecyclerView().getChildAt(row).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Waits until the printer has received bytes and they stopped coming, and takes them. */
	static byte[] awaitPrint() throws InterruptedException {
		int size;
		waitFor(() -> sPrinted.size() > 0);
		do {
			size = sPrinted.size();
			Thread.sleep(300);
			ShadowLooper.idleMainLooper();
		} while (sPrinted.size() != size);
		synchronized (sPrinted) {
			byte[] bytes = sPrinted.toByteArray();
			sPrinted.reset();
			return bytes;
		}
	}

	/** The bytes received so far, without waiting. */
	static byte[] printed() {
		synchronized (sPrinted) {
			return sPrinted.toByteArray();
		}
	}

	/** Counts the raster images (GS v 0 xL xH yL yH, then xL+xH*256 by yL+yH*256 bytes) printed. */
	static int rasterCount(byte[] bytes) {
		int count = 0;
		for (int i = 0; i + 7 < bytes.length; i++) {
			if (bytes[i] == 0x1D && bytes[i + 1] == 0x76 && bytes[i + 2] == 0x30) {
				int width = (bytes[i + 4] & 0xFF) + (bytes[i + 5] & 0xFF) * 256;
				int height = (bytes[i + 6] & 0xFF) + (bytes[i + 7] & 0xFF) * 256;
				i += 7 + width * height;
				count++;
			}
		}
		return count;
	}

	/** The n-th raster image printed (from 0): bytes per row, rows, and the dots it prints. */
	static int[] raster(byte[] bytes, int n) {
		for (int i = 0; i + 7 < bytes.length; i++) {
			if (bytes[i] == 0x1D && bytes[i + 1] == 0x76 && bytes[i + 2] == 0x30) {
				int width = (bytes[i + 4] & 0xFF) + (bytes[i + 5] & 0xFF) * 256;
				int height = (bytes[i + 6] & 0xFF) + (bytes[i + 7] & 0xFF) * 256;
				int dots = 0;
				for (int j = i + 8; j < i + 8 + width * height; j++)
					dots += Integer.bitCount(bytes[j] & 0xFF);
				if (n == 0) return new int[] { width, height, dots };
				n--;
				i += 7 + width * height;
			}
		}
		throw new AssertionError("raster image missing");
	}

	/** Whether the bytes hold the text box the app draws for the text (58 mm paper, normal font). */
	static boolean printsTextBox(byte[] bytes, String text) {
		CommandBuilder box = new CommandBuilder();
		box.setBitmap(GraphicUtil.createTextBoxBitmap(text, 18.0f, true), false);
		byte[] raster = box.build().get(1);
		search:
		for (int i = 0; i + raster.length <= bytes.length; i++) {
			for (int j = 0; j < raster.length; j++) {
				if (bytes[i + j] != raster[j]) continue search;
			}
			return true;
		}
		return false;
	}

	static Object staticField(Class<?> c, String name) throws Exception {
		Field field = c.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(null);
	}

	// The socket's sink is a small pipe: it is read all along, or the app's writes would block.
	private static void drain(InputStream sink) {
		sPrinted = new ByteArrayOutputStream();
		sDrain = new Thread(() -> {
			byte[] buffer = new byte[4096];
			try {
				while (!Thread.currentThread().isInterrupted()) {
					int n = Math.min(sink.available(), buffer.length);
					if (n > 0) {
						n = sink.read(buffer, 0, n);
						synchronized (sPrinted) {
							sPrinted.write(buffer, 0, n);
						}
						// A writer waiting for room in the full pipe is woken only by this, else after 1 s.
						synchronized (sink) {
							sink.notifyAll();
						}
					} else {
						Thread.sleep(10);
					}
				}
			} catch (IOException | InterruptedException e) {
				// the test is over
			}
		});
		sDrain.setDaemon(true);
		sDrain.start();
	}
}
