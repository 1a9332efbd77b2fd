package com.belritia.im.kit.widget.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text of a chat message (emoji shown as their characters).
 */
public class EmojiconTextView extends TextView {

    public EmojiconTextView(Context context) {
        super(context);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
