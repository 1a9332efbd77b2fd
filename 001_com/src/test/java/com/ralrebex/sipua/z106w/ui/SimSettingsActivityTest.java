package com.ralrebex.sipua.z106w.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrebex.sipua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

/** SIM settings: the handset's cards, and which one calls go out on. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SimSettingsActivityTest {

	@Test
	public void showsTheCardsAndTheDefaultCallCard() {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
				SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).setDisplayName("CMCC")
						.setNumber("13800000001").buildSubscriptionInfo(),
				SubscriptionInfoBuilder.newBuilder().setId(2).setSimSlotIndex(1).setDisplayName("CUCC")
						.buildSubscriptionInfo());
		ShadowSubscriptionManager.setDefaultVoiceSubscriptionId(1);
		TelephonyManager phone = app.getSystemService(TelephonyManager.class);
		shadowOf(phone).setSimState(0, TelephonyManager.SIM_STATE_READY);
		shadowOf(phone).setSimState(1, TelephonyManager.SIM_STATE_PIN_REQUIRED);
		TelephonyManager card1 = Shadow.newInstanceOf(TelephonyManager.class);
		shadowOf(card1).setNetworkOperatorName("CMCC");
		shadowOf(phone).setTelephonyManagerForSubscriptionId(1, card1);
		shadowOf(phone).setTelephonyManagerForSubscriptionId(2, Shadow.newInstanceOf(TelephonyManager.class));

		SimSettingsActivity screen = Robolectric.buildActivity(SimSettingsActivity.class).setup().get();

		assertEquals("CMCC(13800000001)", ((TextView) screen.findViewById(R.id.sim_voice_operator)).getText().toString());
		assertEquals(screen.getString(R.string.sim_card_select_title),
				((TextView) screen.findViewById(R.id.sim_sms_operator)).getText().toString());
		ViewGroup cards = screen.findViewById(R.id.sim_all_sub_parent);
		assertEquals("row, line, row", 3, cards.getChildCount());
		assertEquals("SIM2", ((TextView) cards.getChildAt(2).findViewById(R.id.sim_slot_index)).getText().toString());
		assertEquals(screen.getString(R.string.sim_card_not_ready),
				((TextView) cards.getChildAt(2).findViewById(R.id.sim_dispalyName)).getText().toString());
	}
}
