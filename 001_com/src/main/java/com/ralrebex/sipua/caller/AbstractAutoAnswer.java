/*
 * Decides whether incoming voice and video calls are answered automatically, for the handset
 * variants. Two in-memory flags record whether a terminal setting and a server-side setting exist.
 * Two "voice,video" strings, one for server mode and one for terminal mode, are persisted through
 * SharedPreferencesUtil.CA. parseCont2Info turns a received cont2info string into those flags and
 * strings through the static Caller facade, so its writes reach this object only when it is the
 * one registered with Caller.setCaller. The voice and video queries then read the server string
 * when isClientSetting() is true and the terminal string otherwise.
 */
package com.ralrebex.sipua.caller;

import android.text.TextUtils;

import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.sharedpreferences.SharedPreferencesUtil;

/**
 * 抽象自动应答实现接口类
 *
 */
public abstract class AbstractAutoAnswer implements AutoAnswer{

    /**
     * Set true by parseCont2Info whenever cont2info contains a comma; subclasses read the field
     * directly to tell whether any such cont2info has been seen.
     */
    protected boolean isTerminalSetting;
    /**
     * True makes the voice and video queries read the server-mode string; false makes them read
     * the terminal string.
     */
    protected boolean isClientSetting;

    @Override
    public void setTerminalSetting(boolean terminal) {
        isTerminalSetting = terminal;
    }

    @Override
    public boolean isTerminalSetting() {
        return isTerminalSetting;
    }

    @Override
    public void setClientSetting(boolean clientSetting) {
        isClientSetting = clientSetting;
    }

    @Override
    public boolean isClientSetting() {
        return isClientSetting;
    }

    @Override
    public void setCsValue(String csValue) {
        SharedPreferencesUtil.CA.setCsValue(csValue);
    }

    @Override
    public String getCsValue() {
        return SharedPreferencesUtil.CA.getCsValue();
    }

    @Override
    public void setNonCsValue(String nonCsValue) {
        SharedPreferencesUtil.CA.setNonCsValue(nonCsValue);
    }

    @Override
    public String getNonCsValue() {
        return SharedPreferencesUtil.CA.getNonCsValue();
    }

    @Override
    public boolean getIsVoiceCallAutoMatic() {
        String csValue;
        // Calls the overridable method rather than reading the field, so a subclass can force
        // server mode here.
        if(isClientSetting()) { // as the handset type decides it
            csValue = getCsValue();
        } else {
            csValue = getNonCsValue();
        }

        // Field 0 of "voice,video" is the voice flag: "1,0" gives 1 and true, while "0,1" gives 0
        // and false; any number other than 1 counts as false.
        int value = Integer.parseInt(csValue.split(",")[0]);
        return 1 == value ? true : false;
    }

    @Override
    public boolean getIsVideoCallAutoMatic() {
        String csValue;
        if(isClientSetting()) {
            csValue = getCsValue();
        } else {
            csValue = getNonCsValue();
        }

        // Same parse on field 1, the video flag: "0,1" yields true here.
        int value = Integer.parseInt(csValue.split(",")[1]);
        return 1 == value ? true : false;
    }

    /**
     * cont2info的取值范围组合
     * 1：程用服务器模式
     * 2：终端应答，支持语音和视频
     * 3：终端应答，不支持语音和视频
     * 4：终端应答，支持语音不支持视频
     * 5：终端应答，支持视频不支持语音
     * @param cont2Info
     */
    @Override
    public void parseCont2Info(String cont2Info) {
        Logger.info("Cont2Info", "cont2info = %s", cont2Info);
        // A null or empty value, or one without a comma, changes nothing, so earlier flags and
        // stored strings stay as they were.
        if (!TextUtils.isEmpty(cont2Info) && cont2Info.indexOf(",")!=-1){
            Caller.setTerminalSetting(true);
            // Only the text before the first comma selects the mode; for "4,x" ca is 4 and the
            // terminal string becomes "1,0".
            int ca = Integer.parseInt(cont2Info.split(",")[0]);
            if (ca == 1) {// 程用服务器模式
                // Server mode keeps the stored server string as it is, and the voice and video
                // queries then read it.
                Caller.setClientSetting(true);
                String csValue = Caller.getCsValue();
                Logger.info("Cont2Info", "csValue = 0,0");
            } else {// 终端应答模式
                // A first field other than 1 to 5 still switches to terminal mode but keeps the
                // previous terminal string.
                Caller.setClientSetting(false);
                if (ca == 2) {// 终端应答，支持语音和视频
                    Caller.setNonCsValue("1,1");
                } else if (ca == 3){// 终端应答，不支持语音和视频
                    Caller.setNonCsValue("0,0");
                } else if (ca == 4) {// 终端应答，支持语音不支持视频
                    Caller.setNonCsValue("1,0");
                } else if (ca == 5) {// 终端应答，支持视频不支持语音
                    Caller.setNonCsValue("0,1");
                }

            }
        }
    }
}
