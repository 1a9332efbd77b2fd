/*
 * Presents advanced settings for a SIP client: video options for the call, upload and monitor
 * actions, intercom priority, registration expiry, heartbeat, keep-alive, an optimization switch
 * and two per-user encryption switches. onCreateView binds the views, seeds default bit-rate
 * triples, installs click handlers through InitShipPhone, InitShipTopC, InitShipLook and initView,
 * fills the summaries through the three *Get methods, then themes rows by skin type. Choices are
 * committed to mSharedPreferences. The resolution is also copied to a USB preferences file, and
 * some values are mirrored into static DeviceVideoInfo fields. Option lists use SharerDialog,
 * whose beginShow rebinds the shared biao…tv_rules fields, so a handler must call it before
 * touching them.
 */
package com.ralrebex.sipua.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralrebex.constant.Contants;
import com.ralrebex.location.MemoryMg;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.UserAgent;
import com.ralrebex.sipua.welcome.AutoConfigManager;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.skin.SkinUtils;
import com.ralrebex.video.DeviceVideoInfo;
import com.ralrebex.video.VideoManagerService;

import org.dratevan.sip.provider.SipStack;
import org.dratevan.tools.MyLog;

/**
 * 高级设置界面
 */
public class GaoFragment extends Fragment {
	/**
	 * Row that opens the bit-rate popup for the call action; its value label is malv_text.
	 */
	RelativeLayout Malv;
	/**
	 * Holds the AlertDialog of the most recent SharerDialog; each SharerDialog constructor
	 * overwrites it, and beginShow works on whatever it holds at that moment.
	 */
	AlertDialog mDialog;

	/**
	 * Main settings store, assigned in onCreateView; every commit helper in this class writes
	 * here, so it must be set before any click handler can run.
	 */
	SharedPreferences mSharedPreferences;
	/**
	 * Names the same file that onCreateView and InitShipPhoneGet open by literal string.
	 */
	private final String sharedPrefsFile = "com.ralrebex.sipua_preferences";
	/**
	 * Second store that receives a copy of each chosen CAMERA_RESOLUTION; getCurVideoKey reads
	 * from it instead of mSharedPreferences while Contants.isUsb is true.
	 */
	SharedPreferences usbpre = null;
	private final String sharedPrefsFile_Usb = "com.ralrebex.sipua_preferences_usb";
	Context context;
	/**
	 * Divider views under the SOAP and message encryption rows, hidden together with those rows by
	 * the screen-version switch in InitShipLook.
	 */
	View sope_lin, message_lin;
	/**
	 * Value labels shown at the right of each row; the unprefixed ones belong to the call action,
	 * except Tyx_text (intercom priority) and the registration, keep-alive and optimization
	 * labels.
	 */
	TextView Tyx_text, Gyx_text, zhuc_text, baohuo_text, Shex_text, optimize_text, fbl_text, Dyx_text, fx_text, db_text,
			Sc_text, malv_text;
	/**
	 * Clickable rows of the call section and the general rows; each gets its listener in
	 * InitShipPhone or initView.
	 */
	RelativeLayout Gyx, Tyx, Dyx, Shex, Fbl, Fangx, Sec, Diub, Zhuc, baohuo_l, optimize_l;
	/**
	 * Rows prefixed sc_ belong to the upload action (VIDEO_UPLOAD); their handlers are installed
	 * in InitShipTopC.
	 */
	RelativeLayout sc_shex, sc_fangx, sc_sec, sc_diub, sc_malv, sc_fbl;
	/**
	 * Value labels for the upload rows, filled by InitShipTopCGet and updated by the upload
	 * handlers.
	 */
	TextView sc_shex_text, sc_fangx_text, sc_sec_text, sc_diub_text, sc_malv_text, sc_fbl_text;
	/**
	 * Rows prefixed ck_ belong to the monitor action (VIDEO_MONITOR); Gao_sope and messgge_jiami
	 * are the SOAP and message encryption toggles, shown or hidden by screen version.
	 */
	RelativeLayout ck_shex, ck_fangx, ck_sec, ck_diub, ck_malv, ck_fbl, Gao_sope, messgge_jiami;
	/**
	 * Value labels for the monitor rows plus the two encryption state labels, which show the open
	 * or closed string for the stored per-user flag.
	 */
	TextView ck_shex_text, ck_fangx_text, ck_sec_text, ck_diub_text, ck_malv_text, ck_fbl_text, soap_text,
			message_open;
	/**
	 * Heartbeat interval (XT) and heartbeat port (DK) rows; hidden for every screen version listed
	 * in InitShipLook's switch.
	 */
	private RelativeLayout Gao_XT, Gao_DK;
	private TextView xt_text, dk_text;
	/**
	 * Video settings service; handlers call initVideoSettingColumns with their action before
	 * writing, so the column keys match that action.
	 */
	private VideoManagerService VMS;
	/**
	 * Last orientation chosen in any orientation sheet: "ver", "hor" or "rotate"; shared by all
	 * three sections.
	 */
	private String ori;
	/**
	 * Front-camera flags for the call, upload and monitor sections, set by the camera sheets and
	 * read by the resolution sheets to choose the front or rear resolution key; held only in
	 * memory and false in each new instance.
	 */
	private boolean isFount, isSCFount,isCKFount;
	/**
	 * Resolution codes that setDefaultValue iterates; getCurVideoSize maps 2 to 1280*720, 5 to
	 * 320*240, 6 to 640*480 and 10 to 1920*1080.
	 */
	final static int[] pixArray = { 2, 5, 6, 10 };
	/**
	 * Resolution codes stored as strings under CAMERA_RESOLUTION; "10" (1920*1080) is used as a
	 * literal throughout instead of a named constant.
	 */
	public final static String R720P = "2";
	public final static String QVGA = "5";
	public final static String VGA = "6";
	/**
	 * Default bit-rate triples indexed by getDefaultValue: 0 for QVGA, 1 for VGA, 2 for 720P and 3
	 * for 1920*1080; updateVedioframe displays the third field.
	 */
	public static String[] NORMAL;
	public static String[] DT_T98;
	/**
	 * Input of the bit-rate popup that is open; each of the three bit-rate handlers reassigns it
	 * on open, and the confirm listener reads this field at click time.
	 */
	private EditText edtInput;
	/**
	 * Static field; the methods below that take an mAction parameter shadow it.
	 */
	private static String mAction;
	static {
		// Both tables hold the same four triples, so the model check in getDefaultValue yields the
		// same string on any device.
		mAction = "";
		NORMAL = new String[] { "1,20,800","1,10,1024",
				"1,10,2048", "1,10,4096" };
		DT_T98 = new String[] { "1,20,800","1,10,1024",
				"1,10,2048", "1,10,4096" };
	}

	/**
	 * Builds the screen in a fixed order: bind views, seed defaults, show port, interval,
	 * registration and toggle states, install handlers, fill the per-action summaries, then apply
	 * the skin colours. The handler installers must run after the views are bound, and the *Get
	 * methods need VMS and usbpre, which are assigned before them.
	 */
	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// Inflated without a parent, so the fragment framework attaches the returned root itself.
		View rootView = inflater.inflate(R.layout.fragment_gao, null);
		// Opened through the application context, so the store does not depend on the hosting
		// activity.
		mSharedPreferences = SipUAApp.mContext.getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE);
		// getActivity() is attached while onCreateView runs, so this lookup has a context.
		fbltext = getActivity().getSharedPreferences("fbltext", Context.MODE_PRIVATE);
		// View ids map one-to-one onto fields; a missing id yields null and fails only when that
		// field is first used.
		Gyx = (RelativeLayout) rootView.findViewById(R.id.Gao_GYx);
		Tyx = (RelativeLayout) rootView.findViewById(R.id.Gao_TYx);
		Dyx = (RelativeLayout) rootView.findViewById(R.id.Gao_DYx);
		Shex = (RelativeLayout) rootView.findViewById(R.id.Gao_Shex);
		Fbl = (RelativeLayout) rootView.findViewById(R.id.Gao_Fbl);
		Fangx = (RelativeLayout) rootView.findViewById(R.id.Gao_FangX);
		Sec = (RelativeLayout) rootView.findViewById(R.id.Gao_Sec);
		Malv = (RelativeLayout) rootView.findViewById(R.id.Gao_MaLv);
		Diub = (RelativeLayout) rootView.findViewById(R.id.Gao_Diub);
		Shex_text = (TextView) rootView.findViewById(R.id.Gao_Shex_Text);
		fbl_text = (TextView) rootView.findViewById(R.id.fbl_text);
		Gyx_text = (TextView) rootView.findViewById(R.id.GYx_Text);
		Tyx_text = (TextView) rootView.findViewById(R.id.TYx_Text);
		Dyx_text = (TextView) rootView.findViewById(R.id.DYx_Text);
		Sc_text = (TextView) rootView.findViewById(R.id.Gao_Sc_Text);
		Zhuc = (RelativeLayout) rootView.findViewById(R.id.Gao_ZhuC);
		baohuo_l = (RelativeLayout) rootView.findViewById(R.id.baohuo_l);
		optimize_l = (RelativeLayout) rootView.findViewById(R.id.optimize_l);
		Gao_sope = (RelativeLayout) rootView.findViewById(R.id.Gao_sope);
		sope_lin = rootView.findViewById(R.id.sope_lin);
		message_lin = rootView.findViewById(R.id.message_lin);
		soap_text = (TextView) rootView.findViewById(R.id.soap_text);
		message_open = (TextView) rootView.findViewById(R.id.message_open);
		zhuc_text = (TextView) rootView.findViewById(R.id.Zhuc_text);
		baohuo_text = (TextView) rootView.findViewById(R.id.baohuo_text);
		optimize_text = (TextView) rootView.findViewById(R.id.optimize_text);
		fx_text = (TextView) rootView.findViewById(R.id.fx_text);
		db_text = (TextView) rootView.findViewById(R.id.db_text);
		// Upload-section rows and labels (sp_ / sc_ ids) follow the same pattern as the call
		// section.
		sc_shex = (RelativeLayout) rootView.findViewById(R.id.sp_shex);
		sc_fangx = (RelativeLayout) rootView.findViewById(R.id.sp_fangx);
		sc_sec = (RelativeLayout) rootView.findViewById(R.id.sp_sec);
		sc_diub = (RelativeLayout) rootView.findViewById(R.id.sp_diub);
		sc_malv = (RelativeLayout) rootView.findViewById(R.id.sp_malv);
		sc_fbl = (RelativeLayout) rootView.findViewById(R.id.sp_fbl);
		sc_malv_text = (TextView) rootView.findViewById(R.id.sc_malv_text);
		// ck_shex takes the Gao_Shex_Three id, the same view that the local sope receives below.
		ck_shex = (RelativeLayout) rootView.findViewById(R.id.Gao_Shex_Three);
		messgge_jiami  = (RelativeLayout) rootView.findViewById(R.id.messgge_jiami);
		ck_fangx = (RelativeLayout) rootView.findViewById(R.id.spck_fangx);
		ck_sec = (RelativeLayout) rootView.findViewById(R.id.spck_sec);
		ck_diub = (RelativeLayout) rootView.findViewById(R.id.spck_diub);
		ck_fbl = (RelativeLayout) rootView.findViewById(R.id.spck_fbl);
		ck_malv = (RelativeLayout) rootView.findViewById(R.id.spck_malv);
		sc_shex_text = (TextView) rootView.findViewById(R.id.sc_shex_text);
		sc_fangx_text = (TextView) rootView.findViewById(R.id.sc_fangx_text);
		sc_sec_text = (TextView) rootView.findViewById(R.id.sc_sec_text);
		sc_diub_text = (TextView) rootView.findViewById(R.id.sc_diub_text);
		sc_fbl_text = (TextView) rootView.findViewById(R.id.sc_fbl_text);
		ck_shex_text = (TextView) rootView.findViewById(R.id.sc_shex_texttwo);
		ck_fangx_text = (TextView) rootView.findViewById(R.id.ck_fangx_text);
		ck_sec_text = (TextView) rootView.findViewById(R.id.ck_sec_text);
		ck_diub_text = (TextView) rootView.findViewById(R.id.ck_diub_text);
		ck_fbl_text = (TextView) rootView.findViewById(R.id.ck_fbl_text);
		ck_malv_text = (TextView) rootView.findViewById(R.id.ck_malv_text);
		malv_text = (TextView) rootView.findViewById(R.id.malv_text);
		Gao_XT = (RelativeLayout) rootView.findViewById(R.id.Gao_XT);
		Gao_DK = (RelativeLayout) rootView.findViewById(R.id.Gao_DK);
		dk_text = (TextView) rootView.findViewById(R.id.dk_text);
		xt_text = (TextView) rootView.findViewById(R.id.xt_text);
		// Dividers hidden along with the heartbeat rows by the screen-version switch in
		// InitShipLook.
		Gao_DK_lin = rootView.findViewById(R.id.Gao_DK_lin);
		Gao_XT_lin = rootView.findViewById(R.id.Gao_XT_lin);
		// 给被主叫视频默认设置选值
		setDefaultValue("com.ralrebex.action.VIDEO_CALL");
		setDefaultValue("com.ralrebex.action.VIDEO_UPLOAD");
		setDefaultValue("com.ralrebex.action.VIDEO_MONITOR");
		// Same file as mSharedPreferences, opened again under a local name.
		SharedPreferences preferences = SipUAApp.mContext.getSharedPreferences("com.ralrebex.sipua_preferences",
				Context.MODE_PRIVATE);
		// Defaults are 7080 for the port and 60 for the interval when nothing was saved; the same
		// defaults are reused when the popups open.
		int port = preferences.getInt("heartbeat_reporting_port", 7080);
		int time = mSharedPreferences.getInt("heartbeat_interval", 60);
		// Prefixing an empty string converts the int to text for the label.
		dk_text.setText("" + port);
		xt_text.setText("" + time);
		RelativeLayout sope = (RelativeLayout) rootView.findViewById(R.id.Gao_Shex_Three);
		// Stored in seconds with 1800 as the default; the label appends the localized "second"
		// string, e.g. 1800 plus that suffix.
		regTime = mSharedPreferences.getInt("regtime_expires", 1800);
		zhuc_text.setText(regTime + getResources().getString(R.string.second));
		// The label is the inverse of the stored flag: recodeflag false shows the open string and
		// true shows the closed one, matching what the baohuo_l handler writes.
		if (!mSharedPreferences.getBoolean("recodeflag", DeviceInfo.CONFIG_BAOHUO)) {
			baohuo_text.setText(getResources().getString(R.string.open));
		} else {
			baohuo_text.setText(getResources().getString(R.string.close));
		}
		// Unlike keep-alive, this label follows the stored flag directly: true shows open.
		if (mSharedPreferences.getBoolean("5g_optimization", DeviceInfo.OPTIMIZATION_NUM)) {
			optimize_text.setText(getResources().getString(R.string.open));
		} else {
			optimize_text.setText(getResources().getString(R.string.close));
		}

		// Must be assigned before the resolution handlers and getCurVideoKey use it.
		usbpre = SipUAApp.mContext.getSharedPreferences(sharedPrefsFile_Usb, Context.MODE_PRIVATE);
		// Shared instance reused by every handler and by the *Get methods.
		VMS = VideoManagerService.getDefault();
		sope.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the bottom sheet without configuring any options or listeners on it.
				SharerDialog sharerDialog = new SharerDialog(getActivity());
				sharerDialog.beginShow();
				sharerDialog.showDialog();
			}

		});

		// Toggles colour correction for the call section: reads the stored flag, sets the label to
		// the new state, toasts it, stores the negation and mirrors it into
		// DeviceVideoInfo.color_correct. Example: stored false shows the open string, then true is
		// written.
		Sec.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read on each click rather than cached, so changes made through the other two
				// colour rows are picked up.
				boolean color_correct_key = mSharedPreferences.getBoolean(DeviceVideoInfo.VIDEO_COLOR_CORRECT, false);
				if (color_correct_key) {
					Sc_text.setText(getResources().getString((R.string.closea)));
				} else {
					Sc_text.setText(getResources().getString(R.string.open));
				}
				// Built after the label changes, so the toast reports the new state.
				Toast.makeText(getActivity(), getResources().getString(R.string.state_of_switch) + Sc_text.getText().toString(),
						Toast.LENGTH_SHORT).show();
				commitSc(DeviceVideoInfo.VIDEO_COLOR_CORRECT, !color_correct_key);
				// Keeps the static field equal to the value just committed.
				DeviceVideoInfo.color_correct = !color_correct_key;
			}
		});
		// Initial label follows the stored flag: true shows open and false shows the closed
		// string.
		if (mSharedPreferences.getBoolean(DeviceVideoInfo.VIDEO_COLOR_CORRECT, false)) {
			Sc_text.setText(getResources().getString(R.string.open));
		} else {
			Sc_text.setText(getResources().getString((R.string.closea)));
		}

		// Monitor-section colour correction; same toggle sequence, but it updates ck_sec_text and
		// commits through commitScTwo.
		ck_sec.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean color_correct_key = mSharedPreferences.getBoolean(DeviceVideoInfo.VIDEO_COLOR_CORRECT, false);
				if (color_correct_key) {
					ck_sec_text.setText(getResources().getString((R.string.closea)));
				} else {
					ck_sec_text.setText(getResources().getString(R.string.open));
				}
				Toast.makeText(getActivity(), getResources().getString(R.string.state_of_switch) + ck_sec_text.getText().toString(), Toast.LENGTH_SHORT)
						.show();
				// commitScTwo has the same body as commitSc.
				commitScTwo(DeviceVideoInfo.VIDEO_COLOR_CORRECT, !color_correct_key);
				DeviceVideoInfo.color_correct = !color_correct_key;
			}
		});
		// Initial monitor label, computed from the stored flag like the call label.
		if (mSharedPreferences.getBoolean(DeviceVideoInfo.VIDEO_COLOR_CORRECT, false)) {
			ck_sec_text.setText(getResources().getString(R.string.open));
		} else {
			ck_sec_text.setText(getResources().getString((R.string.closea)));
		}

		// Upload-section colour correction, committed through commitScThree and shown on
		// sc_sec_text.
		sc_sec.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean color_correct_key = mSharedPreferences.getBoolean(DeviceVideoInfo.VIDEO_COLOR_CORRECT, false);
				if (color_correct_key) {
					sc_sec_text.setText(getResources().getString((R.string.closea)));
				} else {
					sc_sec_text.setText(getResources().getString(R.string.open));
				}
				Toast.makeText(getActivity(), getResources().getString(R.string.state_of_switch) + sc_sec_text.getText().toString(),
						Toast.LENGTH_SHORT).show();
				commitScThree(DeviceVideoInfo.VIDEO_COLOR_CORRECT, !color_correct_key);
				DeviceVideoInfo.color_correct = !color_correct_key;
			}
		});
		// Initial upload label, computed the same way.
		if (mSharedPreferences.getBoolean(DeviceVideoInfo.VIDEO_COLOR_CORRECT, false)) {
			sc_sec_text.setText(getResources().getString(R.string.open));
		} else {
			sc_sec_text.setText(getResources().getString((R.string.closea)));
		}

		// Listener installers run before the summary fillers; InitShipLook also applies the
		// screen-version visibility rules and sets the encryption labels.
		InitShipPhone();
		InitShipTopC();
		InitShipLook();

		// Fills Tyx_text from the stored samePriority index before initView wires that row.
		updateSunmaryDuiJ();

		// Installs the intercom-priority handler on Tyx.
		initView();
		// Each *Get call sets the action field and initializes VMS for its action, so after
		// InitShipLookGet the field holds the monitor action.
		InitShipPhoneGet();
		InitShipTopCGet();
		InitShipLookGet();
		// Section headers, row titles, arrows and dividers are looked up only here so the skin
		// branches below can recolour them; they are not kept in fields.
		LinearLayout Video_call_bg = (LinearLayout) rootView.findViewById(R.id.Video_call_bg);
		TextView Video_call_settings_txt=(TextView) rootView.findViewById(R.id.Video_call_settings_txt);
		TextView camera_txt=(TextView) rootView.findViewById(R.id.camera_txt);
		ImageView th_sxt_fan=(ImageView) rootView.findViewById(R.id.th_sxt_fan);
		View view_11=(View) rootView.findViewById(R.id.view_11);
		TextView Screen_orientation_txt=(TextView) rootView.findViewById(R.id.Screen_orientation_txt);
		ImageView th_fx_fan=(ImageView) rootView.findViewById(R.id.th_fx_fan);
		View view_12=(View) rootView.findViewById(R.id.view_12);
		TextView Color_correction_txt=(TextView) rootView.findViewById(R.id.Color_correction_txt);
		ImageView sp_sc_fan=(ImageView) rootView.findViewById(R.id.sp_sc_fan);
		View view_13=(View) rootView.findViewById(R.id.view_13);
		TextView The_buffer_level_txt=(TextView) rootView.findViewById(R.id.The_buffer_level_txt);
		ImageView th_db_fan=(ImageView) rootView.findViewById(R.id.th_db_fan);
		View view_14=(View) rootView.findViewById(R.id.view_14);
		TextView Resolution_txt=(TextView) rootView.findViewById(R.id.Resolution_txt);
		ImageView th_fbl_fan=(ImageView) rootView.findViewById(R.id.th_fbl_fan);
		View view_16=(View) rootView.findViewById(R.id.view_16);
		TextView Bit_rate_txt=(TextView) rootView.findViewById(R.id.Bit_rate_txt);
		ImageView th_ml_fan=(ImageView) rootView.findViewById(R.id.th_ml_fan);
		View view_15=(View) rootView.findViewById(R.id.view_15);
		LinearLayout Video_upload_settings_bg = (LinearLayout) rootView.findViewById(R.id.Video_upload_settings_bg);
		TextView Video_upload_settings_txt=(TextView) rootView.findViewById(R.id.Video_upload_settings_txt);
		TextView camera_one_txt=(TextView) rootView.findViewById(R.id.camera_one_txt);
		ImageView ck_sxt_fan=(ImageView) rootView.findViewById(R.id.ck_sxt_fan);
		View view_17=(View) rootView.findViewById(R.id.view_17);
		TextView Screen_orientation_one_txt=(TextView) rootView.findViewById(R.id.Screen_orientation_one_txt);
		ImageView ck_fx_fan=(ImageView) rootView.findViewById(R.id.ck_fx_fan);
		View view_18=(View) rootView.findViewById(R.id.view_18);
		TextView color_correct_one_txt=(TextView) rootView.findViewById(R.id.color_correct_one_txt);
		ImageView ck_jz_fan=(ImageView) rootView.findViewById(R.id.ck_jz_fan);
		View view_19=(View) rootView.findViewById(R.id.view_19);
		TextView The_buffer_level_one_txt=(TextView) rootView.findViewById(R.id.The_buffer_level_one_txt);
		ImageView ck_rz_fan=(ImageView) rootView.findViewById(R.id.ck_rz_fan);
		View view_20=(View) rootView.findViewById(R.id.view_20);
		TextView Resolution_one_txt=(TextView) rootView.findViewById(R.id.Resolution_one_txt);
		ImageView ck_fbl_fan=(ImageView) rootView.findViewById(R.id.ck_fbl_fan);
		View view_21=(View) rootView.findViewById(R.id.view_21);
		TextView Bit_rate_one_txt=(TextView) rootView.findViewById(R.id.Bit_rate_one_txt);
		ImageView ck_ml_fan=(ImageView) rootView.findViewById(R.id.ck_ml_fan);
		View view_22=(View) rootView.findViewById(R.id.view_22);
		LinearLayout Video_viewing_settings_bg = (LinearLayout) rootView.findViewById(R.id.Video_viewing_settings_bg);
		TextView Video_viewing_settings_txt=(TextView) rootView.findViewById(R.id.Video_viewing_settings_txt);
		TextView camera_two_txt=(TextView) rootView.findViewById(R.id.camera_two_txt);
		ImageView sc_sx_fan=(ImageView) rootView.findViewById(R.id.sc_sx_fan);
		View view_23=(View) rootView.findViewById(R.id.view_23);
		TextView Screen_orientation_two_txt=(TextView) rootView.findViewById(R.id.Screen_orientation_two_txt);
		ImageView sc_fx_fan=(ImageView) rootView.findViewById(R.id.sc_fx_fan);
		View view_24=(View) rootView.findViewById(R.id.view_24);
		TextView color_correct_two_txt=(TextView) rootView.findViewById(R.id.color_correct_two_txt);
		ImageView sc_jz_fan=(ImageView) rootView.findViewById(R.id.sc_jz_fan);
		View view_25=(View) rootView.findViewById(R.id.view_25);
		TextView The_buffer_level_two_txt=(TextView) rootView.findViewById(R.id.The_buffer_level_two_txt);
		ImageView sc_rz_fan=(ImageView) rootView.findViewById(R.id.sc_rz_fan);
		View view_26=(View) rootView.findViewById(R.id.view_26);
		TextView Resolution_two_txt=(TextView) rootView.findViewById(R.id.Resolution_two_txt);
		ImageView sc_fb_fan=(ImageView) rootView.findViewById(R.id.sc_fb_fan);
		View view_27=(View) rootView.findViewById(R.id.view_27);
		TextView Bit_rate_two_txt=(TextView) rootView.findViewById(R.id.Bit_rate_two_txt);
		ImageView sc_ml_fan=(ImageView) rootView.findViewById(R.id.sc_ml_fan);
		View view_28=(View) rootView.findViewById(R.id.view_28);
		LinearLayout Settings_for_incoming_calls_bg = (LinearLayout) rootView.findViewById(R.id.Settings_for_incoming_calls_bg);
		TextView Settings_for_incoming_calls_txt=(TextView) rootView.findViewById(R.id.Settings_for_incoming_calls_txt);
		TextView gaoy_txt=(TextView) rootView.findViewById(R.id.gaoy_txt);
		ImageView dj_jg_fan=(ImageView) rootView.findViewById(R.id.dj_jg_fan);
		View view_29=(View) rootView.findViewById(R.id.view_29);
		TextView Intercom_calls_of_equal_priority_txt=(TextView) rootView.findViewById(R.id.Intercom_calls_of_equal_priority_txt);
		ImageView dj_ml_fan=(ImageView) rootView.findViewById(R.id.dj_ml_fan);
		View view_30=(View) rootView.findViewById(R.id.view_30);
		TextView di_txt=(TextView) rootView.findViewById(R.id.di_txt);
		ImageView dj_zl_fan=(ImageView) rootView.findViewById(R.id.dj_zl_fan);
		View view_31=(View) rootView.findViewById(R.id.view_31);
		LinearLayout Other_settings_bg = (LinearLayout) rootView.findViewById(R.id.Other_settings_bg);
		TextView Other_settings_txt=(TextView) rootView.findViewById(R.id.Other_settings_txt);
		TextView Message_encryption_txt=(TextView) rootView.findViewById(R.id.Message_encryption_txt);
		ImageView qt_xl_fan=(ImageView) rootView.findViewById(R.id.qt_xl_fan);
		// Same views as the message_lin and sope_lin fields, looked up again as locals for
		// theming.
		View message_lin1=(View) rootView.findViewById(R.id.message_lin);
		TextView Soap_encryption_txt=(TextView) rootView.findViewById(R.id.Soap_encryption_txt);
		ImageView qt_sope_fan=(ImageView) rootView.findViewById(R.id.qt_sope_fan);
		View sope_lin1=(View) rootView.findViewById(R.id.sope_lin);
		TextView Registration_interval_txt=(TextView) rootView.findViewById(R.id.Registration_interval_txt);
		ImageView qt_zc_fan=(ImageView) rootView.findViewById(R.id.qt_zc_fan);
		View baohu_lin=(View) rootView.findViewById(R.id.baohu_lin);
		TextView keep_alive_txt=(TextView) rootView.findViewById(R.id.keep_alive_txt);
		ImageView baohu_fan=(ImageView) rootView.findViewById(R.id.baohu_fan);
		View view_32=(View) rootView.findViewById(R.id.view_32);
		TextView optimize_txt=(TextView) rootView.findViewById(R.id.optimize_txt);
		ImageView optimize_fan=(ImageView) rootView.findViewById(R.id.optimize_fan);
		View view_33=(View) rootView.findViewById(R.id.view_33);
		TextView Heart_set_txt=(TextView) rootView.findViewById(R.id.Heart_set_txt);
		ImageView qt_zc_fan1=(ImageView) rootView.findViewById(R.id.qt_zc_fan1);
		View Gao_XT_lin1=(View) rootView.findViewById(R.id.Gao_XT_lin);
		TextView Heart_port_set_txt=(TextView) rootView.findViewById(R.id.Heart_port_set_txt);
		ImageView qt_zc_fan2=(ImageView) rootView.findViewById(R.id.qt_zc_fan2);
		View Gao_DK_lin1=(View) rootView.findViewById(R.id.Gao_DK_lin);

		// Skin 0 applies the light palette: loginbg section backgrounds, black titles, yj arrows
		// and btn_gray_normal dividers. A skin value other than 0 or 1 leaves the layout's own
		// colours.
		if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
			Video_call_bg.setBackgroundResource(R.color.loginbg);
			Video_call_settings_txt.setTextColor(getResources().getColor(R.color.black));
			camera_txt.setTextColor(getResources().getColor(R.color.black));
			th_sxt_fan.setBackgroundResource(R.drawable.yj);
			view_11.setBackgroundResource(R.color.btn_gray_normal);
			Screen_orientation_txt.setTextColor(getResources().getColor(R.color.black));
			th_fx_fan.setBackgroundResource(R.drawable.yj);
			view_12.setBackgroundResource(R.color.btn_gray_normal);
			Color_correction_txt.setTextColor(getResources().getColor(R.color.black));
			sp_sc_fan.setBackgroundResource(R.drawable.yj);
			view_13.setBackgroundResource(R.color.btn_gray_normal);
			The_buffer_level_txt.setTextColor(getResources().getColor(R.color.black));
			th_db_fan.setBackgroundResource(R.drawable.yj);
			view_14.setBackgroundResource(R.color.btn_gray_normal);
			Resolution_txt.setTextColor(getResources().getColor(R.color.black));
			th_fbl_fan.setBackgroundResource(R.drawable.yj);
			view_16.setBackgroundResource(R.color.btn_gray_normal);
			Bit_rate_txt.setTextColor(getResources().getColor(R.color.black));
			th_ml_fan.setBackgroundResource(R.drawable.yj);
			view_15.setBackgroundResource(R.color.btn_gray_normal);

			// Upload section, light palette.
			Video_upload_settings_bg.setBackgroundResource(R.color.loginbg);
			Video_upload_settings_txt.setTextColor(getResources().getColor(R.color.black));
			camera_one_txt.setTextColor(getResources().getColor(R.color.black));
			ck_sxt_fan.setBackgroundResource(R.drawable.yj);
			view_17.setBackgroundResource(R.color.btn_gray_normal);
			Screen_orientation_one_txt.setTextColor(getResources().getColor(R.color.black));
			ck_fx_fan.setBackgroundResource(R.drawable.yj);
			view_18.setBackgroundResource(R.color.btn_gray_normal);
			color_correct_one_txt.setTextColor(getResources().getColor(R.color.black));
			ck_jz_fan.setBackgroundResource(R.drawable.yj);
			view_19.setBackgroundResource(R.color.btn_gray_normal);
			The_buffer_level_one_txt.setTextColor(getResources().getColor(R.color.black));
			ck_rz_fan.setBackgroundResource(R.drawable.yj);
			view_20.setBackgroundResource(R.color.btn_gray_normal);
			Resolution_one_txt.setTextColor(getResources().getColor(R.color.black));
			ck_fbl_fan.setBackgroundResource(R.drawable.yj);
			view_21.setBackgroundResource(R.color.btn_gray_normal);
			Bit_rate_one_txt.setTextColor(getResources().getColor(R.color.black));
			ck_ml_fan.setBackgroundResource(R.drawable.yj);
			view_22.setBackgroundResource(R.color.btn_gray_normal);

			// Monitor section, light palette.
			Video_viewing_settings_bg.setBackgroundResource(R.color.loginbg);
			Video_viewing_settings_txt.setTextColor(getResources().getColor(R.color.black));
			camera_two_txt.setTextColor(getResources().getColor(R.color.black));
			sc_sx_fan.setBackgroundResource(R.drawable.yj);
			view_23.setBackgroundResource(R.color.btn_gray_normal);
			Screen_orientation_two_txt.setTextColor(getResources().getColor(R.color.black));
			sc_fx_fan.setBackgroundResource(R.drawable.yj);
			view_24.setBackgroundResource(R.color.btn_gray_normal);
			color_correct_two_txt.setTextColor(getResources().getColor(R.color.black));
			sc_jz_fan.setBackgroundResource(R.drawable.yj);
			view_25.setBackgroundResource(R.color.btn_gray_normal);
			The_buffer_level_two_txt.setTextColor(getResources().getColor(R.color.black));
			sc_rz_fan.setBackgroundResource(R.drawable.yj);
			view_26.setBackgroundResource(R.color.btn_gray_normal);
			Resolution_two_txt.setTextColor(getResources().getColor(R.color.black));
			sc_fb_fan.setBackgroundResource(R.drawable.yj);
			view_27.setBackgroundResource(R.color.btn_gray_normal);
			Bit_rate_two_txt.setTextColor(getResources().getColor(R.color.black));
			sc_ml_fan.setBackgroundResource(R.drawable.yj);
			view_28.setBackgroundResource(R.color.btn_gray_normal);

			// Incoming-call section, light palette.
			Settings_for_incoming_calls_bg.setBackgroundResource(R.color.loginbg);
			Settings_for_incoming_calls_txt.setTextColor(getResources().getColor(R.color.black));
			gaoy_txt.setTextColor(getResources().getColor(R.color.black));
			dj_jg_fan.setBackgroundResource(R.drawable.yj);
			view_29.setBackgroundResource(R.color.btn_gray_normal);
			Intercom_calls_of_equal_priority_txt.setTextColor(getResources().getColor(R.color.black));
			dj_ml_fan.setBackgroundResource(R.drawable.yj);
			view_30.setBackgroundResource(R.color.btn_gray_normal);
			di_txt.setTextColor(getResources().getColor(R.color.black));
			dj_zl_fan.setBackgroundResource(R.drawable.yj);
			view_31.setBackgroundResource(R.color.btn_gray_normal);

			// Other settings section, light palette, including the encryption, registration,
			// keep-alive, optimization and heartbeat rows.
			Other_settings_bg.setBackgroundResource(R.color.loginbg);
			Other_settings_txt.setTextColor(getResources().getColor(R.color.black));
			Message_encryption_txt.setTextColor(getResources().getColor(R.color.black));
			qt_xl_fan.setBackgroundResource(R.drawable.yj);
			message_lin1.setBackgroundResource(R.color.btn_gray_normal);
			Soap_encryption_txt.setTextColor(getResources().getColor(R.color.black));
			qt_sope_fan.setBackgroundResource(R.drawable.yj);
			sope_lin1.setBackgroundResource(R.color.btn_gray_normal);
			Registration_interval_txt.setTextColor(getResources().getColor(R.color.black));
			qt_zc_fan.setBackgroundResource(R.drawable.yj);
			baohu_lin.setBackgroundResource(R.color.btn_gray_normal);
			keep_alive_txt.setTextColor(getResources().getColor(R.color.black));
			baohu_fan.setBackgroundResource(R.drawable.yj);
			view_32.setBackgroundResource(R.color.btn_gray_normal);
			optimize_txt.setTextColor(getResources().getColor(R.color.black));
			optimize_fan.setBackgroundResource(R.drawable.yj);
			view_33.setBackgroundResource(R.color.btn_gray_normal);
			Heart_set_txt.setTextColor(getResources().getColor(R.color.black));
			qt_zc_fan1.setBackgroundResource(R.drawable.yj);
			Gao_XT_lin1.setBackgroundResource(R.color.btn_gray_normal);
			Heart_port_set_txt.setTextColor(getResources().getColor(R.color.black));
			qt_zc_fan2.setBackgroundResource(R.drawable.yj);
			Gao_DK_lin1.setBackgroundResource(R.color.btn_gray_normal);

		} else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
			Shex_text.setTextColor(getResources().getColor(R.color.white));
			fx_text.setTextColor(getResources().getColor(R.color.white));
			Sc_text.setTextColor(getResources().getColor(R.color.white));
			db_text.setTextColor(getResources().getColor(R.color.white));
			fbl_text.setTextColor(getResources().getColor(R.color.white));
			malv_text.setTextColor(getResources().getColor(R.color.white));
			sc_shex_text.setTextColor(getResources().getColor(R.color.white));
			sc_fangx_text.setTextColor(getResources().getColor(R.color.white));
			sc_sec_text.setTextColor(getResources().getColor(R.color.white));
			sc_diub_text.setTextColor(getResources().getColor(R.color.white));
			sc_fbl_text.setTextColor(getResources().getColor(R.color.white));
			sc_malv_text.setTextColor(getResources().getColor(R.color.white));
			ck_shex_text.setTextColor(getResources().getColor(R.color.white));
			ck_fangx_text.setTextColor(getResources().getColor(R.color.white));
			ck_sec_text.setTextColor(getResources().getColor(R.color.white));
			ck_diub_text.setTextColor(getResources().getColor(R.color.white));
			ck_fbl_text.setTextColor(getResources().getColor(R.color.white));
			ck_malv_text.setTextColor(getResources().getColor(R.color.white));
			Tyx_text.setTextColor(getResources().getColor(R.color.white));
			message_open.setTextColor(getResources().getColor(R.color.white));
			soap_text.setTextColor(getResources().getColor(R.color.white));
			zhuc_text.setTextColor(getResources().getColor(R.color.white));
			baohuo_text.setTextColor(getResources().getColor(R.color.white));
			optimize_text.setTextColor(getResources().getColor(R.color.white));
			xt_text.setTextColor(getResources().getColor(R.color.white));
			dk_text.setTextColor(getResources().getColor(R.color.white));

			// Call section, dark palette with pop_bg_color1 backgrounds, huiright arrows and
			// dark_view_line dividers.
			Video_call_bg.setBackgroundResource(R.color.pop_bg_color1);
			Video_call_settings_txt.setTextColor(getResources().getColor(R.color.white));
			camera_txt.setTextColor(getResources().getColor(R.color.white));
			th_sxt_fan.setBackgroundResource(R.drawable.huiright);
			view_11.setBackgroundResource(R.color.dark_view_line);
			Screen_orientation_txt.setTextColor(getResources().getColor(R.color.white));
			th_fx_fan.setBackgroundResource(R.drawable.huiright);
			view_12.setBackgroundResource(R.color.dark_view_line);
			Color_correction_txt.setTextColor(getResources().getColor(R.color.white));
			sp_sc_fan.setBackgroundResource(R.drawable.huiright);
			view_13.setBackgroundResource(R.color.dark_view_line);
			The_buffer_level_txt.setTextColor(getResources().getColor(R.color.white));
			th_db_fan.setBackgroundResource(R.drawable.huiright);
			view_14.setBackgroundResource(R.color.dark_view_line);
			Resolution_txt.setTextColor(getResources().getColor(R.color.white));
			th_fbl_fan.setBackgroundResource(R.drawable.huiright);
			view_16.setBackgroundResource(R.color.dark_view_line);
			Bit_rate_txt.setTextColor(getResources().getColor(R.color.white));
			th_ml_fan.setBackgroundResource(R.drawable.huiright);
			view_15.setBackgroundResource(R.color.dark_view_line);

			// Upload section, dark palette.
			Video_upload_settings_bg.setBackgroundResource(R.color.pop_bg_color1);
			Video_upload_settings_txt.setTextColor(getResources().getColor(R.color.white));
			camera_one_txt.setTextColor(getResources().getColor(R.color.white));
			ck_sxt_fan.setBackgroundResource(R.drawable.huiright);
			view_17.setBackgroundResource(R.color.dark_view_line);
			Screen_orientation_one_txt.setTextColor(getResources().getColor(R.color.white));
			ck_fx_fan.setBackgroundResource(R.drawable.huiright);
			view_18.setBackgroundResource(R.color.dark_view_line);
			color_correct_one_txt.setTextColor(getResources().getColor(R.color.white));
			ck_jz_fan.setBackgroundResource(R.drawable.huiright);
			view_19.setBackgroundResource(R.color.dark_view_line);
			The_buffer_level_one_txt.setTextColor(getResources().getColor(R.color.white));
			ck_rz_fan.setBackgroundResource(R.drawable.huiright);
			view_20.setBackgroundResource(R.color.dark_view_line);
			Resolution_one_txt.setTextColor(getResources().getColor(R.color.white));
			ck_fbl_fan.setBackgroundResource(R.drawable.huiright);
			view_21.setBackgroundResource(R.color.dark_view_line);
			Bit_rate_one_txt.setTextColor(getResources().getColor(R.color.white));
			ck_ml_fan.setBackgroundResource(R.drawable.huiright);
			view_22.setBackgroundResource(R.color.dark_view_line);

			// Monitor section, dark palette.
			Video_viewing_settings_bg.setBackgroundResource(R.color.pop_bg_color1);
			Video_viewing_settings_txt.setTextColor(getResources().getColor(R.color.white));
			camera_two_txt.setTextColor(getResources().getColor(R.color.white));
			sc_sx_fan.setBackgroundResource(R.drawable.huiright);
			view_23.setBackgroundResource(R.color.dark_view_line);
			Screen_orientation_two_txt.setTextColor(getResources().getColor(R.color.white));
			sc_fx_fan.setBackgroundResource(R.drawable.huiright);
			view_24.setBackgroundResource(R.color.dark_view_line);
			color_correct_two_txt.setTextColor(getResources().getColor(R.color.white));
			sc_jz_fan.setBackgroundResource(R.drawable.huiright);
			view_25.setBackgroundResource(R.color.dark_view_line);
			The_buffer_level_two_txt.setTextColor(getResources().getColor(R.color.white));
			sc_rz_fan.setBackgroundResource(R.drawable.huiright);
			view_26.setBackgroundResource(R.color.dark_view_line);
			Resolution_two_txt.setTextColor(getResources().getColor(R.color.white));
			sc_fb_fan.setBackgroundResource(R.drawable.huiright);
			view_27.setBackgroundResource(R.color.dark_view_line);
			Bit_rate_two_txt.setTextColor(getResources().getColor(R.color.white));
			sc_ml_fan.setBackgroundResource(R.drawable.huiright);
			view_28.setBackgroundResource(R.color.dark_view_line);

			// Incoming-call section, dark palette.
			Settings_for_incoming_calls_bg.setBackgroundResource(R.color.pop_bg_color1);
			Settings_for_incoming_calls_txt.setTextColor(getResources().getColor(R.color.white));
			gaoy_txt.setTextColor(getResources().getColor(R.color.white));
			dj_jg_fan.setBackgroundResource(R.drawable.huiright);
			view_29.setBackgroundResource(R.color.dark_view_line);
			Intercom_calls_of_equal_priority_txt.setTextColor(getResources().getColor(R.color.white));
			dj_ml_fan.setBackgroundResource(R.drawable.huiright);
			view_30.setBackgroundResource(R.color.dark_view_line);
			di_txt.setTextColor(getResources().getColor(R.color.white));
			dj_zl_fan.setBackgroundResource(R.drawable.huiright);
			view_31.setBackgroundResource(R.color.dark_view_line);

			// Other settings section, dark palette.
			Other_settings_bg.setBackgroundResource(R.color.pop_bg_color1);
			Other_settings_txt.setTextColor(getResources().getColor(R.color.white));
			Message_encryption_txt.setTextColor(getResources().getColor(R.color.white));
			qt_xl_fan.setBackgroundResource(R.drawable.huiright);
			message_lin1.setBackgroundResource(R.color.dark_view_line);
			Soap_encryption_txt.setTextColor(getResources().getColor(R.color.white));
			qt_sope_fan.setBackgroundResource(R.drawable.huiright);
			sope_lin1.setBackgroundResource(R.color.dark_view_line);
			Registration_interval_txt.setTextColor(getResources().getColor(R.color.white));
			qt_zc_fan.setBackgroundResource(R.drawable.huiright);
			baohu_lin.setBackgroundResource(R.color.dark_view_line);
			keep_alive_txt.setTextColor(getResources().getColor(R.color.white));
			baohu_fan.setBackgroundResource(R.drawable.huiright);
			view_32.setBackgroundResource(R.color.dark_view_line);
			optimize_txt.setTextColor(getResources().getColor(R.color.white));
			optimize_fan.setBackgroundResource(R.drawable.huiright);
			view_33.setBackgroundResource(R.color.dark_view_line);
			Heart_set_txt.setTextColor(getResources().getColor(R.color.white));
			qt_zc_fan1.setBackgroundResource(R.drawable.huiright);
			Gao_XT_lin1.setBackgroundResource(R.color.dark_view_line);
			Heart_port_set_txt.setTextColor(getResources().getColor(R.color.white));
			qt_zc_fan2.setBackgroundResource(R.drawable.huiright);
			Gao_DK_lin1.setBackgroundResource(R.color.dark_view_line);
		}
		// Returned view is also what getView() returns later, which the registration and heartbeat
		// popups use as their anchor.
		return rootView;
	}

	/**
	 * 同等优先级对讲呼叫设置
	 */
	private void initView() {
		// Opens the same-priority intercom sheet with three options stored as indexes 0, 1 and 2
		// under "samePriority"; getPriority maps them to tip, accept and reject. Each option
		// commits, refreshes the label, pushes the three priorities to the current user agent and
		// dismisses.
		Tyx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final SharerDialog sharerDialog = new SharerDialog(getActivity());
				sharerDialog.beginShow();
				sharerDialog.showDialog();

				// These fields were just rebound by beginShow; textfour is hidden so only three
				// choices remain.
				biao.setText(R.string.Intercom_calls_of_equal_priority);
				textone.setText(R.string.prompt);
				texttwo.setText(R.string.setting_intercom_4);
				textthree.setText(R.string.setting_intercom_5);
				textfour.setVisibility(View.GONE);

				textone.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String text = textone.getText().toString();
						// Committed before the refresh calls so both read the new index.
						commit("samePriority", 0);
						Tyx_text.setText(text);
						// Overwrites the label just set with the entry of R.array.name_list at the
						// stored index.
						updateSunmaryDuiJ();
						// Needs Receiver.GetCurUA() to return a user agent.
						updateGrpCallConfig();
						sharerDialog.dismissDialog();
					}
				});

				texttwo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String text = texttwo.getText().toString();
						commit("samePriority", 1);
						Tyx_text.setText(text);
						updateSunmaryDuiJ();
						updateGrpCallConfig();
						sharerDialog.dismissDialog();
					}
				});

				textthree.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String text = textthree.getText().toString();
						commit("samePriority", 2);
						Tyx_text.setText(text);
						updateSunmaryDuiJ();
						updateGrpCallConfig();
						sharerDialog.dismissDialog();
					}
				});

				// Closes the sheet without saving anything.
				tv_rules.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sharerDialog.dismissDialog();
					}
				});

			}
		});
	}
	
	/************************************************************主叫start*****************************************************/
	/**
	 * 视频通话设置及注册、心跳、保活、优化开关
	 */
	public void InitShipPhone() {
		/**
		 * 被主叫摄像头切换, 被叫摄像头切换仅切换前后置摄像头
		 */
		Shex.setOnClickListener(new View.OnClickListener() {

			// Call-section camera sheet: the middle option is hidden, leaving front and rear. A
			// choice sets the label and isFount, stores "1" for front or "0" for rear plus the
			// button text under "name", and commits.
			@Override
			public void onClick(View v) {
				final SharerDialog sharerDialog = new SharerDialog(getActivity());
				sharerDialog.beginShow();
				sharerDialog.showDialog();
				texttwo.setVisibility(View.GONE);
				biao.setText(R.string.Lens_selection);
				textone.setText(R.string.Front);
				textthree.setText(R.string.Rear);
				textfour.setVisibility(View.GONE);
				// One editor is created when the sheet opens and shared by both options; only the
				// tapped option's changes are committed, and closing via tv_rules commits nothing.
				final Editor editor = mSharedPreferences.edit();
				textone.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Initializes the call columns before the write.
						VMS.initVideoSettingColumns("com.ralrebex.action.VIDEO_CALL");
						String text = textone.getText().toString();
						Shex_text.setText(text);
						isFount = true;
						// "1" means front and "0" rear; InitShip*Get reads the same values.
						editor.putString(DeviceVideoInfo.CAMERA_TYPE_FRONT_OR_POSTPOS, "1");
						editor.putString("name", text);

						// 存储当前摄像头前后置和名称
						editor.commit();
						sharerDialog.dismissDialog();
					}
				});

				textthree.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						VMS.initVideoSettingColumns("com.ralrebex.action.VIDEO_CALL");
						String text = textthree.getText().toString();
						Shex_text.setText(text);
						isFount = false;
						// Rear choice clears isFount, so the next call resolution choice writes
						// the rear resolution key.
						editor.putString(DeviceVideoInfo.CAMERA_TYPE_FRONT_OR_POSTPOS, "0");
						editor.putString("name", text);
						editor.commit();
						sharerDialog.dismissDialog();
					}
				});

				// Cancel only dismisses; the shared editor's pending changes are dropped because
				// nothing commits them.
				tv_rules.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sharerDialog.dismissDialog();
					}
				});
			}
		});

		/**
		 * 被主叫分辨率切换以及主叫监听视频上传分辨率切换
		 */
		Fbl.setOnClickListener(new View.OnClickListener() {
			// Call-section resolution sheet with four sizes mapped to codes: 320*240 to "5",
			// 640*480 to "6", 1280*720 to "2", 1920*1080 to "10". Each choice stores the code,
			// refreshes the bit-rate label and then resets that resolution's bit-rate triple
			// through setValue.
			@Override
			public void onClick(View v) {
				
				// Called before the sheet opens as well as in each option handler.
				VMS.initVideoSettingColumns("com.ralrebex.action.VIDEO_CALL");
				final SharerDialog sharerDialog = new SharerDialog(getActivity());
				sharerDialog.beginShow();
				sharerDialog.showDialog();
				biao.setText(R.string.Select_resolution);
				textone.setText("320*240");
				texttwo.setText("640*480");
				textthree.setText("1280*720");
				textfour.setText("1920*1080");

				// Editors for both stores are created once per opening and committed by whichever
				// option is tapped.
				final Editor editor = mSharedPreferences.edit();
				final Editor editorUsb = usbpre.edit();

				textone.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						VMS.initVideoSettingColumns("com.ralrebex.action.VIDEO_CALL");
						String text = textone.getText().toString();
						fbl_text.setText(text);
						// isFount picks the front or rear per-camera key; with no camera choice in
						// this instance it is false, so the rear key is written.
						if (isFount) {// 判断前后置
							editor.putString(DeviceVideoInfo.CAMERA_FRONT_RESOLUTION, QVGA);
						} else {
							editor.putString(DeviceVideoInfo.CAMERA_POSTPOSTION_RESOLUTIN, QVGA);
						}
						// The code goes to both stores so getCurVideoKey finds it whichever store
						// Contants.isUsb selects.
						editor.putString(DeviceVideoInfo.CAMERA_RESOLUTION, QVGA);
						editorUsb.putString(DeviceVideoInfo.CAMERA_RESOLUTION, QVGA);
						sharerDialog.dismissDialog();
						// Kept in the key field so the two calls below use the same code.
						key = QVGA;
						editor.commit();
						editorUsb.commit();
						// Reads the stored triple before setValue writes the default, so the label
						// shows the value from mSharedPreferences at this moment.
						updateVedioframe(key, "com.ralrebex.action.VIDEO_CALL", malv_text);
						// Writes getDefaultValue("5") into the default preferences under the call
						// column for 320*240.
						setValue(key, "com.ralrebex.action.VIDEO_CALL");

						sharerDialog.dismissDialog();
					}
				});

				texttwo.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Same sequence as the 320*240 option with code VGA ("6").
						VMS.initVideoSettingColumns("com.ralrebex.action.VIDEO_CALL");
						String text = texttwo.getText().toString();
						fbl_text.setText(text);
						if (isFount) {// 判断前后置
							editor.putString(DeviceVideoInfo.CAMERA_FRONT_RESOLUTION, VGA);
						} else {
							editor.putString(DeviceVideoInfo.CAMERA_POSTPOSTION_RESOLUTIN, VGA);
						}
						editor.putString(DeviceVideoInfo.CAMERA_RESOLUTION, VGA);
						editorUsb.putString(DeviceVideoInfo.CAMERA_RESOLUTION, VGA);
						key = VGA;
						editor.commit();
						editorUsb.commit();
						updateVedioframe(key, "com.ralrebex.action.VIDEO_CALL", malv_text);
						setValue(key, "com.ralrebex.action.VIDEO_CALL");
						sharerDialog.dismissDialog();
					}
				});

				textthree.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Same sequence with code R720P ("2").
						VMS.initVideoSettingColumns("com.ralrebex.action.VIDEO_CALL");
						String text = textthree.getText().toString();
						fbl_text.setText(text);
						if (isFount) {// 判断前后置
							editor.putString(DeviceVideoInfo.CAMERA_FRONT_RESOLUTION, R720P);
						} else {
							editor.putString(DeviceVideoInfo.CAMERA_POSTPOSTION_RESOLUTIN, R720P);
						}
						editor.putString(DeviceVideoInfo.CAMERA_RESOLUTION, R720P);
						editorUsb.putString(DeviceVideoInfo.CAMERA_RESOLUTION, R720P);
						key = R720P;
						editor.commit();
						editorUsb.commit();
						updateVedioframe(key, "com.ralrebex.action.VIDEO_CALL", malv_text);
						setValue(key, "com.ralrebex.action.VIDEO_CALL");
						sharerDialog.dismissDialog();
					}
				});

				textfour.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Same sequence with the literal code "10" for 1920*1080.
						VMS.initVideoSettingColumns("com.ralrebex.action.VIDEO_CALL");
						String text = textfour.getText().toString();
						fbl_text.setText(text);
						if (isFount) {// 判断前后置
							editor.putString(DeviceVideoInfo.CAMERA_FRONT_RESOLUTION, "10");
						} else {
							editor.putString(DeviceVideoInfo.CAMERA_POSTPOSTION_RESOLUTIN, "10");
						}
						editor.putString(DeviceVideoInfo.CAMERA_RESOLUTION, "10");
						editorUsb.putString(DeviceVideoInfo.CAMERA_RESOLUTION, "10");
						key = "10";
						editor.commit();
						editorUsb.commit();
						updateVedioframe(key, "com.ralrebex.action.VIDEO_CALL", malv_text);
						setValue(key, "com.ralrebex.action.VIDEO_CALL");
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
		
		/**
		 * 被主叫主画面方向切换, 以及主叫监听的画面方向的切换.
		 */
		Fangx.setOnClickListener(new View.OnClickListener() {

			// Call-section orientation sheet: vertical and horizontal are shown, the rotate option
			// is hidden. A choice updates the label, ori and three static DeviceVideoInfo flags,
			// then persists ori under SCREEN_TYPE through commitpm.
			@Override
			public void onClick(View v) {
				
				final SharerDialog sharerDialog = new SharerDialog(getActivity());
				sharerDialog.beginShow();
				sharerDialog.showDialog();
				biao.setText(R.string.Choose_screen_orientation);
				textone.setText(R.string.Vertical_screen);
				texttwo.setText(R.string.Horizontal_screen);
				// Text set for the hidden third option; its handler below sets flags without
				// writing SCREEN_TYPE.
				textthree.setText("旋转");
				textthree.setVisibility(View.GONE);
				textfour.setVisibility(View.GONE);

				textone.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						VMS.initVideoSettingColumns("com.ralrebex.action.VIDEO_CALL");
						String text = textone.getText().toString();
						fx_text.setText(text);
						// Flag sets per choice: ver gives isHorizontal false, supportRotate false,
						// onlyCameraRotate true; hor gives true, false, true; rotate gives false,
						// true, false.
						ori = "ver";

						DeviceVideoInfo.isHorizontal = false;
						DeviceVideoInfo.supportRotate = false;
						DeviceVideoInfo.onlyCameraRotate = true;
						// Persists "ver" under SCREEN_TYPE, the value InitShipPhoneGet maps back
						// to the vertical label.
						commitpm(DeviceVideoInfo.SCREEN_TYPE, ori);
						sharerDialog.dismissDialog();

					}
				});

				texttwo.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						VMS.initVideoSettingColumns("com.ralrebex.action.VIDEO_CALL");
						String text = texttwo.getText().toString();
						fx_text.setText(text);
						ori = "hor";

						DeviceVideoInfo.isHorizontal = true;
						DeviceVideoInfo.supportRotate = false;
						DeviceVideoInfo.onlyCameraRotate = true;
						// Persists "hor".
						commitpm(DeviceVideoInfo.SCREEN_TYPE, ori);

						sharerDialog.dismissDialog();
					}
				});

				textthree.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						VMS.initVideoSettingColumns("com.ralrebex.action.VIDEO_CALL");
						String text = textthree.getText().toString();
						fx_text.setText(text);
						// Rotate changes only the in-memory flags and ori.
						ori = "rotate";

						DeviceVideoInfo.isHorizontal = false;
						DeviceVideoInfo.supportRotate = true;
						DeviceVideoInfo.onlyCameraRotate = false;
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
		
		/**
		 * 码率设置
		 */
		Malv.setOnClickListener(new View.OnClickListener() {

			// Call-section bit-rate popup: builds a themed input dialog and, on confirm, stores
			// "2,25,<input>" under the bit-rate column of the current call resolution. Example:
			// input 1500 with stored code "6" writes "2,25,1500" under the column for 640*480, and
			// the label shows 1500.
			@Override
			public void onClick(View v) {
				View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialoglayout, null);
				PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				TextView cancel = (TextView) contentView.findViewById(R.id.dw_no);
				TextView yes = (TextView) contentView.findViewById(R.id.dw_yes);
				TextView textView = (TextView) contentView.findViewById(R.id.dw_biao);
				textView.setText(R.string.Change_bit_rate);
				// Assigned to the shared field so the confirm listener below reads this popup's
				// input.
				edtInput = (EditText) contentView.findViewById(R.id.edtInput);
				LinearLayout Layout_bg = (LinearLayout) contentView.findViewById(R.id.layout_bg);
				View img_line = contentView.findViewById(R.id.img_line);
				// Skin 0 uses the light popup background and black text; skin 1 uses the dark
				// variants.
				if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
					Layout_bg.setBackgroundResource(R.drawable.yuanj);// 设置背景图片
					textView.setTextColor(getResources().getColor(R.color.black));// 设置字体颜色
					yes.setTextColor(getResources().getColor(R.color.action_sheet_blue));// 设置字体颜色
					edtInput.setBackgroundResource(R.drawable.huiyuanj);// 获取焦点时的背景图片
					edtInput.setTextColor(getResources().getColor(R.color.black));
					img_line.setBackgroundResource(R.color.line_default_color);// 设置线
				} else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {//暗色调
					Layout_bg.setBackgroundResource(R.drawable.yuanj1);// 设置背景图片
					textView.setTextColor(getResources().getColor(R.color.white));// 设置字体颜色
					yes.setTextColor(getResources().getColor(R.color.action_dialog_blue));// 设置字体颜色
					edtInput.setBackgroundResource(R.drawable.universal_btn);// 获取焦点时的背景图片
					edtInput.setTextColor(getResources().getColor(R.color.white));
					img_line.setBackgroundResource(R.color.pop_color);// 设置线
				}

				// 监听确认按钮
				yes.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// TextUtils.isEmpty treats null and zero length as empty; the early return
						// keeps the popup open after the toast.
						if (TextUtils.isEmpty(edtInput.getText())) {
							Toast.makeText(getActivity(), "码率不能为空", Toast.LENGTH_SHORT).show();
							return;
						} else {
							String text = edtInput.getText().toString();
							// The label shows the raw input before the prefix is added.
							malv_text.setText(text);
							// The input type is not restricted here, so text containing commas
							// gives more than three fields and updateVedioframe would then leave
							// its label unchanged.
							text = "2,25" + "," + text;
							Editor editor = mSharedPreferences.edit();
							// getCurVideoKey yields the code, getCurVideoSize turns it into the
							// column key for the call action.
							editor.putString(getCurVideoSize(getCurVideoKey("com.ralrebex.action.VIDEO_CALL"), "com.ralrebex.action.VIDEO_CALL"), text);
							// Clears the call action's first-install flag in mSharedPreferences
							// alongside the value.
							editor.putBoolean("com.ralrebex.action.VIDEO_CALL#install_first_time", false);
							editor.commit();
						}
						// Reached only after a successful save; the empty case returned above.
						popupWindow.dismiss();
					}
				});

				// 监听取消按钮
				cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});

				// 设置popupwindow一些属性
				popupWindow.setFocusable(true);
				// A background drawable lets outside taps and the back key dismiss the popup on
				// older platform versions.
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setTouchable(true);// 设置PopupWindow可触摸
				popupWindow.setOutsideTouchable(true);// 点击外部消失
				// Dims the activity by lowering its window alpha; the dismiss listener restores 1
				// for every way the popup closes.
				setAlpha(getActivity(), 0.5f);
				popupWindow.setAnimationStyle(R.style.PicturePop);// 动画效果
				popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						setAlpha(getActivity(), 1f);
					}
				});

				// 显示PopupWindow
				popupWindow.showAtLocation(v, Gravity.CENTER, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);

			}
		});
		
		/**
		 * 主被叫摄像头缓冲等级切换
		 */
		Diub.setOnClickListener(new View.OnClickListener() {

			// Call-section buffer level sheet with five levels; each option sets the level field,
			// updates db_text and commits the level through commitDb, which also sets
			// DeviceVideoInfo.lostLevel.
			@Override
			public void onClick(View v) {
				
					final SharerDialog sharerDialog = new SharerDialog(getActivity());
					sharerDialog.beginShow();
					sharerDialog.showDialog();
					biao.setText(R.string.The_buffer_level);
					textone.setText(R.string.Level_One);
					texttwo.setText(R.string.Level_Two);
					textthree.setText(R.string.Level_Three);
					textfour.setText(R.string.Level_Four);
					// Only the buffer sheets show the fifth option.
					textfive.setVisibility(View.VISIBLE);
					textfive.setText(R.string.Level_Five);

					textone.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							VMS.initVideoSettingColumns("com.ralrebex.action.VIDEO_CALL");
							// Level numbers 1 to 5 match the labels InitShipPhoneGet maps back.
							level = 1;
							String text = textone.getText().toString();
							db_text.setText(text);
							commitDb(DeviceVideoInfo.PACKET_LOST_LEVEL, level);
							sharerDialog.dismissDialog();
						}
					});

					texttwo.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							VMS.initVideoSettingColumns("com.ralrebex.action.VIDEO_CALL");
							level = 2;
							String text = texttwo.getText().toString();
							db_text.setText(text);
							commitDb(DeviceVideoInfo.PACKET_LOST_LEVEL, level);
							sharerDialog.dismissDialog();
						}
					});

					textthree.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							VMS.initVideoSettingColumns("com.ralrebex.action.VIDEO_CALL");
							level = 3;
							String text = textthree.getText().toString();
							db_text.setText(text);
							commitDb(DeviceVideoInfo.PACKET_LOST_LEVEL, level);
							sharerDialog.dismissDialog();
						}
					});

					textfour.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							VMS.initVideoSettingColumns("com.ralrebex.action.VIDEO_CALL");
							level = 4;
							String text = textfour.getText().toString();
							db_text.setText(text);
							commitDb(DeviceVideoInfo.PACKET_LOST_LEVEL, level);
							sharerDialog.dismissDialog();
						}
					});

					textfive.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							VMS.initVideoSettingColumns("com.ralrebex.action.VIDEO_CALL");
							level = 5;
							String text = textfive.getText().toString();
							db_text.setText(text);
							commitDb(DeviceVideoInfo.PACKET_LOST_LEVEL, level);
							sharerDialog.dismissDialog();
						}
					});

					tv_rules.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							sharerDialog.dismissDialog();
						}
					});

					// Runs when the sheet opens, not on a choice, so it copies the level field's
					// current value (1 until a level is chosen in this instance); commitDb sets
					// the static again on selection.
					DeviceVideoInfo.lostLevel = level;
				
			}
		});
		// Reloads the stored expiry each time so the popup starts from the saved value, not from
		// an unsaved edit.
		Zhuc.setOnClickListener(new View.OnClickListener() {// 注册有效时长点击事件

			@Override
			public void onClick(View v) {
				// 1800 seconds when nothing is stored.
				regTime = mSharedPreferences.getInt("regtime_expires", 1800);
				showDialog_Layout();
			}
		});
		
		// Reloads the stored port, 7080 by default, before opening its popup.
		Gao_DK.setOnClickListener(new View.OnClickListener() {// 点击事件-心跳报告端口

			@Override
			public void onClick(View v) {
				gao_port = mSharedPreferences.getInt("heartbeat_reporting_port", 7080);
				showDialog_Layout1();
			}
		});

		// Reloads the stored interval, 60 by default, before opening its popup.
		Gao_XT.setOnClickListener(new View.OnClickListener() {// 点击事件-心跳间隔时间

			@Override
			public void onClick(View v) {
				gao_xt = mSharedPreferences.getInt("heartbeat_interval", 60);
				showDialog_Layout2();
			}
		});

		// Keep-alive toggle: the label shows the inverse of the new stored value. Example: stored
		// true shows the open string and then false is committed.
		baohuo_l.setOnClickListener(new View.OnClickListener() {// 点击事件-保活开关

			@Override
			public void onClick(View v) {
				boolean recodeflag = mSharedPreferences.getBoolean("recodeflag", DeviceInfo.CONFIG_BAOHUO);
				if (recodeflag) {
					baohuo_text.setText(getResources().getString(R.string.open));

				} else {
					baohuo_text.setText(getResources().getString(R.string.close));
				}
				commitSc("recodeflag", !recodeflag);
			}
		});

		// Optimization toggle: stored false shows open and commits true; stored true shows close
		// and commits false.
		optimize_l.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				boolean NUM = mSharedPreferences.getBoolean("5g_optimization", DeviceInfo.OPTIMIZATION_NUM);
				if (NUM == false) {
					optimize_text.setText(getResources().getString(R.string.open));
				} else {
					optimize_text.setText(getResources().getString(R.string.close));
				}
				commitSc("5g_optimization", !NUM);
			}
		});
	}
	
	/************************************************************主叫end*****************************************************/
	
	/************************************************************主控start*****************************************************/

	/**
	 * 视频上传设置
	 */
	public void InitShipTopC() {
		// Upload-section camera sheet; same choices as the call sheet, but it initializes the
		// upload columns, sets isSCFount and does not store "name".
		sc_shex.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final SharerDialog sharerDialog = new SharerDialog(getActivity());
				sharerDialog.beginShow();
				sharerDialog.showDialog();
				texttwo.setVisibility(View.GONE);
				biao.setText(R.string.Lens_selection);
				textone.setText(R.string.Front);
				textthree.setText(R.string.Rear);
				textfour.setVisibility(View.GONE);
				textone.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						VMS.initVideoSettingColumns("com.ralrebex.action.VIDEO_UPLOAD");
						String text = textone.getText().toString();
						sc_shex_text.setText(text);
						// A fresh editor per choice, so nothing is pending if the sheet is
						// cancelled.
						Editor editor = mSharedPreferences.edit();
						isSCFount = true;
						editor.putString(DeviceVideoInfo.CAMERA_TYPE_FRONT_OR_POSTPOS, "1");
						editor.commit();
						sharerDialog.dismissDialog();

					}
				});

				textthree.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						VMS.initVideoSettingColumns("com.ralrebex.action.VIDEO_UPLOAD");
						String text = textthree.getText().toString();
						sc_shex_text.setText(text);
						isSCFount = false;
						Editor editor = mSharedPreferences.edit();
						editor.putString(DeviceVideoInfo.CAMERA_TYPE_FRONT_OR_POSTPOS, "0");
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

		/**
		 * 视频上传画面方向切换
		 */
		sc_fangx.setOnClickListener(new View.OnClickListener() {

			// Upload-section orientation sheet; same flag sets as the call sheet, persisted
			// through commitpmphonetop after the upload columns are initialized.
			@Override
			public void onClick(View v) {
				final SharerDialog sharerDialog = new SharerDialog(getActivity());
				sharerDialog.beginShow();
				sharerDialog.showDialog();
				biao.setText(R.string.Choose_screen_orientation);
				textone.setText(R.string.Vertical_screen);
				texttwo.setText(R.string.Horizontal_screen);
				textthree.setText("旋转");
				textthree.setVisibility(View.GONE);
				textfour.setVisibility(View.GONE);

				textone.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						VMS.initVideoSettingColumns("com.ralrebex.action.VIDEO_UPLOAD");
						String text = textone.getText().toString();
						sc_fangx_text.setText(text);
						ori = "ver";
						DeviceVideoInfo.isHorizontal = false;
						DeviceVideoInfo.supportRotate = false;
						DeviceVideoInfo.onlyCameraRotate = true;
						commitpmphonetop(DeviceVideoInfo.SCREEN_TYPE, ori);
						sharerDialog.dismissDialog();
					}
				});

				texttwo.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						VMS.initVideoSettingColumns("com.ralrebex.action.VIDEO_UPLOAD");
						String text = texttwo.getText().toString();
						sc_fangx_text.setText(text);
						ori = "hor";
						DeviceVideoInfo.isHorizontal = true;
						DeviceVideoInfo.supportRotate = false;
						DeviceVideoInfo.onlyCameraRotate = true;
						commitpmphonetop(DeviceVideoInfo.SCREEN_TYPE, ori);
						sharerDialog.dismissDialog();
					}
				});

				textthree.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						VMS.initVideoSettingColumns("com.ralrebex.action.VIDEO_UPLOAD");
						String text = textthree.getText().toString();
						sc_fangx_text.setText(text);
						ori = "rotate";
						DeviceVideoInfo.isHorizontal = false;
						DeviceVideoInfo.supportRotate = true;
						DeviceVideoInfo.onlyCameraRotate = false;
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
		
		/**
		 * 视频上传调整缓冲等级
		 */
		sc_diub.setOnClickListener(new View.OnClickListener() {

			// Upload-section buffer level sheet; each option commits through commitDbphonetop
			// after initializing the upload columns.
			@Override
			public void onClick(View v) {
				
					final SharerDialog sharerDialog = new SharerDialog(getActivity());
					sharerDialog.beginShow();
					sharerDialog.showDialog();
					biao.setText(R.string.The_buffer_level);
					textone.setText(R.string.Level_One);
					texttwo.setText(R.string.Level_Two);
					textthree.setText(R.string.Level_Three);
					textfour.setText(R.string.Level_Four);
					textfive.setVisibility(View.VISIBLE);
					textfive.setText(R.string.Level_Five);

					textone.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							VMS.initVideoSettingColumns("com.ralrebex.action.VIDEO_UPLOAD");
							level = 1;
							String text = textone.getText().toString();
							sc_diub_text.setText(text);
							commitDbphonetop(DeviceVideoInfo.PACKET_LOST_LEVEL, level);
							sharerDialog.dismissDialog();
						}
					});

					texttwo.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							VMS.initVideoSettingColumns("com.ralrebex.action.VIDEO_UPLOAD");
							level = 2;
							String text = texttwo.getText().toString();
							sc_diub_text.setText(text);
							commitDbphonetop(DeviceVideoInfo.PACKET_LOST_LEVEL, level);
							sharerDialog.dismissDialog();
						}
					});

					textthree.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							VMS.initVideoSettingColumns("com.ralrebex.action.VIDEO_UPLOAD");
							level = 3;
							String text = textthree.getText().toString();
							sc_diub_text.setText(text);
							commitDbphonetop(DeviceVideoInfo.PACKET_LOST_LEVEL, level);
							sharerDialog.dismissDialog();
						}
					});

					textfour.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							VMS.initVideoSettingColumns("com.ralrebex.action.VIDEO_UPLOAD");
							level = 4;
							String text = textfour.getText().toString();
							sc_diub_text.setText(text);
							commitDbphonetop(DeviceVideoInfo.PACKET_LOST_LEVEL, level);
							sharerDialog.dismissDialog();
						}
					});

					textfive.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							VMS.initVideoSettingColumns("com.ralrebex.action.VIDEO_UPLOAD");
							level = 5;
							String text = textfive.getText().toString();
							sc_diub_text.setText(text);
							commitDbphonetop(DeviceVideoInfo.PACKET_LOST_LEVEL, level);
							sharerDialog.dismissDialog();
						}
					});

					tv_rules.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							sharerDialog.dismissDialog();
						}
					});

					// Runs when the sheet opens and copies the current level field, as in the call
					// section.
					DeviceVideoInfo.lostLevel = level;
				
			}
		});
		
		/**
		 * 视频上传切换分辨率
		 */
		sc_fbl.setOnClickListener(new View.OnClickListener() {

			// Upload-section resolution sheet; same four codes as the call sheet, using isSCFount
			// to pick the front or rear key and sc_malv_text for the bit-rate label.
			@Override
			public void onClick(View v) {
				final SharerDialog sharerDialog = new SharerDialog(getActivity());
				sharerDialog.beginShow();
				sharerDialog.showDialog();
				biao.setText(R.string.Select_resolution);
				textone.setText("320*240");
				texttwo.setText("640*480");
				textthree.setText("1280*720");
				textfour.setText("1920*1080");

				final Editor editor = mSharedPreferences.edit();
				final Editor editorUsb = usbpre.edit();
				textone.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						VMS.initVideoSettingColumns("com.ralrebex.action.VIDEO_UPLOAD");
						String text = textone.getText().toString();
						sc_fbl_text.setText(text);

						// isSCFount is false until a camera is chosen in this instance, so the
						// rear key is written by default.
						if (isSCFount) {// 判断前后置
							editor.putString(DeviceVideoInfo.CAMERA_FRONT_RESOLUTION, QVGA);
						} else {
							editor.putString(DeviceVideoInfo.CAMERA_POSTPOSTION_RESOLUTIN, QVGA);
						}
						key = QVGA;
						editor.putString(DeviceVideoInfo.CAMERA_RESOLUTION, QVGA);
						editorUsb.putString(DeviceVideoInfo.CAMERA_RESOLUTION, QVGA);
						editor.commit();
						editorUsb.commit();
						// Reads the upload triple before setValue resets it to the default for the
						// chosen code.
						updateVedioframe(key, "com.ralrebex.action.VIDEO_UPLOAD", sc_malv_text);
						setValue(key, "com.ralrebex.action.VIDEO_UPLOAD");
						sharerDialog.dismissDialog();
					}
				});

				texttwo.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						VMS.initVideoSettingColumns("com.ralrebex.action.VIDEO_UPLOAD");
						String text = texttwo.getText().toString();
						sc_fbl_text.setText(text);

						if (isSCFount) {// 判断前后置
							editor.putString(DeviceVideoInfo.CAMERA_FRONT_RESOLUTION, VGA);
						} else {
							editor.putString(DeviceVideoInfo.CAMERA_POSTPOSTION_RESOLUTIN, VGA);
						}
						key = VGA;
						editor.putString(DeviceVideoInfo.CAMERA_RESOLUTION, VGA);
						editorUsb.putString(DeviceVideoInfo.CAMERA_RESOLUTION, VGA);
						editor.commit();
						editorUsb.commit();
						updateVedioframe(key, "com.ralrebex.action.VIDEO_UPLOAD", sc_malv_text);
						setValue(key, "com.ralrebex.action.VIDEO_UPLOAD");
						sharerDialog.dismissDialog();
					}
				});

				textthree.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						VMS.initVideoSettingColumns("com.ralrebex.action.VIDEO_UPLOAD");
						String text = textthree.getText().toString();
						sc_fbl_text.setText(text);

						if (isSCFount) {// 判断前后置
							editor.putString(DeviceVideoInfo.CAMERA_FRONT_RESOLUTION, R720P);
						} else {
							editor.putString(DeviceVideoInfo.CAMERA_POSTPOSTION_RESOLUTIN, R720P);
						}
						key = R720P;
						editor.putString(DeviceVideoInfo.CAMERA_RESOLUTION, R720P);
						editorUsb.putString(DeviceVideoInfo.CAMERA_RESOLUTION, R720P);
						editor.commit();
						editorUsb.commit();
						updateVedioframe(key, "com.ralrebex.action.VIDEO_UPLOAD", sc_malv_text);
						setValue(key, "com.ralrebex.action.VIDEO_UPLOAD");
						sharerDialog.dismissDialog();
					}
				});

				textfour.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						VMS.initVideoSettingColumns("com.ralrebex.action.VIDEO_UPLOAD");
						String text = textfour.getText().toString();
						sc_fbl_text.setText(text);

						if (isSCFount) {// 判断前后置
							editor.putString(DeviceVideoInfo.CAMERA_FRONT_RESOLUTION, "10");
						} else {
							editor.putString(DeviceVideoInfo.CAMERA_POSTPOSTION_RESOLUTIN, "10");
						}
						editor.putString(DeviceVideoInfo.CAMERA_RESOLUTION, "10");
						editorUsb.putString(DeviceVideoInfo.CAMERA_RESOLUTION, "10");
						key = "10";
						editor.commit();
						editorUsb.commit();
						updateVedioframe(key, "com.ralrebex.action.VIDEO_UPLOAD", sc_malv_text);
						setValue(key, "com.ralrebex.action.VIDEO_UPLOAD");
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
		
		/**
		 * 视频上传切换码率
		 */		
		
		sc_malv.setOnClickListener(new View.OnClickListener() {

			// Upload-section bit-rate popup; stores "2,25,<input>" under the upload column of the
			// current resolution and clears the upload first-install flag.
			@Override
			public void onClick(View v) {
				View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialoglayout, null);
				PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				TextView cancel = (TextView) contentView.findViewById(R.id.dw_no);
				TextView yes = (TextView) contentView.findViewById(R.id.dw_yes);
				TextView textView = (TextView) contentView.findViewById(R.id.dw_biao);
				textView.setText(R.string.Change_bit_rate);
				edtInput = (EditText) contentView.findViewById(R.id.edtInput);
				LinearLayout Layout_bg = (LinearLayout) contentView.findViewById(R.id.layout_bg);
				View img_line = contentView.findViewById(R.id.img_line);
				if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
					Layout_bg.setBackgroundResource(R.drawable.yuanj);// 设置背景图片
					textView.setTextColor(getResources().getColor(R.color.black));// 设置字体颜色
					yes.setTextColor(getResources().getColor(R.color.action_sheet_blue));// 设置字体颜色
					edtInput.setBackgroundResource(R.drawable.huiyuanj);// 获取焦点时的背景图片
					edtInput.setTextColor(getResources().getColor(R.color.black));
					img_line.setBackgroundResource(R.color.line_default_color);// 设置线
				} else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {//暗色调
					Layout_bg.setBackgroundResource(R.drawable.yuanj1);// 设置背景图片
					textView.setTextColor(getResources().getColor(R.color.white));// 设置字体颜色
					yes.setTextColor(getResources().getColor(R.color.action_dialog_blue));// 设置字体颜色
					edtInput.setBackgroundResource(R.drawable.universal_btn);// 获取焦点时的背景图片
					edtInput.setTextColor(getResources().getColor(R.color.white));
					img_line.setBackgroundResource(R.color.pop_color);// 设置线
				}

				// 监听确认按钮
				yes.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (TextUtils.isEmpty(edtInput.getText())) {
							Toast.makeText(getActivity(), "码率不能为空", Toast.LENGTH_SHORT).show();
							return;
						} else {
							String text = edtInput.getText().toString();
							text = "2,25" + "," + text;
							// Label takes the raw input while the stored value carries the prefix.
							sc_malv_text.setText(edtInput.getText().toString());
							Editor editor = mSharedPreferences.edit();
							editor.putString(getCurVideoSize(getCurVideoKey("com.ralrebex.action.VIDEO_UPLOAD"), "com.ralrebex.action.VIDEO_UPLOAD"), text);
							editor.putBoolean("com.ralrebex.action.VIDEO_UPLOAD#install_first_time", false);
							editor.commit();
						}
						popupWindow.dismiss();
					}
				});

				// 监听取消按钮
				cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});

				// 设置popupwindow一些属性
				popupWindow.setFocusable(true);
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setTouchable(true);// 设置PopupWindow可触摸
				popupWindow.setOutsideTouchable(true);// 点击外部消失
				setAlpha(getActivity(), 0.5f);
				popupWindow.setAnimationStyle(R.style.PicturePop);// 动画效果
				popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						setAlpha(getActivity(), 1f);
					}
				});

				// 显示PopupWindow
				popupWindow.showAtLocation(v, Gravity.CENTER, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);

			}
		});

	}
	/************************************************************主控end*****************************************************/
	
	
	/************************************************************被控start*****************************************************/
	/**
	 * 监看设置及其他设置项
	 */	
	public void InitShipLook() {
		/**
		 * 监看摄像头切换
		 */
		ck_shex.setOnClickListener(new View.OnClickListener() {

			// Monitor-section camera sheet; each choice initializes the monitor columns, calls
			// initSettingValue for the monitor action, and then stores the camera type and sets
			// isCKFount.
			@Override
			public void onClick(View v) {
				final SharerDialog sharerDialog = new SharerDialog(getActivity());
				sharerDialog.beginShow();
				sharerDialog.showDialog();
				texttwo.setVisibility(View.GONE);
				biao.setText(R.string.Lens_selection);
				textone.setText(R.string.Front);
				textthree.setText(R.string.Rear);
				textfour.setVisibility(View.GONE);

				textone.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						VMS.initVideoSettingColumns("com.ralrebex.action.VIDEO_MONITOR");
						VMS.initSettingValue(getActivity(), "com.ralrebex.action.VIDEO_MONITOR");
						String text = textone.getText().toString();
						ck_shex_text.setText(text);
						Editor editor = mSharedPreferences.edit();
						editor.putString(DeviceVideoInfo.CAMERA_TYPE_FRONT_OR_POSTPOS, "1");
						isCKFount = true;
						editor.commit();
						sharerDialog.dismissDialog();
					}
				});

				textthree.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						VMS.initVideoSettingColumns("com.ralrebex.action.VIDEO_MONITOR");
						VMS.initSettingValue(getActivity(), "com.ralrebex.action.VIDEO_MONITOR");
						String text = textthree.getText().toString();
						ck_shex_text.setText(text);
						Editor editor = mSharedPreferences.edit();
						editor.putString(DeviceVideoInfo.CAMERA_TYPE_FRONT_OR_POSTPOS, "0");
						isCKFount = false;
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

		/**
		 * 监看主画面方向切换
		 */
		ck_fangx.setOnClickListener(new View.OnClickListener() {

			// Monitor-section orientation sheet; same flag sets as the other sections, persisted
			// through commitpmphoneLook.
			@Override
			public void onClick(View v) {

				final SharerDialog sharerDialog = new SharerDialog(getActivity());
				sharerDialog.beginShow();
				sharerDialog.showDialog();
				biao.setText(R.string.Choose_screen_orientation);
				textone.setText(R.string.Vertical_screen);
				texttwo.setText(R.string.Horizontal_screen);
				textthree.setText("旋转");
				textthree.setVisibility(View.GONE);
				textfour.setVisibility(View.GONE);

				textone.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						VMS.initVideoSettingColumns("com.ralrebex.action.VIDEO_MONITOR");
						VMS.initSettingValue(getActivity(), "com.ralrebex.action.VIDEO_MONITOR");
						String text = textone.getText().toString();
						ck_fangx_text.setText(text);
						ori = "ver";
						DeviceVideoInfo.isHorizontal = false;
						DeviceVideoInfo.supportRotate = false;
						DeviceVideoInfo.onlyCameraRotate = true;
						commitpmphoneLook(DeviceVideoInfo.SCREEN_TYPE, ori);
						sharerDialog.dismissDialog();
					}
				});

				texttwo.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						VMS.initVideoSettingColumns("com.ralrebex.action.VIDEO_MONITOR");
						VMS.initSettingValue(getActivity(), "com.ralrebex.action.VIDEO_MONITOR");
						String text = texttwo.getText().toString();
						ck_fangx_text.setText(text);
						ori = "hor";
						DeviceVideoInfo.isHorizontal = true;
						DeviceVideoInfo.supportRotate = false;
						DeviceVideoInfo.onlyCameraRotate = true;
						commitpmphoneLook(DeviceVideoInfo.SCREEN_TYPE, ori);
						sharerDialog.dismissDialog();
					}
				});

				textthree.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						VMS.initVideoSettingColumns("com.ralrebex.action.VIDEO_MONITOR");
						VMS.initSettingValue(getActivity(), "com.ralrebex.action.VIDEO_MONITOR");
						String text = textthree.getText().toString();
						ck_fangx_text.setText(text);
						ori = "rotate";
						DeviceVideoInfo.isHorizontal = false;
						DeviceVideoInfo.supportRotate = true;
						DeviceVideoInfo.onlyCameraRotate = false;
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
		/**
		 * 监看摄像头缓冲等级切换
		 */
		ck_diub.setOnClickListener(new View.OnClickListener() {

			// Monitor-section buffer level sheet; each option also calls initSettingValue for the
			// monitor action before committing through commitDbphoneLook.
			@Override
			public void onClick(View v) {

				final SharerDialog sharerDialog = new SharerDialog(getActivity());
					sharerDialog.beginShow();
					sharerDialog.showDialog();
					biao.setText(R.string.The_buffer_level);
					textone.setText(R.string.Level_One);
					texttwo.setText(R.string.Level_Two);
					textthree.setText(R.string.Level_Three);
					textfour.setText(R.string.Level_Four);
					textfive.setVisibility(View.VISIBLE);
					textfive.setText(R.string.Level_Five);

					textone.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							VMS.initVideoSettingColumns("com.ralrebex.action.VIDEO_MONITOR");
							VMS.initSettingValue(getActivity(), "com.ralrebex.action.VIDEO_MONITOR");
							level = 1;
							String text = textone.getText().toString();
							ck_diub_text.setText(text);
							commitDbphoneLook(DeviceVideoInfo.PACKET_LOST_LEVEL, level);
							sharerDialog.dismissDialog();
						}
					});

					texttwo.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							VMS.initVideoSettingColumns("com.ralrebex.action.VIDEO_MONITOR");
							VMS.initSettingValue(getActivity(), "com.ralrebex.action.VIDEO_MONITOR");
							level = 2;
							String text = texttwo.getText().toString();
							ck_diub_text.setText(text);
							commitDbphoneLook(DeviceVideoInfo.PACKET_LOST_LEVEL, level);
							sharerDialog.dismissDialog();
						}
					});

					textthree.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							VMS.initVideoSettingColumns("com.ralrebex.action.VIDEO_MONITOR");
							VMS.initSettingValue(getActivity(), "com.ralrebex.action.VIDEO_MONITOR");
							level = 3;
							String text = textthree.getText().toString();
							ck_diub_text.setText(text);
							commitDbphoneLook(DeviceVideoInfo.PACKET_LOST_LEVEL, level);
							sharerDialog.dismissDialog();
						}
					});

					textfour.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							VMS.initVideoSettingColumns("com.ralrebex.action.VIDEO_MONITOR");
							VMS.initSettingValue(getActivity(), "com.ralrebex.action.VIDEO_MONITOR");
							level = 4;
							String text = textfour.getText().toString();
							ck_diub_text.setText(text);
							commitDbphoneLook(DeviceVideoInfo.PACKET_LOST_LEVEL, level);
							sharerDialog.dismissDialog();
						}
					});

					textfive.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							VMS.initVideoSettingColumns("com.ralrebex.action.VIDEO_MONITOR");
							VMS.initSettingValue(getActivity(), "com.ralrebex.action.VIDEO_MONITOR");
							level = 5;
							String text = textfive.getText().toString();
							ck_diub_text.setText(text);
							commitDbphoneLook(DeviceVideoInfo.PACKET_LOST_LEVEL, level);
							sharerDialog.dismissDialog();
						}
					});

					tv_rules.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							sharerDialog.dismissDialog();
						}
					});

					// Runs when the sheet opens, copying the current level field.
					DeviceVideoInfo.lostLevel = level;
				
			}
		});
		
		/**
		 * 监看切换分辨率
		 */
		ck_fbl.setOnClickListener(new View.OnClickListener() {

			// Monitor-section resolution sheet; same four codes, using isCKFount and ck_malv_text.
			// Unlike the other monitor handlers it does not call initSettingValue.
			@Override
			public void onClick(View v) {
				final SharerDialog sharerDialog = new SharerDialog(getActivity());
				sharerDialog.beginShow();
				sharerDialog.showDialog();
				biao.setText(R.string.Select_resolution);
				textone.setText("320*240");
				texttwo.setText("640*480");
				textthree.setText("1280*720");
				textfour.setText("1920*1080");

				final Editor editor = mSharedPreferences.edit();
				final Editor editorUsb = usbpre.edit();
				textone.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						VMS.initVideoSettingColumns("com.ralrebex.action.VIDEO_MONITOR");
						String text = textone.getText().toString();
						ck_fbl_text.setText(text);

						// isCKFount is false until a camera is chosen in this instance, so the
						// rear key is written by default.
						if (isCKFount) {// 判断前后置
							editor.putString(DeviceVideoInfo.CAMERA_FRONT_RESOLUTION, QVGA);
						} else {
							editor.putString(DeviceVideoInfo.CAMERA_POSTPOSTION_RESOLUTIN, QVGA);
						}
						key = QVGA;
						editor.putString(DeviceVideoInfo.CAMERA_RESOLUTION, QVGA);
						editorUsb.putString(DeviceVideoInfo.CAMERA_RESOLUTION, QVGA);
						editor.commit();
						editorUsb.commit();
						updateVedioframe(key, "com.ralrebex.action.VIDEO_MONITOR", ck_malv_text);
						setValue(key, "com.ralrebex.action.VIDEO_MONITOR");
						sharerDialog.dismissDialog();
					}
				});

				texttwo.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						VMS.initVideoSettingColumns("com.ralrebex.action.VIDEO_MONITOR");
						String text = texttwo.getText().toString();
						ck_fbl_text.setText(text);

						if (isCKFount) {// 判断前后置
							editor.putString(DeviceVideoInfo.CAMERA_FRONT_RESOLUTION, VGA);
						} else {
							editor.putString(DeviceVideoInfo.CAMERA_POSTPOSTION_RESOLUTIN, VGA);
						}
						key = VGA;
						editor.putString(DeviceVideoInfo.CAMERA_RESOLUTION, VGA);
						editorUsb.putString(DeviceVideoInfo.CAMERA_RESOLUTION, VGA);
						editor.commit();
						editorUsb.commit();
						updateVedioframe(key, "com.ralrebex.action.VIDEO_MONITOR", ck_malv_text);
						setValue(key, "com.ralrebex.action.VIDEO_MONITOR");
						sharerDialog.dismissDialog();
					}
				});

				textthree.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						VMS.initVideoSettingColumns("com.ralrebex.action.VIDEO_MONITOR");
						String text = textthree.getText().toString();
						ck_fbl_text.setText(text);

						if (isCKFount) {// 判断前后置
							editor.putString(DeviceVideoInfo.CAMERA_FRONT_RESOLUTION, R720P);
						} else {
							editor.putString(DeviceVideoInfo.CAMERA_POSTPOSTION_RESOLUTIN, R720P);
						}
						key = R720P;
						editor.putString(DeviceVideoInfo.CAMERA_RESOLUTION, R720P);
						editorUsb.putString(DeviceVideoInfo.CAMERA_RESOLUTION, R720P);
						editor.commit();
						editorUsb.commit();
						updateVedioframe(key, "com.ralrebex.action.VIDEO_MONITOR", ck_malv_text);
						setValue(key, "com.ralrebex.action.VIDEO_MONITOR");

						sharerDialog.dismissDialog();
					}
				});

				textfour.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						VMS.initVideoSettingColumns("com.ralrebex.action.VIDEO_MONITOR");
						String text = textfour.getText().toString();
						ck_fbl_text.setText(text);

						if (isCKFount) {// 判断前后置
							editor.putString(DeviceVideoInfo.CAMERA_FRONT_RESOLUTION, "10");
						} else {
							editor.putString(DeviceVideoInfo.CAMERA_POSTPOSTION_RESOLUTIN, "10");
						}
						editor.putString(DeviceVideoInfo.CAMERA_RESOLUTION, "10");
						editorUsb.putString(DeviceVideoInfo.CAMERA_RESOLUTION, "10");
						key = "10";
						editor.commit();
						editorUsb.commit();
						updateVedioframe(key, "com.ralrebex.action.VIDEO_MONITOR", ck_malv_text);
						setValue(key, "com.ralrebex.action.VIDEO_MONITOR");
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
		
		// 按屏幕版本显示或隐藏加密与心跳设置项
		if (!DeviceInfo.CMS_LOGIN_CONFIG.equals("1") && SkinUtils.screenVersion() == 3) {
			Gao_sope.setVisibility(View.GONE);
			messgge_jiami.setVisibility(View.GONE);
			message_lin.setVisibility(View.GONE);
			sope_lin.setVisibility(View.GONE);
			Gao_DK_lin.setVisibility(View.GONE);
			Gao_XT_lin.setVisibility(View.GONE);
			Gao_DK.setVisibility(View.GONE);
			Gao_XT.setVisibility(View.GONE);
		}else{
			// screenVersion() is evaluated again here.
			switch (SkinUtils.screenVersion()) {
			case 3:
				Gao_sope.setVisibility(View.GONE);
				messgge_jiami.setVisibility(View.GONE);
				message_lin.setVisibility(View.GONE);
				sope_lin.setVisibility(View.GONE);
				Gao_DK_lin.setVisibility(View.GONE);
				Gao_XT_lin.setVisibility(View.GONE);
				Gao_DK.setVisibility(View.GONE);
				Gao_XT.setVisibility(View.GONE);
				break;
			case 4:
				Gao_sope.setVisibility(View.VISIBLE);
				messgge_jiami.setVisibility(View.VISIBLE);
				message_lin.setVisibility(View.VISIBLE);
				sope_lin.setVisibility(View.VISIBLE);
				Gao_DK_lin.setVisibility(View.GONE);
				Gao_XT_lin.setVisibility(View.GONE);
				Gao_DK.setVisibility(View.GONE);
				Gao_XT.setVisibility(View.GONE);
				break;
			case 5:
				Gao_sope.setVisibility(View.GONE);
				messgge_jiami.setVisibility(View.GONE);
				message_lin.setVisibility(View.GONE);
				sope_lin.setVisibility(View.GONE);
				Gao_DK_lin.setVisibility(View.GONE);
				Gao_XT_lin.setVisibility(View.GONE);
				Gao_DK.setVisibility(View.GONE);
				Gao_XT.setVisibility(View.GONE);
				break;
			case 6:
				Gao_sope.setVisibility(View.GONE);
				messgge_jiami.setVisibility(View.GONE);
				message_lin.setVisibility(View.GONE);
				sope_lin.setVisibility(View.GONE);
				Gao_DK_lin.setVisibility(View.GONE);
				Gao_XT_lin.setVisibility(View.GONE);
				Gao_DK.setVisibility(View.GONE);
				Gao_XT.setVisibility(View.GONE);
				break;
			case 7:
				Gao_sope.setVisibility(View.GONE);
				messgge_jiami.setVisibility(View.GONE);
				message_lin.setVisibility(View.GONE);
				sope_lin.setVisibility(View.GONE);
				Gao_DK_lin.setVisibility(View.GONE);
				Gao_XT_lin.setVisibility(View.GONE);
				Gao_DK.setVisibility(View.GONE);
				Gao_XT.setVisibility(View.GONE);
				break;
			case 8:
				Gao_sope.setVisibility(View.GONE);
				messgge_jiami.setVisibility(View.GONE);
				message_lin.setVisibility(View.GONE);
				sope_lin.setVisibility(View.GONE);
				Gao_DK_lin.setVisibility(View.GONE);
				Gao_XT_lin.setVisibility(View.GONE);
				Gao_DK.setVisibility(View.GONE);
				Gao_XT.setVisibility(View.GONE);
				break;
			case 9:
				Gao_sope.setVisibility(View.GONE);
				messgge_jiami.setVisibility(View.GONE);
				message_lin.setVisibility(View.GONE);
				sope_lin.setVisibility(View.GONE);
				Gao_DK_lin.setVisibility(View.GONE);
				Gao_XT_lin.setVisibility(View.GONE);
				Gao_DK.setVisibility(View.GONE);
				Gao_XT.setVisibility(View.GONE);
				break;
			case 10:
				Gao_sope.setVisibility(View.GONE);
				messgge_jiami.setVisibility(View.GONE);
				message_lin.setVisibility(View.GONE);
				sope_lin.setVisibility(View.GONE);
				Gao_DK_lin.setVisibility(View.GONE);
				Gao_XT_lin.setVisibility(View.GONE);
				Gao_DK.setVisibility(View.GONE);
				Gao_XT.setVisibility(View.GONE);
				break;
			case 11:
				Gao_sope.setVisibility(View.GONE);
				messgge_jiami.setVisibility(View.GONE);
				message_lin.setVisibility(View.GONE);
				sope_lin.setVisibility(View.GONE);
				Gao_DK_lin.setVisibility(View.GONE);
				Gao_XT_lin.setVisibility(View.GONE);
				Gao_DK.setVisibility(View.GONE);
				Gao_XT.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
		// The SOAP encryption flag is per user: its key is the local user name plus
		// CONFIG_SOAP_KEY, and CONFIG_SOAP_DEV is the default when absent.
		if (mSharedPreferences.getBoolean(new AutoConfigManager(SipUAApp.mContext).fetchLocalUserName()+ DeviceInfo.CONFIG_SOAP_KEY, DeviceInfo.CONFIG_SOAP_DEV)) {//信令加密
			soap_text.setText(getResources().getString(R.string.open));
		}else{
			soap_text.setText(getResources().getString((R.string.closea)));
		}
		// Toggles the per-user SOAP flag: commits the negation, logs the key and new value, then
		// shows open when the new value is true.
		Gao_sope.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 // The user name is fetched again through a new AutoConfigManager on each use, so
				 // a change of user between reads would change the key.
				 boolean flag=mSharedPreferences.getBoolean(new AutoConfigManager(SipUAApp.mContext).fetchLocalUserName()+ DeviceInfo.CONFIG_SOAP_KEY, DeviceInfo.CONFIG_SOAP_DEV);
				 commitSc(new AutoConfigManager(SipUAApp.mContext).fetchLocalUserName()+ DeviceInfo.CONFIG_SOAP_KEY,!flag);
				 Log.v("AdvancedChoice", "soap开关状态" + new AutoConfigManager(SipUAApp.mContext).fetchLocalUserName()+ DeviceInfo.CONFIG_SOAP_KEY + "==" + !flag);
			     if(!flag){
			    	 soap_text.setText(getResources().getString(R.string.open));
			     }else{
			    	 soap_text.setText(getResources().getString((R.string.closea)));
			     }
			}
		});
		
		//消息加密
		if (mSharedPreferences.getBoolean(new AutoConfigManager(SipUAApp.mContext).fetchLocalUserName() + DeviceInfo.CONFIG_MESSAGE_KEY, DeviceInfo.CONFIG_MESSAGE_DEV)) {
			message_open.setText(getResources().getString(R.string.open));
		}else{
			message_open.setText(getResources().getString((R.string.closea)));
		}
		// Toggles the per-user message encryption flag with the same commit, log and relabel order
		// as the SOAP toggle.
		messgge_jiami.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 boolean flag=mSharedPreferences.getBoolean(new AutoConfigManager(SipUAApp.mContext).fetchLocalUserName() + DeviceInfo.CONFIG_MESSAGE_KEY, DeviceInfo.CONFIG_MESSAGE_DEV);
				 commitSc(new AutoConfigManager(SipUAApp.mContext).fetchLocalUserName() + DeviceInfo.CONFIG_MESSAGE_KEY, !flag);
				 Log.v("AdvancedChoice", "消息加密开关状态" + new AutoConfigManager(SipUAApp.mContext).fetchLocalUserName() + DeviceInfo.CONFIG_MESSAGE_KEY + "==" + !flag);
			     if(!flag){
			    	 message_open.setText(getResources().getString(R.string.open));
			     }else{
			    	 message_open.setText(getResources().getString((R.string.closea)));
			     }
			}
		});
		
		/**
		 * 监看切换码率
		 */			
		ck_malv.setOnClickListener(new View.OnClickListener() {

			// Monitor-section bit-rate popup; stores "2,25,<input>" under the monitor column of
			// the current resolution and clears the monitor first-install flag.
			@Override
			public void onClick(View v) {
				View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialoglayout, null);
				PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				TextView cancel = (TextView) contentView.findViewById(R.id.dw_no);
				TextView yes = (TextView) contentView.findViewById(R.id.dw_yes);
				TextView textView = (TextView) contentView.findViewById(R.id.dw_biao);
				textView.setText(R.string.Change_bit_rate);
				edtInput = (EditText) contentView.findViewById(R.id.edtInput);
				LinearLayout Layout_bg = (LinearLayout) contentView.findViewById(R.id.layout_bg);
				View img_line = contentView.findViewById(R.id.img_line);
				if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
					Layout_bg.setBackgroundResource(R.drawable.yuanj);// 设置背景图片
					textView.setTextColor(getResources().getColor(R.color.black));// 设置字体颜色
					yes.setTextColor(getResources().getColor(R.color.action_sheet_blue));// 设置字体颜色
					edtInput.setBackgroundResource(R.drawable.huiyuanj);// 获取焦点时的背景图片
					edtInput.setTextColor(getResources().getColor(R.color.black));
					img_line.setBackgroundResource(R.color.line_default_color);// 设置线
				} else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {//暗色调
					Layout_bg.setBackgroundResource(R.drawable.yuanj1);// 设置背景图片
					textView.setTextColor(getResources().getColor(R.color.white));// 设置字体颜色
					yes.setTextColor(getResources().getColor(R.color.action_dialog_blue));// 设置字体颜色
					edtInput.setBackgroundResource(R.drawable.universal_btn);// 获取焦点时的背景图片
					edtInput.setTextColor(getResources().getColor(R.color.white));
					img_line.setBackgroundResource(R.color.pop_color);// 设置线
				}

				// 监听确认按钮
				yes.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (TextUtils.isEmpty(edtInput.getText())) {
							Toast.makeText(getActivity(), "码率不能为空", Toast.LENGTH_SHORT).show();
							return;
						} else {
							String text = edtInput.getText().toString();
							ck_malv_text.setText(text);
							text = "2,25" + "," + text;
							Editor editor = mSharedPreferences.edit();
							editor.putString(getCurVideoSize(getCurVideoKey("com.ralrebex.action.VIDEO_MONITOR"), "com.ralrebex.action.VIDEO_MONITOR"), text);
							editor.putBoolean("com.ralrebex.action.VIDEO_MONITOR#install_first_time", false);
							editor.commit();
						}
						popupWindow.dismiss();
					}
				});

				// 监听取消按钮
				cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});

				// 设置popupwindow一些属性
				popupWindow.setFocusable(true);
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setTouchable(true);// 设置PopupWindow可触摸
				popupWindow.setOutsideTouchable(true);// 点击外部消失
				setAlpha(getActivity(), 0.5f);
				popupWindow.setAnimationStyle(R.style.PicturePop);// 动画效果
				popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						setAlpha(getActivity(), 1f);
					}
				});

				// 显示PopupWindow
				popupWindow.showAtLocation(v, Gravity.CENTER, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);

			}
		});
		

	}
	/************************************************************被控end*****************************************************/
	
	String getCurVideoKey(String mAction) {
		// Returns the stored resolution code, defaulting to R720P ("2"). Both branches read
		// CAMERA_RESOLUTION the same way, so the result depends only on Contants.isUsb: usbpre
		// when true, mSharedPreferences otherwise.
		String mPixkey;
		boolean isBackCamera = mAction.equals("com.ralrebex.action.VIDEO_UPLOAD") || mAction.equals("com.ralrebex.action.VIDEO_MONITOR");
		if (isBackCamera) {
			if (Contants.isUsb) {
				mPixkey = usbpre.getString(DeviceVideoInfo.CAMERA_RESOLUTION, R720P);
			} else {
				mPixkey = mSharedPreferences.getString(DeviceVideoInfo.CAMERA_RESOLUTION, R720P);
			}
		} else {
			if (Contants.isUsb) {
				mPixkey = usbpre.getString(DeviceVideoInfo.CAMERA_RESOLUTION, R720P);
			} else {
				mPixkey = mSharedPreferences.getString(DeviceVideoInfo.CAMERA_RESOLUTION, R720P);
				// Logged only on the non-USB path for the call action.
				Log.v("VideoPref", "pixkey：：" + mPixkey);
			}
		}
		return mPixkey;
	}

	/**
	 * Sets the static DeviceVideoInfo.lostLevel and commits the level; commitDbphonetop and
	 * commitDbphoneLook have the same body.
	 */
	private void commitDb(String key, int whichButton2) {
		DeviceVideoInfo.lostLevel = whichButton2;
		Editor editor = mSharedPreferences.edit();
		editor.putInt(key, whichButton2);
		editor.commit();
	}

	/**
	 * Commits an orientation string; commitpmphonetop and commitpmphoneLook have the same body.
	 */
	private void commitpm(String key, String ori2) {
		Editor editor = mSharedPreferences.edit();
		editor.putString(key, ori2);
		editor.commit();
	}

	private void commitDbphonetop(String key, int whichButton2) {
		DeviceVideoInfo.lostLevel = whichButton2;
		Editor editor = mSharedPreferences.edit();
		editor.putInt(key, whichButton2);
		editor.commit();
	}

	private void commitpmphonetop(String key, String ori2) {
		Editor editor = mSharedPreferences.edit();
		editor.putString(key, ori2);
		editor.commit();
	}

	private void commitDbphoneLook(String key, int whichButton2) {
		DeviceVideoInfo.lostLevel = whichButton2;
		Editor editor = mSharedPreferences.edit();
		editor.putInt(key, whichButton2);
		editor.commit();
	}

	private void commitpmphoneLook(String key, String ori2) {
		Editor editor = mSharedPreferences.edit();
		editor.putString(key, ori2);
		editor.commit();
	}

	/**
	 * 读取已保存的优先级选项在单选对话框里的数组下标
	 * 
	 * @param key
	 *            preference 键
	 * @param defaultWhich
	 *            默认值
	 * @return
	 */
	private int findWhichDuiJ(final String key, int defaultWhich) {
		// Returns the stored index or the default, with no range check.
		return mSharedPreferences.getInt(key, defaultWhich);
	}

	/**
	 * 把选项下标转换为组呼建立类型
	 * 
	 * @param which
	 *            0 提醒, 1 接受, 其他 拒绝
	 * @return
	 */
	private UserAgent.GrpCallSetupType getPriority(int which) {
		// 0 maps to tip, 1 to accept, and any other value, including 2 or a negative, to reject.
		if (which == 0)
			return UserAgent.GrpCallSetupType.GRPCALLSETUPTYPE_TIP;
		else if (which == 1)
			return UserAgent.GrpCallSetupType.GRPCALLSETUPTYPE_ACCEPT;
		else
			return UserAgent.GrpCallSetupType.GRPCALLSETUPTYPE_REJECT;

	}
	
	/**
	 * 注册有效时长
	 */
	private int regTime;
	/**
	 * Registration expiry popup, prefilled with regTime. Confirm: empty text just dismisses;
	 * unparsable text returns with the popup open; values under 60 toast and stay open; otherwise
	 * the value is stored, shown and applied. Example: 45 shows the notice, 3600 saves and
	 * registers again.
	 */
	private void showDialog_Layout() {
		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialoglayout, null);
		PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView cancel = (TextView) contentView.findViewById(R.id.dw_no);
		TextView yes = (TextView) contentView.findViewById(R.id.dw_yes);
		TextView textView = (TextView) contentView.findViewById(R.id.dw_biao);
		final EditText edtInput = (EditText) contentView.findViewById(R.id.edtInput);
		LinearLayout Layout_bg = (LinearLayout) contentView.findViewById(R.id.layout_bg);
		View img_line = contentView.findViewById(R.id.img_line);
		if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
			Layout_bg.setBackgroundResource(R.drawable.yuanj);// 设置背景图片
			textView.setTextColor(getResources().getColor(R.color.black));// 设置字体颜色
			yes.setTextColor(getResources().getColor(R.color.action_sheet_blue));// 设置字体颜色
			edtInput.setBackgroundResource(R.drawable.huiyuanj);// 获取焦点时的背景图片
			edtInput.setTextColor(getResources().getColor(R.color.black));
			img_line.setBackgroundResource(R.color.line_default_color);// 设置线
		} else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {//暗色调
			Layout_bg.setBackgroundResource(R.drawable.yuanj1);// 设置背景图片
			textView.setTextColor(getResources().getColor(R.color.white));// 设置字体颜色
			yes.setTextColor(getResources().getColor(R.color.action_dialog_blue));// 设置字体颜色
			edtInput.setBackgroundResource(R.drawable.universal_btn);// 获取焦点时的背景图片
			edtInput.setTextColor(getResources().getColor(R.color.white));
			img_line.setBackgroundResource(R.color.pop_color);// 设置线
		}
		// Title set after theming; the other popups share the same dialoglayout.
		textView.setText(R.string.Registration_interval_s);

		// 设置popupwindow一些属性
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setTouchable(true);// 设置PopupWindow可触摸
		popupWindow.setOutsideTouchable(true);// 点击外部消失
		setAlpha(getActivity(), 0.5f);
		popupWindow.setAnimationStyle(R.style.PicturePop);// 动画效果
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setAlpha(getActivity(), 1f);
			}
		});
		// Number class without the signed flag limits entry to digits, so parsing fails mainly on
		// values beyond the int range.
		edtInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		edtInput.setText("" + regTime);
		// 监听取消按钮
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		// 监听确认按钮
		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String regtime = edtInput.getText().toString();
				if (regtime.length() > 0) {

					int time;
					try {
						// Catching Exception covers NumberFormatException from overflow, e.g.
						// "99999999999".
						time = Integer.parseInt(regtime);
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
					// 60 is the lowest accepted value; 60 itself is saved.
					if (time < 60) {
						// 小于60秒时只提示, 弹窗保持打开
						Toast.makeText(getActivity(), getResources().getString(R.string.setting_register_notify),
								Toast.LENGTH_SHORT).show();
						return;
					}
					SharedPreferences.Editor editor = mSharedPreferences.edit();
					editor.putInt("regtime_expires", time);
					editor.commit();
					// Uses the activity's resources for the seconds suffix, like the initial
					// label.
					zhuc_text.setText(time + getActivity().getResources().getString(R.string.second));
					// Keeps the SIP stack's static default equal to the saved value.
					SipStack.default_expires = time;
					// Creates the engine through Receiver.engine when none exists, otherwise calls
					// register(true) on the existing one.
					if (Receiver.mSipdroidEngine == null)
						Receiver.engine(getActivity());
					else {
						Receiver.mSipdroidEngine.register(true);
					}
				}
				// Also reached when the field is empty, closing without a save.
				popupWindow.dismiss();
			}
		});

		// 显示PopupWindow
		popupWindow.showAtLocation(getView(), Gravity.CENTER, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * 心跳端口弹窗
	 */
	private int gao_port;
	/**
	 * Heartbeat port popup, prefilled with gao_port. Any parsed int is stored with no range check;
	 * unparsable or empty text returns with the popup open. After saving it toasts that the app
	 * will exit in 3 seconds and asks for a new login, then posts message 1 to MyActivity's
	 * handler with a 3000 ms delay.
	 */
	private void showDialog_Layout1() {
		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialoglayout, null);
		PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView cancel = (TextView) contentView.findViewById(R.id.dw_no);
		TextView yes = (TextView) contentView.findViewById(R.id.dw_yes);
		TextView textView = (TextView) contentView.findViewById(R.id.dw_biao);
		final EditText edtInput = (EditText) contentView.findViewById(R.id.edtInput);
		LinearLayout Layout_bg = (LinearLayout) contentView.findViewById(R.id.layout_bg);
		View img_line = contentView.findViewById(R.id.img_line);
		if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
			Layout_bg.setBackgroundResource(R.drawable.yuanj);// 设置背景图片
			textView.setTextColor(getResources().getColor(R.color.black));// 设置字体颜色
			yes.setTextColor(getResources().getColor(R.color.action_sheet_blue));// 设置字体颜色
			edtInput.setBackgroundResource(R.drawable.huiyuanj);// 获取焦点时的背景图片
			edtInput.setTextColor(getResources().getColor(R.color.black));
			img_line.setBackgroundResource(R.color.line_default_color);// 设置线
		} else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {//暗色调
			Layout_bg.setBackgroundResource(R.drawable.yuanj1);// 设置背景图片
			textView.setTextColor(getResources().getColor(R.color.white));// 设置字体颜色
			yes.setTextColor(getResources().getColor(R.color.action_dialog_blue));// 设置字体颜色
			edtInput.setBackgroundResource(R.drawable.universal_btn);// 获取焦点时的背景图片
			edtInput.setTextColor(getResources().getColor(R.color.white));
			img_line.setBackgroundResource(R.color.pop_color);// 设置线
		}
		textView.setText(R.string.Heart_port_set);

		// 设置popupwindow一些属性
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setTouchable(true);// 设置PopupWindow可触摸
		popupWindow.setOutsideTouchable(true);// 点击外部消失
		setAlpha(getActivity(), 0.5f);
		popupWindow.setAnimationStyle(R.style.PicturePop);// 动画效果
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setAlpha(getActivity(), 1f);
			}
		});
		edtInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		edtInput.setText("" + gao_port);
		// 监听取消按钮
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		// 监听确认按钮
		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = edtInput.getText().toString();
				int port;
				try {
					// Empty input also throws NumberFormatException, so an empty confirm keeps the
					// popup open.
					port = Integer.parseInt(text);
				} catch (NumberFormatException e) {
					e.printStackTrace();
					return;
				}
				SharedPreferences.Editor editor = mSharedPreferences.edit();
				editor.putInt("heartbeat_reporting_port", port);
				// Committed before the delayed message is posted, so the value is on disk before
				// it is handled.
				editor.commit();
				dk_text.setText(text);
				popupWindow.dismiss();
				Toast.makeText(getActivity(), "修改成功3秒后自动退出,请重新登录", Toast.LENGTH_SHORT).show();
				// Requires MyActivity.getInstance() to return an instance with its handler.
				MyActivity.getInstance().mHandler.sendEmptyMessageDelayed(1, 3000);
			}
		});

		// 显示PopupWindow
		popupWindow.showAtLocation(getView(), Gravity.CENTER, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * 心跳间隔弹窗
	 */
	private int gao_xt;
	/**
	 * Heartbeat interval popup; same flow as the port popup, storing the parsed value under
	 * "heartbeat_interval" with no range check.
	 */
	private void showDialog_Layout2() {
		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialoglayout, null);
		PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView cancel = (TextView) contentView.findViewById(R.id.dw_no);
		TextView yes = (TextView) contentView.findViewById(R.id.dw_yes);
		TextView textView = (TextView) contentView.findViewById(R.id.dw_biao);
		final EditText edtInput = (EditText) contentView.findViewById(R.id.edtInput);
		LinearLayout Layout_bg = (LinearLayout) contentView.findViewById(R.id.layout_bg);
		View img_line = contentView.findViewById(R.id.img_line);
		if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
			Layout_bg.setBackgroundResource(R.drawable.yuanj);// 设置背景图片
			textView.setTextColor(getResources().getColor(R.color.black));// 设置字体颜色
			yes.setTextColor(getResources().getColor(R.color.action_sheet_blue));// 设置字体颜色
			edtInput.setBackgroundResource(R.drawable.huiyuanj);// 获取焦点时的背景图片
			edtInput.setTextColor(getResources().getColor(R.color.black));
			img_line.setBackgroundResource(R.color.line_default_color);// 设置线
		} else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {//暗色调
			Layout_bg.setBackgroundResource(R.drawable.yuanj1);// 设置背景图片
			textView.setTextColor(getResources().getColor(R.color.white));// 设置字体颜色
			yes.setTextColor(getResources().getColor(R.color.action_dialog_blue));// 设置字体颜色
			edtInput.setBackgroundResource(R.drawable.universal_btn);// 获取焦点时的背景图片
			edtInput.setTextColor(getResources().getColor(R.color.white));
			img_line.setBackgroundResource(R.color.pop_color);// 设置线
		}
		textView.setText(R.string.Heart_set);

		// 设置popupwindow一些属性
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setTouchable(true);// 设置PopupWindow可触摸
		popupWindow.setOutsideTouchable(true);// 点击外部消失
		setAlpha(getActivity(), 0.5f);
		popupWindow.setAnimationStyle(R.style.PicturePop);// 动画效果
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setAlpha(getActivity(), 1f);
			}
		});
		edtInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		edtInput.setText("" + gao_xt);
		// 监听取消按钮
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		// 监听确认按钮
		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = edtInput.getText().toString();
				int interval;
				try {
					// Empty or out-of-range text throws here and keeps the popup open.
					interval = Integer.parseInt(text);
				} catch (NumberFormatException e) {
					e.printStackTrace();
					return;
				}
				SharedPreferences.Editor editor = mSharedPreferences.edit();
				editor.putInt("heartbeat_interval", interval);
				editor.commit();
				xt_text.setText(text);
				popupWindow.dismiss();
				Toast.makeText(getActivity(), "修改成功3秒后自动退出,请重新登录", Toast.LENGTH_SHORT).show();
				// Same delayed message 1 as the port popup.
				MyActivity.getInstance().mHandler.sendEmptyMessageDelayed(1, 3000);
			}
		});

		// 显示PopupWindow
		popupWindow.showAtLocation(getView(), Gravity.CENTER, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

	}

	/**
	 * 弹窗透明度改变
	 */
	public void setAlpha(Activity activity, float f) {
		// Changes the whole activity window's alpha: 0.5f while a popup is open and 1f on dismiss;
		// getActivity() must be non-null when called.
		WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
		layoutParams.alpha = f;
		activity.getWindow().setAttributes(layoutParams);
	}

	/**
	 * 更新组呼优先级配置
	 */
	private void updateGrpCallConfig() {
		// Defaults when unset: same-priority 0 (tip), low 2 (reject), high 1 (accept); only the
		// same-priority index is written by this screen.
		int sameWhich = mSharedPreferences.getInt("samePriority", 0);
		int lowWhich = mSharedPreferences.getInt("lowPriority", 2);
		int highWhich = mSharedPreferences.getInt("highPriority", 1);
		UserAgent.GrpCallSetupType highPriority = getPriority(highWhich);
		UserAgent.GrpCallSetupType samePriority = getPriority(sameWhich);
		UserAgent.GrpCallSetupType lowPriority = getPriority(lowWhich);
		// Requires a current user agent; the three types are passed as high, same, low.
		Receiver.GetCurUA().SetGrpCallConfig(highPriority, samePriority, lowPriority);
	}

	/**
	 * 刷新同等优先级选项的显示
	 */
	private void updateSunmaryDuiJ() {
		// An index outside R.array.name_list throws ArrayIndexOutOfBoundsException; this screen
		// stores only 0, 1 or 2.
		int sameWhich = mSharedPreferences.getInt("samePriority", 0);
		Tyx_text.setText(getResources().getStringArray(R.array.name_list)[sameWhich]);
		// Stored PTT key value with "140" as its default; the next two lines only log group-call
		// switches.
		keyVal = mSharedPreferences.getString("pttkey", "140");
		Log.v("GrpCallPref", "开关状态isRestore：：" + mSharedPreferences.getBoolean("restoreAfterOtherGrp", true));
		Log.v("GrpCallPref", "开关状态：：" + mSharedPreferences.getBoolean("restoreshakeOtherGrp", true));
	}

	/**
	 * Stores an int under the given key and commits synchronously.
	 */
	private void commit(String key, int which) {
		Editor editor = mSharedPreferences.edit();
		editor.putInt(key, which);
		editor.commit();
	}

	/**
	 * Bottom sheet used by every option list; its content layout is command_dialog and it binds
	 * the outer fragment's dialog fields, so only one sheet's views are reachable through those
	 * fields at a time.
	 */
	class SharerDialog extends HandleDialogs {

		/**
		 * Creates a fresh AlertDialog and stores it in the outer mDialog, which beginShow then
		 * configures.
		 */
		public SharerDialog(Context context) {
			super(context);
			mDialog = new AlertDialog.Builder(context).create();
		}

		@Override
		void initView(Window window) {
			LinearLayout Dialog_bg = (LinearLayout) window.findViewById(R.id.commd_bg);
			biao = (TextView) window.findViewById(R.id.Dialog_biaoti);
			textone = (TextView) window.findViewById(R.id.Dialog_OneText);
			texttwo = (TextView) window.findViewById(R.id.Dialog_TwoText);
			textthree = (TextView) window.findViewById(R.id.Dialog_ThreeText);
			textfour = (TextView) window.findViewById(R.id.Dialog_FourText);
			textfive = (TextView) window.findViewById(R.id.Dialog_FiveText);
			tv_rules = (TextView) window.findViewById(R.id.tv_rules);
			View view = window.findViewById(R.id.comm_view);
			if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
				Dialog_bg.setBackgroundResource(R.drawable.yuanj);// 设置背景图片
				tv_rules.setTextColor(getResources().getColor(R.color.dialog_color));// 字体颜色
				biao.setTextColor(getResources().getColor(R.color.black));// 字体颜色
				textone.setTextColor(getResources().getColor(R.color.black));// 字体颜色
				texttwo.setTextColor(getResources().getColor(R.color.black));// 字体颜色
				textthree.setTextColor(getResources().getColor(R.color.black));// 字体颜色
				textfour.setTextColor(getResources().getColor(R.color.black));// 字体颜色
				textfive.setTextColor(getResources().getColor(R.color.black));// 字体颜色
				view.setBackgroundResource(R.color.view_1);
			} else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {//暗色调
				Dialog_bg.setBackgroundResource(R.drawable.yuanj1);// 设置背景图片
				tv_rules.setTextColor(getResources().getColor(R.color.dialog_color));// 字体颜色
				biao.setTextColor(getResources().getColor(R.color.white));// 字体颜色
				textone.setTextColor(getResources().getColor(R.color.white));// 字体颜色
				texttwo.setTextColor(getResources().getColor(R.color.white));// 字体颜色
				textthree.setTextColor(getResources().getColor(R.color.white));// 字体颜色
				textfour.setTextColor(getResources().getColor(R.color.white));// 字体颜色
				textfive.setTextColor(getResources().getColor(R.color.white));// 字体颜色
				view.setBackgroundResource(R.color.pop_color2);
			}
		}

		/**
		 * Assigning flags replaces all existing window flags with FLAG_DIM_BEHIND; width spans the
		 * screen and the content behind is dimmed to half brightness.
		 */
		private void initBottomWindow(Window window) {
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
			wl.width = WindowManager.LayoutParams.MATCH_PARENT;

			// dim的属性要到这里来设定，屏幕后面内容的亮度
			wl.dimAmount = 0.5f;
			window.setAttributes(wl);
		}

		/**
		 * Centred variant: same dim, but width wraps the content.
		 */
		private void initCenterWindow(Window window) {
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
			wl.width = WindowManager.LayoutParams.WRAP_CONTENT;
			wl.dimAmount = 0.5f;// dim的属性要到这里来设定，屏幕后面内容的亮度
			window.setAttributes(wl);
		}

		/**
		 * Order matters: super.beginShow and showDialog come first, then the content view,
		 * gravity, transparent background and animation are set, the window is sized by gravity,
		 * and initView binds the views last so findViewById sees the command_dialog content.
		 */
		@Override
		public void beginShow() {
			super.beginShow();
			showDialog();
			Window window = mDialog.getWindow();
			window.setContentView(getLayoutId());
			gravity = getGravity();
			window.setGravity(gravity);
			// A ColorDrawable with no colour argument is transparent, so only the layout's own
			// background shows.
			window.setBackgroundDrawable(new ColorDrawable());
			window.setWindowAnimations(getAnimations());
			// getGravity returns BOTTOM here; any gravity other than CENTER or BOTTOM throws
			// IllegalArgumentException.
			switch (gravity) {
			case Gravity.CENTER:
				initCenterWindow(window);
				break;
			case Gravity.BOTTOM:
				initBottomWindow(window);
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
		 * Layout inflated into the dialog window by beginShow.
		 */
		@Override
		public int getLayoutId() {
			return R.layout.command_dialog;
		}

		/**
		 * Window animation applied in beginShow.
		 */
		@Override
		public int getAnimations() {
			return R.style.pop_bottom_anim;
		}

		/**
		 * Selects the full-width dimmed window setup in beginShow.
		 */
		@Override
		public int getGravity() {
			return Gravity.BOTTOM;
		}

	}

	/**
	 * Dialog views bound by SharerDialog.initView; null until the first sheet opens and rebound by
	 * each later one.
	 */
	private TextView biao;
	private TextView textone;
	private TextView texttwo;
	private TextView textthree;
	private TextView tv_rules;
	private TextView textfour;
	private TextView textfive;

	/**
	 * Separate preferences file opened in onCreateView.
	 */
	SharedPreferences fbltext;

	/**
	 * Dividers paired with the heartbeat rows, hidden with them by screen version.
	 */
	View Gao_XT_lin, Gao_DK_lin;
	/**
	 * 等级-主叫,监看,被控,
	 */
	private int level = 1;
	/**
	 * PTT 按键值
	 */
	private String keyVal = "";
	HandleDialogs handleDialogs;
	/**
	 * Resolution code of the last choice in any resolution sheet.
	 */
	private String key; // 分辨率
	/**
	 * Action string set by each *Get method before it reads settings.
	 */
	private String action;
	/**
	 * Stores a boolean and commits synchronously; commitScTwo and commitScThree have the same
	 * body.
	 */
	private void commitSc(String key, boolean value) {
		Editor editor = mSharedPreferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	private void commitScTwo(String key, boolean value) {
		Editor editor = mSharedPreferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	private void commitScThree(String key, boolean value) {
		Editor editor = mSharedPreferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	private int whichButton;

	/**
	 * Fills the upload-section summaries: camera, orientation, buffer level, resolution and bit
	 * rate. A stored value outside the mapped set leaves the label as it was.
	 */
	public void InitShipTopCGet() {
		action = "com.ralrebex.action.VIDEO_UPLOAD";
		VMS.initVideoSettingColumns("com.ralrebex.action.VIDEO_UPLOAD");
		VMS.initSettingValue(getActivity(), "com.ralrebex.action.VIDEO_UPLOAD");
		// True for the upload action, so a missing camera type reads as "0" (rear).
		boolean isBackCamera = action.equals("com.ralrebex.action.VIDEO_UPLOAD") || action.equals("com.ralrebex.action.VIDEO_MONITOR");
		String stringa = mSharedPreferences.getString(DeviceVideoInfo.CAMERA_TYPE_FRONT_OR_POSTPOS,
				isBackCamera ? "0" : "1");
		Log.i("stringa123SC", "" + stringa);
		if (stringa.equals("0")) {// 后置摄像头
			sc_shex_text.setText(R.string.Rear);
		}
		if (stringa.equals("1")) {// 前置摄像头
			sc_shex_text.setText(R.string.Front);
		}
		// Falls back to DeviceVideoInfo.screen_type when no orientation is stored.
		String orientation = mSharedPreferences.getString(DeviceVideoInfo.SCREEN_TYPE,
				DeviceVideoInfo.screen_type);
		if (orientation.equals("ver")) {
			sc_fangx_text.setText(R.string.Vertical_screen);
		}
		if (orientation.equals("hor")) {
			sc_fangx_text.setText(R.string.Horizontal_screen);
		}
		if (orientation.equals("rotate")) {
			fx_text.setText("旋转");
		}
		// Levels 1 to 5 have labels; 1 is the default.
		int the_level = mSharedPreferences.getInt(DeviceVideoInfo.PACKET_LOST_LEVEL, 1);
		if (the_level == 1) {
			sc_diub_text.setText(R.string.Level_One);
		}
		if (the_level == 2) {
			sc_diub_text.setText(R.string.Level_Two);
		}
		if (the_level == 3) {
			sc_diub_text.setText(R.string.Level_Three);
		}
		if (the_level == 4) {
			sc_diub_text.setText(R.string.Level_Four);
		}
		if (the_level == 5) {
			sc_diub_text.setText(R.string.Level_Five);
		}
		// Current resolution code from usbpre or mSharedPreferences, depending on Contants.isUsb.
		String resolution = getCurVideoKey(action);
		String SupportSize = MemoryMg.getInstance().SupportVideoSizeStr;
		MyLog.e("SupportVideoSizeStr", SupportSize);
		// When the supported-size list is non-empty, the label is hidden and shown again only if
		// some entry equals 320*240, 640*480 or 1280*720. Example: "640*480,1920*1080" keeps it
		// visible; "1920*1080" alone hides it.
		if (SupportSize.length() > 0) {
			String[] SupportSizes = SupportSize.split(",");
			if (SupportSizes != null) {

				sc_fbl_text.setVisibility(View.GONE);
				sc_fbl_text.setVisibility(View.GONE);
				sc_fbl_text.setVisibility(View.GONE);
				for (String str : SupportSizes) {
					if (str.equals("320*240")) {
						sc_fbl_text.setVisibility(View.VISIBLE);
					} else if (str.equals("640*480")) {
						sc_fbl_text.setVisibility(View.VISIBLE);
					} else if (str.equals("1280*720")) {
						sc_fbl_text.setVisibility(View.VISIBLE);
					}
				}
			}
		}
		// Code to label: "5" 320*240, "6" 640*480, "2" 1280*720, "10" 1920*1080.
		if (resolution.equals("5")) {
			sc_fbl_text.setText("320*240");
		}
		if (resolution.equals("6")) {
			sc_fbl_text.setText("640*480");
		}
		if (resolution.equals("2")) {
			sc_fbl_text.setText("1280*720");
		}
		if (resolution.equals("10")) {
			sc_fbl_text.setText("1920*1080");
		}
		// Shows the third field of the stored upload triple for the current code.
		updateVedioframe(getCurVideoKey(action), action, sc_malv_text);
		Log.i("fbll", resolution);
	}

	/**
	 * Fills the call-section summaries from the same named preferences file, opened again through
	 * the activity.
	 */
	public void InitShipPhoneGet() {
		action = "com.ralrebex.action.VIDEO_CALL";
		VMS.initVideoSettingColumns(action);
		VMS.initSettingValue(getActivity(), action);
		SharedPreferences sp_call = getActivity().getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE);
		// False for the call action, so a missing camera type reads as "1" (front).
		boolean isBackCamera = action.equals("com.ralrebex.action.VIDEO_UPLOAD") || action.equals("com.ralrebex.action.VIDEO_MONITOR");
		String stringa = sp_call.getString(DeviceVideoInfo.CAMERA_TYPE_FRONT_OR_POSTPOS,
				isBackCamera ? "0" : "1");
		Log.i("stringa123TH", "" + stringa);
		if (stringa.equals("0")) {// 后置摄像头
			Shex_text.setText(R.string.Rear);
		}
		if (stringa.equals("1")) {// 前置摄像头
			Shex_text.setText(R.string.Front);
		}
		String orientation = sp_call.getString(DeviceVideoInfo.SCREEN_TYPE,
				DeviceVideoInfo.screen_type);
		if (orientation.equals("ver")) {
			fx_text.setText(R.string.Vertical_screen);
		}
		if (orientation.equals("hor")) {
			fx_text.setText(R.string.Horizontal_screen);
		}
		if (orientation.equals("rotate")) {
			fx_text.setText("旋转");
		}
		int level = sp_call.getInt(DeviceVideoInfo.PACKET_LOST_LEVEL, 1);
		if (level == 1) {
			db_text.setText(R.string.Level_One);
		}
		if (level == 2) {
			db_text.setText(R.string.Level_Two);
		}
		if (level == 3) {
			db_text.setText(R.string.Level_Three);
		}
		if (level == 4) {
			db_text.setText(R.string.Level_Four);
		}
		if (level == 5) {
			db_text.setText(R.string.Level_Five);
		}

		// Same resolution and supported-size handling as the upload section, applied to fbl_text.
		String resolution = getCurVideoKey(action);
		String SupportSize = MemoryMg.getInstance().SupportVideoSizeStr;
		MyLog.e("SupportVideoSizeStr", SupportSize);
		if (SupportSize.length() > 0) {
			String[] SupportSizes = SupportSize.split(",");
			if (SupportSizes != null) {

				fbl_text.setVisibility(View.GONE);
				fbl_text.setVisibility(View.GONE);
				fbl_text.setVisibility(View.GONE);
				for (String str : SupportSizes) {
					if (str.equals("320*240")) {
						fbl_text.setVisibility(View.VISIBLE);
					} else if (str.equals("640*480")) {
						fbl_text.setVisibility(View.VISIBLE);
					} else if (str.equals("1280*720")) {
						fbl_text.setVisibility(View.VISIBLE);
					}
				}
			}
		}
		if (resolution.equals("5")) {
			fbl_text.setText("320*240");
		}
		if (resolution.equals("6")) {
			fbl_text.setText("640*480");
		}
		if (resolution.equals("2")) {
			fbl_text.setText("1280*720");
		}
		if (resolution.equals("10")) {
			fbl_text.setText("1920*1080");
		}
		Log.i("fbll", resolution);

		// Shows the call bit rate for the current code on malv_text.
		updateVedioframe(getCurVideoKey(action), action, malv_text);
	}

	/*
	 * 被控
	 */
	public void InitShipLookGet() {
		// Fills the monitor-section summaries; after this call the action field holds the monitor
		// action.
		action = "com.ralrebex.action.VIDEO_MONITOR";
		VMS.initVideoSettingColumns(action);
		VMS.initSettingValue(getActivity(), action);
		boolean isBackCamera = action.equals("com.ralrebex.action.VIDEO_UPLOAD") || action.equals("com.ralrebex.action.VIDEO_MONITOR");
		String stringa = mSharedPreferences.getString(DeviceVideoInfo.CAMERA_TYPE_FRONT_OR_POSTPOS,
				isBackCamera ? "0" : "1");
		Log.i("stringa123LOK", "" + stringa);
		if (stringa.equals("0")) {// 后置摄像头
			ck_shex_text.setText(R.string.Rear);
		}
		if (stringa.equals("1")) {// 前置摄像头
			ck_shex_text.setText(R.string.Front);
		}
		// The monitor action defaults to "hor" when no orientation is stored.
		String orientation = mSharedPreferences.getString(DeviceVideoInfo.SCREEN_TYPE,
				action.equals("com.ralrebex.action.VIDEO_MONITOR") ? "hor" : "ver");
		if (orientation.equals("ver")) {
			ck_fangx_text.setText(R.string.Vertical_screen);
		}
		if (orientation.equals("hor")) {
			ck_fangx_text.setText(R.string.Horizontal_screen);
		}
		if (orientation.equals("rotate")) {
			fx_text.setText("旋转");
		}
		int level = mSharedPreferences.getInt(DeviceVideoInfo.PACKET_LOST_LEVEL, 1);
		if (level == 1) {
			ck_diub_text.setText(R.string.Level_One);
		}
		if (level == 2) {
			ck_diub_text.setText(R.string.Level_Two);
		}
		if (level == 3) {
			ck_diub_text.setText(R.string.Level_Three);
		}
		if (level == 4) {
			ck_diub_text.setText(R.string.Level_Four);
		}
		if (level == 5) {
			ck_diub_text.setText(R.string.Level_Five);
		}

		// Same resolution and supported-size handling, applied to ck_fbl_text.
		String resolution = getCurVideoKey(action);
		String SupportSize = MemoryMg.getInstance().SupportVideoSizeStr;
		MyLog.e("SupportVideoSizeStr", SupportSize);
		if (SupportSize.length() > 0) {
			String[] SupportSizes = SupportSize.split(",");
			if (SupportSizes != null) {

				ck_fbl_text.setVisibility(View.GONE);
				ck_fbl_text.setVisibility(View.GONE);
				ck_fbl_text.setVisibility(View.GONE);
				for (String str : SupportSizes) {
					if (str.equals("320*240")) {
						ck_fbl_text.setVisibility(View.VISIBLE);
					} else if (str.equals("640*480")) {
						ck_fbl_text.setVisibility(View.VISIBLE);
					} else if (str.equals("1280*720")) {
						ck_fbl_text.setVisibility(View.VISIBLE);
					}
				}
			}
		}
		if (resolution.equals("5")) {
			ck_fbl_text.setText("320*240");
		}
		if (resolution.equals("6")) {
			ck_fbl_text.setText("640*480");
		}
		if (resolution.equals("2")) {
			ck_fbl_text.setText("1280*720");
		}
		if (resolution.equals("10")) {
			ck_fbl_text.setText("1920*1080");
		}
		// Shows the monitor bit rate for the current code on ck_malv_text.
		updateVedioframe(getCurVideoKey(action), action, ck_malv_text);
		Log.i("fbll", resolution);
	}

	private EditText et_frame;

	private EditText et_iframe;

	/**
	 * Returns the default triple for a resolution code, choosing the table by whether the
	 * lower-cased Build.MODEL contains a fixed substring. Example: "6" returns index 1,
	 * "1,10,1024". Unknown codes return the empty string.
	 */
	public static String getDefaultValue(String resolution) {

		if (R720P.equals(resolution)) {
			if (Build.MODEL.toLowerCase().contains("datang")) {
				return DT_T98[2];
			} else {
				return NORMAL[2];
			}

		} else if (QVGA.equals(resolution)) {

			if (Build.MODEL.toLowerCase().contains("datang")) {
				return DT_T98[0];
			} else {
				return NORMAL[0];
			}

		} else if (VGA.equals(resolution)) {

			if (Build.MODEL.toLowerCase().contains("datang")) {
				return DT_T98[1];
			} else {
				return NORMAL[1];
			}
		} else if ("10".equals(resolution)) {
			if (Build.MODEL.toLowerCase().contains("datang")) {
				return DT_T98[3];
			} else {
				return NORMAL[3];
			}
		}
		// Not reached for the four pixArray codes.
		return "";
	}

	/**
	 * 更新码率显示
	 * 
	 * @param key
	 *            分辨率键
	 * @param mAction
	 *            视频类型
	 * @param view
	 *            显示码率的控件
	 */
	public void updateVedioframe(String key, String mAction, TextView view) {
		// Builds the column key for the code and action, reads its triple from mSharedPreferences
		// (default "5,10,300") and shows the third field only when there are exactly three.
		// Example: "1,10,2048" shows 2048; a missing value shows 300.
		MyLog.e("VideoPref", "key==" + key);
		String result = getCurVideoSize(key, mAction);
		MyLog.e("VideoPref", "result11==" + result);
		String rr = mSharedPreferences.getString(result, "5,10,300");
		String mResult[] = rr.split(",");
		if (mResult.length == 3) {
			view.setText(mResult[2]);
		}
	}

	/**
	 * Maps a code to its size string and asks VideoManagerService to build the column key for the
	 * action; an unknown code passes an empty size.
	 */
	public static String getCurVideoSize(String key, String mAction) {
		String resolution = "";
		if (R720P.equals(key)) {
			resolution = "1280*720";
		} else if (QVGA.equals(key)) {
			resolution = "320*240";
		} else if (VGA.equals(key)) {
			resolution = "640*480";
		} else if ("10".equals(key)) {
			resolution = "1920*1080";
		}
		return VideoManagerService.getDefault().buildColumn(mAction, resolution);
	}

	/**
	 * Resets one resolution's triple to its getDefaultValue string in the default preferences;
	 * used after each resolution choice.
	 */
	public void setValue(String key, String mAction) {
		String result = getCurVideoSize(key, mAction);
		MyLog.e("VideoPref", "result==" + result);
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(SipUAApp.mContext);
		Editor edite = pref.edit();
		String value = getDefaultValue(key);
		MyLog.e("VideoPref", "value==" + value);
		edite.putString(result, value);
		edite.commit();
	}

	/**
	 * 写入各分辨率的默认值
	 * 
	 * @param action
	 */
	public static void setDefaultValue(String action) {
		// For each pixArray code, reads the action's column with "aaa" as the missing-value
		// sentinel. It writes the default when the value is missing or equals the column key
		// itself. Otherwise it overwrites only if the version check passes and the action's
		// first-install flag in default preferences is still true. Each write is committed at
		// once.
		SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(SipUAApp.mContext);
		Editor edit = pre.edit();
		for (int i : pixArray) {
			String result = getCurVideoSize(i + "", action);
			String result2 = pre.getString(result, "aaa");
			String value = getDefaultValue(String.valueOf(i));
			MyLog.e("VideoPref", "size==" + result + "result===" + result2 + value);
			if (result2.equals("aaa") || result2.equals(result)) {
				edit.putString(getCurVideoSize(i + "", action), value);
				edit.commit();
			} else if (isUpdateSharePreferncesVersionCode() && isFirstInstalled(action)) {
				edit.putString(getCurVideoSize(i + "", action), value);
				edit.commit();
			}
		}
	}

	/**
	 * True when the installed versionCode reaches the fixed threshold; a failed lookup gives 0 and
	 * therefore false.
	 */
	static boolean isUpdateSharePreferncesVersionCode() {
		return getVersionCode() >= 302020000;
	}

	/**
	 * Looks up this app's package info; NameNotFoundException leaves the result at 0.
	 */
	static int getVersionCode() {
		int versionCode = 0;
		try {
			PackageInfo packageInfo = SipUAApp.mContext.getPackageManager().getPackageInfo("com.ralrebex.sipua",
					0);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * Reads the action's first-install flag from the default preferences, true when absent.
	 */
	static boolean isFirstInstalled(String action) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(SipUAApp.mContext);
		return sp.getBoolean(action + "#install_first_time", true);
	}

}
