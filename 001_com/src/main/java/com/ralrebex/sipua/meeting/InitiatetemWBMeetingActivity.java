/*
 * Collects a variable-length list of attendee name and phone entries, one inflated row per
 * attendee, and returns them to the calling screen. onCreate clears the shared TreeUtils.attendees
 * list and reads the skin setting, then init wires the buttons and adds the first row. Every row
 * added or deleted passes through updateAttendeeCount, which keeps attendeeCount equal to the
 * number of rows and shows or hides the bottom confirm bar. On confirm, getAllAttendees rebuilds
 * TreeUtils.attendees from the rows. If every row is filled, the activity finishes with result
 * code 333 and the caller reads the shared list; otherwise a toast is shown.
 */
package com.ralrebex.sipua.meeting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ycbjie.ycstatusbarlib.StatusBarUtils;
import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.ralrebex.screenhome.BaseActivity;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.message.TreePoint;
import com.ralrebex.sipua.message.TreeUtils;
import com.ralrebex.sipua.welcome.DeviceInfo;

public class InitiatetemWBMeetingActivity extends BaseActivity {
    private LinearLayout container;
    private LinearLayout add_btn;
    private TextView tv_contact;
    private LinearLayout back_button;
    /**
     * Tracks how many rows are in container; it changes only through updateAttendeeCount, with +1
     * per added row and -1 per deleted row.
     */
    private int attendeeCount = 0;
    private Context mContext;
    private RelativeLayout seearch_Rela1;
    private TextView selectedcount1;
    private TextView selectComformBtn1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences mSettingsPreferences = getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE);
        // Cleared so that entries left from an earlier visit are gone if this screen is closed
        // without confirming.
        TreeUtils.attendees.clear();
        // Stored in a static field that init, addAttendeeForm and updateAttendeeCount all read;
        // the default is 0 when no skin has been saved.
        DeviceInfo.CONFIG_SKIN_TYPE = mSettingsPreferences.getInt("skinId", 0);
        YCAppBar.translucentStatusBar(this, true);
        if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
            StatusBarUtils.StatusBarLightMode(this);
        }
        setContentView(R.layout.activity_initiatetem_wb);
        mContext = this;
        init();
    }

    private void init() {
        container = findViewById(R.id.container_attendees);
        tv_contact = findViewById(R.id.tv_contact);
        back_button = findViewById(R.id.back_button);
        add_btn = findViewById(R.id.add_btn);
        ImageView add_btn_icon = findViewById(R.id.add_btn_icon);
        RelativeLayout layout_top = findViewById(R.id.layout_top);
        seearch_Rela1 = findViewById(R.id.selectedGroupMemList1);
        selectedcount1 = findViewById(R.id.selectedcount1);
        selectComformBtn1 = findViewById(R.id.selectComformBtn1);
        ImageView arrow_left = findViewById(R.id.arrow_left);
        LinearLayout meet_yq_bg = findViewById(R.id.meet_yq_bg);
        LinearLayout bottom_bg2 = findViewById(R.id.bottom_bg2);
        View view_7 = findViewById(R.id.view_7);


        // Only skin values 0 and 1 are styled here; any other value keeps the colours defined in
        // the layout.
        if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
            view_7.setBackgroundResource(R.color.commen_divider_gray_color);
            bottom_bg2.setBackgroundResource(R.color.white);
            meet_yq_bg.setBackgroundResource(R.color.meet_color);
            tv_contact.setTextColor(getResources().getColor(R.color.black));
            layout_top.setBackgroundResource(R.color.white);
            arrow_left.setImageResource(R.drawable.arrow_left);
            selectComformBtn1.setBackgroundResource(R.drawable.group_mem_select_new);
        } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
            bottom_bg2.setBackgroundResource(R.color.bg_blue);
            meet_yq_bg.setBackgroundResource(R.drawable.bg_blue);
            selectComformBtn1.setBackgroundResource(R.drawable.group_mem_select_new_s);
            tv_contact.setTextColor(getResources().getColor(R.color.white));
            arrow_left.setImageResource(R.drawable.fanhui);
            layout_top.setBackgroundResource(R.color.message_blue);
            view_7.setBackgroundResource(R.color.dark_view_line);
        }


        // 添加参会人表单按钮点击事件
        add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addAttendeeForm();
            }
        });

        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        // 初始添加一个表单
        addAttendeeForm();
    }

    // 添加一个新的参会人表单
    private void addAttendeeForm() {
        // attachToRoot is false, so the row is attached later by the explicit addView call, after
        // its views are styled and its listener is set.
        View attendeeView = getLayoutInflater().inflate(R.layout.item_attendee, container, false);

        // 获取表单中的视图组件
        ImageView btnDelete = attendeeView.findViewById(R.id.btn_delete);
        TextView txt_name = attendeeView.findViewById(R.id.txt_name);
        TextView txt_phone = attendeeView.findViewById(R.id.txt_phone);
        EditText etName = attendeeView.findViewById(R.id.et_name);
        EditText etPhone = attendeeView.findViewById(R.id.et_phone);

        if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
            txt_name.setTextColor(getResources().getColor(R.color.black));
            txt_phone.setTextColor(getResources().getColor(R.color.black));
            etName.setBackgroundResource(R.drawable.btn_pressed_wg);
            etPhone.setBackgroundResource(R.drawable.btn_pressed_wg);
        } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
            txt_name.setTextColor(getResources().getColor(R.color.black));
            txt_phone.setTextColor(getResources().getColor(R.color.black));
            etName.setBackgroundResource(R.drawable.beijyuanj);
            etPhone.setBackgroundResource(R.drawable.beijyuanj);
        }


        // 删除按钮点击事件
        btnDelete.setOnClickListener(v -> {
            // The lambda captures this exact row, so only that row is removed; when the count
            // drops to 0, the confirm bar is hidden.
            container.removeView(attendeeView);
            updateAttendeeCount(-1);
        });

        container.addView(attendeeView);
        updateAttendeeCount(1);
        // The confirm listener is assigned again for every new row, and each assignment replaces
        // the previous one with identical behaviour.
        selectComformBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getAllAttendees()) {
                    Intent intent = new Intent();
                    // The intent carries no extras; the attendees reach the caller through the
                    // static TreeUtils.attendees list.
                    setResult(333, intent);
                    finish();
                } else {
                    // onClick already runs on the UI thread, so the toast is shown right away.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(InitiatetemWBMeetingActivity.this, "参会人名称或者手机号不能为空！", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });

    }

    // 更新参会人数量并控制底部确认栏显示
    private void updateAttendeeCount(int delta) {
        attendeeCount += delta;
        if (attendeeCount > 0) {
            seearch_Rela1.setVisibility(View.VISIBLE);
            // The label joins the "choosed" string, the count and the plural form of "person"
            // chosen for that count; with 2 rows it reads prefix + "2" + the quantity string for
            // 2.
            selectedcount1.setText(SipUAApp.mContext.getResources().getString(R.string.choosed) + attendeeCount + SipUAApp.mContext.getResources().getQuantityString(R.plurals.person, attendeeCount));
            selectComformBtn1.setEnabled(true);
            if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                // The enabled style is reapplied on every change while at least one row exists; at
                // zero the bar is hidden rather than disabled.
                selectComformBtn1.setBackgroundResource(R.drawable.buttonyjtwo);
            } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
                selectComformBtn1.setBackgroundResource(R.drawable.group_mem_select_new_s);
            }

        } else {
            seearch_Rela1.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // 获取所有参会人信息，有空项时返回 false
    public boolean getAllAttendees() {
        // Clearing first stops repeated confirm taps from adding the same attendees twice.
        TreeUtils.attendees.clear();
        // Rows are read in on-screen order, and the first incomplete row stops the loop, leaving
        // earlier rows in the list. For example, rows (A,1) and (B,"") leave only A in the list
        // and return false. With no rows the loop is skipped and the method returns true with an
        // empty list.
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            EditText etName = child.findViewById(R.id.et_name);
            EditText etPhone = child.findViewById(R.id.et_phone);
            // TextUtils.isEmpty rejects only zero-length text, so a name or phone made of spaces
            // is accepted.
            if (!TextUtils.isEmpty(etName.getText().toString()) && !TextUtils.isEmpty(etPhone.getText().toString())) {
                TreeUtils.attendees.add(new TreePoint.Attendee(etName.getText().toString(), etPhone.getText().toString()));
            } else {
                return false;
            }
        }
        return true;
    }
}
