package com.ralrebex.sipua.ui.contact;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.welcome.DeviceInfo;

import java.util.List;

/** The tiles of the apps grid; a tile with a count shows it as a badge. */
public class AppAdapter extends RecyclerView.Adapter<AppAdapter.ViewHolder> {

	public interface OnItemClickListener {
		void onItemClick(String app, View view, int position);
	}

	private final List<AppItem> data;
	private OnItemClickListener listener;

	public AppAdapter(List<AppItem> data) {
		this.data = data;
	}

	public List<AppItem> getData() {
		return data;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	/** Sets the badge count of the tile at position. */
	public void updateItemName(int position, int count) {
		if (position < 0 || position >= data.size()) {
			return;
		}
		data.get(position).setCount(count);
		notifyItemChanged(position);
	}

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ui_app_item, parent, false));
	}

	@Override
	public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
		final AppItem item = data.get(position);
		holder.icon.setImageResource(item.getIconRes());
		holder.name.setText(item.getName());
		if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
			holder.name.setTextColor(holder.itemView.getResources().getColor(R.color.white));
		}
		if (item.getCount() > 0) {
			holder.badge.setText(String.valueOf(item.getCount()));
			holder.badge.setVisibility(View.VISIBLE);
		} else {
			holder.badge.setVisibility(View.GONE);
		}
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemClick(item.getName(), v, holder.getAdapterPosition());
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return data.size();
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		final ImageView icon;
		final TextView name;
		final TextView badge;

		ViewHolder(View itemView) {
			super(itemView);
			icon = itemView.findViewById(R.id.app_item_icon);
			name = itemView.findViewById(R.id.app_item_name);
			badge = itemView.findViewById(R.id.app_item_badge);
		}
	}
}
