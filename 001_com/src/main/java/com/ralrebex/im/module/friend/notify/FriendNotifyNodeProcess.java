/*
 * Turns stored notification records into display nodes for the friend-notification list.
 * getFriendNotifyList maps each record through getFriendNotifyNode and keeps the input order. Each
 * node gets an action text from string resources, chosen by notification type and status, plus a
 * formatted send time and one of the two request-type constants below.
 */
package com.ralrebex.im.module.friend.notify;

import android.content.Context;

import com.belritia.arrow.core.buf.db.bean.NotifyInfo;
import com.belritia.arrow.core.buf.db.bean.NotifyStatus;
import com.belritia.arrow.core.buf.db.bean.NotifyType;
import com.belritia.im.kit.utils.DateUtil;
import com.ralrebex.sipua.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FriendNotifyNodeProcess {

	/**
	 * Request-type codes stored on each node: 1 marks an incoming add-friend request and 2 marks a
	 * reply to one; records of any other type keep 0.
	 */
	public static final int AddFriendType = 1;
	public static final int ResultOfAddFriendsType = 2;
	
	/**
	 * A null list gives an empty list. A null element inside the list becomes a null node at the
	 * same index, because getFriendNotifyNode returns null for it.
	 */
	public static List<FriendNotifyNode> getFriendNotifyList(List<NotifyInfo> notifyInfos, Context context) {
		if (notifyInfos != null) {
			List<FriendNotifyNode> notifyNodes = new ArrayList<FriendNotifyNode>();
			for (NotifyInfo notifYinfo : notifyInfos) {
				FriendNotifyNode notifyNode = getFriendNotifyNode(notifYinfo, context);
				notifyNodes.add(notifyNode);

			}
			return notifyNodes;
		} else {
			return new ArrayList<FriendNotifyNode>();
		}
	}

	/**
	 * Returns null for a null record. For a type other than ADDFRIEND or RESOUTOF_ADDFRIEND, the
	 * node keeps empty content, action and time, a person id of 0 and request type 0, while id,
	 * names, icon, read flag and status are still copied.
	 */
	public static FriendNotifyNode getFriendNotifyNode(NotifyInfo notifyInfo, Context context) {
		if (notifyInfo != null) {
			FriendNotifyNode friendNotifyInfo = new FriendNotifyNode();
			NotifyStatus status = notifyInfo.getNotifyStatus();
			String noticeContent = "";
			String time = "";
			String noticeId = notifyInfo.getNotifyId();
		    String friendName = notifyInfo.getFriendName();
			String friendIcon = notifyInfo.getFriendIcon();
			String friendLoginName = notifyInfo.getFriendLoginName();
			String action = "";
			int friendId = 0;
			boolean isReaded = notifyInfo.isReaded();
			int requestType = 0;
			if(notifyInfo.getNotifyType() == NotifyType.ADDFRIEND){
				    
					noticeContent = notifyInfo.getContent();
					action = context.getResources().getString(R.string.wants_to_friend);
					// The send time is passed to Date(long), so it is read as epoch milliseconds
					// before DateUtil formats it for chat display.
					time = DateUtil.getChatDateByAP(new Date(notifyInfo.getSendTime()), context);
					friendId = notifyInfo.getFriendId();
					requestType = AddFriendType;
			}else if(notifyInfo.getNotifyType() ==  NotifyType.RESOUTOF_ADDFRIEND){
				 noticeContent = notifyInfo.getContent();
				 if(notifyInfo.getNotifyStatus() == NotifyStatus.AGREE){
					 action = context.getResources().getString(R.string.agree_add_friend_requrest);
				 }else if(notifyInfo.getNotifyStatus() == NotifyStatus.DISAGREE){
					 action = context.getResources().getString(R.string.disagree_add_friend_requrest);
				 }
				 time = DateUtil.getChatDateByAP(new Date(notifyInfo.getSendTime()), context);
				 friendId = notifyInfo.getFriendId();
				 requestType = ResultOfAddFriendsType;
			}
				
			friendNotifyInfo.setAction(action);
			friendNotifyInfo.setNotifyId(noticeId);
			friendNotifyInfo.setReaded(isReaded);
			friendNotifyInfo.setPersonId(friendId);
			friendNotifyInfo.setStatus(status);
			friendNotifyInfo.setTime(time);
			friendNotifyInfo.setPersonId(friendId);
			friendNotifyInfo.setPersonName(friendName);
			friendNotifyInfo.setPersonLoginName(friendLoginName);
			friendNotifyInfo.setPersonIcon(friendIcon);
			friendNotifyInfo.setContent(noticeContent);
			friendNotifyInfo.setRequestType(requestType);
			return friendNotifyInfo;
		}
		return null;
	}
}
