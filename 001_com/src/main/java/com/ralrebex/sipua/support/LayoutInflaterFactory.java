package com.ralrebex.sipua.support;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * This is a callback for the factory information required when creating a
 * {@link LayoutInflater}.
 */
public interface LayoutInflaterFactory {
	
    /**
     * Returns the View to use for the tag name, built with the given context and attributes.
     */
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs);
}
