/*
 * Builds an Intent that opens the given activity class with an ArrowChatBean under the
 * ARROW_CHAT_BEAN key. When the bean is null, no Intent is built, so getIntent returns null unless
 * setIntent is called.
 */
package com.belritia.im.kit.module.chat.other;

import android.content.Context;
import android.content.Intent;

import com.belritia.im.kit.model.chat.ArrowChatBean;

public class ArrowChatIntent {

    public static final String   ARROW_CHAT_BEAN   = "arrow_chat_bean";

    private Intent               intent;


    public ArrowChatIntent(Context context, Class<?> chatActivity, ArrowChatBean chatBean) {
        if (chatBean != null) {
            intent = new Intent(context, chatActivity);
            intent.putExtra(ARROW_CHAT_BEAN, chatBean);
        }
    }

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }
}
