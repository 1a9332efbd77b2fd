/*
 * Draws one voice-message row in the chat list. isComing chooses the received or sent layout, and
 * the same flag picks which view ids are looked up. The bubble width grows with the clip length in
 * seconds, using the screen density captured in the constructor. On incoming clips a red dot stays
 * visible until the status is READED. Bubble clicks go to the item listener. Transfer callbacks
 * reach this row through the parent's ByteMessageManager registration, keyed by the bean that
 * setChatBean stores. Progress and start are ignored, and an error shows the failed state.
 */
package com.belritia.im.kit.module.chat.module.raw;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belritia.arrow.core.buf.db.bean.MessageStatus;
import com.belritia.im.kit.R;
import com.belritia.im.kit.common.interfaces.ChatRawItemClickListener;
import com.belritia.im.kit.model.chat.AudioChatBean;
import com.belritia.im.kit.model.chat.BaseChatBean;
import com.belritia.im.kit.model.chat.ChatOptions;
import com.belritia.im.kit.model.chat.FileChatParentBean;

import org.xutils.common.util.DensityUtil;

public class ChatAudioRaw extends ChatFileParentRaw {
    private AudioChatBean chatBean;
    private ImageView audioImg;
    private TextView audioLenTxt;
    private ImageView receiveAudioRedPointImg;
    /**
     * Screen density, read right after the super constructor. It scales the per-second width step
     * of the bubble.
     */
    private float scale;
    private TextView userNameTxt;


    public ChatAudioRaw(Context context, BaseChatBean chatBean, long position, int pos, BaseAdapter chatAdapter, ChatOptions chatOptions,
                        ChatRawItemClickListener chatRawItemClickListener) {
        super(context, chatBean, position, pos, chatAdapter, chatOptions, chatRawItemClickListener);
        scale = context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onInflatView() {
        // isComing true inflates the left (received) layout; false inflates the right (sent) one.
        boolean onRightSide = chatBean.isComing();
        int contentView = onRightSide ? R.layout.chatting_left_audio_raw : R.layout.chatting_right_audio_raw;
        inflater.inflate(contentView, this);
    }

    @Override
    protected void onInitLeftRightView() {
        super.onInitLeftRightView();
        boolean onRightSide = chatBean.isComing();
        // Only the incoming layout's name view is looked up, so userNameTxt stays null on outgoing
        // rows, and setPersonName touches it only when isComing is true.
        if (onRightSide) {
            userNameTxt = (TextView) findViewById(R.id.leftTextNameTxt);
        }
        this.bubbleView = findViewById(onRightSide ? R.id.receiveAudioImgLinear : R.id.sendAudioImgLayout);
    }

    @Override
    protected void onInitSelfView() {
        boolean onRightSide = chatBean.isComing();
        this.audioImg = (ImageView) findViewById(onRightSide ? R.id.receiveAudioImg : R.id.sendAudioImg);
        this.audioLenTxt = (TextView) findViewById(onRightSide ? R.id.receiveAudioLength : R.id.sendAudioLength);
        this.sendProgressRela = (RelativeLayout) findViewById(R.id.sendProgressRela);
        // The same id is used for both layouts. findViewById returns null when the inflated layout
        // has no such view, which is why later uses check for null.
        this.receiveAudioRedPointImg = (ImageView) findViewById(R.id.receiveAudioRedPointImg);
    }

    @Override
    public void onSuccess() {
        super.onSuccess();
    }

    @Override
    public void onError(Throwable ex) {
        // Any transfer error is shown through the shared failure state.
        onFail();
    }

    /**
     * Audio rows draw no transfer progress.
     */
    @Override
    public void onLoading(long total, long current, boolean isDownloading) {

    }

    @Override
    public void onStart() {
    }

    private void setPersonName(BaseChatBean chatBean) {
        if (chatBean == null) return;
        boolean onRightSide = chatBean.isComing();
        if (onRightSide) {
            // Incoming group messages show the sender's name; incoming one-to-one messages hide
            // the name view.
            if (chatBean.isGroup()) {
                userNameTxt.setVisibility(VISIBLE);
                userNameTxt.setText(chatBean.getTargetName());
            } else {
                userNameTxt.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onDisplayChatView(BaseChatBean chatBean, long position, int pos) {
        super.onDisplayChatView(chatBean, position, pos);
        if (chatBean == null) return;
        setPersonName(chatBean);
        if (chatBean instanceof AudioChatBean) {
            AudioChatBean audioChatBean = (AudioChatBean) chatBean;
            boolean onRightSide = audioChatBean.isComing();
            // Math.round turns the length into whole seconds, for example 4.6 becomes 5, shown as
            // 5".
            int lengthInt = Math.round(audioChatBean.getContent().getLength());
            if (onRightSide) {
                audioImg.setBackgroundResource(R.drawable.receive_audio_3);
                audioLenTxt.setText(lengthInt + "\"");
                if (receiveAudioRedPointImg != null) {
                    // The dot is hidden only once the status is READED; any other status shows it.
                    if (audioChatBean.getStatus() == MessageStatus.READED) {
                        receiveAudioRedPointImg.setVisibility(View.INVISIBLE);
                    } else {
                        receiveAudioRedPointImg.setVisibility(View.VISIBLE);
                    }
                }
                // Width in pixels, with scale = 2.0. A 5-second clip gets 5 × 8 = 40 plus 55dp in
                // pixels. A 12-second clip gets 96 plus 55dp. A 20-second clip gets (20 − 12) × 4
                // = 32 plus 55dp plus 96. Beyond 12 seconds each extra second adds half as much
                // width.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) ((lengthInt > 12 ? ((lengthInt - 12) * (scale * 2.0f)) : lengthInt * (scale * 4.0f)) + (lengthInt > 12 ? DensityUtil.dip2px(55.0f) + 96 : DensityUtil.dip2px(55.0f))), ViewGroup.LayoutParams.WRAP_CONTENT);
                bubbleView.setLayoutParams(layoutParams);
            } else {
                audioImg.setBackgroundResource(R.drawable.send_audio_3);
                audioLenTxt.setText(lengthInt + "\"");
                // The formula is the same as for received clips, but the sent bubble gets
                // LinearLayout params instead of RelativeLayout params.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) ((lengthInt > 12 ? ((lengthInt - 12) * (scale * 2.0f)) : lengthInt * (scale * 4.0f)) + (lengthInt > 12 ? DensityUtil.dip2px(55.0f) + 96 : DensityUtil.dip2px(55.0f))), ViewGroup.LayoutParams.WRAP_CONTENT);
                bubbleView.setLayoutParams(layoutParams);
            }

        }

    }

    @Override
    public BaseChatBean getChatBean() {
        return chatBean;
    }

    @Override
    public void setChatBean(BaseChatBean chatBean) {
        // Beans of any other type are ignored, and the previous audio bean is kept.
        if (chatBean instanceof AudioChatBean) {
            this.chatBean = (AudioChatBean) chatBean;
        }
    }

    @Override
    protected View.OnClickListener getBubleViewOnClickListener() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatBean == null) return;
                if (chatBean instanceof AudioChatBean) {
                    // The dot is hidden at once on click without changing the status, so a redraw
                    // before the status becomes READED shows it again.
                    if (chatBean.isComing() && receiveAudioRedPointImg != null) {
                        receiveAudioRedPointImg.setVisibility(View.INVISIBLE);
                    }
                    // The listener gets the clicked view, this row, the bean and the row's list
                    // position.
                    if (chatRawItemClickListener != null) chatRawItemClickListener.onBubbleClick(v, ChatAudioRaw.this, chatBean, position);
                }

            }
        };
    }

    public ImageView getAudioImg() {
        return audioImg;
    }

    public ImageView getReceiveAudioRedPointImg() {
        return receiveAudioRedPointImg;
    }

    @Override
    public FileChatParentBean getFileBean() {
        return chatBean;
    }


}
