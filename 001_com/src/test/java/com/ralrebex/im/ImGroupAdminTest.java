package com.ralrebex.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belritia.arrow.core.message.info.group.remark.ReceiveGroupMemberRemarkRequest;
import com.belritia.arrow.core.message.notify.group.DeleteGroupMemberResponse;
import com.belritia.im.kit.model.group.member.GroupMemberBean;
import com.google.gson.JsonArray;
import com.ralrebex.im.module.detail.group.GroupInfoManagerAct;
import com.ralrebex.im.module.group.member.GroupMemberEditAct;
import com.ralrebex.sipua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

/** The owner of a group removes a member and hands the group over, from the member screen, and changes its picture. */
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

    private static void tap(GroupMemberEditAct act, int userId) {
        ListView list = list(act);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((GroupMemberBean) list.getAdapter().getItem(i)).getUserId() == userId) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError(userId);
    }

    private void shiftWithBobAndCarol() throws Exception {
        signIn("1001");
        groupId = post("/groupinterface", "{\"Command\":\"CREATE_GROUP\",\"currentUserId\":1001,\"groupName\":\"Shift\"}")
                .get("groupId").getAsInt();
        post("/groupinterface", "{\"Command\":\"JOIN_GROUP\",\"currentUserId\":1001,\"groupId\":" + groupId
                + ",\"users\":[1002,1003]}");
    }

    @Test
    public void backLeavesDeleteModeWithoutKeepingThePicks() throws Exception {
        shiftWithBobAndCarol();
        // pick Carol, Back, then delete only Bob
        GroupMemberEditAct edit = members(false);
        edit.onRightClick(null);
        tap(edit, 1003);
        edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        edit.onRightClick(null);
        tap(edit, 1002);
        edit.onRightClick(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmTxt).performClick();
        await(() -> {
            try {
                return serverMembers().size() < 3;
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals(2, serverMembers().size());
        assertTrue(serverMembers().toString().contains("1003"));
    }

    @Test
    public void handOverGoesToTheLastConfirmedMember() throws Exception {
        shiftWithBobAndCarol();
        GroupMemberEditAct transfer = members(true);
        // the owner's own row offers no hand-over
        tap(transfer, 1001);
        Dialog none = ShadowDialog.getLatestDialog();
        assertTrue(none == null || !none.isShowing());
        // Bob, cancel, then Carol, confirm
        tap(transfer, 1002);
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelTxt).performClick();
        tap(transfer, 1003);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmTxt).performClick();
        await(() -> {
            try {
                return serverMembers().size() == 2;
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals(post("/groupinterface", "{\"Command\":\"GET_GROUP_INFO\",\"currentUserId\":1003,\"groupId\":"
                + groupId + "}").getAsJsonArray("managerIds").toString(), "[1003]");
    }

    @Test
    public void ownerTakesTheGroupPictureFromTheAlbum() throws Exception {
        shiftWithBobAndCarol();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File picture = new File(app.getCacheDir(), "shift.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        GroupInfoManagerAct info = Robolectric.buildActivity(GroupInfoManagerAct.class,
                new Intent(app, GroupInfoManagerAct.class).putExtra("groupId", groupId)).setup().get();
        info.findViewById(R.id.groupIconRela).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.photoTxt).performClick();
        Intent album = shadowOf(info).getNextStartedActivityForResult().intent;
        shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("data",
                new ArrayList<>(Collections.singletonList(picture.getAbsolutePath()))));
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(picture.getAbsolutePath(), crop.getStringExtra("sourceFileAbs"));
        shadowOf(info).receiveResult(crop, 10478963, new Intent().putExtra("cropFileAbs", picture.getAbsolutePath()));
        await(() -> {
            try {
                return !post("/groupinterface", "{\"Command\":\"GET_GROUP_INFO\",\"currentUserId\":1001,\"groupId\":"
                        + groupId + "}").get("groupIcon").getAsString().isEmpty();
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void answerToAMemberRemovalReadsBackWhatItWrites() {
        DeleteGroupMemberResponse answer = new DeleteGroupMemberResponse();
        answer.setRequestId(42);
        answer.setGroupId(300);
        DeleteGroupMemberResponse read = new DeleteGroupMemberResponse();
        assertTrue(read.fromBytes(answer.toBytes()));
        assertEquals(42, read.getRequestId());
        assertEquals(300, read.getGroupId());
    }

    @Test
    public void memberRemarksReadBackWhatTheyWrite() {
        ReceiveGroupMemberRemarkRequest.GroupMember member = new ReceiveGroupMemberRemarkRequest.GroupMember();
        member.setGroupId(300);
        member.setGroupMemberRemark(new ReceiveGroupMemberRemarkRequest.GroupMemberRemark(1003, 2, "Carol", 5));
        ReceiveGroupMemberRemarkRequest remarks = new ReceiveGroupMemberRemarkRequest();
        remarks.setRequestId(42);
        remarks.getGroupMemberRemarkList().add(member);
        ReceiveGroupMemberRemarkRequest read = new ReceiveGroupMemberRemarkRequest();
        assertTrue(read.fromBytes(remarks.toBytes()));
        assertEquals(42, read.getRequestId());
        assertEquals(1, read.getGroupMemberRemarkList().size());
        ReceiveGroupMemberRemarkRequest.GroupMember got = read.getGroupMemberRemarkList().get(0);
        assertEquals(300, got.getGroupId());
        assertEquals(1003, got.getGroupMemberRemark().getMemberUserId());
        assertEquals(2, got.getGroupMemberRemark().getRole());
        assertEquals("Carol", got.getGroupMemberRemark().getRemarkName());
    }
}
