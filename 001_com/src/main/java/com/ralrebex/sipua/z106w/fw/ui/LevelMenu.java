/*
 * Represents a serializable menu tree node: a name, a parent label, and an optional list of child
 * nodes. hasChild needs a non-empty list, and hasParent needs a non-empty parent label.
 */
package com.ralrebex.sipua.z106w.fw.ui;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LevelMenu implements Serializable {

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
		// A null list returns a new empty list each time. Items added to that list are not kept,
		// so use setChildmenu to attach children.
		return childmenu == null ? new ArrayList<LevelMenu>() : childmenu;
	}

	public void setChildmenu(List<LevelMenu> childmenu) {
		this.childmenu = childmenu;
	}

	public boolean hasChild() {
		return childmenu != null && childmenu.size() > 0;
	}

	public boolean hasParent() {
		return !TextUtils.isEmpty(parentlable);
	}
}
