/*
 * No-screen variant: nothing is answered automatically until a cont2info with a comma has been
 * parsed, and after that the inherited voice and video rules apply. Its parser differs from the
 * base one in server mode. On the first such cont2info it resets the server string to "0,0", and
 * later ones keep whatever value is stored.
 */
package com.ralrebex.sipua.caller;

import android.text.TextUtils;

import com.ralrebex.sipua.common.logger.Logger;

/**
 * 机型二：无屏机型
 *
 */
public class NoScreenAutoAnswer extends AbstractAutoAnswer {

    @Override
    public boolean getIsVoiceCallAutoMatic() {
        // With no terminal setting this returns the false flag itself and skips parsing the stored
        // string.
        return isTerminalSetting ? super.getIsVoiceCallAutoMatic() : isTerminalSetting;
    }

    @Override
    public boolean getIsVideoCallAutoMatic() {
        return isTerminalSetting ? super.getIsVideoCallAutoMatic() : isTerminalSetting;
    }

    @Override
    public void parseCont2Info(String cont2Info) {
        Logger.info("Cont2Info", "cont2info = %s", cont2Info);
        // 如果cont2info值为1或者2,3,4,5
        if (!TextUtils.isEmpty(cont2Info) && cont2Info.indexOf(",")!=-1){
            int ca = Integer.parseInt(cont2Info.split(",")[0]);
            if (ca == 1) {// 程用服务器模式
                Caller.setClientSetting(true);
                // Only the first server-mode cont2info resets the stored value; after that the
                // setting survives repeated messages.
                if (Caller.isTerminalSetting()) {
                    String csValue = Caller.getCsValue();
                    Logger.info("Cont2Info", "terminal csValue = %s", csValue);
                } else {
                    Caller.setTerminalSetting(true);
                    Caller.setCsValue("0,0");
                    Logger.info("Cont2Info", "csValue = 0,0");
                }
            } else {// 终端应答模式
                Caller.setClientSetting(false);
                // Every first field other than 1 marks the terminal setting, including values
                // above 5, but only 2 to 5 change the stored string.
                Caller.setTerminalSetting(true);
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
