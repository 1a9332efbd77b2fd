/*
 * Names the content provider authority, MIME types and message table columns. MessageTools uses
 * these column names as WHERE clause fields and ContentValues keys.
 */
package com.ralrebex.message;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 文件名：Provider
 * 详细描述：消息provider
 */
public class Provider {

    /**
     * MIME type for a result of many messages, following Android's vnd.android.cursor.dir
     * convention.
     */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.zed3.message";

    /**
     * MIME type for a single message row, following the vnd.android.cursor.item convention.
     */
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.zed3.message";

    /**
     * Authority segment of every content URI built from this class.
     */
    public static final String AUTHORITY = "com.ralrebex.message.MessageProvider";

    /**
     * 消息相关数据库字段，详见ZedMessageManager类
     */
    public static final class MessageColumns implements BaseColumns {

        public static final Uri CONTENT_URI
                = Uri.parse("content://"
                + AUTHORITY
                + "/"
                + MessageColumns.TABLE_NAME);

        //数据库表名称
        public static final String TABLE_NAME = "zedMessage";

        //消息唯一ID（key）
        public static final String EID = "e_id";

        //消息时间戳
        public static final String Time = "time";

        //消息方向
        public static final String Direct = "direct";

        //消息状态
        public static final String Status = "status";

        //消息进度
        public static final String Progress = "progress";

        //消息来源（即联系人account）
        public static final String PeerAddress = "address";

        //消息类型
        public static final String Type = "_type";

        //消息正文（如果是图片、视频、语音、文件消息，则存放文件存储路径）
        public static final String MMBody = "mmbody";

        //文本消息内容
        public static final String TxtBody = "txtbody";

        //接收文件时的缩略图
        public static final String THUMBNAIL = "thumbnail";

        //是否显示时间分割线
        public static final String ISTimeShow = "istimeshow";

        //时长（用于音/视频）
        public static final String videoDuration = "videoduration";

        //逻辑删除
        public static final String ISDeleted = "isdeleted";

        //是否未读
        public static final String ISUnread = "isunread";

        public static final String CONTACTNAME = "contactname";

        public static final String NICKNAME = "nickname";

        public static final String GROUPNAME = "groupusername";

        public static final String DEFAULT_SORT_ORDER = "_to desc";

        public static final String ReservedField1 = "reservedfield1";
        public static final String ReservedField2 = "reservedfield2";
        public static final String ReservedField3 = "reservedfield3";
        public static final String UI_DeleteTime = "delete_time";
    }
}
