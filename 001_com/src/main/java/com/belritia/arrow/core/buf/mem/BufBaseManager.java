/*
 * Base for in-memory managers that pull data from the server. It throttles requests per ID through
 * sendIds, which maps an ID to the epoch second it was last sent. It also sends request messages
 * over the current ArrowConnection.
 */
package com.belritia.arrow.core.buf.mem;

import android.content.Context;

import com.belritia.arrow.core.ArrowService;
import com.belritia.arrow.core.message.base.ArrowMessage;
import com.belritia.arrow.core.service.ArrowConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class BufBaseManager {
	
	
	//发送ID时间戳 过滤器
	protected Map<Integer, Integer> sendIds = new HashMap<Integer, Integer>();
	
	//30秒内已发送过的ID返回false，否则记录当前时间并返回true
	public boolean checkAndResetTime(int id) {
		Integer time = sendIds.get(id);
		// Whole seconds are used. For example, an ID sent at 1000 s is refused at 1029 s
		// (difference 29) and allowed again at 1030 s.
		int curTime = (int) (System.currentTimeMillis() / 1000);
		if (time != null && curTime - time < 30) {
			return false;
		}
		
		sendIds.put(id, curTime);
		return true;
	}
	
	public synchronized List<Integer> getNeedSendIdAndResetTime(List<Integer> ids) {
		// The TreeSet sorts the IDs and drops duplicates, so [7, 3, 7] gives [3, 7]. The second 7
		// would be refused anyway, because its time was just recorded.
		Set<Integer> nIds = new TreeSet<Integer>();
		for (int id : ids) {
			if (checkAndResetTime(id)) {
				nIds.add(id);
			}
		}
		
		List<Integer> nIds1 = new ArrayList<Integer>(nIds.size());
		for (int id : nIds) {
			nIds1.add(id);
		}
		return nIds1;
	}
	
	//统一信息拉取请求下发
	protected synchronized void sendInfoMessage(Context context,ArrowMessage message) {
		ArrowConnection connection = ArrowService.getConnection();
		// If there is no connection, the message is dropped without any error.
		if (connection != null) {
			connection.sendMessage(message);
		}
	}
}
