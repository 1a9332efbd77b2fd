package com.ralrebex.customgroup;

import java.io.Serializable;

/**
 * An address book member as the selection lists show it: number, name, online state, department,
 * IM id and name spelling, and whether it is ticked (grp_img).
 */
public class GroupInfoItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String grp_uNumber;
	private String grp_uName;
	private String grpState;
	private String grp_uDept;
	private String imid;
	private String grp_pInyin = "";
	private boolean grp_img;
	private boolean checked;

	public String getGrp_uNumber() { return grp_uNumber; }
	public void setGrp_uNumber(String grp_uNumber) { this.grp_uNumber = grp_uNumber; }
	public String getGrp_uName() { return grp_uName; }
	public void setGrp_uName(String grp_uName) { this.grp_uName = grp_uName; }
	public String getGrpState() { return grpState; }
	public void setGrpState(String grpState) { this.grpState = grpState; }
	public String getGrp_uDept() { return grp_uDept; }
	public void setGrp_uDept(String grp_uDept) { this.grp_uDept = grp_uDept; }
	public String getImid() { return imid; }
	public void setImid(String imid) { this.imid = imid; }
	public String getGrp_pInyin() { return grp_pInyin; }
	public void setGrp_pInyin(String grp_pInyin) { this.grp_pInyin = grp_pInyin == null ? "" : grp_pInyin; }
	public boolean isGrp_img() { return grp_img; }
	public void setGrp_img(boolean grp_img) { this.grp_img = grp_img; }
	/** The keypad lists read the same member as name, number and online state ("1" online). */
	public String getName() { return grp_uName; }
	public String getNumber() { return grp_uNumber; }
	public String getOnlineState() { return grpState; }
	public String getOnlineStatus() { return grpState; }
	public boolean isChecked() { return checked; }
	public void setChecked(boolean checked) { this.checked = checked; }

	@Override
	public String toString() {
		return "GroupInfoItem [grp_uNumber=" + grp_uNumber + ", grp_uName=" + grp_uName + ", grpState=" + grpState + "]";
	}
}
