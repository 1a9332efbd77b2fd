package com.ralrebex.sipua.biz;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.UserAgent;
import com.ralrebex.sipua.ui.AdministartXqActivity;
import com.ralrebex.sipua.z106w.ui.Ptt;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Administrator remote control: a command typed for a handset reaches it as a checking message of its type. */
@RunWith(RobolectricTestRunner.class)
public class AdministrationTest {
	@Rule
	public final Ptt ptt = new Ptt();

	@Test
	public void remoteRestartReachesTheHandset() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		final List<Intent> received = new ArrayList<>();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				received.add(intent);
			}
		}, new IntentFilter(UserAgent.ACTION_RECEIVE_CHECKING_MESSAGE));

		// the administrator sends "restart" to a handset; here the handset is the same account
		AdministartXqActivity admin = Robolectric.buildActivity(AdministartXqActivity.class).setup().get();
		((EditText) admin.findViewById(R.id.setv0)).setText(" 1001 ");
		admin.findViewById(R.id.setv9).performClick();
		BizStandIn.waitFor(() -> !received.isEmpty());
		assertEquals("Remote-Restart", received.get(0).getStringExtra("type"));
		assertEquals("0", received.get(0).getStringExtra("body"));
		assertEquals("1001", received.get(0).getStringExtra("1"));
	}
}
