/*
 * Shows the file manager as a tabbed screen with its footer hidden, and builds two tab handlers in
 * order: the category view first, then the file list. It also holds the current ActionMode so
 * other code can store and read it. The two nested interfaces declare back-key callbacks that
 * return a boolean.
 */
package com.ralrebex.sipua.z106w.ui.filemanager;

import android.view.ActionMode;

import com.ralrebex.sipua.z106w.fw.ui.BasicTabActivity;
import com.ralrebex.sipua.z106w.fw.ui.TabLayoutLifecycleHandler;

import java.util.ArrayList;
import java.util.List;

public class FileManagerActivity extends BasicTabActivity{

    /**
     * Stays null until setActionMode is called; getActionMode returns whatever was last stored,
     * including null.
     */
    ActionMode mActionMode;
    public interface CategotyBackPressedListener{
        /** 分类Fragment按back键时候回调
         */
        boolean onCategotyBack();
    }
    
    public interface FileListBackPressedListener{
        /** 列表Fragment按back键时候回调
         */
        boolean onFileListBack();
    }
    
    
    @Override
    public List<TabLayoutLifecycleHandler> createTabLayoutHandlers() {
        goneFooter();
        List<TabLayoutLifecycleHandler> handlers = new ArrayList<TabLayoutLifecycleHandler>();
        
        FileCategoryActivity categoryActivity =new FileCategoryActivity();
        FileListActivity listActivity = new FileListActivity();
        handlers.add(categoryActivity);
        handlers.add(listActivity);
        return handlers;
    }
    
 
    public void setActionMode(ActionMode mode){
        mActionMode = mode;
    }

    public ActionMode getActionMode(){
        
        return mActionMode;
        
    }
}
