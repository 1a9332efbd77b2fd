/*
 * Base for layout attribute actions that report the "android" namespace, read from a protected
 * field that subclasses can reassign.
 */
package com.ralrebex.sipua.common.ui.skin.action;

public abstract class AndroidAttrAction implements LayoutAttrAction {
	protected String NAME_SPACE = "android";

	@Override
	public String namespace() {
		return NAME_SPACE;
	}
}
