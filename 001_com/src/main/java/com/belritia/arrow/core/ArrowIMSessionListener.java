package com.belritia.arrow.core;

/**
 * <p>Description:数据库更新回调 </p>
 * 
 */
public interface ArrowIMSessionListener extends ArrowlistenerBase{

	
	/**
	 * <p>Description:sessionTable更新回调 </p>
	 *
	 */
	void onSessionUpdateCallBack();
	
	/**
	 * <p>Description:sessionTable删除回调 </p>
	 * 
	 */
	void onSessionDeleteCallBack();
	
	/**
	 * <p>Description:消息状态更新回调 </p>
	 *
	 */
	void onSessionReadStatusUpdateCallBack();

	/**
	 * <p>Description:消息和未读状态更新 </p>
	 */
	void onChatAllRead(int sessionId, boolean allRead);
	
	/** 撤回回调 */
	void onChatRecallCallBcak();

}
