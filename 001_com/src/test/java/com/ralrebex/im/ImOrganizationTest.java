package com.ralrebex.im;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.ralrebex.im.module.contact.department.DepartmentAct;
import com.ralrebex.im.module.contact.department.bean.TreeNode;
import com.ralrebex.im.module.detail.person.PersonInfoCheckAct;
import com.ralrebex.sipua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The organisation tree from the user-data server: departments open to their members and
 * sub-departments; a member opens his profile.
 */
@RunWith(RobolectricTestRunner.class)
public class ImOrganizationTest extends ImTestBase {

    @Test
    public void departmentTreeOpensAndShowsMembers() throws Exception {
        signIn("1001");
        DepartmentAct act = Robolectric.setupActivity(DepartmentAct.class);
        final ListView tree = (ListView) act.findViewById(R.id.departLV);
        await(() -> tree.getAdapter() != null && tree.getAdapter().getCount() == 1);
        assertEquals("Company", ((TreeNode) tree.getAdapter().getItem(0)).getDepartName());

        // the company: its member 1001 (by the name the server has now), then Sales and Support
        shadowOf(tree).performItemClick(0);
        assertEquals(4, tree.getAdapter().getCount());
        assertEquals(ImProfileTest.serverName(1001), ((TreeNode) tree.getAdapter().getItem(1)).getName());
        assertEquals("Sales", ((TreeNode) tree.getAdapter().getItem(2)).getDepartName());
        shadowOf(tree).performItemClick(2);
        assertEquals(6, tree.getAdapter().getCount());
        assertEquals("Bob", ((TreeNode) tree.getAdapter().getItem(3)).getName());

        shadowOf(tree).performItemClick(3);
        Intent started = shadowOf(act).getNextStartedActivity();
        assertEquals(PersonInfoCheckAct.class.getName(), started.getComponent().getClassName());
        assertEquals(1002, started.getIntExtra("targetId", 0));
    }
}
