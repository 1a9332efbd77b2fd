/*
 * Shows the details of one meeting and lets the user start a new meeting with the same
 * participants. onCreate reads the skin setting and styles the screen for skin 0 or 1. It then
 * fetches the meeting named by the "meetingnum" intent extra, and the callback fills the header
 * and hands the participants to initdata, which splits them into two lists shown on two tabs. The
 * start button builds a member list from the fetched participants plus the current user and
 * records a new meeting. If the server does not answer "error", it opens MeetingMainActivity and
 * closes this screen.
 */
package com.ralrebex.sipua.meeting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ycbjie.ycstatusbarlib.StatusBarUtils;
import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.screenhome.BaseActivity;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.utils.Tools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MeetingparticularsActivity extends BaseActivity{
    /**
     * These two TextViews act as tab buttons: a click shows their list and swaps the highlight,
     * and initdata writes the member counts into their labels.
     */
    private TextView have_participated;
    private TextView not_participate;
    /**
     * recycler_view1 lists joined members and recycler_view2 lists absent ones; only one is
     * visible at a time.
     */
    private ListView recycler_view1;
    private ListView recycler_view2;
    /**
     * joinedMembers holds members who joined (type 2) and absentMembers those who did not (type
     * 1). list holds every participant from the last fetch.
     */
    ArrayList<meetingpartis.participants> joinedMembers = new ArrayList();
    ArrayList<meetingpartis.participants> absentMembers = new ArrayList();;
    /**
     * The start button reads this list, so if the fetch has not returned, the new meeting contains
     * only the current user.
     */
    ArrayList<meetingpartis.participants> list = new ArrayList();
    /**
     * Read from the intent in onCreate and passed to the fetch; it is null when the launching
     * intent carries no "meetingnum" extra.
     */
    private String meetingnum;
    /**
     * Static reference to the live instance, set in onCreate and cleared in onDestroy.
     */
    public static MeetingparticularsActivity mContext = null;
    private static final String TAG = "MeetingCallScreen";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        YCAppBar.translucentStatusBar(this, true);
        // The skin id is stored in the static DeviceInfo.CONFIG_SKIN_TYPE, which the adapter and
        // both tab listeners read later; it defaults to 0 when the preference was never saved.
        DeviceInfo.CONFIG_SKIN_TYPE = getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE).getInt("skinId", 0);
        YCAppBar.translucentStatusBar(this, true);
        // Only skin 0 asks for light status bar mode; skin 1 keeps the default status bar style.
        if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
            StatusBarUtils.StatusBarLightMode(this);

        }
        // Window features must be requested before setContentView adds content, otherwise Android
        // throws, so this has to stay ahead of the layout call.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);  //去掉标题栏

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_detail);
        mContext = MeetingparticularsActivity.this;
        // Kept as a local and captured by the start button listener, which reads the display name
        // from it at click time.
        SharedPreferences settings = SipUAApp.mContext.getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE);
        meetingnum = getIntent().getStringExtra("meetingnum");
        TextView meeting_username = findViewById(R.id.meeting_username);
        TextView meeting_date = findViewById(R.id.meeting_date);
        TextView meeting_time = findViewById(R.id.meeting_time);
        TextView meeting_id = findViewById(R.id.meeting_id);
        TextView meeting_c = findViewById(R.id.meeting_c);
        have_participated = findViewById(R.id.have_participated);
        not_participate = findViewById(R.id.not_participate);
        LinearLayout leftbtn = findViewById(R.id.btn_leftbtn);
        LinearLayout meeting_start = findViewById(R.id.meeting_start);
        recycler_view1 = findViewById(R.id.recycler_view1);
        recycler_view2 = findViewById(R.id.recycler_view2);
        // The joined tab starts selected, which matches the highlighted have_participated style
        // set in both skin branches below.
        recycler_view1.setVisibility(View.VISIBLE);
        recycler_view2.setVisibility(View.GONE);
        TextView meeting_project_details = findViewById(R.id.mettxt1);
        TextView meeting_theme = findViewById(R.id.mettxt2);
        TextView meeting_host = findViewById(R.id.mettxt3);
        TextView service_number = findViewById(R.id.mettxt4);
        TextView zc_meet = findViewById(R.id.zc_meet);
        TextView xq_title = findViewById(R.id.xq_title);
        ImageView meet_icon = findViewById(R.id.meet_icon);
        ImageView meet_img = findViewById(R.id.meet_img);
        RelativeLayout meet_bg_title = findViewById(R.id.meet_bg_title);
        LinearLayout meet_xq_bg = findViewById(R.id.meet_xq_bg);
        LinearLayout bg_layout = findViewById(R.id.bg_layout);
        LinearLayout bg_layout2 = findViewById(R.id.bg_layout2);
        // Skin 0 is the light theme and skin 1 the dark one; any other value leaves every view
        // with its layout defaults.
        if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
            meeting_start.setBackgroundResource(R.drawable.btn_pressed_meet);
            ((TextView) findViewById(R.id.meeting_start_txt)).setTextColor(getResources().getColor(R.color.white));
            meet_xq_bg.setBackgroundResource(R.color.meet_color);
            meet_icon.setImageResource(R.drawable.fan);
            meet_bg_title.setBackgroundResource(R.color.white);
            meet_img.setImageResource(R.drawable.meeting_icon);

            meeting_project_details.setTextColor(getResources().getColor(R.color.gray_bg));
            meeting_theme.setTextColor(getResources().getColor(R.color.gray_bg));
            meeting_host.setTextColor(getResources().getColor(R.color.gray_bg));
            service_number.setTextColor(getResources().getColor(R.color.gray_bg));
            zc_meet.setTextColor(getResources().getColor(R.color.meet_lg_color));
            meeting_c.setTextColor(getResources().getColor(R.color.gray_bg));
            meeting_username.setTextColor(getResources().getColor(R.color.black));
            meeting_date.setTextColor(getResources().getColor(R.color.gray_bg));
            meeting_time.setTextColor(getResources().getColor(R.color.gray_bg));
            meeting_id.setTextColor(getResources().getColor(R.color.gray_bg));
            xq_title.setTextColor(getResources().getColor(R.color.black));

            bg_layout.setBackgroundColor(Color.parseColor("#F7F9FE"));
            bg_layout2.setBackgroundResource(R.color.white);
            // Only the selected tab is styled here; not_participate keeps its layout look until a
            // tab is clicked.
            have_participated.setBackgroundResource(R.drawable.buttonme1);
            have_participated.setTextColor(getResources().getColor(R.color.white));
            recycler_view1.setDivider(MeetingparticularsActivity.this.getResources().getDrawable(R.color.light_view_line));
            recycler_view1.setDividerHeight(1);
            recycler_view2.setDivider(MeetingparticularsActivity.this.getResources().getDrawable(R.color.light_view_line));
            recycler_view2.setDividerHeight(1);
        } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
            meet_img.setImageResource(R.drawable.video_meeting_s);

            meeting_start.setBackgroundResource(R.drawable.btn_pressed_meet_s);
            meet_xq_bg.setBackgroundResource(R.drawable.bg_blue);
            meet_icon.setImageResource(R.drawable.fanhui);
            meet_bg_title.setBackgroundResource(R.color.message_blue);
            ((TextView) findViewById(R.id.meeting_start_txt)).setTextColor(getResources().getColor(R.color.white));
            meeting_project_details.setTextColor(getResources().getColor(R.color.white));
            meeting_theme.setTextColor(getResources().getColor(R.color.white));
            meeting_host.setTextColor(getResources().getColor(R.color.white));
            service_number.setTextColor(getResources().getColor(R.color.white));
            zc_meet.setTextColor(getResources().getColor(R.color.white));
            meeting_c.setTextColor(getResources().getColor(R.color.white));
            meeting_username.setTextColor(getResources().getColor(R.color.white));
            meeting_date.setTextColor(getResources().getColor(R.color.white));
            meeting_time.setTextColor(getResources().getColor(R.color.white));
            meeting_id.setTextColor(getResources().getColor(R.color.white));
            xq_title.setTextColor(getResources().getColor(R.color.white));
            bg_layout.setBackgroundResource(R.color.pop_bg_color1);
            // In the dark skin the unselected tab text is white, but the first tab click resets it
            // to the black_ colour used by the listeners.
            not_participate.setTextColor(getResources().getColor(R.color.white));
            have_participated.setBackgroundResource(R.drawable.group_mem_select_new_s);
            have_participated.setTextColor(getResources().getColor(R.color.white));
            recycler_view1.setDivider(MeetingparticularsActivity.this.getResources().getDrawable(R.color.dark_view_line));
            recycler_view1.setDividerHeight(1);
            recycler_view2.setDivider(MeetingparticularsActivity.this.getResources().getDrawable(R.color.dark_view_line));
            recycler_view2.setDividerHeight(1);
        }

        // comid is captured by the start button and reused for recording; the token is fetched
        // again at click time rather than reusing this one.
        String comid = DataBaseService.getInstance().getCompanyId();
        String token = Tools.getMeetToken();
        // The callback writes to views directly, which Android allows only on the main thread.
        meetinghttpInterface.Meeting(token, meetingnum, comid, new meetinghttpInterface.Meetingparcallback() {
            @Override
            public void Callback(meetingpartis meeting) {

                // A null meeting leaves the header, list and tab labels untouched, so the screen
                // keeps its layout text.
                if (meeting != null) {
                    meeting_username.setText(meeting.getMeetingname());
                    meeting_date.setText(Tools.parseTime3(meeting.getStarttime()));
                    // The time line is the start and end formatted the same way, joined by "-".
                    meeting_time.setText(Tools.parseTime2(meeting.getStarttime()) + "-" + Tools.parseTime2(meeting.getEndtime()));
                    meeting_id.setText(meeting.getMeetingnumber());
                    // The host is stored as an htxid and shown as the name the local database maps
                    // it to.
                    meeting_c.setText(DataBaseService.getInstance().getNameByNum(meeting.getHtxid()));
                    // Clearing before adding replaces the previous fetch instead of appending to
                    // it.
                    list.clear();
                    list.addAll(meeting.getParticipants());
                    initdata(meeting.getParticipants());
                }
            }
        });
        leftbtn.setOnClickListener(v -> finish());

        meeting_start.setOnClickListener(v -> {
            ArrayList<numList> members = new ArrayList<>();
            if (list.size() > 0) {
                // The current user is skipped here because they are appended once below with role
                // "0"; everyone else gets role "2". For participants A, B and the user, members
                // becomes A(2), B(2), user(0).
                for (int r = 0; r < list.size(); r++) {//本人不踢
                    if (!list.get(r).getHtxid().equals(Settings.getUserName())) {
                        numList listbean = new numList();
                        listbean.setName(list.get(r).getName());
                        listbean.setHtxid(list.get(r).getHtxid());
                        listbean.setRole("2");
                        members.add(listbean);
                    }
                }
            }
            // An unset display name gives the current user an empty name in the request.
            String displayName = settings.getString("displayname", "");
            numList currentUser = new numList();
            currentUser.setHtxid(Settings.getUserName());
            currentUser.setName(displayName);
            currentUser.setRole("0");
            members.add(currentUser);

            // Evaluation goes left to right, so the seconds and the 60 are added as numbers before
            // the string conversion: 5,000,500 ms gives 5000 + 60, which is "5060", one minute
            // ahead.
            String starttime = System.currentTimeMillis() / 1000 + 60 + "";
            // The meeting name is whatever the header shows, which is the fetched name only once
            // the callback has run.
            String name = meeting_username.getText().toString();
            meetinghttpInterface.Recordmeeting(Tools.getMeetToken(), name, starttime, members, comid, new meetinghttpInterface.Meetingcallback() {
                @Override
                public void Callback(String result) {
                    // Any result other than "error" is taken as the new meeting number and passed
                    // on as the "meetingnum" extra.
                    if (!"error".equals(result)) {
                        ArrayList<String> consoleList = new ArrayList<>();
                        String inviteeJson = "";
                        try {
                            JSONArray declJsonArray = new JSONArray();
                            // The current user is skipped again, since they were added to members
                            // above. Members whose type is "Console" go to consoleList by htxid
                            // only; all others become {"id","name"} objects in the invitee array.
                            for (int r = 0; r < members.size(); r++) {//本人不踢
                                if (!members.get(r).getHtxid().equals(Settings.getUserName())) {
                                    if ("Console".equals(DataBaseService.getInstance().getMemberType(members.get(r).getHtxid()))) {
                                        Log.e("20231225", "Console11" + members.get(r).getHtxid());
                                        consoleList.add(members.get(r).getHtxid());
                                        continue;
                                    }
                                    Log.e("20231225", "GQT" + "--" + members.get(r).getHtxid());
                                    JSONObject testJsonObject = new JSONObject();
                                    testJsonObject.put("id", members.get(r).getHtxid());
                                    testJsonObject.put("name", members.get(r).getName());
                                    declJsonArray.put(testJsonObject);
                                }
                            }
                            // If building the JSON throws, inviteeJson stays "" and consoleList keeps
                            // whatever was added before the failure. The meeting is still opened.
                            inviteeJson = declJsonArray.toString();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The new screen receives the number, the start time and the name, both
                        // mute flags set to true, the invitee JSON and the console ids.
                        Intent intent = new Intent(MeetingparticularsActivity.this, MeetingMainActivity.class);
                        intent.putExtra("meetingnum", result);
                        intent.putExtra("starttime", starttime);
                        intent.putExtra("meetingname", name);
                        intent.putExtra("muteAudio", true);//关闭音频
                        intent.putExtra("muteVideo", true);//关闭视频
                        intent.putExtra("meetinguserlist", inviteeJson);
                        intent.putStringArrayListExtra("meetinguserconsolelist", consoleList);
                        MeetingparticularsActivity.this.startActivity(intent);
                        // Finishing here means going back from the meeting screen does not return
                        // to these details.
                        MeetingparticularsActivity.this.finish();
                    }

                }
            });
        });

        // Shows the joined list and highlights its tab in the skin's selected style, then resets
        // the other tab to buttonme2 with black_ text.
        have_participated.setOnClickListener(v -> {
            recycler_view1.setVisibility(View.VISIBLE);
            recycler_view2.setVisibility(View.GONE);
            // With a skin other than 0 or 1, the background is left as it was and only the text
            // colour changes.
            if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                have_participated.setBackgroundResource(R.drawable.buttonme1);
            } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
                have_participated.setBackgroundResource(R.drawable.group_mem_select_new_s);
            }
            have_participated.setTextColor(MeetingparticularsActivity.this.getResources().getColor(R.color.white));
            not_participate.setBackgroundResource(R.drawable.buttonme2);
            not_participate.setTextColor(MeetingparticularsActivity.this.getResources().getColor(R.color.black_));
        });

        // Mirror of the joined tab handler: shows the absent list, resets have_participated, and
        // highlights this tab.
        not_participate.setOnClickListener(v -> {
            recycler_view1.setVisibility(View.GONE);
            recycler_view2.setVisibility(View.VISIBLE);
            have_participated.setBackgroundResource(R.drawable.buttonme2);
            have_participated.setTextColor(MeetingparticularsActivity.this.getResources().getColor(R.color.black_));
            if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                not_participate.setBackgroundResource(R.drawable.buttonme1);
            } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
                not_participate.setBackgroundResource(R.drawable.group_mem_select_new_s);
            }
            not_participate.setTextColor(MeetingparticularsActivity.this.getResources().getColor(R.color.white));
        });

    }

    /**
     * Splits participants by type: type 2 goes to joinedMembers (joined, shown in recycler_view1)
     * and type 1 goes to absentMembers (not joined, recycler_view2). Any other type appears in
     * neither list. A null or empty list leaves both empty with counts of (0). The parameter hides
     * the field named list.
     */
    protected void initdata(ArrayList<meetingpartis.participants> list) {
        // Both lists are cleared first, so calling this again rebuilds them from scratch instead
        // of adding duplicates.
        absentMembers.clear();
        joinedMembers.clear();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getType() == 1) {
                    absentMembers.add(list.get(i));
                }
                if (list.get(i).getType() == 2) {
                    joinedMembers.add(list.get(i));
                }
            }
        }
        // Fresh adapters are created on each call and bound to the field lists, not copies. Types
        // [2, 1, 2, 3] give labels "已参会成员(2)" and "未参会成员(1)", and the type-3 entry is shown
        // nowhere.
        ListViewAdapter listViewAdapter = new ListViewAdapter(joinedMembers, this);
        recycler_view1.setAdapter(listViewAdapter);
        have_participated.setText("已参会成员" + "(" + joinedMembers.size() + ")");
        ListViewAdapter listViewAdapter1 = new ListViewAdapter(absentMembers, this);
        recycler_view2.setAdapter(listViewAdapter1);
        not_participate.setText("未参会成员" + "(" + absentMembers.size() + ")");
    }

    /**
     * Inner adapter that renders one participant list as rows showing an initial and the full
     * name; it reads the outer activity's skin setting on each bind.
     */
    public class ListViewAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context mContext;
        private ArrayList<meetingpartis.participants> items;

        public ListViewAdapter(ArrayList<meetingpartis.participants> items, Context context) {
            mContext = context;
            // The list is stored by reference, so any change to it shows after the ListView next
            // asks for rows.
            this.items = items;
            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }


        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable id of their own, so the position is used.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            View view = convertView;
            // A row is inflated only when the ListView has none to recycle; its child views are
            // cached in the tag so a reused row skips the findViewById lookups.
            if (view == null) {
                viewHolder = new ViewHolder();
                // With a null parent, the root layout params of the row layout are not applied.
                view = inflater.inflate(R.layout.listview_item_meets, null);
                viewHolder.user_bg = (TextView) view.findViewById(R.id.user_bg);
                viewHolder.show_meet_title = (TextView) view.findViewById(R.id.show_meet_title);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // The first character of the name goes in the avatar circle, so "abc" shows "a"; this
            // expects a non-null, non-empty name.
            viewHolder.user_bg.setText(items.get(position).getName().substring(0,1));
            viewHolder.show_meet_title.setText(items.get(position).getName());
            // The colour is set on every bind because recycled rows keep whatever colour they were
            // last given.
            if(DeviceInfo.CONFIG_SKIN_TYPE == 0){
                viewHolder.show_meet_title.setTextColor(mContext.getResources().getColor(R.color.black));
            }else if(DeviceInfo.CONFIG_SKIN_TYPE == 1){
                viewHolder.show_meet_title.setTextColor(mContext.getResources().getColor(R.color.white));
            }
            return view;
        }

        /**
         * Holds the two child views of one row so they are looked up only once, when the row is
         * inflated.
         */
        public class ViewHolder {
            public TextView user_bg;
            public TextView show_meet_title;

        }
    }

    /**
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static reference keeps the destroyed activity from staying reachable
        // through the class.
        mContext = null;
    }
}
