package com.belritia.im.kit.widget.pulltorefreshswipemenulistView;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.belritia.im.kit.widget.pulltorefreshswipemenulistView.pulltorefresh.PullToRefreshListView;
import com.belritia.im.kit.widget.pulltorefreshswipemenulistView.swipemenulistview.SwipeMenu;
import com.belritia.im.kit.widget.pulltorefreshswipemenulistView.swipemenulistview.SwipeMenuCreator;

/**
 * Pull-to-refresh list whose rows have a swipe menu: swiping a row to the left shows the actions
 * the creator made for it; choosing one tells the menu item listener.
 */
public class PullToRefreshSwipeMenuListView extends PullToRefreshListView {

    public interface IXListViewListener extends PullToRefreshListView.IXListViewListener {
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private static final int SWIPE_DISTANCE = 60;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private AlertDialog menuDialog;
    private float downX, downY;
    private int downPosition = INVALID_POSITION;

    public PullToRefreshSwipeMenuListView(Context context) {
        super(context);
    }

    public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    /** Whether a row's menu is open. */
    public boolean isHasSwipeMenu() {
        return menuDialog != null && menuDialog.isShowing();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            downPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && downPosition != INVALID_POSITION
                && downX - ev.getX() > SWIPE_DISTANCE && Math.abs(ev.getY() - downY) < SWIPE_DISTANCE) {
            int position = downPosition - getHeaderViewsCount();
            downPosition = INVALID_POSITION;
            if (openMenu(position)) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    /** Shows the menu of the data row at position; false when it has none. */
    public boolean openMenu(final int position) {
        if (menuCreator == null || position < 0 || getAdapter() == null
                || position >= getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount()) {
            return false;
        }
        final SwipeMenu menu = new SwipeMenu(getContext());
        menuCreator.create(menu, position);
        if (menu.getMenuItems().isEmpty()) {
            return false;
        }
        String[] titles = new String[menu.getMenuItems().size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = menu.getMenuItems().get(i).getTitle();
        }
        menuDialog = new AlertDialog.Builder(getContext()).setItems(titles, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onMenuItemClickListener != null) {
                    onMenuItemClickListener.onMenuItemClick(position, menu, which);
                }
            }
        }).show();
        return true;
    }
}
