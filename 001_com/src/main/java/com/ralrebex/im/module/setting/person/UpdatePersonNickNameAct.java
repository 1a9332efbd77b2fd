/*
 * Nickname variant of the shared edit screen, using the text box.
 */
package com.ralrebex.im.module.setting.person;

import com.belritia.im.kit.utils.StringUtils;
import com.belritia.im.kit.utils.ToastUtils;
import com.ralrebex.sipua.R;

/**
 * 设置昵称
 * 
 */
public class UpdatePersonNickNameAct extends UpdatePersonInfoParentAct {

	@Override
	protected void confirm(String content) {

		// Empty input shows a toast and keeps the text. More than 10 characters, for example 11,
		// shows a toast and clears the box. Only 1 to 10 characters are broadcast and close the
		// screen.
		if (StringUtils.isEmpty(content)) {
			ToastUtils.showShort(CTX, getResources().getString(R.string.nickname_not_null));
		} else if (content.length() > 10) {
			ToastUtils.showShort(CTX, getResources().getString(R.string.nickname_length));
			clearInput.setText("");
		} else {
			super.sendBroad(content);
			finish();
		}

	}

	@Override
	protected boolean isAge() {
		return false;
	}

	@Override
	protected int getDefaultInputHintRes() {
		return R.string.nickname_infoDetail;
	}

	@Override
	protected int getDefaultTopRes() {
		return R.string.nickname_infoDetail;
	}

}
