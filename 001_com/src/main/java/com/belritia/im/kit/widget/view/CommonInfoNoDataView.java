/*
 * Placeholder view shown when a pulled list has no data: an image above a text line, both given as
 * resource ids. The shorter constructors fill in a default text and a default image.
 */
package com.belritia.im.kit.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belritia.im.kit.R;

/***
 *   上拉下拉无数据时展示的信息
 *
 */
@SuppressLint(("InflateParams"))
@SuppressWarnings("deprecation")
public class CommonInfoNoDataView extends LinearLayout {
    private ImageView       newMessageImg;
    private TextView        newMessageTxt;

    public CommonInfoNoDataView(Context context) {
        this(context, R.string.add_friend_word);
    }

    public CommonInfoNoDataView(Context context, int paramInt) {
        this(context, paramInt, R.drawable.beingchat_gray);
    }

    public CommonInfoNoDataView(Context context, int paramInt1, int paramInt2) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.common_info_no_data_layout,this);
        this.newMessageImg = ((ImageView) findViewById(R.id.newMessageImg));
        this.newMessageTxt = ((TextView) findViewById(R.id.newMessageTxt));
        // A zero drawable id hides the image with INVISIBLE, so its space stays in the layout and
        // the text does not move.
        if (paramInt2 == 0) {
            newMessageImg.setVisibility(INVISIBLE);
        }else{
            newMessageImg.setBackground(context.getResources().getDrawable(paramInt2));
        }
        this.newMessageTxt.setText(context.getResources().getText(paramInt1));
    }
}
