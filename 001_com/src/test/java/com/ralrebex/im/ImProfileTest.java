package com.ralrebex.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belritia.arrow.core.message.user.UserInfoUpdateRequest;
import com.google.gson.JsonObject;
import com.ralrebex.im.module.detail.person.ModifyMarkAct;
import com.ralrebex.im.module.detail.person.PersonInfoCheckAct;
import com.ralrebex.im.module.detail.person.PersonInfoSelfAct;
import com.ralrebex.im.module.setting.person.PersonInfoEditAct;
import com.ralrebex.im.module.setting.person.UpdatePersonNickNameAct;
import com.ralrebex.sipua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The profiles: a friend's offers the remark; the own one opens its editor, to which the nickname
 * screen hands its value back, and whose save changes the name on the IM server. An empty nickname
 * is refused.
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
        // a friend's profile, as a tap on his head in a chat opens it: its "More" offers the remark
        PersonInfoCheckAct bob = Robolectric.buildActivity(PersonInfoCheckAct.class,
                new Intent(app, PersonInfoCheckAct.class).putExtra("targetId", 1002)).setup().get();
        View more = bob.findViewById(R.id.rightTxt);
        await(() -> more.getVisibility() == View.VISIBLE);
        more.performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.moreModifyTxt).performClick();
        assertEquals(ModifyMarkAct.class.getName(), shadowOf(bob).getNextStartedActivity().getComponent().getClassName());

        // the own profile's Edit opens the editor with it
        PersonInfoSelfAct self = Robolectric.buildActivity(PersonInfoSelfAct.class,
                new Intent(app, PersonInfoSelfAct.class).putExtra("targetId", 1001)).setup().get();
        TextView account = (TextView) self.findViewById(R.id.userNameTxt);
        await(() -> account.getText().toString().endsWith("1001"));
        self.onRightClick(null);
        PersonInfoEditAct profile = Robolectric.buildActivity(PersonInfoEditAct.class,
                shadowOf(self).getNextStartedActivity()).setup().get();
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

    @Test
    public void pictureChosenWhileTheEditorWasRecreatedGoesOnToTheCrop() throws Exception {
        signIn("1001");
        // the editor was recreated while the album was open: its camera dialog is not there yet
        PersonInfoEditAct profile = Robolectric.buildActivity(PersonInfoEditAct.class,
                new Intent(app, PersonInfoEditAct.class).putExtra("resultInfoBean",
                        new com.belritia.arrow.core.httprequest.result.ResultOfGetUserInfo())).setup().get();
        java.io.File picked = new java.io.File(app.getCacheDir(), "head.png");
        new java.io.FileOutputStream(picked).close();
        Intent result = new Intent().putStringArrayListExtra("data",
                new java.util.ArrayList<>(java.util.Collections.singletonList(picked.getAbsolutePath())));
        java.lang.reflect.Method onResult = android.app.Activity.class.getDeclaredMethod("onActivityResult",
                int.class, int.class, Intent.class);
        onResult.setAccessible(true);
        onResult.invoke(profile, 3001, android.app.Activity.RESULT_OK, result);
        assertEquals(com.ralrebex.im.module.chat.module.common.ImageClipAct.class.getName(),
                shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void profileChangeNoticeReadsBackWhatItWrites() {
        UserInfoUpdateRequest notice = new UserInfoUpdateRequest();
        notice.setRequestId(42);
        notice.setSourceId(1002);
        notice.setSourceName("Bob");
        notice.setSourceIcon("bob.png");
        notice.setReceiveUserId(1001);
        notice.setDateTime(5);
        UserInfoUpdateRequest read = new UserInfoUpdateRequest();
        assertTrue(read.fromBytes(notice.toBytes()));
        assertEquals(42, read.getRequestId());
        assertEquals(1002, read.getSourceId());
        assertEquals("Bob", read.getSourceName());
        assertEquals("bob.png", read.getSourceIcon());
        assertEquals(1001, read.getReceiveUserId());
        assertEquals(5, read.getDateTime());
    }
}
