package com.ralrebex.sipua.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcel;
import android.view.KeyEvent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.ui.safety.common.projectstwo;
import com.ralrebex.sipua.ui.safety.common.resultsList;
import com.ralrebex.sipua.ui.safety.common.safetyinfo;
import com.ralrebex.sipua.ui.safety.model.http.httpInterface;
import com.ralrebex.sipua.ui.safety.ui.ResultActivity;
import com.ralrebex.sipua.ui.safety.ui.SafetyInspectActivity;
import com.ralrebex.sipua.ui.safety.utlis.Tools;
import com.ralrebex.sipua.welcome.DeviceInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;

/**
 * Safety inspection: log in to the safety server (port 7002 of the configuration host), download
 * the units into the local database, list them, and upload the answers of one project; a project
 * with its answers passes to the next screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SafetyInspectionTest {
	@Rule
	public final BizStandIn standIn = new BizStandIn(7002);

	@Before
	public void setUp() throws Exception {
		DeviceInfo.CONFIG_CONFIG_URL = "http://127.0.0.1:8000/ptt_http_terminal.php";
		// the safety database opens on the engine's context, set once the app has logged in
		Receiver.mContext = RuntimeEnvironment.getApplication();
	}

	@Test
	public void unitsAreDownloadedListedAndAnswered() throws Exception {
		httpInterface.appLogin("1001", "1234");
		BizStandIn.waitFor(() -> !Tools.fetchtoken().isEmpty());

		Settings.SAFETY_LOGIN = false;
		SafetyInspectActivity activity = Robolectric.buildActivity(SafetyInspectActivity.class).setup().get();
		httpInterface.Accessunit(Tools.fetchtoken());
		final ListView units = activity.findViewById(R.id.bottomLayout);
		BizStandIn.waitFor(() -> units.getAdapter() != null && units.getAdapter().getCount() == 1);
		assertEquals("示范工厂", ((safetyinfo) units.getAdapter().getItem(0)).getC_name());

		ArrayList<resultsList> answers = new ArrayList<>();
		for (int reId = 1; reId <= 2; reId++) {
			resultsList answer = new resultsList();
			answer.setRe_id(reId);
			answer.setPr_id(1001);
			answer.setRe_rigth("1");
			answers.add(answer);
		}
		httpInterface.Savetabledata(Tools.fetchtoken(), "已检查", new ArrayList<File>(), "", answers, 1001);
		BizStandIn.waitFor(() -> standIn.server.getSafetyResults().containsKey(1001));
		JsonObject saved = standIn.server.getSafetyResults().get(1001);
		assertEquals("已检查", saved.get("pr_text").getAsString());
		assertEquals("1", saved.getAsJsonArray("resultsList").get(1).getAsJsonObject().get("re_rigth").getAsString());
	}

	@Test
	public void anUnsavedProjectWithoutResultsClosesOnBack() {
		projectstwo project = new projectstwo();
		project.setPr_id(4711); // no result rows stored for it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class)
				.putExtra("projectstwo", project);
		ResultActivity byTitle = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
		byTitle.findViewById(R.id.result_back).performClick();
		assertTrue(byTitle.isFinishing());
		ResultActivity byKey = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
		byKey.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(byKey.isFinishing());
	}

	@Test
	public void aProjectWithResultsTravelsAsAnExtra() {
		projectstwo project = new projectstwo();
		project.setResults(new ArrayList<resultsList>());
		project.getResults().add(new resultsList());
		project.getResults().get(0).setRe_rigth("1");
		Parcel parcel = Parcel.obtain(); // as the system carries a started screen's intent
		new Intent().putExtra("projectstwo", project).writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		projectstwo passed = (projectstwo) Intent.CREATOR.createFromParcel(parcel).getSerializableExtra("projectstwo");
		assertEquals("1", passed.getResults().get(0).getRe_rigth());
	}
}
