/*
 * Shows one tab's title: makeLayout inflates a title view with an icon, a text and a message
 * badge, chooses what to show from TabParams, and adds it as this layout's only child. Focus
 * styling is driven by requestTitileFocus and cancelFoucs, and requestTitileFocus also announces
 * the focused title through the event dispatcher. The badge shows an unread count or free text,
 * and counts appear only after setEnabled(true). setEnabled and setTabtag act on the inner button
 * view, so both must follow makeLayout.
 */
package com.ralrebex.sipua.common.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrebex.sipu.common.ui.R;
import com.ralrebex.sipua.common.ui.event.Event;
import com.ralrebex.sipua.common.ui.event.EventDispatcher;
import com.ralrebex.sipua.common.ui.event.EventType;

public class TabTitleLayout extends LinearLayout {
    /**
     * Set only through setEnabled; it is false until then, which keeps showMessagePoint from
     * showing counts.
     */
    boolean mIsEnabled = false;

    @Override
    public void setEnabled(boolean enabled) {
        mIsEnabled = enabled;
        View v = findViewById(R.id.commonui_tab_button_layout);
        v.setClickable(enabled);
        v.setFocusable(enabled);
        v.setFocusableInTouchMode(enabled);
    }

    @Override
    public void setTag(Object tag) {
        super.setTag(tag);
    }

    private View titleContentView;

    public TabTitleLayout(Context context) {
        super(context);
    }

    public View getTitleContentView() {
        return titleContentView;
    }

    public void setTitleTextColor(int color) {
        if (titleText != null) {
            titleText.setTextColor(color);
        }
    }

    public void setTitleContentView(View titleContentView) {
        this.titleContentView = titleContentView;
    }

    /**
     * Gives focus to the icon view, marks it selected and colors the text; the dispatched event
     * carries this layout.
     */
    public void requestTitileFocus() {
        this.titleIcon.requestFocus();
        titleIcon.setSelected(true);
        int bgColor = getResources().getColor(R.color.commonui_tab_title_textcolor_selected);
        this.titleText.setTextColor(bgColor);
        EventDispatcher.getDefault().dispatch(
                Event.obtain(this, EventType.ON_TAB_TITLE_FOCUSED_EVENT));

    }

    public void cancelFoucs() {
        this.titleText.setTextColor(Color.WHITE);
        // Only for a StateListDrawable icon is the icon deselected and its drawable set back;
        // other icons stay as they are.
        if (null != listDrawable) {
            this.titleIcon.setSelected(false);
            this.titleIcon.setImageDrawable(listDrawable);
        }
    }

    public boolean hasTitleFoucs() {
        return this.titleIcon.hasFocus();
    }

    private ImageView titleIcon = null;

    private TextView titleText = null;

    /**
     * Kept by makeLayout only when the tab icon is a StateListDrawable.
     */
    private StateListDrawable listDrawable = null;

    public static TabTitleLayout makeLayout(Context context, TabContentLayout.TabParams tabParams) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TabTitleLayout tabTitleLayout = new TabTitleLayout(context);
        View titleContentView = inflater.inflate(R.layout.commonui_basic_tab_title, null);


        // A new TabTitleLayout has no layout params yet, so the first branch runs and the
        // full-size, weight 1, centered params go on the inflated title view, not on this layout.
        LayoutParams titleLayoutParams = (LayoutParams) tabTitleLayout.getLayoutParams();
        if (null == titleLayoutParams) {
            titleLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
            titleLayoutParams.gravity = Gravity.CENTER;
            titleContentView.setLayoutParams(titleLayoutParams);
        } else {
            titleLayoutParams.width = LayoutParams.MATCH_PARENT;
            titleLayoutParams.gravity = Gravity.CENTER;
            tabTitleLayout.setLayoutParams(titleLayoutParams);
        }


        ImageView titleIcon = (ImageView) titleContentView.findViewById(R.id.commonui_basic_tab_title_icon);
        TextView titleText = (TextView) titleContentView.findViewById(R.id.commonui_basic_tab_title_text);

        TextView messagePoint = null;

        Drawable icon = tabParams.getTitleIcon();

        // Remember the selector icon so cancelFoucs can put it back.
        if (null != icon && icon instanceof StateListDrawable) {
            StateListDrawable drawableList = (StateListDrawable) icon;
            tabTitleLayout.listDrawable = drawableList;
        }

        if (null != icon) {
            titleIcon.setImageDrawable(icon);
            messagePoint = (TextView) titleContentView.findViewById(R.id.commonui_message_point);
        } else {
            titleIcon.setVisibility(View.GONE);
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            float height = outMetrics.heightPixels;
            float resultDip = 22;

            // On displays exactly 320 pixels high the size is 17 divided by the density ratio; for
            // example, 240 dpi gives a ratio of 1.5 and a size of about 11.3, while other heights
            // keep 22 (setTextSize takes sp).
            if (height == 320) {
                int mDensity = outMetrics.densityDpi;
                float mDensityRatio = mDensity / 160.0f; // 相对于160dpi的比例值
                resultDip = 17 / mDensityRatio;

            }
            titleText.setTextSize(resultDip);
            messagePoint = (TextView) titleContentView.findViewById(R.id.commonui_message_point_for_text);
        }
        titleText.setText(tabParams.getTitle());
        tabTitleLayout.titleIcon = titleIcon;
        tabTitleLayout.titleText = titleText;

        tabTitleLayout.setTitleContentView(titleContentView.findViewById(R.id.commonui_title_content_parent));

        tabTitleLayout.setMessagePoint(messagePoint);
        tabTitleLayout.addView(titleContentView);


        // Read again after addView; since no params were set on this layout so far, the first
        // branch gives it full width, wrapped height and weight 1 within a LinearLayout parent.
        titleLayoutParams = (LayoutParams) tabTitleLayout.getLayoutParams();
        if (null == titleLayoutParams) {
            titleLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
            titleLayoutParams.gravity = Gravity.CENTER;
            tabTitleLayout.setLayoutParams(titleLayoutParams);
        } else {
            titleLayoutParams.gravity = Gravity.CENTER;
            titleLayoutParams.weight = 1;
            tabTitleLayout.setLayoutParams(titleLayoutParams);
        }

        return tabTitleLayout;
    }

    public void resize() {
        // Expects the title view added by makeLayout as child 0, with LinearLayout params.
        View contentView = getChildAt(0);
        LayoutParams iconLayoutParams = (LayoutParams) contentView.getLayoutParams();
        iconLayoutParams.width = LayoutParams.MATCH_PARENT;
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        float height = outMetrics.heightPixels;
        float resultDip = getResources().getDimensionPixelOffset(R.dimen.commonui_title_height_1tab);
        // The height comes from the one-tab title dimension; on displays exactly 320 pixels high
        // it is cut to three quarters and divided by the density ratio, so 48 px at 240 dpi
        // becomes 36 / 1.5 = 24 px.
        if (height == 320) {
            int mDensity = outMetrics.densityDpi;
            float mDensityRatio = mDensity / 160.0f; // 相对于160dpi的比例值
            float sn = (float) (resultDip * 0.75);
            resultDip = sn / mDensityRatio;
        }
        iconLayoutParams.height = (int) resultDip;
        iconLayoutParams.gravity = Gravity.CENTER;
        contentView.setLayoutParams(iconLayoutParams);

        contentView = contentView.findViewById(R.id.commonui_title_content_parent);
        LayoutParams titleContentLayoutParams = (LayoutParams) contentView.getLayoutParams();

        // Zero width with weight 1 lets the content parent take the row space its siblings leave
        // free.
        titleContentLayoutParams.width = 0;
        titleContentLayoutParams.weight = 1;
        titleContentLayoutParams.height = (int) resultDip;
        titleContentLayoutParams.gravity = Gravity.CENTER;
        contentView.setLayoutParams(titleContentLayoutParams);
    }

    private void setMessagePoint(TextView messagePoint) {
        this.messagePoint = messagePoint;
    }

    private TextView messagePoint = null;

    public void showMessagePoint(int count) {
        // Counts show only after setEnabled(true); numbers below 100 are shown as they are, so 7
        // shows 7 and 150 shows 99+.
        if (null != messagePoint && mIsEnabled) {
            messagePoint.setVisibility(View.VISIBLE);
            Drawable dr = getResources().getDrawable(R.drawable.commonui_ic_tab_unread_bg);
            messagePoint.setBackground(dr);
            messagePoint.setTextColor(getResources().getColor(R.color.commonui_white));
            if (count < 100) {
                messagePoint.setText(String.valueOf(count));
            } else {
                messagePoint.setText("99+");
            }
        }
    }

    public void showMessageText(String text) {
        // Unlike showMessagePoint, this is not gated by the enabled flag, and it removes the badge
        // background so only colored text shows.
        if (null != messagePoint) {
            messagePoint.setVisibility(View.VISIBLE);
            messagePoint.setBackgroundDrawable(null);
            messagePoint.setTextColor(getResources().getColor(R.color.commonui_menu_item_selected));
            messagePoint.setText(text);
        }
    }

    public void hideMessagePoint() {
        if (null != messagePoint) {
            messagePoint.setVisibility(View.GONE);
            messagePoint.setText("");
        }
    }

    public ImageView getTitleIconView() {
        return titleIcon;
    }

    public TextView getTitleTextView() {
        return titleText;
    }

    public void setTitleText(String titleText) {
        if (null != this.titleText) {
            this.titleText.setText(titleText);
        }
    }

    public void setTitleIcon(Drawable titleIcon) {
        if (this.titleIcon != null) {
            this.titleIcon.setImageDrawable(titleIcon);
        }

    }

    public String getTitleText() {
        // Returns an empty string rather than null before makeLayout has set the text view.
        return titleText != null ? titleText.getText().toString() : "";
    }

    public Drawable getTitleIcon() {
        return titleIcon != null ? this.titleIcon.getDrawable() : null;
    }

    public void setTabtag(BasicTabTerminalActivity.TabTag tabTag) {
        // The tag goes on the inner button view, not on this layout, whose setTag only passes to
        // the superclass.
        View v = findViewById(R.id.commonui_tab_button_layout);
        v.setTag(tabTag);

    }
}
