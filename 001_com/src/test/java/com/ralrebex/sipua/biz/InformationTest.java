package com.ralrebex.sipua.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.ui.InfomationActivity;
import com.ralrebex.sipua.ui.InfomationXqActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Notices: the issue server's notice is listed and opens its details, with its picture from that server. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class InformationTest {
	@Rule
	public final BizStandIn standIn = new BizStandIn();

	@Test
	public void noticeIsListedAndOpened() throws Exception {
		InfomationActivity activity = Robolectric.buildActivity(InfomationActivity.class).setup().get();
		final RecyclerView list = activity.findViewById(R.id.infomation_recycler);
		BizStandIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

		RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(new FrameLayout(activity), 0);
		list.getAdapter().bindViewHolder(row, 0);
		row.itemView.performClick();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals("夜间巡查通知", opened.getStringExtra("title"));

		InfomationXqActivity details = Robolectric.buildActivity(InfomationXqActivity.class, opened).setup().get();
		assertEquals("治安秩序问题", ((TextView) details.findViewById(R.id.report_leix_text)).getText().toString());
		// its picture is asked of the issue server
		RecyclerView pictures = details.findViewById(R.id.infomationXq_recycler);
		RecyclerView.ViewHolder picture = pictures.getAdapter().createViewHolder(pictures, 0);
		pictures.getAdapter().bindViewHolder(picture, 0);
		Object load = picture.itemView.findViewById(R.id.infomationxq_image).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
		assertTrue(String.valueOf(load), String.valueOf(load).contains("[model=" + standIn.url + "upload_image/I-1.jpg,"));
	}
}
