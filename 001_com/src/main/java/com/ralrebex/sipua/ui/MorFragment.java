package com.ralrebex.sipua.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrebex.GudqzAdapter;
import com.ralrebex.sipua.PttGrp;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.UserAgent;
import com.ralrebex.sipua.message.MessageDialogueActivity;
import com.ralrebex.sipua.welcome.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The "default groups" page of the group screen: the PTT groups the server assigned to the
 * account. Tapping a row opens MessageDialogueActivity as a GROUP conversation with that group.
 */
public class MorFragment extends Fragment {
	private final List<Map<String, String>> permanentList = new ArrayList<Map<String, String>>();

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_zij, container, false);
		RecyclerView recycler = root.findViewById(R.id.zj_recycler);
		loadGroups();
		GudqzAdapter adapter = new GudqzAdapter(getActivity(), permanentList);
		recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
		recycler.setAdapter(adapter);
		if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
			recycler.setBackgroundResource(R.color.light_bg);
		}
		adapter.setPermanentListOnClick(new GudqzAdapter.OnClickVoid() {
			@Override
			public void Click(int position, String curGrp_name, String curGrp_member_count) {
				Intent intent = new Intent(getActivity(), MessageDialogueActivity.class);
				intent.putExtra("userName", curGrp_name);
				intent.putExtra("type", "GROUP");
				intent.putExtra("address", permanentList.get(position).get("curGrp_ID"));
				intent.putExtra("count", curGrp_member_count);
				startActivity(intent);
			}
		});
		return root;
	}

	/** One map per PTT group: curGrp_name, curGrp_ID and curGrp_member_count. */
	private void loadGroups() {
		permanentList.clear();
		UserAgent ua = Receiver.GetCurUA();
		if (ua == null) {
			return;
		}
		for (PttGrp grp : ua.getPttGrps()) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("curGrp_name", grp.grpName);
			map.put("curGrp_ID", grp.grpID);
			map.put("curGrp_member_count", String.valueOf(grp.members.size()));
			permanentList.add(map);
		}
	}
}
