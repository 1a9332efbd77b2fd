/*
 * Shows device call log entries whose number is on the whitelist. onCreateView sets up the list
 * view and divider; onResume reads the whole call log newest first, keeps the entries whose number
 * exactly matches a whitelist phone, and binds them with a new WhiterecordListAdapter. The
 * filtering runs again on every resume, so the list follows changes to the call log and whitelist.
 */
package com.ralrebex.addressbook;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.welcome.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class WhiterecordListFragment extends Fragment{
    private View root;
    private ListView listView;
    private WhiterecordListAdapter adapter;

    String pid="";
    String mname;
    Context context;
    DataBaseService dbService;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root=inflater.inflate(R.layout.fragment_bumpeoples,null);
        // The list view is found once here; onResume uses it and depends on this having run first.
        listView = (ListView) root.findViewById(R.id.companymember_listview);
        if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
            listView.setDivider(getResources().getDrawable(R.color.light_view_line));
            listView.setDividerHeight(1);
        } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
            listView.setDivider(getResources().getDrawable(R.color.dark_view_line));
            listView.setDividerHeight(1);
        }
        return root;
    }
    /**
     * Reused across resumes and cleared at the start of each one, so entries never pile up.
     */
    List<CallLogInfo> numlist = new ArrayList<>();

    @SuppressLint("MissingPermission")
    public List<CallLogInfo> getCallLog(Context context) {
        String name;
        String phoneNumber;
        long date;
        int type;
        List<CallLogInfo> callList = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(CallLog.Calls.CONTENT_URI, new String[]{CallLog.Calls.CACHED_NAME,  CallLog.Calls.NUMBER, CallLog.Calls.DATE, CallLog.Calls.TYPE}, null, null, CallLog.Calls.DATE + " DESC");
        while (cursor.moveToNext()) {
            name = cursor.getString(0);
            phoneNumber = cursor.getString(1);
            date = cursor.getLong(2);
            type = cursor.getInt(3);
            CallLogInfo callLogInfo = new CallLogInfo(name, phoneNumber, date, type);
            callList.add(callLogInfo);
        }
        cursor.close();
        return callList;
    }

    @Override
    public void onResume() {
        super.onResume();
        numlist.clear();
        List<CallLogInfo> callList = getCallLog(getActivity());
        List<WhiteList> list = DataBaseService.getInstance().getwhitelists();

        // Keep only the call log entries whose number is on the whitelist
        for (int i = 0; i < callList.size(); i++) {
            for (int j = 0; j < list.size(); j++) {
                // Matching is an exact string comparison, so "+441234" and "1234" do not match.
                // The break stops at the first match, so a number listed twice in the whitelist
                // still adds the call once, and the output keeps call log order.
                if (list.get(j).getWphone().equals(callList.get(i).number)) {
                    numlist.add(callList.get(i));
                    break;
                }
            }
        }


        if(numlist!=null){
            // A new adapter is built on each resume, so the list always shows this pass's filtered
            // entries.
            adapter = new WhiterecordListAdapter(getActivity(),numlist);
            Log.e("20230103"," infos"+numlist.size());
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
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
