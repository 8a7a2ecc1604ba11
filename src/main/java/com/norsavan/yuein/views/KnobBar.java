/*
 * A rotary control whose value follows a finger dragged around the view's center: the drag angle
 * is clamped to the sweep from startAngle to endAngle and mapped linearly onto minValue..maxValue.
 * onMeasure scales four image layers by the off image's aspect ratio, and onDraw stacks them: the
 * empty image, a pie wedge filled from the full image through a BitmapShader, the centered back
 * image, and a thumb turned to the wedge's edge. onTouchEvent feeds positions to updateView, which
 * adds each angle step to deta_degree and copies it to currentAngle, and getCurrentValue converts
 * that angle for the listener.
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

/**
 * 用户使用手指滑动，改变当前值的类。
 */ 
public class KnobBar extends View {
	public void setOnValueChangedListener(
			OnValueChangedListener onValueChangedListener) {
		this.listener = onValueChangedListener;
	}
	
	public void setShouldChangedListener(
			ShouldChangedListener shouldChangedListener) {
		this.changedListener = shouldChangedListener;
	}

	public int getMinValue() {
		return minValue;
	}

	public void setMinValue(int minValue) {
		this.minValue = minValue;
	}

	public int getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
	}

	/**
	 * Derives the value from the angle on every call and caches it in currentValue. With the
	 * defaults, a 202-degree sweep and a range of 0 to 16, an angle of 101 gives round(101 * 16 /
	 * 202 + 0) = 8.
	 */
	public int getCurrentValue() {
		this.currentValue = Math.round(currentAngle * (maxValue - minValue)
				/ (endAngle - startAngle) + minValue);
		return currentValue;
	}

	/**
	 * Inverse of getCurrentValue, with no clamping: value 1 gives 202 / 16 * 1 = 12.625 degrees. A
	 * zero range (maxValue equal to minValue) makes the float result infinite or NaN.
	 */
	public void setCurrentValue(int currentValue) {
		this.currentValue = currentValue;
		this.currentAngle = (endAngle - startAngle)
				/ (maxValue - minValue) * (currentValue - minValue);
		// deta_degree is the angle updateView adds to, so it must match currentAngle for a later
		// drag to start from the set value.
		this.deta_degree = currentAngle; // was left behind, so the next drag jumped back
		this.postInvalidate();
	}
	/**
	 *  起始角度
	 */
	private float startAngle = -191;
	/**
	 *  结束角度
	 */
	private float endAngle = 11;
	/**
	 * Pointer angle at the previous touch event; updateView advances it on every move so each step
	 * is measured on its own.
	 */
	float current_degree;
	/**
	 * Drag angle within the sweep, kept by updateView between 0 and endAngle - startAngle.
	 */
	float deta_degree;
	private Drawable offImageDrawable;
	private Bitmap offImage;

	private Drawable onImageDrawable;
	private Bitmap onImage;

	private Drawable backgroundImageDrawable;
	private Bitmap backgroundImage;
	
	private Drawable thumbImageDrawable;
	private Bitmap thumbImage;
	
	private OnValueChangedListener listener;
	private ShouldChangedListener changedListener;
	Matrix matrix = new Matrix();
	RectF rectF;
	BitmapShader bs;
	float scaleWidth;
	float scaleHeight;
	int width;
	int height;

	/**
	 * Touch ring: from 0.3 to 0.8 of half the view's shorter side.
	 */
	private double touchOuter = 0.8;
	private double touchInner = 0.3;
	private Paint paint = new Paint();
	private boolean isTouching = false;

	float down_x;

	float down_y;

	float target_x;

	float target_y;

	float o_x;

	float o_y;

	private int minValue = 0;
	private int maxValue = 16;
	private int currentValue = 8;

	/**
	 * Sweep of the filled wedge in degrees from startAngle; setup replaces this 90, and the 8
	 * above, through setCurrentValue(1).
	 */
	private float currentAngle = 90;
	boolean isEnd = false;

	public float getStartAngle() {
		return startAngle;
	}

	/**
	 * Changing either angle leaves currentAngle as it is, so the value getCurrentValue reports
	 * shifts instead.
	 */
	public void setStartAngle(float startAngle) {
		this.startAngle = startAngle;
	}

	public float getEndAngle() {
		return endAngle;
	}

	public void setEndAngle(float endAngle) {
		this.endAngle = endAngle;
	}

	/** 图层1，未填充的图像，1，位置固定，2，它是可以重绘的 */
	public Drawable getOffImage() {
		return offImageDrawable;
	}

	public void setOffImage(Drawable offImage) {
		this.offImageDrawable = offImage;
	}

	/** 图层2，被填充的图像，1，填充位置由startAngle和endAngle指定， */
	public Drawable getOnImage() {
		return onImageDrawable;
	}

	public void setOnImage(BitmapDrawable onImage) {
		this.onImageDrawable = onImage;
	}

	/** 图层3，盖在填充图像上面的，非填充状态 */
	public Drawable getBackgroundImage() {
		return backgroundImageDrawable;
	}

	public void setBackgroundImage(BitmapDrawable backgroundImage) {
		this.backgroundImageDrawable = backgroundImage;
	}

	/** 图层4，滑动块，根据填充位置旋转方向 */
	public Drawable getThumbImage() {
		return thumbImageDrawable;
	}

	public void setThumbImage(BitmapDrawable thumbImage) {
		this.thumbImageDrawable = thumbImage;
	}

	public KnobBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup();
	}

	private void setup() {
		this.offImageDrawable = (BitmapDrawable) this.getResources()
				.getDrawable(R.drawable.temp_empty);
		this.onImageDrawable = (BitmapDrawable) this.getResources()
				.getDrawable(R.drawable.temp_full);
		this.backgroundImageDrawable = (BitmapDrawable) this.getResources()
		.getDrawable(R.drawable.temp_back);
		this.thumbImageDrawable = (BitmapDrawable) this.getResources()
		.getDrawable(R.drawable.temp_indicator);
		// With the default range this sets currentAngle and deta_degree to 12.625.
		this.setCurrentValue(1);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		matrix.reset();
		canvas.drawBitmap(offImage, 0, 0, paint);
		canvas.save();
		paint.setShader(bs);
		// drawArc starts at startAngle, in degrees clockwise from 3 o'clock, and sweeps
		// currentAngle; useCenter makes a pie wedge, and the shader fills it with onImage pixels
		// at the same positions, so the wedge reveals that image.
		canvas.drawArc(rectF, startAngle, currentAngle, true, paint);
		canvas.restore();
		canvas.drawBitmap(backgroundImage, (width - backgroundImage.getWidth()) / 2, (height - backgroundImage.getHeight()) / 2, paint);
		// The translate puts the thumb left of the center on its horizontal line, the 180-degree
		// direction. Rotating about the center by 180 + startAngle moves it to the arc's start,
		// currentAngle carries it to the wedge's edge, and 4 more degrees are added; with the
		// defaults at angle 0 the turn is -7 degrees.
		matrix.postTranslate(width / 6.0f, height / 2.0f);
		matrix.postRotate(currentAngle + (180+startAngle)+4, width/2, height / 2);
		canvas.drawBitmap(thumbImage, matrix, paint);
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A listener returning false blocks the whole gesture: isTouching stays false, so
			// later moves and the lift are ignored.
			if (this.changedListener != null && false == this.changedListener.shouldChanged(this)){
				isTouching = false;
				break;
			}
			down_x = event.getX();
			down_y = event.getY();
			if (isInrange(down_x, down_y)) {
				isTouching = true;
				isEnd = false;
				// Starting angle for the drag; updateView moves it forward with each event.
				current_degree = detaDegree(o_x, o_y, down_x, down_y);
			} else
				isTouching = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (isTouching) {
				isEnd = false;
				this.updateView(event);
				// getCurrentValue converts the angle just updated, so the listener gets the value
				// after this move; isEnd tells a lift or cancel apart from a move.
				if(listener!=null)
					listener.onValueChanged(this, this.getCurrentValue(), isEnd);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (isTouching){
				isEnd = true;
				this.updateView(event);
				if(listener!=null)
					listener.onValueChanged(this, this.getCurrentValue(), isEnd);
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
			float deta = degree - current_degree;
			// 若已经达到最大或最下的角度，就不被再旋转增加了。
			if (deta < -270) {
				deta += 360;
			} else if (deta > 270) {
				deta -= 360;
			}
			// Clamp so deta_degree stays within 0 and the sweep; at 200 of a 202-degree sweep, a
			// step of +5 is cut to +2.
			if (deta < 0 && deta_degree + deta < 0) {
				deta = -deta_degree;
			}
			float total =  endAngle - startAngle;
			if (deta > 0 && deta_degree + deta > total) {
				deta = total - deta_degree;
			}
			addDegree(deta);
			// Move the reference up so the next event measures only its own step.
			current_degree = degree;
			currentAngle = deta_degree;
			this.postInvalidate();
		}
	}

	private void addDegree(float add) {
		deta_degree += add;
		// Java's % keeps the sign, so 370 becomes 10 and -370 becomes -10.
		if (deta_degree > 360 || deta_degree < -360) {
			deta_degree %= 360;
		}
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
		// Angle in degrees with 0 at 3 o'clock, increasing clockwise on screen, in 0..360 except
		// -90 for points directly above or at the source.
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
		// Example: a 400 by 400 view has half side 200, so touches count from 60 to 160 pixels
		// from the center.
		int min_len = Math.min(width, height);
		float outer = (float) (min_len / 2 * this.touchOuter);
		float inner = (float) (min_len / 2 * this.touchInner);
		float distance = this.calDistanceFromCenter(target_x, target_y);
		return distance >= inner && distance <= outer;
	}

	/**
	 * 计算 和圆心的距离
	 * 
	 * @param target_x
	 * @param target_y
	 * @return 距离
	 */
	private float calDistanceFromCenter(float target_x, float target_y) {
		return (float) Math.sqrt((target_x - o_x) * (target_x - o_x)
				+ (target_y - o_y) * (target_y - o_y));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// measure yields 0 unless the parent fixed the size, and 0 falls back to the off image's
		// intrinsic size.
		int measuredw = measure(widthMeasureSpec);
		int measuredh = measure(heightMeasureSpec);
		// The off image alone sets the aspect ratio and the scale applied to all four layers.
		int itrw = offImageDrawable.getIntrinsicWidth();
		int itrh = offImageDrawable.getIntrinsicHeight();
		width = measuredw == 0 ? itrw : measuredw;
		height = measuredh == 0 ? itrh : measuredh;
		scaleWidth = (float) (this.width * 1.0 / itrw);
		scaleHeight = (float) (this.height * 1.0 / itrh);
		// The smaller scale is used on both axes so the layers keep their aspect ratio and the
		// view shrinks on the other axis.
		if (scaleWidth > scaleHeight) {
			scaleWidth = scaleHeight;
			width = (int) (scaleWidth * itrw);
		} else if (scaleWidth < scaleHeight) {
			scaleHeight = scaleWidth;
			height = (int) (scaleHeight * itrh);
		}
		setMeasuredDimension(width, height);
		// The layer bitmaps are built only on the first measure; later passes keep them.
		initBitmaps();
		this.initSize();
	}

	private void initBitmaps() {
		if (offImage == null) {
			offImage = this.drawableToBitmap(offImageDrawable, scaleWidth,
					scaleHeight);
			onImage = this.drawableToBitmap(onImageDrawable, scaleWidth,
					scaleHeight);
			backgroundImage = this.drawableToBitmap(backgroundImageDrawable, scaleWidth,
					scaleHeight);
			thumbImage = this.drawableToBitmap(thumbImageDrawable, scaleWidth,
					scaleHeight);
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
	Bitmap drawableToBitmap(Drawable drawable, float scaleWidth,
			float scaleHeight) {
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Config.ARGB_8888
				: Config.RGB_565;
		// Bitmap size is the intrinsic size times the scale, truncated.
		Bitmap bitmap = Bitmap.createBitmap((int) (w * scaleWidth),
				(int) (h * scaleHeight), config);
		matrix.reset();
		matrix.postScale(scaleWidth, scaleHeight);
		// Drawable扩展成Bitmap
		Canvas canvas = new Canvas(bitmap);
		// The drawable's bounds are set to the bitmap's size, so it is stretched to fill it; that
		// is where the scaling comes from.
		drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * 初始化 位置。
	 */
	private void initSize() {
		o_x = width / 2;
		o_y = height / 2;
		rectF = new RectF(0, 0, width, height);
		// Clamped shader over the full image, which onDraw sets on the paint to fill the wedge.
		bs = new BitmapShader(onImage, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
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
	 * 使用刻度的值，已经改变后的处理方法
	 */
	public interface OnValueChangedListener {
		/**
		 * @param knobBar 响应事件的刻度滑条。
		 * @param currentValue 挪动后所到达的值。
		 * @param isEnd 是否是手指已离开屏幕。
		 */
		void onValueChanged(KnobBar knobBar, int currentValue, boolean isEnd);
	}
	
	/**
	 * 确定此刻度滑条的值是否应该改变
	 * 
	 */
	public interface ShouldChangedListener {
		/**
		 * 在触屏上按下时被调用，返回false时本次触摸不改变当前值。
		 * @param knobBar 产生这个事件的刻度滑条。
		 * @return 本次触摸是否可以改变当前值。
		 */
		boolean shouldChanged(KnobBar knobBar);
	}
	// ----接口、回调或事件//
}
