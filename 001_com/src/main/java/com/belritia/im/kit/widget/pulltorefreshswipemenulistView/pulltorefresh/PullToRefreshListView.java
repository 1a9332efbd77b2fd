package com.belritia.im.kit.widget.pulltorefreshswipemenulistView.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * List that reloads when pulled down at its top (onRefresh) and asks for more when scrolled to its
 * end (onLoadMore), each while enabled; the listener ends a run with stopRefresh / stopLoadMore.
 * Its pull header is the first row (position 0, not clickable), so the data rows start at position 1.
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final int PULL_DISTANCE = 120;
    private IXListViewListener listener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = false;
    private boolean refreshing;
    private boolean loading;
    private float downY = -1;
    private String refreshTime;
    private boolean lastSuccess = true;
    private final List<View> headViews = new ArrayList<View>();
    private OnScrollListener userScrollListener;

    public PullToRefreshListView(Context context) {
        super(context);
        super.setOnScrollListener(this);
        super.addHeaderView(new View(context), null, false);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
        super.addHeaderView(new View(context), null, false);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    public void stopRefresh() {
        refreshing = false;
    }

    public void stopLoadMore() {
        loading = false;
    }

    public void setRefreshTime(String time) {
        refreshTime = time;
    }

    public void setSuccess() {
        lastSuccess = true;
    }

    public void setFail() {
        lastSuccess = false;
    }

    public List<View> getHeadviews() {
        return headViews;
    }

    @Override
    public void addHeaderView(View v) {
        super.addHeaderView(v);
        headViews.add(v);
    }

    @Override
    public boolean removeHeaderView(View v) {
        headViews.remove(v);
        return super.removeHeaderView(v);
    }

    /** Starts a refresh as a pull at the top does. */
    public void startRefresh() {
        if (pullRefreshEnable && !refreshing && listener != null) {
            refreshing = true;
            listener.onRefresh();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (downY >= 0 && ev.getY() - downY > PULL_DISTANCE && getFirstVisiblePosition() == 0) {
                    startRefresh();
                }
                downY = -1;
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        userScrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (userScrollListener != null) {
            userScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (pullLoadEnable && !loading && listener != null && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount && visibleItemCount < totalItemCount) {
            loading = true;
            listener.onLoadMore();
        }
        if (userScrollListener != null) {
            userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
