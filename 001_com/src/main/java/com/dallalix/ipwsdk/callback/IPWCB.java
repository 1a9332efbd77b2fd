package com.dallalix.ipwsdk.callback;

import android.os.Bundle;
import android.os.Message;

/**
 * IPW回调列表
 */
public final class IPWCB {
	/**
	 * @效果: 消息处理回调
	 * <br>{@link #onSendMessage}发送消息, {@link #onMsgProcFinished}通知消息处理完成
	 */
	public static interface IMsgProcCB {
		
		/** 
		 * @功能: 发送消息
		 * @返回值: 无
		 * @参数:
		 * <br>[in] msg:参考{@link android.os.Message}
		 */
		public void onSendMessage(Message msg);
		
		/** 
		 * @功能：消息处理完成
		 * @返回值: 无
		 * @参数:
		 * <br>[in] result 处理结果
		 * <br>[in] bundle 附加数据
		 */
		public void onMsgProcFinished(int result,Bundle bundle);
	}
	
	/** 
	 * @效果: 帧数据回调
	 * 
	 * @参数:
	 * <br>[in] data byte数据
	 * <br>[in] length byte数据长度
	 */
	public static interface  IFrameDataCB{
		/**
		 * Only the first length bytes of data are covered by the declared length.
		 */
		public void onReceiveData(byte[] data,int length);
		
	}
	
	/** 
	 * @效果: SIM卡信号强度发生变化的回调
	 * 
	 * @参数:
	 * <br>[in] simSerialNumber SIM卡槽
	 * <br>[in] signalLevel 当前信号强度
	 */
	public static interface  ISimSignalChgCB{
		/**
		 * signalLevel is reported per SIM slot, so a receiver should keep state keyed by
		 * simSerialNumber.
		 */
		public void onSignalStrengthsChanged(int simSerialNumber, int signalLevel);
		
	}
	
}
