/*
 * Has-screen variant: until a terminal setting arrives it records and reports server mode, so the
 * server string decides auto-answer.
 */
package com.ralrebex.sipua.caller;

/**
 * 机型一：有屏机型
 *
 */
public class HasScreenAutoAnswer extends AbstractAutoAnswer {

    @Override
    public boolean isClientSetting() {
        if (!isTerminalSetting) {
            isClientSetting = true;
            return isClientSetting;
        }
        return super.isClientSetting();
    }
}
