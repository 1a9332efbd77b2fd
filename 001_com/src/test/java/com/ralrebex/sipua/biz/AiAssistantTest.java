package com.ralrebex.sipua.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.ui.ai.CustomCameraActivity;
import com.ralrebex.sipua.ui.ai.IatActivity;
import com.ralrebex.sipua.ui.ai.adapter.ChatAdapter;
import com.ralrebex.sipua.ui.http.AihttpInterface;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;

import java.io.File;


/** AI assistant: a typed question opens a conversation, the streamed answer shows, the list has it. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AiAssistantTest {
	@Rule
	public final BizStandIn standIn = new BizStandIn();

	@Test
	public void typedQuestionIsAnsweredInANewConversation() throws Exception {
		ActivityController<IatActivity> screen = Robolectric.buildActivity(IatActivity.class).setup();
		IatActivity activity = screen.get();
		String question = "巡逻时发现火情怎么办";
		((EditText) activity.findViewById(R.id.edtInputMsg)).setText(question);
		activity.findViewById(R.id.send_button).performClick();

		final ChatAdapter adapter = (ChatAdapter) ((RecyclerView) activity.findViewById(R.id.list_view)).getAdapter();
		BizStandIn.waitFor(() -> adapter.getData().size() == 2
				&& adapter.getData().get(1).getContent().endsWith("个问题。"));
		assertEquals(question, adapter.getData().get(0).getContent());
		assertTrue(adapter.getData().get(1).getContent().contains(question));

		// the sessions list: the conversation is listed by its question and opens again in this screen
		activity.findViewById(R.id.ai_list).performClick();
		BizStandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
		rows.measure(0, 0);
		rows.layout(0, 0, 480, 800);
		TextView first = rows.getChildAt(0).findViewById(R.id.text_1);
		assertEquals(question.substring(0, 10), first.getText().toString().substring(0, 10));
		adapter.getData().clear();
		first.performClick();
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, RuntimeEnvironment.getApplication().getPackageManager()
				.getActivityInfo(open.getComponent(), 0).launchMode);
		screen.newIntent(open); // the open screen gets it (single task)
		BizStandIn.waitFor(() -> adapter.getData().size() == 2);
		assertTrue(adapter.getData().get(0).isQuestion());
	}

	@Test
	public void shortQuestionIsSent() throws Exception {
		IatActivity activity = Robolectric.buildActivity(IatActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.edtInputMsg)).setText("你好");
		activity.findViewById(R.id.send_button).performClick();
		final ChatAdapter adapter = (ChatAdapter) ((RecyclerView) activity.findViewById(R.id.list_view)).getAdapter();
		BizStandIn.waitFor(() -> adapter.getData().size() == 2 && adapter.getData().get(1).getContent().contains("你好"));
		assertEquals("你好", adapter.getData().get(0).getContent());
	}

	/** The assistant's camera: the picture taken is written where the caller asked and handed back. */
	@Test
	public void pictureTakenWithTheAssistantsCameraIsSaved() {
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ai.jpg");
		CustomCameraActivity shot = Robolectric.buildActivity(CustomCameraActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CustomCameraActivity.class).putExtra("takepath", picture.getPath())).setup().get();
		shot.findViewById(R.id.video_new_img).performClick();
		assertTrue(picture.length() > 0);
		assertEquals(Activity.RESULT_OK, shadowOf(shot).getResultCode());
	}

	@Test
	public void answerThatCannotBeFetchedLeavesNoEmptyBubbleAndIsReported() throws Exception {
		IatActivity activity = Robolectric.buildActivity(IatActivity.class).setup().get();
		EditText input = activity.findViewById(R.id.edtInputMsg);
		input.setText("巡逻时发现火情怎么办");
		activity.findViewById(R.id.send_button).performClick();
		final ChatAdapter adapter = (ChatAdapter) ((RecyclerView) activity.findViewById(R.id.list_view)).getAdapter();
		BizStandIn.waitFor(() -> adapter.getData().size() == 2
				&& adapter.getData().get(1).getContent().endsWith("个问题。"));

		// the chat server goes away before the next question
		RuntimeEnvironment.getApplication().getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE)
				.edit().putString(AihttpInterface.KEY_CHAT_SERVER, "http://127.0.0.1:1/").commit();
		input.setText("巡逻时发现漏水怎么处理");
		activity.findViewById(R.id.send_button).performClick();
		BizStandIn.waitFor(() -> "服务器连接失败，请联系管理员!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, adapter.getData().size());
		assertTrue(adapter.getData().get(2).isQuestion());
	}
}
