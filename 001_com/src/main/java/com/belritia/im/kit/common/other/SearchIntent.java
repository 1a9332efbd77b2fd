/*
 * Wraps an Intent that opens a detail screen of class targetClass with a SearchBean under the
 * "searchBean" key.
 */
package com.belritia.im.kit.common.other;

import android.content.Context;
import android.content.Intent;

import com.belritia.im.kit.model.search.SearchBean;

//用于传递搜索结果给详情
public class SearchIntent {

	public static final String SEARCH_BEAN="searchBean";
	
	private Intent intent;
	public SearchIntent(Context context,Class<?> targetClass,SearchBean searchBean){
		// With a null searchBean no intent is built, and getIntent returns null.
		if(searchBean!=null){
			intent=new Intent(context, targetClass);
			intent.putExtra(SEARCH_BEAN, searchBean);
		}
	}
	

	public Intent getIntent() {
		return intent;
	}
	

	
	
}
