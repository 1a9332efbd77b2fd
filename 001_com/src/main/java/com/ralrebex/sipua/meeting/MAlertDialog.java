/*
 * Builds a custom dialog for starting an immediate meeting: builder inflates the layout, fills in
 * the local user's display name from preferences, styles it for the current skin and wires two
 * toggle icons for mute and video. Calls chain on the returned instance, and builder must run
 * first because setCancelable, setStartButtons and show use the dialog and button it creates. The
 * start button runs the caller's listener and then closes the dialog. Toggle states live in
 * ismeetmute and ismeetvideo.
 */
package com.ralrebex.sipua.meeting;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.welcome.DeviceInfo;

public class MAlertDialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout lLayout_bg;
    EditText txt_title;
    TextView start_meet;
    TextView user_bg;
    TextView user_name;
    ImageView meet_mute;
    ImageView meet_video;

    /**
     * Both flags start false, matching the "off" icons that builder sets.
     */
    boolean ismeetmute = false;
    boolean ismeetvideo = false;

    String number;
    String displayNames;
    private Display display;

    public MAlertDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * The visible name comes from the "displayname" preference; its first character fills user_bg
     * and the title reads "<name>发起的立即会议". The number argument is stored in the number field.
     */
    public MAlertDialog builder(String number) {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_malert_dialog, null);
        SharedPreferences prefs = SipUAApp.mContext.getSharedPreferences(
                "com.ralrebex.sipua_preferences", Context.MODE_PRIVATE);
        displayNames = DataBaseService.getInstance().getNameByNum(number);
        String userName = prefs.getString("displayname", "");
        // 获取自定义Dialog布局中的控件
        lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        txt_title = (EditText) view.findViewById(R.id.txt_title);
        user_bg = (TextView) view.findViewById(R.id.user_bg);
        LinearLayout zh_bg = (LinearLayout) view.findViewById(R.id.zh_bg);
        user_name = (TextView) view.findViewById(R.id.user_name);
        start_meet = (TextView) view.findViewById(R.id.start_meet);
        meet_mute = (ImageView) view.findViewById(R.id.meet_mute);
        meet_video = (ImageView) view.findViewById(R.id.meet_video);
        this.number = number;
        // Skin 0 and 1 pick matching drawables; any other value keeps the layout's defaults.
        if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
            lLayout_bg.setBackgroundResource(R.drawable.dialog_bg);
            user_name.setTextColor(context.getResources().getColor(R.color.black));
            start_meet.setBackgroundResource(R.drawable.buttonyj);
            zh_bg.setBackgroundResource(R.drawable.dialog_meeting);
            txt_title.setTextColor(context.getResources().getColor(R.color.black));
            meet_mute.setImageResource(R.drawable.mmute_off);
            meet_video.setImageResource(R.drawable.mvideo_off);
        } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
            lLayout_bg.setBackgroundResource(R.drawable.dialog_bg_s);
            user_name.setTextColor(context.getResources().getColor(R.color.white));
            txt_title.setTextColor(context.getResources().getColor(R.color.white));
            zh_bg.setBackgroundResource(R.drawable.dialog_meeting_s);
            start_meet.setBackgroundResource(R.drawable.group_mem_select_new_s);
            meet_mute.setImageResource(R.drawable.mmute_off_s);
            meet_video.setImageResource(R.drawable.mvideo_off_s);
        }

        user_bg.setText(userName.substring(0, 1));
        user_name.setText(userName);
        txt_title.setText(userName +"发起的立即会议");

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // 调整dialog背景大小
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.85), LayoutParams.WRAP_CONTENT));

        meet_mute.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The icon is chosen from the flag before it flips, so it shows the new state:
                // starting from false, the first tap shows mmute_on and sets ismeetmute true, and
                // the second shows mmute_off and sets it back. Under any other skin value the icon
                // stays the same but the flag still flips.
                if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                    if (ismeetmute) {
                        meet_mute.setImageResource(R
                                .drawable.mmute_off);
                    } else {
                        meet_mute.setImageResource(R
                                .drawable.mmute_on);
                    }
                } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
                    if (ismeetmute) {
                        meet_mute.setImageResource(R
                                .drawable.mmute_off_s);
                    } else {
                        meet_mute.setImageResource(R
                                .drawable.mmute_on_s);
                    }
                }
                ismeetmute = !ismeetmute;
            }
        });
        // Same toggle scheme as the mute icon, using the mvideo drawables and ismeetvideo.
        meet_video.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                    if (ismeetvideo) {
                        meet_video.setImageResource(R
                                .drawable.mvideo_off);
                    } else {
                        meet_video.setImageResource(R
                                .drawable.mvideo_on);
                    }
                } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
                    if (ismeetvideo) {
                        meet_video.setImageResource(R
                                .drawable.mvideo_off_s);
                    } else {
                        meet_video.setImageResource(R
                                .drawable.mvideo_on_s);
                    }
                }
                ismeetvideo = !ismeetvideo;
            }
        });


        return this;
    }

    public MAlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    /**
     * Delegates to setStartButtons with the same listener.
     */
    public MAlertDialog setStartButton(View.OnClickListener listener) {
       return setStartButtons(listener);
    }

    /**
     * Replaces any earlier click listener on the start button. A null listener is allowed, and the
     * click then only closes the dialog; on every click the dialog is dismissed after the listener
     * returns.
     */
    public MAlertDialog setStartButtons(
            final View.OnClickListener listener) {
        start_meet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onClick(v);
                dismiss();
            }
        });

        return this;
    }


    public void show() {
        dialog.show();
    }

    /**
     * Returns false both before builder has created the dialog and while it is hidden.
     */
    public boolean isShowing() {
        if (dialog != null && dialog.isShowing()) {
            return true;
        }
        return false;
    }

    /**
     * Does nothing if builder has not run yet.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
