/*
 * Wraps one tab's page: makeLayout inflates the page from TabParams, fills this LinearLayout with
 * it, builds the matching TabTitleLayout and wires focus listeners. Key presses, lifecycle steps
 * and focus changes are passed to the DefaultTabLayoutLifecycleHandler set on it. Each of these
 * forwarders gives a fixed answer when no handler is set. Requests to switch tabs go to the owning
 * BasicTabTerminalActivity and are dropped until one is set. The title layout is stored here for
 * the activity but is not added to this view.
 */
package com.ralrebex.sipua.common.ui.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public final class TabContentLayout extends LinearLayout implements View.OnFocusChangeListener {
	private String title;
	private View contentView;
	private BasicTabTerminalActivity mBasicTabActivity;
	/**
	 * Optional; every forwarder checks it for null, so events that arrive before
	 * setTabLayoutLifecycleHandler are dropped.
	 */
	private DefaultTabLayoutLifecycleHandler mHandler;
	private TabTitleLayout tabTitleLayout;
	private TabParams tabParams;
	

	public TabParams getTabParams() {
    	return tabParams;
    }

    public void setTabParams(TabParams tabParams) {
    	this.tabParams = tabParams;
    }
	public void setBasicTabActivity(BasicTabTerminalActivity tabActivity) {
		this.mBasicTabActivity = tabActivity;
	}
	
	public BasicTabTerminalActivity getBasicTabActivity(){
		return mBasicTabActivity;
	}

	/**
	 * Same effect as setBasicTabActivity.
	 */
	public void setmBasicTabActivity(BasicTabTerminalActivity mBasicTabActivity) {
		this.mBasicTabActivity = mBasicTabActivity;
	}

	public TabTitleLayout getTitleLayout() {
        return tabTitleLayout;
    }

    public void setTitleLayout(TabTitleLayout tabTitleLayout) {
        this.tabTitleLayout = tabTitleLayout;
    }

    public TabContentLayout(Context context) {
		super(context);
	}

	public static TabContentLayout makeLayout(Context context, TabParams tabParams) {
		
		TabContentLayout tabLayout = new TabContentLayout(context);

		String title = tabParams.getTitle();

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated with no parent, so the XML root's layout params are not applied; addView below
		// gives it MATCH_PARENT in both directions.
		View contentView = inflater.inflate(tabParams.getContentViewId(), null);
		
		
		TabTitleLayout titleContentView = TabTitleLayout.makeLayout(context, tabParams);
		
		
		
		tabLayout.setTitle(title);
		tabLayout.setContentView(contentView);
		tabLayout.setTitleLayout(titleContentView);
		tabLayout.setTabParams(tabParams);
		tabLayout.addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Run after addView so the walk reaches the inflated content; focus events are forwarded
		// to the handler, which is not set yet at this point.
		add4ChildFocusChangeListener(tabLayout, tabLayout);
		return tabLayout;
	}

	public static void add4ChildFocusChangeListener(View contentView,
			OnFocusChangeListener lis) {
		// A ViewGroup is walked but not itself registered; its clickable and focusable children
		// are, and nested groups are searched at every depth. For example, if this layout holds a
		// LinearLayout that holds a Button, the inner group gets the listener only if it is
		// clickable and focusable, and the Button is still reached by recursion.
		if (contentView != null && contentView instanceof ViewGroup) {
		    ViewGroup viewGroup = (ViewGroup)contentView;
		    int count = viewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = viewGroup.getChildAt(i);
                if(view instanceof ViewGroup){
                    if(view.isClickable() && view.isFocusable()){
                        view.setOnFocusChangeListener(lis);
                    }
                    add4ChildFocusChangeListener(view, lis);
                }else {
                    if(view.isClickable() && view.isFocusable()){
                        view.setOnFocusChangeListener(lis);
                    }
                }
                
            }
			
		} else {
			// A non-group view gets the listener only when it is both clickable and focusable.
			if(contentView.isClickable() && contentView.isFocusable()){
			    contentView.setOnFocusChangeListener(lis);
			}
		}

	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public View getContentView() {
		return contentView;
	}

	public void setContentView(View contentView) {
		this.contentView = contentView;
	}

	public void setTabLayoutLifecycleHandler(DefaultTabLayoutLifecycleHandler handler) {
		this.mHandler = handler;
	}
	
	public boolean handleLeftDown() {
		
		// Returns false when no handler is set, as does every boolean key forwarder below except
		// enableSysActivityProcess.
		return mHandler != null ? mHandler.onLeftDown() : false;
	}
	
	public boolean handleRightDown() {
		return mHandler != null ? mHandler.onRightDown() : false;
	}
	
	public void moveLeftTab() {
		if(mBasicTabActivity != null) {
			mBasicTabActivity.moveLeftTab();
		}
	}
	
	public void moveRightTab() {
		if(mBasicTabActivity != null) {
			mBasicTabActivity.moveRightTab();
		}
	}
	
	public void onTabLayoutCreate() {
		if(mHandler != null) {
			mHandler.onContentLayoutCreate(this);
		}
	}
	
	public void onTabLaoutStart(){
		if(mHandler != null){
			mHandler.onContentLaoutStart(this);
		}
	}
	
	public void onTabLaoutPause(){
		if(mHandler != null){
			mHandler.onContentLaoutPause(this);
		}
	}
	
	public void onTabLaoutStop(){
		if(mHandler != null){
			mHandler.onContentLaoutStop(this);
		}
	}
	
	public void onTabLaoutResume(){
		if(mHandler != null) {
			mHandler.onContentLayoutResume(this);
		}
	}
	
	public void onTabLaoutDestory(){
		if(mHandler != null) {
			mHandler.onContentLayoutDestory(this);
		}
	}
	
	public TabParams createTabParams(Context context) {
		// Returns null when no handler is set.
		return mHandler != null ? mHandler.createTabParams(context) : null;
	}

    public void onMenuDown() {
        if(mHandler!=null){
            mHandler.onMenuDown();
        }
    }

    public void onCallDown() {
        if(mHandler!=null){
            mHandler.onCallDown();
        }
    }

    public boolean onPttDown() {
        return mHandler != null ? mHandler.onPttDown() : false;
    }

    public boolean onPttUp() {
        return mHandler != null ? mHandler.onPttUp() : false;
    }

    public void onBackDown() {
        if(mHandler!=null){
            mHandler.onBackDown();
        }
    }

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (mHandler != null) {
			mHandler.onFocusChange(v, hasFocus);
		}
	}

	public void onConfrimDown() {
		if (mHandler != null) {
			mHandler.onConfrimDown();
		}
	}
	public void onMenuConfrimDown() {
		if (mHandler != null) {
			mHandler.onMenuConfrimDown();
		}
	}
	
	public boolean enableSysActivityProcess() {
		// With no handler the back key is left to the system activity, the same as the handler's
		// own default.
		return mHandler != null ? mHandler.enableBackPressedSysActivityProcess() : true;
	}

	public boolean onBottomRightButtonClicked() {
		return mHandler != null ? mHandler.onBottomRightButtonClicked() : false;
	}

	public boolean onBottomCenterButtonClicked() {
		return mHandler!=null ? mHandler.onBottomCenterButtonClicked() :false;
	}
	
	public static final class TabParams {

		private String title;

		private Drawable titleIcon;

		/**
		 * Layout resource that makeLayout inflates; it must be set before makeLayout is called.
		 */
		private int contentViewId;

		/**
		 * Tabs start enabled unless setEnable(false) is called.
		 */
		private boolean isEnable = true;
		
		public Drawable getTitleIcon() {
			return titleIcon;
		}
		public boolean existTitleIcon() {
			return titleIcon  != null;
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

		public boolean isEnable() {
			return isEnable;
		}

		public void setEnable(boolean isEnable) {
			this.isEnable = isEnable;
		}

	}
	
	
}
