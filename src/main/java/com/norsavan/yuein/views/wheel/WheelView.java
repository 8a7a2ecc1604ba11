package com.norsavan.yuein.views.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.norsavan.yuein.R;
import com.norsavan.yuein.views.wheel.adpater.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of items from a WheelViewAdapter; the item in the middle (drawn over with
 * wheel_val) is the current item. Dragging turns it, a fling spins it on, and when it stops it
 * settles with an item in the middle. Changing listeners hear each change of the current item,
 * scrolling listeners the start and the end of each turn.
 */
public class WheelView extends View {

	private static final int DEF_VISIBLE_ITEMS = 5;
	private static final int SCROLL_DURATION = 400;
	private static final int FRAME_DELAY = 16;

	private int currentItem;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	private WheelViewAdapter viewAdapter;

	/** The items drawn: visibleItems / 2 + 1 on each side of the current one, blanks past the ends. */
	private final LinearLayout itemsLayout;
	private int firstItem;
	private int itemHeight;
	private boolean itemsDirty = true;
	private final List<View> itemCache = new ArrayList<View>();
	private final List<View> emptyCache = new ArrayList<View>();
	private final Drawable centerDrawable;

	/** How far the items are moved down from their resting place, less than an item. */
	private int scrollingOffset;
	private boolean scrolling;
	private boolean justifying;
	private final Scroller scroller;
	private final GestureDetector gestureDetector;
	private int lastScrollY;
	private float lastTouchedY;

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	private final Runnable animation = new Runnable() {
		public void run() {
			scroller.computeScrollOffset();
			int y = scroller.getCurrY();
			int delta = y - lastScrollY;
			lastScrollY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			if (!scroller.isFinished()) {
				postDelayed(this, FRAME_DELAY);
			} else if (!justifying) {
				justify();
			} else {
				finishScrolling();
			}
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				startScrolling();
				justifying = false;
				lastScrollY = 0;
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				post(animation);
				return true;
			}
		});
		gestureDetector.setIsLongpressEnabled(false);
		if (getBackground() == null) {
			setBackgroundResource(R.drawable.wheel_bg);
		}
		centerDrawable = getResources().getDrawable(R.drawable.wheel_val);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		itemsDirty = true;
		requestLayout();
		invalidate();
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		itemsLayout.removeAllViews();
		itemCache.clear();
		emptyCache.clear();
		itemsDirty = true;
		requestLayout();
		invalidate();
	}

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Puts the item in the middle at once; an index outside the adapter is ignored.
	 */
	public void setCurrentItem(int index) {
		if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount()) {
			return;
		}
		if (index != currentItem || scrollingOffset != 0) {
			scroller.forceFinished(true);
			removeCallbacks(animation);
			scrollingOffset = 0;
			changeCurrentItem(index);
			finishScrolling();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private void changeCurrentItem(int index) {
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			itemsDirty = true;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
		}
		invalidate();
	}

	private void startScrolling() {
		if (!scrolling) {
			scrolling = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		justifying = false;
		scrollingOffset = 0;
		invalidate();
		if (scrolling) {
			scrolling = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
	}

	private int getItemHeight() {
		return itemHeight > 0 ? itemHeight : Math.max(1, getHeight() / visibleItems);
	}

	/**
	 * Moves the items by delta pixels (down is positive); each whole item moved makes the item
	 * above or below current. The ends do not move past the middle.
	 */
	private void doScroll(int delta) {
		int h = getItemHeight();
		int last = viewAdapter.getItemsCount() - 1;
		scrollingOffset += delta;
		int pos = Math.max(0, Math.min(last, currentItem - scrollingOffset / h));
		scrollingOffset -= (currentItem - pos) * h;
		if (pos == 0 && scrollingOffset > 0 || pos == last && scrollingOffset < 0) {
			scrollingOffset = 0;
			if (!justifying) {
				scroller.forceFinished(true);
			}
		}
		changeCurrentItem(pos);
	}

	/**
	 * Settles on the item nearest the middle.
	 */
	private void justify() {
		int h = getItemHeight();
		int distance;
		if (scrollingOffset > h / 2) {
			distance = h - scrollingOffset;
		} else if (scrollingOffset < -h / 2) {
			distance = -h - scrollingOffset;
		} else {
			distance = -scrollingOffset;
		}
		if (distance != 0) {
			justifying = true;
			lastScrollY = 0;
			scroller.startScroll(0, 0, 0, distance, SCROLL_DURATION);
			post(animation);
		} else {
			finishScrolling();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchedY = event.getY();
			scroller.forceFinished(true);
			removeCallbacks(animation);
			justifying = false;
			break;
		case MotionEvent.ACTION_MOVE:
			int delta = (int) (event.getY() - lastTouchedY);
			if (delta != 0) {
				getParent().requestDisallowInterceptTouchEvent(true);
				startScrolling();
				lastTouchedY += delta;
				doScroll(delta);
			}
			break;
		}
		if (!gestureDetector.onTouchEvent(event)
				&& (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
			justify();
		}
		return true;
	}

	private static View take(List<View> cache) {
		return cache.isEmpty() ? null : cache.remove(cache.size() - 1);
	}

	/**
	 * Fills the items around the current one (when they changed) and lays them out.
	 */
	private void layoutItems(int width) {
		if (itemsDirty) {
			int count = viewAdapter.getItemsCount();
			for (int i = itemsLayout.getChildCount() - 1; i >= 0; i--) {
				int index = firstItem + i;
				(index >= 0 && index < count ? itemCache : emptyCache).add(itemsLayout.getChildAt(i));
			}
			itemsLayout.removeAllViews();
			int half = visibleItems / 2 + 1;
			firstItem = currentItem - half;
			for (int index = firstItem; index <= currentItem + half; index++) {
				itemsLayout.addView(index >= 0 && index < count ? viewAdapter.getItem(index, take(itemCache), itemsLayout)
						: viewAdapter.getEmptyItem(take(emptyCache), itemsLayout));
			}
			itemsDirty = false;
		}
		itemsLayout.measure(width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		itemsLayout.layout(0, 0, itemsLayout.getMeasuredWidth(), itemsLayout.getMeasuredHeight());
		itemHeight = itemsLayout.getChildCount() > 0 ? itemsLayout.getChildAt(currentItem - firstItem).getMeasuredHeight() : 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int padH = getPaddingLeft() + getPaddingRight();
		int padV = getPaddingTop() + getPaddingBottom();
		if (viewAdapter != null) {
			layoutItems(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
					? MeasureSpec.getSize(widthMeasureSpec) - padH : 0);
		}
		setMeasuredDimension(resolveSize(itemsLayout.getMeasuredWidth() + padH, widthMeasureSpec),
				resolveSize(itemHeight * visibleItems + padV, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		layoutItems(getWidth() - getPaddingLeft() - getPaddingRight());
		int center = getHeight() / 2;
		canvas.save();
		canvas.translate(getPaddingLeft(),
				center - itemHeight / 2 - itemsLayout.getChildAt(currentItem - firstItem).getTop() + scrollingOffset);
		itemsLayout.draw(canvas);
		canvas.restore();
		centerDrawable.setBounds(0, center - itemHeight / 2, getWidth(), center + itemHeight / 2);
		centerDrawable.draw(canvas);
	}
}
