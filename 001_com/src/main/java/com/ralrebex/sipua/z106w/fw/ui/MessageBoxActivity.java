/*
 * Shows a message box screen whose title, text, image, level icon, button visibility, timeout and
 * request code come from the launching Intent through MessageBoxBuilder.obtain. A button press
 * looks up the listener stored under the request code in MessageBoxBuilder's static map, calls
 * onPerform or onCancel, and then closes the screen without a transition animation. The box also
 * closes when its timeout runs out, when a CONTENT_DATASET_CHANGED_EVENT carrying
 * EVENT_TYPE_FINISH_MSGBOX is dispatched, on back, or on the end-call key. onActivityDestroy
 * cancels the pending timeout and unregisters the event listener.
 */
package com.ralrebex.sipua.z106w.fw.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.z106w.fw.event.Event;
import com.ralrebex.sipua.z106w.fw.event.EventDispatcher;
import com.ralrebex.sipua.z106w.fw.event.EventListener;
import com.ralrebex.sipua.z106w.fw.event.EventType;

/**
 * 消息提示框启动时新建的新的Activity,需要在AndroidManifest里面增加。
 * 
 */
public class MessageBoxActivity extends BasicActivity {
	/**
	 * Taken from EventType.getDatasetCode() when the class loads; the event listener below closes
	 * the box only for events that carry this code.
	 */
	public final static int EVENT_TYPE_FINISH_MSGBOX = EventType.getDatasetCode();
	/**
	 * Created with the activity, so the timeout runnable runs on the thread that created it; its
	 * callbacks are cleared in onActivityDestroy.
	 */
	final Handler mHandler = new Handler();
	/** 标题 **/
	TextView mTitle;
	/** 内容 **/
	TextView mContent;
	/** 确定按钮 **/
	Button mConfrim;
	/** 取消按钮 **/
	Button mCancel;

	/** 消息的等级：INFO、WARNING、ERROR */
	ImageView mLevelIcon;

	/** 一个消息的构建，需要通过它来获取消息的配置信息 */
	MessageBoxBuilder boxBuilder;

	/** 内容图片 */
	ImageView mContentImage;

	/**
	 * 是否支持标题
	 */
	@Override
	public boolean isSupportTitle() {
		return false;
	}

	/**
	 * 是否支持状态栏
	 */
	@Override
	public boolean isSupportStatusBar() {
		return false;
	}

	@Override
	public int getContentViewId() {
		// The layout is set directly with setContentView in onActivityCreate.
		return Integer.MAX_VALUE;
	}

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		setContentView(R.layout.z106w_basic_message_box_activity);
		// The settings must be read from the Intent before any view is filled, since every step
		// below reads boxBuilder.
		boxBuilder = MessageBoxBuilder.obtain(getIntent());
		mTitle = (TextView) findViewById(R.id.messagebox_title);
		mContent = (TextView) findViewById(R.id.messagebox_content);
		mConfrim = (Button) findViewById(R.id.messagebox_confrim);
		mCancel = (Button) findViewById(R.id.messagebox_cancel);
		mLevelIcon = (ImageView) findViewById(R.id.messagebox_level_icon);
		mContentImage = (ImageView) findViewById(R.id.messagebox_content_image);

		setViewVisibility(boxBuilder.isShowCancelBtn(), mCancel);
		setViewVisibility(boxBuilder.isShowConfirmBtn(), mConfrim);

		// Giving Cancel focus makes a menu key press in onMenuDown click Cancel by default.
		if (boxBuilder.isShowCancelBtn()) {
			mCancel.requestFocus();
		}

		mTitle.setText(boxBuilder.getTitle());
		mContent.setText(boxBuilder.getTextContent());
		int imageId = boxBuilder.getImageContent();

		// Zero means no image was set, so the layout's own image is left unchanged.
		if (imageId != 0) {
			mContentImage.setImageResource(imageId);
		}

		switch (boxBuilder.getLevel()) {
		case INFO:
			mLevelIcon.setImageResource(R.drawable.z106w_dialoglevel_normal);
			break;
		case ERROR:
			mLevelIcon.setImageResource(R.drawable.z106w_dialoglevel_error);
			break;
		case WARNING:
			mLevelIcon.setImageResource(R.drawable.z106w_dialoglevel_warning);
			break;
		default:
			break;
		}

		mConfrim.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MessageBoxBuilder.OnMBButtonClickListener listener = MessageBoxBuilder
						.getListener(boxBuilder.getRequestCode());
				// The box closes only when a listener is found for the request code; with no
				// listener, the click leaves it showing. overridePendingTransition(0, 0)
				// suppresses the closing animation.
				if (listener != null) {
					listener.onPerform(v);
					finish();
					overridePendingTransition(0, 0);
				}
			}
		});

		mCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MessageBoxBuilder.OnMBButtonClickListener listener = MessageBoxBuilder
						.getListener(boxBuilder.getRequestCode());
				if (listener != null) {
					listener.onCancel(v);
					finish();
					overridePendingTransition(0, 0);
				}

			}
		});

		// obtain defaults a missing timeout to -1, so zero or a negative value means no
		// auto-close; for example, 5000 closes the box after five seconds.
		if (boxBuilder.getTimeout() > 0) {
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					finish();
					overridePendingTransition(0, 0);
				}
			}, boxBuilder.getTimeout());
		}
		// Paired with deleteEventListener in onActivityDestroy.
		EventDispatcher.getDefault().addEventListener(
				EventType.CONTENT_DATASET_CHANGED_EVENT,
				mListener);
	}

	private EventListener mListener = new EventListener() {

		@Override
		public boolean handle(Event event) {
			if (event.getEventType() == EventType.CONTENT_DATASET_CHANGED_EVENT && event.getCode() == EVENT_TYPE_FINISH_MSGBOX) {
				finish();
				overridePendingTransition(0, 0);
			}
			return false;
		}
	};
	
	@Override
	protected boolean onMenuDown() {
		super.onMenuDown();
		// The menu key acts as a click on whichever button has focus.
		if (mConfrim != null && mConfrim.hasFocus()) {
			mConfrim.performClick();
		} else if (mCancel != null && mCancel.hasFocus()) {
			mCancel.performClick();
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onBootomRightButtonClicked() {
		super.onBootomRightButtonClicked();
		overridePendingTransition(0, 0);
	}

	@Override
	protected boolean onEndCallDown() {
		boolean intercept = false;
		MessageBoxBuilder.OnMBButtonClickListener listener = MessageBoxBuilder
				.getListener(boxBuilder.getRequestCode());
		// Only adapter listeners are asked about the end-call key. If one returns true, the base
		// handling is skipped; the box closes whenever such a listener exists.
		if (listener != null
				&& listener instanceof MessageBoxBuilder.OnMBButtonClickListenerAdapter) {
			MessageBoxBuilder.OnMBButtonClickListenerAdapter adapter = (MessageBoxBuilder.OnMBButtonClickListenerAdapter) listener;
			intercept = adapter.onEndCallDown();
			finish();
			overridePendingTransition(0, 0);
		}
		if (!intercept) {
			super.onEndCallDown();
		}
		return false;
	}

	private void setViewVisibility(boolean visiable, View v) {
		if (visiable) {
			v.setVisibility(View.VISIBLE);
		} else {
			// GONE also removes the hidden button's space from the layout.
			v.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityStart() {
	}

	@Override
	public void onActivityPause() {
	}

	@Override
	public void onActivityResume() {
		// Runs on every resume, so the status bar stays hidden after returning to the box.
		goneStatusBar();
	}

	@Override
	public void onActivityStop() {
	}

	@Override
	public void onActivityDestroy() {
		// Passing null drops every pending runnable, so the timeout cannot call finish after
		// destroy.
		mHandler.removeCallbacksAndMessages(null);
		if (mListener != null) {
			EventDispatcher.getDefault().deleteEventListener(EventType.CONTENT_DATASET_CHANGED_EVENT, mListener);
			// Nulling the field guards against unregistering a second time.
			mListener = null;
		}
	}

}
