/*
 * Chat message carrying mentions: its JSON content holds a text with "{@id} " placeholders and the
 * list of mentioned ids. After the base properties are filled, parser copies both into the bean's
 * own AtContent. createShowContent later swaps each placeholder for a readable "@name ", and
 * createChatInfo writes the content back as JSON.
 */
package com.belritia.im.kit.model.chat;

import android.content.Context;

import com.belritia.arrow.core.ServiceNotBindException;
import com.belritia.arrow.core.buf.db.bean.ChatInfo;
import com.belritia.arrow.core.buf.db.bean.friend.UserDbInfo;
import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.core.message.MessageFormat;
import com.belritia.arrow.core.message.base.ArrowMessage;
import com.belritia.arrow.core.message.content.AtContent;
import com.belritia.arrow.core.message.content.ContentBase;
import com.belritia.im.kit.R;
import com.belritia.im.kit.model.DataHelperManager;
import com.google.gson.Gson;

import java.util.HashSet;
import java.util.List;

public class AtChatBean extends BaseChatBean {

	/**
	 * The context is kept because createShowContent needs it for string resources and for the name
	 * lookup.
	 */
	public AtChatBean(Context context, boolean isComing) {
		this.context = context;
		setMessageFormat(MessageFormat.AT);
		setComing(isComing);
	}

	private AtContent content = new AtContent();

	@Override
	public boolean fromArrowRequest(Context context, ArrowMessage request,
			String content) {
		// parser runs only when the base properties were filled; for a null request false is
		// returned and the content is left untouched.
		if (!initBaseProperties(context, request)) {
			return false;
		}
		parser(content);
		return true;
	}

	@Override
	public boolean fromChatInfo(Context context, ChatInfo chatInfo) {
		if (!initBaseProperties(context, chatInfo)) {
			return false;
		}
		parser(chatInfo.getContent());
		return true;
	}

	@Override
	public ContentBase getContentBase() {
		return this.content;
	}

	private Context context;

	public AtContent getContent() {
		return content;
	}

	public void setContent(AtContent content) {
		this.content = content;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	private void parser(String content) {
		// Values are copied into the existing AtContent rather than replacing it, so
		// getContentBase keeps returning the same object. Any parse failure, including null JSON,
		// is printed and leaves the previous values.
		try {
			Gson g = new Gson();
			AtContent atContent = g.fromJson(content, AtContent.class);
			this.content.setBeAtIds(atContent.getBeAtIds());
			this.content.setContent(atContent.getContent());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private UserDbInfo getUser(List<UserDbInfo> users, int id) {
		for (UserDbInfo userDbInfo : users) {
			if (userDbInfo.getUserId() == id) {
				return userDbInfo;
			}
		}
		return null;
	}

	public boolean isUserIdInUsers(List<Integer> users) {

		// Returns true as soon as one mentioned id appears in the given list; the set turns each
		// check into a hash lookup.
		HashSet<Integer> userIds = new HashSet<Integer>();
		for (Integer userInfo : users) {
			userIds.add(userInfo);
		}
		List<Integer> beAtIds = content.getBeAtIds();
		for (Integer beAtId : beAtIds) {
			if (userIds.contains(beAtId)) {
				return true;
			}
		}
		return false;
	}

	public String createShowContent() throws ServiceNotBindException {

		String content = this.content.getContent();

		// Example: the text "hi {@42} " with id 42 named "Ann" becomes "hi @Ann ", and an id with
		// no name becomes "@42 ". The local user's own id maps to the at_me string and -1 maps to
		// the all_member string.
		for (Integer beAtId : this.content.getBeAtIds()) {

			String beAtName = null;

			if (beAtId == ArrowIMEngine.getInstance().getAppConfig()
					.getUserId()) {
				beAtName = context.getResources().getString(R.string.at_me);
			} else if (beAtId == -1) {
				beAtName = context.getResources().getString(
						R.string.all_member);
			} else {
				beAtName = DataHelperManager.getInstance().getDataHelperBase()
						.getName(context, beAtId);
			}

			if (beAtName != null) {
				beAtName = "@" + beAtName + " ";
			} else {
				beAtName = "@" + beAtId + " ";
			}
			// Only placeholders followed by a space are replaced, and every occurrence of that
			// id's placeholder is replaced at once.
			content = content.replace("{@" + beAtId + "} ", beAtName);
		}

		return content;
	}

	@Override
	public ChatInfo createChatInfo() {
		ChatInfo chatInfo = new ChatInfo();
		initChatInfo(chatInfo);
		Gson g = new Gson();
		String atContent = g.toJson(this.content);
		chatInfo.setContent(atContent);
		return chatInfo;
	}

}
