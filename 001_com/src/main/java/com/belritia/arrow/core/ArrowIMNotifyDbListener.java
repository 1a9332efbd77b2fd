package com.belritia.arrow.core;

/**
 * <p>Description:数据库更新回调 </p>
 * 
 */
public interface ArrowIMNotifyDbListener extends ArrowlistenerBase{

	
	/**
	 * <p>Description:通知数据库更新 </p>
	 *
	 */
	void onNotifyUpdateCallBack();
	
	/**
	 * <p>Description:通知数据库删除 </p>
	 * 
	 */
	void onNotifyDeleteCallBack();
	
	/**
	 * <p>Description:群通知数据库更新 </p>
	 *
	 */
	void onGroupNotifyUpdateCallBack();
	
	/**
	 * <p>Description:好友通知数据库更新 </p>
	 *
	 */
	void onFriendNotifyUpdateCallBack();
}
