/*
 * Builds a full-width dialog anchored to the bottom of the screen that asks the user to confirm
 * leaving or dissolving a group or discussion, holding a plain Dialog instead of subclassing it.
 * The constructor builds the view once through initDialog. The text setters then change the prompt
 * and action labels, and showDialog and dismissDialog pass through to the held dialog. Clicks on
 * both the cancel and the quit text go to the one listener the caller passes in.
 */
package com.ralrebex.im.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrebex.sipua.R;

public class QuitGroupDialog {

    private Dialog dialog;
    private Context context;
    private TextView quitGroupTxt;
    private TextView quitTxt;
    private View.OnClickListener dialogListener;

    public QuitGroupDialog(Context pContext, View.OnClickListener pDialogListener, final boolean isDissolve) {
        this.context = pContext;
        this.dialogListener = pDialogListener;
        initDialog(isDissolve);
    }

    private void initDialog(boolean isDissolve) {
        // The null check limits view building to one run per instance.
        if(dialog == null){
            dialog = new Dialog(context, R.style.dialog);
            LinearLayout root = new LinearLayout(context);
            View rootView =  LayoutInflater.from(context).inflate(R.layout.exit_group_dialog, root);
            quitGroupTxt = (TextView) rootView.findViewById(R.id.quitGroupTxt);
            TextView cancelTxt = (TextView) rootView.findViewById(R.id.cancelTxt);
            quitTxt = (TextView) rootView.findViewById(R.id.quitTxt);
            // Must run after quitTxt and quitGroupTxt are looked up, since setTxt writes to both.
            this.setTxt(isDissolve);
            // Both views share one listener, so the caller has to tell them apart by the clicked
            // view.
            cancelTxt.setOnClickListener(dialogListener);
            quitTxt.setOnClickListener(dialogListener);
            // The next line reads the display width through an Activity cast, so the context
            // passed in must be an Activity or a ClassCastException is thrown.
            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;
            int height = LinearLayout.LayoutParams.WRAP_CONTENT;
            LinearLayout.LayoutParams params =  new LinearLayout.LayoutParams(width, height);

            Window win = dialog.getWindow();
            win.setWindowAnimations(R.style.mypopwindow_anim_style);
            win.setGravity(Gravity.BOTTOM);

            dialog.setContentView(rootView, params);
            dialog.setCanceledOnTouchOutside(true);
        }
    }


    /**
     * Only true changes the labels, to the dissolve texts; false leaves whatever the layout or an
     * earlier call set.
     */
    public void setTxt(boolean pFlag) {
        if(pFlag){
            quitTxt.setText(this.context.getResources().getString(R.string.dissolve));
            quitGroupTxt.setText(this.context.getResources().getString(R.string.dissolve_confim));
        }
    }

    /**
     * Unlike setTxt, both branches overwrite both labels: true uses inline text for dissolving,
     * false uses the exit-discussion and quit string resources.
     */
    public void setDiscussQuitTxt(boolean pFlag) {
        if(pFlag){
            quitGroupTxt.setText("是否确定解散该讨论组？");
            quitTxt.setText("解散");
        }else{
            quitGroupTxt.setText(this.context.getResources().getString(R.string.exit_discuss_confim));
            quitTxt.setText(this.context.getResources().getString(R.string.quit));
        }
    }

    public void showDialog(){
        dialog.show();
    }

    public void dismissDialog(){
        dialog.dismiss();
    }
}
