/*
 * Attach popup offering three event levels: choosing one closes the popup and writes 一般事件, 重要事件 or
 * 紧急事件 into the TextView passed in. onCreate looks up the three options and the background,
 * colours them by DeviceInfo.CONFIG_SKIN_TYPE, then binds one click listener per option.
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

public class CustomAttachPopup3 extends AttachPopupView {
    private TextView tv_comment1,tv_comment2,tv_comment3;
    private LinearLayout commemt_bg;
    TextView view;
    public CustomAttachPopup3(@NonNull Context context, TextView view) {
        super(context);
        this.view = view;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        tv_comment1 = findViewById(R.id.tv_comment1);
        tv_comment2 = findViewById(R.id.tv_comment2);
        tv_comment3 = findViewById(R.id.tv_comment3);
        // Only skin types 0 and 1 change the background and colours. Any other value keeps what
        // the custom_attach_popup3 layout defines.
        commemt_bg = findViewById(R.id.commemt_bg);
        //皮肤模式选择
        if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
            //规范模式一
            commemt_bg.setBackgroundResource(R.drawable.edit_background);
            tv_comment1.setTextColor(getResources().getColor(R.color.black));
            tv_comment2.setTextColor(getResources().getColor(R.color.black));
            tv_comment3.setTextColor(getResources().getColor(R.color.black));
        } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
            //规范模式二
            commemt_bg.setBackgroundResource(R.drawable.beijyuanj);
            tv_comment1.setTextColor(getResources().getColor(R.color.white));
            tv_comment2.setTextColor(getResources().getColor(R.color.white));
            tv_comment3.setTextColor(getResources().getColor(R.color.white));
        }
        // Each listener writes a fixed string, so the chosen level exists only as text in the
        // target view. Any code that reads it back must compare against these exact strings.
        tv_comment1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                view.setText("一般事件");
            }
        });
        tv_comment2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                view.setText("重要事件");
            }
        });
        tv_comment3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                view.setText("紧急事件");
            }
        });

    }


    @Override
    protected int getImplLayoutId() {
        return R.layout.custom_attach_popup3;
    }
}
