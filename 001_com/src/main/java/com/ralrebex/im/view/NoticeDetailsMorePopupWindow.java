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
 * "More" menu of an announcement's details: view the read record, delete.
 */
public class NoticeDetailsMorePopupWindow extends PopupWindow {

    public interface INoticeDetailsMorePopupWindow {
        void deleteLayoutClick();

        void checkLayoutClick();

        void whiteBoardClick();
    }

    private INoticeDetailsMorePopupWindow listener;

    public NoticeDetailsMorePopupWindow(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.oa_notice_details_more_pop, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        View view = getContentView();
        view.findViewById(R.id.moreCheckTxt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.checkLayoutClick();
                }
            }
        });
        view.findViewById(R.id.moreDeleteTxt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.deleteLayoutClick();
                }
            }
        });
    }

    public void setPopupWindowListener(INoticeDetailsMorePopupWindow listener) {
        this.listener = listener;
    }
}
