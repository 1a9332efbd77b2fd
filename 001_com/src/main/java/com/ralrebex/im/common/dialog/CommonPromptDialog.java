/*
 * Wraps an AlertDialog around a two-button layout and reports which button was pressed. The
 * constructor inflates the layout, builds the dialog, finds both buttons and wires them to one
 * listener; setters then change the button texts, title, message and cancel behaviour. A tap
 * dismisses the dialog and passes the stored index to onConfirmCommonPrompt or
 * onCancelCommonPrompt.
 */
package com.ralrebex.im.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.belritia.im.kit.utils.StringUtils;
import com.ralrebex.sipua.R;

/**
 * 两个按钮的公共弹出
 */
public class CommonPromptDialog {
  private AlertDialog commonPromptDialog;
  private Button confirm_common_prompt, cancel_common_prompt;
  private LinearLayout common_prompt_linear;
  private Context context;
  private View view;
  /**
   * Returned unchanged with either callback; 0 until setIndex runs.
   */
  private int index;
  private ICommonPromptDialogListener resultListener;

  public CommonPromptDialog(Context context, ICommonPromptDialogListener resultListener) {
    this.context = context;
    LayoutInflater inflate = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // The two-argument inflate returns the wrapper LinearLayout, and findViewById still reaches
    // the children.
    view = inflate.inflate(R.layout.common_prompt_dialog, new LinearLayout(context));
    common_prompt_linear = (LinearLayout) view.findViewById(R.id.common_prompt_linear);
    // initDialog needs view, and initListener needs the buttons found by initView, so this order
    // is required.
    initDialog();
    initView();
    initListener();
    // Set last, but the click listener reads it only at tap time, so the late assignment is still
    // seen.
    this.resultListener = resultListener;
  }

  private void initDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setView(view);
    commonPromptDialog = builder.create();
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
      commonPromptDialog.setOnKeyListener(keylistener);
    }
  }

  public void setCanceledOnTouchOutside(boolean cancel) {
    if (commonPromptDialog != null) {
      commonPromptDialog.setCanceledOnTouchOutside(cancel);
    }
  }

  public void setCancelable(boolean cancel) {
    if (commonPromptDialog != null) {
      commonPromptDialog.setCancelable(cancel);
    }
  }

  private void initView() {
    confirm_common_prompt = (Button) view.findViewById(R.id.confirm_common_prompt);
    cancel_common_prompt = (Button) view.findViewById(R.id.cancel_common_prompt);
  }

  private void initListener() {
    confirm_common_prompt.setOnClickListener(listener);
    cancel_common_prompt.setOnClickListener(listener);
  }

  public void setIndex(int index) {
    this.index = index;
  }

  public void setConfirmBtnText(String msg) {
    // Null or empty input becomes "", which clears the button text.
    msg = StringUtils.isEmpty(msg) ? "" : msg;
    if (confirm_common_prompt != null) {
      confirm_common_prompt.setText(msg);
    }
  }

  public void setCancelBtnText(String msg) {
    msg = StringUtils.isEmpty(msg) ? "" : msg;
    if (cancel_common_prompt != null) {
      cancel_common_prompt.setText(msg);
    }
  }

  public void setTitleText(String msg) {
    msg = StringUtils.isEmpty(msg) ? "" : msg;
    if (commonPromptDialog != null) {
      commonPromptDialog.setTitle(msg);
    }
  }

  public void setMessageText(String msg) {
    msg = StringUtils.isEmpty(msg) ? "" : msg;
    // The padding changes only for a non-empty message; an empty one just clears the message.
    if (!StringUtils.isEmpty(msg)) {
      //设置message的时候更改padding
      int dp20 = common_prompt_linear.getPaddingLeft();
      common_prompt_linear.setPadding(dp20, 0, dp20, dp20);
    }
    if (commonPromptDialog != null) {
      commonPromptDialog.setMessage(msg);
    }
  }

  public void showDialog() {
    if (commonPromptDialog == null) {
      initDialog();
    }
    if (!commonPromptDialog.isShowing()) {
      commonPromptDialog.show();
    }
  }

  public void dismissDialog() {
    if (commonPromptDialog == null) {
      initDialog();
    }
    if (commonPromptDialog.isShowing()) {
      commonPromptDialog.dismiss();
    }
  }

  /**
   * Both buttons dismiss first and then report, so a callback that shows the dialog again sees it
   * already closed.
   */
  private View.OnClickListener listener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      int id = v.getId();
      if (id == R.id.confirm_common_prompt) {
        dismissDialog();
        if (resultListener != null) {
          resultListener.onConfirmCommonPrompt(index);
        }
      } else if (id == R.id.cancel_common_prompt) {
        dismissDialog();
        if (resultListener != null) {
          resultListener.onCancelCommonPrompt(index);
        }
      }
    }
  };

  /**
   * Each method receives the index set with setIndex.
   */
  public interface ICommonPromptDialogListener {
    void onConfirmCommonPrompt(int index);

    void onCancelCommonPrompt(int index);
  }
}
