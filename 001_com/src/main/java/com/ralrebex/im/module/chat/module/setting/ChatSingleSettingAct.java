/*
 * Drives the settings screen for a one-to-one chat: once the IM service binds, it loads the
 * do-not-disturb state into the checkbox and reads the partner's icon and friend flag to fill the
 * header. Toggling do-not-disturb sends a shield request and rolls the checkbox back on a non-zero
 * result code or an error. Broadcasts keep the screen current: a matching delete-friend notice
 * closes it, a non-friend info update reloads the user while isFriend is false, and a remark-name
 * change rewrites the name text.
 */
package com.ralrebex.im.module.chat.module.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belritia.arrow.core.ArrowClient;
import com.belritia.arrow.core.ArrowIMFriendListener;
import com.belritia.arrow.core.MessageReceiver;
import com.belritia.arrow.core.ServiceNotBindException;
import com.belritia.arrow.core.buf.db.NotifyManager;
import com.belritia.arrow.core.buf.db.bean.friend.UserDbInfo;
import com.belritia.arrow.core.client.AppConfig;
import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.core.client.ProcessListener;
import com.belritia.arrow.core.httprequest.ArrowHttpProcessListener;
import com.belritia.arrow.core.httprequest.request.shield.ShieldFriendRequest;
import com.belritia.arrow.core.httprequest.result.BaseResBean;
import com.belritia.arrow.core.message.notify.friend.AddFriendsRequest;
import com.belritia.arrow.core.message.notify.friend.AddFriendsResponse;
import com.belritia.arrow.core.message.notify.friend.DeleteFriendsRequest;
import com.belritia.arrow.core.message.notify.friend.ResultOfAddFriendsRequest;
import com.belritia.arrow.core.message.notify.friend.ResultOfAddFriendsResponse;
import com.belritia.im.kit.common.broadcast.RefreshReceiver;
import com.belritia.im.kit.common.broadcast.RefreshReceiverUtils;
import com.belritia.im.kit.common.broadcast.interfac.IGroupNotFriendInfoUpdateListener;
import com.belritia.im.kit.common.broadcast.interfac.IModifyFriendMarkNameListener;
import com.belritia.im.kit.common.other.ArrowIMCommonMethods;
import com.belritia.im.kit.managers.UserLoadManager;
import com.belritia.im.kit.module.common.showpic.ImagePagerAct;
import com.belritia.im.kit.utils.ImageLoaderUtils;
import com.belritia.im.kit.utils.ToastUtils;
import com.google.gson.Gson;
import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.im.module.detail.person.PersonInfoCheckAct;
import com.ralrebex.im.module.friend.choose.ChatChooseContactAct;
import com.ralrebex.sipua.R;

import java.util.ArrayList;

public class ChatSingleSettingAct extends ChatSettingParentAct implements ArrowIMFriendListener,IGroupNotFriendInfoUpdateListener,IModifyFriendMarkNameListener{

	/**是否是好友关系*/
	private boolean isFriend;
	/**IM广播类*/
	private MessageReceiver messageReceiver;
	private RefreshReceiver modifyReceiver;

	
	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		// Runs before initRefreshReceiver, because the message receiver is registered only while
		// receiver is still null and initRefreshReceiver assigns it.
		initMessageReceiver();
		initRefreshReceiver();
		/*IM连接是独立的，所以需要做成功失败监听，判断下IM数据库的服务是否正常，不正常则不做操作*/
		ArrowClient.bindService(CTX, new ProcessListener() {
			
			@Override
			public void onSuccess() {
				/**获取消息免扰状态*/
				noDisturbCheckBox.setChecked(getShield());
				/**获取用户信息*/
				getUserInfo(targetId);
			}
			
			@Override
			public void onFaild() {
				
			}
		});
	}


	private void initRefreshReceiver() {
		// An existing receiver is reused; either way it calls back into this activity for
		// non-friend info updates.
		if(receiver == null){
			receiver = new RefreshReceiver(this);
		}
		//非好友修改聊天详情回调
		RefreshReceiverUtils.registerGroupNotFriendInfoUpdateReceiver(CTX, receiver);
		
		// A second receiver for remark-name changes; this is the one onDestroy unregisters.
		if (modifyReceiver == null) {  
			modifyReceiver = new RefreshReceiver(this);  
        }  
		RefreshReceiverUtils.registerModifyMarkNameReceiver(CTX, modifyReceiver);

	}

	/**
	 * 注册 arrow消息监听器
	 */
	private void initMessageReceiver() {
		if (receiver == null) {  
			AppConfig config = ArrowIMEngine.getInstance().getAppConfig();
			//根据需要制定监听的内容
			messageReceiver = new MessageReceiver(config.getAppId(), config.getUserId(), config.getPassword(), null, null, this, null, null, null);
			ArrowClient.registerListener(this, messageReceiver);
        }  
	}

	/**
	 * 获取好友信息
	 * @param userId
	 */
	private void getUserInfo(int userId) {
		try {
			// A null result leaves targetIcon and isFriend unchanged and skips the redraw; if the
			// service is not bound, the exception is logged and nothing changes.
			UserDbInfo userInfo = UserLoadManager.getInstance().getUserInfo(CTX,getCurrentUserId(), userId);
			if(userInfo != null){
				targetIcon = userInfo.getUserIcon();
				isFriend = userInfo.isFriend();
				setGroupInfoDisplay();
			}
		} catch (ServiceNotBindException e) {
			e.printStackTrace();
		}
	}

	
	@Override
	protected void setGroupInfoDisplay() {
		ImageLoaderUtils.setHDImage(CTX, headImg, targetIcon, R.drawable.default_icon, R.drawable.default_icon);
		
		nameSettingTxt.setText(targetName);
	}

	

	@Override
	protected void setShield() {
		// The checkbox is updated before the request is sent. A failed request shows a toast
		// and reverts the checkbox.
		setCheckBoxState();
		// Captured after setCheckBoxState so both callbacks can restore the opposite value; e.g.
		// if the box is now checked and the server answers code 3, it goes back to unchecked.
		final boolean shieldChecked = noDisturbCheckBox.isChecked();
		ShieldFriendRequest shieldFriendRequest = new ShieldFriendRequest(CTX);
		shieldFriendRequest.setFriendId(targetId);
		shieldFriendRequest.setCurrentUserId(getCurrentUserId());
		// The request carries 1 when the box is checked and 2 when it is not.
		if(noDisturbCheckBox.isChecked()){
			shieldFriendRequest.setIsShield(1);
		}else{
			shieldFriendRequest.setIsShield(2);
		}
		
		ArrowClient.UserOperator.shieldFriendMessage(CTX, shieldFriendRequest, new ArrowHttpProcessListener<BaseResBean>() {
			
			@Override
			public void onSuccess(BaseResBean result) {
				// Any code other than 0 counts as failure even though the HTTP call returned.
				if(result.getCode() != 0){
					noDisturbCheckBox.setChecked(!shieldChecked);
					ToastUtils.showShort(CTX, "操作失败！");
				}
			}
			
			@Override
			public void onError(Throwable ex) {
				noDisturbCheckBox.setChecked(!shieldChecked);
				ToastUtils.showShort(CTX, "操作失败！");
			}
		});
		
	}

	@Override
	protected boolean getShield() {
        try {
			// Caches the stored flag for targetId in isShield; on an exception the method returns
			// false while isShield keeps its previous value.
			isShield = NotifyManager.instance().isShield(CTX, targetId, false);
			return isShield;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean isGroupSetting() {
		return false;
	}

	@Override
	public View.OnClickListener getOnClickListener() {
		return listener;
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Runs for every click before the id check, even for views that match no branch.
			topBar.setRightVisibility(View.GONE);
			int id = v.getId();

			if (id == R.id.infoRela) {
				Intent targetinfo = new Intent();
				targetinfo.setClass(CTX, PersonInfoCheckAct.class);
				targetinfo.putExtra("targetId", targetId);
				// The login name is looked up in the address book by the target's IM id as a
				// string.
				targetinfo.putExtra("loginName", DataBaseService.getInstance().getNumberByImid(String.valueOf(targetId)));
				startActivity(targetinfo);

			} else if (id == R.id.chatBgRela) {
				skipToChatBg(false);

			} else if (id == R.id.chatRecordRela) {
				skipToChatRecord(false);

			} else if (id == R.id.cleanChatMsgRela) {
				cleanMsg();

			} else if (id == R.id.createDiscusRela) {
				createDisscuss();

			} else if (id == R.id.headImg) {
				Intent imagepager = new Intent(ChatSingleSettingAct.this, ImagePagerAct.class);
				imagepager.putExtra("image_index", 0);
				imagepager.putExtra("isPersonInfo", true);
				// The viewer takes a JSON array of URLs; here it holds only the target's icon,
				// shown at index 0.
				ArrayList<String> images = new ArrayList<>();
				images.add(targetIcon);
				imagepager.putExtra("image_urls", new Gson().toJson(images));
				ChatSingleSettingAct.this.startActivity(imagepager);
			}
		}
		
		
		private void createDisscuss() {
			Intent chooseC = new Intent(CTX, ChatChooseContactAct.class);
			// isCreateGroup is false here, and the CHOOSE_CONTACT_FOR value marks the choice as a
			// creation request for the current target.
			chooseC.putExtra("isCreateGroup", false);
			chooseC.putExtra("targetId", targetId);
			chooseC.putExtra("CHOOSE_CONTACT_FOR", "CHOOSE_CONTACT_FOR_CREATE");//创建讨论组
			startActivity(chooseC);
		}
	};
	
    /* IM广播 - 删除好友 */
    @Override
    public void onDeleteFriendRequest(DeleteFriendsRequest request) {
    	// Closes only when the current user is the one being removed and the sender is this chat's
    	// partner; deletions between other users are ignored.
    	if(request.getTargetId() == getCurrentUserId() && request.getSourceId() == targetId ){
    		finish();
    	}
    }
    
    
    //非好友群聊信息更改时会回调
    @Override
    public void onGroupNotFriendInfoUpDateCallBack() {
    	if(!isFriend){
    		//只有当前聊天对象非好友时再刷新
    		getUserInfo(targetId);
    	}
    }
    
    
    /**
     * The add-friend callbacks are left empty; only deletion changes this screen.
     */
    @Override
	public void onAddFriendsRequest(AddFriendsRequest request) {
	}
	@Override
	public void onAddFriendsResponse(AddFriendsResponse response) {
	}
	@Override
	public void onResultOfAddFriendsRequest(ResultOfAddFriendsRequest request) {
	}
	@Override
	public void onResultOfAddFriendsResponse(ResultOfAddFriendsResponse response) {
	}

	@Override
	public void onFriendMarkNameCallback() {
		// Recomputes the display name from the configured user id and targetId instead of reusing
		// targetName.
		String displayName = ArrowIMCommonMethods.getRemarkName(CTX, ArrowIMEngine.getInstance().getAppConfig().getUserId(), targetId);//根据配置的策略显示名字
		nameSettingTxt.setText(displayName);
	}
	
		@Override
		protected void onDestroy() {
			// The parent's teardown runs first; modifyReceiver is unregistered only if
			// initRefreshReceiver created it.
			super.onDestroy();
			//取消监听的广播
			if(modifyReceiver != null){
				 RefreshReceiverUtils.unRegisterRefreshReceiver(CTX,modifyReceiver);
			}
		}
}
