/*
 * Collects message box settings through chained setters, packs them into Intent extras in build,
 * and show starts MessageBoxActivity with that Intent; the activity rebuilds the settings with
 * obtain. Button callbacks cannot travel in an Intent, so addOnMBButtonClickListener stores the
 * listener in a static map under a random UUID request code. That code rides in the Intent and
 * lets the activity find the listener again. The listener must be added before build so its code
 * is packed, and build must come before show. The class also offers toast helpers that post to the
 * main thread and cancel the previous toast before showing a new one.
 */
package com.ralrebex.sipua.z106w.fw.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;

import java.util.LinkedHashMap;
import java.util.UUID;

/**
 * 消息提示框帮助类
 * 
 * 需要在AndroidManifest里面注册MessageBoxActivity。例如：
 * 
 * <pre>
 * MessageBoxBuilder message = new MessageBoxBuilder(this);
 * message.setTitle("abc").setLevel(Level.INFO)
 * 		.setTextContent(R.string.something).setShowCancelBtn(false)
 * 		.setShowConfirmBtn(false);
 * message.addOnMBButtonClickListener(new OnMBButtonClickListenerAdapter() {
 * 	&#064;Override
 * 	public void onPerform(View v) {
 * 		Toast.makeText(v.getContext(), &quot;yes&quot;, Toast.LENGTH_SHORT).show();
 * 	}
 * 
 * 	&#064;Override
 * 	public void onCancel(View v) {
 * 		Toast.makeText(v.getContext(), &quot;no&quot;, Toast.LENGTH_SHORT).show();
 * 	}
 * });
 * message.setTimeout(5000);
 * message.build().show();
 * </pre>
 */
public final class MessageBoxBuilder {

	/**
	 * 设置标题内容的常量
	 */
	public final static String EXTRA_MESSAGEBOX_TITLE = "com.ralrebex.extra.MESSAGE_BOX_TITLE";

	/**
	 * 设置图片常量
	 */
	public final static String EXTRA_MESSGEBOX_IMAGE = "com.ralrebex.extra_MESSAGE_BOX_IMAGE";

	/**
	 * 设置内容常量
	 */
	public final static String EXTRA_MESSGEBOX_TEXT = "com.ralrebex.extra_MESSAGE_BOX_TEXT";

	/**
	 * 设置消息的等级：默认是Level.INFO; 可以选择的值：Level.INFO、Level.WARNING、Level.ERROR
	 */
	public final static String EXTRA_MESSGAEBOX_LEVEL = "com.ralrebex.extra.MESSAGE_BOX_LEVEL";

	/**
	 * 设置是否显示确定按钮：true显示，false不显示，默认显示
	 */
	public final static String EXTRA_MESSAGEBOX_SHOW_CONFRIM_BTN = "com.ralrebex.extra.MESSAGE_BOX_SHOW_CONFRIM_BTN";

	/**
	 * 是否显示取消按钮
	 */
	public static final String EXTRA_MESSAGEBOX_SHOW_CANCEL_BTN = "com.ralrebex.extra.MESSAGE_BOX_SHOW_CANCEL_BTN";

	/**
	 * 等待Dialog的超时事件
	 */
	public final static String EXTRA_MESSAGEBOX_TIMEOUT = "com.ralrebex.extra.MESSAGE_BOX_TIMEOUT";
	
	/**
	 * 提示框标示
	 */
	public static final String EXTRA_MESSAGEBOX_REQUEST_CODE = "com.ralrebex.extra.MESSAGE_BOX_REQUEST_CODE";

	public static enum Level {

		INFO, ERROR, WARNING,
	}

	/**
	 * Shared by every builder and by MessageBoxActivity; an entry stays until
	 * removeOnMBButtonClickListener is called with its request code.
	 */
	private static LinkedHashMap<String, OnMBButtonClickListener> mListeners = new LinkedHashMap<String, MessageBoxBuilder.OnMBButtonClickListener>();

	/**
	 * The last toast built; it is cancelled when the next one is built, so only the newest one
	 * shows.
	 */
	private static Toast sToast;
	/**
	 * Null for builders made by obtain, which makes show do nothing for them.
	 */
	private Context mContext;
	/**
	 * Null until build is called; show needs it.
	 */
	private Intent intent;
	private String title;

	private String textContent;

	/**
	 * Zero means no content image.
	 */
	private int imageContent = 0;

	private Level level = Level.INFO;

	/**
	 * False on a new builder, although obtain defaults a missing extra to true; call the setter to
	 * show a button when building by hand.
	 */
	private boolean showConfirmBtn;

	private boolean showCancelBtn;

	private String requestCode;

	/**
	 * Zero by default, which MessageBoxActivity treats as no auto-close.
	 */
	private long timeout;

	public MessageBoxBuilder(Context context) {
		mContext = context;
	}

	public MessageBoxBuilder() {
		mContext = null;
	}

	/**
	 * 从Intent实例化一个MessageBoxBuilder对象，监听器通过Intent中的请求代码查找
	 * 
	 * @param intent
	 * @return 返回设置好的MessageBoxBuilder
	 */
	public static MessageBoxBuilder obtain(Intent intent) {
		MessageBoxBuilder boxBuilder = new MessageBoxBuilder();
		String title = intent.getStringExtra(EXTRA_MESSAGEBOX_TITLE);
		String level = intent.getStringExtra(EXTRA_MESSGAEBOX_LEVEL);
		String content = intent.getStringExtra(EXTRA_MESSGEBOX_TEXT);
		int contentImage = intent.getIntExtra(EXTRA_MESSGEBOX_IMAGE, 0);
		boolean isShowCofrimBtn = intent.getBooleanExtra(
				EXTRA_MESSAGEBOX_SHOW_CONFRIM_BTN, true);
		boolean isShowCancelBtn = intent.getBooleanExtra(
				EXTRA_MESSAGEBOX_SHOW_CANCEL_BTN, true);
		String requestCode = intent.getStringExtra(EXTRA_MESSAGEBOX_REQUEST_CODE);
		// -1 marks an absent timeout, so the activity does not schedule a close.
		long timeout = intent.getLongExtra(EXTRA_MESSAGEBOX_TIMEOUT, -1);
		// The level extra must be the name of a Level constant, as build writes it; Level.valueOf
		// rejects anything else. setRequestCode returns void, so it has to stay last in the chain.
		boxBuilder.setTitle(title).setLevel(Level.valueOf(level))
				.setTimeout(timeout).setTextContent(content)
				.setImageContent(contentImage).setShowConfirmBtn(isShowCofrimBtn)
				.setShowCancelBtn(isShowCancelBtn).setRequestCode(requestCode);
		return boxBuilder;
	}
	
	public void setRequestCode(String requestCode) {
		this.requestCode = requestCode;
	}

	/**
	 * MessageBox装个时间后就消失
	 * 
	 * @param milSecond
	 *            毫秒
	 * @return
	 */
	public MessageBoxBuilder setTimeout(long milSecond) {
		this.timeout = milSecond;
		return this;
	}

	public long getTimeout() {
		return timeout;
	}

	/**
	 * 设置消息按钮监听器
	 * 
	 * @param lis
	 *            监听器
	 * @return
	 */
	public MessageBoxBuilder addOnMBButtonClickListener(
			OnMBButtonClickListener lis) {
		// Each call makes a new UUID, so only the most recent listener is tied to this builder's
		// request code.
		requestCode = UUID.randomUUID().toString();
		mListeners.remove(requestCode);
		mListeners.put(requestCode, lis);
		return this;
	}

	/**
	 * 移除监听器
	 * 
	 * @param requestCode
	 *            请求代码
	 */
	public void removeOnMBButtonClickListener(String requestCode) {
		mListeners.remove(requestCode);
	}

	/**
	 * 根据消息的请求ID获取对应的监听器实例
	 * 
	 * @param requestCode
	 * @return 失败时返回null；反之OnMBButtonClickListener实例
	 */
	public static OnMBButtonClickListener getListener(String requestCode) {
		// Returns null for an unknown or null code, which MessageBoxActivity checks before calling
		// the listener.
		return mListeners.get(requestCode);
	}

	/**
	 * 获取内容图片
	 * 
	 * @return
	 */
	public int getImageContent() {
		return imageContent;
	}

	/**
	 * 获取消息标题
	 * 
	 * @return 标题
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * 设置消息标题
	 * 
	 * @param title
	 *            标题
	 */
	public MessageBoxBuilder setTitle(String title) {
		this.title = title;
		return this;
	}

	/**
	 * 添加内容图片
	 * 
	 * @return
	 */
	public MessageBoxBuilder setImageContent(int id) {
		imageContent = id;
		return this;
	}

	/**
	 * 设置消息的标题
	 * 
	 * @param id
	 *            String Resources Id
	 */
	public MessageBoxBuilder setTitle(int id) {
		this.title = SipUAApp.getResString(id);
		return this;
	}

	/**
	 * 获取文本内容
	 * 
	 * @return 文本内容
	 */
	public String getTextContent() {
		return textContent;
	}

	/**
	 * 设置消息内容
	 * 
	 * @param content
	 *            消息内容
	 */
	public MessageBoxBuilder setTextContent(String content) {
		this.textContent = content;
		return this;
	}

	/**
	 * 设置消息内容
	 * 
	 * @param id
	 *            String Resources ID
	 */
	public MessageBoxBuilder setTextContent(int id) {
		this.textContent = SipUAApp.getResString(id);
		return this;
	}

	/**
	 * 获取消息的等级
	 * 
	 * @return 消息的等级
	 */
	public Level getLevel() {
		return level;
	}

	/**
	 * 设置消息的等级<br>
	 * 默认等级为：Level.INFO<br>
	 * 可以选择的值为：Level.INFO、Level.ERROR、Level.WARNING
	 */
	public MessageBoxBuilder setLevel(Level level) {
		this.level = level;
		return this;
	}

	/**
	 * 是否显示确定按钮
	 * 
	 * @return true显示反之不显示
	 */
	public boolean isShowConfirmBtn() {
		return showConfirmBtn;
	}

	/**
	 * 设置确定按钮是否显示
	 * 
	 * @param isShow
	 *            true表示显示，反之不显示
	 */
	public MessageBoxBuilder setShowConfirmBtn(boolean isShow) {
		this.showConfirmBtn = isShow;
		return this;
	}

	/**
	 * 是否显示取消按钮
	 * 
	 * @return true显示，反之不显示
	 */
	public boolean isShowCancelBtn() {
		return showCancelBtn;
	}

	/**
	 * 设置取消按钮是否显示
	 * 
	 * @param isShow
	 *            true显示，反之则不显示
	 */
	public MessageBoxBuilder setShowCancelBtn(boolean isShow) {
		this.showCancelBtn = isShow;
		return this;
	}

	/**
	 * 构建配置好的MessageBoxBuilder实例
	 * 
	 * @return
	 */
	public MessageBoxBuilder build() {
		// A fresh Intent holds a snapshot of the current settings; setters called afterwards take
		// effect only after another build.
		intent = new Intent();
		intent.putExtra(EXTRA_MESSAGEBOX_TITLE, getTitle());
		// An enum's toString is its constant name, so obtain can turn it back with Level.valueOf.
		intent.putExtra(EXTRA_MESSGAEBOX_LEVEL, getLevel().toString());
		intent.putExtra(EXTRA_MESSGEBOX_TEXT, getTextContent());
		intent.putExtra(EXTRA_MESSGEBOX_IMAGE, getImageContent());
		intent.putExtra(EXTRA_MESSAGEBOX_SHOW_CONFRIM_BTN, isShowConfirmBtn());
		intent.putExtra(EXTRA_MESSAGEBOX_SHOW_CANCEL_BTN, isShowCancelBtn());
		intent.putExtra(EXTRA_MESSAGEBOX_TIMEOUT, timeout);
		// Null when no listener was added; the activity then finds no listener, and its buttons do
		// not close the box.
		intent.putExtra(EXTRA_MESSAGEBOX_REQUEST_CODE, requestCode);
		return this;
	}

	public String getRequestCode() {
		return requestCode;
	}

	/**
	 * 显示消息，需要使用build方法构建
	 */
	public void show() {
		// Without build or without a Context this returns silently.
		if (intent != null && mContext != null) {
			intent.setClass(mContext, MessageBoxActivity.class);
			// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
			// non-Activity Context such as an application or service; setFlags replaces any other
			// flags.
			if(!(mContext instanceof Activity)) {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			mContext.startActivity(intent);
		}
	}

	/**
	 * 消息按钮监听
	 * 
	 */
	public static interface OnMBButtonClickListener {
		public void onPerform(View v);

		public void onCancel(View v);
	}

	/**
	 * 提供默认实现的MessageBoxClickListener，使用此类只需要对需要处理的业务进行重写。
	 * 
	 */
	public static abstract class OnMBButtonClickListenerAdapter implements
			OnMBButtonClickListener {

		@Override
		public void onPerform(View v) {
		}

		@Override
		public void onCancel(View v) {
		}

		/**
		 * 当用户按下挂断键时调用，之后MessageBoxActivity会被关闭。
		 * 返回false时还会继续执行{@link BasicActivity#onEndCallDown()}。
		 * 
		 * @return true：需要拦截；false：不需要拦截
		 */
		public boolean onEndCallDown() {
			// The default false lets BasicActivity's end-call handling run after the box closes.
			return false;
		}
	}

	/**显示toast方式提示用户
	 */
	public static void showToast(int id) {
		// Uses the application context, so it can be called without an Activity.
		showToast(SipUAApp.getAppContext(), SipUAApp.getResString(id));
	}
	
	/**显示toast方式提示用户
	 */
	public static void showToast(final Context context, int id) {
		showToast(context, SipUAApp.getResString(id));
	}
	
	/**显示toast方式提示用户
	 * 通过runnable让显示提示内容发生在主线程
	 */
	public static void showToast(final Context context, final String msg) {
		// A null or empty message shows nothing. Posting to the main thread handler lets callers
		// on any thread show the toast.
		if(!TextUtils.isEmpty(msg)){
			SipUAApp.getMainThreadHandler().post(new Runnable(){
				@Override
				public void run() {
					buildToast(context, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	
	private static Toast buildToast(Context context, String msg, int length){
		// Cancelling the old toast stops rapid calls from queueing a line of toasts.
		if (sToast != null) {
			sToast.cancel();
		}
		sToast = new Toast(context);
		TextView mTextView = new TextView(context);
		LinearLayout mLinearLayout = new LinearLayout(context);
		mLinearLayout.setBackgroundResource(R.drawable.toast_frame);
		mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		ImageView mImageView = new ImageView(context);
		mImageView.setImageResource(R.drawable.z106w_dialoglevel_normal);
		mTextView.setTextSize(19.0f);
		mTextView.setTextColor(Color.WHITE);
		// setTextSize takes scaled sp while getTextSize returns pixels. For example, at 40 px the
		// icon is 42 by 42 px with a 21 px right margin.
		int size = (int) mTextView.getTextSize() + 2;
		LinearLayout.LayoutParams imLayoutParams = new LinearLayout.LayoutParams(
				size, size);
		imLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		imLayoutParams.setMargins(0, 0, size / 2, 0);

		mLinearLayout.addView(mImageView, imLayoutParams);
		mTextView.setText(msg);

		mLinearLayout.addView(mTextView);

		// A custom view replaces the platform's standard toast layout, with the level icon
		// followed by the message.
		sToast.setView(mLinearLayout);
		sToast.setDuration(length);

		return sToast;
	}
}
