package com.belritia.arrow.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertArrayEquals;
import static java.nio.charset.StandardCharsets.UTF_8;
import static com.ralrebex.im.ImTestBase.await;
import static com.ralrebex.im.ImTestBase.server;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.belritia.arrow.core.buf.SessionBufManager;
import com.belritia.arrow.core.buf.db.GroupMemoryManager;
import com.belritia.arrow.core.buf.db.MessageDBManager;
import com.belritia.arrow.core.buf.db.MessageManager;
import com.belritia.arrow.core.buf.db.NotifyManager;
import com.belritia.arrow.core.buf.db.UserMemoryManager;
import com.belritia.arrow.core.buf.db.bean.friend.UserDbInfo;
import com.belritia.arrow.core.buf.db.bean.group.GroupDbInfo;
import com.belritia.arrow.core.client.GroupOperator;
import com.belritia.arrow.core.httprequest.ArrowHttpProcessListener;
import com.belritia.arrow.core.httprequest.request.friend.UpdateFriendRemarkRequest;
import com.belritia.arrow.core.httprequest.request.group.CreateGroupRequest;
import com.belritia.arrow.core.httprequest.request.group.DeleteGroupMemberHttpRequest;
import com.belritia.arrow.core.httprequest.request.group.JoinGroupRequest;
import com.belritia.arrow.core.httprequest.request.group.QuitGroupRequest;
import com.belritia.arrow.core.httprequest.request.group.UpDateGroupInfoRequest;
import com.belritia.arrow.core.httprequest.request.message.RecallSingleMessageRequest;
import com.belritia.arrow.core.httprequest.request.shield.ShieldFriendRequest;
import com.belritia.arrow.core.httprequest.request.user.DeleteFriendHttpRequest;
import com.belritia.arrow.core.httprequest.request.user.UpdatePasswordRequest;
import com.belritia.arrow.core.httprequest.result.BaseResBean;
import com.belritia.arrow.core.httprequest.result.ResultOfCreateGroup;
import com.belritia.arrow.core.httprequest.result.ResultOfGetFriends;
import com.belritia.arrow.core.httprequest.request.user.GetFriendListRequest;
import com.belritia.arrow.core.message.RecallMessageRequest;
import com.belritia.arrow.core.factory.JsonMessageFactory;
import com.belritia.arrow.core.factory.MessageFactory;
import com.belritia.arrow.core.message.base.ArrowMessage;
import com.belritia.arrow.core.message.info.ReceiveOwnFriendAndGroupRequest;
import com.belritia.arrow.core.message.info.ReceiveOwnFriendAndGroupResponse;
import com.belritia.arrow.core.message.info.group.ReceiveGroupMemberListResponse;
import com.belritia.arrow.core.message.info.group.shield.ReceiveGroupShieldRequest;
import com.belritia.arrow.core.message.info.group.shield.ReceiveGroupShieldResponse;
import com.belritia.arrow.core.message.notify.friend.DeleteFriendsRequest;
import com.belritia.arrow.core.message.notify.friend.DeleteFriendsResponse;
import com.belritia.arrow.core.message.user.UserInfoUpDateResponse;
import com.belritia.arrow.core.message.user.UserInfoUpdateRequest;
import com.belritia.arrow.core.netload.UploadJob;
import com.belritia.arrow.core.netload.UploadJobListener;
import com.belritia.arrow.core.message.content.AtContent;
import com.belritia.arrow.core.message.content.AudioContent;
import com.belritia.arrow.core.message.content.ContentFactory;
import com.belritia.arrow.core.message.content.FileContentBase;
import com.belritia.arrow.core.message.login.LoginWithOtherDeviceResponse;
import com.google.gson.Gson;
import com.belritia.arrow.core.buf.db.SessionManager;
import com.belritia.arrow.core.buf.db.bean.ChatInfo;
import com.belritia.arrow.core.buf.db.bean.MessageStatus;
import com.belritia.arrow.core.buf.db.bean.NotifyInfo;
import com.belritia.arrow.core.buf.db.bean.NotifyType;
import com.belritia.arrow.core.buf.db.bean.SessionInfo;
import com.belritia.arrow.core.client.AppConfig;
import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.core.client.MessageOperator;
import com.belritia.arrow.core.message.ClientSendCustomMessageResponse;
import com.belritia.arrow.core.message.CustomMessagePushRequest;
import com.belritia.arrow.core.message.MessageFormat;
import com.belritia.arrow.core.message.SendGroupMessageRequest;
import com.belritia.arrow.core.message.SendGroupMessageResponse;
import com.belritia.arrow.core.message.SendInputStateRequest;
import com.belritia.arrow.core.message.SendInputStateResponse;
import com.belritia.arrow.core.message.SendMessageRequest;
import com.belritia.arrow.core.message.SendMessageResponse;
import com.belritia.arrow.core.message.ServerSendCustomMessageRequest;
import com.belritia.arrow.core.message.idcreator.MessageIdCreator;
import com.belritia.arrow.core.message.login.LoginResult;
import com.belritia.arrow.core.service.createbean.MessageBeanCreator;
import com.belritia.arrow.utils.encrypt.MD5Util;
import com.belritia.im.kit.model.chat.SessionBean;
import com.ralrebex.im.ImTestBase;
import com.ralrebex.im.ImTestBase.Peer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.CopyOnWriteArrayList;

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
    private static Application app;
    private static final List<SendMessageRequest> received = new CopyOnWriteArrayList<>();
    private static final List<SendMessageResponse> answers = new CopyOnWriteArrayList<>();
    private static final List<LoginResult> logins = new CopyOnWriteArrayList<>();
    private static final List<ServerSendCustomMessageRequest> customs = new CopyOnWriteArrayList<>();
    private static final List<SendGroupMessageRequest> groupReceived = new CopyOnWriteArrayList<>();
    private static final List<SendInputStateRequest> inputStates = new CopyOnWriteArrayList<>();
    private static final List<CustomMessagePushRequest> pushes = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        ImTestBase.startServer();
        // each test has a new application, whose start binds the IM service again
        app = RuntimeEnvironment.getApplication();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // the application names the service class it binds (BeingChatService); that one is built
        @SuppressWarnings("unchecked")
        Class<? extends ArrowService> serviceClass = (Class<? extends ArrowService>) ArrowIMSdk.instance().getServiceClass();
        ArrowService service = Robolectric.buildService(serviceClass).create().get();
        // the service's crash handler ends the process; a test run keeps JUnit's
        Thread.setDefaultUncaughtExceptionHandler(handler);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, serviceClass),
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

    @After
    public void closeThisServiceConnection() throws Exception {
        ImTestBase.closeServiceConnection();
    }

    private static void login(int userId) throws Exception {
        logins.clear();
        ArrowClient.login(app, userId, PASSWORD_MD5);
        await(() -> logins.contains(LoginResult.LOGIN_SUCCESS) && status() == 1 && server.isOnline(userId));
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
    public void friendsAndGroupsAreCachedAfterLogin() throws Exception {
        // a new process asks for every user: the earlier tests' requests (answered into a database
        // this test no longer has) would hold the same ids back for 30 s
        java.lang.reflect.Field sent = com.belritia.arrow.core.buf.mem.BufBaseManager.class.getDeclaredField("sendIds");
        sent.setAccessible(true);
        ((java.util.Map<?, ?>) sent.get(com.belritia.arrow.core.buf.mem.UserBufManager.getInstance())).clear();
        login(1002);
        await(() -> friend(1001) != null && friend(1003) != null && ownGroups(1002).size() > 0);
        assertEquals("Alice", friend(1001).getUserName());
        GroupDbInfo team = ownGroups(1002).stream().filter(g -> g.getGroupId() == 1).findFirst().get();
        assertEquals("Team", team.getGroupName());
        await(() -> members(1).size() == 3);
    }

    @Test
    public void sessionListIsOrderedPinnedAndDeleted() throws Exception {
        login(1001);
        Peer carol = new Peer(1003);
        Peer bob = new Peer(1002);
        final long carolUnread = Math.max(unread(1003), 0);
        carol.send(1001, "from carol");
        Thread.sleep(20);
        bob.send(1001, "from bob");
        await(() -> sessionTargets().indexOf(1002) >= 0 && sessionTargets().indexOf(1003) >= 0);
        // newest first, until carol's session is pinned
        assertTrue(sessionTargets().indexOf(1002) < sessionTargets().indexOf(1003));
        assertEquals(carolUnread + 1, unread(1003));
        assertTrue(SessionManager.instance().updateSessionTop(app, 1001, 1003, false, true, MessageFormat.TEXT));
        assertEquals(1003, (int) sessionTargets().get(0));

        long bobSession = SessionManager.instance().LoadSingleSession(app, 1001, 1002, false).getSessionId();
        assertEquals(1, SessionManager.instance().deleteSession(app, bobSession));
        assertFalse(sessionTargets().contains(1002));
        SessionManager.instance().updateSessionTop(app, 1001, 1003, false, false, MessageFormat.TEXT);
        carol.close();
        bob.close();
    }

    private static List<Integer> sessionTargets() {
        List<Integer> ids = new ArrayList<>();
        try {
            for (SessionInfo s : SessionManager.instance().loadSessionList(app, 1001, false, false)) {
                ids.add(s.getGroupId() > 0 ? -s.getGroupId() : s.getFriendId());
            }
        } catch (ServiceNotBindException e) {
        }
        return ids;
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

    @Test
    public void groupChatWithMentionAndTyping() throws Exception {
        login(1001);
        Peer carol = new Peer(1003);

        long chatId = MessageOperator.sendGroupMessage(app, MessageIdCreator.instance().createId(), 1,
                System.currentTimeMillis(), "hello team", MessageFormat.TEXT);
        SendGroupMessageRequest atCarol = carol.next(SendGroupMessageRequest.class);
        assertEquals(1001, atCarol.getSourceId());
        assertEquals("hello team", atCarol.getMessageContent());
        await(() -> loadStatus(chatId) == MessageStatus.UNREAD);

        // carol mentions alice: the group session is marked as holding a mention
        AtContent at = new AtContent();
        at.setContent("@Alice look");
        at.setBeAtIds(Collections.singletonList(1001));
        carol.write(MessageBeanCreator.createArrowMessage(1, true, 0, new Gson().toJson(at), MessageFormat.AT,
                MessageIdCreator.instance().createId()));
        await(() -> groupReceived.stream().anyMatch(r -> r.getMessageFormat() == MessageFormat.AT));
        await(() -> {
            try {
                SessionInfo session = SessionManager.instance().LoadSingleSession(app, 1001, 1, true);
                return session != null && session.isAtMessage();
            } catch (ServiceNotBindException e) {
                return false;
            }
        });

        // carol types: alice's chat screen hears of it
        SendInputStateRequest typing = new SendInputStateRequest();
        typing.setUserId(1003);
        typing.setTargetId(1001);
        typing.setActionType(1);
        typing.setInputType(1);
        carol.write(typing);
        await(() -> inputStates.stream().anyMatch(r -> r.getUserId() == 1003 && r.getActionType() == 1));
        carol.close();
    }

    @Test
    public void inputStateReplyReadsBackWhatItWrites() {
        SendInputStateResponse reply = new SendInputStateResponse();
        reply.setMessageId(5);
        reply.setRequestId(42);
        reply.setUserId(1001);
        reply.setTargetId(1002);
        reply.setResult(3);
        SendInputStateResponse read = new SendInputStateResponse();
        assertTrue(read.fromBytes(reply.toBytes()));
        assertEquals(5, read.getMessageId());
        assertEquals(42, read.getRequestId());
        assertEquals(1001, read.getUserId());
        assertEquals(1002, read.getTargetId());
        assertEquals(3, read.getResult());
    }

    @Test
    public void sendReplyReadsBackWhatItWrites() {
        SendMessageResponse reply = new SendMessageResponse();
        reply.setMessageId(5);
        reply.setDateTime(1700000000000L);
        reply.setSendMessageRequestId(42);
        reply.setSourceId(1001);
        SendMessageResponse read = new SendMessageResponse();
        assertTrue(read.fromBytes(reply.toBytes()));
        assertEquals(5, read.getMessageId());
        assertEquals(1700000000000L, read.getDateTime());
        assertEquals(42, read.getSendMessageRequestId());
        assertEquals(1001, read.getSourceId());
    }

    @Test
    public void unreadMentionsOfTheUserAreCountedAndListed() throws Exception {
        login(1001);
        Peer carol = new Peer(1003);
        final int before = MessageDBManager.instance().loadUnReadAtMeMessageCount(app, 1001, "g1");
        AtContent at = new AtContent();
        at.setContent("@Alice are you there");
        at.setBeAtIds(Collections.singletonList(1001));
        carol.write(MessageBeanCreator.createArrowMessage(1, true, 0, new Gson().toJson(at), MessageFormat.AT,
                MessageIdCreator.instance().createId()));
        // the stored content is encrypted: the mention is found in its decrypted text
        await(() -> MessageDBManager.instance().loadUnReadAtMeMessageCount(app, 1001, "g1") == before + 1);
        assertTrue(MessageDBManager.instance().loadAtMeMessageList(app, 1001, 1, true).stream()
                .anyMatch(c -> c.getContent().contains("@Alice are you there")));
        carol.close();
    }

    @Test
    public void failedMessageIsResentAndRecalled() throws Exception {
        login(1002);
        Peer carol = new Peer(1003);
        long chatId = MessageOperator.sendMessage(app, MessageIdCreator.instance().createId(), 1003,
                System.currentTimeMillis(), "first try", MessageFormat.TEXT);
        carol.nextChat();
        await(() -> loadStatus(chatId) == MessageStatus.UNREAD);

        // a send that got no answer is marked FAIL; the chat's resend sends it again under its id
        MessageManager.instance().updateChatInfoStatus(app, chatId, MessageStatus.FAIL);
        MessageOperator.reSendMessage(app, chatId, 1002, 1003, false, "first try", System.currentTimeMillis());
        assertEquals("first try", carol.nextChat().getMessageContent());
        await(() -> loadStatus(chatId) == MessageStatus.UNREAD);

        // recall (the chat's long-press menu) by the server's id of the message
        long serverId = MessageManager.instance().LoadMessageWithMessageId(app, chatId, 0).getServerMessageId();
        final AtomicReference<Integer> code = new AtomicReference<>();
        MessageOperator.recallSingleMessage(app, new RecallSingleMessageRequest(app,
                new ArrayList<>(Collections.singletonList(serverId)), 1003, 1002, 120000),
                new ArrowHttpProcessListener<com.belritia.arrow.utils.http.BaseResult>() {
                    @Override
                    public void onSuccess(com.belritia.arrow.utils.http.BaseResult result) {
                        code.set(result.getCode());
                    }

                    @Override
                    public void onError(Throwable ex) {
                        code.set(-1);
                    }
                });
        assertEquals(serverId, carol.next(RecallMessageRequest.class).getMessageId());
        await(() -> code.get() != null);
        assertEquals(0, (int) code.get());
        await(() -> {
            ChatInfo info = last(1003);
            return info != null && info.getMessageFormat() == MessageFormat.WITHDRAW_MESSAGE_FRIEND_RESPONSE;
        });
        carol.close();
    }

    @Test
    public void changedContentOfTheLastMessageShowsInItsSession() throws Exception {
        login(1004);
        Peer erin = new Peer(1005);
        erin.send(1004, "see you at 9");
        await(() -> last(1005) != null && "see you at 9".equals(sessionContent(1005)));
        // the newest message's content is changed (as a file's saved path is): its session shows it
        ChatInfo chat = last(1005);
        chat.setContent("see you at 10");
        MessageManager.instance().updateChatInfo(app, chat);
        await(() -> "see you at 10".equals(sessionContent(1005)));
        erin.close();
        forgetAskedUsers();
    }

    @Test
    public void aRecreatedServiceSignsInTheLastUserAgain() throws Exception {
        login(1003);
        // a service the system recreates reads its settings again (onCreate) and signs in with them
        com.belritia.arrow.core.service.ArrowIMServiceSetting.getInstance().init(app);
        assertEquals(1003, com.belritia.arrow.core.service.ArrowIMServiceSetting.getInstance().getAppConfig().getUserId());
        forgetAskedUsers();
    }

    @Test
    public void receivedMessagesAreMarkedReadAndDeleted() throws Exception {
        login(1005);
        final long before = Math.max(unread(1004), 0);
        Peer dave = new Peer(1004);
        dave.send(1005, "one");
        dave.send(1005, "two");
        await(() -> unread(1004) == before + 2);

        // opening the chat marks its messages and its session read
        MessageManager.instance().upDateRecvMsgReadedStatus(app, 1004, false, MessageStatus.READED);
        SessionManager.instance().updateSessionReaded(app, 1005,
                SessionBufManager.getSessionKey(1004, 0, MessageFormat.TEXT), MessageStatus.READED);
        await(() -> unread(1004) == 0);

        // one message deleted, then the whole history
        dave.close();
        MessageManager.instance().deleteMessage(app, last(1004).getChatMessageId());
        await(() -> "one".equals(last(1004).getContent()));
        MessageManager.instance().deleteAllChat(app, 1005, 1004, false);
        await(() -> last(1004) == null);
    }

    @Test
    public void voiceIsUploadedOnSendAndDownloadedOnReceipt() throws Exception {
        login(1002);
        Peer carol = new Peer(1003);
        File voice = new File(app.getCacheDir(), "hello.amr");
        byte[] bytes = "#!AMR voice".getBytes(UTF_8);
        Files.write(voice.toPath(), bytes);
        final AudioContent content = new AudioContent();
        content.setPath(voice.getAbsolutePath());
        content.setLength(2);
        long chatId = MessageIdCreator.instance().createId();
        MessageOperator.sendByteMessage(app, chatId, 1003, System.currentTimeMillis(), MessageFormat.AUDIO,
                voice.getAbsolutePath(), new com.belritia.arrow.core.client.bytesmessage.SendByteMessageHttpCallBack.InitSendContentListener() {
                    @Override
                    public com.belritia.arrow.core.message.content.ContentBase createContent() {
                        return content;
                    }

                    @Override
                    public void setUrl(String url) {
                        content.setUrl(url);
                    }

                    @Override
                    public void onError() {
                    }
                });
        // the upload's answer comes on the main thread; the message goes out after it
        await(() -> content.getUrl() != null);
        SendMessageRequest atCarol = carol.nextChat();
        assertEquals(MessageFormat.AUDIO, atCarol.getMessageFormat());
        String url = ((FileContentBase) ContentFactory.createContent(MessageFormat.AUDIO, atCarol.getMessageContent())).getUrl();
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }

        // carol answers with the same voice: it is downloaded before it is stored
        carol.write(MessageBeanCreator.createArrowMessage(1002, false, 0, atCarol.getMessageContent(),
                MessageFormat.AUDIO, MessageIdCreator.instance().createId()));
        await(() -> {
            ChatInfo info = last(1003);
            return info != null && info.isComing() && info.getMessageFormat() == MessageFormat.AUDIO;
        });
        String path = ((FileContentBase) ContentFactory.createContent(MessageFormat.AUDIO, last(1003).getContent())).getPath();
        assertArrayEquals(bytes, Files.readAllBytes(Paths.get(path)));
        carol.close();
    }

    @Test
    public void friendRemarkShieldAndDelete() throws Exception {
        login(1004);
        await(() -> friend(1005) != null);
        UpdateFriendRemarkRequest remark = new UpdateFriendRemarkRequest(app);
        remark.setCurrentUserId(1004);
        remark.setFriendId(1005);
        remark.setRemarkName("Sis");
        ArrowClient.FriendOperator.updateFriendRemark(app, remark, new Answer());
        ShieldFriendRequest shield = new ShieldFriendRequest(app);
        shield.setCurrentUserId(1004);
        shield.setFriendId(1005);
        shield.setIsShield(1);
        ArrowClient.UserOperator.shieldFriendMessage(app, shield, new Answer());
        await(() -> {
            UserDbInfo erin = friend(1005);
            return erin != null && "Sis".equals(erin.getRemarkName()) && erin.getShield() == 1;
        });

        DeleteFriendHttpRequest delete = new DeleteFriendHttpRequest(app);
        delete.setCurrentUserId(1004);
        Answer deleted = new Answer();
        ArrowClient.FriendOperator.delFriend(app, delete, new ArrayList<>(Collections.singletonList(1005)), deleted);
        await(() -> deleted.code != null);
        assertEquals(0, (int) deleted.code);
        // the contact list (ContactFrag) reloads the friends from the server
        final AtomicReference<ResultOfGetFriends> list = new AtomicReference<>();
        GetFriendListRequest get = new GetFriendListRequest(app);
        get.setCurrentUserId(1004);
        ArrowClient.FriendOperator.getFriends(app, get, new ArrowHttpProcessListener<ResultOfGetFriends>() {
            @Override
            public void onSuccess(ResultOfGetFriends result) {
                list.set(result);
            }

            @Override
            public void onError(Throwable ex) {
            }
        });
        await(() -> list.get() != null);
        assertTrue(list.get().getDatas().stream().noneMatch(f -> f.getUserId() == 1005));
    }

    @Test
    public void groupIsCreatedJoinedLeftAndDissolved() throws Exception {
        login(1003);
        final int id = createGroup("Night shift", null);

        JoinGroupRequest invite = new JoinGroupRequest(app);
        invite.setCurrentUserId(1003);
        invite.setGroupId(id);
        invite.setUsers(new ArrayList<>(Arrays.asList(1001, 1004)));
        invite.setRequestType(1);
        GroupOperator.joinGroup(app, invite, new Answer());
        await(() -> members(id).size() == 3);

        // the owner removes a member, a member leaves
        DeleteGroupMemberHttpRequest remove = new DeleteGroupMemberHttpRequest(app);
        remove.setCurrentUserId(1003);
        remove.setGroupId(id);
        remove.setUsers(new ArrayList<>(Collections.singletonList(1004)));
        GroupOperator.deleGroupMember(app, remove, new Answer());
        await(() -> members(id).size() == 2);
        post("{\"Command\":\"QUIT_GROUP\",\"currentUserId\":1001,\"groupId\":" + id + "}");
        await(() -> members(id).size() == 1);
        // the owner's notice that a member left is of the user type
        await(() -> groupNotices(1003).stream().anyMatch(n -> n.getGroupId() == id && n.getFriendId() == 1001));
        assertEquals(NotifyType.DELETEGROUP_MEMBER_USER, groupNotices(1003).stream()
                .filter(n -> n.getGroupId() == id && n.getFriendId() == 1001).findFirst().get().getNotifyType());

        // the owner dissolves it (group settings: quit without a new manager)
        QuitGroupRequest dissolve = new QuitGroupRequest(app);
        dissolve.setCurrentUserId(1003);
        dissolve.setGroupId(id);
        GroupOperator.quitGroup(app, dissolve, new Answer());
        await(() -> ownGroups(1003).stream().noneMatch(g -> g.getGroupId() == id));
    }

    @Test
    public void groupCreatedWithAnIconFileGetsTheUploadedIcon() throws Exception {
        login(1003);
        File icon = new File(app.getCacheDir(), "night.png");
        byte[] bytes = "PNG night".getBytes(UTF_8);
        Files.write(icon.toPath(), bytes);
        int groupId = createGroup("Night icons", icon.getAbsolutePath());
        assertTrue(groupId > 0);
        String url = new Gson().fromJson(post("{\"Command\":\"GET_GROUP_INFO\",\"currentUserId\":1003,\"groupId\":"
                + groupId + "}"), com.google.gson.JsonObject.class).get("groupIcon").getAsString();
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }

    @Test
    public void uploadJobSendsTheLocalFile() throws Exception {
        File file = new File(app.getCacheDir(), "report.txt");
        byte[] bytes = "shift report".getBytes(UTF_8);
        Files.write(file.toPath(), bytes);
        final AtomicReference<Object> answer = new AtomicReference<>();
        UploadJob job = new UploadJob();
        job.setContext(app);
        job.setUrl(ArrowIMEngine.getInstance().getAppConfig().getUploadUrl());
        job.setLocalPath(file.getAbsolutePath());
        job.setListener(new UploadJobListener() {
            @Override
            public void onSuccess(String filePath) {
                answer.set(filePath);
            }

            @Override
            public void onLoading(long total, long current) {
            }

            @Override
            public void onError(Throwable error) {
                answer.set(error);
            }

            @Override
            public void onCancelled() {
            }

            @Override
            public void onStart() {
            }
        });
        job.start();
        await(() -> answer.get() != null);
        assertTrue(String.valueOf(answer.get()), answer.get() instanceof String);
        String path = new Gson().fromJson((String) answer.get(), com.google.gson.JsonObject.class).get("Url").getAsString();
        try (java.io.InputStream in = new java.net.URL(ArrowIMEngine.getInstance().getAppConfig().getDownloadUrl()
                + "/" + path).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
        assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void pushesAreAnsweredWithTheirReplies() throws Exception {
        ReceiveOwnFriendAndGroupRequest ids = new ReceiveOwnFriendAndGroupRequest();
        ids.setRequestId(77);
        ArrowMessage idsReply = MessageFactory.createFromBytes(ids.createResponse().toBytes());
        assertEquals(77, ((ReceiveOwnFriendAndGroupResponse) idsReply).getRequestId());
        ReceiveGroupShieldRequest shield = new ReceiveGroupShieldRequest();
        shield.setRequestId(78);
        ArrowMessage shieldReply = MessageFactory.createFromBytes(shield.createResponse().toBytes());
        assertEquals(78, ((ReceiveGroupShieldResponse) shieldReply).getRequestId());
        UserInfoUpdateRequest profile = new UserInfoUpdateRequest();
        profile.setRequestId(80);
        ArrowMessage profileReply = MessageFactory.createFromBytes(profile.createResponse().toBytes());
        assertEquals(80, ((UserInfoUpDateResponse) profileReply).getRequestId());
        DeleteFriendsRequest unfriend = new DeleteFriendsRequest();
        unfriend.setRequestId(81);
        unfriend.setSourceId(1005);
        DeleteFriendsResponse unfriendReply = (DeleteFriendsResponse) MessageFactory.createFromBytes(unfriend.createResponse().toBytes());
        assertEquals(81, unfriendReply.getRequestId());
        assertEquals(1005, unfriendReply.getSourceId());
    }

    @Test
    public void groupMemberListAnswerIsReadBackFromJsonAsTheAnswer() {
        ReceiveGroupMemberListResponse answer = new ReceiveGroupMemberListResponse();
        answer.setRequestId(79);
        ArrowMessage back = JsonMessageFactory.createMessage(new Gson().toJson(answer));
        assertEquals(79, ((ReceiveGroupMemberListResponse) back).getRequestId());
    }

    @Test
    public void passwordChangeTakesEffectAtTheNextLogin() throws Exception {
        login(1001);
        UpdatePasswordRequest change = new UpdatePasswordRequest(app);
        change.setCurrentUserId(1001);
        change.setOldPassword(PASSWORD_MD5);
        change.setPassword(MD5Util.getMD5Code("5678"));
        Answer answer = new Answer();
        ArrowClient.UserOperator.updateUserPassword(app, change, answer);
        await(() -> answer.code != null);
        assertEquals(0, (int) answer.code);

        logins.clear();
        ArrowClient.login(app, 1001, MD5Util.getMD5Code("5678"));
        await(() -> logins.contains(LoginResult.LOGIN_SUCCESS));
        change.setOldPassword(MD5Util.getMD5Code("5678"));
        change.setPassword(PASSWORD_MD5);
        Answer back = new Answer();
        ArrowClient.UserOperator.updateUserPassword(app, change, back);
        await(() -> back.code != null);
        assertEquals(0, (int) back.code);
    }

    @Test
    public void refusedPasswordChangeKeepsTheStoredPassword() throws Exception {
        AppConfig config = ArrowIMEngine.getInstance().getAppConfig();
        config.setPassword(PASSWORD_MD5);
        UpdatePasswordRequest change = new UpdatePasswordRequest(app);
        change.setCurrentUserId(1001);
        change.setOldPassword(MD5Util.getMD5Code("4321"));
        change.setPassword(MD5Util.getMD5Code("5678"));
        Answer answer = new Answer();
        ArrowClient.UserOperator.updateUserPassword(app, change, answer);
        await(() -> answer.code != null);
        assertEquals(1, (int) answer.code);
        assertEquals(PASSWORD_MD5, config.getPassword());
    }

    @Test
    public void groupIconThatIsNoFileIsReportedAsAnError() throws Exception {
        UpDateGroupInfoRequest update = new UpDateGroupInfoRequest(app);
        update.setCurrentUserId(1001);
        update.setGroupId(1);
        update.setGroupIcon(new java.io.File(app.getCacheDir(), "no-such-icon.png").getPath());
        Answer answer = new Answer();
        GroupOperator.updateGroupInfo(app, update, answer);
        await(() -> answer.code != null);
        assertEquals(-1, (int) answer.code);
    }

    @Test
    public void customPushReachesTheClient() throws Exception {
        login(1003);
        server.sendPush(Arrays.asList(1003), (short) 7, "{\"title\":\"fire drill\"}");
        await(() -> pushes.stream().anyMatch(p -> p.getNoticeContent().contains("fire drill") && p.getNoticeType() == 7));
        // the client's answer reaches the server, which then stops keeping the push for the next login
        await(() -> server.pendingCount(1003) == 0);
    }

    private static class Answer extends ArrowHttpProcessListener<BaseResBean> {
        volatile Integer code;

        @Override
        public void onSuccess(BaseResBean result) {
            code = result.getCode();
        }

        @Override
        public void onError(Throwable ex) {
            code = -1;
        }
    }

    /** User 1003 creates a group through GroupOperator; its id once the server answers, -1 on an error. */
    private static int createGroup(String name, String icon) throws InterruptedException {
        final AtomicReference<Integer> groupId = new AtomicReference<>();
        CreateGroupRequest create = new CreateGroupRequest(app);
        create.setCurrentUserId(1003);
        create.setGroupName(name);
        create.setGroupIcon(icon);
        GroupOperator.createGroup(app, create, new ArrowHttpProcessListener<ResultOfCreateGroup>() {
            @Override
            public void onSuccess(ResultOfCreateGroup result) {
                groupId.set(result.getGroupId());
            }

            @Override
            public void onError(Throwable ex) {
                groupId.set(-1);
            }
        });
        await(() -> groupId.get() != null);
        return groupId.get();
    }

    private static String post(String json) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                "http://" + ImServer.HOST + ":" + server.getHttpPort() + "/groupinterface").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(json.getBytes(UTF_8));
        return new String(c.getInputStream().readAllBytes(), UTF_8);
    }

    private static List<UserDbInfo> friends() {
        try {
            return UserMemoryManager.instance().loadFriendList(app, ArrowIMEngine.getInstance().getAppConfig().getUserId());
        } catch (ServiceNotBindException e) {
            return new ArrayList<>();
        }
    }

    private static UserDbInfo friend(int userId) {
        for (UserDbInfo info : friends()) {
            if (info.getUserId() == userId) {
                return info;
            }
        }
        return null;
    }

    private static List<UserDbInfo> members(int groupId) {
        try {
            return GroupMemoryManager.instance().loadGroupMemberList(app, 1003, groupId);
        } catch (ServiceNotBindException e) {
            return new ArrayList<>();
        }
    }

    private static List<GroupDbInfo> ownGroups(int userId) {
        try {
            return GroupMemoryManager.instance().loadUserGroupList(app, userId, true, 0);
        } catch (ServiceNotBindException e) {
            return new ArrayList<>();
        }
    }

    private static List<NotifyInfo> groupNotices(int userId) {
        try {
            return NotifyManager.instance().loadNotifyList(app, userId, NotifyInfo.NOTIFY_TYPE_GROUP, false, false);
        } catch (ServiceNotBindException e) {
            return new ArrayList<>();
        }
    }

    private static long unread(int friendId) {
        try {
            SessionInfo session = SessionManager.instance().LoadSingleSession(app,
                    ArrowIMEngine.getInstance().getAppConfig().getUserId(), friendId, false);
            return session == null ? -1 : session.getUnReadCount();
        } catch (ServiceNotBindException e) {
            return -1;
        }
    }

    /** The next test's new database would otherwise wait 30 s for the users asked for here. */
    private static void forgetAskedUsers() throws Exception {
        java.lang.reflect.Field sent = com.belritia.arrow.core.buf.mem.BufBaseManager.class.getDeclaredField("sendIds");
        sent.setAccessible(true);
        ((java.util.Map<?, ?>) sent.get(com.belritia.arrow.core.buf.mem.UserBufManager.getInstance())).clear();
    }

    private static String sessionContent(int friendId) {
        try {
            SessionInfo session = SessionManager.instance().LoadSingleSession(app,
                    ArrowIMEngine.getInstance().getAppConfig().getUserId(), friendId, false);
            return session == null ? null : session.getContent();
        } catch (ServiceNotBindException e) {
            return null;
        }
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
            pushes.add(request);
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
        public void onLoginWithOtherDeviceResponse(LoginWithOtherDeviceResponse r) {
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
            groupReceived.add(request);
        }

        @Override
        public void onReceiveInputState(SendInputStateRequest request) {
            inputStates.add(request);
        }
    }
}
