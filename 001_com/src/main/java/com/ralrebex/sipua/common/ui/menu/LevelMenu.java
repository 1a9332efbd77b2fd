/*
 * Serializable node of a menu tree, where each entry holds a name, an optional parent label and an
 * optional list of child entries.
 */
package com.ralrebex.sipua.common.ui.menu;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LevelMenu implements Serializable  {
    String name;
    String parentlable;
    List<LevelMenu> childmenu;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentlable() {
        return parentlable;
    }

    public void setParentlable(String parentlable) {
        this.parentlable = parentlable;
    }

    public List<LevelMenu> getChildmenu() {
        // If no children are set, this returns a new empty list on each call, so adding to that
        // list does not attach children; use setChildmenu instead.
        return childmenu==null?new ArrayList<>():childmenu;
    }

    public  boolean hasChild(){
        return  childmenu!=null&&childmenu.size()>0;
    }

    public boolean hasParent(){
       return !TextUtils.isEmpty(parentlable);
    }

    public void setChildmenu(List<LevelMenu> childmenu) {
        this.childmenu = childmenu;
    }
}
