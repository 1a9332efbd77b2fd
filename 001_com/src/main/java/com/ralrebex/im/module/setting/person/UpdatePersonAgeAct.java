/*
 * Age variant of the shared edit screen: it turns on age mode and limits the text box to digits.
 */
package com.ralrebex.im.module.setting.person;

import android.os.Bundle;
import android.text.InputType;

import com.belritia.im.kit.utils.ToastUtils;
import com.ralrebex.sipua.R;

/**
 * 设置年龄
 * 
 */
public class UpdatePersonAgeAct extends UpdatePersonInfoParentAct {
	@Override
	protected void initView(Bundle bundle) {
		super.initView(bundle);
		clearInput.setInputType(InputType.TYPE_CLASS_NUMBER);// 设置输入的只能是数字
	}

	@Override
	protected void confirm(String content) {
		try {
			int age = Integer.parseInt(content);
			// Keeps ages within 0 to 100; 101 or -1 shows the toast and leaves the screen open.
			if (age > 100 || age < 0) {
				ToastUtils.showShort(CTX,getResources().getString(R.string.true_age));
				return;
			}
			super.sendAgeUpdateBroad(age);
		} catch (Exception e) {
			e.printStackTrace();

		}
		finish();

	}

	@Override
	protected boolean isAge() {
		return true;
	}

	@Override
	protected int getDefaultInputHintRes() {
		return R.string.age;
	}

	@Override
	protected int getDefaultTopRes() {
		return R.string.age;
	}

}
