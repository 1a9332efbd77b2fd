package com.ralrebex.sipua.baiduMap;

import com.baidu.mapapi.model.inner.GeoPoint;

/**
 * A group member on the member maps: number, name, position (degrees, and as a GeoPoint in
 * millionths of a degree), time of the position, online state, the marker icon shown for it
 * (0 online, 1 offline, 2 speaking) and whether its marker must be redrawn.
 */
public class GroupMember {
	private String num;
	private String name;
	private GeoPoint geo;
	private double latitude;
	private double longitude;
	private String time;
	private boolean online = true;
	private int icon;
	private boolean nendUpdate;

	public String getNum() { return num; }
	public void setNum(String num) { this.num = num; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public GeoPoint getGeo() { return geo; }
	public void setGeo(GeoPoint geo) { this.geo = geo; }
	public double getLatitude() { return latitude; }
	public void setLatitude(double latitude) { this.latitude = latitude; }
	public double getLongitude() { return longitude; }
	public void setLongitude(double longitude) { this.longitude = longitude; }
	public String getTime() { return time; }
	public void setTime(String time) { this.time = time; }
	public boolean isOnline() { return online; }
	public void setOnline(boolean online) { this.online = online; }
	public int getIcon() { return icon; }
	public void setIcon(int icon) { this.icon = icon; }
	public boolean isNendUpdate() { return nendUpdate; }
	public void setNendUpdate(boolean nendUpdate) { this.nendUpdate = nendUpdate; }

	/**
	 * True when the marker of m can stay as drawn for old: same position, time and online state,
	 * and neither is (or was) the speaker or the called member, whose markers always change.
	 */
	public boolean equalsMember(GroupMember m, String speaking, GroupMember old, String callee) {
		if (m == null || old == null || m.num == null || !m.num.equals(old.num)) {
			return false;
		}
		if (m.num.equals(speaking) || m.num.equals(callee) || old.icon == 2) {
			return false;
		}
		return m.latitude == old.latitude && m.longitude == old.longitude && m.online == old.online
				&& (m.time == null ? old.time == null : m.time.equals(old.time));
	}

	@Override
	public String toString() {
		return "GroupMember [num=" + num + ", name=" + name + ", latitude=" + latitude + ", longitude=" + longitude
				+ ", time=" + time + ", online=" + online + "]";
	}
}
