package com.ralrebex.im.module.setting.security;

import android.os.Bundle;
import android.view.View;

import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.im.module.setting.SettingMotifyPwdAct;
import com.ralrebex.im.utils.SkipUtils;
import com.ralrebex.sipua.R;

/**
 * Account security: the way to change the password.
 */
public class AccountSecurityAct extends BaseActivity {

    @Override
    protected int getContentViewID() {
        return R.layout.arrow_im_account_security_act;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        topBar.setcancleArrow(true);
        topBar.setActTitle(R.string.account_security);
        findViewById(R.id.modifyPwdTxt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SkipUtils.skip(CTX, SettingMotifyPwdAct.class, false);
            }
        });
    }
}
