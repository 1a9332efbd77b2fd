/*
 * Builds a tabbed screen from handlers a subclass supplies: each becomes a TabContentLayout whose
 * title goes into a horizontal title bar and whose content is swapped into a weighted content
 * area. One tab at a time is current; changeContentView takes the old one through pause, stop and
 * destroy and the new one through create, start and resume, and the activity's own lifecycle hooks
 * reach only the current tab. Left and right keys move between tabs, skipping disabled ones, while
 * other keys and footer buttons go to the current tab first. Title focus events clear focus from
 * the other titles.
 */
package com.ralrebex.sipua.common.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.ralrebex.sipu.common.ui.R;
import com.ralrebex.sipua.common.ui.activity.TabContentLayout.TabParams;
import com.ralrebex.sipua.common.ui.event.Event;
import com.ralrebex.sipua.common.ui.event.EventDispatcher;
import com.ralrebex.sipua.common.ui.event.EventListener;
import com.ralrebex.sipua.common.ui.event.EventType;
import com.ralrebex.sipua.common.ui.view.BasicFooterTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * tab activity<br>
 * 
 */
public abstract class BasicTabTerminalActivity extends ExtBasicTerminalActivity implements View.OnFocusChangeListener, EventListener{

	/**
	 * Intent extra naming the tab shown first; absent means tab 0.
	 */
	public static final String EXTRA_TAB_INDEX = "com.ralrebex.extra.TAB_INDEX";
	/**
	 * Intent extra; true places the title bar below the content.
	 */
	public static final String EXTRA_TAB_LOCATION_IS_BOTTOM = "com.ralrebex.extra.TAB_LOCATION_IS_BOTTOM";
	private LinearLayout mTitleParent = null;
	private LinearLayout mContentParent = null;
	
	/**
	 * Tab whose content is shown and which receives lifecycle and key callbacks; null until an
	 * enabled tab has been shown.
	 */
	protected TabContentLayout mCurrentContentView;
	/**
	 * Tabs in handler order, so a tab's list position equals its TabTag index.
	 */
	protected final List<TabContentLayout> mTabContentLayouts = new ArrayList<TabContentLayout>();
	private int mIndexExtra = 0;
	private boolean isInLayoutBottom = false;

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {

		// The layout must be set first because initParent finds common_tab_parent in the decor
		// view, and initExtra must precede isInLayoutBottom(), whose default returns the value
		// read from the extra.
		setContentView(R.layout.commonui_basic_tab_activity);
		// 1.初始化extra
		initExtra(getIntent());
		// 2.判断是不是要将标签放到内容主体的下面
		isInLayoutBottom = isInLayoutBottom();
		// 3.初始化父类控件
		initParent();
		// 4.模板方法创建tablayout
		List<TabLayoutLifecycleHandler> tabViews = createTabLayoutHandlers();
		// 5.初始化tabviews
		initTabViews(tabViews);
		
		// 注册事件监听
		EventDispatcher.getDefault().addEventListener(EventType.GQT_REGISTER_SUCCESS, this);
		EventDispatcher.getDefault().addEventListener(EventType.ON_TAB_TITLE_FOCUSED_EVENT, this);
	}
	/**处理CallDown按键，交给当前tab处理。
	 * @return 始终返回true
	 */
	@Override
	protected boolean onCallDown() {
	    if(mCurrentContentView != null)
	        mCurrentContentView.onCallDown();
	    return true;
	}
	private void initExtra(Intent intent) {

		mIndexExtra = intent.getIntExtra(EXTRA_TAB_INDEX, 0);
		isInLayoutBottom = intent.getBooleanExtra(EXTRA_TAB_LOCATION_IS_BOTTOM, false);
	}

	/**
	 * A subclass can override this to fix the title placement whatever the intent says.
	 */
	protected boolean isInLayoutBottom() {

		return this.isInLayoutBottom;
	}

	private void initParent() {

		View v = getWindow().getDecorView();

		mTitleParent = new LinearLayout(this);
		mTitleParent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		mTitleParent.setOrientation(LinearLayout.HORIZONTAL);
		mTitleParent.setGravity(Gravity.CENTER);
		mTitleParent.setBackgroundColor(getResources().getColor(R.color.commonui_global_bg));
		
		mContentParent = new LinearLayout(this);
		// Height 0 with weight 1 lets the content fill whatever the title bar leaves.
		mContentParent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0F));

		LinearLayout llParent = (LinearLayout) v.findViewById(R.id.common_tab_parent);

		// Each branch assumes common_tab_parent already holds a child X: bottom gives [X, title]
		// then [content, X, title], top gives [title, X] then [title, X, content], so X always
		// sits between the two.
		if (this.isInLayoutBottom) {
			llParent.addView(mTitleParent, 1);
			llParent.addView(mContentParent, 0);
		} else {
			llParent.addView(mTitleParent, 0);
			llParent.addView(mContentParent, 2);
		}

		removeAllTitles();
		removeAllContentViews();

	}
	
	protected void setTitleParentBackgroundColor(int color){
		mTitleParent.setBackgroundColor(color);
	}

	private void removeAllTitles() {
		if(mTitleParent != null)
			mTitleParent.removeAllViews();
	}

	private void removeAllContentViews() {
		if(mContentParent != null)
			mContentParent.removeAllViews();
	}
	
	@Override
    public boolean isSupportTitle(){
        
        return false;
    }

	private void initTabViews(List<TabLayoutLifecycleHandler> handlers) {

		DefaultTabLayoutLifecycleHandler tmpHandler = null;
		TabParams params = null;
		TabContentLayout tabLayout = null;

		int size = handlers.size();
		int i = 0;

		for (; i < size; ++i) {

			// Every handler from createTabLayoutHandlers must be a
			// DefaultTabLayoutLifecycleHandler, or this cast throws ClassCastException.
			tmpHandler = (DefaultTabLayoutLifecycleHandler) handlers.get(i);
			params = tmpHandler.createTabParams(this);

			tabLayout = TabContentLayout.makeLayout(this, params);
			tabLayout.setBasicTabActivity(this);
			tabLayout.setTabLayoutLifecycleHandler(tmpHandler);

			TabTitleLayout titleLayout = tabLayout.getTitleLayout();

			View customTabView = tmpHandler.getCustomTitleLayout();

			// A custom title view replaces the default title content and gets no enable state,
			// tags or click listener, so clicks on it don't switch tabs and key navigation finds
			// its index with indexOf.
			if (null != customTabView) {

				titleLayout.setTitleContentView(null);

				titleLayout.removeAllViews();
				titleLayout.addView(customTabView);

				mTitleParent.addView(titleLayout);
			} else {

				titleLayout.setEnabled(params.isEnable());
				// This integer tag is what onFocusChange parses to learn the current tab's index.
				titleLayout.setTag(i);

				// The same TabTag is set on the content layout, the title layout and its content
				// view, so any of them yields the tab's params and index.
				TabTag tabtag = new TabTag(params, i);
				tabLayout.setTag(tabtag);
				titleLayout.setTabtag(tabtag);

				if (null != titleLayout.getTitleContentView()) {
					titleLayout.getTitleContentView().setTag(tabtag);

					titleLayout.getTitleContentView().setOnClickListener(new TitleViewClickHandler(tabLayout));
				}

				mTitleParent.addView(titleLayout);

				TabContentLayout.add4ChildFocusChangeListener(mTitleParent, this);

				if(titleLayout != null){
					
				    tmpHandler.onTabTitleCreated(titleLayout);
				}
			}

			this.mTabContentLayouts.add(tabLayout);
		}

		int tabSize = this.mTabContentLayouts.size();

		if (tabSize > 0) {
			
			// mIndexExtra is used as given, so it must be below the tab count.
			TabContentLayout tabLayoutTmp = mTabContentLayouts.get(mIndexExtra);
			
			// A disabled requested tab gives way to the first enabled tab from index 0; e.g. extra
			// 2 with tabs [on, off, off] shows tab 0, and with none enabled no tab becomes
			// current.
			if(!tabLayoutTmp.getTabParams().isEnable()){
				
				for(i = 0; i < tabSize; ++i){
					
					tabLayoutTmp = mTabContentLayouts.get(i);
					
					if(tabLayoutTmp.getTabParams().isEnable()){
					    mIndexExtra = i;
						tabLayoutTmp.getTitleLayout().requestTitileFocus();
						changeContentView(tabLayoutTmp);
						break;
					}
				}
			}
			else{
				tabLayoutTmp.getTitleLayout().requestTitileFocus();
				changeContentView(tabLayoutTmp);
			}
		}

		if (size == 1) {
			if(null != mCurrentContentView){
				mCurrentContentView.getTitleLayout().setTitleTextColor(Color.WHITE);
			}
			
		}
	}

	private void changeContentView(TabContentLayout tabLayout) {

		Log.i("basicTrace", "BasicTabActivity#changeContentView() enter tab layout = " + tabLayout + " ,isenable = " + tabLayout.getTabParams().isEnable());
		
		// A disabled tab is refused, leaving the current tab showing and running.
		if (null == tabLayout || !tabLayout.getTabParams().isEnable()) {
			return;
		}

		if (mCurrentContentView != null) {

			// The outgoing tab is destroyed, not just paused, so switching back runs
			// onTabLayoutCreate on it again.
			mCurrentContentView.onTabLaoutPause();
			mCurrentContentView.onTabLaoutStop();
			mCurrentContentView.onTabLaoutDestory();

		}

		// 2.设置title
		tabLayout.getTitleLayout().setTitleText(tabLayout.getTabParams().getTitle());

		// 3.删除所有的内容布局
		this.removeAllContentViews();
		// 4.添加
		final View tabContentView = tabLayout.getContentView();
		ViewParent tabContentViewParent = tabContentView.getParent();

		// A View that still has a parent can't be added to another ViewGroup, so its old parent is
		// emptied first; this clears every child of that parent, not just this view.
		if (tabContentViewParent != null) {
			ViewGroup viewgroup = (ViewGroup) tabContentViewParent;
			viewgroup.removeAllViews();
			Log.i("basicTrace", "BasicTabActivity#onClick() enter removeAllViews");
		}

		this.mContentParent.addView(tabLayout.getContentView());

		mCurrentContentView = tabLayout;

		mCurrentContentView.getTitleLayout().requestTitileFocus();
		
		// 5.设置为焦点、成为当前视图正在显示
		// create + start + resume
		tabLayout.onTabLayoutCreate();
		tabLayout.onTabLaoutStart();
		tabLayout.onTabLaoutResume();
		
		initBottomButtons();
	}
	
	@Override
	public void onActivityStart() {
		
		// Activity lifecycle hooks reach only the current tab; create isn't forwarded because
		// changeContentView already ran it.
		if (mCurrentContentView != null)
			mCurrentContentView.onTabLaoutStart();
	}

	@Override
	public void onActivityPause() {

		if (mCurrentContentView != null)
			mCurrentContentView.onTabLaoutPause();
	}
	
	@Override
	public void onActivityStop() {
		
		if (mCurrentContentView != null)
			mCurrentContentView.onTabLaoutStop();
	}

	@Override
	public void onActivityResume() {

		if (mCurrentContentView != null){
			
			// Each resume puts focus back on the current tab's title.
			mCurrentContentView.getTitleLayout().requestTitileFocus();
			mCurrentContentView.onTabLaoutResume();
		}
	}

	@Override
	public void onActivityDestroy() {

		if (mCurrentContentView != null)
			mCurrentContentView.onTabLaoutDestory();
		EventDispatcher.getDefault().deleteEventListener(EventType.GQT_REGISTER_SUCCESS, this);
		EventDispatcher.getDefault().deleteEventListener(EventType.ON_TAB_TITLE_FOCUSED_EVENT, this);
	}

	/**
	 * Clicks on the current tab's title do nothing; other switches are posted to the main looper,
	 * so they run after this click has been dispatched.
	 */
	private final class TitleViewClickHandler implements View.OnClickListener {

		private TabContentLayout mTabLayout;

		public TitleViewClickHandler(TabContentLayout tabLayout) {

			mTabLayout = tabLayout;
		}

		@Override
		public void onClick(View v) {

			if(mCurrentContentView != mTabLayout){
				
				
				new Handler(getMainLooper()).post(new Runnable() {
					
					@Override
					public void run() {

						changeContentView(mTabLayout);
					}
				});
			}
			
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		Object objTag = v.getTag();

		// Only views carrying a TabTag matter, and hasFocus isn't checked, so losing focus runs
		// the same logic as gaining it.
		if (objTag == null) {
			return;
		}

		if (objTag instanceof TabTag) {

			TabTag tabTag = (TabTag) objTag;

			int indexCur = -1;

			if (null != mCurrentContentView) {

				try {
					// The current index comes from the integer tag set in initTabViews; if it
					// can't be parsed it stays -1 and any tagged view causes a refocus.
					indexCur = Integer.parseInt(mCurrentContentView.getTitleLayout().getTag().toString());
				} catch (Exception e) {

				}

				// 焦点不在当前tab的标题上时,把焦点拉回当前标题
				if (tabTag.mIndex != indexCur) {
					mCurrentContentView.getTitleLayout().requestTitileFocus();
				}
			}

		}
	}

	@Override
	protected boolean onRightDown() {

		// The current tab gets the key first; only if it declines does the tab change, and the key
		// is consumed either way.
		if (null == mCurrentContentView || !mCurrentContentView.handleRightDown()) {

			moveRightTab();
		}
		
		return true;
	}

	public void moveRightTab() {
		
		if (null == mCurrentContentView) {
			return;
		}

		TabContentLayout tabLayout;
		TabTag tabTag = (TabTag) mCurrentContentView.getTag();
		// Tabs with a custom title carry no TabTag, so their position in the list is used instead.
		int index = tabTag != null ? tabTag.mIndex : mTabContentLayouts.indexOf(mCurrentContentView);

		final int size = mTabContentLayouts.size();
		if (index >= size - 1) {

			Log.i("basicTrace", "BasicTabActivity#onRightDown() return");
			return;
		}

		index += 1;
		
		tabLayout = mTabContentLayouts.get(index);
		// The next title takes focus before its enabled state is checked; the branch below then
		// moves further right or hands focus back to the current title.
		tabLayout.getTitleLayout().requestTitileFocus();
		
		// After the guard above index is at most size - 1, so indextmp equals index.
		final int indextmp = index >= size ? size - 1 : index;
		final TabContentLayout tabLayout4Valadation = mTabContentLayouts.get(indextmp);
		TabParams tParams = tabLayout4Valadation.getTabParams();
		if (null != tParams && !tParams.isEnable()) {

			TabContentLayout targetLayout = tabLayout4Valadation;
			TabParams targetParams = tParams;
			// Scans right for the first enabled tab; e.g. from tab 0 with [on, off, on] tab 1 is
			// skipped and tab 2 shown. Without one, targetParams stays disabled and focus returns
			// to the current title.
			for (int i = indextmp; i >= 0 && i < mTabContentLayouts.size(); ++i) {

				targetLayout = mTabContentLayouts.get(i);
				if (null != targetLayout.getTabParams() && targetLayout.getTabParams().isEnable()) {
					targetParams = targetLayout.getTabParams();
					tabLayout = targetLayout;
					break;
				}
			}

			if (targetParams.isEnable()) {

				changeContentView(tabLayout);
			} else {

				mCurrentContentView.getTitleLayout().requestTitileFocus();
			}
		} else {
			changeContentView(tabLayout);
		}
	}

	@Override
	protected boolean onLeftDown() {

		if (null == mCurrentContentView || !mCurrentContentView.handleLeftDown()) {

			moveLeftTab();
		}
		return true;
	}

	public void moveLeftTab() {

		if (null == mCurrentContentView) {
			return;
		}

		TabContentLayout tabLayout;
		TabTag tabTag = (TabTag) mCurrentContentView.getTag();
		int index = tabTag != null ? tabTag.mIndex : mTabContentLayouts.indexOf(mCurrentContentView);

		final int size = mTabContentLayouts.size();
		if (index == 0) {

			Log.i("basicTrace", "BasicTabActivity#onLeftDown() return");
			return;
		}

		index -= 1;

		final int indextmp = index >= size ? size - 1 : index;
		final TabContentLayout tabLayout4Valadation = mTabContentLayouts.get(indextmp);
		tabLayout = tabLayout4Valadation;
		TabParams tParams = tabLayout4Valadation.getTabParams();

		if (null != tParams && !tParams.isEnable()) {

			TabContentLayout targetLayout = tabLayout4Valadation;
			TabParams targetParams = tParams;
			// Scans left for the nearest enabled tab; e.g. from tab 3 with [on, on, off, on] tab 2
			// is skipped and tab 1 shown.
			for (int i = indextmp; i >= 0 && i < mTabContentLayouts.size(); --i) {

				targetLayout = mTabContentLayouts.get(i);
				if (null != targetLayout.getTabParams() && targetLayout.getTabParams().isEnable()) {
					targetParams = targetLayout.getTabParams();
					tabLayout = targetLayout;
					break;
				}
			}

			if (targetParams.isEnable()) {

				changeContentView(tabLayout);
			} else {

				mCurrentContentView.getTitleLayout().requestTitileFocus();
			}
			
		} else {

			changeContentView(tabLayout4Valadation);
		}
	}
	// 处理menu事件,调配给当前tab进行处理
	@Override
	protected boolean onMenuDown() {
	    // Base handling runs first, then the current tab gets the key; true is returned whatever
	    // the base returned.
	    super.onMenuDown();
        Log.i("basicTrace", "BasicTabActivity#onMenuDown() enter current content view = " + mCurrentContentView);
        if(mCurrentContentView != null){
            mCurrentContentView.onMenuDown();
        }
        return true;
	}
	@Override
	protected boolean onConfrimDown() {
	    super.onConfrimDown();
	    if(mCurrentContentView != null){
	        mCurrentContentView.onConfrimDown();
	    }
	    return true;
	}
	@Override
	protected boolean onMenuConfrimDown() {
	    super.onMenuConfrimDown();
	    if(mCurrentContentView != null){
	        mCurrentContentView.onMenuConfrimDown();
	    }
	    return true;
	}
	@Override
	protected boolean onBackDown() {
	    Log.i("BasicTabTerminal", "onBackDown");
	    // With a current tab, base back handling runs only if enableSysActivityProcess allows it,
	    // and the tab's onBackDown runs either way; the result is the base result, or false when
	    // the base was skipped.
	    boolean isDispatchBack=false;
	    if(mCurrentContentView != null){
	        if(mCurrentContentView.enableSysActivityProcess()){
	        	Log.i("BasicTabTerminal", "onBackDown enableSysActivityProcess==true");
	            isDispatchBack = super.onBackDown();
	            
	        }
	        else{
	        	Log.i("BasicTabTerminal", "onBackDown enableSysActivityProcess==true");
	        }
	        mCurrentContentView.onBackDown();
	    }
	    else{
	    	Log.i("BasicTabTerminal", "onBackDown mCurrentContentView==null");
	        isDispatchBack = super.onBackDown();
	    }
	    return isDispatchBack;
	}
	/**
	 * 初始化各个Tab页
	 */
	public abstract List<TabLayoutLifecycleHandler> createTabLayoutHandlers();
	
	@Override
	public int getContentViewId() {

		return 0;
	}
	
	@Override
	public boolean handle(Event event) {
		
		// Only title focus events do anything here; every event, GQT_REGISTER_SUCCESS included,
		// returns true.
		final EventType eType = event.getEventType();
		
		if (eType == EventType.ON_TAB_TITLE_FOCUSED_EVENT) {
			cancelOtherTitleTextFocus();
		}
		return true;
	}
	/***
	 * 取消其他的标题的焦点
	 */
	private void cancelOtherTitleTextFocus() {

		final int size = mTabContentLayouts.size();
		for (int i = 0; i < size; ++i) {

			final TabContentLayout tabLayout = mTabContentLayouts.get(i);

			final TabTitleLayout tabTitleLayout = tabLayout.getTitleLayout();

			// Titles that don't report focus have it cancelled, so after the event only the title
			// that reports focus is left untouched.
			if (!tabTitleLayout.hasTitleFoucs()) {
				tabTitleLayout.cancelFoucs();
			}
		}
	}
	
	/**
	 * Pairs a tab's params with its position in mTabContentLayouts.
	 */
	public static final class TabTag {

		public TabParams mTabParams = null;
		public int mIndex;

		public TabTag(TabParams params, int index) {

			mTabParams = params;
			mIndex = index;
		}
	}
	@Override
    protected boolean onDpadDown() {
	    super.onDpadDown();
	    return true;
	}
	@Override
    protected boolean onBottomCenterViewClicked(BasicFooterTextView container){
        boolean flag = false;
        // With a current tab the center footer button goes to that tab and is always consumed;
        // otherwise the base class decides.
        if(mCurrentContentView != null){
            mCurrentContentView.onBottomCenterButtonClicked();
            flag = true;
        }else{
            flag = super.onBottomCenterViewClicked(container);
        }
        return flag;
    }

   
    @Override
    protected boolean onBottomRightViewClicked(BasicFooterTextView container) {
        Log.i("BasicTabTerminal", "onBackDown");
        // Mirrors onBackDown: with a current tab, base back handling, not the base right-button
        // handler, runs if enableSysActivityProcess allows it, and the tab's right-button callback
        // always runs; without a tab the base right-button handler decides.
        boolean isDispatchBack=false;
        if(mCurrentContentView != null){
        	if(mCurrentContentView.enableSysActivityProcess()){
        		Log.i("BasicTab", "onBackDown enableSysActivityProcess==true");
        		isDispatchBack = super.onBackDown();
        	}
        	else{
        		Log.i("BasicTab", "onBackDown enableSysActivityProcess==true");
        	}
            
            mCurrentContentView.onBottomRightButtonClicked();
        }
        else{
        	Log.i("BasicTab", "onBackDown mCurrentContentView==null");
            isDispatchBack = super.onBottomRightViewClicked(container);
        }
        return isDispatchBack;
    }

   
    
    
}
