/*
 * Holds one selectable group or friend entry: group and friend names and ids, a checked flag, a
 * size string and the current user's id, all through plain getters and setters.
 */
package com.ralrebex.addressbook;

public class Clearbean {

	 /**
	  * Names start as empty strings rather than null; ids and the flag default to 0 and false.
	  */
	 private String GroupName = "";
	 private String FriendName = "";
	private int GroupId;
	private int FriendId;
	private boolean isChecked;
	private String size;
	private int currentUserId;


	public String getGroupName() {
		return GroupName;
	}

   
   public String getFriendName() {
      return FriendName;
   }


   public int getGroupId() {
      return GroupId;
   }
   
   public void setGroupId(int GroupId) {
      this.GroupId = GroupId;
   }
   
   public int getFriendId() {
      return FriendId;
   }
   
   public void setFriendId(int FriendId) {
      this.FriendId = FriendId;
   }
   
	public void setGroupName(String groupName) {
		GroupName = groupName;
	}

	public void setFriendName(String friendName) {
		FriendName = friendName;
	}
   
   public boolean isChecked() {
      return isChecked;
   }
   
   public void setChecked(boolean isChecked) {
      this.isChecked = isChecked;
   }
   
   /**
    * Flips the checked flag, so two calls restore the previous state.
    */
   public void toggleSelect() {
       isChecked = !isChecked;
   }

    public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setCurrentUserId(int currentUserId) {
		this.currentUserId = currentUserId;
	}

	public int getCurrentUserId() {
		return currentUserId;
	}
	
}
