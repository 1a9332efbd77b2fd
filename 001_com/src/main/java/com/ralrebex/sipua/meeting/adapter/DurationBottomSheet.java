/*
 * A bottom-sheet dialog for choosing a duration of 0–8 hours plus a quarter-hour minute value. The
 * constructor stores the listener and builds the whole view at once. Colours come from
 * DeviceInfo.CONFIG_SKIN_TYPE, and the two pickers are set up with their ranges. Confirm reads
 * both pickers, turns the minute index back into a number, reports hours and minutes to the
 * listener, and closes the sheet. Cancel only closes it.
 */
package com.ralrebex.sipua.meeting.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.welcome.DeviceInfo;

public class DurationBottomSheet extends BottomSheetDialog {
    // 分钟选项数组
    private final String[] MINUTES = {"00", "15", "30", "45"};
    /**
     * This is the inclusive upper bound of the hour picker, so it offers 9 choices, 0 through 8.
     */
    private static final int MAX_HOURS = 8; // 小时数

    /**
     * The listener is called without a null check when Confirm is pressed, so passing null makes
     * Confirm throw.
     */
    private OnDurationSelectedListener listener;

    public interface OnDurationSelectedListener {
        void onDurationSelected(int hours, int minutes);
    }

    /**
     * Needs API 29 because initView calls NumberPicker.setTextColor and setSelectionDividerHeight,
     * which were added in that level.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public DurationBottomSheet(@NonNull Context context, OnDurationSelectedListener listener) {
        super(context, R.style.BottomSheetDialog);
        this.listener = listener;
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    private void initView() {


        // 加载自定义布局
        View view = LayoutInflater.from(getContext()).inflate(R.layout.time_picker_view, null);
        setContentView(view);
        LinearLayout picker_bg = view.findViewById(R.id.picker_bg);
        TextView title = view.findViewById(R.id.picker_title);

        Button btn_confirm = view.findViewById(R.id.btn_confirm);
        Button no = view.findViewById(R.id.no);

        TextView view_txt1 = view.findViewById(R.id.view_txt1);
        TextView view_txt2 = view.findViewById(R.id.view_txt2);

        NumberPicker hourPicker = view.findViewById(R.id.hour_picker);
        NumberPicker minutePicker = view.findViewById(R.id.minute_picker);

        // Skin type 0 gives a white background with dark text, and 1 gives a blue background with
        // white text. Any other value leaves the colours set in the layout file.
        if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
            picker_bg.setBackgroundColor(Color.WHITE);
            title.setTextColor(Color.BLACK);
            hourPicker.setTextColor(Color.BLACK);
            minutePicker.setTextColor(Color.BLACK);
            view_txt1.setTextColor(Color.BLACK);
            view_txt2.setTextColor(Color.BLACK);

            btn_confirm.setTextColor(getContext().getResources().getColor(R.color.people));
            no.setTextColor(getContext().getResources().getColor(R.color.people));
        } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
            picker_bg.setBackgroundColor(Color.parseColor("#3870AB"));
            title.setTextColor(Color.WHITE);
            hourPicker.setTextColor(Color.WHITE);
            view_txt1.setTextColor(Color.WHITE);
            view_txt2.setTextColor(Color.WHITE);
            minutePicker.setTextColor(Color.WHITE);

            btn_confirm.setTextColor(getContext().getResources().getColor(R.color.white));
            no.setTextColor(getContext().getResources().getColor(R.color.white));

        }


        // 小时选择器设置
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(MAX_HOURS );

        hourPicker.setSelectionDividerHeight(1);   // 分割线高度

        // Turning off wrapping stops a scroll past 8 from jumping back to 0.
        hourPicker.setWrapSelectorWheel(false);
        hourPicker.setFormatter(value -> String.valueOf(value));

        // 分钟选择器设置
        minutePicker.setMinValue(0);
        // The minute picker holds the indices 0–3, not minutes. The range is set before
        // setDisplayedValues because the label array must cover the whole min–max range.
        minutePicker.setMaxValue(MINUTES.length - 1);
        minutePicker.setSelectionDividerHeight(1); // 分割线高度
        minutePicker.setDisplayedValues(MINUTES);
        minutePicker.setWrapSelectorWheel(false);

        // 确认按钮点击事件
        btn_confirm.setOnClickListener(v -> {
            int hours = hourPicker.getValue();
            // The chosen index is mapped back through MINUTES. For example, index 2 gives "30",
            // which gives 30.
            int minuteValue = Integer.parseInt(MINUTES[minutePicker.getValue()]);
            listener.onDurationSelected(hours, minuteValue);
            // The sheet is closed only after the listener returns.
            dismiss();
        });

        // 取消按钮点击事件
        no.setOnClickListener(v -> dismiss());
    }



}
