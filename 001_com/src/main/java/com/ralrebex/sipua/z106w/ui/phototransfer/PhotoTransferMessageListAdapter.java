/*
 * Binds a list of photo-transfer message beans to list rows. Each row shows the recipient or
 * sender, the text, a status label and an image or video thumbnail. A row's views are inflated
 * once, and their children are cached in a ViewHolder stored as the view's tag, so recycled rows
 * skip findViewById. The list is held by reference, so setList and any outside changes appear only
 * after notifyDataSetChanged.
 */
package com.ralrebex.sipua.z106w.ui.phototransfer;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralrebex.bitmap.BitmapUtil;
import com.ralrebex.photo.Constants;
import com.ralrebex.photo.Util;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.z106w.bean.PhotoTransferMessageBean;
import com.ralrebex.sipua.z106w.ui.filemanager.util.IntentBuilder;
import com.ralrebex.utils.DensityUtil;

import java.util.ArrayList;

public class PhotoTransferMessageListAdapter extends BaseAdapter 
{

	protected static final String TAG = "PhotoReceiveAdater";
	
	private ImageLoadingListener animateFirstListener = new Util.AnimateFirstDisplayListener();

	// 用于判断是否滚动
	protected boolean scrolling;
	protected boolean flinging;

	private Context mContext;

	private ArrayList<PhotoTransferMessageBean> mList;

	private String mAddressTypeStr;
	

	public PhotoTransferMessageListAdapter(Context context, ArrayList<PhotoTransferMessageBean> list, int type) 
	{
		this.mContext = context;
		this.mList = list;

		// Type 1 picks the send_to string and any other value picks photo_receive.
		mAddressTypeStr = context.getResources().getString(type == 1 ? R.string.send_to : R.string.photo_receive);
	}

	
    public View newView(Context context, ViewGroup parent) 
    {
    	// Each new row gets its children looked up once and kept in a ViewHolder tag, which
    	// getView reads back for recycled rows.
    	View view = LayoutInflater.from(context).inflate(R.layout.z106w_phototransfer_list_item, null);
    	ViewHolder holder = new ViewHolder();
		holder.item_transfer_tv_content=(TextView) view.findViewById(R.id.item_transfer_tv_content);
		holder.item_imv_videoplay=(ImageView) view.findViewById(R.id.item_imv_videoplay);
		holder.item_transfer_imv = (ImageView) view.findViewById(R.id.item_transfer_imv);
	    holder.item_transfer_tv_sent = (TextView) view.findViewById(R.id.item_transfer_tv_sent);
	    holder.item_transfer_tv_num = (TextView) view.findViewById(R.id.item_transfer_tv_num);
	    
	    view.setTag(holder);
	    return view;
    }

    @Override
    public void notifyDataSetChanged()
    {
        super.notifyDataSetChanged();

    }

    @Override
	public int getCount() 
	{
		return mList.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0L;
	}

	public void setList(ArrayList<PhotoTransferMessageBean> list) 
	{
		// A null list is ignored and the previous list is kept; no refresh is triggered here.
		if(list != null) 
		{
			this.mList = list;
		}
	}

	

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = newView(this.mContext, parent);
		}

		final Resources resources = mContext.getResources();
		
		PhotoTransferMessageBean message = mList.get(position);
		
		ViewHolder holder = (ViewHolder) convertView.getTag();
		
		// 显示状态
    	switch(message.getMessageType())
		{
		// For type 0, the unread label shows only when status is 0; otherwise the status view is
		// hidden.
		case 0:
        	if(message.getMessageStatus() == 0) 
        	{
		        holder.item_transfer_tv_sent.setVisibility(View.VISIBLE);
		        holder.item_transfer_tv_sent.setText(resources.getString(R.string.unread));
        	}
			else
			{
				holder.item_transfer_tv_sent.setVisibility(View.GONE);
			}
			break;
			
		case 1:
			holder.item_transfer_tv_sent.setVisibility(View.VISIBLE);
			// For type 1, send states 0 to 4 map to their labels, and any other value keeps
			// upload_failed. For example, state 2 shows uploading.
			int sendStateStrId = R.string.upload_failed;
			switch (message.getMessageSendState())
			{
				case 0:
					sendStateStrId = R.string.uploaded;
					break;
					
				case 1:
					sendStateStrId = R.string.upload_failed;
					break;
					
				case 2:
					sendStateStrId = R.string.uploading;
					break;
					
				case 3:
					sendStateStrId = R.string.upload_finished;
					break;
					
				case 4:
					sendStateStrId = R.string.upload_unupload;
					break;
					
				default:
					break;
			}
			
			holder.item_transfer_tv_sent.setText(resources.getString(sendStateStrId));
			break;
		
		// For any other type, the status view keeps whatever a recycled row last set.
		default:
			
			break;
		}

		String body = message.getMessageText();
		// A null or empty body shows the nothing_write placeholder.
		if(body == null || body.length() == 0)
		{
			body = resources.getString(R.string.nothing_write);
		}
		
		// Type 1 rows show the recipient and all others show the sender.
		holder.item_transfer_tv_num.setText((message.getMessageType() == 1 ? 
				  															message.getMessageToName() : "" + message.getMessageFromName()));
		holder.item_transfer_tv_content.setText(body);
		holder.item_transfer_imv.setTag(message.getMessagePhotoPath());
		String attachmentPath = message.getMessagePhotoPath();
		holder.item_transfer_imv.setTag(attachmentPath);
		// Rows with no path, or with a type other than image or video, show no picture and no
		// play icon.
		Constants.imageLoader.cancelDisplayTask(holder.item_transfer_imv);
		// Because rows are recycled, the pending load is cancelled and the old bitmap and play
		// icon are cleared first. Without this, a previous row's picture could appear here.
		holder.item_transfer_imv.setImageBitmap(null);
		holder.item_imv_videoplay.setVisibility(View.GONE);
		if(!TextUtils.isEmpty(attachmentPath)) 
		{
			
			String type= IntentBuilder.getMimeType(attachmentPath);
			String fileType= IntentBuilder.getFileType(type);
			if(fileType.equals("image"))
			{
				holder.item_imv_videoplay.setVisibility(View.GONE);
				Constants.imageLoader.displayImage("file://" + attachmentPath,holder.item_transfer_imv,Constants.image_display_options,animateFirstListener);
			}
			if(fileType.equals("video"))
			{
				holder.item_imv_videoplay.setVisibility(View.VISIBLE);
				// The thumbnail is 60 dp square, converted to pixels with DensityUtil.
				Bitmap b=BitmapUtil.getVideoThumbnail(attachmentPath, DensityUtil.dip2px(mContext, 60), DensityUtil.dip2px(mContext, 60),MediaStore.Images.Thumbnails.MICRO_KIND);
				holder.item_transfer_imv.setImageBitmap(b);
			}
		}
		
		// The colour is chosen by comparing the displayed text to the uploaded string: that label
		// is white, and every other label uses the onLine colour.
		if(resources.getString(R.string.uploaded).equals(holder.item_transfer_tv_sent.getText().toString()))
		{
			holder.item_transfer_tv_sent.setTextColor(Color.WHITE);
		}
		else 
		{
			holder.item_transfer_tv_sent.setTextColor(resources.getColor(R.color.onLine));
		}
		return convertView;
	}

	
	

	/**
	 * Caches one row's child views so that rebinding a recycled row needs no lookups.
	 */
	private static class ViewHolder 
	{
		TextView item_transfer_tv_content;
	    ImageView item_imv_videoplay;
		ImageView item_transfer_imv;
	    TextView item_transfer_tv_sent;
	    TextView item_transfer_tv_num;
	}
}
