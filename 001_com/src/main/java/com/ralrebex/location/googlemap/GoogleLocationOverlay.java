/*
 * Shows the members of the current PTT group as Google Map markers and lets the user call, message
 * or form a temporary talk group with any of them. A 30-second timer and several broadcasts lead
 * to ShowCurrentGrp, which reloads the group member list into arrayList, and to getAllGrpGisInfo,
 * which fetches member positions page by page over SOAP on a background thread. ParseJson stores
 * those positions in the shared GrpGisUtils all, online and offline caches, then handler message 3
 * makes updateMarkers redraw on the main thread. A filter menu stored as mapline "1", "2" or "3"
 * picks which cache is drawn. The activity also drives the on-screen PTT button, volume-key PTT on
 * GQTTY devices and two popups for switching groups and for creating groups or recordings.
 */
package com.ralrebex.location.googlemap;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import cn.feng.skin.manager.loader.SkinManager;

import com.baidu.mapapi.model.inner.GeoPoint;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.addressbook.MyHttpTransportSE;
import com.ralrebex.customgroup.InitiatetemPoraryActivity;
import com.ralrebex.customgroup.CustomGroupManager;
import com.ralrebex.customgroup.CustomGroupUtil;
import com.ralrebex.customgroup.PttCustomGrp;
import com.ralrebex.groupcall.GroupCallUtil;
import com.ralrebex.location.MemoryMg;
import com.ralrebex.log.MyLog;
import com.ralrebex.login.trylogin.NetData;
import com.ralrebex.login.trylogin.PermissionDialog;
import com.ralrebex.net.util.StateChecker;
import com.ralrebex.ptt.PttEventDispatcher;
import com.ralrebex.sipua.PttGrp;
import com.ralrebex.sipua.PttGrps;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.UserAgent;
import com.ralrebex.sipua.baiduMap.GisQuestStateInfo;
import com.ralrebex.sipua.baiduMap.GroupMember;
import com.ralrebex.sipua.baiduMap.GrpGisUtils;
import com.ralrebex.sipua.message.MessageDialogueActivity;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.ui.contact.ContactUtil;
import com.ralrebex.sipua.ui.lowsdk.CallUtil;
import com.ralrebex.sipua.ui.lowsdk.GroupListUtil;
import com.ralrebex.sipua.z106w.ui.Z106wSelectPersonsActivity;
import com.ralrebex.sipua.ui.lowsdk.TalkBackNew;
import com.ralrebex.sipua.ui.lowsdk.TempGroupCallUtil;
import com.ralrebex.sipua.welcome.AutoConfigManager;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.toast.MyToast;
import com.ralrebex.utils.CryptAES;
import com.ralrebex.utils.DensityUtil;
import com.ralrebex.utils.LogUtil;
import com.ralrebex.utils.SHA256Encrypt;
import com.ralrebex.utils.Tools;
import com.ralrebex.utils.Zed3Log;
import com.ralrebex.video.LocalVideoRecordActivity;

import java.lang.reflect.Field;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.dratevan.tools.GroupListInfo;

public class GoogleLocationOverlay extends FragmentActivity implements GoogleMap.OnMarkerClickListener,
        GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMarkerDragListener, OnMapReadyCallback,
        GoogleMap.OnMyLocationButtonClickListener, MyOnLocationChangedListener, GoogleMap.OnMapClickListener {

	 private final static LatLng BRISBANE = new LatLng(-27.47093, 153.0235);
	    /**
	     * Null until onMapReady; updateMarkers and clearMarkers check it, so broadcasts or timer
	     * ticks that arrive earlier draw nothing.
	     */
	    private GoogleMap mMap;
	    private Marker mBrisbane;
	    private Marker mMarker1;
	    private Marker mMarker2;
	    private Marker mMarker3;
	    private Marker mMarker4;
	    private View mContents;
	    private View mWindow;
		private UserAgent userAgent;
    /**
     * True from onResume until onStop; it is static, so every instance of this activity shares it.
     */
    public static boolean isResume;
	    /**
	     * Group whose members updateMarkers draws. Only handler message 3 sets it, from the UA's
	     * current group, so no markers appear until the first GIS request for a group has
	     * finished.
	     */
	    String groupNumber;
		/**
		 * Mirrors window focus. showMenu opens its popup only while this is true and then clears
		 * it, so a second call before focus returns adds no second popup.
		 */
		private boolean hasfocus = false;
		/**
		 * Number of the member now talking, taken from the group-status broadcast; getIcon gives
		 * that member the talkback icon.
		 */
		String userNum = null;
		/**
		 * Set in onStart and cleared in onStop; while false, mGroupListReceiver skips its
		 * group-list and position refreshes.
		 */
		public boolean isStarted;
		Marker marker;
		GroupMember mem ;
		/**
		 * Posts message 1 to mHandler every 30 s. It is created in onCreate, cancelled and set to
		 * null in onStop, and rebuilt by onStart.
		 */
		private Timer mGetCurrentGroupListTimer;
	    /**
	     * Group list read from the UA when the instance is built; group broadcasts replace it, and
	     * handler message 2 replaces it when it is empty.
	     */
	    PttGrps pttGrps = Receiver.GetCurUA().GetAllGrps();
	    boolean flag = false;

	/**
	 * Group ID that the timer and broadcasts pass to getAllGrpGisInfo; ShowCurrentGrp and a manual
	 * group switch set it from the chosen group.
	 */
	private String currentGrpNum;
	private String TAG = GoogleLocationOverlay.class.getSimpleName();
	ListView listview;
	TextView title;
	public boolean isPTTUseful = false;
	/**
	 * Any value other than 1 makes the next ShowCurrentGrp reload the group list, and
	 * ShowCurrentGrp then resets it to 1. Callers set 0 to force a reload, and a lost network
	 * increments it.
	 */
	public static int isRefresh_ = 1;
	private boolean mNeedUpdateCamera = true;
	private Dialog mDialog;
	private MyAdapter myAdapter;
	RadioGroup.OnCheckedChangeListener radioButtonListener = null;
	boolean isRequest = false;
	boolean isFirstLoc = true;
	int lastnum = 0;
	private int sNeedIgnoreCount;
	boolean PttIdle = true;
	boolean pttIdle = true;

	/** 定位成功后将镜头移到当前位置 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 1 comes only from onMapReady's first layout pass; if no location fix is
			// known yet, the camera stays where it is.
			if (msg.what == 1) {
				Location location = GoogleApiLocationManager.getInstance().getLocation();
				if (location == null) {
					return;
				}
				mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
						new LatLng(location.getLatitude(), location.getLongitude()), 18.0F));
			}
		}
	};

	/**
	 * Runs on the main thread, so timer ticks and the GIS thread reach the UI through it: 1
	 * refreshes the group list and member positions, 2 reloads an empty group list, 3 redraws
	 * markers, 4 only logs.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Zed3Log.debug(TAG, "handleMessage(" + msg.what + ")");
			switch (msg.what) {
			case 1:
				Zed3Log.debug(TAG, "handleMessage(" + msg.what + ") getDataCurrentGroupList()");
				// Forces ShowCurrentGrp to fetch the group list again, so the names and online
				// states that ParseJson reads stay current on each 30 s tick.
				isRefresh_ = 0;
				ShowCurrentGrp();
				getAllGrpGisInfo(currentGrpNum);
				break;
			case 2:
				Zed3Log.debug(TAG, "handleMessage(" + msg.what + ") GetAllGrps()");
				if (pttGrps.GetCount() == 0) {
					pttGrps = Receiver.GetCurUA().GetAllGrps();
				}
				break;
			case 3:
				// The group to draw is read from the UA when the message is handled, so after a
				// switch the markers follow the group now selected.
				PttGrp grp = Receiver.GetCurUA().GetCurGrp();
				groupNumber = grp.getGrpID();
				updateMarkers();
				break;
			case 4:
				Zed3Log.debug(TAG, "handleMessage(" + msg.what + ") getAllGrpGisInfo() error " + msg.obj);
				break;
			}
		}
	};

	/**
	 * Sets the PTT button look from outside the touch handler: message 1 marks it pressed and 0
	 * released. Both also update the static isPttPressing flag.
	 */
	public Handler gooPttPressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				isPttPressing = false;
				setPttBackground(false);
				break;
			case 1:
				isPttPressing = true;
				setPttBackground(true);
				break;
			}
		}
	};

	/**
	 * Handles the status broadcasts registered in registerReceivers. It runs on the main thread,
	 * so it may touch views directly.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Zed3Log.debug(TAG, "mReceiver#onReceive() " + intent.getAction());
			if (intent.getAction().equalsIgnoreCase("com.ralrebex.sipua.ui_groupcall.group_status")) {
				Bundle extras = intent.getExtras();
				MyLog.e("dd", "userNum++===" + userNum);
				// Extra "1" holds a space-separated status line; when it is missing, userNum keeps
				// its previous value.
				String status = extras.getString("1") != null ? extras.getString("1").trim() : null;
				if (status != null) {
					// 第一个字段为正在讲话的用户号码
					String[] parts = status.split(" ");
					userNum = parts[0];
				}
				PttGrp grp = Receiver.GetCurUA().GetCurGrp();
				mHasPttGrp = grp != null;
				// Only a real change of group ID clears the map and reloads the group. The redraw
				// below runs for every status broadcast, so the talker icon follows userNum.
				if (getGroupChangeState() && grp != null) {
					MyLog.e("dd", "ACTION_GROUP_STATUS  start");
					ShowCurrentGrp();
					clearMarkers();
					mNeedUpdateCamera = true;
					currentGrpNum = grp.grpID;
				}
				updateMarkers();
			} else if (intent.getAction().equalsIgnoreCase("com.ralrebex.sipua_network_changed")) {
				LinearLayout netTip = (LinearLayout) findViewById(R.id.net_tip3);
				// State 1 means connected. Any other value, including a missing extra read as -1,
				// shows the tip and bumps isRefresh_, so the next ShowCurrentGrp reloads the list.
				if (intent.getIntExtra("network_state", -1) == 1) {
					netTip.setVisibility(View.GONE);
				} else {
					netTip.setVisibility(View.VISIBLE);
					isRefresh_++;
				}
			} else if (intent.getAction().equalsIgnoreCase("com.ralrebex.sipua_currentgroup_changed")) {
				mNeedUpdateCamera = true;
				isRefresh_ = 0;
				ShowCurrentGrp();
				getAllGrpGisInfo(currentGrpNum);
			} else if (intent.getAction().equalsIgnoreCase(ACTION_3GFlow_ALARM)) {
				Tools.FlowAlertDialog(GoogleLocationOverlay.this);
			} else if (intent.getAction().equalsIgnoreCase("com.ralrebex.sipua.ui_groupcall.all_groups_change")) {
				isRefresh_ = 0;
				ShowCurrentGrp();
			}
		}
	};

	/**
	 * Custom-group changes reload pttGrps and the switch list even while the screen is stopped.
	 * Marker and position refreshes for list updates and member-state changes are skipped while
	 * isStarted is false.
	 */
	private BroadcastReceiver mGroupListReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Zed3Log.debug(TAG, "mGroupListReceiver#onReceive() " + intent.getAction());
			String action = intent.getAction();
			if (action != null && action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_PTT_GROUP_INFO)
					|| action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_INFO_CHANGED)
					|| action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_LOCAL_INFO)) {
				LogUtil.makeLog(TAG, "onReceive()#action = " + action);
				pttGrps = Receiver.GetCurUA().GetAllGrps();
				myAdapter.notifyDataSetChanged();
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
					mDialog.show();
				}
			}
			if (!isStarted) {
				return;
			}
			// Both branches below take the group from the UA; with no current group nothing is
			// refreshed.
			if (action.equals(ACTION_UPDATE_LIST)) {
				LogUtil.makeLog(TAG, "ACTION_GROUPLIST_UPDATE_OVER = " + action);
				PttGrp grp = Receiver.GetCurUA().GetCurGrp();
				if (grp != null) {
					ShowCurrentGrp();
					currentGrpNum = grp.grpID;
					getAllGrpGisInfo(currentGrpNum);
				}
			}
			if (action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE__GROUP_MEMBER_STATE)) {
				LogUtil.makeLog(TAG, "CUSTOM_GROUP_ACTION_UPDATE__GROUP_MEMBER_STATE = " + action);
				PttGrp grp = Receiver.GetCurUA().GetCurGrp();
				if (grp != null) {
					ShowCurrentGrp();
					currentGrpNum = grp.grpID;
					getAllGrpGisInfo(currentGrpNum);
				}
			}
		}
	};

	/**
	 * Total member count from TotalGIS on the last parsed page. getAllGrpGisInfo reads it after
	 * page 1 to decide how many more pages to fetch, and a bad response resets it to 0.
	 */
	int gisMemCount = 0;
	LinearLayout btn_changegroup;
	 public final String ACTION_3GFlow_ALARM = "com.ralrebex.flow.3gflow_alarm";
	/**
	 * Static reference to the most recently created instance, set in onCreate and returned by
	 * getInstance; several dialogs and toasts use it as their context.
	 */
	public static GoogleLocationOverlay mContext;
	 AlertDialog dialog;
	 /**显示地址信息*/
	private TextView all,online,offline;
	 ImageButton position_hide;
	 ImageButton ib_zoom_in,ib_zoom_out,ib_position;
	LinearLayout tab_show1;
	LinearLayout tab_hide;
	 TextView hide_text;
	 /**
	  * Member number from the transmitnumber extra. updateMarkers gives that member the selected
	  * icon, centres on it and opens its menu once, then clears this field; onResume reads the
	  * extra again.
	  */
	 private String number;
	 
	 LinearLayout btn_home;
	 /*指示位置方向的图片*/
		private ImageView arrow_iv;
		private LinearLayout arrow_line;
	 /**
	  * Binds the title bar, group-switch button, PTT button and the hide text. The custom zoom and
	  * position buttons stay hidden; onMapReady turns on the map's built-in zoom controls.
	  */
	 private void initViews() {
		 ib_zoom_in = (ImageButton)this.findViewById(R.id.zoom_in);
		 ib_zoom_out = (ImageButton)this.findViewById(R.id.zoom_out);
		 ib_position  =(ImageButton)this.findViewById(R.id.position);
		 ib_zoom_in.setVisibility(View.GONE);
		 ib_zoom_out.setVisibility(View.GONE);
		 ib_position.setVisibility(View.GONE);
		 
		btn_home = (LinearLayout) this.findViewById(R.id.btn_home);
		btn_home.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Only swaps colours and returns false, so the click listener above still receives the tap
		// and finishes the activity.
		btn_home.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				TextView top_tv = (TextView) GoogleLocationOverlay.this.findViewById(R.id.t_home);
				TextView top_left_icon = (TextView) GoogleLocationOverlay.this.findViewById(R.id.left_icon);
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					top_tv.setTextColor(Color.WHITE);
					btn_home.setBackgroundResource(R.color.btn_click_bg);
					top_left_icon.setBackgroundResource(R.drawable.map_back_press);
					break;
				case MotionEvent.ACTION_UP:
					top_tv.setTextColor(GoogleLocationOverlay.this.getResources().getColor(R.color.font_color3));
					btn_home.setBackgroundResource(R.color.whole_bg);
					top_left_icon.setBackgroundResource(R.drawable.map_back_release);
					break;
				}
				return false;
			}
		});
		
		
		title = (TextView) this.findViewById(R.id.map_title);
		// With no current group, the title keeps the text from the layout.
		if(Receiver.GetCurUA().GetCurGrp()!=null){
		title.setText(Receiver.GetCurUA().GetCurGrp().grpName);
		}
		btn_changegroup = (LinearLayout) findViewById(R.id.btn_changegroup);
     
		  // Swaps the arrow icon on press and release; returning false lets the click listener
		  // below open the add popup.
		  btn_changegroup.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ImageView top_spin = (ImageView) findViewById(R.id.t_spin_mapGoogle);
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					top_spin.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.function_down));
					break;
				case MotionEvent.ACTION_UP:
					top_spin.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.function_up));
					break;
				}
				return false;
			}
		});
		  btn_changegroup.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
						showPopupWindowAdd();
				}
			});
		  
		 pttkeyMap = (ImageView) findViewById(R.id.pttkeymap);
		 pttkeyMap.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int action = event.getAction();
					switch (action) {
					// Pressing disables the home button until release, and onKeyDown blocks Back
					// while isPttUIPressing is set. Both flags are set before the network check,
					// so they follow the finger even when no PTT event is sent.
					case MotionEvent.ACTION_DOWN:
						   isPttPressing = true;
			               isPttUIPressing = true;
				            btn_home.setEnabled(false);
                           if (StateChecker.check(mContext, true)) {
                                pttkeyMap.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.ptt_down_map));
                                PttEventDispatcher.getInstance()
                                        .dispatch(PttEventDispatcher.PttEvent.PTT_DOWN);
                            }
					        break;
					case MotionEvent.ACTION_UP:
						isPttPressing = false;
				        isPttUIPressing = false;
				        btn_home.setEnabled(true);
				          if (StateChecker.check(mContext, true)) {
	                             pttkeyMap.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.ptt_up_map));
	                                PttEventDispatcher.getInstance().dispatch(PttEventDispatcher.PttEvent.PTT_UP);
	                            }
						break;
					}
					// 消费全部触摸事件，才能收到抬起事件
					return true;
				}
			});
		 
		 position_hide = (ImageButton) findViewById(R.id.imageposition_hide);
		 hide_text = (TextView) findViewById(R.id.hide_text);
		 hide_text.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				tab_show1.setVisibility(View.VISIBLE);
				tab_hide.setVisibility(View.GONE);
			}
		});
		 
	}
	 
	/**
	 * PTT按钮
	 */
	static ImageView pttkeyMap;
	 /**
	  * Static PTT state shared by all instances; the touch button, gooPttPressHandler and the
	  * volume-key toggle in onKeyUp all write it.
	  */
	 public static boolean   isPttPressing;
	 /**
	  * True only while the on-screen PTT button is held; onKeyDown ignores Back while it is set.
	  */
	 public static boolean   isPttUIPressing;
	    static TextView pttkeyMap_text;
	 
	    LinearLayout linear_group_name_mapGoogle;
	    ImageView new_down_up_popup_mapGoogle;
	    ArrayAdapter<String> adapter;
	    /**
	     * Members of the current group from the group-list cache, set by ShowCurrentGrp; ParseJson
	     * takes display names and online state from it.
	     */
	    ArrayList<GroupListInfo> arrayList;
	    PopupWindow popupWindowAdd;
	    View popViewAdd;
	    PopupWindow window;
	    private List<GroupMember> onlinelist;
	    private List<GroupMember> offlinelist;
	private Map<String, PttCustomGrp> customGroups = new LinkedHashMap<String, PttCustomGrp>();
	 private static final String ACTION_CLEAR_OVER = "com.ralrebex.sipua.ui_groupcall.all_groups_clear_over";
	 private static final String ACTION_UPDATE_LIST = "com.ralrebex.sipua_grouplist_update_over";
	 /**
	  * Group seen at the last check; getGroupChangeState compares the current group against it to
	  * detect a real switch.
	  */
	 private PttGrp mLastPttGrp = Receiver.GetCurUA().GetCurGrp();
	 /**
	  * Returns the static instance set in onCreate, or null if no instance has been created yet.
	  */
	 public static GoogleLocationOverlay getInstance() {
			return mContext;
		}
	 
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Returning false while the screen PTT button is held keeps Back from finishing the
			// activity during a transmission.
			if (keyCode == KeyEvent.KEYCODE_BACK && GoogleLocationOverlay.isPttUIPressing){
				return false;}
			return super.onKeyDown(keyCode, event);
		}

		@Override
		public boolean onKeyUp(int keyCode, KeyEvent event) {
			// On devices where ETYPE_IS_GQTTY is "1", the tryloginptt preference picks the PTT
			// key: 2 selects volume down and 1 selects volume up. Each key-up with repeat count 0
			// toggles the call. When idle, it starts the call and consumes the event. Otherwise it
			// ends the call, and the event also goes to the default handler. For example, two
			// presses of volume down with preference 2 start and then end one group call.
			if ("1".equals(DeviceInfo.ETYPE_IS_GQTTY) && NetData.getVoicePttPreferences(this, "tryloginptt") == 2
					&& keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && event.getRepeatCount() == 0) {
				MyLog.e("mapdebug", "onKeyDown");
				if (!isPttPressing) {
					isPttPressing = true;
					return onVolumeDown();
				}
				isPttPressing = false;
				onVolumeUp();
			}
			if ("1".equals(DeviceInfo.ETYPE_IS_GQTTY) && NetData.getVoicePttPreferences(this, "tryloginptt") == 1
					&& keyCode == KeyEvent.KEYCODE_VOLUME_UP && event.getRepeatCount() == 0) {
				MyLog.e("mapdebug", "onKeyUp");
				if (!isPttPressing) {
					isPttPressing = true;
					return onVolumeDown();
				}
				isPttPressing = false;
				onVolumeUp();
			}
			return super.onKeyUp(keyCode, event);
		}

		/**
		 * Starts a group call in side-key press mode. It always returns true, so the key event
		 * counts as handled.
		 */
		private boolean onVolumeDown() {
			GroupCallUtil.makeGroupCall(true, true, UserAgent.PttPRMode.SideKeyPress);
			return true;
		}

		/**
		 * Ends the group call and puts the PTT mode back to idle.
		 */
		private void onVolumeUp() {
			GroupCallUtil.makeGroupCall(false, true, UserAgent.PttPRMode.Idle);
		}

  
	/**
	 * Views are bound before the map fragment, receivers and timer are set up, because
	 * ShowCurrentGrp, which those trigger, writes to the title view. The timer's first tick is
	 * posted at once.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_google_locationoverlay);
		// autoConfig is static and must be set before any handler or receiver calls updateMarkers,
		// which reads the mapline filter from it.
		autoConfig = new AutoConfigManager(SipUAApp.mContext);
		userAgent = Receiver.GetCurUA();
		myAdapter = new MyAdapter(this, pttGrps);
		// Registered here and removed in onDestroy; onLocationChanged only logs.
		GoogleApiLocationManager.getInstance().addMyOnLocationChangedListener(this);
		number = this.getIntent().getStringExtra("transmitnumber");
		initViews();
		((com.google.android.gms.maps.SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
		
		Receiver.GetCurUA().GetCurGrp();
		registerReceivers();
		// Configuration URLs containing "vt" use GpsLocationModel_EN, others GpsLocationModel.
		// Models 0 and 3 start Google location updates here, while onStop stops them only for
		// model 3.
		if (DeviceInfo.CONFIG_UPDATE_URL.toLowerCase(Locale.US).contains("vt")) {
               if (MemoryMg.getInstance().GpsLocationModel_EN == 3
                       || MemoryMg.getInstance().GpsLocationModel_EN == 0) {
                	   GoogleApiLocationManager.getInstance().start(this);
               }
        } else {
               if (MemoryMg.getInstance().GpsLocationModel == 3
                       || MemoryMg.getInstance().GpsLocationModel == 0) {
            	   GoogleApiLocationManager.getInstance().start(this);
            	   }
        }
        
		mGetCurrentGroupListTimer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		};
		// Delay 0 and period 30000 ms: the first refresh runs right after creation and then every
		// 30 s until onStop cancels the timer.
		mGetCurrentGroupListTimer.schedule(task, 0, 30000L);
		new_down_up_popup_mapGoogle = (ImageView)findViewById(R.id.new_down_up_popup_mapGoogle);
		linear_group_name_mapGoogle = (LinearLayout)findViewById(R.id.linear_group_name_mapGoogle);
		linear_group_name_mapGoogle.setOnClickListener(new OnClickListener() {
	
			@Override
			public void onClick(View v) {
				showPopupWindowGoogle();
				new_down_up_popup_mapGoogle.setImageDrawable(getResources().getDrawable(R.drawable.new_up1));
			}
			
		});
		// A static PTT press left by an earlier instance is released here when the talkback screen
		// is not pressing either.
		if ("1".equals(DeviceInfo.ETYPE_IS_GQTTY)) {
            if (isPttPressing) {
                if (!TalkBackNew.isPttPressing) {
                    isPttPressing = false;
                    onVolumeUp();
                }
            }
        }
        all = (TextView) findViewById(R.id.all_google);
        online = (TextView) findViewById(R.id.online_google);
        offline = (TextView) findViewById(R.id.offline_google);
        arrow_iv = (ImageView) findViewById(R.id.shrink_iv_google);
        arrow_line = (LinearLayout) findViewById(R.id.shrink_line_google);
        // Starting x positions kept for isSHowMenu: confirmX is arrow_iv's, plusX is all's, sendX
        // is online's and editX is offline's.
        confirmX  = arrow_iv.getX();
        plusX = all.getX();
        sendX = online.getX();
        editX = offline.getX();
        Log.e("fs:confirmX",confirmX+"");
        Log.e("fs:plusX",plusX+"");
        Log.e("fs:sendX",sendX+"");
        Log.e("fs:editX",editX+"");
        // Collapsed state: online, offline and the arrow are placed at all's x, so only all shows,
        // labelled with the current filter.
        online.setX(plusX);
        offline.setX(plusX);
        arrow_iv.setX(plusX);
        // mapline "1", "2" and "3" select all, online and offline members; the chosen filter's
        // label is shown on all in red.
        if ("2".equals(autoConfig.getMapOnline("mapline"))) {
            all.setText(R.string.online_map);
            all.setTextColor(Color.parseColor("#FF0000"));
            online.setTextColor(Color.parseColor("#FFFFFF"));
            offline.setTextColor(Color.parseColor("#FFFFFF"));
        }else if ("3".equals(autoConfig.getMapOnline("mapline"))) {
            all.setText(R.string.offline_map);
            all.setTextColor(Color.parseColor("#FF0000"));
            online.setTextColor(Color.parseColor("#FFFFFF"));
            offline.setTextColor(Color.parseColor("#FFFFFF"));
        }else if ("1".equals(autoConfig.getMapOnline("mapline"))){
                all.setText(R.string.all_map);
                all.setTextColor(Color.parseColor("#FF0000"));
                online.setTextColor(Color.parseColor("#FFFFFF"));
                offline.setTextColor(Color.parseColor("#FFFFFF"));
        }
       // With the menu open, this tap saves "1". With the menu closed, the stored filter is kept
       // and the tap only opens the menu. Markers are redrawn if a group is current.
       all.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                    if (isOpen){
                        autoConfig.saveMapOnline("1");
                    }else if ("1".equals(autoConfig.getMapOnline("mapline"))){
                        autoConfig.saveMapOnline("1");
                    }
                    if (Receiver.GetCurUA().GetCurGrp() != null){
                        updateMarkers();
                    }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isSHowMenu();
                    }
                });
            }
        });
        // Online and offline save their filter and redraw before toggling the menu. They are
        // visible only while the menu is open, so the tap also closes the menu and shows the new
        // choice on all.
        online.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                autoConfig.saveMapOnline("2");
                    if (Receiver.GetCurUA().GetCurGrp() != null){
                        updateMarkers();
                    }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isSHowMenu();
                    }
                });
            }
        });
        offline.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                autoConfig.saveMapOnline("3");
                    if (Receiver.GetCurUA().GetCurGrp() != null){
                        updateMarkers();
                    }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isSHowMenu();
                    }
                });
            }
        });
        arrow_line.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            isSHowMenu();

                        }
                    });
}
    });
	}


	/**
	 * 地图筛选菜单（全部/在线/离线）是否展开
	 */
	boolean isOpen = false;

   /**
    * Opening shows the two filter items, resets the label to all_map, colours the stored choice
    * and slides the items back to their laid-out positions over 2 s. Closing puts the stored
    * choice on all and slides the items onto all's x over 200 ms, hiding them at the end. isOpen
    * flips on each call.
    */
   private void isSHowMenu(){
        if (!isOpen){
            arrow_iv.setImageDrawable(getResources().getDrawable(R.drawable.arrow2));
            all.setText(R.string.all_map);
            online.setVisibility(ViewGroup.VISIBLE);
            offline.setVisibility(ViewGroup.VISIBLE);
            changeColor();
            ObjectAnimator translationXonline = ObjectAnimator.ofFloat(online, "translationX", 0);
            ObjectAnimator translationXoffline = ObjectAnimator.ofFloat(offline, "translationX", 0);
            ObjectAnimator translationXarrow_iv = ObjectAnimator.ofFloat(arrow_iv, "translationX", 0);
            AnimatorSet set = new AnimatorSet();
            set.setDuration(2000);
            set.setInterpolator(new AccelerateDecelerateInterpolator());
            set.playTogether(translationXonline,translationXoffline,translationXarrow_iv);
            set.start();
            isOpen = true;
        }else {
            arrow_iv.setImageDrawable(getResources().getDrawable(R.drawable.arrow));
            if ("2".equals(autoConfig.getMapOnline("mapline"))){
                all.setText(R.string.online_map);
                all.setTextColor(Color.parseColor("#FF0000"));
            }else if ("3".equals(autoConfig.getMapOnline("mapline"))){
                all.setText(R.string.offline_map);
                all.setTextColor(Color.parseColor("#FF0000"));
            }else if ("1".equals(autoConfig.getMapOnline("mapline"))){
                    all.setText(R.string.all_map);
                    all.setTextColor(Color.parseColor("#FF0000"));
            }
            ObjectAnimator translationXonline = ObjectAnimator.ofFloat(online, "translationX", plusX-sendX);
            ObjectAnimator translationXoffline = ObjectAnimator.ofFloat(offline, "translationX", plusX-editX);
            ObjectAnimator translationXarrow_iv = ObjectAnimator.ofFloat(arrow_iv, "translationX", plusX-confirmX);
            AnimatorSet set = new AnimatorSet();
            set.setDuration(200);
            set.setInterpolator(new AccelerateDecelerateInterpolator());
            set.playTogether(translationXonline,translationXoffline,translationXarrow_iv);
            set.start();
            // The items are hidden in onAnimationEnd, so they stay visible while they slide onto
            // all.
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    online.setVisibility(ViewGroup.GONE);
                    offline.setVisibility(ViewGroup.GONE);
                }
            });
            isOpen = false;
        }
    }
    /**
     * Turns exactly one of the three labels red for the stored mapline value; any other value
     * leaves the colours unchanged.
     */
    private void changeColor(){
        if ("1".equals(autoConfig.getMapOnline("mapline"))){
            all.setTextColor(Color.parseColor("#FF0000"));
            online.setTextColor(Color.parseColor("#FFFFFF"));
            offline.setTextColor(Color.parseColor("#FFFFFF"));
        }
        if ("2".equals(autoConfig.getMapOnline("mapline"))){
            online.setTextColor(Color.parseColor("#FF0000"));
            offline.setTextColor(Color.parseColor("#FFFFFF"));
            all.setTextColor(Color.parseColor("#FFFFFF"));
        }
        if ("3".equals(autoConfig.getMapOnline("mapline"))){
            offline.setTextColor(Color.parseColor("#FF0000"));
            online.setTextColor(Color.parseColor("#FFFFFF"));
            all.setTextColor(Color.parseColor("#FFFFFF"));
        }
    }
	  private float confirmX;
	  private float plusX;
	  private float sendX;
	  private float editX;
	 PopupWindow popupWindow;
	    View popView;
	    
		 /**弹窗*/
	    private void showPopupWindowGoogle(){

	    	// The popup and its list are built once and reused; later calls only show it again and
	    	// re-attach the listeners.
	    	if (popupWindow == null) { 
	            LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE); 
	           popView = inflater.inflate(R.layout.aa_new_popu_layout, null);
	           listview = (ListView) popView.findViewById(R.id.new_group_name_list);
	           listview.setAdapter(myAdapter);
	           WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				Display display = windowManager.getDefaultDisplay();
				int screenHeight = display.getHeight();
	           int height = screenHeight/3;
	           // Row height comes from measuring row 0. With no groups, MyAdapter still returns
	           // its placeholder row, so this measurement also works on an empty list.
	           View listItem = myAdapter.getView(0, null, listview); 
	           listItem.measure(0, 0); 
	           int listNum = 5;
	           // The list is sized for five rows: for a 48 px row and a 1 px divider, (48 + 1) × 5
	           // = 245 px.
	           int PopWindowHeight = (listItem.getMeasuredHeight()+listview.getDividerHeight())*listNum; 
	           listview.getLayoutParams().height = PopWindowHeight;//设置高度
	           popupWindow = new PopupWindow(popView, DensityUtil.dip2px(mContext, 250),PopWindowHeight);
	           }
	    	  popupWindow.setFocusable(true); 
	           popupWindow.setBackgroundDrawable(new BitmapDrawable()); 
	           
	           RelativeLayout layout = (RelativeLayout) findViewById(R.id.relativelayoutGoogle);
	           // The x offset centres the popup under the title layout: for a 1080 px layout and a
	           // 600 px popup, 540 − 300 = 240.
	           popupWindow.showAsDropDown(layout, layout.getWidth()/2-popupWindow.getWidth()/2,0);
	         
	           popupWindow.setOnDismissListener(new OnDismissListener() { 
	               @Override
	               public void onDismiss() { 
	            	   new_down_up_popup_mapGoogle.setImageDrawable(getResources().getDrawable(R.drawable.new_down1));
	               } 
	           }); 
	       
	        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	                @Override
	                public void onItemClick(AdapterView<?>parent, View view, int position,long id) {
	                	if (popupWindow != null) {
			            	   popupWindow.dismiss();
	                        	}
	                	// Without a usable network the group is not switched, and with PTT held
	                	// the switch is refused. Choosing the group that is already current does
	                	// nothing.
	                	if (!StateChecker.check(mContext, true)) {
						Toast.makeText(mContext,
								getResources().getString(R.string.group_notify),
								Toast.LENGTH_SHORT).show();
						return;
					} else if (Receiver.GetCurUA().GetCurGrp() != pttGrps
							.GetGrpByIndex(position)) {
						if (isPttPressing) {
							Toast.makeText(
									mContext,
									R.string.release_ptt_and_try_again,
									Toast.LENGTH_SHORT).show();
						} else {
			                 // After the switch, positions for the new group are requested right
			                 // away rather than on the next timer tick.
			                 Receiver.GetCurUA().SetCurGrp(pttGrps.GetGrpByIndex(position), true);
							currentGrpNum = pttGrps.GetGrpByIndex(position).grpID;
							getAllGrpGisInfo(currentGrpNum);
							 Receiver.GetCurUA().SetCurGrp(pttGrps.GetGrpByIndex(position), true);
	                 title.setText(pttGrps.GetGrpByIndex(position).grpName);
						}
					}
	                }
	            });
	    }
	    /**弹窗*/
	    private void showPopupWindowAdd() {
	    	// Built once. The layout that includes the local-recording entry is taller, 175 dp
	    	// against 120 dp.
	    	if (popupWindowAdd == null) {
	            LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
	            if(DeviceInfo.CONFIG_IS_ENABLE_LOCAL_RECORDING){
	                popViewAdd = inflater.inflate(R.layout.contact_custom_grp_popup, null);
	                popupWindowAdd = new PopupWindow(popViewAdd, DensityUtil.dip2px(mContext, 140), DensityUtil.dip2px(mContext, 175));
	            }else{
	                popViewAdd = inflater.inflate(R.layout.contact_custom_grp_popup_one, null);
	                popupWindowAdd = new PopupWindow(popViewAdd, DensityUtil.dip2px(mContext, 140), DensityUtil.dip2px(mContext, 120));
	            }
	           

	        }

	        popupWindowAdd.setFocusable(true);
	        popupWindowAdd.setBackgroundDrawable(new BitmapDrawable());
	        
	        RelativeLayout layout = (RelativeLayout) findViewById(R.id.relativelayoutGoogle);
	        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				
				int width = wm.getDefaultDisplay().getWidth();
				// Right-aligns the popup: for a 1080 px screen and a 420 px popup, x = 1080 − 420
				// − 15 = 645.
				int x = width-popupWindowAdd.getWidth()-15;
	        popupWindowAdd.showAsDropDown(layout, x,0);

	        TextView create_ptt_grp = (TextView) popViewAdd
	                .findViewById(R.id.create_ptt_grp);
	        create_ptt_grp.setOnClickListener(new OnClickListener() {

	            @Override
	            public void onClick(View v) {
	            	// On GQTTY devices, this entry only shows the permission dialog.
	            	if ("1".equals(DeviceInfo.ETYPE_IS_GQTTY)) {
	    				PermissionDialog.ShowPermissionDialog(mContext);
	    				dismissPopupWindow();
	    			} else {
	                if (customGroups != null) {
	                    // A new custom group is allowed only while
	                    // userAgent.getCustomGrpBySelfNum() is below 20; at 20 or more, a toast is
	                    // shown instead.
	                    if (userAgent.getCustomGrpBySelfNum() < 20) {
	                        dismissPopupWindow();
	                        Intent intent = new Intent(GoogleLocationOverlay.this, InitiatetemPoraryActivity.class);
	                        intent.putExtra("CreateIntercomgroup", "CreateIntercomgroup");
	                        startActivity(intent);
	                    } else {
	                        CustomGroupUtil.getInstance().showToast(GoogleLocationOverlay.this, R.string.create_custom_grp_error);
	                    }
	                }
	            }
	            }
	        });
	        // Touch feedback only; returning false lets the click listener above run.
	        create_ptt_grp.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch(event.getAction()){
					case MotionEvent.ACTION_DOWN:
						create_ptt_grp.setBackgroundResource(R.color.white);
						break;
					case MotionEvent.ACTION_UP:
						create_ptt_grp.setBackgroundResource(R.color.whole_bg);
						break;
					}
					return false;
				}
			});
	        TextView start_ptt_grp = (TextView) popViewAdd
	                .findViewById(R.id.start_ptt_grp);
	        start_ptt_grp.setOnClickListener(new OnClickListener() {

	            @Override
	            public void onClick(View v) {
	            	if ("1".equals(DeviceInfo.ETYPE_IS_GQTTY)) {
	    				PermissionDialog.ShowPermissionDialog(mContext);
	    				dismissPopupWindow();
	    			} else {
	                	makeTempGrpCall();
	          dismissPopupWindow();
	            }
	            }
	        });
	        start_ptt_grp.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch(event.getAction()){
					case MotionEvent.ACTION_DOWN:
						start_ptt_grp.setBackgroundResource(R.color.white);
						break;
					case MotionEvent.ACTION_UP:
						start_ptt_grp.setBackgroundResource(R.color.whole_bg);
						break;
					}
					return false;
				}
			});
	        // The recording entry exists only in the larger layout, so it is bound only when local
	        // recording is enabled.
	        if(DeviceInfo.CONFIG_IS_ENABLE_LOCAL_RECORDING){
	            TextView mediarecorder_but = (TextView) popViewAdd.findViewById(R.id.mediarecorder_but);
	            mediarecorder_but.setOnClickListener(new OnClickListener() {

	                @Override
	                public void onClick(View v) {
	                    dismissPopupWindow();
	                    Intent intent = new Intent(GoogleLocationOverlay.this, LocalVideoRecordActivity.class);
	                    startActivity(intent);
	                }
	            });
	            mediarecorder_but.setOnTouchListener(new OnTouchListener() {
	                
	                @Override
	                public boolean onTouch(View v, MotionEvent event) {
	                    switch(event.getAction()){
	                    case MotionEvent.ACTION_DOWN:
	                        mediarecorder_but.setBackgroundResource(R.color.white);
	                        break;
	                    case MotionEvent.ACTION_UP:
	                        mediarecorder_but.setBackgroundResource(R.color.whole_bg);
	                        break;
	                    }
	                    return false;
	                }
	            });

	        }
	        
	    }
	    /**
	     * Does nothing if the add popup was never built.
	     */
	    private void dismissPopupWindow() {
	        if (popupWindowAdd != null) {
	            popupWindowAdd.dismiss();
	        }
	    }
		/**
		 * Asks for a temporary group name, prefilled with the ptt_grp string plus the time, and
		 * passes it to Z106wSelectPersonsActivity as "tempGroupName". A blank name keeps the dialog
		 * open and shows a toast.
		 */
		public void makeTempGrpCall() {
			View view = LayoutInflater.from(mContext).inflate(R.layout.logindialog, null);
			final EditText et_name = (EditText) view.findViewById(R.id.edit_username);
			et_name.setText(getTemporaryName());//设置默认的临时组名
			new AlertDialog.Builder(this, R.style.Dialog).setTitle(R.string.make_temp_group_call)
					.setIcon(R.drawable.icon32).setView(view)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (!TextUtils.isEmpty(et_name.getText().toString().trim())) {
								// The text is trimmed before both the check and the extra, so
								// leading or trailing spaces never reach the person-selection
								// screen.
								setDialogClosable(dialog,true);
								Intent intent = new Intent();
								intent.putExtra("tempGroupName", et_name.getText().toString().trim());
								intent.setClass(GoogleLocationOverlay.this, Z106wSelectPersonsActivity.class);
								startActivity(intent);
							} else {
								Toast.makeText(GoogleLocationOverlay.this,
										R.string.input_tmpgrp_tip, Toast.LENGTH_SHORT).show();
								setDialogClosable(dialog,false);
							}
						}
					}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							setDialogClosable(dialog,true);
						}
					}).create().show();
		}
		/**
		 * 获取默认的临时组名：“ptt grp”+系统时间
		 */
		private String getTemporaryName() {
			return getResources().getString(R.string.ptt_grp) + getTime();
		}
		
		/**
		 * Sets the private mShowing field of the dialog class's superclass through reflection. If
		 * the field is missing or cannot be written, the exception is printed and nothing else
		 * changes.
		 */
		private void setDialogClosable(DialogInterface dialog, boolean isClose) {
			try {
				Field field = dialog.getClass().getSuperclass()
						.getDeclaredField("mShowing");
				field.setAccessible(true);
				field.set(dialog, isClose);// true为可以关闭，false相反
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Both receivers are registered on mContext, which onCreate has already set to this
		 * activity, and onDestroy unregisters them together.
		 */
		private void registerReceivers() {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.ralrebex.sipua_network_changed");// 添加网络变化的监听

			filter.addAction("com.ralrebex.sipua.ui_groupcall.group_status");
			filter.addAction("com.ralrebex.sipua.ui_groupcall.all_groups_change");
			filter.addAction("com.ralrebex.sipua_currentgroup_changed");
			filter.addAction(ACTION_3GFlow_ALARM);
			mContext.registerReceiver(mReceiver, filter);

			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(ACTION_UPDATE_LIST);
			intentFilter.addAction(ACTION_CLEAR_OVER);
			intentFilter.addAction("com.ralrebex.sipua.ui_groupcall.clear_grouplist");
			intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE__GROUP_MEMBER_STATE);
			intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_PTT_GROUP_INFO);
			intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_INFO_CHANGED);
			intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_LOCAL_INFO);
			mContext.registerReceiver(mGroupListReceiver, intentFilter);
		}

		private void unregisterReceivers() {
			GoogleLocationOverlay.this.unregisterReceiver(mReceiver);
			GoogleLocationOverlay.this.unregisterReceiver(mGroupListReceiver);
		}
	    
	@Override
	protected void onDestroy() {
		// Removes the listener and receivers added in onCreate, so the location singleton and the
		// system stop calling this instance.
		GoogleApiLocationManager.getInstance().removeMyOnLocationChangedListener(this);
		unregisterReceivers();
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		Zed3Log.debug(TAG, "GoogleLocationOverlay#onRestart()");
		super.onRestart();
	}

	/**
	 * The timer is rebuilt only after onStop has cancelled it, so the first onStart after onCreate
	 * does not start a second one. An empty group list triggers an immediate reload.
	 */
	@Override
	protected void onStart() {
		Zed3Log.debug(TAG, "GoogleLocationOverlay#onStart()");
		isStarted = true;
		if (mGetCurrentGroupListTimer == null) {
			mGetCurrentGroupListTimer = new Timer();
			mGetCurrentGroupListTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					mHandler.sendEmptyMessage(1);
				}
			}, 0, 30000L);
		}
		if (pttGrps.GetCount() == 0) {
			isRefresh_ = 0;
			ShowCurrentGrp();
		}
		super.onStart();
	}

	/**
	 * Location updates stop here only for model 3, so model 0 keeps running after the screen is
	 * hidden.
	 */
	@Override
	protected void onStop() {
		Zed3Log.debug(TAG, "GoogleLocationOverlay#onStop()");
		isStarted = false;
		isResume = false;
		
		if (DeviceInfo.CONFIG_UPDATE_URL.toLowerCase(Locale.US).contains("vt")) {
            if (MemoryMg.getInstance().GpsLocationModel_EN == 3) {
            	GoogleApiLocationManager.getInstance().stop();
            }
     } else {
            if (MemoryMg.getInstance().GpsLocationModel == 3) {
            GoogleApiLocationManager.getInstance().stop();
            }
     }
		if(mGetCurrentGroupListTimer!=null){
			mGetCurrentGroupListTimer.cancel();
			mGetCurrentGroupListTimer = null;
		}
		
		super.onStop();
	}
	
	
    /**
     * Static flag for whether a current group exists, refreshed in onResume and on each
     * group-status broadcast; checkHasCurrentGrp returns it.
     */
    static boolean mHasPttGrp;
    public static boolean checkHasCurrentGrp(Context context){
        return mHasPttGrp;
    }
	@Override
	protected void onResume() {
		Zed3Log.debug(TAG, "GoogleLocationOverlay#onResume()");
		isResume = true;
		// Reads transmitnumber again on each resume, so returning with the same intent focuses
		// that member once more on the next redraw.
		number = this.getIntent().getStringExtra("transmitnumber");
        mHasPttGrp = Receiver.GetCurUA().GetCurGrp() == null ? false : true;
        // Restores the PTT icon from the static press state, which may have changed while the
        // screen was paused.
        setPttBackground(isPttPressing);
		super.onResume();
	}

	/**
	 * Static, so gooPttPressHandler and onResume can update the icon; it needs initViews to have
	 * set pttkeyMap first.
	 */
	public static void setPttBackground(boolean isPressed) {
        pttkeyMap.setImageDrawable(isPressed ? SkinManager
                .getInstance().getDrawable(R.drawable.ptt_down_map) : SkinManager
                .getInstance().getDrawable(R.drawable.ptt_up_map));
    }

	/**
	 * Cancels any visible project toast when the screen pauses.
	 */
	@Override
	public void onPause() {
		Zed3Log.debug(TAG, "GoogleLocationOverlay#onPause()");
		MyToast.Cancel();
		super.onPause();
	}

	/**
	 * Stores the map and wires its listeners. Marker drawing still waits for groupNumber, which
	 * handler message 3 sets once position data has arrived.
	 */
	@Override
	public void onMapReady(GoogleMap map) {
		Zed3Log.debug(TAG, "onMapReady()");
		map.setMyLocationEnabled(true);
		map.setOnMyLocationButtonClickListener(this);
		mMap = map;
		mMap.getUiSettings().setZoomControlsEnabled(true);
		mMap.setOnMarkerClickListener(this);

		mMap.setOnMapClickListener(this);
		map.setContentDescription("Map with lots of markers.");
		final View view = getSupportFragmentManager().findFragmentById(R.id.map).getView();
		// Waits for the map view's first layout before moving the camera; the listener removes
		// itself, so this runs once.
		if (view.getViewTreeObserver().isAlive()) {
			view.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@SuppressLint("NewApi")
						@Override
						public void onGlobalLayout() {
							Zed3Log.debug(TAG, "OnGlobalLayoutListener#onGlobalLayout");
							if (Build.VERSION.SDK_INT < 16) {
								view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							} else {
								view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
							}
							 // When another member was requested, the camera is left for
							 // updateMarkers to centre on that member rather than on this device.
							 if ((number == null || MemoryMg.getInstance().TerminalNum.equals(number))) {
								Message msg = new Message();
								msg.what = 1;
								handler.sendMessage(msg);
								mGlobalLayoutCompleted = true;
							}
						}
					});
		}
	}
	/**
	 * Only logs; the camera moves from onMapReady and updateMarkers, not on each fix.
	 */
	@Override
	public void onLocationChanged(Location location) {
		Zed3Log.debug(TAG, "onLocationChanged()");
	}
	
	private boolean mGlobalLayoutCompleted;
	
	/**
	 * Synchronized on the activity, like ParseJson and the cache clearing in getAllGrpGisInfo, so
	 * drawing does not overlap those writers.
	 */
	private synchronized void updateMarkers() {
		MyLog.e("dd", "updateMarkers states");
		if (TextUtils.isEmpty(groupNumber)) {
			return;
		}
		if (mMap == null) {
        Zed3Log.debugE(TAG, "updateMarkers() mMap == null ignore");
        return;
    }
		Zed3Log.debug(TAG, "updateMarkers()");
		clearMarkers();

		LatLngBounds.Builder b = new LatLngBounds.Builder();
		MyLog.e("dd", "number="+number);

		// The mapline filter picks one of the three caches that ParseJson fills: online members,
		// offline members, or all members.
		if ("2".equals(autoConfig.getMapOnline("mapline"))){
			for (Map.Entry<String, GroupMember> entry : GrpGisUtils.mGisMaponline.get(groupNumber).mGroupMemberMap.entrySet()) {
			String key = entry.getKey();
			 mem = entry.getValue();
			// Shows a toast when the requested member is someone other than this terminal and has
			// no usable position. That member may still be skipped just below.
			if (number!=null&&mem.getNum().equals(number)&&(!MemoryMg.getInstance().TerminalNum.equals(number))&&(mem.getGeo()==null||mem.getGeo().getLatitudeE6()==0||mem.getGeo().getLongitudeE6()==0)){
				Toast.makeText(mContext, R.string.no_user_location, Toast.LENGTH_SHORT).show();
			}
			
			/**没有经纬度数据的不应添加到地图*/
			if("0.0".equals(String.valueOf(mem.getLatitude()))&&"0.0".equals(String.valueOf(mem.getLongitude()))) continue;
			
			Zed3Log.debug(TAG, "updateMarkers() entry [" + key + "," + mem.toString() + "]");

			if (flag == false) {
				 marker = mMap
						.addMarker(new MarkerOptions().position(new LatLng(mem.getLatitude(),mem.getLongitude())).
								snippet(mem.getNum()).icon(BitmapDescriptorFactory.fromResource(getIcon())));
				
				// getIcon returns icon_pitch only for the member in number, so only that member is
				// centred at zoom 18 and gets its info menu.
				if(getIcon()==R.drawable.icon_pitch){
					MyLog.e("mapdebug","点击mark:"+mem.getNum()+"ss"+mem.getName()+"ee"+mem.getTime());
					mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
							mem.getLatitude(),mem.getLongitude()), 18));
					showMenu(mem.getNum(),mem.getName(),mem.getTime());
				}

				Zed3Log.debug(TAG,
						"updateMarkers() addMarker " + marker.getTitle() + ","
								+ marker.getSnippet());

				b.include(new LatLng(mem.getLatitude(), mem.getLongitude()));
				
			}
		}
		}else if ("3".equals(autoConfig.getMapOnline("mapline"))){
			for (Map.Entry<String, GroupMember> entry : GrpGisUtils.mGisMapoffline.get(groupNumber).mGroupMemberMap.entrySet()) {
			String key = entry.getKey();
			 mem = entry.getValue();
			
			if (number!=null&&mem.getNum().equals(number)&&(!MemoryMg.getInstance().TerminalNum.equals(number))&&(mem.getGeo()==null||mem.getGeo().getLatitudeE6()==0||mem.getGeo().getLongitudeE6()==0)){
				Toast.makeText(mContext, R.string.no_user_location, Toast.LENGTH_SHORT).show();
			}
			
			/**没有经纬度数据的不应添加到地图*/
			if("0.0".equals(String.valueOf(mem.getLatitude()))&&"0.0".equals(String.valueOf(mem.getLongitude()))) continue;
			
			Zed3Log.debug(TAG, "updateMarkers() entry [" + key + "," + mem.toString() + "]");

			if (flag == false) {
				 marker = mMap
						.addMarker(new MarkerOptions().position(new LatLng(mem.getLatitude(),mem.getLongitude())).
								snippet(mem.getNum()).icon(BitmapDescriptorFactory.fromResource(getIcon())));
				
				if(getIcon()==R.drawable.icon_pitch){
					MyLog.e("mapdebug","点击mark:"+mem.getNum()+"ss"+mem.getName()+"ee"+mem.getTime());
					mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
							mem.getLatitude(),mem.getLongitude()), 18));
					showMenu(mem.getNum(),mem.getName(),mem.getTime());
				}

				Zed3Log.debug(TAG,
						"updateMarkers() addMarker " + marker.getTitle() + ","
								+ marker.getSnippet());

				b.include(new LatLng(mem.getLatitude(), mem.getLongitude()));
				
			}
		}
		}else if ("1".equals(autoConfig.getMapOnline("mapline"))){
			for (Map.Entry<String, GroupMember> entry : GrpGisUtils.mGisMap.get(groupNumber).mGroupMemberMap.entrySet()) {
			String key = entry.getKey();
			 mem = entry.getValue();
			if (number!=null&&mem.getNum().equals(number)&&(!MemoryMg.getInstance().TerminalNum.equals(number))&&(mem.getGeo()==null||mem.getGeo().getLatitudeE6()==0||mem.getGeo().getLongitudeE6()==0)){
				Toast.makeText(mContext, R.string.no_user_location, Toast.LENGTH_SHORT).show();
			}
			
			/**没有经纬度数据的不应添加到地图*/
			if("0.0".equals(String.valueOf(mem.getLatitude()))&&"0.0".equals(String.valueOf(mem.getLongitude()))) continue;
			
			Zed3Log.debug(TAG, "updateMarkers() entry [" + key + "," + mem.toString() + "]");

			if (flag == false) {
				 marker = mMap
						.addMarker(new MarkerOptions().position(new LatLng(mem.getLatitude(),mem.getLongitude())).
								snippet(mem.getNum()).icon(BitmapDescriptorFactory.fromResource(getIcon())));
				
				if(getIcon()==R.drawable.icon_pitch){
					MyLog.e("mapdebug","点击mark:"+mem.getNum()+"ss"+mem.getName()+"ee"+mem.getTime());
					mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
							mem.getLatitude(),mem.getLongitude()), 18));
					showMenu(mem.getNum(),mem.getName(),mem.getTime());
					
				}

				Zed3Log.debug(TAG,
						"updateMarkers() addMarker " + marker.getTitle() + ","
								+ marker.getSnippet());

				b.include(new LatLng(mem.getLatitude(), mem.getLongitude()));
				
			}
		}
		}
        // Clearing number limits the selection to one redraw; after that, the member is no longer
        // drawn as selected.
        number = null;
	}
	private List<String> getMap(Map<String, GroupMember> map) {
		  List<String> list = new ArrayList<String>();
		  for(Iterator<Map.Entry<String, GroupMember>> it = map.entrySet().iterator(); it.hasNext(); ) {
		   Map.Entry<String, GroupMember> entry = it.next();
		   list.add(entry.getValue().getNum());
		  }
		  return list;
		 }

	/**
	 * Works on the member last stored in the mem field. Later checks override earlier ones: online
	 * or offline first, then talker, then selected. For example, member 1001 that is online, with
	 * userNum 1001 and number null, gets icon_talkback; if number is also 1001, it gets
	 * icon_pitch.
	 */
	public int getIcon(){
		int ICon ;
		if(mem.isOnline()){
			ICon = R.drawable.icon_gcoding;//在线
		}else{
			ICon = R.drawable.icon_notonline;//不在线
		}
		if(!(userNum==null)){
		if(mem.getNum().equalsIgnoreCase(userNum)){
			ICon = R.drawable.icon_talkback;//探听对象
		}
		}
		if(!(number==null)){
		if(mem.getNum().equalsIgnoreCase(number)){
			ICon = R.drawable.icon_pitch;//选中
			MyLog.e("dd", "marker="+marker);
		}
		}
		return ICon;
	}

	/**
	 * Fetches member positions for one group on a new thread. It stops at once when StateChecker
	 * reports no network, when the group is in state 2, or when it succeeded less than 5 s ago
	 * (that last case only schedules a redraw). Otherwise it empties the three caches, requests
	 * and parses every page, and posts message 3.
	 */
	private void getAllGrpGisInfo(final String groupNumber) {
		MyLog.e("dd", "getAllGrpGisInfo states");
		 if (!StateChecker.check(mContext, false)) {
			 return;
			 }
		// First request for this group: creates empty all, online and offline caches, with the all
		// cache in state 2 and success time −1, and then continues to the request below.
		if (GrpGisUtils.mGisMap.get(groupNumber) == null || GrpGisUtils.mGisMap.get(groupNumber).getmGroupMemberMap() == null) {

		GisQuestStateInfo info = new GisQuestStateInfo();
		info.setGroupNumber(groupNumber);
		info.setmGroupMemberMap(new HashMap<String, GroupMember>());
		info.setReqestState(2);
		info.setSuccessTime(-1);
		GrpGisUtils.mGisMap.put(groupNumber, info);
	GisQuestStateInfo infoonline = new GisQuestStateInfo();
	infoonline.setGroupNumber(groupNumber);
	infoonline.setmGroupMemberMap(new HashMap<String, GroupMember>());
		GrpGisUtils.mGisMaponline.put(groupNumber, infoonline);
	GisQuestStateInfo infooffline = new GisQuestStateInfo();
	infooffline.setGroupNumber(groupNumber);
	infooffline.setmGroupMemberMap(new HashMap<String, GroupMember>());
		GrpGisUtils.mGisMapoffline.put(groupNumber, infooffline);
		
		}else{

			// State 2 marks a first request that has not finished yet.
			if (GrpGisUtils.mGisMap.get(groupNumber).getReqestState() == 2) {
				return;
			}
			// 5秒内刚请求成功过，直接刷新标记
			if (System.currentTimeMillis()
					- GrpGisUtils.mGisMap.get(groupNumber).getSuccessTime() < 5 * 1000) {
				
				// A redraw 1 s later reuses the cached positions. For example, a tick 3 s after a
				// success (3000 < 5000) does not touch the network.
				Message msg = new Message();
				msg.what = 3;
				msg.obj = currentGrpNum;
				mHandler.sendMessageDelayed(msg, 1000);
				return;
			}

		}
		new Thread() {
			@Override
			public void run() {
				// Clears under the activity lock, so updateMarkers and ParseJson do not run while
				// the caches are being emptied.
				synchronized (GoogleLocationOverlay.this) {
				if(GrpGisUtils.mGisMap.get(groupNumber).mGroupMemberMap!=null){
					GrpGisUtils.mGisMap.get(groupNumber).mGroupMemberMap.clear();
				}
				if(GrpGisUtils.mGisMaponline.get(groupNumber).mGroupMemberMap!=null){
					GrpGisUtils.mGisMaponline.get(groupNumber).mGroupMemberMap.clear();
				}
				if(GrpGisUtils.mGisMapoffline.get(groupNumber).mGroupMemberMap!=null){
					GrpGisUtils.mGisMapoffline.get(groupNumber).mGroupMemberMap.clear();
				}
				}
				
				Message msg = new Message();
				String url = "";
				try {
					 MyLog.i("dd", "RequestWebservice time start = "+System.currentTimeMillis());
					
					// The server address is stored AES-encrypted in the app preferences and is
					// decrypted for each request.
					String server = CryptAES.AES_Decrypt(CryptAES.keyStr,
	                        SipUAApp.mContext.getSharedPreferences("com.ralrebex.sipua_preferences",
	                                MODE_PRIVATE).getString("server", ""));
					  
	                httpConfig = autoConfig.getHttpConfig();
	                if ("https://".contains(httpConfig) || httpConfig.contains("https://")){
	                    url = "https://" + server + ":" + DeviceInfo.https_port +"/nusoap/IGis.php";
	                    HttpsRequestWebservice(groupNumber, 1, url);
	                }else if (httpConfig.contains("http://")) {
	                    url = "http://" + server + ":" + DeviceInfo.http_port +"/nusoap/IGis.php";
	                    HttpRequestWebservice(groupNumber, 1, url);
	                }
					 
					 MyLog.i("dd", "RequestWebservice time  end  = "+System.currentTimeMillis());
					 // 每页200条，超过时继续请求后续页
					 if(gisMemCount>200){
					  // Pages hold 200 members. TotalGIS 450 gives 450 % 200 = 50, so 450 / 200 +
					  // 1 = 3 pages, and the loop fetches pages 2 and 3.
					  int pageCount=   gisMemCount%200==0?gisMemCount/200:(gisMemCount/200)+1;
					 for (int i = 2; i < pageCount+1; i++) {
						try{
							if ("https://".contains(httpConfig) || httpConfig.contains("https://")){
			                    url = "https://" + server + ":" + DeviceInfo.https_port +"/nusoap/IGis.php";
			                    HttpsRequestWebservice(groupNumber, i, url);
			                }else if (httpConfig.contains("http://")) {
			                    url = "http://" + server + ":" + DeviceInfo.http_port +"/nusoap/IGis.php";
			                    HttpRequestWebservice(groupNumber, i, url);
			                }
					    }
					 catch (Exception e) {
						// A failure on a later page marks the group failed and is rethrown to the
						// outer catch. Message 3 is then not sent, and pages already parsed stay
						// cached.
						GrpGisUtils.mGisMap.get(groupNumber).setReqestState(3);
						throw e;
					}
					 }
                  }
					 // State 4 and the success time feed the 5 s check at the top of later calls.
					 GrpGisUtils.mGisMap.get(groupNumber).setReqestState(4);
     				GrpGisUtils.mGisMap.get(groupNumber).setSuccessTime(System.currentTimeMillis());
     				msg.what = 3;
     				msg.obj = groupNumber;
     			
     				mHandler.sendMessage(msg);
				} catch (Exception e) {
					GrpGisUtils.mGisMap.get(groupNumber).setReqestState(3);
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Static fields: onCreate assigns autoConfig, and httpConfig is read again before each
	 * position request.
	 */
	static String httpConfig;
	static AutoConfigManager autoConfig;
	/**http的*/
	private void HttpRequestWebservice(String groupNumber,int pageNum,String url) throws Exception {
		// Plain-HTTP variant: builds a SOAP 1.1 request for one page of 200 members, sends it with
		// a Connection: close header, and passes the JSON text to ParseJson. A transport failure
		// sets state 3 and leaves result null, so the check below turns it into an exception for
		// the caller.
		Zed3Log.debug(TAG, "getAllGrpGisInfo(" + groupNumber + ")");
		// AES mode is a per-user preference, keyed by the local user name plus CONFIG_SOAP_KEY and
		// defaulting to CONFIG_SOAP_DEV. It decides the method name, the parameter encoding, the
		// token header and response decryption.
		boolean isAES = Settings.mSharedPreferences.getBoolean(new AutoConfigManager(SipUAApp.mContext).fetchLocalUserName()+DeviceInfo.CONFIG_SOAP_KEY, DeviceInfo.CONFIG_SOAP_DEV);
		
		StringBuilder sb = null;
		String token = "";
		String methodName = "QueryPttGisTwo";
		sb = new StringBuilder();
		if (isAES) {
			 String CompanyId = DataBaseService.getInstance().getCompanyId();
			String AuthUser = CryptAES.AES_Decrypt(CryptAES.keyStr,
					Settings.mSharedPreferences.getString("username", ""));
			       String AuthPwd = CryptAES.AES_Decrypt(CryptAES.keyStr,
					Settings.mSharedPreferences.getString("password",""));
			       AuthPwd = SHA256Encrypt.bin2hex(AuthPwd).toLowerCase();
		          // 拼接公司ID、用户名、密码
		       sb.append(CompanyId).append(AuthUser).append(AuthPwd);
		       // The token is sent only as the token HTTP header below; the SOAP body carries its
		       // own parameters.
		       token = CryptAES.AES_Encrypt3(CryptAES.keyStr, sb.toString());
		       methodName = "QueryPttGisTwoaes";
		       }
        
		SoapObject request = new SoapObject("http://schemas.xmlsoap.org/soap/encoding/",methodName);
		// In AES mode, each parameter name is passed through SHA256Encrypt.bin2hex and prefixed
		// with i_, and each value is AES-encrypted as a string. Plain mode sends the names
		// unchanged and sends PageSize and PageNum as integers.
		if (isAES) {
            request.addProperty("i_" + SHA256Encrypt.bin2hex("AuthUser"),
                    CryptAES.AES_Encrypt(CryptAES.keyStr, "admin"));
            request.addProperty("i_" + SHA256Encrypt.bin2hex("AuthPwd"),
                    CryptAES.AES_Encrypt(CryptAES.keyStr, "<auth-password>"));
            request.addProperty("i_" + SHA256Encrypt.bin2hex("PttGroupNum"),
                    CryptAES.AES_Encrypt(CryptAES.keyStr, groupNumber));
            request.addProperty("i_" + SHA256Encrypt.bin2hex("PageSize"),
                    CryptAES.AES_Encrypt(CryptAES.keyStr,String.valueOf(200)));
             request.addProperty("i_" + SHA256Encrypt.bin2hex("PageNum"),
                    CryptAES.AES_Encrypt(CryptAES.keyStr,String.valueOf(pageNum)));
        } else {
            request.addProperty("AuthUser", "admin");
            request.addProperty("AuthPwd", "<auth-password>");
            request.addProperty("PttGroupNum", groupNumber);
            request.addProperty("PageSize", Integer.valueOf(200));
             request.addProperty("PageNum", Integer.valueOf(pageNum));
        }

		MyLog.i("dd", "RequestWebservice request = Google谷歌地图" + "===url=" + url+"param: PageNum = "+pageNum);
		MyLog.e("GoogleLocationOverlay", "Google谷歌地图" + "===url=" + url+"param: PageNum = "+pageNum);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		
		 HttpTransportSE httpTransport = new HttpTransportSE(url);

			String result = null;
			
				try {
					List<HeaderProperty> headerList=new ArrayList<HeaderProperty>();
					headerList.add(new HeaderProperty("Connection","close"));
					if (isAES) {
					headerList.add(new HeaderProperty("token",token));
					}
		            httpTransport.call(null, envelope, headerList);
					Object response = envelope.getResponse();
					 if (isAES) {
					       result = CryptAES.AES_Decrypt(CryptAES.keyStr,response.toString());
                        }else {
                        result = response.toString();
                        }
					Zed3Log.debug(TAG, "getAllGrpGisInfo(" + groupNumber
							+ ") result " + result);
				} catch (Exception e) {
					e.printStackTrace();
					Zed3Log.debugE(TAG, "getAllGrpGisInfo(" + groupNumber
							+ ") Exception " + e.getMessage());
					GrpGisUtils.mGisMap.get(groupNumber).setReqestState(3);
				}
				Log.e("soapdebug", "end");
				// A result without a { is not the expected JSON object. The group is marked
				// failed, gisMemCount is reset to 0, and the text becomes the exception message.
				if (TextUtils.isEmpty(result)||!result.contains("{")) {
					
					GrpGisUtils.mGisMap.get(groupNumber).setReqestState(3);
					gisMemCount = 0;
					throw new Exception(result);
				}
				ParseJson(result, groupNumber);
	}
	
	/**https的*/
    private void HttpsRequestWebservice(String groupNumber,int pageNum,String url) throws Exception {
        // HTTPS variant of HttpRequestWebservice: the request, headers, AES handling and error
        // handling are the same, and only the transport differs, using the project's
        // MyHttpTransportSE.
        Zed3Log.debug(TAG, "getAllGrpGisInfo(" + groupNumber + ")");
        boolean isAES = Settings.mSharedPreferences.getBoolean(new AutoConfigManager(SipUAApp.mContext).fetchLocalUserName()+DeviceInfo.CONFIG_SOAP_KEY, DeviceInfo.CONFIG_SOAP_DEV);
        StringBuilder sb = null;
		String token = "";
		String methodName = "QueryPttGisTwo";
		sb = new StringBuilder();
		if (isAES) {
			 String CompanyId = DataBaseService.getInstance().getCompanyId();
			String AuthUser = CryptAES.AES_Decrypt(CryptAES.keyStr,
					Settings.mSharedPreferences.getString("username", ""));
			       String AuthPwd = CryptAES.AES_Decrypt(CryptAES.keyStr,
					Settings.mSharedPreferences.getString("password",""));
			       AuthPwd = SHA256Encrypt.bin2hex(AuthPwd).toLowerCase();
		          // 拼接公司ID、用户名、密码
		       sb.append(CompanyId).append(AuthUser).append(AuthPwd);
		       token = CryptAES.AES_Encrypt3(CryptAES.keyStr, sb.toString());
		       methodName = "QueryPttGisTwoaes";
		       }
        SoapObject request = new SoapObject("http://schemas.xmlsoap.org/soap/encoding/",methodName);
        if (isAES) {
            request.addProperty("i_" + SHA256Encrypt.bin2hex("AuthUser"),
                    CryptAES.AES_Encrypt(CryptAES.keyStr, "admin"));
            request.addProperty("i_" + SHA256Encrypt.bin2hex("AuthPwd"),
                    CryptAES.AES_Encrypt(CryptAES.keyStr, "<auth-password>"));
            request.addProperty("i_" + SHA256Encrypt.bin2hex("PttGroupNum"),
                    CryptAES.AES_Encrypt(CryptAES.keyStr, groupNumber));
            request.addProperty("i_" + SHA256Encrypt.bin2hex("PageSize"),
                    CryptAES.AES_Encrypt(CryptAES.keyStr,String.valueOf(200)));
             request.addProperty("i_" + SHA256Encrypt.bin2hex("PageNum"),
                    CryptAES.AES_Encrypt(CryptAES.keyStr,String.valueOf(pageNum)));
        } else {
            request.addProperty("AuthUser", "admin");
            request.addProperty("AuthPwd", "<auth-password>");
            request.addProperty("PttGroupNum", groupNumber);
            request.addProperty("PageSize", Integer.valueOf(200));
             request.addProperty("PageNum", Integer.valueOf(pageNum));
        }
        
        MyLog.i("dd", "RequestWebservice request = Google谷歌地图" + "===url=" + url+"param: PageNum = "+pageNum);
        MyLog.e("GoogleLocationOverlay", "Google谷歌地图" + "===url=" + url+"param: PageNum = "+pageNum);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        
        envelope.bodyOut = request;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        
         MyHttpTransportSE httpTransport = new MyHttpTransportSE(url);

            String result = null;
            
                try {
                    List<HeaderProperty> headerList=new ArrayList<HeaderProperty>();
                    headerList.add(new HeaderProperty("Connection","close"));
                    if (isAES) {
                        headerList.add(new HeaderProperty("token",token));
                     }
                    httpTransport.call(null, envelope, headerList);
                    Object response = envelope.getResponse();
                    if (isAES) {
                    result = CryptAES.AES_Decrypt(CryptAES.keyStr,response.toString());
                    }else {
                    result = response.toString();
                    }
                    Zed3Log.debug(TAG, "getAllGrpGisInfo(" + groupNumber
                            + ") result " + result);
                } catch (Exception e) {
                    e.printStackTrace();
                    Zed3Log.debugE(TAG, "getAllGrpGisInfo(" + groupNumber
                            + ") Exception " + e.getMessage());
                    GrpGisUtils.mGisMap.get(groupNumber).setReqestState(3);
                }
                Log.e("soapdebug", "end");
                if (TextUtils.isEmpty(result)||!result.contains("{")) {
                    GrpGisUtils.mGisMap.get(groupNumber).setReqestState(3);
                    gisMemCount = 0;
                    throw new Exception(result);
                }
                ParseJson(result, groupNumber);
        }

	/**
	 * Parses one page into the three caches, keyed by member number, so a member seen twice keeps
	 * its last entry. Each member goes into the online or offline cache by its group-list state
	 * and also into the all cache. JSON errors are logged here and not passed to the request
	 * thread.
	 */
	private synchronized void ParseJson(String result, String groupNumber) {
		
		try {
			
			 MyLog.i("dd", "RequestWebservice time start 2 = "+System.currentTimeMillis());
		
			JSONObject jsonObject = new JSONObject(result);
			JSONArray mArray = jsonObject.getJSONArray("Content");
			JSONObject info;
			// TotalGIS is the total across all pages, not this page's count; getAllGrpGisInfo uses
			// it to work out how many pages to request.
			gisMemCount = Integer.parseInt(jsonObject.getString("TotalGIS"));
			int curPageSize = mArray!=null?mArray.length():0;
			MyLog.e("LocationOverLayDemo", "ParseJson : total = "+gisMemCount+",curPageSize = "+curPageSize);
			if (mArray != null) {
				for ( int i = 0; i < curPageSize; i++) {
					 info = mArray.getJSONObject(i);
					 Zed3Log.debug(TAG, "Info print all==>" + info.toString());

					String num = info.optString("User");
					
					
					String laE6 = info.optString("Latitude");
					String loE6 = info.optString("Longitude");
						if (TextUtils.isEmpty(num)) {
					 Zed3Log.debug(TAG, "user number " + num + " is emty continue");
					continue;
					}
						if (num.equals(Settings.getUserName())) {
                                        // 当前用户信息不会添加到集合,也不会出现在列表或地图上
                                        Zed3Log.debug(TAG, "user " + num + " is current user  continue");
                                        continue;
					}
					// A latitude of "null" in any letter case, or a longitude of exactly "null",
					// skips the member.
					if (laE6.equalsIgnoreCase("null")||loE6.equals("null")) {
					Zed3Log.debug(TAG,"latitude or longitudenull is null  continue");
					continue;
					}
					// Only the pair of exactly 0.000000 values is skipped; a single zero
					// coordinate still produces a member.
					if(laE6.equals("0.000000")&&loE6.equals("0.000000") ){
						Zed3Log.debug(TAG,"latitude or longitudenull is 0.000000  continue");
					    continue;
						}
						GroupMember info2 = new GroupMember();
								try {
									// GeoPoint takes microdegrees, so a latitude of 22.543096
									// becomes 22543096. If parsing fails, the member is still
									// stored with whatever was set before the failure.
									info2.setGeo(new GeoPoint((int) (Double
											.parseDouble(laE6) * 1E6),
											(int) (Double.parseDouble(loE6) * 1E6)));
									info2.setLatitude(Double.parseDouble(laE6));
									info2.setLongitude(Double.parseDouble(loE6));
								} catch (Exception e) {
									e.printStackTrace();
								}
						info2.setNum(num);
                        // Name and online state come from the group list loaded by ShowCurrentGrp.
                        // A member missing from that list keeps GroupMember's default online
                        // value, and its name falls back to the contact name and then to its
                        // number.
                        if (arrayList != null) {
                            for (int j = 0; j < arrayList.size(); j++) {
                                GroupListInfo info1 = arrayList.get(j);
                                if (info1.GrpNum.equals(info2.getNum())) {
                                    info2.setName(info1.GrpName);
                                    info2.setOnline(!info1.GrpState.equals("0"));
                                    break;
                                }
                            }
                        }
                        if (TextUtils.isEmpty(info2.getName())) {
                            info2.setName(ContactUtil.getUserName(info2.getNum()));
                        }
                        if(TextUtils.isEmpty(info2.getName())) {
							info2.setName(info2.getNum());
                        }
                        info2.setTime(Tools.utc2Local2((info.optString("Time"))));
                        MyLog.e("dd", "info =" + info2);
               if (info2.isOnline()) {
		                  GrpGisUtils.mGisMaponline.get(groupNumber).mGroupMemberMap.put(info2.getNum(), info2);
		               }else {
		            	   GrpGisUtils.mGisMapoffline.get(groupNumber).mGroupMemberMap.put(info2.getNum(), info2);
		          }		                 
				      	GrpGisUtils.mGisMap.get(groupNumber).mGroupMemberMap.put(info2.getNum(), info2);
						
				}
			}
			
			 MyLog.i("dd", "RequestWebservice time end 2= "+System.currentTimeMillis());
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(TAG, "json parse exception..." + e);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private synchronized void setData(String groupNumber,
			ArrayList<GroupListInfo> grplist) {
		GisQuestStateInfo info = GrpGisUtils.mGisMap.get(groupNumber);
		
		if (info == null || info.mGroupMemberMap == null || grplist == null)
			return;
		GrpGisUtils.mGisMaponline.get(groupNumber).mGroupMemberMap.clear();
		GrpGisUtils.mGisMapoffline.get(groupNumber).mGroupMemberMap.clear();
		
		for (int j = 0; j < grplist.size(); j++) {
			for (Map.Entry<String, GroupMember> entry : info.mGroupMemberMap
					.entrySet()) {
				if (grplist.get(j).GrpNum.equals(entry.getKey())) {
					org.dratevan.tools.MyLog.e("locationT1031","all set data  grpNum "+grplist.get(j).GrpNum+",online = "+(!grplist.get(j).GrpState.equals("0")));
					if (grplist.get(j).GrpState.equals("0")) {
						entry.getValue().setOnline(false);
						GrpGisUtils.mGisMapoffline.get(groupNumber).mGroupMemberMap.put(groupNumber, entry.getValue());
					}else {
					entry.getValue().setOnline(true);
					GrpGisUtils.mGisMaponline.get(groupNumber).mGroupMemberMap.put(groupNumber, entry.getValue());
				}
			}
		}
		}
		}

	/**
	 * Updates currentGrpNum and the title from the current group. It reloads the group list from
	 * the server only when isRefresh_ is not 1, then copies this group's member list from
	 * GroupListUtil's cache into arrayList. isRefresh_ goes back to 1 even when there is no
	 * current group.
	 */
	private void ShowCurrentGrp() {
		Zed3Log.debug(TAG, "ShowCurrentGrp() isRefresh_ = " + isRefresh_);
		PttGrp grp = Receiver.GetCurUA().GetCurGrp();
		if(grp!=null){
			currentGrpNum = grp.grpID;
			if(Receiver.GetCurUA().GetCurGrp()!=null){
				title.setText(Receiver.GetCurUA().GetCurGrp().grpName);
				}
		
		if (isRefresh_ != 1) {
			GroupListUtil.getDataCurrentGroupList();
		}
		mGroupListsMap = GroupListUtil.getGroupListsMap();
		arrayList = mGroupListsMap.get(grp.getGrpID());
		}
		isRefresh_ = 1;
	}
	 private HashMap<String, ArrayList<GroupListInfo>> mGroupListsMap;

	/**
	 * The snippet holds the member number set in updateMarkers, so it keys the all-members cache.
	 * Returning false lets the map also apply its default marker-click behaviour.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		Zed3Log.debug(TAG,
				"onMarkerClick()"
						+ (marker == null ? "marker == null" : marker.getTitle()));
		// The selected icon stays until the next redraw, such as a map tap or closing the member
		// popup.
		marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_pitch));
		PttGrp grp = Receiver.GetCurUA().GetCurGrp();
		Zed3Log.debug(TAG, "onInfoWindowClick() " + (marker == null ? "marker == null" : marker.getTitle()));
		final GroupMember member = GrpGisUtils.mGisMap.get(grp.getGrpID()).mGroupMemberMap.get(marker.getSnippet());
		Zed3Log.debug(TAG, "onInfoWindowClick() " + (member == null ? "member == null" : member.toString()));
		if(member!=null){
			String mGroupNum = member.getNum();
			String mGroupTime = member.getTime();
			MyLog.e("mapdebug","用户名：" +marker.getTitle()+"hh"+ marker.getSnippet());
			showMenu(mGroupNum,member.getName(),mGroupTime);
		}
		return false;
	}

	/**
	 * Copies a bitmap by drawing it onto a new bitmap of the same width, height and config.
	 */
	public static Bitmap iconizeBitmap(Bitmap bitmap) {
		Bitmap copy = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
		new Canvas(copy).drawBitmap(bitmap, 0.0F, 0.0F, null);
		return copy;
	}
	
	@Override
	public void onInfoWindowClick(Marker marker) {
		MyLog.e("mapdebug", "onInfoWindowClick");
	}

	@Override
	public void onMarkerDragStart(Marker marker) {
		Zed3Log.debug(TAG,
				"onMarkerDragStart()"
						+ (marker == null ? "marker == null" : marker.getTitle()));

	}

	@Override
	public void onMarkerDragEnd(Marker marker) {
		Zed3Log.debug(TAG,
				"onMarkerDragEnd()"
						+ (marker == null ? "marker == null" : marker.getTitle()));

	}
	 

	@Override
	public void onMarkerDrag(Marker marker) {
		Zed3Log.debug(TAG,
				"onMarkerDrag()"
						+ (marker == null ? "marker == null" : marker.getTitle()));
	}
	private void testAddMarkersToMap() {
		mBrisbane = mMap.addMarker(new MarkerOptions().position(BRISBANE)
				.title("Brisbane").snippet("Population: 2,074,200")
				.icon(BitmapDescriptorFactory.defaultMarker(210)));
		Zed3Log.debug(TAG, "addMarker " + mBrisbane.getTitle()
				+ "," + mBrisbane.getSnippet());
		mMarker1 = mMap.addMarker(new MarkerOptions().position(new LatLng(
				1.320913, 103.808409))
				.title("infoWindowAnchor")
				.snippet("position:1.320913,103.708409")
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.arrow))
				.infoWindowAnchor(0.5f, 0.5f));

		Zed3Log.debug(TAG,
				"addMarker " + mMarker1.getTitle() + ","
						+ mMarker1.getSnippet());
		mMarker2 = mMap.addMarker(new MarkerOptions().position
				(new LatLng(2.431913, 103.809409))
				.title("draggable")
				.snippet("position:2.431913,103.809409")
				.draggable(true));
		 Zed3Log.debug(TAG, "addMarker " + mMarker2.getTitle()
				+ "," + mMarker2.getSnippet());

		mMarker3 = mMap
				.addMarker(new MarkerOptions()
						.position(new LatLng(3.322913, 103.810409))
						.title("no icon")
						.snippet("position:3.322913,103.810409"));
		Zed3Log.debug(TAG, "addMarker " + mMarker3.getTitle()
				+ "," + mMarker3.getSnippet());
		mMarker4 = mMap
				.addMarker(new MarkerOptions()
						.position(new LatLng(4.322913, 103.810409))
						.title("no icon")
						.snippet("position:4.322913,103.810409"));
		Zed3Log.debug(TAG, "addMarker " + mMarker4.getTitle()
				+ "," + mMarker4.getSnippet());
	}

	/**
	 * Returns true only when the current group is a different object with a different ID. It
	 * records the current group whenever the object changed. With no current group, it returns
	 * false and keeps the last group.
	 */
	private boolean getGroupChangeState() {
		PttGrp grp = Receiver.GetCurUA().GetCurGrp();
		if (grp != null) {
			PttGrp lastGrp = mLastPttGrp;
			if (lastGrp != grp) {
				// 组号相同只是对象更新，不算切换
				if (lastGrp != null && lastGrp.grpID.equalsIgnoreCase(grp.grpID)) {
					mLastPttGrp = grp;
					return false;
				}
				mLastPttGrp = grp;
				return true;
			}
		}
		return false;
	}

	/**
	 * GoogleMap.clear removes every marker; nothing happens before onMapReady.
	 */
	private void clearMarkers() {
		Zed3Log.debug(TAG, "clearMarkers()");
		if(mMap!=null){
		mMap.clear();
		}
	}

	/**
	 * Returning false keeps the map's default my-location button behaviour of moving the camera to
	 * the device.
	 */
	@Override
	public boolean onMyLocationButtonClick() {
		MyLog.i("dd", "+++++++++++++++++++++++++++++");
		return false;
	}
	/**
	 * Tracks focus for showMenu, which clears hasfocus itself after it opens a popup.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus){
			hasfocus = true;
		}else{
			hasfocus = false;
		}
	}
	
	private boolean isOnline(String mGroupNum){
		if(arrayList!=null){
		for (GroupListInfo info : arrayList) {
			if (info.getGrpNum().equals(mGroupNum)) {
				return !info.getGrpState().equals("0");
			}
		}
		}
		return false;
	   }
	/**
	 * A map tap redraws all markers, which also resets any icon that onMarkerClick changed.
	 */
	@Override
	public void onMapClick(LatLng arg0) {
		updateMarkers();
	}
	/**
	 * Bottom popup with the member's name and time, whose third row opens the action dialog for
	 * that number. Closing the popup redraws the markers.
	 */
	private void showMenu(final String num,final String mGroupName,String mGroupTime) {
		LayoutInflater	mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mView = mLayoutInflater.inflate(R.layout.pop, null);
		if(hasfocus){
		 window = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);//屏幕宽度，高度为信息的高
		 window.setFocusable(true);
		 window.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				updateMarkers();
			}
		});
		 ColorDrawable cd = new ColorDrawable(-0x50000000);
		window.setBackgroundDrawable(cd);
	    
		window.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		}
		hasfocus = false;
		TextView first = (TextView)mView.findViewById(R.id.first);
		TextView second = (TextView)mView.findViewById(R.id.second);
		RelativeLayout third = (RelativeLayout)mView.findViewById(R.id.third);
		
		first.setText(mGroupName);
		second.setText(mGroupTime);
	third.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			window.dismiss();
			showdialog(num,mGroupName);
		}
	});
		
	}
	
	/**
	 * Action dialog for one member: voice call, temporary talk group, three video buttons and
	 * short message. Every action except short message dismisses the dialog.
	 */
	private void showdialog(final String number,final String mGroupName) {
		View view = LayoutInflater.from(this).inflate(R.layout.dialoglistview, null);
		dialog = new AlertDialog.Builder(mContext, 4).setView(view).create();
		
		final TextView yuyintonghua = (TextView) view.findViewById(R.id.yuyintonghua);
		final TextView linshiduij = (TextView) view.findViewById(R.id.linshiduij);
		final TextView shipint = (TextView) view.findViewById(R.id.shipint);
		final TextView shipins = (TextView) view.findViewById(R.id.shipins);
		final TextView shipinc = (TextView) view.findViewById(R.id.shipinc);
		final TextView shortmessage = (TextView) view.findViewById(R.id.shortmessage);
		final ArrayList<String> tempGrpList = new ArrayList<String>();
		
		/**语音通话*/
		yuyintonghua.setOnClickListener(new OnClickListener() {
			
			@SuppressLint("MissingPermission")
			@Override
			public void onClick(View v) {
				dialog.dismiss();
                // With auto-login support, CONFIG_AUDIO_MODE 1 places an in-app call and other
                // modes use the system call intent. Without auto-login, PhoneType 1 chooses the
                // in-app call in the same way.
                if (DeviceInfo.CONFIG_SUPPORT_AUTOLOGIN) {
				if (DeviceInfo.CONFIG_AUDIO_MODE == 1) {
					CallUtil.makeAudioCall(mContext, number, null);
				}else {
					Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + number));// 直接拨打号码
					GoogleLocationOverlay.mContext.startActivity(intent);
				}
                }else {
                    if (MemoryMg.getInstance().PhoneType == 1) {
                        CallUtil.makeAudioCall(mContext, number, null);
                    }else {
                        Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + number));// 直接拨打号码
                        GoogleLocationOverlay.mContext.startActivity(intent);
                    }
                }
            }
		});
		/**临时对讲*/
		linshiduij.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if ("1".equals(DeviceInfo.ETYPE_IS_GQTTY)) {
					PermissionDialog.ShowPermissionDialog(mContext);
					dialog.dismiss();
				} else {
				dialog.dismiss();
				// The temporary group holds the target and this user; the list is cleared
				// afterwards, so it starts empty on the next tap.
				tempGrpList.add(number);
                tempGrpList.add(Settings.getUserName());
                TempGroupCallUtil.makeTempGroupCall(mContext, mContext.getString(R.string.temp_group_call) + getTime(), tempGrpList,true);
				tempGrpList.clear();
			}
			}
		});

		/**视频对讲*/
		shipint.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (!DeviceInfo.CONFIG_SUPPORT_VIDEO) {
					Toast.makeText(GoogleLocationOverlay.mContext, GoogleLocationOverlay.mContext.getResources().getString(R.string.ve_service_not), Toast.LENGTH_SHORT).show();
				} else {
				// Each video button passes a different final argument (0, 1 or 2) to
				// BaidumakeVideoCall; without video support, a toast is shown instead.
				CallUtil.BaidumakeVideoCall(mContext, number, null, 0);
				}
            }
		});
		/**视频推送*/
		shipins.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (!DeviceInfo.CONFIG_SUPPORT_VIDEO) {
					Toast.makeText(
							GoogleLocationOverlay.mContext,
							GoogleLocationOverlay.mContext.getResources()
									.getString(R.string.ve_service_not),
							Toast.LENGTH_SHORT).show();
				} else {
					CallUtil.BaidumakeVideoCall(mContext, number, null,
							1);
				}
			}
		});

		/**视频群发*/
		shipinc.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (!DeviceInfo.CONFIG_SUPPORT_VIDEO) {
					Toast.makeText(
							GoogleLocationOverlay.mContext,
							GoogleLocationOverlay.mContext.getResources()
									.getString(R.string.ve_service_not),
							Toast.LENGTH_SHORT).show();
				} else {
					CallUtil.BaidumakeVideoCall(mContext, number, null,
							2);
				}
			}
		});
		/**短信*/
		shortmessage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, MessageDialogueActivity.class);
				intent.putExtra("userName", number);
				intent.putExtra("type", "shortcut");
				intent.putExtra("address", number);
				startActivity(intent);
			}
		});
		// Window attributes are set before show: 0.9 alpha and bottom gravity.
		Window mWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = mWindow.getAttributes();
		lp.alpha = 0.9f;
		mWindow.setAttributes(lp);
		mWindow.setGravity(Gravity.BOTTOM);
		dialog.show();
	}
	
	/**
	 * Formats the current local time with a space on each side, so 14:05:09 gives " 140509 ".
	 * Returns null if formatting throws.
	 */
	public String getTime(){
		 String time = null;
		 try {
			 SimpleDateFormat sdf = new SimpleDateFormat(" HHmmss ");
			 Date date = new Date(System.currentTimeMillis());
			 time = sdf.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		 return time;
	 }

	public void showMyLocation(View view) {
	}

	/**
	 * Feeds the group-switch list from the PttGrps given at construction; with no groups it
	 * reports one placeholder row.
	 */
	public class MyAdapter extends BaseAdapter {

		  private PttGrps pttGrps;
		  private Context mContext;

		  /**
		   * Reports 1 when there are no groups, so the list and the popup-height measurement
		   * always have a row.
		   */
		  @Override
		  public int getCount() {
		   if (pttGrps.GetCount() == 0)
			   return 1;
		   else
		    return pttGrps.GetCount();
		  }

		  public MyAdapter(Context context, PttGrps grps) {
		   super();
		   pttGrps = grps;
		   mContext = context;
		  }

		  /**
		   * Only the placeholder text matters: getView uses it when there are no groups, and the
		   * position is not used.
		   */
		  @Override
		  public Object getItem(int position) {
			  if(pttGrps!=null&&pttGrps.GetCount()>= 1){
			  return "切换";
			  }else{
			  return "不在任何组";
			  }
		  }

		  @Override
		  public long getItemId(int position) {
		   return position;
		  }

		  /**
		   * Rows are reused through convertView. The current group gets the highlight colours, and
		   * every other row is set back to the defaults, so a reused row does not keep an old
		   * highlight.
		   */
		  @Override
		  public View getView(int position, View convertView, ViewGroup parent) {
			  if (convertView == null) {
				   LayoutInflater inflater = LayoutInflater.from(mContext);
				   convertView = inflater.inflate(R.layout.spinner_item, null);
				  }
			  TextView title = (TextView) convertView.findViewById(R.id.item);
		   if (pttGrps.GetCount() == 0) {
			   title.setText((String) getItem(position));
			   return convertView;
		   }
		   title.setText(pttGrps.GetGrpByIndex(position).grpName);
		   
        if (pttGrps != null&&Receiver.GetCurUA()!=null&&Receiver.GetCurUA().GetCurGrp()!=null
				&& Receiver.GetCurUA().GetCurGrp().grpID.equals(pttGrps.GetGrpByIndex(position).grpID)) {
                     // 当前所在组高亮显示
               convertView.setBackgroundResource(R.color.font_color2);
               title.setTextColor(SkinManager.getInstance().getColor(R.color.onLine));
		} else {
                convertView.setBackgroundResource(R.color.black_);		
               title.setTextColor(getResources().getColor(R.color.white));
		}
		return convertView;
		  }

		 }
}
