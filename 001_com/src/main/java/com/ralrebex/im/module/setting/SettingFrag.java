/*
 * Settings screen fragment. On view creation it binds the widgets, fills the login name, display
 * name and avatar from the engine's app config, wires click handling, registers two broadcast
 * receivers and starts a version check. A single click listener dispatches on view id for the page
 * rows and also for the buttons of the logout and version dialogs, which it builds lazily and
 * wires back to that same listener. The version check writes newTxt's text, and the update row
 * opens its dialog only when that text equals the new-version string. Both receivers registered at
 * start are unregistered in onDestroy.
 */
package com.ralrebex.im.module.setting;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belritia.arrow.core.ArrowClient;
import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.utils.FileUtils;
import com.belritia.im.kit.common.broadcast.RefreshReceiver;
import com.belritia.im.kit.common.broadcast.RefreshReceiverUtils;
import com.belritia.im.kit.common.broadcast.interfac.IPersonInfoUpDateListener;
import com.belritia.im.kit.common.config.FilePathConfig;
import com.belritia.im.kit.common.dialog.ArrowIMBottomDialog;
import com.belritia.im.kit.common.dialog.ArrowIMCommonDialog;
import com.belritia.im.kit.http.BaseRequest;
import com.belritia.im.kit.http.HttpListener;
import com.belritia.im.kit.http.HttpProcessor;
import com.belritia.im.kit.model.version.CureentVersionResult;
import com.belritia.im.kit.module.contact.ContactFriendsData;
import com.belritia.im.kit.utils.ArrowIMSharePrefUtil;
import com.belritia.im.kit.utils.ImageLoaderUtils;
import com.belritia.im.kit.utils.StringUtils;
import com.belritia.im.kit.utils.ToastUtils;
import com.belritia.im.kit.widget.roundimageview.RoundedImageView;
import com.ralrebex.im.base.BaseFragment;
import com.ralrebex.im.base.BeingChatCacheManager;
import com.ralrebex.im.module.contact.department.DepartmentsData;
import com.ralrebex.im.module.detail.person.PersonInfoSelfAct;
import com.ralrebex.im.module.setting.collect.MyCollectionAct;
import com.ralrebex.im.module.setting.security.AccountSecurityAct;
import com.ralrebex.im.module.setting.version.IVersionListener;
import com.ralrebex.im.module.setting.version.Version;
import com.ralrebex.im.module.setting.version.VersionBean;
import com.ralrebex.im.module.setting.version.VersionConfig;
import com.ralrebex.im.module.setting.version.VersionUpdateService;
import com.ralrebex.im.utils.ConnectUtils;
import com.ralrebex.im.utils.RunningUtils;
import com.ralrebex.im.utils.SkipUtils;
import com.ralrebex.sipua.R;

public class SettingFrag extends BaseFragment implements IPersonInfoUpDateListener{ 
	/**
	 * Action string the SendFragBackReceiver intent filter listens for; it is public so other
	 * components can broadcast it.
	 */
	public static final String CANCEL_NOTIFY_PATTERN = "CANCEL_NOTIFY_PATTERN";
	private RoundedImageView headImg;
	private TextView nameTxt,unregisterTxt,loginNameTxt,languageTxt,newTxt;
	private RelativeLayout infoRela,qrCodeLinear,myCollectionRela,languageRela,accountSecurityRela,
	updateRela,notifyRela,clearCacheRela,sendPushRela;
	private LinearLayout settingLinear;
	private RefreshReceiver receiver;
	private SendFragBackReceiver sendFragBackReceiver;
	private Dialog unRegisterDialog;

	private ArrowIMCommonDialog versionDialog;
	
	private ArrowIMBottomDialog clearCacheDialog ;
	
	@Override
	protected boolean isInvalidateView() {
		return false;
	}

	@Override
	protected int getContentViewID() {
		return R.layout.setting_frag;
	}

	/**
	 * Order matters: init must bind the fields before setData, initListener and the version
	 * callback dereference them.
	 */
	@Override
	protected void initView(View view) {
		 
		init(view);
		setData();
		initListener();
		initBroadCast();
		checkVersion();
	}
	
	private void init(View view){
		nameTxt = (TextView)view.findViewById(R.id.nameTxt);
		unregisterTxt = (TextView)view.findViewById(R.id.unregisterTxt);
		headImg = (RoundedImageView)view.findViewById(R.id.headImg);
		loginNameTxt = (TextView)view.findViewById(R.id.loginNameTxt);
		qrCodeLinear = (RelativeLayout)view.findViewById(R.id.qrCodeLinear);
		accountSecurityRela = (RelativeLayout)view.findViewById(R.id.accountSecurityRela);
		notifyRela = (RelativeLayout)view.findViewById(R.id.notifyRela);
		clearCacheRela = (RelativeLayout)view.findViewById(R.id.clearCacheRela);
		myCollectionRela = (RelativeLayout)view.findViewById(R.id.myCollectionRela);
		// The collection row is hidden, but initListener still attaches the shared listener to it.
		myCollectionRela.setVisibility(View.GONE);
		infoRela = (RelativeLayout)view.findViewById(R.id.infoRela);
		updateRela = (RelativeLayout)view.findViewById(R.id.updateRela);
		languageRela = (RelativeLayout)view.findViewById(R.id.languageRela);
		languageTxt = (TextView)view.findViewById(R.id.languageTxt);
		newTxt = (TextView)view.findViewById(R.id.newTxt);
		sendPushRela = (RelativeLayout)view.findViewById(R.id.sendPushRela);
		settingLinear = (LinearLayout)view.findViewById(R.id.settingLinear);
		
		initLanguage();
	}
	
	private void initLanguage(){
		// Maps the saved language code to a label, defaulting to 1 when nothing is stored, so both
		// 0 and 1 show the auto label; for example a stored 3 shows English. Any other value
		// leaves the layout's own text.
		int type = ArrowIMSharePrefUtil.getInt(CTX, "language",1);
        if (type == 0 || type == 1) {
        	languageTxt.setText(getResources().getString(R.string.language_auto));
		}else if (type == 2) {
			languageTxt.setText(getResources().getString(R.string.language_zh));
		}else if (type == 3) {
			languageTxt.setText(getResources().getString(R.string.language_en)); 
		}
	}
	
	private void initBroadCast(){
		// The null checks keep a repeated call from registering the same receiver twice.
		if (receiver == null) {
			receiver = new RefreshReceiver(this);
			RefreshReceiverUtils.registerPsersonInfoUpdateReceiver(CTX, receiver);
		}
		
		if (sendFragBackReceiver == null) {
			sendFragBackReceiver = new SendFragBackReceiver();
			IntentFilter filter = new IntentFilter(CANCEL_NOTIFY_PATTERN);
			CTX.registerReceiver(sendFragBackReceiver, filter);
		}
	}
	
	private void setData(){
		loginNameTxt.setText(ArrowIMEngine.getInstance().getAppConfig().getLoginName());
		nameTxt.setText(ArrowIMEngine.getInstance().getAppConfig().getUserName());
		
		ImageLoaderUtils.setHDImage(CTX, headImg, ArrowIMEngine.getInstance().getAppConfig().getUserIcon(), R.drawable.default_icon, R.drawable.default_icon);
	}
	
	private void initListener(){
		unregisterTxt.setOnClickListener(listener);
		infoRela.setOnClickListener(listener);
		updateRela.setOnClickListener(listener);
		languageRela.setOnClickListener(listener);
		sendPushRela.setOnClickListener(listener);
		myCollectionRela.setOnClickListener(listener);
		notifyRela.setOnClickListener(listener);
		clearCacheRela.setOnClickListener(listener);
		qrCodeLinear.setOnClickListener(listener);
		accountSecurityRela.setOnClickListener(listener);
	}
	
	/**
	 * Handles clicks from the page rows, from the logout dialog's unregisterBtn and cancelBtn, and
	 * from versionDialog's cancelTxt and confirmTxt, all routed here by view id.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.infoRela) {
				Intent intent = new Intent(CTX,PersonInfoSelfAct.class);
				intent.putExtra("targetId", ArrowIMEngine.getInstance().getAppConfig().getUserId());
				SkipUtils.skip(CTX, intent, false);
			}
			else if (id == R.id.unregisterTxt) {
				showUnRegister(); 
			}else if (id == R.id.unregisterBtn) {
				// Clears the in-memory caches, then wipes all shared preferences while keeping the
				// language code by reading it first and writing it back; for example a stored 2
				// survives the clear. Any exception is printed and swallowed, so a failure midway
				// skips the remaining steps, including logout.
				try {
					BeingChatCacheManager.instance().clear();
					ContactFriendsData.instance().setAllFriendInfo(null);
					DepartmentsData.instance().setAllNodes(null);
					int type = ArrowIMSharePrefUtil.getInt(CTX, "language",0); 
					ArrowIMSharePrefUtil.clearAllData(CTX);
					ArrowIMSharePrefUtil.saveInt(CTX, "language", type);
					//账号登出
					ArrowClient.logout(CTX,true);
					 
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if (id == R.id.cancelBtn) {
				unRegisterDialog.dismiss();
			}else if (id == R.id.languageRela) {
				// The type is taken from the displayed label rather than from preferences. If the
				// label matches none of the three strings, the type passed on stays 0.
				String language = languageTxt.getText().toString();
				int type = 0;
				if (language.equals(getResources().getString(R.string.language_auto))) {
					type = 1;
				}else if (language.equals(getResources().getString(R.string.language_zh))) {
					type = 2;
				}else if (language.equals(getResources().getString(R.string.language_en))) {
					type = 3;
				}
				Intent intent = new Intent(getActivity(),LanguageSettingAct.class);
				intent.putExtra("languageType", type);
				SkipUtils.skip(CTX, intent, false);
			}else if (id == R.id.updateRela) {
				// This depends on checkVersion having already set newTxt. Before its response
				// arrives, or when no newer version exists, the tap does nothing.
				if (newTxt.getText().equals(getResources().getString(R.string.have_new_version)))
					{
					if (versionDialog == null) {
						// Here this is the click listener itself, so the dialog's cancelTxt and
						// confirmTxt clicks come back into the branches below.
						versionDialog = new ArrowIMCommonDialog(CTX, R.style.dialog, this, false);
						versionDialog.setTitleTxt(getResources().getString(R.string.version_update_com));
						versionDialog.setCancelTxt(getResources().getString(R.string.cancel));
						versionDialog.setConfirmTxt(getResources().getString(R.string.version_update_now));
					}
				
					versionDialog.show();
				}
			}else if (id == R.id.cancelTxt) {
				if (versionDialog != null) {
					versionDialog.dismiss();
				}
			}else if (id == R.id.confirmTxt) {//version_update_com
				if (versionDialog != null) {
					versionDialog.dismiss();
					// A second download is not started while one is running. The result is
					// reported only through versionListener's toasts.
					if (!Version.isDownLoading(CTX)) {
						Version version = new Version(CTX);
						version.setVersionListener(versionListener);
						version.updateVersion();
					}else{
						ToastUtils.showShort(CTX, getResources().getString(R.string.download_ing));
					}
					
				}
				
			}else if (id == R.id.sendPushRela) {
				SkipUtils.skip(CTX, SendPushTestAct.class, false);
			}else if (id == R.id.notifyRela) {
				// 通知设置暂无操作
			}else if (id == R.id.clearCacheRela) {
				// The dialog is built on the first tap and reused on later taps.
				createClearCacheDialog();
				clearCacheDialog.show();
				
				
			}else if (id == R.id.myCollectionRela) { 
				SkipUtils.skip(CTX, MyCollectionAct.class, false);
			}else if (id == R.id.qrCodeLinear) {
				SkipUtils.skip(CTX, MyQRCodeAct.class, false);
			}else if (id == R.id.accountSecurityRela) {
				SkipUtils.skip(CTX, AccountSecurityAct.class, false);
			}
		}
	};
	 
	
	/**
	 * Builds once a bottom sheet with a single red clear-cache item and a cancel entry, with the
	 * second item hidden. Only the single-entry and item-one callbacks act; both dismiss the
	 * sheet, and item one clears the cache first.
	 */
	public void createClearCacheDialog(){
		if (clearCacheDialog == null) {
			clearCacheDialog = new ArrowIMBottomDialog(CTX, R.style.dialog,true);
			
			clearCacheDialog.setDialogListener(new ArrowIMBottomDialog.OnMomentsBottomDialogListener() {
				
				@Override
				public void singleRelaCliclk() {
					if (clearCacheDialog != null) {
						clearCacheDialog.dismiss();
					}
				}
				
				@Override
				public void ItemOneRelaClick() {
					//清理缓存 
					deleteIMCacheFile();
					if (clearCacheDialog != null) {
						clearCacheDialog.dismiss();
					}
				}
				
				@Override
				public void ItemTwoRelaClick() {
					 
				}
				
				@Override
				public void confirmTxtClick() {
					 
				}
				
				@Override
				public void cancelTxtClick() {
					 
				}
			});
			
			clearCacheDialog.setNoTitleAndMessage();
			clearCacheDialog.setCancelTxt(getResources().getString(R.string.cancel));
			clearCacheDialog.setItemOneTxt(getResources().getString(R.string.clear_cache_data));
			clearCacheDialog.setItemTwo(false);
			clearCacheDialog.setItemOneTxtColor(CTX.getResources().getColor(R.color.red));
			clearCacheDialog.setSingleTxtColor(CTX.getResources().getColor(R.color.black));
		}
	}
	
	
	/**
	 * Deletes the contents of three cache folders in turn. The toast is shown after the three
	 * calls whatever they did.
	 */
	private void deleteIMCacheFile(){ 
		//文件缓存 
		
		com.belritia.im.kit.utils.FileUtils.deleteFolderFile(FileUtils.getSDPath()+"/ArrowIM", false);//入口路径
		
		//接收文件以及图片
		com.belritia.im.kit.utils.FileUtils.deleteFolderFile(FilePathConfig.receiveFile(), false);
		//图片缓存
		com.belritia.im.kit.utils.FileUtils.deleteFolderFile(FilePathConfig.saveImgCache(), false);
		ToastUtils.showShort(CTX, getResources().getString(R.string.finish_clear));
	
	}
	
	/**
	 * Only currentIsNewVersion and error show feedback. Both executeUpdateVersion overloads do
	 * nothing here.
	 */
	private IVersionListener versionListener = new IVersionListener() {
		@Override
		public void executeUpdateVersion(VersionBean bean) {
			
		}

		@Override
		public void executeUpdateVersion(CureentVersionResult result) {
			
		}

		@Override
		public void currentIsNewVersion() {
			ToastUtils.showShort(CTX, getResources().getString(R.string.new_version));
		}

		@Override
		public void error(String errorCode) {
			ToastUtils.showShort(CTX, getResources().getString(R.string.version_update_error));
		}
	};
	
	private void checkVersion(){ 
			RunningUtils.isServiceRunning(CTX, VersionUpdateService.class.getName());
            // Without a network connection it only shows a toast; the request below is still sent.
            if (!ConnectUtils.isNetworkConnected(CTX)) {
                ToastUtils.showShort(CTX, getResources().getString(R.string.check_net));
            }
            
			BaseRequest request = new BaseRequest();
			// This is a GET to the configured update URL. The result only recolours and relabels
			// newTxt, which later gates the update row.
			HttpProcessor.executeGet(CTX, VersionConfig.getUpDateUrl(CTX),request,VersionBean.class, new HttpListener<VersionBean>() {

				@Override
				public void onSuccess(VersionBean bean) {
					
					// A null body is routed to versionListener.error, which shows the update-error
					// toast.
					if (bean == null) {
						if (versionListener != null)
							versionListener.error(null);
						Log.e("Version", "VersionBean == null");
					} else {
						try { 
							String oldVersion = null;
			                oldVersion = CTX.getPackageManager().getPackageInfo(CTX.getPackageName(), 0).versionName;
			                String url = bean.getVersionShort();
			                // An empty server version leaves newTxt untouched, so the update row
			                // stays inactive.
			                if (StringUtils.isEmpty(url)) {
								return;
							}
			                // This is plain string inequality, not an ordering. Installed 1.2.0
			                // against server 1.2.1 marks a new version, and so would any different
			                // server string, even an older one.
			                if (!oldVersion.equals(url)) {
			                	newTxt.setTextColor(CTX.getResources().getColor(R.color.red));
			                	newTxt.setText(getResources().getString(R.string.have_new_version));
							}else{
								newTxt.setText(CTX.getResources().getString(R.string.version_is_new));
							}
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
					}
				}
			});
		

	}
	
 
	/**
	 * Builds the logout sheet once: the layout is inflated with a throwaway LinearLayout parent,
	 * sized to the full screen width, anchored to the bottom with an animation, and closed by an
	 * outside tap. Its two buttons use the shared listener.
	 */
	private void showUnRegister(){
		if (unRegisterDialog == null) {
			unRegisterDialog = new Dialog(CTX, R.style.dialog);
			View view = LayoutInflater.from(CTX).inflate(R.layout.unregister_dialog, new LinearLayout(CTX));
			TextView unregisterBtn = (TextView)view.findViewById(R.id.unregisterBtn);
			TextView cancelBtn = (TextView)view.findViewById(R.id.cancelBtn);
			cancelBtn.setOnClickListener(listener);
			unregisterBtn.setOnClickListener(listener);
			
			DisplayMetrics dm = new DisplayMetrics();    
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);    
			int width = dm.widthPixels;  
			
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,LinearLayout.LayoutParams.WRAP_CONTENT);
			Window w = unRegisterDialog.getWindow();

			w.setGravity(Gravity.BOTTOM);
			w.setWindowAnimations(R.style.mypopwindow_anim_style);
			unRegisterDialog.setContentView(view,params);
			unRegisterDialog.setCanceledOnTouchOutside(true);
		}
		
		unRegisterDialog.show();
	}
	
	@Override
	public void onPersonInfoUpDateCallBack() {
		setData();
	}

	@Override
	protected android.content.Context initContext() {
		return getActivity();
	}
	
	/**
	 * Registered for CANCEL_NOTIFY_PATTERN in initBroadCast and unregistered in onDestroy.
	 */
	public class SendFragBackReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			
		}
		
	}
	
	@Override
	public void onDestroy() {
		// A showing dialog is dismissed first so its window is not left attached to a destroyed
		// host.
		if (unRegisterDialog != null && unRegisterDialog.isShowing()) {
			unRegisterDialog.dismiss();
		}
		RefreshReceiverUtils.unRegisterRefreshReceiver(CTX, receiver);
		if (sendFragBackReceiver != null) {
			CTX.unregisterReceiver(sendFragBackReceiver);
			// Nulling the field makes the guard skip a second unregister if onDestroy runs again.
			sendFragBackReceiver = null;
		}
		super.onDestroy();
	}
	
	

}
