/*
 * Base row view for the chat list: a LinearLayout that inflates a subclass layout, finds the
 * shared avatar, name, time, progress and failure views, and forwards taps to a
 * ChatRawItemClickListener along with the row's position. Construction runs a fixed sequence of
 * hooks in initView. The adapter then calls onDisplayChatView to rebind the same row to another
 * message. That call resets the shared views, shows a time header when messages are more than five
 * minutes apart, and shows sending progress or the failure marker for outgoing messages.
 * Subclasses supply bean storage and their own view lookups through the abstract methods.
 */
package com.belritia.im.kit.module.chat.module.raw;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belritia.arrow.core.buf.db.bean.MessageStatus;
import com.belritia.arrow.core.message.MessageFormat;
import com.belritia.im.kit.R;
import com.belritia.im.kit.common.interfaces.ChatRawItemClickListener;
import com.belritia.im.kit.model.chat.BaseChatBean;
import com.belritia.im.kit.model.chat.ChatOptions;
import com.belritia.im.kit.utils.DateUtil;
import com.belritia.im.kit.utils.ImageLoaderUtils;
import com.belritia.im.kit.widget.roundimageview.RoundedImageView;

import java.util.Date;

public abstract class ChatRaw extends LinearLayout implements ChatViewSendInterface {


    protected LayoutInflater inflater;
    protected Context context;
    protected RoundedImageView userImg;
    protected TextView userNameTxt;
    protected View bubbleView;
    protected LinearLayout timeLinear;
    protected TextView timeTxt;
    /**
     * Set by subclasses in onInitSelfView when their layout has a progress view; it may stay null,
     * which the display code checks.
     */
    protected RelativeLayout sendProgressRela;
    private RelativeLayout sendFailRela;
    protected int position;
    private BaseAdapter adapter;
    private ChatOptions options;


    /**
     * Changes the status on the bean object itself, then shows the retry view and hides any
     * progress view directly, with no adapter refresh.
     */
    public void onFail() {
        getChatBean().setStatus(MessageStatus.FAIL);
        sendFailRela.setVisibility(VISIBLE);
        if (sendProgressRela != null) {
            sendProgressRela.setVisibility(GONE);
        }

    }

    /**
     * Send time of the item shown above this row; setTimeDisplay compares the current send time
     * against it.
     */
    private long previousItemTime;

    /**
     * The listener and options are stored before initView because initBaseListener and the bubble
     * step read them. setChatBean runs here, before any subclass field initializers, so the hooks
     * called from initView see the bean passed in; a subclass field initializer runs only after
     * this constructor returns.
     */
    public ChatRaw(Context context, BaseChatBean chatBean, long previousItemTime, int position, BaseAdapter adapter, ChatOptions chatOptions, ChatRawItemClickListener chatRawItemClickListener) {
        super(context);
        this.context = context;
        setChatBean(chatBean);
        this.previousItemTime = previousItemTime;
        this.position = position;
        this.adapter = adapter;
        this.options = chatOptions;
        this.chatRawItemClickListener = chatRawItemClickListener;
        inflater = LayoutInflater.from(context);
        initView();
    }

    /**
     * Order matters: the layout must be inflated before any lookup, and the avatar and bubble
     * views found in onInitLeftRightView must exist before initBaseListener attaches handlers to
     * them. Views found only in onInitSelfView get no listeners from this class.
     */
    protected void initView() {
        onInflatView();
        onInitLeftRightView();
        initBaseView();
        initBaseListener();
        onInitSelfView();
        // Image, video, system-notify, location and file rows use the file-and-location right
        // bubble, and all other rows use the plain right bubble. Both share the left bubble, and
        // nothing is applied when options is null.
        if (this instanceof ChatImageRaw || this instanceof ChatVideoRaw || this instanceof ChatSystemNotifyRaw ||
                this instanceof ChatLocationRaw || this instanceof ChatFileRaw) {
            if (options != null)
                setBubbleViewResouces(options.rightBubbleFileAndLocationIcon, options.leftBubbleIcon);
        } else {
            if (options != null)
                setBubbleViewResouces(options.rightBubbleIcon,options.leftBubbleIcon);
        }
    }

    public void setBubbleViewResouces(int rightResouces, int leftResouces) {
        // Image, video and system-notify rows keep their layout's own background, even when this
        // is called directly.
        if (this instanceof ChatImageRaw || this instanceof ChatVideoRaw || this instanceof ChatSystemNotifyRaw) return;
        if (this.getChatBean().isComing()) {
            bubbleView.setBackgroundResource(leftResouces);
        } else {
            bubbleView.setBackgroundResource(rightResouces);
        }
    }

    private void initBaseView() {
        timeLinear = (LinearLayout) findViewById(R.id.timeLinear);
        timeTxt = (TextView) findViewById(R.id.timeTxt);
        sendFailRela = (RelativeLayout) findViewById(R.id.sendFailRela);
    }

    /**
     * Handlers are attached only if a listener was present at construction. Each handler reads the
     * field at click time, so the setter can redirect existing handlers, but it attaches nothing
     * to rows built without a listener.
     */
    private void initBaseListener() {
        if (chatRawItemClickListener != null) {
            if (userImg != null) {
                userImg.setOnClickListener(getUserImageOnClickListener());
                userImg.setOnLongClickListener(getUserImageLongClickListener());
            }
            if (sendFailRela != null) {
                sendFailRela.setOnClickListener(getSendFailOnClickListener());
            }
            if (bubbleView != null) {
                bubbleView.setOnClickListener(getBubleViewOnClickListener());
                bubbleView.setOnLongClickListener(getBubleViewOnLongClickListener());
            }

        }
    }

    protected OnLongClickListener getBubleViewOnLongClickListener() {
        return new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (chatRawItemClickListener != null) {
                    chatRawItemClickListener.onBubbleLongClick(v, ChatRaw.this, getChatBean(), position);
                }
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        };
    }

    protected OnClickListener getSendFailOnClickListener() {
        return new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (chatRawItemClickListener != null) {
                    chatRawItemClickListener.onResendClick(view, ChatRaw.this, ChatRaw.this.sendFailRela, getChatBean(), position);
                }
            }
        };
    }


    protected OnClickListener getUserImageOnClickListener() {
        return new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (chatRawItemClickListener != null) {
                    chatRawItemClickListener.onPersonHeadClick(view, ChatRaw.this, getChatBean(), position);
                }
            }
        };
    }

    protected OnLongClickListener getUserImageLongClickListener() {
        return new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (chatRawItemClickListener != null) {
                    chatRawItemClickListener.onPersonHeadLongClick(v, ChatRaw.this, getChatBean(), position);
                }
                return true;
            }
        };
    }

    public abstract BaseChatBean getChatBean();

    protected abstract void onInflatView();

    protected abstract void onInitSelfView();

    public abstract void setChatBean(BaseChatBean chatBean);


    @Override
    public void onDisplayChatView(BaseChatBean baseChatBean, long previousItemTime, int position) {
        setChatBean(baseChatBean);
        this.position = position;
        this.previousItemTime = previousItemTime;
        setBaseDisplay();
        if (!baseChatBean.isComing()) {
            onSendingMessageDisplay(baseChatBean);
            onSendMessageFailDisplay(baseChatBean);
        }
    }

    protected void setBaseDisplay() {
        if (bubbleView != null) {
            // A row reused from an earlier bind may have hidden the bubble or shown the failure
            // view, so both are reset here before the status checks set them again.
            if (bubbleView.getVisibility() == GONE || bubbleView.getVisibility() == INVISIBLE) {
                bubbleView.setVisibility(VISIBLE);
            }
        }
        if (sendFailRela != null) {
            if (sendFailRela.getVisibility() == VISIBLE) {
                sendFailRela.setVisibility(GONE);
            }
        }
        // Incoming messages show the other party's icon and outgoing ones the user's own icon,
        // with default_icon while loading and on error.
        setHeaderIconDisplay(userImg, getChatBean().isComing() ? getChatBean().getTargetIcon() : getChatBean().getUserIcon());
        setPersonDisplay();
        setTimeDisplay();
    }

    private void setTimeDisplay() {
        BaseChatBean chatBean = getChatBean();
        try {
            // Shows the time header only when more than five minutes (300000 ms) separate this
            // message from the previous item. With the previous item at 1000000, a send time of
            // 1300001 shows it, while 1300000 hides it. Any exception is printed and leaves the
            // time views unchanged.
            if ((chatBean.getSendTime() - previousItemTime) > 1000 * 60 * 5) {
                timeLinear.setVisibility(VISIBLE);
                timeTxt.setText(DateUtil.getSystemDateSet(context, new Date(chatBean.getSendTime())));
            } else {
                timeLinear.setVisibility(GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setHeaderIconDisplay(ImageView headerImg, String headerIcon) {
        ImageLoaderUtils.setHDImage(context, headerImg, headerIcon, R.drawable.default_icon, R.drawable.default_icon);
    }

    /**
     * Hides the name for outgoing and one-to-one incoming messages; incoming group rows keep
     * whatever visibility the subclass sets.
     */
    private void setPersonDisplay() {
        BaseChatBean chatBean = getChatBean();
        if (chatBean == null) return;
        if (chatBean.isComing()) {
            if (!chatBean.isGroup()) {
                userNameTxt.setVisibility(GONE);
            }
        } else {
            userNameTxt.setVisibility(GONE);
        }
    }

    @Override
    public void onSendingMessageDisplay(BaseChatBean baseChatBean) {
        if (baseChatBean == null) return;
        if (sendProgressRela == null) return;
        if (!baseChatBean.isComing()) {
            // Progress shows only while an outgoing message is SENDING and is neither FILE nor
            // VEDIO; any other status hides it, and incoming rows leave it untouched.
            if (baseChatBean.getStatus() == MessageStatus.SENDING) {
                MessageFormat type = baseChatBean.getMessageFormat();
                if (type == MessageFormat.FILE || type == MessageFormat.VEDIO) {
                    sendProgressRela.setVisibility(View.GONE);
                } else {
                    sendProgressRela.setVisibility(View.VISIBLE);
                }

            } else {
                sendProgressRela.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onSendMessageFailDisplay(BaseChatBean baseChatBean) {
        if (sendFailRela == null) return;
        if (baseChatBean == null) return;
        MessageStatus status = baseChatBean.getStatus();
        if (!baseChatBean.isComing()) {
            // For outgoing rows, only FAIL shows the retry view; every other status hides it.
            switch (status) {
                case FAIL:
                    sendFailRela.setVisibility(View.VISIBLE);
                    break;
                default:
                    sendFailRela.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Only switches the bean to SENDING and refreshes the list, so the row is rebound and shows
     * progress; it sends nothing itself.
     */
    public void executeResendMessage(BaseChatBean baseChatBean) {
        baseChatBean.setStatus(MessageStatus.SENDING);
        notifyAdapter();
    }

    protected void onInitLeftRightView() {
        boolean isComing = getChatBean().isComing();
        // Name and avatar ids differ between the left and right layouts, so this must run after
        // onInflatView has chosen the side.
        userNameTxt = (TextView) findViewById(isComing ? R.id.leftNameTxt : R.id.rightNameTxt);
        userImg = (RoundedImageView) findViewById(isComing ? R.id.leftHeaderImg : R.id.rightHeaderImg);
    }

    public void notifyAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public LinearLayout getTimeLinear() {
        return timeLinear;
    }

    public TextView getTimeTxt() {
        return timeTxt;
    }

    protected OnClickListener getBubleViewOnClickListener() {
        return new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (chatRawItemClickListener != null) {
                    chatRawItemClickListener.onBubbleClick(view, ChatRaw.this, getChatBean(), position);
                }
            }
        };
    }

    protected ChatRawItemClickListener chatRawItemClickListener;

    public void setChatRawItemClickListener(ChatRawItemClickListener chatRawItemClickListener) {
        this.chatRawItemClickListener = chatRawItemClickListener;
    }

    public ChatRawItemClickListener getChatRawItemClickListener() {
        return chatRawItemClickListener;
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the constructor assigns adapter, so once detached this row's notifyAdapter no
        // longer refreshes the list.
        adapter = null;
    }

    /**
     * Compares by reference, so an equal but distinct bean object does not match.
     */
    public boolean isMach(BaseChatBean baseChatBean) {
        return baseChatBean == getChatBean();
    }
}
