/*
 * Collects a contract approval request made of free-text fields, a sign time picked in another
 * screen, and two lists of user ids (approvers and CC recipients) chosen through the contact
 * picker. Clicks go through onClick. Picker results come back in onActivityResult, which merges
 * the ids into the list chosen by the static addType flag, reloads friends from the local store
 * and redraws the avatar row for that list. executeSubmitApply checks all seven fields and both
 * lists, serializes the contract fields to JSON inside ApplicationDetails and posts it, then opens
 * MyApplyAct when the result code is 1.
 */
package com.ralrebex.im.module.oa.module.approval;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belritia.arrow.core.ArrowClient;
import com.belritia.arrow.core.ServiceNotBindException;
import com.belritia.arrow.core.buf.db.UserMemoryManager;
import com.belritia.arrow.core.buf.db.bean.friend.UserDbInfo;
import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.core.client.ProcessListener;
import com.belritia.arrow.core.httprequest.result.ResultOfGetFriends;
import com.belritia.im.kit.http.HttpListener;
import com.belritia.im.kit.http.HttpProcessor;
import com.belritia.im.kit.utils.DateUtil;
import com.belritia.im.kit.utils.DensityUtils;
import com.belritia.im.kit.utils.ImageLoaderUtils;
import com.belritia.im.kit.utils.ToastUtils;
import com.belritia.im.kit.widget.circleimageview.CircleImageView;
import com.google.gson.Gson;
import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.im.module.friend.choose.ChatChooseContactAct;
import com.ralrebex.im.module.oa.bean.approval.ApplicationDetails;
import com.ralrebex.im.module.oa.bean.approval.ContractApplyContent;
import com.ralrebex.im.module.oa.http.request.approval.SubmitApplyRequest;
import com.ralrebex.im.module.oa.http.result.approval.SubmitApplyResult;
import com.ralrebex.im.module.oa.module.OfficialFrag;
import com.ralrebex.im.module.oa.module.remind.SelectRemindDateAct;
import com.ralrebex.im.utils.SkipUtils;
import com.ralrebex.sipua.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xutils.ex.HttpException;

public class ContractApprovalAct extends BaseActivity implements View.OnClickListener{

    private EditText contractNumberInput;
    private RelativeLayout signTime;
    private EditText myCompanyInput;
    private EditText myPrincipalInput;
    private EditText otherCompanylInput;
    private EditText otherPrincipalInput;
    private EditText contractContentInput;
    private ImageView addApprovaler;
    private ImageView addSender;
    private LinearLayout addApprovalerLayout;
    /**
     * Approver user ids. Null until the first picker result with addType 1; after that it is the
     * list read from that result, and later results are appended to it.
     */
    private ArrayList<Integer> selectApprovalList;
    /**
     * Decides which list the next picker result fills: 1 for approvers, 2 for CC. It is set just
     * before the picker opens and read again when the result arrives. Because it is static, every
     * instance of this activity shares it.
     */
    private static int addType;
    private TextView senderSet;
    private LinearLayout sendLayout;
    /**
     * Friends loaded from the local store. setScrowView uses them only to look up avatar URLs by
     * user id, and getFriendList refills them before each redraw.
     */
    private List<ResultOfGetFriends.FriendInfo> list;
    /**
     * CC user ids, kept under the same rules as selectApprovalList but filled when addType is 2.
     */
    private ArrayList<Integer> selectSenderList;
    private ContractApplyContent contractApplyContent;
    private TextView submitApply;
    /**
     * One params object is shared by every avatar view that setScrowView adds: 40dp square with a
     * 10dp right margin. Changing it changes all of them.
     */
    private LinearLayout.LayoutParams params;
    /**
     * Shows the sign time string returned by SelectRemindDateAct. On submit this text is converted
     * with DateUtil.getTime, and a result of 0 counts as no date chosen.
     */
    private TextView signTimeTxt;
    
    @Override
    protected int getContentViewID() {
        return R.layout.contract_approval_act;
    }
    
    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        topBar.setActSubTitle(getString(R.string.contract_approval));
        topBar.setcancleArrow(true);
        init();
        // list is created after init, but it is first read only in picker callbacks, which arrive
        // later.
        list = new ArrayList<>();
    }

    /**
     * Binds views and click handlers, styles the CC label and builds the avatar layout params.
     * initView calls it once.
     */
    private void init() {
        senderSet = (TextView) findViewById(R.id.approvalSender);
        contractNumberInput = (EditText) findViewById(R.id.contractNumberInput);
        signTime = (RelativeLayout) findViewById(R.id.signTime);
        signTimeTxt = (TextView) findViewById(R.id.signTimeTxt);
        myCompanyInput = (EditText) findViewById(R.id.myCompanyInput);
        myPrincipalInput = (EditText) findViewById(R.id.myPrincipalInput);
        otherCompanylInput = (EditText) findViewById(R.id.otherCompanylInput);
        otherPrincipalInput = (EditText) findViewById(R.id.otherPrincipalInput);
        contractContentInput = (EditText) findViewById(R.id.contractContentInput);
        addApprovaler = (ImageView) findViewById(R.id.addApprovaler);
        addSender = (ImageView) findViewById(R.id.addSender);
        addApprovalerLayout = (LinearLayout) findViewById(R.id.addApprovalerLayout);
        sendLayout = (LinearLayout) findViewById(R.id.addSenderLayout);
        submitApply = (TextView) findViewById(R.id.submitApply);
        addApprovaler.setOnClickListener(this);      
        addSender.setOnClickListener(this);
        submitApply.setOnClickListener(this);
        signTime.setOnClickListener(this);
        // The span covers characters 3 to 18 of the CC label: the hint after the label.
        SpannableStringBuilder ssb = new SpannableStringBuilder(getResources().getString(R.string.CC));
        ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(R.color.friend_new_notify_btn_bg));//设置文字颜色
        int lessTxtSize = getResources().getDimensionPixelSize(R.dimen.less_txt_size);
        AbsoluteSizeSpan abs = new AbsoluteSizeSpan(lessTxtSize);
        // The colour span is inclusive at both ends and the size span is exclusive. The two behave
        // differently only if text is later inserted at index 3 or 19.
        ssb.setSpan(fcs,3, 19, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ssb.setSpan(abs, 3, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        senderSet.setText(ssb);
        params = new LinearLayout.LayoutParams(DensityUtils.dip2px(CTX, 40),   
                DensityUtils.dip2px(CTX, 40));   
            params.setMargins(0, 0, DensityUtils.dip2px(CTX, 10), 0);  
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.submitApply:
            executeSubmitApply();
            break;
        case R.id.signTime:
            Intent i=new Intent();
            i.setClass(this, SelectRemindDateAct.class);
            i.putExtra("timeSelectType", "signTime");
            // Request code 2 pairs with the branch in onActivityResult that checks result code 1;
            // that branch copies the selectTime extra into signTimeTxt.
            startActivityForResult(i, 2);
            break;
        case R.id.addApprovaler:
            // addType must be set before addSelect. The picker result carries only ids, and
            // addType alone decides whether they join the approvers or the CC list.
            addType = 1;
            addSelect();
            break;
        case R.id.addSender:
            addType = 2;
            addSelect();
            break;

        default:
            break;
        }
    }
    /**
     * Opens the contact picker with request code 11. The same intent and extras serve both the
     * approver list and the CC list.
     */
    public void addSelect() {
        Intent intent = new Intent(CTX, ChatChooseContactAct.class);
        intent.putExtra("isCreateGroup", false);
        intent.putExtra("targetId", getCurrentUserId());
        intent.putExtra("CHOOSE_CONTACT_FOR", 
                "CHOOSE_CONTACT_FOR_CREATE");
        intent.putExtra("isOnlyLook", true);
        startActivityForResult(intent, 11);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker results are accepted only when both the request code and the result code are 11.
        // Any other result code, such as a cancel, leaves both lists unchanged.
        if (requestCode == 11
                && resultCode == 11) {
            if (addType == 1) {
                // The first result replaces a null or empty list with the picker's own list; later
                // results are merged one id at a time. Example: approvers [5, 7] plus a result of
                // [7, 9] gives [5, 7, 9], with one account_have toast for 7.
                if (selectApprovalList == null || selectApprovalList.size() == 0 ) {
                    selectApprovalList = data.getIntegerArrayListExtra("isSelect");
                } else {
                    Integer currentUserId;
                    for (Iterator<Integer> iterator = data
                            .getIntegerArrayListExtra("isSelect").iterator(); iterator.hasNext();) {
                        currentUserId = iterator.next();
                        int index = selectApprovalList.indexOf(currentUserId);
                        if (index == -1) {
                            selectApprovalList.add(currentUserId);
                        } else {
                            ToastUtils.showShort(CTX, getResources().getString(R.string.account_have));
                        }
                    }
                }
            } else if (addType == 2) {
                // Same merge rule as for approvers, applied to the CC list.
                if (selectSenderList == null || selectSenderList.size() == 0) {
                    selectSenderList = data.getIntegerArrayListExtra("isSelect");
                } else {
                    Integer currentUserId;
                    for (Iterator<Integer> iterator = data
                            .getIntegerArrayListExtra("isSelect").iterator(); iterator.hasNext();) {
                        currentUserId = iterator.next();
                        int index = selectSenderList.indexOf(currentUserId);
                        if (index == -1) {
                            selectSenderList.add(currentUserId);
                        } else {
                            ToastUtils.showShort(CTX, getResources().getString(R.string.account_have));
                        }
                    }
                }    
            }
            // loadFriendList can throw ServiceNotBindException, so the friend list is reloaded
            // only after the client service binds. For that reason the redraw happens in onSuccess
            // rather than directly here.
            ArrowClient.bindService(CTX, new ProcessListener() {

                @Override
                public void onSuccess() {
                    // getFriendList must run before setScrowView, because setScrowView matches ids
                    // against list. If list is empty, the avatar row ends up empty.
                    getFriendList();
                    if (addType == 1) {
                        setScrowView(selectApprovalList,addApprovalerLayout);
                    } else if (addType == 2){
                        setScrowView(selectSenderList,sendLayout);
                    }
                }

                @Override
                public void onFaild() {
                    // When binding fails, the ids stay merged but the avatar row is not redrawn.
                    Toast.makeText(CTX, getResources().getString(R.string.fail),
                            Toast.LENGTH_LONG).show();
                }
            });
        } else if (requestCode == 2 
                && resultCode == 1) {
            // The string is shown as it arrives; DateUtil.getTime turns it into a time only at
            // submit.
            String selectTime = data.getStringExtra("selectTime");
            signTimeTxt.setText(selectTime);
        }
    }
    //头像流式布局
    private void setScrowView( List<Integer> id,LinearLayout layout) {
        // Rebuilds the row from scratch on every call. All avatars are removed, then one
        // CircleImageView is added for each id found in list, in the order of the id list. Ids
        // with no matching friend are skipped.
        if (layout.getChildCount() > 0) {
            layout.removeAllViews();
        }
        for (Integer tempid : id) {
            for (int i = 0; i < list.size(); i++) {
                if (tempid == list.get(i).getUserId()) {
                    CircleImageView circletImageView = new CircleImageView(
                            CTX);
                    // default_icon is passed for both drawable arguments.
                    ImageLoaderUtils.setNormalImage(CTX, circletImageView, list.get(i).getUserIcon(),
                            R.drawable.default_icon, R.drawable.default_icon);
                    layout.addView(circletImageView, params); 
                }
            }
        }
    }
    
  /**
   * Copies each of the current user's UserDbInfo friends into a FriendInfo, keeping id, remark
   * name, icon, initial, user name and login name. list is cleared first, so it stays empty on a
   * null or empty result or on ServiceNotBindException.
   */
  private void getFriendList() {
      list.clear();
      try {
          List<UserDbInfo> userDb = UserMemoryManager.instance().loadFriendList(CTX, getCurrentUserId());
          if (userDb != null && userDb.size() > 0) {
              for (UserDbInfo usrDb : userDb) {
                  ResultOfGetFriends.FriendInfo friendTemp = new ResultOfGetFriends.FriendInfo();
                  friendTemp.setUserId(usrDb.getUserId());
                  friendTemp.setRemarkName(usrDb.getRemarkName());
                  friendTemp.setUserIcon(usrDb.getUserIcon());
                  friendTemp.setInitial(usrDb.getInitial());
                  friendTemp.setUserName(usrDb.getUserName());
                  friendTemp.setUserLoginName(usrDb.getUserLoginName());
                  list.add(friendTemp);
              }
          }
      } catch (ServiceNotBindException e) {
          e.printStackTrace();
      }
    }
    
    /**
     * Nothing is posted unless every check passes. Both failed checks show the same check_approval
     * toast.
     */
    private void executeSubmitApply() {
        ApplicationDetails applicationDetails = new ApplicationDetails();
        applicationDetails.setApplicationType(4);
        applicationDetails.setProposerId(getCurrentUserId());
        int contNumber;
        try {
            contNumber = Integer.parseInt(contractNumberInput.getText().toString());
        } catch (NumberFormatException e) {
            // an empty or non-numeric contract number is treated as missing
            contNumber = 0;
        }
        // A signTimeSecond of 0 counts as a missing date in the check below.
        long signTimeSecond = DateUtil.getTime( signTimeTxt.getText().toString());
        String ourpartCompany = myCompanyInput.getText().toString();
        String ourpartPerson = myPrincipalInput.getText().toString();
        String counterpartCompany = otherCompanylInput.getText().toString();
        String counterpartPerson = otherPrincipalInput.getText().toString();
        String contractContent = contractContentInput.getText().toString();
        // Text fields are checked only with isEmpty, so a value made of spaces passes. A contract
        // number of 0 typed explicitly is rejected the same way as an empty one.
        if (contNumber == 0 || signTimeSecond == 0 || ourpartCompany.isEmpty() || ourpartPerson.isEmpty() 
                || contractContent.isEmpty() || counterpartCompany.isEmpty() || counterpartPerson.isEmpty() ) {
            Toast.makeText(CTX, getResources().getString(R.string.check_approval), Toast.LENGTH_SHORT).show();
        } else if (selectApprovalList == null || selectApprovalList.size() ==0 ||
                selectSenderList == null || selectSenderList.size() == 0) {
            // At least one approver and one CC recipient are required; if either list is null or
            // empty, submission is blocked.
            Toast.makeText(CTX, getResources().getString(R.string.check_approval), Toast.LENGTH_SHORT).show();
        } else {
            contractApplyContent = new ContractApplyContent();
            contractApplyContent.setContractNum(contNumber);
            contractApplyContent.setSignTime(signTimeSecond);
            contractApplyContent.setOurpartCompany(ourpartCompany);
            contractApplyContent.setCounterpartCompany(counterpartCompany);
            contractApplyContent.setOurpartPerson(ourpartPerson);
            contractApplyContent.setCounterpartPerson(counterpartPerson);
            contractApplyContent.setContractContent(contractContent);
            // Only the contract fields go into the JSON content string. Approvers, CC, request
            // time and state are separate fields of ApplicationDetails.
            Gson gson = new Gson();
            String str = gson.toJson(contractApplyContent);
            applicationDetails.setContent(str);
            applicationDetails.setApproverIds(selectApprovalList);
            applicationDetails.setCcList(selectSenderList);
            applicationDetails.setRequestTime(System.currentTimeMillis());
            applicationDetails.setState(3);
            SubmitApplyRequest submitApplyRequest = new SubmitApplyRequest();
            submitApplyRequest.setApplication(applicationDetails);
            submitApplyRequest.setAppId(ArrowIMEngine.getInstance().getAppConfig().getAppId());
            submitApplyRequest.setUserId(getCurrentUserId());
            HttpProcessor.executePost(CTX, OfficialFrag.workstudioUrl("http://192.168.10.55:80/workstudio"), submitApplyRequest,
                    SubmitApplyResult.class, new HttpListener<SubmitApplyResult>() {

                        @Override
                        public void onSuccess(SubmitApplyResult result) {
                            super.onSuccess(result);
                            // Only result code 1 counts as success. It opens MyApplyAct with
                            // isSkip set to true, which makes that screen start on the
                            // ApplyNoDisposedFrag tab. Any other code shows the server's error
                            // message.
                            if (result.getCode() == 1) {
                                ToastUtils.showShort(CTX, getResources().getString(R.string.submit_success));;
                                Intent intent = new Intent(CTX, MyApplyAct.class);
                                intent.putExtra("isSkip", true);
                                SkipUtils.skip(CTX, intent, true);
                            } else {
                                ToastUtils.showShort(CTX, result.getErrorMessage());
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String content) {
                            super.onFailure(error, content);
                            // Transport failures and callback errors show different toasts. In
                            // both cases the form keeps its input, so the user can submit again.
                            ToastUtils.showShort(CTX, getResources().getString(R.string.request_fail));
                        }
                        
                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            super.onError(ex, isOnCallback);
                            ToastUtils.showShort(CTX, getResources().getString(R.string.request_error));
                        }

                    });
        }
    } 
}
