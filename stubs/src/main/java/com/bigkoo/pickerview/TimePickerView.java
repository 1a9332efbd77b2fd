// Stand-in for Android-PickerView (v3 API com.bigkoo.pickerview.TimePickerView with its Builder; not served by any registry reached here).
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.view.BasePickerView;

import java.util.Date;

public class TimePickerView extends BasePickerView {
    public enum Type {
        ALL(true, true, true, true, true, true),
        YEAR_MONTH_DAY(true, true, true, false, false, false),
        HOURS_MINS(false, false, false, true, true, false),
        MONTH_DAY_HOUR_MIN(false, true, true, true, true, false),
        YEAR_MONTH(true, true, false, false, false, false),
        YEAR_MONTH_DAY_HOUR_MIN(true, true, true, true, true, false);

        final boolean[] fields;

        Type(boolean... fields) {
            this.fields = fields;
        }
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final OnTimeSelectListener mListener;

    TimePickerView(Builder builder) {
        super(builder.context, builder.o);
        mListener = builder.listener;
    }

    @Override
    protected void onSubmit(Date date, View v) {
        if (mListener != null) {
            mListener.onTimeSelect(date, v);
        }
    }

    public static class Builder {
        final Context context;
        final OnTimeSelectListener listener;
        final PickerOptions o = new PickerOptions();

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setType(Type type) { o.type = type.fields; return this; }
        public Builder setSubmitText(String text) { o.textContentConfirm = text; return this; }
        public Builder setCancelText(String text) { o.textContentCancel = text; return this; }
        public Builder setSubmitColor(int color) { o.textColorConfirm = color; return this; }
        public Builder setCancelColor(int color) { o.textColorCancel = color; return this; }
        public Builder setTitleColor(int color) { o.textColorTitle = color; return this; }
        public Builder setTextColorCenter(int color) { o.textColorCenter = color; return this; }
        public Builder setSubCalSize(int size) { o.textSizeSubmitCancel = size; return this; }
        public Builder setTitleSize(int size) { o.textSizeTitle = size; return this; }
        public Builder setContentSize(int size) { o.textSizeContent = size; return this; }
        public Builder setOutSideCancelable(boolean cancelable) { o.cancelable = cancelable; return this; }
        public Builder isCyclic(boolean cyclic) { o.cyclic = cyclic; return this; }
        public Builder isCenterLabel(boolean isCenterLabel) { o.isCenterLabel = isCenterLabel; return this; }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
