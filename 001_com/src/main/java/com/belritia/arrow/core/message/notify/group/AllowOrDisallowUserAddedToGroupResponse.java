/*
 * Same layout as its base response, sent under code 788 instead of 850.
 */
package com.belritia.arrow.core.message.notify.group;

public class AllowOrDisallowUserAddedToGroupResponse extends AllowOrDisallowInvitedToGroupResponse2 {
	public AllowOrDisallowUserAddedToGroupResponse() {
		super((short) 788);
	}

}
