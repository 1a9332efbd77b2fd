// Stand-in for Android-PickerView (v4 API com.bigkoo.pickerview.builder.TimePickerBuilder; not served by any registry reached here).
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

public class TimePickerBuilder {
    private final Context context;
    private final OnTimeSelectListener listener;
    private final PickerOptions o = new PickerOptions();

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public TimePickerBuilder setType(boolean[] type) { o.type = type; return this; }
    public TimePickerBuilder setDate(Calendar date) { o.date = date; return this; }
    public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) { o.startDate = startDate; o.endDate = endDate; return this; }
    public TimePickerBuilder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
        o.labels = new String[]{year, month, day, hours, mins, seconds};
        return this;
    }
    public TimePickerBuilder setSubmitText(String text) { o.textContentConfirm = text; return this; }
    public TimePickerBuilder setCancelText(String text) { o.textContentCancel = text; return this; }
    public TimePickerBuilder setSubmitColor(int color) { o.textColorConfirm = color; return this; }
    public TimePickerBuilder setCancelColor(int color) { o.textColorCancel = color; return this; }
    public TimePickerBuilder setTitleColor(int color) { o.textColorTitle = color; return this; }
    public TimePickerBuilder setTextColorCenter(int color) { o.textColorCenter = color; return this; }
    public TimePickerBuilder setBgColor(int color) { o.bgColorWheel = color; return this; }
    public TimePickerBuilder setTitleBgColor(int color) { o.bgColorTitle = color; return this; }
    public TimePickerBuilder setSubCalSize(int size) { o.textSizeSubmitCancel = size; return this; }
    public TimePickerBuilder setTitleSize(int size) { o.textSizeTitle = size; return this; }
    public TimePickerBuilder setOutSideCancelable(boolean cancelable) { o.cancelable = cancelable; return this; }
    public TimePickerBuilder isCyclic(boolean cyclic) { o.cyclic = cyclic; return this; }
    public TimePickerBuilder isCenterLabel(boolean isCenterLabel) { o.isCenterLabel = isCenterLabel; return this; }
    public TimePickerBuilder setLineSpacingMultiplier(float multiplier) { o.lineSpacingMultiplier = multiplier; return this; }

    public TimePickerView build() {
        return new TimePickerView(context, o, listener);
    }
}
