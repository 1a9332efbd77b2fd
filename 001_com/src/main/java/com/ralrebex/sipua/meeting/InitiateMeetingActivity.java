/*
 * Lets the user set up and start a new meeting. It themes the form by the stored skin setting and
 * fills in a default meeting name. When start is tapped, it gathers invitees from the shared
 * TreeUtils selection lists plus the current user and registers the meeting through
 * meetinghttpInterface.Recordmeeting. On success it opens MeetingMainActivity with the meeting
 * number and invitee lists, then closes itself. Invitees are picked in InitiatetemMeetingActivity,
 * started for result with request code 111; on return only the count label is refreshed, and the
 * lists themselves are read only when start is tapped.
 */
package com.ralrebex.sipua.meeting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ycbjie.ycstatusbarlib.StatusBarUtils;
import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.message.TreeUtils;
import com.ralrebex.sipua.ui.BaseActivity;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.utils.Tools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class InitiateMeetingActivity extends BaseActivity {

    /**
     * Shows the invitee count after returning from the picker.
     */
    private TextView num_size;
/**
 * Set in the start handler and read in its server callback; a second tap before the first callback
 * returns overwrites them.
 */
String starttime;
    String mettingName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YCAppBar.translucentStatusBar(InitiateMeetingActivity.this,true);
        SharedPreferences setting = getSharedPreferences("com.ralrebex.sipua_preferences", MODE_PRIVATE);
        // Static skin setting read from preferences, default 0. Only values 0 and 1 change the
        // look below; any other value keeps the layout's own styling.
        DeviceInfo.CONFIG_SKIN_TYPE = setting.getInt("skinId", 0); // 默认0明亮版 1极智版
        YCAppBar.translucentStatusBar(this,true);
        if(DeviceInfo.CONFIG_SKIN_TYPE == 0){
            StatusBarUtils.StatusBarLightMode(this);
        }else if(DeviceInfo.CONFIG_SKIN_TYPE == 1){//极智版样式
        }
        setContentView(R.layout.activity_meeting);
        LinearLayout btnleftbtn= (LinearLayout) findViewById(R.id.btn_leftbtn);

        SlideButton topSlideButton= (SlideButton) findViewById(R.id.topSlideButton);
        SlideButton totalSilence= (SlideButton) findViewById(R.id.totalSilence);
        EditText mettingname= (EditText) findViewById(R.id.mettingname);
        LinearLayout meetingnum= (LinearLayout) findViewById(R.id.meetingnum);
        TextView start= (TextView) findViewById(R.id.start_meet);
        TextView title= (TextView) findViewById(R.id.title_txt);
        TextView camera= (TextView) findViewById(R.id.camera_txt);
        TextView mic= (TextView) findViewById(R.id.mic_txt);
        TextView name= (TextView) findViewById(R.id.name_txt);
        LinearLayout view_two= (LinearLayout) findViewById(R.id.view_two);
        LinearLayout view_one= (LinearLayout) findViewById(R.id.view_one);
        LinearLayout meeting= (LinearLayout) findViewById(R.id.meet_start_bg);
        RelativeLayout m_relate= (RelativeLayout) findViewById(R.id.m_relate);
        TextView yq_txt= (TextView) findViewById(R.id.yq_txt);
        TextView lxr_txt= (TextView) findViewById(R.id.lxr_txt);
        ImageView start_iocn= (ImageView) findViewById(R.id.start_iocn);
        ImageView btn_icon= (ImageView) findViewById(R.id.btn_icon);
        num_size= (TextView) findViewById(R.id.num_size);



        // Skin 0 uses dark text on white panels, skin 1 white text on a blue background.
        if(DeviceInfo.CONFIG_SKIN_TYPE == 0){
            meeting.setBackgroundResource(R.color.meet_color);
            btn_icon.setImageResource(R.drawable.fan);
            title.setTextColor(getResources().getColor(R.color.black));
            camera.setTextColor(getResources().getColor(R.color.black));
            mic.setTextColor(getResources().getColor(R.color.black));
            name.setTextColor(getResources().getColor(R.color.black));
            mettingname.setTextColor(getResources().getColor(R.color.black));
            yq_txt.setTextColor(getResources().getColor(R.color.black));
            lxr_txt.setTextColor(getResources().getColor(R.color.black));
            start_iocn.setImageResource(R.drawable.right);
            view_one.setBackgroundResource(R.color.white);
            view_two.setBackgroundResource(R.color.white);
            meetingnum.setBackgroundResource(R.color.white);
            start.setBackgroundResource(R.drawable.buttonyj);
            m_relate.setBackgroundResource(R.color.white);
        } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {//极智
            btn_icon.setImageResource(R.drawable.fanhui);
            meeting.setBackgroundResource(R.drawable.bg_blue);
            mettingname.setTextColor(getResources().getColor(R.color.white));
            title.setTextColor(getResources().getColor(R.color.white));
            camera.setTextColor(getResources().getColor(R.color.white));
            mic.setTextColor(getResources().getColor(R.color.white));
            name.setTextColor(getResources().getColor(R.color.white));
            yq_txt.setTextColor(getResources().getColor(R.color.white));
            lxr_txt.setTextColor(getResources().getColor(R.color.white));
            start_iocn.setImageResource(R.drawable.right);
            view_one.setBackgroundResource(R.color.pop_bg_color1);
            view_two.setBackgroundResource(R.color.pop_bg_color1);
            meetingnum.setBackgroundResource(R.color.pop_bg_color1);
            start.setBackgroundResource(R.drawable.group_mem_select_new_s);
        }

        /**
         * 获取用户名字
         */
        String Displayname = SipUAApp.mContext.getSharedPreferences("com.ralrebex.sipua_preferences", MODE_PRIVATE)
                .getString("displayname", "");
        // The suffix binds only to the false branch. With no stored display name the field shows
        // just the user name; otherwise a display name "X" gives "X发起的会议".
        mettingname.setText( TextUtils.isEmpty(Displayname) ? Settings.getUserName() : Displayname + "发起的会议");

        // Read once at creation and captured by the start handler, so a later change to the
        // company id is not picked up on this screen.
        String company = DataBaseService.getInstance().getCompanyId();



       start.setOnClickListener(new View.OnClickListener() {

           @Override
           public void onClick(View v) {
               // A fresh list is built on each tap. Group members come first, then contact-tree
               // selections, each with role "2", and the current user is appended last with role
               // "0". Nothing is de-duplicated, so an id picked in both trees appears twice.
               ArrayList<numList> list= new ArrayList<>();
               if(TreeUtils.MembertreePoint.size()>0) {
                   for (int i = 0; i < TreeUtils.MembertreePoint.size(); i++) {
                       numList numList = new numList();
                       numList.setName(TreeUtils.MembertreePoint.get(i).getGrp_uName());
                       numList.setHtxid(TreeUtils.MembertreePoint.get(i).getGrp_uNumber());
                       numList.setRole("2");
                       list.add(numList);
                   }
               }
               if(TreeUtils.treePoint.size()>0) {
                   for (int i = 0; i < TreeUtils.treePoint.size(); i++) {
                       numList numList = new numList();
                       numList.setName(TreeUtils.treePoint.get(i).getNNAME());
                       numList.setHtxid(TreeUtils.treePoint.get(i).getNUM());
                       numList.setRole("2");
                       list.add(numList);
                   }
               }

                   numList numList = new numList();
                   numList.setHtxid(Settings.getUserName());
                   numList.setName(Displayname);
                   numList.setRole("0");
                   list.add(numList);

               // The start time is Unix seconds plus 60, sent as a string: at 1,000,000,000,500 ms
               // it becomes "1000000060".
               long l = 60;
               starttime=(System.currentTimeMillis() / 1000 + l)+"";
              mettingName=mettingname.getText().toString();
              // Token, name, start time, invitee list and company id go to the server. The
              // callback gets either the string "error" or another string, which is passed on as
              // meetingnum.
              meetinghttpInterface.Recordmeeting(Tools.getMeetToken(), mettingName, starttime, list, company, new meetinghttpInterface.Meetingcallback() {
                  @Override
                  public void Callback(String re) {
                      // On error the screen stays open with no message, so start can be tapped
                      // again.
                      if("error".equals(re)){return;}
                      String userlist="";
                      ArrayList<String> rlist = new ArrayList<>();
                      try{
                          JSONArray ulList= new JSONArray();
                          for(int i = 0; i<list.size(); i++){
                              // The current user is left out of both lists. Console-type members
                              // go into rlist as bare ids, and everyone else goes into a JSON
                              // array of {"id","name"} objects.
                              if(!list.get(i).getHtxid().equals(Settings.getUserName())){
                                  String type = DataBaseService.getInstance().getMemberType(list.get(i).getHtxid());
                                  if("Console".equals(type)){
                                      Log.e("20231225","Console11"+list.get(i).getHtxid());
                                      rlist.add(list.get(i).getHtxid());
                                  }else{
                                      Log.e("20231225","GQT--"+list.get(i).getHtxid());
                                      JSONObject json = new JSONObject();
                                      json.put("id",list.get(i).getHtxid());
                                      json.put("name",list.get(i).getName());
                                      ulList.put(json);
                                  }
                              }
                          }
                          userlist = ulList.toString();
                      }catch(Exception e){
                          e.printStackTrace();
                      }


                      Intent intent=new Intent(InitiateMeetingActivity.this, MeetingMainActivity.class);
                      intent.putExtra("meetingnum",re);
                      intent.putExtra("starttime",starttime);
                      intent.putExtra("meetingname",mettingName);
                      // The mute flags are the inverse of the switches: with totalSilence checked,
                      // muteAudio is false, and the same holds for topSlideButton and muteVideo.
                      intent.putExtra("muteAudio",totalSilence.isChecked()?false:true);
                      intent.putExtra("muteVideo",topSlideButton.isChecked()?false:true);
                      intent.putExtra("meetinguserlist",userlist);
                      intent.putStringArrayListExtra("meetinguserconsolelist",rlist);
                      startActivity(intent);
                      // Finishing keeps this form off the back stack once the meeting screen
                      // opens.
                      finish();
                  }
              });

           }
       });
        meetingnum.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InitiateMeetingActivity.this, InitiatetemMeetingActivity.class);
                startActivityForResult(intent,111);
            }
        });
        // Posted so that each switch is unchecked after it has been laid out; unless the user
        // toggles them, the meeting starts with audio and video muted.
        totalSilence.post(new Runnable()
        {
            @Override
            public void run() {
                totalSilence.setCheckedWithAnimation(false);
            }


        });

        topSlideButton.post(new Runnable()
        {
            @Override
            public void run() {
                topSlideButton.setCheckedWithAnimation(false);
            }


        });

        btnleftbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InitiateMeetingActivity.this.finish();
            }
        });
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode 用于处理多个不同的startActivityForResult()
        if (requestCode == 111) {
            // Runs for request 111 whatever the result code. The label shows the contact-tree
            // count when it is non-zero, otherwise the group-member count, never their sum: counts
            // of 3 and 2 show "3", and 0 and 2 show "2".
            num_size.setText((TreeUtils.treePoint.size()>0?TreeUtils.treePoint.size():TreeUtils.MembertreePoint.size())+"");
        }
    }

}
