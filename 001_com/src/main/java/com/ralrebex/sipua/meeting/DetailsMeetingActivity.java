/*
 * Shows the details of one meeting fetched from the meeting server and offers actions on it.
 * onCreate reads the meeting id and an optional recurrence key from the launching intent, applies
 * the light or blue skin from preferences, and then requests the meeting. When a non-null meeting
 * arrives, the views are filled and every click listener is wired on the main thread, and each
 * listener keeps the fetched meeting object in its closure. The listeners open the member list,
 * copy the meeting number or a full invitation to the clipboard, or join the meeting; for the
 * creator only, a bottom popup offers edit and delete, and a successful delete closes the screen.
 * The static setBackgroundAlpha dims the window while that popup is open, and the popup's dismiss
 * listener undoes it.
 */
package com.ralrebex.sipua.meeting;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ycbjie.ycstatusbarlib.StatusBarUtils;
import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.ui.BaseActivity;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.utils.AlertDialog;
import com.ralrebex.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.apache.commons.net.util.Base64;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields hold the views that the network callback fills or wires later, plus the two intent
 * values; views that only the skin code styles stay as locals in onCreate.
 */
public class DetailsMeetingActivity extends BaseActivity {
    /**
     * Creator-only button that opens the edit/delete popup; the callback sets it visible or gone
     * once the meeting is known.
     */
    private LinearLayout btn_edbtn;
    /**
     * Meeting name, set from the fetched data.
     */
    private TextView details_title;
    /**
     * Icon that copies the displayed meeting number to the clipboard.
     */
    private ImageView duplication;
    /**
     * Start and end each get two text views, and both views of a pair are filled from the same
     * timestamp string through different Tools formatters.
     */
    private TextView data_start_time;
    private TextView data_start_times;
    private TextView data_end_time;
    private TextView data_end_times;
    /**
     * Duration text, built from end minus start in hours and minutes.
     */
    private TextView data_time;
    private TextView conf_num_txt;
    private TextView conf_pwss_txt;
    private TextView conf_found_txt;
    /**
     * Participant count; tapping it opens the member list.
     */
    private TextView conf_member_txt;
    /**
     * Tapping this copies a full meeting invitation through ClipboardUtils.
     */
    private TextView selectedcount1;
    /**
     * Tapping this joins the meeting by its number and closes this screen.
     */
    private TextView selectComformBtn1;
    /**
     * Meeting id from the intent extra "meeting_id"; it is sent to fetch the meeting and is the
     * "mid" part when one occurrence is deleted.
     */
    private String meetingid;
    /**
     * Recurrence key from the extra "meeting_unique"; it may be null or empty, and only when it is
     * non-empty does the delete dialog offer deleting the whole series by "unique".
     */
    private String meetingunique;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of steps matters: the skin is read before the layout is set, and every view
        // lookup happens before the request starts, because the callback writes into the view
        // fields.
        super.onCreate(savedInstanceState);

        // Makes the status bar translucent before any content is laid out.
        YCAppBar.translucentStatusBar(this, true);

        // The skin id is stored under "skinId" in the app's default preference file and is 0 when
        // absent. It goes into the static DeviceInfo.CONFIG_SKIN_TYPE, which other code can read,
        // and this screen reads it again when it builds the popup.
        DeviceInfo.CONFIG_SKIN_TYPE= getSharedPreferences(
                "com.ralrebex.sipua_preferences", MODE_PRIVATE).getInt("skinId", 0);
        // Either extra may be missing, which leaves its field null; a null meetingunique takes the
        // non-recurring delete path because TextUtils.isEmpty treats null as empty.
        Intent intent = getIntent();
        this.meetingid = intent.getStringExtra("meeting_id");
        this.meetingunique = intent.getStringExtra("meeting_unique");
        YCAppBar.translucentStatusBar(this, true);
        // 白天模式
        if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
            // The white skin switches the status bar to the library's light mode, while the blue
            // skin keeps the default.
            StatusBarUtils.StatusBarLightMode(this);
            // 蓝色模式
        } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {

        }
        // setContentView must come before every findViewById below, or those lookups would return
        // null.
        setContentView(R.layout.activity_meeting_not_detail);
        ImageView meetIcon = findViewById(R.id.meet_icon);
        LinearLayout btnLeft = findViewById(R.id.btn_leftbtn);
        RelativeLayout xqBg = findViewById(R.id.meet_xq_bg);
        LinearLayout linearla_1 = findViewById(R.id.linearla_1);
        LinearLayout linearla_2 = findViewById(R.id.linearla_2);
        LinearLayout linearla_3 = findViewById(R.id.linearla_3);
        RelativeLayout meet_bg_title = findViewById(R.id.meet_bg_title);
        // Kept as a field because the callback writes the meeting name into it.
        details_title = findViewById(R.id.details_title);
        TextView xq_title = findViewById(R.id.xq_title);
        data_start_time = findViewById(R.id.data_start_time);
        data_start_times = findViewById(R.id.data_start_times);
        data_end_time = findViewById(R.id.data_end_time);
        data_end_times = findViewById(R.id.data_end_times);
        data_time = findViewById(R.id.data_time);
        TextView conf_num = findViewById(R.id.conf_num);
        conf_num_txt = findViewById(R.id.conf_num_txt);
        // The copy icon needs no skin styling here, and its listener is attached only after the
        // meeting loads.
        duplication = findViewById(R.id.duplication);
        TextView conf_pwss = findViewById(R.id.conf_pwss);
        conf_pwss_txt = findViewById(R.id.conf_pwss_txt);
        TextView conf_found = findViewById(R.id.conf_found);
        conf_found_txt = findViewById(R.id.conf_found_txt);
        TextView conf_member = findViewById(R.id.conf_member);
        conf_member_txt = findViewById(R.id.conf_member_txt);
        ImageView start_iocn = findViewById(R.id.start_iocn);

        ImageView meet_ed_icon = findViewById(R.id.meet_ed_icon);
        // Looked up now, but its visibility and listener depend on the fetched creator, so until
        // data arrives it shows whatever visibility the layout gives it.
        btn_edbtn = findViewById(R.id.btn_edbtn);


        RelativeLayout selectedGroupMemList1 = findViewById(R.id.selectedGroupMemList1);
        selectedcount1 = findViewById(R.id.selectedcount1);
        selectComformBtn1 = findViewById(R.id.selectComformBtn1);



        // 白天模式
        if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
            // Only skin ids 0 and 1 are styled; any other stored id keeps the layout's own colors
            // and icons.
            selectedGroupMemList1.setBackgroundResource(R.color.white);
            selectedcount1.setBackgroundResource(R.drawable.edit_background);
            selectedcount1.setTextColor(getResources().getColor(R.color.black));
            meet_ed_icon.setImageResource(R.drawable.con_editor_s);
            meetIcon.setImageResource(R.drawable.fan);
            start_iocn.setImageResource(R.drawable.huiright);
            // The title bar background is set only in the white skin; the blue branch leaves
            // meet_bg_title at its layout default.
            meet_bg_title.setBackgroundResource(R.color.white);
            xqBg.setBackgroundResource(R.color.meet_color);
            linearla_1.setBackgroundResource(R.drawable.beijyuanj_light);
            linearla_2.setBackgroundResource(R.drawable.beijyuanj_light);
            linearla_3.setBackgroundResource(R.drawable.beijyuanj_light);

            details_title.setTextColor(getResources().getColor(R.color.black));
            xq_title.setTextColor(getResources().getColor(R.color.black));
            data_start_time.setTextColor(getResources().getColor(R.color.black));
            data_end_time.setTextColor(getResources().getColor(R.color.black));
            conf_num.setTextColor(getResources().getColor(R.color.black));
            conf_pwss.setTextColor(getResources().getColor(R.color.black));
            conf_found.setTextColor(getResources().getColor(R.color.black));
            conf_member.setTextColor(getResources().getColor(R.color.black));

        // 蓝色模式
        } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
            // The blue skin mirrors the white branch with blue backgrounds, rounded blue panels
            // and white text.
            selectedGroupMemList1.setBackgroundResource(R.color.bg_blue);
            selectedcount1.setBackgroundResource(R.drawable.beijyuanj);
            selectedcount1.setTextColor(getResources().getColor(R.color.white));
            meet_ed_icon.setImageResource(R.drawable.con_editor);
            meetIcon.setImageResource(R.drawable.fanhui);
            start_iocn.setImageResource(R.drawable.huiright);
            xqBg.setBackgroundResource(R.color.bg_blue);
            linearla_1.setBackgroundResource(R.drawable.beijyuanj);
            linearla_2.setBackgroundResource(R.drawable.beijyuanj);
            linearla_3.setBackgroundResource(R.drawable.beijyuanj);


            details_title.setTextColor(getResources().getColor(R.color.white));
            xq_title.setTextColor(getResources().getColor(R.color.white));
            data_start_time.setTextColor(getResources().getColor(R.color.white));
            data_end_time.setTextColor(getResources().getColor(R.color.white));
            conf_num.setTextColor(getResources().getColor(R.color.white));
            conf_pwss.setTextColor(getResources().getColor(R.color.white));
            conf_found.setTextColor(getResources().getColor(R.color.white));
            conf_member.setTextColor(getResources().getColor(R.color.white));
        }


        // Fetches the meeting by id with the current meeting token. The callback gets either a
        // parsed meetingpartis or an error, and nothing but the back button is wired until it
        // answers.
        meetinghttpInterface.Meeting(Tools.getMeetToken(), meetingid, new meetinghttpInterface.Meetingparcallback() {
            @Override
            public void Callback(final meetingpartis data) {
                // A null result leaves the layout placeholders showing and wires no listeners, and
                // no message is shown.
                if(data!=null){
                    // runOnUiThread posts this block to the main thread, so every view write and
                    // listener registration happens there, whichever thread delivers the callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The edit button shows only when the signed-in user name equals the
                            // meeting's htxid. equals is called on Settings.getUserName(), so a
                            // null user name would throw here.
                            if(Settings.getUserName().equals(data.getHtxid())){
                                btn_edbtn.setVisibility(View.VISIBLE);
                            }else {
                                btn_edbtn.setVisibility(View.GONE);
                            }
                            details_title.setText(data.getMeetingname());
                            // Each timestamp string is formatted twice, once by parseUnixTimes and
                            // once by parseTime3.
                            data_start_time.setText(Tools.parseUnixTimes(data.getStarttime()));
                            data_start_times.setText(Tools.parseTime3(data.getStarttime()));
                            data_end_time.setText(Tools.parseUnixTimes(data.getEndtime()));
                            data_end_times.setText(Tools.parseTime3(data.getEndtime()));
                            // The copy icon reads back this displayed meeting number, not the data
                            // object.
                            conf_num_txt.setText(data.getMeetingnumber());
                            // Shows the password unless it is null, empty or the literal string
                            // "null", in which case "无" is shown.
                            String s = !TextUtils.isEmpty(data.getPass()) && !"".equals(data.getPass())&& !"null".equals(data.getPass())&& data.getPass()!=null ? data.getPass():"无";
                            conf_pwss_txt.setText(s);
                            // Looks up the address-book name for the creator's number. The same
                            // name is displayed here and Base64-encoded into the invitation link
                            // below.
                            String nameByNum = DataBaseService.getInstance().getNameByNum(data.getHtxid());
                            conf_found_txt.setText(nameByNum);

                            // For example, three participants show "3人"; a null participant list
                            // would throw here.
                            conf_member_txt.setText(data.getParticipants().size()+"人");

                            // Both strings are parsed as long values, the end time first, so diff
                            // is end minus start, which the code treats as seconds. A null or
                            // non-numeric string throws NumberFormatException inside this
                            // Runnable, so none of the listeners below get wired.
                            long startTime = Long.parseLong(data.getEndtime());
                            long endTime = Long.parseLong(data.getStarttime());
                            long diff = startTime - endTime;
                            Log.e("20231225", "diff" + diff);
                            //1小时=3600秒
                            long hours = diff/ 3600;

                            long minutes = (diff % 3600)/60;
                            Log.e("20231225", "hours" + hours);
                            Log.e("20231225", "minutes" + minutes);
                            // Zero parts are left out: 5400 shows "1小时30分钟", 3600 shows "1小时",
                            // 1800 shows "30分钟", and a diff under 60 leaves the text empty.
                            data_time.setText((hours == 0 ? "" : hours + "小时") + (minutes == 0 ? "" :minutes + "分钟") );

                            // Tapping the count rebuilds the name list from data on each tap, in
                            // participant order, and passes it to MeetingMemActivity under the key
                            // "CharSequenceArray".
                            conf_member_txt.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ArrayList<String> nameList = new ArrayList<>();
                                    for (int i = 0; i < data.getParticipants().size(); i++) {
                                        nameList.add(data.getParticipants().get(i).getName());
                                    }
                                    // 启动成员页面
                                    Intent intent=new Intent(DetailsMeetingActivity.this,MeetingMemActivity.class);
                                    intent.putStringArrayListExtra("CharSequenceArray",nameList);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            });

                            duplication.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Copies the current text of conf_num_txt as plain text
                                    // labelled "copied_text", then confirms with a toast.
                                    String textToCopy = conf_num_txt.getText().toString();
                                    ClipboardManager ClipManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData clip = ClipData.newPlainText("copied_text", textToCopy);
                                    ClipManager.setPrimaryClip(clip);
                                    Toast.makeText(DetailsMeetingActivity.this, "文本已复制", Toast.LENGTH_SHORT).show();

                                }
                            });
                            // Builds the invitation from the meeting name, the creator's name, the
                            // meeting number, a time range, the password and a join link.
                            selectedcount1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The password follows the same "无" rule as the displayed
                                    // value.
                                    String s = !TextUtils.isEmpty(data.getPass()) && !"".equals(data.getPass())&& !"null".equals(data.getPass())&& data.getPass()!=null ? data.getPass():"无";
                                    JSONObject json=new JSONObject();

                                    try {
                                        json.put("meetingNumber",data.getMeetingnumber());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // getBytes uses the platform default charset, and new String
                                    // turns the Base64 output bytes back into text for the link.
                                    byte[] encodedBytes = Base64.encodeBase64(nameByNum.getBytes());
                                    String encodedString = new String(encodedBytes);

                                    // The time range is start and end, each formatted by
                                    // Tools.parseUnixTime and joined with "-". The link is the web
                                    // meeting URL plus "?meeting=" and the encoded creator name.
                                    ClipboardUtils.copyMeetingInfo(DetailsMeetingActivity.this, data.getMeetingname(), nameByNum, data.getMeetingnumber(), Tools.parseUnixTime(data.getStarttime())+"-"+Tools.parseUnixTime(data.getEndtime()), s, data.getWebmeetingurl()+"?meeting="+encodedString);
                                }
                            });

                            selectComformBtn1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Joining passes only the meeting number as "meetingnum".
                                    // finish() removes this screen, so going back from the meeting
                                    // does not return here.
                                    Intent intent1=new Intent(DetailsMeetingActivity.this,MeetingMainActivity.class);
                                    intent1.putExtra("meetingnum",data.getMeetingnumber());
                                    startActivity(intent1);
                                    finish();
                                }
                            });
                            btn_edbtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 加载popupWindow的布局文件
                                    View contentView = LayoutInflater.from(DetailsMeetingActivity.this).inflate(R.layout.loginpop, null);
                                    // The popup is as wide as the screen and as tall as its
                                    // content.
                                    PopupWindow popupWindow = new PopupWindow(contentView, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
                                    LinearLayout pop_bg = contentView.findViewById(R.id.mypop_bg);

                                    TextView texttitle = contentView.findViewById(R.id.texttitle);
                                    TextView textone = contentView.findViewById(R.id.textone);
                                    TextView texttwo = contentView.findViewById(R.id.texttwo);
                                    TextView textthree = contentView.findViewById(R.id.textthree);
                                    TextView textfour = contentView.findViewById(R.id.textfour);
                                    TextView txt_view = contentView.findViewById(R.id.txt_view);
                                    // The shared layout has a title and four rows. The title and
                                    // first row are hidden, and the second and third are
                                    // relabelled as edit and delete, which leaves textfour as the
                                    // row that only dismisses.
                                    textone.setVisibility(View.GONE);
                                    texttitle.setVisibility(View.GONE);
                                    texttwo.setText("会议编辑");
                                    textthree.setText("删除会议");

                                    // 白天模式
                                    if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                                        // The popup follows the same skin rule as the screen. The
                                        // delete row uses dialog_color in both skins, and any
                                        // other skin id keeps the layout colors.
                                        pop_bg.setBackgroundResource(R.drawable.yuanj);
                                        texttitle.setTextColor(getResources().getColor(R.color.black));
                                        textone.setTextColor(getResources().getColor(R.color.black));
                                        texttwo.setTextColor(getResources().getColor(R.color.black));
                                        textthree.setTextColor(getResources().getColor(R.color.dialog_color));
                                        textfour.setTextColor(getResources().getColor(R.color.black));
                                        txt_view.setBackgroundResource(R.color.view_1);
                                        // 蓝色模式
                                    } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
                                        pop_bg.setBackgroundResource(R.drawable.yuanj1);
                                        texttitle.setTextColor(getResources().getColor(R.color.white));
                                        textone.setTextColor(getResources().getColor(R.color.white));
                                        texttwo.setTextColor(getResources().getColor(R.color.white));
                                        textthree.setTextColor(getResources().getColor(R.color.dialog_color));
                                        textfour.setTextColor(getResources().getColor(R.color.action_dialog_blue));
                                        txt_view.setBackgroundResource(R.color.pop_color2);

                                    }

                                    // PopupWindow中的点击事件
                                    texttwo.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Each row dismisses the popup first, which runs the
                                            // dismiss listener and restores full window alpha
                                            // before the next screen or dialog appears.
                                            popupWindow.dismiss();
                                            Intent mintent=new Intent(DetailsMeetingActivity.this ,MakeMeetingActivity.class);
                                            // Passes the whole fetched meeting under
                                            // "Editorial_meeting" for MakeMeetingActivity; this
                                            // screen stays open underneath and is not refreshed
                                            // here.
                                            mintent.putExtra("Editorial_meeting",data);
                                            startActivity(mintent);
                                        }
                                    });
                                    // PopupWindow中的点击事件
                                    textthree.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            popupWindow.dismiss();
                                            // A non-empty recurrence key marks a recurring
                                            // meeting. The dialog then offers deleting one
                                            // occurrence or the whole series, and its message says
                                            // a tap on blank space cancels.
                                            if(!TextUtils.isEmpty(meetingunique)){
                                                new AlertDialog(DetailsMeetingActivity.this).builder().setGone()
                                                        .setTitle("删除会议")
                                                        .setMsg("此会议为周期会议，请选择删除单场还是全部周期会议，点击空白处取消？")
                                                        .setNegativeButton("单场", new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                // For one occurrence, the request is a map of
                                                                // text/plain parts with "mid" set to meetingid.
                                                                // Success closes this screen, error shows the
                                                                // server's message and failure shows a connection
                                                                // message.
                                                                Map<String, RequestBody> map = new HashMap<>();
                                                                RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), meetingid);
                                                                map.put("mid", requestBody);
                                                                meetinghttpInterface.delete(Tools.getMeetToken(), map, new meetinghttpInterface.Meetingparcallbacks() {
                                                                    @Override
                                                                    public void success() {
                                                                        // success calls finish directly, while error and
                                                                        // failure post their toasts through runOnUiThread.
                                                                        finish();
                                                                    }

                                                                    @Override
                                                                    public void error(String error) {
                                                                        runOnUiThread(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                Toast.makeText(DetailsMeetingActivity.this, error, Toast.LENGTH_SHORT).show();
                                                                            }
                                                                        });
                                                                    }

                                                                    @Override
                                                                    public void failure() {
                                                                        runOnUiThread(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                Toast.makeText(DetailsMeetingActivity.this, "连接服务器失败，请联系管理员！", Toast.LENGTH_SHORT).show();
                                                                            }
                                                                        });
                                                                    }
                                                                });
                                                            }
                                                        }).setPositiveButton("全部", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View arg0) {
                                                        Map<String, RequestBody> map = new HashMap<>();
                                                        // For the whole series, the request is the same
                                                        // except that it is keyed by "unique" with
                                                        // meetingunique instead of "mid".
                                                        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), meetingunique);
                                                        map.put("unique", requestBody);
                                                        meetinghttpInterface.delete(Tools.getMeetToken(), map, new meetinghttpInterface.Meetingparcallbacks() {
                                                            @Override
                                                            public void success() {
                                                                finish();
                                                            }

                                                            @Override
                                                            public void error(String error) {
                                                                runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        Toast.makeText(DetailsMeetingActivity.this, error, Toast.LENGTH_SHORT).show();
                                                                    }
                                                                });
                                                            }

                                                            @Override
                                                            public void failure() {
                                                                runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        Toast.makeText(DetailsMeetingActivity.this, "连接服务器失败，请联系管理员！", Toast.LENGTH_SHORT).show();
                                                                    }
                                                                });
                                                            }
                                                        });
                                                    }
                                                }).show();
                                            }else {
                                                // A non-recurring meeting gets a plain confirm
                                                // dialog. Its cancel handler is empty, and OK
                                                // deletes by "mid" just as the single-occurrence
                                                // branch does.
                                                new AlertDialog(DetailsMeetingActivity.this).builder().setGone()
                                                        .setTitle("删除会议")
                                                        .setMsg("会议删除后将不可恢复，请确认是否删除此次会议？")
                                                        .setNegativeButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                            }
                                                        }).setPositiveButton(getResources().getString(R.string.ok), new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        Map<String, RequestBody> map = new HashMap<>();
                                                        // meetingid is the id from the intent, the same one
                                                        // used to fetch this meeting.
                                                        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), meetingid);
                                                        map.put("mid", requestBody);
                                                        meetinghttpInterface.delete(Tools.getMeetToken(), map, new meetinghttpInterface.Meetingparcallbacks() {
                                                            @Override
                                                            public void success() {
                                                                finish();
                                                            }

                                                            @Override
                                                            public void error(String error) {
                                                                    runOnUiThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            Toast.makeText(DetailsMeetingActivity.this, error, Toast.LENGTH_SHORT).show();
                                                                        }
                                                                    });
                                                            }

                                                            @Override
                                                            public void failure() {
                                                                runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        Toast.makeText(DetailsMeetingActivity.this, "连接服务器失败，请联系管理员！", Toast.LENGTH_SHORT).show();
                                                                    }
                                                                });
                                                            }
                                                        });
                                                    }
                                                }).show();
                                            }


                                        }
                                    });
                                    // The last row only closes the popup.
                                    textfour.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            popupWindow.dismiss();
                                        }
                                    });


                                    // A focusable popup takes key events, so back closes it.
                                    // Together with the background drawable and outside
                                    // touchability, a tap outside the popup also dismisses it.
                                    popupWindow.setFocusable(true);
                                    popupWindow.setBackgroundDrawable(new BitmapDrawable());//要为popupWindow设置一个背景才有效
                                    popupWindow.setTouchable(true); // 设置popupWindow可点击
                                    // Dims this activity's window to half opacity while the popup
                                    // is open.
                                    setBackgroundAlpha(DetailsMeetingActivity.this,0.5f);
                                    popupWindow.setOutsideTouchable(true); // 设置popupWindow外部可点击
                                    popupWindow.setAnimationStyle(R.style.pop_bottom_anim);// 动画框
                                    // Every dismissal path, whether a row tap, an outside tap or
                                    // back, runs this listener, so the dimming never outlives the
                                    // popup.
                                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                        @Override
                                        public void onDismiss() {
                                            setBackgroundAlpha(DetailsMeetingActivity.this,1.0f);
                                        }
                                    });

                                    // The popup is anchored to the bottom of the window that
                                    // the tapped button belongs to, sliding in with pop_bottom_anim.
                                    popupWindow.showAtLocation(v, Gravity.BOTTOM, -1, ActionBar.LayoutParams.WRAP_CONTENT);
                                }
                            });
                        }
                    });
                }
            }

            // A request failure only shows a toast; the screen keeps its placeholders and no
            // action listeners are wired.
            @Override
            public void error() {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The message tells the user the meeting server request failed.
                        Toast.makeText(DetailsMeetingActivity.this, "会议服务器请求失败 ,请联系管理员！", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });
        // The back button is wired outside the callback, so it works even when the fetch fails or
        // returns null.
        btnLeft.setOnClickListener(v -> finish());
    }
    /**
     * 设置添加屏幕的背景透明度
     */
    public static void setBackgroundAlpha(Activity context, float bgAlpha) {

        // Changes the alpha of the activity's own window, so the whole screen fades while the
        // popup, a separate window, stays as drawn.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();

        lp.alpha = bgAlpha; // 0.0-1.0
        // FLAG_DIM_BEHIND is added on every call, including the restoring call with 1.0f, and is
        // not cleared here.
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // setAttributes is what applies the changed alpha; editing the returned LayoutParams alone
        // does not update the window.
        context.getWindow().setAttributes(lp);

    }

}
