// Stand-in for Android-PickerView (v4 API com.bigkoo.pickerview.view.TimePickerView; not served by any registry reached here).
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Date;

public class TimePickerView extends BasePickerView {
    private final OnTimeSelectListener mListener;

    public TimePickerView(Context context, PickerOptions options, OnTimeSelectListener listener) {
        super(context, options);
        mListener = listener;
    }

    @Override
    protected void onSubmit(Date date, View v) {
        if (mListener != null) {
            mListener.onTimeSelect(date, v);
        }
    }
}
