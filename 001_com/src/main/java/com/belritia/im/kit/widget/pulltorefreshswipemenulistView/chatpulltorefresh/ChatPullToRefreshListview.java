package com.belritia.im.kit.widget.pulltorefreshswipemenulistView.chatpulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.belritia.im.kit.widget.pulltorefreshswipemenulistView.pulltorefresh.PullToRefreshListView;

/**
 * Message list of a chat: pulling it down at the top loads older messages.
 */
public class ChatPullToRefreshListview extends PullToRefreshListView {

    public interface IXListViewListener extends PullToRefreshListView.IXListViewListener {
    }

    public ChatPullToRefreshListview(Context context) {
        super(context);
    }

    public ChatPullToRefreshListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
