/*
 * Shows one editable row per entry of a string list of vote option texts, and writes each edit
 * straight back into that same list. Binding numbers the hint from 1, replaces the row's
 * TextWatcher with one tied to the current position, and then fills the text from the list. Adding
 * or removing options means changing the list and notifying the adapter.
 */
package com.ralrebex.im.module.oa.module.vote.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrebex.im.module.oa.module.vote.ClearWatcherEditText;
import com.ralrebex.sipua.R;

import java.util.List;

public class VoteOptionAdapter extends
		RecyclerView.Adapter<VoteOptionAdapter.ViewHolder> {

	private List<String> options;

	/**
	 * The list is kept by reference, not copied, so the caller reads edited texts from its own
	 * list. It must be non-null for getItemCount.
	 */
	public VoteOptionAdapter(List<String> data) {
		options = data;
	}

	@Override
	public int getItemCount() {
		return options.size();
	}

	@Override
	public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
		// Position 0 gets the hint 选项1 (option 1), position 1 gets 选项2, and so on.
		viewHolder.optionEdt.setHint("选项" + (position + 1));
		Log.i("VoteOption", "position:" + position);
		Log.i("VoteOption", "setText:" + options.get(position));
		// Holders are recycled between positions, so the previous watcher must be removed first.
		// Without this, typing in a reused row would also write into the slot it showed before.
		viewHolder.optionEdt.clearTextChangedListeners();
		viewHolder.optionEdt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Log.i("VoteOption", viewHolder.optionEdt.getText().toString());

				Log.i("VoteOption", "optionsBefore:");
				for (int i = 0; i < options.size(); i++) {
					Log.i("VoteOption", i + "-" + options.get(i));
				}
				Log.i("VoteOption", "set-position:" + position);
				// Uses the position captured at bind time. The list must still have an entry
				// there, or set throws IndexOutOfBoundsException.
				options.set(position, viewHolder.optionEdt.getText().toString());
				Log.i("VoteOption", "optionsAfter:");
				for (int i = 0; i < options.size(); i++) {
					Log.i("VoteOption", i + "-" + options.get(i));
				}
			}

			@Override
			public void afterTextChanged(Editable edt) {
			}
		});
		// Runs after the watcher is attached, so it fires onTextChanged, which writes the same
		// value back into its own slot.
		viewHolder.optionEdt.setText(options.get(position));
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(
				R.layout.vote_option_item, viewGroup, false);
		return new ViewHolder(view);
	}

	public class ViewHolder extends RecyclerView.ViewHolder {

		public ClearWatcherEditText optionEdt;

		public ViewHolder(View view) {
			super(view);

			optionEdt = (ClearWatcherEditText) view.findViewById(R.id.option);
		}
	}

}
