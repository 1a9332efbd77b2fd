/*
 * Static helpers that send a string as a client custom message through MessageOperator, tagged
 * with server id TEST_CustomServerId and a type code for each kind of message. The text goes out
 * as String.getBytes(), which uses the platform default charset. A ServiceNotBindException is
 * caught and printed, so callers get an id of 0 rather than an exception.
 */
package com.ralrebex.im.module.whiteboard.bean;

import android.content.Context;
import android.util.Log;

import com.belritia.arrow.core.ServiceNotBindException;
import com.belritia.arrow.core.client.MessageOperator;

public class SendMessageManger {

    private static final String TAG = "SendMessageManager";
    public static final short TEST_CustomServerId = 0x0001;
    public static final short EXTRA_CustomServerId = 0x0007;
    public static final short MESSAGE = 0x0702;
    public static final short HEART_BEATS = 0x0751;
    public static final short DRAW_COMMAND = 0x0752;

    /**
     * Returns the id that MessageOperator gives, or 0 when the service is not bound; a null
     * message throws NullPointerException.
     */
    public static long sendMessage(Context context, int sourceId, int destinatioId, String mesage) {
        long id = 0;
        try {
            id = MessageOperator.SendClientCustomMessage(context, sourceId, destinatioId, TEST_CustomServerId, MESSAGE, mesage.getBytes());
        } catch (ServiceNotBindException e) {
            e.printStackTrace();
        }
        return id;
    }

    public static long sendHeartBeats(Context context, int sourceId, int destinatioId, String mesage) {
        long id = 0;
        try {
            id = MessageOperator.SendClientCustomMessage(context, sourceId, destinatioId, TEST_CustomServerId, HEART_BEATS, mesage.getBytes());
        } catch (ServiceNotBindException e) {
            e.printStackTrace();
        }
        return id;
    }


    /**
     * Logs the payload first and discards the returned id, so callers cannot tell whether the
     * message was sent.
     */
    public static void drawCommand(Context context, int sourceId, int destinatioId, String mesage) {

        try {
            Log.e("112", mesage);
            MessageOperator.SendClientCustomMessage(context, sourceId, destinatioId, TEST_CustomServerId, DRAW_COMMAND, mesage.getBytes());
        } catch (ServiceNotBindException e) {
            e.printStackTrace();
        }

    }


}
