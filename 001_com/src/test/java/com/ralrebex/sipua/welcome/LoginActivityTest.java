package com.ralrebex.sipua.welcome;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Manual login screen. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class LoginActivityTest {

	@Test
	public void emptyUserNameIsRefused() {
		SipUAApp.mContext = RuntimeEnvironment.getApplication();
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) activity.findViewById(R.id.login_username)).setText("  ");
		activity.findViewById(R.id.login_btn).performClick();
		assertEquals(activity.getString(R.string.login_username_empty), ShadowToast.getTextOfLatestToast());
		assertEquals("", ((TextView) activity.findViewById(R.id.login_status)).getText().toString());
	}
}
