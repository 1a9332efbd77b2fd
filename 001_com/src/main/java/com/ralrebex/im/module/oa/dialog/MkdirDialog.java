/*
 * Shows a themed dialog with a name input and cancel and confirm buttons, sized to four fifths of
 * the screen width and closed by a tap outside it. The view is built in the constructor, so the
 * public dirnameInput field is ready as soon as the dialog exists.
 */
package com.ralrebex.im.module.oa.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belritia.im.kit.utils.DensityUtils;
import com.ralrebex.sipua.R;

public class MkdirDialog extends Dialog implements View.OnClickListener {
    private Context context;

    public MkdirDialog(Context context, int themResId) {
        super(context, themResId);

        this.context = context;
        initView();
    }

    public EditText dirnameInput;
    private TextView cancelTxt;
    private TextView confirmTxt;

    private void initView() {
        // inflate with a non-null root attaches the layout to a new LinearLayout and returns that
        // wrapper, so the lookups below search its children.
        View view = LayoutInflater.from(context).inflate(R.layout.dropbox_mkdir_dialog, new LinearLayout(context));
        int width = DensityUtils.getScreenWith(context);
        // Width is the screen width times 4 over 5 in integer math; a 1080-pixel screen gives 864.
        this.setContentView(view, new LinearLayout.LayoutParams(width * 4 / 5, LinearLayout.LayoutParams.WRAP_CONTENT));
        this.setCanceledOnTouchOutside(true);


        dirnameInput = (EditText) view.findViewById(R.id.dirnameInput);
        cancelTxt = (TextView) view.findViewById(R.id.cancelTxt);
        confirmTxt = (TextView) view.findViewById(R.id.confirmTxt);

        confirmTxt.setOnClickListener(this);
        cancelTxt.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirmTxt:
                String dirname = dirnameInput.getText().toString();
                dismiss();
                break;
            case R.id.cancelTxt:
                dismiss();
                break;
        }
    }

}
