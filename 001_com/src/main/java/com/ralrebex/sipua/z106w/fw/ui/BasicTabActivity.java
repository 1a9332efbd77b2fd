/*
 * Builds a tabbed screen from handlers a subclass supplies. Each handler becomes a
 * TabContentLayout: its title goes into a title strip, and its content view is swapped into a
 * single content area, one tab at a time. onActivityCreate must run first: it reads the intent
 * extras, builds the two strips, creates the tabs, selects the starting one and registers for two
 * dispatcher events. mCurrentContentView is the shared state: activity lifecycle calls, key
 * presses and footer clicks are forwarded to it, and arrow keys and title clicks replace it
 * through changeContentView, while focus changes pull focus back to its title. Tabs can start
 * disabled, and GQT_REGISTER_SUCCESS enables them all.
 */
package com.ralrebex.sipua.z106w.fw.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.common.ui.view.BasicFooterTextView;
import com.ralrebex.sipua.z106w.fw.event.Event;
import com.ralrebex.sipua.z106w.fw.event.EventDispatcher;
import com.ralrebex.sipua.z106w.fw.event.EventListener;
import com.ralrebex.sipua.z106w.fw.event.EventType;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * DES:一个Activity显示的是一个content layout，切换content时平台会调用content layout相应的创建/销毁方法
 * 
 */
public abstract class BasicTabActivity extends BasicActivity implements View.OnFocusChangeListener, EventListener {
    /**
     * Intent extra holding the zero-based position of the tab to open first. When absent it is 0,
     * and if the tab at that position is disabled the first enabled tab is opened instead.
     */
    public static final String EXTRA_TAB_INDEX = "com.ralrebex.extra.TAB_INDEX";
    /**
     * 标题栏是否在下面
     */
    public static final String EXTRA_TAB_LOCATION_IS_BOTTOM = "com.ralrebex.extra.TAB_LOCATION_IS_BOTTOM";

    /**
     * 标题栏区域
     */
    private LinearLayout mTitleParent = null;

    /**
     * 内容区域
     */
    private LinearLayout mContentParent = null;

    /**
     * Tab列表
     */
    protected final List<TabContentLayout> mTabContentLayouts = new ArrayList<TabContentLayout>();

    /**
     * 当前选中的Tab
     */
    protected TabContentLayout mCurrentContentView;

    /**
     * Starting tab position read from the intent; initTabViews overwrites it with the position
     * actually chosen when the requested tab is disabled.
     */
    private int mIndexExtra = 0;

    /**
     * Set from the intent in initExtra, then replaced by isInLayoutBottom(), whose default returns
     * this same value, so a subclass can override the getter to force either placement.
     */
    private boolean isInLayoutBottom = false;
    /**
     * Handlers returned by the subclass; their list order fixes each tab's position and index.
     */
    private List<TabLayoutLifecycleHandler> allTabViews;

    /**
     * Called once from onActivityCreate. Every element must be a DefaultTabLayoutLifecycleHandler
     * because initTabViews casts to it, and list order becomes tab order in the horizontal title
     * strip.
     */
    public abstract List<TabLayoutLifecycleHandler> createTabLayoutHandlers();

    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
        setContentView(R.layout.commonui_basic_tab_activity);
        // Extras must be read before initParent, which places the title strip from
        // isInLayoutBottom, and before initTabViews, which uses the starting index.
        initExtra(getIntent());
        // 标题是否在底部标识，可以不定制 是否底部
        isInLayoutBottom = isInLayoutBottom();
        initParent();

        allTabViews = createTabLayoutHandlers();

        // 创建tab
        initTabViews(allTabViews);

        // Both registrations are removed in onActivityDestroy; handle reacts to exactly these two
        // event types.
        EventDispatcher.getDefault().addEventListener(EventType.GQT_REGISTER_SUCCESS, this);

        EventDispatcher.getDefault().addEventListener(EventType.ON_TAB_TITLE_FOCUSED_EVENT, this);
    }

    /**
     * 
     * DES:拨号键
     * 
     * @return
     */
    @Override
    protected boolean onCallDown() {
        // Always reports the call key as consumed, even when no tab is selected.
        if (mCurrentContentView != null) {
            mCurrentContentView.onCallDown();
        }
        return true;
    }

    /**
     * 
     * DES:ppt键
     * 
     */
    @Override
    protected void onPttDown(int keyCode) {
        // With no selected tab the key is dropped; otherwise the base handling runs only when the
        // tab returns false.
        if (mCurrentContentView != null) {
            if (!mCurrentContentView.onPttDown()) {
                super.onPttDown(keyCode);
            }
        }
    }

    /**
     * 
     * DES:ppt up
     * 
     */
    @Override
    protected void onPttUp(int keyCode) {
        // Same rule as onPttDown: base handling runs only when a selected tab declines the key.
        if (mCurrentContentView != null) {
            if (!mCurrentContentView.onPttUp()) {
                super.onPttUp(keyCode);
            }
        }
    }

    private void initExtra(Intent intent) {
        mIndexExtra = intent.getIntExtra(EXTRA_TAB_INDEX, 0);
        isInLayoutBottom = intent.getBooleanExtra(EXTRA_TAB_LOCATION_IS_BOTTOM, false);
    }

    /**
     * DES:标题栏是否在底部
     * 
     * @return
     */
    protected boolean isInLayoutBottom() {
        return isInLayoutBottom;
    }

    @SuppressLint("WrongConstant")
    private void initParent() {
        View root = getWindow().getDecorView();
        mTitleParent = new LinearLayout(this);
        mTitleParent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mTitleParent.setOrientation(LinearLayout.HORIZONTAL); // 标题横向排列
        mTitleParent.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        mTitleParent.setBackgroundColor(getResources().getColor(R.color.commonui_global_bg));

        mContentParent = new LinearLayout(this);
        // Height 0 with weight 1 lets the content area take the space left over by its siblings
        // when the parent stacks vertically.
        mContentParent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout tabParentLayout = (LinearLayout) root.findViewById(R.id.common_tab_parent);
        // These insert positions need common_tab_parent to already hold at least one child. On
        // top, the title goes to 0 and the content to 2; on bottom, the title goes to 1 and the
        // content to 0. In both orders the first existing child ends up between title and content.
        if (isInLayoutBottom) {
            tabParentLayout.addView(mTitleParent, 1);
            tabParentLayout.addView(mContentParent, 0);
        } else {
            tabParentLayout.addView(mTitleParent, 0);
            tabParentLayout.addView(mContentParent, 2);
        }

        removeAllTitles();
        removeAllContentViews();
    }

    protected void setTitleParentBackgroundColor(int color) {
        this.mTitleParent.setBackgroundColor(color);
    }

    private void removeAllTitles() {
        if (mTitleParent != null) {
            mTitleParent.removeAllViews();
        }
    }

    private void removeAllContentViews() {
        if (mContentParent != null) {
            mContentParent.removeAllViews();
        }
    }

    @Override
    public boolean isSupportTitle() {
        return false;
    }

    private void initTabViews(List<TabLayoutLifecycleHandler> lifecycleHandlers) {
        final int len = lifecycleHandlers.size();
        for (int index = 0; index < len; index++) {
            // The cast throws ClassCastException for any handler that does not extend
            // DefaultTabLayoutLifecycleHandler.
            DefaultTabLayoutLifecycleHandler tabLifecycleHandler = (DefaultTabLayoutLifecycleHandler) lifecycleHandlers.get(index);
            TabContentLayout.TabParams tabParams = tabLifecycleHandler.createTabParams(this);
            TabContentLayout tabLayout = TabContentLayout.makeLayout(this, tabParams);
            tabLayout.setBasicTabActivity(this);
            tabLayout.setTabLayoutLifecycleHandler(tabLifecycleHandler);
            TabTitleLayout tabTitle = tabLayout.getTitleLayout();
            View customTitleLayout = tabLifecycleHandler.getCustomTitleLayout();// 获取自定义title
            // A custom title replaces the default title content. Such tabs get no TabTag, no click
            // listener, no enabled state and no onTabTitleCreated call, so arrow moves find them
            // by list position instead.
            if (customTitleLayout != null) {
                tabTitle.setTitleContentView(null);
                tabTitle.removeAllViews();
                tabTitle.addView(customTitleLayout);
                mTitleParent.addView(tabTitle);
            } else {
                tabTitle.setEnabled(tabParams.isEnable());
                // The title's tag is the plain Integer index; onFocusChange parses it to learn the
                // selected tab's position.
                tabTitle.setTag(Integer.valueOf(index));
                // The same TabTag goes on the content layout, the title and the title content
                // view, so moves and focus checks can read the index back from any of them.
                TabTag tag = new TabTag(tabParams, index);
                tabLayout.setTag(tag);
                tabTitle.setTabtag(tag);
                if (tabTitle.getTitleContentView() != null) {
                    tabTitle.getTitleContentView().setTag(tag);
                    tabTitle.getTitleContentView().setOnClickListener(new TitleViewClickHandler(tabLayout));
                }
                mTitleParent.addView(tabTitle);
                // Passes this activity as the focus listener for the title strip, which is how
                // title focus changes reach onFocusChange.
                TabContentLayout.add4ChildFocusChangeListener(mTitleParent, this);
                Zed3Log.debug("basicTrace", "BasicTabActivity#initTabViews() enter add title view index = " + index + " , title text = " + tabLayout.getTitle());
                if (tabTitle != null) {
                    tabLifecycleHandler.onTabTitleCreated(tabTitle);
                }
            }
            mTabContentLayouts.add(tabLayout);
        }

        // 显示
        int listSize = mTabContentLayouts.size();
        // Picks the starting tab: the one at mIndexExtra if it is enabled, else the first enabled
        // one counting from 0. Example: mIndexExtra 2 with tabs disabled, enabled, disabled
        // selects position 1 and stores 1. With no enabled tab, nothing is shown and
        // mCurrentContentView stays null.
        if (listSize > 0) {
            Zed3Log.debug("basicTrace", "BasicTabActivity#changeContentView() enter index extra = " + mIndexExtra);
            TabContentLayout oldTab = mTabContentLayouts.get(mIndexExtra);
            if (!oldTab.getTabParams().isEnable()) {
                for (int i = 0; i < listSize; i++) {
                    TabContentLayout tempTab = mTabContentLayouts.get(i);
                    if (tempTab.getTabParams().isEnable()) {
                        mIndexExtra = i;
                        tempTab.getTitleLayout().requestTitileFocus();
                        changeContentView(tempTab);
                        break;
                    }
                }
            } else {
                oldTab.getTitleLayout().requestTitileFocus();
                changeContentView(oldTab);
            }
        }
        // Applies only when a tab was actually selected; 0xffffffff is opaque white in ARGB.
        if (len == 1) {
            if (mCurrentContentView != null) { // 只有单tab的放大字体
                mCurrentContentView.getTitleLayout().resize();
                mCurrentContentView.getTitleLayout().setTitleTextColor(0xffffffff);
            }
        }
    }

    /**
     * Disabled targets are ignored. Otherwise the old tab is paused, stopped and destroyed before
     * the new content view is attached, and the new tab is then created, started and resumed, so
     * only one tab runs its lifecycle at a time. Passing the current tab tears it down and
     * rebuilds it, which is why the title click handler skips that case.
     */
    private void changeContentView(TabContentLayout tabLayout) {
        Zed3Log.debug("basicTrace", "BasicTabActivity#changeContentView() enter tab layout = " + tabLayout + " ,isenable = " + tabLayout.getTabParams().isEnable());

        if (tabLayout != null) {
            if (tabLayout.getTabParams().isEnable()) {
                if (mCurrentContentView != null) {
                    mCurrentContentView.onTabLaoutPause();
                    mCurrentContentView.onTabLaoutStop();
                    mCurrentContentView.onTabLaoutDestory();
                }
                tabLayout.getTitleLayout().setTitleText(tabLayout.getTabParams().getTitle());
                removeAllContentViews();
                // A View can have only one parent, and addView throws if the content view is still
                // attached elsewhere, so any old parent is emptied first.
                ViewParent parent = tabLayout.getContentView().getParent();
                if (parent != null) {
                    ViewGroup parentView = (ViewGroup) parent;
                    parentView.removeAllViews();
                    Zed3Log.debug("basicTrace", "BasicTabActivity#onClick() enter removeAllViews");
                }
                mContentParent.addView(tabLayout.getContentView());
                mCurrentContentView = tabLayout;
                // 初始需要设置焦点到选中的tab title text view.
                mCurrentContentView.getTitleLayout().requestTitileFocus();
                tabLayout.onTabLayoutCreate();
                tabLayout.onTabLaoutStart();
                tabLayout.onTabLaoutResume();
                // 切换条目的时候，需要更新底部的文本操作
                initBottomButtons();
            }
        }

    }

    /**
     * Activity lifecycle calls are forwarded only to the selected tab; the other tabs receive none
     * of them.
     */
    @Override
    public void onActivityStart() {
        if (mCurrentContentView != null) {
            mCurrentContentView.onTabLaoutStart();
        }
    }

    @Override
    public void onActivityPause() {
        if (mCurrentContentView != null) {
            mCurrentContentView.onTabLaoutPause();
        }
    }

    @Override
    public void onActivityStop() {
        if (mCurrentContentView != null) {
            mCurrentContentView.onTabLaoutStop();
        }
    }

    @Override
    public void onActivityResume() {
        if (mCurrentContentView != null) {
            // Focus is put back on the selected title before the tab's own resume runs.
            mCurrentContentView.getTitleLayout().requestTitileFocus();
            mCurrentContentView.onTabLaoutResume();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the tab params of every tab, not only the selected one, before the base class
        // teardown.
        int len = mTabContentLayouts.size();
        for (int index = 0; index < len; index++) {
            TabContentLayout tab = mTabContentLayouts.get(index);
            tab.destroyTabParams();
        }

        super.onDestroy();
    }

    @Override
    public void onActivityDestroy() {
        // Only the selected tab gets a destroy call here, because changeContentView has already
        // destroyed each tab it switched away from.
        if (mCurrentContentView != null) {
            mCurrentContentView.onTabLaoutDestory();
        }
        EventDispatcher.getDefault().deleteEventListener(EventType.GQT_REGISTER_SUCCESS, this);
        EventDispatcher.getDefault().deleteEventListener(EventType.ON_TAB_TITLE_FOCUSED_EVENT, this);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Keeps title focus on the selected tab. When a view tagged with a TabTag gains or loses
        // focus and its index differs from the selected title's Integer tag, focus is pulled back
        // to the selected title; hasFocus is not read.
        Object tag = view.getTag();
        if (tag != null && tag instanceof TabTag) {
            TabTag torage = (TabTag) tag;
            if (mCurrentContentView != null) {
                // Stays -1 when the selected title has no tag, as with a custom title, because the
                // null tag throws and the exception is swallowed. Any TabTag index then differs,
                // so focus is pulled back.
                int currentFocusItemIndex = -1;
                try {
                    currentFocusItemIndex = Integer.parseInt(mCurrentContentView.getTitleLayout().getTag().toString());
                } catch (Exception e) {

                }
                if (torage.mIndex != currentFocusItemIndex) {
                    mCurrentContentView.getTitleLayout().requestTitileFocus();
                }
            }
        }
    }

    /**
     * 
     * DES:右箭头
     * 
     * @return
     */
    @Override
    protected boolean onRightDown() {
        // The selected tab gets the key first through handleRightDown. Only if it declines does
        // the tab strip move, and the key is always reported as consumed.
        if (mCurrentContentView != null) {
            if (!mCurrentContentView.handleRightDown()) {
                moveRightTab();
            }
        } else {
            moveRightTab();
        }
        return true;
    }

    public void moveRightTab() {
        if (mCurrentContentView != null) {
            TabTag torage = (TabTag) mCurrentContentView.getTag();
            // Custom-title tabs carry no TabTag, so their position is looked up in the list.
            int index = torage != null ? torage.mIndex : mTabContentLayouts.indexOf(mCurrentContentView);
            int indexTemp = index;
            int tabLayoutCount = mTabContentLayouts.size();
            // Already on the last tab, so there is no wrap-around.
            if (index >= tabLayoutCount - 1) {
                Zed3Log.debug("basicTrace", "BasicTabActivity#onRightDown() return");
                return;
            }
            indexTemp++;
            // The next title is focused before its enabled state is checked; if no enabled tab is
            // found, focus is sent back to the current title below.
            mTabContentLayouts.get(indexTemp).getTitleLayout().requestTitileFocus();
            if (indexTemp >= tabLayoutCount) {
                indexTemp = tabLayoutCount - 1;
            }

            TabContentLayout tempTabContent = mTabContentLayouts.get(indexTemp);
            TabContentLayout.TabParams tabParams = tempTabContent.getTabParams();
            if (tabParams != null && !tabParams.isEnable()) {
                // Scans forward for the first enabled tab. Example: on tab 0 with tabs enabled,
                // disabled, enabled, position 1 is skipped and tab 2 is selected.
                for (int i = indexTemp; i >= 0 && i < mTabContentLayouts.size(); i++) {
                    TabContentLayout tempTabContent2 = mTabContentLayouts.get(i);
                    if (tempTabContent2.getTabParams() != null && tempTabContent2.getTabParams().isEnable()) {
                        tempTabContent = tempTabContent2;
                        tabParams = tempTabContent2.getTabParams();
                        break;
                    }
                }
                // tabParams still holds the first disabled candidate's params when the scan found
                // nothing, so this check detects that every later tab is disabled.
                if (!tabParams.isEnable()) {
                    // 焦点回到标题
                    mCurrentContentView.getTitleLayout().requestTitileFocus();
                    return;
                }
            }
            changeContentView(tempTabContent);
        }
    }

    /**
     * 
     * DES:左箭头
     * 
     * @return
     */
    @Override
    protected boolean onLeftDown() {
        if (mCurrentContentView != null) {
            if (!mCurrentContentView.handleLeftDown()) {
                moveLeftTab();
            }
        } else {
            moveLeftTab();
        }
        return true;
    }

    public void moveLeftTab() {
        if (mCurrentContentView != null) {
            TabTag torage = (TabTag) mCurrentContentView.getTag();
            int index = torage != null ? torage.mIndex : mTabContentLayouts.indexOf(mCurrentContentView);
            int tabLayoutCount = mTabContentLayouts.size();
            // Already on the first tab, so there is no wrap-around. Unlike moveRightTab, the
            // target title is not focused before the enabled check.
            if (index == 0) {
                Zed3Log.debug("basicTrace", "BasicTabActivity#onLeftDown() return");
                return;
            }
            index--;
            if (index >= tabLayoutCount) {
                index = tabLayoutCount - 1;
            }

            TabContentLayout tempTabContent = mTabContentLayouts.get(index);
            TabContentLayout.TabParams tabParams = tempTabContent.getTabParams();

            if (tabParams != null && !tabParams.isEnable()) {
                // Scans backward from the previous position for the nearest enabled tab; if there
                // is none, focus returns to the current title and the selection stays.
                for (int j = index; j >= 0 && j < mTabContentLayouts.size(); j--) {
                    TabContentLayout tempTabContent2 = mTabContentLayouts.get(j);
                    if (tempTabContent2.getTabParams() != null && tempTabContent2.getTabParams().isEnable()) {
                        tempTabContent = tempTabContent2;
                        tabParams = tempTabContent2.getTabParams();
                        break;
                    }
                }
                if (!tabParams.isEnable()) {
                    mCurrentContentView.getTitleLayout().requestTitileFocus();
                    return;
                }
            }
            changeContentView(tempTabContent);
        }
    }

    /**
     * 
     * DES:方向键或menu键
     * 
     * @return
     */
    @Override
    protected boolean onMenuDown() {
        Zed3Log.debug("basicTrace", "BasicTabActivity#onMenuDown() enter current content view = " + mCurrentContentView);
        // With a selected tab the key is consumed without consulting the base class; the two
        // confirm handlers below follow the same rule.
        if (mCurrentContentView != null) {
            mCurrentContentView.onMenuDown();
            return true;
        }
        return super.onMenuDown();
    }

    /**
     * 
     * DES:底部左按钮
     * 
     * @return
     */
    @Override
    protected boolean onConfrimDown() {
        if (mCurrentContentView != null) {
            mCurrentContentView.onConfrimDown();
            return true;
        }
        return super.onConfrimDown();
    }

    /**
     * 
     * DES:底部左按钮
     * 
     * @return
     */
    @Override
    protected boolean onMenuConfrimDown() {
        if (mCurrentContentView != null) {
            mCurrentContentView.onMenuConfrimDown();
            return true;
        }
        return super.onMenuConfrimDown();
    }

    /**
     * 
     * DES:中按钮
     * 
     * @return
     */
    @Override
    protected boolean onBottomCenterViewClicked(BasicFooterTextView b) {
        // Consumed whenever a tab is selected, whatever the tab does with it.
        if (mCurrentContentView != null) {
            mCurrentContentView.onBootomCenterButtonClicked();
            return true;
        }

        return super.onBottomCenterViewClicked(b);
    }

    /**
     * 
     * DES:底部右按钮
     * 
     * @return
     */
    @Override
    protected boolean onBottomRightViewClicked(BasicFooterTextView b) {
        // Base handling runs only when no tab is selected or the tab returns false; otherwise the
        // click is consumed.
        if (mCurrentContentView != null) {
            boolean r = mCurrentContentView.onBootomRightButtonClicked();
            if (!r) {
                return super.onBottomRightViewClicked(b);
            }
        } else {
            Log.i("BasicTab", "onBackDown mCurrentContentView==null");
            return super.onBottomRightViewClicked(b);
        }
        return true;
    }

    /**
     * 
     * DES:返回键
     * 
     * @return
     */
    @Override
    protected boolean onBackDown() {
        Log.i("BasicTabTerminal", "onBackDown");
        if (mCurrentContentView != null) {
            // When the tab declines the key, the activity is finished and the base result is
            // returned. When no tab is selected, only the base handling runs, with no finish call
            // here.
            boolean r = mCurrentContentView.onBackDown();
            if (!r) {
                finish();
                return super.onBackDown();
            }
        } else {
            Log.i("BasicTab", "onBackDown mCurrentContentView==null");
            return super.onBackDown();
        }
        return true;
    }

    @Override
    public int getContentViewId() {
        return 0;
    }

    /**
     * 
     * DES:事件回调
     * 
     * @param event
     * @return
     */
    @Override
    public boolean handle(Event event) {
        EventType eveType = event.getEventType();
        // GQT_REGISTER_SUCCESS enables every tab's title and params, so disabled tabs become
        // reachable by arrows and clicks, but the visible tab does not change. Both event types
        // then fall through to the base handler.
        if (eveType == EventType.GQT_REGISTER_SUCCESS) {
            final int len = mTabContentLayouts.size();
            for (int i = 0; i < len; i++) {
                TabContentLayout tempTab = mTabContentLayouts.get(i);
                tempTab.getTitleLayout().setEnabled(true);
                tempTab.getTabParams().setEnable(true);
            }
        } else if (eveType == EventType.ON_TAB_TITLE_FOCUSED_EVENT) {
            cancelOtherTitleTextFocus();
        }
        return super.handle(event);
    }

    private void cancelOtherTitleTextFocus() {
        final int len = mTabContentLayouts.size();
        // Clears focus on each title that does not report holding it, leaving the focused title as
        // it is.
        for (int i = 0; i < len; i++) {
            TabContentLayout tempTab = mTabContentLayouts.get(i);
            TabTitleLayout tabTitleLayout = tempTab.getTitleLayout();
            if (!tabTitleLayout.hasTitleFoucs()) {
                tabTitleLayout.cancelFoucs();
            }
        }
    }

    @Override
    protected void onKeyCode09Up(KeyEvent event) {
        // The base class handles the key before the selected tab does; onKeyCode09Down below keeps
        // the same order.
        super.onKeyCode09Up(event);
        if (mCurrentContentView != null) {
            mCurrentContentView.onKeyCode09Up(event);
        }
    }

    @Override
    protected void onKeyCode09Down(KeyEvent event) {

        super.onKeyCode09Down(event);
        if (mCurrentContentView != null) {
            mCurrentContentView.onKeyCode09Down(event);
        }
    }

    @Override
    protected boolean onPoundDown() {
        // The tab is notified first, but the return value comes only from the base class; any
        // result from the tab is not used. The star handlers below work the same way.
        if (mCurrentContentView != null) {
            mCurrentContentView.onPoundDown();
        }
        return super.onPoundDown();
    }

    @Override
    protected boolean onPoundUp() {
        if (mCurrentContentView != null) {
            mCurrentContentView.onPoundUp();
        }
        return super.onPoundUp();
    }

    @Override
    protected boolean onStarDown() {
        if (mCurrentContentView != null) {
            mCurrentContentView.onStarDown();
        }
        return super.onStarDown();
    }

    @Override
    protected boolean onStarUp() {
        if (mCurrentContentView != null) {
            mCurrentContentView.onStarUp();
        }
        return super.onStarUp();
    }

    private final class TitleViewClickHandler implements View.OnClickListener {
        /**
         * Bound to one tab's title content view; clicking the title of the tab already shown does
         * nothing.
         */
        private TabContentLayout mTabLayout;

        public TitleViewClickHandler(TabContentLayout tempTab) {
            this.mTabLayout = tempTab;
        }

        @Override
        public void onClick(View v) {
            if (mCurrentContentView == mTabLayout) {
                Zed3Log.debug("basicTrace", "BasicTabActivity#onClick() title equels return ");
            } else {
                // 切换
                new Handler(getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Posted to the main looper, so the switch runs after the current click
                        // dispatch has returned; changeContentView still ignores a disabled
                        // target.
                        changeContentView(mTabLayout);
                    }
                });
            }
        }
    }

    /**
     * 
     * DES:存储TAB tag
     * 
     */
    public static final class TabTag {
        /**
         * Pairs a tab's params with its position in mTabContentLayouts; mIndex is the value that
         * moves and focus checks compare.
         */
        public TabContentLayout.TabParams mTabParams = null;
        public int mIndex;

        public TabTag(TabContentLayout.TabParams tabParams, int index) {
            mTabParams = tabParams;
            mIndex = index;
        }
    }
}
