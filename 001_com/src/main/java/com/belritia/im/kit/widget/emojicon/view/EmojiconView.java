package com.belritia.im.kit.widget.emojicon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Emoji panel of the chat input: a grid of emoji and a delete key.
 */
public class EmojiconView extends LinearLayout {

    /** Emoji picked, or the delete key pressed. */
    public interface OnEmojiconBackspaceClickedListener {
        void onEmojiconClicked(String emojicon);

        void onEmojiconBackspaceClicked(View v);
    }

    public interface OnViewVisibleChangeListener {
        void onViewVisible();

        void onViewDisVisible();
    }

    private static final int[] CODES = { 0x1F600, 0x1F601, 0x1F602, 0x1F603, 0x1F604, 0x1F605, 0x1F606, 0x1F609,
            0x1F60A, 0x1F60B, 0x1F60D, 0x1F60E, 0x1F612, 0x1F614, 0x1F618, 0x1F621, 0x1F622, 0x1F62D, 0x1F631,
            0x1F44D, 0x1F44E, 0x1F44F, 0x1F64F, 0x1F339, 0x2764 };

    private OnEmojiconBackspaceClickedListener listener;
    private OnViewVisibleChangeListener viewVisibleChangeListener;

    public EmojiconView(Context context) {
        this(context, null);
    }

    public EmojiconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        final String[] emojis = new String[CODES.length];
        for (int i = 0; i < CODES.length; i++) {
            emojis[i] = new String(Character.toChars(CODES[i]));
        }
        GridView grid = new GridView(context);
        grid.setNumColumns(7);
        grid.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, emojis));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onEmojiconClicked(emojis[position]);
                }
            }
        });
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        TextView backspace = new TextView(context);
        backspace.setText("\u232B");
        backspace.setGravity(Gravity.END);
        backspace.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEmojiconBackspaceClicked(v);
                }
            }
        });
        addView(backspace, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setmOnEmojiconBackspaceClickedListener(OnEmojiconBackspaceClickedListener listener) {
        this.listener = listener;
    }

    public void setViewVisibleChangeListener(OnViewVisibleChangeListener listener) {
        this.viewVisibleChangeListener = listener;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (viewVisibleChangeListener != null && changedView == this) {
            if (visibility == VISIBLE) {
                viewVisibleChangeListener.onViewVisible();
            } else {
                viewVisibleChangeListener.onViewDisVisible();
            }
        }
    }
}
