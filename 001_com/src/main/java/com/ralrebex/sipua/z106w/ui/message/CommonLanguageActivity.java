/*
 * Lists the stored common-language phrases and hands a picked phrase back to the caller as the
 * "result" extra with RESULT_OK. Each resume reloads the table on a background task and replaces
 * the adapter's contents. The last clicked or key-selected row is kept in mpostion, which
 * returnResult and the menu's modify and delete actions read. The menu opens
 * CoLanguageEditActivity to add or modify a phrase, passing the text and id for modify, and
 * deletes rows by id directly.
 */
package com.ralrebex.sipua.z106w.ui.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder;
import com.ralrebex.sipua.common.ui.menu.MenuBoxBuilder;
import com.ralrebex.sipua.common.ui.view.BasicFooterTextView;
import com.ralrebex.sipua.message.SmsMmsDatabase;
import com.ralrebex.sipua.ui.StdMenuBoxActivity;
import com.ralrebex.sipua.z106w.bean.CommonLanguageBean;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;
import com.ralrebex.sipua.z106w.service.LoadingAnimationUtil;

import java.util.ArrayList;
import java.util.List;

public class CommonLanguageActivity extends BasicActivity {

	/**
	 * At creation this is the same list object the adapter holds. After each load it points to the
	 * query result, while the adapter copies that result into its original list, so both hold the
	 * same beans.
	 */
	private List<CommonLanguageBean> languageBeans;
	/**
	 * -1 means no row has been chosen yet. It is set by a click or by key selection.
	 */
	private int mpostion = -1;
	private ListView mlistview;
	private LinearLayout mLoadingLayout;
	private ImageView mLoadingView;
	private ColanguageAdapter adapter;
	SmsMmsDatabase database;

	public void onActivityCreate(Bundle savedInstanceState) {

		setContentView(R.layout.z106w_common_language_activity);

		setBasicTitle(getResources().getString(R.string.colanguage));
		database = new SmsMmsDatabase(getApplicationContext());
		mlistview = (ListView) findViewById(R.id.call_record_list);
		mLoadingLayout = (LinearLayout) findViewById(R.id.z106w_loading_layout);
		mLoadingView = (ImageView) findViewById(R.id.z106w_loading_progress);
		// The loading indicator stays visible and animated until the first load finishes in
		// onPostExecute.
		mLoadingLayout.setVisibility(View.VISIBLE);
		showBootomCenterView(getString(R.string.insert));
		LoadingAnimationUtil.startAnim(this, mLoadingView);
		languageBeans = new ArrayList<CommonLanguageBean>();
		adapter = new ColanguageAdapter(this, languageBeans);
		mlistview.setAdapter(adapter);
		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A click records the row and returns its phrase at once.
				CommonLanguageActivity.this.mpostion = position;
				returnResult();
			}
		});
		mlistview.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Key selection only records the row, so menu actions and the confirm keys act on
				// the highlighted phrase.
				CommonLanguageActivity.this.mpostion = position;

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

	}

	/**
	 * Needs both a recorded position and a non-empty list. For example, after clicking row 2, the
	 * third bean's content is returned under "result" and the activity finishes.
	 */
	private void returnResult() {
		if (mpostion >= 0) {
			if (languageBeans.size() > 0) {
				Intent i = new Intent(CommonLanguageActivity.this,
						WriteNewMessage.class);
				i.putExtra("result",
						languageBeans.get(mpostion).getContent());
				setResult(Activity.RESULT_OK, i);
				finish();
			}
		}
	}

	@Override
	protected boolean onMenuDown() {
		MenuBoxBuilder builder = new MenuBoxBuilder(this);
		builder.setMenuItems(new String[] { getString(R.string.menu_add),
				getString(R.string.menu_modify), getString(R.string.menu_delete) });
		builder.addOnMenuItemSelectedListener(new MenuBoxBuilder.OnMenuItemSelectedListener() {
			@Override
			public void onSelected(int index, String itemText) {
				// The indexes follow the menu order: 0 add, 1 modify, 2 delete.
				switch (index) {
				case 0:
					// Opens the editor with no extras, so its commit inserts a new row.
					CommonLanguageActivity.this.startActivity(new Intent(
							CommonLanguageActivity.this,
							CoLanguageEditActivity.class));
					break;
				case 1:
					if (CommonLanguageActivity.this.mpostion >= 0) {
						if (CommonLanguageActivity.this.languageBeans.size() > 0) {
							// Passes the text and row id. The non-empty text makes the editor
							// update this row instead of inserting.
							Intent i = new Intent(CommonLanguageActivity.this,
									CoLanguageEditActivity.class);
							i.putExtra("mMessageBodyStr", languageBeans.get(
									CommonLanguageActivity.this.mpostion)
									.getContent());
							i.putExtra("mMessageBodyid", languageBeans.get(
									CommonLanguageActivity.this.mpostion)
									.get_id());
							CommonLanguageActivity.this.startActivity(i);
						}
					}

					break;
				case 2:
					if (CommonLanguageActivity.this.mpostion >= 0) {
						if (CommonLanguageActivity.this.languageBeans.size() > 0) {
							// Deletes by the bean's table id, not by its list position.
							CommonLanguageActivity.this.delete(CommonLanguageActivity.this.languageBeans
									.get(CommonLanguageActivity.this.mpostion)
									.get_id());
						}
					}
					break;
				}
			}
		});
		builder.build().show(StdMenuBoxActivity.class);
		return true;

	}

	@Override
	protected boolean onConfrimDown() {
		// Returns the highlighted phrase if one is recorded, then runs the base menu-key handling.
		returnResult();
		super.onMenuDown();
		return true;
	}

	/**
	 * Runs on the background task. It maps each row's _id and content into a bean. An exception
	 * ends the loop silently, returning the rows read so far, and the cursor is closed in finally
	 * either way.
	 */
	public List<CommonLanguageBean> query() {
		List<CommonLanguageBean> languageBeans = new ArrayList<CommonLanguageBean>();
		Cursor cursor = database.query("common_language", null);
		try {
			while (cursor.moveToNext()) {
				CommonLanguageBean languageBean = new CommonLanguageBean();
				int _id = cursor.getInt(cursor
						.getColumnIndex("_id"));
				String content = cursor.getString(cursor
						.getColumnIndex("content"));
				languageBean.set_id(_id);
				languageBean.setContent(content);
				languageBeans.add(languageBean);

			}
		} catch (Exception e) {
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return languageBeans;
	}

	public void delete(int _id) {
		try {
			// The where clause is built by concatenating the id. The success toast shows once the
			// call returns, and any exception is ignored.
			database.delete("common_language",
					"_id" + " = " + _id);
			MessageBoxBuilder.showToast(getApplicationContext(),getString(R.string.delete_success));
		} catch (Exception e) {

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
		// Reloading on every resume makes changes made in CoLanguageEditActivity appear on return.
		new QueryCommonLanguageTask().execute();
	}

	@Override
	public void onActivityDestroy() {

	}

	@Override
	public int getContentViewId() {
		return 0;
	}
	
	@Override
	protected boolean onBottomCenterViewClicked(BasicFooterTextView v) {
		// The footer's center view returns the chosen phrase only after a row has been clicked or
		// selected.
		if(mpostion!=-1){
		 returnResult();
		}
		return true;
	}

	private class QueryCommonLanguageTask extends
			AsyncTask<Void, Void, List<CommonLanguageBean>> {

		@Override
		protected List<CommonLanguageBean> doInBackground(Void... params) {
			return query();
		}

		@Override
		protected void onPostExecute(List<CommonLanguageBean> result) {
			super.onPostExecute(result);

			// Runs on the main thread. It stops the loading indicator, swaps in the new list and
			// moves focus to the list so keys can navigate it.
			mLoadingLayout.setVisibility(View.GONE);
			mLoadingView.clearAnimation();

			languageBeans = result;
			adapter.reSetDate(languageBeans);

			mlistview.requestFocus();
		}
	}

	public class ColanguageAdapter extends BaseAdapter {
		private Context context;
		private List<CommonLanguageBean> beans;

		public ColanguageAdapter(Context context, List<CommonLanguageBean> beans) {
			this.context = context;
			this.beans = beans;
		}

		@Override
		public int getCount() {

			return beans.size();
		}

		@Override
		public Object getItem(int position) {

			return beans.get(position);
		}

		@Override
		public long getItemId(int position) {

			// The id is the list position, not the row's _id.
			return position;
		}

		public void reSetDate(List<CommonLanguageBean> languageBeans) {
			// Clears the adapter's own list and copies the new beans into it, then redraws.
			beans.clear();
			beans.addAll(languageBeans);
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;

			// A new row view is inflated only when none is recycled. The holder caches the
			// TextView so it is not looked up again.
			if (convertView == null) {
				viewHolder = new ViewHolder();  
				convertView = LayoutInflater.from(context).inflate(
						R.layout.colanguage_item, null);
				viewHolder.text = (TextView) convertView
						.findViewById(R.id.colanguage_text);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			if (beans != null) {
				// The text is set only when the content is non-empty.
				if (!TextUtils.isEmpty(beans.get(position).getContent())) {
					viewHolder.text.setText(beans.get(position).getContent());
				}
			}

			return convertView;
		}

		private class ViewHolder {
			private TextView text;
		}
	}
}
