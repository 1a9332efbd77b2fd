package com.ralrebex.customgroup;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.message.MessageTools;
import com.ralrebex.screenhome.BaseActivity;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.ui.http.AiListener;
import com.ralrebex.sipua.ui.randomly.ui.ShotrecordActivity;
import com.ralrebex.sipua.ui.safety.model.http.httpInterface;
import com.ralrebex.upload.retrofit.converter.FileRequestBodyConverter;
import com.ralrebex.utils.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 随手拍: an event reported from the field, a name, a description and photos taken or chosen here.
 * The photos go to the file server first (httpInterface.uploadFile), then the report
 * (httpInterface.Takeupload) names them; it then shows among the user's reported events
 * (EventUploadActivity) and report records (ShotrecordActivity).
 */
public class LimitedAccessActivity extends BaseActivity implements View.OnClickListener {
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_ALBUM = 2;

	private EditText mSubject;
	private EditText mRemark;
	private TextView mPhotoList;
	private final List<String> mPaths = new ArrayList<String>();
	/** The file ids the server gave the uploaded photos, by photo number. */
	private final Map<Integer, String> mFileIds = new TreeMap<Integer, String>();
	private String mCameraPath;
	private boolean mSubmitting;
	/** Counts submit attempts, so answers from an earlier attempt are not taken into a later one. */
	private int mAttempt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.limited_access_ac);
		mSubject = (EditText) findViewById(R.id.event_subject);
		mRemark = (EditText) findViewById(R.id.event_remark);
		mPhotoList = (TextView) findViewById(R.id.photo_list);
		findViewById(R.id.back_button).setOnClickListener(this);
		findViewById(R.id.take_photo).setOnClickListener(this);
		findViewById(R.id.pick_photo).setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);
		findViewById(R.id.records).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back_button) {
			finish();
		} else if (id == R.id.take_photo) {
			takePhoto();
		} else if (id == R.id.pick_photo) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, REQUEST_ALBUM);
		} else if (id == R.id.records) {
			startActivity(new Intent(this, ShotrecordActivity.class));
		} else if (id == R.id.submit) {
			submit();
		}
	}

	private void takePhoto() {
		File dir = new File(MessageTools.getPicPath());
		dir.mkdirs();
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		mCameraPath = file.getPath();
		Uri uri = Build.VERSION.SDK_INT >= 24
				? FileProvider.getUriForFile(SipUAApp.mContext, "com.ralrebex.sipua.provider", file)
				: Uri.fromFile(file);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == REQUEST_CAMERA && mCameraPath != null && new File(mCameraPath).isFile()) {
			mPaths.add(mCameraPath);
		} else if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
			String path = copyToFile(data.getData());
			if (path != null) {
				mPaths.add(path);
			}
		}
		mPhotoList.setText(TextUtils.join("\n", mPaths));
	}

	/** The chosen picture as a file of its own (the upload takes a path); null when unreadable. */
	private String copyToFile(Uri uri) {
		File dir = new File(MessageTools.getPicPath());
		dir.mkdirs();
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return file.getPath();
		} catch (Exception e) {
			Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
			return null;
		}
	}

	private void submit() {
		final String subject = mSubject.getText().toString().trim();
		if (TextUtils.isEmpty(subject)) {
			Toast.makeText(this, "请输入事件名称", Toast.LENGTH_SHORT).show();
			return;
		}
		if (mSubmitting) {
			return;
		}
		mSubmitting = true;
		final int attempt = ++mAttempt;
		Tools.prDaiLog(this, "上报中...");
		final String token = FileRequestBodyConverter.getToken();
		final String companyId = DataBaseService.getInstance().getCompanyId();
		mFileIds.clear();
		if (mPaths.isEmpty()) {
			report(token, companyId, subject);
			return;
		}
		for (int i = 0; i < mPaths.size(); i++) {
			httpInterface.uploadFile(token, companyId, mPaths.get(i), i, new AiListener.liveUpdataFileStarttwo() {
				@Override
				public void success(String path, String firstFrame, String url, final String fileId, final int number) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (attempt != mAttempt) {
								return;
							}
							mFileIds.put(number, fileId);
							if (mFileIds.size() == mPaths.size()) {
								report(token, companyId, subject);
							}
						}
					});
				}

				@Override
				public void error(String path) {
					failed("照片上传失败");
				}

				@Override
				public void fault(String message) {
					failed(message);
				}
			});
		}
	}

	private void report(String token, String companyId, String subject) {
		ArrayList<httpInterface.fileList> files = new ArrayList<httpInterface.fileList>();
		for (String fileId : mFileIds.values()) {
			httpInterface.fileList item = new httpInterface.fileList();
			item.setFid(fileId);
			item.setFtype("1");
			files.add(item);
		}
		String displayName = getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE)
				.getString("displayname", "");
		httpInterface.Takeupload(token, companyId, subject, mRemark.getText().toString().trim(), files,
				Settings.getUserName(), displayName, new httpInterface.Fileuploadmonitoring() {
					@Override
					public void onResponse() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Tools.prDaiLogdismiss();
								Toast.makeText(LimitedAccessActivity.this, "上报成功", Toast.LENGTH_SHORT).show();
								finish();
							}
						});
					}

					@Override
					public void error() {
						failed("上报失败");
					}
				});
	}

	/**
	 * A failed upload ends this attempt (the first failure only); the user may submit again. The
	 * answers may come on a network thread.
	 */
	private void failed(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!mSubmitting) {
					return;
				}
				mSubmitting = false;
				Tools.prDaiLogdismiss();
				Toast.makeText(LimitedAccessActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
