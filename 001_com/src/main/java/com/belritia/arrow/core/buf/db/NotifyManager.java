/*
 * Forwards each notification request to a bound service instead of touching the database itself.
 * Every method packs its arguments into a param object, sends it with ServiceBinder.getDBMessage,
 * and parses the returned JSON string with Gson. Most methods turn a null result into 0 or an
 * empty list. ServiceNotBindException from the binder passes straight to the caller, while
 * processNotify goes to NotifyInterfaceProcessor directly.
 */
package com.belritia.arrow.core.buf.db;

import android.content.Context;

import com.belritia.arrow.core.ServiceNotBindException;
import com.belritia.arrow.core.buf.db.bean.NotifyInfo;
import com.belritia.arrow.core.buf.db.bean.NotifyStatus;
import com.belritia.arrow.core.buf.db.bean.notify.NotifyFactory;
import com.belritia.arrow.core.buf.remote.param.message.LoadUnReadAtMeMsgCountParam;
import com.belritia.arrow.core.buf.remote.param.notify.DeleteNotifyParam;
import com.belritia.arrow.core.buf.remote.param.notify.LoadIsShieldParam;
import com.belritia.arrow.core.buf.remote.param.notify.LoadNotifiesParam;
import com.belritia.arrow.core.buf.remote.param.notify.LoadNotifyByIdParam;
import com.belritia.arrow.core.buf.remote.param.notify.LoadUnReadFriendNotifyCountParam;
import com.belritia.arrow.core.buf.remote.param.notify.LoadUnReadGroupNotifyCountParam;
import com.belritia.arrow.core.buf.remote.param.notify.UpDateNotifyParam;
import com.belritia.arrow.core.buf.remote.param.notify.UpdateFriendNotifyToReadedParam;
import com.belritia.arrow.core.buf.remote.param.notify.UpdateGroupNotifyToReadedParam;
import com.belritia.arrow.core.buf.remote.result.NotifyListResult;
import com.belritia.arrow.core.client.ServiceBinder;
import com.belritia.arrow.core.httprequest.ArrowHttpProcessListener;
import com.belritia.arrow.core.httprequest.NotifyInterfaceProcessor;
import com.belritia.arrow.core.httprequest.result.BaseResBean;
import com.belritia.arrow.utils.StringUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class NotifyManager {

	/**
	 * Created eagerly at class load; the instance holds no state.
	 */
	private static NotifyManager inst = new NotifyManager();

	private NotifyManager() {

	}

	public static NotifyManager instance() {
		return inst;
	}

	/**
	 * needSetReaded and needFromServer only travel inside the param, and the service decides what
	 * they cause. The reply is read as NotifyListResult, and its data is converted by
	 * NotifyFactory.createNotify.
	 */
	public List<NotifyInfo> loadNotifyList(Context context, int currentUserId, int notifyType,
			boolean needSetReaded,boolean needFromServer) throws ServiceNotBindException {
		List<NotifyInfo> list=new ArrayList<NotifyInfo>();
		LoadNotifiesParam param = new LoadNotifiesParam();
		param.setCurrentUserId(currentUserId);
		param.setNotifyType(notifyType);
		param.setNeedSetReaded(needSetReaded);
		param.setNeedFromServer(needFromServer);
		String resultStr = ServiceBinder.getInstance().getDBMessage(param);
		NotifyListResult resultGson = new Gson().fromJson(resultStr, NotifyListResult.class);
		// Gson returns null for a null or empty string, so a missing reply gives an empty list
		// instead of an exception.
		if(resultGson==null) return new ArrayList<NotifyInfo>();
		list = NotifyFactory.createNotify(resultGson.getData());
		return list;
		
	}
	

	public long getUnReadAllNotifyCount(Context context, int currentUserId) throws ServiceNotBindException {
		// Sends a LoadUnReadAtMeMsgCountParam carrying the user id and reads the reply as a Long
		// count.
		LoadUnReadAtMeMsgCountParam param = new LoadUnReadAtMeMsgCountParam();
		param.setUserId(currentUserId);
		String resultStr = ServiceBinder.getInstance().getDBMessage(param);
		Long data = new Gson().fromJson(resultStr, Long.class);
		// A null reply becomes 0 here, so the unboxing below never meets null.
		return data == null ? 0 : data;
	}

	/**
	 * 同一条通知，无论是已读，还是为已读，只存在一条数据
	 * @param context
	 * @return
	 * @throws ServiceNotBindException 
	 */
	public long getUnReadGroupNotifyCount(Context context, int currentUserId) throws ServiceNotBindException {

		LoadUnReadGroupNotifyCountParam param = new LoadUnReadGroupNotifyCountParam();
		param.setUserId(currentUserId);
		String resultStr = ServiceBinder.getInstance().getDBMessage(param);
		Long data = new Gson().fromJson(resultStr, Long.class);
		return data == null ? 0 : data;
	}

	
	public long getUnReadFriendNotifyCount(Context context, int currentUserId) throws ServiceNotBindException {
		LoadUnReadFriendNotifyCountParam param = new LoadUnReadFriendNotifyCountParam();
		param.setUserId(currentUserId);
		String resultStr = ServiceBinder.getInstance().getDBMessage(param);
		Long data = new Gson().fromJson(resultStr, Long.class);
		return data == null ? 0 : data;
	}

	public int upDateGroupNotifyToReaded(Context context, int currentUserId) throws ServiceNotBindException {
		UpdateGroupNotifyToReadedParam param = new UpdateGroupNotifyToReadedParam();
		param.setUserId(currentUserId);
		String resultStr = ServiceBinder.getInstance().getDBMessage(param);
		// The reply is read as the number of rows changed, or 0 when it is empty.
		Integer data = new Gson().fromJson(resultStr, Integer.class);
		return data == null ? 0 : data;
	}

	public int upDateFriendNotifyToReaded(Context context, int currentUserId) throws ServiceNotBindException {
		UpdateFriendNotifyToReadedParam param = new UpdateFriendNotifyToReadedParam();
		param.setUserId(currentUserId);
		String resultStr = ServiceBinder.getInstance().getDBMessage(param);
		Integer data = new Gson().fromJson(resultStr, Integer.class);
		return data == null ? 0 : data;
	}

	public int upDateNotify(Context context, String notifyId, boolean isReaded, NotifyStatus status) throws ServiceNotBindException {
		UpDateNotifyParam param = new UpDateNotifyParam();
		param.setNotifyId(notifyId);
		param.setReaded(isReaded);
		// Both the read flag and the status are sent together, so both are set in one request.
		param.setStatus(status);
		String resultStr = ServiceBinder.getInstance().getDBMessage(param);
		Integer data = new Gson().fromJson(resultStr, Integer.class);
		return data == null ? 0 : data;
	}


	public NotifyInfo loadNotifyById(Context context, String notifyId,boolean needFromServer) throws ServiceNotBindException {
		LoadNotifyByIdParam param = new LoadNotifyByIdParam();
		param.setNotifyId(notifyId);
		param.setNeedFromServer(needFromServer);
		String resultStr = ServiceBinder.getInstance().getDBMessage(param);
		// Unlike the other calls there is no null guard, so a null or empty reply returns null to
		// the caller.
		return new Gson().fromJson(resultStr, NotifyInfo.class);
	}

	public int deleteNotify(Context context, String notifyId) throws ServiceNotBindException {
		DeleteNotifyParam param = new DeleteNotifyParam();
		param.setNotifyId(notifyId);
		String resultStr = ServiceBinder.getInstance().getDBMessage(param);
		Integer data = new Gson().fromJson(resultStr, Integer.class);
		return data == null ? 0 : data;
	}


	public void processNotify(Context context, String notifyId, NotifyStatus notifyStatus, String reason,
			ArrowHttpProcessListener<BaseResBean> listener) throws ServiceNotBindException {
		// Same direct delegation as NotifyDBManager.processNotify; no request goes through
		// ServiceBinder.
		new NotifyInterfaceProcessor().processNotify(context, notifyId, notifyStatus, reason, listener);
	}
	
	public boolean isShield(Context context, int targetId,boolean isGroup) throws ServiceNotBindException{
		LoadIsShieldParam param = new LoadIsShieldParam();
		param.setTargetId(targetId);
		param.setGroup(isGroup);
		String resultStr = ServiceBinder.getInstance().getDBMessage(param);
		// A null or empty reply means false; otherwise the reply is parsed as a JSON boolean.
		if (!StringUtil.isEmpty(resultStr)) {
			boolean result = new Gson().fromJson(resultStr, boolean.class);
			return result;
		}
		return false;
	}
}
