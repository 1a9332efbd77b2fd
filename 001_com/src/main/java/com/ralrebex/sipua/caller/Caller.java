/*
 * Static front through which the app reaches the one AutoAnswer registered with setCaller. Every
 * method forwards to that object. Until one is registered, the setters do nothing, the boolean
 * queries return false and both value getters return "0,0", so callers get "no auto-answer"
 * instead of an exception.
 */
package com.ralrebex.sipua.caller;

/**
 * 自动应答门面类
 */
public final class Caller {

    /**
     * Null until setCaller runs; each method checks it before delegating.
     */
    private static AutoAnswer autoAnswer;

    /**
     * Must run before parseCont2Info or the queries mean anything; passing null returns the facade
     * to its defaults.
     */
    public static void setCaller(AutoAnswer ca){
        autoAnswer = ca;
    }

    /**
     * 用于在服务器模式下存储程用服务器设置值
     */
    public static void setClientSetting(boolean isClientSetting) {
        if (autoAnswer != null) {
            autoAnswer.setClientSetting(isClientSetting);
        }
    }

    /**
     * 用于在服务器模式下判断其是否存有程用服务器的设置值
     */
    public static boolean isClientSetting() {
        return (autoAnswer != null) ? autoAnswer.isClientSetting() : false;
    }

    /**
     * 将从cont2info的值进行赋值
     */
    public static void setTerminalSetting(boolean isTerminalSetting) {
        if (autoAnswer != null) {
            autoAnswer.setTerminalSetting(isTerminalSetting);
        }
    }

    /**
     * 是否存在终端设置
     */
    public static boolean isTerminalSetting() {
        return (autoAnswer != null) ? autoAnswer.isTerminalSetting() : false;
    }

    /**
     * 存放服务器模式下的自动应答值
     */
    public static void setCsValue(String csValue) {
        if (autoAnswer != null) {
            autoAnswer.setCsValue(csValue);
        }
    }

    /**
     * 用于服务器模式的取值
     * 其类型为"1,1"
     */
    public static String getCsValue() {
        // The "0,0" default means neither voice nor video is answered automatically.
        return (autoAnswer != null) ? autoAnswer.getCsValue() : "0,0";
    }

    /**
     * 存放终端模式下的自动应答值
     * 其类型为"1,1"
     */
    public static void setNonCsValue(String nonCsValue) {
        if (autoAnswer != null) {
            autoAnswer.setNonCsValue(nonCsValue);
        }
    }

    /**
     * 用于终端模式的取值其类型为"0,0"
     */
    public static String getNonCsValue() {
        return (autoAnswer != null) ? autoAnswer.getNonCsValue() : "0,0";
    }

    /**
     * 根据getCsValue或getNonCsValue判断语音呼叫是否自动接听
     * @return csValue值为"1,0"或"1,1"时返回true 否则返回false
     */
    public static boolean isVoiceAutoMatic() {
        // Uses the registered variant's own rule; the no-screen variant, for example, answers
        // nothing until a terminal setting exists.
        return (autoAnswer != null) ? autoAnswer.getIsVoiceCallAutoMatic() : false;
    }

    /**
     * 根据getCsValue或getNonCsValue判断视频呼叫是否自动接听
     * @return csValue值为"0,1"或"1,1"时返回true 否则返回false
     */
    public static boolean isVideoAutoMatic() {
        return (autoAnswer != null) ? autoAnswer.getIsVideoCallAutoMatic() : false;
    }


    /**
     * 用于子类解析cont2Info值然后做相应的逻辑处理
     */
    public static void parseCont2Info(String cont2Info) {
        if (autoAnswer != null) {
            // The variant's parser calls back into this facade's setters, and those reach the same
            // registered object.
            autoAnswer.parseCont2Info(cont2Info);
        }
    }
}
