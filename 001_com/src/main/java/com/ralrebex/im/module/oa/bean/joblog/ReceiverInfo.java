package com.ralrebex.im.module.oa.bean.joblog;

/**
 * 已读日志的接收人
 */
public class ReceiverInfo {

	private String receiverName;
	private String receiverIcon;

	public String getReceiverName() {
		return receiverName;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public String getReceiverIcon() {
		return receiverIcon;
	}

	public void setReceiverIcon(String receiverIcon) {
		this.receiverIcon = receiverIcon;
	}
}
