package com.ralrebex.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.core.client.ConnectionStatus;
import com.belritia.arrow.core.service.ArrowIMServiceSetting;
import com.ralrebex.im.module.setting.SettingFrag;
import com.ralrebex.im.module.setting.version.VersionBean;
import com.ralrebex.im.module.setting.version.VersionUpdateService;
import com.ralrebex.sipua.R;

import org.junit.Test;
import com.ralrebex.im.module.setting.SettingMotifyPwdAct;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The account settings compare the app's version with the server's newest and start its download.
 */
@RunWith(RobolectricTestRunner.class)
public class ImSettingsTest extends ImTestBase {

    @Test
    public void newerVersionIsShownAndDownloaded() throws Exception {
        signIn("1001");
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        SettingFrag settings = new SettingFrag();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, settings).commitNow();
        final TextView newTxt = (TextView) settings.getView().findViewById(R.id.newTxt);
        await(() -> host.getString(R.string.have_new_version).equals(newTxt.getText().toString()));

        settings.getView().findViewById(R.id.updateRela).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.confirmTxt).performClick();
        final java.util.List<Intent> downloads = new java.util.ArrayList<>();
        await(() -> {
            for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
                if (started.getComponent() != null
                        && VersionUpdateService.class.getName().equals(started.getComponent().getClassName())) {
                    downloads.add(started);
                }
            }
            return !downloads.isEmpty();
        });
        Intent download = downloads.get(0);
        assertNotNull(download);
        assertEquals("1.0", ((VersionBean) download.getSerializableExtra("currentVersion")).getVersionShort());
    }

    @Test
    public void signedInElsewhereShowsTheNoticeAndStaysOut() throws Exception {
        signIn("1004");
        SettingMotifyPwdAct screen = Robolectric.setupActivity(SettingMotifyPwdAct.class);
        Peer elsewhere = new Peer(1004);

        // the client stops when the service forgets the account, before its main thread (which does
        // not run here) hears of the kick: its reconnect loop cannot take the account back
        for (int i = 0; i < 400 && ArrowIMServiceSetting.getInstance().getAppConfig().getUserId() != 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(ConnectionStatus.STOP, ArrowIMEngine.getInstance().getConnectionStatus());

        // the open IM screen offers to quit or log in again
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(screen.getString(R.string.notify_off_con), ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.confirmTxt)).getText().toString());
        elsewhere.close();
    }
}
