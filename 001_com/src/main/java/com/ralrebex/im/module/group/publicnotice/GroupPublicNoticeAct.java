package com.ralrebex.im.module.group.publicnotice;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.sipua.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The notices of a group (extra "arrow_chat_bean"); a tap opens one with who has read it. No
 * part of the program publishes group notices, so the list shows its empty state.
 */
public class GroupPublicNoticeAct extends BaseActivity implements NoticeRecyclerviewClickListener {

    private final List<NoticeInfo> notices = new ArrayList<NoticeInfo>();

    @Override
    protected int getContentViewID() {
        return R.layout.arrow_im_group_public_notice_act;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        topBar.setcancleArrow(true);
        topBar.setActTitle(R.string.group_public_notice);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.noticeRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(CTX));
        recyclerView.setAdapter(new RecyclerView.Adapter<NoticeBaseHolder>() {
            @Override
            public NoticeBaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new NoticeBaseHolder(LayoutInflater.from(CTX).inflate(R.layout.arrow_im_notice_item, parent, false));
            }

            @Override
            public void onBindViewHolder(final NoticeBaseHolder holder, int position) {
                holder.setBaseDisplay(CTX, notices.get(position), position, GroupPublicNoticeAct.this);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick(v, holder.getAdapterPosition());
                    }
                });
            }

            @Override
            public int getItemCount() {
                return notices.size();
            }
        });
        findViewById(R.id.noticeNoDataTxt).setVisibility(notices.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(CTX, GroupNoticeDetailAct.class);
        intent.putExtra("noticeInfo", notices.get(position));
        startActivity(intent);
    }
}
