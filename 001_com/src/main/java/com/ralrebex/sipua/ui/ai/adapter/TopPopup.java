/*
 * Shows a centered delete-confirmation dialog with a fixed title and message, colored by
 * DeviceInfo.CONFIG_SKIN_TYPE. Confirm calls the OnConfirmListener given to the constructor and
 * then closes; cancel only closes. The layout comes from dialogtxtlayout, and the width is 80
 * percent of the display.
 */
package com.ralrebex.sipua.ui.ai.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.welcome.DeviceInfo;

public class TopPopup extends CenterPopupView {
    /**
     * A TextView that shows the fixed confirmation message; nothing is read back from it.
     */
    private TextView edtInput;
    private OnConfirmListener confirmListener;

    public TopPopup(Context context, OnConfirmListener confirmListener) {
        super(context);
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


        // The title and message are set in code, replacing any text in the layout.
        dw_biao.setText("删除会话");
        edtInput = findViewById(R.id.edtInput);
        edtInput.setText("删除会话删除后将不可恢复 ，请确认是否删除？");

        if (DeviceInfo.CONFIG_SKIN_TYPE == 0){
            //白色样式

            layoutbg.setBackgroundResource(R.drawable.yuanj);
            dw_biao.setTextColor(TopPopup.this.getResources().getColor(R.color.black));
            // Both skins give the confirm button the same dialog_color; only the title, message,
            // cancel and divider colors differ.
            dw_yes.setTextColor(TopPopup.this.getResources().getColor(R.color.dialog_color));
            edtInput.setTextColor(TopPopup.this.getResources().getColor(R.color.black));
            img_line.setBackgroundResource(R.color.line_default_color);
            dw_no.setTextColor(TopPopup.this.getResources().getColor(R.color.black));

        }else if (DeviceInfo.CONFIG_SKIN_TYPE == 1){
            //深色样式
            layoutbg.setBackgroundResource(R.drawable.btn_ai_s);

            dw_biao.setTextColor(TopPopup.this.getResources().getColor(R.color.white));
            dw_yes.setTextColor(TopPopup.this.getResources().getColor(R.color.dialog_color));
            edtInput.setTextColor(TopPopup.this.getResources().getColor(R.color.white));
            img_line.setBackgroundResource(R.color.pop_color);
            dw_no.setTextColor(TopPopup.this.getResources().getColor(R.color.white));

        }
        dw_yes.setOnClickListener(v -> {

                // There is no input check: any tap on confirm calls the listener and then
                // dismisses.
                confirmListener.onConfirm();
                dismiss();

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
        // 80 percent of the display width in pixels, truncated to an int: 720 gives 576.
        return (int) (getResources().getDisplayMetrics().widthPixels * 0.8f);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialogtxtlayout;
    }



}
