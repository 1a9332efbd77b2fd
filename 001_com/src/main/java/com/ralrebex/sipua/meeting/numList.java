package com.ralrebex.sipua.meeting;

/**
 * One member of a meeting as the meeting server takes it (serialized with Gson): the number
 * ("htxid" when inviting, "id" when booking), name, role ("0" the initiator, "2" an invitee) and
 * type ("1" an address-book member, "2" an outside attendee).
 */
public class numList {
    private String id;
    private String name;
    private String htxid;
    private String role;
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHtxid() {
        return htxid;
    }

    public void setHtxid(String htxid) {
        this.htxid = htxid;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
