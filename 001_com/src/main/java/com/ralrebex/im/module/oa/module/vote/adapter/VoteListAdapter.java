/*
 * Lists votes in a swipe-menu RecyclerView, with one extra footer row for load-more state, or a
 * single caller-supplied placeholder view when there are no votes. Item count and view type both
 * follow the size of the votes list. An empty list gives one placeholder row. Otherwise every row
 * uses the vote_item layout, and onBindViewHolder decides by position whether it shows vote
 * details or the footer. setLoadMoreMode rebinds all rows so the footer switches between loading
 * and idle text. Taps on vote rows reach the ItemClickListener with the adapter position.
 */
package com.ralrebex.im.module.oa.module.vote.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belritia.arrow.core.client.AppConfig;
import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.im.kit.utils.DateUtil;
import com.belritia.im.kit.utils.ImageLoaderUtils;
import com.belritia.im.kit.widget.swiperecyclerview.SwipeMenuAdapter;
import com.ralrebex.im.module.oa.bean.vote.Vote;
import com.ralrebex.sipua.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VoteListAdapter extends
		SwipeMenuAdapter<RecyclerView.ViewHolder> {

	/**
	 * Holds the view most recently inflated by onCreateContentView. onCompatCreateViewHolder wraps
	 * this field, so for each new vote holder the two calls must run in that order.
	 */
	private View ItemView;
	private Context CTX;

	private static final int ITEM_VIEW_TYPE_HAVE = 1;
	private static final int ITEM_VIEW_TYPE_NO = 0;
	/**
	 * Must be set through setNovote before an empty list is shown, because onCreateContentView
	 * returns this view as is for the placeholder type.
	 */
	private View novote;
	private List<Vote> votes;
	private boolean isLoading = false;
	private AppConfig config;

	public VoteListAdapter(Context ctx, List<Vote> os) {
		CTX = ctx;
		config = ArrowIMEngine.getInstance().getAppConfig();

		if (os != null) {
			this.votes = os;
		} else {
			this.votes = new ArrayList<Vote>();
		}
	}

	/**
	 * notifyDataSetChanged rebinds every row, including the footer, whose progress bar and text
	 * depend on isLoading.
	 */
	public void setLoadMoreMode(boolean isLoading) {
		this.isLoading = isLoading;
		notifyDataSetChanged();
	}

	public View getNovote() {
		return novote;
	}

	public void setNovote(View novote) {
		this.novote = novote;
	}

	@Override
	public View onCreateContentView(ViewGroup parent, int viewType) {

		if (viewType == ITEM_VIEW_TYPE_NO)
			return novote;
		else {
			ItemView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.vote_item, parent, false);
			return ItemView;
		}
	}

	@Override
	public int getItemViewType(int position) {
		// The type depends only on whether the list is empty, not on the position, so the footer
		// row shares the vote item type and layout.
		if (votes.size() == 0)
			return ITEM_VIEW_TYPE_NO;
		else
			return ITEM_VIEW_TYPE_HAVE;
	}

	@Override
	public RecyclerView.ViewHolder onCompatCreateViewHolder(View realContentView,
                                                            int viewType) {

		if (viewType == ITEM_VIEW_TYPE_NO)
			return new NoVoteViewHolder(novote);
		else
			return new HaveVoteViewHolder(ItemView);
	}

	@Override
	public int getItemCount() {

		// With 3 votes the count is 4: positions 0 to 2 are votes and position 3 is the footer.
		// With no votes it is 1, the placeholder row.
		if (votes.size() == 0)
			return 1;
		else
			return votes.size() + 1; // 加1主要用于放在底部添加“加载更多……”
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder,
								 final int posiotion) {
		if (holder instanceof HaveVoteViewHolder) {
			// Only the last position is the footer. Every other position indexes votes directly,
			// and the row's view is tagged with its Vote.
			if (posiotion != getItemCount() - 1) { // 除去有数据的后一条数据的其他数据项
				((HaveVoteViewHolder) holder).loadMoreLinear
						.setVisibility(View.GONE);
				((HaveVoteViewHolder) holder).item_container_Linear
						.setVisibility(View.VISIBLE);

				((HaveVoteViewHolder) holder).itemView
						.setTag(votes.get(posiotion));

				// The end time is compared as milliseconds against the current clock. At or past
				// it the label reads ended on a grey-toned background; before it the label reads
				// in progress.
				long nowTime = System.currentTimeMillis();
				Date nowDate = new Date(nowTime);
				if (nowDate.getTime() >= votes.get(posiotion).getOverTime()) {
					((HaveVoteViewHolder) holder).voteState.setText("已结束");
					((HaveVoteViewHolder) holder).voteState
							.setBackgroundColor(Color.parseColor("#bcbcbc"));
				} else {
					((HaveVoteViewHolder) holder).voteState.setText("进行中");
					((HaveVoteViewHolder) holder).voteState
							.setBackgroundColor(Color.parseColor("#fe9d00"));
				}

				((HaveVoteViewHolder) holder).voteTitle.setText(votes.get(
						posiotion).getTopic());

				// The publish time is scaled by 1000, so it is treated as seconds: 1,700,000,000
				// becomes 1,700,000,000,000 ms before formatting. The 1000L literal keeps the
				// product in long arithmetic.
				long time = votes.get(posiotion).getPublishTime() * 1000L;
				((HaveVoteViewHolder) holder).voteTime.setText(DateUtil
						.getAllDate(time));

				String publisher = votes.get(posiotion).getPublishName();
				((HaveVoteViewHolder) holder).name.setText(publisher);

				String publisherIcon = votes.get(posiotion).getPublisherIcon();

				// The first two entries of the array derived from the icon string are passed to
				// the loader, along with the default icon resources.
				int[] imageInt = ImageLoaderUtils.getImageInt(publisherIcon);
				ImageLoaderUtils.setReduceBigImg(CTX,
						((HaveVoteViewHolder) holder).handImg,
						publisherIcon, imageInt[0], imageInt[1],
						R.drawable.default_icon, R.drawable.default_group_icon);// 加载图片

			} else {
				((HaveVoteViewHolder) holder).loadMoreLinear
						.setVisibility(View.VISIBLE);
				((HaveVoteViewHolder) holder).item_container_Linear
						.setVisibility(View.INVISIBLE);
				// In the footer the vote content is hidden with INVISIBLE, which keeps its space.
				// While isLoading is set, the progress bar shows with the text "loading more".
				// Otherwise the bar is hidden and the text reads "pull up to load more".
				if (isLoading) {
					((HaveVoteViewHolder) holder).loadProgress
							.setVisibility(View.VISIBLE);
					((HaveVoteViewHolder) holder).loadTxt.setText("正在加载更多");
				} else {
					((HaveVoteViewHolder) holder).loadProgress
							.setVisibility(View.INVISIBLE);
					((HaveVoteViewHolder) holder).loadTxt.setText("上拉加载更多");
				}
			}
		}
	}

	public class NoVoteViewHolder extends RecyclerView.ViewHolder {
		public NoVoteViewHolder(View itemView) {
			super(itemView);
			// Forces the placeholder to full width and wrapped height, replacing any layout params
			// it had.
			itemView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * Serves both the vote rows and the footer, since both use vote_item. Binding toggles which
	 * part is visible.
	 */
	public class HaveVoteViewHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener {
		public TextView voteState, name, voteTime, voteTitle;
		public ImageView handImg;
		private LinearLayout item_container_Linear;
		private LinearLayout loadMoreLinear;
		private ProgressBar loadProgress;
		private TextView loadTxt;

		public HaveVoteViewHolder(View itemView) {
			super(itemView);

			voteState = (TextView) itemView.findViewById(R.id.votestate);
			name = (TextView) itemView.findViewById(R.id.votername);
			voteTime = (TextView) itemView.findViewById(R.id.voteTime);
			handImg = (ImageView) itemView.findViewById(R.id.voteHandImage);
			voteTitle = (TextView) itemView.findViewById(R.id.voteTitle);
			ItemView.setOnClickListener(this);
			item_container_Linear = (LinearLayout) itemView
					.findViewById(R.id.item_container_Linear);
			loadMoreLinear = (LinearLayout) itemView
					.findViewById(R.id.loadMoreLinear);
			loadProgress = (ProgressBar) itemView
					.findViewById(R.id.loadProgress);
			loadTxt = (TextView) itemView.findViewById(R.id.loadTxt);
		}

		@Override
		public void onClick(View v) {
			if (mOnItemClickListener != null) {
				mOnItemClickListener.onItemClick(v, getAdapterPosition());
			}
		}
	}

	/**
	 * Null until set. Taps on vote rows are ignored until then, and the placeholder row never
	 * registers a click listener.
	 */
	private ItemClickListener mOnItemClickListener = null;

	public void setOnItemClickListener(ItemClickListener listener) {
		this.mOnItemClickListener = listener;
	}

	public static interface ItemClickListener {
		public void onItemClick(View v, int position);
	}

}
