package com.ralrebex.sipua.common.ui.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrebex.sipu.common.ui.R;
import com.ralrebex.sipua.common.ui.view.BasicFooterTextView;
import com.ralrebex.sipua.common.ui.view.BasicViewRoot;

/***
 * 按键终端的基础Activity：标题栏、内容区和底部左/中/右三个软键组成的页面框架，
 * 把物理按键分发到 onXxxDown/onXxxUp 回调，生命周期回调到 onActivityXxx。<br>
 * 子类在 onActivityCreate 中用 setContentView 设置内容区的布局。
 */
public abstract class BasicTerminalActivity extends Activity {

	private static final String TAG = "BasicTerminalActivity";

	/** 整个页面的根布局，拦截 dispatchKeyEventPreIme 交给 handleKeyEventFromPreIME */
	protected BasicViewRoot mBasicParent;

	/** 标题栏 */
	protected LinearLayout mTitleParent;

	private ViewGroup mContentParent;

	private View mFooter;

	private BasicFooterTextView mBottomLeftView;

	private BasicFooterTextView mBottomCenterView;

	private BasicFooterTextView mBottomRightView;

	/** This screen's entry in ActivityStack, whose finishAll closes the keypad screens (language change, exit). */
	private ActivityRecord mRecord;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("basicTrace", getSimpleName() + " onCreate ");
		mRecord = ActivityRecord.create(this);
		ActivityStack.getDefault().add(mRecord);

		super.setContentView(R.layout.commonui_basic_terminal_activity);
		mBasicParent = (BasicViewRoot) findViewById(R.id.commonui_basic_parent);
		mBasicParent.setBase(this);
		mTitleParent = (LinearLayout) findViewById(R.id.commonui_basic_title_parent);
		mContentParent = (ViewGroup) findViewById(R.id.commonui_content_parent);
		mFooter = findViewById(R.id.commonui_basic_footer);
		mBottomLeftView = (BasicFooterTextView) findViewById(R.id.commonui_neutral_left);
		mBottomCenterView = (BasicFooterTextView) findViewById(R.id.commonui_neutral_center);
		mBottomRightView = (BasicFooterTextView) findViewById(R.id.commonui_neutral_right);

		mTitleParent.setVisibility(isSupportTitle() ? View.VISIBLE : View.GONE);
		findViewById(R.id.commonui_basic_displayMsg).setVisibility(isSupportDisplayMsg() ? View.VISIBLE : View.GONE);
		findViewById(R.id.commonui_basic_placeholder).setVisibility(isSupportPlaceHolder() ? View.VISIBLE : View.GONE);
		if (!isSupportFooter()) {
			goneFooter();
		}
		if (!isSupportStatusBar()) {
			goneStatusBar();
		}
		initBottomButtons();

		// 0 (and Integer.MAX_VALUE in the box activities) means onActivityCreate sets the content.
		int contentViewId = getContentViewId();
		if (contentViewId != 0 && contentViewId != Integer.MAX_VALUE) {
			setContentView(contentViewId);
		}
		if (!isControlOnActivityCreate()) {
			onActivityCreate(savedInstanceState);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		onActivityStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i("basicTrace", getSimpleName() + " onResume ");
		onActivityResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		onActivityPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		onActivityStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("basicTrace", getSimpleName() + " onDestroy ");
		ActivityStack.getDefault().remove(mRecord);
		onActivityDestroy();
	}

	protected String getSimpleName() {
		return getClass().getSimpleName();
	}

	public abstract void onActivityCreate(Bundle savedInstanceState);

	public abstract void onActivityDestroy();

	public abstract void onActivityPause();

	public abstract void onActivityResume();

	public abstract void onActivityStart();

	public abstract void onActivityStop();

	public abstract int getContentViewId();

	/**
	 * true when the subclass calls onActivityCreate itself at the end of its own onCreate.
	 */
	protected boolean isControlOnActivityCreate() {
		return false;
	}

	/**
	 * The layout goes into the content area, between the title and the footer.
	 */
	@Override
	public void setContentView(int layoutResID) {
		setActivityContentView(layoutResID);
	}

	public void setActivityContentView(int layoutResID) {
		if (mContentParent == null) {
			super.setContentView(layoutResID);
			return;
		}
		mContentParent.removeAllViews();
		getLayoutInflater().inflate(layoutResID, mContentParent, true);
	}

	@Override
	public void setContentView(View view) {
		if (mContentParent == null) {
			super.setContentView(view);
			return;
		}
		mContentParent.removeAllViews();
		mContentParent.addView(view);
	}

	public boolean isSupportTitle() {
		return true;
	}

	public boolean isSupportStatusBar() {
		return true;
	}

	public boolean isSupportDisplayMsg() {
		return false;
	}

	public boolean isSupportPlaceHolder() {
		return false;
	}

	public boolean isSupportFooter() {
		return true;
	}

	public boolean isMainActivity() {
		return false;
	}

	public boolean isSupportControlStatusBarTimeView() {
		return true;
	}

	/**
	 * false keeps the screen open on the back key when onBackDown did not handle it.
	 */
	public boolean supportBackProcess() {
		return true;
	}

	public void setBasicTitle(int resId) {
		setBasicTitle(getString(resId));
	}

	public void setBasicTitle(String title) {
		((TextView) findViewById(R.id.commonui_basic_title)).setText(title);
	}

	public void setDisplayMsg(String msg) {
		((TextView) findViewById(R.id.commonui_basic_displayMsg)).setText(msg);
	}

	/**
	 * Shows the window without the system status bar.
	 */
	protected void goneStatusBar() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Lets the screen below show through, for the menu and message boxes.
	 */
	protected void requestThemeTranslucent() {
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mBasicParent.setBackgroundColor(Color.TRANSPARENT);
		mContentParent.setBackgroundColor(Color.TRANSPARENT);
	}

	public void goneFooter() {
		mFooter.setVisibility(View.GONE);
	}

	public void goneBottomLeftView() {
		mBottomLeftView.setVisibility(View.GONE);
	}

	public void goneBottomCenterView() {
		mBottomCenterView.setVisibility(View.GONE);
	}

	public void goneBottomRightView() {
		mBottomRightView.setVisibility(View.GONE);
	}

	public void showBootomLeftView(String text) {
		showFooterView(mBottomLeftView, text);
	}

	public void showBootomCenterView(String text) {
		showFooterView(mBottomCenterView, text);
	}

	public void showBootomRightView(String text) {
		showFooterView(mBottomRightView, text);
	}

	private void showFooterView(BasicFooterTextView view, String text) {
		view.setText(text);
		view.setVisibility(View.VISIBLE);
		mFooter.setVisibility(View.VISIBLE);
	}

	public String getCenterViewText() {
		return mBottomCenterView.getText().toString();
	}

	/**
	 * A tap on a soft key works like its key: left the menu key, center the confirm key, right
	 * the back key, unless onBottomXxxViewClicked handles it.
	 */
	protected void initBottomButtons() {
		mBottomLeftView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!onBottomLeftViewClicked(mBottomLeftView)) {
					if (isLeftViewConfrim()) {
						onMenuConfrimDown();
					} else {
						onMenuDown();
					}
				}
			}
		});
		mBottomCenterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!onBottomCenterViewClicked(mBottomCenterView)) {
					onConfrimDown();
				}
			}
		});
		mBottomRightView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!onBottomRightViewClicked(mBottomRightView)) {
					onBootomRightButtonClicked();
				}
			}
		});
		mBottomLeftView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				onBottomLeftViewFocusChange(mBottomLeftView, hasFocus);
			}
		});
		mBottomCenterView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				onBottomCenterViewFocusChange(mBottomCenterView, hasFocus);
			}
		});
		mBottomRightView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				onBottomRightViewFocusChange(mBottomRightView, hasFocus);
			}
		});
	}

	/**
	 * The menu key confirms while the left soft key reads OK.
	 */
	private boolean isLeftViewConfrim() {
		return mBottomLeftView.getVisibility() == View.VISIBLE
				&& getString(R.string.commonui_ok).equals(mBottomLeftView.getText().toString());
	}

	protected boolean onBottomLeftViewClicked(BasicFooterTextView view) {
		return false;
	}

	protected boolean onBottomCenterViewClicked(BasicFooterTextView view) {
		return false;
	}

	protected boolean onBottomRightViewClicked(BasicFooterTextView view) {
		return false;
	}

	/**
	 * The right soft key goes back.
	 */
	protected void onBootomRightButtonClicked() {
		if (!onBackDown() && supportBackProcess()) {
			finish();
		}
	}

	protected void onBottomLeftViewFocusChange(BasicFooterTextView view, boolean hasFocus) {
	}

	protected void onBottomCenterViewFocusChange(BasicFooterTextView view, boolean hasFocus) {
	}

	protected void onBottomRightViewFocusChange(BasicFooterTextView view, boolean hasFocus) {
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = false;
		if (event.getRepeatCount() == 0 && KeyEventValidator.ACTIVITY_KEYEVENT_VALIDATOR.validate(event)) {
			handled = interceptKeyEvent(event);
		} else if (event.getRepeatCount() == 1 && event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
			handled = onLongConfrimDown();
		} else if (event.getRepeatCount() == 1 && event.getAction() == KeyEvent.ACTION_DOWN
				&& KeyEvent.KEYCODE_0 <= event.getKeyCode() && event.getKeyCode() <= KeyEvent.KEYCODE_9) {
			handled = onKeyCode09LongClick(event.getKeyCode());
		}
		BasicViewRoot.sIsIntercepted = false;
		if (handled) {
			return true;
		}
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && !supportBackProcess()) {
			return true;
		}
		return superDispatchKeyEvent(event);
	}

	/**
	 * The framework's own key dispatch, without the hooks.
	 */
	public boolean superDispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	/**
	 * A key event the root view saw before the input method. The activity's hooks run from
	 * dispatchKeyEvent; subclasses that must see keys an input method may take override this.
	 */
	public void handleKeyEventFromPreIME(KeyEvent event) {
		Log.i(TAG, "handleKeyEventFromPreIME event = " + event);
	}

	/**
	 * Calls the hook of the key; returns what it returns.
	 */
	public boolean interceptKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_MENU:
				return isLeftViewConfrim() ? onMenuConfrimDown() : onMenuDown();
			case KeyEvent.KEYCODE_DPAD_CENTER:
				return onConfrimDown();
			case KeyEvent.KEYCODE_BACK:
				return onBackDown();
			case KeyEvent.KEYCODE_CALL:
				return onCallDown();
			case KeyEvent.KEYCODE_ENDCALL:
				return onEndCallDown();
			case KeyEvent.KEYCODE_DPAD_LEFT:
				return onLeftDown();
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				return onRightDown();
			case KeyEvent.KEYCODE_DPAD_UP:
				return onDpadUp();
			case KeyEvent.KEYCODE_DPAD_DOWN:
				return onDpadDown();
			case KeyEvent.KEYCODE_STAR:
				return onStarDown();
			case KeyEvent.KEYCODE_POUND:
				return onPoundDown();
			case KeyEvent.KEYCODE_DEL:
				return onDelDown();
			default:
				if (KeyEvent.KEYCODE_0 <= keyCode && keyCode <= KeyEvent.KEYCODE_9) {
					return onKeyCode09Click(keyCode);
				}
				return false;
			}
		}
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
			return onConfrimUp();
		case KeyEvent.KEYCODE_ENDCALL:
			return onEndCallUp();
		case KeyEvent.KEYCODE_STAR:
			return onStarUp();
		case KeyEvent.KEYCODE_POUND:
			return onPoundUp();
		default:
			return false;
		}
	}

	protected boolean onMenuDown() {
		return false;
	}

	protected boolean onMenuConfrimDown() {
		return false;
	}

	protected boolean onConfrimDown() {
		return false;
	}

	protected boolean onConfrimUp() {
		return false;
	}

	protected boolean onLongConfrimDown() {
		return false;
	}

	protected boolean onBackDown() {
		return false;
	}

	protected boolean onCallDown() {
		return false;
	}

	protected boolean onEndCallDown() {
		return false;
	}

	protected boolean onEndCallUp() {
		return false;
	}

	protected boolean onLeftDown() {
		return false;
	}

	protected boolean onRightDown() {
		return false;
	}

	protected boolean onDpadUp() {
		return false;
	}

	protected boolean onDpadDown() {
		return false;
	}

	protected boolean onStarDown() {
		return false;
	}

	protected boolean onStarUp() {
		return false;
	}

	protected boolean onPoundDown() {
		return false;
	}

	protected boolean onPoundUp() {
		return false;
	}

	protected boolean onDelDown() {
		return false;
	}

	protected boolean onKeyCode09Click(int keyCode) {
		return false;
	}

	protected boolean onKeyCode09LongClick(int keyCode) {
		return false;
	}
}
