package com.ralrebex.im;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belritia.arrow.core.buf.mem.GroupMemberBufManager;
import com.ralrebex.im.module.MainAct;
import com.ralrebex.im.module.search.SearchAllAct;
import com.ralrebex.sipua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The IM home's search right after the first sign-in finds a group by a member's name. */
@RunWith(RobolectricTestRunner.class)
public class ImSearchMemberTest extends ImTestBase {

    @Test
    public void firstSearchFindsGroupByMember() throws Exception {
        signIn("1001");
        await(() -> GroupMemberBufManager.getInstance().getGroupMembers(1).size() == 3);
        MainAct home = imHome();
        ((ViewGroup) sessionRow(home, 0)).getChildAt(0).performClick();
        SearchAllAct search = Robolectric.buildActivity(SearchAllAct.class, started(SearchAllAct.class)).setup().get();
        ((EditText) search.findViewById(R.id.searchInput)).setText("Bob");
        ListView list = (ListView) search.findViewById(R.id.searchListView);
        boolean found = false;
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            found |= row.findViewById(R.id.includeTxt).getVisibility() == View.VISIBLE
                    && "Team".equals(((TextView) row.findViewById(R.id.nameTxt)).getText().toString())
                    && "Bob".equals(((TextView) row.findViewById(R.id.contentTxt)).getText().toString());
        }
        assertTrue(found);
    }
}
