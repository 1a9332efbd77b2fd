/*
 * Shows the name and number of a GroupListInfo that arrives in the launching intent under
 * "groupListInfo". An audio call to that number can be placed from the dial button, the menu key
 * or the confirm key. While the screen is in the foreground, the number is registered with
 * PttManagerService as a temporary group member, and it is cleared again on pause.
 */
package com.ralrebex.sipua.t190.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder;
import com.ralrebex.sipua.ui.IntentHandleService;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.ui.lowsdk.CallUtil;
import com.ralrebex.sipua.z106w.fw.util.PttManagerService;

import org.dratevan.tools.GroupListInfo;

public class ContactsDetailActivity extends BasicInjectKeyEventActivity {

    private TextView name_tv, number_tv, dial_tv;
    private GroupListInfo groupListInfo;

    @Override
    public void onActivityCreate(Bundle bundle) {
        setBasicTitle(getResources().getString(R.string.contacts_detail));
        setContentView(R.layout.lite_contacts_detail_activity);
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // 获取控件
        name_tv = (TextView) this.findViewById(R.id.name_tv);
        number_tv = (TextView) this.findViewById(R.id.number_tv);
        dial_tv = (TextView) this.findViewById(R.id.dial_tv);
        // 获取数据
        groupListInfo = getIntent().getParcelableExtra("groupListInfo");
        // 加载数据
        name_tv.setText(groupListInfo.getGrpName());
        number_tv.setText(groupListInfo.getGrpNum());
        // 拨打电话按键
        dial_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Routing the click through onMenuDown makes it share the key handler's throttle
                // and own-number check.
                onMenuDown();
            }
        });

    }

    @Override
    public void onActivityStart() {

    }

    @Override
    public void onActivityPause() {
        // Passing null clears the temporary member that onActivityResume set, so it only exists
        // while this screen is visible.
        PttManagerService.getDefault().addTempGrpMember(null);
    }

    @Override
    public void onActivityStop() {

    }

    @Override
    public void onActivityResume() {
        PttManagerService.getDefault().addTempGrpMember(
                groupListInfo.getGrpNum());
    }

    @Override
    public void onActivityDestroy() {

    }

    @Override
    public int getContentViewId() {
        return 0;
    }

    @Override
    protected boolean onMenuDown() {
        // The timestamp is a static field in IntentHandleService, so the 800 ms guard covers
        // clicks on other screens too. For example, a last click at 10,000 ms and a press at
        // 10,500 ms gives 500 < 800, so this press returns false and leaves the timestamp
        // unchanged.
        if (System.currentTimeMillis() - IntentHandleService.lastClickTime < 800) {
            return false;
        }
        IntentHandleService.lastClickTime = System.currentTimeMillis();

        // A number equal to the logged-in user name gets a toast instead of a call.
        if (!groupListInfo.getGrpNum().equals(Settings.getUserName())) {
            CallUtil.makeAudioCall(this, groupListInfo.getGrpNum(), null);
        } else {
            MessageBoxBuilder.showToast(SipUAApp.mContext, SipUAApp.mContext
                    .getResources().getString(R.string.noCallMySelf));
        }
        return true;

    }


    @Override
    protected boolean onConfrimDown() {
        // The confirm key behaves exactly like the menu key.
        return onMenuDown();
    }

}
