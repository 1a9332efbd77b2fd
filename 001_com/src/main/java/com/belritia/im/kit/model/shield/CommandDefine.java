/*
 * String constants for the two shield commands, each equal to its own constant name.
 */
package com.belritia.im.kit.model.shield;

public class CommandDefine {
    /**
     * 设置屏蔽当前用户
     */
    public static final String SET_SHIELD_COMMAND = "SET_SHIELD_COMMAND";

    /**
     * 获取屏蔽信息
     */
    public static final String GET_SHIELD_COMMAND = "GET_SHIELD_COMMAND";

}
