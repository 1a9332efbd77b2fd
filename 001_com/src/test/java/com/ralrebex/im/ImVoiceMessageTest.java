package com.ralrebex.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import com.belritia.arrow.core.message.MessageFormat;
import com.belritia.arrow.core.message.SendMessageRequest;
import com.belritia.arrow.core.message.content.ContentFactory;
import com.belritia.arrow.core.message.content.FileContentBase;
import com.belritia.im.kit.model.chat.ArrowChatBean;
import com.belritia.im.kit.module.chat.other.ArrowChatIntent;
import com.ralrebex.im.module.chat.module.ChatSingleAct;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.run.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.FutureTask;

/**
 * A voice message recorded in a chat (alone in its class: a second IM sign-in in one class upsets the
 * other tests of ImChatTest and ImChatKindsTest).
 */
@RunWith(RobolectricTestRunner.class)
public class ImVoiceMessageTest extends ImTestBase {

    /** The voice key, then Hold to talk held for two seconds: the recording reaches Bob as a voice message. */
    @Test
    @Config(shadows = StandIns.Microphone.class)
    public void heldTalkButtonSendsTheRecordedVoice() throws Exception {
        signIn("1001");
        Peer bob = new Peer(1002);
        ArrowChatBean chatBean = new ArrowChatBean(true);
        chatBean.setTargetId(1002);
        ChatSingleAct chat = Robolectric.buildActivity(ChatSingleAct.class,
                new ArrowChatIntent(app, ChatSingleAct.class, chatBean).getIntent()).setup().get();
        await(() -> chat.findViewById(R.id.sendWordsTxt) != null);
        chat.findViewById(R.id.switchTxt).performClick();
        View talk = chat.findViewById(R.id.recordButton);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        long down = System.currentTimeMillis();
        await(() -> System.currentTimeMillis() - down >= 2000);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        FutureTask<SendMessageRequest> sent = new FutureTask<>(bob::nextChat); // the app's main thread goes on
        new Thread(sent).start();
        await(sent::isDone);
        SendMessageRequest m = sent.get();
        assertEquals(MessageFormat.AUDIO, m.getMessageFormat());
        byte[] amr; // the AMR header and 20 ms frames of 32 bytes
        try (InputStream in = new URL(((FileContentBase) ContentFactory.createContent(m.getMessageFormat(),
                m.getMessageContent())).getUrl()).openStream()) {
            amr = in.readAllBytes();
        }
        assertTrue(new String(amr, 0, 6, "US-ASCII").equals("#!AMR\n") && amr.length >= 6 + 100 * 32);
        bob.close();
    }
}
