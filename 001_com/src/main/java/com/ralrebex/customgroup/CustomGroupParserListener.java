package com.ralrebex.customgroup;

import java.util.List;

/**
 * Told when a custom-group notification from the server has been parsed (members removed, group
 * destroyed, members added, a member left).
 */
public interface CustomGroupParserListener {

	void parseDeleteMemberInfoCompleted(String groupCreatorName, String groupNum, String groupName,
			List<String> memberList);

	void parseDestroyCustomGroupInfoCompleted(String groupCreatorName, String groupNum, String groupName);

	void parseAddMemberInfoCompleted(String groupCreatorName, String groupName, List<String> memberList);

	void parseLeaveCustomGroupInfoCompleted(String groupCreatorName, String groupName, String leaveNumber);
}
