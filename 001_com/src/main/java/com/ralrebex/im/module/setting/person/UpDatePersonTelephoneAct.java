/*
 * Lets the user edit a list of up to four phone numbers. On start it copies
 * PersonInfoEditAct.telephonesList twice. One copy stays as the baseline; the other, the static
 * telephones list, is what the ListView adapter shows and what the add and delete handlers change.
 * Saving, from the top bar or from the save item of the bottom dialog, checks the entries with
 * isMobileNO, broadcasts the list as JSON together with editType, and closes. Leaving with changes
 * shows the save/not-save dialog, unless some entry is still blank.
 */
package com.ralrebex.im.module.setting.person;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belritia.im.kit.common.broadcast.RefreshReceiverUtils;
import com.belritia.im.kit.common.dialog.ArrowIMBottomDialog;
import com.belritia.im.kit.utils.LogUtils;
import com.belritia.im.kit.utils.StringUtils;
import com.belritia.im.kit.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.sipua.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpDatePersonTelephoneAct extends BaseActivity implements ArrowIMBottomDialog.OnMomentsBottomDialogListener {

	private RelativeLayout updateTelephoneRela;

	private ListView settingInfoTelephoneRecyclerView;

	/**
	 * Static, so it outlives this activity instance; init replaces it with a fresh copy each time
	 * the screen is built.
	 */
	public static List<String> telephones;

	private EditTelephoneListAdapter adapter;

	private RelativeLayout addTelephoneRela;

	/**
	 * Baseline copy, used only by the back handlers to tell whether anything was edited.
	 */
	private List<String> originslTelephone;

	private ArrowIMBottomDialog bottomDialog;

	@Override
	protected void initView(Bundle bundle) {
		super.initView(bundle);

		// init must run before initAdapter, which reads telephones and needs the list built here.
		init();

		initIntent();

		initTopBar();

		initAdapter();

		addTelephoneRela.setOnClickListener(clickListener);

	}

	private void init() {

		updateTelephoneRela = (RelativeLayout) findViewById(R.id.updateTelephoneRela);

		settingInfoTelephoneRecyclerView = (ListView) findViewById(R.id.settingInfoTelephoneListView);
		
		addTelephoneRela = (RelativeLayout) findViewById(R.id.addTelephoneRela);
		
		originslTelephone = new ArrayList<String>();
		
		originslTelephone.addAll(PersonInfoEditAct.telephonesList);
		
		telephones = new ArrayList<String>();

		telephones.addAll(PersonInfoEditAct.telephonesList);
		
		// The dialog is built once per instance with two items, save and not save; this activity
		// receives its clicks through the listener callbacks below.
		if(bottomDialog == null){
			
			bottomDialog = new ArrowIMBottomDialog(CTX, R.style.dialog, true);
			bottomDialog.setItemOneTxt(getResources().getString(R.string.save));
			bottomDialog.setItemTwoTxt(getResources().getString(R.string.not_save));
			bottomDialog.setNoTitleAndMessage();
			bottomDialog.setDialogListener(UpDatePersonTelephoneAct.this);

		}

	}

	protected int editType = 0;

	protected String contentValue = null;

	private void initAdapter() {

		// The adapter is given the same list object that the add and delete handlers change, so
		// notifyDataSetChanged is enough to redraw it.
		adapter = new EditTelephoneListAdapter(CTX, telephones);

		adapter.setDeleteClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				int id = v.getId();

				// The row position comes from the view's tag as an Integer; removing it shifts
				// every later entry up by one.
				int position = (Integer) v.getTag();
				if (id == R.id.deleteTelephoneImg) {

					telephones.remove(position);

					adapter.notifyDataSetChanged();

				}
			}
		});

		settingInfoTelephoneRecyclerView.setAdapter(adapter);

	}

	private void initIntent() {
		Intent intent = getIntent();
		if (intent.hasExtra("update_item_intent_type_key"))
			editType = intent.getIntExtra("update_item_intent_type_key", 0);
		else
			LogUtils.e("UpdatePersonInfoItemAct", "intent 传递的参数中 没有 UpdatePersonInfoItemConfig.UPDATE_ITEM_INTENT_TYPE_KEY");

		if (intent.hasExtra("update_item_content_key"))
			contentValue = intent.getStringExtra("update_item_content_key");
		else
			LogUtils.e("UpdatePersonInfoItemAct", "intent 传递的参数中 没有 UpdatePersonInfoItemConfig.UPDATE_ITEM_INTENT_CONTENT_KEY");

		if (contentValue != null) {
			Gson gson = new Gson();
			List<String> list = gson.fromJson(contentValue, new TypeToken<List<String>>() {
			}.getType());
			if (list == null) {
				list = new ArrayList<String>();
			}

		}

	}

	private void initTopBar() {
		
		topBar.setActTitle(getResources().getString(R.string.telephone_setting));
		topBar.setcancleArrow(true);
		topBar.setRightText(getResources().getString(R.string.save));

	}


	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.addTelephoneRela) {
				// Caps the list at four entries: with three, a blank row is added; with four, only
				// the toast shows.
				if(telephones.size() < 4){
					// A blank entry becomes an empty row to fill in, and it blocks saving until it
					// is filled.
					telephones.add("");
				}else{
					ToastUtils.showShort(CTX, getResources().getString(R.string.phoneNum_count));
				}

				adapter.notifyDataSetChanged();
			}

		}
	};

	@Override
	protected int getContentViewID() {
		return R.layout.update_person_telephone_act;
	}

	@Override
	public void onRightClick(View view) {
		super.onRightClick(view);
		Log.e("lalala",telephones.size()+"");
		// The first blank entry, or the first one that fails isMobileNO, shows a toast and stops
		// the save with nothing sent; an empty list passes and sends "[]".
		for (String string : telephones) {
			boolean isEmpty = StringUtils.isEmpty(string);
			if (isEmpty) {
				ToastUtils.showShort(CTX, getResources().getString(R.string.phonenum_not_null));
				return;
			}
			
			boolean mobileNO = isMobileNO(string);
			if (!mobileNO) {
				ToastUtils.showShort(CTX, getResources().getString(R.string.phonenum_format_error));
				return;
			}
		}
		RefreshReceiverUtils.sendPsersonInfoTelephoneUpdate(CTX, editType, new Gson().toJson(telephones));
		finish();

	}
	
	@Override
	public void onLeftClick(View view) {
		
		// The lists are compared entry by entry, so repeats count. For
		// example, ["a","a","b"] against ["a","b"] counts as changed.
		boolean contains = originslTelephone.equals(telephones);
		boolean containsAll = telephones.containsAll(originslTelephone);

		// With changes present, a blank entry lets the screen close at once with no dialog and
		// nothing saved; otherwise the dialog asks whether to save.
		if(!contains || !containsAll){
			
			for (String string : telephones) {
				if (StringUtils.isEmpty(string)) {
					super.onLeftClick(view);
					return;
				}

			}
			
			bottomDialog.show();
			
		}else{
			
			super.onLeftClick(view);

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			boolean contains = originslTelephone.equals(telephones);
			boolean containsAll = telephones.containsAll(originslTelephone);
			// Unchanged lists close the screen and consume the key.
			if(contains && containsAll){
				
				finish();
				
				return true;
				
			}else{
				
				// stays true only while no number is empty
				Boolean isEmpty = true;
				for (String string : telephones) {
					if (StringUtils.isEmpty(string)) {
						isEmpty = false;
					}

				}
				
				// isEmpty is true here only when every entry is filled, so the dialog is shown;
				// with a blank entry the screen just closes.
				if(isEmpty){
					
					bottomDialog.show();
					
					return false;
					
				}else{
				
					finish();
				
					return true;
				}

			}

		}

		return super.onKeyDown(keyCode, event);
	}
	
	public boolean isMobileNO(String mobiles){
	    
        // Accepts exactly eleven digits whose first three are 13x, 15x, 18x, 145, 147, 170, 176,
        // 177 or 178. For example, 13812345678 matches, while 12812345678 and any ten-digit number
        // do not.
        Pattern p = Pattern.compile("^((1[358][0-9])|(14[57])|(17[0678]))\\d{8}$");

        Matcher m = p.matcher(mobiles);

        return m.matches();

    }

	/**
	 * Reached from the dialog's save item. Unlike onRightClick it has no separate blank check, but
	 * a blank entry fails the pattern and gets the format toast.
	 */
	public void saveTelephoneNumber() {
		
		for (String string : telephones) {
			boolean mobileNO = isMobileNO(string);
			if (!mobileNO) {
				ToastUtils.showShort(CTX,getResources().getString(R.string.phonenum_format_error));
				// Dismisses the dialog so the user can correct the number on the screen.
				bottomDialog.dismiss();
				return;
			}
			
		}
		
		RefreshReceiverUtils.sendPsersonInfoTelephoneUpdate(CTX, editType, new Gson().toJson(telephones));
		finish();

	}

	@Override
	public void singleRelaCliclk() {
		
		bottomDialog.dismiss();
		
	}

	@Override
	public void ItemOneRelaClick() {
		
    	saveTelephoneNumber();
				
	}

	@Override
	public void ItemTwoRelaClick() {
		
		// The not-save choice closes the screen without broadcasting, so the edits are not sent.
		finish();
		
	}

	@Override
	public void confirmTxtClick() {
		
	}

	@Override
	public void cancelTxtClick() {
		
	}

}
