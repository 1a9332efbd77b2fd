/*
 * Puts one foreground-color span over the whole string, so a TextView shows the chat text in a
 * single color.
 */
package com.belritia.im.kit.utils;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

/**
 * @describe 变更聊天内容颜色
 */

public class ShowTextViewTextColor {
    /**
     * 设置颜色
     * @param normalColorText
     * @param type_id
     * @return
     */
    public static SpannableStringBuilder showTextColor(String normalColorText, int type_id) {
        SpannableStringBuilder colorText = new SpannableStringBuilder(normalColorText);
        // The int named type_id is used as the ARGB color value of the span.
        colorText.setSpan(new ForegroundColorSpan(type_id), 0, normalColorText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return colorText;
    }
}
