/*
 * Shows the stored message history of one single or group conversation in a pull-to-refresh list,
 * lets the user search it by keyword and jump to a hit, play or forward messages, and delete the
 * whole history. initView wires the views, reads the conversation from the intent and binds the
 * client service; once bound, loadDataHandler loads a page from the local MessageManager store
 * into chatList, which ChatAdapter displays. Pulling prepends another page fetched relative to the
 * first shown message's send time. After a search hit the list holds a positioned window whose
 * last entry, searchLastInfo, anchors onLoadMore.
 */
package com.ralrebex.im.module.chat.module.record;

import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belritia.arrow.core.ArrowClient;
import com.belritia.arrow.core.ServiceNotBindException;
import com.belritia.arrow.core.buf.db.MessageManager;
import com.belritia.arrow.core.buf.db.bean.ChatInfo;
import com.belritia.arrow.core.buf.db.bean.MessageStatus;
import com.belritia.arrow.core.client.AppConfig;
import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.core.client.MessageOperator;
import com.belritia.arrow.core.client.ProcessListener;
import com.belritia.arrow.core.httprequest.ArrowHttpProcessListener;
import com.belritia.arrow.core.httprequest.request.group.GetGroupChatHistoryChatRecordRequest;
import com.belritia.arrow.core.message.MessageFormat;
import com.belritia.arrow.core.message.content.ContentBase;
import com.belritia.arrow.core.message.content.ContentFactory;
import com.belritia.arrow.core.message.content.FileContentBase;
import com.belritia.arrow.core.message.content.LocationContent;
import com.belritia.arrow.core.message.content.VideoContent;
import com.belritia.arrow.utils.StringUtil;
import com.belritia.im.kit.common.broadcast.RefreshReceiverUtils;
import com.belritia.im.kit.common.config.ArrowIMSystemConfig;
import com.belritia.im.kit.common.dialog.permission.ApplyPermissions;
import com.belritia.im.kit.common.interfaces.ChatAdapterCallBack;
import com.belritia.im.kit.common.interfaces.DownFileCallBack;
import com.belritia.im.kit.common.interfaces.IChatAdapterListener;
import com.belritia.im.kit.common.other.ArrowIMCommonMethods;
import com.belritia.im.kit.model.chat.ArrowChatBean;
import com.belritia.im.kit.model.chat.AtChatBean;
import com.belritia.im.kit.model.chat.AudioChatBean;
import com.belritia.im.kit.model.chat.BaseChatBean;
import com.belritia.im.kit.model.chat.ChatBeanFactory;
import com.belritia.im.kit.model.chat.ImageChatBean;
import com.belritia.im.kit.model.chat.ImagePagerBean;
import com.belritia.im.kit.model.chat.RedPacketChatBean;
import com.belritia.im.kit.model.chat.TextChatBean;
import com.belritia.im.kit.model.chat.VedioChatBean;
import com.belritia.im.kit.module.chat.ChatAdapter;
import com.belritia.im.kit.module.chat.ChatFrag;

import com.belritia.im.kit.module.chat.ChatList;
import com.belritia.im.kit.module.chat.module.raw.ChatVideoRaw;
import com.belritia.im.kit.module.common.PlayVideoAct;
import com.belritia.im.kit.tools.media.audio.AudioPlayer;
import com.belritia.im.kit.tools.media.video.MediaVideoBean;
import com.belritia.im.kit.utils.NetConnectUtils;
import com.belritia.im.kit.utils.PermissionsCheckerUtils;
import com.belritia.im.kit.utils.SoftKeyboardUtils;
import com.belritia.im.kit.utils.StringUtils;
import com.belritia.im.kit.utils.ToastUtils;
import com.belritia.im.kit.widget.clearedittext.ClearEditText;
import com.belritia.im.kit.widget.pulltorefreshswipemenulistView.chatpulltorefresh.ChatPullToRefreshListview;
import com.google.gson.Gson;
import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.im.module.chat.module.relay.ChatRelayAct;
import com.ralrebex.sipua.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 聊天记录
 * 
 */
public class ChatRecordAct extends BaseActivity implements IChatAdapterListener {

	private final String TAG = "ChatRecordAct";

	private ArrayList<String> picList;
	private Dialog cleanmsgdialog;// 清楚消息记录dialog
	/**
	 * Backing model of the main list; the adapter is given chatList.getList(), and every load path
	 * goes through setData or insert on this object before notifying the adapter.
	 */
	ChatList chatList = new ChatList();
	private ArrowChatBean arrowChatBean;
	/**
	 * Holds the chat type (SINGLE or GROUP), current user id, target id and the search keyword
	 * that loadData passes to searchMessage.
	 */
	private ChatRecordBean chatRecordBean;
	private ChatPullToRefreshListview listView;
	/**
	 * Current search results. loadData replaces it and the watcher clears it on empty input;
	 * searchItemListener indexes it by clicked row, so it must match what searchAdapter shows.
	 */
	private List<ChatInfo> searchlist = new ArrayList<ChatInfo>();
	private ChatRecordSearchAdapter searchAdapter;
	private LinearLayout searchLinear;
	private LinearLayout chatRecordSearchLinear;
	private ClearEditText searchInput;
	private TextView cancelTxt;
	private ListView searchListView;
	private ChatAdapter adapter;
	private AppConfig config;
	private int userId;

	/**
	 * 搜索到最后一条消息
	 */
	private ChatInfo searchLastInfo;

	/**
	 * 群头像
	 */
	private String targetIcon;
	private String targetName;
	/**
	 * Copied from the intent bean and handed to the adapter only for group chats.
	 */
	private int groupType;

	/**
	 * 第一次加载网络数据
	 */
	private boolean isFirstLoadNetRecord = true;

	/**
	 * loadlen消息记录的最后一条消息
	 */
	private long startRecordTime = 0;

	/**
	 * 需要加载的聊天记录的条数
	 */
	private int loadChatItemSize = 0;

	/**
	 * Conversation id (user or group) used by every local query, the read-status update and the
	 * delete.
	 */
	private int targetId;// 请求参数变量

	private String localTempImageFileName;// 本地拍照图片的路径名字

	private boolean isLoadPositionChatRecord = false;// 是否加载位置记录
	/**
	 * Also passed to LoadMessage as a flag and gates the one-time jump to the top after a
	 * positioned load.
	 */
	private boolean isFirstLoadPositionChatRecord = true;// 判断是否为第一次加载聊天记录
	/**
	 * 在定位过来时候loadlen消息记录的最后一条消息
	 */
	private long positionRecordTime = 0;

	/**
	 * Created in initView; loadDataHandler reads its relay flag and target id to decide whether to
	 * load the default page, and setLoadChatRecordSelection clears the relay flag after a load.
	 */
	private MediaVideoBean mediaVideoBean;

	// 控件点击事件统一处理
	private View.OnClickListener listener = new View.OnClickListener() {
		// The search bar opens the search overlay, focuses the input and toggles the keyboard;
		// Cancel reverses this.
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.search_Linear) {// 搜索
				chatRecordSearchLinear.setVisibility(View.VISIBLE);
				searchInput.requestFocus();
				SoftKeyboardUtils.toggleInput(CTX);
			} else if (id == R.id.cancelTxt) {// 取消
				// 将输入框的数据清空
				searchInput.getText().clear();
				// The clear above fires the watcher with empty text, which empties searchlist and
				// its adapter before the overlay is hidden, so reopening shows no stale results.
				chatRecordSearchLinear.setVisibility(View.GONE);
				hideKeyboard();
			}

		}
	};

	/**
	 * 搜索child点击事件
	 */
	private AdapterView.OnItemClickListener searchItemListener = new AdapterView.OnItemClickListener() {

		// Opens a search hit in the main list: loads a page of that conversation starting at the
		// hit's send time and shows it in place of the current messages, then closes the search
		// overlay.
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			try {
				ChatInfo info = searchlist.get(position);
				boolean isGroup = true;
				// Group or single query is chosen from the record type set in initIntentData.
				if (chatRecordBean.getChatRecordType() == ChatRecordType.SINGLE) {
					isGroup = false;
				} else {
					isGroup = true;
				}
				List<ChatInfo> ls = new ArrayList<ChatInfo>();
				ls = MessageManager.instance().LoadMessage(
						CTX,
						info.getFriendId(),
						null,
						info.getSendTime(),
						ArrowIMSystemConfig.getChatRecordPageSize(), false,
						isGroup);
				// Puts the hit itself at index 0 so the window begins with the matched message;
				// convertLocalPositionChatRecord then takes the last entry as searchLastInfo.
				ls.add(0, info);
				convertLocalPositionChatRecord(ls);
				// 将输入框的数据清空
				searchInput.getText().clear();
				chatRecordSearchLinear.setVisibility(View.GONE);
				hideKeyboard();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * 上拉加载
	 */
	private ChatPullToRefreshListview.IXListViewListener pullListener = new ChatPullToRefreshListview.IXListViewListener() {
		// Pull at the top loads another page into the front of the list.
		@Override
		public void onRefresh() {
			ScrollListViewNotify();
		}

		// Pull at the bottom reloads a window after the last search-positioned message.
		@Override
		public void onLoadMore() {
			loadMoreData();
		}
	};

	@Override
	protected int getContentViewID() {
		return R.layout.chat_record_act;
	}

	/**
	 * Order matters: init finds the views every later step uses, initIntentData fills
	 * arrowChatBean before initAdapter reads it, and the page size is read before any load.
	 */
	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		init();
		loadChatItemSize = ArrowIMSystemConfig.getChatRecordPageSize();
		initIntentData();
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		listView.setXListViewListener(pullListener);
		listView.setPullLoadEnable(true);
		topBar.setcancleArrow(true);
		topBar.setActTitle(R.string.chat_record);
		topBar.setRightBackground(R.drawable.delete_record);
		searchAdapter = new ChatRecordSearchAdapter(CTX);
		searchListView.setAdapter(searchAdapter);
		searchListView.setOnItemClickListener(searchItemListener);
		searchLinear.setOnClickListener(listener);
		cancelTxt.setOnClickListener(listener);
		// 搜索输入框，监听文字去变化
		searchInput.setFocusable(true);
		searchInput.addTextChangedListener(watcher);
		searchInput.setFocusableInTouchMode(true);
		searchInput.requestFocus();
		searchInput.setEnabled(true);
		mediaVideoBean = new MediaVideoBean();
		// loadDataHandler is created on the activity's thread, so even if onSuccess runs at once,
		// the queued message is handled only after initView returns and initAdapter has set the
		// adapter.
		ArrowClient.bindService(CTX, new ProcessListener() {

			@Override
			public void onSuccess() {
				loadDataHandler.sendEmptyMessage(0);
				arrowChatBean.getIsSingle();
			}

			@Override
			public void onFaild() {

			}
		});
		initAdapter();
	}

	/**
	 * 实例化
	 */
	private void init() {
		listView = (ChatPullToRefreshListview) findViewById(R.id.listview);
		searchLinear = (LinearLayout) findViewById(R.id.search_Linear);
		chatRecordSearchLinear = (LinearLayout) findViewById(R.id.chatRecordSearchLinear);
		searchInput = (ClearEditText) findViewById(R.id.searchInput);
		cancelTxt = (TextView) findViewById(R.id.cancelTxt);
		searchListView = (ListView) findViewById(R.id.searchListView);
	}

	/**
	 * 初始化意图数据
	 */
	private void initIntentData() {
		arrowChatBean = (ArrowChatBean) getIntent().getSerializableExtra(
				"arrow_chat_bean");
		chatRecordBean = new ChatRecordBean();
		chatRecordBean
				.setChatRecordType(arrowChatBean.getIsSingle() ? ChatRecordType.SINGLE
						: ChatRecordType.GROUP);
		chatRecordBean.setUserId(getCurrentUserId());
		chatRecordBean.setTargetId(arrowChatBean.getTargetId());
		groupType = arrowChatBean.getGroupType();
		if (arrowChatBean == null) {
			Log.e("ChatRecordAct", "参数错误 请检查!");
		}
		targetId = arrowChatBean.getTargetId();
		config = ArrowIMEngine.getInstance().getAppConfig();
		userId = config.getUserId();
	}

	/**
	 * 前提：是在已经loadlen本地聊天记录的情况下才能loadlen 改变的位置： -loadlen数据之后
	 */
	private void loadMoreData() {
		boolean isGroup = true;
		if (chatRecordBean.getChatRecordType() == ChatRecordType.SINGLE) {
			isGroup = false;
		} else {
			isGroup = true;
		}
		try {
			List<ChatInfo> ls = new ArrayList<ChatInfo>();
			ls = MessageManager.instance().LoadMessage(
					CTX,
					searchLastInfo.getFriendId(),
					null,
					searchLastInfo.getSendTime(),
					ArrowIMSystemConfig.getChatRecordPageSize(), false, isGroup);
			convertLocalPositionChatRecord(ls);
		} catch (Exception e) {
			e.printStackTrace();
		}

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				listView.stopRefresh();
			}
		}, 500);
	}

	/**
	 * 隐藏键盘
	 */
	private void hideKeyboard() {
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null) {
				inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	/**
	 * 上拉刷新loadlen数据， 这里只是单纯的对listview手指的拉动才触发， 前提是该页有数据才不会触发
	 */
	private void ScrollListViewNotify() {
		int loadItemCount = loadChatItemSize;
		// 定位过来的记录
		if (!isLoadPositionChatRecord) {
			int pos = -loadItemCount;
			// 优先刷新界面
			if (chatList.getList().size() > 0) {
				startRecordTime = chatList.getFirstChat().getSendTime();
			}
			List<ChatInfo> ls = getLocalChatRecord(pos);
			int size = 0;
			// Results count only when a boundary time exists; with startRecordTime still 0 nothing
			// is inserted.
			if (startRecordTime > 0)
				size = ls.size();
			if (size <= 0) {
				arrowChatBean.getIsSingle();
			} else {
				if (ls != null && ls.size() > 0) {
					// Prepends the converted page and selects row 0 so the newly loaded messages
					// are in view.
					chatList.insert(0, getConvertBean(ls));
					adapter.setData(chatList.getList());
					adapter.notifyDataSetChanged();
					listView.setSelection(0);
				}
			}
		} else {
			int pos = -loadItemCount;
			// 优先刷新界面
			if (chatList.getList().size() > 0) {
				positionRecordTime = chatList.getFirstChat().getSendTime();
			}
			if (positionRecordTime > 0)
				loadLocalPositionChatRecord(pos);
		}
	}

	/**
	 * Loads the newest page and scrolls to the end unless a relay for another target is pending;
	 * marking received messages as read runs in both cases.
	 */
	private Handler loadDataHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (!mediaVideoBean.isRelay()
					|| mediaVideoBean.getTargetId() == targetId) {
				loadLocalChatRecord(ArrowIMSystemConfig.getChatRecordPageSize());
				notifyDataAndSetEnd();
			}
			refreshMessageAndSession();
			return false;
		}
	});

	/**
	 * Searches TEXT messages of this conversation for the stored keyword, up to one page, and
	 * shows them with the keyword passed to searchAdapter. If the service is not bound the
	 * previous results stay.
	 */
	private void loadData() {
		MessageManager manager = MessageManager.instance();
		try {
			boolean isGroup = true;
			if (ChatRecordType.SINGLE == chatRecordBean.getChatRecordType()) {
				isGroup = false;
			} else {
				isGroup = true;
			}
			searchlist = manager.searchMessage(this,
					chatRecordBean.getUserId(), chatRecordBean.getTargetId(),
					chatRecordBean.getKeyWord(), MessageFormat.TEXT,
					ArrowIMSystemConfig.getChatRecordPageSize(), isGroup);
			searchAdapter.setData(searchlist);
			searchAdapter.setKeyWord(chatRecordBean.getKeyWord());
			searchAdapter.notifyDataSetChanged();
		} catch (ServiceNotBindException e) {
			e.printStackTrace();
		}
	}

	private ChatAdapterCallBack chatAdapterCallBack = new ChatAdapterCallBack() {

		@Override
		public void onChatRedPacketCallBack(RedPacketChatBean redPacketChatBean,
				int position) {
		}

		// Plays a video when its file is on disk, otherwise downloads it if it was received. Shows
		// a toast while a download is running.
		@Override
		public void videoClickCallBack(final ChatVideoRaw viewRaw,
				final VedioChatBean bean) {
			final VideoContent videoContent = bean.getContent();
			if (bean.isDownloading()) {
				ToastUtils.showLong(ChatRecordAct.this, "正在下载中");
			} else {
				String filePath = videoContent.getPath();
				try {
					// Re-reads the message from the store so a path saved by an earlier download
					// is used instead of the bean's possibly older one.
					ChatInfo chatInfo = MessageManager.instance()
							.LoadMessageWithMessageId(CTX,
									bean.getChatMessageId(),bean.getChatServerMessageId());
					if (chatInfo != null) {
						BaseChatBean baseChat = ChatBeanFactory
								.createMessage(CTX, chatInfo);
						VedioChatBean vediobean = (VedioChatBean) baseChat;
						VideoContent com = vediobean
								.getContent();
						filePath = com.getPath();
					}
				} catch (ServiceNotBindException e) {
					e.printStackTrace();
				}
				if (StringUtil.isEmpty(filePath) == false
						&& new File(filePath).exists()) {
					Intent intent = new Intent(ChatRecordAct.this.CTX,
							PlayVideoAct.class);
					intent.putExtra("videoUrl", filePath);
					ChatRecordAct.this.CTX.startActivity(intent);
					return;
				}
				// Only received videos are downloaded; a sent video without a local file does
				// nothing here.
				if (bean.isComing()) {
					// The save name joins the receive folder, a random UUID and the bare file
					// name: a file name "a/b/clip.mp4" gives RECEIVE_VIDEO_PATH() + "_" + uuid +
					// "_clip.mp4".
					final String saveAbsPath = ChatAdapter.RECEIVE_VIDEO_PATH()
							+ "_" + UUID.randomUUID().toString() + "_"
							+ fileNameOnly(bean.getContent().getFileName());
					boolean isfail = PermissionsCheckerUtils
							.showPermissionDialog(
									ChatRecordAct.this.CTX,
									ChatRecordAct.this.getResources()
											.getString(R.string.storage),
									false,
									ApplyPermissions.STORAGE_PERMISSION);
					// The download starts only when the permission check returns false.
					if (!isfail) {
						DownFileCallBack downFileCallBack = new DownFileCallBack(
								CTX, bean, saveAbsPath, viewRaw);
						downFileCallBack
								.setOnSuccessListener(new Runnable() {
									@Override
									public void run() {
										// On success the new path is written into the content and
										// the stored message, so the next click finds the file
										// through the re-read above.
										try {
											videoContent
													.setPath(saveAbsPath);
											MessageManager
													.instance()
													.updateChatContent(
															getApplicationContext(),
															bean.getChatMessageId(),
															videoContent
																	.createLogContent());
										} catch (ServiceNotBindException e) {
											e.printStackTrace();
										}
									}
								});
						downFileCallBack.downLoad();
					}
				}
			}
		}

		@Override
		public void personHeadClickCallBack(BaseChatBean bean) {

		}

		// Forwards a message: refuses it while sending or after a failed send, and for file
		// contents also refuses it without an uploaded URL, or, when received and not an image,
		// without a local path. The message goes to ChatRelayAct as Gson JSON under
		// "turn_message_bk".
		@Override
		public void relayCallBack(ChatInfo info) {
			switch (info.getSendStatus()){
				case FAIL:
				case SENDING:
					ToastUtils.showLong(CTX, "此消息未发送成功，不能转发");
					return;
			}
			ContentBase content = ContentFactory.createContent(info.getMessageFormat(), info.getContent());
			if(content instanceof FileContentBase){
				FileContentBase fileContentBase = (FileContentBase) content;
				if(StringUtil.isEmpty(fileContentBase.getUrl())){
					ToastUtils.showLong(CTX, "此消息未发送成功，不能转发");
					return;
				}
				if(info.isComing() && StringUtil.isEmpty(fileContentBase.getPath())  && info.getMessageFormat() != MessageFormat.IMAGE){
					ToastUtils.showLong(CTX, "此消息未下载成功，不能转发");
					return;
				}
			}
			Intent intent = new Intent(CTX, ChatRelayAct.class);
			intent.putExtra("turn_message_bk", new Gson().toJson(info));
			startActivityForResult(intent, ChatFrag.RELAY_MESSAGE);
		}

		@Override
		public void showBigPicCallBack(List<ImagePagerBean> mData, int position) {

		}

		@Override
		public void locationClickCallBack(LocationContent content) {

		}
	};

	/**************************************************** 加载聊天数据 ***************************************************/
	/**
	 * 从网络获取群聊天记录的监听事件
	 */
	private ArrowHttpProcessListener<List<ChatInfo>> arrowNetChatRecordListener = new ArrowHttpProcessListener<List<ChatInfo>>() {

		@Override
		public void onStart() {

		}

		@Override
		public void onSuccess(List<ChatInfo> list) {
			// Saves each received message to the local store before showing it; a failed save is
			// logged and the loop continues.
			if (null != list) {
				int listSize = list.size();
				for (int i = 0; i < listSize; i++) {
					ChatInfo chatInfo = list.get(i);
					MessageFormat type = chatInfo.getMessageFormat();
					if (type == MessageFormat.AUDIO) {

					}
					try {
						MessageManager.instance().saveMessage(CTX, chatInfo);
					} catch (ServiceNotBindException e) {
						e.printStackTrace();
					}
					// 最后一个的话
					if (i == listSize - 1 && isFirstLoadNetRecord) {
						isFirstLoadNetRecord = false;
					}
				}
			}
			// A null or empty list leaves the view unchanged, since convertNetChatRecord ignores
			// it.
			convertNetChatRecord(list);
		}

		@Override
		public void onError(Throwable throwable) {

		}
	};

	/**
	 * 初始化Chat适配器
	 */
	private void initAdapter() {
		adapter = new ChatAdapter(CTX);
		adapter.setData(chatList.getList());
		adapter.setChatAdapterCallBack(chatAdapterCallBack);
		adapter.setChatAdapterListener(this);
		adapter.setIsGroup(!arrowChatBean.getIsSingle());
		if (!arrowChatBean.getIsSingle()) {
			adapter.setGroupType(groupType);
		}
		listView.setAdapter(adapter);
	}

	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String strKey = s.toString().trim();
			if ("".equals(strKey)) {
				searchlist.clear();
				searchAdapter.setData(searchlist);
				searchAdapter.notifyDataSetChanged();
				return;
			}
			chatRecordBean.setKeyWord(strKey);
			loadData();
		}
	};

	/**
	 * 获取备注名称
	 */
	private void getRemarkName() {
		String remarkName = ArrowIMCommonMethods.getRemarkName(CTX,
				getCurrentUserId(), targetId);
		if (!StringUtils.isEmpty(remarkName)) {
			topBar.setActTitle(remarkName);
		} else {
			topBar.setActTitle(targetName);
		}
	}

	/**
	 * 基本聊天记录
	 */
	private List<ChatInfo> getLocalChatRecord(int pos) {
		MessageManager manager;
		List<ChatInfo> ls = new ArrayList<ChatInfo>();
		try {
			manager = MessageManager.instance();
			boolean isGroup = true;
			if (arrowChatBean.getIsSingle()) {
				isGroup = false;
			} else {
				isGroup = true;
			}
			// 加载的新数据后移
			ls = manager.LoadMessageWithLastRecord(CTX, targetId,
					startRecordTime, pos, isGroup);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ls;
	}

	/**
	 * 加载网络群 聊天记录
	 * 
	 */
	private void loadNetGroupChatRecord(int pageSize) {
		if (!arrowChatBean.getIsSingle()) {
			GetGroupChatHistoryChatRecordRequest request = new GetGroupChatHistoryChatRecordRequest(
					CTX);
			request.setCurrentUserId(userId);
			request.setGroupId(arrowChatBean.getTargetId());
			request.setPageNo(1);
			request.setPageSize(loadChatItemSize);
			request.setStartTime(startRecordTime);
			MessageOperator.getGroupHistoryChatRecord(CTX, request,
					arrowNetChatRecordListener);
		}
	}

	/**
	 * 加载本地聊天记录
	 */
	private void convertLocalChatRecord(List<ChatInfo> list) {
		chatList.setData(getConvertBean(list));
		setLoadChatRecordSelection();
	}

	/**
	 * 加载本地定位聊天记录
	 */
	private void loadLocalPositionChatRecord(int pos) {
		boolean isGroup = true;
		List<ChatInfo> ls = new ArrayList<ChatInfo>();
		try {
			if (arrowChatBean.getIsSingle()) {
				isGroup = false;
			} else {
				isGroup = true;
			}
			ls = MessageManager.instance().LoadMessage(CTX, targetId, null,
					positionRecordTime, pos, isFirstLoadPositionChatRecord,
					isGroup);
			convertLocalPositionChatRecord(ls, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取实体bean
	 * 
	 * @param list
	 * @return
	 */
	private List<BaseChatBean> getConvertBean(List<ChatInfo> list) {
		List<BaseChatBean> beans = new ArrayList<BaseChatBean>();
		if (null != list && list.size() > 0) {
			for (ChatInfo chatentity : list) {
				BaseChatBean bean = ChatBeanFactory.createMessage(CTX,
						chatentity);
				if (null != bean) {
					beans.add(bean);
				}
			}
		}
		return beans;
	}

	/**
	 * 配置loadlen后的listview的选择位置 是否要继续从数据库loadlen聊天数据
	 */
	private void setLoadChatRecordSelection() {
		int pos = 0;
		for (BaseChatBean chatList : chatList.getList()) {
			if (chatList.getSendTime() == startRecordTime) {
				pos++;
				break;
			}
			pos++;
		}
		// Disabling transcript mode stops the list from jumping to the bottom when the data
		// changes, so the selection below holds.
		listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
		if (mediaVideoBean != null && mediaVideoBean.isRelay()) {
			mediaVideoBean.setRelay(false);
		}
		adapter.setData(chatList.getList());
		adapter.notifyDataSetChanged();
		listView.setSelection(pos - 1);
	}

	/**
	 * 将查询的记录聊天记录转换
	 * 
	 * @param list
	 */
	private void convertLocalPositionChatRecord(List<ChatInfo> list) {
		if (list != null && list.size() > 0) {
			List<BaseChatBean> beans = new ArrayList<BaseChatBean>();
			beans = getConvertBean(list);
			searchLastInfo = list.get(list.size() - 1);
			chatList.setData(beans);
			adapter.notifyDataSetChanged();
			listView.setSelection(0);
			if (isFirstLoadPositionChatRecord) {
				setListViewPositionToTop();
				isFirstLoadPositionChatRecord = false;
			}
		}
	}

	/**
	 * 将查询的或加载的记录聊天记录转换
	 * 
	 * @param list
	 */
	private void convertLocalPositionChatRecord(List<ChatInfo> list,
			boolean isTop) {
		if (list != null && list.size() > 0) {
			List<BaseChatBean> beans = new ArrayList<BaseChatBean>();
			beans = getConvertBean(list);
			if (isTop) {
				chatList.insert(0, beans);
				int pos = 0;
				for (BaseChatBean chatList : chatList.getList()) {
					if (chatList.getSendTime() == positionRecordTime) {
						pos++;
						break;
					}
					pos++;
				}
				listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
				adapter.notifyDataSetChanged();
				listView.setSelection(pos - 1);
			} else {
				chatList.setData(beans);
				adapter.notifyDataSetChanged();
			}
			if (isFirstLoadPositionChatRecord) {
				setListViewPositionToTop();
				isFirstLoadPositionChatRecord = false;
			}
		}
	}

	/**
	 * 转换网络聊天记录数据
	 * 
	 * @param list
	 */
	private void convertNetChatRecord(List<ChatInfo> list) {
		if (list != null && list.size() > 0) {
			chatList.insert(0, getConvertBean(list));
			setLoadChatRecordSelection();
		}
	}

	/**
	 * 设置listview变化位置到顶部
	 */
	private void setListViewPositionToTop() {
		listView.post(new Runnable() {

			@Override
			public void run() {
				listView.setSelection(0);
			}
		});
	}

	/**
	 * 通知控件改变并且调到listview的最后一行
	 */
	synchronized public void notifyDataAndSetEnd() {
		adapter.notifyDataSetChanged();
		listView.post(new Runnable() {
			@Override
			public void run() {
				listView.setSelection(adapter.getCount());
			}
		});
	}

	/**
	 * 本地loadlen聊天数据
	 */
	private void loadLocalChatRecord(int pos) {
		List<ChatInfo> ls = getLocalChatRecord(pos);
		try {
			if (ls.size() <= 0) {
				// 设置记录的最新时间
				startRecordTime = System.currentTimeMillis();
				if (NetConnectUtils.isNetworkConnected(CTX)) {
					arrowChatBean.getIsSingle();
				} else {
					ToastUtils.showShort(CTX, "加载失败，请查看网络!");
				}
				return;
			}
			convertLocalChatRecord(ls);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 对本地的消息进行已读更新，对message表的相关联系人的已读状态的属性设置已读。
	 */
	private void refreshMessageAndSession() {
		// 对本地的消息的属性已读
		try {
			MessageManager.instance().upDateRecvMsgReadedStatus(CTX, targetId,
					!arrowChatBean.getIsSingle(),
					MessageStatus.READED);
		} catch (ServiceNotBindException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the delete dialog only when messages are shown; an empty list shows a toast.
	 */
	@Override
	public void onRightClick(View v) {
		super.onRightClick(v);
		if (chatList.getList().size() > 0) {
			cleanMsg();
		} else {
			ToastUtils.showShort(CTX, getResources().getString(R.string.chat_not_record));
		}

	}

	/**
	 * 删除消息
	 */
	protected void cleanMsg() {
		if (cleanmsgdialog == null) {
			cleanmsgdialog = new Dialog(CTX, R.style.dialog);
			View view = LayoutInflater.from(CTX).inflate(
					R.layout.chat_setting_clean_message_dialog,
					new LinearLayout(CTX));
			TextView deleteconfirm = (TextView) view
					.findViewById(R.id.deleteMessageConfirm);
			TextView cancel = (TextView) view.findViewById(R.id.deleteMessagecancel);
			deleteconfirm.setOnClickListener(cleanmsgdialogListener);
			cancel.setOnClickListener(cleanmsgdialogListener);
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenWidth = dm.widthPixels;
			LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
					screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			Window window = cleanmsgdialog.getWindow();
			window.setGravity(Gravity.BOTTOM);
			window.setWindowAnimations(R.style.mypopwindow_anim_style);
			cleanmsgdialog.setContentView(view, layout);
			cleanmsgdialog.setCanceledOnTouchOutside(true);
		}
		cleanmsgdialog.show();
	}

	/**
	 * Confirm deletes every stored message of this conversation for the current user, broadcasts
	 * the clean, and closes the screen; if the service is not bound it shows a failure toast and
	 * stays open.
	 */
	private View.OnClickListener cleanmsgdialogListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.deleteMessagecancel) {
				/** 取消 */
				cleanmsgdialog.dismiss();

			} else if (id == R.id.deleteMessageConfirm) {
				/** 确定 */
				cleanmsgdialog.dismiss();
				MessageManager manager = MessageManager.instance();
				try {
					manager.deleteAllChat(ChatRecordAct.this.CTX, getCurrentUserId(),
							targetId, !arrowChatBean.getIsSingle());
					RefreshReceiverUtils.sendCleanChatMsg(CTX);
					ToastUtils.showShort(CTX, getString(R.string.msg_clean_success));
					finish();
				} catch (ServiceNotBindException e) {
					e.printStackTrace();
					ToastUtils.showShort(CTX, getString(R.string.msg_clean_faied));
				}

			}
		}
	};

	/**
	 * When the adapter is not in speaker mode, audio is routed to the earpiece by turning the
	 * speakerphone off and using MODE_IN_CALL; onStop reverses this.
	 */
	@Override
	protected void onResume() {
		if (!adapter.isSpeaker()) {
			AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
			audioManager.setSpeakerphoneOn(false);
			audioManager.setMode(AudioManager.MODE_IN_CALL);
		}
		super.onResume();
	}

	/**
	 * Stops playback first, then restores normal mode with the speakerphone on when the earpiece
	 * route was used.
	 */
	@Override
	protected void onStop() {
		stopAudio();
		if (!adapter.isSpeaker()) {
			AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
			audioManager.setMode(AudioManager.MODE_NORMAL);
			audioManager.setSpeakerphoneOn(true);
		}
		super.onStop();
	}

	/**
	 * 取文件名中不含目录的部分
	 */
	private static String fileNameOnly(String name) {
		if (name == null) {
			return null;
		}
		return new File(name).getName();
	}

	/**
	 * 停止音频
	 */
	private void stopAudio() {
		if (AudioPlayer.getInstance().getmMediaPlayer() != null
				&& AudioPlayer.getInstance().getmMediaPlayer().isPlaying()) {
			AudioPlayer.getInstance().getmMediaPlayer().stop();
		}
	}

	/**
	 * Back first closes an open search overlay and consumes the key; otherwise normal back
	 * handling runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& chatRecordSearchLinear.getVisibility() == View.VISIBLE) {
			chatRecordSearchLinear.setVisibility(View.GONE);

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Releases the shared audio player before the activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		AudioPlayer.getInstance().destroyMediaPlayer();
		super.onDestroy();
	}

	@Override
	public void reSendTextMessage(int position, TextChatBean textChatBean) {

	}

	@Override
	public void reSendImageMessage(int position, ImageChatBean imageChatBean) {

	}

	@Override
	public void reSendAudioMessage(int position, AudioChatBean audioChatBean) {

	}

	@Override
	public void reSendAtMessage(int position, AtChatBean atChatBean) {

	}

	@Override
	public void onImageLoadSuccess(long chatMessageId) {

	}

	/**
	 * Removes the message from the shown list by id and broadcasts the deletion.
	 */
	@Override
	public void deleteMessage(long chatMessageId) {
		chatList.remove(chatMessageId);
		RefreshReceiverUtils.sendDelChatMsg(CTX, chatMessageId);
	}



}
