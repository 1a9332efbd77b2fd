/*
 * Shows a long-press action menu for one chat message as a popup anchored to the message view. The
 * caller sets the message bean and list position, then calls showPop, which picks the visible
 * buttons from the message format and bean type, picks a left or right background from the message
 * direction, and offsets the popup. A click on any button first goes to the optional
 * View.OnClickListener. It then goes to the matching ChatRelayPopListener callback, which receives
 * this popup, the stored position and the bean.
 */
package com.belritia.im.kit.common.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belritia.arrow.core.message.MessageFormat;
import com.belritia.im.kit.R;
import com.belritia.im.kit.common.interfaces.ChatRelayPopListener;
import com.belritia.im.kit.model.chat.AudioChatBean;
import com.belritia.im.kit.model.chat.BaseChatBean;
import com.belritia.im.kit.model.chat.TextChatBean;
import com.belritia.im.kit.utils.DensityUtils;

import org.xutils.x;

public class ChatRelayPop extends PopupWindow {
    private Context context;
    private LinearLayout rootLinear;
    private TextView copyTxt;
    private TextView relayTxt;
    private TextView collectTxt;
    private TextView deleteTxt;
    private TextView recordTxt;
    private TextView recallTxt;
    private ChatRelayPopListener chatRelayPopListener;
    private View.OnClickListener onClickListener;
    /**
     * List index of the message; the click handler passes it back unchanged to every
     * ChatRelayPopListener callback.
     */
    private int position;
    public int getPosition() {
        return position;
    }
    public void setPosition(int position) {
        this.position = position;
    }


    /**
     * showPop and the click handler read this without a null check in showPop, so it must be set
     * before showPop is called.
     */
    private BaseChatBean baseChatBean;
    public BaseChatBean getBaseChatBean() {
        return baseChatBean;
    }
    public void setBaseChatBean(BaseChatBean baseChatBean) {
        this.baseChatBean = baseChatBean;
    }

    public void setChatRelayPopListener(ChatRelayPopListener chatRelayPopListener) {
        this.chatRelayPopListener = chatRelayPopListener;
    }

    public ChatRelayPop() {
        // Uses the xUtils application context when no context is given.
        this(x.app());
    }

    public ChatRelayPop(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ChatRelayPop(Context context, Boolean flag, View.OnClickListener listener) {
        super(context);
        this.context = context;
        // Stored before init. Listener calls it on every button click, ahead of the
        // ChatRelayPopListener dispatch.
        this.onClickListener = listener;
        init();
    }

    private void init() {
        // Because a parent is passed, inflate attaches the layout to the new LinearLayout and
        // returns that wrapper, so the lookups below search inside it.
        View root = LayoutInflater.from(context).inflate(R.layout.chat_relay_message_pop, new LinearLayout(context));
        rootLinear = (LinearLayout) root.findViewById(R.id.rootLinear);
        // 复制按钮
        copyTxt = (TextView) root.findViewById(R.id.copyTxt);
        // 转发按钮
        relayTxt = (TextView) root.findViewById(R.id.relayTxt);
        // 收藏按钮
        collectTxt = (TextView) root.findViewById(R.id.collectTxt);
        // Hidden here, and nothing in this class makes it visible again.
        collectTxt.setVisibility(View.GONE);
        // 删除按钮
        deleteTxt = (TextView) root.findViewById(R.id.deleteTxt);
        // 播放按钮
        recordTxt = (TextView) root.findViewById(R.id.recordTxt);
        // 撤回按钮
        recallTxt = (TextView) root.findViewById(R.id.recallTxt);
        // Starts hidden; showPop can only hide it again for incoming messages, so it stays hidden
        // in every path shown.
        recallTxt.setVisibility(View.GONE);
        // One shared Listener handles all six buttons and tells them apart by view id.
        Listener listener = new Listener();
        copyTxt.setOnClickListener(listener);
        relayTxt.setOnClickListener(listener);
        collectTxt.setOnClickListener(listener);
        deleteTxt.setOnClickListener(listener);
        recordTxt.setOnClickListener(listener);
        recallTxt.setOnClickListener(listener);
        // Tags take the value position has at this moment, during construction, before any
        // setPosition call.
        copyTxt.setTag(position);
        relayTxt.setTag(position);
        collectTxt.setTag(position);
        deleteTxt.setTag(position);

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus a non-null background lets the popup take key events and close when the
        // user touches outside it.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * For audio, only the play button shows, labelled by the earpiece flag, and copy and relay are
     * hidden. For other messages the play button is hidden and copy and relay are shown.
     */
    private void isRecord(boolean isAudio, boolean isEarpiece) {
   
        if (isAudio) {
            recordTxt.setVisibility(View.VISIBLE);
            copyTxt.setVisibility(View.GONE);
            if (isEarpiece) {
                recordTxt.setText("听筒播放");
            } else {
                recordTxt.setText("扬声器播放");
            }
            relayTxt.setVisibility(View.GONE);
        } else {
            recordTxt.setVisibility(View.GONE);
            copyTxt.setVisibility(View.VISIBLE);
            relayTxt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Video hides play and copy but keeps relay. Every other format goes to isRecord with an audio
     * flag taken from the format.
     */
    private void isVideo(boolean isEarpiece) {
        if (baseChatBean.getMessageFormat() == MessageFormat.VEDIO) {
            recordTxt.setVisibility(View.GONE);
            copyTxt.setVisibility(View.GONE);
            relayTxt.setVisibility(View.VISIBLE);
        } else {
            isRecord(baseChatBean.getMessageFormat() == MessageFormat.AUDIO ? true : false,
                    isEarpiece);
        }
    }

    /**
     * Button visibility is set on each call, so one popup can be reused for different messages.
     */
    public void showPop(View anchor, boolean isEarpiece) {
        isVideo(isEarpiece);
        rootLinear.setBackgroundResource(baseChatBean.isComing() ? R.drawable.chat_relay_left_bg
                : R.drawable.chat_relay_right_bg);

        if (baseChatBean.isComing()) {
            recallTxt.setVisibility(View.GONE);
        }
        // This overrides the copy visibility set by isVideo or isRecord: copy shows only when the
        // bean is a TextChatBean, whatever its format.
        if (!(baseChatBean instanceof TextChatBean)) {
            copyTxt.setVisibility(View.GONE);
        } else {
            copyTxt.setVisibility(View.VISIBLE);
        }
        // The cast binds before the division. With a 120px dimension, an incoming message gives
        // -(120/6) = -20 and an outgoing one gives -(120/2) = -60, so outgoing popups shift
        // further left.
        int xOff = -((int) context.getResources().getDimension(R.dimen.chat_longClickPopToLeft)
                / (baseChatBean.isComing() ? 6 : 2));
        // This lifts the popup from below the anchor to above it. With an anchor 100px high and a
        // height dimension of 80px: -100 - (40 - 30) = -110.
        int yOff = -anchor.getHeight() - (((int) context.getResources()
                .getDimension(R.dimen.chat_longClickPopHeight) / 2) - 30);
        showAsDropDown(anchor, xOff, yOff);

    }

    public void dismissPop() {
        dismiss();
    }

    private class Listener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The external listener sees every click, including ones that fire no
            // ChatRelayPopListener callback.
            if (null != onClickListener) {
                onClickListener.onClick(v);
            }
            int id = v.getId();
            if (id == R.id.copyTxt) {
                // Copy fires only for text beans, matching the copy button being visible only for
                // TextChatBean.
                if (null != chatRelayPopListener && null != baseChatBean && baseChatBean instanceof TextChatBean) {
                    TextChatBean bean = (TextChatBean) baseChatBean;
                    chatRelayPopListener.copyBack(ChatRelayPop.this, position, bean);
                }
            } else if (id == R.id.relayTxt) {
                if (null != chatRelayPopListener) {
                    chatRelayPopListener.relayBack(ChatRelayPop.this, position, baseChatBean);
                }
            } else if (id == R.id.collectTxt) {
                if (null != chatRelayPopListener) {
                    chatRelayPopListener.collecBack(ChatRelayPop.this, position, baseChatBean);
                }
            } else if (id == R.id.deleteTxt) {
                if (null != chatRelayPopListener) {
                    chatRelayPopListener.deleteBack(ChatRelayPop.this, position, baseChatBean);
                }
            } else if (id == R.id.recordTxt) {
                if (null != chatRelayPopListener) {
                    // The cast relies on the play button being visible only when the format is
                    // AUDIO.
                    chatRelayPopListener.recordPlayBack(ChatRelayPop.this, position, (AudioChatBean) baseChatBean);
                }
            } else if (id == R.id.recallTxt) {
                if (null != chatRelayPopListener) {
                    chatRelayPopListener.recallBack(ChatRelayPop.this, position, baseChatBean);
                }
            }
        }
    }
}
