/*
 * Reads and deletes rows of the call_history table through CallHistoryDatabase, treating a row as
 * received, dialed or missed by matching its type column against three fixed lists of state
 * strings. Those lists become cached SQL "type in (...)" clauses at class load, and every query
 * and delete reuses them, either as a selection or spliced into hand-built SQL. Most queries
 * compute a split_number that is either the whole number or an 11-character substring starting at
 * position 13, then filter or group rows by it. Each cursor row becomes a bean whose call state
 * and call kind are derived from its type string. The begin time is formatted with one shared
 * static formatter.
 */
package com.ralrebex.sipua.z106w.service;

import android.content.Context;
import android.database.Cursor;

import com.ralrebex.sipua.CallHistoryDatabase;
import com.ralrebex.sipua.z106w.bean.CallHistoryBean;
import com.ralrebex.sipua.z106w.bean.CallRecordBean;
import com.ralrebex.sipua.z106w.bean.CallRecordNumberBean;
import com.ralrebex.sipua.z106w.fw.ui.Zed3Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * All members are static, so callers use the class directly and pass a Context that
 * CallHistoryDatabase.getInstance turns into the database handle.
 */
public class PttCallHistoryManager {

	private static final String TAG = "PttCallHistoryManager";

	/**
	 * Every query method uses this one instance to turn begin, read as epoch milliseconds, into
	 * text such as "yyyy/MM/dd HH:mm".
	 */
	static SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA);

	/**
	 * A row whose type is any of these strings counts as received, state 1 in the type arguments
	 * below.
	 */
	static final String[] receivedCallStates = {
        "CallIn",
    	"TempGrpCall_CallIn",
        "VideoCall_CallIn",
        "VideoUpload_CallIn",
        "VideoView_CallIn"};

    /**
     * Includes the "CallUnout" variants, so unanswered outgoing calls are listed as dialed and not
     * as missed.
     */
    static final String[] dialedCallStates = {
        "CallOut", "TempGrpCall_CallOut",
        "VideoCall_CallOut", "VideoUpload_CallOut",
        "VideoView_CallOut", "CallUnout",
        "VideoCall_CallUnout", "VideoUpload_CallUnout",
        "VideoView_CallUnout" };

    /**
     * "TempGrpCall_CallUn" has no "ak" suffix, which is why getCallStateType also tests for plain
     * "CallUn".
     */
    static final String[] missedcallStates = {
            "CallUnak", "TempGrpCall_CallUn",
            "VideoCall_CallUnak", "VideoUpload_CallUnak",
            "VideoView_CallUnak"
       };

    /**
     * Static fields initialise in textual order, so these three must stay below the arrays; moved
     * above them, the Inner builders would read null arrays and class loading would fail.
     */
    private static String mDialedSelection = getDialedSelectionInner();

	private static String mReceivedSelection = getReceivedSelectionInner();

	private static String mMissedSelection = getMissedSelectionInner();

	/**
	 * type 1 selects received, 2 dialed, 3 missed; any other value leaves selection null, and that
	 * null is what mQuery receives.
	 */
	public static List<CallHistoryBean> queryPttCallHistroyByType(Context context,int type){
		String selection = null;
		switch (type) {
		case 1:
			selection = getReceivedSelection();
			break;
		case 2:
			selection = getDialedSelection();
			break;
		case 3:
			selection = getMissedSelection();
			break;
		default:
			break;
		}

		Zed3Log.debug(TAG, "queryPttCallHistroyByType()#selection = "+selection);
		List<CallHistoryBean> callHistoryBeans = new ArrayList<CallHistoryBean>();

		Cursor cursor = null;
		// Exceptions are logged, and the rows read before the failure are still returned and
		// sorted.
		try {
			// mQuery takes the table and the cached "type in (...)" clause. Row order is fixed
			// afterwards by sort, not by the query.
			cursor = CallHistoryDatabase.getInstance(context).mQuery("call_history", selection);

			if(cursor!=null){
				while(cursor.moveToNext()){
					int id = cursor.getInt(cursor.getColumnIndex("_id"));
					String name = cursor.getString(cursor.getColumnIndex("name"));
					String number = cursor.getString(cursor.getColumnIndex("number"));
					long begin = cursor.getLong(cursor.getColumnIndex("begin"));
					String types = cursor.getString(cursor.getColumnIndex("type"));
					// Date(long) reads begin as milliseconds since the epoch, and the shared
					// formatter renders it in the device's default time zone.
					Date date = new Date(begin);
	                String callTime = format.format(date);

					CallHistoryBean callHistoryBean = new CallHistoryBean();
					// Both codes come from substring tests on the raw type string, for example
					// "VideoCall_CallIn" gives state 1 and call kind 3.
					callHistoryBean.setType(getCallStateType(types));
					callHistoryBean.setCalltype(getCallType(types));
					callHistoryBean.setId(id);
					callHistoryBean.setName(name);
					callHistoryBean.setNumber(number);
					callHistoryBean.setCallTime(callTime);

					callHistoryBeans.add(callHistoryBean);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null&&!cursor.isClosed()){
				cursor.close();
			}
		}

		if(callHistoryBeans!=null){
			// Reorders the collected beans by _id, largest first, so newer inserts come before
			// older ones whatever order mQuery returned.
			callHistoryBeans = sort(callHistoryBeans);
		}
		return callHistoryBeans;
	}


	//switch case语句重复
	public static List<CallHistoryBean> queryPttCallHistroyByType(Context context, int type, String callNumber){
		// Same filter codes as the two-argument overload, but the SQL also keeps only rows whose
		// split_number equals callNumber. The rows come back ordered by begin descending and are
		// not re-sorted.
		String selection = null;
		String sql = null;
		// replace(number, ',', '#') == number is true only when number has no comma; such rows
		// compare their whole number, and others compare substr(number,13,11), the characters 13
		// to 23 counted from 1. SQLite lets the split_number alias be used in WHERE.
		switch (type) {
		case 1:
			selection = getReceivedSelection();//收到呼叫、摄录呼叫、摄录传送、摄录观察
			//number不含","时split_number即number本身
			//否则，split_number是截取处理后的substring的结果
			sql = "select _id,type,begin,name,number,(case when replace(number, ',', '#') == number then number else substr(number,13,11) end ) split_number from call_history where split_number = '"+escapeSql(callNumber)+"' and ("+selection+") order by begin desc";
			break;
		case 2:
			selection = getDialedSelection();//呼出中、未接听、未应答、摄录呼叫、摄录传送、摄录观察
			//number不含","时split_number即number本身
			//否则，split_number是截取处理后的substring的结果
			sql = "select _id,type,begin,name,number,(case when replace(number, ',', '#') == number then number else substr(number,13,11) end ) split_number from call_history where split_number = '"+escapeSql(callNumber)+"' and ("+selection+") order by begin desc";
			break;
		case 3:
			selection = getMissedSelection();//未接听、未应答、摄录呼叫未接听
			//number不含","时split_number即number本身
			//否则，split_number是截取处理后的substring的结果
			sql = "select _id,type,begin,name,number,(case when replace(number, ',', '#') == number then number else substr(number,13,11) end ) split_number from call_history where split_number = '"+escapeSql(callNumber)+"' and ("+selection+") order by begin desc";
			break;
		default:
			//number不含","时split_number即number本身
			//否则，split_number是截取处理后的substring的结果
			sql = "select _id,type,begin,name,number,(case when replace(number, ',', '#') == number then number when "+getDialedSelection()+" then substr(number,13,11) else substr(number,1,11) end ) split_number from call_history where split_number = '"+escapeSql(callNumber)+"' order by begin desc";
			break;
		}

		// selection stays null in the default branch even though SQL was built, so the log shows
		// null there.
		Zed3Log.debug(TAG, "queryPttCallHistroyByType()#selection = "+selection);
		List<CallHistoryBean> callHistoryBeans = new ArrayList<CallHistoryBean>();

		Cursor cursor = null;
		try {
			// The SQL is passed with no bind arguments; callNumber is embedded as text after
			// escapeSql doubles any single quotes.
			cursor = CallHistoryDatabase.getInstance(context).rowQuery(sql, null);

			if(cursor!=null){
				while(cursor.moveToNext()){
					int id = cursor.getInt(cursor.getColumnIndex("_id"));
					String name = cursor.getString(cursor.getColumnIndex("name"));
					String number = cursor.getString(cursor.getColumnIndex("number"));
					long begin = cursor.getLong(cursor.getColumnIndex("begin"));
					String types = cursor.getString(cursor.getColumnIndex("type"));
					Date date = new Date(begin);
	                String callTime = format.format(date);

					CallHistoryBean callHistoryBean = new CallHistoryBean();
					callHistoryBean.setType(getCallStateType(types));
					callHistoryBean.setCalltype(getCallType(types));
					callHistoryBean.setId(id);
					callHistoryBean.setName(name);
					callHistoryBean.setNumber(number);
					callHistoryBean.setCallTime(callTime);
					// Records the searched number, not the row's own number, so callers can tell
					// which split_number matched.
					callHistoryBean.setCallNumber(callNumber);

					callHistoryBeans.add(callHistoryBean);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null&&!cursor.isClosed()){
				cursor.close();
			}
		}

		return callHistoryBeans;
	}


	/**
	 * Covers every row regardless of type. Because the dialed, received and else branches all
	 * yield substr(number,13,11), any comma-containing number is matched on characters 13 to 23.
	 * This differs from the default branch of the type overload, which uses characters 1 to 11 for
	 * non-dialed rows.
	 */
	public static List<CallHistoryBean> queryPttCallHistroyByNumber(Context context,String callNumber){
		List<CallHistoryBean> callHistoryBeans = new ArrayList<CallHistoryBean>();

		Cursor cursor = null;
		//注意：要同时考虑“拨号记录”、“收到呼叫记录”、“监听未接记录”
		String sql = "select _id,type,begin,name,number,(case when replace(number, ',', '#') == number then number  when "
				+getDialedSelection()
				+" then substr(number,13,11)  when "
				+getReceivedSelection()
				+" then substr(number, 13, 11) "
				+" else substr(number,13,11) end ) split_number "
				+" from call_history where split_number = '"+escapeSql(callNumber)+"' order by begin desc";
		try {
			// Ordered by begin descending in SQL; unlike the two-argument type query, no sort by
			// _id follows.
			cursor = CallHistoryDatabase.getInstance(context).rowQuery(sql, null);

			if(cursor!=null){
				while(cursor.moveToNext()){
					int id = cursor.getInt(cursor.getColumnIndex("_id"));
					String name = cursor.getString(cursor.getColumnIndex("name"));
					String number = cursor.getString(cursor.getColumnIndex("number"));
					long begin = cursor.getLong(cursor.getColumnIndex("begin"));
					String type = cursor.getString(cursor.getColumnIndex("type"));
					Date date = new Date(begin);
	                String callTime = format.format(date);

					CallHistoryBean callHistoryBean = new CallHistoryBean();
					callHistoryBean.setType(getCallStateType(type));
					callHistoryBean.setCalltype(getCallType(type));
					callHistoryBean.setId(id);
					callHistoryBean.setName(name);
					callHistoryBean.setNumber(number);
					callHistoryBean.setCallTime(callTime);
					callHistoryBean.setCallNumber(callNumber);

					callHistoryBeans.add(callHistoryBean);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null&&!cursor.isClosed()){
				cursor.close();
			}
		}

		return callHistoryBeans;
	}


	/**
	 * Returns one bean per distinct split_number with the number of rows sharing it. The type
	 * codes are the same as in the query methods above. _id, type, begin, name and number are bare
	 * columns in the GROUP BY, so SQLite takes them from one row of each group, and the outer
	 * order by begin desc sorts the groups by that row's begin.
	 */
	public static List<CallRecordNumberBean> queryPttCallHistroyNumberByType(Context context,int type){
		String selection = null;
		String sql = null;
		switch (type) {
		case 1:
			selection = getReceivedSelection();//收到呼叫、摄录呼叫、摄录传送、摄录观察
			//首先考虑，number不含","时split_number即number本身
			//否则，split_number是截取处理后的substring的结果
			//然后按照begin升序排列，(接着按照split_number分组，并且统计其数目)，最后按照begin降序排列
			sql = "select _id,type,begin,name,number,split_number,count(*) as counts from "
					+ "(select _id,type,begin,name,number,(case when replace(number, ',', '#') == number then number else substr(number,13,11) end ) split_number from call_history where "+selection+" order by begin asc) "
							+ "group by split_number order by begin desc";
			break;
		case 2:
			selection = getDialedSelection();//呼出中、未接听、未应答、摄录呼叫、摄录传送、摄录观察
			//首先考虑，number不含","时split_number即number本身
			//否则，split_number是截取处理后的substring的结果
			//然后按照begin升序排列，(接着按照split_number分组，并且统计其数目)，最后按照begin降序排列
			sql = "select _id,type,begin,name,number,split_number,count(*) as counts from "
					+ "(select _id,type,begin,name,number,(case when replace(number, ',', '#') == number then number else substr(number,13,11) end ) split_number from call_history where "+selection+" order by begin asc) "
							+ "group by split_number order by begin desc";
			break;
		case 3:
			selection = getMissedSelection();//未接听、未应答、摄录呼叫未接听
			//首先考虑，number不含","时split_number即number本身
			//否则，split_number是截取处理后的substring的结果
			//然后按照begin升序排列，(接着按照split_number分组，并且统计其数目)，最后按照begin降序排列
			sql = "select _id,type,begin,name,number,split_number,count(*) as counts from "
					+ "(select _id,type,begin,name,number,(case when replace(number, ',', '#') == number then number else substr(number,13,11) end ) split_number from call_history where "+selection+" order by begin asc) "
							+ "group by split_number order by begin desc";
			break;
		default:
			//首先考虑，number不含","时split_number即number本身
			//否则，split_number是截取处理后的substring的结果
			//然后按照begin升序排列，(接着按照split_number分组，并且统计其数目)，最后按照begin降序排列
			sql = "select _id,type,begin,name,number,split_number,count(*) as counts from "
					+ "(select _id,type,begin,name,number,(case when replace(number, ',', '#') == number then number  when "
					+getDialedSelection()
					+" then substr(number,13,11) else substr(number,1,11) end ) split_number from call_history order by begin asc) "
							+ "group by split_number order by begin desc";
			break;
		}

		Zed3Log.debug(TAG, "queryPttCallHistroyByType()#selection = "+selection);
		List<CallRecordNumberBean> callHistoryNumberBeans = new ArrayList<CallRecordNumberBean>();

		Cursor cursor = null;
		try {
			cursor = CallHistoryDatabase.getInstance(context).rowQuery(sql, null);

			if(cursor!=null){
				while(cursor.moveToNext()){
					int id = cursor.getInt(cursor.getColumnIndex("_id"));
					String name = cursor.getString(cursor.getColumnIndex("name"));
					String number = cursor.getString(cursor.getColumnIndex("number"));
					long begin = cursor.getLong(cursor.getColumnIndex("begin"));
					String types = cursor.getString(cursor.getColumnIndex("type"));
					// split_number is the grouping key. For example, two rows whose number is
					// "8001" collapse into one bean with callNumber "8001" and count 2.
					String callNumber = cursor.getString(cursor.getColumnIndex("split_number"));
					int count = cursor.getInt(cursor.getColumnIndex("counts"));

					Date date = new Date(begin);
	                String callTime = format.format(date);

	                CallRecordNumberBean callHistoryNumberBean = new CallRecordNumberBean();
					CallRecordBean callRecordBean = new CallRecordBean();
					callRecordBean.setType(getCallStateType(types));
					callRecordBean.setCalltype(getCallType(types));
					callRecordBean.setId(id);
					callRecordBean.setName(name);
					callRecordBean.setNumber(number);
					callRecordBean.setCallTime(callTime);
					// Keeps the raw millisecond value beside the formatted text, which has only
					// minute precision.
					callRecordBean.setTimestamp(begin);
					callHistoryNumberBean.setCallNumber(callNumber);
					callHistoryNumberBean.setCount(count);
					callHistoryNumberBean.setCallRecordBean(callRecordBean);

					callHistoryNumberBeans.add(callHistoryNumberBean);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null&&!cursor.isClosed()){
				cursor.close();
			}
		}

		return callHistoryNumberBeans;
	}

	/**
	 * type -1 hands off to the unfiltered delete. 2 limits deletion to dialed rows, 1 to received
	 * rows, and any other value to missed rows. Rows match when the whole number, or characters 13
	 * to 23, equal callNumber; the comma test used by the queries is not applied here.
	 */
	public static void deleteCallHistroyNumberByType(Context context,int type,String callNumber){
		String whereStr;
		if (type != -1) {
			//number本身或截取的substring与callNumber相同的记录都删除
			if(type == 2){
				String selection = getDialedSelection();
				whereStr = selection + " and (number == '"+escapeSql(callNumber)+"' or substr(number,13,11) ==  '"+escapeSql(callNumber)+"')";
			}else if(type == 1){
				String selection = getReceivedSelection();
				whereStr = selection+ " and (number == '"+escapeSql(callNumber)+"' or substr(number,13,11) ==  '"+escapeSql(callNumber)+"')";
			}else{
				String selection = getMissedSelection();
				whereStr = selection + " and (number == '"+escapeSql(callNumber)+"' or substr(number,13,11) ==  '"+escapeSql(callNumber)+"')";
			}
		}else{
			//直接调用删除没有类型过滤的函数
			deleteCallHistroyNumber(context, callNumber);
			return;
		}
		
		CallHistoryDatabase.getInstance(context).delete("call_history", whereStr);
	}
	
	/**
	 * callNumber must be non-null because trim is called on it before escaping. A row is deleted
	 * if its whole number equals the trimmed value. It is also deleted if characters 13 to 23
	 * equal that value and its type is in the dialed, received or missed list. Rows whose type is
	 * in none of the lists match only by whole number.
	 */
	public static void deleteCallHistroyNumber(Context context,String callNumber){
		// Starts with room for 128 characters (1<<7).
		StringBuffer sb = new StringBuffer(1<<7);//StringBuffer is thread safe			
		sb.append(" number == '").append(escapeSql(callNumber.trim())).append("'").append(" or ")
		.append(" ( ")
		.append(" substr(number, 13, 11) == '"+escapeSql(callNumber.trim())+"'").append(" and ")
		.append(getDialedSelection())
		.append(" ) ").append(" or ")
		.append(" ( ")
		.append(" substr(number, 13, 11) == '"+escapeSql(callNumber.trim())+"'").append(" and ")
		.append(" ( ")
		.append(getReceivedSelection()).append(" or ")
		.append(getMissedSelection())
		.append(" ) ")
		.append(" ) ")
		;
		// The three alternatives are joined with "or" and each substring test is bracketed with
		// its type clause, so "and" binds only inside its own group.
		CallHistoryDatabase.getInstance(context).delete("call_history", sb.toString());
	}

	/**
	 * A null or empty list returns before any SQL is built or any delete is issued.
	 */
	public static void deleteCallHistroyNumberByID(Context context,List<CallHistoryBean> beans){
		if(beans==null){
			return;
		}

		int size = beans.size();
		if(size<1){
			return;
		}

		StringBuilder builder = new StringBuilder();
		builder.append("(").append("_id").append(" in ").append("(");
		// All ids except the last are followed by a comma, so ids 3 and 7 produce "(_id in
		// ('3','7'))".
		int s = size-1;
		for(int i = 0;i<s;i++){
			builder.append("'").append(beans.get(i).getId()).append("'").append(",");
		}
		if(s>=0){
			builder.append("'").append(beans.get(s).getId()).append("'");
		}
		builder.append(")").append(")");
		String whereStr = builder.toString();

		CallHistoryDatabase.getInstance(context).delete("call_history", whereStr);
	}
	/**
	 * Same type codes as the number-specific delete, but every row of the chosen category is
	 * removed. type -1 leaves whereStr null, and that null is what delete receives.
	 */
	public static void deleteCallHistroyNumberByType(Context context,int type){
		String whereStr = null;
		if (type != -1) {
			if(type == 2){
				whereStr = getDialedSelection();
			}else if(type == 1){
				whereStr = getReceivedSelection();
			}else{
				whereStr = getMissedSelection();
			}
		}
		
		CallHistoryDatabase.getInstance(context).delete("call_history", whereStr);
	}

	/**
	 * Groups every call_history row by split_number with a count, with no type filter. As in
	 * queryPttCallHistroyByNumber, any comma-containing number reduces to characters 13 to 23
	 * whatever its type.
	 */
	public static List<CallRecordNumberBean> queryPttCallHistroyNumber(Context context){
		List<CallRecordNumberBean> callHistoryNumberBeans = new ArrayList<CallRecordNumberBean>();
		String dialedSelection = getDialedSelection();
		String receivedSelection = getReceivedSelection();
		String sql = null;
		//这里无需按照type过滤,按照begin升序排列，(接着按照split_number分组，并且统计其数目)，最后按照begin降序排列
		//注意：包括“拨号记录”、“收到呼叫记录”、“监听未接记录”
		sql = "select _id,type,begin,name,number,split_number,count(*) as counts from "
						+ "(select _id,type,begin,name,number,(case when replace(number, ',', '#') == number then number  when "
						+dialedSelection
						+" then substr(number,13,11) when "
						+receivedSelection
						+" then substr(number, 13, 11) "
						+"else substr(number,13,11) end ) split_number "
						+"from call_history order by begin asc) "
						+ "group by split_number order by begin desc";//_id,type,begin,name,number
		
		
		Cursor cursor = null;
		try {
			// Each row becomes a bean holding the group's split_number, its row count and a record
			// built from the one row SQLite kept for that group.
			cursor = CallHistoryDatabase.getInstance(context).rowQuery(sql, null);

			if(cursor!=null){
				while(cursor.moveToNext()){
					int id = cursor.getInt(cursor.getColumnIndex("_id"));
					String name = cursor.getString(cursor.getColumnIndex("name"));
					String number = cursor.getString(cursor.getColumnIndex("number"));
					long begin = cursor.getLong(cursor.getColumnIndex("begin"));
					String types = cursor.getString(cursor.getColumnIndex("type"));
					String callNumber = cursor.getString(cursor.getColumnIndex("split_number"));
					int count = cursor.getInt(cursor.getColumnIndex("counts"));

					Date date = new Date(begin);
	                String callTime = format.format(date);

	                CallRecordNumberBean callHistoryNumberBean = new CallRecordNumberBean();
					CallRecordBean callRecordBean = new CallRecordBean();
					callRecordBean.setType(getCallStateType(types));
					callRecordBean.setCalltype(getCallType(types));
					callRecordBean.setId(id);
					callRecordBean.setName(name);
					callRecordBean.setNumber(number);
					callRecordBean.setCallTime(callTime);
					callRecordBean.setTimestamp(begin);
					callHistoryNumberBean.setCallNumber(callNumber);
					callHistoryNumberBean.setCount(count);
					callHistoryNumberBean.setCallRecordBean(callRecordBean);

					callHistoryNumberBeans.add(callHistoryNumberBean);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null&&!cursor.isClosed()){
				cursor.close();
			}
		}
		
		return callHistoryNumberBeans;
	}

	/**
	 * 根据type字段判断呼入、呼出或未接，默认为呼出
	 * @param types
	 * @return
	 */
	private static int getCallStateType(String types){
		// The tests run in order and the first match wins. "CallUnout" is checked before "CallUn"
		// because it also contains "CallUn", and this keeps it a dialed state. Any string matching
		// no test, for example "Unknown", stays 2. A null type string throws on contains.
		int callStateType = 2;
		if(types.contains("CallIn")){
			callStateType = 1;//呼入
		}else if(types.contains("CallOut")){
			callStateType = 2;//呼出
		}else if(types.contains("CallUnout")){
			callStateType = 2;//呼出
		}else if(types.contains("CallUnak")||types.contains("CallUn")){
			callStateType = 3;//未接
		}
		return callStateType;
	}

	/**
	 * Plain calls such as "CallIn" or "CallUnak" stay 0. "VideoUpload_CallUnak" gives 4, and
	 * "TempGrpCall_CallOut" gives 2.
	 */
	private static int getCallType(String typeStr){
		int callType = 0;
		if(typeStr.contains("TempGrpCall")){
			callType = 2;//临时组呼
		}else if(typeStr.contains("VideoCall")){
			callType = 3;//video call
		}else if(typeStr.contains("VideoUpload")){
			callType = 4;//video upload
		}else if(typeStr.contains("VideoView")){
			callType = 5;//video view
		}
		return callType;
	}

	/**
	 * Returns the clause built once at class load; nothing rebuilds it, so later changes to
	 * missedcallStates would not show here.
	 */
	public static String getMissedSelection(){
		return mMissedSelection;
	}

	/**
	 * Wraps each state in single quotes and separates them with commas, giving text such as "(type
	 * in ('CallUnak','TempGrpCall_CallUn',...))". An empty array would yield an empty string.
	 */
	private static String getMissedSelectionInner(){
		StringBuilder b = new StringBuilder();

        if (missedcallStates.length > 0) {
            b.append("(").append("type").append(" in ").append("(");
            // The loop stops before the last element so that element can be appended without a
            // trailing comma.
            for (int i = 0, s = missedcallStates.length - 1; i < s; i++) {
                b.append("'").append(missedcallStates[i]).append("'").append(",");
            }

            final int s = missedcallStates.length - 1;
            if (s >= 0) {
                b.append("'").append(missedcallStates[s]).append("'");
            }
            b.append("))");
        }

        return b.toString();
	}

	/**
	 * Returns the cached received clause built once at class load.
	 */
	public static String getReceivedSelection(){
		return mReceivedSelection;
	}

	/**
	 * Builds the same "(type in (...))" shape from receivedCallStates; with the five states the
	 * list holds five quoted values.
	 */
	private static String getReceivedSelectionInner(){
		StringBuilder b = new StringBuilder();

        if (receivedCallStates.length > 0) {
            b.append("(").append("type").append(" in ").append("(");
            for (int i = 0, s = receivedCallStates.length - 1; i < s; i++) {
                b.append("'").append(receivedCallStates[i]).append("'").append(",");
            }


            final int s = receivedCallStates.length - 1;
            if (s >= 0) {
                b.append("'").append(receivedCallStates[s]).append("'");
            }
            b.append("))");
        }

        return b.toString();
	}

	/**
	 * Returns the cached dialed clause, which is also spliced into CASE expressions as a boolean
	 * test.
	 */
	public static String getDialedSelection(){
		return mDialedSelection;
	}

	/**
	 * Builds the "(type in (...))" clause from all nine dialedCallStates, quoted and
	 * comma-separated in array order.
	 */
	private static String getDialedSelectionInner(){
		StringBuilder b = new StringBuilder();

        if (dialedCallStates.length > 0) {
            b.append("(").append("type").append(" in ").append("(");
            for (int i = 0, s = dialedCallStates.length - 1; i < s; i++) {
                b.append("'").append(dialedCallStates[i]).append("'").append(",");
            }
            final int s = dialedCallStates.length - 1;
            if (s >= 0) {
                b.append("'").append(dialedCallStates[s]).append("'");
            }
            b.append("))");
        }

        return b.toString();
	}

	/**
	 * 转义单引号,用于拼接到SQL字符串常量中
	 * @param value
	 * @return
	 */
	private static String escapeSql(String value){
		// Each single quote becomes two, so "a'b" becomes "a''b" inside a quoted SQL literal. A
		// null value stays null, and string concatenation then writes it as the text null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 按id 降序排列
	 * @param mList
	 * @return
	 */
	public static List<CallHistoryBean> sort(List<CallHistoryBean> mList){
        // Sorts the given list in place and returns the same list. The comparator returns 1 when
        // lhs has the smaller id, so ids 2, 5, 3 end up as 5, 3, 2. Equal ids give 0, and
        // Collections.sort is stable, so such beans keep their prior order.
        Collections.sort(mList, new Comparator<CallHistoryBean>() {
            @Override
            public int compare(CallHistoryBean lhs, CallHistoryBean rhs) {
                int flag = 0;
                try {
                    if(lhs.getId() < rhs.getId()){
                        flag = 1;
                    }
                    if(lhs.getId() > rhs.getId()){
                        flag = -1;
                    }

                } catch (Exception e) {
                    flag = 0;
                }
                return flag;
            }
        });
        return mList;
    }

}
