/*
 * Edits the name and number bound to one numbered shortcut key. onActivityCreate reads the key
 * number and a shortcut string from the launching intent, splits the string into a name and a
 * number through TempGroupCallUtil, and fills the two fields. The confirm key opens a contact
 * picker and copies the chosen contact into the fields. The menu keys save both values with
 * update09MapNumber and close the screen, but refuse empty fields.
 */
package com.ralrebex.sipua.z106w.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder;
import com.ralrebex.sipua.ui.lowsdk.ContactPerson;
import com.ralrebex.sipua.ui.lowsdk.TempGroupCallUtil;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;
import com.ralrebex.utils.Zed3Log;

public class EditKeyShortcutActivity extends BasicActivity {
    public static final String EXTRA_DATA_ID =  "com.ralrebex.extra.EDIT_DATA_ID";
    public static final String EXTRA_EDIT_TYPE =  "com.ralrebex.extra.EDIT_TYPE";
    public static final String EXTRA_USERNAME =  "com.ralrebex.extra.EDIT_USER_NAME" ;
    public static final String EXTRA_USER_PHONENUMBER =  "com.ralrebex.extra.EDIT_USER_PHONENUMBER" ;
    public static final String EXTRA_USER_PHONETYPE =  "com.ralrebex.extra.EDIT_USER_PHONETYPE" ;
    private EditText mUsername,mUserPhonenumber;
    private long mDataId;
    private String shortcutContact;
    private String mtype = "mobile";
    /**
     * Comes from the "key" extra, defaulting to 1; values above 10 become 1, and zero or negative
     * values are kept. It is used for the title and for the save.
     */
    private int key;
    @Override
    public void onActivityCreate(Bundle savedInstanceState) {

        setContentView(R.layout.z106w_key_shortcut_contact_edit_activity);


        key = getIntent().getIntExtra("key",1);
        if(key > 10){
        	key = 1;
        }
        setBasicTitle(getResources().getString(R.string.z106w_number_key) + " " + key);

        shortcutContact = getIntent().getStringExtra("shortcutContact");
        String name = TempGroupCallUtil.getShortcutContactName(shortcutContact);
        String num = TempGroupCallUtil.getShortcutContactNumber(shortcutContact);


        mUsername = (EditText)findViewById(R.id.z106w_systemcontact_username_id);
        mUsername.setOnFocusChangeListener(this);

        mUserPhonenumber = (EditText)findViewById(R.id.z106w_systemcontact_userphonenumber_id);
        mUserPhonenumber.setOnFocusChangeListener(this);

        mUsername.setText(name);
        mUserPhonenumber.setText(num);


        showBootomCenterView(getResources().getString(R.string.msg_book));
        showBootomLeftView(getResources().getString(R.string.save));



    }

    @Override
    public void onActivityStart() {

    }

    @Override
    public void onActivityPause() {
        // The name field becomes unfocusable while paused; onActivityResume restores focus to it.
        mUsername.setFocusable(false);
    }

    @Override
    public void onActivityStop() {
        ;
    }

    @Override
    public void onActivityResume() {
        mUsername.setFocusable(true);
        mUsername.setFocusableInTouchMode(true);
        mUsername.requestFocus();
        mUsername.requestFocusFromTouch();
    }

    @Override
    public void onActivityDestroy() {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    @Override
    protected boolean onMenuDown() {
        // The plain menu key runs the same save path as menu-confirm.
        return onMenuConfrimDown();
    }

    @Override
    protected boolean onMenuConfrimDown() {
        Zed3Log.i("key09trace","EditKeyShortcutActivity.onMenuConfrimDown()");
        String number = mUserPhonenumber.getText().toString().trim();
        String name = mUsername.getText().toString().trim();
        if(TextUtils.isEmpty(name) || TextUtils.isEmpty(number)){
            MessageBoxBuilder.showToast(SipUAApp.getAppContext(),R.string.toast_null_name_or_number);
            return true;
        }

        TempGroupCallUtil.update09MapNumber(key,name,number);

        this.finish();
        return true;
    }

    @Override
    protected boolean onConfrimDown() {  
        selectContact();
        return true;
    }

    private void selectContact() {
    	// The raw, untrimmed number text seeds the contact search; a null selection leaves both
    	// fields unchanged.
    	String keyWord = mUserPhonenumber.getText().toString();
    	MessageToContact.startSelectContactActivity(keyWord, new MessageToContact.OnContactSelectedListener() {
			
			@Override
			public void onSelected(ContactPerson contactPerson) {
				if (contactPerson != null) {
					mUserPhonenumber.setText(contactPerson.getContact_num());
					mUsername.setText(contactPerson.getContact_name());
				}
			}
		});
    }
    @Override
    public int getContentViewId() {
        return 0;
    }

}
