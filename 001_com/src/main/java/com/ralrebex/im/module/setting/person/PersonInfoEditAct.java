/*
 * Shows the current user's profile for editing. It reads the user and department beans from intent
 * extras, shows the name, department and avatar, and opens a separate editor activity for each
 * field through skip with an update code. A RefreshReceiver, registered with this activity as its
 * listener, delivers the edited values to the update callbacks, which refresh the text views and
 * replace the contents of the static telephonesList. Avatar changes go through CameraDialog:
 * onActivityResult passes camera, album and crop results to it, and its callbacks store the image
 * path in headAbs. The save text in the top bar sends the name, plus the icon path if one was
 * picked, through executeModify.
 */
package com.ralrebex.im.module.setting.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belritia.arrow.core.ArrowClient;
import com.belritia.arrow.core.client.AppConfig;
import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.core.client.ProcessListener;
import com.belritia.arrow.core.httprequest.ArrowHttpProcessListener;
import com.belritia.arrow.core.httprequest.request.user.UpdateUserNameIconHttpRequest;
import com.belritia.arrow.core.httprequest.result.BaseResBean;
import com.belritia.arrow.core.httprequest.result.ResultOfGetUserInfo;
import com.belritia.im.kit.common.broadcast.RefreshReceiver;
import com.belritia.im.kit.common.broadcast.RefreshReceiverUtils;
import com.belritia.im.kit.common.broadcast.interfac.IPersonInfoUpdateItemListener;
import com.belritia.im.kit.common.config.FilePathConfig;
import com.belritia.im.kit.http.HttpListener;
import com.belritia.im.kit.http.HttpProcessor;
import com.belritia.im.kit.model.camera.CameraDialogBean;
import com.belritia.im.kit.utils.ImageLoaderUtils;
import com.belritia.im.kit.utils.ToastUtils;
import com.belritia.im.kit.widget.roundimageview.RoundedImageView;
import com.belritia.im.kit.widget.swiperecyclerview.DividerItemDecoration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.im.base.CropViewConfig;

import com.ralrebex.im.common.dialog.CameraDialog;
import com.ralrebex.im.common.dialog.GenderDialog;
import com.ralrebex.im.http.request.user.UserData;
import com.ralrebex.im.module.group.depart.DepartmentResultBean;
import com.ralrebex.im.module.setting.person.phonerecyclerview.FullyLinearLayoutManager;
import com.ralrebex.im.module.setting.person.phonerecyclerview.OnPhoneItemClickListener;
import com.ralrebex.im.module.setting.person.phonerecyclerview.PhoneRecyclerAdapter;
import com.ralrebex.sipua.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PersonInfoEditAct extends BaseActivity implements CameraDialog.ICameraDialogCallBack,IPersonInfoUpdateItemListener{
	/**
	 * Static, so it outlives any one activity instance. The phone adapter is given this same
	 * object, and onTelephoneUpdateCallBack replaces its contents in place.
	 */
	public static List<String> telephonesList = new ArrayList<String>();
	private RoundedImageView headImg;
	private RelativeLayout nickNameRela,sexRela,ageRela,
	departRela,telephoneRela,addressRela,jobEmailRela,personalEmailRela,signatureRela;
	private TextView nickNameTxt,genderTxt,ageTxt,departTxt,addressTxt,jobEmailTxt,personalEmailTxt,signatureTxt;
	private PhoneRecyclerAdapter phoneAdapter;
	private GenderDialog genderDialog;
	private CameraDialog cameraDialog;
	private RefreshReceiver receiver;
	private ResultOfGetUserInfo selfInfoBean;
	private DepartmentResultBean selfDepartBean;
	private String headAbs;
	
	private RecyclerView settingInfoTelephoneRecyclerView;
	@Override
	protected int getContentViewID() {
		return R.layout.person_info_edit_act;
	}
	
	/**
	 * init must run first, because the listener, adapter and intent steps all use the views it
	 * looks up. The beans created below are replaced by initIntent.
	 */
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		init();
		topBar.setActTitle(CTX.getString(R.string.person_info));
		topBar.setcancleArrow(true);
		topBar.setRightText(R.string.save_person_info);
		selfInfoBean = new ResultOfGetUserInfo();
		selfDepartBean = new DepartmentResultBean();
		initListener();
		initAdapter();
		initIntent();
		initBroadCast();
		// The bound service is released in onDestroy.
		ArrowClient.bindService(CTX, new ProcessListener() {
			
			@Override
			public void onSuccess() {
				
			}
			
			@Override
			public void onFaild() {
				
			}
		});
	}
	
	private void init(){
		nickNameTxt = (TextView) findViewById(R.id.nickNameTxt);
		genderTxt = (TextView) findViewById(R.id.genderTxt);
		ageTxt = (TextView) findViewById(R.id.ageTxt);
		departTxt = (TextView) findViewById(R.id.departTxt);
		headImg = (RoundedImageView) findViewById(R.id.headImg);
		nickNameRela = (RelativeLayout) findViewById(R.id.nickNameRela);
		sexRela = (RelativeLayout) findViewById(R.id.sexRela);
		ageRela = (RelativeLayout) findViewById(R.id.ageRela);
		departRela = (RelativeLayout) findViewById(R.id.departRela);
		telephoneRela = (RelativeLayout) findViewById(R.id.telephoneRela);
		settingInfoTelephoneRecyclerView =(RecyclerView) findViewById(R.id.settingInfoTelephoneListView);
		addressRela = (RelativeLayout) findViewById(R.id.addressRela);
		addressTxt = (TextView) findViewById(R.id.addressTxt);
		jobEmailRela = (RelativeLayout) findViewById(R.id.jobEmailRela);
		jobEmailTxt = (TextView) findViewById(R.id.jobEmailTxt);
		personalEmailRela = (RelativeLayout) findViewById(R.id.personalEmailRela);
		personalEmailTxt = (TextView) findViewById(R.id.personalEmailTxt);
		signatureTxt = (TextView) findViewById(R.id.signatureTxt);
		signatureRela = (RelativeLayout) findViewById(R.id.signatureRela);
		// This row is hidden, though initListener still attaches a click handler to it.
		personalEmailRela.setVisibility(View.GONE);
	}
	
	private void initListener(){
		headImg.setOnClickListener(listener);
		nickNameRela.setOnClickListener(listener);
		sexRela.setOnClickListener(listener);
		ageRela.setOnClickListener(listener);
		departRela.setOnClickListener(listener);
		departTxt.setOnClickListener(listener);
		telephoneRela.setOnClickListener(listener);
		addressRela.setOnClickListener(listener);
		jobEmailRela.setOnClickListener(listener);
		personalEmailRela.setOnClickListener(listener);
		signatureRela.setOnClickListener(listener);
	}
	
    private void initAdapter(){
		// Passing the static list itself lets onTelephoneUpdateCallBack refresh rows with
		// notifyDataSetChanged alone, without building a new adapter.
		phoneAdapter = new PhoneRecyclerAdapter(CTX, telephonesList, true);
		phoneAdapter.setClickListener(new OnPhoneItemClickListener() {			
			@Override
			public void onPhoneItemClick(View v, int position) {
				// Any row opens the same telephone editor with code 6; the position is not used.
				skip(CTX, UpDatePersonTelephoneAct.class, 6);				
			}
		});
		settingInfoTelephoneRecyclerView.setAdapter(phoneAdapter);
		FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(CTX,LinearLayoutManager.VERTICAL,false) ;
		settingInfoTelephoneRecyclerView.addItemDecoration(new DividerItemDecoration(CTX, 1));
		settingInfoTelephoneRecyclerView.setLayoutManager(layoutManager);
	}
    
    private void initIntent(){
    	Intent intent = getIntent();
    	// The "resultInfoBean" extra is required, because getUserName is called on it below
    	// without a check. The department extra may be absent or have no data, and then the
    	// department text is left as it is.
    	selfInfoBean = (ResultOfGetUserInfo) intent.getSerializableExtra("resultInfoBean");
    	selfDepartBean = (DepartmentResultBean) intent.getSerializableExtra("resultDepartBean");
    	nickNameTxt.setText(selfInfoBean.getUserName());
    	if(selfDepartBean != null && selfDepartBean.getData() != null){
    		departTxt.setText(selfDepartBean.getData().getDepartName());
    	}
    	
    	ImageLoaderUtils.setHDImage(CTX, headImg, selfInfoBean.getUserIcon(), 
    			R.drawable.default_icon, R.drawable.default_icon);
    }
    
    private void initBroadCast(){
    	// The null check keeps a second call from registering another receiver. The one receiver
    	// is unregistered in onDestroy.
    	if(receiver == null){
    		receiver = new RefreshReceiver(this);
    		RefreshReceiverUtils.registerPsersonInfoItemUpdateReceiver(CTX,receiver);
    	}
	}
	

	private android.view.View.OnClickListener listener = new android.view.View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Update codes sent to the editors: 1 nickname, 2 age, 5 signature, 6 telephones.
			// Codes 7, 8 and 9 all open the same activity, for address, job email and personal
			// email. The department row does nothing.
			switch (v.getId()) {
			case R.id.headImg:
				// The dialog is built once, with the head-image cache folder as its file location.
				// Crop is switched on before every showing.
				if(cameraDialog == null){
					 cameraDialog = new CameraDialog(CTX, null, PersonInfoEditAct.this);
					 cameraDialog.setFileParentPath(FilePathConfig.headCache());
				}
				cameraDialog.setCallCrop(true);
				cameraDialog.showDialog();
				break;
			case R.id.nickNameRela:
				skip(CTX, UpdatePersonNickNameAct.class, 1);
				break;
			case R.id.ageRela:
				skip(CTX, UpdatePersonAgeAct.class, 2);
				break;
			case R.id.signatureRela:
				skip(CTX, UpdatePersonSignatureAct.class, 5);
				break;
			case R.id.sexRela:
				// The dialog is built on the first tap, with its starting choice taken from the
				// gender text at that moment. Later taps reuse it.
				if(genderDialog == null){
					// 1 = male, 2 = female
					genderDialog = new GenderDialog(CTX, R.style.dialog, radiogpchange, 
							getResources().getString(R.string.male).equals(genderTxt.getText().toString()) ? 1 : 2);
				}
				genderDialog.show();
				break;
			case R.id.departRela:

				break;
			case R.id.telephoneRela:
				skip(CTX, UpDatePersonTelephoneAct.class, 6);
				break;
			case R.id.addressRela:
				skip(CTX, UpdatePersionAddressOrEmailAct.class, 7);
				break;
			case R.id.jobEmailRela:
				skip(CTX, UpdatePersionAddressOrEmailAct.class, 8);
				break;
			case R.id.personalEmailRela:
				skip(CTX, UpdatePersionAddressOrEmailAct.class, 9);
				break;
			default:
				break;
			}
		}
	};
	
	private RadioGroup.OnCheckedChangeListener radiogpchange = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Only the two known buttons update the text and close the dialog; other IDs are
			// ignored. The chosen gender is not part of the request executeModify sends.
			if (checkedId == genderDialog.manRadioBtn.getId()) {
				genderTxt.setText(getResources().getString(R.string.male));
				genderDialog.dismiss();
			} else if (checkedId == genderDialog.womanRadioBtn.getId()) {
				genderTxt.setText(getResources().getString(R.string.woman));
				genderDialog.dismiss();
			} 
		}
	};
	
	/**
	 * The editor is started with startActivity, so no result for these codes comes back to
	 * onActivityResult.
	 */
	private void skip(Context ctx,Class<?> activity,int updateCode){
		Intent intent = new Intent(ctx, activity);
		intent.putExtra("update_item_intent_type_key", updateCode);
		startActivity(intent);
	}
	
	/**
	 * Like the other skip, but also carries an int under "update_item_content_key".
	 */
	private void skip(Context ctx,Class<?> activity,int updateCode ,int age){
		Intent intent = new Intent(ctx, activity);
		intent.putExtra("update_item_intent_type_key", updateCode);
		intent.putExtra("update_item_content_key", age);
		startActivity(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//相册、相机和裁切的结果交给 cameraDialog 处理
		if(requestCode == 7001 || requestCode == 3001 || resultCode == CropViewConfig.CROP_SUCCESS){
			// cameraDialog is created by the head image tap; a result that arrives after the
			// activity was recreated finds none, so one is created here.
			CameraDialogBean bean = new CameraDialogBean(requestCode, resultCode, data);
			if(cameraDialog == null){
				cameraDialog = new CameraDialog(CTX, null, PersonInfoEditAct.this);
				cameraDialog.setFileParentPath(FilePathConfig.headCache());
				cameraDialog.setCallCrop(true);
			}
			// The bean carries the request code, result code and data to the dialog.
			cameraDialog.setActivityForResult(bean);
		}
		// Request code 1 with RESULT_OK is read as a department pick, taken from the "Depart"
		// extra. data is used without a null check.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			String departName = data.getStringExtra("Depart");
			departTxt.setText(departName);
		}
	}


	@Override
	public void onCallCamera(String path, int w) {
		// An empty path leaves headAbs and the image as they were. Whichever of camera, album or
		// crop reports last sets the path that is uploaded.
		if(!TextUtils.isEmpty(path)){  
			headAbs = path;
			ImageLoaderUtils.setHDImage(CTX, headImg, path, R.drawable.default_icon, R.drawable.default_icon);
		}
	}


	@Override
	public void onCallAlbum(String path, int w) {
		if(!TextUtils.isEmpty(path)){
			headAbs = path;
			ImageLoaderUtils.setHDImage(CTX, headImg, path, R.drawable.default_icon, R.drawable.default_icon);
		}
	}


	@Override
	public void onCallCrop(String path, int w) {
		if(!TextUtils.isEmpty(path)){
			headAbs = path;
			ImageLoaderUtils.setHDImage(CTX, headImg, path, R.drawable.default_icon, R.drawable.default_icon);
		}
	}
	
	@Override
	public void onRightClick(View v) {
		super.onRightClick(v);
		// The progress dialog opens before the request; each outcome in executeModify closes it.
		showProgressDialog();
		executeModify();	
	}
	
	private void executeModify(){
		UpdateUserNameIconHttpRequest updateRequest = new UpdateUserNameIconHttpRequest(CTX);
		updateRequest.setUserId(getCurrentUserId());
		updateRequest.setCurrentUserId(getCurrentUserId());
		updateRequest.setUserName(nickNameTxt.getText().toString());
		// headAbs stays null until a camera, album or crop callback gives a non-empty path. In
		// that case only the user name is sent.
		if(headAbs != null){
			updateRequest.setUserIcon(headAbs);
		}
		ArrowClient.UserOperator.updateUserNameIcon(CTX, updateRequest, new ArrowHttpProcessListener<BaseResBean>() {
			
			@Override
			public void onSuccess(BaseResBean res) {
				super.onSuccess(res);
				// Code 0 counts as success here, while updateUserElseInfo treats code 1 as
				// success. On any other code the dialog just closes, with no message.
				if(res.getCode() == 0){
					AppConfig config = ArrowIMEngine.getInstance().getAppConfig();
					ArrowIMEngine.getInstance().getAppConfig().setUserName(config.getUserName());
					ArrowIMEngine.getInstance().getAppConfig().setUserIcon(config.getUserIcon());
					RefreshReceiverUtils.sendPsersonInfoUpdate(CTX);
					ToastUtils.showShort(CTX, getResources().getString(R.string.success_modification));
					dismissProgressDialog();
				}else{
					dismissProgressDialog();
				}
			}
			
			@Override
			public void onError(Throwable e) {
				ToastUtils.showShort(CTX, getResources().getString(R.string.server_exception));
				dismissProgressDialog();
			}
			
		});
	}

	/**
	 * The request sends only the user id, in both the request and its UserData. The progress
	 * dialog is closed before the code is checked, and the activity finishes only on code 1.
	 */
	public void updateUserElseInfo(){
		UpdateUserInfoRequest request = new UpdateUserInfoRequest();
		request.setUserId(getCurrentUserId());
		UserData userData = new UserData();
		request.setUserData(userData);
		userData.setUserId(getCurrentUserId());
		String url = ArrowIMEngine.getInstance().getAppConfig().getUserDataHttpUrl();
		HttpProcessor.executePost(CTX, url, request, UpdateUserInfoResult.class, new HttpListener<UpdateUserInfoResult>() {
			
			@Override
			public void onSuccess(UpdateUserInfoResult updateUserInfoResult) {
				super.onSuccess(updateUserInfoResult);
				dismissProgressDialog();
				if(updateUserInfoResult.getCode() == 1){
					AppConfig config = ArrowIMEngine.getInstance().getAppConfig();
					ArrowIMEngine.getInstance().getAppConfig().setUserName(config.getUserName());
					ArrowIMEngine.getInstance().getAppConfig().setUserIcon(config.getUserIcon());
					RefreshReceiverUtils.sendPsersonInfoUpdate(CTX);
					ToastUtils.showShort(CTX, getResources().getString(R.string.success_modification));
					finish();
				}
			}
			@Override
			public void onError(Throwable e, boolean isOnCallback) {
				super.onError(e, isOnCallback);
				dismissProgressDialog();
				 ToastUtils.showShort(CTX, getResources().getString(R.string.server_exception));
			}
		});
	}
	
	/**
	 * Reads the first four digits of a yyyyMMdd value as the year and ignores month and day. For
	 * example, a value whose year is 30 years back gives 30. Zero means unknown and returns 0. A
	 * value with fewer than four digits makes substring throw.
	 */
	private int birthdayToAge(int birthday){
		if(birthday == 0){
			return 0;
		}
		int age;
		String birth = String.valueOf(birthday);
		String year = birth.substring(0, 4);
		Calendar cal = Calendar.getInstance(); 
		age = cal.get(Calendar.YEAR) -Integer.parseInt(year);
		return age;
	}
	
	/**
	 * Inverse of birthdayToAge: (current year - age) * 10000 gives a yyyyMMdd value with month and
	 * day set to zero. For example, age 30 gives the year 30 years back times 10000, and
	 * birthdayToAge turns that back into 30. Zero maps to 0.
	 */
	private int ageToBirthday(int age){
		if(age == 0){
			return 0;
		}
		Calendar cal = Calendar.getInstance(); 
		return (cal.get(Calendar.YEAR) - age ) * 10000;
	}

	@Override
	public void onNickNameUpdateCallBack(String newNickName) {
		nickNameTxt.setText(newNickName);
	}

	@Override
	public void onSignatureUpdateCallBack(String newSignature) {
		signatureTxt.setText(newSignature);
	}


	@Override
	public void onAgeUpdateCallBack(int newAge) {
		ageTxt.setText(""+newAge);
	}


	/**
	 * newTelPhones is a JSON array of strings that Gson parses into a list. A null argument leaves
	 * the list as it is.
	 */
	@Override
	public void onTelephoneUpdateCallBack(String newTelPhones) {
		
		if(newTelPhones != null){
			TypeToken<List<String>> token = new TypeToken<List<String>>(){};
			List<String> newphonesList = new Gson().fromJson(newTelPhones, token.getType());
			// clear and addAll change the list object that phoneAdapter holds, so the notify call
			// shows the new numbers.
			telephonesList.clear();
			telephonesList.addAll(newphonesList);
			phoneAdapter.notifyDataSetChanged();
		}
	}


	@Override
	public void onAddressUpdateCallBack(String newAddress) {
		// A null or empty address shows the department_default string in place of the value.
		if(!TextUtils.isEmpty(newAddress)){
			addressTxt.setText(newAddress);
		}else{
			addressTxt.setText(getString(R.string.department_default));
		}
	}


	@Override
	public void onJobEmailUpdateCallBack(String newJobEmail) {
		jobEmailTxt.setText(newJobEmail);
	}


	@Override
	public void onPersonalEmailUpdateCallBack(String newPersonalEmail) {
		personalEmailTxt.setText(newPersonalEmail);
	}
	
	protected void onDestroy() {
		// Undoes the bindService from initView and the receiver registration from initBroadCast
		// before the superclass teardown.
		ArrowClient.unBindService(CTX);
		RefreshReceiverUtils.unRegisterRefreshReceiver(CTX,receiver);
		super.onDestroy();
	}


	
}
