/*
 * Lets the user compose a red packet. The user types an amount and a wish, and a TextWatcher
 * mirrors the amount into a preview label. On send, the input is turned into a RedPacketIntentBean
 * carrying the target id and group flag that initView read from the launching intent. The bean is
 * serialized with Gson and handed to RefreshReceiverUtils.sendRedPacketBroadCast, and the activity
 * finishes. Nothing is returned through setResult: the broadcast is the only output.
 */
package com.ralrebex.im.module.chat.module.redpacket;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belritia.im.kit.common.broadcast.RefreshReceiverUtils;
import com.belritia.im.kit.model.broadcast.redpacket.RedPacketIntentBean;
import com.belritia.im.kit.utils.LogUtils;
import com.belritia.im.kit.utils.StringUtils;
import com.google.gson.Gson;
import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.sipua.R;

public class RedPacketSendAct extends BaseActivity {

    private static final String TAG = "RedPacketSendAct";
    private EditText moneyInput;
    private EditText wishInput;
    private TextView moneyTxt;
    private Button sendPacketBtn;
    private boolean isGroup;
    /**
     * Holds the int read from the launching intent. It stays 0 when the extra is absent.
     */
    private int targetId;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        initTopBar();
        init();
        initListener();
        initIntent();
        // Sets the initial preview before any input arrives. After that the Watcher overwrites it
        // on every edit.
        moneyTxt.setText("¥0.00");
    }

    private void initTopBar() {
        if (null == topBar) {
            return;
        }
        topBar.setcancleArrow(true);
        topBar.setActTitle("发红包");
    }

    private void init() {
        moneyInput = (EditText) findViewById(R.id.moneyInput);
        wishInput = (EditText) findViewById(R.id.wishInput);
        moneyTxt = (TextView) findViewById(R.id.moneyTxt);
        sendPacketBtn = (Button) findViewById(R.id.sendPacketBtn);

        moneyInput.addTextChangedListener(new Watcher());

    }

    private void initListener() {
        sendPacketBtn.setOnClickListener(listener);
    }

    private void initIntent() {
        Intent intent = getIntent();
        // Missing extras are only logged. The fields then keep their defaults, 0 and false, and
        // those values are still used at send time.
        if (intent.hasExtra("targetId")) {
            targetId = intent.getIntExtra("targetId", 0);
        } else {
            LogUtils.e(TAG, "----------------intent 不包含StringConfig.TARGET_ID---------------");
        }

        if (intent.hasExtra("isGroup")) {
            isGroup = intent.getBooleanExtra("isGroup", false);
        } else {
            LogUtils.e(TAG, "----------------intent 不包含StringConfig.CHAT_IS_GROUP---------------");
        }

    }

    /**
     * Only afterTextChanged does any work. The other two callbacks are required by the interface.
     */
    private class Watcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {


        }

        @Override
        public void afterTextChanged(Editable s) {
            if (null == s) {
                return;
            }
            String content = s.toString();
            // The raw input is shown without formatting. Typing "12.5" shows "¥12.5", and clearing
            // the field shows just "¥".
            content = "¥" + content;
            moneyTxt.setText(content);
        }
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.sendPacketBtn) {
                executeSendRedPacket();
            }
        }
    };

    private void executeSendRedPacket() {
        String moneyString = moneyInput.getText().toString();
        String contentString = wishInput.getText().toString();
        double money;
        try {
            // Any string Double.parseDouble accepts goes through. Empty or non-numeric input
            // throws, shows a toast and returns, so nothing is sent and the screen stays open.
            money = Double.parseDouble(moneyString);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "请输入正确的金额", Toast.LENGTH_SHORT).show();
            return;
        }
        // An empty wish is replaced by the input's hint text, so the bean always carries some
        // content.
        if (StringUtils.isEmpty(contentString)) {
            contentString = wishInput.getHint().toString();
        }
        // Only the target id, group flag, content and money are set here. The other fields of the
        // bean are left unset.
        RedPacketIntentBean redPacketIntentBean = new RedPacketIntentBean();
        redPacketIntentBean.setTargetId(targetId);
        redPacketIntentBean.setGroup(isGroup);
        redPacketIntentBean.setContent(contentString);
        redPacketIntentBean.setMoney(money);

        String redPacketIntentString = new Gson().toJson(redPacketIntentBean);
        // The broadcast must be sent before finish(), because the JSON string is the only thing
        // passed on.
        RefreshReceiverUtils.sendRedPacketBroadCast(CTX, redPacketIntentString);
        finish();

    }

    @Override
    protected int getContentViewID() {
        return R.layout.chat_red_packet_send_act;
    }

}
