package com.ralrebex.sipua.z106w.fw.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.z106w.fw.event.Event;
import com.ralrebex.sipua.z106w.fw.event.EventDispatcher;
import com.ralrebex.sipua.z106w.fw.event.EventType;

/**
 * A custom title container for tabs. TabTitleLayout holds the title used by a
 * tab, including an icon and a text field, and an indicator for unread
 * messages.
 * 
 */
/**
 * 用于tab的标签的用户自自定义容器，对应tab控件下面展示item的区域。包含了tab显示在底部的图标和字，可以用于获取焦点后的分别显示。
 * 
 */
public class TabTitleLayout extends LinearLayout {

	/**
	 * Gates showMessagePoint: the numeric badge is shown only after setEnabled(true).
	 */
	boolean mIsEnabled = false;
	private View titleContentView;
	private ImageView titleIcon = null;
	private TextView titleText = null;
	private TextView messagePoint = null;
	
	private StateListDrawable listDrawable = null;
	
	public TabTitleLayout(Context context) {
		super(context);
	}
	
	/**
	 * Does not call super. It toggles clickability and focus on the inner button view instead,
	 * which exists only after makeLayout has added the inflated title. Before that, findViewById
	 * returns null.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		mIsEnabled = enabled;
		View view = findViewById(R.id.commonui_tab_button_layout);
		view.setClickable(enabled);
		view.setFocusable(enabled);
		view.setFocusableInTouchMode(enabled);
		
	}
	
	@Override
	public void setTag(Object tag) {
		super.setTag(tag);
	}

	/**
	 * @return the titleContentView
	 */
	public View getTitleContentView() {
		return titleContentView;
	}
	
	public void setTitleTextColor(int color){
		if(titleText != null){
			titleText.setTextColor(color);
		} 
	}

	/**
	 * @param titleContentView
	 *            the titleContentView to set
	 */
	public void setTitleContentView(View titleContentView) {
		this.titleContentView = titleContentView;
	}

	/**
	 * Requires makeLayout to have set titleIcon and titleText. The focus event is dispatched after
	 * the icon and text are styled as selected.
	 */
	public void requestTitileFocus(){
		titleIcon.requestFocus();
		titleIcon.setSelected(true);
		int bgColor = getResources().getColor(R.color.commonui_tab_title_textcolor_selected);
		titleText.setTextColor(bgColor);
		EventDispatcher.getDefault().dispatch(Event.obtain(this, EventType.ON_TAB_TITLE_FOCUSED_EVENT));
	}
	
	/**
	 * The icon drawable is restored only when the original icon was a StateListDrawable.
	 */
	public void cancelFoucs(){
		titleText.setTextColor(Color.WHITE);
		if(listDrawable != null){
			titleIcon.setSelected(false);
			titleIcon.setImageDrawable(listDrawable);
		}
	}
	
	public boolean hasTitleFoucs(){
		return titleIcon.hasFocus();
	}

	public static TabTitleLayout makeLayout(Context context, TabContentLayout.TabParams tabParams) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		TabTitleLayout tabTitleLayout = new TabTitleLayout(context);
		View titleContentView = inflater.inflate(R.layout.commonui_basic_tab_title, null);
		// A newly constructed view that has not been added to a parent has no layout params yet.
		ViewGroup.LayoutParams titleLayoutParams = tabTitleLayout.getLayoutParams();
		if(titleLayoutParams == null) {
			LayoutParams params = new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
			params.gravity = Gravity.CENTER;
			titleContentView.setLayoutParams(params);
		} else {
			LayoutParams params = (LayoutParams) titleLayoutParams;
			params.width = LayoutParams.MATCH_PARENT;
			params.gravity = Gravity.CENTER;
			tabTitleLayout.setLayoutParams(params);
		}
		
		ImageView titleIcon = (ImageView) titleContentView.findViewById(R.id.commonui_basic_tab_title_icon);
		TextView titleText = (TextView) titleContentView.findViewById(R.id.commonui_basic_tab_title_text);
		Drawable d = tabParams.getTitleIcon();
		if(d != null && d instanceof StateListDrawable){
			StateListDrawable drawableList = (StateListDrawable)d;
			tabTitleLayout.listDrawable = drawableList;
		}
		TextView messagePoint = null;
		// With an icon, the badge sits by the icon. Without one, the icon is hidden and a separate
		// text-only badge view is used.
		if (d != null) {
			titleIcon.setImageDrawable(d);
			messagePoint = (TextView) titleContentView.findViewById(R.id.commonui_message_point);
		} else {
			titleIcon.setVisibility(View.GONE);
			messagePoint = (TextView) titleContentView.findViewById(R.id.commonui_message_point_for_text);
			 
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics outMetrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(outMetrics);
			// Text size in sp. On 320px-high screens it becomes 17 divided by densityDpi/160. For
			// example, at 240 dpi the ratio is 1.5, giving about 11.3 sp.
			float resultDip = 22f;
			// 屏幕高度为320像素时按屏幕密度缩小字号
			if (outMetrics.heightPixels == 320) {
				int mDensity = outMetrics.densityDpi;
				float referenceRatio = mDensity / 160f;
				resultDip = 17 / referenceRatio;
			}
			titleText.setTextSize(resultDip);
		}
		titleText.setText(tabParams.getTitle());
		tabTitleLayout.titleIcon = titleIcon;
		tabTitleLayout.titleText = titleText; 
		
		tabTitleLayout.setTitleContentView(titleContentView.findViewById(R.id.commonui_title_content_parent));
		tabTitleLayout.setMessagePoint(messagePoint);

		tabTitleLayout.addView(titleContentView);
		// Read again because the title layout itself still has no parent. It gets weight 1 so tabs
		// share the bar's width equally.
		titleLayoutParams = tabTitleLayout.getLayoutParams();
		if(titleLayoutParams == null) {
			LayoutParams params = new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
			params.gravity = Gravity.CENTER;
			tabTitleLayout.setLayoutParams(params);
		} else {
			LayoutParams params = (LayoutParams) titleLayoutParams;
			params.gravity = Gravity.CENTER;
			params.weight = 1f;
			tabTitleLayout.setLayoutParams(params);
		}
		return tabTitleLayout;
	}
	
	/**
	 * Call only after makeLayout, since child 0 is the inflated title content. Height comes from a
	 * dimen; on 320px-high screens it is scaled by 0.75 and then divided by density/160. For
	 * example, 60px at 240 dpi gives 45 and then 30. The cast truncates.
	 */
	public void resize() {
		View view = getChildAt(0);
		LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
		layoutParams.width = LayoutParams.MATCH_PARENT;
		
		
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		float resultHeight = getResources().getDimensionPixelOffset(R.dimen.commonui_title_height_1tab);
		if (outMetrics.heightPixels == 320) {
			int mDensity = outMetrics.densityDpi;
			float referenceRatio = mDensity / 160f;
			resultHeight *=0.75;
			resultHeight = resultHeight / referenceRatio;
		}
		layoutParams.height = (int)resultHeight;
		layoutParams.gravity = Gravity.CENTER;
		view.setLayoutParams(layoutParams);
		
		view = view.findViewById(R.id.commonui_title_content_parent);
		// This cast assumes the content parent sits inside a LinearLayout.
		LayoutParams layoutParams2 = (LayoutParams) view.getLayoutParams();
		layoutParams2.width = 0;
		layoutParams2.weight = 1f;
		layoutParams2.height = (int)resultHeight;
		layoutParams2.gravity = Gravity.CENTER;
		view.setLayoutParams(layoutParams2);
	}

	/**
	 * @param messagePoint
	 *            the messagePoint to set
	 */
	private void setMessagePoint(TextView messagePoint) {
		this.messagePoint = messagePoint;
	}

	/**
	 * Counts of 100 or more show "99+", so 150 shows "99+". Smaller values, including zero and
	 * negatives, are shown as they are.
	 */
	public void showMessagePoint(int count) {
		if (messagePoint != null && mIsEnabled) {
			messagePoint.setVisibility(VISIBLE);
			messagePoint.setBackground(getResources().getDrawable(R.drawable.commonui_ic_tab_unread_bg));
			messagePoint.setTextColor(getResources().getColor(R.color.commonui_white) );
			if (count < 100) {
				messagePoint.setText(String.valueOf(count));
			} else {
				messagePoint.setText("99+");
			}
		}
	}
	
	/**
	 * Unlike showMessagePoint, this ignores mIsEnabled. It also removes the badge background so
	 * only coloured text shows.
	 */
	public void showMessageText(String text) {
		if (messagePoint != null) {
			messagePoint.setVisibility(VISIBLE);
			messagePoint.setBackgroundDrawable(null);
			messagePoint.setTextColor(getResources().getColor( R.color.commonui_menu_item_selected));
			messagePoint.setText(text);
		}
	}
	
	public void hideMessagePoint() {
		if (messagePoint != null) {
			messagePoint.setVisibility(GONE);
			messagePoint.setText("");
		}
	}

	public ImageView getTitleIconView() {
		return titleIcon;
	}
	
	public TextView getTitleTextView(){
		return titleText;
	}

	public void setTitleText(String text) {
		if (titleText != null ) {
			titleText.setText(text);
		}
	}
	
	public void setTitleIcon(Drawable icon) {
		if (titleIcon != null ) {
			titleIcon.setImageDrawable(icon);
		}
	}

	/**
	 * Returns an empty string, not null, when makeLayout has not set the text view.
	 */
	public String getTitleText() {
		return titleText!=null?titleText.getText().toString():"";
	}
	
	public Drawable getTitleIcon() {
		return titleIcon!=null?titleIcon.getDrawable():null;
	}
	
	/**
	 * The tag goes on the inner button view, not on this layout, whose setTag only passes through
	 * to super.
	 */
	public void setTabtag(final BasicTabActivity.TabTag tabTag){
		View view = findViewById(R.id.commonui_tab_button_layout);
		view.setTag(tabTag);
	}

}
