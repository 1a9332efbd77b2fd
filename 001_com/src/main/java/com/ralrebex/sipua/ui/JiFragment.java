/*
 * Builds a settings screen whose rows show and change values kept mostly in the shared preference
 * file com.ralrebex.sipua_preferences: positioning mode, GPS locate and report intervals,
 * coordinate system, echo cancellation, AGC, codec quality, auto-answer mode, full-call recording,
 * do-not-disturb and the floating window. onCreateView binds the row views, reads each stored
 * value into its label and attaches click handlers that write the new value back and, where
 * needed, start or stop a service, change the ringer and music volume, or reconfigure GPS. Option
 * lists use one reusable bottom dialog, SharerDialog, whose initView rebinds the fragment fields
 * biao, textone to textfour and tv_rules on every show, so each handler sets texts and listeners
 * only after beginShow. The two interval editors are PopupWindows that dim the activity window
 * while open and hand their result to updateSunmary, which recomputes both interval labels from
 * storage.
 */
package com.ralrebex.sipua.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.recording.service.RecordService;
import com.ralrebex.audio.AudioSettings;
import com.ralrebex.codecs.Codecs;
import com.ralrebex.customgroup.CustomGroupUtil;
import com.ralrebex.location.GpsTools;
import com.ralrebex.location.MemoryMg;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.baidmap.MapSetActivity;
import com.ralrebex.sipua.welcome.AutoConfigManager;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.utils.Tools;
import com.ralrebex.video.DeviceVideoInfo;

import org.dratevan.tools.MyLog;

/**
 * Most fields are view references filled by initId in onCreateView, or by SharerDialog.initView
 * each time a choice dialog opens; handlers reach them through the enclosing instance.
 */
public class JiFragment extends Fragment {
    public boolean isFront;
    private boolean pzisFront;
    private TextView textone, texttwo, textthree, textfour;
    View root;
    int title;
    TextView diwei_text, Gps_dw, Gps_sb, gps_zh_txt, music_bs, LaiD_text,
            Kaig, biao, full_recording_txt, dnd_txt, floating_txt, bmKaig;
    AlertDialog mDialog;
    private RelativeLayout locationmode, Jge, Zdong, KgRe, full_recording, dnd,
            Sge, gps_zb_zh, music, gps_ls_lin, bmKGRe, floating;
    private TextView tv_rules;
    int whichbutton;
    int maptype;
    AutoConfigManager ac;
    private String displayName;
    private int array;
    private int which;
    DialogInterface dialogInterface;
    SharedPreferences.Editor editor;
    Dialog dialog;
    Context context;
    SharedPreferences mypre;
    private Toast toast = null;
    /**
     * Static, so all instances share it; it is reassigned on each onCreateView and must be set
     * before findWhich, commit or any handler runs.
     */
    private static SharedPreferences aSharedPreferences;
    private static String mAction = "";
    SharedPreferences usbpre = null;
    private final String sharedPrefsFile_Usb = "com.ralrebex.sipua_preferences_usb";
    private final String sharedPrefsFile = "com.ralrebex.sipua_preferences";
    /**
     * Locate interval in seconds chosen by the last confirm of the locate popup; starts at 15 and
     * keeps its previous value when the typed text matches none of the branches in that handler.
     */
    private int settime = 15;
    private EditText gpssettime, gpssetuploadtime;
    public static final String QVGA = "5";
    public static final String VGA = "6";
    private String key = QVGA;
    /**
     * Report interval in seconds, set by the report popup's confirm in the same way as settime.
     */
    private int uploadtime = 15;

    public JiFragment() {
        // Set to 2 here; nothing in this file reads it afterwards.
        maptype = 2;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so any layout params declared on the root element of
        // fragment_ji are not applied here.
        root = inflater.inflate(R.layout.fragment_ji, null);
        // ac reads and writes the auto-answer mode per user and supplies the local user name used
        // in the floating-window key.
        ac = new AutoConfigManager(getActivity());
        // Private preferences of the hosting activity, separate from aSharedPreferences; read only
        // by updateSunmaryfbl for camera resolutions.
        mypre = getActivity().getPreferences(Context.MODE_PRIVATE);
        // Must run before any label or row field is used below, otherwise those fields are still
        // null.
        initId();
        // The current user's number is the key under which the auto-answer mode is stored, so each
        // account keeps its own mode.
        displayName = CustomGroupUtil.getInstance().getCurrentUserNum(SipUAApp.mContext);
        // -1 blanks the label; 0 to 3 map to off, voice, video and all; any other value leaves the
        // label as the layout set it. For example, a stored 2 shows the video auto-answer text.
        int mtype = ac.getAnswerType(displayName);
        {
            if (mtype == -1) {
                LaiD_text.setText("");
            } else if (mtype == 0) {
                LaiD_text.setText(R.string.close_auto_answer_mode);
            } else if (mtype == 1) {
                LaiD_text.setText(R.string.voice_auto_mode);
            } else if (mtype == 2) {
                LaiD_text.setText(R.string.video_auto_mode);
            } else if (mtype == 3) {
                LaiD_text.setText(R.string.all_auto_mode);
            }
        }
        // All the switches below read from and write to this file.
        aSharedPreferences = getActivity().getSharedPreferences(this.sharedPrefsFile, Context.MODE_PRIVATE);
        /**
         * 声音调整
         */
        if (aSharedPreferences.getBoolean("AGC_SWITCH", true)) {
            // AGC_SWITCH defaults to true, so a fresh install shows the open state.
            music_bs.setText(R.string.open);
        } else {
            music_bs.setText(R.string.close);
        }
        music.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The current value is read from storage on every click, not cached, so the label
                // and the stored flag flip together.
                boolean bl = aSharedPreferences.getBoolean("AGC_SWITCH", true);
                if (bl) {
                    music_bs.setText(R.string.closea);
                } else {
                    music_bs.setText(R.string.open);
                }
                // The negated value is written synchronously before the toast and the delayed
                // message.
                commitKaig("AGC_SWITCH", !bl);
                Toast.makeText(getActivity(), getResources().getString(R.string.audio_agc),
                        Toast.LENGTH_SHORT).show();

                // Posts message 1 to MyActivity's handler after 3000 ms; the code relies on
                // MyActivity.getInstance() being non-null at click time.
                MyActivity.getInstance().mHandler.sendEmptyMessageDelayed(1, 3 * 1000);
            }
        });
        /**
         * 悬浮窗开关
         */
        if (aSharedPreferences.getBoolean(new AutoConfigManager(SipUAApp.mContext).fetchLocalUserName()+"isSwitch",
                Settings.DEFAULT_SWITCH)) {
            floating_txt.setText(R.string.open);
        } else {
            floating_txt.setText(R.string.closea);
        }
        // The switch key is the local user name followed by isSwitch, so each account has its own
        // floating-window state, defaulting to Settings.DEFAULT_SWITCH.
        floating.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                    // A fresh AutoConfigManager is built for each key lookup; the name is fetched
                    // for the read, the write and the log each time.
                    boolean isSwitch = aSharedPreferences.getBoolean(new AutoConfigManager(SipUAApp.mContext).fetchLocalUserName()+"isSwitch", Settings.DEFAULT_SWITCH);
                    commit(new AutoConfigManager(SipUAApp.mContext).fetchLocalUserName()+"isSwitch", !isSwitch);
                    Log.v("AdvancedChoice","悬浮窗开关状态"+new AutoConfigManager(SipUAApp.mContext).fetchLocalUserName() + "isSwitch"+"=="+!isSwitch);
                    Intent intent = new Intent(SipUAApp.mContext, PTTService.class);
                    intent.setFlags(2);
                    // isSwitch is the old value: off becomes on, so PTTService is started; on
                    // becomes off, so it is stopped with the same intent.
                    if (!isSwitch)
                    {
                        SipUAApp.mContext.startService(intent);  //开启悬浮窗
                        floating_txt.setText(R.string.open);
                    } else {
                        floating_txt.setText(R.string.closea);
                        SipUAApp.mContext.stopService(intent);   //关闭悬浮窗
                    }

            }
        });
        /**
         * 全程录音
         */
        if (aSharedPreferences.getBoolean("full_recording", false)) {
            // The label only mirrors full_recording here; the row's click handler is attached in
            // initViwe.
            full_recording_txt.setText(R.string.open_voice_enencryption);
        } else {
            full_recording_txt.setText(R.string.close_voice_enencryption);
        }
        /**
         * 免打扰开关
         */
        if (aSharedPreferences.getBoolean("DND_SWITCH", false)) {
            dnd_txt.setText(R.string.open);
        } else {
            dnd_txt.setText(R.string.closea);
        }
        // Toggles DND_SWITCH and applies the matching audio change at once; the stored flag is
        // written before the audio change is tried.
        dnd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean bl = aSharedPreferences.getBoolean("DND_SWITCH", false);
                commit("DND_SWITCH", !bl);
                Log.v("AdvancedChoice","免打扰开关=="+!bl);
                if (!bl) {
                    dnd_txt.setText(R.string.open);
                    // The new value is !bl, so silentSwitchOn runs when the switch was off.
                    silentSwitchOn();
                } else {
                    dnd_txt.setText(R.string.closea);
                    silentSwitchOff();
                }
            }
        });
        /**
         * 音频处理-回音消除开关
         */
        if (aSharedPreferences.getBoolean("AEC_SWITCH", true)) {
            Kaig.setText(R.string.open);
        } else {
            Kaig.setText(R.string.closea);
        }
        // AEC_SWITCH defaults to true, like AGC_SWITCH.
        KgRe.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                boolean bl = aSharedPreferences.getBoolean("AEC_SWITCH", true);
                if (bl) {
                    Kaig.setText(R.string.closea);
                } else {
                    Kaig.setText(R.string.open);
                }
                // After saving, the flag is also copied into the static AudioSettings.isAECOpen so
                // code reading that field sees the change without rereading preferences.
                commitKaig("AEC_SWITCH", !bl);
                // 把这里修改的AEC状态存到变量里
                AudioSettings.isAECOpen = (!bl);
            }
        });

        // The labels read high quality and low bitrate; QUALITY_SWITCH defaults to true.
        if (aSharedPreferences.getBoolean("QUALITY_SWITCH", true)) {
            bmKaig.setText("高质量");
        } else {
            bmKaig.setText("低码率");
        }
        bmKGRe.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // With DeviceInfo.iscompanyAES set, the row refuses the change and only shows a
                // toast saying it cannot be switched.
                if (!DeviceInfo.iscompanyAES) {
                    boolean bl = aSharedPreferences.getBoolean("QUALITY_SWITCH", true);
                    if (bl) {
                        bmKaig.setText("低码率");
                    } else {
                        bmKaig.setText("高质量");
                    }
                    // This handler does not write QUALITY_SWITCH; it passes the negated value to
                    // Codecs.SelectCode, and the next click reads whatever the preference holds
                    // then.
                    Codecs.SelectCode(!bl);
                    Toast.makeText(getActivity(), getResources().getString(R.string.audio_agc),
                            Toast.LENGTH_SHORT).show();

                    // Same delayed message to MyActivity's handler as the AGC row, but after 2000
                    // ms.
                    MyActivity.getInstance().mHandler.sendEmptyMessageDelayed(1, 2 * 1000);
                } else {
                    Toast.makeText(getActivity(), "企业加密时,无法切换!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // All four calls need initId's fields and aSharedPreferences, which is why they come after
        // both.
        initViwe();
        updateSunmaryfbl();
        updateSunmaryGPS();
        updateSunmary();

        // These views are looked up only for theming. The local full_recording_txt shadows the
        // field of the same name and is a different view: R.id.full_recording_txt, whereas the
        // field is bound to R.id.recording_txt. The status text and its dark-skin colour go to
        // the field.
        LinearLayout positioning_line=root.findViewById(R.id.positioning_line);
        TextView positioning_txt=root.findViewById(R.id.positioning_txt);
        TextView positioning_mode_txt=root.findViewById(R.id.positioning_mode_txt);
        ImageView  dw_fan=root.findViewById(R.id.dw_fan);
        View  view_1=root.findViewById(R.id.view_1);
        TextView GPS_positioning_interval_txt=root.findViewById(R.id.GPS_positioning_interval_txt);
        ImageView GPSdw_fan=root.findViewById(R.id.GPSdw_fan);
        View view_2=root.findViewById(R.id.view_2);
        TextView GPS_reporting_interval_txt=root.findViewById(R.id.GPS_reporting_interval_txt);
        ImageView GPSsb_fan=root.findViewById(R.id.GPSsb_fan);
        View view_3=root.findViewById(R.id.view_3);
        TextView baidu_offline_txt=root.findViewById(R.id.baidu_offline_txt);
        ImageView gps_ls=root.findViewById(R.id.gps_ls);
        View view_4=root.findViewById(R.id.view_4);
        TextView coordinate_transformation_txt=root.findViewById(R.id.coordinate_transformation_txt);
        ImageView gps_zh=root.findViewById(R.id.gps_zh);
        View view_5=root.findViewById(R.id.view_5);
        LinearLayout voice_line=root.findViewById(R.id.voice_line);
        TextView voice_txt=root.findViewById(R.id.voice_txt);
        TextView aec_txt=root.findViewById(R.id.aec_txt);
        ImageView AEC_fan=root.findViewById(R.id.AEC_fan);
        View view_6=root.findViewById(R.id.view_6);
        TextView agc_txt=root.findViewById(R.id.agc_txt);
        ImageView syfd_fan=root.findViewById(R.id.syfd_fan);
        View view_7=root.findViewById(R.id.view_7);
        LinearLayout other_line=root.findViewById(R.id.other_line);
        TextView other_txt=root.findViewById(R.id.other_txt);
        TextView Automatically_answer_incoming_calls_txt=root.findViewById(R.id.Automatically_answer_incoming_calls_txt);
        ImageView  ldzd_fan=root.findViewById(R.id.ldzd_fan);
        View view_8=root.findViewById(R.id.view_8);
        TextView full_recording_txt=root.findViewById(R.id.full_recording_txt);
        ImageView recording_fan=root.findViewById(R.id.recording_fan);
        View view_10=root.findViewById(R.id.view_10);
        TextView Do_not_disturb_function_setting_txt=root.findViewById(R.id.Do_not_disturb_function_setting_txt);
        ImageView  mdr_fan=root.findViewById(R.id.mdr_fan);
        View view_9=root.findViewById(R.id.view_9);
        TextView Floating_window_settings_txt=root.findViewById(R.id.Floating_window_settings_txt);
        ImageView  fl_fan=root.findViewById(R.id.fl_fan);
        TextView bm_txt=root.findViewById(R.id.bm_txt);
        ImageView  bm_fan=root.findViewById(R.id.bm_fan);
        View  view_12=root.findViewById(R.id.view_12);

        //未开启
        if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {

            // Light skin: the three section headers get the login background, all texts turn
            // black, arrows use yj and dividers the normal gray.
            positioning_line.setBackgroundResource(R.color.loginbg);
            positioning_txt.setTextColor(getResources().getColor(R.color.black));
            positioning_mode_txt.setTextColor(getResources().getColor(R.color.black));
            dw_fan.setBackgroundResource(R.drawable.yj);
            view_1.setBackgroundResource(R.color.btn_gray_normal);
            GPS_positioning_interval_txt.setTextColor(getResources().getColor(R.color.black));
            GPSdw_fan.setBackgroundResource(R.drawable.yj);
            view_2.setBackgroundResource(R.color.btn_gray_normal);
            GPS_reporting_interval_txt.setTextColor(getResources().getColor(R.color.black));
            GPSsb_fan.setBackgroundResource(R.drawable.yj);
            view_3.setBackgroundResource(R.color.btn_gray_normal);
            baidu_offline_txt.setTextColor(getResources().getColor(R.color.black));
            gps_ls.setBackgroundResource(R.drawable.yj);
            view_4.setBackgroundResource(R.color.btn_gray_normal);
            coordinate_transformation_txt.setTextColor(getResources().getColor(R.color.black));
            gps_zh.setBackgroundResource(R.drawable.yj);
            view_5.setBackgroundResource(R.color.btn_gray_normal);
            //音频处理
            voice_line.setBackgroundResource(R.color.loginbg);
            voice_txt.setTextColor(getResources().getColor(R.color.black));
            aec_txt.setTextColor(getResources().getColor(R.color.black));
            AEC_fan.setBackgroundResource(R.drawable.yj);
            view_6.setBackgroundResource(R.color.btn_gray_normal);
            agc_txt.setTextColor(getResources().getColor(R.color.black));
            syfd_fan.setBackgroundResource(R.drawable.yj);
            view_7.setBackgroundResource(R.color.btn_gray_normal);
            /**
             * 其他选项
             */
            other_line.setBackgroundResource(R.color.loginbg);
            other_txt.setTextColor(getResources().getColor(R.color.black));
            Automatically_answer_incoming_calls_txt.setTextColor(getResources().getColor(R.color.black));
            ldzd_fan.setBackgroundResource(R.drawable.yj);
            view_8.setBackgroundResource(R.color.btn_gray_normal);
            full_recording_txt.setTextColor(getResources().getColor(R.color.black));
            recording_fan.setBackgroundResource(R.drawable.yj);
            view_10.setBackgroundResource(R.color.btn_gray_normal);
            Do_not_disturb_function_setting_txt.setTextColor(getResources().getColor(R.color.black));
            mdr_fan.setBackgroundResource(R.drawable.yj);
            view_9.setBackgroundResource(R.color.btn_gray_normal);

            bm_txt.setTextColor(getResources().getColor(R.color.black));
            bm_fan.setBackgroundResource(R.drawable.yj);
            view_12.setBackgroundResource(R.color.btn_gray_normal);
            Floating_window_settings_txt.setTextColor(getResources().getColor(R.color.black));
            fl_fan.setBackgroundResource(R.drawable.yj);
            //开启
        }else if (DeviceInfo.CONFIG_SKIN_TYPE == 1){

            // Dark skin: the status labels are whitened first, then headers use pop_bg_color1,
            // arrows huiright and dividers dark_view_line. A CONFIG_SKIN_TYPE other than 0 or 1
            // leaves the layout colours untouched.
            diwei_text.setTextColor(getResources().getColor(R.color.white));
            Gps_dw.setTextColor(getResources().getColor(R.color.white));
            Gps_sb.setTextColor(getResources().getColor(R.color.white));
            gps_zh_txt.setTextColor(getResources().getColor(R.color.white));
            Kaig.setTextColor(getResources().getColor(R.color.white));
            music_bs.setTextColor(getResources().getColor(R.color.white));
            LaiD_text.setTextColor(getResources().getColor(R.color.white));
            dnd_txt.setTextColor(getResources().getColor(R.color.white));
            floating_txt.setTextColor(getResources().getColor(R.color.white));
            bmKaig.setTextColor(getResources().getColor(R.color.white));
            this.full_recording_txt.setTextColor(getResources().getColor(R.color.white));
            //位置+GPS
            positioning_line.setBackgroundResource(R.color.pop_bg_color1);
            positioning_txt.setTextColor(getResources().getColor(R.color.white));
            positioning_mode_txt.setTextColor(getResources().getColor(R.color.white));
            dw_fan.setBackgroundResource(R.drawable.huiright);
            view_1.setBackgroundResource(R.color.dark_view_line);
            GPS_positioning_interval_txt.setTextColor(getResources().getColor(R.color.white));
            GPSdw_fan.setBackgroundResource(R.drawable.huiright);
            view_2.setBackgroundResource(R.color.dark_view_line);
            GPS_reporting_interval_txt.setTextColor(getResources().getColor(R.color.white));
            GPSsb_fan.setBackgroundResource(R.drawable.huiright);
            view_3.setBackgroundResource(R.color.dark_view_line);
            baidu_offline_txt.setTextColor(getResources().getColor(R.color.white));
            gps_ls.setBackgroundResource(R.drawable.huiright);
            view_4.setBackgroundResource(R.color.dark_view_line);
            coordinate_transformation_txt.setTextColor(getResources().getColor(R.color.white));
            gps_zh.setBackgroundResource(R.drawable.huiright);
            view_5.setBackgroundResource(R.color.dark_view_line);

            voice_line.setBackgroundResource(R.color.pop_bg_color1);
            voice_txt.setTextColor(getResources().getColor(R.color.white));
            aec_txt.setTextColor(getResources().getColor(R.color.white));
            AEC_fan.setBackgroundResource(R.drawable.huiright);
            view_6.setBackgroundResource(R.color.dark_view_line);
            agc_txt.setTextColor(getResources().getColor(R.color.white));
            syfd_fan.setBackgroundResource(R.drawable.huiright);
            view_7.setBackgroundResource(R.color.dark_view_line);

            other_line.setBackgroundResource(R.color.pop_bg_color1);
            other_txt.setTextColor(getResources().getColor(R.color.white));
            Automatically_answer_incoming_calls_txt.setTextColor(getResources().getColor(R.color.white));
            ldzd_fan.setBackgroundResource(R.drawable.huiright);
            view_8.setBackgroundResource(R.color.dark_view_line);
            full_recording_txt.setTextColor(getResources().getColor(R.color.white));
            recording_fan.setBackgroundResource(R.drawable.huiright);
            view_10.setBackgroundResource(R.color.dark_view_line);
            Do_not_disturb_function_setting_txt.setTextColor(getResources().getColor(R.color.white));
            mdr_fan.setBackgroundResource(R.drawable.huiright);
            view_9.setBackgroundResource(R.color.dark_view_line);

            bm_txt.setTextColor(getResources().getColor(R.color.white));
            bm_fan.setBackgroundResource(R.drawable.huiright);
            view_12.setBackgroundResource(R.color.dark_view_line);
            Floating_window_settings_txt.setTextColor(getResources().getColor(R.color.white));
            fl_fan.setBackgroundResource(R.drawable.huiright);

        }

        // Returned as the fragment's view; the popups later anchor on this same root.
        return root;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the AudioManager lookups and the popup inflation, which therefore only work
        // after the fragment is attached.
        this.context=context;
    }

    private void silentSwitchOn() {
        // A null AudioManager makes the call a no-op while the DND flag has already been stored by
        // the caller.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return;
        }

        try {
            // setRingerMode can throw SecurityException here; catching it lets the music mute and
            // mode reset below still run.
            audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        } catch (SecurityException e) {
            Log.w("AdvancedChoice", "setRingerMode silent not allowed", e);
        }
        // Music volume index 0 with flags 0, so no volume UI is shown.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        // Audio mode goes back to normal both when muting and when unmuting.
        audioManager.setMode(AudioManager.MODE_NORMAL);
    }

    private void silentSwitchOff() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return;
        }

        // Ringer back to normal and music volume set to index 5, with no UI flags; the previous
        // volume is not saved, so it is not restored exactly.
        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        audioManager.setMode(AudioManager.MODE_NORMAL);
    }
    private void initId() {
        // Looks up the rows and status labels of the main layout; R.id.recording_txt feeds the
        // full_recording_txt field, not R.id.full_recording_txt.
        Jge = (RelativeLayout) root.findViewById(R.id.ji_dwjg);
        Sge = (RelativeLayout) root.findViewById(R.id.ji_sbjg);
        gps_ls_lin = (RelativeLayout) root.findViewById(R.id.gps_ls_lin);
        gps_zb_zh = (RelativeLayout) root.findViewById(R.id.gps_zb_zh);
        locationmode = (RelativeLayout) root.findViewById(R.id.locationmode);
        music = (RelativeLayout) root.findViewById(R.id.ji_music);
        gps_zh_txt = (TextView) root.findViewById(R.id.gps_zh_txt);
        KgRe = (RelativeLayout) root.findViewById(R.id.ji_AEC_KGRe);
        bmKGRe = (RelativeLayout) root.findViewById(R.id.ji_bm_KGRe);
        Gps_dw = (TextView) root.findViewById(R.id.GPS_dw);
        diwei_text = (TextView) root.findViewById(R.id.diwei_text);
        Gps_sb = (TextView) root.findViewById(R.id.GPS_sb);
        music_bs = (TextView) root.findViewById(R.id.ji_music_bigsmall);
        LaiD_text = (TextView) root.findViewById(R.id.ji_laidian_text);
        Zdong = (RelativeLayout) root.findViewById(R.id.ji_ZiD);
        Kaig = (TextView) root.findViewById(R.id.ji_AEC_KaiG);
        bmKaig = (TextView) root.findViewById(R.id.ji_bm_KaiG);
        full_recording = (RelativeLayout) root.findViewById(R.id.full_recording);
        full_recording_txt = (TextView) root.findViewById(R.id.recording_txt);
        floating_txt = (TextView) root.findViewById(R.id.floating_txt);
        floating=root.findViewById(R.id.floating);
        dnd = (RelativeLayout) root.findViewById(R.id.dnd);
        dnd_txt = (TextView) root.findViewById(R.id.dnd_txt);
    }

    private void initViwe() {
        // Positioning mode offers four choices through SharerDialog; only DeviceInfo.GPS_REMOTE ==
        // 2 allows changing it, other values show the positioning_mode toast.
        locationmode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inside this branch GPS_REMOTE is 2, so the GPS_REMOTE != 0 test in each option
                // always holds and only CONFIG_SUPPORT_AUTOLOGIN decides whether mapType is saved.
                if(DeviceInfo.GPS_REMOTE == 2) {
                    final SharerDialog sharerDialog = new SharerDialog(getActivity());
                    // beginShow shows the dialog and rebinds biao and textone to textfour, so the
                    // texts and listeners below land on this dialog's views.
                    sharerDialog.beginShow();
                    sharerDialog.showDialog();
                    biao.setText("选择定位方式");
                    textone.setText("百度智能定位");
                    texttwo.setText("百度GPS定位");
                    textthree.setText("谷歌地图定位");
                    textfour.setText("从不定位");
                    // 百度智能定位
                    textone.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // First option, Baidu smart positioning: map type 0, maptype
                            // preference 0 and GPS mode 1.
                            DeviceInfo.CONFIG_MAP_TYPE = 0;
                            if (!DeviceInfo.CONFIG_SUPPORT_AUTOLOGIN && DeviceInfo.GPS_REMOTE != 0) {
                                aSharedPreferences.edit()
                                        .putInt("mapType", DeviceInfo.CONFIG_MAP_TYPE).commit();
                            }
                            // Two keys differ only in case: mapType holds
                            // DeviceInfo.CONFIG_MAP_TYPE and is saved conditionally, maptype is
                            // always saved with 0, 0 or 2 for the three map options.
                            aSharedPreferences.edit().putInt("maptype", 0).commit();
                            // GPS is closed before the mode is written and reopened after, so the
                            // GPS side restarts with the new mode.
                            Receiver.GetCurUA().GPSCloseLock();
                            Tools.setGpsMode(aSharedPreferences, 1);
                            Receiver.GetCurUA().GPSOpenLock();
                            updateSunmaryGPS();
                            // Clearing the previous coordinates to 0.0 discards the last fix taken
                            // under the old mode.
                            GpsTools.Previous_gps_x = 0.0;
                            GpsTools.Previous_gps_y = 0.0;
                            sharerDialog.dismissDialog();
                        }
                    });
                    // Second option, Baidu GPS positioning: same as the first but GPS mode 2.
                    texttwo.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            DeviceInfo.CONFIG_MAP_TYPE = 0;
                            if (!DeviceInfo.CONFIG_SUPPORT_AUTOLOGIN && DeviceInfo.GPS_REMOTE != 0) {
                                aSharedPreferences.edit()
                                        .putInt("mapType", DeviceInfo.CONFIG_MAP_TYPE).commit();
                            }
                            aSharedPreferences.edit().putInt("maptype", 0).commit();
                            Receiver.GetCurUA().GPSCloseLock();

                            Tools.setGpsMode(aSharedPreferences, 2);
                            Receiver.GetCurUA().GPSOpenLock();

                            updateSunmaryGPS();
                            GpsTools.Previous_gps_x = 0.0;
                            GpsTools.Previous_gps_y = 0.0;
                            sharerDialog.dismissDialog();
                        }
                    });
                    // Third option, Google map positioning: map type 1, maptype preference 2 and
                    // GPS mode 3.
                    textthree.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DeviceInfo.CONFIG_MAP_TYPE = 1;
                            if (!DeviceInfo.CONFIG_SUPPORT_AUTOLOGIN && DeviceInfo.GPS_REMOTE != 0) {
                                aSharedPreferences.edit().putInt("mapType", DeviceInfo.CONFIG_MAP_TYPE).commit();
                            }
                            aSharedPreferences.edit().putInt("maptype", 2).commit();
                            Receiver.GetCurUA().GPSCloseLock();
                            Tools.setGpsMode(aSharedPreferences, 3);
                            Receiver.GetCurUA().GPSOpenLock();
                            updateSunmaryGPS();
                            GpsTools.Previous_gps_x = 0.0;
                            GpsTools.Previous_gps_y = 0.0;
                            sharerDialog.dismissDialog();
                        }
                    });
                    // Fourth option, never locate: stores GPS mode 4 and only closes GPS; mode 4
                    // is also the value the interval popups check before touching the GPS lock.
                    textfour.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Receiver.GetCurUA().GPSCloseLock();
                            Tools.setGpsMode(aSharedPreferences, 4);
                           updateSunmaryGPS();
                            GpsTools.Previous_gps_x = 0.0;
                            GpsTools.Previous_gps_y = 0.0;
                            sharerDialog.dismissDialog();
                        }
                    });
                    // tv_rules acts as the cancel button; it closes the dialog without saving.
                    tv_rules.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            sharerDialog.dismissDialog();
                        }
                    });
                }else {
                    Toast.makeText(SipUAApp.mContext,R.string.positioning_mode,Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Opens the locate interval popup.
        Jge.setOnClickListener(new View.OnClickListener() {//定位间隔

            @Override
            public void onClick(View v) {
                createSetTimeDialog();
            }
        });
        // Opens the report interval popup.
        Sge.setOnClickListener(new View.OnClickListener() {//上报间隔

            @Override
            public void onClick(View v) {
                createUploadTimeDialog();
            }
        });
        gps_ls_lin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Offline map settings open in MapSetActivity, started from this fragment.
                Intent intent = new Intent(SipUAApp.mContext,MapSetActivity.class);
                startActivity(intent);
            }
        });
        // Same file as aSharedPreferences, opened by its literal name; 1 shows Baidu coordinates,
        // 2 the national standard, any other stored value the coordinate standard.
        String cs = SipUAApp.mContext.getSharedPreferences(
                "com.ralrebex.sipua_preferences", 0).getString(
                DeviceInfo.COORDINATE_SELECTION,
                DeviceInfo.COORDINATE_SELECTION_DEFAULT);
        if ("1".equals(cs)) {
            gps_zh_txt.setText(R.string.baidu_coordinates);
        } else if ("2".equals(cs)) {
            gps_zh_txt.setText(R.string.national_standard);
        } else {
            gps_zh_txt.setText(R.string.coordinate_standard);
        }
        // Forced visible here whatever the layout declares.
        gps_zb_zh.setVisibility(View.VISIBLE);
        gps_zb_zh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Coordinate choice uses three of the four slots: texttwo is hidden. Since
                // beginShow inflates a fresh layout, the hidden view reappears the next time any
                // dialog opens.
                final SharerDialog sharerDialog = new SharerDialog(getActivity());
                sharerDialog.beginShow();
                sharerDialog.showDialog();
                texttwo.setVisibility(View.GONE);
                biao.setText(R.string.Coordinate_selection);
                textone.setText(R.string.baidu_coordinates);
                textthree.setText(R.string.national_standard);
                textfour.setText(R.string.coordinate_standard);

                // One editor per dialog opening, shared by the three options; each commits right
                // away.
                final SharedPreferences.Editor editor = SipUAApp.mContext.getSharedPreferences(
                        "com.ralrebex.sipua_preferences", 0).edit();

                textone.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String string = textone.getText().toString();
                        gps_zh_txt.setText(string);
                        // The label is copied from the tapped option's own text, so the shown name
                        // always matches the code saved, 1, 2 or 3.
                        editor.putString(DeviceInfo.COORDINATE_SELECTION, "1");
                        editor.commit();
                        sharerDialog.dismissDialog();
                    }
                });
                textthree.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String string = textthree.getText().toString();
                        gps_zh_txt.setText(string);
                        editor.putString(DeviceInfo.COORDINATE_SELECTION, "2");
                        editor.commit();
                        sharerDialog.dismissDialog();
                    }
                });
                textfour.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String string = textfour.getText().toString();
                        gps_zh_txt.setText(string);
                        editor.putString(DeviceInfo.COORDINATE_SELECTION, "3");
                        editor.commit();
                        sharerDialog.dismissDialog();
                    }
                });
                tv_rules.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        sharerDialog.dismissDialog();
                    }
                });
            }
        });
        // Auto-answer mode dialog; the options stay inert unless DeviceInfo.autoanswer equals "1".
        Zdong.setOnClickListener(new View.OnClickListener() {//自动应答模式
            @Override
            public void onClick(View v) {
                final SharerDialog sharerDialog = new SharerDialog(getActivity());
                sharerDialog.beginShow();
                sharerDialog.showDialog();
                biao.setText(R.string.Choose_answer_mode);
                textone.setText(R.string.close_auto_answer_mode);
                texttwo.setText(R.string.voice_auto_mode);
                textthree.setText(R.string.video_auto_mode);
                textfour.setText(R.string.all_auto_mode);
                // When autoanswer is not "1" no listener is attached, not even on tv_rules, so the
                // dialog shows but taps on these rows do nothing.
                if (DeviceInfo.autoanswer.equals("1")) {
                    textone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Saved under displayName, the key read back in onCreateView, so
                            // reopening the screen shows the same mode.
                            ac.saveAnswerType(displayName, 0);
                            LaiD_text.setText(R.string.close_auto_answer_mode);

                            sharerDialog.dismissDialog();
                        }
                    });
                    texttwo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ac.saveAnswerType(displayName, 1);
                            LaiD_text.setText(R.string.voice_auto_mode);
                            sharerDialog.dismissDialog();
                        }
                    });
                    textthree.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ac.saveAnswerType(displayName, 2);
                            LaiD_text.setText(R.string.video_auto_mode);
                            sharerDialog.dismissDialog();
                        }
                    });
                    textfour.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ac.saveAnswerType(displayName, 3);
                            LaiD_text.setText(R.string.all_auto_mode);
                            sharerDialog.dismissDialog();
                        }
                    });
                    tv_rules.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sharerDialog.dismissDialog();
                        }
                    });
                }

            }
        });
        // Full-call recording dialog with two options; the title, third and fourth slots are
        // hidden.
        full_recording.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final SharerDialog sharerDialog = new SharerDialog(getActivity());
                sharerDialog.beginShow();
                sharerDialog.showDialog();
                biao.setVisibility(View.GONE);
                textone.setText(R.string.open_voice_enencryption);
                texttwo.setText(R.string.close_voice_enencryption);
                textthree.setVisibility(View.GONE);
                textfour.setVisibility(View.GONE);
                SharedPreferences.Editor editor = SipUAApp.mContext.getSharedPreferences(
                        "com.ralrebex.sipua_preferences", 0).edit();
                // isOpen is captured once when the dialog opens, so each option acts only if it
                // changes the state: open when off, close when on; otherwise it just dismisses.
                boolean isOpen = aSharedPreferences.getBoolean("full_recording", false);
                textone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!isOpen){
                            editor.putBoolean("full_recording", true);
                            editor.commit();
                            full_recording_txt.setText(R.string.open_voice_enencryption);
                            Intent intent = new Intent(SipUAApp.mContext, RecordService.class);
                            // Turning recording on starts RecordService at once; turning it off
                            // stops it with an equal intent.
                            SipUAApp.mContext.startService(intent);
                        }
                        sharerDialog.dismissDialog();
                    }
                });
                texttwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isOpen){
                            editor.putBoolean("full_recording", false);
                            editor.commit();
                            full_recording_txt.setText(R.string.close_voice_enencryption);
                            Intent intent = new Intent(SipUAApp.mContext, RecordService.class);
                            SipUAApp.mContext.stopService(intent);
                        }
                        sharerDialog.dismissDialog();
                    }
                });
                tv_rules.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sharerDialog.dismissDialog();
                    }
                });

            }
        });
    }

    /**
     * Reads front and back camera resolutions from the activity preferences and writes resolution
     * labels into textone to textthree, the dialog fields bound by the most recent SharerDialog
     * show.
     */
    private void updateSunmaryfbl() {
        String frontResolution = mypre.getString(DeviceVideoInfo.CAMERA_FRONT_RESOLUTION, null);
        String backResolution = mypre.getString(DeviceVideoInfo.CAMERA_POSTPOSTION_RESOLUTIN, null);
        if (frontResolution == "2" && frontResolution == "2") {
            textone.setText("320*240");
        }

        if (frontResolution == VGA && backResolution == VGA) {
            texttwo.setText("640*480");
        }

        if (frontResolution == QVGA && backResolution == QVGA) {
            textthree.setText("1280*720");
        }
    }

    private void updateSunmaryGPS() {
        // Modes 0 to 4 each map to a positioning label; any other value leaves diwei_text
        // unchanged.
        int mode = Tools.getCurrentGpsMode();
        MyLog.i("ddupdateSunmary", "mode=" + mode);
        if (mode == 0) {
            diwei_text.setText(R.string.setting_position_3);
        } else if (mode == 1) {
            diwei_text.setText(R.string.setting_position_4);
        } else if (mode == 2) {
            diwei_text.setText(R.string.setting_position_5);
        }else if (mode == 3) {
            diwei_text.setText(R.string.setting_position_9);
        } else if (mode == 4) {
            diwei_text.setText(R.string.setting_position_6);
        }
    }

    private void updateSunmary() {
        // Recomputes both interval labels from storage; the popups call it after saving so the
        // shown value is the stored, clamped one rather than the typed text.
        int mode = Tools.getCurrentGpsMode();
        MyLog.i("ddupdateSunmary", "mode=" + mode);
        // A non-zero GPS mode is also stored as baidu_LateLocation on every refresh.
        if (mode != 0) {
            commit("baidu_LateLocation", mode);
        }
        // Interval in seconds from the new key, 15 if absent.
        int pos = findWhich("locateSetTimenew", 15);
        MyLog.e("huangfujian", "定位间隔pos:" + pos);
        int position;
        // The old key stores an index: 0, 1, 2 and 3 mean 5, 15, 30 and 80 seconds, and a larger
        // value is taken as seconds. For example, a stored 2 gives 30 and overrides
        // locateSetTimenew.
        int posAAA = findWhich("locateSetTime", -1);
        if (posAAA != -1) {
            MyLog.e("huangfujian", "定位间隔posAAAA:" + posAAA);
            if (posAAA == 0) {
                position = 5;
            } else if (posAAA == 1) {
                position = 15;
            } else if (posAAA == 2) {
                position = 30;
            } else if (posAAA == 3) {
                position = 80;
            } else {
                position = posAAA;
            }
        } else {
            position = posAAA;
        }
        // Only when the old key is missing, stored as -1, does the new key's value stand; the
        // popups write -1 there on confirm for exactly this.
        if (position != -1) {
            pos = position;
        }
        MyLog.e("huangfujian", "定位间隔1111:" + pos);
        String locateSeconds = String.valueOf(pos);
        Gps_dw.setText(locateSeconds + getResources().getString(R.string.second));

        // The report interval is worked out the same way: old index first, then
        // locateUploadTimenew with default 15. For example, old 3 gives 80 seconds and old -1 with
        // new 45 gives 45.
        int posi = findWhich("locateUploadTimenew", 15);
        int uploadPosition;
        int posBBB = findWhich("locateUploadTime", -1);
        if (posBBB != -1) {
            MyLog.e("huangfujian", "定位间隔posBBBB:" + posBBB);
            if (posBBB == 0) {
                uploadPosition = 5;
            } else if (posBBB == 1) {
                uploadPosition = 15;
            } else if (posBBB == 2) {
                uploadPosition = 30;
            } else if (posBBB == 3) {
                uploadPosition = 80;
            } else {
                uploadPosition = posBBB;
            }
        } else {
            uploadPosition = posBBB;
        }
        if (uploadPosition == -1) {
            uploadPosition = posi;
        }
        String uploadSeconds = String.valueOf(uploadPosition);
        Gps_sb.setText(uploadSeconds + getResources().getString(R.string.second));
    }

    private int findWhich(String key, int defValue) {
        // All interval and index lookups go through aSharedPreferences, so it must be set first.
        return aSharedPreferences.getInt(key, defValue);
    }
    private void createSetTimeDialog() {
        // Inflated with the attach-time context; the popup is sized to its content.
        View view = LayoutInflater.from(context).inflate(R.layout.setgpstime, null);
        final PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView dw_yes = (TextView) view.findViewById(R.id.dw_yes);
        TextView dw_no = (TextView) view.findViewById(R.id.dw_no);
        TextView dw_biao = (TextView) view.findViewById(R.id.dw_biao);
        popup.setFocusable(true);
        // A background is set so that outside touches can dismiss the focusable popup on older
        // platform versions.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setTouchable(true);
        popup.setOutsideTouchable(true);
        // The host window is dimmed to half opacity while the popup is open; the dismiss listener
        // restores it, so every way of closing the popup undoes the dim.
        setAlpha(getActivity(), 0.5f);
        popup.setAnimationStyle(R.style.PicturePop);

        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setAlpha(getActivity(), 1f);
            }
        });
        dw_biao.setText(R.string.GPS_positioning_interval);
        gpssettime = (EditText) view.findViewById(R.id.gpssettime);
        LinearLayout setgpstime_bg=view.findViewById(R.id.settime_bg);
        View img_line=view.findViewById(R.id.img_line);
        if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {

            setgpstime_bg.setBackgroundResource(R.drawable.yuanj);
            dw_biao.setTextColor(getResources().getColor(R.color.black));
            dw_yes.setTextColor(getResources().getColor(R.color.action_sheet_blue));
            gpssettime.setBackgroundResource(R.drawable.huiyuanj);
            gpssettime.setTextColor(getResources().getColor(R.color.black));
            img_line.setBackgroundResource(R.color.line_default_color);
        }else if (DeviceInfo.CONFIG_SKIN_TYPE == 1){
            setgpstime_bg.setBackgroundResource(R.drawable.yuanj1);
            dw_biao.setTextColor(getResources().getColor(R.color.white));
            dw_yes.setTextColor(getResources().getColor(R.color.action_dialog_blue));
            gpssettime.setBackgroundResource(R.drawable.universal_btn);
            gpssettime.setTextColor(getResources().getColor(R.color.white));
            img_line.setBackgroundResource(R.color.pop_color);
        }
        // The starting value follows the same old-index-then-new-key rule as updateSunmary, so the
        // field opens showing the current interval.
        int pos = findWhich("locateSetTimenew", 15);
        MyLog.e("huangfujian", "定位间隔pos:" + pos);
        int position;
        int posAAA = findWhich("locateSetTime", -1);
        if (posAAA != -1) {
            MyLog.e("huangfujian", "定位间隔jiange:" + pos);
            if (posAAA == 0) {
                position = 5;
            } else if (posAAA == 1) {
                position = 15;
            } else if (posAAA == 2) {
                position = 30;
            } else if (posAAA == 3) {
                position = 80;
            } else {
                position = posAAA;
            }
        } else {
            position = posAAA;
        }
        if (position != -1) {
            pos = position;
        }
        String seconds = String.valueOf(pos);
        gpssettime.setText(seconds);
        // At most three characters, so parsed values stay below 1000.
        gpssettime.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        gpssettime.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only logs; the value is not changed while typing, the clamping happens on
                // confirm.
                if (!TextUtils.isEmpty(s.toString()) && Integer.parseInt(s.toString()) > 600) {
                    MyLog.e("huangfujian", "输入时间11:" + settime);
                }else {
                    MyLog.e("huangfujian", "输入时间22:" + settime);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        dw_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        dw_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the old index to -1 makes locateSetTimenew the only source from now on;
                // without it updateSunmary would keep showing the old index's seconds.
                if (findWhich("locateSetTime", -1) != -1) {
                    commit("locateSetTime", -1);
                }
                // GPS is closed around the change unless the mode is 4, never locate, in which
                // case it is neither closed nor reopened.
                int mode = Tools.getCurrentGpsMode();
                if (mode != 4) {
                    Receiver.GetCurUA().GPSCloseLock();
                }
                //-----------------------
                if (!TextUtils.isEmpty(gpssettime.getText().toString()) && Integer.parseInt(gpssettime.getText().toString()) > 600) {
                    // Values over 600 are capped, so typing 900 stores 600.
                    settime = 600;
                    MyLog.e("huangfujian","输入时间11:" + settime);
                }else {
                    // Empty text stores 15 and typed 0 stores 1; any other number is used as
                    // typed, e.g. 45 stores 45.
                    if (TextUtils.isEmpty(gpssettime.getText().toString())){
                        settime = 15;
                    }
                    if (!TextUtils.isEmpty(gpssettime.getText().toString()) && Integer.parseInt(gpssettime.getText().toString()) == 0){
                        settime = 1;
                    }
                    if (!TextUtils.isEmpty(gpssettime.getText().toString()) && Integer.parseInt(gpssettime.getText().toString()) != 0){
                        settime = Integer.parseInt(gpssettime.getText().toString());
                    }
                    MyLog.e("huangfujian", "输入时间22:" + settime);
                    String typedSeconds = gpssettime.getText().toString();
                    // This shows the raw typed text, e.g. 0 seconds for 0; updateSunmary below
                    // then overwrites it with the stored value, 1.
                    Gps_dw.setText(typedSeconds + getResources().getString(R.string.second));
                }
                //-----------------------
                MemoryMg.getInstance().GpsSetTimeModel = settime;
                MyLog.e("huangfujian", "定位间隔==" + settime + "=gpssettime=" + gpssettime.getText().toString());
                // Saved under the new key after the runtime copy in MemoryMg.GpsSetTimeModel has
                // been updated.
                commit("locateSetTimenew", settime);
                updateSunmary();
                MyLog.e("GpsSetActivity", "whichButton is:");
                // The mode is read again so the reopen decision uses the current mode.
                mode = Tools.getCurrentGpsMode();
                if (mode != 4) {
                    Receiver.GetCurUA().GPSOpenLock();
                }

                popup.dismiss();
            }
        });
        // Centred over the fragment root, shifted by -1 and -2 pixels.
        popup.showAtLocation(root,  Gravity.CENTER, -1, -2);
    }

    /**
     * 设置添加屏幕的背景透明度
     * @param bgAlpha　屏幕透明度0.0-1.0 1表示完全不透明
     */
    public void setAlpha(Activity mContext , float bgAlpha) {
        // Changes the alpha of the whole activity window passed in; callers pass getActivity() and
        // restore 1f on dismiss.
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mContext.getWindow().setAttributes(lp);
    }
    private void createUploadTimeDialog() {
        // Same structure as the locate popup, but for the report interval, with results going to
        // locateUploadTimenew.
        View view = LayoutInflater.from(context).inflate(R.layout.setgpsuploadtime, null);
        final PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        gpssetuploadtime = (EditText) view.findViewById(R.id.gpssetuploadtime);
        LinearLayout setgpsuploadtime_bg=view.findViewById(R.id.setgpsuploadtime_bg);
        TextView dw_no = (TextView) view.findViewById(R.id.dw_no);
        TextView dw_yes = (TextView) view.findViewById(R.id.dw_yes);
        TextView dw_biao = (TextView) view.findViewById(R.id.dw_biao);
        View img_line=view.findViewById(R.id.img_line);
        if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {

            setgpsuploadtime_bg.setBackgroundResource(R.drawable.yuanj);
            dw_biao.setTextColor(getResources().getColor(R.color.black));
            dw_yes.setTextColor(getResources().getColor(R.color.action_sheet_blue));
            gpssetuploadtime.setBackgroundResource(R.drawable.huiyuanj);
            gpssetuploadtime.setTextColor(getResources().getColor(R.color.black));
            img_line.setBackgroundResource(R.color.line_default_color);
        }else if (DeviceInfo.CONFIG_SKIN_TYPE == 1){
            setgpsuploadtime_bg.setBackgroundResource(R.drawable.yuanj1);
            dw_biao.setTextColor(getResources().getColor(R.color.white));
            dw_yes.setTextColor(getResources().getColor(R.color.action_dialog_blue));
            gpssetuploadtime.setBackgroundResource(R.drawable.universal_btn);
            gpssetuploadtime.setTextColor(getResources().getColor(R.color.white));
            img_line.setBackgroundResource(R.color.pop_color);
        }

        dw_biao.setText(R.string.GPS_reporting_interval);
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setTouchable(true);
        popup.setOutsideTouchable(true);
        setAlpha(getActivity(), 0.5f);
        popup.setAnimationStyle(R.style.PicturePop);

        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setAlpha(getActivity(), 1f);
            }
        });

        // Starting value: old index 0 to 3 gives 5, 15, 30 or 80 seconds, a larger old value is
        // used as seconds, and -1 falls back to locateUploadTimenew, default 15.
        int setuploadtime = 15;
        int send = findWhich("locateUploadTimenew", 15);
        int pos1 = findWhich("locateUploadTime", -1);
        if (pos1 != -1) {
            MyLog.e("huangfujian", "定位shangbao:" + pos1);
            if (pos1 == 0) {
                setuploadtime = 5;
            } else if (pos1 == 1) {
                setuploadtime = 15;
            } else if (pos1 == 2) {
                setuploadtime = 30;
            } else if (pos1 == 3) {
                setuploadtime = 80;
            } else {
                setuploadtime = pos1;
            }
        } else {
            setuploadtime = pos1;
        }
        if (setuploadtime == -1) {
            setuploadtime = send;
        }
        String seconds = String.valueOf(setuploadtime);
        gpssetuploadtime.setText(seconds);
        // Three characters at most, so the value stays under 1000 before the 600 cap.
        gpssetuploadtime.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        dw_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        dw_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Retires the old index so the new key decides the report interval from now on.
                if (findWhich("locateUploadTime", -1) != -1) {
                    commit("locateUploadTime", -1);
                }
                int mode = Tools.getCurrentGpsMode();
                if (mode != 4) {
                    Receiver.GetCurUA().GPSCloseLock();
                }
                //---------------------------------------
                if (!TextUtils.isEmpty(gpssetuploadtime.getText().toString()) && Integer.parseInt(gpssetuploadtime.getText().toString()) > 600) {
                    // Clamping matches the locate popup: over 600 gives 600, empty gives 15, 0
                    // gives 1, otherwise the typed number.
                    uploadtime=600;
                }else {
                    if (TextUtils.isEmpty(gpssetuploadtime.getText().toString())){
                        uploadtime = 15;
                    }
                    if (!TextUtils.isEmpty(gpssetuploadtime.getText().toString()) && Integer.parseInt(gpssetuploadtime.getText().toString()) == 0){
                        uploadtime = 1;
                    }

                    if (!TextUtils.isEmpty(gpssetuploadtime.getText().toString()) && Integer.parseInt(gpssetuploadtime.getText().toString()) != 0){
                        uploadtime = Integer.parseInt(gpssetuploadtime.getText().toString());
                    }
                    // Raw typed text is shown first; updateSunmary replaces it with the stored
                    // value.
                    String typedSeconds = gpssetuploadtime.getText().toString();
                    Gps_sb.setText(typedSeconds + getResources().getString(R.string.second));
                }
                //---------------------------------------
                MemoryMg.getInstance().GpsUploadTimeModel = uploadtime;
                MyLog.e("huangfujian", "上报间隔" + uploadtime);
                // The value is kept in three places: MemoryMg, locateUploadTimenew and the report
                // interval setting below.
                commit("locateUploadTimenew", uploadtime);
                // the interval the position report timer reads
                com.ralrebex.sipua.sharedpreferences.SharedPreferencesUtil.setGoogleLocationReportInterval(uploadtime);
                // GPS is reopened after this refresh unless the mode is 4.
                updateSunmary();
                mode = Tools.getCurrentGpsMode();
                if (mode != 4) {
                    Receiver.GetCurUA().GPSOpenLock();
                }
                popup.dismiss();
            }
        });
        popup.showAtLocation(root, Gravity.CENTER, -1, -2);
    }

    /**
     * Every helper below writes one key and calls commit(), which writes synchronously, so a
     * following read sees the new value.
     */
    private void commit(String key, int val) {
        SharedPreferences.Editor editor = aSharedPreferences.edit();
        editor.putInt(key, val);
        editor.commit();
    }
    /**
     * Boolean overload; same behaviour as commitKaig.
     */
    private void commit(String key, boolean bl) {
        SharedPreferences.Editor editor = aSharedPreferences.edit();
        editor.putBoolean(key, bl);
        editor.commit();
    }


    /**
     * Stores a string under key.
     */
    private void commitAMB(String key, String bl) {
        SharedPreferences.Editor editor = aSharedPreferences.edit();
        editor.putString(key, bl);
        editor.commit();
    }

    /**
     * Boolean writer used by the AGC and AEC rows.
     */
    private void commitKaig(String key, boolean bl) {
        SharedPreferences.Editor editor = aSharedPreferences.edit();
        editor.putBoolean(key, bl);
        editor.commit();
    }

    /**
     * Stores a string under key, like commitAMB.
     */
    private void commitCommon(String key, String bl) {
        SharedPreferences.Editor editor = aSharedPreferences.edit();
        editor.putString(key, bl);
        editor.commit();
    }

    /**
     * Does nothing on API levels above 20; below that it stores the VAD value and mirrors it in
     * MemoryMg.isAudioVAD.
     */
    private void commit2(String key, String vad) {
        if (android.os.Build.VERSION.SDK_INT > 20) {
            return;
        }

        SharedPreferences.Editor editor = aSharedPreferences.edit();
        editor.putString(key, vad);

        // Only "0" turns VAD off; any other string, including "", turns it on.
        if (vad.equals("0")) {
            MemoryMg.getInstance().isAudioVAD = false;
        } else {
            MemoryMg.getInstance().isAudioVAD = true;
        }

        editor.commit();
    }
    /**
     * Bottom option dialog shared by all choice rows. Each instance builds a new AlertDialog in
     * the fragment's mDialog field and rebinds the fragment's option fields on show.
     */
    class SharerDialog extends HandleDialogs {
        public SharerDialog(Context context) {
            super(context);
            // Written to the fragment field, so creating a new SharerDialog replaces the dialog
            // that mDialog referred to.
            mDialog = new AlertDialog.Builder(context).create();
        }

        /**
         * Rebinds the fragment fields to this window's views and colours them per skin; code that
         * sets texts or listeners must run after this.
         */
        @Override
        void initView(Window window) {
            LinearLayout commd_bg=window.findViewById(R.id.commd_bg);
            biao = (TextView) window.findViewById(R.id.Dialog_biaoti);
            textone = (TextView) window.findViewById(R.id.Dialog_OneText);
            texttwo = (TextView) window.findViewById(R.id.Dialog_TwoText);
            textthree = (TextView) window.findViewById(R.id.Dialog_ThreeText);
            textfour = (TextView) window.findViewById(R.id.Dialog_FourText);
            tv_rules = (TextView) window.findViewById(R.id.tv_rules);
            View comm_view=window.findViewById(R.id.comm_view);
            if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {

                commd_bg.setBackgroundResource(R.drawable.yuanj);
                tv_rules.setTextColor(getResources().getColor(R.color.dialog_color));
                biao.setTextColor(getResources().getColor(R.color.black));
                textone.setTextColor(getResources().getColor(R.color.black));
                texttwo.setTextColor(getResources().getColor(R.color.black));
                textthree.setTextColor(getResources().getColor(R.color.black));
                textfour.setTextColor(getResources().getColor(R.color.black));
                comm_view.setBackgroundResource(R.color.view_1);

            }else if (DeviceInfo.CONFIG_SKIN_TYPE == 1){

                commd_bg.setBackgroundResource(R.drawable.yuanj1);
                tv_rules.setTextColor(getResources().getColor(R.color.dialog_color));
                biao.setTextColor(getResources().getColor(R.color.white));
                textone.setTextColor(getResources().getColor(R.color.white));
                texttwo.setTextColor(getResources().getColor(R.color.white));
                textthree.setTextColor(getResources().getColor(R.color.white));
                textfour.setTextColor(getResources().getColor(R.color.white));
                comm_view.setBackgroundResource(R.color.pop_color2);

            }
        }

        /**
         * Full-width dialog with the screen behind dimmed to 0.5; assigning flags replaces any
         * flags already in the params.
         */
        private void initBottomWindow(Window window) {
            WindowManager.LayoutParams params = window.getAttributes();
            //背景变暗
            params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            //背景变暗程度
            params.dimAmount = 0.5f;
            window.setAttributes(params);
        }

        /**
         * Same dim as the bottom layout but sized to its content; getGravity only returns BOTTOM,
         * so it is not reached here.
         */
        private void initCenterWindow(Window window) {
            WindowManager.LayoutParams params = window.getAttributes();
            //背景变暗
            params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            //背景变暗程度
            params.dimAmount = 0.5f;
            window.setAttributes(params);
        }

        /**
         * Shows the dialog, then replaces its window content with command_dialog, applies gravity,
         * a transparent background and the animation, and binds the views.
         */
        @Override
        public void beginShow() {
            // The dialog is shown before setContentView, since AlertDialog installs its own layout
            // when first shown; setting the content afterwards keeps command_dialog in place.
            super.beginShow();
            showDialog();
            Window window = mDialog.getWindow();
            // Inflates a fresh layout on every call, so visibility changes made by an earlier
            // dialog do not carry over.
            window.setContentView(getLayoutId());
            gravity = getGravity();
            window.setGravity(gravity);
            window.setBackgroundDrawable(new ColorDrawable());
            window.setWindowAnimations(getAnimations());
            // Only BOTTOM and CENTER are handled; any other gravity from getGravity throws
            // IllegalArgumentException.
            switch (gravity) {
                case Gravity.BOTTOM:
                    initBottomWindow(window);
                    break;
                case Gravity.CENTER:
                    initCenterWindow(window);
                    break;
                default:
                    throw new IllegalArgumentException("gravity not supported！");
            }
            initView(window);
        }

        @Override
        public void showDialog() {
            super.showDialog();
        }

        @Override
        public void dismissDialog() {
            super.dismissDialog();
        }

        /**
         * Slide animation style used for the bottom dialog.
         */
        @Override
        public int getAnimations() {
            return R.style.pop_bottom_anim;
        }

        @Override
        public int getGravity() {
            // BOTTOM selects initBottomWindow in beginShow.
            return Gravity.BOTTOM;
        }

        @Override
        public int getLayoutId() {
            // The layout that must contain every ID initView looks up.
            return R.layout.command_dialog;
        }
    }
}
