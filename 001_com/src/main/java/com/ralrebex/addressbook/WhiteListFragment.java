/*
 * Shows the whitelist in a list view by asking DataBaseService for it and waiting for the answer
 * through the Observer callback. onCreateView registers as an observer and starts the request;
 * update filters the notifications and forwards a non-empty member list to a Handler. The handler
 * builds a WhiteListAdapter for that list, styles the divider by skin type and dismisses the
 * progress dialog. The observer is removed in onPause.
 */
package com.ralrebex.addressbook;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralrebex.customgroup.CustomGroupUtil;
import com.ralrebex.log.MyLog;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.welcome.DeviceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class WhiteListFragment extends Fragment implements Observer{
    private View root;
    private LinearLayout bum_back;
    private TextView bum_text;
    String pid="";
    String mname;
    TextView hint;
    private String pids;
    Context context;
    DataBaseService dbService;
    private List<FriendListBean> listFriend;
    private final int GET_MEMBERS_BY_PID = 0;
    /**
     * Created with the no-argument constructor, this handler runs on the looper of the thread that
     * builds the fragment, so list view work done here stays on that thread while update may be
     * called from elsewhere.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_MEMBERS_BY_PID:
                    List<WhiteList> friendListBeans = (List<WhiteList>) msg.obj;
                    if(friendListBeans!=null){
                        // The list view is looked up on the first result, so root from
                        // onCreateView must already exist when a message arrives.
                        listView = (ListView) root.findViewById(R.id.companymember_listview);
                        if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                            listView.setDivider(getResources().getDrawable(R.color.light_view_line));
                            listView.setDividerHeight(1);
                        } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
                            listView.setDivider(getResources().getDrawable(R.color.dark_view_line));
                            listView.setDividerHeight(1);
                        }
                        // A fresh adapter is built for every result, replacing whatever the list
                        // showed before.
                        adapter = new WhiteListAdapter(getActivity());
                        adapter.setData(friendListBeans);
                        listView.setAdapter(adapter);
                    }
                    break;
            }
            // The dialog is dismissed after any message, including codes this switch does not
            // handle.
            CustomGroupUtil.getInstance().dismissProgressDialog();
        }
    };
    private ListView listView;
    private WhiteListAdapter adapter;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root=inflater.inflate(R.layout.fragment_bumpeoples,null);
        listFriend = new ArrayList<>();
        dbService = DataBaseService.getInstance();
        // Registering before getwhitelist runs lets a result delivered through the observer reach
        // update.
        dbService.addObserver(this);
        dbService.getwhitelist();

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void update(Observable o, Object arg) {
        MyLog.e("20231117","data"+arg);
        // Notifications without a DataBaseService.WorkArgs payload are ignored, so other
        // observers' traffic does not reach the handler.
        if(arg == null) return;
        if (!(arg instanceof DataBaseService.WorkArgs)) return;
        DataBaseService.WorkArgs workArgs = (DataBaseService.WorkArgs)arg;
        DataBaseService.ChangedType type = workArgs.type;
        Message msg = new Message();
        switch (type) {
            case GET_MEMBERS_BY_PID:
                List<WhiteList> list = (List<WhiteList>) workArgs.object;
                // Null or empty lists send no message, so the list view and progress dialog are
                // left untouched.
                if (list != null && list.size() > 0) {
                    msg.what = GET_MEMBERS_BY_PID;
                    msg.obj = list;
                    mHandler.sendMessage(msg);
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The observer is added again only in onCreateView, so after a pause no further results
        // reach update unless the view is recreated.
        dbService.deleteObserver(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
