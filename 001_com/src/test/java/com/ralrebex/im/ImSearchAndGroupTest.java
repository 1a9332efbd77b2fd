package com.ralrebex.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.belritia.arrow.core.buf.db.bean.group.GroupDbInfo;
import com.belritia.im.kit.common.other.SearchIntent;
import com.belritia.im.kit.model.search.SearchBean;
import com.ralrebex.im.module.detail.person.PersonInfoCheckAct;
import com.ralrebex.im.module.group.create.CreateGroupSuccessAct;
import com.ralrebex.im.module.group.list.GroupListMainAct;
import com.ralrebex.im.module.search.SearchFriendGroupAct;
import com.ralrebex.sipua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Searching a user by login name opens his profile; a new discussion shows in the group list.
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

    @Test
    public void searchOpensProfileAndNewDiscussionIsListed() throws Exception {
        signIn("1001");
        final SearchFriendGroupAct byName = search(SearchBean.SearchType.ADD_FRIEND, "carol");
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
    }
}
