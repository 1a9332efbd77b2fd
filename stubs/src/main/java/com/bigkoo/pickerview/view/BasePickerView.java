// Stand-in for Android-PickerView (com.bigkoo.pickerview.view, shared by the v3 and v4 time pickers; not served by any registry
// reached here). Shows a plain Dialog with a title bar (cancel, title, confirm) and the platform's
// date and/or time pickers for the fields the options ask for; confirm hands over the chosen time.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;
import java.util.Date;

public abstract class BasePickerView {
    protected final Context context;
    protected final PickerOptions mPickerOptions;
    private Dialog mDialog;
    private DatePicker mDatePicker;
    private TimePicker mTimePicker;

    protected BasePickerView(Context context, PickerOptions options) {
        this.context = context;
        this.mPickerOptions = options;
    }

    /** Called when the user confirms. */
    protected abstract void onSubmit(Date date, View v);

    public void setDate(Calendar date) {
        mPickerOptions.date = date;
        if (mDialog != null) {
            showDate();
        }
    }

    public void show() {
        if (mDialog == null) {
            build();
        }
        showDate();
        mDialog.show();
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    private void build() {
        PickerOptions o = mPickerOptions;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(o.bgColorWheel);

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(o.bgColorTitle);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button cancel = button(o.textContentCancel, o.textColorCancel, o.textSizeSubmitCancel);
        TextView title = new TextView(context);
        title.setText(o.textContentTitle);
        title.setTextColor(o.textColorTitle);
        title.setTextSize(o.textSizeTitle);
        title.setGravity(Gravity.CENTER);
        final Button submit = button(o.textContentConfirm, o.textColorConfirm, o.textSizeSubmitCancel);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (o.type[0] || o.type[1] || o.type[2]) {
            mDatePicker = new DatePicker(context);
            if (o.startDate != null) {
                mDatePicker.setMinDate(o.startDate.getTimeInMillis());
            }
            if (o.endDate != null) {
                mDatePicker.setMaxDate(o.endDate.getTimeInMillis());
            }
            root.addView(mDatePicker);
        }
        if (o.type[3] || o.type[4]) {
            mTimePicker = new TimePicker(context);
            mTimePicker.setIs24HourView(true);
            root.addView(mTimePicker);
        }

        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root);
        mDialog.setCanceledOnTouchOutside(o.cancelable);
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmit(chosen().getTime(), v);
                dismiss();
            }
        });
    }

    private Button button(String text, int color, int size) {
        Button b = new Button(context);
        b.setText(text);
        b.setTextColor(color);
        b.setTextSize(size);
        b.setBackgroundColor(Color.TRANSPARENT);
        return b;
    }

    private void showDate() {
        Calendar c = mPickerOptions.date != null ? mPickerOptions.date : Calendar.getInstance();
        if (mDatePicker != null) {
            mDatePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        }
        if (mTimePicker != null) {
            mTimePicker.setHour(c.get(Calendar.HOUR_OF_DAY));
            mTimePicker.setMinute(c.get(Calendar.MINUTE));
        }
    }

    /** The picked fields over the start value; fields not shown keep that value, seconds are 0. */
    private Calendar chosen() {
        Calendar c = Calendar.getInstance();
        if (mPickerOptions.date != null) {
            c.setTimeInMillis(mPickerOptions.date.getTimeInMillis());
        }
        if (mDatePicker != null) {
            c.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
        }
        if (mTimePicker != null) {
            c.set(Calendar.HOUR_OF_DAY, mTimePicker.getHour());
            c.set(Calendar.MINUTE, mTimePicker.getMinute());
        } else if (!mPickerOptions.type[3]) {
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
        }
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }
}
