package com.ralrebex.im.module.oa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.belritia.arrow.core.client.ArrowIMEngine;
import com.google.gson.JsonParser;
import com.ralrebex.im.ImTestBase;
import com.ralrebex.im.module.oa.module.announce.NoticeAct;
import com.ralrebex.sipua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import stubs.server.oa.OaServer;

/** The announcement list with the IM service bound, against the OA stand-in's user-data interface. */
@RunWith(RobolectricTestRunner.class)
public class NoticeListTest extends ImTestBase {

    @Test
    public void receivedOnlyListComesBackOnceWhenTheScreenIsRecreated() throws Exception {
        OaServer oa = new OaServer(0, new File("stubs/servers/data/im.json"));
        oa.start();
        try {
            ArrowIMEngine.getInstance().getAppConfig().setUserDataHttpUrl(
                    "http://" + OaServer.HOST + ":" + oa.getPort() + "/httpInterface");
            ArrowIMEngine.getInstance().getAppConfig().setUserId(1001);
            oa.handle(JsonParser.parseString("{command:PUBLISH_ANNOUNCEMENT,announcement:"
                    + "{publisherId:1001,headline:Sent,userIdArray:[1002]}}").getAsJsonObject());
            oa.handle(JsonParser.parseString("{command:PUBLISH_ANNOUNCEMENT,announcement:"
                    + "{publisherId:1002,headline:Received,userIdArray:[1001]}}").getAsJsonObject());
            // the received announcements only (as the office tab opens it), then rotated
            ActivityController<NoticeAct> screen = Robolectric.buildActivity(NoticeAct.class,
                    new Intent(app, NoticeAct.class).putExtra("searchType", 2)).setup();
            screen.recreate();
            assertEquals(1, screen.get().getSupportFragmentManager().getFragments().size());
            final RecyclerView rows = screen.get().findViewById(R.id.recyclerView);
            await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 1);
            Thread.sleep(500); // a sent list would come in beside it
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(2, rows.getAdapter().getItemCount()); // one row and the footer
        } finally {
            oa.stop();
        }
    }
}
