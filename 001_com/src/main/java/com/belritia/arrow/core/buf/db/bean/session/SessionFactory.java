/*
 * Turns SessionInfo records into typed session beans according to their MessageFormat. The list
 * method runs the single-item method on each element and keeps the non-null results. The
 * single-item method returns ordinary, non-session-notify records as the same object, wraps the
 * ten listed notify formats in a matching subclass built from the record, and returns any other
 * notify format unchanged.
 */
package com.belritia.arrow.core.buf.db.bean.session;

import com.belritia.arrow.core.buf.db.bean.SessionInfo;
import com.belritia.arrow.core.buf.db.bean.session.friend.SessionAddFriendInfo;
import com.belritia.arrow.core.buf.db.bean.session.friend.SessionAgreeFriendInfo;
import com.belritia.arrow.core.buf.db.bean.session.friend.SessionRefuseFriendInfo;
import com.belritia.arrow.core.buf.db.bean.session.group.SessionDissolveGroupInfo;
import com.belritia.arrow.core.buf.db.bean.session.group.SessionGroupCreaterUpdateInfo;
import com.belritia.arrow.core.buf.db.bean.session.group.SessionInviteJoinGroupInfo;
import com.belritia.arrow.core.buf.db.bean.session.group.SessionRefuseJoinGroupInfo;
import com.belritia.arrow.core.buf.db.bean.session.group.SessionUserCancelGroupInfo;
import com.belritia.arrow.core.buf.db.bean.session.group.SessionUserRefuseInviteInfo;
import com.belritia.arrow.core.buf.db.bean.session.group.SessionUserRequestJoinGroupInfo;
import com.belritia.arrow.core.message.MessageFormat;
import com.belritia.arrow.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class SessionFactory {

	/**
	 * The result is always a new ArrayList, even when ListUtils.isEmpty reports the input empty;
	 * input order is kept.
	 */
	public static List<SessionInfo> createSession(
			final List<SessionInfo> sessionInfos) {
		List<SessionInfo> session = new ArrayList<SessionInfo>();
		if (!ListUtils.isEmpty(sessionInfos)) {
			for (SessionInfo sInfo : sessionInfos) {
				SessionInfo s = createSession(sInfo);
				// Null comes back for a null element or one without a MessageFormat, and such
				// entries are skipped, so the output can be shorter than the input.
				if (s != null) {
					session.add(s);
				}
			}
		}
		return session;
	}

	/**
	 * Returns null when sessionInfo or its MessageFormat is null; otherwise returns either the
	 * same object or a new wrapper built from it.
	 */
	public static SessionInfo createSession(final SessionInfo sessionInfo) {
		SessionInfo session = null;
		if (sessionInfo != null) {
			MessageFormat messageFormat = sessionInfo.getMessageFormat();
			if (messageFormat != null) {
				// 不是系统类型，直接返回
				if (!messageFormat.isSessionNotify()) {
					return sessionInfo;
				}
				// Only session-notify formats reach this switch; each listed case wraps the record
				// in its own subclass, for example NOTIFY_USER_CANCEL_GROUP yields a
				// SessionUserCancelGroupInfo built from sessionInfo.
				switch (messageFormat) {
				case NOTIFY_SOME_ONE_ADD_FRIENDS:
					session = new SessionAddFriendInfo(sessionInfo);
					break;
				case NOTIFY_MANAGER_DISSOLVE_GROUP:
					session = new SessionDissolveGroupInfo(sessionInfo);
					break;
				case NOTIFY_MANAGER_INVITE_JOIN_GROUP:
					session = new SessionInviteJoinGroupInfo(sessionInfo);
					break;
				case NOTIFY_MANAGER_REFUSE_JOIN_GROUP:
					session = new SessionRefuseJoinGroupInfo(sessionInfo);
					break;
				case NOTIFY_USER_CANCEL_GROUP:
					session = new SessionUserCancelGroupInfo(sessionInfo);
					break;
				case NOTIFY_USER_REFUSE_INVITE:
					session = new SessionUserRefuseInviteInfo(sessionInfo);
					break;
				case NOTIFY_USER_REQUEST_JOIN_GROUP:
					session = new SessionUserRequestJoinGroupInfo(sessionInfo);
					break;
				case NOTIFY_SOME_ONE_AGREE_ADD_FRIENDS:
					session = new SessionAgreeFriendInfo(sessionInfo);
					break;
				case NOTIFY_SOME_ONE_REFUSE_ADD_FRIENDS:
					session = new SessionRefuseFriendInfo(sessionInfo);
					break;
				case NOTIFY_GROUP_CREATE_UPDATE_NOTIFY:
					session = new SessionGroupCreaterUpdateInfo(sessionInfo);
					break;
				// A session-notify format with no case here is returned as the original object,
				// not wrapped.
				default:
					session = sessionInfo;
					break;
				}

			}
		}
		return session;
	}
}
