/*
 * Collects a contact's name, phone number and a "voip" or "mobile" phone type, then adds or
 * updates the contact through SystemContactService. onActivityCreate fills the form from intent
 * extras and keeps mtype in step with the radio group. The save footer button and the menu key
 * both run the same save path. That path rejects a form with both fields empty and refuses a name
 * that SystemContactService.find already returns. Otherwise it saves, shows a success toast and
 * finishes. The EditType extra decides which service call runs, and a modify carries the row id
 * from EXTRA_DATA_ID.
 */
package com.ralrebex.sipua.z106w.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder;
import com.ralrebex.sipua.common.ui.view.BasicFooterTextView;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;
import com.ralrebex.sipua.z106w.service.SystemContactService;

public class EditSystemContactActivity extends BasicActivity
{
    /**
     * Intent extra keys read in onActivityCreate. EXTRA_EDIT_TYPE holds an EditType constant name
     * and EXTRA_DATA_ID holds a long; the rest are strings. EXTRA_USERNAME is read again at save
     * time to tell whether a modified name changed.
     */
    public static final String EXTRA_EDIT_TYPE = "com.ralrebex.extra.EDIT_TYPE";
    public static final String EXTRA_USERNAME = "com.ralrebex.extra.EDIT_USER_NAME";
    public static final String EXTRA_USER_PHONENUMBER = "com.ralrebex.extra.EDIT_USER_PHONENUMBER";
    public static final String EXTRA_USER_PHONETYPE = "com.ralrebex.extra.EDIT_USER_PHONETYPE";
    public static final String EXTRA_DATA_ID = "com.ralrebex.extra.EDIT_DATA_ID";

    /**
     * Phone type passed to SystemContact.obtain: "voip" or "mobile". It starts as "voip" and
     * changes only in the radio listener or from a "voip" or "mobile" extra.
     */
    private String mtype;
    private EditText mUsername;
    private EditText mUserPhonenumber;
    private RadioGroup mUserType;

    /**
     * Row id copied onto the contact for a MODIFY save; it is -1 when the intent has no
     * EXTRA_DATA_ID.
     */
    private long mDataId;

    /**
     * Stays UNKNOW when the edit type extra is missing or empty; saving then stores nothing and
     * only finishes.
     */
    private EditType mCurrentEditType = EditType.UNKNOW;

    public EditSystemContactActivity()
    {
        mtype = "voip";
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {

    }

    @Override
    public void onActivityCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.z106w_systemcontact_edit_activity);

        String editType = getIntent().getStringExtra(EXTRA_EDIT_TYPE);
        // Enum.valueOf needs the exact constant name, so a non-empty extra "ADD" works but "add"
        // throws IllegalArgumentException.
        if (!TextUtils.isEmpty(editType))
        {
            mCurrentEditType = EditType.valueOf(editType);
        }
        mDataId = getIntent().getLongExtra(EXTRA_DATA_ID, -1);

        String username = getIntent().getStringExtra(EXTRA_USERNAME);
        String userphoneNumber = getIntent().getStringExtra(EXTRA_USER_PHONENUMBER);
        String userPhoneType = getIntent().getStringExtra(EXTRA_USER_PHONETYPE);

        mUsername = (EditText) findViewById(R.id.z106w_systemcontact_username_id);
        mUsername.setOnFocusChangeListener(this);
        mUserPhonenumber = (EditText) findViewById(R.id.z106w_systemcontact_userphonenumber_id);
        mUserPhonenumber.setOnFocusChangeListener(this);
        mUserType = (RadioGroup) findViewById(R.id.z106w_systemcontact_usertype_id);
        mUsername.setText(username);
        mUserPhonenumber.setText(userphoneNumber);

        // Only the exact strings "voip" and "mobile" preselect a button. Any other or null type
        // leaves mtype at "voip", and the default check below then selects the VoIP button.
        if ("voip".equals(userPhoneType))
        {
            mUserType.check(R.id.z106w_systemcontact_uservoip_id);
            mtype = userPhoneType;
        }
        else if ("mobile".equals(userPhoneType))
        {
            mUserType.check(R.id.z106w_systemcontact_usermobile_id);
            mtype = "mobile";
        }

        /**
         * set the default item checked
         */
        mUserType.check("mobile".equals(mtype) ? R.id.z106w_systemcontact_usermobile_id : R.id.z106w_systemcontact_uservoip_id);

        // Registered after the initial checks, so presetting the buttons above does not run it.
        // From here on each user selection rewrites mtype; an id other than the two buttons leaves
        // it unchanged.
        mUserType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                switch (checkedId)
                {
                    case R.id.z106w_systemcontact_usermobile_id:
                        mtype = "mobile";
                        break;
                    case R.id.z106w_systemcontact_uservoip_id:
                        mtype = "voip";
                        break;
                    default:
                        break;
                }
            }
        });

        showBootomLeftView(getString(R.string.save));
    }

    @Override
    protected boolean onBottomLeftViewClicked(BasicFooterTextView textView)
    {
        // Only a form with both fields empty is rejected; a contact with just a name or just a
        // number passes.
        if (TextUtils.isEmpty(mUsername.getText().toString()) && TextUtils.isEmpty(mUserPhonenumber.getText().toString())) {
            MessageBoxBuilder.showToast(SipUAApp.getAppContext(), R.string.toast_null_name_or_number);
        } else {
            if (mCurrentEditType == EditType.ADD)
            {
                String userName = mUsername.getText().toString();
                // The contact keeps the name exactly as typed, even when it is empty. Only the
                // duplicate lookup below falls back to the phone number, so a nameless contact
                // with number "100" is refused if find("100") returns a match.
                SystemContactService.SystemContact systemContact =
                    SystemContactService.SystemContact.obtain(mUserPhonenumber.getText().toString(), userName, mtype);

                if (TextUtils.isEmpty(userName)) {
                    userName = mUserPhonenumber.getText().toString();
                }
                // check namesake or homoionym
                if (SystemContactService.find(userName) != null) {
                    MessageBoxBuilder.showToast(SipUAApp.getAppContext(), R.string.contact_alrady_exist);
                    // Returning without finish keeps the form open so the user can change the
                    // name.
                    return true;
                }
                SystemContactService.addSystemContact(this, systemContact);
                MessageBoxBuilder.showToast(SipUAApp.getAppContext(), getResources().getString(R.string.save_success));
            }
            else if (mCurrentEditType == EditType.MODIFY)
            {
                SystemContactService.SystemContact systemContact =
                    SystemContactService.SystemContact.obtain(mUserPhonenumber.getText().toString(), mUsername.getText().toString(), mtype);

                // Copies the id received in EXTRA_DATA_ID, or -1 if it was absent, onto the
                // contact passed to modifySystemContact.
                systemContact.mDataId = mDataId;

                // The lookup runs only when the name differs from the one the editor was opened
                // with, so saving a contact under its unchanged name does not collide with itself.
                if (!TextUtils.equals(mUsername.getText().toString(), getIntent().getStringExtra(EXTRA_USERNAME))
                        && SystemContactService.find(mUsername.getText().toString()) != null) {
                    MessageBoxBuilder.showToast(SipUAApp.getAppContext(), R.string.contact_alrady_exist);
                    return true;

                }
                SystemContactService.modifySystemContact(systemContact);
                MessageBoxBuilder.showToast(SipUAApp.getAppContext(), getResources().getString(R.string.save_success));
            }
            // Reached after a successful add or modify, and also when the edit type is UNKNOW, in
            // which case nothing was saved.
            finish();
        }
        return true;
    }

    @Override
    public void onActivityStart()
    {

    }

    @Override
    public void onActivityPause()
    {

    }

    @Override
    public void onActivityStop()
    {

    }

    @Override
    public void onActivityResume()
    {

    }

    @Override
    public void onActivityDestroy()
    {

    }

    @Override
    public int getContentViewId()
    {
        return 0;
    }

    @Override
    protected boolean onMenuDown() {
        // Repeats the save logic of onBottomLeftViewClicked for the menu key. The only difference
        // is that every exit returns super.onMenuDown() instead of true, including after a
        // duplicate-name refusal.
        if (TextUtils.isEmpty(mUsername.getText().toString())
                && TextUtils.isEmpty(mUserPhonenumber.getText().toString())) {
            MessageBoxBuilder.showToast(SipUAApp.getAppContext(), R.string.toast_null_name_or_number);
        } else {
            if (mCurrentEditType == EditType.ADD) {
                String userName = mUsername.getText().toString();
                SystemContactService.SystemContact systemContact = SystemContactService.SystemContact.obtain(mUserPhonenumber.getText().toString(), userName, mtype);
                if (TextUtils.isEmpty(userName)) {
                    userName = mUserPhonenumber.getText().toString();
                }
                // check namesake or homoionym
                if (SystemContactService.find(userName) != null) {
                    MessageBoxBuilder.showToast(SipUAApp.getAppContext(), R.string.contact_alrady_exist);
                    return super.onMenuDown();
                }
                SystemContactService.addSystemContact(this, systemContact);
                MessageBoxBuilder.showToast(SipUAApp.getAppContext(), getResources().getString(R.string.save_success));
            } else if (mCurrentEditType == EditType.MODIFY) {
                SystemContactService.SystemContact systemContact = SystemContactService.SystemContact.obtain(mUserPhonenumber.getText().toString(), mUsername.getText().toString(), mtype);
                systemContact.mDataId = mDataId;
                if (!TextUtils.equals(mUsername.getText().toString(), getIntent().getStringExtra(EXTRA_USERNAME))
                        && SystemContactService.find(mUsername.getText().toString()) != null) {
                    MessageBoxBuilder.showToast(SipUAApp.getAppContext(), R.string.contact_alrady_exist);
                    return super.onMenuDown();
                }
                SystemContactService.modifySystemContact(systemContact);
                MessageBoxBuilder.showToast(SipUAApp.getAppContext(), getResources().getString(R.string.save_success));
            }
            finish();
        }
        return super.onMenuDown();
    }

    /**
     * Mode of the editor, passed by constant name in EXTRA_EDIT_TYPE; UNKNOW is the default when
     * none is given.
     */
    public enum EditType
    {
        ADD, MODIFY, UNKNOW
    }

}
