/*
 * Second login reply (command 288) carrying a login result, user ID, token, a list of friend IDs,
 * a list of group IDs, a user name and an icon. On the wire each list is a short count followed by
 * that many ints, friends before groups. fromBytes appends decoded IDs to the existing lists, so
 * entries already in them stay in place. The result code becomes a LoginResult through its lookup,
 * and unknown codes become SERVER_ERROR.
 */
package com.belritia.arrow.core.message.login;

import com.belritia.arrow.core.message.base.ArrowResponse;
import com.belritia.arrow.core.message.base.BytePair;
import com.belritia.arrow.utils.BytesUtils;

import java.util.ArrayList;
import java.util.List;

public class SecondLoginResponse extends ArrowResponse{
	private String userIcon;
	private String userName;	
	private LoginResult result;
	private int userId;
	/**
	 * Carried on the wire after the user ID, but has no accessor here.
	 */
	private String token;
	
	/**
	 * Starts empty and fromBytes appends to it; setGroups replaces the list object itself.
	 */
	private List<Integer> groups = new ArrayList<Integer>();
	
	private List<Integer> friends = new ArrayList<Integer>(); 
	
	
	public String getUserIcon() {
		return userIcon;
	}



	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}



	public String getUserName() {
		return userName;
	}



	public void setUserName(String userName) {
		this.userName = userName;
	}


	public LoginResult getResult() {
		return result;
	}



	public void setResult(LoginResult result) {
		this.result = result;
	}



	public  int getUserId() {
		return userId;
	}



	public  void setUserId(int userId) {
		this.userId = userId;
	}

	public SecondLoginResponse(){
		super((short) 288);
	}


	
	public List<Integer> getGroups() {
		return groups;
	}



	public void setGroups(List<Integer> groups) {
		this.groups = groups;
	}

	public List<Integer> getFriends() {
		return friends;
	}



	public void setFriends(List<Integer> friends) {
		this.friends = friends;
	}



	@Override
	protected byte[] toDetailBytes() {
		List<BytePair> data = new ArrayList<BytePair>();
		// result must be set before encoding, since its numeric value is taken here.
		data.add(new BytePair(int.class, result.getValue()));
		data.add(new BytePair(int.class, userId));
		data.add(new BytePair(String.class, token));
		// The count is written as a short and must match the number of ints that follow, because
		// fromBytes reads exactly that many IDs.
		data.add(new BytePair(short.class, friends.size()));
		for (Integer i : friends) {
			data.add(new BytePair(int.class, i));
		}
		data.add(new BytePair(short.class, groups.size()));
		for (Integer i : groups) {
			data.add(new BytePair(int.class, i));
		}
		data.add(new BytePair(String.class, userName));
		data.add(new BytePair(String.class, userIcon));
		byte[] value = BytesUtils.value2ByteArray(data);
		return value;
	}
	
	@Override
	public boolean fromBytes(byte[] data) {
		if(!super.fromBytes(data)){
			return false;
		}
		
		int start = serverResponseOffset();
		
		BytesUtils.BytesIndexObject temp = new BytesUtils.BytesIndexObject(start);
		// An unknown code maps to SERVER_ERROR through LoginResult.valueOf.
		result = LoginResult.valueOf((Integer)BytesUtils.byteArray2Value(Integer.class, data, temp));
		userId = (Integer)BytesUtils.byteArray2Value(Integer.class, data, temp);
		token = (String)BytesUtils.byteArray2Value(String.class, data, temp);
		// A count of 0 skips the loop, and a negative short also reads no entries.
		short frinedSize = (Short)BytesUtils.byteArray2Value(Short.class, data, temp);
		for (int i = 0; i < frinedSize; i++) {
			friends.add((Integer)BytesUtils.byteArray2Value(Integer.class, data, temp));
		}
		short groupSize = (Short)BytesUtils.byteArray2Value(Short.class, data, temp);
		for (int i = 0; i < groupSize; i++) {
			groups.add((Integer)BytesUtils.byteArray2Value(Integer.class, data, temp));
		}
		userName = (String)BytesUtils.byteArray2Value(String.class, data, temp);
		userIcon = (String)BytesUtils.byteArray2Value(String.class, data, temp);
		return true;
	}

	@Override
	public String toString() {
		// Takes the numeric value from result, so it expects result to have been set by fromBytes
		// or setResult.
		return "SecondLoginResponse2 [result=" + result + ", resultValue " + result.getValue() + ", userId=" + userId + "]";
	}
}
