/*
 * Shows the saved login server address and lets the user change it. On start, updateSunmary fills
 * the field from AutoLoginService, and the save button writes the field back through the same
 * service.
 */
package com.ralrebex.sipua.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrebex.screenhome.BaseActivity;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.welcome.AutoLoginService;

public class ServerSettingActivity extends BaseActivity {

    private EditText prots;
    private Button save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_server);
        prots = findViewById(R.id.prots);
        save = findViewById(R.id.save);
        TextView Title = (TextView) findViewById(R.id.title);
        TextView backBtn = (TextView) findViewById(R.id.t_leftbtn);
        backBtn.setText(R.string.settings);
        Title.setText("服务器地址设置");
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }
        });
        updateSunmary();

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank field or the literal "..." counts as a reset: an empty address is saved
                // and the restore message is shown instead of the usual save message.
                if (TextUtils.isEmpty(prots.getText().toString()) || "...".equals(prots.getText().toString())) {
                    AutoLoginService.getDefault().saveLoginIp("");
                    Toast.makeText(SipUAApp.mContext, "恢复初始服务器成功", Toast.LENGTH_LONG).show();
                } else {
                    AutoLoginService.getDefault().saveLoginIp(prots.getText().toString());
                    Toast.makeText(SipUAApp.mContext, getResources().getString(R.string.save_success), Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    /**
     * Reads whatever address was last saved, which may be the empty string after a reset, and puts
     * it in the field so the user edits the current value.
     */
    private void updateSunmary() {
        String ip = AutoLoginService.getDefault().getLoginIp();
        prots.setText(ip);
    }


}
