package com.ralrebex.sipua.welcome;

import com.ralrebex.customgroup.CustomGroupParserListener;

import java.util.List;

/**
 * Result of a configuration request of AutoConfigManager (fetchConfig / getConfig). Exactly one
 * method is called per request, on the thread that ran the request.
 */
public interface IAutoConfigListener extends CustomGroupParserListener {

	/** The server did not answer in time, or could not be reached. */
	void TimeOut();

	/** The server does not know this device or account. */
	void FetchConfigFailed();

	/** The server refused the request (HTTP 403, e.g. a wrong password). */
	default void FetchConfigFailed403() {
		FetchConfigFailed();
	}

	/** The configuration was received and parsed; DeviceInfo now holds it. */
	void ParseConfigOK();

	/** The server's answer could not be read. */
	void parseFailed();

	/** The account exists but is disabled on the server. */
	void AccountDisabled();

	@Override
	default void parseDeleteMemberInfoCompleted(String groupCreatorName, String groupNum, String groupName,
			List<String> memberList) {
	}

	@Override
	default void parseDestroyCustomGroupInfoCompleted(String groupCreatorName, String groupNum, String groupName) {
	}

	@Override
	default void parseAddMemberInfoCompleted(String groupCreatorName, String groupName, List<String> memberList) {
	}

	@Override
	default void parseLeaveCustomGroupInfoCompleted(String groupCreatorName, String groupName, String leaveNumber) {
	}
}
