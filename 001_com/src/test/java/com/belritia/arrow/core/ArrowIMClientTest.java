package com.belritia.arrow.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.belritia.arrow.core.buf.db.MessageManager;
import com.belritia.arrow.core.buf.db.SessionManager;
import com.belritia.arrow.core.buf.db.bean.ChatInfo;
import com.belritia.arrow.core.buf.db.bean.MessageStatus;
import com.belritia.arrow.core.buf.db.bean.SessionInfo;
import com.belritia.arrow.core.client.AppConfig;
import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.core.client.MessageOperator;
import com.belritia.arrow.core.factory.MessageFactory;
import com.belritia.arrow.core.message.ClientSendCustomMessageResponse;
import com.belritia.arrow.core.message.CustomMessagePushRequest;
import com.belritia.arrow.core.message.MessageFormat;
import com.belritia.arrow.core.message.SendGroupMessageRequest;
import com.belritia.arrow.core.message.SendGroupMessageResponse;
import com.belritia.arrow.core.message.SendInputStateRequest;
import com.belritia.arrow.core.message.SendMessageRequest;
import com.belritia.arrow.core.message.SendMessageResponse;
import com.belritia.arrow.core.message.ServerSendCustomMessageRequest;
import com.belritia.arrow.core.message.base.ArrowMessage;
import com.belritia.arrow.core.message.base.ArrowRequest;
import com.belritia.arrow.core.message.idcreator.MessageIdCreator;
import com.belritia.arrow.core.message.login.LoginResult;
import com.belritia.arrow.core.message.login.SecondLoginRequest;
import com.belritia.arrow.core.message.login.SecondLoginResponse;
import com.belritia.arrow.core.service.createbean.MessageBeanCreator;
import com.belritia.arrow.utils.encrypt.MD5Util;
import com.belritia.im.kit.model.chat.SessionBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubs.server.im.ImServer;

/**
 * The IM client (ArrowClient, the bound IM service, its TCP connection) against the IM server
 * stand-in. The client core keeps its state in singletons, so one server, service and engine serve
 * every test; each test logs in its own user. The other party is a plain socket client that speaks
 * the protocol with the core's own message classes.
 */
@RunWith(RobolectricTestRunner.class)
public class ArrowIMClientTest {

    private static final String PASSWORD_MD5 = MD5Util.getMD5Code("1234");
    private static ImServer server;
    private static Application app;
    private static final List<SendMessageRequest> received = new CopyOnWriteArrayList<>();
    private static final List<SendMessageResponse> answers = new CopyOnWriteArrayList<>();
    private static final List<LoginResult> logins = new CopyOnWriteArrayList<>();
    private static final List<ServerSendCustomMessageRequest> customs = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        if (server == null) {
            File data = File.createTempFile("im_data", ".json");
            Files.copy(Paths.get("stubs/servers/data/im.json"), data.toPath(), StandardCopyOption.REPLACE_EXISTING);
            server = new ImServer(0, 0, data, Files.createTempDirectory("im_files").toFile());
            server.start();
        }
        // each test has a new application, whose start binds the IM service again
        app = RuntimeEnvironment.getApplication();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        ArrowService service = Robolectric.buildService(ArrowService.class).create().get();
        // the service's crash handler ends the process; a test run keeps JUnit's
        Thread.setDefaultUncaughtExceptionHandler(handler);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ArrowService.class),
                service.onBind(new Intent()));

        ArrowIMEngine.getInstance().init(app);
        AppConfig config = ArrowIMEngine.getInstance().getAppConfig();
        config.setImIp(ImServer.HOST);
        config.setImPort(server.getTcpPort());
        String http = "http://" + ImServer.HOST + ":" + server.getHttpPort();
        config.setImUrl(http + "/interface");
        config.setGroupUrl(http + "/groupinterface");
        config.setUploadUrl(http + "/uploadFile");
        config.setDownloadUrl(http);
        config.setAppId((short) 1);
        config.setSubAppId((short) 2);
        config.setDeviceType((short) 1);
        ArrowIMEngine.getInstance().addListener(new Listener());
        await(() -> ArrowClient.isBindedService(app));
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    private static void login(int userId) throws Exception {
        logins.clear();
        ArrowClient.login(app, userId, PASSWORD_MD5);
        await(() -> logins.contains(LoginResult.LOGIN_SUCCESS) && status() == 1);
    }

    private static int status() {
        try {
            return ArrowClient.getConnectionStatus(app, (short) 1, 0);
        } catch (ServiceNotBindException e) {
            return 0;
        }
    }

    @Test
    public void loginReachesTheServerThroughTheBoundService() throws Exception {
        login(1001);

        assertEquals(1, status());
        assertTrue(server.isOnline(1001));
        assertEquals("Alice", ArrowIMEngine.getInstance().getAppConfig().getUserName());

        // a custom message of the server (whiteboard room news) reaches the custom-message listeners
        server.sendCustom(1001, (short) 0x0702, "{\"chatroomId\":7}");
        await(() -> customs.stream().anyMatch(c -> new String(c.getMessageContent(), UTF_8).contains("\"chatroomId\":7")));
    }

    @Test
    public void messagesGoBothWaysBetweenTwoClients() throws Exception {
        login(1002);
        Peer carol = new Peer(1003);

        long chatId = MessageOperator.sendMessage(app, MessageIdCreator.instance().createId(), 1003,
                System.currentTimeMillis(), "hello carol", MessageFormat.TEXT);
        SendMessageRequest atCarol = carol.nextChat();
        assertEquals(1002, atCarol.getSourceId());
        assertEquals("hello carol", atCarol.getMessageContent());
        await(() -> answers.stream().anyMatch(a -> a.getSendMessageRequestId() == chatId && a.getResult() == 0));
        // a message the server took is kept as UNREAD (sent, not yet read)
        await(() -> loadStatus(chatId) == MessageStatus.UNREAD);

        carol.send(1002, "hello bob");
        await(() -> received.stream().anyMatch(r -> "hello bob".equals(r.getMessageContent())));
        SendMessageRequest atBob = received.get(received.size() - 1);
        assertEquals(1003, atBob.getSourceId());
        ChatInfo stored = last(1003);
        assertEquals("hello bob", stored.getContent());
        assertTrue(stored.isComing());
        // the received message counts as unread in its session, which the session list can show
        SessionInfo session = SessionManager.instance().LoadSingleSession(app, 1002, 1003, false);
        assertEquals(1, session.getUnReadCount());
        assertEquals(1, new SessionBean(session).getUnReadCount());
        carol.close();
    }

    @Test
    public void messageToAnOfflineUserArrivesAtItsLogin() throws Exception {
        Peer dave = new Peer(1004);
        dave.send(1005, "while you were away");
        dave.close();
        assertTrue(!server.isOnline(1005));

        login(1005);

        await(() -> received.stream().anyMatch(r -> "while you were away".equals(r.getMessageContent())));
        await(() -> last(1004) != null);
        assertEquals(1004, last(1004).getFriendId());
    }

    private static MessageStatus loadStatus(long chatId) {
        try {
            ChatInfo info = MessageManager.instance().LoadMessageWithMessageId(app, chatId, 0);
            return info == null ? null : info.getSendStatus();
        } catch (ServiceNotBindException e) {
            return null;
        }
    }

    private static ChatInfo last(int friendId) {
        try {
            List<ChatInfo> list = MessageManager.instance().LoadMessageWithLastRecord(app, friendId, 0, 10, false);
            return list.isEmpty() ? null : list.get(list.size() - 1);
        } catch (ServiceNotBindException e) {
            return null;
        }
    }

    private static class Listener implements ArrowListener, ArrowIMMessageListener, ArrowIMCustomMessageListener {
        @Override
        public void onReceiveServerSendClientCustomMessage(ServerSendCustomMessageRequest request) {
            customs.add(request);
        }

        @Override
        public void onReceiveCustomPushMessage(CustomMessagePushRequest request) {
        }

        @Override
        public void onReceiveClientSendCustomMessage(ClientSendCustomMessageResponse response) {
        }

        @Override
        public void onLoginResponse(LoginResult loginResult) {
            logins.add(loginResult);
        }

        @Override
        public void onReceiveMessage(SendMessageRequest request) {
            received.add(request);
        }

        @Override
        public void onSendMessageResponse(SendMessageResponse response) {
            answers.add(response);
        }

        @Override
        public void onLoginWithOtherDeviceResponse(com.belritia.arrow.core.message.login.LoginWithOtherDeviceResponse r) {
        }

        @Override
        public void onLogout() {
        }

        @Override
        public void onServerError(com.belritia.arrow.core.message.conn.ServerErrorMessage message) {
        }

        @Override
        public void onUpdatePWDLogin(com.belritia.arrow.core.message.user.UpdatePasswordNotifyRequest r) {
        }

        @Override
        public void onDeleteUser(com.belritia.arrow.core.message.user.DeleteUserRequest r) {
        }

        @Override
        public void onSendGroupMessageResponse(SendGroupMessageResponse response) {
        }

        @Override
        public void onReceiveGroupMessage(SendGroupMessageRequest request) {
        }

        @Override
        public void onReceiveInputState(SendInputStateRequest request) {
        }
    }

    /** A second client on a plain socket, framing with the core's message classes. */
    private static class Peer {
        private final Socket socket;
        private final DataInputStream in;

        Peer(int userId) throws Exception {
            socket = new Socket(ImServer.HOST, server.getTcpPort());
            socket.setSoTimeout(20000);
            in = new DataInputStream(socket.getInputStream());
            SecondLoginRequest login = new SecondLoginRequest();
            login.setUserId(userId);
            login.setKey(PASSWORD_MD5);
            socket.getOutputStream().write(login.toBytes());
            ArrowMessage reply = read();
            assertTrue(reply instanceof SecondLoginResponse);
            assertEquals(LoginResult.LOGIN_SUCCESS, ((SecondLoginResponse) reply).getResult());
        }

        ArrowMessage read() throws Exception {
            int length = in.readInt();
            byte[] frame = new byte[length];
            in.readFully(frame, 4, length - 4);
            System.arraycopy(new byte[] { (byte) (length >> 24), (byte) (length >> 16), (byte) (length >> 8),
                    (byte) length }, 0, frame, 0, 4);
            return MessageFactory.createFromBytes(frame);
        }

        /** Next chat message pushed to this client, acknowledged. */
        SendMessageRequest nextChat() throws Exception {
            while (true) {
                ArrowMessage m = read();
                if (m instanceof ArrowRequest) {
                    socket.getOutputStream().write(((ArrowRequest) m).createResponse().toBytes());
                }
                if (m instanceof SendMessageRequest) {
                    return (SendMessageRequest) m;
                }
            }
        }

        void send(int to, String text) throws Exception {
            ArrowMessage m = MessageBeanCreator.createArrowMessage(to, false, 0, text, MessageFormat.TEXT,
                    MessageIdCreator.instance().createId());
            socket.getOutputStream().write(m.toBytes());
            ArrowMessage answer;
            do {
                answer = read();
            } while (!(answer instanceof SendMessageResponse));
            assertEquals(0, ((SendMessageResponse) answer).getResult());
            assertNotNull(answer);
        }

        void close() throws Exception {
            socket.close();
        }
    }
}
