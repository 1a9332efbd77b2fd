package com.ralrebex.sipua.resource_manager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * The handset's key and broadcast profile, read from keycodeandbroadcast_adapter.properties of the
 * resource package: DeviceResourceService sets each field whose name equals a property key (all
 * values are text); the getters convert. Keys the profile lacks keep the defaults below.
 */
public class DeviceConfiguration {

	/** The last profile loaded, read by {@link #getString(String)}. */
	private static DeviceConfiguration sCurrent;
	/** Values of the resource package's BuildConfig class, see {@link #load(Class)}. */
	private static final Map<String, String> sBuildConfig = new HashMap<String, String>();

	private String knobAction = "";
	private String knobPath = "";
	private String knobOpenState = "";
	private String knobCloseState = "";
	private String groupChangeLeftAction = "";
	private String groupChangeRightAction = "";
	private String changeGroupAction = "";
	private String changeGroupExtra = "";
	private String changeGroupLeftExtra = "";
	private String changeGroupRightExtra = "";
	private String groupChangeButtonDownAction = "";
	private String groupChangeButtonUpAction = "";
	private String groupChangeButtonClickAction = "";
	private String groupChangeButtonLongpressAction = "";
	private String changeGroupButtonAction = "";
	private String changeGroupButtonExtra = "";
	private String pttDownAction = "";
	private String pttUpAction = "";
	private String pttKeyAction = "";
	private String pttKeyExtral = "";
	private String customDownAction = "";
	private String customUpAction = "";
	private String customClickAction = "";
	private String customLongpressAction = "";
	private String customKeyAction = "";
	private String customKeyExtral = "";
	private String custom2DownAction = "";
	private String custom2UpAction = "";
	private String custom2ClickAction = "";
	private String custom2LongpressAction = "";
	private String custom2KeyAction = "";
	private String custom2KeyExtral = "";
	private String headsetPlugAction = "";
	private String headsetPlugExtra = "";
	private String headsetPttDownAction = "";
	private String headsetPttUpAction = "";
	private String headsetPttKeyAction = "";
	private String headsetPttKeyExtral = "";
	private String sosDownAction = "";
	private String sosUpAction = "";
	private String sosKeyAction = "";
	private String sosKeyExtral = "";
	private String sosClickAction = "";
	private String sosLongpressAction = "";
	private String company = "";
	private String deviceModel = "";
	private String openGPSAction = "";
	private String closeGPSAction = "";
	private String openGPSExtralName = "";
	private String closeGPSExtralName = "";
	private String returnType = "";
	private String openGPSExtralValue = "";
	private String closeGPSExtralValue = "";
	private String m6InterfaceSetting = "";
	private String broadcastGrpAndEnterGrpListDown = "";
	private String broadcastGrpAndEnterGrpListUp = "";
	private String openEnterpriseAddressBookUp = "";
	private String menuDownAction = "";
	private String broadcastelecDownAction = "";
	private String keyEventsAdapter = "";
	private String time = "";
	private String timePart = "";
	private String pttLayoutMarginBottom = "";
	private String numColumns = "";
	private String gvMarginBottom = "";
	private String gvVerticalSpacing = "";
	private String tabTitleFontSize = "";
	private String sysSettingPkg = "";
	private String pttKeyCode = "";
	private String pttKeyDownValue = "";
	private String pttKeyUpValue = "";
	private String customKeyValueDownExtral = "";
	private String customKeyValueUpExtral = "";
	private String custom2KeyValueDownExtral = "";
	private String custom2KeyValueUpExtral = "";
	private String headsetPttKeyDownValue = "";
	private String headsetPttKeyUpValue = "";
	private String sosKeyExtralValueDown = "";
	private String sosKeyExtralValueUp = "";
	private String headsetPlugExtraValueOut = "";
	private String headsetPlugExtraValueIn = "";
	private String switchGroupDelay = "";
	private String supportChangeLanguage = "";
	private String supportSilentUpgrade = "";
	private String supportTTS = "";
	private String speakerHalfDuplex = "";
	private String receiverHalfDuplex = "";
	private String headsetHalfDuplex = "";
	private String supportPTTSoundOPT = "";
	private String supportStreamVoiceCallForTerminal = "";
	private String deleteBd = "";
	private String setStatusBar = "";
	private String interceptLeftOrRightKey = "";
	private String supportAppControlLed = "";
	private String supportCustomInputMethod = "";
	private String supportCustomLedControl = "";
	private String infoPlayAction = "";
	private String infoPlayUserAction = "";
	private String infoPlayGroupAction = "";
	private String infoPlayBatteryAction = "";
	private String supportSendCustomInputMethod = "";
	private String labelSymbollist = "";
	private String singlelinelist = "";
	private String paddinglist = "";

	public DeviceConfiguration() {
		sCurrent = this;
	}

	private static int toInt(String value, int def) {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return def;
		}
	}

	private static boolean toBoolean(String value, boolean def) {
		if (value == null || value.trim().length() == 0) {
			return def;
		}
		return "true".equalsIgnoreCase(value.trim()) || "1".equals(value.trim());
	}

	/**
	 * The profile value of a key (a field of the last loaded profile), else the value of the
	 * resource package's BuildConfig; null when neither has it.
	 */
	public static String getString(String key) {
		DeviceConfiguration current = sCurrent;
		if (current != null) {
			try {
				Field field = DeviceConfiguration.class.getDeclaredField(key);
				String value = (String) field.get(current);
				if (value != null && value.length() > 0) {
					return value;
				}
			} catch (Exception e) {
				// not a profile key
			}
		}
		return sBuildConfig.get(key);
	}

	/** Reads the public static fields of the resource package's BuildConfig class. */
	public static void load(Class<?> buildConfig) throws BuildConfigLoadException {
		if (buildConfig == null) {
			throw new BuildConfigLoadException("no BuildConfig class");
		}
		try {
			for (Field field : buildConfig.getFields()) {
				if (Modifier.isStatic(field.getModifiers())) {
					sBuildConfig.put(field.getName(), String.valueOf(field.get(null)));
				}
			}
		} catch (IllegalAccessException e) {
			throw new BuildConfigLoadException("BuildConfig not readable: " + e);
		}
	}

	public static class BuildConfigLoadException extends Exception {
		private static final long serialVersionUID = 1L;

		public BuildConfigLoadException(String message) {
			super(message);
		}
	}

	public String getKnobAction() {
		return knobAction;
	}

	public String getKnobPath() {
		return knobPath;
	}

	public String getKnobOpenState() {
		return knobOpenState;
	}

	public String getKnobCloseState() {
		return knobCloseState;
	}

	public String getGroupChangeLeftAction() {
		return groupChangeLeftAction;
	}

	public String getGroupChangeRightAction() {
		return groupChangeRightAction;
	}

	public String getChangeGroupAction() {
		return changeGroupAction;
	}

	public String getChangeGroupExtra() {
		return changeGroupExtra;
	}

	public String getChangeGroupLeftExtra() {
		return changeGroupLeftExtra;
	}

	public String getChangeGroupRightExtra() {
		return changeGroupRightExtra;
	}

	public String getGroupChangeButtonDownAction() {
		return groupChangeButtonDownAction;
	}

	public String getGroupChangeButtonUpAction() {
		return groupChangeButtonUpAction;
	}

	public String getGroupChangeButtonClickAction() {
		return groupChangeButtonClickAction;
	}

	public String getGroupChangeButtonLongpressAction() {
		return groupChangeButtonLongpressAction;
	}

	public String getChangeGroupButtonAction() {
		return changeGroupButtonAction;
	}

	public String getChangeGroupButtonExtra() {
		return changeGroupButtonExtra;
	}

	public String getPttDownAction() {
		return pttDownAction;
	}

	public String getPttUpAction() {
		return pttUpAction;
	}

	public String getPttKeyAction() {
		return pttKeyAction;
	}

	public String getPttKeyExtral() {
		return pttKeyExtral;
	}

	public String getCustomDownAction() {
		return customDownAction;
	}

	public String getCustomUpAction() {
		return customUpAction;
	}

	public String getCustomClickAction() {
		return customClickAction;
	}

	public String getCustomLongpressAction() {
		return customLongpressAction;
	}

	public String getCustomKeyAction() {
		return customKeyAction;
	}

	public String getCustomKeyExtral() {
		return customKeyExtral;
	}

	public String getCustom2DownAction() {
		return custom2DownAction;
	}

	public String getCustom2UpAction() {
		return custom2UpAction;
	}

	public String getCustom2ClickAction() {
		return custom2ClickAction;
	}

	public String getCustom2LongpressAction() {
		return custom2LongpressAction;
	}

	public String getCustom2KeyAction() {
		return custom2KeyAction;
	}

	public String getCustom2KeyExtral() {
		return custom2KeyExtral;
	}

	public String getHeadsetPlugAction() {
		return headsetPlugAction;
	}

	public String getHeadsetPlugExtra() {
		return headsetPlugExtra;
	}

	public String getHeadsetPttDownAction() {
		return headsetPttDownAction;
	}

	public String getHeadsetPttUpAction() {
		return headsetPttUpAction;
	}

	public String getHeadsetPttKeyAction() {
		return headsetPttKeyAction;
	}

	public String getHeadsetPttKeyExtral() {
		return headsetPttKeyExtral;
	}

	public String getSosDownAction() {
		return sosDownAction;
	}

	public String getSosUpAction() {
		return sosUpAction;
	}

	public String getSosKeyAction() {
		return sosKeyAction;
	}

	public String getSosKeyExtral() {
		return sosKeyExtral;
	}

	public String getSosClickAction() {
		return sosClickAction;
	}

	public String getSosLongpressAction() {
		return sosLongpressAction;
	}

	public String getCompany() {
		return company;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public String getOpenGPSAction() {
		return openGPSAction;
	}

	public String getCloseGPSAction() {
		return closeGPSAction;
	}

	public String getOpenGPSExtralName() {
		return openGPSExtralName;
	}

	public String getCloseGPSExtralName() {
		return closeGPSExtralName;
	}

	public String getReturnType() {
		return returnType;
	}

	public String getOpenGPSExtralValue() {
		return openGPSExtralValue;
	}

	public String getCloseGPSExtralValue() {
		return closeGPSExtralValue;
	}

	public String getM6InterfaceSetting() {
		return m6InterfaceSetting;
	}

	public String getBroadcastGrpAndEnterGrpListDown() {
		return broadcastGrpAndEnterGrpListDown;
	}

	public String getBroadcastGrpAndEnterGrpListUp() {
		return broadcastGrpAndEnterGrpListUp;
	}

	public String getOpenEnterpriseAddressBookUp() {
		return openEnterpriseAddressBookUp;
	}

	public String getMenuDownAction() {
		return menuDownAction;
	}

	public String getBroadcastelecDownAction() {
		return broadcastelecDownAction;
	}

	public String getKeyEventsAdapter() {
		return keyEventsAdapter;
	}

	public String getTime() {
		return time;
	}

	public String getTimePart() {
		return timePart;
	}

	public String getPttLayoutMarginBottom() {
		return pttLayoutMarginBottom;
	}

	public String getNumColumns() {
		return numColumns;
	}

	public String getGvMarginBottom() {
		return gvMarginBottom;
	}

	public String getGvVerticalSpacing() {
		return gvVerticalSpacing;
	}

	public String getTabTitleFontSize() {
		return tabTitleFontSize;
	}

	public String getSysSettingPkg() {
		return sysSettingPkg;
	}

	public int getPttKeyCode() {
		return toInt(pttKeyCode, 132);
	}

	public int getPttKeyDownValue() {
		return toInt(pttKeyDownValue, -1);
	}

	public int getPttKeyUpValue() {
		return toInt(pttKeyUpValue, -1);
	}

	public int getCustomKeyValueDownExtral() {
		return toInt(customKeyValueDownExtral, -1);
	}

	public int getCustomKeyValueUpExtral() {
		return toInt(customKeyValueUpExtral, -1);
	}

	public int getCustom2KeyValueDownExtral() {
		return toInt(custom2KeyValueDownExtral, -1);
	}

	public int getCustom2KeyValueUpExtral() {
		return toInt(custom2KeyValueUpExtral, -1);
	}

	public int getHeadsetPttKeyDownValue() {
		return toInt(headsetPttKeyDownValue, -1);
	}

	public int getHeadsetPttKeyUpValue() {
		return toInt(headsetPttKeyUpValue, -1);
	}

	public int getSosKeyExtralValueDown() {
		return toInt(sosKeyExtralValueDown, -1);
	}

	public int getSosKeyExtralValueUp() {
		return toInt(sosKeyExtralValueUp, -1);
	}

	public int getHeadsetPlugExtraValueOut() {
		return toInt(headsetPlugExtraValueOut, 0);
	}

	public int getHeadsetPlugExtraValueIn() {
		return toInt(headsetPlugExtraValueIn, 1);
	}

	public int getSwitchGroupDelay() {
		return toInt(switchGroupDelay, 0);
	}

	public boolean isSupportChangeLanguage() {
		return toBoolean(supportChangeLanguage, true);
	}

	public boolean isSupportSilentUpgrade() {
		return toBoolean(supportSilentUpgrade, false);
	}

	public boolean isSupportTTS() {
		return toBoolean(supportTTS, true);
	}

	public boolean isSpeakerHalfDuplex() {
		return toBoolean(speakerHalfDuplex, false);
	}

	public boolean isReceiverHalfDuplex() {
		return toBoolean(receiverHalfDuplex, false);
	}

	public boolean isHeadsetHalfDuplex() {
		return toBoolean(headsetHalfDuplex, false);
	}

	public boolean isSupportPTTSoundOPT() {
		return toBoolean(supportPTTSoundOPT, false);
	}

	public boolean isSupportStreamVoiceCallForTerminal() {
		return toBoolean(supportStreamVoiceCallForTerminal, false);
	}

	public boolean isDeleteBd() {
		return toBoolean(deleteBd, false);
	}

	public boolean isSetStatusBar() {
		return toBoolean(setStatusBar, false);
	}

	public boolean isInterceptLeftOrRightKey() {
		return toBoolean(interceptLeftOrRightKey, false);
	}

	public boolean isSupportAppControlLed() {
		return toBoolean(supportAppControlLed, false);
	}

	public boolean isSupportCustomInputMethod() {
		return toBoolean(supportCustomInputMethod, false);
	}

	public boolean isSupportCustomLedControl() {
		return toBoolean(supportCustomLedControl, false);
	}

	public String getLabelSymbollist() {
		return labelSymbollist;
	}

	public String getSinglelinelist() {
		return singlelinelist;
	}

	public String getPaddinglist() {
		return paddinglist;
	}

}
