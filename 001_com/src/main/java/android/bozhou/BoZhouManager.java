package android.bozhou;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;
import android.provider.Settings;

import com.android.internal.widget.LockPatternUtils;

/**
 * A class provides access to the system BoZhou Info Manager.
 */

public class BoZhouManager {
	
	private static final String TAG = "BoZhouManager";
	public static final String BOZHOU_SERVICE = "bozhou";

	public static final String AT_GET_SNVM_1001 = "AT+SNVM=0,1001";
	public static final String AT_SET_SNVM_1001 = "AT+SNVM=1,1001";
	/**
	 * @hide
	 */
	public static final int LIGHT_RED = 0xFF0000;
	public static final int LIGHT_GREEN = 0xFF00;
	public static final int LIGHT_BLUE = 0xFF;
	
    public static final int LIGHT_TYPE_BATTERY = 0;
    public static final int LIGHT_TYPE_NOTIFICATIONS = 1;
    public static final int LIGHT_TYPE_ATTENTION = 2;

    public static final int PREFERRED_NETWORK_MODE_UNKNOWN = -1;
    public static final int PREFERRED_NETWORK_MODE_4G_3G_2G = 0;
    public static final int PREFERRED_NETWORK_MODE_3G_2G = 1;
    public static final int PREFERRED_NETWORK_MODE_4G_ONLY = 2;
    public static final int PREFERRED_NETWORK_MODE_3G_ONLY = 3;
    public static final int PREFERRED_NETWORK_MODE_2G_ONLY = 4;
    public static final int PREFERRED_NETWORK_MODE_4G_2G = 5;

    public static final int PTT_STATE_IDLE = 0;
    public static final int PTT_STATE_SPEAK = 1;
    public static final int PTT_STATE_LISTEN = 2;

	/**
	 * Every service call below catches RemoteException, prints the trace and returns a fallback
	 * value. Callers cannot tell a failure from a real result of the same value.
	 */
	private IBoZhouManager mService;
	private Context mContext;

	/**
	 * @hide
	 */
	public BoZhouManager(Context context, IBoZhouManager service) {
		mContext = context;
		mService = service;
	}

	/**
	 * @hide
	 */
	public void wakeUp(String reason, String details) {
		try {
			// Passes the current uptime as the event time of the request.
			mService.wakeUp(SystemClock.uptimeMillis(), reason, details);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @hide
	 */
	public void goToSleep(int reason, int options) {
		try {
			mService.goToSleep(SystemClock.uptimeMillis(), reason, options);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @hide
	 */
	public void shutdown(String reason) {
		try {
			mService.shutdown(false, reason, true);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @hide
	 */
	public void reboot(String reason) {
		try {
			mService.reboot(false, reason, true);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @hide
	 */
	public void setSystemMuted(boolean muted) {
		try {
			mService.setSystemMuted(muted);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @hide
	 */
	public void lockNow(Bundle options) {
		try {
			mService.lockNow(options);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the LED lights and will be shown all the time.
	 * 
	 * @param type
	 *            Indicate the light will be set.
	 * @param color
	 *            Indicates the lights color. The red color is 0xFF0000, the
	 *            green is 0x00FF00 and the blue is 0x0000FF.
	 * 
	 * @hide
	 */
	public void setLightColor(int type, int color) {
		try {
			mService.setLightColor(type, color);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the LED lights and define how it blinks
	 * 
	 * @param type
	 *            the light which be set.
	 * @param color
	 *            is the color of the LED lights. The red color is 0xFF0000, the
	 *            green is 0x00FF00 and the blue is 0x0000FF.
	 * @param onMS
	 *            the number of milliseconds for the LED to be on while flashing
	 * @param offMS
	 *            the number of milliseconds for the LED to be off while
	 *            flashing
	 * 
	 * @hide
	 */
	public void setLightFlashing(int type, int color, int onMS, int offMS) {
		try {
			mService.setLightFlashing(type, color, onMS, offMS);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns off the light.
	 * 
	 * @hide
	 */
	public void turnOffLight(int type) {
		try {
			mService.turnOffLight(type);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @hide
	 */
    public void showLightAll() {
        try {
            mService.showLightAll();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

	/**
	 * @hide
	 */
    public void setButtonVoice(boolean voice) {
        try {
            mService.setButtonVoice(voice);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

	/**
	 * @hide
	 */
    public boolean isButtonVoiceEnable() {
        try {
            return mService.isButtonVoiceEnable();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Returns false when the service call fails.
        return false;
    }

	/**
	 * @hide
	 */
    public void setScreenOffTimeOut(int timeOut) {
    	try {
            mService.setScreenOffTimeOut(timeOut);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

	/**
	 * @hide
	 */
    public int getScreenOffTimeOut() {
    	try {
            return mService.getScreenOffTimeOut();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Returns -1 when the service call fails.
        return -1;
    }

	/**
	 * <p>
	 * Works On: Phone, Tablet
	 * </p>
	 * 
	 * Function: Shows if current system is multi-sim.
	 * 
	 * @return return true if current system is multi-sim, else return false
	 */
	public boolean isMultiSim() {
		// Always false; the service is not consulted.
		return false;
	}


	/**
	 * <p>
	 * Works On: Phone, Tablet
	 * </p>
	 * 
	 * Function: Gets the phone count of current system.
	 * 
	 * @return return the phone count
	 */
	public int getPhoneCount() {
		// Always 1, whatever getActiveSims reports.
		return 1;
	}

	/**
     * @hide
     */
    public int getButtonLightOffTimeOut() {
    	try {
            return mService.getButtonLightOffTimeOut();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Returns Integer.MIN_VALUE on failure, unlike getScreenOffTimeOut, which returns -1.
        return Integer.MIN_VALUE;
    }

	/**
	 * @hide
	 */
    public void setButtonLightOffTimeOut(int timeOut) {
    	try {
    	    mService.setButtonLightOffTimeOut(timeOut);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


	/**
	 * @hide
	 */
    public void setTTSEnable(boolean isEnable) {
    	try {
            mService.setTTSEnable(isEnable);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

	/**
	 * @hide
	 */
    public boolean isTTSEnable() {
    	try {
            return mService.isTTSEnable();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    	return false;
    }
    
	/**
	 * @hide
	 */
    public boolean isAdbEnabled() {
    	try {
            return mService.isAdbEnabled();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    
	/**
	 * @hide
	 */
    public void setAdbEnabled(boolean enable) {
    	try {
            mService.setAdbEnabled(enable);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

	/**
	 * Read String data from NV
	 */
    public String readStringFromNV() {
        try {
            return mService.readStringFromNV();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Returns null on failure, so callers must check before use.
        return null;
    }

    
	/**
     * Write String data to NV
	 */
    public boolean writeStringToNV(String str) {
        try {
            return mService.writeStringToNV(str);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

	/**
	 * Append string to TTS Service
	 */
    public int TTSSpeakAdd(String str) {
        try {
            return mService.TTSSpeakAdd(str);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Each TTSSpeak method returns -1 when the service call fails.
        return -1;
    }

	/**
	 * Append string with ID to TTS Service
	 */
    public int TTSSpeakAddBundle(String str, Bundle params, String id) {
        try {
            return mService.TTSSpeakAddBundle(str, params, id);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }
    
	/**
	 * Interrupt current string and play
	 */
    public int TTSSpeakFlush(String str) {
        try {
            return mService.TTSSpeakFlush(str);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

	/**
	 * Interrupt current string and play with ID
	 */
    public int TTSSpeakFlushBundle(String str, Bundle params, String id) {
        try {
            return mService.TTSSpeakFlushBundle(str, params, id);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    } 

	/**
	 * Start TTS
	 */
    public void TTSStart() {
    	try {
    	    mService.TTSStart();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

	/**
	 * Stop TTS
	 */
    public void TTSStop() {
    	try {
    	    mService.TTSStop();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * To get network mode value of slot 1
     * @returns the network mode, 5 on error
     */
    public int getNetworkMode() {
    	try {
    	    // Always queries slot 1; use getNetworkMode2 for another slot.
    	    return mService.getNetworkMode(1);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // 5 equals PREFERRED_NETWORK_MODE_4G_2G, so a failure reads the same as that mode.
        return 5;
    }

    /**
     * To get network mode value
     * @param key slot identifier
     * @returns the network mode, 5 on error
     */
    public int getNetworkMode2(int key) {

      try {
	    return mService.getNetworkMode(key);
      } catch (RemoteException e) {
          e.printStackTrace();
      }
      return 5;
    }

    /**
     * To get active sims
     * @hide
     */
    public  SimInfo[] getActiveSims() {
        try {
            return mService.getActiveSims();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        // Returns an empty array, not null, on failure.
        return new SimInfo[0];
    }
    /**
     *get primary card
     *@hide
     *
     */
    public int getPrimaryCard() {
        // Always 1. setPrimaryCard below does nothing, so the two never disagree.
        return 1;
    }

    /**
     *set primary card
     */
    public void setPrimaryCard(int card) {

    }

    /**
    * To get all possible network modes
    * @returns all possible network modes
    * @hide
    */
    public  int[] getAllPreferredNetworkModes() {
        // Fixed list. By the constants above, it holds 4G_2G (5), 4G_ONLY (2) and 2G_ONLY (4).
        return new int[]{5, 2, 4};
    }

    /**
     * To set network mode
     * @param mode Number corresponding to the network mode
     */
    public void setNetworkMode(int key , int mode) {
    	try {
    	    mService.setNetworkMode(key, mode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * To set network mode
     * @param mode Number corresponding to the network mode
     */
    public void setNetworkMode2(int mode) {
        try {
            // Writes slot 1, the same slot getNetworkMode reads.
            mService.setNetworkMode(1, mode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /*
	 * @hide
     */
    public void setLockScreen(boolean isEnable) {
    	// The flag is inverted: enabling the lock screen stores disabled = false.
    	new LockPatternUtils(mContext).setLockScreenDisabled(!isEnable, -1);
    }

    /**
     * @hide
     */
    public boolean getLockScreen() {
    	return !new LockPatternUtils(mContext).isLockScreenDisabled(-1);
    }

    /**
     * @hide
     */
    public void setIntercomEnable(boolean isEnable) {
            // Stored as 1 or 0. The getter treats only 1 as enabled and reads an unset value as 0.
            Settings.System.putInt(mContext.getContentResolver(), "status_bar_show_intercom", isEnable ? 1 : 0);
    }

    /**
     * @hide
     */
	public boolean getIntercomEnable() {
	        boolean isIntercomShow = Settings.System.getInt(mContext
                .getContentResolver(), "status_bar_show_intercom", 0) == 1;
	    return isIntercomShow;
    }

    /**
     * @hide
     */
	public void setPrivateNetworkEnable(boolean isEnable) {
            Settings.System.putInt(mContext.getContentResolver(), "status_bar_show_private_network", isEnable ? 1 : 0);
    }

    /**
     * @hide
     */
	public boolean getPrivateNetworkEnable() {
	        boolean isPrivateNetworkShow = Settings.System.getInt(mContext
                .getContentResolver(), "status_bar_show_private_network", 0) == 1;
	    return isPrivateNetworkShow;
    }
	
    public void setPTTState(int state) {
        // Skips both the service call and the broadcast when the state is unchanged. Because a
        // failed read yields PTT_STATE_IDLE, a request for IDLE is also skipped when the service
        // fails.
        int oldState = getPTTState();
        if (state == oldState) {
            return;
        }
        try {
            mService.setPTTState(state);
            // The broadcast is sent only after setPTTState returns. A RemoteException skips it.
            Intent i = new Intent("bozhou.intent.action.PTT_STATE");
            i.putExtra("bozhou.intent.extra.PTT_STATE", state);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.sendBroadcast(i);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public int getPTTState() {
        try {
            return mService.getPTTState();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
         // Reports idle when the service call fails.
         return PTT_STATE_IDLE;
    }
    
    public void lockFrontKey() {
        try {
            // Plain broadcast with no extras. Any exception is caught, not only remote ones.
            Intent intent = new Intent("bozhou.support.frontkey.lock");
            mContext.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void unlockFrontKey() {
        try {
            Intent intent = new Intent("bozhou.support.frontkey.unlock");
            mContext.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
