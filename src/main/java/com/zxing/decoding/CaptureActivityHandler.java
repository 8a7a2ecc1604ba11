package com.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.norsavan.yuein.R;
import com.zxing.camera.CameraManager;
import com.zxing.view.ViewfinderView;

import java.util.Vector;

/**
 * Runs a scan screen's decoding on its main thread: starts the preview and the decode thread,
 * asks for a frame after each failed decode, keeps the camera focusing, and hands a result to
 * the screen, after which decoding waits for restartPreviewAndDecode().
 */
public final class CaptureActivityHandler extends Handler {

	/**
	 * What a scan screen offers the handler.
	 */
	public interface Host {
		ViewfinderView getViewfinderView();

		void drawViewfinder();

		void handleDecode(Result result, Bitmap barcode);
	}

	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	private final Host activity;
	private final DecodeThread decodeThread;
	private State state;

	public CaptureActivityHandler(Host activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		this.activity = activity;
		decodeThread = new DecodeThread(this, decodeFormats, characterSet, activity.getViewfinderView());
		decodeThread.start();
		state = State.SUCCESS;
		CameraManager.get().startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == R.id.auto_focus) {
			if (state == State.PREVIEW) {
				CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
			}
		} else if (message.what == R.id.restart_preview) {
			restartPreviewAndDecode();
		} else if (message.what == R.id.decode_succeeded) {
			state = State.SUCCESS;
			Bitmap barcode = message.getData() == null ? null
					: (Bitmap) message.getData().getParcelable(DecodeThread.BARCODE_BITMAP);
			activity.handleDecode((Result) message.obj, barcode);
		} else if (message.what == R.id.decode_failed) {
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
		}
	}

	/**
	 * Stops the preview and the decode thread; results still queued are dropped.
	 */
	public void quitSynchronously() {
		state = State.DONE;
		CameraManager.get().stopPreview();
		Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
		try {
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);
	}

	/**
	 * After a result: clears the viewfinder and decodes the next frames.
	 */
	public void restartPreviewAndDecode() {
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
			CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
			activity.drawViewfinder();
		}
	}
}
