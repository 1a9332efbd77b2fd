/*
 * Attach popup with one option: on creation it sets the background and text colour from
 * DeviceInfo.CONFIG_SKIN_TYPE, and tapping the option closes the popup and writes 已处理 into the
 * TextView given to the constructor.
 */
package com.ralrebex.customgroup;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.AttachPopupView;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.welcome.DeviceInfo;

public class CustomAttachPopup extends AttachPopupView {
    private TextView tv_comment2;
    private LinearLayout commemt_bg;
    TextView view;
    /**
     * The target TextView is held for the popup's lifetime and is updated directly, with no
     * callback to the caller.
     */
    public CustomAttachPopup(@NonNull Context context, TextView view) {
        super(context);
        this.view = view;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        tv_comment2 = findViewById(R.id.tv_comment2);
        // These ids come from custom_attach_popup, the layout returned by getImplLayoutId. Only
        // skin types 0 and 1 are handled below, so any other value keeps the layout's own
        // background and colour.
        commemt_bg = findViewById(R.id.commemt_bg);
        //皮肤模式选择
        if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
            //规范模式一
            commemt_bg.setBackgroundResource(R.drawable.edit_background);
            tv_comment2.setTextColor(getResources().getColor(R.color.black));
        } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
            //规范模式二
            commemt_bg.setBackgroundResource(R.drawable.beijyuanj);
            tv_comment2.setTextColor(getResources().getColor(R.color.white));
        }
        tv_comment2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                view.setText("已处理");
            }
        });

    }


    @Override
    protected int getImplLayoutId() {
        return R.layout.custom_attach_popup;
    }

}
