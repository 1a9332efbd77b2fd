/*
 * Stores chat messages as ChatInfo rows and reads them back through ORMLite DAOs obtained from
 * DatabaseHelper. Content is encrypted with AESEncryptor on the way in and decrypted on the way
 * out. The two save methods first deep-copy the caller's ChatInfo through Gson, so the caller
 * keeps plain text. Most read paths keep the stored text whenever decryption yields an empty
 * result. Conversations are addressed by a targetId string built as "s" or "g" plus a friend or
 * group id. Deletions also refresh or remove the matching session through SessionBufManager, and
 * searches filter decrypted content in memory rather than in SQL.
 */
package com.belritia.arrow.core.buf.db;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.belritia.arrow.core.DBParamException;
import com.belritia.arrow.core.MemoryParamException;
import com.belritia.arrow.core.buf.InfoMemoryManager;
import com.belritia.arrow.core.buf.SessionBufManager;
import com.belritia.arrow.core.buf.ThreadPool;
import com.belritia.arrow.core.buf.db.bean.ChatInfo;
import com.belritia.arrow.core.buf.db.bean.MessageStatus;
import com.belritia.arrow.core.buf.db.bean.SessionInfo;
import com.belritia.arrow.core.buf.db.bean.friend.UserDbInfo;
import com.belritia.arrow.core.buf.db.bean.group.GroupDbInfo;
import com.belritia.arrow.core.buf.db.bean.message.MessageDbInfo;
import com.belritia.arrow.core.buf.db.bean.search.SearchRecordNumDbInfo;
import com.belritia.arrow.core.buf.remote.param.message.DeleteChatByIdsBean;
import com.belritia.arrow.core.message.MessageFormat;
import com.belritia.arrow.core.message.idcreator.MessageIdCreator;
import com.belritia.arrow.core.service.MessageResponseManager;
import com.belritia.arrow.im.common.log.ArrowImLog;
import com.belritia.arrow.utils.StringUtil;
import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.PreparedUpdate;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * @description 消息存储管理类
 */
public class MessageDBManager {

    /**
     * Single eagerly created instance. The synchronized methods lock on it, so saveMessage,
     * saveMessageFromNet and upDateChatContent never run at the same time as each other, while
     * every other method runs without that lock.
     */
    private static MessageDBManager inst = new MessageDBManager();

    public static MessageDBManager instance() {
        return inst;
    }

    private MessageDBManager() {

    }

    /**
     * @description 保存消息数据
     * 不存在则创建，存在则更新
     */
    public synchronized int saveMessage(Context context, ChatInfo tmpChatInfo) throws DBParamException {
        // The Gson round trip costs a full serialization and parse on every save, but it lets the
        // id assignment and encryption below work on a separate object.
        Gson gson = new Gson();
        String gsonStr = gson.toJson(tmpChatInfo);
        // Stays 0 when createOrUpdate throws, so 0 is the value callers see on a database failure.
        int result = 0;
        // 做深度复制，对于content相同的内容不做处理，
        // 处理不同的内容，加密不影响外部使用，外部在使用是使用的明文

        ChatInfo chatInfo = gson.fromJson(gsonStr, ChatInfo.class);
        // A null argument serializes to the JSON text null, which parses back to null, so this
        // check is where a null ChatInfo is rejected.
        if (null == chatInfo) {
            throw new DBParamException("chatInfo == null");
        }
        // The generated id is set on the copy only. The caller's ChatInfo keeps chatMessageId 0
        // and does not learn the new id; only the stored row carries it.
        if (0 == chatInfo.getChatMessageId()) {
            /** 没有创建ChatId，则需要创建 */
            chatInfo.setChatMessageId(MessageIdCreator.instance().createId());
        }
        // Example: a locally composed message with chatMessageId 9001 and no server id is stored
        // with serverMessageId 9001 as well. Lookups by serverMessageId then still find it until
        // upDateSendMessageStatusAndTime writes another value.
        if (0 == chatInfo.getServerMessageId()) {
            /** 没有ServerId，用chatinfo 的 id 作为 severId 替换 */
            chatInfo.setServerMessageId(chatInfo.getChatMessageId());
        }
        // The format must be present because the server id rule below calls isChatNotify on it.
        // That rule refuses only incoming non-notify messages with a non-positive server id;
        // outgoing ones pass.
        if (null == chatInfo.getMessageFormat()) {
            throw new DBParamException("messageFormat 不能为空");
        }
        /** 消息目标和创建者正确性检测 */
        if (chatInfo.isComing() && chatInfo.getGroupId() > 0 && chatInfo.getFriendId() <= 0) {
            // An incoming group message must name its sending friend. For example, groupId 15 with
            // friendId 0 is refused here.
            throw new DBParamException("接收的消息 群Id不为0时，FriendId必须也不为0");
        }
        /** 保存数据之前，必须检查ServerId */
        if (!chatInfo.getMessageFormat().isChatNotify() && chatInfo.getServerMessageId() <= 0) {
            /** 不是通知类的消息，必须有ServerMessageId */
            if (chatInfo.isComing()) {
            	/** 接收的消息再检查 */
                throw new DBParamException("接收的 非通知类型的消息 ServerMessageId不可为0!");
            }
        }

        /** 开始保存数据 */
        String newContent = AESEncryptor.encrypt(chatInfo.getContent());
        // Content is replaced only when encryption returns something non-empty. Otherwise the
        // plain text, or a null content, is stored unchanged.
        if (!TextUtils.isEmpty(newContent)) {
            /** 加密成功 */
            chatInfo.setContent(newContent);
        }
        try {
            // createOrUpdate matches on the entity's id field. A new id inserts a row, and an
            // existing id overwrites every column of that row with the copy's values.
            Dao.CreateOrUpdateStatus save = getDao(context).createOrUpdate(chatInfo);
            // Debug trace. For sendTime 123456789 ms, dividing by 1000 gives 123456 s and % 100
            // prints 56, the last two digits of the seconds, followed by whether a row was
            // created.
            Log.v("aa",
                    "save----------------------------"
                            +chatInfo.getSendTime()/1000%100+ " " +save.isCreated());
            // Number of rows the insert or update touched.
            result = save.getNumLinesChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * @description 更新消息内容，内容非空时加密保存
     */
    public synchronized int upDateChatContent(Context context, long chatMessageId, String content) throws DBParamException {
        // Zero and negative ids are refused before any database work.
        if (chatMessageId <= 0) {
            throw new DBParamException("chatMessageId <= 0");
        }
        String newContent = AESEncryptor.encrypt(content);
        // Unlike saveMessage, a non-empty content is always replaced by the encryptor's output,
        // whatever it returns. An empty or null content is written unchanged.
        String saveContent = !TextUtils.isEmpty(content) ? newContent : content;
        try {
            Dao<ChatInfo, Integer> dao = getDao(context);
            UpdateBuilder<ChatInfo, Integer> updateBuilder = dao.updateBuilder();
            // Every row with this chatMessageId gets the new content. The return value is that row
            // count, which is 0 when nothing matches or on any exception.
            updateBuilder.where().eq("chatMessageId", chatMessageId);
            updateBuilder.updateColumnValue("content", saveContent);
            return dao.update(updateBuilder.prepare());
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 保存从网络上得到的消息数据
     * 接受消息时，需要优先检查 ServerId，已存在的消息不再保存
     */
    public synchronized int saveMessageFromNet(Context context, ChatInfo tmpChatInfo) throws DBParamException {
        // Same copy-then-encrypt flow as saveMessage, except that no ids are generated: a missing
        // chatMessageId or serverMessageId is stored as given.
        Gson gson = new Gson();
        String gsonStr = gson.toJson(tmpChatInfo);
        int result = 0;
        // 做深度复制，对于content相同的内容不做处理，
        // 处理不同的内容，加密不影响外部使用，外部在使用是使用的明文

        ChatInfo chatInfo = gson.fromJson(gsonStr, ChatInfo.class);
        if (null == chatInfo) {
            throw new DBParamException("chatInfo == null");
        }
        if (null == chatInfo.getMessageFormat()) {
            throw new DBParamException("messageFormat 不能为空");
        }
        /** 消息目标和创建者正确性检测 */
        if (chatInfo.isComing() && chatInfo.getGroupId() > 0 && chatInfo.getFriendId() <= 0) {
            throw new DBParamException("接收的消息 群Id不为0时，FriendId必须也不为0");
        }
        /** 保存数据之前，必须检查ServerId */
        if (!chatInfo.getMessageFormat().isChatNotify() && chatInfo.getServerMessageId() <= 0) {
            /** 不是通知类的消息，必须有ServerMessageId */
            if (chatInfo.isComing()) {
            	/** 接收的消息再检查 */
                throw new DBParamException("接收的 非通知类型的消息 ServerMessageId不可为0!");
            }
        }
        // Duplicates are detected by serverMessageId before insertion and reported as a
        // DBParamException rather than a 0 return. existServerCount yields 0 when its query fails,
        // so a failed count lets the insert go ahead. Example: an outgoing message with
        // serverMessageId 0 is refused once any row already stores server id 0.
        if (existServerCount(context,chatInfo.getServerMessageId())>0) {
            throw new DBParamException("-----------重复消息-----------" +
                            "ServerMessageId " + chatInfo.getServerMessageId());
        }
        /** 开始保存数据 */
        String newContent = AESEncryptor.encrypt(chatInfo.getContent());
        if (!TextUtils.isEmpty(newContent)) {
            /** 加密成功 */
            chatInfo.setContent(newContent);
        }
        try {
            // create inserts without any prior lookup by id. Any database failure is logged and
            // returns 0.
            result = getDao(context).create(chatInfo);
            ArrowImLog.i(this.getClass().getSimpleName() + " saveMessage", "保存消息 " + chatInfo.toString());
        } catch (Exception e) {
            ArrowImLog.e("database error", e.toString());
            e.printStackTrace();
            return 0;
        }
        return result;
    }
    /**
     * @description 通过消息的ClientId查询消息数据
     */
    public ChatInfo queryMessageWithClientId(Context context, long clientId) {
        // Null when no row has this chatMessageId. On an exception, whatever was assigned so far
        // is returned, which may be a row whose content was not yet decrypted.
        ChatInfo chatInfo = null;
        try {
            Dao<ChatInfo, Integer> dao = MessageDBManager.instance().getDao(context);
            QueryBuilder<ChatInfo, Integer> queryBuilder = dao.queryBuilder();
            Where<ChatInfo, Integer> mWhere = queryBuilder.where();
            mWhere.eq("chatMessageId", clientId);
            chatInfo = dao.queryForFirst(queryBuilder.prepare());
            if (null == chatInfo) {
                return null;
            }
            String originalContent = "";
            String newContent = chatInfo.getContent();
            /** 获取原始的解密数据 */
            originalContent = AESEncryptor.decrypt(newContent);
            if (!TextUtils.isEmpty(originalContent)) {
                chatInfo.setContent(originalContent);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return chatInfo;
    }

    /**
     * @description 通过消息的ClientId查询消息数据，ClientId不大于0时按ServerId查询
     */
    public ChatInfo queryMessageByServer(Context context, long clientId, long serverId) {
        ChatInfo chatInfo = null;
        try {
            Dao<ChatInfo, Integer> dao = MessageDBManager.instance().getDao(context);
            QueryBuilder<ChatInfo, Integer> queryBuilder = dao.queryBuilder();
            Where<ChatInfo, Integer> mWhere = queryBuilder.where();
            // A positive client id wins. (clientId 42, serverId 99) looks up chatMessageId 42,
            // while (0, 99) looks up serverMessageId 99. deleteMessage(Context, long) passes
            // serverId 0, so a non-positive id there searches serverMessageId 0.
            if (clientId > 0) {
                mWhere.eq("chatMessageId", clientId);
            } else {
                mWhere.eq("serverMessageId", serverId);
            }
            // queryForFirst returns a single row even if several rows share the id.
            chatInfo = dao.queryForFirst(queryBuilder.prepare());
            if (null != chatInfo) {
                String originalContent = "";
                String newContent = chatInfo.getContent();
                /** 获取原始的解密数据 */
                originalContent = AESEncryptor.decrypt(newContent);
                if (!TextUtils.isEmpty(originalContent)) {
                    chatInfo.setContent(originalContent);
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return chatInfo;
    }

    /**
     * @description 判断是否为发送时间最新的一条消息
     */
    public boolean isLastMessage(Context context, ChatInfo chatInfo) {
        // Loads every row of every conversation ordered newest first and compares only the first
        // one's chatMessageId, so the answer is global rather than per conversation. On an empty
        // table get(0) throws and the catch returns false; a null chatInfo also ends in false.
        try {
            Dao<ChatInfo, Integer> dao = getDao(context);
            QueryBuilder<ChatInfo, Integer> queryBuilder = dao.queryBuilder();
            queryBuilder.where();
            queryBuilder.orderBy("sendTime", false);
            List<ChatInfo> chatInfos = dao.query(queryBuilder.prepare());
            if (chatInfo.getChatMessageId() == chatInfos.get(0).getChatMessageId()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * @description 更新消息的格式和内容
     */
    public void updateChatInfo(Context context, ChatInfo chatInfo) {
        // Writes format and content as passed, without going through AESEncryptor. Failures,
        // including a null chatInfo, are printed and ignored, and no row count is returned.
        try {
            Dao<ChatInfo, Integer> dao = getDao(context);
            UpdateBuilder<ChatInfo, Integer> updateBuilder = dao.updateBuilder();
            updateBuilder.where().eq("chatMessageId", chatInfo.getChatMessageId());
            updateBuilder.updateColumnValue("messageFormat", chatInfo.getMessageFormat());
            updateBuilder.updateColumnValue("content", chatInfo.getContent());
            dao.update(updateBuilder.prepare());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @description 删除单条消息数据
     */
    private int deleteMessage(Context context, ChatInfo chatInfo) {
        // dao.delete(entity) removes the row matched by the entity's id. The result is the number
        // of rows removed, or 0 when a SQLException is raised.
        Dao<ChatInfo, Integer> dao = MessageDBManager.instance().getDao(context);
        int result = 0;
        try {
            result = dao.delete(chatInfo);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * Newest row of one conversation by sendTime, with its content not decrypted. otherId is the
     * stored targetId string, such as "s7" or "g15". Returns null when the conversation has no
     * rows or the query fails.
     */
    private ChatInfo getLastChatInfo(Context context, String otherId) {
        Dao<ChatInfo, Integer> dao = MessageDBManager.instance().getDao(context);
        ChatInfo chatInfo = null;
        try {
            QueryBuilder<ChatInfo, Integer> queryBuilder = dao.queryBuilder();
            Where<ChatInfo, Integer> where = queryBuilder.where();
            where.eq("targetId", otherId);
            queryBuilder.orderBy("sendTime", false);
            PreparedQuery<ChatInfo> query = queryBuilder.prepare();
            chatInfo = dao.queryForFirst(query);
        } catch (Exception e) {
            ArrowImLog.e("database error", e.toString());
            e.printStackTrace();
        }
        return chatInfo;
    }
    /**
     * @param clientId   消息的chatMessageId
     * @throws DBParamException
     * @description
     * 处理的问题
     * 1、删除自身
     * 2、如果有上一条，用其更新会话，没有，清空会话内容
     */
    public int deleteMessage(Context context, long clientId) throws DBParamException {
        /** 查询需要删除的消息 */
    	ChatInfo chatInfo = queryMessageByServer(context, clientId, 0);
        // The lookup goes through queryMessageByServer with serverId 0, so only a positive id
        // searches by chatMessageId. Every path returns 0, including success, so callers cannot
        // tell outcomes apart from the value.
        if (null == chatInfo) {
            return 0;
        }
        // The row is removed before the session lookup, so getLastChatInfo below already sees the
        // conversation without it and cannot pick the deleted message.
        deleteMessage(context, chatInfo);
        /** 获取会话对象的Id 和 是否为群*/
        int targetId = chatInfo.getGroupId() != 0 ? chatInfo.getGroupId() : chatInfo.getFriendId();
        // A nonzero groupId marks a group message. groupId 15 with friendId 7 addresses group
        // session 15, while groupId 0 with friendId 7 addresses single session 7.
        boolean isGroup = chatInfo.getGroupId() != 0 ? true : false;
        SessionInfo sessionInfo = SessionBufManager.getInstance().getSingleSessionByTargetId(targetId, isGroup);
        // Without a cached session there is nothing to refresh, so the older-message lookup is
        // skipped.
        if (null == sessionInfo) {
        	/** 会话已经删除了 */
        	return 0;
        }
        /** 会话存在的情况下，查找上一条消息 */
        ChatInfo lastChatInfo = getLastChatInfo(context, chatInfo.getTargetId());
        // With no older message left, the session is kept rather than deleted, and its preview is
        // blanked to empty TEXT.
        if (null ==lastChatInfo) {
        	/** 会话本身不删除，只将内容置空 */
        	sessionInfo.setContent("");
        	sessionInfo.setMessageFormat(MessageFormat.TEXT);  
        } else {
        	/** 使用上一条记录，更新会话内容 */
        	SessionInfo.asignSessionInfo(sessionInfo, lastChatInfo);
        }
        // The refreshed session is passed to SessionBufManager on the caller's thread. In
        // contrast, deleteMessagebyServerMessageId posts its session update to ThreadPool.
        SessionBufManager.getInstance().putSessionInfo(context, sessionInfo,true);
        return 0;
    }

    /**
     * @description 删除某条消息，并更新或删除对应的会话item
     */
    public int deleteMessagebyServerMessageId(final Context context, long serverMessageId) throws DBParamException {
        // Returns the number of rows deleted, or 0 on any failure. Session side effects run only
        // when that count is positive.
        int result = 0;
        try {
            Dao<ChatInfo, Integer> dao = MessageDBManager.instance().getDao(context);
            QueryBuilder<ChatInfo, Integer> queryBuilder = dao.queryBuilder();
            Where<ChatInfo, Integer> mWhere = queryBuilder.where();
            mWhere.eq("serverMessageId", serverMessageId);
            // Only the first row with this server id is fetched and deleted; other rows sharing
            // the same server id stay.
            ChatInfo chatInfo = dao.queryForFirst(queryBuilder.prepare());
            result = dao.delete(chatInfo);
            if (result > 0) {
                /** 当前消息被删除了 */
                boolean bHasLast = false;
                ChatInfo lastChatInfo = null;
                // The query runs after the delete, so it yields the newest remaining row of the
                // same targetId.
                if (null != chatInfo) {
                    /** 查找该会话的上一条消息 */
                    QueryBuilder<ChatInfo, Integer> queryBuilder1 = dao.queryBuilder();
                    Where<ChatInfo, Integer> mWhere1 = queryBuilder1.where();
                    mWhere1.eq("targetId", chatInfo.getTargetId());
                    queryBuilder1.orderBy("sendTime", false);
                    lastChatInfo = dao.queryForFirst(queryBuilder1.prepare());
                    if (null != lastChatInfo) {
                        bHasLast = true;
                    }
                }
                // Held in a final local so the anonymous Runnable below can capture it.
                final SessionBufManager instance = SessionBufManager.getInstance();
                // When no message remains, the whole session is removed. deleteMessage(Context,
                // long) instead keeps a blank session.
                if (!bHasLast) {
                    //删除会话
                    boolean isGroup = chatInfo.getGroupId() == 0 ? false : true;
                    instance.deleteSessionInfo(context, chatInfo.getGroupId() != 0 ? chatInfo.getGroupId() : chatInfo.getFriendId(), isGroup);
                } else {
                    //用上一条消息更新会话
                    final ChatInfo finalLastChatInfo = lastChatInfo;
                    // The session is refreshed from the previous message on a ThreadPool thread,
                    // so it may not be updated yet when this method returns. A
                    // MemoryParamException from putSessionInfo is only printed.
                    ThreadPool.execute(new Runnable() {
						@Override
						public void run() {
	                        try {
								instance.putSessionInfo(context, finalLastChatInfo, true, false
										, SessionBufManager.UnreadType.NONE);
							} catch (MemoryParamException e1) {
								e1.printStackTrace();
							}
						}
					});
                }
                ArrowImLog.i(this.getClass().getSimpleName() + " deleteMessage", "删除消息 返回值-->> " + result);
            }
        } catch (Exception e) {
            ArrowImLog.e("database error", e.toString());
            e.printStackTrace();
            return 0;
        }
        return result;
    }

    /**
     * 删除某个会话的所有聊天记录
     */
    public int deleteAllMessage(Context context, int userId, boolean isGroup) {
        // Deletes every row of one conversation in a single statement. Returns the number of rows
        // removed, or 0 on failure; sessions are not touched here.
        int result = 0;
        try {
            Dao<ChatInfo, Integer> dao = getDao(context);
            DeleteBuilder<ChatInfo, Integer> deleteBuilder = dao.deleteBuilder();
            Where<ChatInfo, Integer> mWhere = deleteBuilder.where();
            // Same key format as the rest of the class: userId 15 with isGroup true targets "g15",
            // and with false targets "s15".
            if (isGroup) {
                mWhere.eq("targetId", "g" + userId);
            } else {
                mWhere.eq("targetId", "s" + userId);
            }
            PreparedDelete<ChatInfo> query = deleteBuilder.prepare();
            result = dao.delete(query);
            ArrowImLog.i(this.getClass().getSimpleName() + " deleteAllMessage", "删除所有消息及会话 返回值-->> " + result);
        } catch (Exception e) {
            ArrowImLog.e("database error", e.toString());
            e.printStackTrace();
            return 0;
        }
        return result;
    }

    /*
    * 删除多个会话的聊天记录
    * */
    public int deleteMessageByIds(Context context, int userId, List<DeleteChatByIdsBean> deleteChatByIdsBean) {
        // An empty list counts as success and returns 1 without touching the database. A null list
        // throws a NullPointerException, which is not caught here.
        if (deleteChatByIdsBean.size() == 0) {
            return 1;
        }
        int result = 0;
        Iterator iter = deleteChatByIdsBean.iterator();
        while (iter.hasNext()) {
            DeleteChatByIdsBean bean = (DeleteChatByIdsBean) iter.next();
            // Each entry clears one conversation through deleteAllMessage. Entries run one by one,
            // with no shared transaction, so an earlier delete stays done if a later one fails.
            int tempRes = deleteAllMessage(context, bean.getTargetId(), bean.isGroup());
            // result becomes 1 only when some conversation's delete count is exactly 1. For
            // example, counts 3 and 0 leave it 0, while counts 3 and 1 give 1.
            if (tempRes == 1) {
                result = tempRes;
            }
        }

        ArrowImLog.i(this.getClass().getSimpleName() + " deleteMessageByIds", "删除所有消息及会话 返回值-->> " + result);
        return result;
    }

    /**
     * A delete builder with no where clause removes every chat row of every conversation. Sessions
     * are not touched, and the result is the number removed, or 0 on failure.
     */
    public int deleteAllDBMessage(Context context) {
        int result = 0;
        try {
            Dao<ChatInfo, Integer> dao = getDao(context);
            DeleteBuilder<ChatInfo, Integer> deleteBuilder = dao.deleteBuilder();
            result = dao.delete(deleteBuilder.prepare());
            ArrowImLog.i(this.getClass().getSimpleName() + " deleteAllMessage", "删除所有消息及会话 返回值-->> " + result);
        } catch (Exception e) {
            ArrowImLog.e("database error", e.toString());
            e.printStackTrace();
            return 0;
        }
        return result;
    }

    /**
     * 按ServerMessageId获取消息记录
     */
    public List<ChatInfo> getMessage(Context ctx, int userId, long clientId) {
        // Stays null if the query throws, so callers may get null instead of an empty list.
        List<ChatInfo> chatInfos = null;
        try {
            Dao<ChatInfo, Integer> dao = getDao(ctx);
            QueryBuilder<ChatInfo, Integer> queryBuilder = dao.queryBuilder();
            Where<ChatInfo, Integer> mWhere = queryBuilder.where();
            // The clientId parameter is compared with serverMessageId, and all matching rows come
            // back, not just the first.
            mWhere.eq("serverMessageId", clientId);
            chatInfos = dao.query(queryBuilder.prepare());
            String originalContent = "";
            String newContent = "";
            /**
             * 对消息内容进行解密，解密失败则原样返回
             */
            for (ChatInfo info : chatInfos) {
                newContent = info.getContent();
                originalContent = AESEncryptor.decrypt(newContent);
                if (!TextUtils.isEmpty(originalContent)) {
                    info.setContent(originalContent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return chatInfos;

    }

    /**
     * 更新会话中接收的消息为已读
     */
    public int upDateAllRecvMsgReadedStatus(Context ctx, int userId, boolean isGroup, MessageStatus readStatus) {
    	// Only the cached session's read state is changed, through SessionBufManager. No chat row
    	// is updated here, and the result is always 0.
    	SessionBufManager.getInstance().upDateSessionReadedStatus(ctx, userId, isGroup
    			, readStatus);
        return 0;
    }

    /**
     * 更新接收消息的下载路径和下载状态
     */
    public int upDateRecvMsgDownLoadedStatus(Context ctx, long clientId, String downLoadPath) {
        int result = 0;
        try {
            Dao<ChatInfo, Integer> dao = getDao(ctx);
            UpdateBuilder<ChatInfo, Integer> updateBuilder = dao.updateBuilder();
            Where<ChatInfo, Integer> mWhere = updateBuilder.where();
            mWhere.eq("chatMessageId", clientId);
            updateBuilder.updateColumnValue("downLoadPath", downLoadPath);
            // isDownLoaded follows the path. A non-empty path marks the message downloaded, and an
            // empty path resets the flag to false while storing that empty path.
            updateBuilder.updateColumnValue("isDownLoaded", (StringUtil.isEmpty(downLoadPath) ? false : true));
            result = dao.update(updateBuilder.prepare());
            ArrowImLog.i(this.getClass().getSimpleName() + " upDateRecvMsgDownLoadedStatus", "修改接收消息下载状态 返回值-->> " + result);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return result;
    }

    /**
     * 更新自己发送消息的ServerId、发送状态和发送时间
     */
    public int upDateSendMessageStatusAndTime(Context ctx, long clientId, long serverId, MessageStatus sendStatus, long sendTime) {
        int result = 0;
        try {
            Dao<ChatInfo, Integer> dao = getDao(ctx);
            UpdateBuilder<ChatInfo, Integer> updateBuilder = dao.updateBuilder();
            Where<ChatInfo, Integer> mWhere = updateBuilder.where();
            mWhere.eq("chatMessageId", clientId);
            // The server id overwrites whatever is stored, including the copy of chatMessageId
            // that saveMessage puts there when no server id was given.
            updateBuilder.updateColumnValue("serverMessageId", serverId);
            // A non-positive sendTime keeps the stored time, so callers can pass 0 to update only
            // the server id and the status.
            if (sendTime > 0) {
            	updateBuilder.updateColumnValue("sendTime", sendTime);
            }
            updateBuilder.updateColumnValue("sendStatus", sendStatus);
            PreparedUpdate<ChatInfo> query = updateBuilder.prepare();
            result = dao.update(query);
            ArrowImLog.i(this.getClass().getSimpleName(), "upDateSendMessageStatusAndTime  chatMessageId " + clientId);
            ArrowImLog.i(this.getClass().getSimpleName() + " upDateSendMessageStatusAndTime", "修改消息发送状态 返回值-->> " + result);
            Log.v("aa",
                    "update----------------------------"
                            +sendTime/1000%100);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return result;
    }

    /**
     * 更新文件路径
     */
    public int upDateFileUrlAndContent(Context ctx, long clientId, String fileAddress) {
        int result = 0;
        try {
            Dao<ChatInfo, Integer> dao = getDao(ctx);
            UpdateBuilder<ChatInfo, Integer> updateBuilder = dao.updateBuilder();
            updateBuilder.where().eq("chatMessageId", clientId);
            // A null address leaves the content column untouched. A non-null address is written as
            // given, without going through AESEncryptor.
            if (null != fileAddress) {
                updateBuilder.updateColumnValue("content", fileAddress);
            }
            PreparedUpdate<ChatInfo> query = updateBuilder.prepare();
            result = dao.update(query);
            ArrowImLog.i(this.getClass().getSimpleName() + " upDateFileUrlContent", "  返回值-->> " + result);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return result;
    }


    /**
     * 判断是否存在消息记录
     */
    public boolean exist(Context ctx, long chatMessageId) {
        // Backed by existCount, which counts rows with this chatMessageId. A failed count reads as
        // 0, so errors report false.
        long num = existCount(ctx, chatMessageId);
        return num > 0;
    }

    /**
     * Counts in the MessageDbInfo table through getMsgDao and its messageId column, whereas
     * existCount counts ChatInfo rows. Returns 0 on failure.
     */
    public long existMsgCount(Context ctx, long chatMessageId) {
        long num = 0;
        try {
            Dao<MessageDbInfo, Integer> dao = getMsgDao(ctx);
            QueryBuilder<MessageDbInfo, Integer> queryBuilder = dao.queryBuilder();
            queryBuilder.setCountOf(true);
            queryBuilder.limit(1000L);
            Where<MessageDbInfo, Integer> where = queryBuilder.where();
            where.eq("messageId", chatMessageId);
            where.and();
            num = dao.countOf(queryBuilder.prepare());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return num;
    }
    /**
     * Number of chat rows sharing a server id. saveMessageFromNet relies on it to reject
     * duplicates, and it returns 0 when the query fails.
     */
    public long existServerCount(Context ctx, long serverId) {
        long num = 0;
        try {
            Dao<ChatInfo, Integer> dao = getDao(ctx);
            QueryBuilder<ChatInfo, Integer> queryBuilder = dao.queryBuilder();
            queryBuilder.setCountOf(true);
            Where<ChatInfo, Integer> where = queryBuilder.where();
            where.eq("serverMessageId", serverId);
            num = dao.countOf(queryBuilder.prepare());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return num;
    }
    public long existCount(Context ctx, long chatMessageId) {
        long num = 0;
        try {
            Dao<ChatInfo, Integer> dao = getDao(ctx);
            QueryBuilder<ChatInfo, Integer> queryBuilder = dao.queryBuilder();
            queryBuilder.setCountOf(true);
            Where<ChatInfo, Integer> where = queryBuilder.where();
            where.eq("chatMessageId", chatMessageId);
            num = dao.countOf(queryBuilder.prepare());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return num;
    }

    /**
     * 查询我与别人的聊天记录
     */
    public List<ChatInfo> searchMessage(Context ctx, int myId,
                                        int otherId, boolean isGroup, String searchContent, MessageFormat messageFormat,
                                        long num) {
        // The result is never null: it is an empty list when the query fails early or, for num <=
        // 0, when no row is loaded.
        List<ChatInfo> chats = new ArrayList<ChatInfo>();
        try {
            Dao<ChatInfo, Integer> dao = getDao(ctx);
            QueryBuilder<ChatInfo, Integer> queryBuilder = dao.queryBuilder();
            queryBuilder.prepare();
            Where<ChatInfo, Integer> where = queryBuilder.where();
            if (!isGroup) {
                where.eq("targetId", "s" + otherId);
            } else {
                where.eq("targetId", "g" + otherId);
            }
            MessageFormat msgFormat;
            // A null format falls back to TEXT, so a plain text search needs no format argument.
            if (null == messageFormat) {
                msgFormat = MessageFormat.TEXT;
            } else {
                msgFormat = messageFormat;
            }
            where.and();
            where.eq("messageFormat", msgFormat);
            // The sign of num picks the branch. num <= 0 loads the newest |num| rows and returns
            // the query's own list object; num > 0 loads the newest num rows and returns the
            // separate chats list. Both branches end sorted oldest first.
            if (num <= 0) {
                where.and();
                queryBuilder.orderBy("sendTime", false);
                queryBuilder.limit(Math.abs(num));
                List<ChatInfo> chatInfos = dao.query(queryBuilder.prepare());
                /** 对搜索数据数据解密 */
                if (chatInfos.size() <= 0) {
                    return chats;
                }
                String originalContent;
                String newContent;
                // flag records that a search text was given. Only then is the loaded list replaced
                // by the matches; without one, every loaded row is returned.
                boolean flag = false;
                for (ChatInfo info : chatInfos) {
                    newContent = info.getContent();
                    originalContent = AESEncryptor.decrypt(newContent);
                    if (!TextUtils.isEmpty(originalContent)) {
                        info.setContent(originalContent);
                    }
                    if (!TextUtils.isEmpty(searchContent)) {
                        if (info.getContent().contains(searchContent)) {
                            chats.add(info);
                        }
                        flag = true;
                    }
                }
                // Example: 5 rows loaded, search text "hi", and 2 of them contain it. The list is
                // cleared and refilled with those 2 rows.
                if (flag) {
                    chatInfos.clear();
                    chatInfos.addAll(chats);
                }
                // Rows are fetched newest first so the limit keeps the most recent ones, then
                // re-sorted oldest first.
                Collections.sort(chatInfos, new ComparatorChatTime());
                return chatInfos;
            } else {
                queryBuilder.limit(num);
                queryBuilder.orderBy("sendTime", false);
            }
            List<ChatInfo> chatInfos = dao.query(queryBuilder.prepare());
            String originalContent = "";
            String newContent = "";
            /** 对搜索数据数据解密 */
            boolean flag = false;
            // Matching happens after decryption, because stored content may be encrypted and so
            // cannot be searched with SQL.
            for (ChatInfo info : chatInfos) {
                newContent = info.getContent();
                originalContent = AESEncryptor.decrypt(newContent);
                if (!TextUtils.isEmpty(originalContent)) {
                    info.setContent(originalContent);
                }
                if (!TextUtils.isEmpty(searchContent)) {
                    if (info.getContent().contains(searchContent)) {
                        chats.add(info);
                    }
                    flag = true;
                }
            }
            // Without a search text the whole page is returned. With one, only the matching rows
            // are returned, possibly none.
            if (!flag) {
                chats = chatInfos;
            }
            Collections.sort(chats, new ComparatorChatTime());
        } catch (Exception e) {
            ArrowImLog.e("database error", e.toString());
            e.printStackTrace();
        }

        return chats;
    }

    /**
     * 按发送时间升序获取指定时间之后的文本消息
     *
     * @param limit   传入分页的pageSize,实现分页
     */
    private List<ChatInfo> loadMessage(Context context, MessageFormat format,
                                       long startTime, long limit) throws DBParamException {
        // One page for the cursor loop in searchAllMessageNum. It returns TEXT rows sent strictly
        // later than startTime, oldest first, at most limit rows, with content decrypted, or an
        // empty list on error.
        try {
            Dao<ChatInfo, Integer> dao = getDao(context);
            QueryBuilder<ChatInfo, Integer> queryBuilder = dao.queryBuilder();
            Where<ChatInfo, Integer> where = queryBuilder.where();
            where.eq("messageFormat", MessageFormat.TEXT);
            where.and();
            where.gt("sendTime", startTime);
            queryBuilder.limit(limit);
            /** 从小到大顺序排列 */
            queryBuilder.orderBy("sendTime", true);
            String originalContent = "";
            String newContent = "";
            List<ChatInfo> chatInfos = dao.query(queryBuilder.prepare());
            /** 对搜索数据数据解密 */
            if (chatInfos.size() > 0) {
                for (ChatInfo info : chatInfos) {
                    newContent = info.getContent();
                    originalContent = AESEncryptor.decrypt(newContent);
                    if (!TextUtils.isEmpty(originalContent)) {
                        info.setContent(originalContent);
                    }
                }
            }
            return chatInfos;
        } catch (Exception e) {
            ArrowImLog.e("database error", e.toString());
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Sorts ascending by sendTime. Comparing boxed Long values avoids the overflow that
     * subtracting two longs and casting to int could cause.
     */
    public class ComparatorChatTime implements Comparator<ChatInfo> {
        @Override
        public int compare(ChatInfo first, ChatInfo second) {
            return ((Long) first.getSendTime()).compareTo(second.getSendTime());
        }
    }

    /**
     * Counts one matching message into the map under its conversation key. The first hit creates a
     * record with count 1 and fills name and icon from the in-memory user or group cache; these
     * stay unset when the cache has no entry. Later hits only add 1 to the count.
     */
    private void processSearchChatInfo(Context context, ChatInfo chatInfo, HashMap<String, SearchRecordNumDbInfo> searchRecordMap) {
        int targertId = chatInfo.getGroupId() == 0 ? chatInfo.getFriendId() : chatInfo.getGroupId();
        // Example: groupId 0 with friendId 7 gives key "s7", and groupId 15 gives "g15" whatever
        // the friendId.
        String mapKey = (chatInfo.getGroupId() == 0 ? "s" : "g") + targertId;
        SearchRecordNumDbInfo tmpSearchRecord = searchRecordMap.get(mapKey);
        if (null == tmpSearchRecord) {
            tmpSearchRecord = new SearchRecordNumDbInfo();
            tmpSearchRecord.setRecordNum(1);
            if (chatInfo.getGroupId() == 0) {
                /** 单人会话 */
                UserDbInfo userDbInfo = InfoMemoryManager.instance().getMemoryUserInfo(context, chatInfo.getFriendId());
                tmpSearchRecord.setTargertId(chatInfo.getFriendId());
                if (null != userDbInfo) {
                    tmpSearchRecord.setTargetName(userDbInfo.getUserName());
                    tmpSearchRecord.setTargetIcon(userDbInfo.getUserIcon());
                }
            } else {
                /** 群会话 */
                GroupDbInfo groupDbInfo = InfoMemoryManager.instance().getMemoryGroupInfo(chatInfo.getGroupId());
                tmpSearchRecord.setGroup(true);
                tmpSearchRecord.setGroupId(chatInfo.getGroupId());
                if (null != groupDbInfo) {
                    tmpSearchRecord.setGroupName(groupDbInfo.getGroupName());
                    tmpSearchRecord.setGroupIcon(groupDbInfo.getGroupIcon());
                }
            }
            /** 加到map中 */
            searchRecordMap.put(mapKey, tmpSearchRecord);
        } else {
            tmpSearchRecord.setRecordNum(tmpSearchRecord.getRecordNum() + 1);
        }
    }

    /**
     * 按会话统计包含搜索内容的消息数
     */
    public List<SearchRecordNumDbInfo> searchAllMessageNum(Context ctx, String searchContent) throws DBParamException {
        // Scans all TEXT messages page by page and returns one record per conversation, holding
        // the number of messages that contain searchContent.
        List<SearchRecordNumDbInfo> searchRecordList = new ArrayList<>();
        HashMap<String, SearchRecordNumDbInfo> searchRecordMap = new HashMap<>();
        // startTime is the paging cursor. After each page it holds the sendTime of the page's last
        // row, and the next page asks for rows strictly later than that.
        long startTime = 0;
        long limit = 100;
        // The loop ends only when a page comes back empty. This also happens when loadMessage
        // fails, since it returns an empty list on error.
        while (true) {
            List<ChatInfo> messages = loadMessage(ctx, MessageFormat.TEXT, startTime, limit);
            if (messages.size() == 0) {
                break;
            } else {
            	for (ChatInfo chatInfo : messages) {
            		// Rows arrive oldest first, so the last row of a page sets the cursor. For
            		// example, a page of 100 ending at sendTime 5000 makes the next page start
            		// after 5000.
            		startTime = chatInfo.getSendTime();
            		if (null != chatInfo.getContent()) {
            			if (chatInfo.getContent().contains(searchContent)){
            				processSearchChatInfo(ctx, chatInfo, searchRecordMap);
            			}	
            		}
            	}
            }
        }
        // One record per conversation with at least one match. HashMap gives no particular order
        // to the returned list.
        searchRecordList.addAll(searchRecordMap.values());
        return searchRecordList;
    }

    /**
     * 查询某些内容消息总数
     */
    private long searchKeyNumMessage(Context ctx, int myId,
                                     String searchContent, boolean isGroup, int otherId) {
        // Counts matching TEXT rows of one conversation by loading and decrypting all of its rows
        // and testing contains on each. Only the size of the matches is returned, or 0 on any
        // error.
        List<ChatInfo> chats = new ArrayList<ChatInfo>();
        List<ChatInfo> chatInfos = new ArrayList<ChatInfo>();
        int num = 0;
        try {
            Dao<ChatInfo, Integer> dao = getDao(ctx);
            QueryBuilder<ChatInfo, Integer> queryBuilder = dao.queryBuilder();
            Where<ChatInfo, Integer> where = queryBuilder.where();
            where.eq("messageFormat", MessageFormat.TEXT);
            where.and();
            if (!isGroup) {
                where.eq("targetId", "s" + otherId);
            } else {
                where.eq("targetId", "g" + otherId);
            }
            chatInfos = dao.query(queryBuilder.prepare());
            String originalContent = "";
            String newContent = "";
            /** 对搜索数据数据解密 */
            for (ChatInfo info : chatInfos) {
                newContent = info.getContent();
                originalContent = AESEncryptor.decrypt(newContent);
                if (!TextUtils.isEmpty(originalContent)) {
                    info.setContent(originalContent);
                }
                // A null searchContent or a null row content throws inside the try, and the method
                // then returns 0.
                if (info.getContent().contains(searchContent)) {
                    chats.add(info);
                }
            }
            num = chats.size();
        } catch (Exception e) {
            ArrowImLog.e("database error", e.toString());
            e.printStackTrace();
            return 0;
        }
        return num;
    }

    /**
     * 加载所有聊天记录
     */
    public List<ChatInfo> loadAllMessage(Context ctx, int userId) {
        // Reads the entire chat table into memory, decrypted, with no filter or order. Returns an
        // empty list if the query fails.
        List<ChatInfo> chatInfos = new ArrayList<ChatInfo>();
        try {
            Dao<ChatInfo, Integer> dao = getDao(ctx);
            QueryBuilder<ChatInfo, Integer> queryBuilder = dao.queryBuilder();
            chatInfos = dao.query(queryBuilder.prepare());
            String originalContent = "";
            String newContent = "";
            /** 对搜索数据数据解密 */
            for (ChatInfo info : chatInfos) {
                newContent = info.getContent();
                originalContent = AESEncryptor.decrypt(newContent);
                if (!TextUtils.isEmpty(originalContent)) {
                    info.setContent(originalContent);
                }
            }
        } catch (Exception e) {
            ArrowImLog.e("database error", e.toString());
            e.printStackTrace();
        }

        return chatInfos;
    }

    /* 加载别人聊天信息 */
    public List<ChatInfo> loadMessages(Context ctx, int myId, long indexTime, long total,
                                       boolean reverse, boolean isGroup) {
        // myId is used as the conversation id in the targetId key. For example, myId 7 with
        // isGroup false reads "s7".
        List<ChatInfo> chatInfos = new ArrayList<ChatInfo>();
        try {
            Dao<ChatInfo, Integer> dao = getDao(ctx);
            QueryBuilder<ChatInfo, Integer> queryBuilder = dao.queryBuilder();
            queryBuilder.prepare();
            Where<ChatInfo, Integer> where = queryBuilder.where();
            if (!isGroup) {
                where.eq("targetId", "s" + myId);
            } else {
                where.eq("targetId", "g" + myId);
            }
            // indexTime 0 means no upper bound. Otherwise only rows sent at or before indexTime
            // are read; the bound is inclusive.
            if(indexTime != 0) {
            	where.and();
            	where.le("sendTime", indexTime);
            }
            queryBuilder.limit(total);
            // reverse is passed as the ascending flag. With false the query takes the newest total
            // rows at or before indexTime, and with true the oldest total rows; either way the
            // result is re-sorted oldest first below.
            queryBuilder.orderBy("sendTime", reverse);
            chatInfos = dao.query(queryBuilder.prepare());
            String originalContent = "";
            String newContent = "";
            /** 对搜索数据数据解密 */
            for (ChatInfo info : chatInfos) {
                newContent = info.getContent();
                originalContent = AESEncryptor.decrypt(newContent);
                if (!TextUtils.isEmpty(originalContent)) {
                    info.setContent(originalContent);
                }
            }
            /** 界面显示，按照发送时间顺序排列 */
            Collections.sort(chatInfos, new ComparatorChatTime());
            // A SENDING row is flagged only while MessageResponseManager still holds it under its
            // chatMessageId. A SENDING row with no such entry stays unflagged.
            for (ChatInfo tempInfo : chatInfos) {
                /** 发送中且仍在发送队列中的消息做标记 */
                if (tempInfo.getSendStatus() == MessageStatus.SENDING
                        && MessageResponseManager.instance().getMessage(tempInfo.getChatMessageId()) != null) {
                    tempInfo.setInSendQueue(true);
                }
            }
        } catch (Exception e) {
            ArrowImLog.e("database error", e.toString());
            e.printStackTrace();
        }
        return chatInfos;
    }

    /**
     * 获取未读的消息个数 并不关心是否下载完成
     */
    public long loadUnReadMessageCount(Context ctx, int userId) {
        // Counts incoming, unread rows over the whole table, across every conversation. Returns 0
        // on failure.
        long num = 0;
        try {
            Dao<ChatInfo, Integer> dao = getDao(ctx);
            QueryBuilder<ChatInfo, Integer> queryBuilder = dao.queryBuilder();
            queryBuilder.setCountOf(true);
            Where<ChatInfo, Integer> where = queryBuilder.where();
            where.eq("isComing", true);
            where.and();
            where.eq("isReaded", false);
            num = dao.countOf(queryBuilder.prepare());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return num;
    }

    /**
     * 获取指定的指定该用户ID的未读的At消息个数
     */
    public int loadUnReadAtMeMessageCount(Context ctx, int userId, String otherId) {
        List<ChatInfo> chatInfos = new ArrayList<ChatInfo>();
        try {
            Dao<ChatInfo, Integer> dao = getDao(ctx);
            QueryBuilder<ChatInfo, Integer> queryBuilder = dao.queryBuilder();
            Where<ChatInfo, Integer> where = queryBuilder.where();
            where.eq("isComing", true);
            where.and();
            where.eq("messageFormat", MessageFormat.AT);
            where.and();
            where.eq("isDownLoaded", false);
            // Here "unread" means isDownLoaded is false, not isReaded. The content for userId 12
            // must contain "12"; it is matched after decryption, as stored content may be encrypted.
            String value = "" + userId;
            chatInfos = dao.query(queryBuilder.prepare());
            int num = 0;
            // Each row's decrypted text is used when non-empty, and the stored text otherwise.
            // Rows whose content is null are not counted.
            for (ChatInfo info : chatInfos) {
                String originalContent = AESEncryptor.decrypt(info.getContent());
                String content = !TextUtils.isEmpty(originalContent) ? originalContent : info.getContent();
                if (content != null && content.contains(value)) {
                    num++;
                }
            }
            return num;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 加载所有的@消息，按发送时间倒序
     */
    public List<ChatInfo> loadAtMessageList(Context context, int id, int otherId) {
        // Stays null if the query throws.
        List<ChatInfo> chatInfoList = null;
        try {
            Dao<ChatInfo, Integer> dao = getDao(context);
            QueryBuilder<ChatInfo, Integer> queryBuilder = dao.queryBuilder();
            Where<ChatInfo, Integer> where = queryBuilder.where();
            where.eq("messageFormat", MessageFormat.AT);// AT的消息
            queryBuilder.orderBy("sendTime", false);
            // queryBuilder.query() runs the built query directly, without a separate prepare call.
            // It returns every AT message of every conversation, both incoming and sent.
            chatInfoList = queryBuilder.query();
            // ComparatorAtChatTime also orders newest first, so this sort keeps the order the SQL
            // already produced.
            Collections.sort(chatInfoList, new ComparatorAtChatTime());
            String newContent = "";
            String originalContent = "";
            for (ChatInfo info : chatInfoList) {
                newContent = info.getContent();
                /** 获取原始的解密数据 */
                originalContent = AESEncryptor.decrypt(newContent);
                if (!TextUtils.isEmpty(originalContent)) {
                    info.setContent(originalContent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return chatInfoList;
    }
    /**
     * 加载接收到的@我的消息，按发送时间升序
     */
    public List<ChatInfo> loadAtMeMessageList(Context context, int userId, int otherId,
                                              boolean isDownloadType) {
        // Null if the query throws. If a later step throws, the unfiltered query result is
        // returned.
        List<ChatInfo> chatInfoList = null;
        try {
            Dao<ChatInfo, Integer> dao = getDao(context);
            QueryBuilder<ChatInfo, Integer> queryBuilder = dao.queryBuilder();
            Where<ChatInfo, Integer> where = queryBuilder.where();
            where = queryBuilder.where();
            where.eq("messageFormat", MessageFormat.AT);// AT的消息
            where.and();
            where.eq("isComing", true);
            // The content must contain the userId; it is matched after decryption below.
            String value = "" + userId;
            // isDownloadType true narrows the query to rows with isDownLoaded false, the same flag
            // loadUnReadAtMeMessageCount treats as unread.
            if (isDownloadType) {
                where.and();
                where.eq("isDownLoaded", false);
            }
            queryBuilder.orderBy("sendTime", true);
            chatInfoList = dao.query(queryBuilder.prepare());
            String newContent = "";
            String originalContent = "";
            List<ChatInfo> atMeList = new ArrayList<ChatInfo>();
            for (ChatInfo info : chatInfoList) {
                newContent = info.getContent();
                /** 获取原始的解密数据 */
                originalContent = AESEncryptor.decrypt(newContent);
                if (!TextUtils.isEmpty(originalContent)) {
                    info.setContent(originalContent);
                }
                // Matching runs on the decrypted content and skips rows whose content is null, so
                // the returned list holds only incoming AT rows naming userId, oldest first.
                if (info.getContent() != null && info.getContent().contains(value)) {
                    atMeList.add(info);
                }
            }
            chatInfoList = atMeList;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return chatInfoList;
    }

    /**
     * 获取聊天记录的Dao
     */
    public Dao<ChatInfo, Integer> getDao(Context ctx) {
        // Returns null when DatabaseHelper or getChatDao fails. Most callers then throw inside
        // their own try and return their failure value.
        Dao<ChatInfo, Integer> dao = null;
        try {
            DatabaseHelper helper = DatabaseHelper.getHelper(ctx);
            dao = helper.getChatDao();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dao;
    }
    /**
     * 获取消息表的Dao
     */
    public Dao<MessageDbInfo, Integer> getMsgDao(Context ctx) {
    	// Same pattern as getDao but for the MessageDbInfo table. It is used by existMsgCount and
    	// returns null on failure.
    	Dao<MessageDbInfo, Integer> dao = null;
        try {
            DatabaseHelper helper = DatabaseHelper.getHelper(ctx);
            dao = helper.getMessageDao();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dao;
    }
    /**
     * 按照@的发送时间排列,倒序
     */
    public class ComparatorAtChatTime implements Comparator<ChatInfo> {
        /**
         * The arguments are swapped relative to ComparatorChatTime, so the list is sorted newest
         * first.
         */
        @Override
        public int compare(ChatInfo first, ChatInfo second) {
            return ((Long) second.getSendTime()).compareTo(first.getSendTime());
        }

    }

}
