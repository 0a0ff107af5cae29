/*
 * Drives MainActivity through Robolectric's Bluetooth shadows and checks what the screen, the
 * ClassicBtService singleton and the saved preferences show after each change to the link. Each
 * test opens the activity through the AppHost helpers it extends: open, click, awaitDialog, pick,
 * waitFor and printer, with mApp as the application. Where the connect is awaited, the test first
 * polls the service status with waitFor and then idles the main looper, so the snackbar, button
 * label and device info are read after their updates have run. The two snackbar helpers search the
 * whole decor view tree for the snackbar text.
 */
package com.solrara.printerlab;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.solrara.printerlab.controller.bluetooth.BluetoothStatus;
import com.solrara.printerlab.controller.bluetooth.ClassicBtService;
import com.solrara.printerlab.framework.PreferenceUtil;
import com.solrara.printerlab.ui.activity.MainActivity;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Scan, pick and connect, disconnect, auto-connect at start, and a connect that fails. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothTest extends AppHost {

	/**
	 * MAC address of the device the scan reports; the first test also expects it to be the address
	 * saved after the pick.
	 */
	private static final String FOUND = "00:11:22:33:44:55";


	@Test
	public void scanListsTheFoundPrinterAndPickingItConnects() throws Exception {
		MainActivity main = AppHost.open(-1, false, new Intent(mApp, MainActivity.class));
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// The device comes from the shadow adapter and is given a name and the classic type, so
		// the dialog row and the device info have something to show.
		BluetoothDevice found = adapter.getRemoteDevice(FOUND);
		shadowOf(found).setName("Kitchen Printer");
		shadowOf(found).setType(BluetoothDevice.DEVICE_TYPE_CLASSIC);

		AppHost.click(main, R.id.button_scan);
		assertTrue(adapter.isDiscovering());
		// The test sends the discovery broadcasts itself: one ACTION_FOUND carrying the device,
		// then DISCOVERY_FINISHED, and only after that does it wait for the device dialog.
		mApp.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
		mApp.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		MaterialDialog devices = AppHost.awaitDialog(main.getString(R.string.bt_select_device));
		// Each item shows the name and the MAC address on two lines, so a list with one device
		// prints as the name, a newline and the address inside brackets.
		assertEquals("[Kitchen Printer\n" + FOUND + "]", devices.getItems().toString());

		AppHost.pick(devices, 0);
		// The service instance is fetched with a null argument, and the status is polled until it
		// reads STATUS_CONNECTED.
		AppHost.waitFor(() -> ClassicBtService.getInstance(null).getStatus() == BluetoothStatus.STATUS_CONNECTED);
		// A second of looper time lets the posted UI updates run before the screen is read.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(main.getString(R.string.connected), snackbar(main));
		assertEquals("Name = Kitchen Printer\nMAC = " + FOUND + "\nType = Classic Bluetooth", text(main, R.id.text_device_info));
		// While connected, the scan button acts as the disconnect button and its label says so.
		assertEquals(main.getString(R.string.disconnect), text(main, R.id.button_scan));
		assertEquals(FOUND, PreferenceUtil.getInstance(mApp).getDeviceMacAddress());
	}

	@Test
	public void disconnectClosesTheLinkAndTheButtonScansAgain() throws Exception {
		MainActivity main = AppHost.open(-1);
		// A socket created on AppHost.printer() gives the test a handle on the link that open(-1)
		// set up; once the looper idles, it reports connected.
		BluetoothSocket socket = AppHost.printer().createRfcommSocketToServiceRecord(UUID.randomUUID());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(socket.isConnected());

		// Clicking the same button while connected disconnects: the socket closes, the snackbar
		// reports a lost connection and the label goes back to Scan.
		AppHost.click(main, R.id.button_scan);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertFalse(socket.isConnected());
		assertEquals(main.getString(R.string.connection_lost), snackbar(main));
		assertEquals(main.getString(R.string.bt_connect_guide), text(main, R.id.text_device_info));
		assertEquals(main.getString(R.string.scan), text(main, R.id.button_scan));
	}

	@Test
	public void autoConnectAtStartUsesTheSavedAddressAndPin() throws Exception {
		// The PIN is saved and the printer is left unbonded before the activity opens, so the
		// connect at start must pair using the saved PIN; the test checks that exactly those bytes
		// reached the device.
		PreferenceUtil.getInstance(mApp).setPinPassword("4321");
		BluetoothDevice printer = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(AppHost.PRINTER);
		shadowOf(printer).setBondState(BluetoothDevice.BOND_NONE);

		MainActivity main = AppHost.open(-1);
		// No waitFor here: the connected device is already set by the time open returns.
		assertEquals(AppHost.PRINTER, ClassicBtService.getInstance(null).getConnectedDevice().getAddress());
		assertArrayEquals("4321".getBytes(), shadowOf(printer).getPin());
		assertEquals(main.getString(R.string.disconnect), text(main, R.id.button_scan));
	}

	@Test
	public void failedConnectShowsCannotConnect() throws Exception {
		// A saved address with auto connect switched on makes the start try to connect without a
		// scan.
		PreferenceUtil.getInstance(mApp).setDeviceMacAddress(AppHost.PRINTER);
		PreferenceUtil.getInstance(mApp).setUseAutoConn(true);
		BluetoothSocket socket = AppHost.printer().createRfcommSocketToServiceRecord(UUID.randomUUID());
		// The shadow socket is set to throw on connect, and this failure is expected to show up as
		// STATUS_CANNOT_CONNECT.
		shadowOf(socket).setConnectException(new IOException("printer is off"));
		socket.close();

		MainActivity main = AppHost.open(-1, false, new Intent(mApp, MainActivity.class));
		AppHost.waitFor(() -> ClassicBtService.getInstance(null).getStatus() == BluetoothStatus.STATUS_CANNOT_CONNECT);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(main.getString(R.string.cannot_connect), snackbar(main));
		// After the failed connect the button still offers Scan.
		assertEquals(main.getString(R.string.scan), text(main, R.id.button_scan));
	}

	/**
	 * Reads a TextView's text; a view of any other class would throw ClassCastException.
	 */
	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/** The text of the snackbar shown last. */
	private static String snackbar(MainActivity main) {
		return snackbar(main.getWindow().getDecorView());
	}

	/**
	 * Depth-first walk of the tree. A later match replaces an earlier one, so when several
	 * snackbar texts exist the last one in child order wins; the result is null when there is
	 * none.
	 */
	private static String snackbar(View view) {
		String text = null;
		if (view.getId() == R.id.snackbar_text) text = ((TextView) view).getText().toString();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				String child = snackbar(((ViewGroup) view).getChildAt(i));
				if (child != null) text = child;
			}
		}
		return text;
	}
}
