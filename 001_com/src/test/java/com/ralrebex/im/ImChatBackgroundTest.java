package com.ralrebex.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;

import com.belritia.im.kit.common.broadcast.RefreshReceiverUtils;
import com.belritia.im.kit.db.ChatBGImageDBManager;
import com.belritia.im.kit.db.bean.ChatBGImageDbInfo;
import com.belritia.im.kit.model.chat.ArrowChatBean;
import com.belritia.im.kit.module.chat.other.ArrowChatIntent;
import com.ralrebex.im.module.chat.module.common.ChatBgAct;
import com.ralrebex.im.module.chat.module.common.ImageClipAct;
import com.ralrebex.sipua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

/** A picture chosen as chat background is cropped and stored for the chat. */
@RunWith(RobolectricTestRunner.class)
public class ImChatBackgroundTest extends ImTestBase {

    private Intent chatIntent(Class<?> screen, int friendId) {
        ArrowChatBean chatBean = new ArrowChatBean(true);
        chatBean.setTargetId(friendId);
        return new ArrowChatIntent(app, screen, chatBean).getIntent();
    }

    @Test
    public void chosenPictureIsCroppedAndStoredAsTheChatBackground() throws Exception {
        signIn("1001");
        File picture = new File(app.getCacheDir(), "beach.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ChatBgAct background = Robolectric.buildActivity(ChatBgAct.class, chatIntent(ChatBgAct.class, 1002))
                .setup().get();
        background.findViewById(R.id.chat_default_bg_img).performClick(); // the default first, then a picture

        // the album picker (XSelectAct, FROM_CHAT_BG) hands the chosen picture over by broadcast
        RefreshReceiverUtils.sendChatBGChooseImage(app, Collections.singletonList(picture.getAbsolutePath()));
        ShadowLooper.idleMainLooper();
        Intent crop = shadowOf(background).getNextStartedActivityForResult().intent;
        assertEquals(ImageClipAct.class.getName(), crop.getComponent().getClassName());
        assertEquals(picture.getAbsolutePath(), crop.getStringExtra("sourceFileAbs"));

        ImageClipAct clip = Robolectric.buildActivity(ImageClipAct.class, crop).setup().get();
        clip.findViewById(R.id.save).performClick();
        await(() -> {
            ShadowLooper.idleMainLooper();
            return clip.isFinishing();
        });
        assertEquals(10478963, shadowOf(clip).getResultCode());
        Intent cropped = shadowOf(clip).getResultIntent();
        String croppedFile = cropped.getStringExtra("cropFileAbs");
        assertTrue(new File(croppedFile).length() > 0);

        shadowOf(background).receiveResult(crop, 10478963, cropped);
        ChatBGImageDbInfo stored = ChatBGImageDBManager.instance().loadChatBgImage(app, 1001, 1002, 0);
        assertEquals(croppedFile, stored.getChatBgImagePath());
        assertFalse(stored.isChooiseDefaultBg());
    }
}
