package com.ralrebex.sipua;

import com.ralrebex.customgroup.CustomGroupParserListener;

import java.util.Vector;

/**
 * The ordered list of PTT groups of the logged-in account. The server sends it with the answer to
 * REGISTER (Ptt-InfoSyn, one group a line "number,name,member;member;...").
 */
public class PttGrps {

	private final Vector<PttGrp> mGrps = new Vector<PttGrp>();
	private CustomGroupParserListener mParseListener;

	public Vector<PttGrp> getPttGrps() {
		return mGrps;
	}

	public int GetCount() {
		return mGrps.size();
	}

	public PttGrp GetGrpByIndex(int index) {
		if (index < 0 || index >= mGrps.size()) {
			return null;
		}
		return mGrps.get(index);
	}

	public PttGrp GetGrpByID(String grpID) {
		if (grpID == null) {
			return null;
		}
		for (PttGrp grp : mGrps) {
			if (grpID.equals(grp.grpID)) {
				return grp;
			}
		}
		return null;
	}

	public PttGrp FirstGrp() {
		return GetGrpByIndex(0);
	}

	/** Index of the group with this number, or -1. */
	public int getGrpInt(String grpID) {
		for (int i = 0; i < mGrps.size(); i++) {
			if (mGrps.get(i).grpID.equals(grpID)) {
				return i;
			}
		}
		return -1;
	}

	/** Number of the group with this name, or null. */
	public String getGrpnumByname(String name) {
		for (PttGrp grp : mGrps) {
			if (grp.grpName != null && grp.grpName.equals(name)) {
				return grp.grpID;
			}
		}
		return null;
	}

	public String getGrpName(String grpID) {
		PttGrp grp = GetGrpByID(grpID);
		return grp == null ? null : grp.grpName;
	}

	/** True when the number is one of the groups the server configured for this account. */
	public boolean isGroupConfigByServer(String grpID) {
		PttGrp grp = GetGrpByID(grpID);
		return grp != null && grp.type == 0;
	}

	public int getIndex4CurGrp() {
		UserAgent ua = com.ralrebex.sipua.ui.Receiver.GetCurUA();
		PttGrp cur = ua == null ? null : ua.GetCurGrp();
		return cur == null ? -1 : mGrps.indexOf(cur);
	}

	/** A new list holding the same group objects. */
	public PttGrps copyGrps() {
		PttGrps copy = new PttGrps();
		copy.mGrps.addAll(mGrps);
		return copy;
	}

	public void setOnParseCompledtedListener(CustomGroupParserListener listener) {
		mParseListener = listener;
	}

	public CustomGroupParserListener getOnParseCompledtedListener() {
		return mParseListener;
	}

	/**
	 * Replaces the list with the server's: one group a line, "number,name,member;member;...".
	 * Groups that stay keep their objects (and state); their index follows the new order.
	 */
	public void parse(String body) {
		Vector<PttGrp> grps = new Vector<PttGrp>();
		if (body != null) {
			for (String line : body.split("\r?\n")) {
				String[] parts = line.trim().split(",", 3);
				if (parts.length < 2 || parts[0].length() == 0) {
					continue;
				}
				PttGrp grp = GetGrpByID(parts[0]);
				if (grp == null) {
					grp = new PttGrp(parts[0], parts[1]);
				}
				grp.grpName = parts[1];
				grp.members.clear();
				if (parts.length > 2) {
					for (String member : parts[2].split(";")) {
						if (member.length() > 0) {
							grp.members.add(member);
						}
					}
				}
				grp.index = grps.size();
				grps.add(grp);
			}
		}
		mGrps.clear();
		mGrps.addAll(grps);
	}

	public void add(PttGrp grp) {
		grp.index = mGrps.size();
		mGrps.add(grp);
	}

	public void remove(PttGrp grp) {
		mGrps.remove(grp);
	}
}
