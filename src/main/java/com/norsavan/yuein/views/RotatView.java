/*
 * Draws a dial made of a bitmap turned by deta_degree and two 270-degree arcs whose marked part
 * shows the same angle, and lets a drag along the ring change that angle. All sizes follow the
 * bitmap, so either bitmap setter recomputes them, requests a new layout and redraws. Touch events
 * turn pointer positions into angles around o_x, o_y and clamp each step so the total stays from 0
 * to 270. The total goes to the listener, and getCurrentValue and setCurrentValue map it linearly
 * onto minValue to maxValue.
 */
package com.norsavan.yuein.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.norsavan.yuein.R;

public class RotatView extends View {
	
	public interface OnDegreeChangeListener
	{
		/**
		 * degree is the total angle after a touch step; isUp is true only for the step sent on
		 * ACTION_UP or ACTION_CANCEL.
		 */
		public void degreeChange( float degree, boolean isUp );
	}

	int width;
	int height;
	
	public boolean isON;
	public boolean isOpen;
	
	OnDegreeChangeListener degreeChangeListener;
	
	int circleRingSize = 0;
	float cR;
	boolean isUp = false;
	
	Paint paint = new Paint();  
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG); 
	private int bgColor = Color.rgb(7, 95, 131);
	private int markColor = Color.rgb(44, 227, 219);
	private Paint iPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Side of the square view, and the diameter against which the centre and the touch band are
	 * measured.
	 */
	double maxwidth;
	
	Bitmap rotatBitmap;

	private PaintFlagsDrawFilter pfd;
	
	public void setDegreeChangeListener(OnDegreeChangeListener degreeChangeListener) {
		this.degreeChangeListener = degreeChangeListener;
	}

	public RotatView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	/**
	 * The drawable is set before initOutMark, because the dashed stroke width comes from
	 * circleRingSize, which initSize derives from the bitmap (and sets again for each new one).
	 */
	private void init()
	{
		setRotatDrawableResource(R.drawable.bigcir1);
		initOutMark();
		initInnerMark();
		pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
	}
	
	public void setRotatBitmap(Bitmap bitmap)
	{
		this.rotatBitmap = bitmap;
		initSize();
		postInvalidate();
	}
	
	public void setRotatDrawableResource( int id )
	{
		BitmapDrawable drawable = (BitmapDrawable)getContext().getResources().getDrawable( id );
		setRotatDrawable( drawable );
	}
	
	public void setRotatDrawable( BitmapDrawable drawable )
	{
		rotatBitmap = drawable.getBitmap();
		initSize();
		postInvalidate();
	}
	
	/**
	 * Sizes, the ring's stroke width and the measured size follow the bitmap. For example, 480x480
	 * gives circleRingSize 40, cR 43 (integer division), maxwidth about 509.1 and a centre near
	 * 254.6, 254.6.
	 */
	private void initSize() {
		if( rotatBitmap != null )
		{
			width  = rotatBitmap.getWidth();
			height = rotatBitmap.getHeight();
			circleRingSize = width/12;
			cR = width*1/11;
			maxwidth = Math.sqrt(width*width+height*height)*3/4;
			o_x = o_y = (float)(maxwidth/2);
			mPaint.setStrokeWidth( circleRingSize );
			requestLayout();
		}
	}

	/**
	 * Adds one touch step to the total angle and reports it with the current isUp; the reduction
	 * by 360 applies only when the total leaves -360 to 360.
	 */
	private void addDegree( float deta )
	{
		System.out.println("当前圆盘所转的弧度增量:" + deta );
		deta_degree += deta;
		if( deta_degree > 360 || deta_degree < -360 )
		{
			deta_degree %= 360;
		}
		System.out.println("当前圆盘所转的弧度     :" + deta_degree );
		if( degreeChangeListener != null )
			degreeChangeListener.degreeChange(deta_degree,isUp);
	}
	
	private void initInnerMark() 
	{
		iPaint.setStyle(Paint.Style.STROKE); //空心画笔  
		iPaint.setStrokeWidth( 10 );
	}
	
	private void initOutMark() {
		mPaint.setStyle(Paint.Style.STROKE); //空心画笔  
		// Dashes of 2 on and 8 off with phase 1, stroked as wide as circleRingSize, make the outer
		// ring look like tick marks.
		PathEffect effect = new DashPathEffect(new float[] { 2, 8, 2, 8 }, 1);  
		mPaint.setPathEffect(effect);
		mPaint.setStrokeWidth( circleRingSize );
	}
	
	/**
	 * 得到圆盘的相对于表的大小坐标
	 */
	float o_x,o_y;
	/**
	 * Current angle in degrees, shared by the bitmap rotation and both arcs; touch handling keeps
	 * it from 0 to 270.
	 */
	float deta_degree;
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) 
	{
		//计算偏移量
		Matrix matrix = new Matrix();
		// Rotates the bitmap about its own centre by deta_degree, then shifts it by half the gap
		// between maxwidth and its size so it sits centred in the square view.
		matrix.setTranslate(width/2f, height/2f);
		matrix.preRotate(deta_degree);
		matrix.preTranslate(-(float)width/2,-(float)height/2);
		matrix.postTranslate((float)(maxwidth-width)/2, (float)(maxwidth-height)/2);
		
		//画外围环
		int outR = (int)(o_x-maxwidth/2+cR);
		// Because o_x and o_y equal maxwidth/2, the ring's box runs from cR to maxwidth-cR; the
		// 480x480 case gives 43 to 466.
		int intR = (int)(o_y+maxwidth/2-cR);
		RectF roundRect = new RectF(outR,outR,intR,intR);//设置个新的长方形
		
		mPaint.setColor(bgColor);
		// Angles run clockwise from three o'clock, so the track starts at -225 (lower left) and
		// sweeps 270 degrees to the lower right; the marked arc covers the first deta_degree of
		// it.
		canvas.drawArc(roundRect, -225, 270, false, mPaint);
		mPaint.setColor(markColor);
		canvas.drawArc(roundRect, -225, deta_degree, false, mPaint);
			
		//画内围环
		RectF core = 
				new RectF(circleRingSize+outR,circleRingSize+outR,
						intR-circleRingSize,intR-circleRingSize);//设置个新的长方形
		// One ring width further in, the inner ring is split at deta_degree into a marked part and
		// the remaining 270-deta_degree in the background colour.
		iPaint.setColor(markColor);
		canvas.drawArc(core, -225, deta_degree, false, iPaint);
		iPaint.setColor(bgColor);
		canvas.drawArc(core, -225+deta_degree, 270-deta_degree, false, iPaint);
		
		//画旋转图片
		canvas.setDrawFilter(pfd);//抗锯齿
		if( !rotatBitmap.isRecycled() )
		{
			canvas.drawBitmap(rotatBitmap, matrix, paint);
		}
		
		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Ignores the parent's constraints and always reports a maxwidth square.
		this.setMeasuredDimension((int)maxwidth, (int)maxwidth);
	}
	
	/**
	 * Returns 0 for a point in the band from maxwidth/3 to maxwidth/2 from the centre, 1 beyond
	 * it, and -1 closer in or when either coordinate is not positive; the 480x480 case gives a
	 * band of about 169.7 to 254.6.
	 */
	private int isInrange( float throwX,float throwY )
	{
		int flag = -1;
		if( throwX > 0 && throwY > 0 )
		{
			float abs = calDistanceFromCenter( throwX,throwY );
			if( abs>=(maxwidth/3) && abs<=(maxwidth/2) )
			{
				flag = 0;
			}
			else if ( abs>(maxwidth/2) ) 
			{
				flag = 1;
			}
			else
			{
				flag = -1;
			}
		}
		return flag;
	}
	
	private float calDistanceFromCenter( float target_x,float target_y )
	{
		return (float) Math.sqrt( (target_x-o_x)*(target_x-o_x) + (target_y-o_y)*(target_y-o_y) );
	}
	
	float down_x,down_y;
	float target_x,target_y;
	float current_degree,up_degree;
	float up_x,up_y;
	boolean isClockWise;   //是否为顺时针转动
	
	private boolean isTouchUsed = false;
	
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		// Returns true for every event, so all are consumed, and throws NoBitMapError when no
		// bitmap is set.
		if( rotatBitmap == null )
		{
			throw new NoBitMapError( "Error,No bitmap in RotatView!" );
		}
		switch ( event.getAction() ) 
		{
			case MotionEvent.ACTION_DOWN:
				down_x = event.getX();
				down_y = event.getY();
				// Only a press inside the ring band starts a drag; current_degree then holds the
				// angle each later step is measured from.
				if( isInrange( down_x,down_y ) == 0 )
				{
					isTouchUsed = true;
					isUp = false;
					current_degree = detaDegree( o_x,o_y,down_x,down_y );
					System.out.println("Click down!   当前的幅度值:" + current_degree );
				}
				else
				{
					isTouchUsed = false;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				target_x = event.getX();
				target_y = event.getY();
				down_x = target_x;
				down_y = target_y;
				if( isTouchUsed )
				{
					float degree = detaDegree( o_x,o_y,target_x,target_y );
					isUp = false;
					float deta = degree-current_degree;
					System.out.println("Click move!  滑过的弧度增量:" + deta + " (未处理)");
					// Undoes the jump where the angle crosses three o'clock: going from 350 to 5
					// gives a raw step of -345, which becomes 15.
					if( deta < -270 )
					{
						deta += 360;
					}
					else if ( deta > 270 )
					{
						deta -= 360;
					}
					// Clamps the step so the total stays from 0 to 270; with deta_degree at 260, a
					// step of 25 is cut to 10.
					if( deta < 0 && deta_degree+deta < 0 )
					{
						deta = -deta_degree;
					}
					if( deta > 0 && deta_degree+deta > 270  )
					{
						deta = 270 - deta_degree;
					}
					System.out.println("Click move!  滑过的弧度增量:" + deta + " (已处理)");
					addDegree(deta);
					current_degree = degree;
					System.out.println("Click move!   当前的幅度值:" + deta_degree );
					postInvalidate();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:	
				up_x = event.getX();
				up_y = event.getY();
				if( isTouchUsed )
				{
					// The lift counts as one last move, so its step is added and reported with
					// isUp true.
					isUp = true;
					up_degree = detaDegree( o_x,o_y,up_x,up_y );
					System.out.println("Click   up!   抬起的幅度值:" + up_degree );
					float deta = up_degree - current_degree;
					System.out.println("Click move!  滑过的弧度增量:" + deta + " (未处理)");
					if( deta < -270 )
					{
						deta += 360;
					}
					else if ( deta > 270 )
					{
						deta -= 360;
					}
					if( deta < 0 && deta_degree+deta < 0 )
					{
						deta = -deta_degree;
					}
					if( deta > 0 && deta_degree+deta > 270  )
					{
						deta = 270 - deta_degree;
					}
					System.out.println("Click up!  滑过的弧度增量:" + deta + " (已处理)");
					addDegree(deta);
					current_degree = up_degree;
					System.out.println("Click up!   当前的幅度值:" +  deta_degree);
					postInvalidate();
				}
				
				break;
			default:
				break;
		}
		return true;
	}
	
	/**
	 * Returns the angle in degrees of the vector from source to target, measured from the positive
	 * x axis; since screen y grows downward, angles rise clockwise. Off the vertical line the
	 * result is from 0 to under 360; on it the result is 90 below the source and -90 above or at
	 * it.
	 */
	float detaDegree( float src_x,float src_y,float target_x,float target_y )
	{
		double k_degree = 0.0;  //k的角度
		float detaX = target_x-src_x;
		float detaY = target_y-src_y;
		if( detaX!=0 )
		{
			float k = Math.abs(detaY/detaX);
			if( detaX > 0 )  //右半平面
			{
				if( detaY >= 0 )
				{
					k_degree  = Math.atan( k );  //得到弧度
				}
				else
				{
					k_degree = 2*Math.PI-Math.atan( k );  //得到弧度
				}
			}
			else    //左半平面
			{
				if( detaY >= 0 )
				{
					k_degree = Math.PI-Math.atan( k );  //得到弧度
				}
				else
				{
					k_degree = Math.PI+Math.atan( k );  //得到弧度
				}
			}
		}
		else  //竖直方向
		{
			if( detaY > 0 )
			{
				k_degree = Math.PI/2;  
			}
			else
			{
				k_degree = -Math.PI/2;
			}
		}
		return (float)(k_degree*180.0/Math.PI);
	}
	
	///////////////////////**********************进度显示代码不耦合区***************************///////////////////////
	
	static class NoBitMapError extends RuntimeException
	{
		private static final long serialVersionUID = 1L;
		public NoBitMapError( String detailMessage )
		{
			super( detailMessage );
		}
	}
	
	
	/**
	 * 得到当前的值
	 */
	public int getCurrentValue()
	{
		// With the default range 0 to 100, a deta_degree of 135 gives 50; with 10 to 110, 60.
		int value = minValue + (int) ( (float)(maxValue-minValue) * (deta_degree/270) );
		// Clamps the result to minValue through maxValue, which also covers an angle outside 0 to
		// 270.
		if( value >= maxValue )
		{
			value = maxValue;
		}
		else if( value < minValue )
		{
			value = minValue;
		}
		return value;
	}
	
	public void setCurrentValue( int value )
	{
		if( value > maxValue )
		{
			deta_degree = 270;
		}
		else if( value < minValue )
		{
			deta_degree = 0;
		}
		else
		{
			// The arithmetic is integer until the cast, so 33 in 0 to 100 gives 8910/100 = 89
			// rather than 89.1; with maxValue equal to minValue this division throws
			// ArithmeticException.
			deta_degree = (float) ((value-minValue)*270/(maxValue-minValue));
		}
		System.out.println( "set deta_degree = " + deta_degree );
		postInvalidate();
	}
	
	/**
	 * 范围的设定
	 */
	private int maxValue = 100;
	private int minValue = 0;
	
	public int getMaxValue() {
		return maxValue;
	}
	/**
	 * Changing the range keeps deta_degree as it is and does not redraw, so getCurrentValue maps
	 * the same angle onto the new range.
	 */
	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
	}
	public int getMinValue() {
		return minValue;
	}
	public void setMinValue(int minValue) {
		this.minValue = minValue;
	}
	
}
