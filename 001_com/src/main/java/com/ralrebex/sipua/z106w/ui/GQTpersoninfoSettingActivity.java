/*
 * Shows the local user's details: name, account, a number looked up from the account, a QR code
 * built from that number, and the device's IMEI and ICCID. The account comes from
 * AutoConfigManager.fetchLocalUserName, and DataBaseService turns it into the number and, when
 * needed, the name. The name shown first is DeviceInfo.AutoVNoName; only when that is empty and
 * the account is not empty is it looked up from the database. The screen is display-only: the
 * bottom-left button is hidden and the lifecycle callbacks only log.
 */
package com.ralrebex.sipua.z106w.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.ui.lowsdk.ContactPerson;
import com.ralrebex.sipua.welcome.AutoConfigManager;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;
import com.ralrebex.sipua.z106w.service.RegisterUtil;
import com.ralrebex.sipua.z106w.service.SettingsDataUtil;
import com.ralrebex.utils.DensityUtils;
import com.ralrebex.im.module.code.encoding.EncodingUtils;

import java.util.List;

public class
GQTpersoninfoSettingActivity extends BasicActivity
{
    private static final String TAG = "GQTpersoninfoSettingActivity";

    @Override
    public void onActivityCreate(Bundle savedInstanceState)
    {
        Logger.debug(TAG, "onActivityCreate()");
        setContentView(R.layout.z106w_personinfo_activity);
        setBasicTitle(getResources().getString(R.string.setting_personal_info));
        String version = SettingsDataUtil.getGQTVersion(this);
        if(version != null && !version.equals("")){
            setDisplayMsg(version);
        }else{
            setDisplayMsg("");
        }
        TextView account = (TextView) findViewById(R.id.ptt_personinfo_account);
        TextView nametv = (TextView) findViewById(R.id.ptt_personinfo_name);
        TextView imei = (TextView) findViewById(R.id.ptt_personinfo_imei);
        TextView iccid = (TextView) findViewById(R.id.ptt_personinfo_iccid);
        TextView bh_txt = (TextView) findViewById(R.id.bh_txt);
        LinearLayout ltx_info = (LinearLayout) findViewById(R.id.ltx_info);
        ImageView ImageView1 = (ImageView) findViewById(R.id.image_zxing);
        // Starts empty, so the label reads "name:" with nothing after it when no name source has a
        // value.
        String name = "";
        if (!TextUtils.isEmpty(DeviceInfo.AutoVNoName)){
            name = DeviceInfo.AutoVNoName;
        }
        nametv.setText(getString(R.string.name)+":"+name);

        if ("release".equals("ltx")) {
            ltx_info.setVisibility(View.VISIBLE);
        }else{
            ltx_info.setVisibility(View.GONE);
        }

        AutoConfigManager acm = new AutoConfigManager(this);
        String maccount = acm.fetchLocalUserName();
        // The same looked-up number feeds both the QR code and the number label below.
        String nh = DataBaseService.getInstance().getPhoneByNum(maccount);
        account.setText(getString(R.string.account) + ":" + maccount);
        // The QR payload is a fixed prefix followed by the looked-up number, drawn as a 140 dp
        // square converted to pixels by DensityUtils.dip2px.
        Bitmap qrCode = EncodingUtils.createQRCode("00000000000000000000" +
                nh,
                DensityUtils.dip2px(this, 140.0F),
                DensityUtils.dip2px(this, 140.0F), null);
        ImageView1.setImageBitmap(qrCode);

        bh_txt.setText("警员编号:"+nh);
        // Replaces the name only when DeviceInfo gave none. getNameByNum runs first, and a keyword
        // query that returns exactly one contact overrides it. With zero or several matches the
        // getNameByNum value stays, and an empty or null result is shown as an empty string.
        if(TextUtils.isEmpty(DeviceInfo.AutoVNoName) && !TextUtils.isEmpty(maccount)){
            name = DataBaseService.getInstance().getNameByNum(maccount);
            List<ContactPerson> result = DataBaseService.getInstance().queryContactPersonByKeyword(this, maccount);
            if (result.size() == 1) {
                ContactPerson contact = result.get(0);
                name = contact.getContact_name();
            }
            if(TextUtils.isEmpty(name)){
                name = "";
            }
            nametv.setText(getString(R.string.name)+":"+name);
        }
        // Uses the application-wide context from SipUAApp rather than this activity to reach the
        // telephony service.
        TelephonyManager manager = (TelephonyManager) SipUAApp.mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Both lookups run before either label is set, so an exception from either one leaves both
        // the IMEI and ICCID fields with their layout defaults.
        try{
            String Imei = RegisterUtil.getThid(manager);
            String Iccid = RegisterUtil.getSimInfo(manager);

            imei.setText("Imie："+Imei);
            iccid.setText("Iccid："+Iccid);
        }catch (Exception e){

        }
        // Hides the bottom-left button because this screen has no confirm action.
        goneBottomLeftView();

        // Makes the account row focusable, touch mode included, so it can take focus when the
        // screen opens.
        account.setFocusableInTouchMode(true);
        account.setFocusable(true);
    }

    @Override
    public boolean isSupportDisplayMsg() {
        return false;
    }

    @Override
    public int getContentViewId()
    {
        return 0;
    }

    @Override
    public void onActivityStart()
    {
        Logger.debug(TAG, "onActivityStart()");

    }

    @Override
    public void onActivityPause()
    {
        Logger.debug(TAG, "onActivityPause()");

    }

    @Override
    public void onActivityStop()
    {
        Logger.debug(TAG, "onActivityStop()");

    }

    @Override
    public void onActivityResume()
    {
        Logger.debug(TAG, "onActivityResume()");

    }

    @Override
    public void onActivityDestroy()
    {
        Logger.debug(TAG, "onActivityDestory()");

    }

}
