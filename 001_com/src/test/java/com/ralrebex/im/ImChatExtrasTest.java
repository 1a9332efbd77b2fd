package com.ralrebex.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.belritia.arrow.core.message.MessageFormat;
import com.belritia.arrow.core.message.SendMessageRequest;
import com.belritia.im.kit.model.chat.ArrowChatBean;
import com.belritia.im.kit.module.chat.other.ArrowChatIntent;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralrebex.im.module.chat.module.ChatSingleAct;
import com.ralrebex.im.module.chat.module.redpacket.RedPacketSendAct;
import com.ralrebex.sipua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


/** Chat extras: a red packet sent from its screen reaches the friend as a custom message. */
@RunWith(RobolectricTestRunner.class)
public class ImChatExtrasTest extends ImTestBase {

    private Intent chatIntent(Class<?> screen, int friendId) {
        ArrowChatBean chatBean = new ArrowChatBean(true);
        chatBean.setTargetId(friendId);
        return new ArrowChatIntent(app, screen, chatBean).getIntent();
    }

    @Test
    public void redPacketReachesTheFriend() throws Exception {
        signIn("1001");
        Peer bob = new Peer(1002);
        ChatSingleAct chat = Robolectric.buildActivity(ChatSingleAct.class, chatIntent(ChatSingleAct.class, 1002))
                .setup().get();
        await(() -> chat.findViewById(R.id.sendWordsTxt) != null);

        Intent open = new Intent(app, RedPacketSendAct.class).putExtra("targetId", 1002).putExtra("isGroup", false);
        RedPacketSendAct packet = Robolectric.buildActivity(RedPacketSendAct.class, open).setup().get();
        ((EditText) packet.findViewById(R.id.moneyInput)).setText("5");
        ((EditText) packet.findViewById(R.id.wishInput)).setText("happy new year");
        packet.findViewById(R.id.sendPacketBtn).performClick();
        assertTrue(packet.isFinishing());
        ShadowLooper.idleMainLooper();

        SendMessageRequest received = bob.nextChat();
        assertEquals(MessageFormat.CUSTOM_JSON, received.getMessageFormat());
        JsonObject content = JsonParser.parseString(received.getMessageContent()).getAsJsonObject();
        assertEquals(5.0, content.get("money").getAsDouble(), 0.001);
        assertEquals("happy new year", content.get("envelopeContent").getAsString());
        bob.close();
    }

    @Test
    public void redPacketWithoutAmountIsNotSent() throws Exception {
        signIn("1001");
        Intent open = new Intent(app, RedPacketSendAct.class).putExtra("targetId", 1002).putExtra("isGroup", false);
        RedPacketSendAct packet = Robolectric.buildActivity(RedPacketSendAct.class, open).setup().get();
        packet.findViewById(R.id.sendPacketBtn).performClick();
        assertFalse(packet.isFinishing()); // the amount is asked for, no empty packet goes out
    }
}
