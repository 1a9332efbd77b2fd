package com.ralrebex.sipua.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.ui.splash.UnionLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The password check before the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class UnionLoginTest {

	@Test
	public void onlyTheAccountPasswordOpensTheMainScreen() {
		SipUAApp.mContext = RuntimeEnvironment.getApplication();
		Settings.mPassword = "secret1";
		UnionLogin activity = Robolectric.buildActivity(UnionLogin.class).setup().get();
		EditText password = activity.findViewById(R.id.union_login_password);

		password.setText("wrong");
		activity.findViewById(R.id.union_login_btn).performClick();
		assertEquals(activity.getString(R.string.ui_union_login_wrong), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		password.setText("secret1");
		activity.findViewById(R.id.union_login_btn).performClick();
		assertEquals(MainActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
