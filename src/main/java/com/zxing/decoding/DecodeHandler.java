package com.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.norsavan.yuein.R;
import com.zxing.camera.CameraManager;

import java.util.Map;

/**
 * On the decode thread: reads a code in the framing rect of a frame and tells the capture
 * handler decode_succeeded (obj = Result, data = the cropped grey picture) or decode_failed.
 */
final class DecodeHandler extends Handler {

	private final CaptureActivityHandler captureHandler;
	private final MultiFormatReader multiFormatReader = new MultiFormatReader();

	DecodeHandler(CaptureActivityHandler captureHandler, Map<DecodeHintType, Object> hints) {
		this.captureHandler = captureHandler;
		multiFormatReader.setHints(hints);
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == R.id.decode) {
			decode((byte[]) message.obj, message.arg1, message.arg2);
		} else if (message.what == R.id.quit) {
			Looper.myLooper().quit();
		}
	}

	/**
	 * Turns the landscape frame upright (the preview is shown turned by 90 degrees) and decodes it.
	 */
	private void decode(byte[] data, int width, int height) {
		byte[] rotated = new byte[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				rotated[x * height + height - y - 1] = data[x + y * width];
			}
		}
		PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(rotated, height, width);
		Result rawResult = null;
		try {
			rawResult = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException re) {
			// no code in this frame
		} finally {
			multiFormatReader.reset();
		}
		if (rawResult != null) {
			Message message = Message.obtain(captureHandler, R.id.decode_succeeded, rawResult);
			Bundle bundle = new Bundle();
			bundle.putParcelable(DecodeThread.BARCODE_BITMAP, Bitmap.createBitmap(source.renderThumbnail(),
					source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888));
			message.setData(bundle);
			message.sendToTarget();
		} else {
			Message.obtain(captureHandler, R.id.decode_failed).sendToTarget();
		}
	}
}
