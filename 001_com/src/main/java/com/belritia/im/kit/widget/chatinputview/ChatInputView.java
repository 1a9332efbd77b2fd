/*
 * Drives the chat input bar in the hosting Activity's layout, switching between typed text, voice
 * recording, an emoji panel and a grid of extra actions. The first two constructors copy the panel
 * entries from the chosen format into a list and wrap it in a grid adapter. Each constructor then
 * calls init(), which looks up the views and attaches the click listeners. Initialize must follow
 * to wire the text watcher, the keyboard and panel switching, and the record button. Send taps
 * hand the typed text to the InputViewListener, grid taps map to one of its start-for-result
 * callbacks, and @-mentions are routed through the InputWatcher.
 */
package com.belritia.im.kit.widget.chatinputview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belritia.im.kit.R;
import com.belritia.im.kit.common.broadcast.RefreshReceiverUtils;
import com.belritia.im.kit.model.chat.BaseChatBean;
import com.belritia.im.kit.model.chat.ChatOptions;
import com.belritia.im.kit.utils.LogUtils;
import com.belritia.im.kit.utils.StringUtils;
import com.belritia.im.kit.widget.chatinputview.interfaces.AddIconClickListener;
import com.belritia.im.kit.widget.chatinputview.interfaces.InputViewListener;
import com.belritia.im.kit.widget.chatinputview.interfaces.SendBtnListener;
import com.belritia.im.kit.widget.chatinputview.record.AudioRecordButton;
import com.belritia.im.kit.widget.chatinputview.support.ChatPanelBean;
import com.belritia.im.kit.widget.chatinputview.support.ChatPanelContentAdapter;
import com.belritia.im.kit.widget.chatinputview.support.ChatPanelFormat;
import com.belritia.im.kit.model.group.member.GroupMemberBean;
import com.belritia.im.kit.widget.chatinputview.support.InputWatcher;
import com.belritia.im.kit.widget.keyboardswitch.util.KPSwitchConflictUtil;
import com.belritia.im.kit.widget.keyboardswitch.util.KeyboardUtil;
import com.belritia.im.kit.widget.keyboardswitch.widget.KPSwitchPanelLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class ChatInputView extends ChatInputViewParent {
    private final String TAG = "ChatInputView";
    private LinearLayout recordLinear;
    private TextView switchTxt;
    private TextView addTxt;
    private AudioRecordButton recordButton;
    private List<ChatPanelBean> list = new ArrayList<>();
    private ChatPanelContentAdapter adapter;
    private ChatOptions options;
    private Context context;

    /**
     * A null options argument is replaced by a default-built ChatOptions. The list and the adapter
     * must exist before init(), because initView hands the adapter to the grid. atUserIds is
     * cleared only after the views are set up.
     */
    public ChatInputView(Context context, ChatOptions options) {
        super(context);
        if (options == null) {
            options = new ChatOptions.Builder().build();
        }
        this.options = options;
        this.context = context;
        list.addAll(options.chatPanelFormat.getList());
        adapter = new ChatPanelContentAdapter(CTX, list);
        adapter.setChatOptions(this.options);
        init();
        atUserIds.clear();
    }

    /**
     * Same steps as the options constructor, but it takes the panel format directly and sets no
     * ChatOptions, so options stays null and the adapter never receives them; chatPanelFormat must
     * be non-null.
     */
    public ChatInputView(Context context, ChatPanelFormat chatPanelFormat) {
        super(context);
        this.context = context;
        list.addAll(chatPanelFormat.getList());
        adapter = new ChatPanelContentAdapter(CTX, list);
        init();
        atUserIds.clear();
    }

    /**
     * Runs init() without building a list or an adapter, so adapter is still null when initView
     * passes it to the grid.
     */
    public ChatInputView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    @Override
    public KPSwitchPanelLinearLayout getPanelLinear() {
        return panelLinear;
    }

    /**
     * Built as a field initializer, so it already exists when the constructor body calls init()
     * and initClickListener attaches it. Only the send and switch ids are handled; the other views
     * that share this listener get no action here.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The text is read, sent and cleared only when a listener is set, but the input-state
            // broadcast with value 2 is sent either way.
            if (id == R.id.sendWordsTxt) {
                if (ChatInputView.this.inputViewListener != null) {
                    String inputTxt = ChatInputView.this.emojiconInput.getText().toString();
                    ChatInputView.this.inputViewListener.onSendTextMsg(inputTxt);
                    ChatInputView.this.emojiconInput.getEditableText().clear();
                }
                RefreshReceiverUtils.sendStateInputBroadCast(ChatInputView.this.context, 2);
            } else if (id == R.id.switchTxt) {
                // While the text row is visible, a tap switches to voice: it hides the row and the
                // keyboard, shows the record row, and closes the panel if it is open, resetting
                // the emoji icon.
                if (ChatInputView.this.emoticonInputLinear.getVisibility() == View.VISIBLE) {
                    ChatInputView.this.emoticonInputLinear.setVisibility(View.GONE);
                    ChatInputView.this.recordLinear.setVisibility(View.VISIBLE);
                    KeyboardUtil.hideKeyboard(ChatInputView.this.emojiconInput);
                    ChatInputView.this.switchTxt.setBackgroundResource(R.drawable.chatting_setmode_keyboard_btn);
                    if (ChatInputView.this.panelLinear.getVisibility() == View.VISIBLE) {
                        ChatInputView.this.panelLinear.setVisibility(View.GONE);
                        ChatInputView.this.emoticonTxt.setImageResource(R.drawable.chat_emoji_icon_normal);
                    }
                } else {
                    // Going back to text mode makes the panel INVISIBLE rather than GONE before
                    // the keyboard is shown.
                    ChatInputView.this.switchTxt.setBackgroundResource(R.drawable.chat_input_voice);
                    ChatInputView.this.emoticonInputLinear.setVisibility(View.VISIBLE);
                    ChatInputView.this.recordLinear.setVisibility(View.GONE);
                    ChatInputView.this.panelLinear.setVisibility(View.INVISIBLE);
                    KeyboardUtil.showKeyboard(ChatInputView.this.emojiconInput);
                }

            }
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes the same list the adapter was built from, so the tapped cell and
            // the bean match.
            onStartActForResultJudge(list.get(position));
        }

    };

    @Override
    public void Initialize(boolean isGroup, InputViewListener inputViewListener, String myIcon) {
        // The watcher must exist before super.Initialize, which registers inputWatcher on the edit
        // box; swapping these two calls would register null.
        inputWatcher = new InputWatcher(emojiconInput, isGroup, sendBtnListener, context, inputViewListener);
        super.Initialize(isGroup, inputViewListener, myIcon);
        // Links the add and emoji buttons to the panel. The callback clears focus from the edit
        // box when the panel opens and refocuses it with the keyboard when switching back.
        KPSwitchConflictUtil.doubleattach(panelLinear, addTxt, emoticonTxt,
                addLinear, emojiconView, emojiconInput,
                new KPSwitchConflictUtil.SwitchClickListener() {
                    @Override
                    public void onClickSwitch(boolean switchToPanel) {
                        if (switchToPanel) {
                            emojiconInput.clearFocus();
                        } else {
                            emojiconInput.requestFocus();
                            KeyboardUtil.showKeyboard(emojiconInput);
                        }
                    }
                }, addClickListener);
        recordButton.initializeAudioButton(CTX, myIcon, inputViewListener);
    }

    /**
     * Passed to the InputWatcher constructor. Each callback swaps the add and send buttons so that
     * exactly one of them is visible.
     */
    private SendBtnListener sendBtnListener = new SendBtnListener() {

        @Override
        public void showSendBtn() {
            addTxt.setVisibility(View.GONE);
            sendWordsTxt.setVisibility(View.VISIBLE);
        }

        @Override
        public void hideSendBtn() {
            addTxt.setVisibility(View.VISIBLE);
            sendWordsTxt.setVisibility(View.GONE);
        }
    };

    /**
     * 编辑框@功能
     *
     * @param tag
     * @param display
     * @param userInfo
     */
    public void setInputAtTextDisplay(boolean tag, String display, GroupMemberBean userInfo) {
        // Does nothing until Initialize has created the watcher. Otherwise it forwards the mention
        // and shows the keyboard with true, where setAt passes false.
        if (inputWatcher != null) {
            inputWatcher.setInputAtTextDisplay(tag, display, userInfo);
            //editText 获取焦点
            KeyboardUtil.tooleShowKeyboard(emojiconInput, true);
        }
    }

    /**
     * 获取@列表用户
     *
     * @return
     */
    public List<GroupMemberBean> getAtList() {
        // Returns null, not an empty list, while no watcher exists, that is, before Initialize.
        if (inputWatcher != null) {
            return inputWatcher.getAtList();
        }
        return null;
    }

    /**
     * 清除@列表
     */
    public void clearAtList() {
        // No-op before Initialize.
        if (inputWatcher != null) {
            inputWatcher.getAtList().clear();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // Views are looked up on the Activity, so CTX must be an Activity whose current layout
        // holds these ids; any other Context fails the cast.
        recordButton = (AudioRecordButton) ((Activity) CTX)
                .findViewById(R.id.recordButton);
        recordLinear = (LinearLayout) ((Activity) CTX)
                .findViewById(R.id.recordLinear);
        switchTxt = (TextView) ((Activity) CTX).findViewById(R.id.switchTxt);
        addTxt = (TextView) ((Activity) CTX).findViewById(R.id.addTxt);
        GridView gridView = (GridView) ((Activity) CTX).findViewById(R.id.arrow_im_chatinput_gridView);
        gridView.setOnItemClickListener(itemClickListener);
        gridView.setAdapter(adapter);
    }

    @Override
    protected void initClickListener() {
        super.initClickListener();
        // The parent has already attached the emoji-panel listeners; these add the bar's own
        // buttons.
        switchTxt.setOnClickListener(clickListener);
        sendWordsTxt.setOnClickListener(clickListener);
        emoticonTxt.setOnClickListener(clickListener);
        addTxt.setOnClickListener(clickListener);

    }

    private void onStartActForResultJudge(ChatPanelBean bean) {
        // A tap before a listener is set, for example before Initialize, is logged and dropped.
        if (inputViewListener == null) {
            LogUtils.e(TAG, "-------------------inputViewListener == null-------------------");
            return;
        }
        // Maps the tapped panel entry to its callback; entries without a case here are ignored.
        switch (bean) {
            case PHOTO:
                inputViewListener.onStartActForResultPic();
                break;
            case CAMERA:
                inputViewListener.onStartActForResultCamera();
                break;
            case VIDEO:
                inputViewListener.onStartActForResultVideo();
                break;
            case RTC:
                inputViewListener.onStartActForResultRTC();
                break;
            case FILE:
                inputViewListener.onStartActForResultFile();
                break;
            case RED_PACKET:
                inputViewListener.onStartActForResultRedPacket();
                break;
            case LOCATION:
                inputViewListener.onStartActForResultLocation();
                break;
            case WHITE_BORAD:
                inputViewListener.onStartActForResultWhiteBorad();
                break;
            default:
                break;
        }
    }

    private AddIconClickListener addClickListener = new AddIconClickListener() {

        @Override
        public void addClick(int viewType) {
            // Stored for the parent's viewVisibleListener: 1 always resets the emoji icon, and 2
            // marks it checked while the panel is visible.
            hideEmojiconType = viewType;
            emoticonTxt.setImageResource(R.drawable.chat_emoji_icon_normal);
            // If voice mode was active, opening the panel restores the text row.
            if (recordButton.getVisibility() == View.VISIBLE) {
                ChatInputView.this.switchTxt.setBackgroundResource(R.drawable.chat_input_voice);
                ChatInputView.this.emoticonInputLinear.setVisibility(View.VISIBLE);
                ChatInputView.this.recordLinear.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void setAt(BaseChatBean mBaseChatBean) {
        // The mention ends with a space; for example, target name Ann gives "@Ann ". The parent's
        // getAtContent only rewrites a key that is followed by a space.
        String chatDisplayAt = "@" + mBaseChatBean.getTargetName() + " ";
        GroupMemberBean userInfo = new GroupMemberBean();
        userInfo.setUserName(mBaseChatBean.getTargetName());
        userInfo.setUserId(mBaseChatBean.getTargetId());
        userInfo.setUserIcon(mBaseChatBean.getTargetIcon());
        if (inputWatcher != null) {
            inputWatcher.setInputAtTextDisplay(false, chatDisplayAt, userInfo);
        }
        // Forces text mode so the inserted mention is visible, then shows the keyboard.
        ChatInputView.this.switchTxt.setBackgroundResource(R.drawable.chat_input_voice);
        ChatInputView.this.emoticonInputLinear.setVisibility(View.VISIBLE);
        ChatInputView.this.recordLinear.setVisibility(View.GONE);
        KeyboardUtil.tooleShowKeyboard(emojiconInput, false);
    }

    @Override
    public void setInputTxt(String txt) {
        // Text that StringUtils.isEmpty accepts leaves the box and buttons untouched. Otherwise
        // the send button replaces the add button, as showSendBtn does.
        if (StringUtils.isEmpty(txt)) {
            return;
        }
        emojiconInput.setText(txt);
        addTxt.setVisibility(View.GONE);

        sendWordsTxt.setVisibility(View.VISIBLE);
    }

    @Override
    public void onKeyboardShowing(boolean isShowing) {

    }

}
