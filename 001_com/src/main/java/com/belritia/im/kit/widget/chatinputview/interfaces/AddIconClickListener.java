package com.belritia.im.kit.widget.chatinputview.interfaces;

/**
 * The add (1) or emoji (2) key of the chat input opened its panel.
 */
public interface AddIconClickListener {

    void addClick(int viewType);
}
