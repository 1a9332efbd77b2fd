/*
 * Shows one photo-transfer message (its text, time and an image or video preview) and offers a
 * soft-key menu whose entries depend on the message type and an intent flag. onActivityCreate
 * reads the parcelled bean, binds the views and sets a title from the recipient or sender name. A
 * chosen menu label is matched back to an action: upload or forward, open the edit screen, toggle
 * the text, call, or delete. Most of these then finish this screen through FinishAtyUtil. Tapping
 * the preview or the play icon opens a viewer chosen by the file's MIME category.
 */
package com.ralrebex.sipua.z106w.ui.phototransfer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralrebex.bitmap.BitmapUtil;
import com.ralrebex.photo.Constants;
import com.ralrebex.photo.Util;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder;
import com.ralrebex.sipua.common.ui.menu.MenuBoxBuilder;
import com.ralrebex.sipua.ui.StdMenuBoxActivity;
import com.ralrebex.sipua.ui.contact.ContactUtil;
import com.ralrebex.sipua.ui.lowsdk.CallUtil;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.bean.PhotoTransferMessageBean;
import com.ralrebex.sipua.z106w.fw.event.Event;
import com.ralrebex.sipua.z106w.fw.event.EventListener;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;
import com.ralrebex.sipua.z106w.fw.util.FinishAtyUtil;
import com.ralrebex.sipua.z106w.ui.filemanager.PictureViewerActivity;
import com.ralrebex.sipua.z106w.ui.filemanager.VideoViewActivity;
import com.ralrebex.sipua.z106w.ui.filemanager.util.IntentBuilder;
import com.ralrebex.utils.LogUtil;
import com.ralrebex.utils.PhotoTransferUtil;

import java.io.File;

public class PhotoTransferMessageDetailsActivity extends BasicActivity implements View.OnClickListener, EventListener
{
	private static final String TAG = "PhotoTransferMessageDetailsActivity";
	
	private Context mContext;
	private TextView mSendTimeTV;
	private TextView mMessageTV;
	private ImageView mPhotoIV;
	private ImageView mVideoflagIV;

	
	/**
	 * Never null once getExtras has run, because a missing extra is replaced by an empty bean.
	 */
	private PhotoTransferMessageBean mMessage;

	/**
	 * Passed to every displayImage call here, so file images load through the shared loader with
	 * this listener attached.
	 */
	private ImageLoadingListener animateFirstListener = new Util.AnimateFirstDisplayListener();
	
	
	@Override
	public void onActivityCreate(Bundle savedInstanceState) 
	{
		LogUtil.makeLog(TAG, " onActivityCreate()");
		
		mContext = this;
		setContentView(R.layout.z106w_phototransfer_message_details);

		// Order matters: getExtras fills mMessage and findViews binds the views, and initViews and
		// the title below need both.
		getExtras();
		findViews();
		initViews();

		
		// Type 1 is titled with the send_to prefix plus the recipient name; every other type uses
		// photo_receive plus the sender name.
		if(mMessage.getMessageType() == 1) 
		{
			setBasicTitle(mContext.getResources().getString(R.string.send_to) + mMessage.getMessageToName());
		}
		else
		{
			setBasicTitle(mContext.getResources().getString(R.string.photo_receive) + mMessage.getMessageFromName());
		}
	}


	@Override
	public int getContentViewId()
	{
		// The layout is set directly with setContentView in onActivityCreate instead.
		return 0;
	}
	
	
	@Override
	public boolean handle(Event event)
	{
		return false;
	}


	@Override
	public void onActivityStart()
	{
	}


	@Override
	public void onActivityPause()
	{
	}


	@Override
	public void onActivityStop()
	{
	}


	@Override
	public void onActivityResume()
	{
	}


	@Override
	public void onActivityDestroy()
	{
	}

	private void getExtras()
	{
		Intent intent = getIntent();
		intent.getParcelableExtra("");
		// This is the same key edict uses when it hands the bean on to PhotoTransferEditActivity.
		mMessage = (PhotoTransferMessageBean)intent.getParcelableExtra("KEY_MESSAGE_BEAN_PARCEL");
		if(mMessage == null) 
		{
			mMessage = new PhotoTransferMessageBean();
		}
	}
	
	
	private void findViews()
	{
		mSendTimeTV = (TextView) findViewById(R.id.phototransfer_message_sendtime);
		mMessageTV = (TextView) findViewById(R.id.phototransfer_message_tv);
		mPhotoIV = (ImageView) findViewById(R.id.phototransfer_photo_iv);
		mVideoflagIV=(ImageView)findViewById(R.id.item_imv_videoplay);
		
	}
	
	private void initViews() 
	{
		final Resources resources = mContext.getResources();
		
		String photoPathStr = mMessage.getMessagePhotoPath();
		
		String messageBodyStr = mMessage.getMessageText();
		
		// A null or empty body shows the none_speaker placeholder.
		mMessageTV.setText(TextUtils.isEmpty(messageBodyStr) ? mContext.getResources().getString(R.string.none_speaker) : messageBodyStr);
		
		String sendtime = mMessage.getMessageTime().trim();
		
		mSendTimeTV.setText(sendtime);

		// With no path, the default drawable is shown and the picture is made non-focusable.
		if(!TextUtils.isEmpty(photoPathStr)) 
		{
			LoadImage(photoPathStr);
		}
		else
		{
			mPhotoIV.setImageResource(R.drawable.aa_photo_selector);
			mPhotoIV.setFocusable(false);
		}

		// The left soft key opens the menu built in onMenuDown; the right one is back.
		showBootomLeftView(resources.getString(R.string.menu));
		showBootomRightView(resources.getString(R.string.back));
		
		mPhotoIV.setOnClickListener(this);
		mVideoflagIV.setOnClickListener(this);
	}
	
	private void LoadImage(String photoPathStr)
	{
		File file=new File(photoPathStr);
		if(file.exists())
		{
			String type= IntentBuilder.getMimeType(photoPathStr);
			String fileType= IntentBuilder.getFileType(type);
			if(fileType.equals("image"))
			{
				Constants.imageLoader.displayImage("file://" + photoPathStr,mPhotoIV ,Constants.image_display_options,animateFirstListener);
				// Making the image focusable and focused means key navigation starts on it, and a
				// click there opens the viewer.
				mPhotoIV.setFocusableInTouchMode(true);
				mPhotoIV.requestFocus();
				mVideoflagIV.setVisibility(View.GONE);
				
			}
			else if(fileType.equals("video"))
			{
				// This reads the path from mMessage, which is the same value initViews passed in
				// as photoPathStr.
				mPhotoIV.setImageBitmap(BitmapUtil.getVideoThumbnail(mMessage.getMessagePhotoPath(), 60, 60, MediaStore.Images.Thumbnails.MICRO_KIND));
				mVideoflagIV.setVisibility(View.VISIBLE);
				mPhotoIV.setFocusable(false);
				mVideoflagIV.setFocusableInTouchMode(true);
				mVideoflagIV.requestFocus();
			}
		}
		else
		{
			mPhotoIV.setImageResource(R.drawable.aa_photo_selector);
			mPhotoIV.setFocusable(false);
		}
	}
	
	/**
	 * Picks one of four label arrays from the "type" extra (true when absent) and the message
	 * type. For example, no extra and message type 1 give five items: reupload, edict, hide or
	 * show text, makecall and delete. An extra of false with type 0 gives just msgForward and hide
	 * or show text. The hide or show label follows the current visibility of mMessageTV, so it is
	 * correct only because the array is rebuilt on each menu press.
	 */
	public String[] getMenuItems() 
	{
		Resources resources = mContext.getResources();
		boolean isEdict = getIntent().getBooleanExtra("type", true);
		
		return isEdict ?  mMessage.getMessageType() == 1 ? 
							new String[]{ resources.getString(R.string.phototransfer_message_details_reupload), 
										  resources.getString(R.string.phototransfer_message_details_edict),
										  mMessageTV.getVisibility() == View.VISIBLE ? resources.getString(R.string.phototransfer_message_details_hide_text):resources.getString(R.string.phototransfer_message_details_show_text),
										  resources.getString(R.string.makecall),
										  resources.getString(R.string.phototransfer_message_details_delete)
										} 
						   				: 
						   				new String[]{
						   							 resources.getString(R.string.msgForward), 
										  			 resources.getString(R.string.phototransfer_message_details_edict),
										  			 mMessageTV.getVisibility() == View.VISIBLE ? resources.getString(R.string.phototransfer_message_details_hide_text):resources.getString(R.string.phototransfer_message_details_show_text),
										  			 resources.getString(R.string.makecall),
										  			 resources.getString(R.string.phototransfer_message_details_delete)
						   				} 
	    					:
	    					mMessage.getMessageType() == 1 ? 
				    				new String[]{ resources.getString(R.string.send), 
												  mMessageTV.getVisibility() == View.VISIBLE ? resources.getString(R.string.phototransfer_message_details_hide_text):resources.getString(R.string.phototransfer_message_details_show_text)
				    							}
									 :
									 new String[]{
			    									 resources.getString(R.string.msgForward),
			    									 mMessageTV.getVisibility() == View.VISIBLE ? resources.getString(R.string.phototransfer_message_details_hide_text):resources.getString(R.string.phototransfer_message_details_show_text)
			    						} ;
	}
	
	@Override
	public boolean onMenuDown() 
	{
		LogUtil.makeLog(TAG, " onMenuDown()");
		
		MenuBoxBuilder builder = new MenuBoxBuilder(mContext);
		
	    final Resources resources = mContext.getResources();
		
		
		// The labels are built fresh here, so the text toggle reads as hide or show according to
		// the current state.
		builder.setMenuItems(getMenuItems());
		
		// A selection is matched by its label text, not by index, because item positions differ
		// between the four layouts. msgForward and send both reach reuplaodPhoto, and both the
		// hide and the show label call the same toggle.
		builder.addOnMenuItemSelectedListener(new MenuBoxBuilder.OnMenuItemSelectedListener()
			
			{public void onSelected(int index, String _item)
				{ if (_item.equals(resources.getString(R.string.phototransfer_message_details_reupload))) { reuplaodPhoto(); }
				else if (_item.equals(resources.getString(R.string.phototransfer_message_details_edict))) { edict(); }
				else if (_item.equals(resources.getString(R.string.phototransfer_message_details_hide_text))) { updateMessageTextViewVisibility(); }
				else if (_item.equals(resources.getString(R.string.phototransfer_message_details_delete))) { delete(); }
				else if (_item.equals(resources.getString(R.string.phototransfer_message_details_show_text))) { updateMessageTextViewVisibility(); }
				else if (_item.equals(resources.getString(R.string.msgForward)))  { reuplaodPhoto(); }
				else if (_item.equals(resources.getString(R.string.send))) { reuplaodPhoto(); }
				else if (_item.equals(resources.getString(R.string.makecall))) { 
					// Calling is skipped entirely unless audio is supported. The number is the
					// recipient for type 1 and the sender otherwise. The display name falls back
					// to the number when ContactUtil returns empty, and the screen closes only
					// after a call is started.
					if(DeviceInfo.CONFIG_SUPPORT_AUDIO){
						String number; 
						if(mMessage.getMessageType() == 1){
							number = mMessage.getMessageToName();
						}else{
							number = mMessage.getMessageFromName();
						}
						if(!TextUtils.isEmpty(number)){
							CallUtil.makeAudioCall(mContext,number, TextUtils.isEmpty(ContactUtil.getUserName(number))?number:ContactUtil.getUserName(number));
							if(getMyFatherAty() != null) 
								FinishAtyUtil.finishActivity(getMyFatherAty());
						}
					}
					
				}
			}
			
        });
			builder.build().show(StdMenuBoxActivity.class);
			
		return true;
	}
	
	
	/**
	 * For type 1, the bean is uploaded to its recipient, as a video if the file exists and its
	 * MIME category is video. A "sending" toast appears only when upload returns true. Other types
	 * go to PhotoTransferUtil.edict with a null third argument. Both paths clear the edict type
	 * first and end by finishing this screen, but the early returns leave it open.
	 */
	private void reuplaodPhoto() 
	{
		if(mMessage.getMessageType() == 1) 
		{
			mMessage.setEdictType(0);
			
			PhotoTransferMessageBean message = mMessage;
			boolean isvideo=false;
			// An empty path returns before anything is sent and without closing the screen.
			if(TextUtils.isEmpty(message.getMessagePhotoPath())) return;
			File file=new File(message.getMessagePhotoPath());
			if(file.exists())
			{
				String type= IntentBuilder.getMimeType(message.getMessagePhotoPath());
				String fileType= IntentBuilder.getFileType(type);
				if(fileType.equals("image"))
				{
					isvideo=false;
				}
				else if(fileType.equals("video"))
				{
					isvideo=true;
				}
			}
			
			// A blank recipient stops only non-video uploads. A missing file counts as not video,
			// so it is stopped too, and a video with no recipient still goes on to upload.
			if(TextUtils.isEmpty(message.getMessageToName()) && !isvideo)
			{
				MessageBoxBuilder.showToast(mContext, mContext.getResources().getString(R.string.number_is_blank));
				return ;
			}
	
			if(PhotoTransferUtil.upload(mContext,message,isvideo,message.getMessageToName())) 
			{
				MessageBoxBuilder.showToast(mContext, mContext.getResources().getString(R.string.sending));
	        }
		}
		else
		{
			mMessage.setEdictType(0);
			PhotoTransferUtil.edict(mContext, mMessage, null);
		}
		
		if(getMyFatherAty() != null) FinishAtyUtil.finishActivity(getMyFatherAty());
	}
	
	protected void updateMessageTextViewVisibility() 
	{
		// Switches between VISIBLE and GONE, never INVISIBLE; getMenuItems compares against
		// VISIBLE to choose its label.
		mMessageTV.setVisibility(mMessageTV.getVisibility() == View.VISIBLE ? View.GONE: View.VISIBLE);
	}
	
	public Activity getMyFatherAty() 
	{
		// onActivityCreate sets mContext to this activity, so callers finish this screen itself.
		// Before that runs, the result is null.
		return (Activity) this.mContext;
	}

	/**
	 * Opens PhotoTransferEditActivity with the bean and a "num" extra: the sender for type 0 and
	 * the recipient for any other type. Unlike the checks elsewhere, this one tests for type 0,
	 * not type 1.
	 */
	private void edict() 
	{
		mMessage.setEdictType(0);
		Intent intent = new Intent(mContext, PhotoTransferEditActivity.class);
		intent.putExtra("KEY_MESSAGE_BEAN_PARCEL", mMessage);
		if(mMessage.getMessageType() == 0) 
		{
			intent.putExtra("num", mMessage.getMessageFromName());
		}
		else
		{
			intent.putExtra("num", mMessage.getMessageToName());
		}
		mContext.startActivity(intent);
		
		if(getMyFatherAty() != null) FinishAtyUtil.finishActivity(getMyFatherAty());
	}

	
	private void delete() 
	{
		if(mMessage != null) 
		{
			// Deletion is handed to PhotoTransferUtil, and the screen closes whether or not a bean
			// was present.
			PhotoTransferUtil.delete(mMessage, mContext);
		}
		
		if(getMyFatherAty() != null) FinishAtyUtil.finishActivity(getMyFatherAty());
	}
	

	
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) 
	{
		return super.dispatchKeyEvent(event);
	}
	
	

	
	/**
	 * Unlike LoadImage, this does not check that the file exists. Image paths open
	 * PictureViewerActivity and video paths open VideoViewActivity, with an extra filetype entry.
	 * Any other category, or an empty path, opens nothing.
	 */
	private void showPhotoOrPlayVideo()
	{
		String path=mMessage.getMessagePhotoPath();
		if(TextUtils.isEmpty(path)) return;
		String type= IntentBuilder.getMimeType(path);
		String fileType= IntentBuilder.getFileType(type);
		Intent intent=null;
		if(fileType.equals("image"))
		{
			intent=new Intent(PhotoTransferMessageDetailsActivity.this,PictureViewerActivity.class);
		}
		else if(fileType.equals("video"))
		{
			intent=new Intent(PhotoTransferMessageDetailsActivity.this,VideoViewActivity.class);
			intent.putExtra("filetype","audio");
		}else
		{
			return ;
		}
		intent.putExtra("filePath",path);
		startActivity(intent);
	}
	
	@Override
	public void onClick(View v)
	{
		// Both the preview and the play icon lead to the same viewer launch, so either one works
		// when it has focus.
		switch (v.getId())
		{
		case R.id.phototransfer_photo_iv:
			showPhotoOrPlayVideo();
			break;

		case R.id.item_imv_videoplay:
			showPhotoOrPlayVideo();
			break;
		default:
			break;
		}
	}
}
