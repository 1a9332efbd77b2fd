/*
 * Shows a received red packet. It reads a JSON string from the "chatIntentRedPacket" extra, parses
 * it with Gson into a RedPacketIntentBean, and writes the sender's avatar, title, wish text and
 * amount into the layout. The views must be looked up and the intent parsed before
 * setContentDisplay runs. If the extra is missing or fails to parse, the bean stays null and the
 * screen keeps its layout defaults.
 */
package com.ralrebex.im.module.chat.module.redpacket;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.belritia.im.kit.model.broadcast.redpacket.RedPacketIntentBean;
import com.belritia.im.kit.utils.ImageLoaderUtils;
import com.belritia.im.kit.utils.LogUtils;
import com.belritia.im.kit.utils.StringUtils;
import com.google.gson.Gson;
import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.sipua.R;

public class RedPacketDisplayAct extends BaseActivity {

    private final String TAG = RedPacketDisplayAct.class.getSimpleName();
    private RedPacketIntentBean intentBean;
    private ImageView headImageView;
    private TextView titleTxt;
    private TextView wishTxt;
    private TextView moneyTxt;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        initTopBar();
        init();
        initIntent();
        // Reads the intentBean field that initIntent just filled, so that call must come first.
        setContentDisplay(intentBean);
    }

    private void initTopBar() {
        // Skips the top-bar setup when the base activity provides no top bar.
        if (null == topBar) {
            return;
        }
        topBar.setcancleArrow(true);
        topBar.setActTitle("红包");
    }

    private void init() {
        headImageView = (ImageView) findViewById(R.id.headImageView);
        titleTxt = (TextView) findViewById(R.id.titleTxt);
        wishTxt = (TextView) findViewById(R.id.wishTxt);
        moneyTxt = (TextView) findViewById(R.id.moneyTxt);
    }

    private void initIntent() {
        Intent intent = getIntent();
        // A missing extra is only logged, which leaves intentBean null.
        if (intent.hasExtra("chatIntentRedPacket")) {
            String intentString = intent.getStringExtra("chatIntentRedPacket");
            try {
                intentBean =
                        new Gson().fromJson(intentString, RedPacketIntentBean.class);
            } catch (Exception e) {
                LogUtils.e(TAG, "----------------Gson解析错误---------------------");
                e.printStackTrace();
            }

        } else {
            LogUtils.e(TAG, "------------intent没有StringConfig.CHAT_INTENT_RED_PACKET key-------------------------");
        }

    }

    private void setContentDisplay(RedPacketIntentBean redPacketIntentBean) {
        if (null == redPacketIntentBean) {
            return;
        }
        String title;
        // Falls back to the numeric target id when the name is empty. For example, an empty name
        // with id 42 gives the title "42" followed by the packet suffix.
        if (!StringUtils.isEmpty(redPacketIntentBean.getTargetName())) {
            title = redPacketIntentBean.getTargetName();
        } else {
            title = redPacketIntentBean.getTargetId() + "";
        }
        // Passes default_icon for both fallback arguments, so the avatar always shows that image
        // when the icon cannot be used.
        ImageLoaderUtils.setHDImage(CTX, headImageView, redPacketIntentBean.getTargetIcon(), R.drawable.default_icon, R.drawable.default_icon);
        titleTxt.setText(title + "的红包");
        wishTxt.setText(redPacketIntentBean.getContent());
        // The amount is appended to the currency sign in its default string form, with no rounding
        // or formatting.
        moneyTxt.setText("¥" + redPacketIntentBean.getMoney());
    }

    @Override
    protected int getContentViewID() {
        return R.layout.chat_red_packet_display_act;
    }


}
