package com.belritia.im.kit.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.UUID;

//搜索数据表

@DatabaseTable(tableName = "SearchRecord")
public class SearchRecordDbInfo {

	public static final String CURRENT_USERID = "currentUserId";
	public static final String SEARCH_ID = "searchId";
    public static final String SEARCH_TYPE = "searchType";

	public static final String TARGET_ID = "targetId";
    public static final String POSITION = "position";

	public static final String TARGET_NAME = "targetname";
	public static final String TARGET_ICON = "targeticon";
	
	public static final String IS_GROUP = "isGroup";
	public static final String GROUP_HAS_NAME = "groupHasName";
	public static final String IN_FONUM = "infoNum";

	//自增长id字段
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private int currentUserId;
	@DatabaseField
	private int targetId;
    /**
     * Starts at -1, and the stored row keeps -1 unless setSearchType runs before the insert.
     */
    @DatabaseField
    private int searchType = -1;
    private int position = -1;
	
	@DatabaseField
	private String targetname;
	@DatabaseField
	private String targeticon;
	@DatabaseField
	private String searchId;
	
	@DatabaseField
	private boolean isGroup;
	@DatabaseField
	private String groupHasName;
	@DatabaseField
	private int infoNum;
	
    
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

	
	public int getSearchType() {
        return searchType;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public SearchRecordDbInfo() {
        // The result is 32 hex characters: the UUID's 36-character text with its four dashes
        // removed. This runs for every instance, including those ORMLite builds to load rows,
        // where the column value then overwrites it.
        searchId = UUID.randomUUID().toString().replace("-", "");
	}

	public String getSearchId() {
        return searchId;
    }

    public void setSearchId(String searchId) {
        this.searchId = searchId;
    }

    public String getTargetname() {
		return targetname;
	}

	public void setTargetname(String targetname) {
		this.targetname = targetname;
	}

	public String getTargeticon() {
		return targeticon;
	}

	public void setTargeticon(String targeticon) {
		this.targeticon = targeticon;
	}


	public int getTargetId() {
		return targetId;
	}

	public void setTargetId(int targetId) {
		this.targetId = targetId;
	}

	public boolean isGroup() {
		return isGroup;
	}

	public void setGroup(boolean isGroup) {
		this.isGroup = isGroup;
	}

	public String getGroupHasName() {
		return groupHasName;
	}

	public void setGroupHasName(String groupHasName) {
		this.groupHasName = groupHasName;
	}

	public int getInfoNum() {
		return infoNum;
	}

	public void setInfoNum(int infoNum) {
		this.infoNum = infoNum;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCurrentUserId() {
		return currentUserId;
	}

	public void setCurrentUserId(int currentUserId) {
		this.currentUserId = currentUserId;
	}
}
