/*
 * Binds a list of search records to rows of the search_all_item layout. Each row shows an icon and
 * a name, plus, depending on the record's search type, a section heading, a record count or
 * highlighted group-member text. A ViewHolder and a ClickListener are created once per inflated
 * row and stored as tags on it, so recycled rows reuse both. Rows whose record reports position 0
 * show a header, and rows with position 2 show a "more" footer unless setMore(true) was called.
 * Clicking that footer hands the row's search type to the ShowMoreSearch listener set through
 * setSearchListener, and setKey supplies the text highlighted in names and contents.
 */
package com.ralrebex.im.module.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belritia.im.kit.db.bean.SearchRecordDbInfo;
import com.belritia.im.kit.utils.ImageLoaderUtils;
import com.belritia.im.kit.utils.StringUtils;
import com.belritia.im.kit.widget.circleimageview.CircleImageView;
import com.belritia.im.kit.widget.specifiedtextview.SpecifiedTextView;
import com.ralrebex.sipua.R;

import java.util.List;

public class SearchAllAdapter extends BaseAdapter {
	private Context CTX;
	private List<SearchRecordDbInfo> list;
	/**
	 * When true, every footer is hidden regardless of record position, so no row offers the "more"
	 * action.
	 */
	private boolean isMore=false;
	/**
	 * Text highlighted by setSpecifiedTextsColor in contact names and group member text; it is
	 * read on each bind, so a change shows only on rows bound afterwards.
	 */
	private String key;

	public SearchAllAdapter(Context context, List<SearchRecordDbInfo> list){
		CTX = context;
		this.list = list;
	}

	 public void setMore(boolean more) {
		isMore = more;
	}

	public void setKey(String key) {
		this.key = key;
	}

	@Override  
	public int getCount() {  
		return list.size();  
	}  

	@Override  
	public Object getItem(int position) {
		return null;
	}  

	@Override  
	public long getItemId(int position) {  
		return position;  
	}  

	@Override  
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
        ClickListener clickListener;
        // A fresh row stores its holder under the default tag and its click listener under a tag
        // keyed by nameTxt's view id; the else branch reads both back the same way, so the two
        // tags must always be set together.
        if(convertView==null){
        	convertView=View.inflate(CTX,R.layout.search_all_item, null);
        	mHolder=new ViewHolder();
			clickListener=new ClickListener();
			mHolder.headLinear = (LinearLayout) convertView.findViewById(R.id.headLinear);
        	mHolder.headImage = (CircleImageView) convertView.findViewById(R.id.headImage);
        	mHolder.headTxt = (TextView) convertView.findViewById(R.id.headTxt);
        	mHolder.footTxt = (TextView) convertView.findViewById(R.id.footTxt);
        	mHolder.footRela = (RelativeLayout) convertView.findViewById(R.id.footRela);
        	mHolder.nameTxt = (SpecifiedTextView) convertView.findViewById(R.id.nameTxt);
        	mHolder.contentTxt = (SpecifiedTextView) convertView.findViewById(R.id.contentTxt);
        	mHolder.includeTxt = (TextView) convertView.findViewById(R.id.includeTxt);
        	convertView.setTag(mHolder);
            convertView.setTag(mHolder.nameTxt.getId(),clickListener);
        }else{
        	mHolder = (ViewHolder) convertView.getTag();
            clickListener = (ClickListener) convertView.getTag(mHolder.nameTxt.getId());
        }
        
        SearchRecordDbInfo info= list.get(position);
		int type=info.getSearchType();
        // Only records whose getPosition() is 0 show the section header; all others hide it, which
        // also clears a header left visible on a recycled row.
        if (info.getPosition()==0){
			mHolder.headLinear.setVisibility(View.VISIBLE);
		}else {
			mHolder.headLinear.setVisibility(View.GONE);
		}
		if (!isMore){
			if (info.getPosition()==2){
				mHolder.footRela.setVisibility(View.VISIBLE);
				// The recycled listener is repointed at this row's index on each bind, so a click
				// reads the record the row shows now rather than one it showed earlier.
				clickListener.setPosition(position);
				mHolder.footRela.setOnClickListener(clickListener);
			}else {
				mHolder.footRela.setVisibility(View.GONE);
			}
		}else {
			mHolder.footRela.setVisibility(View.GONE);
		}
		// Reset before the type branches because only type 3 turns it back on; without this a
		// recycled row could keep it visible.
		mHolder.includeTxt.setVisibility(View.GONE);
		if (type==1){
			mHolder.headTxt.setText(CTX.getResources().getString(R.string.linkman));
			mHolder.contentTxt.setVisibility(View.GONE);
			mHolder.footTxt.setText(CTX.getResources().getString(R.string.more)+CTX.getResources().getString(R.string.linkman));
		}else if (type==2){
			mHolder.headTxt.setText(CTX.getResources().getString(R.string.chat_record));
			mHolder.contentTxt.setVisibility(View.VISIBLE);
			// The count is prefixed to the plural string chosen for that same count, e.g. 3 gives
			// "3" followed by the plural form for 3.
			mHolder.contentTxt.setText(info.getInfoNum()+CTX.getResources().getQuantityString(R.plurals.related_records, info.getInfoNum()));
			mHolder.footTxt.setText(CTX.getResources().getString(R.string.more)+CTX.getResources().getString(R.string.chat_record));
		}else if (type==3||type==4){
			mHolder.headTxt.setText(CTX.getResources().getString(R.string.group_talk));
			if (type==3){
				mHolder.contentTxt.setVisibility(View.VISIBLE);
				mHolder.includeTxt.setVisibility(View.VISIBLE);
				mHolder.contentTxt.setSpecifiedTextsColor(info.getGroupHasName(),key,CTX.getResources().getColor(R.color.commen_blue));
			}else {
				mHolder.includeTxt.setVisibility(View.GONE);
				mHolder.contentTxt.setVisibility(View.GONE);
			}
			mHolder.footTxt.setText(CTX.getResources().getString(R.string.more)+CTX.getResources().getString(R.string.group_talk));
		}

		String targetName=info.getTargetname();
		// Only non-group rows of type 1 highlight key inside the name; group rows and other types
		// show it plain, and an empty name clears the text so a recycled row drops its old name.
		if (!StringUtils.isEmpty(targetName)){
			if (info.isGroup()){
				mHolder.nameTxt.setText(targetName);
			}else {
				if (type==1){
					mHolder.nameTxt.setSpecifiedTextsColor(targetName,key,CTX.getResources().getColor(R.color.commen_title_color));
				}else {
					mHolder.nameTxt.setText(targetName);
				}
			}
		}else {
			mHolder.nameTxt.setText("");
		}
		ImageLoaderUtils.setNormalImage(CTX,mHolder.headImage,info.getTargeticon(),R.drawable.default_icon,R.drawable.default_icon);
		return convertView;  
	}

	public class ViewHolder {
		private LinearLayout headLinear;
		private CircleImageView headImage;
		private TextView headTxt;
		private RelativeLayout footRela;
		private TextView footTxt;
		private SpecifiedTextView nameTxt;
		private SpecifiedTextView contentTxt;
		private TextView includeTxt;
	}

	private class ClickListener implements View.OnClickListener{
		private int position;

		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			// Clicks do nothing until setSearchListener has supplied a listener.
			if (searchListener!=null){
				SearchRecordDbInfo info= list.get(position);
				int type=info.getSearchType();
				searchListener.changeSearchType(type);
			}
		}
	}

	private ShowMoreSearch searchListener;
	public interface ShowMoreSearch {
		void  changeSearchType(int type);
	}
	public void setSearchListener(ShowMoreSearch listener) {
		this.searchListener = listener;
	}
}
