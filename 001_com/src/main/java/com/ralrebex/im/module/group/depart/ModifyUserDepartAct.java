/*
 * Screen for picking one department from a fixed list of six names read from string resources. On
 * start it marks the entry whose name equals the depart_data extra, tapping an entry moves the
 * single mark to it, and the right top-bar button returns the marked name in the Depart extra with
 * RESULT_OK. departNameList is shared with the adapter, so each change to a choice flag shows
 * after notifyDataSetChanged.
 */
package com.ralrebex.im.module.group.depart;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.sipua.R;

import java.util.ArrayList;
import java.util.List;

public class ModifyUserDepartAct extends BaseActivity {
	
	ListView modifyDepartListview;
	public List<ModifyUserDepartBean> departNameList;
	private ModifyUserDepartAdapter adapter;
	
	//修改后的选中的部门
	private String department;
	
//	点击item改变选中的颜色
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> aView, View itemView, int position,
				long id) {
			// Only an unchosen entry changes anything: all six flags are cleared and this one is
			// set, so at most one entry stays chosen; tapping the chosen one leaves it as it is.
			ModifyUserDepartBean userDept =  departNameList.get(position);
			if (userDept.getDepartChoice() == 0 ) {
				for ( int i = 0 ; i < 6 ; i++  ) {
					departNameList.get(i).setDepartChoice(0);
				}
				userDept.setDepartChoice(1);
			}
			adapter.notifyDataSetChanged();
		}
	};
	

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		init();
		topBar.setcancleArrow(true);
		topBar.setRightText(getResources().getString(R.string.save));
		topBar.setActTitle(getResources().getString(R.string.department_setting));
//		模拟部门数据
		getData();
		// The adapter keeps this same six-entry list, so the flags set below reach the rows.
		adapter = new ModifyUserDepartAdapter(departNameList, CTX);
//		获取部门名称，并传入适配器判断显示
		Intent i = getIntent();
		for (int j = 0; j < 6; j++) {
			// Requires the depart_data extra; the first entry with an equal name is marked, and if
			// none matches nothing starts chosen.
			if (departNameList.get(j).getDepartName().equals(i.getStringExtra("depart_data").toString())) {
				departNameList.get(j).setDepartChoice(1);
				adapter.notifyDataSetChanged();
				break;
			}
		}
		modifyDepartListview.setAdapter(adapter);
		modifyDepartListview.setOnItemClickListener(itemClickListener);
	}

	private void init() {
		modifyDepartListview = (ListView) findViewById(R.id.modifyDepartListview);
	}

	@Override
	public void onRightClick(View v) {
		// Returns the chosen name and finishes; with no entry chosen the screen stays open and no
		// result is set.
		for (int i = 0; i < 6; i++) {
			if (departNameList.get(i).getDepartChoice() == 1) {
				Intent intent  = new Intent();
				department = departNameList.get(i).getDepartName();
				intent.putExtra("Depart", department);
				setResult(RESULT_OK, intent);
				ModifyUserDepartAct.this.finish();
			}
		}	
	}

	@Override
	public void onLeftClick(View v) {
		super.onLeftClick(v);
	}

	/**
	 * 模拟部门数据
	 */
	private void getData(){
		// Entries keep this fixed order and start with choice 0; the loops above assume exactly
		// six.
		departNameList = new ArrayList<ModifyUserDepartBean>();
		ModifyUserDepartBean funcBean1 = new ModifyUserDepartBean();
		ModifyUserDepartBean funcBean2 = new ModifyUserDepartBean();
		ModifyUserDepartBean funcBean3 = new ModifyUserDepartBean();
		ModifyUserDepartBean funcBean4 = new ModifyUserDepartBean();
		ModifyUserDepartBean funcBean5 = new ModifyUserDepartBean();
		ModifyUserDepartBean funcBean6 = new ModifyUserDepartBean();
		funcBean1.setDepartName(getResources().getString(R.string.marketing_department));		
		funcBean2.setDepartName(getResources().getString(R.string.net_department));
		funcBean3.setDepartName(getResources().getString(R.string.technology_department));
		funcBean4.setDepartName(getResources().getString(R.string.product_department));
		funcBean5.setDepartName(getResources().getString(R.string.sales_department));
		funcBean6.setDepartName(getResources().getString(R.string.finance_department));
		departNameList.add(funcBean1);
		departNameList.add(funcBean2);
		departNameList.add(funcBean3);
		departNameList.add(funcBean4);
		departNameList.add(funcBean5);
		departNameList.add(funcBean6);		
	}
	
	@Override
	protected int getContentViewID() {
		return R.layout.modify_depart_act;
	}

}
