/*
 * Lets the user write an announcement with a title and body, pick its recipients and post it to
 * the server. Setup reads the post URL, then binds the client service and, once bound, loads the
 * friend list from the local store before building the horizontal recipient strip from it. Tapping
 * the range row or the strip opens the contact chooser, and the id list it returns replaces the
 * selection and refreshes the strip and the count label. The right top-bar button checks for at
 * least one recipient and a valid title before posting.
 */
package com.ralrebex.im.module.oa.module.announce;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belritia.arrow.core.ArrowClient;
import com.belritia.arrow.core.ServiceNotBindException;
import com.belritia.arrow.core.buf.db.UserMemoryManager;
import com.belritia.arrow.core.buf.db.bean.friend.UserDbInfo;
import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.core.client.ProcessListener;
import com.belritia.arrow.core.httprequest.result.ResultOfGetFriends;
import com.belritia.im.kit.http.HttpListener;
import com.belritia.im.kit.http.HttpProcessor;
import com.belritia.im.kit.utils.ToastUtils;
import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.im.module.friend.choose.ChatChooseContactAct;
import com.ralrebex.im.module.oa.bean.announcemanager.AnnouncementDetail;
import com.ralrebex.im.module.oa.http.request.announce.AnnouncementRequest;
import com.ralrebex.im.module.oa.http.result.announce.AnnouncementResult;
import com.ralrebex.im.module.oa.module.announce.adapter.SendNoticeAdapter;
import com.ralrebex.sipua.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.HttpException;

public class SendNoticeAct extends BaseActivity implements View.OnClickListener {


    private LinearLayout sendRangeLayout;
    private EditText contentInput;
    private EditText titleInput;
    private RecyclerView recyclerView;

    private String titleNotcie;
    private String contentNotice;
    /**
     * Recipient ids; replaced as a whole by the list the contact chooser returns, and sent as the
     * announcement's user id array.
     */
    private ArrayList<Integer> selectList = new ArrayList<>();
    private TextView selectRangeAcountTxt;
    private SendNoticeAdapter adapter;
    /**
     * Friends shown in the recipient strip; built by getFriendList and handed to the adapter, so
     * it has to be filled before initRecyclerView runs.
     */
    private List<ResultOfGetFriends.FriendInfo> allList;

    /**
     * Post target read from the engine's app config in initView; executeNotice relies on it being
     * set by then.
     */
    private String noticeUrl ;


    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initView();
        initData();
    }

    private void initView(){
        sendRangeLayout = (LinearLayout) findViewById(R.id.sendRangeLayout);
        contentInput = (EditText) findViewById(R.id.contentInput);
        titleInput = (EditText) findViewById(R.id.titleInput);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        selectRangeAcountTxt = (TextView) findViewById(R.id.selectRangeAcountTxt);
        topBar.setcancleArrow(true);
        topBar.setRightText(R.string.sendNotice);
        topBar.setActTitle(R.string.publish_announce);
        sendRangeLayout.setOnClickListener(this);
        recyclerView.setOnClickListener(this);

        noticeUrl = ArrowIMEngine.getInstance().getAppConfig().getUserDataHttpUrl();


    }


    private void initData() {
        ArrowClient.bindService(CTX, new ProcessListener() {

            @Override
            public void onSuccess() {
                // Friends load first so the adapter is created with a filled list; if binding
                // fails neither call runs and adapter stays null, which onActivityResult checks
                // for.
                getFriendList();
                initRecyclerView();
            }

            @Override
            public void onFaild() {

            }
        });

    }
    private void initRecyclerView(){
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(CTX);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        adapter = new SendNoticeAdapter(CTX,allList);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onRightClick(View view) {
        super.onRightClick(view);
        // The recipient check runs before title validation, so with no one selected the title is
        // never read.
        if (null==selectList||selectList.size()==0){
            ToastUtils.showShort(CTX, "至少选择一位联系人");
            return;
        }
        // getData both validates the title and stores the trimmed title and body that
        // executeNotice receives.
        if (getData()){
            executeNotice(titleNotcie,contentNotice,selectList);
        }
    }


    private boolean getData(){
        // Returns false after showing a toast when the title fails; for example "  Hi  " trims to
        // "Hi", length 2, and passes.
        titleNotcie = titleInput.getText().toString().trim();
        // Length is measured after trimming, so surrounding spaces don't count; lengths below 2 or
        // above 40 are rejected.
        if (titleNotcie.length()<2||titleNotcie.length()>40){
            ToastUtils.showShort(CTX, "标题字数不满足要求(2~40个字)，请重新输入");
            return false;
        }
        // The body is trimmed but not checked, so an empty body still passes.
        contentNotice = contentInput.getText().toString().trim();
        return true;
    }



    /**
     * Opens the contact chooser in view-only mode with request code 11; onActivityResult only
     * takes the answer when both request and result code are 11.
     */
    public void addSelect() {
        Intent intent = new Intent(CTX, ChatChooseContactAct.class);
        intent.putExtra("isCreateGroup", false);

        intent.putExtra("targetId", getCurrentUserId());
        intent.putExtra("CHOOSE_CONTACT_FOR", "CHOOSE_CONTACT_FOR_CREATE");
        intent.putExtra("isOnlyLook", true);
        startActivityForResult(intent, 11);
    }


    @Override
    protected int getContentViewID() {
        return R.layout.oa_sendnotice_act;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11 && resultCode == 11) {
            Log.i("announce_debug", "selectList.size()" + selectList.size());
            // The chooser's "isSelect" list replaces the selection, the adapter gets the same ids
            // to mark chosen friends, and the label shows e.g. "3人" for three ids.
            selectList = data.getIntegerArrayListExtra("isSelect");
            if (adapter != null) {
                adapter.setDataList(data.getIntegerArrayListExtra("isSelect"));
                adapter.notifyDataSetChanged();
            }
            selectRangeAcountTxt.setText(selectList.size()+"人");
        }
    }

    @Override
    public void onClick(View v) {

        // Both the range row and the recipient strip lead to the same chooser.
        if (v.getId() == R.id.sendRangeLayout || v.getId() == R.id.recyclerView) {
            addSelect();
        }
    }

    /**
     * 发布公告
     */
    private void executeNotice(String title, String content, ArrayList<Integer> userIdArray){
        AnnouncementDetail detail = new AnnouncementDetail();
        // The publisher is the current user and the publish time is the device clock in
        // milliseconds; the request also carries the app id from config.
        detail.setPublisherId(getCurrentUserId());
        detail.setPublishTime(System.currentTimeMillis());
        detail.setUserIdArray(userIdArray);
        detail.setHeadline(title);
        detail.setMessage(content);
        AnnouncementRequest request = new AnnouncementRequest(detail,ArrowIMEngine.getInstance()
                .getAppConfig().getAppId());
        HttpProcessor.executePost(CTX, noticeUrl, request, AnnouncementResult.class, new HttpListener<AnnouncementResult>() {
            @Override
            public void onSuccess(AnnouncementResult result) {
                super.onSuccess(result);
                // Only code 1 counts as published and closes the screen; any other code shows the
                // server's error message and keeps the input for another try.
                if(result.getCode()==1){
                    ToastUtils.showShort(CTX,"发布成功");
                    finish();
                }else{
                    ToastUtils.showLong(CTX,result.getErrorMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Transport errors and failures only show their message, leaving the screen and
                // its input open.
                ToastUtils.showLong(CTX, ex.getMessage());
            }

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                ToastUtils.showLong(CTX, s);
            }

        });
    }



    /**
     * Marks in b each position of listAll whose element compares equal by == to any selected
     * entry, then appends every unmarked element to selectList.
     */
    private void addTOList(List<Integer> listAll){
        int selectSize = selectList.size();
        int allSize = listAll.size();
        boolean b[] = new boolean[allSize];

        for (int i = 0; i<selectSize;i++){
            for (int j = 0;j<allSize;j++){
                if (selectList.get(i)==(listAll.get(j))){
                    b[j]=true;
                }
            }
        }

        for (int i= 0;i<allSize;i++){
            if (!b[i]){
                selectList.add(listAll.get(i));
            }
        }
    }


    private void getFriendList(){
        // Loads only when the list is absent or empty, so a filled list is not rebuilt.
        if(null==allList||allList.size()==0) {
            allList = new ArrayList<>();
            allList.clear();
            List<UserDbInfo> friendList = null;
            try {
                // If the service is not bound the exception is printed and allList stays an empty
                // list, giving an empty strip.
                friendList = UserMemoryManager.instance().loadFriendList(CTX, getCurrentUserId());
                if(friendList!=null&&friendList.size()>0){
                    for(UserDbInfo userInfo : friendList){
                        // Each stored friend is copied field by field into a FriendInfo, the type
                        // the adapter takes.
                        ResultOfGetFriends.FriendInfo friendInfo = new ResultOfGetFriends.FriendInfo();
                        friendInfo.setUserId(userInfo.getUserId());
                        friendInfo.setRemarkName(userInfo.getRemarkName());
                        friendInfo.setUserIcon(userInfo.getUserIcon());
                        friendInfo.setInitial(userInfo.getInitial());
                        friendInfo.setUserName(userInfo.getUserName());
                        friendInfo.setUserLoginName(userInfo.getUserLoginName());
                        allList.add(friendInfo);
                    }
                }
            } catch (ServiceNotBindException e) {
                e.printStackTrace();
            }
        }

    }
}
