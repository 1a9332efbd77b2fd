/*
 * Declares the contract for handling the device's own phone calls. Request methods cover outgoing
 * dialling, answering, rejecting and ending calls, showing or hiding the dial pad, and key
 * presses, and each returns a boolean. Callback methods cover the incoming, accepted, exceptional
 * and completed call states. Every method also takes a Context.
 */
package com.ralrebex.sipua.systemcall;

import android.content.Context;

public interface ISystemCallManager {
	
	//系统外呼
	public boolean call(SystemCall call, Context context);
	
	//系统来电
	public void onCallIncoming(SystemCall call, Context context);
	
	//应答呼叫
	public boolean answerCall(SystemCall call, Context context);
	
	//拒接
	public boolean rejectCall(SystemCall call, Context context);
	
	//正常通话
	public void onCallAccepted(SystemCall call, Context context);
	
	//结束通话
	public boolean endCall(SystemCall call, Context context);
	
	//异常
	public void onCallExceptionally(String reason, Context context);
	
	//结束通话后的处理
	public void onCallCompleted(SystemCall call, Context context);
	
	//显示隐藏拨号盘
	public boolean showDialPad(Boolean show, Context context);
	
	//挂断，暂不需要
	public boolean cancelKey(SystemCallKey key, Context context);
	
	//按下拨号键
	public boolean downKey(SystemCallKey key, Context context);
	
	//抬起拨号键
	public boolean upKey(SystemCallKey key, Context context);
	
}
