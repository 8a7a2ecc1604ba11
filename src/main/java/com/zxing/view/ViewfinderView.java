package com.zxing.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.norsavan.yuein.R;
import com.zxing.camera.CameraManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawn over the camera preview: darkens all but the framing rect, frames it, runs a laser line
 * through it and marks the points the decoder has found; after a scan it shows the scanned
 * picture in the rect instead.
 */
public final class ViewfinderView extends View implements ResultPointCallback {

	private static final long ANIMATION_DELAY = 30L;
	private static final int LASER_STEP = 6;
	private static final int FRAME_WIDTH = 4;
	private static final int POINT_SIZE = 6;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int maskColor;
	private final int resultColor;
	private final int frameColor;
	private final int laserColor;
	private final int resultPointColor;
	private Bitmap resultBitmap;
	private int laserTop;
	private List<ResultPoint> possibleResultPoints = new ArrayList<ResultPoint>();

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maskColor = getResources().getColor(R.color.viewfinder_mask);
		resultColor = getResources().getColor(R.color.result_text);
		frameColor = getResources().getColor(R.color.viewfinder_frame);
		laserColor = getResources().getColor(R.color.viewfinder_laser);
		resultPointColor = getResources().getColor(R.color.possible_result_points);
	}

	@Override
	public void onDraw(Canvas canvas) {
		Rect frame = CameraManager.get() == null ? null : CameraManager.get().getFramingRect();
		if (frame == null) {
			return;
		}
		int width = getWidth();
		int height = getHeight();
		paint.setColor(resultBitmap != null ? resultColor : maskColor);
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		if (resultBitmap != null) {
			paint.setAlpha(0xff);
			canvas.drawBitmap(resultBitmap, null, frame, paint);
			return;
		}
		paint.setColor(frameColor);
		canvas.drawRect(frame.left, frame.top, frame.right, frame.top + FRAME_WIDTH, paint);
		canvas.drawRect(frame.left, frame.top, frame.left + FRAME_WIDTH, frame.bottom, paint);
		canvas.drawRect(frame.right - FRAME_WIDTH, frame.top, frame.right, frame.bottom, paint);
		canvas.drawRect(frame.left, frame.bottom - FRAME_WIDTH, frame.right, frame.bottom, paint);

		laserTop = laserTop < frame.top + FRAME_WIDTH || laserTop >= frame.bottom - FRAME_WIDTH - LASER_STEP
				? frame.top + FRAME_WIDTH : laserTop + LASER_STEP;
		paint.setColor(laserColor);
		canvas.drawRect(frame.left + FRAME_WIDTH, laserTop, frame.right - FRAME_WIDTH, laserTop + 2, paint);

		List<ResultPoint> points;
		synchronized (this) {
			points = possibleResultPoints;
			possibleResultPoints = new ArrayList<ResultPoint>();
		}
		Rect preview = CameraManager.get().getFramingRectInPreview();
		paint.setColor(resultPointColor);
		for (ResultPoint point : points) {
			// points are in the preview's framing rect; scale them to the screen's
			canvas.drawCircle(frame.left + point.getX() * frame.width() / preview.width(),
					frame.top + point.getY() * frame.height() / preview.height(), POINT_SIZE, paint);
		}
		postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
	}

	/**
	 * Back to scanning: the scanned picture goes away.
	 */
	public void drawViewfinder() {
		resultBitmap = null;
		invalidate();
	}

	/**
	 * Shows the scanned picture in the framing rect; null shows the scanning view again.
	 */
	public void drawResultBitmap(Bitmap barcode) {
		resultBitmap = barcode;
		invalidate();
	}

	/**
	 * Called on the decode thread for each point of a code it is reading.
	 */
	public synchronized void foundPossibleResultPoint(ResultPoint point) {
		possibleResultPoints.add(point);
	}
}
