/*
 * Builds a two-tab screen whose lower container holds two child fragments, one per tab, and
 * switches between them by showing one and hiding the other. onCreateView inflates the layout,
 * registers with EventBus, colours the views by DeviceInfo.CONFIG_SKIN_TYPE, and adds both
 * children in one transaction the first time. Each tab label's click handler calls setTabSelection
 * and then restyles the labels and indicator views. The EventBus registration made in onCreateView
 * is paired with the unregister in onDestroyView, and EventList events received in between are
 * kept in msg1.
 */
package com.ralrebex.customgroup;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.ui.lowsdk.AllPhoneFragment;
import com.ralrebex.sipua.ui.lowsdk.EventList;
import com.ralrebex.sipua.ui.lowsdk.RedPhoneFragment;
import com.ralrebex.sipua.welcome.DeviceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhoneBookFragment extends Fragment {
    TextView textone;
    TextView texttwo;
    FragmentTransaction fragmentTransaction;
    AllPhoneFragment allPhoneFragment;
    RedPhoneFragment redPhoneFragment;
    int listsize;
    SharedPreferences size;
    SharedPreferences.Editor edit;
    TextView companyimg, pttimg;
    TextView bigtext;
    private LinearLayout bottomLayout;
    private ArrayList<Fragment> objects;
    private int currentLayout = 0;
    List<Map<String, Object>> msg1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the container's layout params are not applied to the
        // root; the framework attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_phone_book, null);
        // Keep this paired with the unregister in onDestroyView so that each view lifetime
        // registers the fragment exactly once.
        EventBus.getDefault().register(this);
        textone = view.findViewById(R.id.phone_book_company);
        texttwo = view.findViewById(R.id.phone_book_talkback);
        companyimg = view.findViewById(R.id.book_company_image);
        LinearLayout phone_layout = view.findViewById(R.id.phone_layout);
        pttimg = view.findViewById(R.id.book_ptt_image);
        bigtext = view.findViewById(R.id.big_text);
        bottomLayout = view.findViewById(R.id.book_bottomLayout);

        // Only skin types 0 and 1 are styled; any other value leaves the colours from the layout.
        if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
            bottomLayout.setBackgroundColor(getResources().getColor(R.color.light_bg));
            phone_layout.setBackgroundColor(getResources().getColor(R.color.white));
            textone.setTextColor(getResources().getColor(R.color.black));
            texttwo.setTextColor(getResources().getColor(R.color.peopletext));
            companyimg.setBackgroundColor(getResources().getColor(R.color.people));
            pttimg.setBackgroundColor(getResources().getColor(R.color.people));

        } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
            textone.setTextColor(getResources().getColor(R.color.white));
            texttwo.setTextColor(getResources().getColor(R.color.white));
            companyimg.setBackgroundColor(getResources().getColor(R.color.blue));
            pttimg.setBackgroundColor(getResources().getColor(R.color.blue));
        }

        // The fields live on the Fragment instance rather than the view, so if the view is rebuilt
        // on the same instance this check skips the transaction and the children are not added a
        // second time.
        if (allPhoneFragment == null && redPhoneFragment == null) {
            fragmentTransaction = getChildFragmentManager().beginTransaction();
            allPhoneFragment = new AllPhoneFragment();
            redPhoneFragment = new RedPhoneFragment();
            // Both children share one container, and show/hide is used instead of replace, so each
            // keeps its state while the other tab is showing.
            fragmentTransaction.add(R.id.book_bottomLayout, allPhoneFragment).show(allPhoneFragment);
            fragmentTransaction.add(R.id.book_bottomLayout, redPhoneFragment).hide(redPhoneFragment);
            fragmentTransaction.commit();
        }

        size = getActivity().getSharedPreferences("size", Context.MODE_PRIVATE);
        textone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tab is switched first, then the labels are recoloured: under skin 0 the
                // selected label is black and the other uses peopletext, while under skin 1 both
                // stay white.
                setTabSelection(0);
                if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                    textone.setTextColor(getResources().getColor(R.color.black));
                    texttwo.setTextColor(getResources().getColor(R.color.peopletext));

                } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
                    textone.setTextColor(getResources().getColor(R.color.white));
                    texttwo.setTextColor(getResources().getColor(R.color.white));
                }
                // INVISIBLE rather than GONE keeps each indicator's space in the layout, so the
                // tab row does not shift when the selection changes.
                companyimg.setVisibility(View.VISIBLE);
                pttimg.setVisibility(View.INVISIBLE);
            }
        });
        texttwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the first tab's handler with the roles of the two labels and indicators
                // swapped.
                setTabSelection(1);

                if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                    textone.setTextColor(getResources().getColor(R.color.peopletext));
                    texttwo.setTextColor(getResources().getColor(R.color.black));

                } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
                    textone.setTextColor(getResources().getColor(R.color.white));
                    texttwo.setTextColor(getResources().getColor(R.color.white));
                }

                pttimg.setVisibility(View.VISIBLE);
                companyimg.setVisibility(View.INVISIBLE);

            }
        });

        return view;
    }


    /**
     * 根据传入的index参数来设置选中的tab页。
     */
    private void setTabSelection(int index) {
        // 开启一个Fragment事务
        fragmentTransaction = getChildFragmentManager().beginTransaction();
        switch (index) {
            case 0:
                // Recreates and adds the child when the field is null; otherwise only visibility
                // changes, so the existing instance and its state are reused.
                if (allPhoneFragment == null) {
                    // 如果allPhoneFragment为空，则创建一个并添加到界面上
                    allPhoneFragment = new AllPhoneFragment();
                    fragmentTransaction.add(R.id.book_bottomLayout, allPhoneFragment);
                    fragmentTransaction.hide(redPhoneFragment);
                } else {
                    // 如果allPhoneFragment不为空，则直接将它显示出来
                    fragmentTransaction.show(allPhoneFragment);
                    fragmentTransaction.hide(redPhoneFragment);
                }
                break;
            case 1:
                // Same pattern as case 0 for the second tab.
                if (redPhoneFragment == null) {
                    // 如果redPhoneFragment为空，则创建一个并添加到界面上
                    redPhoneFragment = new RedPhoneFragment();
                    fragmentTransaction.add(R.id.book_bottomLayout, redPhoneFragment);

                    fragmentTransaction.hide(allPhoneFragment);
                } else {
                    // 如果redPhoneFragment不为空，则直接将它显示出来
                    fragmentTransaction.show(redPhoneFragment);

                    fragmentTransaction.hide(allPhoneFragment);
                }
                break;
        }
        // commit() is asynchronous, so the show/hide takes effect on a later main-thread pass, not
        // before this method returns.
        fragmentTransaction.commit();
    }

    /**
     * 将所有的Fragment都置为隐藏状态。
     */
    private void hideFragment(FragmentTransaction transaction) {
        // Queues hide operations on the transaction held in fragmentTransaction for each child
        // that exists; nothing is committed here, so the caller must commit afterwards.
        if (allPhoneFragment != null) {
            fragmentTransaction.hide(allPhoneFragment);
        }
        if (redPhoneFragment != null) {
            fragmentTransaction.hide(redPhoneFragment);
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering before the view is torn down stops events from being delivered to this
        // fragment after its views are gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Events arrive on the main thread; each one replaces the list held in msg1, and no view is
     * updated here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventList event) {
        msg1 = event.getMsg();
    }

}
