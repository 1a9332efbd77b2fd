package com.ralrebex.im.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ralrebex.sipua.R;

/**
 * "More" menu of a friend's profile: set remark, whiteboard, delete friend.
 */
public class InfoFriendMorePopupWindow extends PopupWindow {

    public interface IInfoFriendMorePopupWindow {
        void deleteLayoutClick();

        void modifyLayoutClick();

        void whiteBoardClick();
    }

    private IInfoFriendMorePopupWindow listener;

    public InfoFriendMorePopupWindow(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.arrow_im_info_friend_more_pop, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        View view = getContentView();
        view.findViewById(R.id.moreModifyTxt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.modifyLayoutClick();
                }
            }
        });
        view.findViewById(R.id.moreWhiteBoardTxt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.whiteBoardClick();
                }
            }
        });
        view.findViewById(R.id.moreDeleteTxt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.deleteLayoutClick();
                }
            }
        });
    }

    public void setPopupWindowListener(IInfoFriendMorePopupWindow listener) {
        this.listener = listener;
    }
}
