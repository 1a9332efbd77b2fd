/*
 * Books a new meeting, or edits one passed in through the "Editorial_meeting" intent extra; a null
 * extra means create mode. onCreate builds the whole form in one pass. Each row's picker or popup
 * writes its choice into an activity field and a label: start time, duration or end time,
 * recurrence, weekdays, repeat-end date, mute and password. The submit button later reads those
 * same fields and labels back. Participants are not stored here but in static lists on TreeUtils,
 * which the member screens fill and onActivityResult counts. In create mode, submit validates the
 * form, builds a member list plus optional multipart fields, and calls
 * meetinghttpInterface.bookmeeting, closing the screen on success.
 */
package com.ralrebex.sipua.meeting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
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

import androidx.annotation.RequiresApi;

import cn.ycbjie.ycstatusbarlib.StatusBarUtils;
import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.meeting.adapter.DurationBottomSheet;
import com.ralrebex.sipua.message.TreeUtils;
import com.ralrebex.sipua.ui.BaseActivity;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.utils.HandleDialog;
import com.ralrebex.utils.Tools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Form state lives in fields rather than locals because many anonymous listeners created in
 * onCreate read and write the same values. For example, the start picker writes currentTimeMillis
 * and resets recurrenceType, and the submit handler reads both later.
 */
public class MakeMeetingActivity extends BaseActivity {

    /**
     * m_member is the member row shown in create mode; m_member_add and m_member_del replace it in
     * edit mode, chosen by the meeting == null switch after the pickers are wired.
     */
    private LinearLayout m_member_add, m_member;
    /**
     * The visibility of m_pwd doubles as the password-on flag. The slide button shows or hides it,
     * and submit reads m_pwd_edit only while this row is VISIBLE.
     */
    private LinearLayout m_member_del, m_pwd, m_audio;
    /**
     * m_member_size shows the total count of picked members, written by onActivityResult after the
     * picking screen returns.
     */
    private TextView m_member_size, m_member_add_size;
    private TextView m_member_del_size;
    /**
     * Label that mirrors the mute field; it is always set together with mute, both at start-up and
     * in the mute popup.
     */
    TextView m_audio_size;

    /**
     * m_by_time_size holds the repeat-end date text that submit sends verbatim as rangeEndDate;
     * empty text means no date was chosen. m_end_s_time_size is the absolute end-time label used
     * in edit mode, and m_period_size shows the recurrence choice.
     */
    TextView m_period_s_size, m_start_time_size, m_end_s_time_size,
            m_by_time_size, m_period_size, m_period_s_txt;
    private TextView m_end_time_size;
    /**
     * The text is trimmed before it is checked or sent, so a password of only spaces counts as
     * blank.
     */
    private EditText m_pwd_edit;

    /**
     * Rebound by SharerDialogs.initView each time the recurrence dialog is built, so they always
     * point at the views of the latest dialog window. The period listener may use them only after
     * beginShow has run.
     */
    TextView textone, texttwo, textthree, textfour;
    private TextView tv_rules;
    private TextView biao;
    /**
     * Duration chosen in the bottom sheet; new meetings start at 0 hours 30 minutes. Both values
     * are sent to bookmeeting as decimal strings.
     */
    private int durationHour;
    private int durationMinute;
    /**
     * Recurrence code sent to the server. At -1 no recurrence fields are added to the request. The
     * period dialog sets 0 for 不重复, 2 for daily, 1 for weekly and 3 for monthly. Any start-time
     * pick resets the code to -1, and so does any edit-mode end pick.
     */
    int recurrenceType = -1;
    /**
     * One flag per weekday row in the weekly popup, set to 1 when that row is tapped. Only the
     * popup's cancel button puts them back to 0, so taps from an earlier opening still count at
     * the next confirm.
     */
    int ones = 0, twos = 0, threes = 0, fours = 0, fives = 0, sixs = 0, sevens = 0;
    /**
     * Comma-separated weekday numbers 1 to 7, built on confirm in the weekly popup, for example
     * "2,4". Submit requires it to be non-empty when recurrenceType is 1, and sends it as
     * dayOfWeeks.
     */
    String weekstr = "";

    private EditText mettingname;
    LinearLayout m_period_s, m_by_time;
    /**
     * Join-muted setting, defaulting to on. It is sent as "1" when true and "0" when false. In
     * edit mode a stored value of 1 maps to true and 2 maps to false.
     */
    boolean mute = true;
    private LinearLayout m_end_time, m_end_s_time, m_period;

    /**
     * Start time in epoch milliseconds. It is set when a new meeting opens, or to the stored start
     * when editing, and replaced by the start picker. It is the base for the booking request and the lower bound for the end and
     * repeat-end pickers.
     */
    long currentTimeMillis;
    /**
     * Null in create mode; otherwise the serializable meeting being edited. It is also forwarded
     * to the member-removal screen.
     */
    private meetingpartis meeting = null;

    /**
     * The API level 29 requirement is declared on onCreate itself. The steps run in order: skin,
     * view lookup, skin colouring, initial values by mode, then one listener per row. The pickers
     * share the date range computed once inside this method.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YCAppBar.translucentStatusBar(this,true);
        // Reads the skin id from the app's preference file (key "skinId", default 0) into the
        // static DeviceInfo.CONFIG_SKIN_TYPE, which every picker and popup below branches on. Only
        // 0 and 1 have styling. Any other value leaves the layout defaults in place, and the time
        // pickers are then never built.
        DeviceInfo.CONFIG_SKIN_TYPE = getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE).getInt("skinId", 0);
        YCAppBar.translucentStatusBar(this,true);
        if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
            StatusBarUtils.StatusBarLightMode(this);
        }
        setContentView(R.layout.activity_make_meeting);
        // getSerializableExtra returns null when the extra is absent, and that null is what
        // selects create mode everywhere below.
        meeting = (meetingpartis) getIntent().getSerializableExtra("Editorial_meeting");
        LinearLayout mLeftBtn = (LinearLayout) findViewById(R.id.btn_leftbtn);
        SlideButton topSlideButton = (SlideButton) findViewById(R.id.topSlideButton);
        mettingname = (EditText) findViewById(R.id.mettingname);
        TextView startmeet = (TextView) findViewById(R.id.start_meet);
        TextView title_txt = (TextView) findViewById(R.id.title_txt);
        TextView camera_txt = (TextView) findViewById(R.id.camera_txt);
        TextView name_txt = (TextView) findViewById(R.id.name_txt);
        LinearLayout view_two = (LinearLayout) findViewById(R.id.view_two);
        LinearLayout m_start_time = (LinearLayout) findViewById(R.id.m_start_time);
        TextView m_start_time_txt = (TextView) findViewById(R.id.m_start_time_txt);
        m_start_time_size = (TextView) findViewById(R.id.m_start_time_size);
        ImageView m_start_iocn = (ImageView) findViewById(R.id.m_start_time_iocn);
        m_end_time = (LinearLayout) findViewById(R.id.m_end_time);
        TextView m_end_time_txt = (TextView) findViewById(R.id.m_end_time_txt);
        m_end_time_size = (TextView) findViewById(R.id.m_end_time_size);
        ImageView m_end_time_iocn = (ImageView) findViewById(R.id.m_end_time_icon);
        m_end_s_time = (LinearLayout) findViewById(R.id.m_end_s_time);
        TextView m_end_time_s_txt = (TextView) findViewById(R.id.m_end_s_time_txt);
        m_end_s_time_size = (TextView) findViewById(R.id.m_end_s_time_size);
        ImageView m_end_time_s_icon = (ImageView) findViewById(R.id.m_end_s_time_icon);
        m_period = (LinearLayout) findViewById(R.id.m_period);
        TextView m_txt = (TextView) findViewById(R.id.m_period_txt);
        m_period_size = (TextView) findViewById(R.id.m_period_size);
        ImageView m_period_iocn = (ImageView) findViewById(R.id.m_period_iocn);
        m_period_s = (LinearLayout) findViewById(R.id.m_period_s);
        m_period_s_txt = (TextView) findViewById(R.id.m_period_s_txt);
        m_period_s_size = (TextView) findViewById(R.id.m_period_s_size);
        ImageView m_period_s_iocn = (ImageView) findViewById(R.id.m_period_s_iocn);
        m_member = (LinearLayout) findViewById(R.id.m_member);
        TextView m_member_txt = (TextView) findViewById(R.id.m_member_txt);
        m_member_size = (TextView) findViewById(R.id.m_member_size);
        ImageView m_member_iocn = (ImageView) findViewById(R.id.m_member_iocn);
        m_member_add = (LinearLayout) findViewById(R.id.m_member_add);
        TextView m_member_add_txt = (TextView) findViewById(R.id.m_member_add_txt);
        m_member_add_size = (TextView) findViewById(R.id.m_member_add_size);
        ImageView m_member_add_iocn = (ImageView) findViewById(R.id.m_member_add_iocn);
        m_member_del = (LinearLayout) findViewById(R.id.m_member_del);
        TextView m_member_del_txt = (TextView) findViewById(R.id.m_member_del_txt);
        m_member_del_size = (TextView) findViewById(R.id.m_member_del_size);
        ImageView m_member_del_iocn = (ImageView) findViewById(R.id.m_member_del_iocn);
        m_audio = (LinearLayout) findViewById(R.id.m_audio);
        TextView m_audio_txt = (TextView) findViewById(R.id.m_audio_txt);
        m_audio_size = (TextView) findViewById(R.id.m_audio_size);
        ImageView m_audio_iocn = (ImageView) findViewById(R.id.m_audio_iocn);
        m_by_time = (LinearLayout) findViewById(R.id.m_by_time);
        TextView m_by_time_txt = (TextView) findViewById(R.id.m_by_time_txt);
        m_by_time_size = (TextView) findViewById(R.id.m_by_time_size);
        ImageView m_by_time_icon = (ImageView) findViewById(R.id.m_by_time_icon);
        m_pwd = (LinearLayout) findViewById(R.id.m_pwd);
        TextView m_pwd_txt = (TextView) findViewById(R.id.m_pwd_txt);
        m_pwd_edit = (EditText) findViewById(R.id.m_pwd_edit);
        LinearLayout meet_bg = (LinearLayout) findViewById(R.id.meet_start_bg);
        RelativeLayout m_relate = (RelativeLayout) findViewById(R.id.m_relate);
        LinearLayout view_one = (LinearLayout) findViewById(R.id.view_one);
        ImageView btn_leftbtn = (ImageView) findViewById(R.id.btn_icon);
        // Skin 0 paints every row white with black text and one arrow icon. Skin 1 uses
        // pop_bg_color1 rows, white text and another icon. Any other skin id leaves the views as
        // inflated.
        if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
            meet_bg.setBackgroundResource(R.color.meet_color);
            btn_leftbtn.setImageResource(R.drawable.fan);
            view_one.setBackgroundResource(R.color.white);
            view_two.setBackgroundResource(R.color.white);
            startmeet.setBackgroundResource(R.drawable.buttonyj);
            m_relate.setBackgroundResource(R.color.white);
            title_txt.setTextColor(getResources().getColor(R.color.black));
            camera_txt.setTextColor(getResources().getColor(R.color.black));
            name_txt.setTextColor(getResources().getColor(R.color.black));
            mettingname.setTextColor(getResources().getColor(R.color.black));
            m_start_time.setBackgroundResource(R.color.white);
            m_start_time_txt.setTextColor(getResources().getColor(R.color.black));
            m_start_time_size.setTextColor(getResources().getColor(R.color.black));
            m_start_iocn.setImageResource(R.drawable.yj);
            m_end_s_time.setBackgroundResource(R.color.white);
            m_end_time_s_txt.setTextColor(getResources().getColor(R.color.black));
            m_end_s_time_size.setTextColor(getResources().getColor(R.color.black));
            m_end_time_s_icon.setImageResource(R.drawable.yj);
            m_end_time.setBackgroundResource(R.color.white);
            m_end_time_txt.setTextColor(getResources().getColor(R.color.black));
            m_end_time_size.setTextColor(getResources().getColor(R.color.black));
            m_end_time_iocn.setImageResource(R.drawable.yj);
            m_period.setBackgroundResource(R.color.white);
            m_txt.setTextColor(getResources().getColor(R.color.black));
            m_period_size.setTextColor(getResources().getColor(R.color.black));
            m_period_iocn.setImageResource(R.drawable.yj);
            m_period_s.setBackgroundResource(R.color.white);
            m_period_s_txt.setTextColor(getResources().getColor(R.color.black));
            m_period_s_size.setTextColor(getResources().getColor(R.color.black));
            m_period_s_iocn.setImageResource(R.drawable.yj);
            m_member.setBackgroundResource(R.color.white);
            m_member_txt.setTextColor(getResources().getColor(R.color.black));
            m_member_size.setTextColor(getResources().getColor(R.color.black));
            m_member_iocn.setImageResource(R.drawable.yj);
            m_member_add.setBackgroundResource(R.color.white);
            m_member_add_txt.setTextColor(getResources().getColor(R.color.black));
            m_member_add_size.setTextColor(getResources().getColor(R.color.black));
            m_member_add_iocn.setImageResource(R.drawable.yj);
            m_member_del.setBackgroundResource(R.color.white);
            m_member_del_txt.setTextColor(getResources().getColor(R.color.black));
            m_member_del_size.setTextColor(getResources().getColor(R.color.black));
            m_member_del_iocn.setImageResource(R.drawable.yj);
            m_audio.setBackgroundResource(R.color.white);
            m_audio_txt.setTextColor(getResources().getColor(R.color.black));
            m_audio_size.setTextColor(getResources().getColor(R.color.black));
            m_audio_iocn.setImageResource(R.drawable.yj);
            m_by_time.setBackgroundResource(R.color.white);
            m_by_time_txt.setTextColor(getResources().getColor(R.color.black));
            m_by_time_size.setTextColor(getResources().getColor(R.color.black));
            m_by_time_icon.setImageResource(R.drawable.yj);
            m_pwd.setBackgroundResource(R.color.white);
            m_pwd_txt.setTextColor(getResources().getColor(R.color.black));
            m_pwd_edit.setTextColor(getResources().getColor(R.color.black));
        } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
            meet_bg.setBackgroundResource(R.drawable.bg_blue);
            btn_leftbtn.setImageResource(R.drawable.fanhui);
            view_one.setBackgroundResource(R.color.pop_bg_color1);
            view_two.setBackgroundResource(R.color.pop_bg_color1);
            startmeet.setBackgroundResource(R.drawable.group_mem_select_new_s);
            mettingname.setTextColor(getResources().getColor(R.color.white));
            title_txt.setTextColor(getResources().getColor(R.color.white));
            camera_txt.setTextColor(getResources().getColor(R.color.white));
            name_txt.setTextColor(getResources().getColor(R.color.white));
            m_start_time.setBackgroundResource(R.color.pop_bg_color1);
            m_start_time_txt.setTextColor(getResources().getColor(R.color.white));
            m_start_time_size.setTextColor(getResources().getColor(R.color.white));
            m_start_iocn.setImageResource(R.drawable.huiright);
            m_end_time.setBackgroundResource(R.color.pop_bg_color1);
            m_end_time_txt.setTextColor(getResources().getColor(R.color.white));
            m_end_time_size.setTextColor(getResources().getColor(R.color.white));
            m_end_time_iocn.setImageResource(R.drawable.huiright);
            m_end_s_time.setBackgroundResource(R.color.pop_bg_color1);
            m_end_time_s_txt.setTextColor(getResources().getColor(R.color.white));
            m_end_s_time_size.setTextColor(getResources().getColor(R.color.white));
            m_end_time_s_icon.setImageResource(R.drawable.huiright);
            m_period.setBackgroundResource(R.color.pop_bg_color1);
            m_txt.setTextColor(getResources().getColor(R.color.white));
            m_period_size.setTextColor(getResources().getColor(R.color.white));
            m_period_iocn.setImageResource(R.drawable.huiright);
            m_period_s.setBackgroundResource(R.color.pop_bg_color1);
            m_period_s_txt.setTextColor(getResources().getColor(R.color.white));
            m_period_s_size.setTextColor(getResources().getColor(R.color.white));
            m_period_s_iocn.setImageResource(R.drawable.huiright);
            m_member.setBackgroundResource(R.color.pop_bg_color1);
            m_member_txt.setTextColor(getResources().getColor(R.color.white));
            m_member_size.setTextColor(getResources().getColor(R.color.white));
            m_member_iocn.setImageResource(R.drawable.huiright);
            m_member_add.setBackgroundResource(R.color.pop_bg_color1);
            m_member_add_txt.setTextColor(getResources().getColor(R.color.white));
            m_member_add_size.setTextColor(getResources().getColor(R.color.white));
            m_member_add_iocn.setImageResource(R.drawable.huiright);
            m_member_del.setBackgroundResource(R.color.pop_bg_color1);
            m_member_del_txt.setTextColor(getResources().getColor(R.color.white));
            m_member_del_size.setTextColor(getResources().getColor(R.color.white));
            m_member_del_iocn.setImageResource(R.drawable.huiright);
            m_audio.setBackgroundResource(R.color.pop_bg_color1);
            m_audio_txt.setTextColor(getResources().getColor(R.color.white));
            m_audio_size.setTextColor(getResources().getColor(R.color.white));
            m_audio_iocn.setImageResource(R.drawable.huiright);
            m_by_time.setBackgroundResource(R.color.pop_bg_color1);
            m_by_time_txt.setTextColor(getResources().getColor(R.color.white));
            m_by_time_size.setTextColor(getResources().getColor(R.color.white));
            m_by_time_icon.setImageResource(R.drawable.huiright);
            m_pwd.setBackgroundResource(R.color.pop_bg_color1);
            m_pwd_txt.setTextColor(getResources().getColor(R.color.white));
            m_pwd_edit.setTextColor(getResources().getColor(R.color.white));
        }
        // The switch only toggles row visibility and never clears the text. Turning it off keeps
        // the typed password on screen but drops it from the request, because submit checks
        // visibility.
        topSlideButton.setOnSlideButtonClickListener(new SlideButton.OnSlideButtonClickListener() {
            @Override
            public void onClicked(boolean openState) {
                if (openState) {
                    m_pwd.setVisibility(View.VISIBLE);
                } else {
                    m_pwd.setVisibility(View.GONE);
                }
            }
        });
        // The lower and upper bounds for all the pickers: from the moment onCreate ran to one year
        // later. They are computed once, so the lower bound does not move while the screen stays
        // open.
        final Calendar selectedDate = Calendar.getInstance();
        final Calendar endDate = Calendar.getInstance();
        endDate.add(Calendar.YEAR, 1);
        //会议名称初始化
        String myname = SipUAApp.mContext.getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE).getString("displayname", "");
        // Create mode: start is now, the duration is 30 minutes, recurrence shows 不重复 while the
        // code stays -1, and mute is on. The duration row is shown and the absolute end-time row
        // is hidden.
        if (meeting == null) {
            startmeet.setText("预约会议");

            // With an empty display name the field gets just Settings.getUserName(). Otherwise it
            // gets the display name followed by "发起的会议", so a display name X gives "X发起的会议".
            mettingname.setText(TextUtils.isEmpty(myname) ? Settings.getUserName() : myname + "发起的会议");
            currentTimeMillis = System.currentTimeMillis();
            m_start_time_size.setText(Tools.parseUnixTime(currentTimeMillis));
            durationHour = 0;
            durationMinute = 30;
            // Only minutes are shown at first because durationHour is 0, giving "30分钟"; the
            // duration sheet writes hours as well.
            m_end_time_size.setText(durationMinute + "分钟");
            m_period_size.setText("不重复");
            m_audio_size.setText("入会自动静音开启");
            m_end_time.setVisibility(View.VISIBLE);
            m_end_s_time.setVisibility(View.GONE);
        } else {
            startmeet.setText("确认保存");
            mettingname.setText(meeting.getMeetingname());
            m_start_time_size.setText(Tools.parseUnixTime(meeting.getStarttime()));
            // The stored start is treated as seconds and scaled to milliseconds, so it can be
            // compared with Date.getTime() in the pickers. For example, "1700000000" becomes
            // 1700000000000.
            currentTimeMillis = Long.parseLong(meeting.getStarttime()) * 1000;
            m_end_s_time_size.setText(Tools.parseUnixTime(meeting.getEndtime()));
            // A password counts as present only if it is not null, not empty and not the literal
            // text "null". The literal comparisons come first and cannot throw on null.
            if (!"".equals(meeting.getPass()) && !"null".equals(meeting.getPass()) && meeting.getPass() != null && !TextUtils.isEmpty(meeting.getPass())) {
                // Both calls are queued on the button with post, so they run after onCreate
                // returns, once the button is in the view hierarchy.
                topSlideButton.post(() -> topSlideButton.setChecked(true));
                topSlideButton.post(() -> topSlideButton.setCheckedWithAnimation(true));
                m_pwd_edit.setText(meeting.getPass());
            }
            // With the period row hidden, the recurrence dialog cannot be opened in edit mode. The
            // start and end pickers also reset the code, so recurrenceType stays -1 here.
            m_end_time.setVisibility(View.GONE);
            m_end_s_time.setVisibility(View.VISIBLE);
            m_period.setVisibility(View.GONE);
            // Any stored mute value other than 1 or 2 keeps the default of true and leaves the
            // label as inflated.
            if (meeting.getMute() == 1) {
                mute = true;
                m_audio_size.setText("入会自动静音开启");
            }
            if (meeting.getMute() == 2) {
                mute = false;
                m_audio_size.setText("入会自动静音关闭");
            }
        }
        // Create mode validates and sends a booking. Edit mode builds the list of newly picked
        // members and the same optional fields from the current form.
        startmeet.setOnClickListener(v -> {
            if (meeting == null) {
                // Members are appended in a fixed order: member-tree picks, then node-tree picks,
                // then outside attendees, then the current user last. Tree picks carry type "1"
                // and attendees type "2"; every pick gets role "2".
                ArrayList<numList> membNum = new ArrayList<>();
                if (TreeUtils.MembertreePoint.size() > 0) {
                    for (int i = 0; i < TreeUtils.MembertreePoint.size(); i++) {
                        numList pojo = new numList();
                        pojo.setName(TreeUtils.MembertreePoint.get(i).getGrp_uName());
                        pojo.setId(TreeUtils.MembertreePoint.get(i).getGrp_uNumber());
                        pojo.setType("1");
                        pojo.setRole("2");
                        membNum.add(pojo);
                    }
                }
                if (TreeUtils.treePoint.size() > 0) {
                    for (int i = 0; i < TreeUtils.treePoint.size(); i++) {
                        numList pojo = new numList();
                        pojo.setName(TreeUtils.treePoint.get(i).getNNAME());
                        pojo.setId(TreeUtils.treePoint.get(i).getNUM());
                        pojo.setType("1");
                        pojo.setRole("2");
                        membNum.add(pojo);
                    }
                }
                // Outside attendees are identified by their phone number rather than an account
                // id, which is why they carry a different type.
                if (TreeUtils.attendees.size() > 0) {
                    for (int i = 0; i < TreeUtils.attendees.size(); i++) {
                        numList pojo = new numList();
                        pojo.setName(TreeUtils.attendees.get(i).getName());
                        pojo.setId(TreeUtils.attendees.get(i).getPhone());
                        pojo.setType("2");
                        pojo.setRole("2");
                        membNum.add(pojo);
                    }
                }
                // The current user is always appended with role "0", so the list is never empty
                // even when nothing was picked. The name is the display name and may be empty.
                numList pojo = new numList();
                pojo.setId(Settings.getUserName());
                pojo.setType("1");
                pojo.setName(myname);
                pojo.setRole("0");
                membNum.add(pojo);
                // Optional multipart text fields. Whether this map is empty decides which
                // bookmeeting overload is called.
                Map<String, RequestBody> map = new HashMap<>();
                // A password is required only while its row is visible. A blank value shows a
                // toast and returns before any request is made.
                if (m_pwd.getVisibility() == View.VISIBLE) {
                    if (TextUtils.isEmpty(m_pwd_edit.getText().toString().trim())) {
                        // Click handlers run on the UI thread, where runOnUiThread runs the toast
                        // at once; the return below is what stops the submit.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                HandleDialog.makeText(MakeMeetingActivity.this, "请填写会议密码");
                            }
                        });

                        return;
                    } else {
                        map.put("pass", RequestBody.create(MediaType.parse("text/plain"), m_pwd_edit.getText().toString().trim()));
                    }

                }
                // Any recurrence choice, including 0 from 不重复, adds recurrenceType and an interval
                // of "1". Weekly (1) also needs weekstr, and every recurrence needs a repeat-end
                // date. The checks stop at the first failure: password, then weekdays, then end
                // date.
                if (recurrenceType != -1) {
                    map.put("recurrenceType", RequestBody.create(MediaType.parse("text/plain"), recurrenceType + ""));
                    map.put("interval", RequestBody.create(MediaType.parse("text/plain"), "1"));
                    if (recurrenceType == 1) {
                        if (TextUtils.isEmpty(weekstr)) {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    HandleDialog.makeText(MakeMeetingActivity.this, "请设置循环周期");
                                }
                            });

                            return;
                        } else {
                            // Logs the weekday list at error level under a fixed tag before
                            // sending it.
                            Log.e("20231226", "weekstr---" + weekstr);
                            map.put("dayOfWeeks", RequestBody.create(MediaType.parse("text/plain"), weekstr));
                        }

                    }
                    // The end-date label is empty until the repeat-end picker accepts a date, so
                    // empty text means none was chosen.
                    if (TextUtils.isEmpty(m_by_time_size.getText().toString().trim())) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                HandleDialog.makeText(MakeMeetingActivity.this, "请设置重复结束日期");
                            }
                        });

                        return;
                    } else {
                        // The label text is sent as is, in the format produced by
                        // Tools.parseUnixTimedate.
                        map.put("rangeEndDate", RequestBody.create(MediaType.parse("text/plain"), m_by_time_size.getText().toString().toString()));
                    }

                }
                // Both calls send the token from Tools.getMeetToken and the typed name, which is
                // not checked and may be empty. They also send the start in two Tools formats, the
                // duration strings, the member list and mute as "1" or "0"; only this branch adds
                // the map.
                if (map.size() > 0) {
                    meetinghttpInterface.bookmeeting(Tools.getMeetToken(), mettingname.getText().toString(), Tools.parseTime(currentTimeMillis),
                            Tools.parseUnixTimetwo(currentTimeMillis), durationHour + "",
                            durationMinute + "", membNum, map, mute ? "1" : "0", new meetinghttpInterface.MeetingCallBack() {

                                @Override
                                public void getMeetingJBCallBack(boolean isSuccess, String mess) {
                                    // Success closes the screen. Failure shows the message from
                                    // the callback and leaves the form filled so the user can
                                    // retry.
                                    if (isSuccess) {
                                        finish();
                                    } else {
                                        HandleDialog.makeText(MakeMeetingActivity.this, mess);
                                    }

                                }
                            });
                } else {
                    meetinghttpInterface.bookmeeting(Tools.getMeetToken(), mettingname.getText().toString(), Tools.parseTime(currentTimeMillis),
                            Tools.parseUnixTimetwo(currentTimeMillis), durationHour + "", durationMinute + "", membNum, mute ? "1" : "0", new meetinghttpInterface.MeetingCallBack() {

                                @Override
                                public void getMeetingJBCallBack(boolean isSuccess, String mess) {
                                    // Same outcome handling as the overload with extra fields.
                                    if (isSuccess) {
                                        finish();
                                    } else {
                                        HandleDialog.makeText(MakeMeetingActivity.this, mess);
                                    }

                                }
                            });
                }
            } else {
                // Edit mode builds participant entries without roles from the same three TreeUtils
                // lists. It then removes those that are already in the meeting, leaving only new
                // additions in membNum.
                ArrayList<meetingpartis.participant> membNum = new ArrayList<>();
                ArrayList<meetingpartis.participant> meetingmenbs = new ArrayList<>();

                if (TreeUtils.MembertreePoint.size() > 0) {
                    for (int i = 0; i < TreeUtils.MembertreePoint.size(); i++) {
                        meetingpartis.participant pojo = new meetingpartis.participant();
                        pojo.setName(TreeUtils.MembertreePoint.get(i).getGrp_uName());
                        pojo.setId(TreeUtils.MembertreePoint.get(i).getGrp_uNumber());
                        pojo.setType("1");
                        membNum.add(pojo);
                    }
                }
                if (TreeUtils.treePoint.size() > 0) {
                    for (int i = 0; i < TreeUtils.treePoint.size(); i++) {
                        meetingpartis.participant pojo = new meetingpartis.participant();
                        pojo.setName(TreeUtils.treePoint.get(i).getNNAME());
                        pojo.setId(TreeUtils.treePoint.get(i).getNUM());
                        pojo.setType("1");
                        membNum.add(pojo);
                    }
                }
                if (TreeUtils.attendees.size() > 0) {
                    for (int i = 0; i < TreeUtils.attendees.size(); i++) {
                        meetingpartis.participant pojo = new meetingpartis.participant();
                        pojo.setName(TreeUtils.attendees.get(i).getName());
                        pojo.setId(TreeUtils.attendees.get(i).getPhone());
                        pojo.setType("2");
                        membNum.add(pojo);
                    }
                }
                // Matches each stored participant's htxid against each pick's id and collects the
                // matches. For example, with a stored participant "801" and picks "801" and "802",
                // only "802" remains after removeAll.
                for (int i = 0; i < meeting.getParticipants().size(); i++) {
                    for (int j = 0; j < membNum.size(); j++) {
                        if (meeting.getParticipants().get(i).getHtxid().equals(membNum.get(j).getId())) {
                            meetingmenbs.add(membNum.get(j));
                        }
                    }
                }
                membNum.removeAll(meetingmenbs);

                Map<String, RequestBody> map = new HashMap<>();
                // The same password and recurrence checks as in create mode. Because
                // recurrenceType stays -1 in edit mode, only the password check can stop it in
                // practice.
                if (m_pwd.getVisibility() == View.VISIBLE) {
                    if (TextUtils.isEmpty(m_pwd_edit.getText().toString().trim())) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                HandleDialog.makeText(MakeMeetingActivity.this, "请填写会议密码");
                            }
                        });

                        return;
                    } else {
                        map.put("pass", RequestBody.create(MediaType.parse("text/plain"), m_pwd_edit.getText().toString().trim()));
                    }

                }
                if (recurrenceType != -1) {
                    map.put("recurrenceType", RequestBody.create(MediaType.parse("text/plain"), recurrenceType + ""));
                    map.put("interval", RequestBody.create(MediaType.parse("text/plain"), "1"));
                    if (recurrenceType == 1) {
                        if (TextUtils.isEmpty(weekstr)) {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    HandleDialog.makeText(MakeMeetingActivity.this, "请设置循环周期");
                                }
                            });

                            return;
                        } else {
                            Log.e("20231226", "weekstr---" + weekstr);
                            map.put("dayOfWeeks", RequestBody.create(MediaType.parse("text/plain"), weekstr));
                        }

                    }
                    if (TextUtils.isEmpty(m_by_time_size.getText().toString().trim())) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                HandleDialog.makeText(MakeMeetingActivity.this, "请设置重复结束日期");
                            }
                        });

                        return;
                    } else {
                        map.put("rangeEndDate", RequestBody.create(MediaType.parse("text/plain"), m_by_time_size.getText().toString().toString()));
                    }

                }
            }

        });
        // The start picker opens on tapping the start label. The two builders differ only in
        // colours for skin 0 and skin 1; both pick year to minute with no seconds.
        m_start_time_size.setOnClickListener(v -> {
            TimePickerView pvTime = null;

            if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                pvTime = new TimePickerBuilder(MakeMeetingActivity.this, new OnTimeSelectListener() {

                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        // The pick is compared with the clock at selection time, not when the
                        // picker opened. A past time shows a toast and restores the label to the
                        // previous start.
                        if (date.getTime() < System.currentTimeMillis()) {
                            HandleDialog.makeText(MakeMeetingActivity.this, "起始时间不能小于当前时间");
                            m_start_time_size.setText(Tools.parseUnixTime(currentTimeMillis));
                            return;
                        }
                        // A valid start clears any recurrence back to -1 with the label 不重复, so
                        // repeat settings must be chosen again after changing the start. It also
                        // copies the start into the end label, so that label never shows a time
                        // before the start.
                        recurrenceType = -1;
                        m_period_size.setText("不重复");
                        currentTimeMillis = date.getTime();
                        m_start_time_size.setText(Tools.parseUnixTime(date.getTime()));
                        m_end_s_time_size.setText(Tools.parseUnixTime(date.getTime()));

                    }
                }).setType(new boolean[]{true, true, true, true, true, false})
                        .setCancelText("取消")
                        .setSubCalSize(16).setRangDate(selectedDate, endDate).setLabel("年", "月", "日", "时", "分", "")
                        .setSubmitText("确定")
                        .setDate(Calendar.getInstance()).setTitleSize(16)
                        .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                        .isCyclic(true)
                        .setTextColorCenter(Color.BLACK).setTitleColor(Color.BLACK)
                        .setSubmitColor(Color.BLUE).setCancelColor(Color.BLUE).setLineSpacingMultiplier(2f).isCenterLabel(false).build();

            } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
                // Same logic as the skin 0 picker, with a blue background and white text.
                pvTime = new TimePickerBuilder(MakeMeetingActivity.this, new OnTimeSelectListener() {

                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        if (date.getTime() < System.currentTimeMillis()) {
                            HandleDialog.makeText(MakeMeetingActivity.this, "起始时间不能小于当前时间");
                            m_start_time_size.setText(Tools.parseUnixTime(currentTimeMillis));
                            return;
                        }
                        recurrenceType = -1;
                        m_period_size.setText("不重复");
                        currentTimeMillis = date.getTime();
                        m_start_time_size.setText(Tools.parseUnixTime(date.getTime()));
                        m_end_s_time_size.setText(Tools.parseUnixTime(date.getTime()));

                    }
                }).setType(new boolean[]{true, true, true, true, true, false})
                        .setCancelText("取消")
                        .setSubCalSize(16).setRangDate(selectedDate, endDate).setLabel("年", "月", "日", "时", "分", "")
                        .setSubmitText("确定")
                        .setDate(Calendar.getInstance()).setTitleSize(16)
                        .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                        .isCyclic(true).setBgColor(Color.parseColor("#3870AB"))
                        .setTitleBgColor(Color.parseColor("#3870AB")).setTextColorCenter(Color.WHITE)
                        .setTitleColor(Color.WHITE)
                        .setSubmitColor(Color.WHITE).setCancelColor(Color.WHITE).setLineSpacingMultiplier(2f).isCenterLabel(false).build();
            }
            // pvTime stays null when the skin is neither 0 nor 1, and then tapping the label does
            // nothing.
            if (pvTime != null) {
                pvTime.show();
            }

        });
        m_end_time_size.setOnClickListener(v -> {
            // The label is built from the non-zero parts only: 1 h 0 min gives "1小时", 0 h 45 min
            // gives "45分钟" and 2 h 15 min gives "2小时15分钟". 0 and 0 gives an empty label while
            // zeros are still stored.
            DurationBottomSheet durationBottomSheet = new DurationBottomSheet(MakeMeetingActivity.this, (int hour, int minute) -> {
                String text = (hour == 0 ? "" : hour + "小时") + (minute == 0 ? "" : minute + "分钟");
                durationHour = hour;
                durationMinute = minute;
                m_end_time_size.setText(text);
            });

            // 显示持续时间选择器
            durationBottomSheet.show();
        });

        // The edit-mode end-time picker. The chosen end is kept only as label text; no field holds
        // it.
        m_end_s_time_size.setOnClickListener(v -> {
            TimePickerView pvTime = null;

            if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                pvTime = new TimePickerBuilder(MakeMeetingActivity.this, new OnTimeSelectListener() {

                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        // The code is reset before validation, so even a rejected pick clears any
                        // recurrence.
                        recurrenceType = -1;
                        // The pick must be at or after both now and the start. For example, with a
                        // start of 10:00 later today, picking 09:30 passes the first check but
                        // fails the second with the "before start" message.
                        if (date.getTime() < System.currentTimeMillis()) {
                            HandleDialog.makeText(MakeMeetingActivity.this, "截止时间不能小于当前时间");
                            return;
                        } else if (date.getTime() < currentTimeMillis) {
                            HandleDialog.makeText(MakeMeetingActivity.this, "结束时间不能小于开始时间");
                            return;
                        }
                        m_end_s_time_size.setText(Tools.parseUnixTime(date.getTime()));

                    }
                }).setType(new boolean[]{true, true, true, true, true, false})
                        .setCancelText("取消")
                        .setSubCalSize(16).setRangDate(selectedDate, endDate).setLabel("年", "月", "日", "时", "分", "")
                        .setSubmitText("确定")
                        .setDate(Calendar.getInstance()).setTitleSize(16)
                        .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                        .isCyclic(true)
                        .setTextColorCenter(Color.BLACK).setTitleColor(Color.BLACK)
                        .setSubmitColor(Color.BLUE).setCancelColor(Color.BLUE).setLineSpacingMultiplier(2f).isCenterLabel(false).build();
            } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
                // Same logic as the skin 0 end picker, with skin 1 colours.
                pvTime = new TimePickerBuilder(MakeMeetingActivity.this, new OnTimeSelectListener() {

                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        recurrenceType = -1;
                        if (date.getTime() < System.currentTimeMillis()) {
                            HandleDialog.makeText(MakeMeetingActivity.this, "截止时间不能小于当前时间");
                            return;
                        } else if (date.getTime() < currentTimeMillis) {
                            HandleDialog.makeText(MakeMeetingActivity.this, "结束时间不能小于开始时间");
                            return;
                        }
                        m_end_s_time_size.setText(Tools.parseUnixTime(date.getTime()));

                    }
                }).setType(new boolean[]{true, true, true, true, true, false})
                        .setCancelText("取消")
                        .setSubCalSize(16).setRangDate(selectedDate, endDate).setLabel("年", "月", "日", "时", "分", "")
                        .setSubmitText("确定")
                        .setDate(Calendar.getInstance()).setTitleSize(16)
                        .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                        .isCyclic(true).setBgColor(Color.parseColor("#3870AB"))
                        .setTitleBgColor(Color.parseColor("#3870AB")).setTextColorCenter(Color.WHITE)
                        .setTitleColor(Color.WHITE)
                        .setSubmitColor(Color.WHITE).setCancelColor(Color.WHITE).setLineSpacingMultiplier(2f).isCenterLabel(false).build();
            }if (pvTime != null) {
                pvTime.show();
            }

        });

        // beginShow builds the dialog window, and its initView rebinds the textone to textfour,
        // biao and tv_rules fields to that window. That is why the texts and click handlers below
        // can be set only after it runs. The title is hidden.
        m_period_size.setOnClickListener(v -> {
            final SharerDialogs dialog = new SharerDialogs(MakeMeetingActivity.this);
            dialog.beginShow();
            dialog.showDialog();
            biao.setVisibility(View.GONE);
            textone.setText("不重复");
            texttwo.setText("每天重复");
            textthree.setText("每周重复");
            textfour.setText("每月重复");
            // Each option stores its code and label together: 不重复 is 0, daily is 2, weekly is 1
            // and monthly is 3. Only 1 unlocks the weekday popup.
            textone.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    dialog.dismissDialog();
                    m_period_size.setText("不重复");
                    recurrenceType = 0;
                }
            });
            texttwo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    dialog.dismissDialog();
                    m_period_size.setText("每天重复");
                    recurrenceType = 2;
                }
            });
            textthree.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    dialog.dismissDialog();
                    m_period_size.setText("每周重复");
                    recurrenceType = 1;
                }
            });
            textfour.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    dialog.dismissDialog();
                    m_period_size.setText("每月重复");
                    recurrenceType = 3;
                }
            });
            // tv_rules closes the dialog and changes nothing.
            tv_rules.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    dialog.dismissDialog();
                }
            });
        });
        // The weekday popup opens only while recurrenceType is 1; otherwise tapping this label
        // does nothing.
        m_period_s_txt.setOnClickListener(v -> {
            if (recurrenceType == 1) {
                // These local views shadow the activity fields of the same names, so inside this
                // lambda textone to textfour mean the weekday rows of this popup, not the
                // recurrence dialog's rows.
                View popView = LayoutInflater.from(MakeMeetingActivity.this).inflate(R.layout.cycle_selection, null);
                final PopupWindow mPop = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                LinearLayout mybg = (LinearLayout) popView.findViewById(R.id.mypop_bg);
                TextView textone = (TextView) popView.findViewById(R.id.textone);
                ImageView textone_icon = (ImageView) popView.findViewById(R.id.textone_icon);
                TextView texttwo = (TextView) popView.findViewById(R.id.texttwo);
                ImageView texttwo_icon = (ImageView) popView.findViewById(R.id.texttwo_icon);

                TextView textthree = (TextView) popView.findViewById(R.id.textthree);
                ImageView textthree_icon = (ImageView) popView.findViewById(R.id.textthree_icon);
                TextView textfour = (TextView) popView.findViewById(R.id.textfour);
                ImageView textfour_icon = (ImageView) popView.findViewById(R.id.textfour_icon);

                TextView textfive = (TextView) popView.findViewById(R.id.textfive);
                ImageView textfive_icon = (ImageView) popView.findViewById(R.id.textfive_icon);
                TextView textsix = (TextView) popView.findViewById(R.id.textsix);
                ImageView textsix_icon = (ImageView) popView.findViewById(R.id.textsix_icon);

                TextView textseven = (TextView) popView.findViewById(R.id.textseven);
                ImageView textseven_icon = (ImageView) popView.findViewById(R.id.textseven_icon);
                TextView textc = (TextView) popView.findViewById(R.id.textc);
                TextView textq = (TextView) popView.findViewById(R.id.textq);
                TextView txt_view = (TextView) popView.findViewById(R.id.txt_view);
                // Colours the popup for skin 0 or skin 1 and sets the row icons; other skins keep
                // the layout defaults.
                if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                    mybg.setBackgroundResource(R.drawable.yuanj);
                    textone.setTextColor(getResources().getColor(R.color.black));
                    texttwo.setTextColor(getResources().getColor(R.color.black));
                    textthree.setTextColor(getResources().getColor(R.color.black));

                    textfive.setTextColor(getResources().getColor(R.color.black));
                    textsix.setTextColor(getResources().getColor(R.color.black));

                    textfour.setTextColor(getResources().getColor(R.color.black));
                    textseven.setTextColor(getResources().getColor(R.color.black));

                    txt_view.setBackgroundResource(R.color.view_1);
                    textc.setTextColor(getResources().getColor(R.color.dialog_color));
                    textq.setTextColor(getResources().getColor(R.color.black));
                    textone_icon.setImageResource(R.drawable.select_up);
                    textthree_icon.setImageResource(R.drawable.select_up);
                    textfour_icon.setImageResource(R.drawable.select_up);
                    textfive_icon.setImageResource(R.drawable.select_up);
                    textsix_icon.setImageResource(R.drawable.select_up);
                    textseven_icon.setImageResource(R.drawable.select_up);
                } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
                    mybg.setBackgroundResource(R.drawable.yuanj1);
                    textone.setTextColor(getResources().getColor(R.color.white));
                    texttwo.setTextColor(getResources().getColor(R.color.white));
                    textthree.setTextColor(getResources().getColor(R.color.white));

                    textfive.setTextColor(getResources().getColor(R.color.white));
                    textsix.setTextColor(getResources().getColor(R.color.white));

                    textfour.setTextColor(getResources().getColor(R.color.white));
                    textseven.setTextColor(getResources().getColor(R.color.white));
                    textq.setTextColor(getResources().getColor(R.color.white));
                    txt_view.setBackgroundResource(R.color.pop_color2);
                    textc.setTextColor(getResources().getColor(R.color.dialog_color));
                    textone_icon.setImageResource(R.drawable.select_up_s);
                    textthree_icon.setImageResource(R.drawable.select_up_s);
                    textfour_icon.setImageResource(R.drawable.select_up_s);
                    textfive_icon.setImageResource(R.drawable.select_up_s);
                    textsix_icon.setImageResource(R.drawable.select_up_s);
                    textseven_icon.setImageResource(R.drawable.select_up_s);
                }
                // Cancel clears weekstr and all seven flags, discarding every selection, including
                // ones confirmed earlier.
                textq.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        weekstr = "";
                        ones = 0;
                        twos = 0;
                        threes = 0;
                        fours = 0;
                        fives = 0;
                        sixs = 0;
                        sevens = 0;
                        mPop.dismiss();
                    }
                });
                // Confirm rebuilds weekstr from the flags in order 1 to 7, adding a comma before
                // every entry but the first. For example, ones, threes and sevens set gives
                // "1,3,7"; no flags gives "", which submit rejects for weekly meetings.
                textc.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        mPop.dismiss();
                        weekstr = "";
                        if (ones == 1) {
                            weekstr += "1";
                        }
                        if (twos == 1) {
                            if (TextUtils.isEmpty(weekstr)) {
                                weekstr += "2";
                            } else {
                                weekstr += ",2";
                            }
                        }
                        if (threes == 1) {
                            if (TextUtils.isEmpty(weekstr)) {
                                weekstr += "3";
                            } else {
                                weekstr += ",3";
                            }
                        }
                        if (fours == 1) {
                            if (TextUtils.isEmpty(weekstr)) {
                                weekstr += "4";
                            } else {
                                weekstr += ",4";
                            }
                        }
                        if (fives == 1) {
                            if (TextUtils.isEmpty(weekstr)) {
                                weekstr += "5";
                            } else {
                                weekstr += ",5";
                            }
                        }
                        if (sixs == 1) {
                            if (TextUtils.isEmpty(weekstr)) {
                                weekstr += "6";
                            } else {
                                weekstr += ",6";
                            }
                        }
                        if (sevens == 1) {
                            if (TextUtils.isEmpty(weekstr)) {
                                weekstr += "7";
                            } else {
                                weekstr += ",7";
                            }
                        }
                    }
                });
                // Each weekday row sets its flag to 1 and its icon. Tapping it again does not
                // clear the flag; only cancel does.
                textone.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                            textone_icon.setImageResource(R.drawable.select_up);
                        } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
                            textone_icon.setImageResource(R.drawable.select_up_s);
                        }
                        ones = 1;
                    }
                });
                texttwo.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                            texttwo_icon.setImageResource(R.drawable.select_up);
                        } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
                            texttwo_icon.setImageResource(R.drawable.select_up_s);
                        }
                        twos = 1;
                    }
                });
                textthree.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                            textthree_icon.setImageResource(R.drawable.select_up);
                        } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
                            textthree_icon.setImageResource(R.drawable.select_up_s);
                        }
                        threes = 1;
                    }
                });
                textfour.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                            textfour_icon.setImageResource(R.drawable.select_up);
                        } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
                            textfour_icon.setImageResource(R.drawable.select_up_s);
                        }
                        fours = 1;
                    }
                });
                textfive.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                            textfive_icon.setImageResource(R.drawable.select_up);
                        } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
                            textfive_icon.setImageResource(R.drawable.select_up_s);
                        }
                        fives = 1;
                    }
                });
                textsix.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                            textsix_icon.setImageResource(R.drawable.select_up);
                        } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
                            textsix_icon.setImageResource(R.drawable.select_up_s);
                        }
                        sixs = 1;
                    }
                });
                textseven.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                            textseven_icon.setImageResource(R.drawable.select_up);
                        } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
                            textseven_icon.setImageResource(R.drawable.select_up_s);
                        }
                        sevens = 1;
                    }
                });
                // A background drawable together with focus and outside touch lets a tap outside
                // the popup, or the back key, dismiss it.
                mPop.setFocusable(true); // 设置PopupWindow可获得焦点
                mPop.setBackgroundDrawable(new BitmapDrawable()); // 设置弹窗外可点击
                mPop.setTouchable(true); // 设置popupwindow可点击
                mPop.setOutsideTouchable(true); // 设置popupwindow外部可点击
                // The activity window is set to 0.5 alpha while the popup is open; the dismiss
                // listener puts it back to 1 on every kind of dismissal.
                setBackgroundAlpha(this, 0.5f);
                mPop.setAnimationStyle(R.style.pop_bottom_anim);
                mPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    // 在dismiss中恢复透明度

                    @Override
                    public void onDismiss() {
                        setBackgroundAlpha(MakeMeetingActivity.this, 1f);
                    }
                });
                mPop.showAtLocation(popView, Gravity.BOTTOM, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        });

        // The repeat-end picker shows year, month and day only. It opens from the row's title
        // label rather than from the value label.
        m_by_time_txt.setOnClickListener(v -> {
            TimePickerView pvTime = null;

            if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                pvTime = new TimePickerBuilder(MakeMeetingActivity.this, new OnTimeSelectListener() {

                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        Log.e("20231226", "date.getTime()---" + date.getTime() + "--" + currentTimeMillis);
                        // The date must be strictly more than one day (86400000 ms) after the
                        // start. For example, with a start of 1000000000000 ms only picks above
                        // 1000086400000 ms are accepted.
                        if (date.getTime() <= currentTimeMillis + 86400000) {
                            HandleDialog.makeText(MakeMeetingActivity.this, "结束时间不能小于开始时间的第二天");
                            return;
                        }
                        // The accepted date is kept only as label text, which submit later sends
                        // as rangeEndDate.
                        m_by_time_size.setText(Tools.parseUnixTimedate(date.getTime()));

                    }
                }).setType(new boolean[]{true, true, true, false, false, false})
                        .setCancelText("取消")
                        .setSubCalSize(16).setRangDate(selectedDate, endDate).setLabel("年", "月", "日", "", "", "")
                        .setSubmitText("确定")
                        .setDate(Calendar.getInstance()).setTitleSize(16)
                        .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                        .isCyclic(true)
                        .setTextColorCenter(Color.BLACK).setTitleColor(Color.BLACK)
                        .setSubmitColor(Color.BLUE).setCancelColor(Color.BLUE).setLineSpacingMultiplier(2f).isCenterLabel(false).build();
            } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
                // Same check as the skin 0 repeat-end picker, with skin 1 colours.
                pvTime = new TimePickerBuilder(MakeMeetingActivity.this, new OnTimeSelectListener() {

                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        Log.e("20231226", "date.getTime()---" + date.getTime() + "--" + currentTimeMillis);
                        if (date.getTime() <= currentTimeMillis + 86400000) {
                            HandleDialog.makeText(MakeMeetingActivity.this, "结束时间不能小于开始时间的第二天");
                            return;
                        }
                        m_by_time_size.setText(Tools.parseUnixTimedate(date.getTime()));

                    }
                }).setType(new boolean[]{true, true, true, false, false, false})
                        .setCancelText("取消")
                        .setSubCalSize(16).setRangDate(selectedDate, endDate).setLabel("年", "月", "日", "", "", "")
                        .setSubmitText("确定")
                        .setDate(Calendar.getInstance()).setTitleSize(16)
                        .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                        .isCyclic(true).setBgColor(Color.parseColor("#3870AB"))
                        .setTitleBgColor(Color.parseColor("#3870AB")).setTextColorCenter(Color.WHITE)
                        .setTitleColor(Color.WHITE)
                        .setSubmitColor(Color.WHITE).setCancelColor(Color.WHITE).setLineSpacingMultiplier(2f).isCenterLabel(false).build();
            }if (pvTime != null) {
                pvTime.show();
            }

        });

        // Create mode offers one row to pick members. Edit mode offers separate rows to add new
        // members and to remove existing ones.
        if (meeting == null) {
            m_member.setVisibility(View.VISIBLE);
            m_member_add.setVisibility(View.GONE);
            m_member_del.setVisibility(View.GONE);

        } else {
            m_member.setVisibility(View.GONE);
            m_member_add.setVisibility(View.VISIBLE);
            m_member_del.setVisibility(View.VISIBLE);

        }
        // Request code 444 makes onActivityResult recount the TreeUtils lists that the picking
        // screen fills.
        m_member_add.setOnClickListener(v -> {
            Intent intent = new Intent(MakeMeetingActivity.this, AddMeetingActivity.class);
            startActivityForResult(intent, 444);
        });
        // The removal screen receives the meeting being edited. Request code 777 has no case in
        // onActivityResult, so the member count is not refreshed when it returns.
        m_member_del.setOnClickListener(v -> {
            Intent intent = new Intent(MakeMeetingActivity.this, MeetingMemsActivity.class);
            intent.putExtra("Editorial_meeting", meeting);
            startActivityForResult(intent, 777);
        });
        m_member.setOnClickListener(v -> {
            Intent intent = new Intent(MakeMeetingActivity.this, AddMeetingActivity.class);
            startActivityForResult(intent, 444);
        });
        // The mute popup reuses a shared bottom layout. It hides the title and first row, uses
        // rows two and three as off and on, and row four as cancel.
        m_audio_size.setOnClickListener(v -> {
            View popView = LayoutInflater.from(MakeMeetingActivity.this).inflate(R.layout.loginpop, null);
            final PopupWindow mPop = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout mybg = (LinearLayout) popView.findViewById(R.id.mypop_bg);
            TextView texttitle = (TextView) popView.findViewById(R.id.texttitle);
            TextView textone = (TextView) popView.findViewById(R.id.textone);
            TextView texttwo = (TextView) popView.findViewById(R.id.texttwo);
            TextView textthree = (TextView) popView.findViewById(R.id.textthree);
            TextView textfour = (TextView) popView.findViewById(R.id.textfour);
            TextView txt_view = (TextView) popView.findViewById(R.id.txt_view);
            textone.setVisibility(View.GONE);
            texttitle.setVisibility(View.GONE);
            texttwo.setText("入会自动静音关闭");
            textthree.setText("入会自动静音开启");

            if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                mybg.setBackgroundResource(R.drawable.yuanj);
                texttitle.setTextColor(getResources().getColor(R.color.black));
                textone.setTextColor(getResources().getColor(R.color.black));
                texttwo.setTextColor(getResources().getColor(R.color.black));
                textthree.setTextColor(getResources().getColor(R.color.black));
                textfour.setTextColor(getResources().getColor(R.color.black));
                txt_view.setBackgroundResource(R.color.view_1);
            } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
                mybg.setBackgroundResource(R.drawable.yuanj1);
                texttitle.setTextColor(getResources().getColor(R.color.white));
                textone.setTextColor(getResources().getColor(R.color.white));
                texttwo.setTextColor(getResources().getColor(R.color.white));
                textthree.setTextColor(getResources().getColor(R.color.white));
                textfour.setTextColor(getResources().getColor(R.color.action_dialog_blue));
                txt_view.setBackgroundResource(R.color.pop_color2);
            }
            texttwo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The label and the flag change together, so the label always matches what
                    // submit will send.
                    m_audio_size.setText("入会自动静音关闭");
                    mPop.dismiss();
                    mute = false;
                }
            });
            textthree.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    m_audio_size.setText("入会自动静音开启");
                    mPop.dismiss();
                    mute = true;
                }
            });
            textfour.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    mPop.dismiss();
                }
            });
            mPop.setFocusable(true); // 设置PopupWindow可获得焦点
            mPop.setBackgroundDrawable(new BitmapDrawable()); // 设置弹窗外可点击
            mPop.setTouchable(true); // 设置popupwindow可点击
            // Dims the window the same way as the weekday popup; the dismiss listener restores it.
            setBackgroundAlpha(this, 0.5f);
            mPop.setOutsideTouchable(true); // 设置popupwindow外部可点击
            mPop.setAnimationStyle(R.style.pop_bottom_anim);
            mPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

                // 在dismiss中恢复透明度

                @Override
                public void onDismiss() {
                    setBackgroundAlpha(MakeMeetingActivity.this, 1f);
                }
            });
            mPop.showAtLocation(popView, Gravity.BOTTOM, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        });
        // The back button closes the screen without saving anything.
        mLeftBtn.setOnClickListener(v -> finish());
    }

    /**
     * Returns a Calendar for today at the given hour and minute; seconds and milliseconds keep the
     * current clock values.
     */
    private Calendar getEndDate(int hours, int minus) {
        Calendar endDate = Calendar.getInstance();
        endDate.set(Calendar.HOUR_OF_DAY, hours);
        endDate.set(Calendar.MINUTE, minus);
        return endDate;
    }

    /**
     * Sets the alpha of the whole activity window, so 0.5 makes the screen behind a popup half
     * transparent. It is static so it can take any activity. Callers pair 0.5 on show with 1 on
     * dismiss.
     */
    public static void setBackgroundAlpha(Activity mActivity, float bgAlpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * A non-static inner class, so initView can assign the activity's recurrence-dialog fields. It
     * shows the command_dialog layout at the bottom of the screen in a plain AlertDialog.
     */
    class SharerDialogs extends HandleDialog {

        @Override
        public int getGravity() {
            return Gravity.BOTTOM;
        }

        @Override
        public int getLayoutId() {
            return R.layout.command_dialog;
        }

        @Override
        public int getAnimations() {
            return R.style.pop_bottom_anim;
        }

        public SharerDialogs(Context context) {
            super(context);
            // Replaces the inherited mDialog with a fresh AlertDialog after the parent constructor
            // has run; beginShow works on this instance.
            mDialog = new AlertDialog.Builder(context).create();
        }

        /**
         * Looks up the dialog's views in the current window and stores them in the activity
         * fields, then colours them for skin 0 or 1.
         */
        @Override
        public void initView(Window window) {
            LinearLayout commd_bg = (LinearLayout) window.findViewById(R.id.commd_bg);
            biao = (TextView) window.findViewById(R.id.Dialog_biaoti);
            textone = (TextView) window.findViewById(R.id.Dialog_OneText);
            texttwo = (TextView) window.findViewById(R.id.Dialog_TwoText);
            textthree = (TextView) window.findViewById(R.id.Dialog_ThreeText);
            textfour = (TextView) window.findViewById(R.id.Dialog_FourText);
            tv_rules = window.findViewById(R.id.tv_rules);
            View comm_view = window.findViewById(R.id.comm_view);
            if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                commd_bg.setBackgroundResource(R.drawable.yuanj);
                tv_rules.setTextColor(getResources().getColor(R.color.dialog_color));
                biao.setTextColor(getResources().getColor(R.color.black));
                textone.setTextColor(getResources().getColor(R.color.black));
                texttwo.setTextColor(getResources().getColor(R.color.black));
                textthree.setTextColor(getResources().getColor(R.color.black));
                textfour.setTextColor(getResources().getColor(R.color.black));
                comm_view.setBackgroundResource(R.color.view_1);
            } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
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
         * Full-width window dimmed at 0.5. The flags are assigned, not OR-ed, so this replaces any
         * flags the window already had.
         */
        private void initBottomWindow(Window window) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.dimAmount = 0.5f;
            window.setAttributes(params);
        }

        /**
         * Same as the bottom setup but only as wide as the content; it is reached only if
         * getGravity returns CENTER.
         */
        private void initCenterWindow(Window window) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.dimAmount = 0.5f;
            window.setAttributes(params);
        }

        /**
         * The dialog is shown before setContentView, so the custom layout replaces whatever
         * content the dialog installs when it is shown. initView runs last, because it looks up
         * views in that layout.
         */
        @Override
        public void beginShow() {
            super.beginShow();
            showDialog();
            Window window = mDialog.getWindow();
            window.setContentView(getLayoutId());
            gravity = getGravity();
            window.setGravity(gravity);
            window.setBackgroundDrawable(new ColorDrawable());
            window.setWindowAnimations(getAnimations());
            // getGravity returns BOTTOM here, so only the bottom setup runs. Any gravity other
            // than BOTTOM or CENTER throws.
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
    }

    /**
     * Only request code 444 is handled, and the result code and data are ignored. The count is the
     * sum of the three TreeUtils lists and leaves out the organizer, so 2 node picks, 3 member
     * picks and 1 attendee show "6人".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 444:
                int nodeCount = TreeUtils.treePoint.size();
                int memberCount = TreeUtils.MembertreePoint.size();
                int attendeeCount = TreeUtils.attendees.size();
                int all = nodeCount + memberCount + attendeeCount;
                m_member_size.setText(all + "人");
                break;
        }
    }
}
