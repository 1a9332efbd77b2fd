/*
 * Holds the fixed set of ids whose texts Zed3SpeechSynthesizer.isSpeakText lets through. It calls
 * Context.getString on each entry of ttsContant and matches the input text against the result, so
 * each value must be a string resource id. Every constant declared here appears once in
 * ttsContant.
 */
package com.ralrebex.utils;

public class TextToSpeakContant {
	public static final int account_disable = 2131165221;
	public static final int welcome_jqt = 2131165222;
	public static final int welcome_vt = 2131165223;
	public static final int welcome_vt_es = 2131165224;
	public static final int sleep_mode = 2131165881;
	public static final int version_too_low = 2131165511;
	public static final int alarm_number_not_exist = 2131165242;
	public static final int current_timeis = 2131165249;
	public static final int current_group_name = 2131165255;
	public static final int vc_service_not = 2131165254;
	public static final int speech_calling = 2131165246;
	
	public static final int speech_isnot_recognized = 2131165245;
	
	/**
	 * A text also passes isSpeakText when it merely starts with one of these strings, so an entry
	 * can act as the prefix of a longer announcement.
	 */
	public static final int version_is = 2131165284;
	
	public static final int signal_unknow = 2131165285;
	public static final int wifi_signal_great = 2131165277;
	public static final int wifi_signal_good = 2131165278;
	public static final int wifi_signal_moderate = 2131165279;
	public static final int signal_great = 2131165273;
	public static final int signal_good = 2131165274;
	public static final int signal_moderate = 2131165275;
	public static final int signal_poor = 2131165276;
	
	
	// ptt's alert
	public static final int x_group = 2131165238;
	public static final int invalid_group = 2131165239;
	public static final int no_group_available = 2131165240;
	public static final int tempptt_incoming_call = 2131165264;
	public static final int incoming_call = 2131165241;
	public static final int tempptt_inviting = 2131165265;
	public static final int tempptt_callmember_noexit = 2131165266;
	
	
	public static final int sleep_mode_changed = 2131165868;
	
	public static final int login_account = 2131165869;
	
	
	
	/**
	 * The first matching entry ends the walk, and the result is only a boolean, so the order here
	 * changes only which debug line is logged. The array is public and not final, so replacing it
	 * changes what may be spoken.
	 */
	public static int[] ttsContant = {
		
		account_disable,
		speech_isnot_recognized,
		version_is,
		signal_unknow,
		wifi_signal_great,
		wifi_signal_good,
		wifi_signal_moderate,
		signal_great,
		signal_good,
		signal_moderate,
		signal_poor,
		vc_service_not,
		current_timeis,
		speech_calling,
		welcome_jqt,
		welcome_vt,
		welcome_vt_es,
		version_too_low,
		current_group_name,
		alarm_number_not_exist,
		sleep_mode,
		x_group,
		tempptt_incoming_call,
		incoming_call,
		invalid_group,
		no_group_available,
		sleep_mode_changed,
		tempptt_callmember_noexit,
		tempptt_inviting,
		login_account
	};
}
