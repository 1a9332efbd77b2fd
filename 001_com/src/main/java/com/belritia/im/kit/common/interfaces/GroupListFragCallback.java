package com.belritia.im.kit.common.interfaces;

import android.content.Intent;

import com.belritia.arrow.core.ArrowIMGroupListener;
import com.belritia.arrow.core.buf.db.bean.group.GroupDbInfo;
import com.belritia.im.kit.model.search.SearchBean;

/**
 * 群列表界面，回调点击事件的监听
 */
public interface GroupListFragCallback {
	/**
	 * 列表条目点击回调方法
	 * 
	 * @param groupDbInfo
	 */
	public void groupListFragItemClickCallBack(GroupDbInfo groupDbInfo);

	/**
	 * 弹窗菜单条目的点击事件回调
	 * 
	 * @param menuIndex
	 *            群信息
	 */
	public void groupListFragMenuItemClickCallBack(GroupDbInfo menuIndex, ArrowIMGroupListener imGroupListener);

	/**
	 * 顶部搜索点击回调方法
	 * 
	 * @param type
	 */
	public Intent groupSearchClickCallBack(SearchBean.SearchType type);
}
