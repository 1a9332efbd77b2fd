/*
 * Holds the List of SignedList entries for one's own sign-ins in a given period. The empty
 * constructor leaves it null, the one-argument constructor stores the list it receives, and the
 * setter replaces it.
 */
package com.ralrebex.im.module.oa.http.result.signin;

import com.belritia.im.kit.http.BaseResult;
import com.ralrebex.im.module.oa.bean.signin.SignedList;

import java.util.List;

/**
 * 特定时间获取自己签到记录
 */
public class GetFootprintListResult extends BaseResult{



 
	
	public GetFootprintListResult() {
	}
	
	public GetFootprintListResult( List<SignedList> signedList) {
		this.signedList = signedList;
	}
	
	public List<SignedList> getSignedList() {
		return signedList;
	}



	public void setSignedList(List<SignedList> signedList) {
		this.signedList = signedList;
	}



	private List<SignedList> signedList;



 
	
}
