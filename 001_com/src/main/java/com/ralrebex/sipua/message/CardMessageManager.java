/*
 * Speaks card messages as they arrive and works through the unheard ones stored in message_card.
 * handleCardMessage stores each body and speaks it at once when it can. When that speech
 * completes, DeleteMsgRunnable runs one second later: it deletes that row, announces how many
 * remain and then reads the newest. A message that comes in during other speech triggers the
 * CHECK_HAS_CARD_MESSAGE broadcast instead, whose path through VOICE_WHAT, voiceBroadcast and
 * broadcastMsg announces the count and reads the newest message. The isDelete flag and the
 * speech-completed listener keep these steps in order, and stopSpeaking clears the whole chain.
 * queryCardMessage separately sends a text query and speaks a timeout notice if no card message
 * arrives within 15 seconds.
 */
package com.ralrebex.sipua.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.SipdroidEngine;
import com.ralrebex.sipua.SoundLedControler;
import com.ralrebex.sipua.sharedpreferences.SharedPreferencesUtil;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.welcome.AutoConfigManager;
import com.ralrebex.utils.Tools;
import com.ralrebex.utils.Zed3SpeechSynthesizer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 卡上消息管理类
 *
 */
public class CardMessageManager {

    public static final String CHECK_HAS_CARD_MESSAGE = "com.ralrebex.check_has_card_message";
    private static final String TAG = CardMessageManager.class.getSimpleName();
    private static CardMessageManager instance;
    private List<CardMessage> messageList = new ArrayList<CardMessage>();
    private Object lock = new Object();
    /**
     * False from the end of a message's speech until DeleteMsgRunnable removes its row. While it
     * is false, new messages are only stored and VOICE_WHAT keeps retrying. It turns true again
     * only after a successful delete or stopSpeaking.
     */
    private boolean isDelete = true;
    private static final int QUERY_WHAT = 1;
    private static final int VOICE_WHAT = 2;
    private static final int QUERY_CARD_MSG = 3;
    /**
     * Time after a query before the timeout notice is spoken; any incoming card message cancels
     * it.
     */
    private static final int QUERY_TIMEOUT = 15 * 1000;
    private CheckHasCardMessageReceiver checkHasCardMessageReceiver;
    /**
     * Set by stopSpeaking and cleared by queryCardMessage; queryMessage rechecks it before each
     * step, so a stop set in the meantime skips the remaining steps.
     */
    private boolean intercept = false;
    /**
     * DELAY_TIME, 1 s, spaces the delete after speech, the VOICE_WHAT retry and voiceBroadcast;
     * VOICE_DELAY_TIME, 5 s, is the wait after a CHECK_HAS_CARD_MESSAGE broadcast.
     */
    private static final int DELAY_TIME = 1000;
    private static final int VOICE_DELAY_TIME = 5000;
    /**
     * Bound to the main looper, so all three message types and DeleteMsgRunnable run one after
     * another on a single thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case QUERY_WHAT:
                Zed3SpeechSynthesizer.startSpeakingNoLimit(SipUAApp
                        .getResString(R.string.query_timeout));
                break;
            case VOICE_WHAT:
                // Drops other queued checks, so several broadcasts within the delay trigger one
                // playback. While the handset speaks (or a read message awaits deletion, whose
                // runnable reads the rest) the check comes again a second later.
                mHandler.removeMessages(VOICE_WHAT);
                if (Zed3SpeechSynthesizer.isSpeaking() || !isDelete) {
                    mHandler.sendEmptyMessageDelayed(VOICE_WHAT, DELAY_TIME);
                } else {
                    voiceBroadcast(false);
                }
                break;
            case QUERY_CARD_MSG:
                // obj is the boxed flag set by voiceBroadcast.
                boolean isPlayNoMessages = (Boolean) msg.obj;
                broadcastMsg(isPlayNoMessages);
                break;
            }
        };
    };

    private CardMessageManager() {
    }

    public static CardMessageManager getInstance() {
        if (instance == null) {
            instance = new CardMessageManager();
        }
        return instance;
    }

    /**
     * Every message is stored. It is spoken at once only when nothing is speaking and no earlier
     * message awaits deletion; otherwise it waits in the table, and one stored while other speech
     * runs is read once that speech ends (CHECK_HAS_CARD_MESSAGE).
     */
    public void handleCardMessage(String body) {
        // Serializes concurrent arrivals, so the decision to store, or to store and speak, is made
        // for one message at a time.
        synchronized (lock) {
            // Any arriving card message counts as the reply to a pending query, so the timeout
            // notice is cancelled.
            mHandler.removeMessages(QUERY_WHAT);
            Log.i(TAG, "handleCardMessage msg = " + body);
            CardMessage msg = null;
            if (!Zed3SpeechSynthesizer.isSpeaking() && isDelete) {
                Log.i(TAG, "Storing and playing messages...");
                msg = CardMessageDBManager.getInstance().insertCardMessage(
                        SipUAApp.getAppContext(), body);
                Log.i(TAG, msg == null ? "Storing and playing is null"
                        : "Storing and playing is not null");
                if (msg != null) {
                    broadcastMessage(msg);
                }
            }else {
                Log.i(TAG, "Storing messages...");
                msg = CardMessageDBManager.getInstance().insertCardMessage(
                        SipUAApp.getAppContext(), body);
                Log.i(TAG, msg == null ? "Storing messages is null"
                        : "Storing messages is not null");
                // When isDelete is false no broadcast is needed, because the pending
                // DeleteMsgRunnable will announce and read what is left, this message included.
                if (msg != null && isDelete) {
                    sendBroadcast();
                }
            }
        }
    }

    /**
     * Speaks the body and sets the completion listener that drives the next step: LED state
     * PTT_KEY_UP, then isDelete false, then deletion of this row one second later.
     */
    private void broadcastMessage(final CardMessage cardMessage) {
        Zed3SpeechSynthesizer.startSpeakingNoLimit(cardMessage.getBody());
        Zed3SpeechSynthesizer.setOnSpeechCompletedListener(new Zed3SpeechSynthesizer.OnSpeechCompletedListener() {

            @Override
            public void onCompleted() {
                Log.i(TAG, "BroadcastMessage already finished..."
                        + cardMessage.getBody());
                SoundLedControler.dispatch(SoundLedControler.State.PTT_KEY_UP);
                // Cleared before the delay, so a message arriving during that second is stored but
                // not spoken over the pending deletion.
                isDelete = false;
                mHandler.postDelayed(new DeleteMsgRunnable(cardMessage), DELAY_TIME);
            }
        });
    }

    public void stopSpeaking() {
        Log.i(TAG, "Calling stopSpeaking()");
        // intercept is set first, so a queryMessage already running stops at its next check.
        setIntercept(true);
        messageList.clear();
        // Drops every pending message and runnable, including a scheduled DeleteMsgRunnable, so
        // the row just spoken stays in the table; isDelete is reset because that runnable would
        // have done it.
        mHandler.removeCallbacksAndMessages(null);
        isDelete = true;
        mHandler.removeMessages(QUERY_WHAT);
        mHandler.removeMessages(QUERY_CARD_MSG);
        Zed3SpeechSynthesizer.stopSpeaking();
        // Without the listener, the end of the interrupted speech starts no further count
        // announcement or playback.
        Zed3SpeechSynthesizer.removeOnSpeechCompledtedListener();
    }

    private void queryMessage(String address) {
        String E_id = getMsgId(SipUAApp.getAppContext());
        Log.i(TAG, "intercept = " + intercept);
        if (!intercept) {
            // The id returned by SendTextMessage replaces the generated one and is used here only
            // in the log.
            E_id = Receiver.GetCurUA().SendTextMessage(
                    SharedPreferencesUtil.getExpensesSystemNumber(), address,
                    E_id);
            Log.i("Zed3SpeechRecognizer", "E_id = " + E_id);
            if (!intercept) {
                // The timeout is armed before the please-wait prompt, so a reply that arrives
                // while the prompt plays still cancels it.
                listenerQueryTimeout();
                if (!intercept) {
                    Zed3SpeechSynthesizer.startSpeakingNoLimit(SipUAApp
                            .getResString(R.string.querying_info_please_wait));
                }
            }
        }
    }

    public void queryCardMessage(String address) {
        // Clears an earlier stop so that this query can run.
        setIntercept(false);
        queryMessage(address);
    }

    private void listenerQueryTimeout() {
        // Removing first keeps a single timeout pending, measured from the latest query.
        mHandler.removeMessages(QUERY_WHAT);
        android.os.Message msg = new android.os.Message();
        msg.what = QUERY_WHAT;
        mHandler.sendMessageDelayed(msg, QUERY_TIMEOUT);
    }

    private String getMsgId(Context context) {
        String ip = "00000000";
        // Seconds computed as (currentTimeMillis minus SipdroidEngine.serverTimeVal) / 1000.
        String time = String
                .valueOf((System.currentTimeMillis() - (SipdroidEngine.serverTimeVal)) / 1000);
        String randomStr = Tools.getRandomCharNum(14);
        // For example, 12345 s gives "0000000012345" followed by 14 random characters, 27
        // characters in all.
        return ip + time + randomStr;
    }

    private class DeleteMsgRunnable implements Runnable {

        private CardMessage delMsg;

        public DeleteMsgRunnable(CardMessage msg) {
            delMsg = msg;
        }

        @Override
        public void run() {
            // The list is reloaded first; if the table is already empty, nothing is deleted and
            // isDelete stays false.
            messageList = CardMessageDBManager.getInstance()
                    .queryCardMessage(SipUAApp.getAppContext());
            if (messageList != null && messageList.size() > 0) {
                Log.i(TAG, "del pre messageList.size() = " + messageList.size());
                Log.i(TAG, "del msg = " + delMsg.getSaveTime());
                // Deletes by the _id captured when the message was stored, not by position in the
                // list.
                int del = CardMessageDBManager
                        .getInstance()
                        .deleteCardMessageById(SipUAApp.getAppContext(),
                                delMsg.getId());
                // Only a successful delete reopens direct playback, by setting isDelete true.
                if (del > 0) {
                    isDelete = true;
                    messageList = CardMessageDBManager.getInstance()
                            .queryCardMessage(SipUAApp.getAppContext());
                    Log.i(TAG, "del after messageList.size() = "
                            + messageList.size());
                    int count = messageList.size();
                    if (count > 0) {
                        String nonSowCount = getRemainFewSowing(count);
                        Log.i(TAG, "nonSowCount = " + nonSowCount);
                        Zed3SpeechSynthesizer.startSpeakingNoLimit(nonSowCount);
                        Zed3SpeechSynthesizer
                                .setOnSpeechCompletedListener(new Zed3SpeechSynthesizer.OnSpeechCompletedListener() {

                                    @Override
                                    public void onCompleted() {
                                        // Index 0 is the newest row in the list loaded most
                                        // recently into the field when the speech ends.
                                        CardMessage newMsg = messageList.get(0);
                                        Log.i(TAG,
                                                "latestMsg.getReceiveDate = "
                                                        + newMsg.getSaveTime());
                                        // Only status 0 is spoken; any other status ends the chain
                                        // without playback.
                                        if (newMsg.getStatus() == 0) {
                                            broadcastMessage(newMsg);
                                        }
                                    }

                                });
                    } else {
                        Log.i(TAG, "messageList.size = 0");
                        // With nothing left, the listener is dropped so that the end of later,
                        // unrelated speech triggers nothing.
                        Zed3SpeechSynthesizer.removeOnSpeechCompledtedListener();
                        mHandler.removeCallbacks(this);
                    }
                }
            }
        }

    }

    public void setIntercept(boolean intercept) {
        Log.i(TAG, "setIntercept = " + intercept);
        this.intercept = intercept;
    }

    /**
     * Count 3, for example, either replaces every "?" in the resource string with 3, or is
     * prefixed as "3 " before the resource text.
     */
    private String getRemainFewSowing(int count) {
        StringBuffer nonSowBuffer = new StringBuffer(128);
        String locale = AutoConfigManager
                .getLocale(SipUAApp.getAppContext());
        // A locale string equal to the language of Locale.CHINA, ignoring case, selects the
        // in-place form.
        if (Locale.CHINA.getLanguage().equalsIgnoreCase(locale)) {
            nonSowBuffer.append(SipUAApp.getResString(
                    R.string.the_remaining_few_sowing).replace("?",
                            count + ""));
        } else {
            nonSowBuffer.append(count).append(" ")
                    .append(SipUAApp.getResString(R.string.the_remaining_few_sowing));
        }

        return nonSowBuffer.toString();
    }

    /**
     * Always goes through the handler with a 1 s delay, so the announcement starts on the main
     * thread.
     */
    public void voiceBroadcast(boolean isPlayNoMessages) {
        android.os.Message msg = new android.os.Message();
        msg.what = QUERY_CARD_MSG;
        msg.obj = isPlayNoMessages;
        mHandler.sendMessageDelayed(msg, DELAY_TIME);
    }

    private void broadcastMsg(boolean isPlayNoMessages) {
        // Reloaded here, so the list includes messages stored while other speech was running.
        messageList = CardMessageDBManager.getInstance().queryCardMessage(
                SipUAApp.getAppContext());
        if (messageList != null && messageList.size() > 0) {
            String nonSowCount = getRemainFewSowing(messageList.size());
            Log.i(TAG, "nonSowCount = " + nonSowCount);
            Zed3SpeechSynthesizer.startSpeakingNoLimit(nonSowCount);
            Zed3SpeechSynthesizer
                    .setOnSpeechCompletedListener(new Zed3SpeechSynthesizer.OnSpeechCompletedListener() {

                        @Override
                        public void onCompleted() {
                            Log.i(TAG, "onCompleted...");
                            CardMessage msg = messageList.get(0);
                            // A newest row whose status is not 0 is not read.
                            if (msg.getStatus() == 0) {
                                broadcastMessage(msg);
                            }
                        }
                    });
        } else if (isPlayNoMessages) {
            Zed3SpeechSynthesizer.startSpeakingNoLimit(SipUAApp
                    .getResString(R.string.no_messages));
            Log.i(TAG, "No messages");
        }
    }

    public void registerBroadcast() {
        // unregisterBroadcast removes the receiver stored in this field, so it must follow a
        // registerBroadcast call.
        checkHasCardMessageReceiver = new CheckHasCardMessageReceiver();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(CHECK_HAS_CARD_MESSAGE);
        SipUAApp.getAppContext().registerReceiver(checkHasCardMessageReceiver,
                mFilter);
    }

    public void unregisterBroadcast() {
        SipUAApp.getAppContext().unregisterReceiver(checkHasCardMessageReceiver);
    }

    public void sendBroadcast() {
        Intent intent = new Intent(CHECK_HAS_CARD_MESSAGE);
        SipUAApp.getAppContext().sendBroadcast(intent);
    }

    private class CheckHasCardMessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // VOICE_WHAT ends in voiceBroadcast(false), so playback starts 5 s plus 1 s later (or
            // once the speech then running has ended), and an empty table stays silent.
            if (intent.getAction().equals(CHECK_HAS_CARD_MESSAGE)) {
                android.os.Message msg = new android.os.Message();
                msg.what = VOICE_WHAT;
                mHandler.sendMessageDelayed(msg, VOICE_DELAY_TIME);
            }
        }

    }

}
