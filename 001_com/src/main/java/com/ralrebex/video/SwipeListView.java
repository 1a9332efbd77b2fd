package com.ralrebex.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * A list whose rows slide left to show a button area of getRightViewWidth() pixels at their right
 * end (the adapters lay each row out as the full-width part followed by that area).
 */
public class SwipeListView extends ListView {

	private static final int RIGHT_VIEW_WIDTH_DP = 90;

	private final int mRightViewWidth;
	private float mDownX;
	private float mDownY;
	private View mCurrentItem;
	private View mOpenedItem;
	private boolean mSwiping;

	public SwipeListView(Context context) {
		this(context, null);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRightViewWidth = (int) (RIGHT_VIEW_WIDTH_DP * context.getResources().getDisplayMetrics().density);
	}

	public int getRightViewWidth() {
		return mRightViewWidth;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSwiping = false;
			int position = pointToPosition((int) mDownX, (int) mDownY);
			mCurrentItem = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			if (mOpenedItem != null && mOpenedItem != mCurrentItem) {
				mOpenedItem.scrollTo(0, 0);
				mOpenedItem = null;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			if (!mSwiping && Math.abs(dx) > Math.abs(ev.getY() - mDownY) && Math.abs(dx) > 10) {
				mSwiping = true;
			}
			if (mSwiping && mCurrentItem != null) {
				int base = mCurrentItem == mOpenedItem ? mRightViewWidth : 0;
				int x = (int) Math.max(0, Math.min(mRightViewWidth, base - dx));
				mCurrentItem.scrollTo(x, 0);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mSwiping && mCurrentItem != null) {
				boolean open = mCurrentItem.getScrollX() > mRightViewWidth / 2;
				mCurrentItem.scrollTo(open ? mRightViewWidth : 0, 0);
				mOpenedItem = open ? mCurrentItem : null;
				mSwiping = false;
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
