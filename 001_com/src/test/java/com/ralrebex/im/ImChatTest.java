package com.ralrebex.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belritia.arrow.core.buf.mem.UserBufManager;
import com.belritia.im.kit.common.interfaces.SessionFragCallBack;
import com.belritia.im.kit.common.interfaces.SessionUnReadInterfac;
import com.belritia.im.kit.model.chat.ArrowChatBean;
import com.belritia.im.kit.model.chat.SessionBean;
import com.belritia.im.kit.module.chat.other.ArrowChatIntent;
import com.belritia.im.kit.module.newsession.SessionFrag;
import com.ralrebex.im.module.chat.module.ChatSingleAct;
import com.ralrebex.sipua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Sign-in, the session list and a chat, as the IM main screen hosts them.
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

        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        final AtomicLong unread = new AtomicLong();
        final AtomicReference<SessionBean> tapped = new AtomicReference<>();
        SessionFrag sessionFrag = new SessionFrag(host, new SessionUnReadInterfac() {
            @Override
            public void callSessionUnRead(long count) {
                unread.set(count);
            }
        });
        sessionFrag.setSessionFragCallBack(new SessionFragCallBack() {
            @Override
            public void sessionFragItemClickCallBack(SessionBean bean) {
                tapped.set(bean);
            }

            @Override
            public void sessionFragEditorCallBack(boolean editorMode, int count) {
            }

            @Override
            public void sessionFragClickCallBack(int id) {
            }
        });
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, sessionFrag).commitNow();
        final RecyclerView list = (RecyclerView) sessionFrag.getView().findViewById(R.id.recyclerView);
        await(() -> list.getAdapter().getItemCount() == 2);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Carol", ((TextView) row.findViewById(R.id.sessionNameTxt)).getText().toString());
        assertEquals("hi bob", ((TextView) row.findViewById(R.id.sessionContentTxt)).getText().toString());
        row.performClick();
        assertEquals(1003, tapped.get().getFriendId());

        // the main screen opens the chat of the tapped session
        ArrowChatBean chatBean = new ArrowChatBean(true);
        chatBean.setTargetId(tapped.get().getFriendId());
        chatBean.setSessionId(tapped.get().getSessionId());
        ChatSingleAct chat = Robolectric.buildActivity(ChatSingleAct.class,
                new ArrowChatIntent(app, ChatSingleAct.class, chatBean).getIntent()).setup().get();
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
}
