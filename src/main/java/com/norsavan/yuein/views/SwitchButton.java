package com.norsavan.yuein.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.CompoundButton;

import com.norsavan.yuein.R;

/**
 * An on/off switch drawn from four pictures: the state picture (on half, off half) slides behind
 * the frame, cut to the mask's shape, with the slider on top. A tap toggles it, a drag moves the
 * slider and leaves it on the nearer side. setChecked fires the OnCheckedChangeListener at once
 * when the state changes (CompoundButton), then the slider slides to its side (or is put there
 * at once while the switch is not laid out yet).
 * withTextInterval is the gap between the switch and the button's text, drawn to its right.
 */
public class SwitchButton extends CompoundButton {

	private static final int SLIDE_STEP_DIVISOR = 5;
	private static final int FRAME_DELAY = 16;

	private Drawable frameDrawable;
	private Drawable stateDrawable;
	private Drawable stateMaskDrawable;
	private Drawable sliderDrawable;
	private int textInterval;

	private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Bitmap maskBitmap;
	/** Slider position: 0 is the off side, maxOffset the on side. */
	private int offset;
	private boolean dragging;
	private float downX;
	private int downOffset;

	private final Runnable slide = new Runnable() {
		public void run() {
			int target = isChecked() ? maxOffset() : 0;
			int step = Math.max(1, maxOffset() / SLIDE_STEP_DIVISOR);
			offset = offset < target ? Math.min(target, offset + step) : Math.max(target, offset - step);
			invalidate();
			if (offset != target) {
				postDelayed(this, FRAME_DELAY);
			}
		}
	};

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton);
		frameDrawable = drawable(a, R.styleable.SwitchButton_frameDrawable, R.drawable.switch_frame);
		stateDrawable = drawable(a, R.styleable.SwitchButton_stateDrawable, R.drawable.switch_state_normal);
		stateMaskDrawable = drawable(a, R.styleable.SwitchButton_stateMaskDrawable, R.drawable.switch_state_mask);
		sliderDrawable = drawable(a, R.styleable.SwitchButton_sliderDrawable, R.drawable.switch_slider_normal);
		textInterval = a.getDimensionPixelSize(R.styleable.SwitchButton_withTextInterval, 0);
		a.recycle();
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		setClickable(true);
		offset = isChecked() ? maxOffset() : 0;
	}

	/**
	 * The layout's picture, or the app's own switch picture when the layout names none.
	 */
	private Drawable drawable(TypedArray a, int index, int defaultId) {
		Drawable d = a.getDrawable(index);
		return d != null ? d : getContext().getResources().getDrawable(defaultId);
	}

	private int switchWidth() {
		return frameDrawable.getIntrinsicWidth();
	}

	private int switchHeight() {
		return frameDrawable.getIntrinsicHeight();
	}

	private int maxOffset() {
		return switchWidth() - sliderDrawable.getIntrinsicWidth();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int textWidth = getText().length() > 0 ? textInterval + (int) getPaint().measureText(getText().toString()) : 0;
		int width = getPaddingLeft() + switchWidth() + textWidth + getPaddingRight();
		int height = getPaddingTop() + Math.max(switchHeight(), (int) getPaint().getFontSpacing()) + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = switchWidth();
		int h = switchHeight();
		int left = getPaddingLeft();
		int top = (getHeight() - h) / 2;
		if (maskBitmap == null) {
			maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			stateMaskDrawable.setBounds(0, 0, w, h);
			stateMaskDrawable.draw(new Canvas(maskBitmap));
		}
		int layer = canvas.saveLayer(left, top, left + w, top + h, null);
		// the state picture shows its on half at the on side and its off half at the off side
		int stateLeft = left + offset - maxOffset();
		stateDrawable.setBounds(stateLeft, top, stateLeft + stateDrawable.getIntrinsicWidth(), top + h);
		stateDrawable.draw(canvas);
		canvas.drawBitmap(maskBitmap, left, top, maskPaint);
		canvas.restoreToCount(layer);
		frameDrawable.setBounds(left, top, left + w, top + h);
		frameDrawable.draw(canvas);
		sliderDrawable.setBounds(left + offset, top, left + offset + sliderDrawable.getIntrinsicWidth(), top + h);
		sliderDrawable.draw(canvas);
		if (getText().length() > 0) {
			getPaint().setColor(getCurrentTextColor());
			Paint.FontMetrics fm = getPaint().getFontMetrics();
			canvas.drawText(getText().toString(), left + w + textInterval,
					getHeight() / 2f - (fm.ascent + fm.descent) / 2, getPaint());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			removeCallbacks(slide);
			downX = event.getX();
			downOffset = offset;
			dragging = false;
			setPressed(true);
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getX() - downX;
			if (!dragging && Math.abs(dx) > getResources().getDisplayMetrics().density * 4) {
				dragging = true;
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (dragging) {
				offset = Math.max(0, Math.min(maxOffset(), downOffset + (int) dx));
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			setPressed(false);
			if (dragging) {
				boolean on = offset > maxOffset() / 2;
				if (on != isChecked()) {
					setChecked(on);
				} else {
					post(slide);
				}
			} else {
				performClick();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			setPressed(false);
			post(slide);
			break;
		}
		return true;
	}

	@Override
	public void setChecked(boolean checked) {
		boolean changed = checked != isChecked();
		super.setChecked(checked);
		// frameDrawable is still null while CompoundButton's constructor applies android:checked
		if (changed && frameDrawable != null) {
			removeCallbacks(slide);
			if (getWidth() > 0) {
				post(slide);
			} else {
				offset = checked ? maxOffset() : 0;
			}
		}
	}
}
