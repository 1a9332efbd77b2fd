/*
 * Shows the office features as a four-column grid of icon tiles and opens the matching screen when
 * one is tapped. initView builds two parallel lists, labels and drawable ids, hands them to
 * OfficialAdapter, installs the click listener and draws cell borders with MyItemDecoration. The
 * adapter reports the tapped adapter position, and onItemClick maps it through the position
 * constants to an activity, so the list order and the constants must agree. workstudioUrl is a
 * static helper that reads an address override from shared preferences.
 */
package com.ralrebex.im.module.oa.module;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralrebex.im.base.BaseFragment;
import com.ralrebex.im.module.oa.module.alinote.AliNoteAct;
import com.ralrebex.im.module.oa.module.announce.NoticeAct;
import com.ralrebex.im.module.oa.module.approval.ApprovalAct;
import com.ralrebex.im.module.oa.module.dropbox.DropboxAct;
import com.ralrebex.im.module.oa.module.joblog.JobLogAct;
import com.ralrebex.im.module.oa.module.remind.RemindAct;
import com.ralrebex.im.module.oa.module.sign.SignInAct;
import com.ralrebex.im.module.oa.module.vote.VoteAct;
import com.ralrebex.im.module.oa.module.worktodo.WorkToBeDoneAct;
import com.ralrebex.im.utils.SkipUtils;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;

import java.util.ArrayList;
import java.util.List;

public class OfficialFrag extends BaseFragment {
    public static final String WORKSTUDIO_URL = "http://203.0.113.55:80/workstudio";
    /** Address of the office (workstudio) server in the app's settings. */
    public static final String KEY_WORKSTUDIO_URL = "oa_workstudio_url";

    /**
     * The workstudio address from the app's settings; while it is unset, each screen keeps the
     * address it was written with.
     */
    public static String workstudioUrl(String defaultUrl) {
        // Reads the preferences file through the application context, so it works without an
        // attached fragment. defaultUrl comes back only when the key is absent; a stored value is
        // returned as it is.
        return SipUAApp.getAppContext().getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE)
                .getString(KEY_WORKSTUDIO_URL, defaultUrl);
    }

    /**
     * Tile positions: each constant must equal the index of its label in list and its icon in
     * icons inside initView, because onItemClick compares the adapter position against these
     * values.
     */
    private static final int SIGN = 0;

    private static final int LOG = 1;

    private static final int SCHEDULE = 2;

    private static final int NOTICE = 3;

    private static final int ENTRY = 4;

    private static final int REMIND = 5;

    private static final int DROPBOX = 6;

    private static final int APPROVAL = 7;

    private static final int ALINOTE = 8;

    private static final int VOTE = 9;


    @Override
    protected void initView(View view) {
        RecyclerView dataRv = (RecyclerView) view.findViewById(R.id.work_rv);

        // Tile labels in grid order, mixing string resources and literal text; index i is the
        // label of position i and must match the constants above.
        List<String> list = new ArrayList<>();
        list.add(getResources().getString(R.string.sign));
        list.add(getResources().getString(R.string.log));
        list.add("待办");
        list.add(getResources().getString(R.string.announcement));
        list.add("入离职");
        list.add("提醒");
        list.add(getResources().getString(R.string.dropbox));
        list.add(getResources().getString(R.string.approval));
        list.add(getResources().getString(R.string.alinote));
        list.add(getResources().getString(R.string.vote));

        // Drawable ids in the same order as the labels, so index i here is the icon drawn beside
        // label i.
        List<Integer> icons = new ArrayList<>();
        icons.add(R.drawable.sign);
        icons.add(R.drawable.log);
        icons.add(R.drawable.schedule);
        icons.add(R.drawable.notice);
        icons.add(R.drawable.entry);
        icons.add(R.drawable.remind);
        icons.add(R.drawable.dropbox);
        icons.add(R.drawable.approval);
        icons.add(R.drawable.alinote);
        icons.add(R.drawable.vote);

        // The adapter keeps these two lists by reference, so their order fixes which position each
        // tile reports when tapped.
        OfficialAdapter adapter = new OfficialAdapter(list, icons);
        adapter.setOnItemClickListener(listener);
        dataRv.setAdapter(adapter);

        // Four equal columns, and the lookup gives each tile a span of 1, so the ten tiles fill
        // rows of 4, 4 and 2.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                return 1;
            }
        });
        dataRv.setLayoutManager(gridLayoutManager);

        // Adds only border drawing, because MyItemDecoration overrides onDraw but not
        // getItemOffsets, so tile spacing is left unchanged.
        dataRv.addItemDecoration(new MyItemDecoration());
    }


    /**
     * A listener held in a field and handed to the adapter in initView; it runs on the main thread
     * when a tile is tapped.
     */
    OfficialAdapter.OnRecyclerViewItemClickListener listener = new OfficialAdapter.OnRecyclerViewItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // Compares the adapter position against the constants one by one; a position of -1,
            // which the adapter can pass, matches no constant and opens nothing.
            if (position == LOG) {
                SkipUtils.skip(CTX, JobLogAct.class, false);
            } else if (position == SIGN) {
                SkipUtils.skip(CTX, SignInAct.class, false);
            } else if (position == REMIND) {
                SkipUtils.skip(CTX, RemindAct.class, false);
            } else if (position == SCHEDULE) {
                // The schedule tile builds its own Intent instead of using SkipUtils so it can add
                // the boolean extra isSchedule set to true. For example, tapping the third tile
                // gives position 2, which equals SCHEDULE.
                Intent intent = new Intent(CTX, WorkToBeDoneAct.class);
                intent.putExtra("isSchedule", true);
                startActivity(intent);
            } else if (position == NOTICE) {
                SkipUtils.skip(CTX, NoticeAct.class, false);
            } else if (position == VOTE) {
                SkipUtils.skip(CTX, VoteAct.class, false);
            } else if (position == APPROVAL) {
                SkipUtils.skip(CTX, ApprovalAct.class, false);
            } else if (position == ALINOTE) {
                SkipUtils.skip(CTX, AliNoteAct.class, false);
            } else if (position == DROPBOX) {
                SkipUtils.skip(CTX, DropboxAct.class, false);
            }
        }
    };

    @Override
    protected Context initContext() {
        return getActivity();
    }

    @Override
    protected int getContentViewID() {
        return R.layout.offical_frag;
    }

    @Override
    protected boolean isInvalidateView() {
        return true;
    }


    /**
     * 定制分割线
     */
    public class MyItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // A new Paint with the divider color is built on every draw pass; only its color is
            // set, so lines use the default hairline stroke width.
            Paint paint = new Paint();
            paint.setColor(parent.getContext().getResources().getColor(R.color.commen_divider_gray_color));
            int childCount = parent.getChildCount();
            float left;
            float top;
            int width;
            int height;
            float right;
            float bottom;
            for (int i = 0; i < childCount; i++) {
                // Child index 0 is the first view currently attached to the RecyclerView, so
                // whichever tile is laid out first gets no border.
                if (i == 0) continue;
                View child = parent.getChildAt(i);


                // getX and getY include any translation on the child, so borders follow tiles
                // while they animate. Neighbouring cells share an edge, so inner lines are drawn
                // twice at the same coordinates.
                left = child.getX();
                top = child.getY();
                width = child.getWidth();
                height = child.getHeight();
                right = left + width;
                bottom = top + height;
                //从左上开始，顺时针绘制
                //left,top,right,top
                c.drawLine(left, top, right, top, paint);
                //left,top,left,bottom
                c.drawLine(left, top, left, bottom, paint);
                //right,top,right,bottom
                c.drawLine(right, top, right, bottom, paint);
                //left,bottom,right,bottom
                c.drawLine(left, bottom, right, bottom, paint);
            }
            // ItemDecoration.onDraw paints beneath the item views, so tile content is drawn over
            // these lines.
            super.onDraw(c, parent, state);
        }

    }
}
