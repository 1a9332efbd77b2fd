package com.ralrebex.sipua.ui.contact;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.ui.safety.model.http.httpInterface;
import com.ralrebex.utils.Tools;

/**
 * The attendance rule page: the check-in point and allowed range of the account's attendance
 * template, as the attendance server gives them (the same query as {@link MainFragment}).
 */
public class SettingFragment extends Fragment {
	private TextView mText;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ui_attendance_page, container, false);
		mText = view.findViewById(R.id.attendance_page_text);
		httpInterface.getCorrelationTemplate(Tools.getKQToken(), DataBaseService.getInstance().getCompanyId(),
				Settings.getUserName(), new httpInterface.lationTemplateinterf() {
					@Override
					public void Callback(int teId, String teErrorRange, String taLongitude, String taLatitude) {
						if (isAdded()) {
							mText.setText(getString(R.string.ui_attendance_rule, taLatitude, taLongitude, teErrorRange));
						}
					}

					@Override
					public void error() {
						if (isAdded()) {
							mText.setText(R.string.ui_attendance_no_rule);
						}
					}
				});
		return view;
	}
}
