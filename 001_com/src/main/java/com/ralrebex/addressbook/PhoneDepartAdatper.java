/*
 * Binds one department's contacts into list rows and wires each row's action buttons. getView
 * inflates or recycles a row through a view holder and reads that row's string map. It then picks
 * one of three looks: the custom-group creator with its call icons hidden, a usertype "17" entry
 * whose whole row opens DepartmentxjActivity, or an ordinary member whose icons follow online
 * state, account type and per-user switches. Next it fills in the name, the avatar letter and an
 * optionally masked number, and attaches listeners for details, map, message, voice and video. The
 * listeners capture the row's values as finals, so each tap acts on the contact bound at that
 * moment. setData must run before the list asks for a count.
 */
package com.ralrebex.addressbook;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.feng.skin.manager.loader.SkinManager;

import com.luck.picture.lib.thread.PictureThreadUtils;
import com.ralrebex.customgroup.CustomGroupUtil;
import com.ralrebex.dialog.DialogUtil;
import com.ralrebex.location.MemoryMg;
import com.ralrebex.location.googlemap.GoogleLocationOverlay;
import com.ralrebex.net.util.StateChecker;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.baiduMap.JsLocationOverlay;
import com.ralrebex.sipua.baiduMap.LocationOverlayDemo;
import com.ralrebex.sipua.message.MessageDialogueActivity;
import com.ralrebex.sipua.ui.CameraPlayActivity;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.ui.http.AiListener;
import com.ralrebex.sipua.ui.http.AihttpInterface;
import com.ralrebex.sipua.ui.lowsdk.CallUtil;
import com.ralrebex.sipua.ui.lowsdk.TempGroupCallUtil;
import com.ralrebex.sipua.welcome.AutoConfigManager;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.utils.Tools;
import com.ralrebex.utils.Zed3Log;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.dratevan.tools.MyLog;

/**
 * A BaseAdapter over a list of string maps, one map per contact, keyed by names such as "number",
 * "mname", "mtype", "state" and "usbtype".
 */
public class PhoneDepartAdatper extends BaseAdapter {
    private LayoutInflater mInflater;
    Context mContext;
    /**
     * The adapter holds the caller's list itself rather than a copy; getCount and getView read it
     * directly, so it must be set and non-null before the adapter is attached to a list.
     */
    List<Map<String, String>> mData;
    /**
     * This scratch list of members for a temporary group call is shared by every row's voice
     * button. Each tap adds two numbers, starts the call and empties the list, so the next tap
     * starts from an empty list again.
     */
    private ArrayList<String> tempGrpList = new ArrayList<String>();

    /**
     * The department name given to the constructor; it only travels onward as the "department"
     * extra to UserMinuteActivity.
     */
    String name;
    /**
     * Assigned on every getView call and read later by the map button's listener to get the stored
     * "maptype".
     */
    private SharedPreferences mypre;

    /**
     * Keeps the context for inflating rows, reading resources and starting activities; no data is
     * loaded here, so setData has to follow.
     */
    public PhoneDepartAdatper(Context context, String mname) {
        mContext = context;
        name = mname;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the backing list only; the caller must still call notifyDataSetChanged for the list
     * to redraw.
     */
    public void setData(List<Map<String, String>> mData) {
        this.mData = mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    /**
     * Row ids are just positions, so an id stops matching its contact once setData swaps in a
     * reordered list.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds one row. Because rows are recycled, every branch below must set each icon's
     * visibility, drawable and text color, or a row keeps the look of the contact it showed
     * before.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DepartmentViewHolder holder = null;
        // On first use the row layout is inflated and its child views are looked up once and
        // stored in the tag; a recycled row just reads the holder back from its tag.
        if (convertView == null) {
            holder = new DepartmentViewHolder();
            convertView = mInflater.inflate(R.layout.contact_item, null);
            holder.contact_name = (TextView) convertView.findViewById(R.id.contact_name);
            holder.contact_num = (TextView) convertView.findViewById(R.id.contact_num);
            holder.contact_image = (TextView) convertView.findViewById(R.id.contact_image);
            holder.call_msg_btn2 = (ImageView) convertView.findViewById(R.id.call_msg_btn2);
            holder.call_voice_btn = (ImageView) convertView.findViewById(R.id.call_voice_btn);
            holder.contact_video = (ImageView) convertView.findViewById(R.id.contact_video);
            holder.img_xj = (TextView) convertView.findViewById(R.id.xjpt);
            holder.company_userName = (LinearLayout) convertView.findViewById(R.id.company_userName);
            holder.dingw_msg_btn = (ImageView) convertView.findViewById(R.id.dingw_msg_btn);
            convertView.setTag(holder);
        } else {
            holder = (DepartmentViewHolder) convertView.getTag();
        }
        // Base text color per skin: skin type 0 gives black text and 1 gives white text; any other
        // value leaves whatever color the recycled row already had.
        if(DeviceInfo.CONFIG_SKIN_TYPE == 0){
            holder.contact_name.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.contact_num.setTextColor(mContext.getResources().getColor(R.color.black));
        }else if(DeviceInfo.CONFIG_SKIN_TYPE == 1){
            holder.contact_name.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.contact_num.setTextColor(mContext.getResources().getColor(R.color.white));
        }



        // Every field is read once into a final local so that the click listeners created below
        // can capture it. A missing key yields null, which later checks such as TextUtils.isEmpty
        // and the null tests on type handle in some places.
        final String number = mData.get(position).get("number");
        System.out.println("-----number=" + number);
        final String mname = mData.get(position).get("mname");
        MyLog.e("ContactDebug", "33mname====" + mname);
        final String type = mData.get(position).get("mtype");
        final String positions = mData.get(position).get("position");
        final String sex = mData.get(position).get("sex");
        final String phone = mData.get(position).get("phone");
        final String mgrade = mData.get(position).get("mgrade");
        final String dtype = mData.get(position).get("dtype");
        final String video = mData.get(position).get("video");
        final String audio = mData.get(position).get("audio");
        final String pttmap = mData.get(position).get("pttmap");
        final String gps = mData.get(position).get("gps");
        final String pictureupload = mData.get(position).get("pictureupload");
        final String smsswitch = mData.get(position).get("smsswitch");
        final String state = mData.get(position).get("state");
        final String usertype = mData.get(position).get("usbtype");
        final String uregularphone = mData.get(position).get("uregularphone");


        DataBaseService.getInstance().queryIMIdByNum(number);
        // This clear is what keeps a recycled row, last bound to a usertype "17" entry, from still
        // opening DepartmentxjActivity for a different contact.
        convertView.setOnClickListener(null);

        //-----------图标控制
        System.out.println("-----type:" + type);
        // First of three mutually exclusive row styles: when this number is the custom group's
        // creator, the message, voice and video icons and the xj marker are hidden, and the avatar
        // always uses the online background.
        if (CustomGroupUtil.getInstance().isCustomGroupCreator(mContext,number)) {
            Zed3Log.i("isMyself true number =" + number);

            if(DeviceInfo.CONFIG_SKIN_TYPE == 0){
                holder.contact_name.setTextColor(SkinManager.getInstance().getColor(R.color.black));
                holder.contact_num.setTextColor(SkinManager.getInstance().getColor(R.color.black));
            }else if(DeviceInfo.CONFIG_SKIN_TYPE == 1){
                holder.contact_name.setTextColor(SkinManager.getInstance().getColor(R.color.white));
                holder.contact_num.setTextColor(SkinManager.getInstance().getColor(R.color.white));
            }
            holder.call_msg_btn2.setVisibility(View.GONE);
            holder.call_voice_btn.setVisibility(View.GONE);
            holder.contact_video.setVisibility(View.GONE);
            holder.img_xj.setVisibility(View.GONE);
            holder.contact_image.setBackgroundResource(R.drawable.yuan_touxiang);

        }else if("17".equals(usertype)){

                // Second style, usertype "17": all call icons are hidden and only the xj marker
                // shows. Tapping anywhere on the row sends uregularphone as "gb28181num" to
                // DepartmentxjActivity.
                if(DeviceInfo.CONFIG_SKIN_TYPE == 0){
                    holder.contact_name.setTextColor(SkinManager.getInstance().getColor(R.color.black));
                    holder.contact_num.setTextColor(SkinManager.getInstance().getColor(R.color.black));
                }else if(DeviceInfo.CONFIG_SKIN_TYPE == 1){
                    holder.contact_name.setTextColor(SkinManager.getInstance().getColor(R.color.white));
                    holder.contact_num.setTextColor(SkinManager.getInstance().getColor(R.color.white));
                }
                //显示有关的控件
                holder.call_msg_btn2.setVisibility(View.GONE);
                holder.call_voice_btn.setVisibility(View.GONE);
                holder.contact_video.setVisibility(View.GONE);
                holder.img_xj.setVisibility(View.VISIBLE);
                // This listener is cleared on every bind before the row type is checked.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       Intent intent = new Intent(mContext,DepartmentxjActivity.class);
                        intent.putExtra("gb28181num",uregularphone);
                        mContext.startActivity(intent);
                    }
                });
            }else {
            // Third style, an ordinary member. The xj marker is hidden here explicitly because
            // this row may be a recycled usertype "17" row.
            holder.img_xj.setVisibility(View.GONE);


                // Online means state is exactly "1". Any other value, including null or empty,
                // falls to the offline look below.
                if (!TextUtils.isEmpty(state) && "1".equals(state)) {
                    holder.contact_image.setBackgroundResource(R.drawable.yuan_touxiang);

                    if(DeviceInfo.CONFIG_SKIN_TYPE == 0){
                        holder.contact_name.setTextColor(SkinManager.getInstance().getColor(R.color.black));
                        holder.contact_num.setTextColor(SkinManager.getInstance().getColor(R.color.black));
                        holder.call_msg_btn2.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.peoplexx_light));
                        holder.call_voice_btn.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.peoplephone_light));
                        holder.contact_video.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.peopleship_light));
                        holder.dingw_msg_btn.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.peopledingweixx_light));

                    }else if(DeviceInfo.CONFIG_SKIN_TYPE == 1){
                        holder.contact_name.setTextColor(SkinManager.getInstance().getColor(R.color.white));
                        holder.contact_num.setTextColor(SkinManager.getInstance().getColor(R.color.white));
                        holder.call_msg_btn2.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.peoplexx));
                        holder.call_voice_btn.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.peoplephone));
                        holder.contact_video.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.peopleship));
                        holder.dingw_msg_btn.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.peopledingweixx));

                    }
                } else {
                    // Offline rows get the grey avatar and the off_line text color whatever the
                    // skin; only the icon drawables differ between skins 0 and 1.
                    holder.contact_image.setBackgroundResource(R.drawable.yuan_touxiang3);
                    holder.contact_name.setTextColor(SkinManager.getInstance().getColor(R.color.off_line));
                    holder.contact_num.setTextColor(SkinManager.getInstance().getColor(R.color.off_line));

                    if(DeviceInfo.CONFIG_SKIN_TYPE == 0){
                        holder.call_msg_btn2.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.message_off_line_light));
                        holder.call_voice_btn.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.audio_off_line_light));
                        holder.contact_video.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.video_off_line_light));
                        holder.dingw_msg_btn.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.nopeopledwxx_light));

                    }else if(DeviceInfo.CONFIG_SKIN_TYPE == 1){
                        holder.call_msg_btn2.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.message_off_line));
                        holder.call_voice_btn.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.audio_off_line));
                        holder.contact_video.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.video_off_line));
                        holder.dingw_msg_btn.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.nopeopledwxx));

                    }
                }
                // GQT accounts: the message icon depends on the global IM and picture-upload
                // support and on this user's smsswitch and pictureupload flags.
                if(type.equals("GQT")){
                    // getServerListArray is used only as a flag here. -1 means the device supports
                    // neither IM nor both features together, so the message icon is removed from
                    // the layout entirely (GONE).
                    if(getServerListArray() == -1){
                        holder.call_msg_btn2.setVisibility(View.GONE);
                    }else{
                        // If either per-user flag is missing, the icon is INVISIBLE rather than
                        // GONE, which keeps its space so the voice and video icons stay in their
                        // columns.
                        if(!TextUtils.isEmpty(smsswitch) && !TextUtils.isEmpty(pictureupload)){
                            // The checks run in order and the first match hides the icon. For
                            // example, pictureupload "0" with smsswitch "0" hides it at once.
                            // Pictureupload "1" with smsswitch "0" hides it at the third test.
                            // Pictureupload "0" with smsswitch "1" hides it only when IM is
                            // unsupported, and otherwise shows it.
                            if(pictureupload.equalsIgnoreCase("0") && smsswitch.equalsIgnoreCase("0")){
                                holder.call_msg_btn2.setVisibility(View.INVISIBLE);
                            }else{
                                if(!DeviceInfo.CONFIG_SUPPORT_PICTURE_UPLOAD && smsswitch.equalsIgnoreCase("0")   ){
                                    holder.call_msg_btn2.setVisibility(View.INVISIBLE);
                                }else if(!DeviceInfo.CONFIG_SUPPORT_IM && pictureupload.equalsIgnoreCase("0") ){
                                    holder.call_msg_btn2.setVisibility(View.INVISIBLE);
                                }else if(pictureupload.equalsIgnoreCase("1") && smsswitch.equalsIgnoreCase("0")){
                                    holder.call_msg_btn2.setVisibility(View.INVISIBLE);
                                }else{
                                    holder.call_msg_btn2.setVisibility(View.VISIBLE);
                                }
                            }
                        }else{
                            holder.call_msg_btn2.setVisibility(View.INVISIBLE);
                        }
                    }
                    if(!DeviceInfo.CONFIG_SUPPORT_AUDIO  ){
                        holder.call_voice_btn.setVisibility(View.VISIBLE);
                    }else{
                        holder.call_voice_btn.setVisibility(View.VISIBLE);

                    }
                    // Video shows only when the device supports video and this GQT user has video
                    // "1"; a supported device with a user whose flag is off gets INVISIBLE, which
                    // keeps the icon's slot.
                    if(!DeviceInfo.CONFIG_SUPPORT_VIDEO  ){
                        holder.contact_video.setVisibility(View.GONE);
                    }else {
                        if(type != null && type.equals("GQT") && video != null && video.equalsIgnoreCase("1")){
                            holder.contact_video.setVisibility(View.VISIBLE);
                        }else{
                            holder.contact_video.setVisibility(View.INVISIBLE);
                        }
                    }
                }else if(type.equals("Console")){
                    // Console accounts ignore the per-user switches: the message icon follows only
                    // the device-level result of getServerListArray, and video follows only device
                    // support.
                    if(getServerListArray() == -1){
                        holder.call_msg_btn2.setVisibility(View.GONE);
                    }else{
                        holder.call_msg_btn2.setVisibility(View.VISIBLE);
                    }
                    if(!DeviceInfo.CONFIG_SUPPORT_AUDIO  ){
                        holder.call_voice_btn.setVisibility(View.VISIBLE);
                    }else{
                        holder.call_voice_btn.setVisibility(View.VISIBLE);
                    }
                    if(!DeviceInfo.CONFIG_SUPPORT_VIDEO  ){
                        holder.contact_video.setVisibility(View.GONE);
                    }else {
                        holder.contact_video.setVisibility(View.VISIBLE);
                    }
                }else if(type.equals("GVS")){
                    // GVS accounts get only the video icon. Message and voice are GONE, and the
                    // video drawable and text colors are chosen again below from the same online
                    // test.
                    holder.call_msg_btn2.setVisibility(View.GONE);
                    holder.call_voice_btn.setVisibility(View.GONE);
                    holder.call_voice_btn.setVisibility(View.GONE);
                    holder.contact_video.setVisibility(View.VISIBLE);

                    // Same online rule as above, state exactly "1". Only the video drawable is
                    // swapped here, because the other icons are hidden for this type.
                    if (!TextUtils.isEmpty(state) && "1".equals(state)) {

                        if(DeviceInfo.CONFIG_SKIN_TYPE == 0){
                            holder.contact_name.setTextColor(SkinManager.getInstance().getColor(R.color.black));
                            holder.contact_num.setTextColor(SkinManager.getInstance().getColor(R.color.black));
                            holder.contact_video.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.peopleship_light));
                        }else if(DeviceInfo.CONFIG_SKIN_TYPE == 1){
                            holder.contact_name.setTextColor(SkinManager.getInstance().getColor(R.color.white));
                            holder.contact_num.setTextColor(SkinManager.getInstance().getColor(R.color.white));
                            holder.contact_video.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.peopleship));
                        }
                    } else {

                        holder.contact_name.setTextColor(SkinManager.getInstance().getColor(R.color.off_line));
                        holder.contact_num.setTextColor(SkinManager.getInstance().getColor(R.color.off_line));
                        if(DeviceInfo.CONFIG_SKIN_TYPE == 0){
                            holder.contact_video.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.video_off_line_light));

                        }else if(DeviceInfo.CONFIG_SKIN_TYPE == 1){
                            holder.contact_video.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.video_off_line));
                        }
                    }
                }
            }



        // Requires a non-empty "mname", because its first character becomes the letter drawn on
        // the avatar.
        holder.contact_name.setText(mData.get(position).get("mname"));
        String imgName = mData.get(position).get("mname");
        holder.contact_image.setText(imgName.substring(0, 1));

        // The number is masked only when it has at least seven characters and the per-user
        // setting, stored under the local user name plus CONFIG_MESSAGE_KEY, is on; it defaults to
        // CONFIG_MESSAGE_DEV.
        String number2 = number;
        if (number.length() >= 7) {
            SharedPreferences mySharedPreferences = SipUAApp.mContext.getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE);
            boolean mycheck = mySharedPreferences.getBoolean(new AutoConfigManager(SipUAApp.mContext).fetchLocalUserName() + DeviceInfo.CONFIG_MESSAGE_KEY, DeviceInfo.CONFIG_MESSAGE_DEV);
            if(mycheck){
                // Characters 3 to 6 are taken as the pattern and every occurrence of it is
                // replaced by five asterisks. For example, "13812345678" gives the pattern "1234"
                // and shows as "138*****5678", one character longer than the original.
                String substring = number.substring(3, 7);
                number2=number.replace(substring,"*****");
            }else{
                number2=number;
            }
        }
        holder.contact_num.setText(number2);

        // Avatar tap opens the member detail screen with all of the row's profile fields. usertype
        // "17" rows are skipped here because their whole row already opens DepartmentxjActivity.
        holder.contact_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(!"17".equals(usertype)){
                    Intent intent = new Intent(mContext,
                            UserMinuteActivity.class);
                    intent.putExtra("mname", mname);
                    intent.putExtra("position", positions);
                    intent.putExtra("sex", sex);
                    intent.putExtra("phone", phone);
                    intent.putExtra("mgrade", mgrade);
                    intent.putExtra("dtype", dtype);
                    intent.putExtra("video", video);
                    intent.putExtra("audio", audio);
                    intent.putExtra("pttmap", pttmap);
                    intent.putExtra("gps", gps);
                    intent.putExtra("pictureupload", pictureupload);
                    intent.putExtra("smsswitch", smsswitch);
                    intent.putExtra("department", name);
                    intent.putExtra("mtype",type);
                    intent.putExtra("number", number);

                    mContext.startActivity(intent);
                }

            }
        });
        // The name block opens the same detail screen with the same extras, but without the
        // usertype "17" check that the avatar listener makes.
        holder.company_userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mContext,
                        UserMinuteActivity.class);
                intent.putExtra("mname", mname);
                intent.putExtra("position", positions);
                intent.putExtra("sex", sex);
                intent.putExtra("phone", phone);
                intent.putExtra("mgrade", mgrade);
                intent.putExtra("dtype", dtype);
                intent.putExtra("video", video);
                intent.putExtra("audio", audio);
                intent.putExtra("pttmap", pttmap);
                intent.putExtra("gps", gps);
                intent.putExtra("pictureupload", pictureupload);
                intent.putExtra("smsswitch", smsswitch);
                intent.putExtra("department", name);
                intent.putExtra("mtype",type);
                intent.putExtra("number", number);

                mContext.startActivity(intent);
            }
        });
        // Reassigned on every bind; the map listener below reads whichever instance was set last,
        // which always points to the same preferences file.
        mypre = mContext.getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE);




        //定位地图入口
        holder.dingw_msg_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The map button does nothing unless PTT map support is configured.
                if(DeviceInfo.CONFIG_SUPPORT_PTTMAP){
                    Intent m_intent = null;

                    // getActiveNetworkInfo returns null when there is no connection, so the extra
                    // info is guarded to null before it is compared.
                    ConnectivityManager manager=(ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
                    String extraInfo = activeNetworkInfo != null ? activeNetworkInfo.getExtraInfo() : null;
                    MyLog.e("MapDebug", "接入点："+extraInfo);
                    // On 3G with this particular access point name, JsLocationOverlay is used
                    // instead of the configured map type.
                    if(StateChecker.is3G(mContext) && "GZJSR.WXSC.GDAPN".equalsIgnoreCase(extraInfo)){
                        //该3G接入点下使用JsLocationOverlay地图
                        m_intent = new Intent(mContext, JsLocationOverlay.class);
                        m_intent.putExtra("transmitnumber", number);
                    }else{
                        // CONFIG_MAP_TYPE 0 reads the stored "maptype", and both of its handled
                        // values open LocationOverlayDemo; type 1 opens GoogleLocationOverlay; any
                        // other type leaves the intent null, so nothing starts.
                        switch (DeviceInfo.CONFIG_MAP_TYPE) {
                            case 0:
                                int maptype = mypre.getInt("maptype", 0);
                                Log.v("MapDebug", "地图类型是" + maptype);
                                if (maptype == 1) {
                                    m_intent = new Intent(mContext, LocationOverlayDemo.class);
                                }
                                if (maptype == 0) {
                                    m_intent = new Intent(mContext, LocationOverlayDemo.class);
                                }
                                m_intent.putExtra("transmitnumber", number);
                                break;
                            case 1:
                                m_intent = new Intent(mContext,
                                        GoogleLocationOverlay.class);
                                m_intent.putExtra("transmitnumber", number);
                                Log.v("MapDebug", "谷歌地图1");
                                break;

                            default:
                                break;
                        }
                    }

                    // The null check covers the default map-type case, where no intent was built.
                    if (m_intent != null) {
                        mContext.startActivity(m_intent);
                    }
                }

            }
        });

        holder.call_msg_btn2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Messaging is blocked until the client is registered; checkRegister returns false
                // in that case and the tap ends here.
                if(!StateChecker.checkRegister(mContext, true)) {
                    return;
                }

                Intent intent = new Intent();
                intent.setClass(mContext, MessageDialogueActivity.class);
                intent.putExtra("userName", mname);
                intent.putExtra("type", "shortcut");
                intent.putExtra("address", number);
                // NEW_TASK lets this start from a non-activity context such as the application
                // context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
        holder.call_voice_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Voice actions need registration first, the same gate as the message button.
                if(!StateChecker.checkRegister(mContext,true)) {
                    return;
                }

                // A row without a "number" value only shows an information dialog; no call is
                // attempted.
                if (number == null) {

                    DialogUtil.showCheckDialog(
                            mContext,
                            mContext.getResources().getString(
                                    R.string.information),
                            mContext.getResources().getString(
                                    R.string.number_not_exist),
                            mContext.getResources().getString(
                                    R.string.ok_know));

                } else {
                    // With audio support, the menu shown depends on the account type. GQT users
                    // with audio "1" and Console users get the full single/temporary-group menu,
                    // GVS gets single call only, and every other type gets the temporary-group
                    // menu.
                    if(DeviceInfo.CONFIG_SUPPORT_AUDIO ){
                        if(type == null || (type != null && !type.equals("Console")) ){
                            if(type != null && type.equals("GQT") && audio != null && audio.equalsIgnoreCase("1")){
                                //发起语音，单呼，临时组呼
                                new AlertDialog.Builder(mContext, R.style.AlertDialog)
                                        .setItems(R.array.audioDialogList,
                                                new DialogInterface.OnClickListener() {
                                                    // ACTION_CALL dials at once and needs the CALL_PHONE
                                                    // permission; this annotation only silences the lint
                                                    // check, so the permission has to be granted before
                                                    // this runs.
                                                    @SuppressLint("MissingPermission")
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                        // Item 0 is a single call, item 1 a temporary group
                                                        // call, and item 2 does nothing, which simply closes
                                                        // the dialog.
                                                        switch (which) {
                                                            case 0:
                                                                // Route of a single call: with auto-login,
                                                                // CONFIG_AUDIO_MODE 1 uses the app's own CallUtil
                                                                // call, and any other mode hands a tel: URI to the
                                                                // system dialer.
                                                                if (DeviceInfo.CONFIG_SUPPORT_AUTOLOGIN) {
                                                                    if (DeviceInfo.CONFIG_AUDIO_MODE == 1) {
                                                                        CallUtil.makeAudioCall(mContext, number, null);
                                                                    } else {
                                                                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                                                                        mContext.startActivity(intent);
                                                                    }

                                                                } else {
                                                                    // Without auto-login the same choice is made from
                                                                    // MemoryMg's PhoneType instead: 1 uses CallUtil and
                                                                    // anything else uses the system dialer.
                                                                    if (MemoryMg.getInstance().PhoneType == 1) {
                                                                        CallUtil.makeAudioCall(mContext, number, null);
                                                                    } else {
                                                                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                                                                        mContext.startActivity(intent);
                                                                    }
                                                                }
                                                                break;
                                                            case 1:
                                                                // The group is the tapped contact plus this user,
                                                                // named by the temp_group_call string and a time
                                                                // suffix, for example the label followed by " 140509
                                                                // ". The shared list is emptied afterwards.
                                                                tempGrpList.add(number);
                                                                tempGrpList.add(Settings.getUserName());//添加自己的号码
                                                                TempGroupCallUtil.makeTempGroupCall(mContext, mContext.getString(R.string.temp_group_call) + getTime(), tempGrpList, true);
                                                                tempGrpList.clear();

                                                                break;
                                                            case 2:
                                                                break;
                                                        }
                                                    }
                                                }).show();
                            }else if(type != null && type.equals("GVS")){
                                //发起语音,单呼
                                new AlertDialog.Builder(mContext, R.style.AlertDialog)
                                        .setItems(R.array.audioDialog,
                                                new DialogInterface.OnClickListener() {
                                                    @SuppressLint("MissingPermission")
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // GVS menu from audioDialog handles only item 0, a
                                                        // single call routed the same way as above; other
                                                        // items fall through the switch and do nothing.
                                                        switch (which) {
                                                            case 0:
                                                                if (DeviceInfo.CONFIG_SUPPORT_AUTOLOGIN) {
                                                                    if (DeviceInfo.CONFIG_AUDIO_MODE == 1) {
                                                                        CallUtil.makeAudioCall(mContext, number, null);
                                                                    } else {
                                                                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                                                                        mContext.startActivity(intent);
                                                                    }
                                                                } else {
                                                                    if (MemoryMg.getInstance().PhoneType == 1) {
                                                                        CallUtil.makeAudioCall(mContext, number, null);
                                                                    } else {
                                                                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                                                                        mContext.startActivity(intent);
                                                                    }
                                                                }
                                                                break;

                                                        }
                                                    }
                                                }).show();
                            } else{
                                // Other types with audio support only offer a temporary group call
                                // at item 0; item 1 does nothing.
                                new AlertDialog.Builder(mContext, R.style.AlertDialog)
                                        .setItems(R.array.TemporaryDialogList,
                                                new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        switch (which) {

                                                            case 0:

                                                                tempGrpList.add(number);
                                                                tempGrpList.add(Settings.getUserName());//添加自己的号码
                                                                TempGroupCallUtil.makeTempGroupCall(mContext, mContext.getString(R.string.temp_group_call) + getTime(), tempGrpList, true);
                                                                tempGrpList.clear();

                                                                break;
                                                            case 1:
                                                                break;
                                                        }

                                                    }
                                                }).show();
                            }
                        }else{
                            // Console accounts reach this branch and get the same three-item menu
                            // and routing as GQT users with audio enabled.
                            new AlertDialog.Builder(mContext, R.style.AlertDialog)
                                    .setItems(R.array.audioDialogList,
                                            new DialogInterface.OnClickListener() {
                                                @SuppressLint("MissingPermission")
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    switch (which) {
                                                        case 0:
                                                            if (DeviceInfo.CONFIG_SUPPORT_AUTOLOGIN) {
                                                                if (DeviceInfo.CONFIG_AUDIO_MODE == 1) {
                                                                    CallUtil.makeAudioCall(mContext, number, null);
                                                                } else {
                                                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                                                                    mContext.startActivity(intent);
                                                                }

                                                            } else {
                                                                if (MemoryMg.getInstance().PhoneType == 1) {
                                                                    CallUtil.makeAudioCall(mContext, number, null);
                                                                } else {
                                                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                                                                    mContext.startActivity(intent);
                                                                }
                                                            }
                                                            break;
                                                        case 1:
                                                            tempGrpList.add(number);
                                                            tempGrpList.add(Settings.getUserName());//添加自己的号码
                                                            TempGroupCallUtil.makeTempGroupCall(mContext, mContext.getString(R.string.temp_group_call) + getTime(), tempGrpList, true);
                                                            tempGrpList.clear();
                                                            break;
                                                        case 2:
                                                            break;
                                                    }
                                                }
                                            }).show();
                        }

                    } else if(DeviceInfo.CONFIG_SUPPORT_AUDIO == false && type != null && type.equals("GVS")){
                        // Without audio support, GVS numbers only get a toast saying the number
                        // has no support; the application context is used for it.
                        Toast.makeText(SipUAApp.mContext, R.string.number_no_sustain, Toast.LENGTH_SHORT).show();
                    }else {
                        // Any other type without audio support still gets the temporary group call
                        // menu.
                        new AlertDialog.Builder(mContext, R.style.AlertDialog)
                                .setItems(R.array.TemporaryDialogList,
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                switch (which) {

                                                    case 0:

                                                        tempGrpList.add(number);
                                                        tempGrpList.add(Settings.getUserName());//添加自己的号码
                                                        TempGroupCallUtil.makeTempGroupCall(mContext, mContext.getString(R.string.temp_group_call) + getTime(), tempGrpList, true);
                                                        tempGrpList.clear();

                                                        break;
                                                    case 1:
                                                        break;
                                                }

                                            }
                                        }).show();
                    }


                }
            }
        });
        holder.contact_video.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // GVS rows ask the server for a GB28181 live stream using the session token and
                // the row's "phone" value. Every other type places a video call to "number"
                // instead.
                if (type.equals("GVS")) {

                    AihttpInterface.StartGB28181stream(mContext, Tools.getToken(), phone, new AiListener.livePlayStart() {
                        @Override
                        public void onlivestartstream(String play_url) {
                            // On success the play URL and the phone value are handed to
                            // CameraPlayActivity. The application context is used here, so
                            // NEW_TASK is required.
                            Intent mintent = new Intent(SipUAApp.mContext, CameraPlayActivity.class);
                            mintent.putExtra("cmaera_play_url", play_url);
                            mintent.putExtra("cmaera_imei", phone);
                            mintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            SipUAApp.mContext.startActivity(mintent);
                        }

                        @Override
                        public void onlivestartstream(String livestartstream1, String livestartstream2, String livestartstream3) {

                        }

                        @Override
                        public void error() {
                            // The failure toast is posted to the UI thread instead of being shown
                            // from the callback's own thread.
                            PictureThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(SipUAApp.mContext, "直播失败,请重试", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                } else {
                    CallUtil.makeVideoCall(mContext, number,null);

                }
            }
        });
        return convertView;
    }

    /**
     * Returns the message-menu array resource matching device support: both picture upload and IM
     * gives msgDialogList, IM alone gives msgDialogList1, and picture upload alone or neither
     * feature falls through to -1. Callers only test for -1.
     */
    private int getServerListArray() {

        if(DeviceInfo.CONFIG_SUPPORT_PICTURE_UPLOAD && DeviceInfo.CONFIG_SUPPORT_IM){
            return R.array.msgDialogList;
        }else if(!DeviceInfo.CONFIG_SUPPORT_PICTURE_UPLOAD && DeviceInfo.CONFIG_SUPPORT_IM){
            return R.array.msgDialogList1;
        }else if(DeviceInfo.CONFIG_SUPPORT_PICTURE_UPLOAD && !DeviceInfo.CONFIG_SUPPORT_IM){

        }
        return -1;
    }

    /**
     * Formats the current time as a suffix for temporary group names. The pattern keeps its
     * leading and trailing spaces, so 14:05:09 gives " 140509 ". On any exception it returns null,
     * which the caller then appends as text.
     */
    public String getTime() {
        try {
            long time = System.currentTimeMillis();
            Date now = new Date(time);
            // A new formatter is built on every call; SimpleDateFormat is not thread-safe, so it
            // is not kept in a shared field.
            SimpleDateFormat format = new SimpleDateFormat(" HHmmss ");
            return format.format(now);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
