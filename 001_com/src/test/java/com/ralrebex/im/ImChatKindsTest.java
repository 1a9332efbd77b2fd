package com.ralrebex.im;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.ServiceConnection;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belritia.arrow.core.buf.db.MessageManager;
import com.belritia.arrow.core.buf.db.bean.ChatInfo;
import com.belritia.arrow.core.client.ServiceBinder;
import com.belritia.arrow.core.message.MessageFormat;
import com.belritia.arrow.core.netload.LoadProcessBase;
import com.belritia.arrow.core.netload.NetLoadJobBase;
import com.belritia.arrow.core.message.SendMessageRequest;
import com.belritia.arrow.core.message.idcreator.MessageIdCreator;
import com.belritia.arrow.core.service.createbean.MessageBeanCreator;
import com.belritia.arrow.core.message.content.ContentFactory;
import com.belritia.arrow.core.message.content.FileContentBase;
import com.belritia.im.kit.common.broadcast.RefreshReceiverUtils;
import com.belritia.im.kit.common.dialog.ChatRelayDialog;
import com.belritia.im.kit.model.chat.ArrowChatBean;
import com.belritia.im.kit.model.chat.BaseChatBean;
import com.belritia.im.kit.model.chat.ChatBeanFactory;
import com.belritia.im.kit.module.chat.other.ArrowChatIntent;
import com.belritia.im.kit.utils.CompressPicUtils;
import com.google.gson.Gson;
import com.ralrebex.im.module.chat.module.ChatGroupAct;
import com.ralrebex.im.module.chat.module.ChatSingleAct;
import com.ralrebex.im.module.chat.module.baidumap.BaiduBaseMapAct;
import com.ralrebex.im.module.chat.module.record.ChatRecordAct;
import com.ralrebex.im.module.chat.module.relay.ChatRelayAct;
import com.ralrebex.im.module.chat.module.relay.ChatRelayFriendAct;
import com.ralrebex.sipua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.FutureTask;

/**
 * The chat screen with a friend: emoji, image, video, file and location messages reach him, his
 * voice and text messages are drawn as bubbles a long press can reach; the
 * record is searched, a message is forwarded to another friend, and his recall shows in the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class ImChatKindsTest extends ImTestBase {

    private ChatSingleAct chat;

    private File file(String name, String text) throws Exception {
        File f = new File(app.getCacheDir(), name);
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        return f;
    }

    private static byte[] download(SendMessageRequest m) throws Exception {
        String url = ((FileContentBase) ContentFactory.createContent(m.getMessageFormat(), m.getMessageContent())).getUrl();
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** The peer's next chat message, while the app's main thread goes on (broadcasts, upload answers). */
    private static SendMessageRequest next(Peer peer) throws Exception {
        FutureTask<SendMessageRequest> task = new FutureTask<>(peer::nextChat);
        new Thread(task).start();
        await(task::isDone);
        return task.get();
    }

    private ChatInfo lastFrom(int friendId) {
        try {
            return MessageManager.instance().LoadMessageWithLastRecord(app, friendId, 0, 1, false).get(0);
        } catch (Exception e) {
            return new ChatInfo();
        }
    }

    /** Position in the chat list of the message with this text, -1 if none. */
    private int chatRow(String text) {
        ListAdapter adapter = ((ListView) chat.findViewById(R.id.listview)).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof BaseChatBean && ((BaseChatBean) item).createChatInfo().getContent().contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /** The row of the message with this text as the chat list draws it, 480 px wide. */
    private View drawn(String text) {
        ListView list = (ListView) chat.findViewById(R.id.listview);
        View row = list.getAdapter().getView(chatRow(text), null, list);
        row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, 480, row.getMeasuredHeight());
        return row;
    }

    private static void assertSized(View bubble) {
        assertTrue(bubble.getWidth() > 0 && bubble.getHeight() > 0);
    }

    @Test
    public void messageKindsRecordForwardAndRecall() throws Exception {
        signIn("1001");
        Peer bob = new Peer(1002);
        Peer carol = new Peer(1003);
        carol.send(1001, "hi alice");
        ArrowChatBean chatBean = new ArrowChatBean(true);
        chatBean.setTargetId(1002);
        chat = Robolectric.buildActivity(ChatSingleAct.class,
                new ArrowChatIntent(app, ChatSingleAct.class, chatBean).getIntent()).setup().get();
        await(() -> chat.findViewById(R.id.sendWordsTxt) != null);

        // text with an emoji picked from the emoji panel
        EditText input = (EditText) chat.findViewById(R.id.emojiconInput);
        input.setText("see you ");
        input.setSelection(input.length());
        GridView emojis = (GridView) ((ViewGroup) chat.findViewById(R.id.emoticonView)).getChildAt(0);
        emojis.performItemClick(null, 19, 19);
        chat.findViewById(R.id.sendWordsTxt).performClick();
        assertEquals("see you \uD83D\uDC4D", bob.nextChat().getMessageContent());

        // what the picture picker, the video recorder and the file browser hand to the chat
        File image = file("photo.png", "png");
        RefreshReceiverUtils.sendChatChooseImage(app, Collections.singletonList(image.getAbsolutePath()));
        SendMessageRequest m = next(bob);
        assertEquals(MessageFormat.IMAGE, m.getMessageFormat());
        File video = file("clip.mp4", "mp4 video");
        RefreshReceiverUtils.sendChatChooseVideo(app, video.getAbsolutePath());
        m = next(bob);
        assertEquals(MessageFormat.VEDIO, m.getMessageFormat());
        assertEquals("mp4 video", new String(download(m), "UTF-8"));
        String clip = ((FileContentBase) ContentFactory.createContent(m.getMessageFormat(), m.getMessageContent())).getUrl();
        File doc = file("notes.txt", "meeting notes");
        RefreshReceiverUtils.sendChatChooseFile(app, Collections.singletonList(doc.getAbsolutePath()));
        m = next(bob);
        assertEquals(MessageFormat.FILE, m.getMessageFormat());
        assertEquals("meeting notes", new String(download(m), "UTF-8"));

        // a voice message from Bob is drawn with its bubble
        bob.send(1001, "{\"url\":\"" + clip + "\",\"length\":3,\"fileName\":\"voice.amr\"}", MessageFormat.AUDIO);
        await(() -> chatRow("voice.amr") >= 0);
        assertSized(drawn("voice.amr").findViewById(R.id.receiveAudioImgLinear));

        // a location from Bob opens on the map
        bob.send(1001, "{\"lat\":31.2,\"lng\":121.5,\"address\":\"Bund\"}", MessageFormat.LOCATION);
        await(() -> chatRow("Bund") >= 0);
        ListView list = (ListView) chat.findViewById(R.id.listview);
        list.getAdapter().getView(chatRow("Bund"), null, list).findViewById(R.id.receiveLocationLinear).performClick();
        Intent map = started(BaiduBaseMapAct.class);
        assertEquals(31.2, map.getDoubleExtra("y", 0), 0.001);

        // the chat record finds the text
        ChatRecordAct record = Robolectric.buildActivity(ChatRecordAct.class,
                new ArrowChatIntent(app, ChatRecordAct.class, chatBean).getIntent()).setup().get();
        record.findViewById(R.id.search_Linear).performClick();
        ((EditText) record.findViewById(R.id.searchInput)).setText("see");
        await(() -> ((ListView) record.findViewById(R.id.searchListView)).getAdapter().getCount() == 1);

        // forward: long press on the text, "forward", pick Carol's session, confirm
        await(() -> chatRow("see you") >= 0);
        View bubble = drawn("see you").findViewById(R.id.sendEmojiLinear);
        assertSized(bubble);
        bubble.performLongClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.relayTxt).performClick();
        ChatRelayAct relay = Robolectric.buildActivity(ChatRelayAct.class, started(ChatRelayAct.class)).setup().get();
        ListView targets = (ListView) relay.findViewById(R.id.listView);
        for (int i = 0; i < targets.getAdapter().getCount(); i++) {
            View item = targets.getAdapter().getView(i, null, targets);
            if ("Carol".contentEquals(((android.widget.TextView) item.findViewById(R.id.userNameTxt)).getText())) {
                targets.performItemClick(item, i, i);
            }
        }
        relay.onRightClick(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmTxt).performClick();
        assertEquals("see you \uD83D\uDC4D", next(carol).getMessageContent());

        // Bob recalls his message: the chat, opened again, shows the recall notice in its place
        bob.send(1001, "oops");
        await(() -> chatRow("oops") >= 0);
        assertSized(drawn("oops").findViewById(R.id.receiveEmojiRela));
        long serverId = lastFrom(1002).getServerMessageId();
        post("/interface", "{\"Command\":\"WITHDRAW_MESSAGE_SINGLE\",\"currentUserId\":1002,\"targetId\":1001,"
                + "\"messageIds\":[" + serverId + "]}");
        await(() -> lastFrom(1002).getMessageFormat() == MessageFormat.WITHDRAW_MESSAGE_FRIEND_RESPONSE);
        chat = Robolectric.buildActivity(ChatSingleAct.class,
                new ArrowChatIntent(app, ChatSingleAct.class, chatBean).getIntent()).setup().get();
        await(() -> chatRow("see you") >= 0 && chatRow("oops") < 0);
        bob.close();
        carol.close();
    }

    @Test
    public void forwardConfirmedAfterTheServiceWentAwayIsReportedAsFailed() throws Exception {
        ChatInfo message = new ChatInfo();
        message.setMessageFormat(MessageFormat.TEXT);
        message.setContent("see you");
        message.setChatMessageId(MessageIdCreator.instance().createId());
        MessageManager.instance().saveMessage(app, message);
        ChatRelayDialog.RelayInfo carol = new ChatRelayDialog.RelayInfo();
        carol.setTargetId(1003);
        Intent intent = new Intent(app, ChatRelayFriendAct.class)
                .putExtra("turn_message_bk", new Gson().toJson(message))
                .putExtra("chooseFriendData", new Gson().toJson(Collections.singletonList(carol)));
        ActivityController<ChatRelayFriendAct> relay = Robolectric.buildActivity(ChatRelayFriendAct.class, intent).setup();
        relay.get().onRightClick(null);
        // the IM service's process goes away before the user confirms, and comes back after
        ServiceConnection binder = null;
        for (ServiceConnection c : shadowOf(app).getBoundServiceConnections()) {
            if (c.getClass().getName().startsWith(ServiceBinder.class.getName())) {
                binder = c;
            }
        }
        binder.onServiceDisconnected(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmTxt).performClick();
        assertEquals("转发失败！", ShadowToast.getTextOfLatestToast());
        assertFalse(relay.get().isFinishing());
        binder.onServiceConnected(null, service.onBind(new Intent()));
        relay.pause().stop().destroy();
    }

    @Test
    public void storedMessageOfAnUnknownKindIsLeftOutOfTheHistory() throws Exception {
        // a format code this client does not know is read as no format
        ChatInfo unknown = new ChatInfo();
        unknown.setFriendId(1002);
        unknown.setContent("from a newer client");
        assertEquals(0, ChatBeanFactory.createMessage(app, Collections.singletonList(unknown)).size());
    }

    @Test
    public void storedGroupMessageOfAMemberKeepsItsSenderWhenWrittenBack() throws Exception {
        ChatInfo stored = new ChatInfo();
        stored.setGroupId(1);
        stored.setSourceId(1002);
        stored.setComing(true);
        stored.setMessageFormat(MessageFormat.TEXT);
        stored.setContent("hi team");
        BaseChatBean bean = ChatBeanFactory.createMessage(app, Collections.singletonList(stored)).get(0);
        assertEquals(1002, bean.createChatInfo().getSourceId());
    }

    @Test
    public void groupHandOverNoticeWithoutTheNewOwnerIsShownAsSent() throws Exception {
        signIn("1001");
        Peer bob = new Peer(1002);
        bob.write(MessageBeanCreator.createArrowMessage(1, true, 0, "Bob:Carol", MessageFormat.NOTIFY_GROUP_CREATE_UPDATE,
                MessageIdCreator.instance().createId()));
        await(() -> {
            try {
                return !MessageManager.instance().LoadMessageWithLastRecord(app, 1, 0, 1, true).isEmpty();
            } catch (Exception e) {
                return false;
            }
        });
        ArrowChatBean team = new ArrowChatBean(false);
        team.setTargetId(1);
        ChatGroupAct group = Robolectric.buildActivity(ChatGroupAct.class,
                new ArrowChatIntent(app, ChatGroupAct.class, team).getIntent()).setup().get();
        ListView list = (ListView) group.findViewById(R.id.listview);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        View row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertEquals("Bob:Carol", ((TextView) row.findViewById(R.id.notifyTxt)).getText().toString());
        bob.close();
    }

    @Test
    public void photoTakenUprightKeepsItsOriginalWhenCompressedForSending() throws Exception {
        // a JPEG whose EXIF says "rotate 90", as a phone held upright writes it
        byte[] tiff = {'M', 'M', 0, 42, 0, 0, 0, 8, 0, 1, 0x01, 0x12, 0, 3, 0, 0, 0, 1, 0, 6, 0, 0, 0, 0, 0, 0};
        java.io.ByteArrayOutputStream picture = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(640, 480, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", picture);
        byte[] pixels = picture.toByteArray();
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        jpeg.write(pixels, 0, 2);
        jpeg.write(new byte[] {(byte) 0xFF, (byte) 0xE1, 0, (byte) (2 + 6 + tiff.length), 'E', 'x', 'i', 'f', 0, 0});
        jpeg.write(tiff);
        jpeg.write(pixels, 2, pixels.length - 2);
        File photo = new File(app.getCacheDir(), "upright.jpg");
        Files.write(photo.toPath(), jpeg.toByteArray());

        CompressPicUtils.compressAndSave(photo.getAbsolutePath(), new File(app.getCacheDir(), "send/1.jpg").getAbsolutePath());
        assertArrayEquals(jpeg.toByteArray(), Files.readAllBytes(photo.toPath()));
    }

    /** Downloads that go silent time out of the running list: a download waiting behind them starts. */
    @Test
    public void waitingDownloadStartsWhenRunningOnesTimeOut() {
        final int[] started = new int[1];
        class Silent extends NetLoadJobBase {
            void silentSinceLongAgo() { lastTime = 0; }
            @Override public void start() { started[0]++; }
            @Override public void onCancelled() { }
            @Override public void onError(Throwable ex) { }
            @Override public void onLoading(long total, long current, boolean isUploading) { }
            @Override public void onSuccess(String filePath) { }
        }
        LoadProcessBase queue = new LoadProcessBase();
        java.util.List<Silent> jobs = new java.util.ArrayList<>();
        for (int i = 0; i < 101; i++) { // 100 run at once, the last one waits
            Silent job = new Silent();
            jobs.add(job);
            queue.add(job);
        }
        for (Silent job : jobs) {
            job.silentSinceLongAgo();
        }
        queue.checkTimeout();
        assertEquals(101, started[0]);
    }
}
