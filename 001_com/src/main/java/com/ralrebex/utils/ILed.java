package com.ralrebex.utils;

/**
 * The infrared light of a body camera, switched by the ambient light level: on below the low
 * threshold, off above the high one.
 */
public interface ILed {
	int getMaxLightThreshold();

	int getMinLightThreshold();

	/** The ambient light level now, in lux. */
	int getLightValue();

	void setInfraredLedOn();

	void setInfraredLedOff();
}
