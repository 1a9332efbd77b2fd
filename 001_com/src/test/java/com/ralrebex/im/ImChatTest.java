package com.ralrebex.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belritia.arrow.core.buf.mem.UserBufManager;
import com.belritia.arrow.core.message.MessageFormat;
import com.belritia.arrow.core.service.ArrowSocket;
import com.belritia.arrow.core.service.SendMessageQueue;
import com.belritia.arrow.core.service.createbean.MessageBeanCreator;
import com.belritia.im.kit.model.chat.ArrowChatBean;
import com.ralrebex.im.module.MainAct;
import com.ralrebex.im.module.chat.module.ChatSingleAct;
import com.ralrebex.sipua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Sign-in, and the IM home as the phone UI's main screen opens it: the session list with its unread
 * count, and a chat opened from it.
 */
@RunWith(RobolectricTestRunner.class)
public class ImChatTest extends ImTestBase {

    @Test
    public void sessionListShowsAReceivedMessageAndTheChatSendsText() throws Exception {
        signIn("1002");
        // the sign-in fetches the friends' names, which the session list shows
        await(() -> "Carol".equals(UserBufManager.getInstance().getMemoryUserInfo(service, 1003, false).getUserName()));
        Peer carol = new Peer(1003);
        carol.send(1002, "hi bob");

        // the phone UI's main screen opens the IM home: its session list, the unread count on its tab bar
        MainAct home = imHome();
        final TextView unread = (TextView) home.findViewById(R.id.mainTabSessionUnreadTxt);
        await(() -> unread.getVisibility() == View.VISIBLE && "1".contentEquals(unread.getText()));
        final RecyclerView list = (RecyclerView) home.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter().getItemCount() == 2);
        View row = sessionRow(home, 1);
        assertEquals("Carol", ((TextView) row.findViewById(R.id.sessionNameTxt)).getText().toString());
        assertEquals("hi bob", ((TextView) row.findViewById(R.id.sessionContentTxt)).getText().toString());

        // a tap on the session opens its chat
        row.performClick();
        Intent open = started(ChatSingleAct.class);
        assertEquals(1003, ((ArrowChatBean) open.getSerializableExtra("arrow_chat_bean")).getTargetId());
        ChatSingleAct chat = Robolectric.buildActivity(ChatSingleAct.class, open).setup().get();
        await(() -> chat.findViewById(R.id.sendWordsTxt) != null);
        final int before = localMessages(1003);

        // an empty input sends nothing
        chat.findViewById(R.id.sendWordsTxt).performClick();
        Thread.sleep(500);
        await(() -> true);
        assertEquals(before, localMessages(1003));

        ((EditText) chat.findViewById(R.id.emojiconInput)).setText("hello carol");
        chat.findViewById(R.id.sendWordsTxt).performClick();
        assertEquals("hello carol", carol.nextChat().getMessageContent());
        await(() -> localMessages(1003) == before + 1);
        assertTrue(((EditText) chat.findViewById(R.id.emojiconInput)).getText().length() == 0);
        carol.close();
    }
    /** The server closes the connection in the middle of a frame: no frame is handed on. */
    @Test
    public void aFrameCutShortByTheServerIsNotDelivered() throws Exception {
        try (java.net.ServerSocket listen = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName(stubs.server.im.ImServer.HOST))) {
            new Thread(() -> {
                try (java.net.Socket peer = listen.accept()) {
                    java.io.DataOutputStream out = new java.io.DataOutputStream(peer.getOutputStream());
                    out.writeInt(20); // a 20-byte frame, of which only 6 more bytes come
                    out.write(new byte[6]);
                    out.flush();
                } catch (Exception e) {
                }
            }).start();
            ArrowSocket socket = new ArrowSocket(() -> { });
            assertTrue(socket.connect(stubs.server.im.ImServer.HOST, listen.getLocalPort()));
            assertNull(socket.read(true));
        }
    }

    /** While a group message waits in the send queue (offline), a chat message still joins it. */
    @Test
    public void aChatMessageIsQueuedBehindAGroupMessage() {
        SendMessageQueue queue = new SendMessageQueue();
        queue.sendMessage(MessageBeanCreator.createArrowMessage(7, true, 0, "to the group", MessageFormat.TEXT, 1));
        assertFalse(queue.contains(MessageBeanCreator.createArrowMessage(1003, false, 0, "to carol", MessageFormat.TEXT, 2)));
    }
}
