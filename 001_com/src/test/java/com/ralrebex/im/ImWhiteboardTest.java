package com.ralrebex.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belritia.arrow.core.message.ServerSendCustomMessageRequest;
import com.belritia.im.kit.common.config.StringConfig;
import com.belritia.im.kit.tools.file.sdcard.FileManagerAct;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralrebex.im.module.MainAct;
import com.ralrebex.im.module.whiteboard.WhiteBoardReceiveAct;
import com.ralrebex.im.module.whiteboard.WhiteboardSendAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The whiteboard of a one-to-one chat opens a room on the user-data server, which invites the
 * friend; once the friend has joined, the page drawn is relayed to him.
 */
@RunWith(RobolectricTestRunner.class)
public class ImWhiteboardTest extends ImTestBase {

    private static JsonObject json(ServerSendCustomMessageRequest m) {
        return JsonParser.parseString(new String(m.getMessageContent(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    @Test
    public void roomInvitesTheFriendAndRelaysThePage() throws Exception {
        signIn("1001");
        Peer bob = new Peer(1002);

        File page = new File(app.getCacheDir(), "page1.png");
        try (FileOutputStream out = new FileOutputStream(page)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(app, WhiteboardSendAct.class);
        intent.putExtra("userIds", 1002);
        intent.putExtra(StringConfig.SHOW_PPT_LIST_URL, "[\"" + page.getAbsolutePath() + "\"]");
        ActivityController<WhiteboardSendAct> controller = Robolectric.buildActivity(WhiteboardSendAct.class, intent)
                .setup();
        try {
            JsonObject invite = json(bob.nextCustom());
            assertEquals("INVITE_USER_JOIN_CHATROOM", invite.get("command").getAsString());
            assertEquals(1001, invite.get("inviteUserId").getAsInt());
            long roomId = invite.get("chatroomId").getAsLong();

            JsonObject joined = post("/httpInterface",
                    "{\"command\":\"USER_JOIN_CHATROOM\",\"sourceId\":1002,\"chatroomId\":" + roomId + "}");
            assertEquals(1, joined.get("code").getAsInt());

            WhiteboardSendAct board = controller.get();
            await(() -> {
                org.robolectric.shadows.ShadowLooper.idleMainLooper();
                return board.findViewById(com.ralrebex.sipua.R.id.drawFrameLayout) != null
                        && ((android.view.ViewGroup) board.findViewById(com.ralrebex.sipua.R.id.drawFrameLayout))
                                .getChildCount() > 0;
            });
            board.onSendWhiteMessage();
            ServerSendCustomMessageRequest drawn;
            do {
                drawn = bob.nextCustom();
            } while (drawn.getMessageFormat() != 0x0752);
            JsonObject page1 = json(drawn);
            assertEquals(roomId, page1.get("chatroomId").getAsLong());
            JsonObject body = JsonParser.parseString(page1.get("messageBody").getAsString()).getAsJsonObject();
            assertEquals(roomId, body.get("roomId").getAsLong());
            assertEquals(0, body.get("index").getAsInt());
            assertTrue(body.has("cmdSet"));
        } finally {
            controller.pause().stop().destroy();
            bob.close();
        }
    }

    @Test
    public void managerJoinsTheRoomHeIsSent() throws Exception {
        signIn("1001");
        Peer bob = new Peer(1002);
        long roomId = post("/httpInterface", "{\"command\":\"CREATE_CHATROOM\",\"sourceId\":1002,\"userIds\":[1001]}")
                .get("chatRoomId").getAsLong();
        Intent intent = new Intent(app, WhiteboardSendAct.class).putExtra("is_manager", true)
                .putExtra("room_id", roomId).putExtra(StringConfig.SHOW_PPT_LIST_URL, "[\"page1.png\"]");
        ActivityController<WhiteboardSendAct> controller = Robolectric.buildActivity(WhiteboardSendAct.class, intent)
                .setup();
        try {
            JsonObject joined = json(bob.nextCustom());
            assertEquals("USER_JOIN_CHATROOM", joined.get("command").getAsString());
            assertEquals(roomId, joined.get("chatroomId").getAsLong());
            assertEquals(1001, joined.get("entryUserId").getAsInt());
        } finally {
            controller.pause().stop().destroy();
            bob.close();
        }
    }

    /** Taps the file browser's row that shows this name. */
    private static void tap(FileManagerAct browser, String name) {
        ListView list = (ListView) browser.findViewById(com.ralrebex.sipua.R.id.lv);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.contentEquals(((TextView) row.findViewById(com.ralrebex.sipua.R.id.nameCFileTxt)).getText())) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void fileTappedAgainAfterItsFolderWasReopenedIsTheOneSent() throws Exception {
        signIn("1001");
        File docs = new File(Environment.getExternalStorageDirectory(), "docs");
        docs.mkdirs();
        File first = new File(docs, "plan.pdf");
        File second = new File(docs, "notes.pdf");
        for (File f : new File[] {first, second}) {
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write("pdf".getBytes(StandardCharsets.UTF_8));
            }
        }
        Intent intent = new Intent(app, FileManagerAct.class);
        intent.putExtra("chooseFileType", 200);
        intent.putExtra(StringConfig.UP_LOAD_FILE_KEY, true);
        FileManagerAct browser = Robolectric.buildActivity(FileManagerAct.class, intent).setup().get();

        // pick the plan, go back up, open the folder again, pick the notes, then the plan once more
        tap(browser, "docs");
        tap(browser, "plan.pdf");
        browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        tap(browser, "docs");
        tap(browser, "notes.pdf");
        tap(browser, "plan.pdf");
        browser.findViewById(com.ralrebex.sipua.R.id.sendFileBtn).performClick();

        ShadowActivity shadow = shadowOf(browser);
        assertEquals(2016101921, shadow.getResultCode());
        assertEquals(first.getAbsolutePath(), shadow.getResultIntent().getStringExtra(StringConfig.CHOOSE_FILE_RESULT));
    }

    @Test
    public void invitationFromTheImServiceOpensTheReceiveScreen() throws Exception {
        signIn("1002");
        MainAct home = imHome();
        // BeingChatService passes a room invitation on as this plain broadcast
        String invite = "{\"command\":\"INVITE_USER_JOIN_CHATROOM\",\"chatroomId\":7,\"inviteUserId\":1001}";
        app.sendBroadcast(new Intent("actionSendInfoWhiteBoard").putExtra("NoticeContent", invite));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(invite, started(WhiteBoardReceiveAct.class).getStringExtra("NoticeContent"));
    }

    @Test
    public void pagesThatCannotBeDownloadedOfferTheReload() throws Exception {
        signIn("1002");
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        JsonObject room = post("/httpInterface", "{\"command\":\"CREATE_CHATROOM\",\"sourceId\":1001,\"userIds\":[1002]}");
        Intent intent = new Intent(app, WhiteBoardReceiveAct.class)
                .putExtra(StringConfig.IS_SHOW_WHITE_BOARD, true)
                .putExtra("room_id", room.get("chatRoomId").getAsLong())
                .putExtra("invite_id", 1001);
        ActivityController<WhiteBoardReceiveAct> controller = Robolectric.buildActivity(WhiteBoardReceiveAct.class, intent)
                .setup();
        try {
            WhiteBoardReceiveAct board = controller.get();
            View frame = board.findViewById(com.ralrebex.sipua.R.id.receiveShowFrame);
            await(() -> frame.getVisibility() == View.VISIBLE);

            // the page's archive is at an address where nothing answers
            JsonObject page = new JsonObject();
            page.addProperty("fileUrl", "http://127.0.0.1:1/pages.zip");
            JsonObject draw = new JsonObject();
            draw.addProperty("command", "WHITE_BOARD_DRAW_MESSAGE");
            draw.addProperty("messageBody", page.toString());
            ServerSendCustomMessageRequest message = new ServerSendCustomMessageRequest();
            message.setMessageContent(draw.toString().getBytes(StandardCharsets.UTF_8));
            board.onReceiveServerSendClientCustomMessage(message);

            View reload = board.findViewById(com.ralrebex.sipua.R.id.reloadRelative);
            await(() -> reload.getVisibility() == View.VISIBLE);
            assertTrue(!org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        } finally {
            controller.pause().stop().destroy();
        }
    }
}
