/*
 * Builds a bottom-aligned AlertDialog holding one button for each text/id pair, created at
 * construction in array order. All buttons share one click listener and one LayoutParams, and each
 * carries its id from buttonIds so the listener can branch on v.getId(). The setters change the
 * title, cancel behaviour and back-key handling; position is only stored for callers.
 */
package com.ralrebex.im.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.belritia.im.kit.utils.DensityUtils;
import com.belritia.im.kit.utils.StringUtils;
import com.ralrebex.sipua.R;

/**
 * 所有弹出列表的共同对话框
 */
public class CommonListDialog {
  private Context context;
  private Button[] buttonArray;
  private String[] buttonText;
  private int[] buttonIds;
  private int size = 0;
  /**
   * Only stored and returned for callers; -1 until setPosition runs.
   */
  private int position = -1;
  private AlertDialog dialog;
  private View view;
  private View.OnClickListener onClickListener;
  private LinearLayout rootView;

  public CommonListDialog(Context context, String[] buttonTextes, int[] buttonIds, View.OnClickListener onClickListener) {
    // On invalid input the constructor logs and returns early, leaving context, view, dialog and
    // rootView null.
    if (buttonTextes == null || buttonTextes.length == 0 || buttonIds == null || buttonIds.length == 0) {
      Log.e(getClass().getSimpleName(), "参数错误");
      return;
    }
    // Index i pairs buttonTextes[i] with buttonIds[i], so the lengths must match.
    if (buttonTextes.length != buttonIds.length) {
      Log.e(getClass().getSimpleName(), "参数长度不一致");
      return;
    }
    this.context = context;
    this.onClickListener = onClickListener;
    this.buttonText = buttonTextes;
    this.buttonIds = buttonIds;
    this.size = buttonTextes.length;
    buttonArray = new Button[size];
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // The two-argument inflate returns the wrapper LinearLayout with the layout attached inside
    // it.
    view = inflater.inflate(R.layout.common_list_dialog, new LinearLayout(this.context));
    // Order matters: initPop and initView need view, and createButtons needs rootView from
    // initView.
    initPop();
    initView();
    createButtons();
  }

  private void createButtons() {
    // Buttons are added only into an empty root, so they are never doubled.
    if (rootView.getChildCount() != 0) {
      return;
    }
    // One params object is shared by every button.
    android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    Resources resources = context.getResources();
    // Each button gets a 10dp top margin, converted to pixels.
    lp.topMargin = DensityUtils.dip2px(context, 10);
    for (int i = 0; i < size; i++) {
      Button button = new Button(context);
      // The id lets the single shared listener tell the buttons apart.
      button.setId(buttonIds[i]);
      button.setText(buttonText[i]);
      if (onClickListener != null) {
        button.setOnClickListener(onClickListener);
      }
      button.setLayoutParams(lp);
      button.setGravity(Gravity.CENTER);
      button.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.little_txt_size));
      button.setTextColor(resources.getColor(R.color.white));
      button.setOnClickListener(onClickListener);
      buttonArray[i] = button;
      rootView.addView(button);
    }
  }

  private void initPop() {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setView(view);
    dialog = builder.create();
    // Bottom gravity places the dialog at the foot of the screen.
    dialog.getWindow().setGravity(Gravity.BOTTOM);
  }

  private void initView() {
    rootView = (LinearLayout) view.findViewById(R.id.common_list_rootView);
  }

  /**
   * Consumes the first back press (repeat count 0) by returning true, so back does not close the
   * dialog; all other keys pass through.
   */
  private DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
      if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
        return true;
      } else {
        return false;
      }
    }
  };

  /**
   * Only false installs the blocking listener, and a later call with true does not remove it.
   */
  public void setKeyBackDismiss(boolean isKeyBackDismiss) {
    if (!isKeyBackDismiss) {
      dialog.setOnKeyListener(keylistener);
    }
  }

  public void setCanceledOnTouchOutside(boolean cancel) {
    if (dialog != null) {
      dialog.setCanceledOnTouchOutside(cancel);
    }
  }

  public void setCancelable(boolean cancel) {
    if (dialog != null) {
      dialog.setCancelable(cancel);
    }
  }

  public void setTitleText(String msg) {
    // Null or empty input becomes "" before it reaches setTitle.
    msg = StringUtils.isEmpty(msg) ? "" : msg;
    dialog.setTitle(msg);
  }

  public void showDialog() {
    // The dialog is rebuilt from view if it was never created.
    if (dialog == null) {
      initPop();
    }
    if (!dialog.isShowing()) {
      dialog.show();
    }
  }

  public void dismissDialog() {
    if (dialog == null) {
      initPop();
    }
    if (dialog.isShowing()) {
      dialog.dismiss();
    }
  }

  public int getPosition() {
    return position;
  }

  public void setPosition(int position) {
    this.position = position;
  }
}
