/*
 * Edits a list of location-name/Bluetooth-id rows plus a signal threshold. init fills the
 * threshold field from shared preferences and adds one row per entry parsed from
 * ConfigUtils.loadblueConfig. The left footer adds a blank row, and each row's delete icon removes
 * that row. The center footer writes the complete rows to blue_config.ini under
 * "blue_management=", stores a non-empty threshold in preferences and in
 * AdministratorList.SINGNAL_DETECT_THRESHOLD, then finishes.
 */
package com.ralrebex.sipua.z106w.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.common.ui.view.BasicFooterTextView;
import com.ralrebex.sipua.util.ConfigUtils;
import com.ralrebex.sipua.z106w.bean.AdministratorList;
import com.ralrebex.sipua.z106w.bean.BlueData;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;
import com.ralrebex.utils.Tools;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

public class InitiatetemDispatcherActivity extends BasicActivity {

    private Context mContext;
    private LinearLayout container;
    private EditText et_phone;

    private String sharedPrefsFile;
    private SharedPreferences settings;

    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
        setBasicTitle(getResources().getString(R.string.z106w_settings_blue_clock));
        setContentView(R.layout.activity_initiatetem_dispat);

        sharedPrefsFile = "com.ralrebex.sipua_preferences";
        // Mode 0 is Context.MODE_PRIVATE.
        settings = getSharedPreferences(sharedPrefsFile, 0);

        mContext = this;
        showBootomLeftView(SipUAApp.getResString(R.string.menu_add));
        showBootomCenterView(SipUAApp.getResString(R.string.save_and_exit));

        init();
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

    @Override
    public int getContentViewId() {
        return 0;
    }

    @Override
    protected boolean onBottomLeftViewClicked(BasicFooterTextView view) {
        // Empty strings leave both fields of the new row blank.
        addAttendeeForm("", "");
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean onBottomCenterViewClicked(BasicFooterTextView view) {
        String bnfContent;
        //保存蓝牙名字地址联系人
        bnfContent = getAllAttendees();
        Log.i("queryaddress", "bnfContent： " + bnfContent);
        // No rows are written as "[]", the same as rows that are all incomplete.
        if (TextUtils.isEmpty(bnfContent)) {
            bnfContent = "[]";
        }
        // Always true after the fallback above, so every save rewrites blue_config.ini.
        if (!TextUtils.isEmpty(bnfContent)) {
            Tools.writeBnfToFile("blue_config.ini", "blue_management=" + bnfContent);
        }
        //保存蓝牙信号阈值
        Log.i("queryaddress", "et_phone.getText().toString()： " + et_phone.getText().toString());
        // An empty field leaves the stored threshold and the static value unchanged.
        if (!TextUtils.isEmpty(et_phone.getText().toString())) {
            SharedPreferences.Editor edit = settings.edit();
            edit.putString("signal_detect_threshold", et_phone.getText().toString());
            edit.commit();
            // The preference is committed first; text that Integer.valueOf cannot parse throws
            // NumberFormatException here after being saved, and finish is not reached.
            AdministratorList.SINGNAL_DETECT_THRESHOLD = Integer.valueOf(et_phone.getText().toString());
        }

        finish();
        return true;
    }

    private void init() {
        container = findViewById(R.id.container_attendees);
        et_phone = findViewById(R.id.et_phone);
        //蓝牙信号阈值
        String str = settings.getString("signal_detect_threshold", "90");
        Log.i("queryaddress", "str： " + str);
        if (!TextUtils.isEmpty(str)) {
            et_phone.setText(str);
        }
        try {
            //读取蓝牙文件内容
            String json = ConfigUtils.loadblueConfig();
            if (!TextUtils.isEmpty(json)) {
                Gson gson = new Gson();
                //转换bean类集合
                Type t = new TypeToken<List<BlueData>>() {
                }.getType();
                // Each parsed BlueData becomes one editable row, in file order.
                List<BlueData> dataList = gson.fromJson(json, t);

                for (BlueData data : dataList) {

                    Log.i("queryaddress", "data = " + data);

                    //显示集合内容
                    addAttendeeForm(data.getLocationname(), data.getBlueid());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The row is inflated without attaching and then added explicitly. The delete listener
     * captures this row's view, so it removes exactly that row. The local et_phone hides the
     * threshold field of the same name.
     */
    private void addAttendeeForm(String name, String phone) {
        View langView = getLayoutInflater().inflate(R.layout.item_attendee, container, false);
        
        ImageView btnDelete = langView.findViewById(R.id.btn_delete);
        EditText et_name = langView.findViewById(R.id.et_name);
        EditText et_phone = langView.findViewById(R.id.et_phone);

        if (!TextUtils.isEmpty(name)) {
            et_name.setText(name);
        }
        if (!TextUtils.isEmpty(phone)) {
            et_phone.setText(phone);
        }

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                container.removeView(langView);
            }
        });

        container.addView(langView);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();


    }

    /**
     * Returns "" when there are no rows and "[]" when no row has both fields filled. For example,
     * rows ("Hall","01") and ("","02") give [{"locationname":"Hall","blueid":"01"}].
     */
    public String getAllAttendees() {
        String json = "";
        if (container.getChildCount() > 0) {
            Gson gson = new Gson();
            JsonArray jsonArray = new JsonArray();
            for (int i = 0; i < container.getChildCount(); i++) {
                View child = container.getChildAt(i);
                EditText name = (EditText) child.findViewById(R.id.et_name);
                EditText phone = (EditText) child.findViewById(R.id.et_phone);

                if (!TextUtils.isEmpty(name.getText().toString())
                        && !TextUtils.isEmpty(phone.getText().toString())) {
                    JsonObject jo = new JsonObject();
                    jo.addProperty("locationname", name.getText().toString());
                    jo.addProperty("blueid", phone.getText().toString());
                    jsonArray.add(jo);
                }

            }
            json = gson.toJson(jsonArray);
        }
        return json;
    }
}
