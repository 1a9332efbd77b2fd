package com.belritia.im.kit.widget.specifiedtextview;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text in which every occurrence of a key (search word) is shown in a colour.
 */
public class SpecifiedTextView extends TextView {

    public SpecifiedTextView(Context context) {
        super(context);
    }

    public SpecifiedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSpecifiedTextsColor(String text, String key, int color) {
        if (text == null) {
            setText("");
            return;
        }
        SpannableString span = new SpannableString(text);
        if (key != null && key.length() > 0) {
            String lower = text.toLowerCase();
            String k = key.toLowerCase();
            int from = lower.indexOf(k);
            while (from >= 0) {
                span.setSpan(new ForegroundColorSpan(color), from, from + k.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                from = lower.indexOf(k, from + k.length());
            }
        }
        setText(span);
    }
}
