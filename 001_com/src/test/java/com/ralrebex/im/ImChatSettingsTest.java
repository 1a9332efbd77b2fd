package com.ralrebex.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.core.message.notify.group.DeleteGroupRequest;
import com.ralrebex.im.module.chat.module.record.ChatRecordAct;
import com.ralrebex.im.module.chat.module.setting.ChatGroupSettingAct;
import com.ralrebex.im.module.chat.module.setting.ChatSingleSettingAct;
import com.ralrebex.sipua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Chat settings of a friend: do-not-disturb, the chat record, clearing the record; the settings of
 * a group stay open when another group is dissolved.
 */
@RunWith(RobolectricTestRunner.class)
public class ImChatSettingsTest extends ImTestBase {

    private ChatSingleSettingAct open() {
        Intent intent = new Intent(app, ChatSingleSettingAct.class).putExtra("targetId", 1002).putExtra("targetName", "Bob");
        return Robolectric.buildActivity(ChatSingleSettingAct.class, intent).setup().get();
    }

    @Test
    public void doNotDisturbRecordAndClear() throws Exception {
        signIn("1003");
        Peer bob = new Peer(1002);
        bob.send(1003, "hello carol");
        await(() -> localMessages(1002) > 0);

        // do-not-disturb is kept by the server and shown when the settings open again
        ChatSingleSettingAct settings = open();
        CheckBox noDisturb = (CheckBox) settings.findViewById(R.id.noDisturbCheckBox);
        assertTrue(!noDisturb.isChecked());
        settings.findViewById(R.id.noDisturbRela).performClick();
        assertTrue(noDisturb.isChecked());
        await(() -> ((CheckBox) open().findViewById(R.id.noDisturbCheckBox)).isChecked());
        settings.findViewById(R.id.noDisturbRela).performClick();
        await(() -> !((CheckBox) open().findViewById(R.id.noDisturbCheckBox)).isChecked());

        settings.findViewById(R.id.chatRecordRela).performClick();
        Intent record = shadowOf(settings).getNextStartedActivity();
        assertEquals(ChatRecordAct.class.getName(), record.getComponent().getClassName());

        // clearing the record asks first
        settings.findViewById(R.id.cleanChatMsgRela).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.deleteMessageConfirm).performClick();
        await(() -> localMessages(1002) == 0);
        bob.close();
    }

    @Test
    public void groupSettingsStayOpenWhenAnotherGroupIsDissolved() throws Exception {
        Intent intent = new Intent(app, ChatGroupSettingAct.class).putExtra("targetId", 1).putExtra("targetName", "Team")
                .putExtra("groupType", 2);
        ActivityController<ChatGroupSettingAct> page = Robolectric.buildActivity(ChatGroupSettingAct.class, intent).setup();
        ChatGroupSettingAct settings = page.get();
        ShadowLooper.idleMainLooper(); // the page listens for group notices once the IM service is bound

        DeleteGroupRequest dissolved = new DeleteGroupRequest();
        dissolved.setGroupId(4242);
        ArrowIMEngine.getInstance().onDeleteGroupRequest(dissolved);
        ShadowLooper.idleMainLooper();
        assertFalse(settings.isFinishing());
        page.pause().stop().destroy();
    }
}
