package com.belritia.im.kit.widget.chatinputview.interfaces;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.belritia.im.kit.widget.emojicon.view.EmojiconView;

/**
 * Puts a picked emoji into the input at the cursor; the delete key removes the character (or
 * emoji) before the cursor.
 */
public class EmojiconClickedListener implements EmojiconView.OnEmojiconBackspaceClickedListener {

    private final EditText input;

    public EmojiconClickedListener(EditText input) {
        this.input = input;
    }

    @Override
    public void onEmojiconClicked(String emojicon) {
        int start = Math.max(input.getSelectionStart(), 0);
        int end = Math.max(input.getSelectionEnd(), 0);
        input.getText().replace(Math.min(start, end), Math.max(start, end), emojicon);
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        Editable text = input.getText();
        int end = input.getSelectionEnd();
        if (end <= 0) {
            return;
        }
        int start = Character.offsetByCodePoints(text, end, -1);
        text.delete(start, end);
    }
}
