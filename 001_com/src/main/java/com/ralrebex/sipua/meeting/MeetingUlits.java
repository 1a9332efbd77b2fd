/*
 * Shows a meeting dialog and, when its start button is pressed, books a meeting through
 * meetinghttpInterface.Recordmeeting and opens MeetingMainActivity for the room id that comes
 * back. The dialog supplies the invitee's number and name, the meeting title and two switches. The
 * rest comes from the local database, saved preferences and Settings. A reply of "error" ends the
 * flow with nothing opened.
 */
package com.ralrebex.sipua.meeting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.utils.Tools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MeetingUlits {

    public static void showPopuWindow(Context context, String title) {

        MAlertDialog dia = new MAlertDialog(context);
        dia.builder(title);
        // The dialog fields are read only when the button is pressed, so they hold whatever the
        // user has set by then.
        dia.setStartButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The invite list always has two entries: the dialog's number with role "2", then
                // the current user with role "0", under the display name saved in preferences or
                // an empty string if none is saved.
                ArrayList<numList> InviteLists = new ArrayList<>();
                DataBaseService mDBService = DataBaseService.getInstance();
                String sdkAppId = mDBService.getCompanyId();

                SharedPreferences preferences = SipUAApp.mContext.getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE);
                String displayName = preferences.getString("displayname", "");

                numList numList1 = new numList();
                numList1.setHtxid(dia.number);
                numList1.setName(dia.displayNames);
                numList1.setRole("2");
                InviteLists.add(numList1);
                numList numList = new numList();
                numList.setHtxid(Settings.getUserName());
                numList.setName(displayName);
                numList.setRole("0");
                InviteLists.add(numList);
                // The start time is in Unix seconds, one minute ahead. The expression is evaluated
                // left to right, so the addition happens before the string is made: at 1,000,000
                // ms it gives 1000 + 60 = "1060".
                String starttime = System.currentTimeMillis() / 1000 + 60 + "";  //unix时间戳  开始时间
                String mettingName = dia.txt_title.getText().toString();
                Log.e("20231225", "mettingName" + mettingName);
                meetinghttpInterface.Recordmeeting(Tools.getMeetToken(), mettingName, starttime, InviteLists, sdkAppId, new meetinghttpInterface.Meetingcallback() {
                    @Override
                    public void Callback(String roomId) {
                        if (!"error".equals(roomId)) {
                            ArrayList<String> broadcastHostList = new ArrayList<>();
                            String inviteUserList = "";
                            try {
                                JSONArray attList = new JSONArray();
                                // A member of type "Console" goes into broadcastHostList; any
                                // other member becomes a single id/name object in the JSON array.
                                // In the Console case the array stays empty and inviteUserList
                                // becomes "[]". If building the JSON throws, it keeps its initial
                                // empty string.
                                if ("Console".equals(DataBaseService.getInstance().getMemberType(dia.number))) {
                                    Log.e("20231225", "Console11" + dia.number);
                                    broadcastHostList.add(dia.number);
                                } else {
                                    Log.e("20231225", "GQT--" + dia.number);
                                    JSONObject jsonObj = new JSONObject();
                                    jsonObj.put("id", dia.number);
                                    jsonObj.put("name", dia.displayNames);
                                    attList.put(jsonObj);
                                }
                                inviteUserList = attList.toString();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            //跳转到会议主页面
                            Intent intent = new Intent(context, MeetingMainActivity.class);
                            //会议号，会议开始时间，mettingName
                            intent.putExtra("meetingnum", roomId);
                            intent.putExtra("starttime", starttime);
                            intent.putExtra("meetingname", mettingName);
                            // Both extras are the opposite of the dialog's flags, so a set
                            // ismeetmute sends muteAudio as false.
                            intent.putExtra("muteAudio", !dia.ismeetmute);
                            intent.putExtra("muteVideo", !dia.ismeetvideo);
                            intent.putExtra("meetinguserlist", inviteUserList);
                            intent.putStringArrayListExtra("meetinguserconsolelist", broadcastHostList);
                            context.startActivity(intent);
                        }
                    }
                });
            }
        });
        dia.show();
    }
}
