/*
 * Forward-target picker that shows groups and discussion groups under two tabs, with an in-place
 * search bar. initView reads the preselected targets, adds a top nav fragment that calls back
 * setTabContent, and wires the relay dialog to chooseList and clickListener. setTabContent creates
 * both list fragments once and switches between them by hiding one and adding or showing the
 * other. Choosing a row in either fragment builds a single group RelayInfo and forwards at once
 * through the parent's confirmSend(list). The search bar replaces the top bar and nav and feeds
 * trimmed text to the current tab's fragment until cancel restores the normal layout.
 */
package com.ralrebex.im.module.chat.module.relay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belritia.arrow.core.ArrowClient;
import com.belritia.arrow.core.ServiceNotBindException;
import com.belritia.arrow.core.buf.SessionBufManager;
import com.belritia.arrow.core.buf.db.SessionManager;
import com.belritia.arrow.core.buf.db.bean.MessageStatus;
import com.belritia.arrow.core.buf.db.bean.group.GroupDbInfo;
import com.belritia.arrow.core.client.ProcessListener;
import com.belritia.arrow.core.message.MessageFormat;
import com.belritia.im.kit.common.dialog.ChatRelayDialog;
import com.belritia.im.kit.common.interfaces.GroupListTopNavListener;
import com.belritia.im.kit.common.other.SearchIntent;
import com.belritia.im.kit.model.friend.FriendListBean;
import com.belritia.im.kit.model.search.SearchBean;
import com.belritia.im.kit.module.group.GroupDiscussListFrag;
import com.belritia.im.kit.module.group.GroupListTopNavFrag;
import com.belritia.im.kit.widget.view.AddPopupWindow;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralrebex.im.module.friend.choose.ChatChooseContactAct;
import com.ralrebex.im.module.search.SearchFriendGroupAct;
import com.ralrebex.sipua.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ChatRelayGroupDisscussAct extends ChatRelayParentAct implements GroupListTopNavListener, View.OnClickListener {

    private FrameLayout group_list_nav;//导航
    private FrameLayout group_list_content;//显示nav中按钮相应功能内容

    private LinearLayout search_Linear;//搜索
    private RelativeLayout seearch_Rela;
    private TextView cancelTxt;//取消
    private EditText searchInput;//输入框
    private LinearLayout rightLinear;
    /**
     * Index of the tab whose fragment is showing; -1 means no content fragment has been added yet,
     * which setTabContent uses to choose a plain add.
     */
    private int tabIndex = -1;

    private int targetId;

    private AddPopupWindow popupwindow;

    /**
     * -1 for the normal layout, 0 while the search bar is open; onClick checks it so that entering
     * and cancelling search each run only once.
     */
    private int searchType = -1;

    private boolean isStart = true;

    private List<Fragment> fragList;//当前要显示的fragment

    @Override
    protected int getContentViewID() {
        return R.layout.group_main_frag;
    }

    /**
     * Order matters: super.initView sets chatInfo, chooseList and dialog, init finds the views,
     * and initIntentData then replaces chooseList, which is why the dialog is handed the new list
     * afterwards. The nav fragment is added only on a fresh start, because on restore the fragment
     * manager brings back the fragments it already held, and adding again would stack a second
     * one.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        init();
        initIntentData();
        int index = initIntent();
        if (savedInstanceState == null) {
            GroupListTopNavFrag fragment = new GroupListTopNavFrag();
            Bundle args = new Bundle();
            args.putInt("groupNavSelIndex", index);
            fragment.setArguments(args);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragment.setGroupListTopNavListener(this); //接口回调
            fragmentTransaction.add(R.id.group_list_nav, fragment);
            fragmentTransaction.commit();
        }
        topBar.setcancleArrow(true);
        topBar.setActTitle(getString(R.string.turn_send));
        search_Linear.setVisibility(View.VISIBLE);
        search_Linear.setOnClickListener(this);
        cancelTxt.setOnClickListener(this);

        dialog.setChooseList(chooseList);
        dialog.setClickListener(clickListener);
        // The empty callbacks only start the binding; the later send and session calls need the
        // service bound, and onDestroy unbinds it.
        ArrowClient.bindService(CTX, new ProcessListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFaild() {

            }
        });
    }

    private void initIntentData() {
        Intent intent = getIntent();
        // When the extra is absent Gson returns null; chooseList then starts empty, because it is
        // later used via clear, add and size.
        chooseList = new Gson().fromJson(intent.getStringExtra("chooseGroupData"), new TypeToken<ArrayList<FriendListBean>>() {
        }.getType());
        if (chooseList == null) {
            chooseList = new ArrayList<>();
        }
    }

    private void init() {
        rightLinear = (LinearLayout) findViewById(R.id.rightLinear);
        group_list_nav = (FrameLayout) findViewById(R.id.group_list_nav);
        group_list_content = (FrameLayout) findViewById(R.id.group_list_content);

        search_Linear = (LinearLayout) findViewById(R.id.search_Linear);
        seearch_Rela = (RelativeLayout) findViewById(R.id.seearch_Rela);
        cancelTxt = (TextView) findViewById(R.id.cancelTxt);
        searchInput = (EditText) findViewById(R.id.searchInput);
    }

    /**
     * Hides the keyboard only when the window is not already in the hidden soft-input state and
     * some view has focus, since the window token comes from that focused view.
     */
    private void hideKeyboard() {
        int state = getWindow().getAttributes().softInputMode;
        if (state != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN && getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Nav tab to preselect; 0 when the starting intent gave no "groupNavSelIndex".
     */
    private int initIntent() {
        Intent startIntent = getIntent();
        return startIntent.getIntExtra("groupNavSelIndex", 0);
    }

    /**
     * Expects tabIndex 0 (groups, list id 2) or 1 (discussion groups, list id 1), matching the
     * order the fragments go into fragList. Example: a first call with 0 while this.tabIndex is -1
     * only adds fragment 0; a later 1 hides fragment 0 and adds fragment 1; going back to 0 hides
     * 1 and shows the already-added 0. Repeating the current index changes nothing.
     */
    @Override
    public void setTabContent(int tabIndex) {
        if (this.tabIndex != tabIndex) {//两次点击的不是一个tab
            if (fragList == null) {//只进行一次赋值，减少内存开销
                fragList = new ArrayList<Fragment>();

                //要显示的分组列表数据.
                GroupDiscussListFrag groupListFrag = new GroupDiscussListFrag();
                groupListFrag.setGroupSelectedListener(
                        groupSelectedCallback
                );
                groupListFrag.setListId(2);
                //讨论组
                GroupDiscussListFrag discussListFrag = new GroupDiscussListFrag();
                discussListFrag.setGroupSelectedListener(
                        groupSelectedCallback
                );
                discussListFrag.setListId(1);
                fragList.add(groupListFrag);
                fragList.add(discussListFrag);
            }
            FragmentTransaction ft = getSupportFragmentManager()
                    .beginTransaction();

            if (!fragList.get(tabIndex).isAdded()) {//该fragment没被add，添加
                if (this.tabIndex == -1) {//之前没有add任何fragment
                    ft.add(R.id.group_list_content, fragList.get(tabIndex))
                            .commit();
                } else {//之前add过fragment，那么隐藏掉，再add
                    // tabIndex == 0 ? 1 : 0 picks the other of the two tabs, so this relies on
                    // fragList holding exactly two fragments.
                    ft.hide(fragList.get(tabIndex == 0 ? 1 : 0))
                            .add(R.id.group_list_content,
                                    fragList.get(tabIndex)).commit();
                }
            } else {//之前add过fragment，那么隐藏掉，显示新fragment
                ft.hide(fragList.get(tabIndex == 0 ? 1 : 0)).show
                        (fragList.get(tabIndex))
                        .commit();
            }

        }
        this.tabIndex = tabIndex;
    }

    /**
     * 创建一个OnGroupSelectedCallback，当群组列表可选时，选择元素时，被调用
     */
    private GroupDiscussListFrag.OnGroupSelectedCallback groupSelectedCallback = new GroupDiscussListFrag.OnGroupSelectedCallback() {

        // Any earlier choice is cleared, so exactly this group is forwarded. finish is called here
        // as well, so the screen closes even when confirmSend returned early after a failed save.
        @Override
        public void onItemClick(GroupDbInfo groupInfor) {
            ChatRelayDialog.RelayInfo info = new ChatRelayDialog.RelayInfo();
            // isGroup true makes confirmSend pass the id as groupId, so turnSendMessage takes the
            // group send path.
            info.setGroup(true);
            info.setIcon(groupInfor.getGroupIcon());
            info.setName(groupInfor.getGroupName());
            info.setChecked(true);
            info.setTargetId(groupInfor.getGroupId());
            chooseList.clear();
            chooseList.add(info);
            confirmSend(chooseList);
            finish();
        }

    };


    /**
     * Handles the relay dialog's buttons. With exactly one target, the no-argument confirmSend
     * only dismisses the dialog, and the activity ends with result code 222. With any other count,
     * the progress dialog shows and the parent's send loop runs; that loop finishes on success or
     * dismisses the progress dialog on failure.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cancelTxt:
                    dialog.dismiss();
                    break;
                case R.id.confirmTxt:
                    if (chooseList.size() == 1) {
                        confirmSend();
                        dialog.dismiss();
                        setResult(222);
                        finish();
                    } else {
                        showProgressDialog();
                        confirmSend(chooseList);
                    }
                    break;
            }

        }
    };

    /**
     * CREATE_DISCUSS opens the contact chooser in create mode. Every other type goes to the
     * friend/group search screen through SearchIntent, and both intents carry the SearchBean.
     */
    private Intent getSearchIntent(SearchBean.SearchType type) {
        SearchBean searchBean = new SearchBean(type);
        if (type == SearchBean.SearchType.CREATE_DISCUSS) {
            Intent intent = new Intent(CTX, ChatChooseContactAct.class);
            intent.putExtra("searchBean", searchBean);
            intent.putExtra("CHOOSE_CONTACT_FOR", "CHOOSE_CONTACT_FOR_CREATE");
            return intent;
        } else {
            return new SearchIntent(CTX, SearchFriendGroupAct.class, searchBean).getIntent();
        }
    }

    /**
     * 如果Intent中传递的"sessionId"为-200,那么就把群通知会话更新为已读状态
     */
    protected void updateSessionReaded() {
        Intent intent = getIntent();
        if (intent.hasExtra("sessionId") && intent.getLongExtra("sessionId", 0L) == -200L) {
            try {
                // The group-notification session key is built with both ids set to 0; an unbound
                // service only logs the exception and leaves the session as it was.
                SessionManager.instance().updateSessionReaded(CTX, getCurrentUserId(), SessionBufManager.getSessionKey(0, 0, MessageFormat.GROUP_NOTIFY), MessageStatus.READED);
            } catch (ServiceNotBindException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Switches between the normal layout and the search bar; the searchType checks make repeated
     * taps on either control harmless.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_Linear:
                if (searchType == -1) {//正常
                    searchType = 0;
                    topBar.setVisibility(View.GONE);
                    seearch_Rela.setVisibility(View.VISIBLE);
                    search_Linear.setVisibility(View.GONE);
                    group_list_nav.setVisibility(View.GONE);
                    // The watcher is added here and removed on cancel, so it is attached only
                    // while searching and never twice.
                    searchInput.addTextChangedListener(watcher);
                    searchInput.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(searchInput, InputMethodManager.SHOW_FORCED);
                    // Focus plus both keyboard calls force the keyboard up for the search field.
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                }
                break;
            case R.id.cancelTxt:
                if (searchType == 0) {//为搜索栏
                    searchType = -1;
                    ((GroupDiscussListFrag) fragList.get(tabIndex)).cancelEditSearch();
                    // Removed before the text is cleared, so the clearing does not trigger one
                    // more search with empty text.
                    searchInput.removeTextChangedListener(watcher);
                    searchInput.getEditableText().clear();
                    seearch_Rela.setVisibility(View.GONE);
                    search_Linear.setVisibility(View.VISIBLE);
                    group_list_nav.setVisibility(View.VISIBLE);
                    hideKeyboard();
                    // The top bar returns after a delay rather than at once; see showTopBar.
                    showTopBar();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                break;
        }
    }

    /**
     * Makes the top bar visible after 500 ms. The TimerTask runs on the timer's own thread, so it
     * posts message 101 to handler instead of touching the view, then cancels the timer so its
     * thread ends after this one run.
     */
    private void showTopBar() {
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                handler.sendEmptyMessage(101);
                timer.cancel();
            }
        };
        timer.schedule(task, 500);
    }

    /**
     * Created during construction on the main thread, so it delivers on the main looper, where
     * views may be changed. Only 101 is acted on, and returning false leaves the message
     * unclaimed.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 101) {
                topBar.setVisibility(View.VISIBLE);
            }
            return false;
        }
    });


    /**
     * Routes the three popup entries to their search or create screens and dismisses popupwindow
     * after any click.
     */
    private View.OnClickListener popupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.add_group://搜索群组，搜索群组回来后，可以直接加入
                    Intent intent = getSearchIntent(SearchBean.SearchType.JOIN_GROUP);
                    startActivity(intent);
                    break;
                case R.id.create_group://创建群组
                    Intent groupIntent = getSearchIntent(SearchBean.SearchType.CREATE_GROUP);
                    startActivity(groupIntent);
                    break;
                case R.id.create_discuss://创建讨论组
                    Intent discussIntent = getSearchIntent(SearchBean.SearchType.CREATE_DISCUSS);
                    startActivity(discussIntent);
                    break;
            }
            popupwindow.dismiss();
        }
    };


    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            // Trimmed text goes to the fragment of the current tab; for example, "  abc " becomes
            // "abc", and input made only of spaces reaches it as an empty string.
            String inputName = s.toString().trim();
            GroupDiscussListFrag listFrag = (GroupDiscussListFrag) fragList.get(tabIndex);
            listFrag.editTxtSearch(inputName);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the bindService call in initView.
        ArrowClient.unBindService(CTX);
    }

}
