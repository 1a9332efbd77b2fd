/*
 * Holds one int sign-in count, stored in the field counts but exposed as getCount and setCount;
 * the empty constructor leaves it at 0.
 */
package com.ralrebex.im.module.oa.http.result.signin;

import com.belritia.im.kit.http.BaseResult;

/**
 * 签到调用
 */




public class GetSignInCountResult  extends BaseResult{



	private int counts;





 
 
	public GetSignInCountResult() {
	}
	public GetSignInCountResult(int counts) {
		this.counts = counts;
	}
	public int getCount() {
		return counts;
	}
	public void setCount(int counts) {
		this.counts = counts;
	}
	
	


 
	
}
