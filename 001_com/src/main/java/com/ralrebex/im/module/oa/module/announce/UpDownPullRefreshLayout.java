/*
 * Adds pull-up loading to a swipe-refresh container holding a RecyclerView. Touches are recorded
 * and still passed to the superclass, so pull-down refresh keeps working; on release, canLoadMore
 * requires an upward drag of at least mScaledTouchSlop, the last item fully visible and no load
 * running, and loadData then marks loading and calls the listener. Callers must set the
 * RecyclerView and listener, and call setLoading(false) when a load ends so the next one can
 * start.
 */
package com.ralrebex.im.module.oa.module.announce;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class UpDownPullRefreshLayout extends SwipeRefreshLayout {


    private OnLoadListener mOnLoadListener;
    private float mDownY;
    private float mUpY;
    private RecyclerView  recyclerView;
    private View mFooterView;

    /**
     * Minimum upward drag in pixels; e.g. down at 600 and up at 450 gives 150, enough to count as
     * pulling up.
     */
    private float mScaledTouchSlop = 100;
    /**
     * While true, canLoadMore returns false, so no second load starts.
     */
    public boolean isLoading = false;
    private LinearLayoutManager linearLayout;

    public UpDownPullRefreshLayout(Context context, AttributeSet attrs) {

        super(context, attrs);

    }

    public UpDownPullRefreshLayout(Context context) {

        super(context);
    }


    /**
     * 上拉加载的监听接口
     *
     * @param onLoadListener 见定义的接口
     */
    public void setmOnLoadListener(OnLoadListener onLoadListener) {
        mOnLoadListener = onLoadListener;
    }

    /**
     * 初始化 RecyclerView
     */
    public void setRecyclerView(RecyclerView rv) {
        recyclerView = rv;
        // The cast needs a LinearLayoutManager already set on rv; canLoadMore uses it to find the
        // last fully visible item.
        linearLayout = (LinearLayoutManager) rv.getLayoutManager();
    }

    /**
     * 初始化FooteView
     *
     * @param footerView 底部 view
     */
    public void setmFooterView(View footerView) {
        mFooterView = footerView;
    }

    private void setRecyclerViewOnScroll() {

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {


            @Override
            public void onScrollStateChanged(android.support.v7.widget.RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // 判断是否到达底部，是否在加载状态
                if (canLoadMore()) {
                    // 开始加载
                    loadData();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //记录按下时的坐标
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                Log.i("announce_debug", "ACTION_MOVE");
                break;
            case MotionEvent.ACTION_UP:
                Log.i("announce_debug", "ACTION_UP");
                //记录松开时的坐标
                mUpY = ev.getY();
                // 判断是否到达底部，是否在加载状态
                if (canLoadMore()) {
                    // 开始加载
                    loadData();
                }
                break;

        }
        // Passing every event on keeps the superclass's pull-down refresh and the list's own
        // scrolling intact.
        return super.dispatchTouchEvent(ev);
    }



    /**
     * 是否可以加载更多，条件是上拉距离足够、已到达最后一个条目并且不是正在加载中
     */
    private boolean canLoadMore() {
        Log.i("mDownY", mDownY + "");
        Log.i("mUpY", mUpY + "");
        // Y grows downward, so the difference is positive only when the finger moved up.
        boolean condition1 = (mDownY - mUpY) >= mScaledTouchSlop;//是上拉状态
        if (condition1) {
            Log.i("announce_debug", "是上拉状态");
        }

        boolean condition2 = false;
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            //recyclerView.getAdapter().getItemCount() - 1  最底部
            condition2 = linearLayout.findLastCompletelyVisibleItemPosition() == recyclerView.getAdapter().getItemCount() - 1; //到达最底部
        }
        if (condition2) {
            Log.i("announce_debug", "是最后一个条目");
        }

        boolean condition3 = !isLoading;//没有在加载状态
        if (condition3) {
            Log.i("announce_debug", "不是正在加载状态");

        }
        return condition1 && condition2 && condition3;
    }


    /**
     * 上拉加载
     */
    private void loadData() {
        System.out.println("加载数据...");
        // Without a listener nothing happens and the loading flag stays false.
        if (mOnLoadListener != null) {
            // 设置状态
            setLoading(true);
            mOnLoadListener.onLoad();
        }
    }

    /**
     * 设置加载状态
     *
     * @param loading 传入 false，表示加载完成
     */
    public void setLoading(boolean loading) {
        isLoading = loading;
        // Resetting both to 0 makes the drag distance 0, so a finished gesture cannot satisfy the
        // drag check again.
        if (!isLoading) {
            // 加载完毕，重置坐标
            mDownY = 0;
            mUpY = 0;
        }
    }


    /**
     * @ClassName: OnLoadListener
     * @Description: 上拉加载的接口回调
     */
    public interface OnLoadListener {
        public void onLoad();
    }
}
