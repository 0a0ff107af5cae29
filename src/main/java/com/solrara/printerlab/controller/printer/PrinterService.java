/*
 * Turns bitmaps, text and barcode data into printer command byte arrays and sends them over a
 * classic Bluetooth link through one shared ClassicBtService. Each public print method first
 * checks that the link is connected and then assembles commands with a new CommandBuilder. It
 * hands the built list to an RxJava Observable that runs print on the io scheduler, so a true
 * result means the job was queued, not that it was printed. print holds a lock for a whole job, so
 * arrays from concurrent jobs are not interleaved.
 */
package com.solrara.printerlab.controller.printer;

import android.content.Context;
import android.graphics.Bitmap;

import com.solrara.printerlab.controller.bluetooth.BluetoothStatus;
import com.solrara.printerlab.controller.bluetooth.ClassicBtService;

import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import rx.Observable;
import rx.schedulers.Schedulers;

public class PrinterService {
	
	/**
	 * Barcode type codes are passed unchanged to CommandBuilder.setBarCode and are length-checked
	 * by checkBarCodeValidity.
	 */
	public static final int BARCODE_TYPE_UPC_A = 0x00;
	public static final int BARCODE_TYPE_UPC_E = 0x01;
	public static final int BARCODE_TYPE_JAN13_EAN13 = 0x02;
	public static final int BARCODE_TYPE_JAN8_EAN8 = 0x03;
	public static final int BARCODE_TYPE_CODE39 = 0x04;
	public static final int BARCODE_TYPE_ITF = 0x05;
	public static final int BARCODE_TYPE_CODABAR = 0x06;
	public static final int BARCODE_TYPE_CODE93 = 0x07;
	public static final int BARCODE_TYPE_CODE128 = 0x08;

	/**
	 * Created lazily by getInstance and stays null until a call arrives with a non-null context.
	 */
	private static PrinterService mInstance = null;
	
	/**
	 * Obtained once in the constructor, and both the connection check and the byte sending go
	 * through it.
	 */
	private ClassicBtService mBtService = null;
	private Context mContext = null;
	
	/**
	 * Held by print for the whole loop, so one job's arrays go out back to back.
	 */
	private Lock mLock = new ReentrantLock();
	
	private PrinterService(Context context) {
		mContext = context;
		
		// Bluetooth service init
		mBtService = ClassicBtService.getInstance(mContext);
	}
	
	/**
	 * Synchronized so that two threads cannot both see null and create two instances. A null
	 * context returns null only while no instance exists, and once one exists the argument is
	 * ignored.
	 */
	public static synchronized PrinterService getInstance(Context context){
        if (mInstance == null) {
            if (context == null)
                return null;
            mInstance = new PrinterService(context);
        }
        return mInstance;
    }
	
	/**
     * Service destroy
     */
	public void destroy() {
	}
	
	/**
	 * True only when the Bluetooth service exists and reports STATUS_CONNECTED.
	 */
	private boolean isBtConnected() {
		
		if (mBtService != null && mBtService.getStatus() == BluetoothStatus.STATUS_CONNECTED)
			return true;
		else
			return false;
	}
	
	/**
	 * Print with parsed commands
	 */
	private boolean print(ArrayList<byte[]> cmd) {
		
		// Sends the arrays in list order and returns false at the first one SendDataByte rejects
		// or on any exception. A null list returns false without taking the lock.
		if (cmd != null) {
			try {
				
				mLock.lock();
				
				for (byte[] data : cmd)
					if (mBtService.SendDataByte(data) == false)
						return false;
					
			} catch (Exception e) {
				
				e.printStackTrace();
				return false;
				
			} finally {
				
				// Runs on every return from the try, including the early return inside the loop,
				// so the lock is released.
				mLock.unlock();
				
			}
			
			return true;
			
		}
		else {
			return false;
		}
	}
	
	/**
	 * Print image
	 */
	public boolean printImage(Bitmap image, boolean dithering, Bitmap addText) {
		
		// A disconnected link fails before any command is built.
		if (isBtConnected() == false)
			return false;
		
		boolean result = false;
		
		if (image != null) {
			
			final CommandBuilder cBuilder = new CommandBuilder();
			
			// Dithering applies only to the main image, and the optional addText bitmap is
			// appended after it without dithering.
			cBuilder.setBitmap(image, dithering);
			
			if (addText != null)
				cBuilder.setBitmap(addText, false);
			
			cBuilder.setNewLine(3);
			
			final ArrayList<byte[]> commandList = cBuilder.build();
			
			// Emits the finished list once and completes. Because of subscribeOn(io), print runs
			// on an io-pool thread, the caller is not blocked by the Bluetooth writes, and print's
			// result never reaches the caller.
			Observable<ArrayList<byte[]>> observable = Observable.create(subscriber -> {
				subscriber.onNext(commandList);
				subscriber.onCompleted();
			});
			observable.subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(
					cmdList -> {
						print(cmdList);
					}
			);
			
			// A null image leaves this false.
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Print feed list
	 */
	public boolean printFeedList(Bitmap image, Bitmap contents) {
		
		if (isBtConnected() == false)
			return false;
		
		boolean result = false;
		
		// contents is required, while image is optional and, when present, goes first followed by
		// two new lines.
		if (contents != null) {
			
			final CommandBuilder cBuilder = new CommandBuilder();
			
			if (image != null) {
				cBuilder.setBitmap(image, false);
				cBuilder.setNewLine(2);
			}
			
			if (contents != null) {
				cBuilder.setBitmap(contents, false);
				cBuilder.setNewLine(3);
			}
			
			final ArrayList<byte[]> commandList = cBuilder.build();
			
			Observable<ArrayList<byte[]>> observable = Observable.create(subscriber -> {
				subscriber.onNext(commandList);
				subscriber.onCompleted();
			});
			observable.subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(
					cmdList -> {
						print(cmdList);
					}
			);
			
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Print feed list with QR
	 */
	public boolean printFeedListWithQr(Bitmap image, Bitmap contents, Bitmap qrImage) {
		
		if (isBtConnected() == false)
			return false;
		
		boolean result = false;
		
		if (contents != null) {
			
			final CommandBuilder cBuilder = new CommandBuilder();
			
			if (image != null) {
				cBuilder.setBitmap(image, false);
				cBuilder.setNewLine(2);
			}
			
			if (contents != null)
				cBuilder.setBitmap(contents, false);
			
			// The QR bitmap, when present, is separated from contents by one new line and comes
			// before the closing three.
			if (qrImage != null) {
				cBuilder.setNewLine(1);
				cBuilder.setBitmap(qrImage, false);
			}
			
			cBuilder.setNewLine(3);
			
			final ArrayList<byte[]> commandList = cBuilder.build();
			
			Observable<ArrayList<byte[]>> observable = Observable.create(subscriber -> {
				subscriber.onNext(commandList);
				subscriber.onCompleted();
			});
			observable.subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(
					cmdList -> {
						print(cmdList);
					}
			);
			
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Print text box
	 */
	public boolean printTextBox(Bitmap image, Bitmap contents) {
		
		if (isBtConnected() == false)
			return false;
		
		boolean result = false;
		
		// Builds the same command sequence as printFeedList: the optional image plus two new
		// lines, then contents plus three.
		if (contents != null) {
			
			final CommandBuilder cBuilder = new CommandBuilder();
			
			if (image != null) {
				cBuilder.setBitmap(image, false);
				cBuilder.setNewLine(2);
			}
			
			if (contents != null) {
				cBuilder.setBitmap(contents, false);
				cBuilder.setNewLine(3);
			}
			
			final ArrayList<byte[]> commandList = cBuilder.build();
			
			Observable<ArrayList<byte[]>> observable = Observable.create(subscriber -> {
				subscriber.onNext(commandList);
				subscriber.onCompleted();
			});
			observable.subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(
					cmdList -> {
						print(cmdList);
					}
			);
			
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Print QR Code
	 */
	public boolean printQrCode(String text, Bitmap image) {
		
		if (isBtConnected() == false)
			return false;
		
		boolean result = false;
		
			// No argument is required here: image and text are each added only when non-null, and
			// once connected the method reports true.
			final CommandBuilder cBuilder = new CommandBuilder();
			
			if (image != null) {
				cBuilder.setBitmap(image, false);
				cBuilder.setNewLine(2);
			}
			
			if (text != null) {
				// The text is wrapped in a one-element list and printed left-aligned, and no
				// trailing new lines are added.
				final ArrayList<String> tempArray = new ArrayList<>();
				tempArray.add(text);
				
				cBuilder.setString(tempArray, PrinterConst.ALIGN_LEFT, false);
			}
			
			final ArrayList<byte[]> commandList = cBuilder.build();
			
			Observable<ArrayList<byte[]>> observable = Observable.create(subscriber -> {
				subscriber.onNext(commandList);
				subscriber.onCompleted();
			});
			observable.subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(
					cmdList -> {
						print(cmdList);
					}
			);
			
			result = true;
		
		return result;
	}
	
	/**
	 * Print bar code
	 */
	public boolean printBarCode(String data, int type, boolean addText) {
		
		if (isBtConnected() == false)
			return false;
		
		boolean result = false;
		
		// Data that fails the length check for its type returns false without building anything.
		if (checkBarCodeValidity(data, type)) {
			
			final CommandBuilder cBuilder = new CommandBuilder();
			
			cBuilder.setBarCode(data, type);
			
			// When requested, the same data string is printed as left-aligned text after the
			// barcode.
			if (addText) {
				final ArrayList<String> tempArray = new ArrayList<>();
				tempArray.add(data);
				
				cBuilder.setString(tempArray, PrinterConst.ALIGN_LEFT, false);
			}

			cBuilder.setNewLine(3);
			
			final ArrayList<byte[]> commandList = cBuilder.build();
			
			Observable<ArrayList<byte[]>> observable = Observable.create(subscriber -> {
				subscriber.onNext(commandList);
				subscriber.onCompleted();
			});
			observable.subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(
					cmdList -> {
						print(cmdList);
					}
			);
			
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Checks only null and length, never characters: UPC-A accepts 11 or 12, UPC-E 6 or 7, EAN-13
	 * 12 or 13, and the other listed types any non-empty string. An unknown type code returns
	 * false. For example, "12345678901" with BARCODE_TYPE_UPC_A has length 11 and passes, while
	 * with BARCODE_TYPE_JAN13_EAN13 it fails.
	 */
	public boolean checkBarCodeValidity(String data, int type) {
		
		boolean result = false;
		
		if (data != null) {
			
			if (type == BARCODE_TYPE_UPC_A) {
				if (data.length() == 11 || data.length() == 12)
					result = true;
			}
			else if (type == BARCODE_TYPE_UPC_E) {
				if (data.length() == 6 || data.length() == 7)
					result = true;
			}
			else if (type == BARCODE_TYPE_JAN13_EAN13) {
				if (data.length() == 12 || data.length() == 13)
					result = true;
			}
			else if (type == BARCODE_TYPE_JAN8_EAN8) {
				// EAN-8 has no fixed length rule here, so any non-empty string passes.
				if (data.length() > 0)
					result = true;
			}
			else if (type == BARCODE_TYPE_CODE39) {
				if (data.length() > 0)
					result = true;
			}
			else if (type == BARCODE_TYPE_ITF) {
				if (data.length() > 0)
					result = true;
			}
			else if (type == BARCODE_TYPE_CODABAR) {
				if (data.length() > 0)
					result = true;
			}
			else if (type == BARCODE_TYPE_CODE93) {
				if (data.length() > 0)
					result = true;
			}
			else if (type == BARCODE_TYPE_CODE128) {
				if (data.length() > 0)
					result = true;
			}
		}
		 
		return result;
	}
}
