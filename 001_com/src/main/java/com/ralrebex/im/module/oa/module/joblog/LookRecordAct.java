package com.ralrebex.im.module.oa.module.joblog;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.sipua.R;

/**
 * View-record screen with read and unread tabs, both shown in the same RecyclerView.
 */
public class LookRecordAct extends BaseActivity{
	/**
	 * Fixed at 100 slots each. Only dataset is filled, with "item0" to "item99", in initView.
	 */
	String[] dataset = new String[100];
	String[] imgset = new String[100];
	String[] dataset1 = new String[100];
	private TextView read, unread, readLine, unreadLine;
	private RecyclerView lookRdcordRecy;
	private LinearLayout noContentBg;

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		topBar.setActTitle(getResources().getString(R.string.view_record));
		topBar.setcancleArrow(true);
		
		init();
		lookRdcordRecy = (RecyclerView) findViewById(R.id.lookRdcordRecy);
		// The list's own size does not depend on its contents, so changes in the adapter don't
		// trigger a relayout of the RecyclerView.
		lookRdcordRecy.setHasFixedSize(true);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		lookRdcordRecy.setLayoutManager(layoutManager);
		for (int i = 0; i < dataset.length; i++) {
			dataset[i] = "item" + i;
		}

		MyAdapter myAdapter = new MyAdapter(dataset, imgset);
		lookRdcordRecy.setAdapter(myAdapter);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.read) {
				readLine.setVisibility(View.VISIBLE);
				unreadLine.setVisibility(View.GONE);
				if(dataset1 == null){
					lookRdcordRecy.setVisibility(View.GONE);
					noContentBg.setVisibility(View.VISIBLE);
				}else{
					// Each tab switch sets a new adapter rather than changing the current
					// adapter's data.
					MyAdapter myAdapter = new MyAdapter(dataset1, imgset);
					lookRdcordRecy.setAdapter(myAdapter);
				}	
			} else if (id == R.id.unread) {
				unreadLine.setVisibility(View.VISIBLE);
				readLine.setVisibility(View.GONE);
				if(dataset.length == 0){
					lookRdcordRecy.setVisibility(View.GONE);
					noContentBg.setVisibility(View.VISIBLE);
				}else{
					MyAdapter myAdapter = new MyAdapter(dataset, imgset);
					lookRdcordRecy.setAdapter(myAdapter);
				}
			}

		}
	};

	private void init() {
		read = (TextView) findViewById(R.id.read);
		unread = (TextView) findViewById(R.id.unread);
		read.setOnClickListener(clickListener);
		unread.setOnClickListener(clickListener);
		readLine = (TextView) findViewById(R.id.readLine);
		unreadLine = (TextView) findViewById(R.id.unreadLine);
		noContentBg = (LinearLayout) findViewById(R.id.noContentBg);
	}
	
	@Override
	protected int getContentViewID() {
		return R.layout.look_record_act;
	}

	/**
	 * Shows one text row per array entry. The item count is the array length, so null entries
	 * appear as blank rows.
	 */
	public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
		private String[] mDataset;
		private String[] mImgset;

		public MyAdapter(String[] myDataset, String[] myImgset) {
			mDataset = myDataset;
			mImgset = myImgset;
		}

		public class ViewHolder extends RecyclerView.ViewHolder {
			public TextView mTextView;
			public ImageView mImageView;

			public ViewHolder(View v) {
				super(v);
				mTextView = (TextView) v.findViewById(R.id.lookRecordName);
				mImageView = (ImageView) v.findViewById(R.id.lookRedordImg);
			}
		}

		@Override
		public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.look_record_item, parent, false);
			return new ViewHolder(v);
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			holder.mTextView.setText(mDataset[position]);

		}

		@Override
		public int getItemCount() {
			return mDataset.length;
		}

	}

}
