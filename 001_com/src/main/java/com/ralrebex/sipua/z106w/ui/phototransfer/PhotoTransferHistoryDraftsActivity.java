/*
 * Shows the photo-transfer drafts as a list inside a tab, loading it through a chain of delayed
 * handler messages rather than at creation time. onContentLayoutCreate finds the views, starts a
 * loading animation, subscribes to dataset-changed events and posts the first load; the handler
 * then copies the drafts from PhotoTransferUtil, hides the loading view and builds or refreshes
 * the adapter. The list listeners, the menu listener and getCurrentSelectedItemMessage all share
 * mListSelectedItemPosition and mMessageList to decide which draft the send, edit, details and
 * delete actions work on. Destroy drops pending messages, closes the database and unsubscribes.
 */
package com.ralrebex.sipua.z106w.ui.phototransfer;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrebex.log.Logger;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder;
import com.ralrebex.sipua.common.ui.menu.MenuBoxBuilder;
import com.ralrebex.sipua.message.SmsMmsDatabase;
import com.ralrebex.sipua.ui.StdMenuBoxActivity;
import com.ralrebex.sipua.z106w.bean.PhotoTransferMessageBean;
import com.ralrebex.sipua.z106w.fw.event.Event;
import com.ralrebex.sipua.z106w.fw.event.EventDispatcher;
import com.ralrebex.sipua.z106w.fw.event.EventListener;
import com.ralrebex.sipua.z106w.fw.event.EventType;
import com.ralrebex.sipua.z106w.fw.ui.DefaultTabLayoutLifecycleHandler;
import com.ralrebex.sipua.z106w.fw.ui.TabContentLayout;
import com.ralrebex.sipua.z106w.service.LoadingAnimationUtil;
import com.ralrebex.sipua.z106w.service.SystemMessageManager;
import com.ralrebex.sipua.z106w.ui.filemanager.util.IntentBuilder;
import com.ralrebex.utils.LogUtil;
import com.ralrebex.utils.PhotoTransferUtil;

import java.io.File;
import java.util.ArrayList;

public class PhotoTransferHistoryDraftsActivity extends DefaultTabLayoutLifecycleHandler implements
        EventListener {
    private static final String TAG = "PhotoTransferDraftsActivity";

    View btn_home_photo;

    ListView mTransferDraftsList;

    private View mContentView;

    SmsMmsDatabase mSmsMmsDatabase;// 彩信的数据库

    private PhotoTransferMessageListAdapter mAdapter;

    private View mLoadView;

    private Animation mProgressAnimation;

    private Context mContext;

    /**
     * The draft that the next action works on; it is looked up again from the current position
     * just before each click or menu action.
     */
    private PhotoTransferMessageBean mCurrentSelecteMessage;

    String MMS = "mms";

    private TextView mSenterKeyTV;

    private TextView mLeftKeyTV;

    private View mEmptyView;

    /**
     * "what" codes for delayTaskHandler; both the init and update codes lead to
     * ACTION_UPDATE_CURSOR 100 ms later, so a load takes about 200 ms in total.
     */
    final int ACTION_INIT_MESSAGE_LIST = 1;

    final int ACTION_UPDATE_MESSAGE_LIST = 2;
    
    final int ACTION_UPDATE_CURSOR = 3;
    
    final int ACTION_SHOW_LOADING_DIALOG = 4;
    
    final int ACTION_DISSMISS_LOADING_DIALOG = 5;

    /**
     * new Handler() binds to the Looper of the thread that builds this object, so this object must
     * be built on the UI thread because updateMessageList touches views.
     */
    Handler delayTaskHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case ACTION_INIT_MESSAGE_LIST:
                addDelayTask(ACTION_UPDATE_CURSOR,100);
                break;
            case ACTION_UPDATE_MESSAGE_LIST:
                addDelayTask(ACTION_UPDATE_CURSOR,100);
                break;
            case ACTION_UPDATE_CURSOR:
                updateMessageList();
                addDelayTask(ACTION_DISSMISS_LOADING_DIALOG,100);
                break;
            default:
                break;
            }
        }
        
        // Rebuilds the list from the current drafts, logging how long each step takes, and leaves
        // the first row selected when there is one.
        public void updateMessageList() {
            long time = System.currentTimeMillis();
            mContentView.findViewById(R.id.z106w_loading_layout).setVisibility(View.VISIBLE);
            Logger.i(TAG, "updateMessageList()  setVisibility need time " + (System.currentTimeMillis() - time));
            time= System.currentTimeMillis();
            // The database is created once on the first refresh and kept until
            // onContentLayoutDestory closes it.
            if (null == mSmsMmsDatabase) {
                mSmsMmsDatabase = new SmsMmsDatabase(mContext);
                Logger.i(TAG, "updateMessageList()  new SmsMmsDatabase() need time " + (System.currentTimeMillis() - time));
                time = System.currentTimeMillis();
            }
            // Clones the list so the adapter holds its own list; later changes to the list
            // PhotoTransferUtil returns appear only after the next refresh, though the beans
            // inside are shared.
            mMessageList = (ArrayList<PhotoTransferMessageBean>) PhotoTransferUtil.getDraftsList().clone();

            Logger.i(TAG, "updateMessageList()  getHistoryList() need time "
                    + (System.currentTimeMillis() - time));
            time = System.currentTimeMillis();
            // Position -1 means "nothing selected", so getCurrentSelectedItemMessage returns null
            // on an empty list; otherwise the selection resets to the first row on every refresh.
            if (mMessageList.size() == 0) {
                mListSelectedItemPosition = -1;
            } else {
                mListSelectedItemPosition = 0;
            }
            // Hides the whole container of the loading view that initViews made visible, then
            // stops its animation.
            if (mLoadView.getParent() != null) {
                ((ViewGroup) mLoadView.getParent()).setVisibility(View.GONE);
            }
            mProgressAnimation.cancel();
            mLoadView.clearAnimation();
            mTransferDraftsList.setVisibility(View.VISIBLE);
            // The first refresh creates the adapter and attaches the listeners once; later
            // refreshes take the else branch. mAdapter is set back to null on destroy, so a
            // recreated tab goes through this path again.
            if (mAdapter == null) {
                mAdapter = new PhotoTransferMessageListAdapter(mContext, mMessageList, 1);
                Logger.i(TAG, "updateMessageList()  new PhotoTransferMessageListAdapter() need time "
                        + (System.currentTimeMillis() - time));
                time = System.currentTimeMillis();
                // ListView shows the emptyView in place of the rows whenever the adapter has no
                // items.
                mTransferDraftsList.setEmptyView(mContentView.findViewById(R.id.emptyView));
                Logger.i(TAG, "updateMessageList()  setEmptyView() need time " + (System.currentTimeMillis() - time));
                time= System.currentTimeMillis();
                mTransferDraftsList.setAdapter(mAdapter);
                Logger.i(TAG, "updateMessageList()  setAdapter() need time " + (System.currentTimeMillis() - time));
                time = System.currentTimeMillis();
                mTransferDraftsList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Key navigation changes the position and marks the selection as not
                        // coming from a click.
                        mListSelectedItemPosition = position;
                        mIsClick = false;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }

                });
                Logger.i(TAG, "updateMessageList()  setOnItemSelectedListener() need time "
                        +(System.currentTimeMillis() - time));
                time = System.currentTimeMillis();
                mTransferDraftsList.setOnItemClickListener(new ListView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        // A click opens the details of the tapped draft straight away and also
                        // records it as the selection for the menu.
                        mListSelectedItemPosition = position;

                        mCurrentSelecteMessage = getCurrentSelectedItemMessage(mListSelectedItemPosition);

                        if (mCurrentSelecteMessage != null) {
                            seeDetails();
                        }
                        mIsClick = true;
                        v.setSelected(true);
                    }
                });
                Logger.i(TAG, "updateMessageList()  setOnItemClickListener() need time " + (System.currentTimeMillis() - time));
                time = System.currentTimeMillis();
            } else {
                // Reuses the existing adapter by swapping in the new list copy and notifying the
                // list.
                mAdapter.setList(mMessageList);
                mAdapter.notifyDataSetChanged();
                Logger.i(TAG, "updateMessageList()  notifyDataSetChanged() need time "
                        + (System.currentTimeMillis() - time));
                time = System.currentTimeMillis();
            }
            
            // Gives the list focus so the keys move its selection.
            if (mTransferDraftsList != null) {
                mTransferDraftsList.requestFocus();
            }
            Logger.i(TAG, "updateMessageList()  setVisibility(View.GONE) need time "
                    + (System.currentTimeMillis() - time));
            time = System.currentTimeMillis();
        }
    };

    /**
     * Order matters: mContentView must be set before findViews, and initViews uses the views
     * findViews looks up and the mContext set by createTabParams. The load is posted last so it
     * runs after the views are ready.
     */
    @Override
    public void onContentLayoutCreate(TabContentLayout tabLayout) {
        mContentView = tabLayout.getContentView();

        findViews();

        initViews();

        setListeners();

        registerReceivers();
        
        addDelayTask(ACTION_INIT_MESSAGE_LIST, 100);

    }

    private void registerReceivers() {
    }

    private void setListeners() {
        EventDispatcher.getDefault().addEventListener(EventType.CONTENT_DATASET_CHANGED_EVENT,
                this);
    }

    private void findViews() {
        LogUtil.makeLog(TAG, " onContentLayoutCreate()");
        mTransferDraftsList = (ListView) mContentView.findViewById(R.id.transfer_sent_list);
        mSenterKeyTV = (TextView) mContentView.findViewById(R.id.commonui_neutral_center);
        // Returning true consumes long presses on both soft-key labels, so no further long-click
        // handling takes place for them.
        mSenterKeyTV.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                return true;
            }
        });
        mLeftKeyTV = (TextView) mContentView.findViewById(R.id.commonui_neutral_left);
        mLeftKeyTV.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    /**
     * Shows the loading animation and keeps the list INVISIBLE (still taking up layout space)
     * until the first refresh makes it visible. The left key shows the menu label; its visibility
     * is what onMenuDown checks.
     */
    private void initViews() {
        mLoadView = mContentView.findViewById(R.id.z106w_loading_progress);
        if (mLoadView.getParent() != null) {
            final ViewGroup ImageLoadingViewGroup = (ViewGroup) mLoadView.getParent();
            ImageLoadingViewGroup.setVisibility(View.VISIBLE);
        }
        mTransferDraftsList.setVisibility(View.INVISIBLE);
        mProgressAnimation = LoadingAnimationUtil.startAnim(mContext, mLoadView);

        mEmptyView = mContentView.findViewById(R.id.emptyView);
        Resources res = mContext.getResources();

        mSenterKeyTV.setVisibility(View.GONE);
        mLeftKeyTV.setText(res.getString(R.string.menu));
        mLeftKeyTV.setVisibility(View.VISIBLE);
    }
    
    /**
     * Takes a message from the handler's pool and queues it; it can be cancelled until it runs, as
     * onContentLayoutDestory does.
     */
    private void addDelayTask(int action, long delayMillis) {
        Message message = delayTaskHandler.obtainMessage();
        message.what = action;
        delayTaskHandler.sendMessageDelayed(message, delayMillis);
    }

    @Override
    public void onContentLaoutStart(TabContentLayout tabLayout) {
        LogUtil.makeLog(TAG, " onContentLaoutStart()");
    }

    @Override
    public void onContentLaoutPause(TabContentLayout tabLayout) {
        LogUtil.makeLog(TAG, " onContentLaoutPause()");
    }

    @Override
    public void onContentLaoutStop(TabContentLayout tabLayout) {
        LogUtil.makeLog(TAG, " onContentLaoutStop()");
    }

    @Override
    public void onContentLayoutResume(TabContentLayout tabLayout) {
        LogUtil.makeLog(TAG, " onContentLayoutResume()");
        mTransferDraftsList.requestFocus();
    }

    @Override
    public void onContentLayoutDestory(TabContentLayout tabLayout) {
        LogUtil.makeLog(TAG, " onContentLayoutDestory()");
        // Removing every pending message stops a queued refresh from touching views after the tab
        // is gone.
        delayTaskHandler.removeCallbacksAndMessages(null);
        mProgressAnimation.cancel();
        mLoadView.clearAnimation();
        if (mSmsMmsDatabase != null) {
            mSmsMmsDatabase.close();
        }
        // Clearing the adapter makes the next refresh build a new one and attach the list
        // listeners again.
        mAdapter = null;
        EventDispatcher.getDefault().deleteEventListener(
                EventType.CONTENT_DATASET_CHANGED_EVENT,
                this);
    }

    @Override
    public TabContentLayout.TabParams createTabParams(Context context) {
        LogUtil.makeLog(TAG, " createTabParams()");
        // Saves the context that initViews, the refresh and the actions all use, so this must run
        // before onContentLayoutCreate.
        this.mContext = context;
        TabContentLayout.TabParams params = new TabContentLayout.TabParams();
        params.setContentViewId(R.layout.z106w_phototransfer_drafts);
        params.setTitle(context.getResources().getString(R.string.phototransfer_drafts_title));
        params.setTitleIcon(context.getResources().getDrawable(
                R.drawable.photo_transfer_drafts_icon_selector));
        return params;
    }

    @Override
    public void destroyTabParams(TabContentLayout tabLayout) {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        LogUtil.makeLog(TAG, " onFocusChange() hasFocus " + hasFocus);
    }

    @Override
    public void onMenuDown() {
        LogUtil.makeLog(TAG, " onMenuDown()");
        // The menu opens only while the left soft key is showing, which initViews sets.
        if (mLeftKeyTV.getVisibility() == View.VISIBLE) {
            showMenu();
        }
    }

    private void showMenu() {
        MenuBoxBuilder menuBoxBuilder = new MenuBoxBuilder(this.mContext);
        Resources res = mContext.getResources();
        // getChildCount counts the row views the list currently holds; with none, the menu has no
        // items. The item order must match the indices 0 to 3 in mOnMenuItemSelectedListener.
        menuBoxBuilder.setMenuItems(mTransferDraftsList.getChildCount() <= 0 ? new String[] {}
                : new String[] { res.getString(R.string.operation_send),
                        res.getString(R.string.phototransfer_drafts_edict),
                        res.getString(R.string.phototransfer_history_see_details),
                        res.getString(R.string.phototransfer_drafts_delete) });
        menuBoxBuilder.addOnMenuItemSelectedListener(mOnMenuItemSelectedListener);
        menuBoxBuilder.build().show(StdMenuBoxActivity.class);
    }

    private MenuBoxBuilder.OnMenuItemSelectedListener mOnMenuItemSelectedListener = new MenuBoxBuilder.OnMenuItemSelectedListener() {
        @Override
        public void onSelected(int index, String itemText) {
            // Acts only while rows exist. If nothing was clicked and no position is set, the first
            // draft is used; for example a position of -1 becomes 0, and get returns the first
            // element of mMessageList.
            if (mTransferDraftsList.getChildCount() > 0) {
                if (!mIsClick && mListSelectedItemPosition == -1) {
                    mListSelectedItemPosition = 0;
                }
                mCurrentSelecteMessage = getCurrentSelectedItemMessage(mListSelectedItemPosition);
                if (mCurrentSelecteMessage != null) {
                    switch (index) {
                    case 0:
                        send();
                        break;
                    case 1:
                        edict();
                        break;
                    case 2:
                        seeDetails();
                        break;
                    case 3:
                        delete();
                        break;
                    default:
                        break;
                    }
                }
            }
        }
    };

     @Override
    public boolean handle(Event event) {
        EventType eventType = event.getEventType();
        if(eventType == EventType.CONTENT_DATASET_CHANGED_EVENT) {
            // Only the load-completed code triggers a refresh. Every event is reported as
            // handled, whatever its type or code. (The codes are handed out at run time, so no
            // switch.)
            if (event.getCode() == SystemMessageManager.CODE_PHOTOTRANSFER_MESSAGE_LOAD_COMPLETED) {
                    // Routes through ACTION_UPDATE_MESSAGE_LIST, so the list reloads about 200 ms
                    // after the event.
                    addDelayTask(ACTION_UPDATE_MESSAGE_LIST, 100);
            }
        }
        return true;
    }
    
    /**
     * Without a recipient, the draft goes to the edit flow of PhotoTransferUtil.edict. With one,
     * it is uploaded at once; the boolean is true only when the existing file's type is "video",
     * so a missing file or an image uploads with false. The "sending" toast appears only when
     * upload returns true.
     */
    private void send() {
        if (mCurrentSelecteMessage != null) {
            mCurrentSelecteMessage.setEdictType(0);
            PhotoTransferMessageBean bean = mCurrentSelecteMessage;
            String toName = bean.getMessageToName();
            if (TextUtils.isEmpty(toName)) {
                PhotoTransferUtil.edict(mContext, mCurrentSelecteMessage, null);
            } else {
                boolean type = false;
                File imageFile = new File(bean.getMessagePhotoPath());
                if (imageFile.exists()) {
                    String mimeType = IntentBuilder.getMimeType(bean.getMessagePhotoPath());
                    String fileType = IntentBuilder.getFileType(mimeType);
                    if (fileType.equals("image")) {
                        type = false;
                    }
                    if (fileType.equals("video")) {
                        type = true;
                    }
                }
                if (PhotoTransferUtil.upload(mContext, bean, type, bean.getMessageToName())) {
                    MessageBoxBuilder.showToast(mContext,
                            mContext.getResources().getString(R.string.sending));
                }
            }
        }   
    }
    /**
     * Hands the selected draft and the context to PhotoTransferUtil.delete; nothing is removed
     * from the local list copy here.
     */
    private void delete() {
        if (mCurrentSelecteMessage != null) {
            PhotoTransferUtil.delete(mCurrentSelecteMessage, mContext);
        }
    }

    private void seeDetails() {
        if (mCurrentSelecteMessage != null) {
            PhotoTransferUtil.seeDetails(mCurrentSelecteMessage, mContext, false);
        }
    }

    /**
     * Opens the edit screen with the draft and its recipient as extras; the keys are literal
     * strings, so the receiving screen must read the same ones.
     */
    private void edict() {
        if (mCurrentSelecteMessage != null) {
            mCurrentSelecteMessage.setEdictType(0);
            Intent intent = new Intent(mContext, PhotoTransferEditActivity.class);
            intent.putExtra("KEY_MESSAGE_BEAN_PARCEL", mCurrentSelecteMessage);
            intent.putExtra("num", mCurrentSelecteMessage.getMessageToName());
            mContext.startActivity(intent);
        }
    }

    /**
     * Reads mListSelectedItemPosition, which both callers also pass in, and returns null when it
     * is -1 or past the end of mMessageList.
     */
    private PhotoTransferMessageBean getCurrentSelectedItemMessage(int itemPosition) {
        if (mListSelectedItemPosition > -1 && mListSelectedItemPosition < mMessageList.size()) {
            return mMessageList.get(mListSelectedItemPosition);
        }
        return null;
    }

    /**
     * True after a row was clicked, false after key selection; it decides whether the menu falls
     * back to the first row.
     */
    private boolean mIsClick;

    /**
     * Index into mMessageList of the selected draft, or -1 for none.
     */
    protected int mListSelectedItemPosition;

    /**
     * Starts empty so lookups before the first refresh return null instead of failing.
     */
    private ArrayList<PhotoTransferMessageBean> mMessageList = new ArrayList<PhotoTransferMessageBean>();
}
