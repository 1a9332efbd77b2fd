/*
 * Keeps one process-wide table of LED light requests, keyed by integer light type, and picks which
 * request should be shown. getStatus and putLightType store a Status for each type, replacing any
 * earlier request of that type. getStatus then scans the table in ascending key order and returns
 * the first entry whose on flag is set, so a smaller type number wins. The table is static and
 * shared by every caller of the singleton.
 */
package android.bozhou;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public class BZLightManager {

	private static final String TAG = "BZLightManager";

	private static BZLightManager instance = null;
	/**
	 * Sorted ascending by key, which gives the scan order in getStatus; being concurrent, it is
	 * read and written without taking the getInstance lock.
	 */
	private static ConcurrentSkipListMap<Integer, Status> mLightMap = new ConcurrentSkipListMap<Integer, Status>();
    private static final boolean DEBUG = false;

	/**
	 * Negative, so passing it to getStatus takes the clear-all branch.
	 */
	public static final int CLEAN_ALL = -1;
    /**
     * Never stored; passing it to getStatus only re-reads the current winning entry.
     */
    public static final int INEFFECTIVE = 1;
    public static final int CONSTANTLY = 0;
    public static final int KEYBOARD_LEVEL_0 = 21;
    public static final int KEYBOARD_LEVEL_1 = 22;
    public static final int KEYBOARD_LEVEL_2 = 23;
    public static final int KEYBOARD_LEVEL_3 = 24;
    public static final int KEYBOARD_LEVEL_4 = 25;
    
    public static final int KEYBOARD_LEVEL_5 = 26;
    public static final int KEYBOARD_LEVEL_6 = 27;
    public static final int KEYBOARD_LEVEL_7 = 28;
    public static final int KEYBOARD_LEVEL_8 = 29;
    public static final int KEYBOARD_LEVEL_9 = 30;
    
    public static final int KEYBOARD_LEVEL_10 = 31;
    public static final int KEYBOARD_LEVEL_11 = 32;
    public static final int KEYBOARD_LEVEL_12 = 33;
    public static final int KEYBOARD_LEVEL_13 = 34;
    
    public static final int KEYBOARD_LEVEL_14 = 35;
    public static final int KEYBOARD_LEVEL_COUNT = 36;
    
    public static final int SYSTEM_BATTERY_LEVEL = 100;
    public static final int ATTENTION_LEVEL_0 = 101;
    public static final int ATTENTION_LEVEL_1 = 102;
    public static final int ATTENTION_LEVEL_2 = 103;
    public static final int ATTENTION_LEVEL_3 = 104;
    public static final int ATTENTION_LEVEL_4 = 105;
    
    public static final int ATTENTION_LEVEL_5 = 106;
    public static final int ATTENTION_LEVEL_6 = 107;
    public static final int ATTENTION_LEVEL_7 = 108;
    public static final int ATTENTION_LEVEL_8 = 109;
    public static final int ATTENTION_LEVEL_9 = 110;
    public static final int ATTENTION_LEVEL_COUNT = 111;
	
	private BZLightManager() {
	}

	public static synchronized BZLightManager getInstance() {
		if (instance == null) {
			instance = new BZLightManager();
		}
		return instance;
	}


    /**
     * Stores the given light status (unless the type is INEFFECTIVE) and
     * returns the first stored status that is on. A negative type clears all.
     */
    public Status getStatus(int lightType, int color, int onMS, int offMS,
            boolean add) {
        // Any negative type clears the table, not only CLEAN_ALL.
        if (lightType < 0) {
            mLightMap.clear();
            return null;
        }

        // Example: battery type 100 stored on, then KEYBOARD_LEVEL_0 (21) stored off; the scan
        // skips 21 and returns the 100 entry. Storing off keeps the entry rather than removing it.
        if (lightType != INEFFECTIVE) {
            Status st = new Status(lightType, color, onMS, offMS, add);
            mLightMap.put(lightType, st);
        }

        // Returns null when the table is empty or every entry is off.
        for (Map.Entry<Integer, Status> entry : mLightMap.entrySet()) {
            if (entry.getValue().on) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * Same store as getStatus without the lookup, but negative types are ignored here instead of
     * clearing the table.
     */
    public void putLightType(int lightType, int color, int onMS, int offMS, boolean add) {
        if (lightType < 0) {
            return;
        }
        if (lightType != INEFFECTIVE) {
            Status st = new Status(lightType, color, onMS, offMS, add);
            mLightMap.put(lightType, st);
        }
    }

    public void showLightAll() {
        for (Map.Entry<Integer, Status> entry : mLightMap.entrySet()) {
            if (entry.getValue().on) {
                Log.d(TAG, "lightType = " + entry.getValue().lightType);
                Log.d(TAG, "color = " + entry.getValue().color);
                Log.d(TAG, "onMS = " + entry.getValue().onMS);
                Log.d(TAG, "offMS = " + entry.getValue().offMS);
                Log.d(TAG, "------------------------------------------");
            }

        }
    }
	
	/**
	 * The table holds and getStatus returns these same objects, so a caller changing a returned
	 * field changes stored state.
	 */
	public class Status {
		public int color;
		public int lightType;
		public int onMS;
		public int offMS;
		public boolean on;

		public Status(int lightType, int color, int onMS, int offMS, boolean turnOn) {
			this.color = color;
			this.lightType = lightType;
			this.onMS = onMS;
			this.offMS = offMS;
			this.on = turnOn;
		}
	}
}
