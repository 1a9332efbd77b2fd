/*
 * Shows the current user agent's custom groups as a list and opens a group message screen when a
 * row is tapped. On view creation the fragment takes the user agent from Receiver.GetCurUA() and
 * loads its custom group map. It flattens each group into a string map of name, number, member
 * count and one member name, sorts those maps with CompareUtil, and hands the sorted list to a
 * QunzAdapter on the RecyclerView. The row list customList is shared by the adapter and the click
 * handler, so a tapped position indexes the same map the row was drawn from. A rename dialog reads
 * a new name, filters it, and sends it to the user agent as a comma-joined custom group message.
 */
package com.ralrebex.sipua.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrebex.QunzAdapter;
import com.ralrebex.customgroup.CompareUtil;
import com.ralrebex.customgroup.CustomGroupMemberInfo;
import com.ralrebex.customgroup.CustomGroupUtil;
import com.ralrebex.customgroup.PttCustomGrp;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.UserAgent;
import com.ralrebex.sipua.message.MessageDialogueActivity;
import com.ralrebex.sipua.welcome.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ZijFragment extends Fragment {
    View root;

    RecyclerView zj_view;

    private QunzAdapter qunzAdapter;
    /**
     * Group and new name of the most recent rename; both are set just before the rename message is
     * sent.
     */
    private PttCustomGrp modifiedCustomGrp = new PttCustomGrp();
    private String newGrpName = "";
    /**
     * Custom groups as returned by the user agent; the initial empty map is replaced in
     * onCreateView before any read.
     */
    private Map<String, PttCustomGrp> customGroups = new LinkedHashMap<String, PttCustomGrp>();
    private UserAgent userAgent;
    /**
     * Sorted row maps shown by the adapter; row positions index into this list, so it must not be
     * reordered without rebuilding the adapter.
     */
    private List<Map<String, String>> customList = new ArrayList<Map<String, String>>();
    private List<Map<String, String>> customGrpData;
    private Map<String, String> customMap = new HashMap<String, String>();
    private List<Map<String, String>> list;
    private String zijian;
    ArrayList<String> list2 = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params from the container are not applied to the
        // root view.
        root = inflater.inflate(R.layout.fragment_zij, null);
        userAgent = Receiver.GetCurUA();
        customGroups = userAgent.getAllCustomGroups();
        initView();
        initData();
        return root;
    }
    private void initView() {
        zj_view = root.findViewById(R.id.zj_recycler);

        refreshAdapter();

        // Must follow refreshAdapter, which reloads customGroups; the sorted result is both the
        // adapter's data and the lookup table for row clicks.
        customList = CompareUtil.getInstance().sortByGrpOrder(getCustomChildrenData(customGroups), false);

        Log.e("lihur2", customList.toString());
        QunzAdapter adapter = new QunzAdapter(getActivity(), customList);
        zj_view.setLayoutManager(new LinearLayoutManager(getActivity()));//这里用线性显示 类似于listview
        zj_view.getLayoutManager();

        zj_view.setAdapter(adapter);//设置adapter

        // Only skin type 0 gets the light background; other skins keep the layout's own
        // background.
        if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
            zj_view.setBackgroundResource(R.color.light_bg);
        }
        adapter.notifyDataSetChanged();
        adapter.setPermanentListOnClick(new QunzAdapter.OnClickVoid() {
            @Override
            public void Click(int position, String userName, String count, ArrayList<String> id) {
                // The group number is read from customList at the clicked position rather than
                // from the callback arguments, so this relies on the adapter rows being in
                // customList order; it is passed on as the address extra.
                final String groupid = (String) customList.get(position).get("curGrp_ID");
                final Intent intent = new Intent();
                intent.setClass(getActivity(), MessageDialogueActivity.class);
                intent.putExtra("userName", userName);//当前处理群组名称
                intent.putExtra("type", "GROUP");
                intent.putExtra("address", groupid);//群组Id
                intent.putExtra("count", count);
                startActivity(intent);
            }
        });

        adapter.setCustomListOnLongClick(new QunzAdapter.OnLongClickVoid() {
            @Override
            public void LongClick(int position, String userName, String count) {

            }
        });
    }

    private void initData() {

    }

    /**
     * Flattens each group into a map with keys curGrp_name, curGrp_ID, curGrp_member_count and
     * curGrp_member_name, in the map's iteration order. An empty group map yields an empty list,
     * not null. Each call replaces the customGrpData and list fields.
     */
    private List<Map<String, String>> getCustomChildrenData(Map<String, PttCustomGrp> customGroups) {

        Log.e("lihur","getCustomChildrenData()");
        customGrpData = new ArrayList<Map<String, String>>();
        list = new ArrayList<Map<String, String>>();
        if (!customGroups.isEmpty()) {

            Iterator<Map.Entry<String, PttCustomGrp>> it = customGroups.entrySet().iterator();
            Log.i("lihur", it.toString());
            while (it.hasNext()) {
                PttCustomGrp customGroup = (PttCustomGrp) it.next().getValue();
                Log.i("qunzu", customGroup.toString());
                List<CustomGroupMemberInfo> memberListtemp = customGroup.getMember_list();
                Map<String, String> temp_curGrp = new HashMap<String, String>();
                // Each pass writes the same key, so only the last member's name is kept, and the
                // key is absent for a group with no members; for members A, B, C the map ends with
                // curGrp_member_name = C.
                for (int i = 0; i < memberListtemp.size(); i++) {
                    zijian = memberListtemp.get(i).getMemberName();
                    temp_curGrp.put("curGrp_member_name", zijian);
                }
                temp_curGrp.put("curGrp_name", customGroup.getGroupName());
                temp_curGrp.put("curGrp_ID", customGroup.getGroupNum());
                // The count is stored as a string because every row value is a String; a group of
                // three members gives "3".
                temp_curGrp.put("curGrp_member_count", customGroup.getMember_list().size() + "");

                customGrpData.add(temp_curGrp);

            }
            if ((customGrpData != null) && (customGrpData.size() > 0)) {
                Log.e("lihur",customGrpData.toString());
            }
        }
        return customGrpData;

    }

    /**
     * 重新获取群组数据，adapter存在时通知刷新
     *
     */
    private void refreshAdapter() {
        Log.e("lihr","refreshAdapter()");
        // Reloads both the group map and the group-number map from the current user agent; the
        // adapter is notified only when qunzAdapter is set and groups were returned.
        userAgent = Receiver.GetCurUA();
        customGroups = userAgent.getAllCustomGroups();
        customMap = userAgent.getCustomGroupMap();
        if ((qunzAdapter != null)&&(customGroups != null)) {

            qunzAdapter.notifyDataSetChanged();

        }

    }
    /**
     * Shows a non-cancelable rename dialog for curGrp, prefilled with old_grp_name; on OK a
     * changed, non-empty name is sent to the user agent as a custom group message, and the
     * progress dialog is left showing.
     */
    private void showModifyDialog(final PttCustomGrp curGrp,
                                  final String old_grp_name) {
        View v = LayoutInflater.from(getActivity()).inflate(
                R.layout.contact_custom_grp_dialog, null);
        TextView tv = (TextView) v.findViewById(R.id.dialog_title);
        tv.setText(getActivity().getResources().getString(R.string.modify_title));
        final EditText newName = (EditText) v
                .findViewById(R.id.custom_grp_name);
        newName.setText(old_grp_name);
        newName.setSelectAllOnFocus(true);
        newName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                String input = newName.getText().toString();
                String limitStr = input.replaceAll(
                        "[^( ().#a-zA-Z0-9\\u4e00-\\u9fa5)]", "");
                if (!input.equals(limitStr)) {
                    // setText fires this watcher again, but the second pass finds nothing to
                    // strip, so it stops after one extra call.
                    newName.setText(limitStr);
                }
                // Moves the caret to the end, because setText would otherwise leave it at the
                // start.
                newName.setSelection(newName.length());
                int len = newName.length();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        Button ok = (Button) v.findViewById(R.id.custom_grp_ok);
        Button cancel = (Button) v.findViewById(R.id.custom_grp_cancel);
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(v);
        // Back presses and outside touches do not close the dialog; only the two buttons do.
        dialog.setCancelable(false);
        dialog.show();
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String new_grp_name = newName.getText().toString().trim();

                // An empty trimmed name shows a toast and leaves the dialog open for another try.
                if ((new_grp_name == null) || new_grp_name.equals("")) {
                    CustomGroupUtil.getInstance().showToast(getActivity(),
                            R.string.modify_failure_notify3);
                } else {
                    dialog.dismiss();
                    // An unchanged name closes the dialog without sending anything or showing
                    // progress.
                    if (new_grp_name.equals(old_grp_name))
                        return;
                    CustomGroupUtil
                            .getInstance()
                            .showProgressDialog(
                                    getActivity(),
                                    getResources().getString(R.string.progress_title),
                                    getResources().getString(R.string.progress_message));
                    // Stored in fields before sending, so the target group and new name are still
                    // held after the dialog is gone.
                    modifiedCustomGrp = curGrp;
                    newGrpName = new_grp_name;
                    String group;

                    // Fields are creator number, creator name, group number and new name joined by
                    // commas, for example "1001,Lead,2001,Team A".
                    group = curGrp.getGroupCreatorNum()
                            + ","
                            + curGrp.getGroupCreatorName()
                            + ","
                            + curGrp.getGroupNum()
                            + ","
                            + new_grp_name;


                    String message = group.trim();
                    // Sent with type code 4 and four null extras; the progress dialog shown above
                    // is not dismissed here.
                    userAgent.SendCustomGroupMessage(
                            4,
                            message, null, null, null, null);
                }

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
