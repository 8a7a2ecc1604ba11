package com.zxing.decoding;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * The thread that decodes preview frames, off the main thread.
 */
final class DecodeThread extends Thread {

	static final String BARCODE_BITMAP = "barcode_bitmap";

	private final CaptureActivityHandler captureHandler;
	private final Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
	private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
	private Handler handler;

	/**
	 * Null or empty formats try every format zxing reads; a null character set lets zxing guess.
	 */
	DecodeThread(CaptureActivityHandler captureHandler, Vector<BarcodeFormat> decodeFormats, String characterSet,
			ResultPointCallback resultPointCallback) {
		this.captureHandler = captureHandler;
		if (decodeFormats != null && !decodeFormats.isEmpty()) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		if (resultPointCallback != null) {
			hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
		}
	}

	/**
	 * Waits until the thread has its handler.
	 */
	Handler getHandler() {
		try {
			handlerInitLatch.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return handler;
	}

	@Override
	public void run() {
		Looper.prepare();
		handler = new DecodeHandler(captureHandler, hints);
		handlerInitLatch.countDown();
		Looper.loop();
	}
}
