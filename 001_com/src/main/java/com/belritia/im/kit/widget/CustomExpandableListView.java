package com.belritia.im.kit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Expandable list that remembers its header views.
 */
public class CustomExpandableListView extends ExpandableListView {

    private final List<View> headViews = new ArrayList<View>();

    public CustomExpandableListView(Context context) {
        super(context);
    }

    public CustomExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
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
}
