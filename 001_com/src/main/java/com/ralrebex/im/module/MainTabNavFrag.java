package com.ralrebex.im.module;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ralrebex.im.base.BaseFragment;
import com.ralrebex.sipua.R;

/**
 * Tab bar of the IM main screen: the sessions tab with the number of unread messages.
 */
public class MainTabNavFrag extends BaseFragment {

    public interface ManTabNavInterfac {
        void setTabChecked(int index);
    }

    private ManTabNavInterfac manTabNavInterfac;
    private TextView unreadTxt;
    private long unRead;

    public void setManTabNavInterfac(ManTabNavInterfac manTabNavInterfac) {
        this.manTabNavInterfac = manTabNavInterfac;
    }

    @Override
    protected int getContentViewID() {
        return R.layout.arrow_im_main_tab_nav_frag;
    }

    @Override
    protected Context initContext() {
        return getActivity();
    }

    @Override
    protected boolean isInvalidateView() {
        return false;
    }

    @Override
    protected void initView(View view) {
        unreadTxt = (TextView) view.findViewById(R.id.mainTabSessionUnreadTxt);
        view.findViewById(R.id.mainTabSessionLinear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (manTabNavInterfac != null) {
                    manTabNavInterfac.setTabChecked(0);
                }
            }
        });
        showUnRead();
    }

    /** Shows the number of unread messages on the sessions tab (99+ above 99, hidden at 0). */
    public void setSessionUnReadDisplay(long unRead) {
        this.unRead = unRead;
        if (unreadTxt != null) {
            unreadTxt.post(new Runnable() {
                @Override
                public void run() {
                    showUnRead();
                }
            });
        }
    }

    private void showUnRead() {
        unreadTxt.setVisibility(unRead > 0 ? View.VISIBLE : View.GONE);
        unreadTxt.setText(unRead > 99 ? "99+" : String.valueOf(unRead));
    }
}
