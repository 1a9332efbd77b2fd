/*
 * Stores and reads the device's safety-inspection records: units in check_unit, with
 * business_operation, schedules, projects and reslts rows beneath them, plus a members table
 * searched by keyword. One shared instance from getInstance works through a static SafetyDBHelper.
 * Threaded loaders return an empty list at once, fill it later and publish it to Observers as a
 * WorkArgs tagged with a ChangedType; the other methods return finished results. Import methods
 * write a downloaded data → schedules → projectsList → resultsList tree and derive state codes
 * from answer codes; upload helpers read it back into the static ListBaen lists and finish with a
 * broadcast.
 */
package com.ralrebex.sipua.ui.safety.model.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.ralrebex.addressbook.Member;
import com.ralrebex.customgroup.GroupInfoItem;
import com.ralrebex.sipua.PttGrp;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.safety.common.ListBaen;
import com.ralrebex.sipua.ui.safety.common.data;
import com.ralrebex.sipua.ui.safety.common.operation;
import com.ralrebex.sipua.ui.safety.common.projectsList;
import com.ralrebex.sipua.ui.safety.common.projectstwo;
import com.ralrebex.sipua.ui.safety.common.resultsList;
import com.ralrebex.sipua.ui.safety.common.safetyinfo;
import com.ralrebex.sipua.ui.safety.common.schedules;
import com.ralrebex.sipua.ui.safety.ui.SafetyInspectActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import org.dratevan.tools.MyLog;

/**
 * Extends Observable so screens can register for results. Each notification carries a WorkArgs.
 * Observers receive it on whatever thread called onDatasetChanged. For the threaded loaders that
 * is their worker thread, not the UI thread, so an observer that touches views must post back
 * itself.
 */
public class SafetyDataBaseService extends Observable {
	/**
	 * Pairs the kind of change with its payload. The payload's runtime type depends on type: a
	 * List<safetyinfo> for GET_SAFETY_NAME, a List<String> for GET_BZ_IMG and a String for
	 * GET_BZ_VIDEO. Observers must therefore check type before casting object.
	 */
	public static final class WorkArgs {
		public ChangedType type;
		public Object object;

		/**
		 * Allocates a fresh instance on every call; nothing is pooled or reused.
		 */
		public static WorkArgs obtain(ChangedType type, Object object) {
			WorkArgs uiArgs = new WorkArgs();
			uiArgs.type = type;
			uiArgs.object = object;
			return uiArgs;
		}
	}

	// 支持观察的操作类型
	public static enum ChangedType {
		/**
		 * There is one constant per publishing method. GET_ALL_DATA comes from GetcompletedData,
		 * and GET_SAFETY_NAME and GET_SAFETY_NAME_TWO from AccessAllunit and AccessAllunits.
		 * GET_ALL_TEAM comes from GetAllDepartments, GET_ALL_CONTENT from AccessContent and
		 * GET_ALL_RESULTS from GetResults. GET_BZ_IMG comes from getImg and GET_BZ_VIDEO from
		 * getvideo.
		 */
		GET_ALL_DATA, GET_SAFETY_NAME, GET_SAFETY_NAME_TWO, GET_ALL_TEAM, GET_ALL_CONTENT, GET_ALL_RESULTS, GET_BZ_IMG, GET_BZ_VIDEO
	}

	// 当计划项目内容改变时，回调观察者加以指定处理
	public void onDatasetChanged(ChangedType type, Object object) {
		// Observable delivers only while its changed flag is set, so setChanged must come before
		// notifyObservers. notifyObservers then clears the flag and calls each observer's update
		// in turn on the current thread.
		this.setChanged();
		this.hasChanged();
		this.notifyObservers(WorkArgs.obtain(type, object));
	}

	/**
	 * Shared by every instance. It is overwritten each time the constructor runs and each time the
	 * two-argument queryMembersByKeyword is called.
	 */
	static SafetyDBHelper dbHelper;

	private static SafetyDataBaseService dbService;

	/**
	 * Lazily builds the single instance from Receiver.mContext using double-checked locking. After
	 * releaseDbObject clears dbService, the next call builds a new instance and fetches the helper
	 * again.
	 */
	public static SafetyDataBaseService getInstance() {
		if (dbService == null) {
			synchronized (SafetyDataBaseService.class) {
				if (dbService == null) {
					dbService = new SafetyDataBaseService(Receiver.mContext);
				}
			}
		}
		return dbService;
	}

	public SafetyDataBaseService(Context context) {
		// The database name is set before the helper is fetched. This order holds on every
		// construction, including the ones that follow releaseDbObject.
		SafetyDBHelper.setDBName();
		dbHelper = SafetyDBHelper.getInstance(context);
	}

	/**
	 * Asks the helper to release its database object and drops the singleton. The static dbHelper
	 * field keeps its reference until the next constructor call replaces it.
	 */
	public void releaseDbObject() {
		if (dbHelper != null)
			dbHelper.releasdbObject();
		if (dbService != null)
			dbService = null;

	}

	// 转义 SQL 字符串中的单引号，null 原样返回
	private static String escapeSql(String value) {
		// Doubles each single quote so the value stays inside its quoted SQL literal; for example,
		// O'Neil becomes O''Neil. Only the string arguments of the name-based queries and updates
		// pass through here.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 获取所有单位名称
	 */
	public List<safetyinfo> AccessAllunit() {
		// The list is returned empty and is filled by the worker thread. Callers should wait for
		// the GET_SAFETY_NAME notification, which carries this same list object, instead of
		// reading the return value at once.
		final List<safetyinfo> list = new ArrayList<safetyinfo>();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Reads every check_unit row with no selection. c_state is passed in the slot that
				// AccessContent uses for its pr_state ordering.
				Cursor cursor = dbHelper.mQuery("check_unit", null, "c_state");
				Log.e("安全检查", "memlist" + cursor.getCount());
				if (cursor != null) {
					try {
						// Each row becomes one safetyinfo with all twelve columns copied. c_date
						// is read as a long, and c_id, c_state and u_id are read as ints.
						while (cursor.moveToNext()) {
							safetyinfo safety = new safetyinfo();
							String c_name = cursor.getString(cursor.getColumnIndex("c_name"));
							String c_director = cursor.getString(cursor.getColumnIndex("c_director"));
							String c_director_phone = cursor.getString(cursor
									.getColumnIndex("c_director_phone"));
							int c_id = cursor.getInt(cursor.getColumnIndex("c_id"));
							String c_address = cursor.getString(cursor.getColumnIndex("c_address"));
							String i_rwid = cursor.getString(cursor.getColumnIndex("i_rwid"));
							String c_numsheng = cursor.getString(cursor.getColumnIndex("c_numsheng"));
							String c_numqi = cursor.getString(cursor.getColumnIndex("c_numqi"));
							long c_date = cursor.getLong(cursor.getColumnIndex("c_date"));
							int c_state = cursor.getInt(cursor.getColumnIndex("c_state"));
							String c_username = cursor.getString(cursor.getColumnIndex("c_username"));
							int u_id = cursor.getInt(cursor.getColumnIndex("u_id"));
							safety.setC_name(c_name);
							safety.setC_director(c_director);
							safety.setC_director_phone(c_director_phone);
							safety.setC_id(c_id);
							safety.setC_address(c_address);
							safety.setI_rwid(i_rwid);
							safety.setC_numsheng(c_numsheng);
							safety.setC_numqi(c_numqi);
							safety.setC_date(c_date);
							safety.setC_state(c_state);
							safety.setC_username(c_username);
							safety.setU_id(u_id);
							list.add(safety);
						}
						// The notification goes out only after the whole cursor has been read. If
						// reading throws, the catch logs it and observers receive nothing for this
						// request.
						onDatasetChanged(ChangedType.GET_SAFETY_NAME, list);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (cursor != null) {
							cursor.close();
						}
					}
				}
			}
		});
		thread.setName("AccessAllunit");
		thread.start();
		return list;
	}

	/**
	 * 获取所有单位名称
	 */
	public List<safetyinfo> AccessAllunits() {
		// Uses the same query and mapping as AccessAllunit; only the ChangedType differs. This
		// lets two observers load the unit list independently and tell their results apart.
		final List<safetyinfo> list = new ArrayList<safetyinfo>();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Cursor cursor = dbHelper.mQuery("check_unit", null, "c_state");
				Log.e("安全检查", "memlist" + cursor.getCount());
				if (cursor != null) {
					try {
						while (cursor.moveToNext()) {
							safetyinfo safety = new safetyinfo();
							String c_name = cursor.getString(cursor.getColumnIndex("c_name"));
							String c_director = cursor.getString(cursor.getColumnIndex("c_director"));
							String c_director_phone = cursor.getString(cursor
									.getColumnIndex("c_director_phone"));
							int c_id = cursor.getInt(cursor.getColumnIndex("c_id"));
							String c_address = cursor.getString(cursor.getColumnIndex("c_address"));
							String i_rwid = cursor.getString(cursor.getColumnIndex("i_rwid"));
							String c_numsheng = cursor.getString(cursor.getColumnIndex("c_numsheng"));
							String c_numqi = cursor.getString(cursor.getColumnIndex("c_numqi"));
							long c_date = cursor.getLong(cursor.getColumnIndex("c_date"));
							int c_state = cursor.getInt(cursor.getColumnIndex("c_state"));
							String c_username = cursor.getString(cursor.getColumnIndex("c_username"));
							int u_id = cursor.getInt(cursor.getColumnIndex("u_id"));
							safety.setC_name(c_name);
							safety.setC_director(c_director);
							safety.setC_director_phone(c_director_phone);
							safety.setC_id(c_id);
							safety.setC_address(c_address);
							safety.setI_rwid(i_rwid);
							safety.setC_numsheng(c_numsheng);
							safety.setC_numqi(c_numqi);
							safety.setC_date(c_date);
							safety.setC_state(c_state);
							safety.setC_username(c_username);
							safety.setU_id(u_id);
							list.add(safety);
						}
						onDatasetChanged(ChangedType.GET_SAFETY_NAME_TWO, list);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (cursor != null) {
							cursor.close();
						}
					}
				}
			}
		});
		thread.setName("AccessAllunit");
		thread.start();
		return list;
	}

	/**
	 * 获取已完成数据
	 */
	public List<operation> GetcompletedData(final int id) {
		Log.e("安全检查", "id----------------" + id);
		// Loads one unit's business_operation rows on a worker thread and publishes them as
		// GET_ALL_DATA. The returned list starts empty and is filled later.
		final List<operation> listoProjects = new ArrayList<operation>();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Cursor cursor = dbHelper.mQuery("business_operation", "c_id= '" + id + "'", null);
				Log.e("安全检查", "cursor----------------" + cursor.getCount());
				if (cursor != null) {
					try {
						while (cursor.moveToNext()) {
							operation mPrograms = new operation();
							int po_id = cursor.getInt(cursor.getColumnIndex("po_id"));
							String pt_name = cursor.getString(cursor.getColumnIndex("pt_name"));
							String ot_name = cursor.getString(cursor.getColumnIndex("ot_name"));
							int c_id = cursor.getInt(cursor.getColumnIndex("c_id"));
							int p_state = cursor.getInt(cursor.getColumnIndex("p_state"));
							String ad_name = cursor.getString(cursor.getColumnIndex("ad_name"));
							mPrograms.setPo_id(po_id);
							mPrograms.setPt_name(pt_name);
							mPrograms.setOt_name(ot_name);
							mPrograms.setC_id(c_id);
							mPrograms.setAd_name(ad_name);
							mPrograms.setP_state(p_state);
							listoProjects.add(mPrograms);
						}
						Log.e("安全检查", "GET_ALL_DATA----------------" + listoProjects.toString());
						onDatasetChanged(ChangedType.GET_ALL_DATA, listoProjects);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (cursor != null) {
							cursor.close();
						}
					}
				}
			}
		});
		thread.setName("GetcompletedData");
		thread.start();
		return listoProjects;

	}

	/**
	 * 获取是否已完成
	 */
	public boolean IscompletedData(final int id) {
		// Runs on the calling thread and only checks whether the unit has at least one
		// business_operation row. The cursor is closed on both branches.
		Cursor cursor = dbHelper.mQuery("business_operation", "c_id= '" + id + "'", null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.close();
			return true;
		} else {
			if (cursor != null) {
				cursor.close();
			}
			return false;
		}
	}

	/**
	 * 获取部门进度列表
	 * 
	 * @param isplaces
	 *            true 按经营场所查询，false 按部门查询
	 */

	public List<schedules> GetAllDepartments(final String name, final boolean isplaces, final int c_id,
			final String adname) {
		Log.e("安全检查", "查询部分");
		// There are two match modes. With isplaces, name is matched against s_places and adname
		// against ad_name. Otherwise name is matched against ad_name and adname is ignored. Both
		// modes also require c_id; for example, ("Hall", true, 7, "Store") selects rows with
		// s_places Hall, ad_name Store and c_id 7.
		final List<schedules> listpoDepartment = new ArrayList<schedules>();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Cursor cursor = null;
				Log.e("安全检查", "isplaces" + isplaces + name + adname);
				if (isplaces) {
					// 按条件查询
					cursor = dbHelper.mQuery("schedules",
							"s_places= '" + escapeSql(name) + "' and c_id = '" + c_id
									+ "' and ad_name = '" + escapeSql(adname) + "'",
							null);
				} else {
					cursor = dbHelper.mQuery("schedules", "ad_name = '" + escapeSql(name) + "' and "
							+ "c_id = '" + c_id + "'", null);

				}
				// Each row becomes a schedules object with its eleven columns. The c_id read
				// inside the loop is the row's own value, held in a local that hides the parameter
				// of the same name.
				if (cursor != null) {
					try {
						while (cursor.moveToNext()) {
							schedules mDepartment = new schedules();
							int s_id = cursor.getInt(cursor.getColumnIndex("s_id"));
							String s_places = cursor.getString(cursor.getColumnIndex("s_places"));
							String s_departments = cursor
									.getString(cursor.getColumnIndex("s_departments"));
							int c_id = cursor.getInt(cursor.getColumnIndex("c_id"));
							int s_state = cursor.getInt(cursor.getColumnIndex("s_state"));
							String s_date = cursor.getString(cursor.getColumnIndex("s_date"));
							String ad_name = cursor.getString(cursor.getColumnIndex("ad_name"));
							String s_project_name = cursor
									.getString(cursor.getColumnIndex("s_project_name"));
							int b_id = cursor.getInt(cursor.getColumnIndex("b_id"));
							int d_id = cursor.getInt(cursor.getColumnIndex("d_id"));
							int p_id = cursor.getInt(cursor.getColumnIndex("p_id"));
							mDepartment.setS_id(s_id);
							mDepartment.setS_places(s_places);
							mDepartment.setS_departments(s_departments);
							mDepartment.setC_id(c_id);
							mDepartment.setS_state(s_state);
							mDepartment.setS_date(s_date);
							mDepartment.setAd_name(ad_name);
							mDepartment.setS_project_name(s_project_name);
							mDepartment.setB_id(b_id);
							mDepartment.setD_id(d_id);
							mDepartment.setP_id(p_id);
							listpoDepartment.add(mDepartment);
						}
						onDatasetChanged(ChangedType.GET_ALL_TEAM, listpoDepartment);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (cursor != null) {
							cursor.close();
						}
					}
				}
			}
		});
		thread.setName("GetAllDepartments");
		thread.start();
		return listpoDepartment;

	}

	/**
	 * 获取计划项目内容
	 */
	public List<projectstwo> AccessContent(final int s_id) {
		// Loads every project of one schedule, ordered by pr_state, on a worker thread. Besides
		// the descriptive columns it carries the recorded paths re_img1 to re_img4 and re_video.
		// The list is published as GET_ALL_CONTENT.
		final List<projectstwo> listoProjects = new ArrayList<projectstwo>();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// 按条件查询，按 pr_state 排序
				Cursor cursor = dbHelper.mQuery("projects", "s_id= '" + s_id + "'",
						"pr_state");
				Log.e("安全检查", "cursor2222----------------" + cursor.getCount() + "=================" + s_id);
				if (cursor != null) {
					try {
						while (cursor.moveToNext()) {
							projectstwo mPrograms = new projectstwo();
							// Here projectstwo carries the full row. The upload path in getmap
							// reuses the same type but fills only pr_id and load_state.
							int pr_id = cursor.getInt(cursor.getColumnIndex("pr_id"));
							int b_id = cursor.getInt(cursor.getColumnIndex("b_id"));
							String pr_project_name = cursor
									.getString(cursor.getColumnIndex("pr_project_name"));
							String pr_content = cursor.getString(cursor.getColumnIndex("pr_content"));
							String pr_rules = cursor.getString(cursor.getColumnIndex("pr_rules"));
							String pr_method = cursor.getString(cursor.getColumnIndex("pr_method"));
							String pr_text = cursor.getString(cursor.getColumnIndex("pr_text"));
							String pr_img = cursor.getString(cursor.getColumnIndex("pr_img"));
							String pr_vedio = cursor.getString(cursor.getColumnIndex("pr_vedio"));
							String u_name = cursor.getString(cursor.getColumnIndex("u_name"));
							String re_video = cursor.getString(cursor.getColumnIndex("re_video"));
							String re_img1 = cursor.getString(cursor.getColumnIndex("re_img1"));
							String re_img2 = cursor.getString(cursor.getColumnIndex("re_img2"));
							String re_img3 = cursor.getString(cursor.getColumnIndex("re_img3"));
							String re_img4 = cursor.getString(cursor.getColumnIndex("re_img4"));
							int pr_identify = cursor.getInt(cursor.getColumnIndex("pr_identify"));
							int pr_state = cursor.getInt(cursor.getColumnIndex("pr_state"));
							int c_id = cursor.getInt(cursor.getColumnIndex("c_id"));
							int ss_id = cursor.getInt(cursor.getColumnIndex("s_id"));
							String i_rwid = cursor.getString(cursor.getColumnIndex("i_rwid"));
							mPrograms.setS_id(ss_id);
							mPrograms.setPr_id(pr_id);
							mPrograms.setPr_project_name(pr_project_name);
							mPrograms.setC_id(c_id);
							mPrograms.setS_id(ss_id);
							mPrograms.setPr_content(pr_content);
							mPrograms.setPr_rules(pr_rules);
							mPrograms.setB_id(b_id);
							mPrograms.setPr_method(pr_method);
							mPrograms.setPr_text(pr_text);
							mPrograms.setPr_vedio(pr_vedio);
							mPrograms.setU_name(u_name);
							mPrograms.setPr_identify(pr_identify);
							mPrograms.setI_rwid(i_rwid);
							mPrograms.setPr_img(pr_img);
							mPrograms.setPr_state(pr_state);
							mPrograms.setRe_img1(re_img1);
							mPrograms.setRe_img2(re_img2);
							mPrograms.setRe_img3(re_img3);
							mPrograms.setRe_img4(re_img4);
							mPrograms.setRe_video(re_video);
							listoProjects.add(mPrograms);
						}
						onDatasetChanged(ChangedType.GET_ALL_CONTENT, listoProjects);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (cursor != null) {
							cursor.close();
						}
					}
				}
			}
		});
		thread.setName("AccessContent");
		thread.start();
		return listoProjects;

	}

	/**
	 * 获取检查结果
	 * 
	 * @param pr_id
	 *            计划项目内容id
	 */
	public List<resultsList> GetResults(final int pr_id) {
		// Worker-thread counterpart of getResults. It runs the same reslts query by pr_id, but the
		// list is published as GET_ALL_RESULTS instead of being complete on return.
		final List<resultsList> listoProjects = new ArrayList<resultsList>();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// 按条件查询
				Cursor cursor = dbHelper.mQuery("reslts",
						"pr_id= '" + pr_id + "'", null);

				if (cursor != null) {
					try {
						while (cursor.moveToNext()) {

							resultsList mPrograms = new resultsList();
							int re_id = cursor.getInt(cursor.getColumnIndex("re_id"));
							String re_result = cursor.getString(cursor.getColumnIndex("re_result"));
							int pr_id = cursor.getInt(cursor.getColumnIndex("pr_id"));
							String re_rigth = cursor.getString(cursor.getColumnIndex("re_rigth"));
							mPrograms.setPr_id(pr_id);
							mPrograms.setRe_result(re_result);
							mPrograms.setRe_id(re_id);
							mPrograms.setRe_rigth(re_rigth);
							listoProjects.add(mPrograms);
						}
						onDatasetChanged(ChangedType.GET_ALL_RESULTS, listoProjects);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (cursor != null) {
							cursor.close();
						}
					}
				}
			}
		});
		thread.setName("GetResults");
		thread.start();
		return listoProjects;

	}

	/**
	 * 修改 检查结果
	 */
	public void updateResults(List<resultsList> contents) {
		// Writes only re_rigth back, with one update per item keyed by re_id. The try wraps the
		// whole loop, so an exception on one item skips every item after it. A null list does
		// nothing.
		if (contents != null) {
			try {
				int size = contents.size();
				for (int i = 0; i < size; i++) {
					resultsList m = contents.get(i);
					Log.e("安全检查", "m.getRe_rigth()------" + m.getRe_rigth());
					ContentValues values = new ContentValues();
					values.put("re_rigth", m.getRe_rigth());
					dbHelper.update("reslts", "re_id = '" + m.getRe_id() + "'",
							values);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Saves a single re_rigth value. A null or empty str leaves the row unchanged, so this method
	 * cannot clear a stored answer.
	 */
	public void updateoneResults(String str, int re_id) {
		try {
			if (!TextUtils.isEmpty(str)) {
				Log.e("安全检查", "str------" + str);
				ContentValues values = new ContentValues();
				values.put("re_rigth", str);
				dbHelper.update("reslts", "re_id = '" + re_id + "'", values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 修改 内容状态
	 */
	public void updateProstate(int s_id) {
		// Sets s_state to 0 for one schedule. isState ranks 0 below 1 and above every other value
		// when it summarises a set of schedules.
		try {
			ContentValues values = new ContentValues();
			values.put("s_state", 0);
			dbHelper.update("schedules", "s_id = '" + s_id + "'", values);
			Log.e("安全检查", "更新内容状态完成");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 修改 经营场所状态
	 */
	public void updateProducstate(int c_id) {
		// Marks the unit with c_state 3, one of the three values getcstate selects. updata calls
		// this when isstate finds no operation row with p_state 1 and at least one with p_state 0.
		try {
			ContentValues values = new ContentValues();
			values.put("c_state", 3);
			dbHelper.update("check_unit", "c_id = '" + c_id + "'", values);
			Log.e("安全检查", "更新经营场所完成");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新部门状态
	 */
	public void updateDepartstate(String name, boolean isplaces, int c_id, String adname) {
		// Sets p_state to 0 on business_operation rows, matched in the same two modes as
		// GetAllDepartments. The difference is that the place name is compared with pt_name here
		// rather than s_places.
		try {
			ContentValues values = new ContentValues();
			values.put("p_state", 0);
			if (isplaces) {
				// 按条件查询
				dbHelper.update("business_operation",
						"pt_name= '" + escapeSql(name) + "' and c_id = '" + c_id
								+ "' and ad_name = '" + escapeSql(adname) + "'",
						values);
			} else {
				dbHelper.update("business_operation", "ad_name = '" + escapeSql(name) + "' and "
						+ "c_id = '" + c_id + "'", values);

			}
			Log.e("安全检查", "更新部门状态");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	public List<Member> queryMembersByKeyword(Context context, String keyword, String xiaozuids, String pxiaozuid, String ishuiyi) {

		// Loads members whose pid equals either xiaozuids or pxiaozuid. It then keeps those whose
		// name contains keyword as typed or case-insensitively, or whose number contains it. For
		// example, keyword "li" keeps "Li Wei" through the lowercase check.
		List<Member> members = new ArrayList<Member>();
		Cursor cursor = null;
		try {

			if (TextUtils.isEmpty(ishuiyi)) {
				cursor = dbHelper.mQuery("members", "pid = '" + escapeSql(xiaozuids) + "' or "
						+ "pid = '" + escapeSql(pxiaozuid) + "'", null);
			} else {
				// ishuiyi is appended straight after the second pid value with no closing quote
				// added. A non-empty ishuiyi must therefore supply that quote and any further
				// condition itself.
				cursor = dbHelper.mQuery("members", "pid = '" + escapeSql(xiaozuids) + "' or "
						+ "pid = '" + escapeSql(pxiaozuid) + ishuiyi, null);
			}
			MyLog.e("dd", "cursor sou suo = " + cursor);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String mName = cursor.getString(cursor.getColumnIndex("mname"));
					String number = cursor.getString(cursor.getColumnIndex("number"));
					String audio = cursor.getString(cursor.getColumnIndex("audio"));
					String sex = cursor.getString(cursor.getColumnIndex("sex"));
					String mtype = cursor.getString(cursor.getColumnIndex("mtype"));
					String position = cursor.getString(cursor.getColumnIndex("position"));
					String gps = cursor.getString(cursor.getColumnIndex("gps"));
					String pttmap = cursor.getString(cursor.getColumnIndex("pttmap"));
					String dtype = cursor.getString(cursor.getColumnIndex("dtype"));
					String phone = cursor.getString(cursor.getColumnIndex("phone"));
					String video = cursor.getString(cursor.getColumnIndex("video"));
					String pictureupload = cursor.getString(cursor.getColumnIndex("pictureupload"));
					String smsswitch = cursor.getString(cursor.getColumnIndex("smsswitch"));
					String state = cursor.getString(cursor.getColumnIndex("state"));
					String mgrade = cursor.getString(cursor.getColumnIndex("reserved2"));
					String usbtype = cursor.getString(cursor.getColumnIndex("reserved3"));
					String uregularphone = cursor.getString(cursor.getColumnIndex("reserved4"));
					// A null mName, number or keyword throws here. The catch then ends the scan,
					// and the members matched so far are still returned after the cursor closes.
					if (mName.contains(keyword) || mName.toLowerCase().contains(keyword.toLowerCase())
							|| number.contains(keyword)) {
						Member member = new Member();
						member.setmName(mName);
						member.setAudio(audio);
						member.setNumber(number);
						member.setDtype(dtype);
						member.setVideo(video);
						member.setPictureupload(pictureupload);
						member.setSmsswitch(smsswitch);
						member.setGps(gps);
						member.setPosition(position);
						member.setMtype(mtype);
						member.setPhone(phone);
						member.setSex(sex);
						member.setPttmap(pttmap);
						member.setState(state);
						member.setMgrade(mgrade);
						member.setUsbtype(usbtype);
						member.setUregularphone(uregularphone);
						members.add(member);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return members;
	}

	

	
	public List<Member> queryMembersByKeyword(Context context, String keyword) {
		List<Member> members = new ArrayList<Member>();
		// Replaces the shared static dbHelper with the helper for the given context before
		// querying. It then scans the whole members table using the same keyword rule as the
		// overload above.
		dbHelper = SafetyDBHelper.getInstance(context);
		Cursor cursor = null;
		try {
			cursor = dbHelper.query("members", null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String mName = cursor.getString(cursor.getColumnIndex("mname"));
					String number = cursor.getString(cursor.getColumnIndex("number"));
					String audio = cursor.getString(cursor.getColumnIndex("audio"));
					String sex = cursor.getString(cursor.getColumnIndex("sex"));
					String mtype = cursor.getString(cursor.getColumnIndex("mtype"));
					String position = cursor.getString(cursor.getColumnIndex("position"));
					String gps = cursor.getString(cursor.getColumnIndex("gps"));
					String pttmap = cursor.getString(cursor.getColumnIndex("pttmap"));
					String dtype = cursor.getString(cursor.getColumnIndex("dtype"));
					String phone = cursor.getString(cursor.getColumnIndex("phone"));
					String video = cursor.getString(cursor.getColumnIndex("video"));
					String pictureupload = cursor.getString(cursor.getColumnIndex("pictureupload"));
					String smsswitch = cursor.getString(cursor.getColumnIndex("smsswitch"));
					String state = cursor.getString(cursor.getColumnIndex("state"));
					String mgrade = cursor.getString(cursor.getColumnIndex("reserved2"));
					String usbtype = cursor.getString(cursor.getColumnIndex("reserved3"));
					String uregularphone = cursor.getString(cursor.getColumnIndex("reserved4"));
					if (mName.contains(keyword) || mName.toLowerCase().contains(keyword.toLowerCase())
							|| number.contains(keyword)) {
						Member member = new Member();
						member.setmName(mName);
						member.setAudio(audio);
						member.setNumber(number);
						member.setDtype(dtype);
						member.setVideo(video);
						member.setPictureupload(pictureupload);
						member.setSmsswitch(smsswitch);
						member.setGps(gps);
						member.setPosition(position);
						member.setMtype(mtype);
						member.setPhone(phone);
						member.setSex(sex);
						member.setMgrade(mgrade);
						member.setPttmap(pttmap);
						member.setState(state);
						member.setUregularphone(uregularphone);
						member.setUsbtype(usbtype);
						members.add(member);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return members;
	}

	public List<Member> searchByKeyword(String nameLike, List<Member> memberList) {
		// Filters an in-memory list without touching the database. A member matches if its
		// phonetic spelling contains the lowercased keyword, its lowercased name contains the
		// keyword, or its number contains the keyword. For example, spelling "zhangsan" with
		// keyword "ZHANG" matches through "zhang". A null field or a null keyword throws.
		List<Member> result = new ArrayList<Member>();
		for (int i = 0; i < memberList.size(); i++) {
			Member member = memberList.get(i);
			String nSallname = member.getmName().toLowerCase();
			String nSallnumber = member.getNumber();
			String nSspell = member.getPhoneticize();
			if (nSspell.contains(nameLike.toLowerCase()) || nSallname.contains(nameLike)
					|| nSallname.toLowerCase().contains(nameLike.toLowerCase()) || nSallnumber.contains(nameLike)) {
				result.add(member);
			}
		}
		return result;
	}

	public List<GroupInfoItem> searchKeyword(String nameLike, List<GroupInfoItem> memberList) {
		// Applies the same rule to group items, using getGrp_uName and getGrp_pInyin; there is no
		// number field to test.
		List<GroupInfoItem> result = new ArrayList<GroupInfoItem>();
		for (int i = 0; i < memberList.size(); i++) {
			GroupInfoItem member = memberList.get(i);

			String nSallname = member.getGrp_uName().toLowerCase();
			String nSspell = member.getGrp_pInyin();
			if (nSspell.contains(nameLike.toLowerCase()) || nSallname.contains(nameLike)
					|| nSallname.toLowerCase().contains(nameLike.toLowerCase())) {
				result.add(member);

			}
		}
		return result;
	}

	public List<PttGrp> searchKeywordName(String nameLike, List<PttGrp> memberList) {
		// Matches on grpName only. Because grpName is lowercased first, an upper-case keyword can
		// match only through the second, lowercased test.
		List<PttGrp> result = new ArrayList<PttGrp>();
		for (int i = 0; i < memberList.size(); i++) {
			PttGrp member = memberList.get(i);
			String nSallname = member.grpName.toLowerCase();
			if (nSallname.contains(nameLike) || nSallname.toLowerCase().contains(nameLike.toLowerCase())) {
				result.add(member);
			}
		}
		return result;
	}

	/*
	 * 安全检查单位表：删表后插入
	 */
	public void InsertSafety(List<safetyinfo> list) {
		// Replaces the whole unit table. Every check_unit row is deleted before the new list is
		// inserted, so units missing from list are gone afterwards.
		dbHelper.delete("check_unit", null);
		dbHelper.insertS(list);
	}

	/*
	 * 安全检查，删除旧数据
	 */
	public void deleteobj() {
		// Empties the four inspection tables but keeps check_unit, which InsertSafety replaces on
		// its own.
		dbHelper.delete("business_operation", null);// 经营场所表和部门表
		dbHelper.delete("schedules", null);// 进度管理表
		dbHelper.delete("projects", null);// 检查内容表
		dbHelper.delete("reslts", null);// 检查结果表
	}

	/*
	 * 安全检查，所有 data 插入数据库
	 */
	public void Insertdata(List<data> datas) {
		// For each data entry, the business_operation row gets a state taken from isState of its
		// schedules. That state is 1, 2 or 0 and is passed unchanged to insertP. InsertSchedules
		// then writes the entry's schedules, projects and results.
		if (datas != null) {
			for (int j = 0; j < datas.size(); j++) {
				// isState only reads its argument, so calling it again for the log line and for
				// each branch gives the same value every time.
				Log.e("安全检查", "判断部门检查状态------" + isState(datas.get(j).getSchedules()));
				if (isState(datas.get(j).getSchedules()) == 1) {
					dbHelper.insertP(datas.get(j), 1);
				} else if (isState(datas.get(j).getSchedules()) == 2) {

					dbHelper.insertP(datas.get(j), 2);
				} else {
					dbHelper.insertP(datas.get(j), 0);
				}
				InsertSchedules(datas.get(j).getSchedules());
			}
			// updata reads back the operation rows that were just inserted, so it has to run after
			// the loop.
			updata(datas);
		}
	}

	/*
	 * 更换图标颜色（未开启测评）
	 */
	private void updata(List<data> datas) {
		// Uses the c_id of the first entry only. It goes through the shared instance from
		// getInstance rather than through this.
		boolean isstate = isstate(datas);// 是否未开启测评
		if (isstate) {
			// 修改经营场所表的状态为3
			getInstance().updateProducstate(datas.get(0).getC_id());
		}

	}

	private boolean isstate(List<data> datas) {
		// Returns false when the unit has no business_operation rows or when any row has p_state
		// 1. Otherwise it returns true only if some row has p_state 0. For example, [2,0] gives
		// true, [0,1] gives false and [2,2] gives false.
		List<Integer> producstate = getInstance().getProducstate(datas.get(0).getC_id());
		Log.e("安全检查", "list====" + producstate);

		if (producstate.size() > 0) {
			for (int j = 0; j < producstate.size(); j++) {
				if (producstate.get(j) == 1) {
					return false;
				}
			}
			for (int j = 0; j < producstate.size(); j++) {
				if (producstate.get(j) == 0) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 删除一条 data数据
	 * 
	 * @param c_id
	 */
	public void deleteonedata(int c_id) {
		// Results are removed first because they are found through the unit's projects rows, which
		// must still exist for this lookup. The unit's business_operation, schedules and projects
		// rows are deleted afterwards. The check_unit row itself stays.
		Cursor cursor = dbHelper.mQuery("projects", "c_id= '" + c_id + "'", null);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					int pr_id = cursor.getInt(cursor.getColumnIndex("pr_id"));
					dbHelper.delete("reslts", "pr_id= '" + pr_id + "'");
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		dbHelper.delete("business_operation", "c_id= '" + c_id + "'");
		dbHelper.delete("schedules", "c_id= '" + c_id + "'");
		dbHelper.delete("projects", "c_id= '" + c_id + "'");
	}

	/*
	 * 插入一个data
	 */
	public void Insertonedata(List<data> datas) {
		// Performs the same writes as Insertdata but skips the updata step, so the unit's c_state
		// is never changed here.
		if (datas != null) {
			for (int j = 0; j < datas.size(); j++) {
				Log.e("安全检查", "判断部门检查状态------" + isState(datas.get(j).getSchedules()));
				if (isState(datas.get(j).getSchedules()) == 1) {
					dbHelper.insertP(datas.get(j), 1);
				} else if (isState(datas.get(j).getSchedules()) == 2) {
					dbHelper.insertP(datas.get(j), 2);
				} else {
					dbHelper.insertP(datas.get(j), 0);
				}
				InsertSchedules(datas.get(j).getSchedules());
			}
		}
	}

	/*
	 * 安全检查，插入schedules
	 */
	public void InsertSchedules(List<schedules> schedules) {
		if (schedules != null) {
			for (int j = 0; j < schedules.size(); j++) {
				// Each schedule row is inserted before its projects, and each project before its
				// results. A project's state is 0 when any answer is missing, 1 when all are
				// answered and pr_identify is 1, and 2 otherwise. For example, answers ["1","3"]
				// with pr_identify 0 give 2. Every element of getProjects is cast to projectsList.
				dbHelper.inserts(schedules.get(j));
				for (int m = 0; m < schedules.get(j).getProjects().size(); m++) {
					if (!isPrState(((projectsList) schedules.get(j).getProjects().get(m)).getResults())) {
						dbHelper.insertpro((projectsList) schedules.get(j).getProjects().get(m), 0);// 检查过内容，但结果未全部填写完成，灰色
					} else {// 内容都填完了
						if (((projectsList) schedules.get(j).getProjects().get(m)).getPr_identify() == 1) {
							dbHelper.insertpro((projectsList) schedules.get(j).getProjects().get(m), 1);// 填写完了，检查结果错误，红色
						} else {
							dbHelper.insertpro((projectsList) schedules.get(j).getProjects().get(m), 2);// 填写完了，检查结果无误，绿色
						}
					}
					InsertResults(((projectsList) schedules.get(j).getProjects().get(m)).getResults());
				}
			}
		}
	}

	/*
	 * 安全检查，插入 resultsList
	 */
	public void InsertResults(List<resultsList> results) {
		if (results != null) {
			// Inserts one reslts row per result, in list order. A null list inserts nothing.
			for (int f = 0; f < results.size(); f++) {
				dbHelper.insertr(results.get(f));
			}
		}
	}

	/*
	 * 根据schedules 的 stats类型/ 图标变化 返回0，
	 * 进行中，灰色。返回1 ，进行中，蓝色。 返回 2，已完成
	 */
	public int isState(List<schedules> schedules) {
		// Applies a priority order: any schedule with s_state 1 wins, then any with s_state 0.
		// Otherwise the result is 2, including for a null or empty list. For example, [2,0,1]
		// gives 1, [2,0] gives 0 and [2,2] gives 2.
		if (schedules != null) {

			for (int j = 0; j < schedules.size(); j++) {
				if (schedules.get(j).getS_state() == 1) {
					return 1;
				}
			}
			for (int m = 0; m < schedules.size(); m++) {
				if (schedules.get(m).getS_state() == 0) {
					return 0;
				}
			}
		}
		return 2;
	}

	/*
	 * 判断内容是否完成，全部检查结果是否填写完成 返回true 填写完了，进行红绿灯状态判断。
	 * 返回false ，说明没填写完，灰色。
	 */
	public boolean isPrState(List<resultsList> Results) {
		// A result counts as answered only when re_rigth is exactly "1", "2" or "3"; a null, empty
		// or other value returns false at once. A null or empty list returns true, so a project
		// with no results is treated as fully answered.
		if (Results != null) {
			for (int j = 0; j < Results.size(); j++) {
				if ("1".equals(Results.get(j).getRe_rigth()) || "2".equals(Results.get(j).getRe_rigth())
						|| "3".equals(Results.get(j).getRe_rigth())) {
				} else {
					return false;
				}
			}
		}
		return true;
	}

	/*
	 * 判断是否含有标准不适合
	 */
	public boolean isidentify(List<resultsList> Results) {
		// Stricter check that accepts only "1" or "2". Any "3" returns false, so ["1","3"] passes
		// isPrState but fails here. Null or empty input returns true.
		if (Results != null) {
			for (int j = 0; j < Results.size(); j++) {
				if ("1".equals(Results.get(j).getRe_rigth()) || "2".equals(Results.get(j).getRe_rigth())) {
				} else {
					return false;
				}
			}
		}
		return true;
	}

	public List<String> getImg(int pr_id) {
		List<String> re_img = new ArrayList<String>();
		Cursor cursor = null;
		try {
			// Reads the first projects row for pr_id and collects the non-empty paths among
			// re_img1 to re_img4, in that order. The list therefore holds 0 to 4 entries, and
			// positions shift when a slot is blank. GET_BZ_IMG is published on the calling thread
			// even when nothing was found.
			cursor = dbHelper.mQuery("projects", "pr_id= '" + pr_id + "'", null);
			if (cursor != null && cursor.moveToNext()) {
				String img1 = cursor.getString(cursor.getColumnIndex("re_img1"));
				String img2 = cursor.getString(cursor.getColumnIndex("re_img2"));
				String img3 = cursor.getString(cursor.getColumnIndex("re_img3"));
				String img4 = cursor.getString(cursor.getColumnIndex("re_img4"));
				if (!TextUtils.isEmpty(img1)) {
					re_img.add(img1);
				}
				if (!TextUtils.isEmpty(img2)) {
					re_img.add(img2);
				}
				if (!TextUtils.isEmpty(img3)) {
					re_img.add(img3);
				}
				if (!TextUtils.isEmpty(img4)) {
					re_img.add(img4);
				}
			}
			onDatasetChanged(ChangedType.GET_BZ_IMG, re_img);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return re_img;
	}

	public List<String> getImg1(int pr_id) {
		List<String> re_img = new ArrayList<String>();
		Cursor cursor = null;
		try {
			// Performs the same lookup as getImg but does not notify observers.
			cursor = dbHelper.mQuery("projects", "pr_id= '" + pr_id + "'", null);
			if (cursor != null && cursor.moveToNext()) {
				String img1 = cursor.getString(cursor.getColumnIndex("re_img1"));
				String img2 = cursor.getString(cursor.getColumnIndex("re_img2"));
				String img3 = cursor.getString(cursor.getColumnIndex("re_img3"));
				String img4 = cursor.getString(cursor.getColumnIndex("re_img4"));
				if (!TextUtils.isEmpty(img1)) {
					re_img.add(img1);
				}
				if (!TextUtils.isEmpty(img2)) {
					re_img.add(img2);
				}
				if (!TextUtils.isEmpty(img3)) {
					re_img.add(img3);
				}
				if (!TextUtils.isEmpty(img4)) {
					re_img.add(img4);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return re_img;
	}

	public String getvideo(int pr_id) {
		String re_img = "";
		Cursor cursor = null;
		try {
			// 按条件查询
			cursor = dbHelper.mQuery("projects", "pr_id= '" + pr_id + "'", null);
			if (cursor != null && cursor.moveToNext()) {
				re_img = cursor.getString(cursor.getColumnIndex("re_video"));

			}
			onDatasetChanged(ChangedType.GET_BZ_VIDEO, re_img);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return re_img;
	}

	public String getvideo1(int pr_id) {
		String re_img = "";
		Cursor cursor = null;
		try {
			// 按条件查询
			cursor = dbHelper.mQuery("projects", "pr_id= '" + pr_id + "'", null);
			if (cursor != null && cursor.moveToNext()) {
				re_img = cursor.getString(cursor.getColumnIndex("re_video"));

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return re_img;
	}

	public String getText(int pr_id) {
		String re_text = "";
		Cursor cursor = null;
		try {
			// 按条件查询
			cursor = dbHelper.mQuery("projects", "pr_id= '" + pr_id + "'", null);
			if (cursor != null && cursor.moveToNext()) {
				re_text = cursor.getString(cursor.getColumnIndex("pr_text"));

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return re_text;
	}

	/*
	 * 得到内容 ID 下所有检查结果
	 */
	public ArrayList<resultsList> getResults(int pr_id) {
		// Synchronous version of GetResults that returns an ArrayList. Any exception ends the
		// read, and the rows collected so far are returned.
		ArrayList<resultsList> listoProjects = new ArrayList<resultsList>();
		Cursor cursor = null;
		try {
			// 按条件查询
			cursor = dbHelper.mQuery("reslts", "pr_id= '" + pr_id + "'", null);

			if (cursor != null) {
				while (cursor.moveToNext()) {
					resultsList mPrograms = new resultsList();
					int re_id = cursor.getInt(cursor.getColumnIndex("re_id"));
					String re_result = cursor.getString(cursor.getColumnIndex("re_result"));
					String re_rigth = cursor.getString(cursor.getColumnIndex("re_rigth"));
					int pr_ids = cursor.getInt(cursor.getColumnIndex("pr_id"));
					mPrograms.setPr_id(pr_ids);
					mPrograms.setRe_result(re_result);
					mPrograms.setRe_id(re_id);
					mPrograms.setRe_rigth(re_rigth);
					listoProjects.add(mPrograms);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return listoProjects;
	}

	// 计划项目 状态查询（更新红绿灯）
	public List<Integer> getProstate(int ss_id) {
		// Collects the pr_state of every project in one schedule, in cursor order. The codes
		// follow InsertSchedules: 0 means unanswered, 1 means all answered with pr_identify 1, and
		// 2 means all answered otherwise.
		List<Integer> pstate = new ArrayList<Integer>();
		Cursor cursor = null;
		try {
			// 按条件查询
			cursor = dbHelper.mQuery("projects", "s_id= '" + ss_id + "'", null);
			Log.e("安全检查",
					"cursor33333----------------" + cursor.getCount() + "=========" + ss_id);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					int p_state = cursor.getInt(cursor.getColumnIndex("pr_state"));
					pstate.add(p_state);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return pstate;
	}

	// 部门 状态查询（更新红绿灯）
	public List<Integer> getDepartstate(String name, boolean isplaces, int c_id, String adname) {
		// Returns the s_state of schedules selected in the same two modes as GetAllDepartments.
		// The two agree only while their selections are kept identical.
		List<Integer> pstate = new ArrayList<Integer>();
		Cursor cursor = null;
		try {
			if (isplaces) {
				// 按条件查询
				cursor = dbHelper.mQuery("schedules",
						"s_places= '" + escapeSql(name) + "' and c_id = '" + c_id
								+ "' and ad_name = '" + escapeSql(adname) + "'",
						null);
			} else {
				cursor = dbHelper.mQuery("schedules", "ad_name = '" + escapeSql(name) + "' and "
						+ "c_id = '" + c_id + "'", null);

			}

			if (cursor != null) {
				while (cursor.moveToNext()) {
					int s_state = cursor.getInt(cursor.getColumnIndex("s_state"));
					pstate.add(s_state);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return pstate;
	}

	// 经营场所状态查询（更新红绿灯）
	public List<Integer> getProducstate(int c_id) {
		// Returns the p_state of every business_operation row of one unit. isstate uses this list
		// to decide whether the unit gets c_state 3.
		List<Integer> pstate = new ArrayList<Integer>();
		Cursor cursor = null;
		try {
			// 按条件查询
			cursor = dbHelper.mQuery("business_operation", "c_id= '" + c_id + "'", null);

			if (cursor != null) {
				while (cursor.moveToNext()) {
					int p_state = cursor.getInt(cursor.getColumnIndex("p_state"));
					pstate.add(p_state);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return pstate;
	}

	/*
	 * 上传接口得到所有内容结果
	 */
	public List<resultsList> getresultsList(int pr_id) {
		// Reads the same rows as getResults. getprojectsList uses it to attach answers while
		// assembling upload data.
		List<resultsList> resultsList = new ArrayList<resultsList>();

		Cursor cursor = dbHelper.mQuery("reslts", "pr_id= '" + pr_id + "'", null);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					resultsList mPrograms = new resultsList();
					int re_id = cursor.getInt(cursor.getColumnIndex("re_id"));
					String re_result = cursor.getString(cursor.getColumnIndex("re_result"));
					int pr_ids = cursor.getInt(cursor.getColumnIndex("pr_id"));
					String re_rigth = cursor.getString(cursor.getColumnIndex("re_rigth"));
					Log.e("保存表", " re_result---" + re_result);
					Log.e("保存表", " re_rigth---" + re_rigth);
					mPrograms.setPr_id(pr_ids);
					mPrograms.setRe_result(re_result);
					mPrograms.setRe_id(re_id);
					mPrograms.setRe_rigth(re_rigth);
					resultsList.add(mPrograms);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		return resultsList;
	}

	// 通过输入的pr_id 得到 内容表
	public List<projectsList> getprojectsList(List<projectstwo> pr_id) {
		// For each requested project id, reads its first projects row and rebuilds a full
		// projectsList with its results. As a side effect it appends File objects for the
		// non-empty re_video and re_img1 to re_img4 paths to the static ListBaen.videolist and
		// imglist. Those lists keep growing across calls until getschedulesinfo clears them.
		List<projectsList> prolist = new ArrayList<projectsList>();
		for (int j = 0; j < pr_id.size(); j++) {
			Log.e("保存表", " list.get(i).getPr_id()---" + pr_id.get(j).getPr_id());
			Cursor cursor = dbHelper.mQuery("projects",
					"pr_id= '" + pr_id.get(j).getPr_id() + "'", null);
			Log.e("保存表", " cursor---" + cursor.getCount());
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					projectsList mPrograms = new projectsList();
					int pr_ids = cursor.getInt(cursor.getColumnIndex("pr_id"));
					int b_id = cursor.getInt(cursor.getColumnIndex("b_id"));
					String pr_project_name = cursor
							.getString(cursor.getColumnIndex("pr_project_name"));
					String pr_content = cursor.getString(cursor.getColumnIndex("pr_content"));
					String pr_rules = cursor.getString(cursor.getColumnIndex("pr_rules"));
					String pr_method = cursor.getString(cursor.getColumnIndex("pr_method"));
					String pr_text = cursor.getString(cursor.getColumnIndex("pr_text"));
					String pr_img = cursor.getString(cursor.getColumnIndex("pr_img"));
					String pr_vedio = cursor.getString(cursor.getColumnIndex("pr_vedio"));
					String u_name = cursor.getString(cursor.getColumnIndex("u_name"));
					int pr_identify = cursor.getInt(cursor.getColumnIndex("pr_identify"));
					int c_id = cursor.getInt(cursor.getColumnIndex("c_id"));
					int s_id = cursor.getInt(cursor.getColumnIndex("s_id"));
					String i_rwid = cursor.getString(cursor.getColumnIndex("i_rwid"));

					String re_img1 = cursor.getString(cursor.getColumnIndex("re_img1"));
					String re_img2 = cursor.getString(cursor.getColumnIndex("re_img2"));
					String re_img3 = cursor.getString(cursor.getColumnIndex("re_img3"));
					String re_img4 = cursor.getString(cursor.getColumnIndex("re_img4"));

					// The recorded video comes from re_video. pr_vedio is a separate column that
					// is copied into the object unchanged.
					String re_vedio = cursor.getString(cursor.getColumnIndex("re_video"));
					Log.e("保存表", " re_video---" + re_vedio);
					Log.e("保存表", " TextUtils---" + (!TextUtils.isEmpty(re_vedio) && re_vedio != null));

					if (!TextUtils.isEmpty(re_vedio) && re_vedio != null) {
						ListBaen.videolist.add(new File(re_vedio));
					}
					if (!TextUtils.isEmpty(re_img1) && re_img1 != null) {
						ListBaen.imglist.add(new File(re_img1));
					}
					if (!TextUtils.isEmpty(re_img2) && re_img2 != null) {
						ListBaen.imglist.add(new File(re_img2));
					}
					if (!TextUtils.isEmpty(re_img3) && re_img3 != null) {
						ListBaen.imglist.add(new File(re_img3));
					}
					if (!TextUtils.isEmpty(re_img4) && re_img4 != null) {
						ListBaen.imglist.add(new File(re_img4));
					}

					// Results are loaded with a nested query while this cursor is still open.
					List<resultsList> resultsList = getresultsList(pr_ids);// 得到结果
					Log.e("保存表", " resultsList---" + resultsList.size());
					mPrograms.setS_id(s_id);
					mPrograms.setPr_id(pr_ids);
					mPrograms.setPr_project_name(pr_project_name);
					mPrograms.setC_id(c_id);
					mPrograms.setS_id(s_id);
					mPrograms.setPr_content(pr_content);
					mPrograms.setPr_rules(pr_rules);
					mPrograms.setB_id(b_id);
					mPrograms.setPr_method(pr_method);
					mPrograms.setPr_text(pr_text);
					mPrograms.setPr_vedio(pr_vedio);
					mPrograms.setU_name(u_name);
					mPrograms.setPr_identify(pr_identify);
					mPrograms.setI_rwid(i_rwid);
					mPrograms.setPr_img(pr_img);
					mPrograms.setResults(resultsList);
					prolist.add(mPrograms);
					Log.e("保存表", " ListBaen.imglist---" + ListBaen.imglist.size());
					Log.e("保存表", " ListBaen.videolist---" + ListBaen.videolist.size());
				}
				cursor.close();
			}
		}
		return prolist;
	}

	/*
	 * 上传接口时得到所有内容，图片视频结果
	 */
	public void getschedulesinfo(final Map<Integer, List<projectstwo>> s_all) {
		// The three shared ListBaen lists are cleared on the calling thread before the worker
		// starts, so the final broadcast reports only this run's files and schedules. The input is
		// the map from isUPload: each key is an s_id, and its value lists the projects to send.
		ListBaen.imglist.clear();
		ListBaen.videolist.clear();
		ListBaen.schedules.clear();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {

				// Iteration follows the HashMap key set, which has no fixed order, so
				// ListBaen.schedules is not sorted by s_id.
				Iterator<Integer> iter = s_all.keySet().iterator();
				while (iter.hasNext()) {
					Integer s_id = iter.next();
					Log.e("保存表", " s_id---" + s_id);
					Cursor cursor = dbHelper.mQuery("schedules",
							"s_id= '" + s_id + "'", null);
					Log.e("保存表", " cursor---" + cursor.getCount());
					if (cursor != null) {
						cursor.moveToFirst();
						// The schedule's own row supplies the header fields. Its projects come
						// only from the ids in the map, not from every project stored under that
						// schedule.
						schedules mDepartment = new schedules();
						int s_ids = cursor.getInt(cursor.getColumnIndex("s_id"));
						int s_state = cursor.getInt(cursor.getColumnIndex("s_state"));
						String s_places = cursor.getString(cursor.getColumnIndex("s_places"));
						String s_departments = cursor
								.getString(cursor.getColumnIndex("s_departments"));
						String s_project_name = cursor
								.getString(cursor.getColumnIndex("s_project_name"));
						String s_date = cursor.getString(cursor.getColumnIndex("s_date"));
						String ad_name = cursor.getString(cursor.getColumnIndex("ad_name"));
						int c_id = cursor.getInt(cursor.getColumnIndex("c_id"));
						int b_id = cursor.getInt(cursor.getColumnIndex("b_id"));
						int d_id = cursor.getInt(cursor.getColumnIndex("d_id"));
						int p_id = cursor.getInt(cursor.getColumnIndex("p_id"));

						List<projectstwo> member_list = s_all.get(s_id);// 内容中所有pr_id
						Log.e("保存表", " member_list---" + member_list.size());
						List<projectsList> prolist = getprojectsList(member_list);
						Log.e("保存表", " prolist---" + prolist.size());
						mDepartment.setS_id(s_ids);
						mDepartment.setS_state(s_state);
						mDepartment.setS_places(s_places);
						mDepartment.setS_departments(s_departments);
						mDepartment.setS_project_name(s_project_name);
						mDepartment.setS_date(s_date);
						mDepartment.setAd_name(ad_name);
						mDepartment.setC_id(c_id);
						mDepartment.setB_id(b_id);
						mDepartment.setP_id(p_id);
						mDepartment.setD_id(d_id);
						mDepartment.setProjects(prolist);
						ListBaen.schedules.add(mDepartment);// 放到schedules
						cursor.close();
					}
				}
				Log.e("保存表",
						" ListBaen.videolist" + ListBaen.videolist + "---ListBaen.imglist" + ListBaen.imglist
								+ "-----" + " ListBaen.schedules" + ListBaen.schedules);
				// The UPDATE_DATA broadcast goes out after every key has been processed,
				// signalling that ListBaen now holds this run's complete upload set.
				Intent intent = new Intent(SafetyInspectActivity.UPDATE_DATA);
				SipUAApp.mContext.sendBroadcast(intent);
			}
		});
		thread.setName("getprojectsList");
		thread.start();
	}

	/*
	 * 按单位 id 查询 schedules
	 */
	public List<schedules> getSch(List<Integer> c_id) {
		// Builds placeholder schedules carrying only s_id, one for each schedule row of each unit
		// id in c_id. isUPload reads nothing else from them.
		List<schedules> schedules = new ArrayList<schedules>();

		for (int j = 0; j < c_id.size(); j++) {
			Cursor cursor = dbHelper.mQuery("schedules",
					"c_id= '" + String.valueOf(c_id.get(j)) + "'", null);
			Log.e("安全检查", "进度管理表---" + cursor.getCount());
			if (cursor != null) {
				try {
					while (cursor.moveToNext()) {// 每个部门
						schedules mDepartment = new schedules();
						int s_id = cursor.getInt(cursor.getColumnIndex("s_id"));// s_id部门id
						Log.e("安全检查", "s_id---" + s_id);
						mDepartment.setS_id(s_id);
						schedules.add(mDepartment);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					cursor.close();
				}
			}
		}
		return schedules;
	}

	/*
	 * 上传接口，得到各部门待上传的内容
	 */
	public Map<Integer, List<projectstwo>> isUPload(List<schedules> schedules) {
		// 创建容器存放分隔数组
		Map<Integer, List<projectstwo>> proall = new HashMap<Integer, List<projectstwo>>();

		// Maps each schedule's s_id to its projects with load_state 2. Schedules with none are
		// left out, so the map can be empty. The result has the shape that getschedulesinfo
		// expects.
		for (int i = 0; i < schedules.size(); i++) {// 多部门
			List<projectstwo> pro = getmap(schedules.get(i));// 部门
			if (pro.size() > 0) {
				proall.put(schedules.get(i).getS_id(), pro);
			}
		}
		Log.e("安全检查", "proall---" + proall.size());
		return proall;

	}

	/*
	 * 上传接口、得到 load_state 为 2 的内容 id list
	 */
	public synchronized List<projectstwo> getmap(schedules scd) {
		// 创建容器存放分隔数组
		List<projectstwo> idss = new ArrayList<projectstwo>();
		// Synchronized on this instance, so concurrent calls run one at a time. The first row is
		// read before the loop, and the cursor advances at the end of each pass until moveToNext
		// returns false. Each kept projectstwo carries only pr_id and load_state.
		Cursor cursor = dbHelper.mQuery("projects",
				"s_id= '" + scd.getS_id() + "'", null);
		// 按条件查询
		Log.e("安全检查", "检查内容表---" + cursor.getCount());
		cursor.moveToNext();
		if (cursor != null) {
			try {
				boolean state;
				while (true) {// 每个内容
					projectstwo mPrograms = new projectstwo();
					int load_state = cursor.getInt(cursor.getColumnIndex("load_state"));// 本地状态
					Log.e("安全检查", "load_state---" + load_state);
					int pr_id = cursor.getInt(cursor.getColumnIndex("pr_id"));

					if (load_state == 2) {
						mPrograms.setPr_id(pr_id);
						mPrograms.setLoad_state(load_state);
						idss.add(mPrograms);
					}
					state = cursor.moveToNext();
					Log.e("安全检查", "cursor.moveToNext()---" + state);
					if (state) {
					} else {
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return idss;
	}

	/**
	 * 查询经营场所表中的 c_state 为 2 ,3 ,0 全部id值
	 * 返回 list 集合
	 */
	public List<Integer> getcstate() {
		// Collects the ids of units whose c_state is 0, 2 or 3; 3 is the value that
		// updateProducstate writes.
		List<Integer> pstate = new ArrayList<Integer>();
		Cursor cursor = dbHelper.mQuery("check_unit",
				"c_state = '0' or c_state = '2' or c_state = '3'",
				null);
		Log.e("安全检查", "getProducstate---" + cursor.getCount());
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					int c_id = cursor.getInt(cursor.getColumnIndex("c_id"));
					pstate.add(c_id);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return pstate;
	}

}
