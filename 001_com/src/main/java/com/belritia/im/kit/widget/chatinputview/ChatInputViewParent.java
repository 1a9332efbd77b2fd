/*
 * Base of the chat input bar. It holds the views that subclasses build on, looked up by id on the
 * hosting Activity, plus the @-mention map and the emoji-icon state. A subclass constructor calls
 * init(), which runs initView and then initClickListener. Initialize comes later: it stores the
 * listener, attaches the keyboard helper to the panel and registers the inputWatcher the subclass
 * created. getAtContent turns mentions in outgoing text into {@id} tokens using atUserIds.
 */
package com.belritia.im.kit.widget.chatinputview;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belritia.im.kit.R;
import com.belritia.im.kit.common.interfaces.AtMessageListener;
import com.belritia.im.kit.model.chat.BaseChatBean;
import com.belritia.im.kit.utils.StringUtils;
import com.belritia.im.kit.widget.chatinputview.interfaces.EmojiconClickedListener;
import com.belritia.im.kit.widget.chatinputview.interfaces.InputViewListener;
import com.belritia.im.kit.widget.chatinputview.support.InputWatcher;
import com.belritia.im.kit.widget.emojicon.EmojiconEditText;
import com.belritia.im.kit.widget.emojicon.view.EmojiconView;
import com.belritia.im.kit.widget.keyboardswitch.util.KeyboardUtil;
import com.belritia.im.kit.widget.keyboardswitch.widget.KPSwitchPanelLinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * 输入框父布局
 *
 */
public class ChatInputViewParent implements KeyboardUtil.OnKeyboardShowingListener,
        AtMessageListener {
    private final String TAG = "ChatInputViewParent";
    protected Context CTX;
    protected InputViewListener inputViewListener;
    protected KPSwitchPanelLinearLayout panelLinear;
    protected RelativeLayout emoticonInputLinear;
    protected EmojiconEditText emojiconInput;
    protected TextView sendWordsTxt;
    protected LinearLayout addLinear;
    protected EmojiconView emojiconView;
    protected ImageView emoticonTxt;
    protected InputWatcher inputWatcher;
    /**
     * Set by subclasses and read by viewVisibleListener, where 1 and 2 choose the emoji icon and
     * any other value leaves it unchanged.
     */
    protected int hideEmojiconType = 0;

    /**
     * 输入框@功能 根据隐藏的名字Key，返回真实用户ID
     */
    protected Map<String, Integer> atUserIds = new TreeMap<>();

    public ChatInputViewParent(Context context) {
        CTX = context;
    }

    /**
     * 获取输入框用户ID MAP
     *
     * @return
     */
    protected Map<String, Integer> getAtUserIds() {
        return atUserIds;
    }

    /**
     * 获取带{@}格式的消息内容，需要@的用户ID
     *
     * @param msgContent 消息内容
     * @return
     */
    public Pair<List<Integer>, String> getAtContent(String msgContent) {
        List<Integer> list = new ArrayList<>();
        Set<Map.Entry<String, Integer>> entity = atUserIds.entrySet();
        // Each key found anywhere in msgContent adds its id once, and every occurrence of that key
        // followed by a space becomes {@id} plus a space. Example: with {"@Ann"=7}, "hi @Ann ok"
        // gives ([7], "hi {@7} ok"), while "hi @Ann" gives [7] with the text unchanged, because no
        // space follows.
        for (Map.Entry<String, Integer> e : entity) {
            String key = e.getKey();
            if (msgContent.contains(key)) {
                list.add(e.getValue());
                msgContent = msgContent.replace(key + " ", "{@" + e.getValue() + "} ");
            }
        }
        return new Pair<List<Integer>, String>(list, msgContent);
    }

    public KPSwitchPanelLinearLayout getPanelLinear() {
        return panelLinear;
    }

    public void Initialize(boolean isGroup,
                           InputViewListener inputViewListener, String myIcon) {
        // The subclass must set inputWatcher before calling this, as ChatInputView does, since it
        // is registered below.
        this.inputViewListener = inputViewListener;
        // CTX is cast to Activity here too, so it must be one.
        KeyboardUtil.attach((Activity) CTX, panelLinear, null);
        emojiconInput.addTextChangedListener(inputWatcher);
        emoticonTxt.setImageResource(R.drawable.chat_emoji_icon_normal);
    }

    protected void init() {
        // Views first, because initClickListener attaches handlers to them.
        initView();
        initClickListener();
    }

    /**
     * Returns the edit box itself, not a container.
     */
    public View getView() {
        return emojiconInput;
    }

    protected void initView() {
        panelLinear = (KPSwitchPanelLinearLayout) ((Activity) CTX)
                .findViewById(R.id.panelLinear);
        emojiconInput = (EmojiconEditText) ((Activity) CTX)
                .findViewById(R.id.emojiconInput);
        // Caps typed or pasted text at 500 characters.
        emojiconInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
        addLinear = (LinearLayout) ((Activity) CTX)
                .findViewById(R.id.addLinear);
        emoticonInputLinear = (RelativeLayout) ((Activity) CTX)
                .findViewById(R.id.emoticonInputLinear);
        sendWordsTxt = (TextView) ((Activity) CTX)
                .findViewById(R.id.sendWordsTxt);
        emojiconView = (EmojiconView) ((Activity) CTX)
                .findViewById(R.id.emoticonView);
        emoticonTxt = (ImageView) ((Activity) CTX)
                .findViewById(R.id.emoticonTxt);
        // Initial focus goes to the container rather than to the edit box.
        emoticonInputLinear.setFocusable(true);
        emoticonInputLinear.setFocusableInTouchMode(true);
        emoticonInputLinear.requestFocus();
        emoticonInputLinear.findFocus();
    }

    protected void initClickListener() {
        // The backspace handler is bound to emojiconInput, so initView must have run first.
        emojiconView.setmOnEmojiconBackspaceClickedListener(new EmojiconClickedListener(emojiconInput));
        emojiconView.setViewVisibleChangeListener(viewVisibleListener);
    }

    protected EmojiconView.OnViewVisibleChangeListener viewVisibleListener = new EmojiconView.OnViewVisibleChangeListener() {
        @Override
        public void onViewVisible() {
            // Type 1 always resets the icon; type 2 marks it checked only while the panel is
            // visible and otherwise leaves it unchanged.
            if (hideEmojiconType == 1) {
                emoticonTxt
                        .setImageResource(R.drawable.chat_emoji_icon_normal);
            } else if (hideEmojiconType == 2) {
                if (panelLinear.getVisibility() == View.VISIBLE) {
                    emoticonTxt
                            .setImageResource(R.drawable.chat_emoji_icon_checked);
                }
            }
        }

        @Override
        public void onViewDisVisible() {
            emoticonTxt.setImageResource(R.drawable.chat_emoji_icon_normal);
        }
    };

    public void setInputTxt(String txt) {
        // The base version only sets the text and does not touch the send or add buttons.
        if (StringUtils.isEmpty(txt)) {
            return;
        }
        emojiconInput.setText(txt);
    }

    public String getInputTxt() {
        return emojiconInput.getText().toString();
    }


    @Override
    public void setAt(BaseChatBean baseChatBean) {

    }

    @Override
    public void onKeyboardShowing(boolean isShowing) {

    }

}
