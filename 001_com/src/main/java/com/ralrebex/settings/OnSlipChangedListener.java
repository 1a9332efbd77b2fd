/*
 * Single-method callback that receives a boolean state change.
 */
package com.ralrebex.settings;

/**
 * 自定义滑动监听接口
 */
public interface OnSlipChangedListener {
	abstract void OnChanged(boolean b);
}
