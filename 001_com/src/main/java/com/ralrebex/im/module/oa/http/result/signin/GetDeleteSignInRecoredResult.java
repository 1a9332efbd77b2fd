/*
 * Carries a List of SignedList entries after a sign-in record is deleted. The field is declared
 * below its accessors, which Java allows; it starts null with the empty constructor or takes the
 * list passed to the other one.
 */
package com.ralrebex.im.module.oa.http.result.signin;

import com.belritia.im.kit.http.BaseResult;
import com.ralrebex.im.module.oa.bean.signin.SignedList;

import java.util.List;

/**
 * 删除签到记录
 */



public class GetDeleteSignInRecoredResult extends BaseResult{



 	
	



    public GetDeleteSignInRecoredResult() {
	}
	


 
	public GetDeleteSignInRecoredResult( List<SignedList> signedList) {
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
