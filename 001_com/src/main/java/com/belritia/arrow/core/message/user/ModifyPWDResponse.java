package com.belritia.arrow.core.message.user;

import com.belritia.arrow.core.message.base.ArrowResponse;
import com.belritia.arrow.core.message.base.BytePair;
import com.belritia.arrow.utils.BytesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer to ModifyPwdRequest: int result, 0 = changed.
 */
public class ModifyPWDResponse extends ArrowResponse {

	private int result;

	public ModifyPWDResponse() {
		super((short) 274);
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	@Override
	protected byte[] toDetailBytes() {
		List<BytePair> pairs = new ArrayList<BytePair>();
		pairs.add(new BytePair(int.class, result));
		return BytesUtils.value2ByteArray(pairs);
	}

	@Override
	public boolean fromBytes(byte[] data) {
		if (!super.fromBytes(data)) {
			return false;
		}
		result = (Integer) BytesUtils.byteArray2Value(Integer.class, data,
				new BytesUtils.BytesIndexObject(serverResponseOffset()));
		return true;
	}
}
