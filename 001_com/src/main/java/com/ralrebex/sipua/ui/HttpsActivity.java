/*
 * Screen with one text field whose contents go to AutoConfigManager.saveHttpConfig when Save is
 * tapped, after which the screen closes.
 */
package com.ralrebex.sipua.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.welcome.AutoConfigManager;

public class HttpsActivity extends com.ralrebex.screenhome.BaseActivity {
    private EditText edit;
    private Button save;
    AutoConfigManager ac;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.https_layout);
        edit = (EditText) findViewById(R.id.edt_http);
        save = (Button) findViewById(R.id.btn_save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is saved exactly as typed, with no trimming or check, so an empty field
                // saves an empty string.
                String  s = edit.getText().toString();
                ac = new AutoConfigManager(HttpsActivity.this);
                ac.saveHttpConfig(s);
                finish();
            }
        });
    }
}
