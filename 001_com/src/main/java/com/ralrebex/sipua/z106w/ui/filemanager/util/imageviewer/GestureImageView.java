package com.ralrebex.sipua.z106w.ui.filemanager.util.imageviewer;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image view the user can zoom (pinch, double tap) and move (drag, fling). The image starts
 * fitted to the view; the scale stays between that fit and four times it.
 */
public class GestureImageView extends ImageView {

	private static final float MAX_ZOOM = 4.0f;

	private final Matrix mMatrix = new Matrix();
	private float mFitScale = 1.0f;
	private float mScale = 1.0f;
	private GestureImageViewListener mListener;
	private Animation mAnimation;
	private long mLastAnimationTime;

	private final ScaleGestureDetector mScaleDetector;
	private final GestureDetector mGestureDetector;

	public GestureImageView(Context context) {
		this(context, null);
	}

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				mAnimation = null;
				if (mListener != null) {
					mListener.onTouch(e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				move(-distanceX, -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				FlingAnimation fling = new FlingAnimation();
				fling.setVelocityX(velocityX);
				fling.setVelocityY(velocityY);
				fling.setListener(new FlingAnimationListener() {
					@Override
					public void onMove(float deltaX, float deltaY) {
						move(deltaX, deltaY);
					}

					@Override
					public void onComplete() {
					}
				});
				animationStart(fling);
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				zoom(mScale > mFitScale ? mFitScale / mScale : 2.0f, e.getX(), e.getY());
				return true;
			}
		});
	}

	public void setGestureImageViewListener(GestureImageViewListener listener) {
		mListener = listener;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	/** Scales the image to fit the view and centres it. */
	private void fit() {
		Drawable d = getDrawable();
		if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		mFitScale = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
		mScale = mFitScale;
		mMatrix.setScale(mScale, mScale);
		mMatrix.postTranslate((getWidth() - d.getIntrinsicWidth() * mScale) / 2, (getHeight() - d.getIntrinsicHeight() * mScale) / 2);
		setImageMatrix(mMatrix);
	}

	private void zoom(float factor, float focusX, float focusY) {
		float scale = Math.max(mFitScale, Math.min(mFitScale * MAX_ZOOM, mScale * factor));
		factor = scale / mScale;
		mScale = scale;
		mMatrix.postScale(factor, factor, focusX, focusY);
		setImageMatrix(mMatrix);
		if (mListener != null) {
			mListener.onScale(mScale);
		}
	}

	private void move(float dx, float dy) {
		mMatrix.postTranslate(dx, dy);
		setImageMatrix(mMatrix);
		if (mListener != null) {
			float[] values = new float[9];
			mMatrix.getValues(values);
			mListener.onPosition(values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]);
		}
	}

	/** Runs the animation on each frame until its update answers false. */
	public void animationStart(Animation animation) {
		mAnimation = animation;
		mLastAnimationTime = System.currentTimeMillis();
		postOnAnimation(new Runnable() {
			@Override
			public void run() {
				Animation current = mAnimation;
				if (current == null) {
					return;
				}
				long now = System.currentTimeMillis();
				boolean more = current.update(GestureImageView.this, now - mLastAnimationTime);
				mLastAnimationTime = now;
				if (more && current == mAnimation) {
					postOnAnimation(this);
				}
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		if (!mScaleDetector.isInProgress()) {
			mGestureDetector.onTouchEvent(event);
		}
		return true;
	}
}
