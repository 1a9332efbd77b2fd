package com.ralrebex.sipua.z106w.ui.filemanager.util.imageviewer;

/**
 *   动画基接口
 *
 */
public interface Animation {
	
	/**
	 * Updates state of Animation<br>
	 * 视图状态更新
	 * @param view 动画视图
	 * @param interpolationTime elapsed time in milliseconds
	 * @return <code>true</code> if animation is still active (and needs further updates), <code>false</code> if animation is over and can be discarded<br>如果动画仍是activity状态（需要进一步的更新），则返回true，否则false
	 */
	public boolean update(GestureImageView view, long interpolationTime);
	
}
