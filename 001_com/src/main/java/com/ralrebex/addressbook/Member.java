package com.ralrebex.addressbook;

import java.io.Serializable;

/**
 * One address book member (a row of table members). parent is the department it belongs to when
 * the member comes from the address book tree or a fuzzy search.
 */
public class Member implements Serializable {
	private static final long serialVersionUID = 1L;
	private String number;
	private String mName;
	private String mtype = ""; // none, as the call log compares it (a number outside the book)
	private String dtype = "";
	private String sex;
	private String position;
	private String phone;
	private String video;
	private String audio;
	private String pttmap;
	private String gps;
	private String pictureupload;
	private String smsswitch;
	private String state;
	private String mgrade;
	private String usbtype;
	private String uregularphone;
	private String imid;
	private String phoneticize = "";
	private Team parent;

	public String getNumber() { return number; }
	public void setNumber(String number) { this.number = number; }
	public String getmName() { return mName; }
	public void setmName(String mName) { this.mName = mName; }
	public String getMtype() { return mtype; }
	public void setMtype(String mtype) { this.mtype = mtype; }
	public String getDtype() { return dtype; }
	public void setDtype(String dtype) { this.dtype = dtype; }
	public String getSex() { return sex; }
	public void setSex(String sex) { this.sex = sex; }
	public String getPosition() { return position; }
	public void setPosition(String position) { this.position = position; }
	public String getPhone() { return phone; }
	public void setPhone(String phone) { this.phone = phone; }
	public String getVideo() { return video; }
	public void setVideo(String video) { this.video = video; }
	public String getAudio() { return audio; }
	public void setAudio(String audio) { this.audio = audio; }
	public String getPttmap() { return pttmap; }
	public void setPttmap(String pttmap) { this.pttmap = pttmap; }
	public String getGps() { return gps; }
	public void setGps(String gps) { this.gps = gps; }
	public String getPictureupload() { return pictureupload; }
	public void setPictureupload(String pictureupload) { this.pictureupload = pictureupload; }
	public String getSmsswitch() { return smsswitch; }
	public void setSmsswitch(String smsswitch) { this.smsswitch = smsswitch; }
	public String getState() { return state; }
	public void setState(String state) { this.state = state; }
	public String getMgrade() { return mgrade; }
	public void setMgrade(String mgrade) { this.mgrade = mgrade; }
	public String getUsbtype() { return usbtype; }
	public void setUsbtype(String usbtype) { this.usbtype = usbtype; }
	public String getUregularphone() { return uregularphone; }
	public void setUregularphone(String uregularphone) { this.uregularphone = uregularphone; }
	public String getImid() { return imid; }
	public void setImid(String imid) { this.imid = imid; }
	/** Lower-case spelling of the name, compared by the keyword searches; never null. */
	public String getPhoneticize() { return phoneticize; }
	public void setPhoneticize(String phoneticize) { this.phoneticize = phoneticize == null ? "" : phoneticize; }
	public Team getParent() { return parent; }
	public void setParent(Team parent) { this.parent = parent; }

	@Override
	public String toString() {
		return "Member [number=" + number + ", mName=" + mName + ", mtype=" + mtype + ", state=" + state + "]";
	}
}
