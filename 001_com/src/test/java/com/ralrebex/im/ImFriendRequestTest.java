package com.ralrebex.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belritia.arrow.core.message.notify.friend.ResultOfAddFriendsResponse;
import com.google.gson.JsonElement;
import com.ralrebex.im.module.MainAct;
import com.ralrebex.im.module.friend.notify.FriendNotifyNode;
import com.ralrebex.im.module.friend.notify.NotifyMainAct;
import com.ralrebex.sipua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A friend request of another user is a session of the IM home, which opens the notices; agreeing
 * makes them friends.
 */
@RunWith(RobolectricTestRunner.class)
public class ImFriendRequestTest extends ImTestBase {

    private static boolean friends(int userId, int friendId) throws Exception {
        for (JsonElement e : post("/interface", "{\"Command\":\"GET_FRIENDS\",\"currentUserId\":" + userId + "}")
                .getAsJsonArray("datas")) {
            if (e.getAsJsonObject().get("userId").getAsInt() == friendId) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void friendRequestIsShownAndAgreed() throws Exception {
        signIn("1004");
        assertFalse(friends(1003, 1004));
        post("/interface", "{\"Command\":\"ADD_FRIEND\",\"currentUserId\":1003,\"friendId\":1004,\"content\":\"I am Carol\"}");

        // the request is a session of the IM home, which opens the notices
        MainAct home = imHome();
        RecyclerView sessions = (RecyclerView) home.findViewById(R.id.recyclerView);
        await(() -> sessions.getAdapter().getItemCount() == 2);
        sessionRow(home, 1).performClick();
        NotifyMainAct act = Robolectric.buildActivity(NotifyMainAct.class, started(NotifyMainAct.class)).setup().get();
        final ListView list = (ListView) act.findViewById(R.id.friend_group_list_content).findViewById(R.id.xlv);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() == 1);
        FriendNotifyNode node = (FriendNotifyNode) list.getItemAtPosition(list.getHeaderViewsCount());
        assertEquals(1003, node.getPersonId());
        assertEquals("I am Carol", node.getContent());

        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        final TextView agree = (TextView) row.findViewById(R.id.agreeBtn);
        assertTrue(agree.isEnabled());
        agree.performClick();
        await(() -> !agree.isEnabled());
        assertTrue(friends(1003, 1004));

        // the tab over the list switches to the group notices
        act.findViewById(R.id.groupNavDiscussRadio).performClick();
        await(() -> !list.isShown());
    }

    @Test
    public void answerToAFriendResultReadsBackWhatItWrites() {
        ResultOfAddFriendsResponse answer = new ResultOfAddFriendsResponse();
        answer.setRequestId(42);
        answer.setSourceId(1003);
        ResultOfAddFriendsResponse read = new ResultOfAddFriendsResponse();
        assertTrue(read.fromBytes(answer.toBytes()));
        assertEquals(42, read.getRequestId());
        assertEquals(1003, read.getSourceId());
    }
}
