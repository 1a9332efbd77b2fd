/*
 * Packs menu contents and a selection callback into an Intent that starts MenuBoxActivity, and
 * rebuilds the same settings from that Intent on the activity side. Callers register a listener,
 * set either flat strings or a LevelMenu tree, call build(), then call show() or showInNewTask().
 * The callback stays in a static map keyed by a random request code, since only the code travels
 * in the intent. The static isShow flag is set when the activity is started and cleared by the
 * activity on destroy.
 */
package com.ralrebex.sipua.z106w.fw.ui;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

public class MenuBoxBuilder {

    public static final String EXTRA_MENUBOX_ITEMS = "com.ralrebex.extra.MENUBOX_ITEMS";
    public static final String EXTRA_MENUBOX_REQUEST_CODE = "com.ralrebex.extra.REQUEST_CODE";
    /**
     * Shared by all builders and the activity. Entries stay until removeOnMenuItemSelectedListener
     * is called with their code, which MenuBoxActivity does not do.
     */
    private static final LinkedHashMap<String, OnMenuItemSelectedListener> sListeners = new LinkedHashMap<String, OnMenuItemSelectedListener>();
    private Context context;
    private Intent intent;
    
    private String[] menuItems;
    private String requestCode;
    
    public static boolean isShow;
    
    public static OnMenuItemSelectedListener getListener(String requestCode) {
        return sListeners.get(requestCode);
    }
    
    public static void removeOnMenuItemSelectedListener(String requestCode) {
        sListeners.remove(requestCode);
    }
    
    
    public MenuBoxBuilder addOnMenuItemSelectedListener(OnMenuItemSelectedListener listener){
        // Each call makes a new code, and only the latest travels in the intent. It must run
        // before build() to be included. With no listener the code is null, and the activity's
        // lookup finds nothing.
        requestCode = UUID.randomUUID().toString();
        sListeners.put(requestCode, listener);
        return this;
    }
    
    public MenuBoxBuilder(Context context) {
        this.context = context;
    }

    public MenuBoxBuilder() {

    }
   
    /**
     * 设置menubox中item 内容 
     * 每次调用设置的会替换之前的设置
     * @param items 想要显示的字符串数组
     * @return MenuBoxBuilder
     */
    public MenuBoxBuilder setMenuItems(String[] items) {
        this.menuItems = items;
        return this;
    }

    public MenuBoxBuilder setMenuItems(List<LevelMenu> menulist) {
        this.menulist = menulist;
        return this;
    }
    
    private List<LevelMenu> menulist;
    
	public String[] getMenuItems() {
		return menuItems;
	} 

    public MenuBoxBuilder build() {
        this.intent = new Intent();
        // The tree is put only when non-empty. The cast needs a list that is Serializable at
        // runtime; otherwise it throws ClassCastException.
        if(menulist!=null && menulist.size()>0)
            intent.putExtra(EXTRA_MENULEVEL_ITEMS, (Serializable) menulist);
        intent.putExtra(EXTRA_MENUBOX_ITEMS, menuItems);
        intent.putExtra(EXTRA_MENUBOX_REQUEST_CODE, requestCode);
        return this;
    }

    public void show() {
        // Does nothing unless build() has run and the builder was made with a Context. The no-arg
        // constructor, used by obtain, leaves the Context null.
        if (intent != null && context != null) {
        	isShow = true;
            intent.setClass(context, MenuBoxActivity.class);
            context.startActivity(intent);
        }
    }
    /**
     * 在新的Task中显示
     */
    public void showInNewTask() {
        if (intent != null && context != null) {
        	isShow = true;
        	intent.setClass(context, MenuBoxActivity.class);
        	// Lets the launch work from a Context that is not an Activity.
        	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	context.startActivity(intent);
        }
    }
    

    public static MenuBoxBuilder obtain(Intent intent) {
        MenuBoxBuilder boxBuilder = new MenuBoxBuilder();
        // Missing extras give null items and leave menulist null; MenuBoxActivity replaces both
        // with empties.
        String[] items = intent.getStringArrayExtra(EXTRA_MENUBOX_ITEMS);
        boxBuilder.setMenuItems(items);
        if(intent.getSerializableExtra(EXTRA_MENULEVEL_ITEMS) !=null){
        	List<LevelMenu> menulist2 = (List<LevelMenu>)intent.getSerializableExtra(EXTRA_MENULEVEL_ITEMS); 
        	boxBuilder.setMenulist(menulist2);
        }
        String requestCode = intent.getStringExtra(EXTRA_MENUBOX_REQUEST_CODE);
        boxBuilder.setRequestCode(requestCode);
        return boxBuilder;
    }
    
    public String getRequestCode() {
        return requestCode;
    }
    
    public void setRequestCode(String requestCode) {
        this.requestCode = requestCode;
    }
    
    public interface OnMenuItemSelectedListener {
        void onSelected(int index, String text);
    }
    
    
    public static final String EXTRA_MENULEVEL_ITEMS = "com.ralrebex.extra.MENULEVEL_ITEMS";

	public List<LevelMenu> getMenulist() {
		return menulist;
	}

	public MenuBoxBuilder setMenulist(List<LevelMenu> menulist) {
		this.menulist = menulist;
		return this;
	}
    
}
