/*
 * Returned when a sign-in is started again after already signing in; carries two ints, count and
 * signedId, both supplied by the only constructor and changeable through setters.
 */
package com.ralrebex.im.module.oa.http.result.signin;

import com.belritia.im.kit.http.BaseResult;

/**
 * 已签到的情况下 再次发起签到
 */

public class AddSignInMessageResult   extends BaseResult{

 private int count;
  private int signedId;
 
 
	public AddSignInMessageResult(int count, int signedId) {
	this.count = count;
	this.signedId = signedId;
	}
	
	
	
    public int getCount() {
	return count;
     }
    public void setCount(int count) {
	this.count = count;
     }
    public int getSignedId() {
	return signedId;
}
    public void setSignedId(int signedId) {
	this.signedId = signedId;
}
	
	
}
