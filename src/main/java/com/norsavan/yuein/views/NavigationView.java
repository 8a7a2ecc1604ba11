/*
 * Builds a title bar with a left button, a right button and a title from the navigation layout,
 * optionally filled from XML attributes. Clicks on either button go to one listener. The
 * constructors that take attributes read the resource ids first, and initViews then applies each
 * non-zero id once it has found the matching view. After construction, the setters change the
 * title text or the button icons.
 */
package com.norsavan.yuein.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norsavan.yuein.R;

public class NavigationView extends RelativeLayout implements View.OnClickListener {
	
	/**
	 * navigation view 监听器
	 */
	public interface  NavigationEventChangeListener {
		public void onLeftButtonClick(Button btn);
		public void onRightButtonClick(Button btn);
	}

	/**
	 * Resource ids read from XML; 0 means the attribute was not given, and initViews then leaves
	 * the layout's own text or icon in place.
	 */
	private int strBtnLeft   = 0;
	private int strBtnRight  = 0;
	private int strTitle     = 0;
	
	private int left_drawable   = 0;
	private int right_drawable  = 0;
	

	private Button    btn_left;
	private Button    btn_right;
	
	private TextView  tv_title;
	
	private NavigationEventChangeListener listener;
	
	public NavigationView(Context context) {
		super(context);
		initViews(context);
	}

	public NavigationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attributes are read before inflation because initViews applies these ids as soon as it
		// finds each view; the one-argument constructor skips this, so all stay 0.
		initAttributes(attrs);
		initViews(context);
	}

	public NavigationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(attrs);
		initViews(context);
	}

	private void initAttributes(AttributeSet attrs) {
		if(attrs!=null){
			Context context = getContext();
			// Values are read by index 0, 1, 2, 4 and 5 of the navigation styleable, and
			// getResourceId yields 0 for any that is absent.
			TypedArray array = context.obtainStyledAttributes(attrs,R.styleable.navigation);
			this.strBtnLeft  = array.getResourceId(0, 0);
			this.strBtnRight = array.getResourceId(1, 0);
			this.strTitle    = array.getResourceId(2, 0);
			
			this.left_drawable  = array.getResourceId(4, 0);
			this.right_drawable = array.getResourceId(5, 0);
			array.recycle();
		}
	}

	private void initViews(Context context) {
		// Inflates into this layout, which must hold btn_left, btn_right and tv_title, or the
		// setOnClickListener calls below fail.
		inflate(context, R.layout.navigation, this);
		
		btn_left = (Button)findViewById(R.id.btn_left);
		btn_left.setOnClickListener(this);
		if(left_drawable != 0){
			this.setBtnLeftBacground(left_drawable);
		}
		if(strBtnLeft != 0){
			btn_left.setText(strBtnLeft);
		}
		
		btn_right = (Button)findViewById(R.id.btn_right);
		btn_right.setOnClickListener(this);
		if(right_drawable != 0){
			this.setBtnRightBacground(right_drawable);
		}
		if(strBtnRight != 0){
			btn_right.setText(strBtnRight);
		}
		
		tv_title  = (TextView)findViewById(R.id.tv_title);
		if(strTitle != 0){
			tv_title.setText(strTitle);
		}
	}
	
	
	/**
	 * Puts the drawable beside the button's text as its left compound drawable, not as the view
	 * background; the right variant places it on the right side.
	 */
	public void setBtnLeftBacground(int resId){
		if(btn_left!=null){
			Resources res = getResources();      
			Drawable drawable = res.getDrawable(resId);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); // without bounds it was never drawn
			btn_left.setCompoundDrawables(drawable, null, null, null);
		}
	}

	public void setBtnRightBacground(int resId){
		if(btn_right!=null){
			Resources res = getResources();      
			Drawable drawable = res.getDrawable(resId);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); 
			btn_right.setCompoundDrawables(null, null, drawable, null);
		}
	}
	
	public void setTvTitle(int resId){
		if(tv_title!=null){
			tv_title.setText(resId);
		}
	}
	
	public void setTvTitle(String title){
		if(tv_title!=null){
			tv_title.setText(title);
		}
	}
	
	
	
	public Button getBtn_left() {
		return btn_left;
	}

	public Button getBtn_right() {
		return btn_right;
	}

	public TextView getTv_title() {
		return tv_title;
	}

	public void setListener(NavigationEventChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id; while no listener is set, clicks are dropped.
		switch (v.getId()) {
		case R.id.btn_left:
			if(listener!=null){
				listener.onLeftButtonClick(btn_left);
			}
			break;
		case R.id.btn_right:
			if(listener!=null){
				listener.onRightButtonClick(btn_right);
			}
			break;
		default:
			break;
		}	
		
	}
}
