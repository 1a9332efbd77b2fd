package com.belritia.arrow.core;

/**
 * The listeners one screen registers with ArrowClient.registerListener (any of them may be null).
 * The account (appId, userId, password) names the logged-in user the screen listens for; the
 * engine serves that one user, so it is not kept.
 */
public class MessageReceiver {

	private ArrowListener listener;
	private ArrowIMGroupListener groupListener;
	private ArrowIMFriendListener friendListener;
	private ArrowIMMessageListener messageListener;
	private ArrowIMInfoListener arrowIMInfoListener;
	private ArrowIMSessionListener arrowIMSessionDbListener;
	private ArrowIMNotifyDbListener arrowIMNotifyDbListener;
	private ArrowDataReceiveNotifyListener dataReiveNotifyListener;
	private ArrowIMCustomMessageListener arrowIMCustomMessageListener;
	private ArrowKeepListener keepListener;

	public MessageReceiver(short appId, int userId, String password,
			ArrowIMCustomMessageListener customMessageListener) {
		this.arrowIMCustomMessageListener = customMessageListener;
	}

	public MessageReceiver(short appId, int userId, String password, ArrowListener listener,
			ArrowIMGroupListener groupListener, ArrowIMFriendListener friendListener,
			ArrowIMMessageListener messageListener, ArrowIMInfoListener infoListener,
			ArrowIMSessionListener sessionListener, ArrowIMNotifyDbListener notifyDbListener) {
		this.listener = listener;
		this.groupListener = groupListener;
		this.friendListener = friendListener;
		this.messageListener = messageListener;
		this.arrowIMInfoListener = infoListener;
		this.arrowIMSessionDbListener = sessionListener;
		this.arrowIMNotifyDbListener = notifyDbListener;
	}

	public MessageReceiver(short appId, int userId, String password, ArrowListener listener,
			ArrowIMGroupListener groupListener, ArrowIMFriendListener friendListener,
			ArrowIMMessageListener messageListener, ArrowIMInfoListener infoListener,
			ArrowIMSessionListener sessionListener) {
		this(appId, userId, password, listener, groupListener, friendListener, messageListener, infoListener,
				sessionListener, null);
	}

	public MessageReceiver(short appId, int userId, String password, ArrowListener listener,
			ArrowIMGroupListener groupListener, ArrowIMFriendListener friendListener,
			ArrowIMMessageListener messageListener, ArrowIMInfoListener infoListener) {
		this(appId, userId, password, listener, groupListener, friendListener, messageListener, infoListener,
				null, null);
	}

	public MessageReceiver(short appId, int userId, String password, ArrowListener listener,
			ArrowIMGroupListener groupListener, ArrowIMFriendListener friendListener,
			ArrowIMMessageListener messageListener) {
		this(appId, userId, password, listener, groupListener, friendListener, messageListener, null, null, null);
	}

	public ArrowListener getListener() {
		return listener;
	}

	public ArrowIMGroupListener getGroupListener() {
		return groupListener;
	}

	public ArrowIMFriendListener getFriendListener() {
		return friendListener;
	}

	public ArrowIMMessageListener getMessageListener() {
		return messageListener;
	}

	public ArrowIMInfoListener getArrowIMInfoListener() {
		return arrowIMInfoListener;
	}

	public ArrowIMSessionListener getArrowIMSessionDbListener() {
		return arrowIMSessionDbListener;
	}

	public ArrowIMNotifyDbListener getArrowIMNotifyDbListener() {
		return arrowIMNotifyDbListener;
	}

	public ArrowDataReceiveNotifyListener getDataReiveNotifyListener() {
		return dataReiveNotifyListener;
	}

	public ArrowIMCustomMessageListener getArrowIMCustomMessageListener() {
		return arrowIMCustomMessageListener;
	}

	public ArrowKeepListener getKeepListener() {
		return keepListener;
	}
}
