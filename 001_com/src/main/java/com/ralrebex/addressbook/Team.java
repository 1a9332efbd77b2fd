package com.ralrebex.addressbook;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A department of the address book. The first team of getAllTeams is the company itself; the
 * address book download builds the whole tree (sub-departments in teamList, members in memberList).
 */
public class Team implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private Team parent;
	private List<Member> memberList = new ArrayList<Member>();
	private List<Team> teamList = new ArrayList<Team>();

	public Team() {
	}

	public Team(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public Team getParent() { return parent; }
	public void setParent(Team parent) { this.parent = parent; }
	public List<Member> getMemberList() { return memberList; }
	public List<Team> getTeamList() { return teamList; }

	@Override
	public String toString() {
		return "Team [id=" + id + ", name=" + name + "]";
	}
}
