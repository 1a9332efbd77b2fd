package com.belritia.im.kit.widget.keyboardswitch.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Soft keyboard: show, hide, and tell when it appears.
 */
public class KeyboardUtil {

    public interface OnKeyboardShowingListener {
        void onKeyboardShowing(boolean isShowing);
    }

    public static void showKeyboard(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Focuses the input, cursor at its end, and shows the keyboard (or only focuses it). */
    public static void tooleShowKeyboard(EditText input, boolean showKeyboard) {
        input.requestFocus();
        input.setSelection(input.getText().length());
        if (showKeyboard) {
            showKeyboard(input);
        }
    }

    /**
     * Watches the window's visible height: when the keyboard comes up the panel is hidden and the
     * listener told.
     */
    public static void attach(final Activity activity, final View panel, final OnKeyboardShowingListener listener) {
        final View content = activity.findViewById(android.R.id.content);
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean lastShowing;

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                content.getWindowVisibleDisplayFrame(r);
                int hidden = content.getRootView().getHeight() - r.bottom;
                boolean showing = hidden > content.getRootView().getHeight() / 5;
                if (showing != lastShowing) {
                    lastShowing = showing;
                    if (showing && panel != null && panel.getVisibility() == View.VISIBLE) {
                        panel.setVisibility(View.GONE);
                    }
                    if (listener != null) {
                        listener.onKeyboardShowing(showing);
                    }
                }
            }
        });
    }
}
