/*
 * On each resume this screen shows a loading spinner and asks httpInterface.DownloadWlist for the
 * whitelist, using the current token and user name. On success it reads the whitelist from
 * DataBaseService and binds it to the list through a new WhiteAdapter. Tapping a row only records
 * that row's phone number. Pressing the bottom-left "call" footer then dials the recorded number
 * with ACTION_CALL, or shows a toast if no number has been chosen. The spinner view and its
 * animation are fields shared by showLoadingView and dismissLoadingView, so a dismiss has to
 * follow a show.
 */
package com.ralrebex.sipua.hoot;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.common.ui.view.BasicFooterTextView;
import com.ralrebex.sipua.hoot.bean.Patroldata;
import com.ralrebex.addressbook.WhiteList;
import com.ralrebex.sipua.hoot.http.httpInterface;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;
import com.ralrebex.sipua.z106w.service.LoadingAnimationUtil;

import java.util.ArrayList;
import java.util.List;

public class WhitelistActivity extends BasicActivity {
	private ListView bottomLayout;
	List<Patroldata> memlist = new ArrayList<Patroldata>();
	private WhiteAdapter adapter;
	/**
	 * Set in onActivityCreate and used later by the callbacks, toasts and the call intent.
	 */
	private static Context mContext;
	private static final String TAG = "xungeng";
	/**
	 * Written by the row click listener and read by the footer click. It stays null until a row is
	 * tapped.
	 */
	private String phone;
	private View mLoadView;
	private Animation mProgressAnimation;

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		setContentView(R.layout.white_list_ac);
		setBasicTitle("亲属白名单");
		showBootomLeftView("呼叫");
		mContext = this;
		initViewsAndListeners();
		Log.i(TAG, "onCreate");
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
		
		// Shown before the request starts. Both onSuccess and onFailure dismiss it.
		showLoadingView();
		httpInterface.DownloadWlist(httpInterface.getToken(), Settings.getUserName(),0, new httpInterface.DownloadCallback() {

			@Override
			public void onSuccess(String body) {
				dismissLoadingView();
				// This local list shadows the memlist field, which is never filled.
				List<WhiteList> memlist = DataBaseService.getInstance().getwhitelist();
				// Each success builds a fresh adapter and replaces the previous one on the
				// ListView.
				setListView(memlist);
			}

			@Override
			public void onProgress(int percentage) {

			}

			@Override
			public void onFailure(Exception error, String msg) {
				// On failure, the loading view is hidden and the error is shown. The list keeps
				// any adapter set on an earlier success.
				dismissLoadingView();
				// The message falls back to error.toString() only when msg is empty and error is
				// non-null. Otherwise msg is shown as it is, even if it is empty.
				final String text = (TextUtils.isEmpty(msg) && error != null) ? error.toString() : msg;
				SipUAApp.getMainThreadHandler().post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
					}
				});

			}
		});
		// This runs right after the request is issued, not after it completes, so it only
		// refreshes an adapter from an earlier success. On the first resume the adapter is still
		// null.
		if(adapter!=null){
		adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onActivityDestroy() {
	}

	@Override
	public int getContentViewId() {
		return 0;
	}

	private void initViewsAndListeners() {
		bottomLayout = (ListView) findViewById(R.id.bottomLayout);
	}

	private void setListView(List<WhiteList> memlist) {
		adapter = new WhiteAdapter(mContext);
		adapter.setData(memlist);
		bottomLayout.setAdapter(adapter);
		bottomLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Selecting a row does not dial. It only stores the number for the footer button.
				WhiteList group = adapter.getItem(position);
				phone = group.getWphone();

			}
		});
	}

	@SuppressLint("MissingPermission")//去打电话
	@Override
	protected boolean onBottomLeftViewClicked(BasicFooterTextView textView) {
		// A null or empty number, for example before any row is tapped, leads to the toast branch
		// instead.
		if(!TextUtils.isEmpty(phone)){
		Intent intent = new Intent(Intent.ACTION_CALL,
				Uri.parse("tel:" + phone));
		mContext.startActivity(intent);
		}
		else {
			SipUAApp.getMainThreadHandler().post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mContext, R.string.number_not_exist, Toast.LENGTH_SHORT).show();
				}
			});
		}
		// Returns false in both branches.
		return false;
	}
	
	/**
	* 显示加载圈
	*/
	private void showLoadingView() {
	   // The view is looked up again on every call. The parent container is made visible, not just
	   // the view itself.
	   mLoadView = findViewById(R.id.z106w_group_loading_progress);
	   if (mLoadView.getParent() != null) {
	       ((ViewGroup) mLoadView.getParent())
	               .setVisibility(View.VISIBLE);
	   }
	
	   mProgressAnimation = LoadingAnimationUtil.startAnim(mContext, mLoadView);
	}
	

	
	/**
	* 隐藏加载圈
	*/
	private void dismissLoadingView() {
	   if (mLoadView != null && mLoadView.getParent() != null) {
	       ((ViewGroup) mLoadView.getParent()).setVisibility(View.GONE);
	   }
	   // There is no null check here, so showLoadingView must have run first to set
	   // mProgressAnimation.
	   mProgressAnimation.cancel();
	   if (mLoadView != null) {
	       mLoadView.clearAnimation();
	   }
	
	}
}
