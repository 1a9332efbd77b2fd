/*
 * Sends the IM server's user and friend requests and relays each outcome to a caller-supplied
 * ArrowHttpProcessListener. Each method reads its endpoint from the ArrowIMEngine singleton's
 * AppConfig when it is called, then sends a request object through HttpProcessor. Many methods
 * wrap the caller's listener in an anonymous one that null-checks it. Some of those wrappers first
 * update local state on success: the saved password, sessions of removed friends, the profile in
 * AppConfig and UserMemoryManager, and the sorting initials of friends. Others convert the server
 * reply into another shape before relaying it. The two combined profile methods chain calls: the
 * icon goes through upDateUserIcon first, and its returned download URL replaces the local path in
 * the request before the profile request is sent.
 */
package com.belritia.arrow.core.httprequest;

import android.content.Context;

import com.belritia.arrow.core.MemoryParamException;
import com.belritia.arrow.core.ServiceNotBindException;
import com.belritia.arrow.core.buf.db.SessionManager;
import com.belritia.arrow.core.buf.db.UserMemoryManager;
import com.belritia.arrow.core.buf.db.bean.ChatInfo;
import com.belritia.arrow.core.buf.db.bean.friend.UserDbInfo;
import com.belritia.arrow.core.client.AppConfig;
import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.core.httprequest.request.friend.UpdateFriendRemarkRequest;
import com.belritia.arrow.core.httprequest.request.message.RecallSingleMessageRequest;
import com.belritia.arrow.core.httprequest.request.shield.ShieldFriendRequest;
import com.belritia.arrow.core.httprequest.request.user.AddFriendHttpRequest;
import com.belritia.arrow.core.httprequest.request.user.DeleteFriendHttpRequest;
import com.belritia.arrow.core.httprequest.request.user.GetFriendListRequest;
import com.belritia.arrow.core.httprequest.request.user.GetSingleChatHistoryChatRecordRequest;
import com.belritia.arrow.core.httprequest.request.user.GetUsersHttpRequest;
import com.belritia.arrow.core.httprequest.request.user.SearchUserRequest;
import com.belritia.arrow.core.httprequest.request.user.UpdatePasswordRequest;
import com.belritia.arrow.core.httprequest.request.user.UpdateUserInfoHttpRequest;
import com.belritia.arrow.core.httprequest.request.user.UpdateUserNameIconHttpRequest;
import com.belritia.arrow.core.httprequest.result.BaseResBean;
import com.belritia.arrow.core.httprequest.result.ResultOfGetFriends;
import com.belritia.arrow.core.httprequest.result.ResultOfGetUserInfo;
import com.belritia.arrow.core.httprequest.result.ResultOfSearchUserResBean;
import com.belritia.arrow.core.httprequest.result.SingleHistoryListRecordBean;
import com.belritia.arrow.core.message.MessageFormat;
import com.belritia.arrow.im.common.log.ArrowImLog;
import com.belritia.arrow.utils.CheckData;
import com.belritia.arrow.utils.FirstLetterUtil;
import com.belritia.arrow.utils.StringUtil;
import com.belritia.arrow.utils.http.BaseResult;
import com.belritia.arrow.utils.http.HttpProcessor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * Holds no fields, so all shared state lives in the engine's AppConfig. A config change made
 * between calls, such as a new IM URL, applies to the next request.
 */
public class UserInterfaceProcessor {

    /**
     * 上传用户头像，成功后回调头像的下载地址
     */
    public void upDateUserIcon(final Context context, final int userId, final String userIcon,
                                final MessageFormat format, final ArrowHttpProcessListener<String> callBack) {
        // Only FILE format is accepted. This check and the next one log and return without calling
        // any listener method, so a caller waiting on onStart or onError hears nothing. A missing
        // file is reported through onError.
        if (format != MessageFormat.FILE) {
            ArrowImLog.e("ArrowIM", "upDateUserIcon format != FILE");
            return;
        }
        // An empty icon path ends the call after logging; no listener method runs.
        if (StringUtil.isEmpty(userIcon)) {
            ArrowImLog.e("ArrowIM", "upDateUserIcon icon 为空");
            return;
        }
        // Only a missing file is reported to the caller. It arrives as a FileNotFoundException
        // carrying the path.
        File file = new File(userIcon);
        if (!file.exists()) {
            ArrowImLog.e("ArrowIM", "upDateGroupIcon 文件不存在");
            if (callBack != null) {
                callBack.onError(new FileNotFoundException(userIcon));
            }
            return;
        }

        // The upload endpoint comes from its own config entry, separate from the IM URL the other
        // methods use.
        String upLoadUrl = ArrowIMEngine.getInstance().getAppConfig()
                .getUploadUrl();
        ArrowImLog.i("ArrowIM",
                "upDateUserInfo upLoadUrl-- > " + upLoadUrl);

        RequestParams params = new RequestParams(upLoadUrl);
        // The file goes out as the multipart body field "uploadedfile". It is built again from the
        // same path that was checked above.
        params.addBodyParameter("uploadedfile", new File(userIcon));
        // This relay forwards start, both error overloads, progress, success and cancel.
        // onFinished stays empty, so the caller never receives it.
        HttpProcessor.UpLoadFile(params,
                new ArrowHttpProcessListener<String>() {

                    @Override
                    public void onStart() {
                        if (callBack != null) {
                            callBack.onStart();
                        }
                    }

                    @Override
                    public void onError(Throwable e, boolean isOnCallback) {
                        if (callBack != null) {
                            callBack.onError(e, isOnCallback);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callBack != null) {
                            callBack.onError(e);
                        }
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isDownloading) {
                        if (callBack != null) {
                            callBack.onLoading(total, current, isDownloading);
                        }
                    }

                    @Override
                    public void onSuccess(String result) {
                        // The download base is read at success time, so the URL in the config at
                        // that moment is the one that is used.
                        String downloadUrl = ArrowIMEngine.getInstance()
                                .getAppConfig().getDownloadUrl();
                        // The emptiness guard keeps substring(length - 1) from running on an empty
                        // string. Without it that call would throw.
                        if (!StringUtil.isEmpty(downloadUrl)) {
                            // Appends a slash only when one is missing. With base "dl" and a reply
                            // {"Url":"a.png"}, the result is "dl/a.png". A base of "dl/" also
                            // gives "dl/a.png", without a doubled slash.
                            if (!"/".equals(downloadUrl.substring(downloadUrl
                                    .length() - 1))) {
                                downloadUrl += "/";
                            }
                        }
                        // the server answers either with a JSON object holding "Url" or with the bare path
                        String downUrlLast = "";
                        try {
                            // A reply that is not a JSON object, such as the bare text "a.png",
                            // throws here and falls through to the catch.
                            JSONObject object = new JSONObject(result);
                            if (object.has("Url")) {
                                downUrlLast = object.getString("Url");
                            }
                            else{
                                downUrlLast = result;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // On a parse failure the whole raw reply becomes the path suffix.
                            downUrlLast = result;
                        }

                        // If the download base is empty, the caller receives only the server's
                        // path.
                        final String downUrl = downloadUrl + downUrlLast;

                        if (callBack != null) {
                            callBack.onSuccess(downUrl);
                        }

                    }

                    @Override
                    public void onCancelled(Callback.CancelledException e) {
                        if (callBack != null) {
                            callBack.onCancelled(e);
                        }
                    }

                    // Empty on purpose here, so the caller's listener gets no finish event from
                    // this upload.
                    @Override
                    public void onFinished() {
                    }
                });

    }

    /**
     * 根据消息ID撤回单人聊天消息
     */
    public void recallMessage(Context context, RecallSingleMessageRequest param,
                              ArrowHttpProcessListener<BaseResult> callBack) {
        // The caller's listener is handed to HttpProcessor unwrapped, so no local state changes
        // after a recall.
        String url = ArrowIMEngine.getInstance().getAppConfig().getImUrl();
        HttpProcessor.executeQueryString(context, url,
                "recallMessage " + " 根据消息ID撤回单人聊天消息", param, BaseResult.class,
                callBack);
    }

    /**
     * 修改密码
     */
    public void updateUserPassword(Context context,
                                   final UpdatePasswordRequest request,
                                   final ArrowHttpProcessListener<BaseResBean> callBack) {
        // The IM URL is read when the call is made. The request object stays captured for the
        // success handler below.
        String url = ArrowIMEngine.getInstance().getAppConfig().getImUrl();

        // This wrapper overrides start, error, progress, success and cancel. Every override
        // null-checks the caller's listener.
        HttpProcessor.executeQueryString(context, url,
                "updateUserPassword " + "修改密码", request, BaseResBean.class,
                new ArrowHttpProcessListener<BaseResBean>() {

                    @Override
                    public void onStart() {
                        if (callBack != null) {
                            callBack.onStart();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callBack != null) {
                            callBack.onError(e);
                        }
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isDownloading) {
                        if (callBack != null) {
                            callBack.onLoading(total, current, isDownloading);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResBean result) {
                        // On code 0 the new password is written into the app config and saved before the
                        // caller gets onSuccess, so a caller that reads the config in its callback
                        // sees the new value. An empty password in the request leaves the stored
                        // one unchanged.
                        AppConfig appConfig = ArrowIMEngine.getInstance()
                                .getAppConfig();
                        if (result != null && result.getCode() == 0
                                && !StringUtil.isEmpty(request.getPassword())) {
                            appConfig.setPassword(request.getPassword());
                            ArrowIMEngine.getInstance().saveAppConfig();
                        }
                        // onSuccess is relayed for any reply, including non-zero codes, so the
                        // caller must check the code to know whether the change took effect.
                        if (callBack != null) {
                            callBack.onSuccess(result);
                        }
                    }

                    @Override
                    public void onCancelled() {
                        if (callBack != null) {
                            callBack.onCancelled();
                        }
                    }
                });

    }

    /**
     * 搜索用户
     */
    public void searchUsers(Context context, final SearchUserRequest param,
                            final ArrowHttpProcessListener<ResultOfSearchUserResBean> callBack) {
        String url = ArrowIMEngine.getInstance().getAppConfig().getImUrl();

        // A plain pass-through: no wrapper and no change to the request.
        HttpProcessor.executeQueryString(context, url,
                "searchUsers " + "搜索用户信息", param,
                ResultOfSearchUserResBean.class, callBack);
    }

    /**
     * 获取用户信息
     */
    public void getUserInfo(Context context, int currentUserId, int userId,
                            final ArrowHttpProcessListener<ResultOfGetUserInfo> callBack) {

        // The request is built here from the two ids, unlike most methods, which take a ready
        // request object. The context goes into its constructor.
        GetUsersHttpRequest param = new GetUsersHttpRequest(context);
        param.setCurrentUserId(currentUserId);
        param.setUserId(userId);
        String url = ArrowIMEngine.getInstance().getAppConfig().getImUrl();

        // The reply is parsed as ResultOfGetUserInfo and passed straight to the caller's listener.
        HttpProcessor.executeQueryString(context, url,
                "getUserInfo " + "获取用户信息", param, ResultOfGetUserInfo.class,
                callBack);
    }

    /**
     * 添加好友
     */
    public void addFriend(Context context, AddFriendHttpRequest param,
                          ArrowHttpProcessListener<BaseResBean> callBack) {

        AppConfig appConfig = ArrowIMEngine.getInstance().getAppConfig();
        // Writes the app id into the caller's request object, so that object holds the app id
        // after the call.
        param.setAppId(appConfig.getAppId());
        String imUrl = appConfig.getImUrl();
        // Nothing local changes after an add; the listener is passed through.
        HttpProcessor.executeQueryString(context, imUrl,
                "addFriend " + "添加好友", param, BaseResBean.class, callBack);
    }

    /**
     * 屏蔽好友
     */
    public void shieldFriendMessage(Context context,
                                    ShieldFriendRequest request,
                                    ArrowHttpProcessListener<BaseResBean> callBack) {

        String imUrl = ArrowIMEngine.getInstance().getAppConfig().getImUrl();
        // A pass-through. Any local effect of shielding is left to the caller.
        HttpProcessor.executeQueryString(context, imUrl,
                "shieldFriendMessage " + "屏蔽好友消息", request,
                BaseResBean.class, callBack);
    }

    /**
     * 修改好友备注
     */
    public void updateFriendRemark(Context context,
                                   UpdateFriendRemarkRequest request,
                                   ArrowHttpProcessListener<BaseResBean> callBack) {
        String imUrl = ArrowIMEngine.getInstance().getAppConfig().getImUrl();
        // A pass-through. The local remark is not updated by this method.
        HttpProcessor.executeQueryString(context, imUrl,
                "updateFriendRemark " + "修改好友备注", request,
                BaseResBean.class, callBack);
    }

    /**
     * 删除好友
     */
    public void delFriend(final Context context,
                          DeleteFriendHttpRequest param,
                          final List<Integer> friendIds,
                          final ArrowHttpProcessListener<BaseResBean> callBack) {

        // friendIds must not be null, because the loop dereferences it before any check.
        String ids = "";
        for (Integer id : friendIds) {
            // Builds a comma list with a trailing comma. For example, [3, 7] gives "3,7,", and an
            // empty list gives "".
            ids += id.intValue() + ",";
        }
        // The id string is written into the caller's request, replacing any friend ids already set
        // there.
        param.setFriendIds(ids);

        AppConfig appConfig = ArrowIMEngine.getInstance().getAppConfig();
        // The app id is stamped the same way as in addFriend.
        param.setAppId(appConfig.getAppId());
        String imUrl = appConfig.getImUrl();
        // The wrapper keeps friendIds, context and param, so the success handler can clean up
        // local sessions for exactly the ids that were sent.
        ArrowHttpProcessListener<BaseResBean> callBackProcess = new ArrowHttpProcessListener<BaseResBean>() {

            @Override
            public void onCancelled() {
                super.onCancelled();
                if (callBack != null) {
                    callBack.onCancelled();
                }
            }

            @Override
            public void onError(Throwable e) {
                // This override does not call super, unlike the other overrides in this wrapper.
                if (callBack != null) {
                    callBack.onError(e);
                }
            }

            @Override
            public void onLoading(long total, long current,
                                  boolean isDownloading) {
                super.onLoading(total, current, isDownloading);
                if (callBack != null) {
                    callBack.onLoading(total, current, isDownloading);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                if (callBack != null) {
                    callBack.onStart();
                }
            }

            @Override
            public void onSuccess(BaseResBean result) {
                super.onSuccess(result);
                // Local sessions are removed only for a non-null reply with code 0. Other replies
                // leave local state as it was.
                if (result != null) {
                    if (result.getCode() == 0) {
                        if (friendIds != null && friendIds.size() > 0) {
                            for (Integer targetId : friendIds) {
                                try {
                                    // The owner is param.getUserId(), which this method never
                                    // sets, so the caller must fill it in. A
                                    // ServiceNotBindException for one friend is logged, and the
                                    // loop goes on to the next.
                                    SessionManager.instance().deleteSession(context, param.getUserId(), targetId.intValue(), false);
                                } catch (ServiceNotBindException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }

                // Relayed after the cleanup, so a listener that reads sessions sees the friends
                // already removed.
                if (callBack != null) {
                    callBack.onSuccess(result);
                }
            }

        };
        // The wrapper, not the caller's listener, is what HttpProcessor receives.
        HttpProcessor.executeQueryString(context, imUrl,
                "delFriend " + "删除好友", param, BaseResBean.class,
                callBackProcess);
    }

    /**
     * 修改用户资料
     */
    public void updateUserInfo(final Context context,
                               final UpdateUserInfoHttpRequest param,
                               final ArrowHttpProcessListener<BaseResBean> callBack) {

        String imUrl = ArrowIMEngine.getInstance().getAppConfig().getImUrl();

        // Same event set as the password wrapper, with a local profile update on success.
        HttpProcessor.executeQueryString(context, imUrl,
                "updateUserInfo " + "修改用户资料", param, BaseResBean.class,
                new ArrowHttpProcessListener<BaseResBean>() {

                    @Override
                    public void onStart() {
                        if (callBack != null) {
                            callBack.onStart();
                        }
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isDownloading) {
                        if (callBack != null) {
                            callBack.onLoading(total, current, isDownloading);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResBean result) {
                        // The reply is dereferenced without a null check, unlike the password and
                        // delete wrappers.
                        if (result.getCode() == 0) {
                            AppConfig appConfig = ArrowIMEngine.getInstance()
                                    .getAppConfig();

                            // Only non-empty fields overwrite the config. A request with name "A"
                            // and an empty icon sets the name to "A" and keeps the old icon.
                            if (!StringUtil.isEmpty(param.getUserName())) {
                                appConfig.setUserName(param.getUserName());
                            }
                            if (!StringUtil.isEmpty(param.getUserIcon())) {
                                appConfig.setUserIcon(param.getUserIcon());
                            }
                            // The config's login name fills the phone field of the stored user
                            // record.
                            String userPhone = appConfig.getLoginName();
                            // The record is built from the config after the merge above, so it
                            // holds both the new fields and the kept ones.
                            UserDbInfo userDbInfo = new UserDbInfo(param.getUserId(), appConfig.getUserName(),
                                    appConfig.getUserIcon(), userPhone);
                            // Either store exception is only logged. The caller still gets
                            // onSuccess, and the config change stays in place.
                            try {
                                try {
                                    UserMemoryManager.instance().upDateUserDbInfo(context, userDbInfo);
                                } catch (ServiceNotBindException e) {
                                    e.printStackTrace();
                                }
                            } catch (MemoryParamException e) {
                                e.printStackTrace();
                            }

                        }

                        // Relayed for every code, after any local update.
                        if (callBack != null) {
                            callBack.onSuccess(result);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callBack != null) {
                            callBack.onError(e);
                        }
                    }

                    @Override
                    public void onCancelled() {
                        if (callBack != null) {
                            callBack.onCancelled();
                        }
                    }
                });
    }

    /**
     * 获取聊天历史记录
     */
    public void getSingleChatHistoryChatRecord(Context context,
                                               GetSingleChatHistoryChatRecordRequest request,
                                               ArrowHttpProcessListener<List<ChatInfo>> callBack) {

        // If the context check fails, the method returns before any listener method runs.
        if (!CheckData.checkContext("ArrowClient getSingleHistoryChatRecord",
                context)) {
            return;
        }
        // If CheckData rejects userId or targetId, the method also returns silently.
        if (!CheckData.checkInt("ArrowClient getSingleHistoryChatRecord",
                "userId", request.getUserId())) {
            return;
        }
        if (!CheckData.checkInt("ArrowClient getSingleHistoryChatRecord",
                "targetId", request.getTargetId())) {
            return;
        }

        // The history request goes to the same IM URL as the other calls.
        String url = ArrowIMEngine.getInstance().getAppConfig().getImUrl();

        // The server reply type, SingleHistoryListRecordBean, differs from the List of ChatInfo
        // that the caller's listener expects. The wrapper below converts it.
        HttpProcessor.executeQueryString(context, url,
                "getGroupHistoryChatRecord " + "获取群历史聊天记录(网络)", request,
                SingleHistoryListRecordBean.class,
                new ArrowHttpProcessListener<SingleHistoryListRecordBean>() {

                    @Override
                    public void onStart() {
                        if (callBack != null) {
                            callBack.onStart();
                        }
                    }

                    @Override
                    public void onSuccess(SingleHistoryListRecordBean result) {
                        // The list is never null. It is empty for a null reply, a non-zero code or
                        // a missing message list, so through onSuccess an error looks the same as
                        // an empty history.
                        List<ChatInfo> sendMessageRequest = new ArrayList<ChatInfo>();
                        if (result != null && result.getCode() == 0) {
                            ArrayList<SingleHistoryListRecordBean.SingleHistoryRecordBean> recordList = result
                                    .getMessageList();
                            if (recordList != null) {

                                for (SingleHistoryListRecordBean.SingleHistoryRecordBean record : recordList) {
                                    boolean isSendUser = false;
                                    // A record counts as sent by the user when its source id
                                    // equals the request's userId. With userId 5, a record from 5
                                    // gives true and one from 9 gives false.
                                    if (request.getUserId() == record
                                            .getSourceId()) {
                                        isSendUser = true;
                                    }
                                    // Each record becomes a ChatInfo through its own
                                    // createSendMesageRequest. The list keeps the server's order.
                                    ChatInfo chatInfo = new ChatInfo(
                                            record.createSendMesageRequest(),
                                            isSendUser);
                                    sendMessageRequest.add(chatInfo);
                                }
                            }
                        }

                        // Only start, success and error are overridden in this wrapper, so the
                        // caller's progress and cancel methods are never called from it.
                        if (callBack != null) {
                            callBack.onSuccess(sendMessageRequest);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callBack != null) {
                            callBack.onError(e);
                        }
                    }
                });
    }

    /**
     * 获取好友列表，并按首字母排序
     */
    public void getFriends(Context context, GetFriendListRequest param,
                           final ArrowHttpProcessListener<ResultOfGetFriends> callBack) {
        AppConfig appConfig = ArrowIMEngine.getInstance().getAppConfig();
        // The app id is stamped into the caller's request before sending.
        param.setAppId(appConfig.getAppId());
        String imUrl = appConfig.getImUrl();
        HttpProcessor.executeQueryString(context, imUrl,
                "getFriends " + "获取好友列表", param, ResultOfGetFriends.class,
                new ArrowHttpProcessListener<ResultOfGetFriends>() {

                    @Override
                    public void onStart() {
                        if (callBack != null) {
                            callBack.onStart();
                        }
                    }

                    @Override
                    public void onSuccess(ResultOfGetFriends result) {
                        // Initials and sorting run only for a non-empty friend list. An empty or
                        // null list is relayed unchanged.
                        if (result != null && result.getDatas() != null
                                && result.getDatas().size() > 0) {
                            List<ResultOfGetFriends.FriendInfo> list = result.getDatas();
                            for (ResultOfGetFriends.FriendInfo info : list) {
                                if (info != null) {

                                    // A friend with an empty name gets "#" as the initial. Null
                                    // entries in the list are skipped.
                                    if (StringUtil.isEmpty(info.getUserName())) {
                                        info.setInitial("#");
                                    } else {
                                        // Other names take their initial from
                                        // FirstLetterUtil.getFirstChar.
                                        info.setInitial(FirstLetterUtil
                                                .getFirstChar(info
                                                        .getUserName()));
                                    }
                                }
                            }
                            // Sort receives the same list object that the result holds, and its
                            // return value is not used. Any new order reaches the caller only
                            // through that list.
                            FirstLetterUtil.SortList<ResultOfGetFriends.FriendInfo> sort = new FirstLetterUtil.SortList<ResultOfGetFriends.FriendInfo>();
                            sort.Sort(list, "getInitial", "");

                        }

                        // The caller gets the same result object, now with initials set on its
                        // entries.
                        if (callBack != null) {
                            callBack.onSuccess(result);
                        }

                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isDownloading) {
                        if (callBack != null) {
                            callBack.onLoading(total, current, isDownloading);
                        }

                    }

                    @Override
                    public void onCancelled() {
                        if (callBack != null) {
                            callBack.onCancelled();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callBack != null) {
                            callBack.onError(e);
                        }
                    }
                });
    }

    /**
     * 修改用户资料
     */
    public void updateUserInfoAndUpLoadIcon(Context context,
                                            final UpdateUserInfoHttpRequest param,
                                            final ArrowHttpProcessListener<BaseResBean> callBack) {
        // When both name and icon are empty, the method logs and returns without calling any
        // listener.
        if ((StringUtil.isEmpty(param.getUserName()))
                && (StringUtil.isEmpty(param.getUserIcon()))) {
            ArrowImLog.e("updateUserInfo", "userName、userIcon不能同时为空");
            return;
        }

        // The upload path is taken only when CheckData.checkImgUrl accepts the icon value.
        if (CheckData.checkImgUrl("updateUserInfo", "userIcon",
                param.getUserIcon())) {

            // This inner listener overrides only onError and onSuccess. The caller's onStart and
            // onLoading are not called while the upload runs.
            upDateUserIcon(context, param.getUserId(), param.getUserIcon(),
                    MessageFormat.FILE, new ArrowHttpProcessListener<String>() {

                        @Override
                        public void onError(Throwable e) {
                            if (callBack != null) {
                                callBack.onError(e);
                            }

                        }

                        @Override
                        public void onSuccess(String result) {
                            // The download URL replaces the local path in the request, so the
                            // server, the config and the user store all get the URL. An empty URL
                            // ends the chain with no further callback.
                            if (!StringUtil.isEmpty(result)) {
                                param.setUserIcon(result);
                                // updateUserInfo then reports start, success and errors of the
                                // profile request to the same caller listener.
                                UserInterfaceProcessor.this.updateUserInfo(context, param, callBack);
                            }
                        }
                    });

        } else {
            // This runs only when checkImgUrl rejects the icon. A non-empty icon rejected this way
            // ends the call with no request and no callback.
            if (StringUtil.isEmpty(param.getUserIcon())) {
                updateUserInfo(context, param, callBack);
            }
        }
    }

    /**
     * 修改用户资料
     */
    public void updateUserNameIcon(Context context,
                                   final UpdateUserNameIconHttpRequest param,
                                   final ArrowHttpProcessListener<BaseResBean> callBack) {
        // Uses the same guard as updateUserInfoAndUpLoadIcon, but on the name-and-icon request
        // type.
        if ((StringUtil.isEmpty(param.getUserName()))
                && (StringUtil.isEmpty(param.getUserIcon()))) {
            ArrowImLog.e("updateUserInfo", "userName、userIcon不能同时为空");
            return;
        }

        // The flow matches updateUserInfoAndUpLoadIcon, but it finishes with updateUserName
        // instead of updateUserInfo.
        if (CheckData.checkImgUrl("updateUserInfo", "userIcon",
                param.getUserIcon())) {

            upDateUserIcon(context, param.getUserId(), param.getUserIcon(),
                    MessageFormat.FILE, new ArrowHttpProcessListener<String>() {

                        @Override
                        public void onError(Throwable e) {
                            if (callBack != null) {
                                callBack.onError(e);
                            }

                        }

                        @Override
                        public void onSuccess(String result) {
                            if (!StringUtil.isEmpty(result)) {
                                // The uploaded URL is written into the request before
                                // updateUserName sends it.
                                param.setUserIcon(result);
                                UserInterfaceProcessor.this.updateUserName(context, param, callBack);
                            }
                        }
                    });

        } else {
            // Proceeds only for an empty icon. A non-empty icon that checkImgUrl rejects is
            // dropped without any listener call.
            if (StringUtil.isEmpty(param.getUserIcon())) {
                updateUserName(context, param, callBack);
            }
        }
    }

    /**
     * 修改用户资料
     */
    public void updateUserName(final Context context,
                               final UpdateUserNameIconHttpRequest param,
                               final ArrowHttpProcessListener<BaseResBean> callBack) {

        // The profile request is sent to the IM URL in the same way as updateUserInfo, using the
        // name-and-icon request object.
        String imUrl = ArrowIMEngine.getInstance().getAppConfig().getImUrl();
        HttpProcessor.executeQueryString(context, imUrl,
                "updateUserInfo " + "修改用户资料", param, BaseResBean.class,
                new ArrowHttpProcessListener<BaseResBean>() {

                    @Override
                    public void onStart() {
                        if (callBack != null) {
                            callBack.onStart();
                        }
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isDownloading) {
                        if (callBack != null) {
                            callBack.onLoading(total, current, isDownloading);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResBean result) {
                        // As in updateUserInfo, the reply is read without a null check.
                        if (result.getCode() == 0) {
                            AppConfig appConfig = ArrowIMEngine.getInstance()
                                    .getAppConfig();

                            // Empty fields leave the config's current values in place. The user
                            // record below is built from the merged config.
                            if (!StringUtil.isEmpty(param.getUserName())) {
                                appConfig.setUserName(param.getUserName());
                            }
                            if (!StringUtil.isEmpty(param.getUserIcon())) {
                                appConfig.setUserIcon(param.getUserIcon());
                            }
                            // The login name again fills the record's phone field.
                            String userPhone = appConfig.getLoginName();
                            UserDbInfo userDbInfo = new UserDbInfo(param.getUserId(), appConfig.getUserName(),
                                    appConfig.getUserIcon(), userPhone);
                            // Store exceptions are only logged, and the caller still receives
                            // onSuccess.
                            try {
                                try {
                                    UserMemoryManager.instance().upDateUserDbInfo(context, userDbInfo);
                                } catch (ServiceNotBindException e) {
                                    e.printStackTrace();
                                }
                            } catch (MemoryParamException e) {
                                e.printStackTrace();
                            }

                        }

                        // Relayed for any code, after the local update when the code is 0.
                        if (callBack != null) {
                            callBack.onSuccess(result);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callBack != null) {
                            callBack.onError(e);
                        }
                    }

                    @Override
                    public void onCancelled() {
                        if (callBack != null) {
                            callBack.onCancelled();
                        }
                    }
                });
    }
}
