package com.ralrebex.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belritia.arrow.core.ArrowClient;
import com.belritia.arrow.core.ArrowIMSdk;
import com.belritia.arrow.core.ArrowListener;
import com.belritia.arrow.core.ArrowService;
import com.belritia.arrow.core.buf.db.MessageManager;
import com.belritia.arrow.core.buf.db.bean.ChatInfo;
import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.core.factory.MessageFactory;
import com.belritia.arrow.core.message.MessageFormat;
import com.belritia.arrow.core.message.SendMessageRequest;
import com.belritia.arrow.core.message.SendMessageResponse;
import com.belritia.arrow.core.message.base.ArrowMessage;
import com.belritia.arrow.core.message.base.ArrowRequest;
import com.belritia.arrow.core.message.conn.ServerErrorMessage;
import com.belritia.arrow.core.message.idcreator.MessageIdCreator;
import com.belritia.arrow.core.message.login.LoginResult;
import com.belritia.arrow.core.message.login.LoginWithOtherDeviceResponse;
import com.belritia.arrow.core.message.login.SecondLoginRequest;
import com.belritia.arrow.core.message.login.SecondLoginResponse;
import com.belritia.arrow.core.message.user.DeleteUserRequest;
import com.belritia.arrow.core.message.user.UpdatePasswordNotifyRequest;
import com.belritia.arrow.core.service.createbean.MessageBeanCreator;
import com.belritia.arrow.utils.encrypt.MD5Util;
import com.ralrebex.im.module.MainAct;
import com.ralrebex.im.module.login.LoginIm;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.ui.MainActivity;
import com.ralrebex.sipua.ui.Settings;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubs.server.im.ImServer;

/**
 * The IM screens against the IM server stand-in: the settings name the stand-in (LoginIm.initServer)
 * and the bound IM service signs in through LoginIm. A second user is a plain socket client.
 */
public abstract class ImTestBase {

    public static ImServer server;
    protected Application app;
    protected ArrowService service;
    protected final List<LoginResult> logins = new CopyOnWriteArrayList<>();

    @Before
    public void startServerAndService() throws Exception {
        startServer();
        app = RuntimeEnvironment.getApplication();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        service = Robolectric.buildService(serviceClass()).create().startCommand(0, 1).get();
        Thread.setDefaultUncaughtExceptionHandler(handler);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, serviceClass()),
                service.onBind(new Intent()));
        ArrowIMSdk.instance().setServiceClass(serviceClass());
        ArrowIMEngine.getInstance().init(app);
        app.getSharedPreferences(Settings.sharedPrefsFile, Context.MODE_PRIVATE).edit()
                .putString(LoginIm.PREF_IM_SERVER, ImServer.HOST + ":" + server.getTcpPort() + ":" + server.getHttpPort())
                .commit();
        LoginIm.initServer(app);
        await(() -> ArrowClient.isBindedService(app));
    }

    /** The IM server stand-in, started once for the whole run. */
    public static void startServer() throws Exception {
        if (server == null) {
            File data = File.createTempFile("im_data", ".json");
            Files.copy(Paths.get("stubs/servers/data/im.json"), data.toPath(), StandardCopyOption.REPLACE_EXISTING);
            server = new ImServer(0, 0, data, Files.createTempDirectory("im_files").toFile());
            server.start();
        }
    }

    @After
    public void closeThisServiceConnection() throws Exception {
        closeServiceConnection();
    }

    /**
     * The next test builds a service of its own: this one's connection closes and stays closed, as
     * after a kick (a logout would clear the memory cache the next service shares).
     */
    public static void closeServiceConnection() throws Exception {
        // each test's ArrowIMEngine.init starts a reconnect loop that outlives the test and signs in
        // the engine's stored user; with none stored, no loop signs this user in over the next test's
        ArrowIMEngine.getInstance().getAppConfig().setUserId(0);
        com.belritia.arrow.core.service.ArrowConnection conn = ArrowService.getConnection();
        if (conn != null) {
            java.lang.reflect.Field result = conn.getClass().getDeclaredField("loginResult");
            result.setAccessible(true);
            result.set(conn, LoginResult.LOGIN_OUT_WITH_OTHER_DEVICE);
            conn.close();
        }
    }

    /** The IM service the app binds (the app's own is BeingChatService). */
    protected Class<? extends ArrowService> serviceClass() {
        return ArrowService.class;
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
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

    /** The IM home as the phone UI's main screen opens it (its Messages tab). */
    protected MainAct imHome() {
        SipUAApp.mContext = app;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ui_main_tab_im).performClick();
        return Robolectric.buildActivity(MainAct.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** The row at this position of the IM home's session list (0 is its search row), laid out. */
    protected static View sessionRow(MainAct home, int position) {
        RecyclerView list = (RecyclerView) home.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The last screen the app started, of this class. */
    protected Intent started(Class<?> screen) {
        Intent found = null;
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) {
                found = i;
            }
        }
        assertTrue(screen.getName(), found != null);
        return found;
    }

    /** How many messages with this friend the app has stored (-1 if they cannot be read). */
    protected int localMessages(int friendId) {
        try {
            List<ChatInfo> list = MessageManager.instance().LoadMessageWithLastRecord(app, friendId, 0, 50, false);
            return list.size();
        } catch (Exception e) {
            return -1;
        }
    }

    /** Signs in the way the app does: LoginIm with the PTT account number and password. */
    protected void signIn(String number) throws Exception {
        new LoginIm().login(number, "1234", "1", app, new ArrowListener() {
            @Override
            public void onLoginResponse(LoginResult result) {
                logins.add(result);
            }

            @Override
            public void onLoginWithOtherDeviceResponse(LoginWithOtherDeviceResponse r) {
            }

            @Override
            public void onLogout() {
            }

            @Override
            public void onServerError(ServerErrorMessage m) {
            }

            @Override
            public void onUpdatePWDLogin(UpdatePasswordNotifyRequest r) {
            }

            @Override
            public void onDeleteUser(DeleteUserRequest r) {
            }
        });
        await(() -> logins.contains(LoginResult.LOGIN_SUCCESS));
        assertTrue(server.isOnline(Integer.parseInt(number)));
    }

    /** A request to the IM server's HTTP interface, as another user's client sends it. */
    protected static JsonObject post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + ImServer.HOST + ":" + server.getHttpPort() + path)
                .openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Another user on a plain socket, framing with the core's message classes. */
    public static class Peer {
        private final Socket socket;
        private final DataInputStream in;

        public Peer(int userId) throws Exception {
            socket = new Socket(ImServer.HOST, server.getTcpPort());
            socket.setSoTimeout(20000);
            in = new DataInputStream(socket.getInputStream());
            SecondLoginRequest login = new SecondLoginRequest();
            login.setUserId(userId);
            login.setKey(MD5Util.getMD5Code("1234"));
            socket.getOutputStream().write(login.toBytes());
            ArrowMessage reply = read();
            assertEquals(LoginResult.LOGIN_SUCCESS, ((SecondLoginResponse) reply).getResult());
        }

        private ArrowMessage read() throws Exception {
            int length = in.readInt();
            byte[] frame = new byte[length];
            in.readFully(frame, 4, length - 4);
            System.arraycopy(new byte[] { (byte) (length >> 24), (byte) (length >> 16), (byte) (length >> 8),
                    (byte) length }, 0, frame, 0, 4);
            return MessageFactory.createFromBytes(frame);
        }

        /** Next chat message pushed to this user, acknowledged. */
        public SendMessageRequest nextChat() throws Exception {
            return next(SendMessageRequest.class);
        }

        /** Next custom message (whiteboard room news or drawing) pushed to this user, acknowledged. */
        public com.belritia.arrow.core.message.ServerSendCustomMessageRequest nextCustom() throws Exception {
            return next(com.belritia.arrow.core.message.ServerSendCustomMessageRequest.class);
        }

        /** Next message of the given class, requests acknowledged on the way. */
        public <T extends ArrowMessage> T next(Class<T> type) throws Exception {
            while (true) {
                ArrowMessage m = read();
                byte[] ack = m instanceof ArrowRequest ? ((ArrowRequest) m).createResponse().toBytes() : null;
                if (ack != null) { // some requests have no answer
                    socket.getOutputStream().write(ack);
                }
                if (type.isInstance(m)) {
                    return type.cast(m);
                }
            }
        }

        public void write(ArrowMessage m) throws Exception {
            socket.getOutputStream().write(m.toBytes());
        }

        public void send(int to, String text) throws Exception {
            send(to, text, MessageFormat.TEXT);
        }

        public void send(int to, String text, MessageFormat format) throws Exception {
            write(MessageBeanCreator.createArrowMessage(to, false, 0, text, format, MessageIdCreator.instance().createId()));
            ArrowMessage answer;
            do {
                answer = read();
            } while (!(answer instanceof SendMessageResponse));
            assertEquals(0, ((SendMessageResponse) answer).getResult());
        }

        public void close() throws Exception {
            socket.close();
        }
    }
}
