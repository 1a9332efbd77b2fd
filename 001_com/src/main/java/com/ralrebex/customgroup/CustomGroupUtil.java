package com.ralrebex.customgroup;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.sipua.PttGrp;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.UserAgent;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.ui.lowsdk.GroupListUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Helpers shared by the custom group screens. */
public class CustomGroupUtil {
	private static final CustomGroupUtil sInstance = new CustomGroupUtil();
	private ProgressDialog mProgressDialog;

	public static CustomGroupUtil getInstance() {
		return sInstance;
	}

	public void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/** Text for the server's refusal code of a custom group request. */
	public int getFailureReason(int reasonCode) {
		switch (reasonCode) {
		case 403:
			return R.string.custom_group_reason_forbidden;
		case 404:
			return R.string.custom_group_reason_not_found;
		case 486:
			return R.string.custom_group_reason_full;
		case 408:
			return R.string.custom_group_reason_timeout;
		default:
			return R.string.operation_failed;
		}
	}

	public void showFailureReason(Context context, int reasonCode) {
		showToast(context, getFailureReason(reasonCode));
	}

	/** The logged-in account's number. */
	public String getCurrentUserNum(Context context) {
		return Settings.getUserName();
	}

	/** The logged-in user's name in the address book, or the number when it is not there. */
	public String getCurrentUserDisplayName(Context context) {
		return DataBaseService.getInstance().getNameByNum(getCurrentUserNum(context));
	}

	public boolean isCustomGroupCreator(Context context, String creatorNum) {
		return !TextUtils.isEmpty(creatorNum) && creatorNum.equals(getCurrentUserNum(context));
	}

	/** Forgets a group: it leaves the user agent's number-to-group and name-to-number maps. */
	public void deleteElementFromCustomGrpMap(String groupNum, String groupName) {
		UserAgent ua = Receiver.GetCurUA();
		if (ua == null) {
			return;
		}
		Map<String, PttCustomGrp> groups = ua.getAllCustomGroups();
		if (groups != null && groupNum != null) {
			groups.remove(groupNum);
		}
		Map<String, String> names = ua.getCustomGroupMap();
		if (names != null) {
			removeElementByKey2(groupName, names);
			Iterator<Map.Entry<String, String>> it = names.entrySet().iterator();
			while (it.hasNext()) {
				if (groupNum != null && groupNum.equals(it.next().getValue())) {
					it.remove();
				}
			}
		}
	}

	/** Forgets the member list kept for a group. */
	public void deleteElementFromGroupListMap(String groupNum) {
		Map<?, ?> lists = GroupListUtil.getGroupListsMap();
		if (lists == null || groupNum == null) {
			return;
		}
		Iterator<? extends Map.Entry<?, ?>> it = lists.entrySet().iterator();
		while (it.hasNext()) {
			Object key = it.next().getKey();
			String id = key instanceof PttGrp ? ((PttGrp) key).grpID : String.valueOf(key);
			if (groupNum.equals(id)) {
				it.remove();
			}
		}
	}

	/** Removes the entry with this key (a group name) from a name-to-number map. */
	public void removeElementByKey2(String key, Map<String, String> map) {
		if (key == null || map == null) {
			return;
		}
		Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
		while (it.hasNext()) {
			if (key.equals(it.next().getKey())) {
				it.remove();
			}
		}
	}

	/** The talk group lists re-read their groups. */
	public void updateTalkBack(Context context) {
		context.sendBroadcast(new Intent(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_PTT_GROUP_INFO));
	}

	/** Asks the server for the current members of a custom group; they come back as UPDATE_GROUP_MEMBER_INFO. */
	public void getCurrentCustomGroupMemberInfo(String groupNum) {
		UserAgent ua = Receiver.GetCurUA();
		if (ua != null && !TextUtils.isEmpty(groupNum)) {
			ua.SendCustomGroupMessage(CustomGroupManager.TYPE_GROUP_INFO, null, null, null, groupNum, null);
		}
	}

	public void showProgressDialog(Context context, String title, String message) {
		dismissProgressDialog();
		mProgressDialog = ProgressDialog.show(context, title, message, true, true);
	}

	public void dismissProgressDialog() {
		if (mProgressDialog != null) {
			try {
				mProgressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mProgressDialog = null;
		}
	}

	/** Forgets every custom group and group member list (logging out). */
	public void clearPttGroupInfo() {
		UserAgent ua = Receiver.GetCurUA();
		if (ua != null) {
			if (ua.getAllCustomGroups() != null) {
				ua.getAllCustomGroups().clear();
			}
			if (ua.getCustomGroupMap() != null) {
				ua.getCustomGroupMap().clear();
			}
		}
		if (GroupListUtil.getGroupListsMap() != null) {
			GroupListUtil.getGroupListsMap().clear();
		}
	}

	public String getStringByResId(Context context, int resId) {
		return context.getResources().getString(resId);
	}

	/** Names of the numbers found in the address book, in the order of the numbers. */
	public List<String> getMembersNameFromDB(List<String> numbers) {
		List<String> names = new ArrayList<String>();
		if (numbers == null) {
			return names;
		}
		DataBaseService db = DataBaseService.getInstance();
		for (String number : numbers) {
			String name = db.getNameByNum(number);
			if (!TextUtils.isEmpty(name) && !name.equals(number)) {
				names.add(name);
			}
		}
		return names;
	}

	/** Gives each member the name it has in the address book (members not in it keep theirs). */
	public List<CustomGroupMemberInfo> getMembersNameFromAddressbook(List<CustomGroupMemberInfo> members) {
		if (members == null) {
			return null;
		}
		DataBaseService db = DataBaseService.getInstance();
		for (CustomGroupMemberInfo info : members) {
			String name = db.getNameByNum(info.getMemberNum());
			if (!TextUtils.isEmpty(name) && !name.equals(info.getMemberNum())) {
				info.setMemberName(name);
			} else if (TextUtils.isEmpty(info.getMemberName())) {
				info.setMemberName(info.getMemberNum());
			}
		}
		return members;
	}

	public boolean isCurrentLanguageChinese(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		return Locale.CHINESE.getLanguage().equals(locale.getLanguage());
	}
}
