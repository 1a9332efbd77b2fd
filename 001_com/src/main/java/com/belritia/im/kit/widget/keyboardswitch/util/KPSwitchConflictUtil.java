package com.belritia.im.kit.widget.keyboardswitch.util;

import android.view.View;
import android.widget.EditText;

import com.belritia.im.kit.widget.chatinputview.interfaces.AddIconClickListener;

/**
 * Switches between the soft keyboard and the panel of the chat input: the add key shows the add
 * panel, the emoji key the emoji panel; pressing the key of the shown panel goes back to the
 * keyboard.
 */
public class KPSwitchConflictUtil {

    public interface SwitchClickListener {
        void onClickSwitch(boolean switchToPanel);
    }

    public static void doubleattach(final View panel, View addKey, View emojiKey, final View addContent,
                                    final View emojiContent, final EditText input,
                                    final SwitchClickListener switchClickListener,
                                    final AddIconClickListener addIconClickListener) {
        addKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTo(panel, addContent, emojiContent, input, switchClickListener);
                if (addIconClickListener != null) {
                    addIconClickListener.addClick(1);
                }
            }
        });
        emojiKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTo(panel, emojiContent, addContent, input, switchClickListener);
                if (addIconClickListener != null) {
                    addIconClickListener.addClick(2);
                }
            }
        });
    }

    private static void switchTo(View panel, View show, View hide, EditText input, SwitchClickListener listener) {
        boolean toPanel = panel.getVisibility() != View.VISIBLE || show.getVisibility() != View.VISIBLE;
        if (toPanel) {
            show.setVisibility(View.VISIBLE);
            hide.setVisibility(View.GONE);
            panel.setVisibility(View.VISIBLE);
            KeyboardUtil.hideKeyboard(input);
        } else {
            panel.setVisibility(View.GONE);
        }
        if (listener != null) {
            listener.onClickSwitch(toPanel);
        }
    }

    public static void hidePanelAndKeyboard(View panel) {
        panel.setVisibility(View.GONE);
        KeyboardUtil.hideKeyboard(panel);
    }
}
