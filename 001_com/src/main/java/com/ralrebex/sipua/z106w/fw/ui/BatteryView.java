/*
 * Draws a battery gauge as a row of cells over the frame image. A full charge is 13 cells, and
 * each cell stands for 8 percent. setCurrentBatterySize works out how many cells are filled, picks
 * the frame and cell images for the charge status, and starts a handler loop. While charging, that
 * loop adds cells one by one every 40 ms until the row is full, then resets and waits 900 ms.
 * onDraw first paints the filled cells, then paints the animated extra cells after them.
 */
package com.ralrebex.sipua.z106w.fw.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ralrebex.sipua.R;

public class BatteryView extends ImageView {

	private Handler mHandler=new Handler();

	/**
	 * 满电时的格子数
	 */
	private double mFullBatterySize = 13;
	
	/**
	 * Number of whole cells for the current level: the level divided by 8, rounded down.
	 */
	private int mMax ;
	
	private Runnable mRunnable=new Runnable() {
		
		@Override
		public void run() {
			// A negative mIncIndex means there is no animation, so the view is redrawn once and
			// the loop ends.
			if(mIncIndex>=0)
			{
				mIncIndex++;
				// After the cell count reaches 13, the count goes back to its starting point and
				// the loop pauses 900 ms before climbing again. Above 80 percent the starting
				// point is one cell lower, so the run still shows movement near full.
				if(mIncIndex>=mFullBatterySize){

					if(mCurrentBatterySize>80)
					{
						mIncIndex = mMax-1;
					}else{
						mIncIndex = mMax;
					}

					mHandler.removeCallbacks(mRunnable);
					mHandler.postDelayed(mRunnable,900);
				}else{
					invalidate();
					mHandler.postDelayed(mRunnable,40);
				}
			}else{
				invalidate();
			}
			
		}
	};
	private int mIncIndex = 0;
	private int mCurrentIndex =0;
	private boolean mAnimatioinStart = false;

	private int mCurrentBatterySize = 0;

	/**
	 * The view needs its image set in layout, because the drawable's height is read here. The cell
	 * height works out to the frame height minus 3. For example, a 20 px frame gives 17 px cells.
	 */
	public BatteryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.RED);
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Style.STROKE);
		Drawable drawable = this.getDrawable();
		int intrinsicHeight = drawable.getIntrinsicHeight();
		Zed3Log.debug("basicTrace", "height = "+intrinsicHeight);
		mVerLine = this.getResources().getDrawable(R.drawable.battery_normal_verline);
		mVerLineWidth = mVerLine.getIntrinsicWidth();
		mVerLineHeight = mVerLine.getIntrinsicHeight();
		Zed3Log.debug("basicTrace", "pre verline height = "+mVerLineHeight);
		mVerLineHeight =mVerLineHeight+(intrinsicHeight - mVerLineHeight)-3;
		Zed3Log.debug("basicTrace", "after verline height = "+mVerLineHeight);
	}

	Paint mPaint = new Paint();
	Drawable mVerLine;
	int mVerLineWidth;
	int mVerLineHeight;
	public void setVerLine(Drawable drawable)
	{
		mVerLine=drawable;
	}
	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		Drawable drawable = this.getDrawable();
		Rect bounds = drawable.getBounds();
		Rect bounds2 = new Rect(bounds);
		int left2 = 0;
		
		if(mVerLine!=null){
			// Each cell is mVerLineWidth wide and inset 2 px. After drawing, bounds2 moves its
			// left edge to the cell's right edge, so the second loop continues the row where the
			// first loop stops.
			for (int i = 0; i < mCurrentIndex; i++) {
				left2 = bounds2.left;
				int right2 = left2+mVerLineWidth;
				mVerLine.setBounds(left2+2, bounds2.top+2, right2+2, bounds2.top+mVerLineHeight+1);
				mVerLine.draw(canvas);
				bounds2.set(right2 ,bounds2.top, right2, bounds2.top+mVerLineHeight);
				
			}
			
			// Draws the animated cells, numbered from mMax up to one below mIncIndex. No cells are
			// drawn here while mIncIndex is at or below mMax.
			for (int i = mMax; i < mIncIndex; i++) {
				left2 = bounds2.left;
				int right2 = left2+mVerLineWidth;
				mVerLine.setBounds(left2+2, bounds2.top+2, right2+2, bounds2.top+mVerLineHeight+1);
				mVerLine.draw(canvas);
				bounds2.set(right2 ,bounds2.top, right2, bounds2.top+mVerLineHeight);
				
			}
			
		}
		
	}
	
	/**
	 * The first call runs the loop at once. Later calls cancel any pending step and restart after
	 * 1200 ms, because the started flag is never cleared.
	 */
	public void startAnimation()
	{
		if(mAnimatioinStart){
			mHandler.removeCallbacks(mRunnable);
			mHandler.postDelayed(mRunnable,1200);
		}else{
			mAnimatioinStart=true;
			mHandler.post(mRunnable);
		}
		
	}
	/**
	 * The negative index stops the animated cells from being drawn after the next redraw.
	 */
	public void stopAnimation()
	{
		mIncIndex = -1;
		mHandler.removeCallbacks(mRunnable);
	}
	
	/**
	 * Level 50 works like this: 100/13 rounds to 8, 50/8 = 6.25, so mMax is 6 and mCurrentIndex is
	 * 7 cells. When charging at 50, mIncIndex starts at 6 and climbs toward 13. At 95 or above,
	 * mIncIndex stays -1, so no cells are animated.
	 */
	public void setCurrentBatterySize(int current,int plugged){
		
		mCurrentIndex =0;
		Zed3Log.debug("batteryTrace", "battery view set size = "+current+" , status = "+plugged);
		mCurrentBatterySize = current;
		
		double i = 100/mFullBatterySize;

		double Round = Math.round(i);
		
		double dCurrent = current/Round;
		mMax = (int) Math.floor(dCurrent);
		mCurrentIndex = mMax+1;
		mIncIndex =-1;
		
		switch (plugged) {

		// 当电池处于充电状态时
		case BatteryManager.BATTERY_STATUS_CHARGING:
			
			if(current>=95)
			{
		       this.setImageResource(R.drawable.battery_frame);
		      this.setVerLine(getResources().getDrawable(R.drawable.battery_one_frame));
			 }else	if(current>80)
			{
				mIncIndex = mMax - 1;
				this.setImageResource(R.drawable.battery_frame);
			    this.setVerLine(getResources().getDrawable(R.drawable.battery_one_frame));
			}else		{
				mIncIndex = mMax;
				this.setImageResource(R.drawable.battery_frame);
			    this.setVerLine(getResources().getDrawable(R.drawable.battery_one_frame));
			}

			break;
		case BatteryManager.BATTERY_STATUS_FULL:
            this.setImageResource(R.drawable.battery_frame);
		    this.setVerLine(getResources().getDrawable(R.drawable.battery_normal_verline));
		    break;
			
		// 当电池处于非充电状态时
		case BatteryManager.BATTERY_STATUS_DISCHARGING:
		case BatteryManager.BATTERY_STATUS_UNKNOWN:
		case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
		default:
			if(current>=95)
			{
		       this.setImageResource(R.drawable.battery_frame);
		      this.setVerLine(getResources().getDrawable(R.drawable.battery_normal_verline));
			}else if (current <=10)
		{
			// 当电池电量小于10%时，就显示报警标志
			    this.setImageResource(R.drawable.battery_low);
			    this.setVerLine(getResources().getDrawable(R.drawable.battery_low_10));
		}
		    else{
		       this.setImageResource(R.drawable.battery_frame);
		      this.setVerLine(getResources().getDrawable(R.drawable.battery_normal_verline));
			}
		}
		
		startAnimation();
		
	}

}
