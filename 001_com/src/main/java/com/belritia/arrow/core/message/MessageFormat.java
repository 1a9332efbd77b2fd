/*
 * Maps each message format to a numeric code and back, and sorts the codes into overlapping
 * categories that message handling can test. Each constant holds an int code that getValue narrows
 * to a short. A lookup table, built once when the class loads, keys every constant by that short,
 * so valueOf(short) turns a code into a constant and falls back to ERROR_FORMAT for any code with
 * no constant. Two static methods build fresh lists of notify constants, and the is... methods are
 * switch-based membership tests over hand-picked sets. Adding a constant means deciding separately
 * for each list and predicate whether it belongs.
 */
package com.belritia.arrow.core.message;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Declaration order does not follow code order: ERROR_FORMAT (0) sits among the 0x4000 codes and
 * 0x4016 comes after 0x4003. Nothing should rely on ordinal order matching the numeric codes.
 */
public enum MessageFormat {
    /**
     * 文字消息
     */
    TEXT(1),

    /**
     * 图片消息
     */
    IMAGE(2),

    /**
     * 音频消息
     */
    AUDIO(3),

    /**
     * 视频消息
     */
    VEDIO(4),

    /**
     * 消息格式FILE
     */
    FILE(6),

    /**
     * 消息格式CUSTOM_JSON
     */
    CUSTOM_JSON(7),

    /**
     * 消息格式LOCATION - 位置信息
     */
    LOCATION(8),

    /**
     * 消息格式@坐标集合
     */
    AT(9),

    /**
     * 1041 is the code RecallMessageRequest passes to its superclass, and 1042 below is the one
     * RecallMessageResponse passes, so valueOf maps those two codes to these constants.
     */
    WITHDRAW_MESSAGE_REQUEST(1041),

    WITHDRAW_MESSAGE_GROUP_RESPONSE(1042),

    WITHDRAW_MESSAGE_FRIEND_RESPONSE(1043),

    /**
     * 消息格式NOTIFY_SOME_ONE_ADD_FRIENDS
     */
    NOTIFY_SOME_ONE_ADD_FRIENDS(0x3001),

    /**
     * 消息格式NOTIFY_SOME_ONE_AGREE_ADD_FRIENDS
     */
    NOTIFY_SOME_ONE_AGREE_ADD_FRIENDS(0x3002),

    /**
     * 消息格式NOTIFY_I_AGREE_ADD_FRIENDS
     */
    NOTIFY_I_AGREE_ADD_FRIENDS(0x3003),

    /**
     * 消息格NOTIFY_SOME_ONE_REFUSE_ADD_FRIENDS
     */
    NOTIFY_SOME_ONE_REFUSE_ADD_FRIENDS(0x3004),

    /**
     * 消息格式NOTIFY_MANAGER_AGREE_JOIN_GROUP
     */
    NOTIFY_MANAGER_AGREE_JOIN_GROUP(0x4001),

    /**
     * 消息格NOTIFY_MANAGER_REFUSE_JOIN_GROUP
     */
    NOTIFY_MANAGER_REFUSE_JOIN_GROUP(0x4002),

    /**
     * 消息格NOTIFY_MANAGER_RECEIVE_USER_AGREE_INVITE
     */
    NOTIFY_MANAGER_RECEIVE_USER_AGREE_INVITE(0x4003),

    /**
     * 消息格NOTIFY_MANAGER_RECEIVE_USER_AGREE_INVITE_NOTIFY
     */
    NOTIFY_MANAGER_RECEIVE_USER_AGREE_INVITE_NOTIFY(0x4016),

    /**
     * 消息格NOTIFY_USER_AGREE_INVITE
     */
    NOTIFY_USER_AGREE_INVITE(0x4004),

    /**
     * 消息格NOTIFY_USER_RECEIVE_MANAGER_AGREE_JOIN_GROUP
     */
    NOTIFY_USER_RECEIVE_MANAGER_AGREE_JOIN_GROUP(0x4005),

    /**
     * 消息格NOTIFY_MANAGER_CREATE_GROUP
     */
    NOTIFY_MANAGER_CREATE_GROUP(0x4006),

    /**
     * 消息格NOTIFY_USER_CANCEL_GROUP
     */
    NOTIFY_USER_CANCEL_GROUP(0x4007),

    /**
     * 消息格NOTIFY_MANAGER_FORCE_CANCEL_GROUP
     */
    NOTIFY_MANAGER_FORCE_CANCEL_GROUP(0x4008),

    /**
     * 消息格NOTIFY_MEMBER_UPDATE_GROUP_NAME
     */
    NOTIFY_MEMBER_UPDATE_GROUP_NAME(0x4009),

    /**
     * 消息格NOTIFY_MEMBER_UPDATE_GROUP_ICON
     */
    NOTIFY_MEMBER_UPDATE_GROUP_ICON(0x4010),

    /**
     * 消息格NOTIFY_MEMBER_UPDATE_GROUP_NAME_AND_ICON
     */
    NOTIFY_MEMBER_UPDATE_GROUP_NAME_AND_ICON(0x4011),

    /**
     * 消息格NOTIFY_USER_REFUSE_INVITE
     */
    NOTIFY_USER_REFUSE_INVITE(0x4012),

    /**
     * 消息格NOTIFY_USER_REQUEST_JOIN_GROUP
     */
    NOTIFY_USER_REQUEST_JOIN_GROUP(0x4013),

    /**
     * 消息格NOTIFY_MANAGER_INVITE_JOIN_GROUP
     */
    NOTIFY_MANAGER_INVITE_JOIN_GROUP(0x4014),

    /**
     * 消息格NOTIFY_MANAGER_DISSOLVE_GROUP
     */
    NOTIFY_MANAGER_DISSOLVE_GROUP(0x4015),

    /**
     * 消息格ERROR_FORMAT
     */
    ERROR_FORMAT(0),

    /**
     * 消息格NOTIFY_GROUP_CREATE_UPDATE
     */
    NOTIFY_GROUP_CREATE_UPDATE(0x4018),

    /**
     * 消息格NOTIFY_COMPANY
     */
    NOTIFY_COMPANY(0x4017),

    /**
     * 消息格NOTIFY_GROUP_CREATE_UPDATE_NOTIFY
     */
    NOTIFY_GROUP_CREATE_UPDATE_NOTIFY(0x4019),

    /**
     * 消息格式NOTIFY
     */
    NOTIFY(0x8001),

    /**
     * 消息格式FRIEND_NOTIFY
     */
    FRIEND_NOTIFY(0x8002),


    /**
     * 消息格式GROUP_NOTIFY
     */
    GROUP_NOTIFY(0x8003),


    ;

    /**
     * Keyed by the narrowed short code, the same type valueOf receives, so a constant whose int
     * code is above Short.MAX_VALUE is still found under its negative short. Only the static block
     * writes it and only valueOf reads it.
     */
    private static final Map<Short, MessageFormat> lookup
        = new HashMap<Short, MessageFormat>();

    static {
        // Filled here because an enum constructor may not touch a non-constant static field; the
        // constants are built first, then this map. EnumSet.allOf iterates in declaration order,
        // so if two constants ever shared a code, the later one would own the entry.
        for (MessageFormat s : EnumSet.allOf(MessageFormat.class)) {
            lookup.put(s.getValue(), s);
        }
    }

    /**
     * Overloads the generated valueOf(String) with a lookup by numeric code. An unknown code
     * returns ERROR_FORMAT, not null or an exception. For example, valueOf((short) 5) gives
     * ERROR_FORMAT because no constant uses 5, while valueOf((short) 1041) gives
     * WITHDRAW_MESSAGE_REQUEST.
     */
    public static MessageFormat valueOf(short value) {
        if (lookup.containsKey(value)) {
            return lookup.get(value);
        }
        return ERROR_FORMAT;
    }

    /**
     * Stored as an int, which lets codes above the short range, such as 0x8001, be written without
     * casts; it is narrowed only when read.
     */
    private int value;

    MessageFormat(int value) {
        this.value = value;
    }

    /**
     * The cast wraps the three codes above 0x7FFF: NOTIFY's 0x8001 (32769) becomes -32767,
     * FRIEND_NOTIFY becomes -32766 and GROUP_NOTIFY becomes -32765. Every other code fits
     * unchanged.
     */
    public short getValue() {
        return (short) this.value;
    }

    /**
     * Builds a new mutable list of 19 constants on every call, so a caller may change it without
     * affecting others. It includes all three withdraw codes, WITHDRAW_MESSAGE_REQUEST among them.
     */
    public static List<MessageFormat> getAllNotifyArray() {
        List<MessageFormat> list = new ArrayList<>();
        list.add(MessageFormat.NOTIFY_SOME_ONE_ADD_FRIENDS);
        list.add(MessageFormat.NOTIFY_I_AGREE_ADD_FRIENDS);
        list.add(MessageFormat.NOTIFY_SOME_ONE_AGREE_ADD_FRIENDS);
        list.add(MessageFormat.NOTIFY_SOME_ONE_REFUSE_ADD_FRIENDS);
        list.add(MessageFormat.NOTIFY_MANAGER_AGREE_JOIN_GROUP);
        list.add(MessageFormat.NOTIFY_MANAGER_RECEIVE_USER_AGREE_INVITE_NOTIFY);
        list.add(MessageFormat.NOTIFY_USER_AGREE_INVITE);
        list.add(MessageFormat.NOTIFY_MANAGER_CREATE_GROUP);
        list.add(MessageFormat.NOTIFY_USER_RECEIVE_MANAGER_AGREE_JOIN_GROUP);
        list.add(MessageFormat.NOTIFY_MANAGER_FORCE_CANCEL_GROUP);
        list.add(MessageFormat.NOTIFY_USER_CANCEL_GROUP);
        list.add(MessageFormat.NOTIFY_MEMBER_UPDATE_GROUP_NAME);
        list.add(MessageFormat.NOTIFY_MEMBER_UPDATE_GROUP_ICON);
        list.add(MessageFormat.NOTIFY_MEMBER_UPDATE_GROUP_NAME_AND_ICON);
        list.add(MessageFormat.NOTIFY_GROUP_CREATE_UPDATE);
        list.add(MessageFormat.WITHDRAW_MESSAGE_FRIEND_RESPONSE);
        list.add(MessageFormat.WITHDRAW_MESSAGE_GROUP_RESPONSE);
        list.add(MessageFormat.WITHDRAW_MESSAGE_REQUEST);
        list.add(MessageFormat.NOTIFY_GROUP_CREATE_UPDATE_NOTIFY);
        return list;
    }

    /**
     * Also a fresh list on every call, of 11 constants. It is not the set isSessionNotify accepts:
     * it includes NOTIFY_GROUP_CREATE_UPDATE and leaves out NOTIFY_SOME_ONE_REFUSE_ADD_FRIENDS, so
     * the two cannot stand in for each other.
     */
    public static List<MessageFormat> getSessionNotify() {
        List<MessageFormat> list = new ArrayList<>();
        list.add(MessageFormat.NOTIFY_SOME_ONE_ADD_FRIENDS);
        list.add(MessageFormat.NOTIFY_MANAGER_FORCE_CANCEL_GROUP);
        list.add(MessageFormat.NOTIFY_USER_CANCEL_GROUP);
        list.add(MessageFormat.NOTIFY_MANAGER_REFUSE_JOIN_GROUP);
        list.add(MessageFormat.NOTIFY_MANAGER_RECEIVE_USER_AGREE_INVITE_NOTIFY);
        list.add(MessageFormat.NOTIFY_USER_REFUSE_INVITE);
        list.add(MessageFormat.NOTIFY_USER_REQUEST_JOIN_GROUP);
        list.add(MessageFormat.NOTIFY_MANAGER_INVITE_JOIN_GROUP);
        list.add(MessageFormat.NOTIFY_MANAGER_DISSOLVE_GROUP);
        list.add(MessageFormat.NOTIFY_GROUP_CREATE_UPDATE);
        list.add(MessageFormat.NOTIFY_GROUP_CREATE_UPDATE_NOTIFY);
        return list;
    }

    /**
     * True for the 12 constants above the assignment. The labels below it fall into the default
     * break with is still false, so they behave like any unlisted constant. A new constant returns
     * true only if placed above the assignment. No constant in the true set is accepted by
     * isSessionNotify.
     */
    public boolean isChatNotify() {
        boolean is = false;
        switch (this) {
            case NOTIFY_SOME_ONE_AGREE_ADD_FRIENDS:
            case NOTIFY_I_AGREE_ADD_FRIENDS:
            case NOTIFY_MANAGER_AGREE_JOIN_GROUP:
            case NOTIFY_MANAGER_RECEIVE_USER_AGREE_INVITE:
            case NOTIFY_USER_RECEIVE_MANAGER_AGREE_JOIN_GROUP:
            case NOTIFY_MANAGER_CREATE_GROUP:
            case NOTIFY_MEMBER_UPDATE_GROUP_NAME:
            case NOTIFY_MEMBER_UPDATE_GROUP_ICON:
            case NOTIFY_MEMBER_UPDATE_GROUP_NAME_AND_ICON:
            case NOTIFY_GROUP_CREATE_UPDATE:
            case WITHDRAW_MESSAGE_FRIEND_RESPONSE:
            case WITHDRAW_MESSAGE_GROUP_RESPONSE:
                is = true;
            case NOTIFY_SOME_ONE_ADD_FRIENDS:
            case NOTIFY_SOME_ONE_REFUSE_ADD_FRIENDS:
            case NOTIFY_MANAGER_RECEIVE_USER_AGREE_INVITE_NOTIFY:
            case NOTIFY_MANAGER_REFUSE_JOIN_GROUP:
            case NOTIFY_MANAGER_FORCE_CANCEL_GROUP:
            case NOTIFY_USER_REFUSE_INVITE:
            case NOTIFY_USER_REQUEST_JOIN_GROUP:
            case NOTIFY_MANAGER_INVITE_JOIN_GROUP:
            case NOTIFY_MANAGER_DISSOLVE_GROUP:
            case NOTIFY_USER_CANCEL_GROUP:
            case NOTIFY_GROUP_CREATE_UPDATE_NOTIFY:
            default:
                break;
        }
        return is;
    }

    /**
     * True for 11 constants. This set is exactly the union of isSessionGroupNotify (9) and
     * isSessionFriendNotify (2), and that equality holds only while all three are edited together.
     */
    public boolean isSessionNotify() {
        boolean is = false;
        switch (this) {
            case NOTIFY_SOME_ONE_ADD_FRIENDS:
            case NOTIFY_SOME_ONE_REFUSE_ADD_FRIENDS:
            case NOTIFY_MANAGER_RECEIVE_USER_AGREE_INVITE_NOTIFY:
            case NOTIFY_MANAGER_REFUSE_JOIN_GROUP:
            case NOTIFY_MANAGER_FORCE_CANCEL_GROUP:
            case NOTIFY_USER_REFUSE_INVITE:
            case NOTIFY_USER_REQUEST_JOIN_GROUP:
            case NOTIFY_MANAGER_INVITE_JOIN_GROUP:
            case NOTIFY_MANAGER_DISSOLVE_GROUP:
            case NOTIFY_USER_CANCEL_GROUP:
            case NOTIFY_GROUP_CREATE_UPDATE_NOTIFY:
                is = true;
            default:
                break;
        }
        return is;
    }

    /**
     * True only for NOTIFY_SOME_ONE_ADD_FRIENDS and FRIEND_NOTIFY; the fall-through into default
     * changes nothing.
     */
    public boolean isFriendNotify() {
        boolean is = false;
        switch (this) {
            case NOTIFY_SOME_ONE_ADD_FRIENDS:
            case FRIEND_NOTIFY:
                is = true;
            default:
                break;
        }
        return is;
    }

    /**
     * True for the 10 constants above the assignment, which are the isSessionGroupNotify set plus
     * NOTIFY_SOME_ONE_REFUSE_ADD_FRIENDS. The second group of labels only reaches the default
     * break and returns false.
     */
    public boolean isGroupNotify() {
        boolean is = false;
        switch (this) {
            case NOTIFY_SOME_ONE_REFUSE_ADD_FRIENDS:
            case NOTIFY_MANAGER_RECEIVE_USER_AGREE_INVITE_NOTIFY:
            case NOTIFY_MANAGER_REFUSE_JOIN_GROUP:
            case NOTIFY_MANAGER_FORCE_CANCEL_GROUP:
            case NOTIFY_USER_REFUSE_INVITE:
            case NOTIFY_USER_REQUEST_JOIN_GROUP:
            case NOTIFY_MANAGER_INVITE_JOIN_GROUP:
            case NOTIFY_MANAGER_DISSOLVE_GROUP:
            case NOTIFY_USER_CANCEL_GROUP:
            case NOTIFY_GROUP_CREATE_UPDATE_NOTIFY:
                is = true;
            case NOTIFY_SOME_ONE_AGREE_ADD_FRIENDS:
            case NOTIFY_I_AGREE_ADD_FRIENDS:
            case NOTIFY_MANAGER_AGREE_JOIN_GROUP:
            case NOTIFY_MANAGER_RECEIVE_USER_AGREE_INVITE:
            case NOTIFY_USER_RECEIVE_MANAGER_AGREE_JOIN_GROUP:
            case NOTIFY_MANAGER_CREATE_GROUP:
            case NOTIFY_MEMBER_UPDATE_GROUP_NAME:
            case NOTIFY_MEMBER_UPDATE_GROUP_ICON:
            case NOTIFY_MEMBER_UPDATE_GROUP_NAME_AND_ICON:
            case NOTIFY_GROUP_CREATE_UPDATE:
            case WITHDRAW_MESSAGE_FRIEND_RESPONSE:
            case WITHDRAW_MESSAGE_GROUP_RESPONSE:
            default:
                break;
        }
        return is;
    }

    /**
     * True for 9 constants: the isSessionNotify set without the two codes isSessionFriendNotify
     * accepts.
     */
    public boolean isSessionGroupNotify() {
        boolean is = false;
        switch (this) {
            case NOTIFY_MANAGER_RECEIVE_USER_AGREE_INVITE_NOTIFY:
            case NOTIFY_MANAGER_REFUSE_JOIN_GROUP:
            case NOTIFY_MANAGER_FORCE_CANCEL_GROUP:
            case NOTIFY_USER_REFUSE_INVITE:
            case NOTIFY_USER_REQUEST_JOIN_GROUP:
            case NOTIFY_MANAGER_INVITE_JOIN_GROUP:
            case NOTIFY_MANAGER_DISSOLVE_GROUP:
            case NOTIFY_USER_CANCEL_GROUP:
            case NOTIFY_GROUP_CREATE_UPDATE_NOTIFY:
                is = true;
            default:
                break;
        }
        return is;
    }

    /**
     * True for the seven formats TEXT, IMAGE, AUDIO, VEDIO, FILE, CUSTOM_JSON and AT; LOCATION is
     * not among them. With no default label, any other constant leaves is false.
     */
    public boolean isBaseSession(){
        boolean is = false;
        switch (this)
        {
            case TEXT:
            case IMAGE:
            case AUDIO:
            case VEDIO:
            case FILE:
            case CUSTOM_JSON:
            case AT:
                is = true;
                break;
        }
        return is;
    }

    /**
     * True for 18 constants. These are all of isSessionGroupNotify plus every isChatNotify
     * constant except NOTIFY_SOME_ONE_AGREE_ADD_FRIENDS, NOTIFY_I_AGREE_ADD_FRIENDS and
     * WITHDRAW_MESSAGE_FRIEND_RESPONSE.
     */
    public boolean isSessionBeanGroupNotify(){
        boolean is = false;
        switch (this){
            case NOTIFY_USER_RECEIVE_MANAGER_AGREE_JOIN_GROUP:
            case NOTIFY_MEMBER_UPDATE_GROUP_NAME:
            case NOTIFY_MEMBER_UPDATE_GROUP_ICON:
            case NOTIFY_MEMBER_UPDATE_GROUP_NAME_AND_ICON:
            case NOTIFY_MANAGER_CREATE_GROUP:
            case NOTIFY_GROUP_CREATE_UPDATE:
            case NOTIFY_MANAGER_AGREE_JOIN_GROUP:
            case NOTIFY_MANAGER_RECEIVE_USER_AGREE_INVITE:
            case NOTIFY_GROUP_CREATE_UPDATE_NOTIFY:
            case NOTIFY_MANAGER_RECEIVE_USER_AGREE_INVITE_NOTIFY:
            case NOTIFY_MANAGER_REFUSE_JOIN_GROUP:
            case NOTIFY_MANAGER_FORCE_CANCEL_GROUP:
            case NOTIFY_USER_REFUSE_INVITE:
            case NOTIFY_USER_REQUEST_JOIN_GROUP:
            case NOTIFY_MANAGER_INVITE_JOIN_GROUP:
            case NOTIFY_MANAGER_DISSOLVE_GROUP:
            case NOTIFY_USER_CANCEL_GROUP:
            case WITHDRAW_MESSAGE_GROUP_RESPONSE:
                is = true;
                break;
        }
        return is;
    }

    /**
     * Returns from inside the switch instead of using a flag. True for 23 constants: each one
     * accepted by isSessionBeanGroupNotify, isSessionFriendNotify or isSessionCompanyNotify, plus
     * NOTIFY and WITHDRAW_MESSAGE_FRIEND_RESPONSE. FRIEND_NOTIFY and GROUP_NOTIFY return false.
     */
    public boolean isSessionBeanNotify(){
        switch (this)
        {
            case NOTIFY_COMPANY:
            case NOTIFY_MANAGER_FORCE_CANCEL_GROUP:
            case NOTIFY_USER_CANCEL_GROUP:
            case NOTIFY_MANAGER_REFUSE_JOIN_GROUP:
            case WITHDRAW_MESSAGE_FRIEND_RESPONSE:
            case NOTIFY_SOME_ONE_ADD_FRIENDS:
            case NOTIFY_GROUP_CREATE_UPDATE_NOTIFY:
            case NOTIFY:
            case NOTIFY_SOME_ONE_REFUSE_ADD_FRIENDS:
            case NOTIFY_MANAGER_AGREE_JOIN_GROUP:
            case NOTIFY_MANAGER_RECEIVE_USER_AGREE_INVITE:
            case NOTIFY_USER_RECEIVE_MANAGER_AGREE_JOIN_GROUP:
            case NOTIFY_MANAGER_CREATE_GROUP:
            case NOTIFY_MEMBER_UPDATE_GROUP_NAME:
            case NOTIFY_MEMBER_UPDATE_GROUP_ICON:
            case NOTIFY_MEMBER_UPDATE_GROUP_NAME_AND_ICON:
            case NOTIFY_GROUP_CREATE_UPDATE:
            case NOTIFY_MANAGER_RECEIVE_USER_AGREE_INVITE_NOTIFY:
            case NOTIFY_USER_REFUSE_INVITE:
            case NOTIFY_USER_REQUEST_JOIN_GROUP:
            case NOTIFY_MANAGER_INVITE_JOIN_GROUP:
            case NOTIFY_MANAGER_DISSOLVE_GROUP:
            case WITHDRAW_MESSAGE_GROUP_RESPONSE:
                return true;
        }
        return false;
    }

    /**
     * True only for NOTIFY_COMPANY.
     */
    public boolean isSessionCompanyNotify(){
        boolean is = false;
        switch (this)
        {
            case NOTIFY_COMPANY:
                is = true;
        }
        return is;
    }

    /**
     * True only for NOTIFY_SOME_ONE_ADD_FRIENDS and NOTIFY_SOME_ONE_REFUSE_ADD_FRIENDS;
     * isGroupNotify also accepts the second.
     */
    public boolean isSessionFriendNotify(){
        boolean is = false;
        switch (this)
        {
            case NOTIFY_SOME_ONE_ADD_FRIENDS:
            case NOTIFY_SOME_ONE_REFUSE_ADD_FRIENDS:
                is = true;
        }
        return is;
    }

    /**
     * True only for CUSTOM_JSON.
     */
    public boolean isCustomMessage(){
        boolean is = false;
        switch (this)
        {
            case CUSTOM_JSON:
                is = true;
        }
        return is;
    }
}
