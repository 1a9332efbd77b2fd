package com.belritia.im.kit.widget.BageView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Picture that may carry a badge (menu icons).
 */
public class BGABadgeImageView extends ImageView {

    public BGABadgeImageView(Context context) {
        super(context);
    }

    public BGABadgeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
