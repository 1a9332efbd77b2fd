package com.ralrebex.im;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.belritia.arrow.core.ArrowService;
import com.belritia.arrow.core.buf.mem.UserBufManager;
import com.belritia.im.kit.common.other.NoticeReceiver;
import com.belritia.im.kit.model.chat.ArrowChatBean;
import com.ralrebex.im.base.BeingChatService;
import com.ralrebex.im.module.chat.module.ChatSingleAct;
import com.ralrebex.sipua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * While the app is in the background, the IM service shows a message as a notification; tapping
 * it opens the chat, titled with the sender's name.
 */
@RunWith(RobolectricTestRunner.class)
public class ImNotificationTest extends ImTestBase {

    @Override
    protected Class<? extends ArrowService> serviceClass() {
        return BeingChatService.class;
    }

    @Test
    public void messageInTheBackgroundIsNotifiedAndOpensTheChat() throws Exception {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, new String[0]);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        signIn("1004");
        // the sign-in fetches the friends' names
        await(() -> "Erin".equals(UserBufManager.getInstance().getMemoryUserInfo(service, 1005, false).getUserName()));
        Peer erin = new Peer(1005);
        erin.send(1004, "are you there");

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> shadowOf(manager).getAllNotifications().size() == 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Erin", shadowOf(notification).getContentTitle().toString());
        assertEquals("are you there", shadowOf(notification).getContentText().toString());

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        new NoticeReceiver().onReceive(app, tap);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatSingleAct.class.getName(), started.getComponent().getClassName());
        assertEquals(1005, ((ArrowChatBean) started.getSerializableExtra("arrow_chat_bean")).getTargetId());
        // the chat, which the notification names only by the id, is titled with the name
        ChatSingleAct chat = Robolectric.buildActivity(ChatSingleAct.class, started).setup().get();
        TextView title = (TextView) chat.findViewById(R.id.topBarTitleTxt);
        await(() -> "Erin".contentEquals(title.getText()));
        erin.close();
    }
}
