/*
 * Shows the detail of one issue from the extras that InfomationActivity puts in its click intent:
 * type, title, content and a comma-separated photo list. The numeric type codes "1" to "5" are
 * turned into fixed display labels. The photo names are shown in a four-column grid through
 * InfomationXqAdapter, which turns each name into a picture address.
 */
package com.ralrebex.sipua.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ycbjie.ycstatusbarlib.StatusBarUtils;
import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.welcome.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class InfomationXqActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_infomation_xq);
        YCAppBar.translucentStatusBar(InfomationXqActivity.this, true);
        SharedPreferences orgNamePreferences = getSharedPreferences(
                "com.ralrebex.sipua_preferences", Context.MODE_PRIVATE);
        // The skin setting is reloaded here as well, so this screen matches the status bar style
        // set on the list screen.
        DeviceInfo.CONFIG_SKIN_TYPE = orgNamePreferences.getInt("skinId", 0);
        YCAppBar.translucentStatusBar(InfomationXqActivity.this, true);
        if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
            StatusBarUtils.StatusBarLightMode(InfomationXqActivity.this);
        }

        Intent intent =getIntent();
        String tpye = intent.getStringExtra("type");
        String content = intent.getStringExtra("content");
        String title = intent.getStringExtra("title");
        String  photo = intent.getStringExtra("image");
        // String.split drops trailing empty pieces, so "a.jpg,b.jpg," yields two names, while an
        // empty string yields one empty name.
        String[] photo1 = photo.split(",");
        List<String> list = new ArrayList<>();
        for (int i =0;i<photo1.length;i++){

            // Each name is passed on unchanged to the adapter, which appends it to the picture
            // folder on the issue server.
            String phoos = photo1[i].replace(",","");
            list.add(phoos);
        }
        String phot;
        // Codes "1" to "5" map to fixed labels, and any other value, such as "7", is shown as the
        // raw string. A missing "type" extra is not accepted here, since equals is called on it.
        if (tpye.equals("1")){
            phot = "维稳情报";
        }else if (tpye.equals("2")){
            phot = "违法犯罪线索";
        }else if (tpye.equals("3")){
            phot = "治安秩序问题";
        }else if (tpye.equals("4")){
            phot = "行业管理情况";
        }else if (tpye.equals("5")){
            phot = "联勤联动工作";
        }else {
            phot = tpye;
        }


        RecyclerView infomationXq = findViewById(R.id.infomationXq_recycler);
        // Four pictures are shown per row.
        infomationXq.setLayoutManager(new GridLayoutManager(InfomationXqActivity.this,4));
        InfomationXqAdapter infomationXqAdapter = new InfomationXqAdapter(InfomationXqActivity.this,list);
        infomationXq.setAdapter(infomationXqAdapter);
        ImageView fall = (ImageView) findViewById(R.id.report_back);
        TextView type = findViewById(R.id.report_leix_text);
        TextView contents = findViewById(R.id.report_neiro);
        TextView titles = findViewById(R.id.report_title);
        type.setText(phot);
        contents.setText(content);
        titles.setText(title);
        fall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
