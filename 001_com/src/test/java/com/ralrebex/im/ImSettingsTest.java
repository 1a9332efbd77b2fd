package com.ralrebex.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.belritia.arrow.core.ArrowService;
import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.core.client.ConnectionStatus;
import com.belritia.arrow.core.service.ArrowIMServiceSetting;
import com.ralrebex.im.module.setting.SettingFrag;
import com.ralrebex.im.module.setting.version.VersionBean;
import com.ralrebex.im.module.setting.version.VersionUpdateService;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.ui.MainActivity;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.z106w.fw.event.Event;
import com.ralrebex.sipua.z106w.fw.event.EventDispatcher;
import com.ralrebex.sipua.z106w.fw.event.EventType;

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
    public void savedLanguageShowsOnTheFirstScreenOpened() throws Exception {
        // Chinese chosen before, the system in English: the labels come in Chinese
        com.belritia.im.kit.utils.ArrowIMSharePrefUtil.saveInt(app, "language", 2);
        android.app.Activity screen = Robolectric.setupActivity(com.ralrebex.im.module.setting.LanguageSettingAct.class);
        android.view.ViewGroup auto = (android.view.ViewGroup) screen.findViewById(R.id.autoSettingRela);
        assertEquals("跟随系统", ((TextView) auto.getChildAt(0)).getText().toString());
    }

    @Test
    public void signedInElsewhereShowsTheNoticeAndStaysOut() throws Exception {
        signIn("1004");
        SettingMotifyPwdAct screen = Robolectric.setupActivity(SettingMotifyPwdAct.class);
        settleAfterSignIn();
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

    @Test
    public void kickedClientStaysOutAtTheNextRegistrationRenewal() throws Exception {
        Settings.mUserName = "1005";
        Settings.mPassword = "1234";
        SipUAApp.mContext = app;
        org.robolectric.android.controller.ActivityController<MainActivity> home =
                Robolectric.buildActivity(MainActivity.class).setup();
        // the SIP registration succeeds: the home signs in to IM with the PTT account
        EventDispatcher.getDefault().dispatch(Event.obtain(null, EventType.GQT_REGISTER_SUCCESS));
        await(() -> server.isOnline(1005) && ArrowIMEngine.getInstance().getConnectionStatus() != ConnectionStatus.STOP);
        settleAfterSignIn();

        Peer elsewhere = new Peer(1005);
        await(() -> ArrowIMEngine.getInstance().getConnectionStatus() == ConnectionStatus.STOP);
        elsewhere.close();
        await(() -> !server.isOnline(1005));

        // the registration is renewed: the kicked client stays out until the user logs in again
        EventDispatcher.getDefault().dispatch(Event.obtain(null, EventType.GQT_REGISTER_SUCCESS));
        for (int i = 0; i < 60; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertFalse(server.isOnline(1005));
        home.destroy();
    }

    /**
     * Another device signs in once this client is connected and its requests after the sign-in are
     * out: a request written to the session the server has just closed resets the socket, and the
     * kick notice still unread in it is lost.
     */
    private static void settleAfterSignIn() throws Exception {
        await(() -> ArrowService.getConnection() != null && ArrowService.getConnection().getRunningStatus() == 1);
        for (long end = System.currentTimeMillis() + 2500; System.currentTimeMillis() < end; ) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
