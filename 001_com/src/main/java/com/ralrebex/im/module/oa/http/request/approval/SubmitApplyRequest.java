/*
 * Sends the details of an application with the ASK_APPLICATION command.
 */
package com.ralrebex.im.module.oa.http.request.approval;

import com.ralrebex.im.module.oa.bean.approval.ApplicationDetails;
import com.ralrebex.im.module.oa.http.request.OABaseRequest;

public class SubmitApplyRequest extends OABaseRequest {


	private ApplicationDetails application;
	
	/**
	 * The no-argument form leaves application null until setApplication is called; both
	 * constructors set the same command.
	 */
	public SubmitApplyRequest() {
		super();
		setCommand("ASK_APPLICATION");
	}

	public SubmitApplyRequest(ApplicationDetails application) {
		super();
		setCommand("ASK_APPLICATION");
		this.application = application;
	}

	public ApplicationDetails getApplication() {
		return application;
	}

	public void setApplication(ApplicationDetails application) {
		this.application = application;
	}
}
