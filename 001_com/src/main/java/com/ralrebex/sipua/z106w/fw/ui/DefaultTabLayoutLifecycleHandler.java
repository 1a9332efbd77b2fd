/*
 * Gives the tab handler callbacks empty bodies, so a tab handler overrides only what it needs.
 * BasicTabActivity requires its handlers to extend this class and calls getCustomTitleLayout and
 * onTabTitleCreated while building titles. Every boolean key and button hook returns false, and
 * creating the tab params is left to subclasses.
 */
package com.ralrebex.sipua.z106w.fw.ui;

import android.view.KeyEvent;
import android.view.View;

public abstract class DefaultTabLayoutLifecycleHandler implements TabLayoutLifecycleHandler {

    @Override
    public void onContentLaoutStart(TabContentLayout tabLayout) {
    }

    @Override
    public void onContentLayoutResume(TabContentLayout tabLayout) {
    }

    @Override
    public void onContentLaoutPause(TabContentLayout tabLayout) {
    }

    @Override
    public void onContentLaoutStop(TabContentLayout tabLayout) {
    }

    @Override
    public void onContentLayoutDestory(TabContentLayout tabLayout) {
    }

    @Override
    public void onCallDown() {

    }

    public boolean onPttDown() {
        return false;
    }

    public boolean onPttUp() {
        return false;
    }

    @Override
    public void onMenuDown() {

    }

    public boolean onLeftDown() {
        return false;
    }

    public boolean onRightDown() {
        return false;
    }

    @Override
    public boolean onBackDown() {
        return false;
    }

    public boolean enableBackPressedSysActivityProcess() {
        // Unlike the key hooks, this defaults to true.
        return true;
    }

    /**
     * 
     * DES:标题创建
     * 
     * @param tabTitle
     */
    public void onTabTitleCreated(TabTitleLayout tabTitle) {

    }

    /**
     * 
     * DES:右down
     * 
     * @return
     */
    public boolean onBootomRightButtonClicked() {
        return false;
    }

    /**
     * 
     * DES:中down
     * 
     * @return
     */
    public boolean onBootomCenterButtonClicked() {
        return false;
    }

    @Override
    public void onConfrimDown() {

    }

    @Override
    public void onMenuConfrimDown() {

    }

    public void onKeyCode09Down(KeyEvent event) {
    }

    protected void onKeyCode09Up(KeyEvent event) {
    }

    protected boolean onPoundUp() {
        return false;
    }

    protected boolean onPoundDown() {
        return false;
    }

    protected boolean onStarUp() {
        return false;
    }

    protected boolean onStarDown() {
        return false;
    }

    /**
     * 
     * DES:初始化自定义标题行布局
     * 
     * @return
     */
    public View getCustomTitleLayout() {
        // Returning null keeps the default title, which BasicTabActivity tags with a TabTag and
        // makes clickable; a non-null view replaces the title content instead.
        return null;
    }
}
