// Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview, not served by any registry reached here): one button of a row's swipe menu.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {
    final Context context;
    String title;
    Drawable background;
    int titleColor;
    int titleSize;
    int width;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void setTitle(String title) { this.title = title; }
    public void setBackground(Drawable background) { this.background = background; }
    public void setTitleColor(int titleColor) { this.titleColor = titleColor; }
    public void setTitleSize(int titleSize) { this.titleSize = titleSize; }
    public void setWidth(int width) { this.width = width; }
}
