package com.ralrebex.sipua.ui.lowsdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.UserAgent;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.Settings;

import java.util.ArrayList;

import org.dratevan.sip.call.ExtendedCall;

/**
 * Temporary group calls (a group of chosen members, made on the spot) and the number-key
 * shortcuts 1..9, 0 that start one with a stored contact.
 */
public class TempGroupCallUtil {

	/** The session of the temporary group, while one is open. */
	public static ExtendedCall mCall;
	public static String tmpGrpName;
	public static ArrayList<String> arrayListMembers = new ArrayList<String>();

	static final int SHORTCUT_COUNT = 10;
	static final String SHORTCUT_PREFS = "key09_shortcuts";
	static final String SEPARATOR = "|";

	/** Creates the temporary group name of members (numbers) and opens its screen. */
	public static void makeTempGroupCall(Context context, String name, ArrayList<String> members, boolean isCreator) {
		UserAgent ua = Receiver.GetCurUA();
		if (ua == null || members == null || members.isEmpty() || CallUtil.isInCall()) {
			return;
		}
		ArrayList<String> others = new ArrayList<String>();
		for (String member : members) {
			if (!member.equals(Settings.getUserName()) && !others.contains(member)) {
				others.add(member);
			}
		}
		if (others.isEmpty()) {
			return;
		}
		tmpGrpName = name;
		arrayListMembers = new ArrayList<String>(members);
		ua.makeTmpGrpCall(name, others);
		startToTempGrpCall(context, name, arrayListMembers, isCreator);
	}

	/** A temporary group of this user and one number. */
	public static void makeSingleTempGroupCall(Context context, String number, boolean isCreator) {
		ArrayList<String> members = new ArrayList<String>();
		members.add(Settings.getUserName());
		members.add(number);
		makeTempGroupCall(context, number, members, isCreator);
	}

	public static boolean isOnTempGrpCall() {
		return UserAgent.isTempGrpCallMode;
	}

	public static void startToTempGrpCall(Context context, String name, ArrayList<String> members, boolean isCreator) {
		startToTempGrpCall(context, null, name, members, isCreator);
	}

	/** Opens the temporary group screen of the running UI. */
	public static void startToTempGrpCall(Context context, String grpId, String name, ArrayList<String> members,
			boolean isCreator) {
		Intent intent = new Intent();
		intent.setClassName(context, CallUtil.isLiteUi() ? "com.ralrebex.sipua.t190.ui.T190TempGrpCallActivity"
				: "com.ralrebex.sipua.z106w.ui.TempGrpCallActivity");
		intent.putStringArrayListExtra("groupMemberList", members);
		intent.putExtra("isCreator", isCreator);
		intent.putExtra("tempGroupName", name);
		intent.putExtra("num", grpId);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	// ---- number-key shortcuts: key 1..9 at positions 0..8, key 0 (shown as 10) at position 9

	private static SharedPreferences shortcuts() {
		return SipUAApp.mContext.getSharedPreferences(SHORTCUT_PREFS, Context.MODE_PRIVATE);
	}

	/** The stored contacts ("name|number", "" when free), by position. */
	public static String[] get09MapNumbers() {
		String[] numbers = new String[SHORTCUT_COUNT];
		for (int i = 0; i < SHORTCUT_COUNT; i++) {
			numbers[i] = get09MapNumber(i);
		}
		return numbers;
	}

	public static String get09MapNumber(int position) {
		return shortcuts().getString(String.valueOf(position), "");
	}

	/** Stores the contact of a key (1..10). */
	public static void update09MapNumber(int key, String name, String number) {
		shortcuts().edit().putString(String.valueOf(key - 1), name + SEPARATOR + number).commit();
	}

	public static void delete09MapNumber(int position) {
		shortcuts().edit().remove(String.valueOf(position)).commit();
	}

	public static void deleteAll09MapNumber() {
		shortcuts().edit().clear().commit();
	}

	public static int getShortcutContactKey(int position) {
		return position + 1;
	}

	public static String getShortcutContactName(String contact) {
		if (TextUtils.isEmpty(contact) || !contact.contains(SEPARATOR)) {
			return "";
		}
		return contact.substring(0, contact.indexOf(SEPARATOR));
	}

	public static String getShortcutContactNumber(String contact) {
		if (TextUtils.isEmpty(contact)) {
			return "";
		}
		return contact.substring(contact.indexOf(SEPARATOR) + 1);
	}
}
