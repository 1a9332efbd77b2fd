package com.ralrebex.utils;

/**
 * 设置声音大小条的 当前声音
 */
public interface ReceiveLineListener {
	/**
	 * 显示当前接收的声音大小
	 * @param volume
	 */
	public void showCurrentReceiveVolume(int volume);
}
