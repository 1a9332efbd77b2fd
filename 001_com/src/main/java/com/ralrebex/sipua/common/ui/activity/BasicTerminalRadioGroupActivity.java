/*
 * Builds a screen of radio buttons from the item list a subclass returns from getAdapter. Each
 * item gets one button whose view id and child position both equal the item's list index. That
 * shared index lets onCheckedChanged map a checked id straight back to a child view and a list
 * item, which it hands to onRadioChecked. The button last focused or checked is kept in
 * tempButton, and either confirm key checks it before closing the activity.
 */
package com.ralrebex.sipua.common.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralrebex.sipu.common.ui.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BasicTerminalRadioGroupActivity extends ExtBasicTerminalActivity
				implements RadioGroup.OnCheckedChangeListener ,View.OnFocusChangeListener{

	RadioGroup radiogoup;
	List<RadioButtonItem> list ;
	
	/**
	 * Button to check when a confirm key is pressed; it is set when a button gains focus or the
	 * checked button changes, and it is null until either happens.
	 */
	RadioButton tempButton;
	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		setContentView(R.layout.commonui_basic_radiogroup_activity_layout);
		radiogoup = (RadioGroup)this.findViewById(R.id.commonui_basic_radiogroup);
		radiogoup.setOnCheckedChangeListener(this);		
		radiogoup.requestFocus();
		// The layout and radiogoup must exist before setData runs, because setData adds the
		// buttons to radiogoup.
		setData(getAdapter());
	}
	
	

	/**
	 * 
	 * @param radiolist
	 *            adapter
	 */
	private void setData(List<RadioButtonItem> radiolist) {
		this.list = radiolist;
		// A null adapter becomes an empty list, so no buttons are added and later list lookups do
		// not hit null.
		if (list == null) {
			list = new ArrayList<RadioButtonItem>();
		}
		notifyRadioButtonChange();
		
	}

	private void notifyRadioButtonChange() {
		for (int i = 0; i < list.size(); i++) {
			RadioButton button = new RadioButton(this, null);
			button.setText(list.get(i).getContent());
			button.setOnFocusChangeListener(this);
			button.setId(i);
			button.setTag(list.get(i));
			button.setChecked(list.get(i).isChecked());
			radiogoup.addView(button,i);
		}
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
		return 0;
	}
	   
    @Override
    public boolean onConfrimDown(){
    	if(tempButton!=null){
			tempButton.setChecked(true);
		}
        finish();
        return true;
    }
    @Override
    protected boolean onMenuConfrimDown(){
    	if(tempButton!=null){
			tempButton.setChecked(true);
		}
        finish();
        return true;
    }	
    public void setChecked(int position){
    	// position is a child index, which equals the item's list index; values at or past the
    	// child count are ignored.
    	if(position < radiogoup.getChildCount())
    	((RadioButton) radiogoup.getChildAt(position)).setChecked(true);
    }
    /**
     * the radioButton list adapter
     * @return adapter
     */
    public abstract List<RadioButtonItem> getAdapter();
    
    public abstract void onRadioChecked(RadioButtonItem item);

	public void onFocusChange(View v, boolean hasFocus) {
		if(hasFocus){
			  tempButton = (RadioButton)v ;
		}
	}

	public void onCheckedChanged(RadioGroup group, int checkedId) {
		tempButton = (RadioButton) group.getChildAt(checkedId);
		onRadioChecked(list.get(checkedId));
	}
	
	/**
	 * 获取 开关 adapter
	 * @return
	 */
	public List<RadioButtonItem> getOpenandCloseAdapter(){
		// Yields two items, the open string at index 0 and the close string at index 1.
		int[] itemids = {R.string.commonui_tip_tone_open,R.string.commonui_tip_tone_close};  
		return this.getRadioButtonItemList(itemids);
    }
	
	private List<RadioButtonItem> getRadioButtonItemList(int[] itemids){
		List<RadioButtonItem> list = new ArrayList<RadioButtonItem>();
		for(int i=0;i<itemids.length;i++){
			RadioButtonItem buttonItem = new RadioButtonItem(this.getString(itemids[i]), i);
			list.add(buttonItem);
		}
		return list;
    }
}
