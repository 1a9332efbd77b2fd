package com.ralrebex.sipua;

import java.util.ArrayList;
import java.util.List;

/**
 * One PTT talk group as the server lists it after registration (number, name, members), with the
 * state of its group session. The group call of the session is kept in oVoid (an ExtendedCall).
 */
public class PttGrp {

	public enum E_Grp_State {
		GRP_STATE_SHOUDOWN, GRP_STATE_INITIATING, GRP_STATE_IDLE, GRP_STATE_LISTENING, GRP_STATE_TALKING, GRP_STATE_QUEUE
	}

	public String grpID;
	public String grpName;
	/** 0 permanent group configured by the server, 1 custom (temporary) group. */
	public int type = 0;
	public int index;
	/** -1 once the session of a temporary group is set up (no longer a pending invitation). */
	public int level = 0;
	public E_Grp_State state = E_Grp_State.GRP_STATE_SHOUDOWN;
	/** Current talker: name and number; empty when nobody talks. */
	public String speaker = "";
	public String speakerN = "";
	/** Last talker of the session, kept after the floor is released. */
	public String prespeakerName = "";
	public String prespeakerNum = "";
	/** The group call (ExtendedCall) while a session of this group is open. */
	public Object oVoid;
	public List<String> members = new ArrayList<String>();

	public PttGrp() {
	}

	public PttGrp(String grpID, String grpName) {
		this.grpID = grpID;
		this.grpName = grpName;
	}

	public String getGrpID() {
		return grpID;
	}

	public String getGrpName() {
		return grpName;
	}

	public String getGrpNum() {
		return grpID;
	}

	public int getType() {
		return type;
	}

	public E_Grp_State getGrpState() {
		return state;
	}

	public void setGrpState(E_Grp_State state) {
		this.state = state;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o instanceof PttGrp) {
			return grpID != null && grpID.equals(((PttGrp) o).grpID);
		}
		return false;
	}

	@Override
	public int hashCode() {
		return grpID == null ? 0 : grpID.hashCode();
	}

	@Override
	public String toString() {
		return grpName;
	}
}
