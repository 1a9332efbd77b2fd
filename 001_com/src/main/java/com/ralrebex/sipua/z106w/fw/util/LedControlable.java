/*
 * LED control contract: switch the light off, or show a color for a given number of milliseconds.
 */
package com.ralrebex.sipua.z106w.fw.util;

public interface LedControlable {

	void ledOff();

	void controlLed(String ledColor, int timeMillis);
}
