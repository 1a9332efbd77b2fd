package com.belritia.im.kit.widget.topbar;

import android.view.View;
import android.widget.TextView;

import com.belritia.im.kit.R;

/**
 * Title bar of the IM screens (layout arrow_im_top_bar): a left key (back, or a text such as
 * "delete"), the title and subtitle, and a right key (text or picture). Keys are hidden until a
 * screen gives them a text, picture or the back arrow.
 */
public class TopBar {

    public interface ITopBarClickListener {
        void onTopBarLeftClick(View leftIcon);

        void onTopBarRightClick(View rightIcon);
    }

    private final View root;
    private final TextView leftTxt;
    private final TextView titleTxt;
    private final TextView subTitleTxt;
    private final TextView rightTxt;
    private ITopBarClickListener listener;

    public TopBar(View root) {
        this.root = root;
        leftTxt = (TextView) root.findViewById(R.id.topBarLeftTxt);
        titleTxt = (TextView) root.findViewById(R.id.topBarTitleTxt);
        subTitleTxt = (TextView) root.findViewById(R.id.topBarSubTitleTxt);
        rightTxt = (TextView) root.findViewById(R.id.topBarRightTxt);
        leftTxt.setVisibility(View.GONE);
        rightTxt.setVisibility(View.GONE);
        leftTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTopBarLeftClick(v);
                }
            }
        });
        rightTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTopBarRightClick(v);
                }
            }
        });
    }

    public void setTopBarClickListener(ITopBarClickListener listener) {
        this.listener = listener;
    }

    public void setActTitle(String title) {
        titleTxt.setText(title);
    }

    public void setActTitle(int titleId) {
        titleTxt.setText(titleId);
    }

    public void setActSubTitle(String subTitle) {
        subTitleTxt.setText(subTitle);
        subTitleTxt.setVisibility(View.VISIBLE);
    }

    /** Shows (true) or hides the back key on the left. */
    public void setcancleArrow(boolean show) {
        leftTxt.setText(R.string.back);
        leftTxt.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setLeftText(String text) {
        leftTxt.setText(text);
        leftTxt.setVisibility(View.VISIBLE);
    }

    public void setLeftGone() {
        leftTxt.setVisibility(View.GONE);
    }

    public void setLeftRightGone() {
        leftTxt.setVisibility(View.GONE);
        rightTxt.setVisibility(View.GONE);
    }

    public void setRightText(String text) {
        rightTxt.setBackgroundResource(0);
        rightTxt.setText(text);
        rightTxt.setVisibility(View.VISIBLE);
    }

    public void setRightText(int textId) {
        setRightText(root.getContext().getString(textId));
    }

    public void setRightBackground(int drawableId) {
        rightTxt.setText("");
        rightTxt.setBackgroundResource(drawableId);
        rightTxt.setVisibility(View.VISIBLE);
    }

    public void setLeftBackground(int drawableId) {
        leftTxt.setText("");
        leftTxt.setBackgroundResource(drawableId);
        leftTxt.setVisibility(View.VISIBLE);
    }

    public void setRightVisibility(int visibility) {
        rightTxt.setVisibility(visibility);
    }

    public View getRightView() {
        return rightTxt;
    }

    public void setTopBarBackgroundColor(int color) {
        root.setBackgroundColor(color);
    }

    public void setVisibility(int visibility) {
        root.setVisibility(visibility);
    }
}
