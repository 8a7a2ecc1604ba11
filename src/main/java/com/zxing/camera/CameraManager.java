package com.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * The back camera of the scan screens, shown upright in a portrait screen. Preview frames are
 * handed one at a time to a handler; the frames come in the camera's landscape orientation
 * (width cameraResolution.x) and are turned upright by the decoder.
 */
public final class CameraManager {

	private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;
	private static CameraManager cameraManager;

	private final Context context;
	private Camera camera;
	private Point screenResolution;
	private Point cameraResolution;
	private Rect framingRect;
	private Rect framingRectInPreview;
	private boolean previewing;
	private Handler previewHandler;
	private int previewMessage;
	private Handler autoFocusHandler;
	private int autoFocusMessage;

	/**
	 * Sends the next frame once, with arg1/arg2 = its width/height and obj = the NV21 bytes.
	 */
	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		public void onPreviewFrame(byte[] data, Camera camera) {
			if (previewHandler != null) {
				previewHandler.obtainMessage(previewMessage, cameraResolution.x, cameraResolution.y, data).sendToTarget();
				previewHandler = null;
			}
		}
	};

	/**
	 * Asks for the next focus after an interval, whether this one succeeded or not.
	 */
	private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		public void onAutoFocus(boolean success, Camera camera) {
			if (autoFocusHandler != null) {
				autoFocusHandler.sendMessageDelayed(autoFocusHandler.obtainMessage(autoFocusMessage), AUTO_FOCUS_INTERVAL_MS);
				autoFocusHandler = null;
			}
		}
	};

	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(context);
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	private CameraManager(Context context) {
		this.context = context;
	}

	/**
	 * Opens the camera once and shows its preview on the holder's surface.
	 *
	 * @throws IOException when there is no camera or the surface cannot take the preview
	 */
	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no camera");
			}
			camera.setPreviewDisplay(holder);
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			screenResolution = new Point(dm.widthPixels, dm.heightPixels);
			Camera.Parameters parameters = camera.getParameters();
			cameraResolution = findPreviewSize(parameters);
			parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
			camera.setParameters(parameters);
			camera.setDisplayOrientation(90);
		}
	}

	/**
	 * The supported size nearest to the screen turned to landscape.
	 */
	private Point findPreviewSize(Camera.Parameters parameters) {
		Camera.Size best = parameters.getPreviewSize();
		int bestDiff = Integer.MAX_VALUE;
		for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
			int diff = Math.abs(size.width - screenResolution.y) + Math.abs(size.height - screenResolution.x);
			if (diff < bestDiff) {
				bestDiff = diff;
				best = size;
			}
		}
		return new Point(best.width, best.height);
	}

	public void closeDriver() {
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewHandler = null;
			autoFocusHandler = null;
			previewing = false;
		}
	}

	public void requestPreviewFrame(Handler handler, int message) {
		if (camera != null && previewing) {
			previewHandler = handler;
			previewMessage = message;
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	public void requestAutoFocus(Handler handler, int message) {
		if (camera != null && previewing) {
			autoFocusHandler = handler;
			autoFocusMessage = message;
			try {
				camera.autoFocus(autoFocusCallback);
			} catch (RuntimeException e) {
				// a fixed-focus camera cannot focus; frames are decoded as they come
				autoFocusHandler = null;
			}
		}
	}

	/**
	 * The square the user aims at, in screen coordinates, centred; null before the camera opens.
	 */
	public Rect getFramingRect() {
		if (framingRect == null && screenResolution != null) {
			int side = Math.min(screenResolution.x, screenResolution.y) * 3 / 5;
			int left = (screenResolution.x - side) / 2;
			int top = (screenResolution.y - side) / 2;
			framingRect = new Rect(left, top, left + side, top + side);
		}
		return framingRect;
	}

	/**
	 * The framing rect in an upright frame (width cameraResolution.y, height cameraResolution.x).
	 */
	public Rect getFramingRectInPreview() {
		if (framingRectInPreview == null && getFramingRect() != null) {
			Rect rect = new Rect(framingRect);
			rect.left = rect.left * cameraResolution.y / screenResolution.x;
			rect.right = rect.right * cameraResolution.y / screenResolution.x;
			rect.top = rect.top * cameraResolution.x / screenResolution.y;
			rect.bottom = rect.bottom * cameraResolution.x / screenResolution.y;
			framingRectInPreview = rect;
		}
		return framingRectInPreview;
	}

	/**
	 * The luminance of the framing rect of an upright frame.
	 */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		Rect rect = getFramingRectInPreview();
		return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height(), false);
	}
}
