/*
 * Shared base for the single-value profile editors. initView reads editType and contentValue from
 * the intent. It then lays out either the age row with a NumberPicker or the text box with its
 * length counter, depending on the subclass's isAge. Subclasses provide the title and hint
 * resources and confirm, which receives the value on save and calls sendBroad or
 * sendAgeUpdateBroad with editType to publish it.
 */
package com.ralrebex.im.module.setting.person;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belritia.im.kit.common.broadcast.RefreshReceiverUtils;
import com.belritia.im.kit.utils.LogUtils;
import com.belritia.im.kit.utils.StringUtils;
import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.sipua.R;

import java.lang.reflect.Field;

/**
 * 修改用户的各种设置的父类
 */
public abstract class UpdatePersonInfoParentAct extends BaseActivity implements NumberPicker.OnValueChangeListener {

	private RelativeLayout updateSignatureRela, updateAgaRela;

	protected TextView introduceNumTxt, ageShowTxt;

	protected EditText clearInput;

	private NumberPicker ageNumberPicker;

	/**
	 * Stays 0 when the type extra is missing; the picker is set up only when this is 2.
	 */
	protected int editType = 0;

	protected String contentValue = null;

	@Override
	protected void initView(Bundle bundle) {
		super.initView(bundle);

		updateSignatureRela = (RelativeLayout) findViewById(R.id.updateSignatureRela);
		introduceNumTxt = (TextView) findViewById(R.id.introduceNumTxt);
		clearInput = (EditText) findViewById(R.id.clearInput);

		updateAgaRela = (RelativeLayout) findViewById(R.id.updateAgaRela);
		ageShowTxt = (TextView) findViewById(R.id.ageShowTxt);
		ageNumberPicker = (NumberPicker) findViewById(R.id.ageNumberPicker);

		// initIntent must run first, because the picker, the age row and the text box all read
		// editType or contentValue.
		initIntent();
		initPicker();
		initTopBar();
		isShowNumberPicker();
		initEditchange();
		setInputDefaultTxt();

	}

	private void initIntent() {
		Intent intent = getIntent();
		if (intent.hasExtra("update_item_intent_type_key"))
			editType = intent.getIntExtra("update_item_intent_type_key", 0);
		else
			LogUtils.e("UpdatePersonInfoItemAct", "intent 传递的参数中 没有 UpdatePersonInfoItemConfig.UPDATE_ITEM_INTENT_TYPE_KEY");

		if (intent.hasExtra("update_item_content_key"))
			contentValue = intent.getStringExtra("update_item_content_key");
		else
			LogUtils.e("UpdatePersonInfoItemAct", "intent 传递的参数中 没有 UpdatePersonInfoItemConfig.UPDATE_ITEM_INTENT_CONTENT_KEY");

	}

	private void initTopBar() {
		topBar.setActTitle(getDefaultTopRes());
		topBar.setcancleArrow(true);
		topBar.setRightText(getResources().getString(R.string.save));
	}

	private void setInputDefaultTxt() {

		clearInput.setHint(getDefaultInputHintRes());

		setInputText();

	}

	private void isShowNumberPicker() {
		if (isAge()) {
			updateAgaRela.setVisibility(View.VISIBLE);

			updateSignatureRela.setVisibility(View.GONE);

			// Shows the passed value as the current age before the picker changes it.
			ageShowTxt.setText(contentValue);
		} else {
			updateAgaRela.setVisibility(View.GONE);

			updateSignatureRela.setVisibility(View.VISIBLE);
		}
	}

	private void setInputText() {
		// A null or empty value leaves the box empty, showing only the hint, and leaves the
		// counter untouched.
		if (!StringUtils.isEmpty(contentValue)) {
			clearInput.setText(contentValue);
			// Puts the cursor after the last character so that typing appends.
			clearInput.setSelection(contentValue.length());
			introduceNumTxt.setText(contentValue.length() + "");
		}
	}

	protected abstract boolean isAge();

	protected abstract int getDefaultInputHintRes();

	protected abstract int getDefaultTopRes();

	@Override
	protected int getContentViewID() {
		return R.layout.person_info_item_update_act;
	}

	@Override
	public void onRightClick(View view) {
		super.onRightClick(view);

		// In age mode the value sent is the age field, set from the picker, not the text
		// box.
		confirm(isAge() ? String.valueOf(age) : clearInput.getText().toString());

	}

	protected abstract void confirm(String content);

	protected void sendBroad(String content) {
		RefreshReceiverUtils.sendPsersonInfoItemUpdate(CTX, editType, content);
	}

	protected void sendAgeUpdateBroad(int age) {
		RefreshReceiverUtils.sendPsersonInfoAgeUpdate(CTX, editType, age);
	}

	private void initPicker() {

		// In this branch contentValue must hold a whole number, because Integer.parseInt is
		// applied to it.
		if (editType == 2) { // 显示年龄选择器
			ageNumberPicker.setOnValueChangedListener(this);
			// Limits the picker to ages 0 to 100, the same range UpdatePersonAgeAct checks on
			// save.
			ageNumberPicker.setMaxValue(100);
			ageNumberPicker.setMinValue(0);

			ageNumberPicker.setValue(Integer.parseInt(contentValue));
			// Seeds age so that saving without touching the picker sends the starting value.
			age = ageNumberPicker.getValue();

			// recolor the picker's selection divider through its private field
			Field[] pickerFields = NumberPicker.class.getDeclaredFields();
			for (Field pf : pickerFields) {
				// Only the first field with this name is set, then the loop stops; the catches
				// only print, so the default divider stays.
				if (pf.getName().equals("mSelectionDivider")) {
					pf.setAccessible(true);
					try {
						pf.set(ageNumberPicker, new ColorDrawable(getResources().getColor(R.color.commen_blue)));

					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (Resources.NotFoundException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}

					break;
				}
			}

			((EditText) ageNumberPicker.getChildAt(1)).addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence sequence, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable ed) {
					// Typed text in the picker's inner EditText, child 1, updates age at once;
					// clearing the text gives 0.
					if(!StringUtils.isEmpty(ed.toString())){
						int age = Integer.parseInt(ed.toString());
						String ageStr = age + "";
						ageShowTxt.setText(ageStr);
						UpdatePersonInfoParentAct.this.age = age;
					}else{
						ageShowTxt.setText("0");
						UpdatePersonInfoParentAct.this.age = 0;
					}

				}
			});
			((EditText) ageNumberPicker.getChildAt(1)).setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.age_number_picker_bg));

		}

	}

	/**
	 * Set from the picker's initial value, then by onValueChange and the picker's text watcher, and read on save.
	 */
	private int age;

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		// Scrolling the picker updates both the shown text and the age sent on save.
		ageShowTxt.setText(newVal + "");
		age = newVal;
	}

	private void initEditchange() {
		clearInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Both this method and beforeTextChanged write the counter. This one runs after
				// the change, so the counter ends with the new length, for example 5 after typing
				// one character into a 4-character text.
				int num = s.length();
				introduceNumTxt.setText(num + "");

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				int num = s.length();
				introduceNumTxt.setText(num + "");

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

}
