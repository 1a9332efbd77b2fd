/*
 * Shows one inspection item passed in the intent extra "projectstwo", its list of result rows, and
 * a popup where the user adds remark text, up to four photos and one video, all stored in the
 * local "projects" table keyed by Pr_id. Reads go through SafetyDataBaseService: some calls return
 * data directly, while others reach this activity later through update(), which turns each
 * ChangedType into a Message for mHandler. mHandler then fills memlist, imglist and videolist. On
 * open, Download() first loads or fetches the remark images, and the GET_BZ_IMG result then starts
 * the video step. Saving uploads the rows and remarks through httpInterface, and a RESULTAC_FINISH
 * or RESULTAC_FINISHS broadcast closes the screen. isSave tracks unsaved edits, and identify == 1
 * blocks every edit path.
 */
package com.ralrebex.sipua.ui.safety.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ycbjie.ycstatusbarlib.StatusBarUtils;
import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.ralrebex.message.MessageTools;
import com.ralrebex.net.util.StateChecker;
import com.ralrebex.screenhome.BaseActivity;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.safety.common.projectstwo;
import com.ralrebex.sipua.ui.safety.common.resultsList;
import com.ralrebex.sipua.ui.safety.model.db.SafetyDBHelper;
import com.ralrebex.sipua.ui.safety.model.db.SafetyDataBaseService;
import com.ralrebex.sipua.ui.safety.model.db.SafetyDataBaseService.ChangedType;
import com.ralrebex.sipua.ui.safety.model.db.SafetyDataBaseService.WorkArgs;
import com.ralrebex.sipua.ui.safety.model.http.httpInterface;
import com.ralrebex.sipua.ui.safety.widget.NoScrollListView;
import com.ralrebex.sipua.ui.safety.widget.ResultAdapter;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.utils.AlertDialog;
import com.ralrebex.utils.LogUtil;
import com.ralrebex.utils.Tools;
import com.ralrebex.utils.Zed3Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.UUID;

public class ResultActivity extends BaseActivity implements Observer {

	private static final String TAG = "ProjectsActivity";
	private Context mContext;
	LinearLayout result_back;
	/**
	 * These int codes are only Message.what values for mHandler, with NULL (0) meaning an empty or
	 * missing result. In update() the case labels with the same names are ChangedType enum
	 * constants, not these fields.
	 */
	private final int GET_ALL_RESULTS = 1;
	private final int GET_BZ_IMG = 2;
	private final int GET_BZ_VIDEO = 3;
	private final int NULL = 0;
	private NoScrollListView bottomLayout;
	private ResultAdapter adapter;
	private TextView result_con, result_gist, result_method;
	private Button result_add, result_save;
	private PopupWindow popuWindow;
	private View popuLayout;
	private Uri imageUri;
	private ImageView img_1, img_2, img_3, img_4,video_pop;
	private EditText bz_content;
	/**
	 * Request codes for startActivityForResult: 10 is video capture, 11–14 are camera photos for
	 * slots 1–4, 15–18 are gallery images for slots 1–4, and 19 is a gallery video.
	 * onActivityResult maps each one back to its slot.
	 */
	private static final int TAKE_VIDEO = 10;
	private static final int TAKE_PHOTO_1 = 11;
	private static final int TAKE_PHOTO_2 = 12;
	private static final int TAKE_PHOTO_3 = 13;
	private static final int TAKE_PHOTO_4 = 14;
	private static final int LOCAL_CROP_1 = 15;
	private static final int LOCAL_CROP_2 = 16;
	private static final int LOCAL_CROP_3 = 17;
	private static final int LOCAL_CROP_4 = 18;
	private static final int LOCAL_VIDEOCROP = 19;
	private Button btn_queren;
	/**
	 * 
	 * RESULTAC_FINISH:检查结果保存成功，更新状态后关闭 RESULTAC_FINISHS：直接关闭
	 * */
	public static String RESULTAC_FINISH = "result_ac_finish",
			RESULTAC_FINISHS = "result_ac_finishs";
	/**
	 * True when there is nothing unsaved. It is static, so all instances share it. It is reset to
	 * false in onCreate and onDestroy, set true from the project state or when an upload starts,
	 * and set false again by any edit.
	 */
	private static boolean isSave;
	/**
	 * A value of 1 means the item has been submitted, and then taps on rows, photos, video and
	 * save are refused with a toast.
	 */
	private int identify;//提交地标识符
	private TextView img_text;
	/**
	 * Filled only by mHandler: memlist holds the result rows, imglist holds local image paths in
	 * slot order, and videolist holds the local video path ("" when there is none).
	 */
	List<resultsList> memlist = new ArrayList<resultsList>();
	List<String> imglist = new ArrayList<String>();
	String videolist = "";
	private IntentFilter intentfilter;
	/**
	 * Camera output path, set just before the capture intent starts and read back in setTakeImage,
	 * so only one photo capture can be pending at a time.
	 */
	private String imgpath;
	private projectstwo projects;
	/**
	 * Key for every "pr_id= '...'" update on the projects table and for every
	 * SafetyDataBaseService query here.
	 */
	private int Pr_id;
	private SafetyDataBaseService dbService;

	/**
	 * The receiver and the observer are registered before initViewsAndListeners, because that
	 * method asks for results that come back through update(). Download() must run after it,
	 * because it reads projects, which initViewsAndListeners sets.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtil.makeLog(TAG, "onCreate()");
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.security_result_ac);
		YCAppBar.translucentStatusBar(this, true);

		SharedPreferences prefsReader = this
				.getSharedPreferences(
						"com.ralrebex.sipua_preferences",
						android.content.Context.MODE_PRIVATE);
		// The skin id defaults to 0 when it is absent, and 0 selects the light status bar with
		// dark icons below.
		DeviceInfo.CONFIG_SKIN_TYPE = prefsReader.getInt(
				"skinId",
				0);
		/**
		 * 白色透明状态栏
		 * */
		YCAppBar.translucentStatusBar(this, true);
		if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
			/** 状态栏，白色背景，深色字体和icon */
			StatusBarUtils.StatusBarLightMode(this);
		}
		isSave = false;
		mContext = this;
		// The filter covers both close actions handled by ListReceiver.
		if (intentfilter == null) {
			intentfilter = new IntentFilter();
			intentfilter.addAction(RESULTAC_FINISH);
			intentfilter.addAction(RESULTAC_FINISHS);
		}
		this.registerReceiver(ListReceiver, intentfilter);
		dbService = SafetyDataBaseService.getInstance();
		dbService.addObserver(this);
		initViewsAndListeners();
		Download();
		Log.i(TAG, "onCreate");
	}

	/**
	 * Binds views and reads the project. The three branches set isSave to true when pr_state is 1,
	 * or when pr_state is 2 with load_state 0 or 1. For example, pr_state 2 with load_state 2
	 * leaves it false, so a back press may prompt to save.
	 */
	private void initViewsAndListeners() {
		result_back = (LinearLayout) findViewById(R.id.result_back);
		bottomLayout = (NoScrollListView) findViewById(R.id.bottomLayout);
		result_add = (Button) findViewById(R.id.result_add);
		result_save = (Button) findViewById(R.id.result_save);
		result_gist = (TextView) findViewById(R.id.result_gist);
		result_con = (TextView) findViewById(R.id.result_con);
		result_method = (TextView) findViewById(R.id.result_method);
		// The extra must be present: the next line already dereferences projects.
		projects = (projectstwo) getIntent().getSerializableExtra("projectstwo");
		Log.i(TAG, "projects.getPr_state() " + projects.getPr_state() +projects.getLoad_state());
		if (projects.getPr_state() == 1) {
			isSave = true;
		} else if (projects.getLoad_state() == 1 && projects.getPr_state() == 2) {
			isSave = true;
		} else if (projects.getLoad_state() == 0 && projects.getPr_state() == 2) {
			isSave = true;
		}
		// Copied to fields so the listeners and the DB writes do not reread the intent.
		identify = projects.getPr_identify();
		Pr_id = projects.getPr_id();
		result_con.setText(projects.getPr_content());
		result_gist.setText(projects.getPr_rules());
		result_method.setText(projects.getPr_method());
		result_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back rules: saved → close. Unsaved with every item checked → ask to save.
				// Unsaved with an unchecked item, or with no result rows → close without saving.
				if (!isSave) {
					ArrayList<resultsList> memlists = SafetyDataBaseService
							.getInstance().getResults(Pr_id);
					if (memlists.size() > 0) {
						if (isWhetherSave(memlists)) {
							showdialog();
						}else{
							finish();
						}
					} else {
						finish();
					}
				} else {
					finish();
				}
			}
		});
		result_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopuWindow();
			}
		});
		result_save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A submitted item (identify 1) only gets a toast. Otherwise SaveData checks that
				// every row is complete before uploading.
				if (identify != 1) {
					SaveData();
				}else{
					Toast.makeText(mContext, "已提交,无法保存", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Unlike getResults, this call's result is not used here. The list view is built only when
		// update() receives GET_ALL_RESULTS and mHandler calls setListView.
		SafetyDataBaseService.getInstance().GetResults(Pr_id);
	}

	/**
	 * Shown only when there are unsaved edits and every row is checked.
	 */
	private void showdialog() {
		new AlertDialog(ResultActivity.this)
		.builder()
		.setGone()
		.setTitle("提示")
		.setMsg("检查结果未保存,请确认是否保存?")
		.setNegativeButton(getResources().getString(R.string.cancel),
				new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel stores pr_state 0 and load_state 2 (the same values ListReceiver writes
				// after a successful save) and closes without uploading.
				ContentValues values = new ContentValues();
				values.put("pr_state", 0);
				values.put("load_state", 2);
				SafetyDBHelper.getInstance(SipUAApp.mContext).update(
						"projects", "pr_id= '" + Pr_id + "'",
						values);
				finish();
			}
		})
		.setPositiveButton(
				getResources().getString(R.string.ok),
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// OK starts the upload, and the screen is closed later by the ListReceiver
						// broadcast.
						SaveData();
					}
				}).show();
	}

	/**
	 * Loads the rows again from the DB rather than using memlist. When there are no rows nothing
	 * happens and no toast is shown. When any row is still "0", a toast reports that the check is
	 * unfinished.
	 */
	private void SaveData() {
		ArrayList<resultsList> memlists = SafetyDataBaseService.getInstance()
				.getResults(Pr_id);
		if (memlists.size() > 0) {
			if (isWhetherSave(memlists)) {
				// Marked saved as soon as the upload is started, before any reply, so a later back
				// press closes the screen directly.
				isSave = true;
				List<File> files = new ArrayList<File>();
				List<String> imgstr = SafetyDataBaseService.getInstance()
						.getImg1(Pr_id);
				if (imgstr.size() > 0) {
					for (int i = 0; i < imgstr.size(); i++) {
						files.add(new File(imgstr.get(i)));
						Log.i("备注上传", "图片" + (i + 1) + "--路径--" + imgstr.get(i));
					}
				}
				String txt = SafetyDataBaseService.getInstance().getText(Pr_id);
				String video = SafetyDataBaseService.getInstance().getvideo1(Pr_id);
				Log.i("备注上传", "视频" + "--路径--" + video);
				Tools.prDaiLog(ResultActivity.this, "保存中");
				// Sends the token, remark text, image files, video path and rows. The "保存中"
				// progress dialog opened above is dismissed in ListReceiver.
				httpInterface.Savetabledata(com.ralrebex.sipua.ui.safety.utlis.Tools.fetchtoken(), txt, files,
						video, memlists, Pr_id);
			}else{
				Toast.makeText(SipUAApp.mContext, "未完成检查", Toast.LENGTH_SHORT).show();
			}
		}
	}

	// 判断所有检查项是否都已完成
	private boolean isWhetherSave(ArrayList<resultsList> memlists) {
		// A row counts as done when re_rigth is anything other than "0", including null. For
		// example, ["1","0","3"] returns false, and ["1","2"] returns true. An empty list returns
		// true.
		for (int i = 0; i < memlists.size(); i++) {
			String re_rigth = memlists.get(i).getRe_rigth();
			if ("0".equals(re_rigth)) {
				return false;
			}
		}
		return true;
	}

	// 本地没有备注图片时需要下载
	private boolean isDownload() {
		// Returns true when the DB holds no local remark image paths (null or empty list) for this
		// item.
		List<String> imgstr = SafetyDataBaseService.getInstance().getImg1(
				Pr_id);
		if (imgstr == null || imgstr.size() <= 0) {
			return true;
		} else {
			return false;
		}
	}

	// 本地没有备注视频时需要下载
	private boolean isvDownload() {
		// Returns true when the stored local video path is null or "".
		String vedio = SafetyDataBaseService.getInstance().getvideo1(Pr_id);
		if (TextUtils.isEmpty(vedio)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * With no local images and a network check that passes, each ';'-separated name in pr_img is
	 * downloaded. For example, "a.jpg;b.jpg" gives two calls with indexes 1 and 2 and a count of
	 * 2. When the check fails, nothing is requested, so the video step in mHandler does not run
	 * either.
	 */
	private void Download() {
		// 本地没有备注图片时从服务器下载，否则加载本地图片路径
		if (isDownload()) {
			if (StateChecker.check(Receiver.mContext, false)) {
				if (!TextUtils.isEmpty(projects.getPr_img())
						&& projects.getPr_img() != null) {
					Tools.prDaiLog(ResultActivity.this, "备注获取中");
					String[] imgstr = projects.getPr_img().trim().split(";");
					// Reset before the batch of DownloadPhoto calls below, which all receive the
					// total count.
					httpInterface.updatefalg = 0;
					for (int i = 0; i < imgstr.length; i++) {
						Log.e("备注上传", "imgstr[i]" + imgstr[i]);
						httpInterface.DownloadPhoto(com.ralrebex.sipua.ui.safety.utlis.Tools.fetchtoken(),
								imgstr[i], Pr_id, (i + 1), imgstr.length);
					}
				} else {
					// pr_img is empty, so loading the empty local list still produces GET_BZ_IMG,
					// which moves on to the video step.
					Tools.prDaiLogdismiss();
					SafetyDataBaseService.getInstance().getImg(Pr_id);
				}
			}
		} else {
			// Local images exist; loading them produces GET_BZ_IMG, which fills imglist and then
			// runs the video step.
			SafetyDataBaseService.getInstance().getImg(Pr_id);
		}
	}

	/**
	 * Any result is routed by request code. Photo codes go to setTakeImage or setLocalImage with
	 * their slot number, and the two video codes copy the chosen file and store its path.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Uri uri = null;
		switch (requestCode) {
		case TAKE_PHOTO_1:
			setTakeImage(resultCode, img_1, 1);
			break;
		case TAKE_PHOTO_2:
			setTakeImage(resultCode, img_2, 2);
			break;
		case TAKE_PHOTO_3:
			setTakeImage(resultCode, img_3, 3);
			break;
		case TAKE_PHOTO_4:
			setTakeImage(resultCode, img_4, 4);
			break;
		case LOCAL_CROP_1: // 从相册取图片
			setLocalImage(data, resultCode, img_1, 1);
			break;
		case LOCAL_CROP_2: // 从相册取图片
			setLocalImage(data, resultCode, img_2, 2);
			break;
		case LOCAL_CROP_3: // 从相册取图片
			setLocalImage(data, resultCode, img_3, 3);
			break;
		case LOCAL_CROP_4: // 从相册取图片
			setLocalImage(data, resultCode, img_4, 4);
			break;
		case TAKE_VIDEO:
			// Every branch returns early on a cancelled result, so isSave is only cleared when
			// media was actually returned.
			if (resultCode == RESULT_OK) {
				isSave = false;
				uri = data.getData();
				Cursor cursor = getContentResolver().query(uri, null, null,
						null, null);
				if (cursor != null && cursor.moveToNext()) {
					cursor.getInt(cursor
							.getColumnIndex(MediaStore.Video.Media._ID));
					String src = cursor
							.getString(cursor
									.getColumnIndex(MediaStore.Video.Media.DATA));
					// The copy is named "<Pr_id>-<random UUID>", for example "42-" followed by a
					// UUID, so repeated videos for one item do not overwrite each other.
					String videoname=Pr_id
							+ "-"
							+ UUID.randomUUID().toString().trim();
					
					// When the copy gives an empty path, no thumbnail is shown and re_video keeps
					// its old value.
					String destPath=com.ralrebex.sipua.ui.safety.utlis.Tools.fileCopy(src, videoname);
					
					Log.e("devuser",destPath+"---------");
					if(!TextUtils.isEmpty(destPath)){
						Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(destPath,MediaStore.Images.Thumbnails.MICRO_KIND);
						video_pop.setImageBitmap(bitmap);
						
						cursor.close();
						
						ContentValues values = new ContentValues();
						values.put("re_video", destPath);
						SafetyDBHelper.getInstance(SipUAApp.mContext).update("projects", "pr_id= '" + Pr_id + "'" , values);
						
						// Reloading the path produces GET_BZ_VIDEO, which sets videolist for the
						// next time the popup is built.
						SafetyDataBaseService.getInstance().getvideo(Pr_id);//设置视频路径
					}
				}
				// The cursor may already be closed in the success branch, so it is only closed
				// here if it is still open.
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
			break;
		// The same as TAKE_VIDEO, but the source path is read from the DATA column of the picked
		// item.
		case LOCAL_VIDEOCROP:
			if (resultCode == RESULT_OK) {
				isSave = false;
				uri = data.getData();
				String[] filePathColumn = { MediaStore.Video.Media.DATA };
				Cursor cursor = getContentResolver().query(uri,
						filePathColumn, null, null, null);
				cursor.moveToFirst();
				String src = cursor.getString(cursor
						.getColumnIndex(filePathColumn[0]));
				cursor.close();
				String videoname=Pr_id + "-" + UUID.randomUUID().toString().trim();
				
				String destPath=com.ralrebex.sipua.ui.safety.utlis.Tools.fileCopy(src, videoname);
				if(!TextUtils.isEmpty(destPath)){
					Log.e("devuser", "onActivityResult: " + destPath);
					Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(destPath,MediaStore.Images.Thumbnails.MICRO_KIND);
					video_pop.setImageBitmap(bitmap);
					
					ContentValues values = new ContentValues();
					values.put("re_video", destPath);
					SafetyDBHelper.getInstance(SipUAApp.mContext).update("projects", "pr_id= '" + Pr_id + "'" , values);
					
					SafetyDataBaseService.getInstance().getvideo(Pr_id);//设置视频路径

				}				
			}
			break;
		}
	}
	/**
	 * Loads the photo the camera wrote to imgpath, shows it, saves a compressed copy, stores that
	 * copy's path in re_img1–re_img4 according to tag, and reloads the image list. Callers pass
	 * only tags 1–4.
	 */
	private void setTakeImage(int resultCode, ImageView imageview, int tag) {
		if (resultCode == RESULT_OK) {
			isSave = false;
			// Reads imgpath, which must still hold the path set when this capture was started.
			Bitmap bitmap = com.ralrebex.sipua.ui.safety.utlis.Tools.getimage(imgpath);
			imageview.setImageBitmap(bitmap);
			String path = com.ralrebex.sipua.ui.safety.utlis.Tools.saveBitmapFile(bitmap, SipUAApp.mContext, ""+Pr_id);
			Log.e("备注上传", "压缩图片路径" + path);
			// 保存到数据库
			ContentValues values = new ContentValues();
			switch (tag) {
			case 1:
				values.put("re_img1", path);
				break;
			case 2:
				values.put("re_img2", path);
				break;
			case 3:
				values.put("re_img3", path);
				break;
			case 4:
				values.put("re_img4", path);
				break;
			}
			SafetyDBHelper.getInstance(SipUAApp.mContext).update("projects", "pr_id= '" + Pr_id + "'" , values);
			//设置图片路径
			SafetyDataBaseService.getInstance().getImg(Pr_id);
		}
	}

	/**
	 * Like setTakeImage, but the source path is taken from the DATA column of the picked gallery
	 * image, and the compressed copy's path is what is stored.
	 */
	private void setLocalImage(Intent data, int resultCode,
			ImageView imageview, int tag) {
		if (resultCode == RESULT_OK) {
			isSave = false;
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			cursor.moveToFirst();
			String picturePath = cursor.getString(cursor
					.getColumnIndex(filePathColumn[0]));
			cursor.close();
			Log.e("备注上传", "onActivityResult: " + picturePath);
			// 采用压缩后的文件地址
			Bitmap bitmap = com.ralrebex.sipua.ui.safety.utlis.Tools.getimage(picturePath);
			String path = com.ralrebex.sipua.ui.safety.utlis.Tools.saveBitmapFile(bitmap, SipUAApp.mContext, ""+Pr_id);
			Log.e("备注上传", "相册压缩图片路径" + path);
			imageview.setImageBitmap(bitmap);
			//保存到数据库
			ContentValues values = new ContentValues();
			switch (tag) {
			case 1:
				values.put("re_img1", path);
				break;
			case 2:
				values.put("re_img2", path);
				break;
			case 3:
				values.put("re_img3", path);
				break;
			case 4:
				values.put("re_img4", path);
				break;
			}
			SafetyDBHelper.getInstance(SipUAApp.mContext).update("projects", "pr_id= '" + Pr_id + "'" , values);
			//设置图片路径
			SafetyDataBaseService.getInstance().getImg(Pr_id);
		}
	}

	/**
	 * popuWindow is set to null in onDismiss, so each opening inflates the layout again, rereads
	 * the remark text and reruns setui with the current imglist and videolist.
	 */
	private void showPopuWindow() {
		if (popuWindow == null) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			popuLayout = inflater.inflate(R.layout.safety_pop_layout, null);
			img_text = (TextView) popuLayout.findViewById(R.id.img_text);
			btn_queren = (Button) popuLayout.findViewById(R.id.btn_queren);
			String content = SafetyDataBaseService.getInstance().getText(Pr_id);
			bz_content = (EditText) popuLayout.findViewById(R.id.bz_content);
			// The text is filled before the TextWatcher is added, so loading the stored remark
			// does not clear isSave.
			bz_content.setText(content);
			if (identify == 1) {
				bz_content.setFocusable(false);
			} else {
				bz_content.setFocusable(true);
			}
			bz_content.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					Log.e(TAG, "beforeTextChanged: 输入中" + s.toString());
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
					Log.e(TAG, "beforeTextChanged: 输入前" + s.toString());
				}

				@Override
				public void afterTextChanged(Editable s) {
					Log.e(TAG, "beforeTextChanged: 输入后" + s.toString());
					// Any edit to the remark marks the screen as unsaved.
					isSave = false;
				}
			});
			img_1 = (ImageView) popuLayout.findViewById(R.id.img_1);
			img_2 = (ImageView) popuLayout.findViewById(R.id.img_2);
			img_3 = (ImageView) popuLayout.findViewById(R.id.img_3);
			img_4 = (ImageView) popuLayout.findViewById(R.id.img_4);
			video_pop = (ImageView) popuLayout.findViewById(R.id.video_pop);

			// Must run after img_1–img_4 and video_pop are bound above, because it draws into
			// them.
			setui();
			img_1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					takePhotoOrSelectPicture(1);
				}
			});
			img_2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					takePhotoOrSelectPicture(2);
				}
			});
			img_3.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					takePhotoOrSelectPicture(3);
				}
			});
			img_4.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					takePhotoOrSelectPicture(4);
				}
			});
			video_pop.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					VideoOrSelectPicture();
				}
			});
			btn_queren.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popuWindow.dismiss();
				}
			});
			popuWindow = new PopupWindow(popuLayout,
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
		}
		popuWindow.setBackgroundDrawable(getResources().getDrawable(
				android.R.color.transparent));

		popuWindow.setFocusable(true);
		popuWindow.setOutsideTouchable(true);
		popuWindow.setAnimationStyle(R.style.pop_bottom_anim);
		// The popup is anchored to the bottom of this layout.
		RelativeLayout parent = (RelativeLayout) findViewById(R.id.new_linear);
		popuWindow.showAtLocation(parent, Gravity.BOTTOM,
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The activity window is dimmed to half opacity while the popup is shown, and onDismiss
		// restores it to 1.
		lp.alpha = 0.5f;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setAttributes(lp);
		// On close, the remark text is written to pr_text for items that are not submitted, then
		// the dim is removed and popuWindow is dropped so the next opening rebuilds it.
		popuWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// 本地 设置备注内容
				if (identify != 1) {
					String retext = bz_content.getText().toString();
					// The text is written whenever it differs from the stored remark, so clearing
					// the box clears the stored remark too.
					if (!retext.equals(SafetyDataBaseService.getInstance().getText(Pr_id))) {
						// 保存到数据库
						ContentValues values = new ContentValues();
						values.put("pr_text", retext);
						SafetyDBHelper.getInstance(SipUAApp.mContext).update("projects", "pr_id= '" + Pr_id + "'" , values);
					}

				}
				// 恢复透明度
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				getWindow().setAttributes(lp);
				popuWindow = null;
			}
		});
	}

	/**
	 * Fills image slots in order from imglist. Sizes 1 to 4 fill that many slots, and any other
	 * size fills none. Then it shows a thumbnail when videolist is not empty.
	 */
	private void setui() {
		if (imglist.size() > 0) {
			switch (imglist.size()) {
			case 1:
				present(img_1, imglist.get(0));
				Log.e("备注上传", "imglist.get(0)" + imglist.get(0));
				break;
			case 2:
				Log.e("备注上传", "imglist.get(0)" + imglist.get(0));
				present(img_1, imglist.get(0));
				Log.e("备注上传", "imglist.get(1)" + imglist.get(1));
				present(img_2, imglist.get(1));
				break;
			case 3:
				Log.e("备注上传", "imglist.get(0)" + imglist.get(0));
				present(img_1, imglist.get(0));
				Log.e("备注上传", "imglist.get(1)" + imglist.get(1));
				present(img_2, imglist.get(1));
				Log.e("备注上传", "imglist.get(2)" + imglist.get(2));
				present(img_3, imglist.get(2));
				break;
			case 4:
				Log.e("备注上传", "imglist.get(0)" + imglist.get(0));
				present(img_1, imglist.get(0));
				Log.e("备注上传", "imglist.get(1)" + imglist.get(1));
				present(img_2, imglist.get(1));
				Log.e("备注上传", "imglist.get(2)" + imglist.get(2));
				present(img_3, imglist.get(2));
				Log.e("备注上传", "imglist.get(3)" + imglist.get(3));
				present(img_4, imglist.get(3));
				break;
			}
		}
		if(!TextUtils.isEmpty(videolist)){
			Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videolist,MediaStore.Images.Thumbnails.MICRO_KIND);
			video_pop.setImageBitmap(bitmap);
			
		}
	}

	/**
	 * Applies the same close rules as the back button in the title bar, so a back key press never
	 * leaves this screen without the save prompt when one is due.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isSave) {
				ArrayList<resultsList> memlists = SafetyDataBaseService.getInstance().getResults(Pr_id);
				if (memlists.size() > 0) {
					if (isWhetherSave(memlists)) {
						showdialog();
					}else{
						finish();
					}
				} else {
					finish();
				}
			} else {
				finish();
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * For an item that is not submitted, this opens a chooser dialog for slot tag (1–4). The
	 * gallery option uses request code 14 + tag, and the camera option uses 10 + tag.
	 */
	private void takePhotoOrSelectPicture(final int tag) {
		if (identify != 1) {// 判断本地不可编辑状态，上传提交后不可编辑状态

			final View myView_pop = getLayoutInflater().inflate(
					R.layout.clear_points_dialog, null);
			final Dialog dialog_pop = new Dialog(this,
					R.style.AlertDialogStyle);
			dialog_pop.setContentView(myView_pop);
			LinearLayout lLayout_bg = (LinearLayout) myView_pop
					.findViewById(R.id.lLayout_bg);
			TextView btn_xiang = (TextView) myView_pop
					.findViewById(R.id.txt_xiang);
			TextView btn_camera = (TextView) myView_pop
					.findViewById(R.id.txt_camera);
			WindowManager wm = (WindowManager) this
					.getSystemService(Context.WINDOW_SERVICE);
			// The dialog content is 85% of the display width; for example, 1080 px gives 918 px.
			LayoutParams params = new LayoutParams(
					(int) (wm.getDefaultDisplay().getWidth() * 0.85),
					LayoutParams.WRAP_CONTENT);
			lLayout_bg.setLayoutParams(params);
			btn_xiang.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setDataAndType(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*");
					if (tag == 1) {
						startActivityForResult(intent, LOCAL_CROP_1);
					} else if (tag == 2) {
						startActivityForResult(intent, LOCAL_CROP_2);
					} else if (tag == 3) {
						startActivityForResult(intent, LOCAL_CROP_3);
					} else if (tag == 4) {
						startActivityForResult(intent, LOCAL_CROP_4);
					}
					dialog_pop.dismiss();
				}
			});
			btn_camera.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					try {
						// The folder is created when it is missing. The file name is the current
						// time in milliseconds with ".jpg".
						File imagepath = new File(MessageTools.getAnnPath());
						if (!imagepath.exists()) {
							imagepath.mkdirs();
						}
						File outputImage = new File(MessageTools.getAnnPath(),
								System.currentTimeMillis() + ".jpg");
						// Stored before launching, because the camera result carries no path, and
						// setTakeImage reads it from this field.
						imgpath = outputImage.getPath();
						imageUri = Uri.fromFile(outputImage);
						Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
						// 指定图片存储路径
						intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, imageUri);
						if (tag == 1) {
							startActivityForResult(intent, TAKE_PHOTO_1);
						} else if (tag == 2) {
							startActivityForResult(intent, TAKE_PHOTO_2);
						} else if (tag == 3) {
							startActivityForResult(intent, TAKE_PHOTO_3);
						} else if (tag == 4) {
							startActivityForResult(intent, TAKE_PHOTO_4);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					dialog_pop.dismiss();
				}
			});
			dialog_pop.show();
		}else{
			Toast.makeText(mContext, "已提交,无法添加备注", Toast.LENGTH_SHORT).show();
		}
	}
/**
 * A video chooser with the same layout as the photo chooser. The gallery option uses
 * LOCAL_VIDEOCROP, and the camera option uses TAKE_VIDEO.
 */
private void VideoOrSelectPicture() {
		
		if(identify!=1){//判断本地不可编辑状态，上传提交后不可编辑状态
		
		final View myView_pop = getLayoutInflater().inflate(R.layout.clear_video_dialog, null);
		final Dialog dialog_pop = new Dialog(this, R.style.AlertDialogStyle);
		dialog_pop.setContentView(myView_pop);
		LinearLayout lLayout_bg = (LinearLayout) myView_pop.findViewById(R.id.lLayout_bg);
		TextView btn_xiang = (TextView) myView_pop.findViewById(R.id.txt_xiang);
		TextView btn_camera = (TextView) myView_pop.findViewById(R.id.txt_camera);
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		LayoutParams params = new LayoutParams((int) (wm.getDefaultDisplay().getWidth() * 0.85), LayoutParams.WRAP_CONTENT);
		lLayout_bg.setLayoutParams(params);
		btn_xiang.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setDataAndType(
						MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
				startActivityForResult(intent, LOCAL_VIDEOCROP);
				dialog_pop.dismiss();
			}
		});
		btn_camera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

					// Quality 0 asks the capture app for low quality.
					intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY,
							0);
					// A size limit of 30 × 1024 × 1024 = 31,457,280 bytes.
					intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT,
							30 * 1024L * 1024L);
					startActivityForResult(intent, TAKE_VIDEO);
				} catch (Exception e) {
					Log.e("devuser", e.toString());
				}
				dialog_pop.dismiss();
			}
		});
		dialog_pop.show();
		}else{
			Toast.makeText(mContext, "已提交,无法添加备注", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * A new adapter is built on every GET_ALL_RESULTS, bound to the memlist list object that was
	 * current at that moment.
	 */
	private void setListView() {
		adapter = new ResultAdapter(mContext);
		adapter.setData(memlist);
		bottomLayout.setAdapter(adapter);
		bottomLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, final int position, long id) {
						if (identify != 1) {
							isSave = false;
							String re_rigth = memlist.get(position).getRe_rigth();
							int re_id = memlist.get(position).getRe_id();// 上报id
							// Each tap cycles re_rigth 0→1→2→3→1. Because "0" is never reached
							// again, a row that has been tapped once always counts as done in
							// isWhetherSave.
							if ("1".equals(re_rigth)) {
								memlist.get(position).setRe_rigth("2");
							} else if ("0".equals(re_rigth)) {
								memlist.get(position).setRe_rigth("1");
							} else if ("2".equals(re_rigth)) {
								memlist.get(position).setRe_rigth("3");
							} else if ("3".equals(re_rigth)) {
								memlist.get(position).setRe_rigth("1");
							}
							adapter.notifyDataSetChanged();
							// 根据id更新数据库中的检查结果
							re_rigth = memlist.get(position).getRe_rigth();
							// The new value is written at once for this row's re_id, so the DB
							// matches the list even without a save.
							SafetyDataBaseService.getInstance().updateoneResults(re_rigth, re_id);
						}else{
							Toast.makeText(mContext, "已提交,无法编辑", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Broadcast handling for the end of a save: RESULTAC_FINISH first records pr_state 0 and
	 * load_state 2, while RESULTAC_FINISHS only closes. Both dismiss the progress dialog.
	 */
	private BroadcastReceiver ListReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(RESULTAC_FINISH)) {
				// 检查上传保存成功
				ContentValues values = new ContentValues();
				values.put("pr_state", 0);
				values.put("load_state", 2);
				// 更新上报已保存但未提交状态
				SafetyDBHelper.getInstance(SipUAApp.mContext).update(
						"projects", "pr_id= '" + Pr_id + "'",
						values);
				Tools.prDaiLogdismiss();
				finish();
			}
			if (action.equals(RESULTAC_FINISHS)) {
				Tools.prDaiLogdismiss();
				finish();
			}
		}
	};

	/**
	 * The observer is removed so the service no longer notifies this destroyed instance. The
	 * receiver is unregistered because onCreate always registers it.
	 */
	@Override
	protected void onDestroy() {
		LogUtil.makeLog(TAG, "onDestroy()");
		dbService.deleteObserver(this);
		if (intentfilter != null) {
			this.unregisterReceiver(ListReceiver);
		}
		isSave = false;
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		LogUtil.makeLog(TAG, "ContactNewActivity onStart");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.e(TAG, "ContactNewActivity onPause");

	}

	/**
	 * 以缩小采样的方式加载本地图片
	 * 
	 * @param imageview
	 * @param screengis 图片文件路径
	 */
	private void present(ImageView imageview, String screengis) {
		// Decodes at half width and half height, which is a quarter of the pixels: for example,
		// 4000×3000 becomes 2000×1500. RGB_565 uses 2 bytes per pixel.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 2;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		Uri uri = Uri.fromFile(new File(screengis));
		Bitmap bitmap = null;
		InputStream in = null;
		try {
			in = getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in, null, options);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		imageview.setImageBitmap(bitmap);
	}

	/**
	 * Observer callback from SafetyDataBaseService. Only WorkArgs payloads are handled, and each
	 * becomes a new Message for mHandler, which touches the views.
	 */
	@Override
	public void update(Observable observable, Object data) {
		if (data != null && data instanceof WorkArgs) {
			WorkArgs args = (WorkArgs) data;
			ChangedType ctype = args.type;
			Zed3Log.i("ContactNewActivity#update ctype=" + ctype);
			Message msg = new Message();
			switch (ctype) {
			case GET_ALL_RESULTS:
				List<resultsList> result = (List<resultsList>) args.object;
				// An empty or null row list is sent as NULL, which only dismisses the progress
				// dialog and leaves the current list in place.
				if (result != null && result.size() > 0) {
					msg.what = GET_ALL_RESULTS;
					msg.obj = result;
				} else {
					msg.what = NULL;
				}
				mHandler.sendMessage(msg);
				break;
			case GET_BZ_IMG:
				List<String> im = (List<String>) args.object;
				// Only a null image list becomes NULL. An empty list is still sent as GET_BZ_IMG,
				// so the video step runs.
				if (im != null) {
					msg.what = GET_BZ_IMG;
					msg.obj = im;
				} else {
					msg.what = NULL;
				}
				mHandler.sendMessage(msg);
				break;
			case GET_BZ_VIDEO:
				String tring = (String) args.object;
				// An empty string is still sent as GET_BZ_VIDEO, and only null becomes NULL.
				if (tring != null) {
					msg.what = GET_BZ_VIDEO;
					msg.obj = tring;
				} else {
					msg.what = NULL;
				}
				mHandler.sendMessage(msg);
				break;
			default:
				break;
			}

		}
	}

	/**
	 * Applies service results to the fields. imglist and videolist are read only when the popup is
	 * built, so a popup that is already open keeps showing older media until it is reopened.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_ALL_RESULTS:
				// 刷新检查结果列表
				memlist = (List<resultsList>) msg.obj;
				setListView();
				break;
			case GET_BZ_IMG:
				Log.e("备注上传", "GET_BZ_IMG");
				imglist = (List<String>) msg.obj;
				Log.e("备注上传", "imglist" + imglist.size());
				// The video step runs after every image result, including an empty one.
				if(isvDownload()){//视频判断是否下载
					// With no local video, the project's pr_vedio is downloaded when present.
					// Otherwise the progress dialog from Download is dismissed here.
					if (!TextUtils.isEmpty(projects.getPr_vedio())
							&& projects.getPr_vedio() != null) {
						httpInterface.DownloadVideo(com.ralrebex.sipua.ui.safety.utlis.Tools.fetchtoken(),
								projects.getPr_vedio(), Pr_id);
					} else {
						Tools.prDaiLogdismiss();
					}
				}else{
					SafetyDataBaseService.getInstance().getvideo(Pr_id);//设置视频路径
				}
				break;
			case GET_BZ_VIDEO:
				Log.e("备注上传", "GET_BZ_VIDEO");
				Tools.prDaiLogdismiss();
				// The progress dialog is dismissed first because this is the last step of the
				// loading chain started by Download.
				videolist = (String) msg.obj;
				break;
			case NULL:
				Log.e("备注上传", "NULL");
				Tools.prDaiLogdismiss();
				break;
			}
		}
	};
}
