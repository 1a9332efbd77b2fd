package com.belritia.im.kit.widget.swiperecyclerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * List whose rows have swipe menus: swiping a row to the left opens the actions its creator made
 * for the row's view type; choosing one tells the item click listener.
 */
public class SwipeMenuRecyclerView extends RecyclerView {

    private static final int SWIPE_DISTANCE = 60;
    private SwipeMenuCreator swipeMenuCreator;
    private OnSwipeMenuItemClickListener swipeMenuItemClickListener;
    private float downX, downY;
    private View downChild;

    public SwipeMenuRecyclerView(Context context) {
        super(context);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeMenuCreator(SwipeMenuCreator swipeMenuCreator) {
        this.swipeMenuCreator = swipeMenuCreator;
    }

    public void setSwipeMenuItemClickListener(OnSwipeMenuItemClickListener listener) {
        this.swipeMenuItemClickListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
            downChild = findChildViewUnder(e.getX(), e.getY());
        } else if (e.getAction() == MotionEvent.ACTION_MOVE && downChild != null
                && downX - e.getX() > SWIPE_DISTANCE && Math.abs(e.getY() - downY) < SWIPE_DISTANCE) {
            View child = downChild;
            downChild = null;
            if (openMenu(getChildAdapterPosition(child))) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(e);
    }

    /** Shows the right menu of the row at adapterPosition; false when it has none. */
    public boolean openMenu(final int adapterPosition) {
        if (swipeMenuCreator == null || getAdapter() == null || adapterPosition == NO_POSITION) {
            return false;
        }
        SwipeMenu left = new SwipeMenu();
        SwipeMenu right = new SwipeMenu();
        swipeMenuCreator.onCreateMenu(left, right, getAdapter().getItemViewType(adapterPosition));
        final List<SwipeMenuItem> items = right.getMenuItems();
        if (items.isEmpty()) {
            return false;
        }
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = items.get(i).getText();
        }
        final AlertDialog[] dialog = new AlertDialog[1];
        final Closeable closeable = new Closeable() {
            @Override
            public void smoothCloseMenu(int duration) {
                if (dialog[0] != null) {
                    dialog[0].dismiss();
                }
            }
        };
        dialog[0] = new AlertDialog.Builder(getContext()).setItems(texts, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (swipeMenuItemClickListener != null) {
                    swipeMenuItemClickListener.onItemClick(closeable, adapterPosition, which, -1);
                }
            }
        }).show();
        return true;
    }
}
