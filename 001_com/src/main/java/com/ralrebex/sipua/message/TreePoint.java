package com.ralrebex.sipua.message;

import com.ralrebex.addressbook.Member;
import com.ralrebex.sipua.message.Content.AutoGroup;

/**
 * A node of the department/member tree of the contact pickers. A department node has ISLEAF "0"
 * and parent "0" and carries its {@link AutoGroup}; a member node has ISLEAF "1", its department's
 * id as parent, and carries the {@link Member} and its number.
 */
public class TreePoint {
	private String ID;
	private String NNAME;
	private String PARENTID;
	private String ISLEAF;
	private int DISPLAY_ORDER;
	private AutoGroup list;
	private Member member;
	private String NUM;
	private boolean isExpand = false;
	private boolean isExpands = false;
	private boolean isSelected = false;

	public TreePoint(String ID, String NNAME, String PARENTID, String ISLEAF, int DISPLAY_ORDER,
			AutoGroup list, Member member, String NUM) {
		this.ID = ID;
		this.NNAME = NNAME;
		this.PARENTID = PARENTID;
		this.ISLEAF = ISLEAF;
		this.DISPLAY_ORDER = DISPLAY_ORDER;
		this.list = list;
		this.member = member;
		this.NUM = NUM;
	}

	public String getID() {
		return ID;
	}

	public String getNNAME() {
		return NNAME;
	}

	public String getPARENTID() {
		return PARENTID;
	}

	public String getISLEAF() {
		return ISLEAF;
	}

	public int getDISPLAY_ORDER() {
		return DISPLAY_ORDER;
	}

	public AutoGroup getList() {
		return list;
	}

	public Member getMember() {
		return member;
	}

	public String getNUM() {
		return NUM;
	}

	public boolean isExpand() {
		return isExpand;
	}

	public void setExpand(boolean isExpand) {
		this.isExpand = isExpand;
	}

	public boolean isExpands() {
		return isExpands;
	}

	public void setExpands(boolean isExpands) {
		this.isExpands = isExpands;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	/** An outside meeting attendee typed in by name and phone number (not an address-book member). */
	public static class Attendee {
		private String name;
		private String phone;

		public Attendee(String name, String phone) {
			this.name = name;
			this.phone = phone;
		}

		public String getName() {
			return name;
		}

		public String getPhone() {
			return phone;
		}
	}
}
