/*
 * Adapts a GroupFileBean list to RecyclerView rows. It keeps the caller's list reference, so
 * changes the caller makes appear after notifyDataSetChanged. Each row is inflated from
 * group_file_item and filled by GroupFileViewHolder.setBaseDisplay.
 */
package com.ralrebex.im.module.group.file;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrebex.sipua.R;

import java.util.List;

public class GroupFileAdapter extends RecyclerView.Adapter<GroupFileViewHolder> {
	private LayoutInflater inflater;
	private Context CTX;
	private List<GroupFileBean> list;

	public GroupFileAdapter(Context CTX, List<GroupFileBean> list) {
		this.CTX=CTX;
		this.list=list;
		inflater = LayoutInflater.from(CTX);
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	@Override
	public void onBindViewHolder(GroupFileViewHolder holder, int index) {
		holder.setBaseDisplay(CTX, list.get(index));
	}

	@Override
	public GroupFileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because RecyclerView attaches the row itself.
		View fileItem=inflater.inflate(R.layout.group_file_item, parent, false);
		GroupFileViewHolder holder=new GroupFileViewHolder(fileItem);
		fileItem.setTag(holder);
		return holder;
	}
}
