/*
 * Shows a paged grid of symbol characters: tapping a cell appends it to a text view, and OK or
 * Cancel reports to a listener looked up by the request code from the launching intent, then
 * closes the screen. Pages live in mInputList under zero-based keys, and mCurrentIndex picks which
 * page the adapter copies in. The previous and next buttons move that index within bounds and
 * refresh the "n/total" label. onActivityCreate fills the pages before reading page 0, and stores
 * the request code that onOk and onCancel need.
 */
package com.ralrebex.sipua.z106w.fw.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.ralrebex.sipua.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class SpecInputMethodActivity extends BasicActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
	
	/**
	 * Zero-based page index into mInputList; the label shows it plus one, so index 2 reads "3/3".
	 */
	private int mCurrentIndex = 0;
	private GridView mGridView;
	private Button mPreBtn;
	private Button mNextBtn;
	private TextView mCurrentPageDescr;
	/**
	 * Holds the last item reported by onItemSelected.
	 */
	private String mCurrentSelected;
	/**
	 * Accumulates the clicked cells; its text is what onOk passes to the listener.
	 */
	private TextView mInputed;
	private Button mOk;
	private Button mCancel;
	
	/**
	 * Key under which InputMethodBoxBuilder is asked for the listener; null if the intent carried
	 * no such extra.
	 */
	private String mRequestCode;
	
	/**
	 * Maps page index to that page's symbols; the keys run 0 to size-1, which lets onNext and
	 * onPre look pages up by index.
	 */
	private final LinkedHashMap<Integer, List<String>> mInputList = new LinkedHashMap<Integer, List<String>>();
	/**
	 * One adapter is reused for every page; page changes replace its contents instead of creating
	 * a new adapter.
	 */
	private final InputPageListAdapter mAdapter = new InputPageListAdapter();
	
	@Override
	public boolean isSupportStatusBar() {
		return false;
	}

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		
		setContentView(R.layout.basic_input_mehtod_layout);
		setBasicTitle(getString(R.string.spec_symbol));
		
		// Must run before the mInputList.get below, otherwise page 0 would be null and setList
		// would throw on addAll.
		initInputList();
		
		mRequestCode = initRequestCode();
		
		mGridView = (GridView) findViewById(R.id.basic_input_item_layout);
		
		List<String> list = mInputList.get(mCurrentIndex);
		
		mAdapter.setList(list);
		mGridView.setAdapter(mAdapter);
		
		mGridView.setOnItemSelectedListener(this);
		mGridView.setOnItemClickListener(this);
		
		mPreBtn = (Button) findViewById(R.id.basic_input_pre);
		mPreBtn.setText("<<");
		mNextBtn = (Button) findViewById(R.id.basic_input_next);
		mNextBtn.setText(">>");
		
		mCurrentPageDescr = (TextView) findViewById(R.id.basic_page_desc);
		mInputed = (TextView) findViewById(R.id.basic_input_text);
		mOk = (Button) findViewById(R.id.basic_input_ok);
		mCancel = (Button) findViewById(R.id.basic_input_cancel);
		// The label starts at page one of however many pages initInputList added, so "1/3" here.
		mCurrentPageDescr.setText("1" + "/"+ mInputList.size());
		
		mPreBtn.setOnClickListener(this);
		mNextBtn.setOnClickListener(this);
		mOk.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		
	}

	private String initRequestCode() {
		// getStringExtra returns null when the intent has no extra under this key.
		return getIntent().getStringExtra("com.dw.test.REQUEST_CODE");
	}
	
	/**
	 * Fills three pages in display order under keys 0, 1 and 2; the grid shows each list in the
	 * order it is added.
	 */
	private void initInputList() {
		//其他特殊
		//页码1
		ArrayList<String> onePage = new ArrayList<String>();
		onePage.add("；");
		onePage.add(";");
		onePage.add("︰");
		onePage.add(":");
		onePage.add("：");
		onePage.add("，");
		onePage.add(",");
		onePage.add("、");
		onePage.add("．");
		onePage.add("﹒");
		onePage.add("。");
		onePage.add("？");
		onePage.add("！");
		onePage.add("～");
		onePage.add("‥");
		onePage.add("?");
		onePage.add("′");
		onePage.add("〃");
		onePage.add("〝");
		onePage.add("〞");
		onePage.add("‵");
		onePage.add("‘");
		onePage.add("’");
		onePage.add("『");
		onePage.add("』");
		onePage.add("「");
		onePage.add("」");
		onePage.add("“");
		onePage.add("”");
		onePage.add("…");
		onePage.add("?");
		onePage.add("﹁");
		onePage.add("﹂");
		onePage.add("﹃");
		onePage.add("﹄");
		mInputList.put(0, onePage);
		
		ArrayList<String> twoPage = new ArrayList<String>();
		twoPage.add("〔");
		twoPage.add("〕");
		twoPage.add("【");
		twoPage.add("】");
		twoPage.add("〈");
		twoPage.add("〉");
		twoPage.add("﹙");
		twoPage.add("﹚");
		twoPage.add("《");
		twoPage.add("》");
		twoPage.add("（");
		twoPage.add("）");
		twoPage.add("｛");
		twoPage.add("｝");
		twoPage.add("﹛");
		twoPage.add("﹜");
		twoPage.add("︵");
		twoPage.add("︶");
		twoPage.add("︷");
		twoPage.add("︸");
		twoPage.add("︹");
		twoPage.add("︺");
		twoPage.add("︻");
		twoPage.add("︼");
		twoPage.add("︽");
		twoPage.add("︾");
		twoPage.add("︿");
		twoPage.add("﹀");
		twoPage.add("\uff1c");
		twoPage.add("\uff1e");
		twoPage.add("∩");
		twoPage.add("∪");
		mInputList.put(1, twoPage);
		
		ArrayList<String> threePage = new ArrayList<String>();
		threePage.add("①");
		threePage.add("②");
		threePage.add("③");
		threePage.add("④");
		threePage.add("⑤");
		threePage.add("⑥");
		threePage.add("⑦");
		threePage.add("⑧");
		threePage.add("⑨");
		threePage.add("⑩");
		threePage.add("㈠");
		threePage.add("㈡");
		threePage.add("㈢");
		threePage.add("㈣");
		threePage.add("㈤");
		threePage.add("㈥");
		threePage.add("㈦");
		threePage.add("㈧");
		threePage.add("㈨");
		threePage.add("㈩");
		threePage.add("Ⅰ");
		threePage.add("Ⅱ");
		threePage.add("Ⅲ");
		threePage.add("Ⅳ");
		threePage.add("Ⅴ");
		threePage.add("Ⅵ");
		threePage.add("Ⅶ");
		threePage.add("Ⅷ");
		threePage.add("Ⅸ");
		threePage.add("Ⅹ");
		mInputList.put(2, threePage);
		
		ArrayList<String> foData = new ArrayList<String>();
		ArrayList<String> fiData = new ArrayList<String>();
	}

	@Override
	public int getContentViewId() {
		return 0;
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
	public void onClick(View v) {
		// Dispatches by view id; a click from any other view falls through and does nothing.
		int id = v.getId();
		if (R.id.basic_input_next == id) {
			onNext();
		} else if (R.id.basic_input_pre == id) {
			onPre();
		} else if (R.id.basic_input_ok == id) {
			onOk();
		} else if (R.id.basic_input_cancel == id) {
			onCancel();
		}
	}

	private void onCancel() {
		// The listener is looked up at click time rather than cached, so it is whatever is
		// registered under mRequestCode at that moment.
		InputMethodBoxBuilder.OnInputMethodListener lis = InputMethodBoxBuilder.getListener(mRequestCode);
		if (lis != null) {
			lis.onCancel();
			// Removed after the callback; when no listener is found, the activity still finishes
			// without reporting.
			InputMethodBoxBuilder.removeListener(mRequestCode);
		}
		finish();
	}
	
	private void onOk() {
		InputMethodBoxBuilder.OnInputMethodListener lis = InputMethodBoxBuilder.getListener(mRequestCode);
		if (lis != null) {
			// Sends the accumulated text, which is empty if no cell was clicked.
			lis.onConfrim(mInputed.getText().toString());
			InputMethodBoxBuilder.removeListener(mRequestCode);
		}
		finish();
	}

	private void onPre() {
		// Already on the first page: the index is clamped and the grid is left unchanged.
		if (mCurrentIndex <= 0) {
			mCurrentIndex = 0;
			return ;
		} else {
			mCurrentIndex--;
			// The label is one-based: moving from index 1 to 0 shows "1/3".
			mCurrentPageDescr.setText(mCurrentIndex + 1 + "/"+ mInputList.size());
			mAdapter.setList(mInputList.get(mCurrentIndex));
			// Needed because setList changes the adapter's list in place; without it the grid
			// keeps drawing the old page.
			mAdapter.notifyDataSetChanged();
		}
	}

	private void onNext() {
		// On the last page, index 2 of three, the press is ignored.
		if (mCurrentIndex >= mInputList.size() -1 ) {
			mCurrentIndex = mInputList.size() -1;
			return ;
		} else {
			mCurrentIndex++;
			mCurrentPageDescr.setText(mCurrentIndex + 1 + "/"+ mInputList.size());
			mAdapter.setList(mInputList.get(mCurrentIndex));
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		String item = mAdapter.getItem(position);
		mCurrentSelected = item;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String text = mInputed.getText().toString();
		String item = mAdapter.getItem(position);
		// Appends rather than replaces: clicking "①" then "②" leaves "①②".
		mInputed.setText(text + item);
	}

	/**
	 * Backs the grid with its own list of the current page's strings and reuses convertView when
	 * the grid supplies one.
	 */
	private final class InputPageListAdapter extends BaseAdapter {
		
		private final List<String> mInputList = new ArrayList<String>();
		
		public void setList(List<String> list) {
			// Clearing and then copying means the adapter keeps its own list and never stores the
			// page list passed in.
			mInputList.clear();
			mInputList.addAll(list);
		}
		
		@Override
		public int getCount() {
			return mInputList.size();
		}

		@Override
		public String getItem(int position) {
			return mInputList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every item reports id 0; the click and select handlers work by position, not by id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String item = mInputList.get(position);
			if (convertView == null) {
				// Inflated only when the grid has no recycled view to reuse.
				convertView = getLayoutInflater().inflate(R.layout.basic_input_item, null);
			} 

			TextView textView = (TextView) convertView.findViewById(R.id.basic_input_item);

			textView.setText(item);
			return convertView;
		}
		
	}
	
}
