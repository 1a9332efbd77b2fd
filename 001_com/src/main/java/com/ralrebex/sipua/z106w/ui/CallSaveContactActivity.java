/*
 * A form that saves a number from a call record as a new system contact. onActivityCreate reads a
 * name, a comma-separated list of numbers and a phone type from the intent. It shows the first
 * number that is not the own account, and tapping that number opens a drop-down list to pick
 * another. The menu key checks the input, rejects a name that already exists, adds the contact
 * through SystemContactService, sets result 1 and finishes.
 */
package com.ralrebex.sipua.z106w.ui;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder;
import com.ralrebex.sipua.common.ui.view.BasicEditText;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;
import com.ralrebex.sipua.z106w.service.DetailAdapter;
import com.ralrebex.sipua.z106w.service.SystemContactService;

import java.util.ArrayList;
import java.util.List;

public class CallSaveContactActivity extends BasicActivity {

	public static final String EXTRA_USERNAME = "com.ralrebex.extra.EDIT_USER_NAME";
	public static final String EXTRA_USER_PHONENUMBER = "com.ralrebex.extra.EDIT_USER_PHONENUMBER";
	public static final String EXTRA_USER_PHONETYPE = "com.ralrebex.extra.EDIT_USER_PHONETYPE";
	/**
	 * Phone type stored with the contact; stays "mobile" unless onActivityCreate maps the type
	 * extra to "voip".
	 */
	private String mtype = "mobile";
	private BasicEditText mUsername;
	private TextView mUserPhonenumber;
	PopupWindow popupWindow;
	List<String> userphoneNumbers;
	

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		setContentView(R.layout.z106w_callsavecontact_edit_activity);
		final String mEditeUserName = getIntent().getStringExtra(EXTRA_USERNAME);
		final String mEditePhoneNumber = getIntent().getStringExtra(EXTRA_USER_PHONENUMBER);
		userphoneNumbers = new ArrayList<String>();
		// Runs before the views are looked up; the number extra must not be null, since getList
		// splits it.
		getList(mEditePhoneNumber);
		final int mEditePhoneNumberType = getIntent().getIntExtra(EXTRA_USER_PHONETYPE, 1);
		mUsername = (BasicEditText) findViewById(R.id.z106w_systemcontact_username_id);
		mUsername.setOnFocusChangeListener(this);
		mUserPhonenumber = (TextView) findViewById(R.id.z106w_systemcontact_userphonenumber_id);
		if (!TextUtils.isEmpty(mEditeUserName)) {
			mUsername.setText(mEditeUserName);
		}
		// Show the first number that is not the own account
		for (int i = 0; i < userphoneNumbers.size(); i++) {
			// If every entry equals the own account name, no text is set and the field keeps its
			// layout text.
			if(!userphoneNumbers.get(i).equals(Settings.getUserName())){
				mUserPhonenumber.setText(userphoneNumbers.get(i));
				break;
			}
			
		}
		// Types 0 and 2 map to "voip", 1 to "mobile"; any other value keeps the default "mobile".
		if (mEditePhoneNumberType == 0
				|| mEditePhoneNumberType == 2) {
			mtype = "voip";
		} else if (mEditePhoneNumberType == 1) {
			mtype = "mobile";
		}
		mUserPhonenumber.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShowPopuWindow();
				
			}
		});
		showBootomLeftView(getString(R.string.save));

	}

	/**
	 * Same split as in the record detail screen: "101,102" gives two entries, trailing empty parts
	 * are dropped, and null input throws.
	 */
	public void getList(String nums) {
		String[] num = nums.split(",");
		for (int i = 0; i < num.length; i++) {
			userphoneNumbers.add(num[i]);
		}

	}

	@Override
	public int getContentViewId() {
		return 0;
	}

	@Override
	protected boolean onMenuDown() {
		String name;
		// Rejects only when both fields are empty; a name alone or a number alone passes on to the
		// save.
		if (TextUtils.isEmpty(mUsername.getText().toString()) && TextUtils.isEmpty(mUserPhonenumber.getText().toString())) {
			MessageBoxBuilder.showToast(SipUAApp.getAppContext(),
					R.string.toast_null_name_or_number);
			return super.onMenuDown();
		} else {
			name = mUsername.getText().toString();
			// The contact is built before the empty-name fallback below, so it keeps the typed
			// name even when that is empty; the fallback only changes the duplicate lookup.
			SystemContactService.SystemContact sysContact = SystemContactService.SystemContact
					.obtain(mUserPhonenumber.getText().toString(), name,
							mtype);

			if (TextUtils.isEmpty(name)) {
				name = mUserPhonenumber.getText().toString();
			}
			// Duplicates are checked by name (or by the number when no name was typed), not by
			// number.
			if (SystemContactService.find(name) != null) {
				MessageBoxBuilder.showToast(SipUAApp.getAppContext(),
						R.string.contact_alrady_exist);
				return super.onMenuDown();

			}

			SystemContactService.addSystemContact(this, sysContact);
			MessageBoxBuilder.showToast(SipUAApp.getAppContext(),
					getResources().getString(R.string.save_success));
			// Result code 1 tells the calling screen that a contact was added.
			setResult(1);
			finish();

			return super.onMenuDown();
		}
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {

	}

	@Override
	public void onActivityStart() {

	}

	@Override
	public void onActivityPause() {

	}

	@Override
	public void onActivityStop() {

	}

	@Override
	public void onActivityResume() {

	}

	@Override
	public void onActivityDestroy() {

	}
		public void ShowPopuWindow() {
			// A new popup is built only when none is showing, so a second tap while the list is
			// open does nothing.
			if(popupWindow==null||!popupWindow.isShowing()){
				LayoutInflater inflater=(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
				View contentView=inflater.inflate(R.layout.call_savecontact_list, null);
				// Width comes from the measured width of the number field, so the list lines up
				// under it.
				popupWindow = new PopupWindow(contentView,mUserPhonenumber.getWidth(),ViewGroup.LayoutParams.WRAP_CONTENT);
				popupWindow.setFocusable(true);
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				ListView listView=(ListView) contentView.findViewById(R.id.call_savelist);
		                // Lists every number parsed from the intent, including the own account
		                // number skipped when the field was first filled.
		                DetailAdapter ddp=new DetailAdapter(this, userphoneNumbers);
		                listView.setAdapter(ddp);
		                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		        			@Override
		        			public void onItemClick(AdapterView<?> parent,
		        					View view, int position, long id) {
		        				// The picked number replaces the shown one, and onMenuDown saves
		        				// that text as the contact's number.
		        				String  number=(String) parent.getItemAtPosition(position);
		        				if(number!=null){
		        					mUserPhonenumber.setText(number);
		        				}
		        				popupWindow.dismiss();
		        			}
		        		});
		    
				popupWindow.showAsDropDown(mUserPhonenumber);
				
				
			}
		}
	
}
