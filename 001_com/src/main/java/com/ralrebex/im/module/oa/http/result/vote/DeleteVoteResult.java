/*
 * Reply holder for deleting a vote; adds nothing to BaseResult.
 */
package com.ralrebex.im.module.oa.http.result.vote;

import com.belritia.im.kit.http.BaseResult;

public class DeleteVoteResult extends BaseResult {
	/*
	 * {"ok":true}
	 */
}
