package com.ralrebex.customgroup.materialcalendar;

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
import java.util.List;

/** A month calendar to pick a range of days (one day, or a first and a last day); OK hands the days over. */
public class MaterialCalendarDialog extends DialogFragment {

	public interface OnOkClickLitener {
		void onOkClick(List<CalendarDay> days);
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
		calendar.setSelectionMode(MaterialCalendarView.SELECTION_MODE_RANGE);
		if (mDate != null) {
			calendar.setSelectedDate(mDate);
		}
		return new AlertDialog.Builder(context).setView(calendar)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mListener != null) {
							mListener.onOkClick(calendar.getSelectedDates());
						}
					}
				}).setNegativeButton(R.string.cancel, null).create();
	}
}
