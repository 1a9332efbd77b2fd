/*
 * Edits a list of administrator names in the same way as the Bluetooth screen, with one text field
 * per row. init adds a row for each entry parsed from ConfigUtils.loadadminConfig, the left footer
 * adds a blank row, and a row's delete icon removes it. The center footer writes the filled names
 * to admin_config.ini under "administration_management=" and finishes.
 */
package com.ralrebex.sipua.z106w.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.ralrebex.sipua.z106w.bean.AdminData;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;
import com.ralrebex.utils.Tools;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

public class InitiatetemDispatcherTwoActivity extends BasicActivity {

    private Context mContext;
    private LinearLayout container;


    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
        setBasicTitle(getResources().getString(R.string.z106w_icon_dispatcher_clock));
        setContentView(R.layout.activity_initiatetem_dispat_two);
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
        // An empty name leaves the new row's field blank.
        addAttendeeForm("");
        return true;
    }


    @Override
    protected boolean onBottomCenterViewClicked(BasicFooterTextView view) {
        String bnfContent;
        //保存管理员名字
        bnfContent = getAllAttendees();
        Log.i("queryaddress", "administration bnfContent： " + bnfContent);
        // With no rows getAllAttendees returns "", so nothing is written and the file keeps its
        // previous content. If rows exist but all are blank, "[]" is written.
        if (!TextUtils.isEmpty(bnfContent)) {
            Tools.writeBnfToFile("admin_config.ini", "administration_management=" + bnfContent);
        }

        finish();
        return true;
    }

    private void init() {
        container = findViewById(R.id.container_attendees);
        try {
            //读取管理员文件内容
            String json = ConfigUtils.loadadminConfig();
            if (!TextUtils.isEmpty(json)) {
                Gson gson = new Gson();
                //转换bean类集合
                Type t = new TypeToken<List<AdminData>>() {
                }.getType();
                List<AdminData> dataList = gson.fromJson(json, t);

                // Each parsed AdminData becomes one row, in file order.
                for (AdminData data : dataList) {
                    Log.i("queryaddress", "data = " + data);
                    //显示集合内容
                    addAttendeeForm(data.getManagementname());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflated without attaching and then added; the delete listener captures this row's view, so
     * it removes only that row.
     */
    private void addAttendeeForm(String name) {
        View langView = getLayoutInflater().inflate(R.layout.item_attendees, container, false);
        ImageView btnDelete = langView.findViewById(R.id.btn_delete);

        EditText et_name = langView.findViewById(R.id.et_name);

        if (!TextUtils.isEmpty(name)) {
            et_name.setText(name);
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
     * Blank names are skipped. For example, rows "Desk 1" and "" give [{"managementname":"Desk
     * 1"}], and no rows at all give "".
     */
    public String getAllAttendees() {
        String json = "";
        if (container.getChildCount() > 0) {
            Gson gson = new Gson();
            JsonArray jsonArray = new JsonArray();
            for (int i = 0; i < container.getChildCount(); i++) {
                View child = container.getChildAt(i);
                EditText name = (EditText) child.findViewById(R.id.et_name);

                if (!TextUtils.isEmpty(name.getText().toString())) {
                    JsonObject jo = new JsonObject();
                    jo.addProperty("managementname", name.getText().toString());
                    jsonArray.add(jo);
                }

            }
            json = gson.toJson(jsonArray);
        }
        return json;
    }
}
