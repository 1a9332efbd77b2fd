/*
 * Full-screen, transparent popup menu built from the add_popwindow layout. The constructor
 * inflates the layout and hides the two create rows and two of the underlines. When isAdd is true
 * it also hides the add row and its underline. One shared click listener handles every row and the
 * background. Callers then show a popup through showAddPopwindow, which anchors it below a view
 * and dismisses it on focus loss.
 */
package com.belritia.im.kit.widget.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.belritia.im.kit.R;
import com.belritia.im.kit.utils.DensityUtils;

/***
 *            最上面的+响应点击弹出的窗口 
 *
 */
public class AddPopupWindow extends PopupWindow {

    private RelativeLayout               createDiscussLinear;
    private RelativeLayout               createGroupLinear;
    private RelativeLayout               createLinear;
    private RelativeLayout               addLinear;
    private View                         addLinearUnderLine;
    private Activity                     activity;
    private View                         mainView;
    private PopupWindow                  popupwindow;
    private RelativeLayout               saoLinear;

    @SuppressWarnings("deprecation")
    @SuppressLint("InflateParams")
    public AddPopupWindow(Activity activity, View.OnClickListener onClickListener,boolean isAdd) {
        // The activity is kept for the dp-to-pixel conversion in showAddPopwindow.
        super(activity);
        this.activity = activity;
        mainView = LayoutInflater.from(activity).inflate(R.layout.add_popwindow, null);
        createLinear = (RelativeLayout) mainView.findViewById(R.id.add_group);
        addLinear = (RelativeLayout) mainView.findViewById(R.id.layout_add);
        addLinearUnderLine = mainView.findViewById(R.id.layout_add_underline);
        // Same effect as calling setMyGroupAddPopMode after construction.
        if(isAdd){
        	addLinear.setVisibility(View.GONE);
        	addLinearUnderLine.setVisibility(View.GONE);
        }
        createGroupLinear = (RelativeLayout) mainView.findViewById(R.id.create_group);
        // These rows and underlines are hidden whatever the arguments are; the discuss row is left
        // visible.
        createLinear.setVisibility(View.GONE);
        createGroupLinear.setVisibility(View.GONE);
        mainView.findViewById(R.id.layout_add_underline1).setVisibility(View.GONE);
        mainView.findViewById(R.id.layout_add_underline2).setVisibility(View.GONE);
        createDiscussLinear = (RelativeLayout) mainView.findViewById(R.id.create_discuss);
        
        // With a null listener the menu shows but no row reacts. The root view also gets the
        // listener, so taps outside the rows reach the same handler.
        if (onClickListener != null) {
            createLinear.setOnClickListener(onClickListener);
            addLinear.setOnClickListener(onClickListener);
            createGroupLinear.setOnClickListener(onClickListener);
            mainView.setOnClickListener(onClickListener);
            createDiscussLinear.setOnClickListener(onClickListener);
        }
        // The popup is sized to the whole display, so its root view covers the screen behind the
        // visible rows.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.setContentView(mainView);
        this.setWidth(dm.widthPixels);
        this.setHeight(dm.heightPixels);
        // A transparent background lets the screen behind show through the empty part of the
        // popup.
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Acts on the popup passed in, which need not be this instance, and keeps it in a field. Focus
     * is enabled before showing so that losing focus later triggers the dismiss. The -7dp offset
     * lifts the popup to overlap the anchor's bottom edge.
     */
    public void showAddPopwindow(final PopupWindow popupwindow, View anchorView) {
        this.popupwindow = popupwindow;
        this.popupwindow.getContentView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    popupwindow.dismiss();
                }
            }
        });
        popupwindow.setFocusable(true);
        popupwindow.showAsDropDown(anchorView, 0, -DensityUtils.dip2px(activity, 7f));
        
        popupwindow.update();
    }
    
    /**
     * Hides the add row and its underline, as the constructor does when isAdd is true.
     */
    public void setMyGroupAddPopMode() {
        addLinear.setVisibility(View.GONE);
        addLinearUnderLine.setVisibility(View.GONE);
    }
}
