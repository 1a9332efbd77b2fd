/*
 * Holds only constants: string keys under which ArrowIM and the host app pass values to each
 * other, plus integer request and result codes. Every field is static final, so nothing here
 * changes at run time, and a key works only if the sender and the receiver use the same constant.
 * Several names match StringConfig's but carry different values, so the two classes cannot be
 * mixed within one exchange.
 */
package com.belritia.im.kit.common.config;

/**
 * Description:使用ArrowIM时，ArrowIM与应用程序交互数据的Key常量配置文件
 */
public class ArrowIMStringConfig {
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
    public static final String REMARK_NAME = "remarkName";
    //选择的好友标识
    public static final String RECOMMEND_ID = "recommendId";
    //群介绍修改
    public static final String GROUP_INTRODUCE = "groupIntroduce";
    //返回的部门数据对象
    public static final String RESULT_DEPART_BEAN = "resultDepartBean";
    //返回的人员数据对象
    public static final String RESULT_INFO_BEAN = "resultInfoBean";
    //群导航栏界面选中的类型
    public static final String GROUP_NAV_SEL_INDEX = "groupNavSelIndex";
    //是否创建
    public static final String IS_CREATE_GROUP = "isCreateGroup";
    //更新昵称
    public static final String UPDATE_NICK_NAME = "updateNickName";
    //更新群名称
    public static final String UPDATE_GROUP_NAME = "updateGroupName";
    //更新签名
    public static final String UPDATE_SIGNATURE = "updateSignature";
    //更新备注
    public static final String UPDATE_REMARK = "updateRemark";
    //更新介绍
    public static final String UPDATE_GROUP_INTRODUCE = "updateGroupIntroduce";
    //发送图片
    public static final String PHOTO_SELETC_IMAGES = "photo_seletc_images";
    //发送小视频地址
    public static final String VIDEO_URL = "videoUrl";
    //退出群通知（广播接收）
    public static final String GROUP_DATA = "groupdata";

    //我的群， 生成二维码的时候，标识
    public static final String BELRITIA_GROUP="belritiaGroup";
  //我的个人， 生成二维码的时候，标识
    public static final String BELRITIA_SINGLE="belritiaSingle";

    // 群内操作状态成功或者失败
    public static final String GROUP_ACTTYPE = "group_acttype";

    //转发消息的回调
    public static final String TURN_MESSAGE_BK = "turn_message_bk";

    /**
     * The value "ageUpdate" differs from StringConfig.AGE_UPDATE, which is "updateAge", so a value
     * stored under one key is not found under the other.
     */
    public static final String AGE_UPDATE = "ageUpdate";//修改年龄
    public static final String ADDRESS_UPDATE = "addressUpdate";//修改地址
    public static final String TELEPHONE_UPDATE = "telephoneUpdate";//修改电话
    public static final String JOBEMAIL_UPDATE = "jobEMailUpdate";//修改工作邮箱
    public static final String PERSONALEMAIL_UPDATE = "personalEMailUpdate";//修改个人邮箱
    /**
     * Spellings such as "Mutipule" here and the lowercase l in "chatChooselocation" are part of
     * the key values, so reuse these constants rather than retyping the strings.
     */
    public static final String CHAT_CHOOSE_FILE_MUTIPULE = "chatChooseFileMutipule";//选择文件
    public static final String CHAT_CHOOSE_VIDEO = "chatChooseVideo";//选择视频
    public static final String CHAT_CHOOSE_IMAGE_MUTIPULE = "chatChooseImageMutipule";//选择图片
    public static final String CHAT_CHOOSE_LOCATION = "chatChooselocation";//定位地图界面回调
    public static final String IMAGEPAGER_SHOW_TITLE = "imagepager_show_title";

    /**
     * The same string as StringConfig.IS_GROUP_MANAGER, while StringConfig.IS_MANAGER is a
     * different key, "is_manager".
     */
    public static final String IS_GROUP_MANAGER = "isManager";//是否是群组管理者
    public static final String BACKGROUND_NOTIFY_CONTENT = "backgroundContent";//后台收到消息时的通知内容
    public static final String GROUP_INFO = "group_info";//获取发送者群信息
    public static final String GROUP_ISMANAGER = "group_isManager";//获取是否是群主信息
    /**
     * Written all lowercase as "group_create_acttype", while StringConfig spells it
     * "group_create_actType", just as GROUP_ACTTYPE differs between the two classes.
     */
    public static final String GROUP_CREATE_ACTTYPE = "group_create_acttype";//存储是修改或则创建会话的标志
    public static final String MODIFY_FRIEND_MARKNAME = "modify_friend_markname";
    public static final String CHOOSE_FRIEND_DATA = "chooseFriendData";//选择好友返回的对象
    /**
     * Friend and group selections come back under separate keys, "chooseFriendData" and
     * "chooseGroupData".
     */
    public static final String CHOOSE_GROUP_DATA = "chooseGroupData";//选择群返回的对象
    public static final String REFUSE_FRIENDLIST_NOTIFY = "refuse_friendlist_notify";

    public static final String PHOTO_WALL_TYPE = "photo_wall_type";
    //群聊天设置界面结果码
    public final static int GROUPSEETING_RESULTCODE = 101;
    //详情界面请求以及结果码
    public final static int MESSAGE_CONTENT_DETAIL_REQUEST = 0X00B;
    /**
     * 0X00B is 11 and 0X16 is 22 in decimal, so the detail request and result codes differ from
     * each other and from 101 and 203.
     */
    public final static int MESSAGE_CONTENT_DETAIL_RESULT = 0X16;
    public final static int MOTIFY_GROUP_INTRODUCE_RESULTCODE = 203;
}
