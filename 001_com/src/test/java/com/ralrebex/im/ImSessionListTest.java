package com.ralrebex.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belritia.arrow.core.ServiceNotBindException;
import com.belritia.arrow.core.buf.SessionBufManager;
import com.belritia.arrow.core.buf.db.SessionManager;
import com.belritia.arrow.core.buf.db.bean.MessageStatus;
import com.belritia.arrow.core.buf.db.bean.SessionInfo;
import com.belritia.arrow.core.buf.db.bean.session.SessionFactory;
import com.belritia.arrow.core.message.MessageFormat;
import com.belritia.arrow.core.message.idcreator.MessageIdCreator;
import com.belritia.arrow.core.service.createbean.MessageBeanCreator;
import com.belritia.im.kit.common.interfaces.SessionFragCallBack;
import com.belritia.im.kit.model.chat.SessionBean;
import com.belritia.im.kit.module.newsession.SessionFrag;
import com.ralrebex.sipua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** The session list: unread badges, sessions picked in the editor are deleted, a discussion joined after sign-in shows. */
@RunWith(RobolectricTestRunner.class)
public class ImSessionListTest extends ImTestBase {

    private RecyclerView list;

    /** The row of the named session, laid out, or null. */
    private View row(String name) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            TextView text = holder == null ? null : (TextView) holder.itemView.findViewById(R.id.sessionNameTxt);
            if (text != null && name.contentEquals(text.getText())) {
                return holder.itemView;
            }
        }
        return null;
    }

    private SessionInfo stored(int friendId) {
        try {
            return SessionManager.instance().LoadSingleSession(app, 1003, friendId, false);
        } catch (ServiceNotBindException e) {
            return null;
        }
    }

    private List<SessionInfo> sessions() {
        try {
            return SessionManager.instance().loadSessionList(app, 1003, false, false);
        } catch (ServiceNotBindException e) {
            return new java.util.ArrayList<>();
        }
    }

    @Test
    public void unreadBadgeIsClearedAndPickedSessionIsDeleted() throws Exception {
        signIn("1003");
        Peer alice = new Peer(1001);
        Peer bob = new Peer(1002);
        alice.send(1003, "one");
        alice.send(1003, "two");
        // the server answers a sender before it relays: Bob's message may overtake Alice's second
        await(() -> localMessages(1001) == 2);
        bob.send(1003, "hi");

        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        final AtomicInteger picked = new AtomicInteger(-1);
        final SessionFrag sessionFrag = new SessionFrag(host, count -> { });
        sessionFrag.setSessionFragCallBack(new SessionFragCallBack() {
            @Override
            public void sessionFragItemClickCallBack(SessionBean bean) {
            }

            @Override
            public void sessionFragEditorCallBack(boolean editorMode, int count) {
                picked.set(editorMode ? count : 0);
            }

            @Override
            public void sessionFragClickCallBack(int id) {
            }
        });
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, sessionFrag).commitNow();
        list = (RecyclerView) sessionFrag.getView().findViewById(R.id.recyclerView);
        await(() -> row("Alice") != null && row("Bob") != null);

        // the badge shows Alice's two unread messages; a tap on it marks her session read
        TextView badge = (TextView) row("Alice").findViewById(R.id.sessionUnreadTxt);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());
        badge.performClick();
        assertEquals(View.GONE, badge.getVisibility());
        await(() -> stored(1001).getUnReadCount() == 0);

        // a long press opens the editor, a tap picks Bob, the main screen's Delete(1) deletes him
        row("Bob").performLongClick();
        row("Bob").performClick();
        assertEquals(1, picked.get());
        sessionFrag.deleteSessions();
        assertNull(stored(1002));
        await(() -> row("Bob") == null && row("Alice") != null);
        sessionFrag.stopLoad();
        alice.close();
        bob.close();
    }

    @Test
    public void singleChatMarkedUnreadAfterAShieldedGroupIsCounted() throws Exception {
        signIn("1003");
        post("/groupinterface", "{\"Command\":\"SET_GROUP_SHIELD\",\"currentUserId\":1003,\"groupId\":1,\"isShield\":1}");
        Peer alice = new Peer(1001);
        alice.send(1003, "one");
        await(() -> localMessages(1001) == 1);
        // Alice's chat is read, then marked unread from its long-press menu
        SessionManager.instance().updateSessionReaded(app, 1003,
                SessionBufManager.getSessionKey(1001, 0, MessageFormat.TEXT), MessageStatus.READED);
        SessionManager.instance().markUnreadSession(app, 1003, 1001, false, true);
        // the Team's message is newer: its shielded session is listed before Alice's
        alice.write(MessageBeanCreator.createArrowMessage(1, true, 0, "team", MessageFormat.TEXT,
                MessageIdCreator.instance().createId()));
        await(() -> {
            List<SessionInfo> sessions = sessions();
            return sessions.size() == 2 && sessions.get(0).getGroupId() == 1
                    && sessions.get(0).getGroupDbInfo().getShield() == 1;
        });
        assertEquals(1, SessionManager.instance().getSessionMarkUnreadCount(app, 1003, false, false));
        post("/groupinterface", "{\"Command\":\"SET_GROUP_SHIELD\",\"currentUserId\":1003,\"groupId\":1,\"isShield\":0}");
        alice.close();
    }

    @Test
    public void groupHandOverNoticeIsListedAsAGroupNotice() {
        SessionInfo stored = new SessionInfo();
        stored.setGroupId(1);
        stored.setMessageFormat(MessageFormat.NOTIFY_GROUP_CREATE_UPDATE_NOTIFY);
        SessionBean bean = new SessionBean(SessionFactory.createSession(Collections.singletonList(stored)).get(0));
        assertEquals(SessionBean.GROUP_SESSION, bean.getType());
        assertEquals(MessageFormat.NOTIFY_GROUP_CREATE_UPDATE_NOTIFY, bean.getMessageFormat());
    }

    @Test
    public void discussionJoinedAfterSignInIsListedWithItsUnreadCount() throws Exception {
        signIn("1003");
        Peer alice = new Peer(1001);
        int groupId = post("/groupinterface", "{\"Command\":\"CREATE_GROUP\",\"currentUserId\":1001,"
                + "\"groupName\":\"Night shift\",\"isDisGroup\":1}").get("groupId").getAsInt();
        post("/groupinterface", "{\"Command\":\"JOIN_GROUP\",\"currentUserId\":1001,\"groupId\":" + groupId
                + ",\"users\":[1003]}");
        alice.write(MessageBeanCreator.createArrowMessage(groupId, true, 0, "hello", MessageFormat.TEXT,
                MessageIdCreator.instance().createId()));

        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        SessionFrag sessionFrag = new SessionFrag(host, count -> { });
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, sessionFrag).commitNow();
        list = (RecyclerView) sessionFrag.getView().findViewById(R.id.recyclerView);
        // unread: the notice that Carol joined and Alice's message
        await(() -> row("Night shift") != null
                && "2".contentEquals(((TextView) row("Night shift").findViewById(R.id.sessionUnreadTxt)).getText()));
        sessionFrag.stopLoad();
        alice.close();
    }
}
