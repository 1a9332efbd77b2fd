package com.ralrebex.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.belritia.arrow.core.httprequest.result.ResultOfGetUserInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ralrebex.im.module.setting.person.PersonInfoEditAct;
import com.ralrebex.im.module.setting.person.UpdatePersonNickNameAct;
import com.ralrebex.sipua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The own profile: the nickname screen hands its value back to the profile editor, whose save
 * changes the name on the IM server. An empty nickname is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ImProfileTest extends ImTestBase {

    static String serverName(int userId) throws Exception {
        JsonObject info = post("/interface",
                "{\"Command\":\"GET_USER_INFO\",\"currentUserId\":" + userId + ",\"userId\":" + userId + "}");
        return info.get("userName").getAsString();
    }

    @Test
    public void nicknameIsSavedOnTheServer() throws Exception {
        signIn("1001");
        ResultOfGetUserInfo me = new Gson().fromJson(
                post("/interface", "{\"Command\":\"GET_USER_INFO\",\"currentUserId\":1001,\"userId\":1001}"),
                ResultOfGetUserInfo.class);
        Intent open = new Intent(app, PersonInfoEditAct.class).putExtra("resultInfoBean", me);
        PersonInfoEditAct profile = Robolectric.buildActivity(PersonInfoEditAct.class, open).setup().get();
        TextView nick = (TextView) profile.findViewById(R.id.nickNameTxt);
        assertEquals("Alice", nick.getText().toString());

        profile.findViewById(R.id.nickNameRela).performClick();
        Intent edit = shadowOf(profile).getNextStartedActivity();
        assertEquals(UpdatePersonNickNameAct.class.getName(), edit.getComponent().getClassName());

        UpdatePersonNickNameAct empty = Robolectric.buildActivity(UpdatePersonNickNameAct.class, edit).setup().get();
        ((EditText) empty.findViewById(R.id.clearInput)).setText("");
        empty.onRightClick(null);
        assertFalse(empty.isFinishing());
        ShadowLooper.idleMainLooper();
        assertEquals("Alice", nick.getText().toString());

        UpdatePersonNickNameAct named = Robolectric.buildActivity(UpdatePersonNickNameAct.class, edit).setup().get();
        ((EditText) named.findViewById(R.id.clearInput)).setText("Ally");
        named.onRightClick(null);
        assertTrue(named.isFinishing());
        ShadowLooper.idleMainLooper();
        assertEquals("Ally", nick.getText().toString());

        profile.onRightClick(null);
        await(() -> {
            try {
                return "Ally".equals(serverName(1001));
            } catch (Exception e) {
                return false;
            }
        });
    }
}
