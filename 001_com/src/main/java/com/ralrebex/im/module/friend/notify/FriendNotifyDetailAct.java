package com.ralrebex.im.module.friend.notify;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belritia.arrow.core.ArrowClient;
import com.belritia.arrow.core.buf.db.NotifyManager;
import com.belritia.arrow.core.buf.db.bean.NotifyInfo;
import com.belritia.arrow.core.buf.db.bean.NotifyStatus;
import com.belritia.arrow.core.client.ProcessListener;
import com.belritia.arrow.core.httprequest.ArrowHttpProcessListener;
import com.belritia.arrow.core.httprequest.result.BaseResBean;
import com.belritia.im.kit.common.broadcast.RefreshReceiverUtils;
import com.belritia.im.kit.utils.ImageLoaderUtils;
import com.belritia.im.kit.utils.ToastUtils;
import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.im.module.detail.person.PersonInfoCheckAct;
import com.ralrebex.im.module.friend.add.AddFriendRefusContentAct;
import com.ralrebex.sipua.R;

/**
 * One friend notification (extra "messageId" = its id): who, what, when; a waiting request can be
 * agreed to or refused with a reason.
 */
public class FriendNotifyDetailAct extends BaseActivity {

    private FriendNotifyNode node;

    @Override
    protected int getContentViewID() {
        return R.layout.arrow_im_notify_detail_act;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        topBar.setcancleArrow(true);
        topBar.setActTitle(R.string.message_notification);
        ArrowClient.bindService(CTX, new ProcessListener() {
            @Override
            public void onSuccess() {
                show();
            }

            @Override
            public void onFaild() {
            }
        });
    }

    private void show() {
        NotifyInfo info = null;
        try {
            info = NotifyManager.instance().loadNotifyById(CTX, getIntent().getStringExtra("messageId"), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        node = FriendNotifyNodeProcess.getFriendNotifyNode(info, CTX);
        if (node == null) {
            finish();
            return;
        }
        ImageView head = (ImageView) findViewById(R.id.notifyHeadImg);
        ImageLoaderUtils.setHDImage(CTX, head, node.getPersonIcon(), R.drawable.default_icon, R.drawable.default_icon);
        head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CTX, PersonInfoCheckAct.class);
                intent.putExtra("targetId", node.getPersonId());
                startActivity(intent);
            }
        });
        ((TextView) findViewById(R.id.notifyNameTxt)).setText(node.getPersonName());
        ((TextView) findViewById(R.id.notifyActionTxt)).setText(node.getAction());
        ((TextView) findViewById(R.id.notifyDetailTimeTxt)).setText(node.getTime());
        ((TextView) findViewById(R.id.notifyContentTxt)).setText(node.getContent());
        boolean waiting = node.getRequestType() == FriendNotifyNodeProcess.AddFriendType
                && (node.getStatus() == null || node.getStatus() == NotifyStatus.WAITING);
        findViewById(R.id.notifyButtonLinear).setVisibility(waiting ? View.VISIBLE : View.GONE);
        findViewById(R.id.notifyAgreeTxt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agree();
            }
        });
        findViewById(R.id.notifyRefuseTxt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CTX, AddFriendRefusContentAct.class);
                intent.putExtra(AddFriendRefusContentAct.IS_ADD_FRIEND, false);
                intent.putExtra("targetId", node.getPersonId());
                intent.putExtra("notifyId", node.getNotifyId());
                startActivityForResult(intent, 1);
            }
        });
    }

    private void agree() {
        try {
            NotifyManager.instance().processNotify(CTX, node.getNotifyId(), NotifyStatus.AGREE, "",
                    new ArrowHttpProcessListener<BaseResBean>() {
                        @Override
                        public void onSuccess(BaseResBean result) {
                            if (result.getCode() == 0) {
                                try {
                                    NotifyManager.instance().upDateNotify(CTX, node.getNotifyId(), true, NotifyStatus.AGREE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                ToastUtils.showShort(CTX, R.string.notifyButton_Agree);
                                RefreshReceiverUtils.sendFriendListUpdate(CTX);
                                finish();
                            } else {
                                ToastUtils.showShort(CTX, R.string.operation_failed);
                            }
                        }

                        @Override
                        public void onError(Throwable ex) {
                            ToastUtils.showShort(CTX, R.string.operation_failed);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort(CTX, R.string.operation_failed);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            finish();
        }
    }
}
