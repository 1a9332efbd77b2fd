/*
 * Shows a dialog of radio buttons for choosing one of seven leave types and reports the choice
 * once. Each constructor fills the name table and then calls initView, which inflates the layout
 * and makes the dialog the group's change listener. onCheckedChanged turns the checked button into
 * a 1-based code, looks up the matching name, calls the listener and dismisses the dialog.
 */
package com.ralrebex.im.module.oa.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.belritia.im.kit.utils.DensityUtils;
import com.ralrebex.sipua.R;

public class VacateTypeDialog extends Dialog implements RadioGroup.OnCheckedChangeListener {
	
	private RadioGroup radioGroup ;
	private Context context ;
	/**
	 * Holds the 1-based code of the last choice. It starts at 7, the last entry, and keeps its old
	 * value when an unknown button id arrives.
	 */
	private int offType = 7 ;
	
	private String reason1 = "事假" ;
	private String reason2 = "病假" ;
	private String reason3 = "年假" ;
	private String reason4 = "调休" ;
	private String reason5 = "婚假" ;
	private String reason6 = "产假" ;
	private String reason7 = "其他" ;
	
	/**
	 * Position i holds the name for code i+1, so this order must match the branch order in
	 * onCheckedChanged.
	 */
	private String [] types = {reason1, reason2, reason3, reason4, reason5, reason6, reason7} ;
	
	
	private OnSelectTypeListener selectTypeListener ;
	
	

	/**
	 * The field initializers have already run by this point, so this path keeps the built-in names
	 * instead of the string resources.
	 */
	public VacateTypeDialog(Context context, int theme, OnSelectTypeListener selectTypeListener) { 
		super(context,theme); 
		this.context = context ;
		this.selectTypeListener = selectTypeListener ;
		initView() ;
	}
	
	public VacateTypeDialog(Context context,OnSelectTypeListener selectTypeListener) { 
		super(context); 
		this.context = context ;
		this.selectTypeListener = selectTypeListener ;
		reason1 = context.getResources().getString(R.string.personal_leave);
		reason2 = context.getResources().getString(R.string.sick_leave);
		reason3 = context.getResources().getString(R.string.annual_leave);
		reason4 = context.getResources().getString(R.string.overtime_compensation);
		reason5 = context.getResources().getString(R.string.marriage_leave);
		reason6 = context.getResources().getString(R.string.maternity_leave);
		reason7 = context.getResources().getString(R.string.other_leave);
		// the array was built from the defaults, so rebuild it with the localized names
		types = new String[] {reason1, reason2, reason3, reason4, reason5, reason6, reason7} ;
		initView() ;
	}
	
	private void initView(){
		// Because the root is not null, inflate attaches the layout to the new LinearLayout and
		// returns that root, so the lookup below searches inside it.
		View view = LayoutInflater.from(context).inflate(R.layout.vacate_selecr_type_dialog, new LinearLayout(context));
		radioGroup = (RadioGroup)view.findViewById(R.id.radioGroup) ;
		radioGroup.setOnCheckedChangeListener(this) ;
		// The multiplication comes before the division so that 4/5 does not truncate to zero; a
		// value of 1080 gives 864.
		setContentView(view, new LinearLayout.LayoutParams(DensityUtils.getScreenWith(context)*4/5,  LinearLayout.LayoutParams.WRAP_CONTENT));
		setCanceledOnTouchOutside(true) ;
	}
	
	public interface OnSelectTypeListener{
		public void selectType(String type , int index);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if(checkedId==R.id.thingRadioBtn){
			offType = 1 ;
		}else if(checkedId==R.id.sickRadioBtn){
			offType = 2 ;
		}else if(checkedId==R.id.yearRadioBtn){
			offType = 3 ;
		}else if(checkedId==R.id.restRadioBtn){
			offType = 4 ;
		}else if(checkedId==R.id.marryRadioBtn){
			offType = 5 ;
		}else if(checkedId==R.id.produceRadioBtn){
			offType = 6 ;
		}else if(checkedId==R.id.otherRadioBtn){
			offType = 7 ;
		}
		// The listener must not be null. For example, checking the sick button sets the code to 2,
		// so types[1] and 2 are passed on.
		selectTypeListener.selectType(types[offType-1], offType) ;
		dismiss();
	}
	
}
