package com.ralrebex.im.module.group.notify;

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
import com.belritia.im.kit.utils.StringUtils;
import com.belritia.im.kit.utils.ToastUtils;
import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.im.module.detail.group.AddOrRefusAddGroupContentAct;
import com.ralrebex.sipua.R;

/**
 * One group notification (extra "messageId" = its id); a waiting invitation or join request can
 * be agreed to or refused with a reason.
 */
public class GroupNotifyDetailAct extends BaseActivity {

    private GroupNotifyNode node;

    @Override
    protected int getContentViewID() {
        return R.layout.arrow_im_notify_detail_act;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        topBar.setcancleArrow(true);
        topBar.setActTitle(R.string.group_notify);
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
        node = info == null ? null : GroupNotifyInfoCover.getGroupNotifyData(info, CTX);
        if (node == null) {
            finish();
            return;
        }
        boolean aboutUser = node.isUserAddRequest();
        ImageLoaderUtils.setHDImage(CTX, (ImageView) findViewById(R.id.notifyHeadImg),
                aboutUser ? node.getUserIcon() : node.getGroupIcon(),
                aboutUser ? R.drawable.default_icon : R.drawable.default_group_icon, R.drawable.default_icon);
        ((TextView) findViewById(R.id.notifyNameTxt)).setText(aboutUser ? node.getUserName() : node.getGroupName());
        ((TextView) findViewById(R.id.notifyActionTxt)).setText(node.getAction());
        ((TextView) findViewById(R.id.notifyDetailTimeTxt)).setText(node.getTime());
        ((TextView) findViewById(R.id.notifyContentTxt)).setText(StringUtils.isEmpty(node.getNote()) ? node.getGroupName()
                : node.getNote());
        boolean waiting = node.isRequest() && (node.getStatus() == null || node.getStatus() == NotifyStatus.WAITING);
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
                Intent intent = new Intent(CTX, AddOrRefusAddGroupContentAct.class);
                intent.putExtra(AddOrRefusAddGroupContentAct.IS_REFUSE_ADD_GROUP, true);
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
                                RefreshReceiverUtils.sendGroupListUpdate(CTX);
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
