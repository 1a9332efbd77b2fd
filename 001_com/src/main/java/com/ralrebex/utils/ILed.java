package com.ralrebex.utils;

/** The infrared lamp and the ambient light reading that decides it. */
public interface ILed {
	/** Light (lux) above which the lamp goes off. */
	int getMaxLightThreshold();

	/** Light (lux) below which the lamp goes on. */
	int getMinLightThreshold();

	/** The current ambient light in lux. */
	int getLightValue();

	void setInfraredLedOn();

	void setInfraredLedOff();
}
