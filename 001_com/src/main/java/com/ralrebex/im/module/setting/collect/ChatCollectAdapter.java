/*
 * Adapts a list of collected chat messages to a ListView. Each row shows the sender's name, avatar
 * and time, plus a body that depends on the item's type. getView builds rows per type and reuses
 * them through tags. A per-row OnClick handler serialises the tapped item to JSON and starts
 * ChatCollectDetailAct for a result. setData replaces the contents in place, and isEdit stores an
 * edit flag; both call notifyDataSetChanged.
 */
package com.ralrebex.im.module.setting.collect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belritia.im.kit.model.chat.FileChatBean;
import com.belritia.im.kit.utils.DateUtil;
import com.belritia.im.kit.utils.ImageLoaderUtils;
import com.belritia.im.kit.widget.circleimageview.CircleImageView;
import com.google.gson.Gson;
import com.ralrebex.sipua.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChatCollectAdapter extends BaseAdapter {

	private Context CTX;
	private LayoutInflater inflater;

	private List<ChatCollectBean> list;
	private boolean isEdit;
	private IRefreshDataWithParamsListener iRefreshDataListener;

	public class ViewHolder {
		public RelativeLayout personInfoRela, contentRela, contentFileRela;
		public CircleImageView headImage;
		public TextView nameTxt, timeTxt, contentTxt, fileTitleTxt,
				fileSizeTxt;
		public ImageView contentImg, fileImg;
	}

	public ChatCollectAdapter() {

	}

	public ChatCollectAdapter(Context context, List<ChatCollectBean> list) {
		// The list is kept by reference, so setData later rewrites the caller's list, such as
		// ChatCollectSearchAct's searchList.
		this.list = list;
		// The context must implement IRefreshDataWithParamsListener, or this cast throws
		// ClassCastException.
		iRefreshDataListener = (IRefreshDataWithParamsListener) context;
		init(context);
	}

	private void init(Context context) {
		CTX = context;
		inflater = LayoutInflater.from(CTX);
	}

	public void setData(List<ChatCollectBean> lists) {
		if (list == null) {
			list = new ArrayList<ChatCollectBean>();
		}
		if (lists != null) {
			// Contents are replaced in place rather than by swapping the reference. Passing the
			// adapter's own list would clear it before copying and leave it empty. A null argument
			// changes nothing and skips the refresh.
			list.clear();
			list.addAll(lists);
			notifyDataSetChanged();
		}
	}

	public List<ChatCollectBean> getData() {
		if (list != null) {
			return list;
		}
		return null;
	}

	@Override
	public int getItemViewType(int position) {
		// The item's type doubles as its view type, so ListView only hands a row back for an item
		// of the same type. Values must lie from 0 to 3 to fit the four types from
		// getViewTypeCount.
		return list.get(position).getType();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		OnClick click;
		// A new FileChatBean is made on every call but is kept only for a fresh row; a recycled
		// row uses the one stored in its tag.
		FileChatBean fileChatBean = new FileChatBean();
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.chat_collect_item, parent,
					false);
			viewHolder.personInfoRela = (RelativeLayout) convertView
					.findViewById(R.id.personInfoRela);
			viewHolder.headImage = (CircleImageView) convertView
					.findViewById(R.id.headImage);
			viewHolder.nameTxt = (TextView) convertView
					.findViewById(R.id.nameTxt);
			viewHolder.timeTxt = (TextView) convertView
					.findViewById(R.id.collectTimeTxt);
			viewHolder.contentTxt = (TextView) convertView
					.findViewById(R.id.contentTxt);
			viewHolder.contentImg = (ImageView) convertView
					.findViewById(R.id.contentImg);
			viewHolder.contentFileRela = (RelativeLayout) convertView
					.findViewById(R.id.contentFileRela);
			viewHolder.fileImg = (ImageView) convertView
					.findViewById(R.id.fileImg);
			viewHolder.fileTitleTxt = (TextView) convertView
					.findViewById(R.id.fileTitleTxt);
			viewHolder.fileSizeTxt = (TextView) convertView
					.findViewById(R.id.fileSizeTxt);
			viewHolder.contentRela = (RelativeLayout) convertView
					.findViewById(R.id.contentRela);

			// Item types: 1 = text, 2 = image, 3 = file
			click = new OnClick();
			// Visibility and listeners are set only when a row is inflated. This holds because
			// recycled rows always come from items of the same type.
			if (getItemViewType(position) == 1) {
				viewHolder.contentTxt.setVisibility(View.VISIBLE);
				viewHolder.contentTxt.setOnClickListener(click);
				viewHolder.contentImg.setVisibility(View.GONE);
				viewHolder.contentFileRela.setVisibility(View.GONE);
			} else if (getItemViewType(position) == 2) {
				viewHolder.contentTxt.setVisibility(View.GONE);
				viewHolder.contentImg.setOnClickListener(click);
				viewHolder.contentImg.setVisibility(View.VISIBLE);
				viewHolder.contentFileRela.setVisibility(View.GONE);
			} else if (getItemViewType(position) == 3) {
				viewHolder.contentTxt.setVisibility(View.GONE);
				viewHolder.contentFileRela.setOnClickListener(click);
				viewHolder.contentImg.setVisibility(View.GONE);
				viewHolder.contentFileRela.setVisibility(View.VISIBLE);
			}

			convertView.setTag(viewHolder);
			// The OnClick and the FileChatBean are stored under the ids of nameTxt and headImage,
			// because keyed tags need resource ids as keys. The plain tag holds the ViewHolder.
			convertView.setTag(viewHolder.nameTxt.getId(), click);
			convertView.setTag(viewHolder.headImage.getId(), fileChatBean);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			click = (OnClick) convertView.getTag(viewHolder.nameTxt.getId());
			fileChatBean = (FileChatBean) convertView
					.getTag(viewHolder.headImage.getId());
		}
		// The shared handler is repointed at this position on every bind, so a tap on a recycled
		// row opens the item the row now shows.
		click.setPosition(position, viewHolder, fileChatBean);
		ChatCollectBean chatBean = list.get(position);
		viewHolder.nameTxt.setText(chatBean.getName());
		ImageLoaderUtils.setHDImage(CTX, viewHolder.headImage, list.get(
				position).getIcon(), R.drawable.default_icon,
				R.drawable.default_icon);
		viewHolder.timeTxt.setText(DateUtil.getChatDateByAP(new Date(list.get(
				position).getTime()), CTX));
		setMainDisplay(viewHolder, position);
		return convertView;
	}

	public void isEdit(boolean isChecked) {
		isEdit = isChecked;
		notifyDataSetChanged();
	}

	/**
	 * Fills only the body for the item's type. Type 1 sets text, and type 2 loads the image named
	 * by the content string. Type 3 rows keep only the file area set up in getView.
	 */
	private void setMainDisplay(ViewHolder result, int position) {
		switch (list.get(position).getType()) {
		case 1:
			result.contentTxt.setText(list.get(position).getContent());
			break;

		case 2:
			ImageLoaderUtils.setHDImage(CTX, result.contentImg, list.get(
					position).getContent(), R.drawable.default_icon,
					R.drawable.default_icon);
			break;
		}
	}

	private class OnClick implements View.OnClickListener {
		private int position;
		private ViewHolder holder;
		private FileChatBean fileChatBean;

		public void setPosition(int position, ViewHolder holder,
				FileChatBean fileChatBean) {
			this.position = position;
			this.holder = holder;
			this.fileChatBean = fileChatBean;
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.contentTxt:
			case R.id.contentImg:
			case R.id.contentFileRela:
				// A position equal to the list size has no item, so the tap is ignored rather than
				// reading past the end.
				if (position == list.size()) {
					return;
				}
				// The whole bean travels as JSON under messageContent, with its position as
				// targetId, and ChatCollectDetailAct reads both. The result arrives with request
				// code 11 at the Activity that CTX must be.
				String info = new Gson().toJson(list.get(position));
				Intent intent = new Intent(CTX, ChatCollectDetailAct.class);
				intent.putExtra("messageContent", info);
				intent.putExtra("targetId", position);
				((Activity) CTX).startActivityForResult(intent, 11);
				break;
			default:
				break;
			}
		}
	}

	private void deleteCollect(final long id, final int position) {

	}

}
