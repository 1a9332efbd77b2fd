package com.ralrebex.sipua.common.ui.skin.action;

/** An action of the skin on a layout attribute; it names the XML namespace of its attributes. */
public interface LayoutAttrAction {
	String namespace();
}
