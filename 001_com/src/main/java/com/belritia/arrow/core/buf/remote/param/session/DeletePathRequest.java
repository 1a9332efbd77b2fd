package com.belritia.arrow.core.buf.remote.param.session;

import com.belritia.arrow.core.buf.remote.param.DBOperatCommand;
import com.belritia.arrow.core.buf.remote.param.DBParamBase;

/**
 * Deletes a file or folder in the service process.
 */
public class DeletePathRequest extends DBParamBase {

	private String path;

	public DeletePathRequest() {
		super(DBOperatCommand.deletePath);
	}

	public String getPath() {
		return path;
	}

}
