package com.ralrebex.sipua.biz;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.ui.cyt.ui.AIWebMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** AI web app: the app page opens with the user's encrypted sign-in code and the page bridge; the wait ends when it has loaded. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AiWebAppTest {

	@Test
	public void appPageOpensSignedIn() {
		SipUAApp.mContext = RuntimeEnvironment.getApplication();
		Settings.mUserName = "1001";
		AIWebMainActivity activity = Robolectric.buildActivity(AIWebMainActivity.class).setup().get();
		WebView web = activity.findViewById(R.id.webView);
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.startsWith("https://app.vendor.example?code=") && url.length() > 40);
		assertNotNull(shadowOf(web).getJavascriptInterface("jsInterface"));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
