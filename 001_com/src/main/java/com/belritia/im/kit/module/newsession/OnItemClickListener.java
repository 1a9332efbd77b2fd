package com.belritia.im.kit.module.newsession;

import android.view.View;

import com.belritia.im.kit.model.chat.SessionBean;

/**
 * Taps on the session list: a session, a long press on it, the search bar.
 */
public interface OnItemClickListener {

    void onItemClick(View view, SessionBean sessionBean);

    void onItemLongClick(View view, SessionBean sessionBean);

    void onSearchClick(View view);
}
