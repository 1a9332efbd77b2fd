/*
 * Renders a system-notification chat row and picks its text from the message's MessageFormat.
 * onDisplayChatView hands the bean to setSystemNotifyDislpay. That method hides the row for
 * non-notify formats or other bean types. Otherwise it stamps the row's groupType onto the bean
 * and tests formats in order, stopping at the first match. Join messages go through
 * getUserJoinContent, group-update and manager-agree messages through setContent, and the rest use
 * string resources or StringUtils.getMessageFormatText.
 */
package com.belritia.im.kit.module.chat.module.raw;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.core.factory.JsonMessageFactory;
import com.belritia.arrow.core.message.MessageFormat;
import com.belritia.arrow.core.message.base.UserInfo;
import com.belritia.arrow.core.message.notify.group.AllowOrDisallowInvitedToGroupRequest2;
import com.belritia.im.kit.R;
import com.belritia.im.kit.common.interfaces.ChatRawItemClickListener;
import com.belritia.im.kit.model.chat.BaseChatBean;
import com.belritia.im.kit.model.chat.NotifyMessageChatBean;
import com.belritia.im.kit.utils.StringUtils;
import com.google.gson.Gson;

public class ChatSystemNotifyRaw extends ChatRaw {

	/**
	 * Starts as an empty bean and setChatBean only replaces it with another NotifyMessageChatBean,
	 * so getChatBean never returns null.
	 */
	private NotifyMessageChatBean chatBean = new NotifyMessageChatBean();
	protected LinearLayout systemNotifyLinear;
	protected TextView systemNotifyTxt;
	/**
	 * Stays 0 when the first constructor is used; at display time 2 selects the group-creation
	 * wording and any other value the discussion wording.
	 */
	private int groupType;

	public ChatSystemNotifyRaw(Context context, BaseChatBean chatBean, long itemId, int position, BaseAdapter adapter, ChatRawItemClickListener listener) {
		super(context, chatBean, itemId, position, adapter, null, listener);
	}

	public ChatSystemNotifyRaw(Context context, BaseChatBean chatBean, long itemId, int position, BaseAdapter adapter, ChatRawItemClickListener listener, int groupType) {
		super(context, chatBean, itemId, position, adapter, null, listener);
		this.groupType = groupType;
	}

	@Override
	protected void onInflatView() {
		inflater.inflate(R.layout.chatting_system_notify, this);
	}

	@Override
	protected void onInitSelfView() {
		systemNotifyLinear = (LinearLayout) findViewById(R.id.notifyLinear);
		systemNotifyTxt = (TextView) findViewById(R.id.notifyTxt);
	}

	@Override
	public BaseChatBean getChatBean() {
		return chatBean;
	}

	@Override
	public void setChatBean(BaseChatBean chatBean) {
		// Any other type, and null, fails instanceof, so the previous bean is kept.
		if (chatBean instanceof NotifyMessageChatBean) {
			this.chatBean = (NotifyMessageChatBean) chatBean;
		}
	}

	@Override
	public void onDisplayChatView(BaseChatBean chatBean, long itemId, int position) {
		super.onDisplayChatView(chatBean, itemId, position);
		setSystemNotifyDislpay(chatBean);
	}

	@Override
	protected void setBaseDisplay() {

	}

	/**
	 * Builds the inviter's name, the invite literal, the invited users' names joined by commas and
	 * the join literal. For example inviter X (id 5) with users [5 X, 7 Y, 9 Z] gives X + invite +
	 * "Y,Z" + join. Returns "" for other bean types or when Gson yields null, and the raw content
	 * when anything throws.
	 */
	private String getUserJoinContent(BaseChatBean chatBean) {
		if (chatBean instanceof NotifyMessageChatBean) {
			try {
				// The result is discarded; the call only makes content it rejects throw, so that
				// content falls to the catch and is shown raw.
				JsonMessageFactory.createMessage(((NotifyMessageChatBean) chatBean).getNotifyContent());// 校验
				Gson gson = new Gson();
				AllowOrDisallowInvitedToGroupRequest2 allow = gson.fromJson(((NotifyMessageChatBean) chatBean).getNotifyContent(), AllowOrDisallowInvitedToGroupRequest2.class);
				if (allow != null) {
					StringBuilder sb = new StringBuilder();
					sb.append(allow.getSourceName() + "邀请");
					int userId = ArrowIMEngine.getInstance().getAppConfig().getUserId();
					boolean isFirst = true;
					for (UserInfo us : allow.getUsers()) {
						// The inviter may appear in the user list and is skipped so they are not
						// listed as joining.
						if (us.getUserId() == allow.getSourceId())
							continue;
						// isFirst keeps the comma off the first name, so the list has no leading
						// or trailing separator.
						if (!isFirst) {
							sb.append(",");
						}
						isFirst = false;
						sb.append(us.getUserName());
					}

					sb.append("进入讨论组");
					return sb.toString();
				}

			} catch (Exception e) {
				return ((NotifyMessageChatBean) chatBean).getNotifyContent();
			}
		}
		return "";
	}

	/**
	 * 判断系统消息
	 */
	private void setSystemNotifyDislpay(BaseChatBean chatBean) {
		if (chatBean != null) {
			MessageFormat messageFormat = chatBean.getMessageFormat();
			if (!messageFormat.isChatNotify() || !(chatBean instanceof NotifyMessageChatBean)) {
				systemNotifyLinear.setVisibility(View.GONE);
				return;
			}
			NotifyMessageChatBean notifyMessageChatBean = (NotifyMessageChatBean) chatBean;
			// Must happen before setContent, whose fallback reads the bean's group type to choose
			// discussion or group wording.
			notifyMessageChatBean.setGroupType(groupType);
			systemNotifyLinear.setVisibility(View.VISIBLE);
			// Order matters: a format matched here returns before any later check for the same
			// format is reached.
			if (messageFormat == MessageFormat.NOTIFY_USER_RECEIVE_MANAGER_AGREE_JOIN_GROUP || messageFormat == MessageFormat.NOTIFY_MANAGER_RECEIVE_USER_AGREE_INVITE_NOTIFY || messageFormat == MessageFormat.NOTIFY_MANAGER_RECEIVE_USER_AGREE_INVITE) {
				systemNotifyTxt.setText(getUserJoinContent(notifyMessageChatBean));
				return;
			}

			if (messageFormat == MessageFormat.NOTIFY_MANAGER_AGREE_JOIN_GROUP) {
				systemNotifyTxt.setText(setContent(messageFormat, notifyMessageChatBean));
				return;
			}

			if (messageFormat == MessageFormat.NOTIFY_USER_RECEIVE_MANAGER_AGREE_JOIN_GROUP) {
				systemNotifyTxt.setText(setContent(messageFormat, notifyMessageChatBean));
				return;
			}

			if (messageFormat == MessageFormat.NOTIFY_GROUP_CREATE_UPDATE) {
				systemNotifyTxt.setText(setContent(messageFormat, notifyMessageChatBean));
				return;
			}

			if (messageFormat == MessageFormat.NOTIFY_MANAGER_CREATE_GROUP) {
				// Only 2 gets the group-created string; 0, 1 or any other value shows the
				// discussion-created string.
				if (groupType == 2) {
					systemNotifyTxt.setText(context.getResources().getString(R.string.create_group_raw));
				} else {
					systemNotifyTxt.setText(context.getResources().getString(R.string.create_discuss_raw));
				}
				return;
			}

			if (messageFormat == MessageFormat.NOTIFY_SOME_ONE_AGREE_ADD_FRIENDS || messageFormat == MessageFormat.NOTIFY_I_AGREE_ADD_FRIENDS) {
				systemNotifyTxt.setText(context.getString(R.string.add_friend_suceess_content));
				return;
			}

			if (messageFormat == MessageFormat.NOTIFY_USER_RECEIVE_MANAGER_AGREE_JOIN_GROUP) {
				systemNotifyTxt.setText(context.getString(R.string.agree_join_group_context));
				return;
			}
			if (messageFormat == MessageFormat.WITHDRAW_MESSAGE_GROUP_RESPONSE || messageFormat == MessageFormat.WITHDRAW_MESSAGE_FRIEND_RESPONSE) {
				// Incoming recalls show the other party's name before the recall text; the user's
				// own recalls show the first-person recall text.
				if (chatBean.isComing()) {
					systemNotifyTxt.setText(notifyMessageChatBean.getTargetName() + context.getString(R.string.recall_tip_other));
				} else {
					systemNotifyTxt.setText(context.getString(R.string.recall_tip));
				}
				return;
			}
			// Every notify format not matched above falls back to the shared formatter.
			systemNotifyTxt.setText(StringUtils.getMessageFormatText(context, notifyMessageChatBean));
		}

	}

	/**
	 * For NOTIFY_GROUP_CREATE_UPDATE the content is split on ':' with ss[0] as the acting name,
	 * ss[2] as the affected name and an optional ss[3] matched against the exit string. For
	 * example, incoming "A:x:B" with another user as target gives A + already_take_group_give + B,
	 * while an outgoing message gives you_take_group_give + B. Other formats go to
	 * StringUtils.getContentText, and if that throws the text falls back by group type.
	 */
	private String setContent(MessageFormat messageFormat, NotifyMessageChatBean notifyMessageChatBean) {
		int userId = ArrowIMEngine.getInstance().getAppConfig().getUserId();
		String noti = "";
		if (messageFormat == MessageFormat.NOTIFY_GROUP_CREATE_UPDATE) {
			noti = notifyMessageChatBean.getNotifyContent();
			String[] ss = noti.split(":");
			// Content with fewer than three fields is shown unchanged.
			if (ss.length >= 3) {
				if (notifyMessageChatBean.isComing()) {
					if (ss.length == 4 && ss[3].equals(context.getResources().getString(R.string.exit))) {
						// The target id is compared with the logged-in user so the wording
						// switches to second person when the current user is the one affected.
						if (notifyMessageChatBean.getTargetId() == ArrowIMEngine.getInstance().getAppConfig().getUserId()) {
							noti = ss[0] + context.getResources().getString(R.string.already_take_group_give_you_exit);
						} else {
							noti = ss[0] + context.getResources().getString(R.string.already_take_group_give) + ss[2] + context.getResources().getString(R.string.and_exit);
						}
						return noti;
					} else {
						if (notifyMessageChatBean.getTargetId() == ArrowIMEngine.getInstance().getAppConfig().getUserId()) {
							noti = ss[0] + context.getResources().getString(R.string.already_take_group_give_you);
						} else {
							noti = ss[0] + context.getResources().getString(R.string.already_take_group_give) + ss[2];
						}
						return noti;
					}

				} else {
					// Outgoing updates use the first-person prefix with only the affected name;
					// the exit marker in ss[3] is not consulted here.
					noti = context.getResources().getString(R.string.you_take_group_give) + ss[2];
					return noti;
				}
			}
			return noti;
		}
		try {
			noti = StringUtils.getContentText(notifyMessageChatBean.getNotifyContent(), userId, context);
			return noti;
		} catch (Exception e) {
			// Group type comes from the row's groupType stamped at display: 1 gives discussion
			// wording, 2 group wording, any other value the raw content.
			if (notifyMessageChatBean.getGroupType() == 1) {
				noti = context.getString(R.string.agree_join_discussion_context);
			} else if (notifyMessageChatBean.getGroupType() == 2) {
				noti = context.getString(R.string.agree_join_group_context);
			} else {
				noti = notifyMessageChatBean.getNotifyContent();
			}
			return noti;
		}
	}

}
