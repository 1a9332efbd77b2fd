package com.belritia.im.kit.common.interfaces;

import com.belritia.im.kit.model.chat.SessionBean;

/**
 * 消息界面的接口回调
 */
public interface SessionFragCallBack {

	/**
	 * 列表条目点击回调方法
	 *
	 * @param sessionBean
	 */
	public void sessionFragItemClickCallBack(SessionBean sessionBean);

	/**
	 * 顶部编辑按钮点击回调方法
	 *
	 * @param editorModeFlag
	 * @param allEditorClicFlag
	 */
	public void sessionFragEditorCallBack(final boolean editorModeFlag, final int allEditorClicFlag);

	/**
	 * 顶部添加提的点击回调方法
	 *
	 * @param cameraClick
	 */
	public void sessionFragClickCallBack(final int cameraClick);

}
