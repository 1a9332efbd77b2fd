/*
 * Keeps the IM session alive over an ArrowSocket. start launches three threads, each looping once
 * a second while isStop is false: one reconnects and sends heartbeats, one reads and dispatches
 * incoming messages, and one drains the SendMessageQueue to the socket. A reconnect performs a
 * second login, and its result is kept in loginResult. That field decides whether the keep thread
 * tries again and what getRunningStatus reports. Chat send requests and their acknowledgements are
 * both reported to MessageResponseManager.
 */
package com.belritia.arrow.core.service;

import com.belritia.arrow.core.ArrowIMSdk;
import com.belritia.arrow.core.client.AppConfig;
import com.belritia.arrow.core.client.ArrowClientListener;
import com.belritia.arrow.core.factory.MessageFactory;
import com.belritia.arrow.core.message.SendGroupMessageRequest;
import com.belritia.arrow.core.message.SendGroupMessageResponse;
import com.belritia.arrow.core.message.SendMessageRequest;
import com.belritia.arrow.core.message.SendMessageResponse;
import com.belritia.arrow.core.message.base.ArrowMessage;
import com.belritia.arrow.core.message.base.ArrowResponse;
import com.belritia.arrow.core.message.login.LogOutRequest;
import com.belritia.arrow.core.message.login.LoginResult;
import com.belritia.arrow.core.message.login.LoginWithOtherDeviceResponse;
import com.belritia.arrow.core.message.login.SecondLoginRequest;
import com.belritia.arrow.core.message.login.SecondLoginResponse;
import com.belritia.arrow.im.common.log.ArrowImLog;
import com.google.gson.Gson;

public class ArrowConnection implements ArrowSocket.SocketLisener {
    private static final String TAG = "ArrowConnection";

    private ArrowSocket socket;
    /**
     * Written by the keep thread through connect, by the read thread through doRead, and by
     * callers of callLogin and logout; it is volatile so every loop sees the latest result.
     */
    private volatile LoginResult loginResult = LoginResult.NOT_LOGIN;

    private volatile boolean isStop = false;
    /**
     * Counts LOGIN_SUCCESS replies to connect; it is only ever incremented, from the keep thread.
     */
    private int loginSuccessCount = 0;
    private SendMessageQueue messageQueue = new SendMessageQueue();

    private ArrowClientListener listener;

    public int getUserId() {
        return ArrowIMServiceSetting.getInstance().getAppConfig().getUserId();
    }

    public ArrowConnection(ArrowClientListener lisener) {
        socket = new ArrowSocket(this);
        this.listener = lisener;
    }

    public LoginResult getLoginResult() {
        return loginResult;
    }

    /**
     * Resets loginResult to NOT_LOGIN, the same value onClose leaves after a dropped successful
     * session. The keep thread's isNeedConnect check then decides whether to reconnect.
     */
    public synchronized void setLoginInfo() {
        loginResult = LoginResult.NOT_LOGIN;

    }

    public void start() {
        Thread keepthread = new Thread(new Runnable() {
            public void run() {
                while (!isStop) {
                    // Reconnects only when the socket is not marked as logged in and the last
                    // result still asks for a connection. ArrowSocket.connect adds its own
                    // backoff, so a pass inside that window returns at once.
                    if (!socket.isConnected() && loginResult.isNeedConnect()) {
                        connect();
                    }
                    // Sends a heartbeat at most every 15 s, and only while the socket is marked
                    // connected.
                    socket.keepAlive();
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        keepthread.setName("Socket keep thread");
        keepthread.start();


        Thread readThread = new Thread(new Runnable() {
            public void run() {
                while (!isStop) {
                    // doRead keeps reading until read returns null or throws. While disconnected,
                    // read returns null at once, so this sleep is what keeps the thread from
                    // spinning.
                    doRead();
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        readThread.setName("Socket read thread");
        readThread.start();

        Thread sendthread = new Thread(new Runnable() {
            public void run() {
                while (!isStop) {
                    // doWrite stays in its own loop until a write fails or an exception breaks it;
                    // this sleep spaces out the retries after that.
                    doWrite();
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        sendthread.setName("Socket send thread");
        sendthread.start();

        // Passes the listener, the queue and the user id to the shared MessageResponseManager;
        // sendMessage and doRead later reach it through the no-argument instance().
        MessageResponseManager.instance(listener, messageQueue,
                ArrowIMServiceSetting.getInstance().getAppConfig().getUserId());
    }

    public void connect() {
        try {
            AppConfig config = ArrowIMServiceSetting.getInstance()
                    .getAppConfig();
            // With user id 0, no connection is attempted at all.
            if (config.getUserId() == 0) {
                return;
            }
            // Returns false either inside the backoff window or when the TCP connect fails; the
            // next keep-thread pass tries again.
            if (!socket.connect(config.getImIp(), config.getImPort())) {
                return;
            }
            // 执行第二次登陆
            SecondLoginRequest request = new SecondLoginRequest();
            // The second login carries the stored credentials and device details from AppConfig;
            // killOtherUser maps to 1, otherwise 0.
            request.setUserId(config.getUserId());
            request.setKey(config.getPassword());
            request.setAppId(config.getAppId());
            request.setSubAppId(config.getSubAppId());
            request.setDeviceType(config.getDeviceType());
            request.setDeviceToken(config.getDeviceTocken());
            request.setNeedReplaceOtherUser(config.isKillOtherUser() ? (short) 1
                    : (short) 0);

            // allowRegist true lets the login go out, and its reply be read, before the socket is
            // marked connected. That marking happens only on LOGIN_SUCCESS below.
            socket.write(request, true);

            // Waits for the reply for at most the 15 s read timeout; a timeout yields null.
            byte[] readBytes = socket.read(true);
            if (readBytes != null) {
                ArrowMessage msg = MessageFactory.createFromBytes(readBytes);
                if (msg instanceof SecondLoginResponse) {
                    SecondLoginResponse response = (SecondLoginResponse) msg;
                    // callLogin already stores the result and notifies the listener; the
                    // assignment after it repeats the same value.
                    callLogin(response);
                    loginResult = response.getResult();
                    switch (response.getResult()) {
                        case LOGIN_SUCCESS:
                            // Only LOGIN_SUCCESS marks the socket connected, which lets the read
                            // and send threads' read(false) and write(false) go through. Every
                            // other result keeps them idle.
                            loginSuccessCount++;
                            socket.setConnected(true);
                            break;
                        default:
                            socket.setConnected(false);
                            break;
                    }
                } else if (msg instanceof LoginWithOtherDeviceResponse) {
                    LoginWithOtherDeviceResponse response = (LoginWithOtherDeviceResponse) msg;
                    // A kick-off notice for another user id is ignored. For this user it is
                    // forwarded, and the socket stays unmarked.
                    if (response.getUserId() == config.getUserId()) {
                        loginResult = LoginResult.LOGIN_OUT_WITH_OTHER_DEVICE;
                        if (listener != null) {
                            listener.onReceiveMessage(getUserId(), response);
                        }
                        socket.setConnected(false);
                    }
                } else {
                    // Any other first reply is only logged; the socket stays unmarked, so the keep
                    // thread may try again.
                    ArrowImLog.v("ArrowIM Reconnect", "Reconnect read msg --> " + msg);
                }
            } else {
                ArrowImLog.e("ArrowIM Reconnect", "Reconnect read msg --> null");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception in the handshake is reported to the listener as CONNECT_TIME_OUT, and
            // callLogin also stores that as loginResult.
            SecondLoginResponse response = new SecondLoginResponse();
            response.setResult(LoginResult.CONNECT_TIME_OUT);
            callLogin(response);
        }
    }


    private void doRead() {
        while (!isStop) {
            try {
                byte[] bytes = socket.read(false);
                if (bytes != null) {
                    ArrowMessage message = MessageFactory.createFromBytes(bytes);
                    ArrowImLog.v(ArrowIMSdk.SDK_NAME, "ArrowConnection ReadWork data " + new Gson().toJson(message));
                    // Of the SecondLoginResponse results, only LOGIN_OUT_WITH_OTHER_DEVICE is
                    // stored here; the message still reaches the listener below.
                    if (message instanceof SecondLoginResponse) {
                        SecondLoginResponse response = (SecondLoginResponse) message;
                        LoginResult result = response.getResult();
                        if (result == LoginResult.LOGIN_OUT_WITH_OTHER_DEVICE) {
                            loginResult = result;
                        }
                    } else if (message instanceof LoginWithOtherDeviceResponse) {
                        LoginWithOtherDeviceResponse response = (LoginWithOtherDeviceResponse) message;
                        if (response.getUserId() == ArrowIMServiceSetting
                                .getInstance().getAppConfig().getUserId()) {
                            loginResult = LoginResult.LOGIN_OUT_WITH_OTHER_DEVICE;
                        }
                    } else if (message instanceof SendMessageResponse || message instanceof SendGroupMessageResponse) {
                        // Send acknowledgements go to MessageResponseManager first, then to the
                        // listener like every other message.
                        MessageResponseManager.instance().onReceiveResponse(
                                (ArrowResponse) message);
                    }

                    // Every decoded message is forwarded. Exceptions thrown by the listener are
                    // caught, so a failing handler does not end the read loop.
                    if (listener != null) {
                        try {
                            listener.onReceiveMessage(getUserId(), message);
                            ArrowImLog.i(ArrowIMSdk.SDK_NAME, "ArrowConnection"
                                    + "receive data:" + new Gson().toJson(message));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        ArrowImLog.e(ArrowIMSdk.SDK_NAME, "ArrowConnection listener == null 不能回调");
                    }
                } else {
                    // null comes from a timeout, a socket not marked connected, or a closed
                    // socket; control returns to the thread's one-second sleep.
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }

        }
    }

    private void doWrite() {
        while (!isStop) {
            try {
                ArrowMessage msg = messageQueue.readMessage();
                if (msg != null) {
                    // A failed write has already closed the socket. The message is handed back to
                    // the queue and the loop stops until the next pass.
                    if (!socket.write(msg, false)) {
                        messageQueue.sendMessage(msg);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
    }

    /**
     * 投递一条消息，需要发送给服务器
     *
     * @param msg
     */
    public boolean sendMessage(ArrowMessage msg) {
        // Returns false for null, or for a message the queue already contains. Otherwise it queues
        // the message, and registers single or group chat requests with MessageResponseManager
        // under their chat message id.
        if (msg == null)
            return false;
        if (messageQueue.contains(msg)) {
            return false;
        }
        messageQueue.sendMessage(msg);
        MessageResponseManager manager = MessageResponseManager.instance();
        if (msg instanceof SendMessageRequest) {
            SendMessageRequest request = (SendMessageRequest) msg;
            manager.onSendMessage(request.getChatMessageId(), request);
        } else if (msg instanceof SendGroupMessageRequest) {
            SendGroupMessageRequest request = (SendGroupMessageRequest) msg;
            manager.onSendMessage(request.getChatMessageId(), request);
        }
        return true;
    }

    public void callLogin(SecondLoginResponse msg) {
        // Returns early only on null input.
        if (msg == null && !(msg instanceof SecondLoginResponse)) {
            return;
        }
        loginResult = msg.getResult();
        if (listener != null) {
            listener.onReceiveMessage(getUserId(), msg);
        }
    }

    /**
     * Maps the state to a status code. 1 means marked connected. Otherwise it returns 3 for
     * LOGIN_OUT_WITH_OTHER_DEVICE, 5 for PASSWORD_ERROR or USER_ID_ERROR, and 2 for SERVER_ERROR
     * and every other result; for example, CONNECT_TIME_OUT gives 2.
     */
    public int getRunningStatus() {
        if (socket.isConnected()) {
            return 1;
        } else {
            switch (loginResult) {
                case SERVER_ERROR:
                    return 2;
                case LOGIN_OUT_WITH_OTHER_DEVICE:
                    return 3;
                case PASSWORD_ERROR:
                case USER_ID_ERROR:
                    return 5;
                default:
                    break;
            }
            return 2;
        }
    }

    /**
     * 手工登出
     */
    public void logout() {
        LogOutRequest msg = new LogOutRequest();
        // Set before closing because onClose only resets LOGIN_SUCCESS, so this value survives the
        // close below. The logout request is sent only if the socket is marked connected.
        loginResult = LoginResult.LOGIN_OUT_WITH_OTHER_DEVICE;
        socket.write(msg, false);
        socket.close();

    }

    public int getLoginSuccessCount() {
        return loginSuccessCount;
    }

    public void close() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClose() {
        // Called from ArrowSocket.close. A successful session drops to NOT_LOGIN, while other
        // results, such as a kick-off, are kept.
        if (loginResult == LoginResult.LOGIN_SUCCESS) {
            loginResult = LoginResult.NOT_LOGIN;
        }
    }

}
