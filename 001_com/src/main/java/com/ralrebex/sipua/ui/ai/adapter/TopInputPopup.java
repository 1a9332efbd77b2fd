/*
 * Shows a centered dialog with a text box for entering a name, styled by
 * DeviceInfo.CONFIG_SKIN_TYPE. Confirm passes the typed text to the OnInputConfirmListener given
 * to the constructor and closes the dialog; cancel only closes it. The layout comes from
 * dialoglayout2, and the width is 80 percent of the display.
 */
package com.ralrebex.sipua.ui.ai.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.welcome.DeviceInfo;

public class TopInputPopup extends CenterPopupView {
    private EditText edtInput;
    private OnInputConfirmListener confirmListener;

    public TopInputPopup(Context context, OnInputConfirmListener confirmListener) {
        super(context);
        // The listener is used only by the confirm button, so it must be non-null by the time
        // confirm is tapped.
        this.confirmListener = confirmListener;

    }
    @Override
    protected void onCreate() {
        super.onCreate();
        TextView dw_no = findViewById(R.id.dw_no);
        TextView dw_yes = findViewById(R.id.dw_yes);
        TextView dw_biao = findViewById(R.id.dw_biao);
        LinearLayout layoutbg = findViewById(R.id.layout_bg);
        View img_line = findViewById(R.id.img_line);

        // The title text is set in code, replacing whatever the layout holds.
        dw_biao.setText("编辑名称");
        edtInput = findViewById(R.id.edtInput);

        // Other skin values leave the layout's own colors and backgrounds.
        if (DeviceInfo.CONFIG_SKIN_TYPE == 0){
            //白色样式
            layoutbg.setBackgroundResource(R.drawable.yuanj);
            dw_biao.setTextColor(TopInputPopup.this.getResources().getColor(R.color.black));
            dw_yes.setTextColor(TopInputPopup.this.getResources().getColor(R.color.action_sheet_blue));
            edtInput.setBackgroundResource(R.drawable.huiyuanj);
            edtInput.setTextColor(TopInputPopup.this.getResources().getColor(R.color.black));
            img_line.setBackgroundResource(R.color.line_default_color);
            dw_no.setTextColor(TopInputPopup.this.getResources().getColor(R.color.black));

        }else if (DeviceInfo.CONFIG_SKIN_TYPE == 1){
            //深色样式
            layoutbg.setBackgroundResource(R.drawable.btn_ai_s);
            dw_biao.setTextColor(TopInputPopup.this.getResources().getColor(R.color.white));
            dw_yes.setTextColor(TopInputPopup.this.getResources().getColor(R.color.action_dialog_blue));
            edtInput.setBackgroundResource(R.drawable.yuanj1);
            edtInput.setTextColor(TopInputPopup.this.getResources().getColor(R.color.white));
            img_line.setBackgroundResource(R.color.pop_color);
            dw_no.setTextColor(TopInputPopup.this.getResources().getColor(R.color.white));

        }
        dw_yes.setOnClickListener(v -> {
            String input = edtInput.getText().toString();
            // TextUtils.isEmpty checks only for null or zero length, so a name made only of spaces
            // passes and is sent as typed.
            if(TextUtils.isEmpty(input)){
                // The short prompt is posted through the app's main-thread handler rather than
                // shown directly, and the dialog stays open.
                SipUAApp.getMainThreadHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getContext(),"请输入内容",Toast.LENGTH_SHORT).show();
                    }
                });
            }else{
                // The listener runs before dismiss, so it receives the input while the dialog is
                // still showing.
                confirmListener.onConfirm(input);
                dismiss();
            }
        });
        dw_no.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    @Override
    protected int getPopupWidth() {
        // 80 percent of the display width in pixels, truncated to an int: 1080 gives 864.
        return (int) (getResources().getDisplayMetrics().widthPixels * 0.8f);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialoglayout2;
    }



}
