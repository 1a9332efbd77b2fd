/*
 * Composes an email to one recipient named in the launching intent and hands it to whatever mail
 * app handles a mailto intent. Initialisation finds the views first and then reads the recipient
 * name and address from the extras, because those texts are written into the views. Pressing the
 * top bar's right button checks the address with isEmail. Only when it matches does it start an
 * ACTION_SENDTO intent that carries the subject and body fields.
 */
package com.ralrebex.im.module.detail.person.sendemail;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.sipua.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 发送邮件
 *
 */
public class SendEmailAct extends BaseActivity {

    private RelativeLayout attachmentRela;

    /**
     * Intent extra keys that callers use to pass the recipient address and display name. When an
     * extra is missing, the matching label keeps its layout text.
     */
    public static final String RECEIVE_EMAIL_BOX = "receiveEmailBox";
    public static final String RECEIVE_NAME = "receiveName";

    private TextView receiveTxt, emailTxt;
    private EditText emailThemeTxt;
    private EditText sendEmailContextEdit;

    private String emailBox;
    private String receiveName;

    @Override
    protected int getContentViewID() {
        return R.layout.send_email_act;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        topBar.setcancleArrow(true);
        topBar.setActTitle("发送邮件");
        topBar.setRightText("发送");

        // The views must be looked up before initIntent writes the recipient texts into them.
        init();

        initIntent();
    }

    private void init() {
        receiveTxt = (TextView) findViewById(R.id.receiveTxt);
        emailTxt = (TextView) findViewById(R.id.emailTxt);
        emailThemeTxt = (EditText) findViewById(R.id.emailThemeTxt);
        sendEmailContextEdit = (EditText) findViewById(R.id.sendEmailContextEdit);
        attachmentRela = (RelativeLayout) findViewById(R.id.attachmentRela);
    }

    private void initIntent() {
        Intent intent = getIntent();
        emailBox = intent.getStringExtra(RECEIVE_EMAIL_BOX);
        receiveName = intent.getStringExtra(RECEIVE_NAME);
        if (receiveName != null)
            receiveTxt.setText(receiveName);
        if (emailBox != null)
            emailTxt.setText(emailBox);
    }

    @Override
    public void onRightClick(View view) {
        super.onRightClick(view);

        // A null or non-matching address makes the send button do nothing, and the user gets no
        // message.
        if (emailBox != null && isEmail(emailBox)) {
            //定义一个意图
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:" + emailBox));
            intent.putExtra(Intent.EXTRA_SUBJECT, emailThemeTxt.getText().toString());
            intent.putExtra(Intent.EXTRA_TEXT, sendEmailContextEdit.getText().toString());
            try {
                // Starting the activity throws when no installed app handles mailto. The exception
                // is only printed, so this screen stays open.
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onLeftClick(View view) {
        super.onLeftClick(view);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back-key press is consumed, so the hardware back key does not close this
        // screen. Only repeat events reach the parent handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 匹配邮箱
     */
    public boolean isEmail(String email) {
        String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(email);
        return m.matches();
    }


}
