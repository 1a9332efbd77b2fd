package com.belritia.arrow.core.buf.remote.param.notify;

import com.belritia.arrow.core.buf.remote.param.DBOperatCommand;
import com.belritia.arrow.core.buf.remote.param.DBParamBase;

/**
 * Asks whether a friend or group is shielded.
 */
public class LoadIsShieldParam extends DBParamBase {

	private int targetId;

	private boolean group;

	public LoadIsShieldParam() {
		super(DBOperatCommand.LoadIsShield);
	}

	public int getTargetId() {
		return targetId;
	}

	public void setTargetId(int targetId) {
		this.targetId = targetId;
	}

	public boolean isGroup() {
		return group;
	}

	public void setGroup(boolean group) {
		this.group = group;
	}

}
