/*
 * A SurfaceView that registers itself as its own holder callback and records in mAvalible whether
 * its surface currently exists, so callers can check isAvalible before drawing into it. It also
 * stores a Handler and an id from setMessageHandler, which this class never reads itself.
 */
package com.dallalix.ipwsdk.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

public class CodecSurfaceView extends SurfaceView implements SurfaceHolder.Callback{
	
	int mId;
	Handler mHandle;
	private boolean mAvalible = false;

	public CodecSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mInit();
	}
	/** Instantiates a new codec surface view. */
	public CodecSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mInit();
	}
	public CodecSurfaceView(Context context) {
		super(context);
		mInit();
	}
	/**
	 * Every constructor calls this, so surfaceCreated and surfaceDestroyed always reach this view.
	 */
	private void mInit() {
		getHolder().addCallback(this);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
	}
	
	public boolean isAvalible() {
		return mAvalible;
	}
	
	@Override
	public void setVisibility(int visibility) {
		// Hiding the view marks it unavailable at once; showing it again does not, because
		// availability comes back only through surfaceCreated.
		if (visibility!=View.VISIBLE) {
			mAvalible = false;
		}
		super.setVisibility(visibility);
	}
	
	public void setMessageHandler(Handler handle, int id) {
		mHandle = handle;
		mId = id;
	}
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mAvalible = true;
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mAvalible = false;
	}

}
