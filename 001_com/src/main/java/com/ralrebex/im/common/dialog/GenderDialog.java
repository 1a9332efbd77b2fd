/*
 * A dialog with two radio buttons for choosing male or female, built in code from the
 * gender_dialog layout and sized to four fifths of the screen width. Every constructor stores the
 * context and then calls initView, which inflates the layout, checks one button from the sex value
 * and attaches the caller's checked-change listener to the radio group. Only the four-argument
 * constructor supplies that value and listener, so it has to assign them before initView runs.
 */
package com.ralrebex.im.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.belritia.im.kit.utils.DensityUtils;
import com.ralrebex.sipua.R;

public class GenderDialog extends Dialog {
    private RadioGroup.OnCheckedChangeListener checkedChangeListener;
    private int sex;
    private RadioGroup radioGroup;
    public static final int FE_MALE = 2;
    public static final int MALE = 1;
    public RadioButton manRadioBtn;
    public RadioButton womanRadioBtn;
    private Context context;

    public GenderDialog(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public GenderDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        initView();
    }

    protected GenderDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        initView();
    }

    public GenderDialog(Context context, int themeResId, RadioGroup.OnCheckedChangeListener checkedChangeListener, int sex) {
        super(context, themeResId);
        this.context = context;
        this.checkedChangeListener = checkedChangeListener;
        this.sex = sex;
        initView();
    }


    private void initView() {
        // Inflating with this parent attaches the layout to it and returns the parent, so rootView
        // is the wrapper that holds the inflated layout.
        LinearLayout root = new LinearLayout(context);
        View rootView = LayoutInflater.from(context).inflate(R.layout.gender_dialog, root);
        manRadioBtn = (RadioButton) rootView.findViewById(R.id.manRadioBtn);
        womanRadioBtn = (RadioButton) rootView.findViewById(R.id.womanRadioBtn);
        radioGroup = (RadioGroup) rootView.findViewById(R.id.radioGroup);
        if (sex == MALE) {
            manRadioBtn.setChecked(true);
        } else {
            womanRadioBtn.setChecked(true);
        }
        // These two calls set the final state: sex 1 checks only the male button, 2 checks only
        // the female one, and any other value, such as the 0 the shorter constructors leave,
        // unchecks both.
        manRadioBtn.setChecked(sex == MALE);
        womanRadioBtn.setChecked(sex == FE_MALE);
        // The shorter constructors leave the listener null, which sets no listener on the group.
        radioGroup.setOnCheckedChangeListener(checkedChangeListener);
        // Integer math multiplies before dividing, so a 1080-pixel screen gives 1080*4/5 = 864
        // pixels.
        int screenWidth = DensityUtils.getScreenWith(context) * 4 / 5;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setContentView(rootView, layoutParams);
        setCanceledOnTouchOutside(true);
    }
}
