/*
 * Turns a session record into the three pieces of a notification entry: a title string, a content
 * string and a drawable resource id. The single static method reads the message format from the
 * SessionBean and walks an if/else chain with one branch per handled format. Each branch builds
 * its text by joining string resources with the bean's friend name, group name or show content.
 * Some branches also compare the bean's friend id with the given userId, check the group type, or
 * check whether the message is incoming, to pick the wording. The result is returned in a new
 * HashMap keyed by the TITLE, CONTENT and ICON constants, and nothing is kept between calls.
 */
package com.belritia.im.kit.module.newsession;

import android.content.Context;
import android.text.TextUtils;

import com.belritia.arrow.core.message.MessageFormat;
import com.belritia.im.kit.R;
import com.belritia.im.kit.model.chat.SessionBean;
import com.belritia.im.kit.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class SessionNotifyFactory {
    /**
     * Keys of the map returned by setTitleContent. The title and content entries hold Strings and
     * the icon entry holds a boxed Integer drawable id, so callers must cast the Object values
     * they read back.
     */
    public final static int TITLE = 1;
    public final static int CONTENT = 2;
    public final static int ICON = 3;

    /**
     * Takes the session to describe, a Context used for every string and drawable lookup, and a
     * userId that some branches compare with the bean's friend id. A format that no branch handles
     * returns an empty title, empty content and the group-notify icon.
     */
    public static Map<Integer, Object> setTitleContent(Context context, SessionBean sessionBean, int userId) {
        // These defaults stay in place for unmatched formats. They also remain as the content in
        // branches that only fill content when the show content is non-empty.
        String title = "";
        String content = "";
        int iconId = R.drawable.session_group_notify;
        boolean isDiscussion;
        // Only a group type of 1 counts as a discussion. It changes the wording in the
        // force-cancel and user-cancel branches only.
        isDiscussion = sessionBean.getGroupType() == 1;
        Map<Integer, Object> map = new HashMap<>();
        if (sessionBean.getMessageFormat() == MessageFormat.NOTIFY_SOME_ONE_AGREE_ADD_FRIENDS) {
            title = sessionBean.getFriendName();
            content = sessionBean.getFriendName() + context.getResources().getString(R.string.some_one_agree_add_friends);
            iconId = R.drawable.default_icon;
        } else if (sessionBean.getMessageFormat() == MessageFormat.NOTIFY_USER_AGREE_INVITE) {
            title = sessionBean.getGroupName();
            // Content is set only when the show content is non-empty, and otherwise stays empty
            // while the title and icon are still set. In this branch the show content is only
            // tested and never shown.
            if (!StringUtils.isEmpty(sessionBean.getShowContent(context))) {
                content = sessionBean.getFriendName() + context.getResources().getString(R.string.agree_invite_group)
                        + (TextUtils.isEmpty(sessionBean.getGroupName()) ? "" : sessionBean.getGroupName());
            }
            iconId = R.drawable.default_group_icon;
        } else if (sessionBean.getMessageFormat() == MessageFormat.NOTIFY_MANAGER_CREATE_GROUP) {
            title = sessionBean.getGroupName();
            if (!StringUtils.isEmpty(sessionBean.getShowContent(context))) {
                content = context.getResources().getString(R.string.group_create) + ":" + sessionBean.getGroupName()
                        + context.getResources().getString(R.string.manager_create_group);
            }
            iconId = R.drawable.default_group_icon;
        } else if (sessionBean.getMessageFormat() == MessageFormat.NOTIFY_MANAGER_RECEIVE_USER_AGREE_INVITE) {
            title = sessionBean.getGroupName();
            if (!StringUtils.isEmpty(sessionBean.getShowContent(context))) {
                content = sessionBean.getFriendName()
                        + context.getResources().getString(R.string.agree_invite_group)
                        + (TextUtils.isEmpty(sessionBean.getGroupName()) ? "" : sessionBean.getGroupName());
            }
            iconId = R.drawable.default_group_icon;
        } else if (sessionBean.getMessageFormat() == MessageFormat.NOTIFY_MANAGER_AGREE_JOIN_GROUP ||
                   sessionBean.getMessageFormat() == MessageFormat.NOTIFY_USER_RECEIVE_MANAGER_AGREE_JOIN_GROUP) {
            title = sessionBean.getGroupName();
            if (!StringUtils.isEmpty(sessionBean.getShowContent(context))) {
                // When the friend id equals userId, a fixed string replaces the show content. For
                // any other friend, the show content is used as it is.
                if (sessionBean.getFriendId() == userId) {
                    content = context.getResources().getString(R.string.agree_join_group_context);
                } else {
                    content = sessionBean.getShowContent(context);
                }
            }
            iconId = R.drawable.default_group_icon;
        } else if (sessionBean.getMessageFormat() == MessageFormat.NOTIFY_SOME_ONE_ADD_FRIENDS) {
            title = context.getResources().getString(R.string.validation_friend);
            // With an empty friend name the content is just the string resource, because the
            // empty-string prefix adds nothing.
            content = !StringUtils.isEmpty(sessionBean.getFriendName()) ?
                    sessionBean.getFriendName() + context.getResources().getString(R.string.some_one_add_friends)
                    : "" + context.getResources().getString(R.string.some_one_add_friends);
            iconId = R.drawable.session_new_friend;
        } else if (sessionBean.getMessageFormat() == MessageFormat.NOTIFY_USER_REFUSE_INVITE) {
            title = context.getString(R.string.group_notify);
            // Both arms start with the same refusal sentence. A non-empty show content is appended
            // after a comma, the additional-message label and a full-width colon, for example name
            // + refuse text + group + "," + label + "：" + show content.
            if (!StringUtils.isEmpty(sessionBean.getShowContent(context))) {
                content = sessionBean.getFriendName()
                        + context.getResources().getString(R.string.refuse_invite)
                        + (TextUtils.isEmpty(sessionBean.getGroupName()) ? "" : sessionBean.getGroupName())
                        + "," + context.getResources().getString(R.string.additional_message) + "：" + sessionBean.getShowContent(context);
            } else {
                content = sessionBean.getFriendName()
                        + context.getResources().getString(R.string.refuse_invite)
                        + (TextUtils.isEmpty(sessionBean.getGroupName()) ? "" : sessionBean.getGroupName());
            }
            iconId = R.drawable.session_group_notify;
        } else if (sessionBean.getMessageFormat() == MessageFormat.NOTIFY_USER_REQUEST_JOIN_GROUP) {
            title = context.getString(R.string.group_notify);
            // Same shape as the refusal branch: the additional message is appended only when the
            // show content is non-empty. Here the group name is joined without the
            // TextUtils.isEmpty guard that the other branches use.
            if (!StringUtils.isEmpty(sessionBean.getShowContent(context))) {
                content = sessionBean.getFriendName()
                        + context.getResources().getString(R.string.wants_to_join) + sessionBean.getGroupName()
                        + "," + context.getResources().getString(R.string.additional_message) + "：" + sessionBean.getShowContent(context);
            } else {
                content = sessionBean.getFriendName()
                        + context.getResources().getString(R.string.wants_to_join) + sessionBean.getGroupName();
            }
            iconId = R.drawable.session_group_notify;
        } else if (sessionBean.getMessageFormat() == MessageFormat.NOTIFY_MANAGER_INVITE_JOIN_GROUP) {
            title = context.getString(R.string.group_notify);
            if (!StringUtils.isEmpty(sessionBean.getShowContent(context))) {
                content = sessionBean.getFriendName()
                        + context.getResources().getString(R.string.invites_you_join)
                        + (TextUtils.isEmpty(sessionBean.getGroupName()) ? "" : sessionBean.getGroupName());
            }
            iconId = R.drawable.session_group_notify;
        } else if (sessionBean.getMessageFormat() == MessageFormat.NOTIFY_MANAGER_REFUSE_JOIN_GROUP) {
            title = context.getString(R.string.group_notify);
            if (!StringUtils.isEmpty(sessionBean.getShowContent(context))) {
                // There is no friend name here. The sentence starts with the refusal resource and
                // the group name, and an additional message is appended the same way as in the
                // branches above.
                content = context.getResources().getString(R.string.manager_refuse_join_group)
                        + (TextUtils.isEmpty(sessionBean.getGroupName()) ? "" : sessionBean.getGroupName())
                        + "," + context.getResources().getString(R.string.additional_message) + "：" + sessionBean.getShowContent(context);
            } else {
                content = context.getResources().getString(R.string.manager_refuse_join_group)
                        + (TextUtils.isEmpty(sessionBean.getGroupName()) ? "" : sessionBean.getGroupName());
            }
            iconId = R.drawable.session_group_notify;
        } else if (sessionBean.getMessageFormat() == MessageFormat.NOTIFY_SOME_ONE_REFUSE_ADD_FRIENDS) {
            title = context.getResources().getString(R.string.validation_friend);
            content = sessionBean.getFriendName() + context.getResources().getString(R.string.refuse_add_friends_request);
            iconId = R.drawable.session_new_friend;
        } else if (sessionBean.getMessageFormat() == MessageFormat.NOTIFY_MANAGER_FORCE_CANCEL_GROUP) {
            title = context.getString(R.string.group_notify);
            // A discussion gets a fixed sentence without any group name. Other groups append the
            // group name when it is non-empty.
            if (isDiscussion) {
                content = context.getResources().getString(R.string.force_cancel_discussion);
            } else {
                content = context.getResources().getString(R.string.force_cancel_group)
                        + (TextUtils.isEmpty(sessionBean.getGroupName()) ? "" : sessionBean.getGroupName());
            }
            iconId = R.drawable.session_group_notify;
        } else if (sessionBean.getMessageFormat() == MessageFormat.NOTIFY_USER_CANCEL_GROUP) {
            title = context.getString(R.string.group_notify);
            // Nothing is written unless the show content is non-empty. A discussion uses the
            // member name followed by the left-the-discussion phrase, while a group is prefixed
            // with the group-member label and a colon.
            if (!StringUtils.isEmpty(sessionBean.getShowContent(context))) {
                if (isDiscussion) {
                    content = sessionBean.getFriendName() + context.getResources().getString(R.string.left_the_discussion);
                } else {
                    content = context.getResources().getString(R.string.group_member) + ":" + sessionBean.getFriendName()
                            + context.getResources().getString(R.string.user_cancel_group)
                            + (TextUtils.isEmpty(sessionBean.getGroupName()) ? "" : sessionBean.getGroupName());
                }
            }
            iconId = R.drawable.session_group_notify;
        } else if (sessionBean.getMessageFormat() == MessageFormat.NOTIFY_GROUP_CREATE_UPDATE_NOTIFY) {
            title = context.getString(R.string.group_notify);
            // There are three wording cases: the friend id equals userId; a different friend on an
            // outgoing message; and a different friend on an incoming one. In each case, a show
            // content that splits into exactly four colon-separated parts selects the variant with
            // the exit-group phrase. For example, "a:b:c:d" gives four parts and "a:b:c" gives
            // three. Java's split drops trailing empty strings, so "a:b:c:" also gives three.
            if (sessionBean.getFriendId() == userId) {
                content = sessionBean.getShowContent(context).split(":").length == 4 ?
                        context.getResources().getString(R.string.groups) + sessionBean.getGroupName()
                                + context.getResources().getString(R.string.give_you_exit_group)
                        :
                        context.getResources().getString(R.string.groups) + sessionBean.getGroupName()
                                + context.getResources().getString(R.string.give_you);
            } else if (sessionBean.getFriendId() != userId && !sessionBean.isComing()) {
                // The friendId != userId test always holds once the first branch has failed. This
                // arm is therefore reached exactly when isComing() is false.
                content = sessionBean.getShowContent(context).split(":").length == 4 ?
                        context.getResources().getString(R.string.you_take_group) + sessionBean.getGroupName()
                                + context.getResources().getString(R.string.group_name_give) + sessionBean.getFriendName()
                                + context.getResources().getString(R.string.and_exit_group)
                        :
                        context.getResources().getString(R.string.you_take_group) + sessionBean.getGroupName()
                                + context.getResources().getString(R.string.group_name_give) + sessionBean.getFriendName();
            } else {
                content = sessionBean.getShowContent(context).split(":").length == 4 ?
                        context.getResources().getString(R.string.groups) + sessionBean.getGroupName()
                                + context.getResources().getString(R.string.group_name_gives) + sessionBean.getFriendName()
                                + context.getResources().getString(R.string.and_exit_group)
                        :
                        context.getResources().getString(R.string.groups) + sessionBean.getGroupName()
                                + context.getResources().getString(R.string.group_name_gives) + sessionBean.getFriendName();
            }
            iconId = R.drawable.session_group_notify;
        } else if (sessionBean.getMessageFormat() == MessageFormat.NOTIFY_GROUP_CREATE_UPDATE) {
            title = context.getString(R.string.group_notify);
            // Unlike the previous format, isComing is checked first. Outgoing messages get a
            // single wording with no four-part check. Incoming ones are split on whether the
            // friend id equals userId, as above.
            if (sessionBean.isComing()) {
                if (sessionBean.getFriendId() == userId) {
                    content = sessionBean.getShowContent(context).split(":").length == 4 ?
                            context.getResources().getString(R.string.groups) + sessionBean.getGroupName()
                                    + context.getResources().getString(R.string.give_you_exit_group)
                            :
                            context.getResources().getString(R.string.groups) + sessionBean.getGroupName()
                                    + context.getResources().getString(R.string.give_you);
                } else {
                    content = sessionBean.getShowContent(context).split(":").length == 4 ?
                            context.getResources().getString(R.string.groups) + sessionBean.getGroupName()
                                    + context.getResources().getString(R.string.group_name_gives) + sessionBean.getFriendName()
                                    + context.getResources().getString(R.string.and_exit_group)
                            :
                            context.getResources().getString(R.string.groups) + sessionBean.getGroupName()
                                    + context.getResources().getString(R.string.group_name_gives) + sessionBean.getFriendName();
                }
            } else {
                content =  context.getResources().getString(R.string.you_take_group) + sessionBean.getGroupName()
                        + context.getResources().getString(R.string.group_name_give) + sessionBean.getFriendName();
            }
            iconId = R.drawable.session_group_notify;
        } else if (sessionBean.getMessageFormat() == MessageFormat.NOTIFY_MANAGER_DISSOLVE_GROUP) {
            title = context.getString(R.string.group_notify);
            // Built unconditionally from the group-owner label, a full-width colon, the friend
            // name and the dissolution phrase. The group name is appended only when non-empty.
            content = context.getResources().getString(R.string.group_owner) + "：" + sessionBean.getFriendName()
                    + context.getResources().getString(R.string.dissolution_group)
                    + (TextUtils.isEmpty(sessionBean.getGroupName()) ? "" : sessionBean.getGroupName());

            iconId = R.drawable.session_group_notify;
        } else if (sessionBean.getMessageFormat() == MessageFormat.NOTIFY_MEMBER_UPDATE_GROUP_ICON) {
            title = sessionBean.getGroupName();
            content = sessionBean.getFriendName() + context.getResources().getString(R.string.update_group_icon);
            iconId = R.drawable.default_group_icon;
        } else if (sessionBean.getMessageFormat() == MessageFormat.NOTIFY_MEMBER_UPDATE_GROUP_NAME) {
            title = sessionBean.getGroupName();
            // The same group name fills both the title and the text after the colon in the
            // content.
            content = sessionBean.getFriendName() + context.getResources().getString(R.string.update_group_name) + ":" + sessionBean.getGroupName();
            iconId = R.drawable.default_group_icon;
        } else if (sessionBean.getMessageFormat() == MessageFormat.NOTIFY_MEMBER_UPDATE_GROUP_NAME_AND_ICON) {
            title = sessionBean.getGroupName();
            // Chooses the wording by substring. If the show content contains the group_introduce
            // string, the introduction phrase is used; otherwise the content reports a name change
            // plus the icon phrase. The group_introduce string is resolved for the current locale,
            // so the match depends on that locale.
            if (sessionBean.getShowContent(context).contains(context.getResources().getString(R.string.group_introduce))) {
                content = sessionBean.getFriendName() + context.getResources().getString(R.string.update_group_introduction);
            } else {
                content = sessionBean.getFriendName() + context.getResources().getString(R.string.update_group_name) + ":" + sessionBean.getGroupName()
                        + context.getResources().getString(R.string.update_group_and_icon);
            }
            iconId = R.drawable.default_group_icon;
        } else if (sessionBean.getMessageFormat() == MessageFormat.NOTIFY_MANAGER_RECEIVE_USER_AGREE_INVITE_NOTIFY) {
            title = context.getString(R.string.group_notify);
            content = sessionBean.getFriendName() + context.getResources().getString(R.string.agree_invite);
            iconId = R.drawable.session_group_notify;
        } else if (sessionBean.getMessageFormat() == MessageFormat.NOTIFY_COMPANY) {
            title = context.getResources().getString(R.string.firm_notify);
            // An empty show content falls back to the firm-notify text, which makes the content
            // equal to the title. Otherwise the notify prefix is joined to the show content.
            content = !StringUtils.isEmpty(sessionBean.getShowContent(context))
                    ? context.getResources().getString(R.string.notify) + sessionBean.getShowContent(context)
                    : context.getResources().getString(R.string.firm_notify);
            iconId = R.drawable.session_company_notify;
        }
        // The three puts come after the chain, so every call returns a map with these three keys,
        // even for unmatched formats. iconId is autoboxed to an Integer here.
        map.put(TITLE, title);
        map.put(CONTENT, content);
        map.put(ICON, iconId);
        return map;
    }
}
