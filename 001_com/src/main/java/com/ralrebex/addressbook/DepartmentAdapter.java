/*
 * Shows the members of one department as contact rows and turns each row's buttons into actions: a
 * detail view, chat, a voice or temporary group call, a video call or device stream, and a
 * location map. Callers create it with a context and a department name. They must then call
 * setData with a list of string maps before the widget asks for a count. getView reads each map's
 * keys and picks icons and button visibility from the member type, online state, skin type and
 * global DeviceInfo flags. It also captures the row's values in click listeners. The voice
 * handlers share tempGrpList, and getServerListArray and getTime decide message-button visibility
 * and temporary group names.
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

import org.dratevan.tools.GroupListInfo;
import org.dratevan.tools.MyLog;

/**
 * getCount and getItem read mData directly, so setData must be given a non-null list before the
 * adapter is attached. Each row is a map keyed by strings such as "number", "mname", "mtype" and
 * "state". getView reads these keys and builds every click handler from the values it captures at
 * bind time.
 */
@SuppressLint("ResourceAsColor")
public class DepartmentAdapter extends BaseAdapter{

	/**
	 * Created once in the constructor from the given context and reused for every inflated row.
	 */
	private LayoutInflater mInflater;
	Context mContext;
	List<Map<String, String>> mData;
	ArrayList<GroupListInfo> list;
	/**
	 * Department name passed to UserMinuteActivity under the "department" extra by both detail
	 * click handlers.
	 */
	String name;
	/**
	 * Scratch list shared by all temporary-group-call handlers. Each handler adds the row's number
	 * and the local user name, passes the list to makeTempGroupCall and clears it right after. The
	 * list is therefore empty between calls, and a call never carries members left over from an
	 * earlier one.
	 */
	private ArrayList<String> tempGrpList = new ArrayList<String>();
	/**
	 * Reassigned on every getView call. Only the location button handler reads it, for the
	 * "maptype" preference.
	 */
	private SharedPreferences mypre;

	public DepartmentAdapter(Context mContext, String name) {
		this.mContext = mContext;
		this.name = name;
		mInflater = LayoutInflater.from(mContext);
	}

	public void setData(List<Map<String, String>> mData) {
		this.mData = mData;
	}
	
	/**
	 * Only stores the reference and does not notify the widget; getView draws its rows from mData.
	 */
	public void refreshList(ArrayList<GroupListInfo> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids change when mData changes order.
		return position;
	}
	
	/**
	 * A recycled convertView keeps its holder in the tag, which avoids a findViewById on every
	 * bind. A recycled view also keeps the visibility, images, colors and listeners of its
	 * previous row, so each branch below sets the state of the views it handles again.
	 */
	@SuppressLint("WrongConstant")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DepartmentViewHolder holder;
		if (convertView == null) {
			holder = new DepartmentViewHolder();
			convertView = mInflater.inflate(R.layout.contact_item, null);
			holder.contact_name = (TextView) convertView.findViewById(R.id.contact_name);
			holder.contact_num = (TextView) convertView.findViewById(R.id.contact_num);
			holder.contact_image = (TextView) convertView.findViewById(R.id.contact_image);
			holder.call_msg_btn2 = (ImageView) convertView.findViewById(R.id.call_msg_btn2);
			holder.call_voice_btn = (ImageView) convertView.findViewById(R.id.call_voice_btn);
			holder.contact_video = (ImageView) convertView.findViewById(R.id.contact_video);
			holder.dingw_msg_btn = (ImageView) convertView.findViewById(R.id.dingw_msg_btn);
			holder.img_xj = (TextView) convertView.findViewById(R.id.xjpt);
			holder.company_userName = (LinearLayout) convertView.findViewById(R.id.company_userName);
			convertView.setTag(holder);
		} else {
			holder = (DepartmentViewHolder) convertView.getTag();
		}
		
		// Only skin types 0 and 1 set colors here; any other value leaves the color the recycled
		// row already had. The branch-specific SkinManager colors below overwrite these.
		if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
			holder.contact_name.setTextColor(mContext.getResources()
					.getColor(R.color.black));
			holder.contact_num.setTextColor(mContext.getResources()
					.getColor(R.color.black));
		} else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
			holder.contact_name.setTextColor(mContext.getResources()
					.getColor(R.color.white));
			holder.contact_num.setTextColor(mContext.getResources()
					.getColor(R.color.white));
		}
		
		// All row fields are read once into final locals. The anonymous listeners below then
		// capture this row's values instead of reading mData at click time, when the position may
		// point at another item.
		final String number = mData.get(position).get("number");
		System.out.println("-----number="+number);
		MyLog.e("gengjibin", "222mname====" + number);
		MyLog.e("gengjibin", "222mname====" + number);
		final String mname = mData.get(position).get("mname");
		MyLog.e("gengjibin", "222mname====" + mname);
		final String mtype = mData.get(position).get("mtype");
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
		final String usertype = mData.get(position).get("usbtype");//区分设备类型
		final String uregularphone = mData.get(position).get("uregularphone");//设备平台号
		DataBaseService.getInstance().queryIMIdByNum(number);
		System.out.println("-----type:"+(usertype));
		// Removes the row-level click that the "17" case below installs. Without this, a recycled
		// view that once showed such a row would still open DepartmentxjActivity for an unrelated
		// contact.
		convertView.setOnClickListener(null);
		convertView.setClickable(false);
		// Three exclusive cases. The custom-group creator's own entry hides the call actions. A
		// usertype of "17" (read from the "usbtype" key) shows img_xj and makes the whole row open
		// DepartmentxjActivity with the "uregularphone" value. Every other row gets online/offline
		// styling and buttons chosen by mtype.
		if(CustomGroupUtil.getInstance().isCustomGroupCreator(mContext, number)) {
			Zed3Log.i("isMyself true number ="+number);
			holder.contact_image.setBackgroundResource(R.drawable.yuan_touxiang);
			if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
				holder.contact_name.setTextColor(SkinManager.getInstance().getColor(R.color.black));
				holder.contact_num.setTextColor(SkinManager.getInstance().getColor(R.color.black));
			} else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
				holder.contact_name.setTextColor(SkinManager.getInstance().getColor(R.color.white));
				holder.contact_num.setTextColor(SkinManager.getInstance().getColor(R.color.white));
			}
			holder.call_msg_btn2.setVisibility(View.GONE);
			holder.call_voice_btn.setVisibility(View.GONE);
			holder.contact_video.setVisibility(View.GONE);
			holder.img_xj.setVisibility(View.GONE);
		} else if("17".equals(usertype)){
			holder.contact_image.setBackgroundResource(R.drawable.yuan_touxiang);
			if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
				holder.contact_name.setTextColor(SkinManager.getInstance().getColor(R.color.black));
				holder.contact_num.setTextColor(SkinManager.getInstance().getColor(R.color.black));
			} else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
				holder.contact_name.setTextColor(SkinManager.getInstance().getColor(R.color.white));
				holder.contact_num.setTextColor(SkinManager.getInstance().getColor(R.color.white));
			}
			holder.call_msg_btn2.setVisibility(View.GONE);
			holder.call_voice_btn.setVisibility(View.GONE);
			holder.contact_video.setVisibility(View.GONE);
			holder.img_xj.setVisibility(View.VISIBLE);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,DepartmentxjActivity.class);
					intent.putExtra("gb28181num",uregularphone);
					mContext.startActivity(intent);
				}
			});
		}else {
			holder.img_xj.setVisibility(View.GONE);
			// A state of "1" selects the online icon set. Any other value, including null or
			// empty, selects the grey off-line icons and the off_line text color. Skin 0 uses the
			// light variant of each icon.
			if (!TextUtils.isEmpty(state) && "1".equals(state)) {
				holder.contact_image.setBackgroundResource(R.drawable.yuan_touxiang);
				if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
					holder.contact_name.setTextColor(SkinManager.getInstance().getColor(R.color.black));
					holder.contact_num.setTextColor(SkinManager.getInstance().getColor(R.color.black));
					holder.call_msg_btn2.setImageDrawable(SkinManager.getInstance()
							.getDrawable(R.drawable.peoplexx_light));
					holder.call_voice_btn.setImageDrawable(SkinManager.getInstance().getDrawable(
							R.drawable.peoplephone_light));
					holder.contact_video.setImageDrawable(SkinManager.getInstance().getDrawable(
							R.drawable.peopleship_light));
					holder.dingw_msg_btn.setImageDrawable(SkinManager.getInstance().getDrawable(
							R.drawable.peopledingweixx_light));
				} else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
					holder.contact_name.setTextColor(SkinManager.getInstance().getColor(R.color.white));
					holder.contact_num.setTextColor(SkinManager.getInstance().getColor(R.color.white));
					holder.call_msg_btn2.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.peoplexx));
					holder.call_voice_btn.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.peoplephone));
					holder.contact_video.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.peopleship));
					holder.dingw_msg_btn.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.peopledingweixx));
				}
			} else {
				holder.contact_image.setBackgroundResource(R.drawable.yuan_touxiang3);
				holder.contact_name.setTextColor(SkinManager.getInstance().getColor(R.color.off_line));
				holder.contact_num.setTextColor(SkinManager.getInstance().getColor(R.color.off_line));
				if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
					holder.call_msg_btn2.setImageDrawable(SkinManager.getInstance()
							.getDrawable(R.drawable.message_off_line_light));
					holder.call_voice_btn.setImageDrawable(SkinManager.getInstance().getDrawable(
							R.drawable.audio_off_line_light));
					holder.contact_video.setImageDrawable(SkinManager.getInstance().getDrawable(
							R.drawable.video_off_line_light));
					holder.dingw_msg_btn.setImageDrawable(SkinManager.getInstance().getDrawable(
							R.drawable.nopeopledwxx_light));
				} else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
					holder.call_msg_btn2.setImageDrawable(SkinManager.getInstance().getDrawable(
							R.drawable.message_off_line));
					holder.call_voice_btn.setImageDrawable(SkinManager.getInstance().getDrawable(
							R.drawable.audio_off_line));
					holder.contact_video.setImageDrawable(SkinManager.getInstance().getDrawable(
							R.drawable.video_off_line));
					holder.dingw_msg_btn.setImageDrawable(SkinManager.getInstance().getDrawable(
							R.drawable.nopeopledwxx));
				}
			}
	
			// mtype must be non-null here, since equals is called on it. For GQT rows, the message
			// button follows the row's smsswitch and pictureupload flags and the local support
			// flags. For example, smsswitch "1" with pictureupload "0" and IM supported passes
			// none of the hiding tests, so the button shows. smsswitch "0" with pictureupload "1"
			// hides it. INVISIBLE keeps the button's space, so the other icons stay in place.
			if (mtype.equals("GQT")) {
				// getServerListArray returns -1 exactly when IM is unsupported, and in that case
				// the message button is removed entirely.
				if(getServerListArray() == -1) {
					holder.call_msg_btn2.setVisibility(View.GONE);
				}else {
					if(!TextUtils.isEmpty(smsswitch)&&!TextUtils.isEmpty(pictureupload)) {
						if(pictureupload.equalsIgnoreCase("0")&&smsswitch.equalsIgnoreCase("0")) {
							holder.call_msg_btn2.setVisibility(View.INVISIBLE);
						}else if(DeviceInfo.CONFIG_SUPPORT_PICTURE_UPLOAD==false&&smsswitch.equalsIgnoreCase("0")) {
							holder.call_msg_btn2.setVisibility(View.INVISIBLE);
						}else if(DeviceInfo.CONFIG_SUPPORT_IM==false&&pictureupload.equalsIgnoreCase("0")) {
							holder.call_msg_btn2.setVisibility(View.INVISIBLE);
						}else if(pictureupload.equalsIgnoreCase("1")&&smsswitch.equalsIgnoreCase("0")) {
							holder.call_msg_btn2.setVisibility(View.INVISIBLE);
							
						}else {
							holder.call_msg_btn2.setVisibility(View.VISIBLE);
						}
					}else {
						holder.call_msg_btn2.setVisibility(View.INVISIBLE);
					}
				}
				if (DeviceInfo.CONFIG_SUPPORT_AUDIO == false) {
					holder.call_voice_btn.setVisibility(View.VISIBLE);
				}else {
					holder.call_voice_btn.setVisibility(View.VISIBLE);
				}
				// For GQT rows, video is offered only when the row's "video" flag is "1" and local
				// video support is on.
				if (DeviceInfo.CONFIG_SUPPORT_VIDEO == false) {
					holder.contact_video.setVisibility(View.GONE);
				}else {
					if (mtype!=null&&mtype.equals("GQT")&&video!=null&&video.equalsIgnoreCase("1")){
						holder.contact_video.setVisibility(View.VISIBLE);
					}else {
						holder.contact_video.setVisibility(View.INVISIBLE);
					}
				}
				
			} else if(mtype.equals("Console")){
				// Console rows show message, voice and video buttons, limited only by the IM and
				// video support flags.
				if(getServerListArray() == -1) {
					holder.call_msg_btn2.setVisibility(View.GONE);
				}else {
				holder.call_msg_btn2.setVisibility(View.VISIBLE);
				}
				if (DeviceInfo.CONFIG_SUPPORT_AUDIO == false) {
					holder.call_voice_btn.setVisibility(View.VISIBLE);
				}else {
					holder.call_voice_btn.setVisibility(View.VISIBLE);
				}
				if (DeviceInfo.CONFIG_SUPPORT_VIDEO == false) {
					holder.contact_video.setVisibility(View.GONE);
				}else {
					
						holder.contact_video.setVisibility(View.VISIBLE);
					
				}
			} else if (mtype.equals("GVS")) {
				// GVS rows are video sources only, so message and voice are hidden. The video icon
				// and text color are chosen again from state, because the generic styling above
				// set them for a full button set.
				holder.call_msg_btn2.setVisibility(View.GONE);
				holder.call_voice_btn.setVisibility(View.GONE);
				holder.call_voice_btn.setVisibility(View.GONE);
				holder.contact_video.setVisibility(View.VISIBLE);
				MyLog.e("gengjibin", "222state====" + state);
				if (!TextUtils.isEmpty(state) && "1".equals(state)) {
					if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
						holder.contact_name.setTextColor(SkinManager.getInstance().getColor(R.color.black));
						holder.contact_num.setTextColor(SkinManager.getInstance().getColor(R.color.black));
						holder.contact_video.setImageDrawable(SkinManager.getInstance().getDrawable(
								R.drawable.peopleship_light));
					} else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
						holder.contact_name.setTextColor(SkinManager.getInstance().getColor(R.color.white));
						holder.contact_num.setTextColor(SkinManager.getInstance().getColor(R.color.white));
						holder.contact_video.setImageDrawable(SkinManager.getInstance().getDrawable(
								R.drawable.peopleship));
					}

				} else {
					holder.contact_name.setTextColor(SkinManager.getInstance().getColor(R.color.off_line));
					holder.contact_num.setTextColor(SkinManager.getInstance().getColor(R.color.off_line));
					if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
						holder.contact_video.setImageDrawable(SkinManager.getInstance().getDrawable(
								R.drawable.video_off_line_light));
					} else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
						holder.contact_video.setImageDrawable(SkinManager.getInstance().getDrawable(
								R.drawable.video_off_line));
					}
				}
			}
		}
		// The title and avatar letter both come from "mname". mname must be non-empty, since
		// substring(0, 1) throws on an empty string; for example "Zhang" shows "Z" in the round
		// avatar.
		holder.contact_name.setText(mData.get(position).get("mname"));

		String head = mData.get(position).get("mname");
		holder.contact_image.setText(head.substring(0, 1));

		String number1 = number;
		// Numbers shorter than seven characters are shown unchanged. Longer ones are masked only
		// when a preference is true; its key is the local user name plus CONFIG_MESSAGE_KEY, and
		// it defaults to CONFIG_MESSAGE_DEV. The setting is therefore kept separately for each
		// logged-in account.
		if (number1.length() >= 7) {
			// 屏蔽号码中间数字，改成*****
			if(SipUAApp.mContext.getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE)
					.getBoolean(new AutoConfigManager(SipUAApp.mContext).fetchLocalUserName()
					+ DeviceInfo.CONFIG_MESSAGE_KEY, DeviceInfo.CONFIG_MESSAGE_DEV)){
				// The four characters at indexes 3–6 become five asterisks, so "13812345678" shows
				// as "138*****5678". Only the characters at those indexes are masked.
				number1 = number1.substring(0, 3) + "*****" + number1.substring(7);
			}
			
		}
		
		holder.contact_num.setText(number1);

		// Tapping the avatar opens the detail screen with every field of this row plus the
		// department name. The name-area handler below sends the same extras but does nothing for
		// usertype "17" rows.
		holder.contact_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent( mContext, UserMinuteActivity.class);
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
				intent.putExtra("pictureupload",pictureupload);
				intent.putExtra("smsswitch",smsswitch);
				intent.putExtra("department", name);
				intent.putExtra("mtype", mtype);
				intent.putExtra("number", number);
				mContext.startActivity(intent);
	
			}
		});

		holder.company_userName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!"17".equals(usertype)){
					Intent intent = new Intent( mContext, UserMinuteActivity.class);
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
					intent.putExtra("pictureupload",pictureupload);
					intent.putExtra("smsswitch",smsswitch);
					intent.putExtra("department", name);
					intent.putExtra("mtype", mtype);
					intent.putExtra("number", number);
					mContext.startActivity(intent);

				}
			}
		});
		mypre = mContext.getSharedPreferences("com.ralrebex.sipua_preferences",
				Context.MODE_PRIVATE);
		
		// Opens a map screen that tracks this contact, and only when PTT map support is on. With
		// no active network, pdpStr is null and the access-point test fails, so the map type
		// decides. On 3G with one specific access point name, JsLocationOverlay is used. Otherwise
		// CONFIG_MAP_TYPE 0 picks LocationOverlayDemo for "maptype" 0 or 1, and 1 picks the Google
		// map. Any other CONFIG_MAP_TYPE leaves intent null, so nothing starts.
		holder.dingw_msg_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (DeviceInfo.CONFIG_SUPPORT_PTTMAP) {
					Intent intent = null;
					ConnectivityManager connectivityManager = (ConnectivityManager) mContext
							.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo activeNetworkInfo = connectivityManager
							.getActiveNetworkInfo();
					String pdpStr = activeNetworkInfo != null ? activeNetworkInfo.getExtraInfo() : null;
					MyLog.e("huangfujian", "接入点：" + pdpStr);
					if (StateChecker.is3G(mContext)
							&& "GZJSR.WXSC.GDAPN".equalsIgnoreCase(pdpStr)) {
						intent = new Intent( mContext,
								JsLocationOverlay.class);
						intent.putExtra("transmitnumber", number);
					} else {
						switch (DeviceInfo.CONFIG_MAP_TYPE) {
						case 0:
							int mapType = mypre.getInt("maptype", 0);
							Log.v("huangfujian", "地图类型是"+mapType);
							if(mapType==1){
								intent = new Intent( mContext,
										LocationOverlayDemo.class); 
							}
							if(mapType==0){
								intent = new Intent( mContext,
										LocationOverlayDemo.class);
							}
							intent.putExtra("transmitnumber", number);
							break;
						case 1:
							intent = new Intent( mContext,
									GoogleLocationOverlay.class);
							intent.putExtra("transmitnumber", number);
							Log.v("huangfujian", "谷歌地图1");
							break;
						default:
							break;
						}
					}
					if (intent !=null) {
						mContext.startActivity(intent);}
				}
			}
		});

		// Opens the chat screen only after checkRegister passes. FLAG_ACTIVITY_NEW_TASK lets the
		// start succeed even when mContext is not an Activity. The "shortcut" type and the
		// "address" extra carry the peer number to the chat screen.
		holder.call_msg_btn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!StateChecker.checkRegister(mContext,true)){
					
					return;
				}
				Intent intent = new Intent();
				intent.setClass(mContext, MessageDialogueActivity.class);
				intent.putExtra("userName",mname);

				intent.putExtra("type", "shortcut");
				intent.putExtra("address", number);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);

			}
		});
	
		// The voice button picks a dialog by row type. A null number shows a notice dialog. With
		// audio support on, Console rows and GQT rows whose "audio" flag is "1" get
		// audioDialogList: item 0 places a direct call and item 1 a temporary group call. GVS rows
		// get audioDialog, which offers only the direct call. All remaining rows get
		// TemporaryDialogList, whose item 0 starts a temporary group call.
		holder.call_voice_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!StateChecker.checkRegister(mContext,true)){
					return;
				}
				if (number == null) {
					DialogUtil.showCheckDialog(
							mContext,
							mContext.getResources().getString(
									R.string.information),
							mContext.getResources().getString(
									R.string.number_not_exist),
							mContext.getResources().getString(
									R.string.ok_know));
				}else
				if (DeviceInfo.CONFIG_SUPPORT_AUDIO == true) {
					if (mtype == null || !mtype.equals("Console")) {
						if (mtype == null || !mtype.equals("GQT")
								|| audio == null
								|| !audio.equalsIgnoreCase("1")) {
							if (mtype == null || !mtype.equals("GVS")) {
								// Builds a temporary group of two: the contact and the local user
								// from Settings.getUserName(). The group name is the
								// temp_group_call string plus getTime(), so a call at 14:05:09
								// gets " 140509 " appended.
								new AlertDialog.Builder(
										mContext,R.style.AlertDialog)
										.setItems(
												R.array.TemporaryDialogList,
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														if (which == 0) {
															tempGrpList
																	.add(number);
															tempGrpList
																	.add(Settings
																			.getUserName());
															TempGroupCallUtil
																	.makeTempGroupCall(
																			mContext,
																			mContext.getString(R.string.temp_group_call) + getTime(),
																			tempGrpList,
																			true);
															tempGrpList
																	.clear();
														}
													}
												}).show();
							}else { 
								new AlertDialog.Builder(
										mContext,R.style.AlertDialog)
										.setItems(
												R.array.audioDialog,
												new DialogInterface.OnClickListener() {
													@SuppressLint("MissingPermission")
													public void onClick(
															DialogInterface dialog,
															int which) {
														// The direct-call path, repeated in each dialog.
														// With auto-login, CONFIG_AUDIO_MODE 1 places the
														// call through CallUtil. Any other mode hands a tel:
														// URI to the system with ACTION_CALL, which needs
														// the CALL_PHONE permission. Without auto-login,
														// PhoneType 1 selects CallUtil and any other value
														// the tel: intent.
														if (which == 0) {
															if(DeviceInfo.CONFIG_SUPPORT_AUTOLOGIN){
																if(DeviceInfo.CONFIG_AUDIO_MODE==1){
																	CallUtil.makeAudioCall(mContext, number, null);
																}else{
																	Intent intent = new Intent(
																			Intent.ACTION_CALL, Uri
																					.parse("tel:"
																							+ number));
																	mContext.startActivity(intent);
																}
															}else if (MemoryMg.getInstance().PhoneType == 1){
																CallUtil.makeAudioCall(mContext, number, null);
															}else {
																Intent intent = new Intent(
																		Intent.ACTION_CALL, Uri
																				.parse("tel:"
																						+ number));
																mContext.startActivity(intent);
															}
														}
													}
												}).show();
							}
						} else {
							new AlertDialog.Builder(
									mContext,R.style.AlertDialog)
									.setItems(
											R.array.audioDialogList,
											new DialogInterface.OnClickListener() {
												@SuppressLint("MissingPermission")
												public void onClick(
														DialogInterface dialog,
														int which) {
													if (which == 0) {
														if(DeviceInfo.CONFIG_SUPPORT_AUTOLOGIN){
															if(DeviceInfo.CONFIG_AUDIO_MODE==1){
																CallUtil.makeAudioCall(mContext, number, null);
															}else{
																Intent intent = new Intent(
																		Intent.ACTION_CALL, Uri
																				.parse("tel:"
																						+ number));
																mContext.startActivity(intent);
															}
														}else if (MemoryMg.getInstance().PhoneType == 1){
															CallUtil.makeAudioCall(mContext, number, null);
														}else {
															Intent intent = new Intent(
																	Intent.ACTION_CALL, Uri
																			.parse("tel:"
																					+ number));
															mContext.startActivity(intent);
														}
													}
													// The second entry of audioDialogList: the same
													// two-member temporary group call as in
													// TemporaryDialogList, followed by clearing the
													// shared list.
													if (which == 1) {
														tempGrpList
																.add(number);
														tempGrpList
																.add(Settings
																		.getUserName());
														TempGroupCallUtil
																.makeTempGroupCall(
																		mContext,
																		mContext.getString(R.string.temp_group_call) + getTime(),
																		tempGrpList,
																		true);
														tempGrpList.clear();
													}
												}
											}).show();
						}
					} else {
						new AlertDialog.Builder(
								mContext,R.style.AlertDialog)
								.setItems(
										R.array.audioDialogList,
										new DialogInterface.OnClickListener() {
											@SuppressLint("MissingPermission")
											public void onClick(
													DialogInterface dialog,
													int which) {
												if (which == 0) {
													if(DeviceInfo.CONFIG_SUPPORT_AUTOLOGIN){
														if(DeviceInfo.CONFIG_AUDIO_MODE==1){
															CallUtil.makeAudioCall(mContext, number, null);
														}else{
															Intent intent = new Intent(
																	Intent.ACTION_CALL, Uri
																			.parse("tel:"
																					+ number));
															mContext.startActivity(intent);
														}
													}else if (MemoryMg.getInstance().PhoneType == 1){
														CallUtil.makeAudioCall(mContext, number, null);
													}else {
														Intent intent = new Intent(
																Intent.ACTION_CALL, Uri
																		.parse("tel:"
																				+ number));
														mContext.startActivity(intent);
													}
												}
												if (which == 1) {
													tempGrpList
															.add(number);
													tempGrpList
															.add(Settings
																	.getUserName());
													TempGroupCallUtil
															.makeTempGroupCall(
																	mContext,
																	mContext.getString(R.string.temp_group_call) + getTime(),
																	tempGrpList,
																	true);
													tempGrpList.clear();
												}
											}
										}).show();
					}
				} else {
						// Reached when audio support is off. GVS rows get a short toast instead of
						// a group-call menu, and all other rows still get the temporary-group
						// list.
						if(!DeviceInfo.CONFIG_SUPPORT_AUDIO
								&& mtype != null 
								&& mtype.equals("GVS")){
							Toast.makeText(mContext,
									R.string.number_no_sustain, Toast.LENGTH_SHORT).show();
						}else {
							new AlertDialog.Builder(
									mContext,R.style.AlertDialog)
									.setItems(
											R.array.TemporaryDialogList,
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													if (which == 0) {
														tempGrpList
																.add(number);
														tempGrpList
																.add(Settings
																		.getUserName());
														TempGroupCallUtil
																.makeTempGroupCall(
																		mContext,
																		mContext.getString(R.string.temp_group_call) + getTime(),
																		tempGrpList,
																		true);
														tempGrpList.clear();
													}
												}
											}).show();
						}
				}
			}
		});
		// 视频呼叫
		holder.contact_video.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// GVS rows stream from the device instead of calling it.
						// StartGB28181stream gets the session token and the row's "phone" value,
						// not "number". Other row types get a video call to number through
						// CallUtil. mtype must be non-null here as well.
						if (mtype.equals("GVS")) {
							// 设备
							AihttpInterface.StartGB28181stream(mContext,
									Tools.getToken(), phone,
									new AiListener.livePlayStart() {

										@Override
										public void onlivestartstream(String mShareUrl1,String a,String ss) {
										}
										// On success, the stream URL and the device "phone" go to
										// CameraPlayActivity under the keys "cmaera_play_url" and
										// "cmaera_imei", exactly as written. The activity starts
										// from the application context, so FLAG_ACTIVITY_NEW_TASK
										// is required.
										@Override
										public void onlivestartstream( String url) {

											Intent intent = new Intent(
													SipUAApp.mContext,
													CameraPlayActivity.class);
											intent.putExtra(
													"cmaera_play_url",
													url);
											intent.putExtra(
													"cmaera_imei",
													phone);
											intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											SipUAApp.mContext
													.startActivity(intent);
										}

										// The failure toast is posted to the UI thread, so it is
										// shown from the main thread whichever thread delivers the
										// callback. The three-argument onlivestartstream overload
										// is empty, so only the single-URL overload opens the
										// player.
										@Override
										public void error() {
											PictureThreadUtils.runOnUiThread(new Runnable() {
												
												@Override
												public void run() {
													Toast.makeText(SipUAApp.mContext, "直播失败,请重试", Toast.LENGTH_SHORT)
													.show();
												}
											});
											
										}
									});
						} else {
							CallUtil.makeVideoCall(mContext, number, null);
						}
					}
				});

		return convertView;

	}
	
	/**
	 * Picks the message menu resource from two flags. IM and picture upload both on gives
	 * msgDialogList, IM alone gives msgDialogList1, and every case with IM off returns -1. getView
	 * only tests the result against -1.
	 */
	private int getServerListArray() {
		if(DeviceInfo.CONFIG_SUPPORT_PICTURE_UPLOAD && DeviceInfo.CONFIG_SUPPORT_IM) {
			return R.array.msgDialogList;
		}else if(DeviceInfo.CONFIG_SUPPORT_PICTURE_UPLOAD == false && DeviceInfo.CONFIG_SUPPORT_IM) {
			return R.array.msgDialogList1;
		}else if(DeviceInfo.CONFIG_SUPPORT_PICTURE_UPLOAD && DeviceInfo.CONFIG_SUPPORT_IM == false) {
		
		}
		return -1;
	}
	
	/**
	 * Formats the current time as " HHmmss " with a leading and a trailing space, so 09:07:05
	 * yields " 090705 " and the suffix stays apart from the group-name text. java.sql.Date extends
	 * java.util.Date, so SimpleDateFormat accepts it, and only its time fields appear in this
	 * pattern.
	 */
	public String getTime() {
		try {
			Date curDate = new Date(System.currentTimeMillis());
			SimpleDateFormat formatter = new SimpleDateFormat(
					" HHmmss ");
			return formatter.format(curDate);

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}


}
