package com.ralrebex.sipua.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.ui.ai.IatActivity;
import com.ralrebex.sipua.ui.ai.adapter.ChatAdapter;
import com.ralrebex.sipua.ui.ai.presenter.ChatMessage;
import com.ralrebex.sipua.ui.http.AiListener;
import com.ralrebex.sipua.ui.http.AihttpInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** AI assistant: a typed question opens a conversation, the streamed answer shows, the list has it. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AiAssistantTest {
	private BizStandIn standIn;

	@Before
	public void setUp() throws Exception {
		standIn = new BizStandIn();
	}

	@After
	public void tearDown() {
		standIn.stop();
	}

	@Test
	public void typedQuestionIsAnsweredInANewConversation() throws Exception {
		IatActivity activity = Robolectric.buildActivity(IatActivity.class).setup().get();
		String question = "巡逻时发现火情怎么办";
		((EditText) activity.findViewById(R.id.edtInputMsg)).setText(question);
		activity.findViewById(R.id.send_button).performClick();

		final ChatAdapter adapter = (ChatAdapter) ((RecyclerView) activity.findViewById(R.id.list_view)).getAdapter();
		BizStandIn.waitFor(() -> adapter.getData().size() == 2
				&& adapter.getData().get(1).getContent().endsWith("个问题。"));
		assertEquals(question, adapter.getData().get(0).getContent());
		assertTrue(adapter.getData().get(1).getContent().contains(question));

		final List<AiListener.records> sessions = new ArrayList<>();
		AihttpInterface.listmessage("YOUR_APPLICATION_ID", new AiListener.Sessioncreationlistlistens() {
			@Override
			public void success(List<AiListener.records> list) {
				sessions.addAll(list);
			}
		});
		BizStandIn.waitFor(() -> !sessions.isEmpty());
		assertEquals(question.substring(0, 10), sessions.get(0).getName().substring(0, 10));

		final List<ChatMessage> messages = new ArrayList<>();
		AihttpInterface.messageparticulars("YOUR_APPLICATION_ID", sessions.get(0).getDeviceId(),
				new AiListener.Sessioncreationparticularslistens() {
					@Override
					public void success(List<ChatMessage> list) {
						messages.addAll(list);
					}
				});
		BizStandIn.waitFor(() -> messages.size() == 2);
		assertTrue(messages.get(0).isQuestion());
	}
}
