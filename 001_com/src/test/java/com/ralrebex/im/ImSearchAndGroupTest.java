package com.ralrebex.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.belritia.arrow.core.buf.db.bean.group.GroupDbInfo;
import com.belritia.im.kit.db.SearchDBManager;
import com.belritia.im.kit.db.bean.SearchRecordDbInfo;
import com.belritia.im.kit.model.friend.FriendListBean;
import com.belritia.im.kit.common.other.SearchIntent;
import com.belritia.im.kit.model.group.member.GroupMemberBean;
import com.belritia.im.kit.model.search.SearchBean;
import com.belritia.im.kit.widget.chatinputview.support.InputWatcher;
import com.belritia.im.kit.widget.emojicon.EmojiconEditText;
import com.ralrebex.im.module.chat.module.ChatGroupAct;
import com.ralrebex.im.module.detail.person.PersonInfoCheckAct;
import com.ralrebex.im.module.friend.choose.ChatChooseContactAct;
import com.ralrebex.im.module.group.create.CreateGroupSuccessAct;
import com.ralrebex.im.module.group.list.GroupListMainAct;
import com.ralrebex.im.module.search.SearchFriendGroupAct;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.z106w.ui.Ptt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.server.abook.AbookServer;

/**
 * Searching a user by login name opens his profile; a new group shows in the group list; a
 * discussion made of address-book members has them in it; tapping a group in the group list opens
 * its chat.
 */
@RunWith(RobolectricTestRunner.class)
public class ImSearchAndGroupTest extends ImTestBase {

    private SearchFriendGroupAct search(SearchBean.SearchType type, String text) {
        SearchFriendGroupAct act = Robolectric.buildActivity(SearchFriendGroupAct.class,
                new SearchIntent(app, SearchFriendGroupAct.class, new SearchBean(type)).getIntent()).setup().get();
        ((EditText) act.findViewById(R.id.searchInput)).setText(text);
        act.findViewById(R.id.topBarRightTxt).performClick();
        return act;
    }

    /** How many discussions the IM server has this user in (-1 if it cannot be asked). */
    private static int discussions(int userId) {
        try {
            return post("/groupinterface", "{\"Command\":\"GET_OWN_GROUP\",\"currentUserId\":" + userId
                    + ",\"isGroup\":1}").getAsJsonArray("datas").size();
        } catch (Exception e) {
            return -1;
        }
    }

    @Test
    public void searchOpensProfileAndNewDiscussionIsListed() throws Exception {
        signIn("1001");
        final SearchFriendGroupAct byName = search(SearchBean.SearchType.ADD_FRIEND, "1003");
        await(() -> shadowOf(byName).peekNextStartedActivity() != null);
        Intent profile = shadowOf(byName).getNextStartedActivity();
        assertEquals(PersonInfoCheckAct.class.getName(), profile.getComponent().getClassName());
        assertEquals(1003, profile.getIntExtra("targetId", 0));

        final SearchFriendGroupAct create = search(SearchBean.SearchType.CREATE_GROUP, "Project");
        await(() -> shadowOf(create).peekNextStartedActivity() != null);
        Intent created = shadowOf(create).getNextStartedActivity();
        assertEquals(CreateGroupSuccessAct.class.getName(), created.getComponent().getClassName());
        final int groupId = created.getIntExtra("groupId", 0);
        assertTrue(groupId > 0);

        GroupListMainAct groups = Robolectric.setupActivity(GroupListMainAct.class);
        ((RadioButton) groups.findViewById(R.id.groupNavDiscussRadio)).setChecked(true);
        await(() -> {
            ListView list = (ListView) groups.getSupportFragmentManager().getFragments().get(0)
                    .getChildFragmentManager().getFragments().get(1).getView().findViewById(R.id.groupListView);
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item instanceof GroupDbInfo && ((GroupDbInfo) item).getGroupId() == groupId) {
                    return "Project".equals(((GroupDbInfo) item).getGroupName());
                }
            }
            return false;
        });

        // a discussion of members picked from the PTT account's address book, which gives their IM ids
        Ptt ptt = new Ptt();
        ptt.before();
        AbookServer book = new AbookServer(0, new File("stubs/servers/data/abook.properties"));
        book.start();
        ptt.addressBook(book);
        ChatChooseContactAct choose = Robolectric.buildActivity(ChatChooseContactAct.class, new Intent(app,
                ChatChooseContactAct.class).putExtra("CHOOSE_CONTACT_FOR", "CHOOSE_CONTACT_FOR_CREATE")).setup().get();
        choose.findViewById(R.id.tv_contact).performClick();
        ListView people = (ListView) choose.findViewById(R.id.contactList);
        for (int i = 0; i < people.getCount(); i++) {
            FriendListBean member = (FriendListBean) people.getAdapter().getItem(i);
            if (member.getUserName().equals("Bob") || member.getUserName().equals("Carol")) {
                people.performItemClick(people.getAdapter().getView(i, null, people), i, i);
            }
        }
        choose.findViewById(R.id.tv_finish).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmTxt).performClick();
        await(() -> discussions(1002) == 1 && discussions(1003) == 1);
        book.stop();
        ptt.after();
    }

    @Test
    public void tappingAGroupOpensItsChat() throws Exception {
        signIn("1001");
        GroupListMainAct groups = Robolectric.setupActivity(GroupListMainAct.class);
        final ListView list = (ListView) groups.findViewById(R.id.groupListView);
        final AtomicInteger row = new AtomicInteger(-1);
        await(() -> {
            for (int i = 0; i < list.getCount(); i++) {
                if (list.getItemAtPosition(i) instanceof GroupDbInfo) {
                    row.set(i);
                    return true;
                }
            }
            return false;
        });
        GroupDbInfo group = (GroupDbInfo) list.getItemAtPosition(row.get());
        list.performItemClick(null, row.get(), list.getItemIdAtPosition(row.get()));
        Intent chat = shadowOf(groups).getNextStartedActivity();
        assertEquals(ChatGroupAct.class.getName(), chat.getComponent().getClassName());
        assertEquals(group.getGroupName(), chat.getStringExtra("targetName"));
    }

    @Test
    public void pickingAFriendAndAGroupOfTheSameIdAgainKeepsTwoHistoryRows() throws Exception {
        // a friend and a group may share an id; each keeps one search history row
        for (boolean group : new boolean[] {true, false, false, true}) {
            SearchRecordDbInfo picked = new SearchRecordDbInfo();
            picked.setCurrentUserId(1001);
            picked.setTargetId(1003);
            picked.setGroup(group);
            picked.setTargetname(group ? "Project" : "Carol");
            SearchDBManager.instance().saveAndUpdate(app, picked);
        }
        assertEquals(2, SearchDBManager.instance().loadSearchRecordList(app, 1001).size());
    }

    @Test
    public void mentionBackspacedAfterTextTypedBeforeItIsRemovedWhole() throws Exception {
        EmojiconEditText input = new EmojiconEditText(app);
        InputWatcher watcher = new InputWatcher(input, true, null, app, null);
        input.addTextChangedListener(watcher);
        GroupMemberBean tom = new GroupMemberBean();
        tom.setUserId(1002);
        tom.setUserName("Tom");
        watcher.setInputAtTextDisplay(false, "@Tom ", tom);

        // "Hi " typed in front of the mention, then a backspace at the mention's end
        input.getText().insert(0, "Hi ");
        input.getText().delete(7, 8);
        assertEquals("Hi ", input.getText().toString());
        assertEquals(0, watcher.getAtList().size());
    }

    @Test
    public void backEndsTheContactSearchAndShowsTheListAgain() throws Exception {
        signIn("1001");
        Ptt ptt = new Ptt();
        ptt.before();
        ChatChooseContactAct choose = Robolectric.buildActivity(ChatChooseContactAct.class, new Intent(app,
                ChatChooseContactAct.class).putExtra("CHOOSE_CONTACT_FOR", "CHOOSE_CONTACT_FOR_CREATE")).setup().get();
        choose.findViewById(R.id.search_Linear).performClick();
        ((EditText) choose.findViewById(R.id.searchInput)).setText("Bo");
        assertEquals(View.VISIBLE, choose.findViewById(R.id.search_name).getVisibility());

        choose.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(choose.isFinishing());
        assertEquals(View.GONE, choose.findViewById(R.id.search_name).getVisibility());
        assertEquals(View.VISIBLE, choose.findViewById(R.id.contactList).getVisibility());
        assertEquals(View.VISIBLE, choose.findViewById(R.id.select_check).getVisibility());
        ptt.after();
    }

    @Test
    public void groupNumberTooLongForAnIntIsRefusedWithoutACrash() throws Exception {
        signIn("1001");
        SearchFriendGroupAct join = search(SearchBean.SearchType.JOIN_GROUP, "12345678901");
        assertEquals(null, shadowOf(join).getNextStartedActivity());
        assertEquals(join.getString(R.string.enter_num), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
