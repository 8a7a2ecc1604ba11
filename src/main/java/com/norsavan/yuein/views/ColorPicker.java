/*
 * A touch-driven color wheel: dragging inside a ring around the view's center rotates the wheel
 * bitmap, and on release the pixel under a fixed point of the rotated wheel becomes the current
 * red, green and blue. onMeasure sizes the view to the wheel's aspect ratio, builds the scaled
 * bitmaps on the first pass and sets the center. onTouchEvent then passes pointer positions to
 * updateView, which turns them into an angle with detaDegree, redraws, and calls getColor on
 * release. The degree fields carry the drag state between events, and onDraw, getColor and
 * drawableToBitmap share one Matrix, each resetting it before use.
 */
package com.norsavan.yuein.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.norsavan.yuein.R;

public class ColorPicker extends View {
	/**
	 * Only getColor sets these, on release or cancel, so during a drag they still hold the color
	 * from the previous release. They are signed bytes: a channel of 200 reads back as -56, so
	 * callers need value & 0xFF to get 0..255.
	 */
	private byte red, green, blue;
	private float down_x;
	private float down_y;
	private float target_x;
	private float target_y;
	private float o_x;
	private float o_y;
	/**
	 * Pointer angle at touch-down, used as the zero of the current drag; moves measure from it and
	 * do not update it.
	 */
	private float current_degree;
	/**
	 * Rotation drawn by onDraw: last_degree plus the pointer's angle change since touch-down.
	 */
	private float deta_degree;
	/**
	 * Rotation committed when the previous drag ended, so a new drag continues from where the
	 * wheel stopped.
	 */
	private float last_degree;
	private boolean isEnd = false;
	private Drawable colorWheelImageDrawable;
	private Bitmap colorWheelImage;

	private Drawable indicatorImageDrawable;
	private Bitmap indicatorImage;

	private OnValueChangedListener listener;
	private Matrix matrix = new Matrix();
	private RectF rectF;
	private BitmapShader bs;
	private float scaleWidth;
	private float scaleHeight;
	private int width;
	private int height;

	/**
	 * Touch ring limits as fractions of half the view's shorter side, checked by isInrange.
	 */
	private double touchOuter = 1.0;
	private double touchInner = 0.3;
	private Paint paint = new Paint();
	private boolean isTouching = false;
	private ShouldChangedListener changedListener;

	public ColorPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup();
	}

	public byte getRed() {
		return red;
	}

	public byte getGreen() {
		return green;
	}

	public byte getBlue() {
		return blue;
	}

	// --方法或事件//
	public void setOnValueChangedListener(OnValueChangedListener listener) {
		this.listener = listener;
	}

	public void setShouldChangedListener(ShouldChangedListener listener) {
		this.changedListener = listener;
	}

	/** 图层1，颜色滚动条，1，位置固定但它是可动的，2，它是可以重绘的 */
	public Drawable colorWheelImage() {
		return this.colorWheelImageDrawable;
	}

	public void colorWheelImageDrawable(BitmapDrawable colorWheelImage) {
		this.colorWheelImageDrawable = colorWheelImage;
	}

	/** 图层2，颜色滚动条指针或指示物 */
	public Drawable getIndicatorImage() {
		return indicatorImageDrawable;
	}

	public void setIndicatorImage(BitmapDrawable indicatorImage) {
		this.indicatorImageDrawable = indicatorImage;
	}

	/**
	 * 构造函数之后被调用
	 */
	private void setup() {
		this.colorWheelImageDrawable = (BitmapDrawable) this.getResources().getDrawable(R.drawable.color_wheel);
		this.indicatorImageDrawable = (BitmapDrawable) this.getResources().getDrawable(R.drawable.color_wheel_indictor);
	}

	/**
	 * 绘制按当前角度旋转的色轮，再在其上绘制指示物。
	 * 
	 * @param canvas
	 *            the canvas on which the view will be drawn
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		matrix.reset();
		canvas.save();
		// The wheel turns about the view center by the drag angle, while the indicator drawn next
		// stays unrotated at the origin, so it sits fixed over the turning wheel.
		matrix.postRotate(deta_degree, width / 2, height / 2);
		canvas.drawBitmap(this.colorWheelImage, matrix, paint);
		canvas.restore();
		canvas.drawBitmap(this.indicatorImage, 0, 0, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A listener returning false blocks the whole gesture: isTouching stays false, so the
			// move and up events that follow are ignored.
			if (this.changedListener != null && false == this.changedListener.shouldChanged(this)) {
				isTouching = false;
				break;
			}
			down_x = event.getX();
			down_y = event.getY();
			// Only touches inside the ring start a drag; the event is still consumed, because
			// onTouchEvent returns true in every case.
			if (isInrange(down_x, down_y)) {
				isTouching = true;
				isEnd = false;
				current_degree = detaDegree(o_x, o_y, down_x, down_y);
			} else {
				isTouching = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if(isTouching)
			{
				isEnd = false;
				updateView(event);
				// A move only changes the rotation; the color getters still report the value
				// sampled at the last release.
				if (listener != null)
					listener.onValueChanged(this, isEnd);
			}
			break;
		// Cancel is handled like a lift, so it commits the rotation and samples the color.
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if(isTouching)
			{
				isEnd = true;
				updateView(event);
				if (listener != null)
					listener.onValueChanged(this, isEnd);
			}
			break;
		}
		return true;
	}

	private void updateView(MotionEvent event) {
		down_x = target_x = event.getX();
		down_y = target_y = event.getY();
		if (isTouching) {
			float degree = detaDegree(o_x, o_y, target_x, target_y);
			// Example: last_degree 30, touch-down at 90 degrees and pointer now at 120 give deta
			// 30 and deta_degree 60; on release last_degree becomes 60.
			float deta = degree - current_degree;
			deta_degree = last_degree + deta;
			// Committing only at the end keeps each move relative to the touch-down angle instead
			// of adding moves together.
			if (isEnd)
				this.last_degree = deta_degree;
			this.postInvalidate();
			if (isEnd) {
				// Samples the point halfway from the center to the top edge of the view.
				getColor(deta_degree, width / 2, height / 4);
			}
		}
	}

	/**
	 * 得到 指定 x,y 位置的颜色
	 * 
	 * @param degree
	 * @param x
	 * @param y
	 */
	void getColor(float degree, int x, int y) {
		// Redraws the wheel at its intrinsic size into a new bitmap, rotated about its own center
		// by the deta_degree field, then reads one pixel of it.
		Drawable drawable = this.colorWheelImageDrawable;
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		// Opaque drawables get RGB_565; all others get ARGB_8888 so their transparency is kept.
		Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Config.ARGB_8888 : Config.RGB_565;
		Bitmap bitmap = Bitmap.createBitmap(w, h, config);
		matrix.reset();
		matrix.postRotate(deta_degree, w / 2, h / 2);
		Canvas canvas = new Canvas(bitmap);
		canvas.setMatrix(matrix);
		drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		drawable.draw(canvas);
		// x and y are view pixels; the bitmap has the image's intrinsic size.
		int colour = bitmap.getPixel((int) (x / scaleWidth), (int) (y / scaleHeight));
		byte alpha = (byte) ((colour & 0xFF000000) >> 24);
		// Each channel is masked, shifted down and narrowed to a signed byte.
		this.red = (byte) ((colour & 0x00FF0000) >> 16);
		this.green = (byte) ((colour & 0x0000FF00) >> 8);
		this.blue = (byte) (colour & 0x000000FF);
	}

	/**
	 * 以src_x,src_y为原点，获得target_x,target_y 相对X轴的角度。（0度为3点钟方向）
	 * 
	 * @param src_x
	 * @param src_y
	 * @param target_x
	 * @param target_y
	 * @return 角度
	 */
	float detaDegree(float src_x, float src_y, float target_x, float target_y) {
		// Returns degrees from the 3 o'clock direction; screen y grows downward, so angles
		// increase clockwise. Example: a target 10 right of and 10 below the source gives atan(1)
		// = 45; 10 left and 10 above gives 180 + 45 = 225.
		float detaX = target_x - src_x;
		float detaY = target_y - src_y;
		double radius = 0;
		if (detaX != 0) {
			float t = Math.abs(detaY / detaX);
			if (detaX > 0) {// 0~90,270~360
				if (detaY >= 0)
					radius = Math.atan(t);
				else
					radius = 2 * Math.PI - Math.atan(t);
			} else {// 90~270
				if (detaY >= 0)
					radius = Math.PI - Math.atan(t);
				else
					radius = Math.PI + Math.atan(t);
			}
		} else {
			// Directly below gives 90; directly above, and the source point itself, give -90
			// rather than 270.
			if (detaY > 0)
				radius = Math.PI / 2;
			else
				radius = -Math.PI / 2;
		}
		return (float) (radius * 180 / Math.PI);
	}

	/**
	 * 检查目标点如果在此摇动块的范围内，就返回真。
	 * 
	 * @param target_x
	 * @param target_y
	 * @return 是否在范围内
	 */
	private boolean isInrange(float target_x, float target_y) {
		// Halving is integer division: for a 600 by 400 view the half side is 200, so the ring
		// runs from 60 to 200 pixels from the center.
		int min_len = Math.min(width, height);
		float outer = (float) (min_len / 2 * this.touchOuter);
		float inner = (float) (min_len / 2 * this.touchInner);
		float distance = this.calDistanceFromCenter(target_x, target_y);
		return distance >= inner && distance <= outer;
	}

	/**
	 * 计算 和圆心发距离
	 * 
	 * @param target_x
	 * @param target_y
	 * @return 距离
	 */
	private float calDistanceFromCenter(float target_x, float target_y) {
		return (float) Math.sqrt((target_x - o_x) * (target_x - o_x) + (target_y - o_y) * (target_y - o_y));
	}

	/**
	 * 按图像的宽高比测量本控件，并据此生成缩放后的位图。
	 * 
	 * @param widthMeasureSpec
	 *            horizontal space requirements as imposed by the parent.
	 * @param heightMeasureSpec
	 *            vertical space requirements as imposed by the parent.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// measure yields 0 unless the parent fixed the size, and 0 falls back to the wheel's
		// intrinsic size.
		int measuredw = measure(widthMeasureSpec);
		int measuredh = measure(heightMeasureSpec);
		int itrw = colorWheelImageDrawable.getIntrinsicWidth();
		int itrh = colorWheelImageDrawable.getIntrinsicHeight();
		width = measuredw == 0 ? itrw : measuredw;
		height = measuredh == 0 ? itrh : measuredh;
		scaleWidth = (float) (this.width * 1.0 / itrw);
		scaleHeight = (float) (this.height * 1.0 / itrh);
		// Both axes take the smaller scale so the wheel keeps its aspect ratio; a 300 by 300 image
		// in an exact 600 by 400 view gets scale 1.333 on both, and width shrinks to 400.
		if (scaleWidth > scaleHeight) {
			scaleWidth = scaleHeight;
			width = (int) (scaleWidth * itrw);
		} else if (scaleWidth < scaleHeight) {
			scaleHeight = scaleWidth;
			height = (int) (scaleHeight * itrh);
		}
		setMeasuredDimension(width, height);
		// initBitmaps builds the bitmaps only on the first measure; later passes update size and
		// scale but keep those bitmaps.
		this.initBitmaps();
		initSize();
	}

	private void initBitmaps() {
		if (colorWheelImage == null) {
			colorWheelImage = drawableToBitmap(colorWheelImageDrawable, scaleWidth, scaleHeight);
			indicatorImage = drawableToBitmap(indicatorImageDrawable, scaleWidth, scaleHeight);
		}
	}

	/**
	 * 把 Drawable转换为Bitmap
	 * 
	 * @param drawable
	 * @param scaleWidth
	 * @param scaleHeight
	 * @return 缩放后的位图
	 */
	Bitmap drawableToBitmap(Drawable drawable, float scaleWidth, float scaleHeight) {
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Config.ARGB_8888 : Config.RGB_565;
		// Bitmap size is the intrinsic size times the scale, truncated to whole pixels.
		Bitmap bitmap = Bitmap.createBitmap((int) (w * scaleWidth), (int) (h * scaleHeight), config);
		matrix.reset();
		matrix.postScale(scaleWidth, scaleHeight);
		// Drawable扩展成Bitmap. It is drawn at its intrinsic size; the matrix alone scales it.
		Canvas canvas = new Canvas(bitmap);
		canvas.setMatrix(matrix);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * 初始化 位置。
	 */
	private void initSize() {
		// Integer halving gives the center used by isInrange and as the origin for detaDegree.
		o_x = width / 2;
		o_y = height / 2;
		 rectF = new RectF(0, 0, width, height);
		bs = new BitmapShader(colorWheelImage, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
	}

	// Returns the spec size for EXACTLY, otherwise 0.
	private int measure(int measureSpec) {
		int result = 0;

		// Decode the measurement specifications.
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.EXACTLY) {
			// We were told how big to be
			result = specSize;
		}
		return result;
	}

	// ----接口、回调或事件//
	/**
	 * 使用颜色的值，已经改变后的处理方法
	 */
	public interface OnValueChangedListener {
		/**
		 * @param view
		 *            当前的颜色选取器。
		 * @param isEnd
		 *            是否是手指已离开屏幕。
		 */
		void onValueChanged(ColorPicker view, boolean isEnd);
	}

	/**
	 * 确定此颜色选取器的值是否应该改变。
	 * 
	 */
	public interface ShouldChangedListener {
		boolean shouldChanged(ColorPicker colorPicker);
	}

}
