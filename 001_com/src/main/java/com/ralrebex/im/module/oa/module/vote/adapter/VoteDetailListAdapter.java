/*
 * Shows a vote's options as a RecyclerView list, one row per Option with its text and a checked or
 * unchecked image. Rows are inflated from vote_list_item. A tap on a row is passed to the
 * registered ItemClickListener with the row's adapter position. The check image changes only when
 * the Option itself changes and the row is bound again, since the adapter never toggles the flag.
 */
package com.ralrebex.im.module.oa.module.vote.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrebex.im.module.oa.bean.vote.Option;
import com.ralrebex.sipua.R;

import java.util.ArrayList;
import java.util.List;

public class VoteDetailListAdapter extends
		RecyclerView.Adapter<VoteDetailListAdapter.ViewHolder> {

	private List<Option> options = new ArrayList<Option>();
	private int selectType;

	/**
	 * A null list is replaced by an empty one, so getItemCount returns 0 instead of failing. A
	 * given list is kept by reference, so later changes to it show once the adapter is notified.
	 */
	public VoteDetailListAdapter(List<Option> options, int mselectType) {
		if (options != null) {
			this.options = options;
			this.selectType = mselectType;
		} else
			this.options = new ArrayList<Option>();
	}

	@Override
	public int getItemCount() {
		return options.size();
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int position) {

		viewHolder.voteSubTxt.setText(options.get(position).getContent());
		// The image follows the Option's stored flag alone.
		if (options.get(position).isIschecked())
			viewHolder.votecheckImage.setBackgroundResource(R.drawable.checked);
		else
			viewHolder.votecheckImage
					.setBackgroundResource(R.drawable.unchecked);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(
				R.layout.vote_list_item, viewGroup, false);
		return new ViewHolder(view);
	}

	public class ViewHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener {
		public ImageView votecheckImage;
		public TextView voteSubTxt;

		public ViewHolder(View view) {
			super(view);

			votecheckImage = (ImageView) view
					.findViewById(R.id.votecheckImage);
			voteSubTxt = (TextView) view.findViewById(R.id.voteSubTxt);
			view.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			if (mOnItemClickListener != null) {
				// getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the layout is
				// being updated, so the listener may receive -1.
				mOnItemClickListener.onItemClick(v, getAdapterPosition());
			}
		}
	}

	/**
	 * Stays null until setOnItemClickListener is called, and taps are ignored until then.
	 */
	private ItemClickListener mOnItemClickListener = null;

	public void setOnItemClickListener(ItemClickListener listener) {
		this.mOnItemClickListener = listener;
	}

	public static interface ItemClickListener {
		public void onItemClick(View v, int position);
	}

}
