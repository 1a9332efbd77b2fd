/*
 * Maps hardware key codes the handset reports to target key codes, using a mapping string from the
 * device configuration. init parses that string and fills a per-code table of ResourceKeyEvent
 * entries. needWrapKeyEvent then looks up each incoming KeyEvent's code there and returns null for
 * codes with no mapping. Two static side maps, exposed through getters, record each configured
 * code, one of them with the upper-cased name.
 */
package com.ralrebex.sipua.adapter;

import android.text.TextUtils;
import android.view.KeyEvent;

import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.resource_manager.DeviceConfiguration;

import java.util.HashMap;
import java.util.Map;

public class KeyEventToKeventAdapter {

	private static KeyEventToKeventAdapter adapter;
	/**
	 * Keyed by the device's resource key code; entries from every init call accumulate because
	 * nothing here removes them.
	 */
	private Map<Integer, ResourceKeyEvent> eventsMap = new HashMap<Integer, ResourceKeyEvent>();

	private static final String TAG = "KeyEventToKevent";

	/**
	 * Name-to-target lookup filled by initTargetKeyMap; refilled with identical entries on each
	 * init.
	 */
	private static final Map<String, Integer> targetKeyMap = new HashMap<String, Integer>();

	/**
	 * Both maps are keyed by resource code; this one stores an empty string per code, the std one
	 * stores the upper-cased name.
	 */
	private static final Map<Integer, String> targetKeyMapForBasic = new HashMap<Integer, String>();
	private static final Map<Integer, String> targetKeyMapForStd = new HashMap<Integer, String>();
	
	/**
	 * Creates the single instance lazily on the first call.
	 */
	public static KeyEventToKeventAdapter getInstance() {
		if (adapter == null) {
			adapter = new KeyEventToKeventAdapter();
		}
		return adapter;
	}

	private KeyEventToKeventAdapter() {
	}

	public void init(DeviceConfiguration config) {
		Logger.info(TAG, "init");
		// A null configuration leaves all maps untouched.
		if (config != null) {
			initTargetKeyMap();
			String adapterStr = config.getKeyEventsAdapter();
			if (TextUtils.isEmpty(adapterStr)) {
				Logger.info(TAG, "init adapterStr == null");
			} else {
				Logger.info(TAG, "init adapterStr = " + adapterStr);
				// entries separated by ';', each entry "name,resourceKeyCode,..." with three fields
				String[] keyadapters = adapterStr.split(";");
				for (String adapter : keyadapters) {
					if (!TextUtils.isEmpty(adapter) && adapter.contains(",")) {
						// split drops trailing empty fields, so "PTT,300," yields two parts and is
						// skipped; only exactly three parts are accepted, and the third is never
						// read.
						String[] infos = adapter.split(",");
						if (infos.length == 3) {
							String testTip = infos[0];
							// Upper-casing makes name matching case-insensitive, so "ptt" finds
							// PTT.
							testTip = testTip.toUpperCase();
							Logger.info(TAG, "init testTip = " + testTip);
							Integer targetKey = targetKeyMap.get(testTip);
							if (targetKey == null) {
								Logger.info(TAG, "init unknown testTip = " + testTip);
								continue;
							}
							int targetKeyCode = targetKey;
							int resourceKeyCode = -1;
							try {
								// A non-numeric code leaves -1, and the entry is then stored under
								// -1.
								resourceKeyCode = Integer.valueOf(infos[1]);
							} catch (Exception e) {
							}
							ResourceKeyEvent resourceKevent = new ResourceKeyEvent(testTip,
									resourceKeyCode, targetKeyCode);
							// Example: "home,300,x" maps 300 to target 3 here, puts 300 -> "" in
							// the basic map and 300 -> "HOME" in the std map; a later entry with
							// the same code replaces all three.
							eventsMap.put(resourceKeyCode, resourceKevent);
							targetKeyMapForBasic.put(resourceKeyCode, "");
							targetKeyMapForStd.put(resourceKeyCode, testTip);
						}
					}
				}
				Logger.info(TAG, "init eventList size = " + eventsMap.size());
			}
		}
	}

	private void initTargetKeyMap() {
		// Several names share a code: SOS and BASIC_SOS are 132, DEPT and BASIC_CUSTOM 133, PTT
		// and GO_HOME 142, LEFT and L_CHANGE_GRP 21, RIGHT and R_CHANGE_GRP 22. The standard names
		// match Android KeyEvent codes, e.g. HOME 3, BACK 4, MENU 82.
		targetKeyMap.put("HOME", 3);
		targetKeyMap.put("BACK", 4);
		targetKeyMap.put("CALL", 5);
		targetKeyMap.put("ENDCALL", 6);
		targetKeyMap.put("UP", 19);
		targetKeyMap.put("DOWN", 20);
		targetKeyMap.put("LEFT", 21);
		targetKeyMap.put("RIGHT", 22);
		targetKeyMap.put("MENU", 82);
		targetKeyMap.put("DPADCENTER", 23);
		targetKeyMap.put("SOS", 132);
		targetKeyMap.put("DEPT", 133);
		targetKeyMap.put("STD_SOS", 223);
		targetKeyMap.put("STD_PTT", 260);
		targetKeyMap.put("BASIC_SOS", 132);
		targetKeyMap.put("BASIC_CUSTOM", 133);
		targetKeyMap.put("BASIC_RIGHT", 134);
		targetKeyMap.put("BASIC_LEFT", 135);
		targetKeyMap.put("PTT", 142);

		targetKeyMap.put("L_CHANGE_GRP", 21);
		targetKeyMap.put("R_CHANGE_GRP", 22);

		targetKeyMap.put("GO_HOME", 142);
	}

	/**
	 * Returns the entry for this event's code, or null when init configured none.
	 */
	public ResourceKeyEvent needWrapKeyEvent(KeyEvent event) {
		return eventsMap.get(event.getKeyCode());
	}

	/**
	 * Pairs a configured name with the code the device sends and the target code that name maps
	 * to.
	 */
	public static class ResourceKeyEvent {
		private int resourceKeyCode = -1;
		private int targetKeyCode = -1;
		private String testTip;

		public ResourceKeyEvent(String testTip, int resourceKeyCode, int targetKeyCode) {
			super();
			this.resourceKeyCode = resourceKeyCode;
			this.targetKeyCode = targetKeyCode;
			this.testTip = testTip;
		}

		public int getResourceKeyCode() {
			return resourceKeyCode;
		}

		public void setResourceKeyCode(int resourceKeyCode) {
			this.resourceKeyCode = resourceKeyCode;
		}

		public int getTargetKeyCode() {
			return targetKeyCode;
		}

		public void setTargetKeyCode(int targetKeyCode) {
			this.targetKeyCode = targetKeyCode;
		}

		public String getTestTip() {
			return testTip;
		}

		public void setTestTip(String testTip) {
			this.testTip = testTip;
		}

	}

	/**
	 * Returns the static map itself rather than a copy, so a caller's changes are seen by every
	 * later caller.
	 */
	public Map<Integer, String> getTargetKeyMapForBasic() {
		return targetKeyMapForBasic;
	}

	public Map<Integer, String> getTargetKeyMapForStd() {
		return targetKeyMapForStd;
	}

}
