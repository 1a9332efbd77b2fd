/*
 * Backs a chat list with message beans and builds one row view per message, choosing the row class
 * from the message format and whether the message was received or sent. Rows report taps and long
 * presses through ChatRawListener, and the adapter routes them to voice playback, the image
 * viewer, file, video and location callbacks, the resend dialog or the shared message popup
 * (relay, delete, copy, recall, speaker toggle). The adapter holds the playback state shared
 * between rows: speaker or earpiece mode, the last voice message started, and a volume level
 * applied to the voice-call stream. The host sets the callbacks, options, group flag, target and
 * group type, supplies data with setData followed by notifyDataSetChanged, and calls onResume,
 * onPause and onDestroy with its page lifecycle.
 */
package com.belritia.im.kit.module.chat;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belritia.arrow.core.ServiceNotBindException;
import com.belritia.arrow.core.buf.db.MessageManager;
import com.belritia.arrow.core.buf.db.bean.ChatInfo;
import com.belritia.arrow.core.buf.db.bean.MessageStatus;
import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.core.client.MessageOperator;
import com.belritia.arrow.core.httprequest.ArrowHttpProcessListener;
import com.belritia.arrow.core.httprequest.request.message.RecallGroupMessageRequest;
import com.belritia.arrow.core.httprequest.request.message.RecallSingleMessageRequest;
import com.belritia.arrow.core.message.MessageFormat;
import com.belritia.arrow.core.message.content.LocationContent;
import com.belritia.arrow.utils.http.BaseResult;
import com.belritia.im.kit.R;
import com.belritia.im.kit.common.config.FilePathConfig;
import com.belritia.im.kit.common.dialog.BottomItemDialog;
import com.belritia.im.kit.common.dialog.ChatHeadphoneModelPop;
import com.belritia.im.kit.common.dialog.ChatRecordPlayModelPop;
import com.belritia.im.kit.common.dialog.ChatRelayPop;
import com.belritia.im.kit.common.interfaces.AtMessageListener;
import com.belritia.im.kit.common.interfaces.ChatAdapterCallBack;
import com.belritia.im.kit.common.interfaces.ChatRawItemClickListener;
import com.belritia.im.kit.common.interfaces.ChatRelayPopListener;
import com.belritia.im.kit.common.interfaces.IChatAdapterListener;
import com.belritia.im.kit.common.interfaces.IUploadFileProgCallBack;
import com.ralrebex.addressbook.AbookOpenHelper;
import com.belritia.im.kit.model.chat.AtChatBean;
import com.belritia.im.kit.model.chat.AudioChatBean;
import com.belritia.im.kit.model.chat.BaseChatBean;
import com.belritia.im.kit.model.chat.ChatOptions;
import com.belritia.im.kit.model.chat.FileChatBean;
import com.belritia.im.kit.model.chat.FileChatParentBean;
import com.belritia.im.kit.model.chat.ImageChatBean;
import com.belritia.im.kit.model.chat.ImagePagerBean;
import com.belritia.im.kit.model.chat.LocationChatBean;
import com.belritia.im.kit.model.chat.RedPacketChatBean;
import com.belritia.im.kit.model.chat.TextChatBean;
import com.belritia.im.kit.model.chat.VedioChatBean;
import com.belritia.im.kit.module.chat.module.raw.ChatAudioRaw;
import com.belritia.im.kit.module.chat.module.raw.ChatFileRaw;
import com.belritia.im.kit.module.chat.module.raw.ChatImageRaw;
import com.belritia.im.kit.module.chat.module.raw.ChatLocationRaw;
import com.belritia.im.kit.module.chat.module.raw.ChatRaw;
import com.belritia.im.kit.module.chat.module.raw.ChatSystemNotifyRaw;
import com.belritia.im.kit.module.chat.module.raw.ChatTxtRaw;
import com.belritia.im.kit.module.chat.module.raw.ChatVideoRaw;
import com.belritia.im.kit.tools.media.audio.AudioPlayer;
import com.belritia.im.kit.utils.ClipboardManagerUtils;
import com.belritia.im.kit.utils.FileUtils;
import com.belritia.im.kit.utils.IntentOpenFile;
import com.belritia.im.kit.utils.LogUtils;
import com.belritia.im.kit.utils.StringUtils;
import com.belritia.im.kit.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends BaseAdapter {

    /**
     * Base view-type codes are spaced two apart: getItemViewType adds 1 for a received message and
     * 2 for a sent one, so each format gets two codes. For example IMAGE_CHAT 4 becomes 5 or 6,
     * and NOTIFY_CHAT 14 is the highest code getViewTypeCount allows.
     */
    private static final int RED_PACKET_CHAT = 12;
    private static final int VIDEO_CHAT = 8;
    private static final int LOCATION_CHAT = 10;
    private static final int IMAGE_CHAT = 4;
    private static final int AUDIO_CHAT = 2;
    private static final int TEXT_CHAT = 0;
    /**
     * Built once when the class loads and ends with a separator; the receive paths below are
     * methods, so they are rebuilt on each call.
     */
    public static final String SEND_VIDEO_PATH = FilePathConfig.sendVideo() + File.separator;
    /**
     * Passed unchanged to both the single-chat and the group recall requests in recallBack.
     */
    private static final long RECALLBACK_TIME = 15L;// 撤回消息时间限制
    private final static int NOTIFY_CHAT = 14;
    private static final int FILE_CHAT = 6;
    /**
     * Set in init and set to null by onDestroy; every toast, popup action and startActivity here
     * reads it.
     */
    private Context CTX;
    /**
     * The adapter keeps this one list instance: setData replaces its contents, and getData hands
     * out the live list itself.
     */
    private List<BaseChatBean> list = new ArrayList<BaseChatBean>();
    private AudioManager audioManager;
    /**
     * Read from the music stream at construction, then used as the voice-call stream volume by
     * setSpeakerphoneOn, volumeUp and volumeDown.
     */
    private int currVolume;// 当前默认的系统音量
    private AudioChatBean currentAudioChatBean;
    /**
     * Together with lastAudioChatRaw, records the voice message last started, so a tap on a
     * different one can restore the earlier row's icon.
     */
    private AudioChatBean lastAudioChatBean;
    private ChatAudioRaw lastAudioChatRaw;
    private ChatHeadphoneModelPop headSpeakerPop;
    private ChatRecordPlayModelPop playModelPop;
    /**
     * Anchor view for headSpeakerPop in showPop.
     */
    private TextView titleTxt;
    /**
     * Anchor view passed to playModelPop when the speaker icon is clicked.
     */
    private View aboveThisTxt;
    private IUploadFileProgCallBack uploadFileProgCallBack;
    private BottomItemDialog sendFaileDialog;
    /**
     * One listener serves the whole resend dialog; onResendClick fills its fields just before
     * showing the dialog, so it always acts on the row tapped most recently.
     */
    private DialogListener sendFailListener = new DialogListener();
    /**
     * One popup serves every row; processItemDialog sets its position and bean before each show.
     */
    private ChatRelayPop itemPopWindow;
    private boolean isGroup;// 判断是否在群聊中
    private int targetId;
    /**
     * Flipped by the popup's record-play action and by the speaker icon click; onResume and
     * onPause read it to decide whether to switch audio mode.
     */
    private boolean isSpeaker = true; // 是否默认显示免提，默认免提
    /**
     * Rebuilt by addPic on every notify; showBigPic opens an image only if its message id is in
     * this list.
     */
    private List<ImagePagerBean> imagePagerList = new ArrayList<ImagePagerBean>();// 大图片list
    /**
     * One tenth of the maximum music volume, using integer division: a maximum of 15 gives a step
     * of 1, while a maximum below 10 gives 0, so volumeUp and volumeDown then leave currVolume
     * unchanged.
     */
    private int volumePer;
    private int groupType;
    /**
     * Read once in init from the engine configuration and sent as the requesting user in both
     * recall requests.
     */
    private int userId;
    /**
     * Shared by single and group recalls. A code of 0 shows nothing, code 5006 shows the short
     * recall-timeout toast, and any other code shows a long toast with the code and server
     * message. Both onError variants are empty, so a failed request shows no message.
     */
    private ArrowHttpProcessListener<BaseResult> recallCallback = new ArrowHttpProcessListener<BaseResult>() {

        @Override
        public void onSuccess(BaseResult baseResult) {
            if (baseResult.getCode() != 0) {
                if (baseResult.getCode() == 5006) {
                    ToastUtils.showShort(CTX, CTX.getResources().getString(R.string.recall_timeout));
                } else {
                    ToastUtils.showLong(CTX, "Code" + baseResult.getCode() + "\nErrMsg" + baseResult.getErrMsg());
                }
            }
        }

        @Override
        public void onError(Throwable throwable) {

        }

        @Override
        public void onError(Throwable throwable, boolean isOnCallback) {

        }
    };

    public static final String RECEIVE_VIDEO_PATH() {
        // Evaluated on each call, so a change in FilePathConfig is picked up; the trailing
        // separator lets callers append a file name directly.
        return FilePathConfig.receiveVideo() + File.separator;
    }

    public static final String RECEIVE_FILE_PATH() {
        return FilePathConfig.receiveFile() + File.separator;
    }

    public void setAtMessageListener(AtMessageListener atMessageListener) {
        // Used only by onPersonHeadLongClick, and only in group chats.
        this.atMessageListener = atMessageListener;
    }

    private AtMessageListener atMessageListener;
    private ChatAdapterCallBack chatAdapterCallBack;
    private ChatOptions options;
    private IChatAdapterListener chatAdapterListener;
    /**
     * Set by onPause and cleared by onResume; the delayed dismiss tasks in showPop check it before
     * touching the popup.
     */
    private boolean isActStop; // 标记页面是否退出

    // ======================= 自定义方法 =======================
    public ChatAdapter(Context context) {
        // All setup is in init; listeners, options and chat identity are set later through
        // setters.
        init(context);
    }

    private void init(Context c) {
        // The popups and dialog below are created from this context, so it is stored first.
        CTX = c;
        audioManager = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
        //获取localId
        userId=ArrowIMEngine.getInstance().getAppConfig().getUserId();
        itemPopWindow = new ChatRelayPop(c);// 创建消息操作pop
        // A single callback instance handles every action of the message popup.
        ChatRelayPopCallBack chatRelayPopCallBack = new ChatRelayPopCallBack();
        itemPopWindow.setChatRelayPopListener(chatRelayPopCallBack);
        headSpeakerPop = new ChatHeadphoneModelPop(c);
        sendFaileDialog = new BottomItemDialog(c, sendFailListener); // 发送失败实例化
        // OnClick reacts only to clicks on the view with id iconTxt.
        playModelPop = new ChatRecordPlayModelPop(c, new OnClick());
        // Snapshot of the music volume at creation; later changes go only through volumeUp and
        // volumeDown.
        currVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Example: a maximum of 25 gives a step of 2, since 25 / 10 is truncated.
        volumePer = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 10;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever messages are inserted or removed.
        return position;
    }

    public void setChatAdapterListener(IChatAdapterListener chatAdapterListener) {
        this.chatAdapterListener = chatAdapterListener;
    }

    @Override
    public int getViewTypeCount() {
        // Covers codes 0 to 14, the range getItemViewType can return.
        return 15;
    }

    /**
     * Example traces: a sent TEXT or AT gives 0 + 2 = 2, a received AUDIO gives 2 + 1 = 3, and a
     * sent LOCATION gives 10 + 2 = 12. A null format and any unlisted format, such as CUSTOM_JSON,
     * return 14 for both directions.
     */
    @Override
    public int getItemViewType(int p) {
        BaseChatBean chatBean = list.get(p);
        MessageFormat messageFormat = chatBean.getMessageFormat();
        int type = 0;
        if (messageFormat == null) {
            return NOTIFY_CHAT;
        }
        switch (messageFormat) {
            case TEXT:
            case AT:
                type = TEXT_CHAT;
                break;
            case IMAGE:
                type = IMAGE_CHAT;
                break;
            case AUDIO:
                type = AUDIO_CHAT;
                break;
            case VEDIO:
                type = VIDEO_CHAT;
                break;
            case FILE:
                type = FILE_CHAT;
                break;
            case LOCATION:
                type = LOCATION_CHAT;
                break;
            default:
                return NOTIFY_CHAT;
        }
        // A received message gets base + 1; a sent one gets base + 2 in the else branch.
        if (chatBean.isComing()) {// true
            type++;
            return type;
        } else {
            return type + 2;
        }
    }

    // ======================= 重写方法 =======================
    @Override
    public void notifyDataSetChanged() {
        // The image list is rebuilt before the base class notifies observers, so rows that rebind
        // and then open the viewer see current data.
        addPic();
        super.notifyDataSetChanged();
    }

    /**
     * Builds one ImagePagerBean per IMAGE message in list order; the single flag and target come
     * from the adapter's isGroup and targetId.
     */
    private void addPic() {
        imagePagerList.clear();
        for (BaseChatBean chat : list) {
            if (chat.getMessageFormat() == null) {
                return;
            }
            if (chat.getMessageFormat() == MessageFormat.IMAGE) {
                ImageChatBean imageChatBean = (ImageChatBean) chat;
                ImagePagerBean imagePagerBean = new ImagePagerBean();
                imagePagerBean.setMessageId(imageChatBean.getChatMessageId());
                imagePagerBean.setSingle(!isGroup);
                String url = null;
                try {
                    String imagePath = imageChatBean.getImageContent().getPath();
                    // A local file that still exists is preferred; otherwise the remote URL is
                    // used.
                    boolean fileIsExists = FileUtils.fileIsExists(imagePath);
                    if (!fileIsExists) {
                        String u = imageChatBean.getImageContent().getUrl();
                        if (!StringUtils.isEmpty(u)) {
                            // 获取原图路径
                            if (u.contains("@0@100")) {
                                // 获取路径头
                                String head = u.substring(0, u.indexOf("@"));
                                // 获取路径尾
                                String end = u.substring(u.lastIndexOf("."),
                                        u.length());
                                u = head + end;
                            }
                            url = u;
                        }
                    } else {
                        url = imagePath;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                imagePagerBean.setUrl(url);
                imagePagerBean.setTarget(targetId);
                imagePagerList.add(imagePagerBean);
            }
        }
    }

    @Override
    public void notifyDataSetInvalidated() {
        // Keeps the image list in step with the data on invalidation as well as on change.
        addPic();
        super.notifyDataSetInvalidated();
    }

    // ======================= 类接口方法 =======================
    // 获得上一个聊天时间
    private long getPreviousItemTime(int p) {
        long previousChatTime = 0;
        if (list.size() >= p + 1 && p > 0) {
            BaseChatBean preBaseChatBean = list.get(p - 1);
            if (preBaseChatBean != null) {
                previousChatTime = preBaseChatBean.getSendTime();
            }
        }
        return previousChatTime;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BaseChatBean chatBean = list.get(position);
        long previousChatTime = getPreviousItemTime(position);
        int chatType = getItemViewType(position);
        ChatRawListener listener = null;
        ChatRaw chatRaw = null;
        if (convertView == null) {
            listener = new ChatRawListener();
            chatRaw = createChatRawView(CTX, chatBean, previousChatTime, chatType, position, this, options, listener);
            // The listener is stored as a tag keyed by the time text view's resource id, so a
            // recycled row returns the listener created with it.
            chatRaw.setTag(chatRaw.getTimeTxt().getId(), listener);
            convertView = chatRaw;
        } else {
            chatRaw = (ChatRaw) convertView;
            listener = (ChatRawListener) chatRaw.getTag(chatRaw.getTimeTxt().getId());
        }
        // Rebinding on every call refreshes the content and the time header input, and the
        // listener is attached again afterwards.
        chatRaw.onDisplayChatView(chatBean, previousChatTime, position);
        chatRaw.setChatRawItemClickListener(listener);
        return convertView;
    }

    /**
     * Picks the row class from the bean's format. Image rows also get chatAdapterListener, and
     * image and video rows are built without options. CUSTOM_JSON, any other format and a null
     * format all become a ChatSystemNotifyRaw that receives groupType. Rows are built with the
     * adapter's own context field.
     */
    private ChatRaw createChatRawView(Context CTX, BaseChatBean chatBean, long previousChatTiime, int viewType, int position, BaseAdapter adapter, ChatOptions options, ChatRawItemClickListener listener) {
        ChatRaw raw = null;
        MessageFormat messageFormat = chatBean.getMessageFormat();
        if (messageFormat != null) {
            if (messageFormat == MessageFormat.TEXT || messageFormat == MessageFormat.AT) {
                raw = new ChatTxtRaw(this.CTX, chatBean, previousChatTiime, position, this, options, listener);
            } else if (messageFormat == MessageFormat.AUDIO) {
                raw = new ChatAudioRaw(this.CTX, chatBean, previousChatTiime, position, this, options, listener);
            } else if (messageFormat == MessageFormat.IMAGE) {
                ChatImageRaw chatImageRaw = new ChatImageRaw(this.CTX, chatBean, previousChatTiime, position, this, listener);
                chatImageRaw.setChatAdapterListener(chatAdapterListener);
                raw = chatImageRaw;
            } else if (messageFormat == MessageFormat.FILE) {
                raw = new ChatFileRaw(this.CTX, chatBean, previousChatTiime, position, this, options, listener);
            } else if (messageFormat == MessageFormat.VEDIO) {
                raw = new ChatVideoRaw(this.CTX, chatBean, previousChatTiime, position, this, listener);
            } else if (messageFormat == MessageFormat.LOCATION) {
                raw = new ChatLocationRaw(this.CTX, chatBean, previousChatTiime, position, this, options, listener);
            } else if (messageFormat == MessageFormat.CUSTOM_JSON) {
                // 自定义消息没有对应的视图
                raw = new ChatSystemNotifyRaw(this.CTX, chatBean, previousChatTiime, position, this, listener,groupType);
            } else{
                raw = new ChatSystemNotifyRaw(this.CTX, chatBean, previousChatTiime, position, this, listener,groupType);
            }
        } else {
            raw = new ChatSystemNotifyRaw(this.CTX, chatBean, previousChatTiime, position, this, listener,groupType);
        }
        return raw;
    }

    // ======================= 点击事件 =======================
    /**
     * 处理长按的事件，弹出消息操作pop
     */
    private void processItemDialog(ChatRaw chatRaw, View view, int position, final BaseChatBean chat) {
        if (chat == null) {
            return;
        }
        itemPopWindow.setPosition(position);
        itemPopWindow.setBaseChatBean(chat);
        itemPopWindow.showPop(view, isSpeaker);
    }

    private void executeVideoClick(ChatVideoRaw videoChatRaw, VedioChatBean vedio, int position) {
        if (vedio == null) {
            return;
        }

        // Only beans whose format is VEDIO reach videoClickCallBack.
        if (vedio.getMessageFormat() == MessageFormat.VEDIO) {
            chatAdapterCallBack.videoClickCallBack(videoChatRaw, vedio);
        }
    }

    private void executeLocationClick(ChatLocationRaw locationChatRaw, LocationChatBean chatBean, int position) {
        // chatAdapterCallBack is not checked for null here, so it must be set before location rows
        // are tapped; any exception is caught in onBubbleClick.
        LocationContent content = chatBean.getContent();
        chatAdapterCallBack.locationClickCallBack(content);
    }

    /**
     * Marks a received voice message as read in memory and in the store, applies the current
     * speaker mode, starts playback through the shared AudioPlayer, then records this row and bean
     * as the last ones played.
     */
    private void executeAudioClick(ChatAudioRaw audioChatRaw, AudioChatBean audioChatBean, int position) {
        if (audioChatBean == null) {
            return;
        }
        currentAudioChatBean = audioChatBean;
        // 点击了另一条语音且上一条仍在播放时，先处理上一条语音并还原其图标
        if (lastAudioChatBean != null && currentAudioChatBean != lastAudioChatBean
                && AudioPlayer.getInstance().getmMediaPlayer() != null
                && AudioPlayer.getInstance().getmMediaPlayer().isPlaying()) {
            // Before the icon is reset, the earlier message is passed back to the player with its
            // own row and path.
            AudioPlayer.getInstance().startPlay(CTX, lastAudioChatRaw, lastAudioChatBean.getContent().getPath(), lastAudioChatBean);
            if (lastAudioChatBean.isComing()) {
                // Resets the earlier row's icon to frame 3 of its received or sent animation.
                lastAudioChatRaw.getAudioImg().setBackgroundResource(R.drawable.receive_audio_3);
            } else {
                lastAudioChatRaw.getAudioImg().setBackgroundResource(R.drawable.send_audio_3);
            }
        }
        // The instanceof check in onBubbleClick is not enough on its own; the format must also be
        // AUDIO.
        if (MessageFormat.AUDIO == audioChatBean.getMessageFormat()) {
            if (audioChatBean.isComing()) {
                audioChatBean.setStatus(MessageStatus.READED);
                upDateAudioChatState(audioChatBean.getChatMessageId(), position);
            }
            // Speaker mode is set before playback starts, so the stream is routed before the first
            // sound.
            setSpeakerphoneOn(isSpeaker);// 默认免提播放
            AudioPlayer.getInstance().startPlay(CTX, audioChatRaw, audioChatBean.getContent().getPath(), audioChatBean);
            lastAudioChatRaw = audioChatRaw;
            lastAudioChatBean = currentAudioChatBean;
        }
    }

    /**
     * 点击图片消息
     *
     * @param imageChat
     * @param position
     */
    private void executeImageClick(ImageChatBean imageChat, int position) {
        if (imageChat == null) {
            return;
        }
        // Opening goes through showBigPic, which also needs the message id to be present in
        // imagePagerList.
        showBigPic(imageChat);
    }

    /**
     * 设置是否使用扬声器播放
     */
    public void setSpeakerphoneOn(boolean speaker) {
        if (speaker) {
            isSpeaker = true;
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);// 使用扬音器播放
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, currVolume, 0);// 增加音量到当前的音量
        } else {
            isSpeaker = false;
            audioManager.setSpeakerphoneOn(false);// 关闭扬声器
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, currVolume, 0);// 重新设置当前的音量
            audioManager.setMode(AudioManager.MODE_IN_CALL);// 把声音设定成听筒播放，也就是设置成通话模式

        }
    }

    // 转发消息
    private void relayMessage(BaseChatBean chatBean) {
        if (chatBean == null) {
            return;
        }
        // The ChatInfo is built before the download check, including for messages that are
        // refused.
        ChatInfo mChatInfo = chatBean.createChatInfo();
        // File-type beans still downloading are refused with a toast; every other bean goes
        // straight to relayCallBack.
        if (chatBean instanceof FileChatParentBean) {
            FileChatParentBean fileBean = (FileChatParentBean) chatBean;
            if (fileBean.isDownloading()) {
                ToastUtils.showLong(CTX, "此消息未接收成功，不能转发");
            } else {
                chatAdapterCallBack.relayCallBack(mChatInfo);
            }
        } else {
            chatAdapterCallBack.relayCallBack(mChatInfo);
        }
    }

    /**
     * 得到at信息
     */
    private String getAtContent(List<Integer> atUuids, String content) {
        String replaceName;
        try {
            for (Integer atUUID : atUuids) {
                if (atUUID == -1) {
                    // 获取全体成员
                    replaceName = CTX.getResources().getString(R.string.all_member);
                } else {
                    replaceName = getMemberByUUID(atUUID, CTX);
                }
                // replaceName ：替换成的名字
                if (replaceName != null) {
                    // The trailing space keeps the text after the mention separated, because the
                    // placeholder being replaced ended with a space.
                    replaceName = "@" + replaceName + " ";
                } else {
                    replaceName = "@" + atUUID + " ";
                }
                content = content.replace("{@" + atUUID + "} ", replaceName);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        return content;
    }

    /**
     * 根据uuid取出名字
     */
    public String getMemberByUUID(int uuid, Context c) {
        String mname = "";
        Cursor number_cursor = null;
        try {
            number_cursor = AbookOpenHelper.getInstance(c).mQuery("members", "uuid= " + uuid, null);
            if (number_cursor != null) {
                while (number_cursor.moveToNext()) {
                    mname = number_cursor.getString(number_cursor.getColumnIndex("mname"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (number_cursor != null) {
                number_cursor.close();
            }
        }

        return mname;
    }


    // 显示大图片
    private void showBigPic(ImageChatBean imageChat) {
        for (int i = 0; i < imagePagerList.size(); i++) {
            if (imageChat.getChatMessageId() == imagePagerList.get(i).getMessageId()) {
                String imagePath = imageChat.getImageContent().getUrl();
                List<ImagePagerBean> list = new ArrayList<ImagePagerBean>();
                ImagePagerBean imagePagerBean = new ImagePagerBean();
                imagePagerBean.setMessageId(imageChat.getChatMessageId());
                imagePagerBean.setSingle(!imageChat.isGroup());
                imagePagerBean.setTarget(imageChat.getTargetId());
                imagePagerBean.setUrl(imagePath);
                list.add(imagePagerBean);
                chatAdapterCallBack.showBigPicCallBack(list, 0);
                break;
            }
        }
    }

    private void showPop(boolean speaker) {

        headSpeakerPop.show(titleTxt, speaker);
        if (speaker) {
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // with a Looper, such as the UI thread. Both branches dismiss after 3000 ms unless the
            // page has stopped.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isActStop) {
                        return;
                    }
                    headSpeakerPop.dismissPop();
                }
            }, 3000);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isActStop) {
                        return;
                    }
                    headSpeakerPop.dismissPop();
                }
            }, 3000);
        }
    }

    // 打开本地文件
    private void openLocalFile(String fileAbsPath) {
        // An empty path is only logged; a missing file gets a toast; a failure to start the
        // viewer, such as no app for the type, is caught and reported with a toast.
        if (StringUtils.isEmpty(fileAbsPath)) {
            LogUtils.e("ChatAdapter", "-----------------fileAbsPath is empty-------------------");
            return;
        }
        File fileOpen = new File(fileAbsPath);
        if (!fileOpen.exists()) {
            ToastUtils.showShort(CTX, "文件不存在!");
            return;
        }
        try {
            Intent fileIntent = IntentOpenFile.openFile(fileAbsPath);
            CTX.startActivity(fileIntent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort(CTX, "您的手机上没有安装打开此类文档的软件");
        }
    }

    /**
     * 将本地语音消息的状态更新为已读
     *
     * @param chatMsgId
     * @param position
     */
    private void upDateAudioChatState(long chatMsgId, int position) {
        // Ids of 0 or below are skipped, because no stored row can be updated for them.
        if (chatMsgId <= 0) {
            return;
        }
        try {
            MessageManager.instance().updateChatInfoStatus(CTX, chatMsgId, MessageStatus.READED);
        } catch (ServiceNotBindException e) {
            e.printStackTrace();
        }
    }

    // ======================= Dialog =======================
    // 发送失败对话框的点击处理
    private class DialogListener implements View.OnClickListener {
        private int position;
        private BaseChatBean baseChatBean;
        private ChatRaw chatRaw;
        private View sendFailView;

        public void setPosition(int position) {
            this.position = position;
        }

        public void setBaseChatBean(BaseChatBean baseChatBean) {
            this.baseChatBean = baseChatBean;
        }

        public void setChatRaw(ChatRaw chatRaw) {
            this.chatRaw = chatRaw;
        }

        public void setSendFailView(View sendFailView) {
            this.sendFailView = sendFailView;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (chatAdapterListener == null) {
                return;
            }
            // Hides the failure marker, lets the row run its own resend, then hands the bean to
            // the matching listener. Video and file resends go to uploadFileProgCallBack instead,
            // and a LOCATION message gets only the row-level resend.
            if (id == R.id.itemTwoRela) {// 重发
                if (baseChatBean == null) {
                    return;
                }
                if (sendFailView != null) {
                    sendFailView.setVisibility(View.INVISIBLE);
                }
                chatRaw.executeResendMessage(baseChatBean);
                MessageFormat messageFormat = baseChatBean.getMessageFormat();
                if (messageFormat == MessageFormat.TEXT) {
                    chatAdapterListener.reSendTextMessage(position, (TextChatBean) baseChatBean);
                } else if (messageFormat == MessageFormat.AUDIO) {
                    chatAdapterListener.reSendAudioMessage(position, (AudioChatBean) baseChatBean);
                } else if (messageFormat == MessageFormat.IMAGE) {
                    chatAdapterListener.reSendImageMessage(position, (ImageChatBean) baseChatBean);
                } else if (messageFormat == MessageFormat.VEDIO) {
                    VedioChatBean vedioChatBean = (VedioChatBean) baseChatBean;
                    if (uploadFileProgCallBack != null) {
                        uploadFileProgCallBack.upLoadFileProgress(vedioChatBean);
                    }
                } else if (messageFormat == MessageFormat.FILE) {
                    FileChatBean fileChatBean = (FileChatBean) baseChatBean;
                    if (uploadFileProgCallBack != null && fileChatBean.getMessageFormat() == MessageFormat.FILE) {
                        uploadFileProgCallBack.upLoadFileProgress(fileChatBean);
                    }
                } else if (messageFormat == MessageFormat.AT) {
                    chatAdapterListener.reSendAtMessage(position, (AtChatBean) baseChatBean);
                }
                sendFaileDialog.dismissDialog();
            } else if (id == R.id.itemThreeRela) {// 取消
                sendFaileDialog.dismissDialog();
                if (sendFailView != null) {
                    sendFailView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void setIsGroup(boolean isGroup) {
        // Read by addPic for the single flag, by recallBack to choose the group request, and by
        // head long-press for @ handling.
        this.isGroup = isGroup;
    }

    public int getCurrVolume() {
        return currVolume;
    }

    private void setCurrVolume(int currVolume) {
        this.currVolume = currVolume;
    }

    // 是否走扬音器
    public boolean isSpeaker() {
        return isSpeaker;
    }

    // 设置是否走扬音器
    public void setSpeaker(boolean speaker) {
        isSpeaker = speaker;
    }

    // 判断页面是否退出
    public boolean isOutAct() {
        return isActStop;
    }

    // 页面恢复时重置stop状态
    public void onResume() {
        // Earpiece mode is applied again here because onPause switched the device back to normal
        // speaker mode.
        isActStop = false;
        if (!isSpeaker()) {
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMode(AudioManager.MODE_IN_CALL);
        }
    }

    // 页面暂停时置stop状态并停止语音播放
    public void onPause() {
        // The flag stops pending popup dismissals. Earpiece mode is undone so the device is left
        // in normal speaker mode while the page is paused, and any voice playback is stopped.
        isActStop = true;
        if (!isSpeaker()) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
        }
        if (AudioPlayer.getInstance().getmMediaPlayer() != null && AudioPlayer.getInstance().getmMediaPlayer().isPlaying()) {
            AudioPlayer.getInstance().getmMediaPlayer().stop();
        }
    }

    // 设置targetID
    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    /**
     * Example: with a maximum of 15, a step of 1 and currVolume 14, currVolume becomes min(15, 15)
     * = 15. The music stream rises one system step with the volume UI shown, and the voice-call
     * stream is set to currVolume.
     */
    public void volumeUp() {
        // 调大
        setCurrVolume(Math.min(getCurrVolume() + volumePer, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)));
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, getCurrVolume(), 0);
    }

    public void volumeDown() {
        // 调小
        setCurrVolume(Math.max(getCurrVolume() - volumePer, 0));
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, getCurrVolume(), 0);
    }

    /**
     * 发送文件的回调
     */
    public void setUploadFileProgCallBack(
            IUploadFileProgCallBack uploadFileProgCallBack) {
        this.uploadFileProgCallBack = uploadFileProgCallBack;
    }

    /**
     * 清除上下文
     */
    public void onDestroy() {
        // After this, handlers that read the context have none to use.
        CTX = null;
    }

    // 消息操作pop回调
    private class ChatRelayPopCallBack implements ChatRelayPopListener {

        @Override
        public void relayBack(ChatRelayPop chatRelayPop, int position, BaseChatBean bean) {// 转发

            chatRelayPop.dismissPop();
            //转发
            relayMessage(bean);
        }

        @Override
        public void recordPlayBack(ChatRelayPop recordPlayPop, int position,
                                   AudioChatBean audioBean) {
            // Flips the mode and applies it at once through setSpeakerphoneOn.
            isSpeaker = !isSpeaker;
            setSpeakerphoneOn(isSpeaker);
            recordPlayPop.dismissPop();
        }

        @Override
        public void deleteBack(ChatRelayPop chatRelayPop, final int position, BaseChatBean bean) {
            chatRelayPop.dismissPop();
            try {
                if (chatAdapterListener != null) {
                    chatAdapterListener.deleteMessage(list.get(position).getChatMessageId());
                }
                MessageManager.instance().deleteMessage(CTX.getApplicationContext(), list.get(position).getChatMessageId());
                list.remove(position);
                ChatAdapter.this.notifyDataSetChanged();

            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showShort(CTX, "删除失败！");
            }

        }

        @Override
        public void copyBack(ChatRelayPop relayPop, int position, TextChatBean txtBean) {
            // The copied text is the text content of the bean.
            ClipboardManagerUtils.copy(txtBean.getContent().getContent(), CTX);
            relayPop.dismissPop();

        }


        @Override
        public void recallBack(ChatRelayPop chatRelayPop, int position, BaseChatBean baseChatBean) {
            List<Long> msgList = new ArrayList<>();
            msgList.add(baseChatBean.getChatServerMessageId());
            if (isGroup) {
                RecallGroupMessageRequest groupMessageRecall = new RecallGroupMessageRequest(CTX, msgList, targetId, userId, RECALLBACK_TIME, groupType);
                MessageOperator.recallGroupMessage(CTX, groupMessageRecall, recallCallback);
            } else {
                RecallSingleMessageRequest recallSingleMessage = new RecallSingleMessageRequest(CTX, msgList, targetId, userId, RECALLBACK_TIME);
                MessageOperator.recallSingleMessage(CTX, recallSingleMessage, recallCallback);
            }
            chatRelayPop.dismissPop();
        }

        @Override
        public void collecBack(ChatRelayPop chatRelayPop, int position, BaseChatBean bean) {
            chatRelayPop.dismissPop();
        }

    }

    /**
     * Flips the speaker flag, shows the mode popup for the new state, shows the transient speaker
     * popup that dismisses itself after 3000 ms, and then applies the mode to the AudioManager.
     */
    private class OnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iconTxt) {
                headSpeakerPop.dismissPop();
                isSpeaker = !isSpeaker;
                playModelPop.show(isSpeaker, aboveThisTxt);
                showPop(isSpeaker);
                setSpeakerphoneOn(isSpeaker);
            }
        }
    }

    // ======================= ChatRawListener =======================
    // 消息条目的点击回调
    private class ChatRawListener implements ChatRawItemClickListener {

        @Override
        public void onPersonHeadClick(View convertView, ChatRaw chatRaw, BaseChatBean chatBean, int p) {
            chatAdapterCallBack.personHeadClickCallBack(chatBean);
        }

        @Override
        public void onPersonHeadLongClick(View convertView, ChatRaw chatRaw, BaseChatBean chatBean, int p) {
            // The @ action fires only in group chats, for a bean with a nonzero target id, and
            // when an at-listener has been set.
            if (atMessageListener != null && isGroup && chatBean.getTargetId() != 0) {
                atMessageListener.setAt(chatBean);
            }
        }

        @Override
        public void onResendClick(View root, ChatRaw chatRaw, View loadingTxt, BaseChatBean chatBean, int p) {
            sendFailListener.setPosition(p);
            sendFailListener.setSendFailView(loadingTxt);
            sendFailListener.setBaseChatBean(chatBean);
            sendFailListener.setChatRaw(chatRaw);
            sendFaileDialog.showDialog();
        }

        @Override
        public boolean onBubbleClick(View root, ChatRaw chatRaw, BaseChatBean chatBean, int p) {
            try {
                if (chatBean != null) {
                    if (chatBean instanceof AudioChatBean) {
                        executeAudioClick((ChatAudioRaw) chatRaw, (AudioChatBean) chatBean, p);
                    }
                    else if (chatBean instanceof ImageChatBean) {
                        executeImageClick((ImageChatBean) chatBean, p);
                    }
                    else if (chatBean instanceof FileChatBean) {
                        // Only a FileChatBean whose format is FILE is handed to
                        // ChatUtil.executeFileClick.
                        if (chatBean.getMessageFormat() == MessageFormat.FILE) {
                            ChatUtil.executeFileClick(CTX, (ChatFileRaw) chatRaw, chatBean, chatAdapterCallBack);
                        }
                    }
                    else if (chatBean instanceof VedioChatBean) {
                        executeVideoClick((ChatVideoRaw) chatRaw, (VedioChatBean) chatBean, p);
                    }
                    else if (chatBean instanceof LocationChatBean) {
                        executeLocationClick((ChatLocationRaw) chatRaw, (LocationChatBean) chatBean, p);
                    }
                    else if (chatBean instanceof RedPacketChatBean) {

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        public void onBubbleLongClick(View root, ChatRaw chatRaw, BaseChatBean chatBean, int p) {
            // A long press on the bubble opens the shared message popup for this row.
            processItemDialog(chatRaw, root, p, chatBean);
        }

    }

    // ======================= set method =======================
    // 设置聊天
    public void setChatAdapterCallBack(ChatAdapterCallBack chatAdapterCallBack) {
        this.chatAdapterCallBack = chatAdapterCallBack;
    }

    /**
     * Copies the entries into the adapter's own list but does not notify; the caller calls
     * notifyDataSetChanged afterwards, which also rebuilds the image list.
     */
    public synchronized void setData(List<BaseChatBean> datas) {
        this.list.clear();
        this.list.addAll(datas);
    }

    public synchronized List<BaseChatBean> getData() {
        // Returns the live list, not a copy; changes made through it become visible after the next
        // notify.
        return list;
    }

    public void setChatOptions(ChatOptions options) {
        this.options = options;
    }

    // 设置群类型
    public void setGroupType(int groupType) {
        // Passed to every system-notify row created afterwards and to group recall requests.
        this.groupType = groupType;
    }

}
