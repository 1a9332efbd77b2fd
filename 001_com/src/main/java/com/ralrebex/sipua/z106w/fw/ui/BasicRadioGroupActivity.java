/*
 * Base activity for single-choice screens. onActivityCreate loads a RadioGroup layout, gets the
 * items from the subclass through getAdapter and adds one RadioButton per item, with each button's
 * id equal to its list index. Checking a button reports the matching item through onRadioChecked.
 * Focus and check changes track the last touched button so the confirm key can check it before
 * closing.
 */
package com.ralrebex.sipua.z106w.fw.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.common.ui.activity.RadioButtonItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有的单选按钮Activity 只需继承自BasicRadioGroupActivity 并重写getAdapter（）;
 * onRadioChecked() 即可
 */
public abstract class BasicRadioGroupActivity extends BasicActivity implements
		RadioGroup.OnCheckedChangeListener, View.OnFocusChangeListener {

	RadioGroup radiogoup;
	List<RadioButtonItem> list;

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		setContentView(R.layout.commonui_basic_radiogroup_activity_layout);
		radiogoup = (RadioGroup) findViewById(R.id.commonui_basic_radiogroup);
		radiogoup.setOnCheckedChangeListener(this);
		radiogoup.requestFocus();
		setData(getAdapter());

	}

	@Override
	public void onActivityStart() {

	}

	@Override
	public void onActivityPause() {

	}

	@Override
	public void onActivityStop() {

	}

	@Override
	public void onActivityResume() {

	}

	@Override
	public void onActivityDestroy() {

	}

	@Override
	public int getContentViewId() {
		// Returns 0 because the layout is set directly in onActivityCreate.
		return 0;
	}

	/**
	 * radioGroup 对象 得到焦点时候的temp记录。
	 */
	RadioButton tempButton;

	/**
	 * 设置list。
	 * 
	 * @param radiolist
	 */
	private void setData(List<RadioButtonItem> radiolist) {
		this.list = radiolist;
		// A null list from getAdapter becomes an empty list, so the group gets no buttons.
		if (list == null) {
			list = new ArrayList<RadioButtonItem>();
		}
		notifyRadioButtonChange();
	}

	/**
	 * 添加radio到Group
	 */
	private void notifyRadioButtonChange() {
		for (int i = 0; i < list.size(); i++) {
			RadioButton radioButton = new RadioButton(this, null);
			radioButton.setText(list.get(i).getContent());
			radioButton.setTextColor(getResources().getColor(
					R.color.commonui_content_txt_color));
			radioButton.setTextSize(18);
			radioButton.setOnFocusChangeListener(this);

			// The id equals the list index, e.g. the third item gets id 2; onCheckedChanged relies
			// on this to index both the group's children and the list.
			radioButton.setId(i);
			radioButton.setTag(list.get(i));
			radioButton.setChecked(list.get(i).isChecked());
			radiogoup.addView(radioButton, i);
		}
	}

	@Override
	protected boolean onMenuConfrimDown() {
		// If the remembered button was not already checked, checking it runs the group's change
		// listener and reports its item before finish.
		if (tempButton != null)
			tempButton.setChecked(true);
		finish();
		return true;
	}

	/**
	 * 显示指定的RadioButton
	 * 
	 * @param position
	 */
	public void setChecked(int position) {
		// Positions at or beyond the child count are ignored.
		if (position < radiogoup.getChildCount())
			((RadioButton) radiogoup.getChildAt(position)).setChecked(true);
	}

	/**
	 * 返回要显示的单选项list
	 */
	public abstract List<RadioButtonItem> getAdapter();

	public abstract void onRadioChecked(RadioButtonItem item);

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus)
			tempButton = (RadioButton) v;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// checkedId serves as both child position and list index because the ids were assigned
		// from indexes.
		tempButton = (RadioButton) group.getChildAt(checkedId);
		onRadioChecked(list.get(checkedId));
	}

	public List<RadioButtonItem> getOpenandCloseAdapter() {
		// Builds two items: the open label at index 0 and the close label at index 1.
		return getRadioButtonItemList(new int[] {
				R.string.commonui_tip_tone_open,
				R.string.commonui_tip_tone_close });
	}

	private List<RadioButtonItem> getRadioButtonItemList(int[] itemids) {
		List<RadioButtonItem> list = new ArrayList<RadioButtonItem>();
		for (int i = 0; i < itemids.length; i++) {
			// Each item receives its label text and its array index.
			RadioButtonItem buttonItem = new RadioButtonItem(getString(itemids[i]), i);
			list.add(buttonItem);
		}
		return list;
	}

}
