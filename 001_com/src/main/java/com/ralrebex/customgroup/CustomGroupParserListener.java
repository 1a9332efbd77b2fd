package com.ralrebex.customgroup;

import java.util.List;

/**
 * Told when the server's custom group notifications have been parsed: members removed, the group
 * dissolved, members added, a member left.
 */
public interface CustomGroupParserListener {
	void parseDeleteMemberInfoCompleted(String groupCreatorName, String groupNum, String groupName, List<String> members);

	void parseDestroyCustomGroupInfoCompleted(String groupCreatorName, String groupNum, String groupName);

	void parseAddMemberInfoCompleted(String groupCreatorName, String groupName, List<String> members);

	void parseLeaveCustomGroupInfoCompleted(String groupCreatorName, String groupName, String leaveNumber);
}
