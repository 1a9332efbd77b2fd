package com.ralrebex.customgroup;

import java.util.ArrayList;
import java.util.List;

/** A custom group as the keypad screens keep it: id (number), name and members. */
public class CustomGroup {
	private String id;
	private String name;
	private List<CustomGroupMember> members = new ArrayList<CustomGroupMember>();

	public CustomGroup() {
	}

	public CustomGroup(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public List<CustomGroupMember> getMembers() { return members; }
}
