package com.ralrebex.sipua.ui.randomly.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.ui.safety.model.http.httpInterface;
import com.ralrebex.sipua.welcome.AutoLoginService;
import com.ralrebex.upload.retrofit.converter.FileRequestBodyConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * The files of a report as a grid of thumbnails. An item is a file of the report server: a
 * {@link httpInterface.listData.file_list} or its path (f_url) as text; the picture is fetched
 * through the server's file request.
 */
public class GridImagetwoAdapter<T> extends RecyclerView.Adapter<GridImagetwoAdapter.ViewHolder> {

	public interface OnItemClickListener {
		void onItemClick(View v, int position);

		void openPicture();
	}

	private final Context mContext;
	private List<T> mData = new ArrayList<T>();
	private OnItemClickListener mListener;

	public GridImagetwoAdapter(Context context, List<T> data) {
		mContext = context;
		mData = data;
	}

	public void setData(List<T> data) {
		mData = data;
		notifyDataSetChanged();
	}

	public List<T> getData() {
		return mData;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mListener = listener;
	}

	@Override
	public int getItemCount() {
		return mData.size();
	}

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.biz_grid_image_item, parent, false));
	}

	@Override
	public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
		T item = mData.get(position);
		String path = item instanceof httpInterface.listData.file_list
				? ((httpInterface.listData.file_list) item).getFile_path() : String.valueOf(item);
		Glide.with(mContext).load(fileUrl(path)).centerCrop().into(holder.image);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onItemClick(v, holder.getAdapterPosition());
				}
			}
		});
	}

	/** The server's address of a stored file. */
	public static String fileUrl(String path) {
		return AutoLoginService.getDefault().getWebserverMode() + "api/data/fileget?token="
				+ FileRequestBodyConverter.getToken() + "&htx_e_id=" + DataBaseService.getInstance().getCompanyId()
				+ "&f_url=" + path;
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		final ImageView image;

		ViewHolder(View itemView) {
			super(itemView);
			image = (ImageView) itemView.findViewById(R.id.grid_image);
		}
	}
}
