/*
 * Holds the key strings and codes that the app itself passes between screens, kept apart from
 * ArrowIMStringConfig. Many names repeat that class but some values differ: GROUP_ACTTYPE is
 * "group_actType" here and "group_acttype" there, so a sender and its receiver must use the same
 * class. Several fields are static but not final and can be reassigned at run time, which changes
 * the key for every later reader.
 */
package com.belritia.im.kit.common.config;

/**
 * 应用使用的字段，和arrowIM的区分开
 */
public class StringConfig {
    //群的标识 在群聊信息界面进入群通知时候使用
    public static final String GROUP_ID = "groupId";
    //群名称
    public static final String GROUP_NAME = "groupName";
    //会话ID
    public static final String SESSION_ID = "sessionId";
    //目标用户ID
    public static final String TARGET_ID = "targetId";
    //目标用户名字
    public static final String TARGET_NAME = "targetName";
    //目标用户头像
    public static final String TARGET_ICON = "targetIcon";
    //当前登录账号的ID--登录ID
    public static final String USER_ID = "userId";
    //登录账号的名字
    public static final String USER_NAME = "userName";
    //登录账号的头像
    public static final String USER_ICON = "userIcon";
    //是否多选 相册
    public static final String IS_MULTI_SELECT = "isMultiSelect";
    //通知ID
    public static final String NOTIFY_ID = "notifyId";
    //消息ID
    public static final String MESSAGE_ID = "messageId";
    //消息内容
    public static final String MESSAGE_CONTENT = "messageContent";
    //是否后台显示消息
    public static final String IS_BACKGROUND_NOTIFY = "isBackgroundNoftiy";
    //修改备注
    public static final String REMARK_NAME= "remarkName";
    //选择的好友标识
    public static final String RECOMMEND_ID = "recommendId";
    //群介绍修改
    public static final String GROUP_INTRODUCE = "groupIntroduce";
    //返回的部门数据对象
    public static final String RESULT_DEPART_BEAN="resultDepartBean";
    //返回的人员数据对象
    public static final String RESULT_INFO_BEAN="resultInfoBean";
    //群导航栏界面选中的类型
    public static final String GROUP_NAV_SEL_INDEX="groupNavSelIndex";
    //是否创建
    public static final String IS_CREATE_GROUP="isCreateGroup";
    //更新昵称
    public static final String UPDATE_NICK_NAME="updateNickName";
    //更新群名称
    public static final String UPDATE_GROUP_NAME="updateGroupName";
    //更新签名
    public static final String UPDATE_SIGNATURE="updateSignature";
    //更新备注
    public static final String UPDATE_REMARK="updateRemark";
    //更新介绍
    public static final String UPDATE_GROUP_INTRODUCE="updateGroupIntroduce";
    //发送图片
    public static final String PHOTO_SELETC_IMAGES="photo_seletc_images";

    //我的群， 生成二维码的时候，标识
    public static final String BELRITIA_GROUP="belritiaGroup";
    //我的个人， 生成二维码的时候，标识
    public static final String BELRITIA_SINGLE="belritiaSingle";

    // 群内操作状态成功或者失败
    public static final String GROUP_ACTTYPE = "group_actType";

    //转发消息的回调
    public static final String TURN_MESSAGE_BK = "turn_message_bk";

    /**
     * The value "updateAge" differs from ArrowIMStringConfig.AGE_UPDATE, which is "ageUpdate".
     */
    public static final String AGE_UPDATE="updateAge";//修改年龄
    public static final String CHAT_CHOOSE_FILE_MUTIPULE ="chatChooseFileMutipule";//选择文件
    public static final String CHAT_CHOOSE_VIDEO ="chatChooseVideo";//选择视频
    public static final String CHAT_CHOOSE_IMAGE_MUTIPULE ="chatChooseImageMutipule";//选择图片
    public static final String CHAT_CHOOSE_LOCATION ="chatChooselocation";//定位地图界面回调
    public static final String IMAGEPAGER_SHOW_TITLE ="imagepager_show_title";

    /**
     * The value "isManager" differs from IS_MANAGER below, which is "is_manager"; the two are
     * separate keys.
     */
    public static final String IS_GROUP_MANAGER="isManager";//是否是群组管理者
    public static final String BACKGROUND_NOTIFY_CONTENT="backgroundContent";//后台收到消息时的通知内容
    public static final String GROUP_INFO="group_info";//获取发送者群信息
    public static final String GROUP_ISMANAGER="group_isManager";//获取是否是群主信息
    /**
     * Uses the "actType" casing, unlike ArrowIMStringConfig's "group_create_acttype".
     */
    public static final String GROUP_CREATE_ACTTYPE = "group_create_actType";//存储是修改或则创建会话的标志
    public static final String MODIFY_FRIEND_MARKNAME = "modify_friend_markname";
    public static final String CHOOSE_FRIEND_DATA = "chooseFriendData";//选择好友返回的对象
    public static final String CHOOSE_GROUP_DATA = "chooseGroupData";//选择群返回的对象
    /**
     * "groupData" differs in case from ArrowIMStringConfig.GROUP_DATA, which is "groupdata".
     */
    public static final String GROUP_DATA = "groupData";//群的对象
    public static final String PUSH_REQUEST_ID = "pushRequestId";

    public static final String PHOTO_WALL_TYPE = "photo_wall_type";
    public static final String GROUP_TYPE = "groupType";
    public static final String GROUP_NOTICE_NAV_SEL_INDEX="groupNoticeNavSelIndex";
    public static final String CHAT_IS_GROUP="isGroup";
    public final static String IS_ONLY_LOOK="isOnlyLook";
    public static final String CHAT_INTENT_RED_PACKET = "chatIntentRedPacket";
    public static final String GROUP_TRANSFOR = "groupTrans";
    public static final String CHAT_SESSION_BEAN = "chatSessionBean";


    /**
     * An int result code; 2016101921 stays below Integer.MAX_VALUE, 2147483647.
     */
    public final static int CHOOSE_FILE_RESULT_CODE=2016101921;


    public static final String INVITE_ID = "invite_id";
    public static final String IS_MANAGER ="is_manager";

    public static final String ROOM_ID= "room_id";

    /**
     * Not final: assigning to it changes the key that every reader of the field sees, as with the
     * other non-final Strings below.
     */
    public static String CHOOSE_FILE_RESULT="chooseFileResult";

    public static final String LOGIN_NAME="loginName";

    public static final String IS_WHITE_BOADR="isWhiteBoard";

    /**
     * Not final, unlike IS_WHITE_BOADR just above.
     */
    public static String IS_SHOW_WHITE_BOARD="isShowWhiteBoard";

    public static String UP_LOAD_FILE_URL = "upLoadFileUrl";

    /**
     * The value "showPPPTListUrl" has three Ps, so use the constant rather than a retyped string.
     */
    public static String SHOW_PPT_LIST_URL = "showPPPTListUrl";
    public static String UP_LOAD_FILE_KEY = "upLoadFileKey";

    public static final String RESULT_INFO_USERDATA= "resultInfoUserData";
    public static final String DISCUSS_CREATED= "discussCreated";
    /**
     * The capitalised "FriendData" is a different key from CHOOSE_FRIEND_DATA's
     * "chooseFriendData".
     */
    public final static String FRIEND_DATA="FriendData";
    public static final String WHITE_BOARD_DOWNLOAD_URL = "whiteBoardDownLoadUrl";
    /**
     * Not final, like broadDynamicId, momentVideoPath and momentVideoFirstBtimapPath.
     */
    public static String dynamicId = "dynamicId";

    /**
     * The name and the value differ: the key string is "detailDynamicId".
     */
    public static String broadDynamicId = "detailDynamicId";

    public static String momentVideoPath = "momentVideoPath";
    public static String momentVideoFirstBtimapPath = "momentVideoFirstBtimapPath";
}
