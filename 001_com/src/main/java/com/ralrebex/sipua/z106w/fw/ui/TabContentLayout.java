package com.ralrebex.sipua.z106w.fw.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralrebex.sipua.adapter.ButtonBroadcastConfig;

/**
 * A custom content container for the tab widget.
 * <p>
 * TabContentLayout holds the contents of each tab including a tab title widget
 * (formed with instance of TabTitleLayout) and a view for the actual content.
 * </p>
 * 
 */

/**
 * 自定义一个布局容器作为tab的内容项，这个类包含了tab项的主要内容以及tab的name。
 * 
 */
public final class TabContentLayout extends LinearLayout implements View.OnFocusChangeListener{

	private TabTitleLayout tabTitleLayout;
	private String title;
	private View contentView;
	private TabParams tabParams;
	private BasicTabActivity mBasicTabActivity;
	private DefaultTabLayoutLifecycleHandler mHandler;

	/**
	 * 获取标签参数
	 * 
	 * @return TabParams
	 */
	public TabParams getTabParams() {
		return tabParams;
	}

	public void setTabParams(TabParams tabParams) {
		this.tabParams = tabParams;
	}

	public void setBasicTabActivity(BasicTabActivity activity) {
		this.mBasicTabActivity = activity;
	}
	
	public BasicTabActivity getBasicTabActivity() {
		return mBasicTabActivity;
	}

	public void setmBasicTabActivity(BasicTabActivity mBasicTabActivity) {
		this.mBasicTabActivity = mBasicTabActivity;
	}

	public TabTitleLayout getTitleLayout() {
		return tabTitleLayout;
	}

	public void setTitleLayout(TabTitleLayout titleLayout) {
		this.tabTitleLayout = titleLayout;
	}

	public TabContentLayout(Context context) {
		super(context);
	}

	/**
	 * 初始化内容项的tab的布局
	 * 
	 * @param context
	 * @param tabParams
	 */
	public static TabContentLayout makeLayout(Context context, TabParams tabParams) {
		// Builds a tab's content container: inflates the content from tabParams.getContentViewId()
		// and builds its title widget, which is stored for the caller but not added as a child
		// here.
		TabContentLayout tabLayout = new TabContentLayout(context);
		TabParams currentParams = tabParams;
		String title = tabParams.getTitle();

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null root drops the layout params of the XML root, so the view is added
		// below with explicit MATCH_PARENT params.
		View contentView = inflater.inflate(currentParams.getContentViewId(), null);

		TabTitleLayout titleContentView = TabTitleLayout.makeLayout(context, tabParams);

		tabLayout.setTitle(title);
		// The configured tab title font size is applied only to tabs that have an icon. A
		// non-numeric size string makes Integer.parseInt throw NumberFormatException.
		if (ButtonBroadcastConfig.getDeviceConfiguration() != null
				&& !TextUtils.isEmpty(ButtonBroadcastConfig.getDeviceConfiguration().getTabTitleFontSize())
				&& tabParams.getTitleIcon() != null) {
			// Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the configured number is read as raw
			// pixels, not sp.
			titleContentView.getTitleTextView().setTextSize(
					0,
					Integer.parseInt(ButtonBroadcastConfig.getDeviceConfiguration().getTabTitleFontSize()));
		}

		tabLayout.setContentView(contentView);
		tabLayout.setTitleLayout(titleContentView);
		tabLayout.setTabParams(tabParams);

		tabLayout.addView(contentView, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		// Must run after addView so the whole inflated tree is reached; the tab itself is the
		// listener, and it forwards focus changes to the handler.
		add4ChildFocusChangeListener(tabLayout, tabLayout);
		return tabLayout;
	}

	/**
	 * Walks the view tree depth-first and attaches the listener only to views that are both
	 * clickable and focusable. A ViewGroup root is never given the listener itself; only its
	 * descendants are. Groups are always descended into, even when they are not focusable.
	 */
	public static void add4ChildFocusChangeListener(View contentView,
			View.OnFocusChangeListener lis) {
		if (contentView != null && contentView instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup)contentView;
			int count = viewGroup.getChildCount();
			for (int i = 0; i < count; i++) {
				View view = viewGroup.getChildAt(i);
				if (view instanceof ViewGroup) {
					if(view.isClickable() && view.isFocusable()){
						view.setOnFocusChangeListener(lis);
					}
					add4ChildFocusChangeListener(view, lis);
				} else {
					if(view.isClickable() && view.isFocusable()){
						view.setOnFocusChangeListener(lis);
					}
				}
			}
		} else {
			if(contentView.isClickable() && contentView.isFocusable()){
				contentView.setOnFocusChangeListener(lis);
			}
		}
	}

	/**
	 * @return 标签中展示的字
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title
	 *            标签中展示的字
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return 标签的内容视图
	 */
	public View getContentView() {
		return contentView;
	}

	/**
	 * @param contentView
	 *            标签的内容视图
	 */
	public void setContentView(View contentView) {
		this.contentView = contentView;
	}
	
	
	/**
	 * Every key and lifecycle method below forwards to this handler. With no handler set, they do
	 * nothing or return a default.
	 */
	public void setTabLayoutLifecycleHandler(DefaultTabLayoutLifecycleHandler handler){
		mHandler = handler;
	}
	
	/**
	 * Without a handler this returns false, meaning the key is reported as not consumed.
	 */
	public boolean handleLeftDown(){
		return mHandler!=null?mHandler.onLeftDown():false;
	}
	
	public boolean handleRightDown(){
		return mHandler!=null?mHandler.onRightDown():false;
	}

	public void moveLeftTab() {
		if (mBasicTabActivity!=null) {
			mBasicTabActivity.moveLeftTab();
		}
	}

	public void moveRightTab() {
		if (mBasicTabActivity!=null) {
			mBasicTabActivity.moveRightTab();
		}
	}
	
	/**
	 * 启动onCreate生命周期
	 */
	public void onTabLayoutCreate(){
		if(mHandler!=null)
			mHandler.onContentLayoutCreate(this);
	}
	
	
	/**
	 * 启动onStart声明周期
	 */
	public void onTabLaoutStart(){
		if(mHandler!=null)
			mHandler.onContentLaoutStart(this);
	}
	
	/**
	 * 启动onPause声明周期
	 */
	public void onTabLaoutPause(){
		if(mHandler!=null)
			mHandler.onContentLaoutPause(this);
	}
	
	/**
	 * 启动onStop声明周期
	 */
	public void onTabLaoutStop(){
		if(mHandler!=null)
			mHandler.onContentLaoutStop(this);
	}
	
	/**
	 * 启动onResume生命周期
	 */
	public void onTabLaoutResume(){
		if(mHandler!=null)
			mHandler.onContentLayoutResume(this);
	}
	
	/**
	 * 启动onDestory生命周期
	 */
	public void onTabLaoutDestory(){
		if(mHandler!=null)
			mHandler.onContentLayoutDestory(this);
	}
	
	/**
	 * Returns null when no handler is set.
	 */
	public TabParams createTabParams(Context context){
		return mHandler!=null?mHandler.createTabParams(context):null;
	}
	
	public void destroyTabParams(){
		if(mHandler!=null)
			mHandler.destroyTabParams(this);
	}
	
	public void onMenuDown(){
		if(mHandler!=null)
			mHandler.onMenuDown();
	}
	
	public void onCallDown(){
		if(mHandler!=null)
			mHandler.onCallDown();
	}
	
	public boolean onPttDown(){
		return mHandler!=null?mHandler.onPttDown():false;
	}
	
	public boolean onPttUp(){
		return mHandler!=null?mHandler.onPttUp():false;
	}

	public boolean onBackDown() {
		return mHandler!=null?mHandler.onBackDown():false;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(mHandler!=null)
			mHandler.onFocusChange(v, hasFocus);		
	}

	public void onConfrimDown() {
		if(mHandler!=null)
			mHandler.onConfrimDown();		
	}

	public void onMenuConfrimDown() {
		if(mHandler!=null)
			mHandler.onMenuConfrimDown();		
	}

	/**
	 * Unlike the other queries, this defaults to true when no handler is set, so back-press
	 * handling by the system activity stays allowed.
	 */
	public boolean enableSysActivityProcess() {
		return mHandler!=null?mHandler.enableBackPressedSysActivityProcess():true;
	}

	public boolean onBootomRightButtonClicked() {
		return mHandler!=null?mHandler.onBootomRightButtonClicked():false;
	}

	public boolean onBootomCenterButtonClicked() {
		return mHandler!=null?mHandler.onBootomCenterButtonClicked():false;
	}
	
	protected void onKeyCode09Up(KeyEvent keyEvent){
		if(mHandler!=null)
			mHandler.onKeyCode09Up(keyEvent);
	}
	
	public void onKeyCode09Down(KeyEvent keyEvent){
		if(mHandler!=null)
			mHandler.onKeyCode09Down(keyEvent);
	}
	
	protected boolean onPoundDown() {
		return mHandler!=null?mHandler.onPoundDown():false;
	}
	
	protected boolean onPoundUp() {
		return mHandler!=null?mHandler.onPoundUp():false;
	}
	
	protected boolean onStarDown() {
		return mHandler!=null?mHandler.onStarDown():false;
	}
	protected boolean onStarUp() {
		return mHandler!=null?mHandler.onStarUp():false;
	}

	/**
	 * 
	 * 创建tab内容显示需要的参数
	 * 
	 */
	public static final class TabParams {
		private Drawable titleIcon;
		private String title;
		private int contentViewId;
		private boolean isEnable = true;
		
		
		public boolean isEnable() {
			return isEnable;
		}

		public void setEnable(boolean isEnable) {
			this.isEnable = isEnable;
		}

		public Drawable getTitleIcon() {
			return titleIcon;
		}
		
		public boolean existTitleIcon() {
			return titleIcon!=null;
		}

		public void setTitleIcon(Drawable titleIcon) {
			this.titleIcon = titleIcon;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public int getContentViewId() {
			return contentViewId;
		}

		public void setContentViewId(int contentViewId) {
			this.contentViewId = contentViewId;
		}
	}
}
