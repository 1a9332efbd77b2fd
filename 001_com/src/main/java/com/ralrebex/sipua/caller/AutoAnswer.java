package com.ralrebex.sipua.caller;

/**
 * 自动应答接口类
 */
public interface AutoAnswer {
    /**
     * 设置是否存在终端设置
     * @param terminal true 存在终端设置
     */
    void setTerminalSetting(boolean terminal);

    /**
     * 判断是否存在终端设置
     * @return true 存在
     */
    boolean isTerminalSetting();

    /**
     * 设置是否存在程用服务器设置
     * @param cs true 存在程用服务器设置
     */
    void setClientSetting(boolean cs);

    /**
     * 是否存在程用服务器设置
     * @return true 存在
     */
    boolean isClientSetting();


    /**
     * 存放服务器/配置文件内最新的值
     * 其类型为"1,1"
     * @param csValue 所设定的自动应答值
     */
    void setCsValue(String csValue);

    /**
     * 获取服务器/配置文件内最新的值
     * 其类型为"1,1"
     */
    String getCsValue();

    /**
     * 存放终端设置的值
     * 其类型为"1,1"
     * @param nonCsValue 终端设置的自动应答值
     */
    void setNonCsValue(String nonCsValue);

    /**
     * 获取终端设置的值
     * 其类型为"0,0"
     */
    String getNonCsValue();

    /**
     * 根据csValue值判断语音呼叫是否自动接听
     * @return csValue值为"1,0"或"1,1"时返回true 否则返回false
     */
    boolean getIsVoiceCallAutoMatic();

    /**
     * 根据csValue值判断视频呼叫是否自动接听
     * @return csValue值为"0,1"或"1,1"时返回true 否则返回false
     */
    boolean getIsVideoCallAutoMatic();

    /**
     * The first comma-separated field of cont2Info selects the answer mode. Implementations update
     * the flags and the stored values through Caller.
     */
    void parseCont2Info(String cont2Info);
}
