/*
 * Backs a list of editable phone-number rows. getView inflates a row or reuses one, stores the
 * row's current position as the tag of its EditText, and fills it from the list given to the
 * constructor. Each edit is written through MyTextWatcher into the static
 * UpDatePersonTelephoneAct.telephones list at that position. A touch on a field records its
 * position so that the row keeps focus, with the cursor at the end, when rows are rebuilt. Clicks
 * on the delete image and on the field both go to the listener set with setDeleteClickListener.
 */
package com.ralrebex.im.module.setting.person;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralrebex.sipua.R;

import java.util.List;

public class EditTelephoneListAdapter extends BaseAdapter {
	
	private Context CTX;
	private List<String> phones;
	/**
	 * Holds -1 until a field is touched. getView gives focus only to the row whose position equals
	 * this value and clears focus from every other row.
	 */
	private  int mTouchItemPosition = -1;
	private LayoutInflater inflater;
	private View.OnClickListener deleteClickListener;
	
	public EditTelephoneListAdapter(Context ctx,List<String> phones){
		this.CTX = ctx;
		this.phones = phones;
		this.inflater =LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return phones.size();
	}

	@Override
	public Object getItem(int position) {
		return phones.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		 if(convertView == null){
			 convertView = inflater.inflate(R.layout.edit_telephone_item, parent, false);
			 holder = new ViewHolder();
			 holder.deleteTelephoneImg = (ImageView)convertView.findViewById(R.id.deleteTelephoneImg); 
			 holder.telephoneInput = (EditText)convertView.findViewById(R.id.telephoneInput);
			 // The touch listener and text watcher are bound once per inflated view, so they read
			 // the position from this tag when they fire. It is set again on reuse so they follow
			 // the row the view now shows.
			 holder.telephoneInput.setTag(position);
			 holder.telephoneInput.setOnTouchListener(new View.OnTouchListener() {
			
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					mTouchItemPosition = (Integer) v.getTag();
					return false;
				}
			});
			 // Each watcher keeps its holder rather than a position, so it always reads the tag
			 // that is current when the text changes.
			 holder.telephoneInput.addTextChangedListener(new MyTextWatcher(holder));
			 convertView.setTag(holder);
		 }else{
			 holder = (ViewHolder) convertView.getTag();
			 holder.telephoneInput.setTag(position);
		 }
		 // setText also fires the watcher, which writes the same text back into the shared list at
		 // this position.
		 holder.telephoneInput.setText(phones.get(position));
		 // The click listener gets the row position from this tag. The field carries the same tag,
		 // so a click on either view yields the same position.
		 holder.deleteTelephoneImg.setTag(position);
		if (mTouchItemPosition == position) {
             holder.telephoneInput.requestFocus();
             holder.telephoneInput.setSelection(holder.telephoneInput.getText().length());
        }else{
        	holder.telephoneInput.clearFocus();
        }
		holder.deleteTelephoneImg.setOnClickListener(deleteClickListener);
		holder.telephoneInput.setOnClickListener(deleteClickListener);
		return convertView;
	}
	
	public void setDeleteClickListener(View.OnClickListener deleteClickListener){
		this.deleteClickListener = deleteClickListener;
	}
	
	private class MyTextWatcher implements TextWatcher {

        private ViewHolder mHolder;

        public MyTextWatcher(ViewHolder holder) {
            mHolder = holder;
        }

        @Override
        public void afterTextChanged(Editable s) {
        	// Empty text is written too, so clearing a field clears its entry in the
        	// shared list.
        	if(s == null){
        		return ;
        	}
        	// The tag is the position of the row this view currently shows. An index outside the
        	// shared list makes remove throw.
        	int temPosition = (Integer) mHolder.telephoneInput.getTag();
        	// Removing and then adding at the same index replaces the entry and keeps the list
        	// size. For example, ["a","b"] becomes ["a","c"] after row 1 is edited to "c".
        	UpDatePersonTelephoneAct.telephones.remove(temPosition);
        	UpDatePersonTelephoneAct.telephones.add(temPosition, s.toString());
			Log.e("lalala", UpDatePersonTelephoneAct.telephones + "");
		}

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

    }
	public class ViewHolder{
		public ImageView deleteTelephoneImg;
		public EditText telephoneInput;
	}
}
