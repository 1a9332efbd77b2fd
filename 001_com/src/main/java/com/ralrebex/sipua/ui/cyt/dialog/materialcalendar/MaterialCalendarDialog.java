package com.ralrebex.sipua.ui.cyt.dialog.materialcalendar;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.ralrebex.sipua.R;

import java.util.Date;

/** A month calendar to pick one day; OK hands the day over (nothing happens without a pick). */
public class MaterialCalendarDialog extends DialogFragment {

	public interface OnOkClickLitener {
		void onOkClick(Date date);
	}

	private Context mContext;
	private Date mDate;
	private OnOkClickLitener mListener;

	public static MaterialCalendarDialog getInstance(Context context, Date date) {
		MaterialCalendarDialog dialog = new MaterialCalendarDialog();
		dialog.mContext = context;
		dialog.mDate = date;
		return dialog;
	}

	public void setOnOkClickLitener(OnOkClickLitener listener) {
		mListener = listener;
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Context context = mContext != null ? mContext : requireActivity();
		final MaterialCalendarView calendar = new MaterialCalendarView(context);
		calendar.setSelectionMode(MaterialCalendarView.SELECTION_MODE_SINGLE);
		if (mDate != null) {
			calendar.setSelectedDate(mDate);
		}
		return new AlertDialog.Builder(context).setView(calendar)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						CalendarDay day = calendar.getSelectedDate();
						if (mListener != null && day != null) {
							mListener.onOkClick(day.getDate());
						}
					}
				}).setNegativeButton(R.string.cancel, null).create();
	}
}
