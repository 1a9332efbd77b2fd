package com.ralrebex.im;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.ralrebex.im.module.group.member.GroupMemberEditAct;
import com.ralrebex.sipua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The owner of a group removes a member and hands the group over, from the member screen. */
@RunWith(RobolectricTestRunner.class)
public class ImGroupAdminTest extends ImTestBase {

    private int groupId;

    private GroupMemberEditAct members(boolean transfer) throws Exception {
        Intent intent = new Intent(app, GroupMemberEditAct.class).putExtra("isManager", true)
                .putExtra("groupId", groupId).putExtra("groupType", 2).putExtra("groupTrans", transfer);
        GroupMemberEditAct act = Robolectric.buildActivity(GroupMemberEditAct.class, intent).setup().get();
        await(() -> list(act).getAdapter() != null && list(act).getAdapter().getCount() > 1);
        return act;
    }

    private static ListView list(GroupMemberEditAct act) {
        return (ListView) act.findViewById(R.id.groupMemberListView);
    }

    private static void tap(GroupMemberEditAct act, String name) {
        ListView list = list(act);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.memberNameTxt)).getText().toString().contains(name)) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError(name);
    }

    private JsonArray serverMembers() throws Exception {
        return post("/groupinterface", "{\"Command\":\"GET_GROUP_INFO\",\"currentUserId\":1001,\"groupId\":" + groupId + "}")
                .getAsJsonArray("members");
    }

    @Test
    public void ownerRemovesMemberAndHandsGroupOver() throws Exception {
        signIn("1001");
        groupId = post("/groupinterface", "{\"Command\":\"CREATE_GROUP\",\"currentUserId\":1001,\"groupName\":\"Shift\"}")
                .get("groupId").getAsInt();
        post("/groupinterface", "{\"Command\":\"JOIN_GROUP\",\"currentUserId\":1001,\"groupId\":" + groupId
                + ",\"users\":[1002,1003]}");

        // "edit", pick Carol, "delete", confirm
        GroupMemberEditAct edit = members(false);
        edit.onRightClick(null);
        tap(edit, "Carol");
        edit.onRightClick(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmTxt).performClick();
        await(() -> {
            try {
                return serverMembers().size() == 2;
            } catch (Exception e) {
                return false;
            }
        });

        // hand over to Bob: the owner leaves, Bob owns the group
        GroupMemberEditAct transfer = members(true);
        tap(transfer, "Bob");
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmTxt).performClick();
        await(() -> {
            try {
                return serverMembers().size() == 1;
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals(1002, serverMembers().get(0).getAsJsonObject().get("userId").getAsInt());
        assertEquals(post("/groupinterface", "{\"Command\":\"GET_GROUP_INFO\",\"currentUserId\":1002,\"groupId\":"
                + groupId + "}").getAsJsonArray("managerIds").toString(), "[1002]");
    }
}
