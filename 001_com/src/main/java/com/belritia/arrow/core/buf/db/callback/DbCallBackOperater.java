/*
 * Serializes a DB callback to JSON with Gson and broadcasts it with the tag "dbCallBack" through
 * the running ArrowService. A null callback is ignored, and if the service instance is missing the
 * event is only logged and then lost.
 */
package com.belritia.arrow.core.buf.db.callback;

import com.belritia.arrow.core.ArrowService;
import com.belritia.arrow.im.common.log.ArrowImLog;
import com.belritia.arrow.utils.StringUtil;
import com.google.gson.Gson;

public class DbCallBackOperater {

	public static void  sendDbCallBack(DbCallBackBase dbCallBack){
		
		if(dbCallBack == null){
			return;
		}
		
		Gson gson = new Gson();
		String callBackStr = gson.toJson(dbCallBack);
		
		ArrowService arrowService = ArrowService.instance();
		
		// Nothing is sent when serialization yields an empty string.
		if(!StringUtil.isEmpty(callBackStr)){
			if(arrowService != null){
				arrowService.sendCallBackBroadcast("dbCallBack", callBackStr);
			}else{
				ArrowImLog.e("ArrowIM", "DbCallBackOperater ArrowService instance == null");
			}
		}
				
	}
}
