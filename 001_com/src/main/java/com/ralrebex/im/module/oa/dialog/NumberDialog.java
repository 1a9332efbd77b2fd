/*
 * Shows a dialog with three NumberPickers, set up as a single year, month or day picker, as
 * year-month-day, or as hour-minute-second, and hands the chosen values to a listener as one
 * string. The format must be set before the dialog is created, because onCreate builds the views
 * and reads it once. In the two three-picker formats, a wrap-around in one picker is carried into
 * the next larger one. The confirm button joins the three values with dashes and then closes the
 * dialog.
 */
package com.ralrebex.im.module.oa.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ralrebex.sipua.R;

import java.util.Calendar;

public class NumberDialog extends Dialog implements NumberPicker.OnValueChangeListener, NumberPicker.OnScrollListener, NumberPicker.Formatter, View.OnClickListener {

	/**
	 * Format codes passed to setDateFormat; initView and onValueChange compare dateFormat against
	 * them.
	 */
	public static int YEAR = 1;
	public static int MONTH = 2;
	public static int DATE = 3;
	public static int YEAR_DATE = 4;
	public static int YEAR_MONTH_DATE = 5;

	public static int HOUR_MIN_SECOND = 6;

	/**
	 * Named for year, hour and minute, these hold whatever fields the format chooses: year, month
	 * and day in YEAR_MONTH_DATE, and hour, minute and second in HOUR_MIN_SECOND.
	 */
	private NumberPicker year_numberpicker, hour_numberpicker, min_numberpicker;
	private TextView year_tv, hour_tv, min_tv, cacel_btn;
	TextView sure_btn;
	private OnclickLinsterDialog linsterDialog;

	private Context context;

	/**
	 * Year-month-day is used when setDateFormat is never called.
	 */
	private int dateFormat = YEAR_MONTH_DATE;

	public NumberDialog(Context context) {
		super(context);

		this.context = context;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.setContentView(R.layout.oa_select_time_dialog);
		Window window = this.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		// Dialog width is nine tenths of the display width; a 1080-pixel display gives 972.
		params.width = this.getWidth() * 9 / 10;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(params);
		this.setTitle(context.getResources().getString(R.string.select_time));
		initView();

		super.onCreate(savedInstanceState);
	}

	/**
	 * Takes effect only if called before the dialog is first created, since initView reads the
	 * value once during onCreate.
	 */
	public void setDateFormat(int dateFormat) {
		this.dateFormat = dateFormat;
	}

	/**
	 * Casts the context to Activity, so the dialog must be built with an Activity context or
	 * onCreate throws ClassCastException.
	 */
	public int getWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);// 获取分辨率
		return dm.widthPixels;
	}

	private void initView() {

		sure_btn = (TextView) this.findViewById(R.id.sure_btn);
		cacel_btn = (TextView) this.findViewById(R.id.cacel_btn);

		sure_btn.setOnClickListener(this);
		cacel_btn.setOnClickListener(this);

		year_tv = (TextView) findViewById(R.id.year_tv);
		hour_tv = (TextView) findViewById(R.id.hour_tv);
		min_tv = (TextView) findViewById(R.id.min_tv);

		Calendar c = Calendar.getInstance();
		year_numberpicker = (NumberPicker) findViewById(R.id.year);
		year_numberpicker.setFormatter(this);
		year_numberpicker.setOnValueChangedListener(this);
		year_numberpicker.setOnScrollListener(this);
		year_numberpicker.setEnabled(true);

		hour_numberpicker = (NumberPicker) findViewById(R.id.hour);
		hour_numberpicker.setFormatter(this);
		hour_numberpicker.setOnValueChangedListener(this);
		hour_numberpicker.setOnScrollListener(this);
		hour_numberpicker.setEnabled(true);

		min_numberpicker = (NumberPicker) findViewById(R.id.min);
		min_numberpicker.setFormatter(this);
		min_numberpicker.setOnValueChangedListener(this);
		min_numberpicker.setOnScrollListener(this);
		min_numberpicker.setEnabled(true);

		// Only the branch matching dateFormat sets ranges, start values and visibility; the
		// single-field formats touch one picker and its label and leave the rest as the layout
		// defines them.
		if (dateFormat == YEAR) {
			year_numberpicker.setMaxValue(2100);
			year_numberpicker.setMinValue(1900);
			year_numberpicker.setValue(c.get(Calendar.YEAR));
			year_numberpicker.setVisibility(View.VISIBLE);
			year_tv.setVisibility(View.VISIBLE);
		} else if (dateFormat == MONTH) {
			hour_numberpicker.setMaxValue(12);
			hour_numberpicker.setMinValue(1);
			// Calendar.MONTH counts from zero, so one is added to show January as 1.
			hour_numberpicker.setValue(c.get(Calendar.MONTH) + 1);
			hour_numberpicker.setVisibility(View.VISIBLE);
			hour_tv.setVisibility(View.VISIBLE);
		} else if (dateFormat == DATE) {
			min_numberpicker.setMaxValue(31);
			min_numberpicker.setMinValue(1);
			min_numberpicker.setValue(c.get(Calendar.DATE));
			min_numberpicker.setVisibility(View.VISIBLE);
			min_tv.setVisibility(View.VISIBLE);
		} else if (dateFormat == YEAR_MONTH_DATE) {
			year_numberpicker.setMaxValue(2100);
			// The year range here starts at 1990, not the 1900 of the YEAR-only format.
			year_numberpicker.setMinValue(1990);
			year_numberpicker.setValue(c.get(Calendar.YEAR));
			hour_numberpicker.setMaxValue(12);
			hour_numberpicker.setMinValue(1);
			hour_numberpicker.setValue(c.get(Calendar.MONTH) + 1);
			min_numberpicker.setMaxValue(31);
			min_numberpicker.setMinValue(1);
			min_numberpicker.setValue(c.get(Calendar.DATE));
			year_numberpicker.setVisibility(View.VISIBLE);
			hour_numberpicker.setVisibility(View.VISIBLE);
			min_numberpicker.setVisibility(View.VISIBLE);

			year_tv.setVisibility(View.VISIBLE);
			year_tv.setText(context.getResources().getString(R.string.year));

			hour_tv.setVisibility(View.VISIBLE);
			hour_tv.setText(context.getResources().getString(R.string.month));

			min_tv.setVisibility(View.VISIBLE);
			min_tv.setText(context.getResources().getString(R.string.day));
		} else if (dateFormat == HOUR_MIN_SECOND) {
			year_numberpicker.setMaxValue(23);
			year_numberpicker.setMinValue(0);
			year_numberpicker.setValue(c.get(Calendar.HOUR_OF_DAY));
			hour_numberpicker.setMaxValue(59);
			hour_numberpicker.setMinValue(0);
			hour_numberpicker.setValue(c.get(Calendar.MINUTE));
			min_numberpicker.setMaxValue(59);
			min_numberpicker.setMinValue(0);
			min_numberpicker.setValue(c.get(Calendar.SECOND));
			year_numberpicker.setVisibility(View.VISIBLE);
			hour_numberpicker.setVisibility(View.VISIBLE);
			min_numberpicker.setVisibility(View.VISIBLE);

			year_tv.setVisibility(View.VISIBLE);
			year_tv.setText(context.getResources().getString(R.string.hour));

			hour_tv.setVisibility(View.VISIBLE);
			hour_tv.setText(context.getResources().getString(R.string.minute));

			min_tv.setVisibility(View.VISIBLE);
			min_tv.setText(context.getResources().getString(R.string.second));
		}

	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		switch (picker.getId()) {
		case R.id.year:
			if (dateFormat == YEAR_MONTH_DATE && newVal < 1990) {
				year_numberpicker.setValue(newVal + 1);
			}
			break;

		case R.id.hour:
			if (dateFormat == YEAR_MONTH_DATE) {
				// Month 12 to 1 moves the year up one and 1 to 12 moves it down, so scrolling past
				// December lands in January of the next year.
				if (oldVal == 12 && newVal == 1) {
					year_numberpicker.setValue(year_numberpicker.getValue() + 1);
				} else if (oldVal == 1 && newVal == 12) {
					year_numberpicker.setValue(year_numberpicker.getValue() - 1);
				}
			}else if (dateFormat==HOUR_MIN_SECOND) {
				
				// In HOUR_MIN_SECOND this picker holds minutes, so a wrap between 59 and 0 moves
				// the hour, held in year_numberpicker, by one.
				if (oldVal == 59 && newVal == 0) {
					year_numberpicker.setValue(year_numberpicker.getValue() + 1);
				} else if (oldVal == 0 && newVal == 59) {
					year_numberpicker.setValue(year_numberpicker.getValue() - 1);
				}
			
			}
			break;

		case R.id.min:
			if (dateFormat == YEAR_MONTH_DATE) {
				// Day 31 to 1 advances the month, and when the month is 12 the year is advanced
				// first; 1 to 31 steps back a month, and from month 1 also a year. Only the 31 and
				// 1 ends carry, for every month.
				if (oldVal == 31 && newVal == 1) {
					if (hour_numberpicker.getValue() == 12) {
						year_numberpicker.setValue(year_numberpicker.getValue() + 1);
					}
					hour_numberpicker.setValue(hour_numberpicker.getValue() + 1);
				} else if (newVal == 31 && oldVal == 1) {
					if (hour_numberpicker.getValue() == 1) {
						year_numberpicker.setValue(year_numberpicker.getValue() - 1);
					}
					hour_numberpicker.setValue(hour_numberpicker.getValue() - 1);
				}
			}else if (dateFormat==HOUR_MIN_SECOND) {
				
				// Second wraps between 59 and 0 move the minute picker by one.
				if (oldVal == 59 && newVal == 0) {
					hour_numberpicker.setValue(hour_numberpicker.getValue() + 1);
				} else if (oldVal == 0 && newVal == 59) {
					hour_numberpicker.setValue(hour_numberpicker.getValue() - 1);
				}
			
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onScrollStateChange(NumberPicker view, int scrollState) {
		
	}

	/**
	 * All three pickers use this formatter, so single digits show with a leading zero: 7 becomes
	 * "07", while 12 stays "12".
	 */
	@Override
	public String format(int value) {

		String strnum = String.valueOf(value);

		if (value < 10) {

			return "0" + strnum;
		}

		return strnum;
	}

	/**
	 * Must be set before the confirm button is pressed; onClick calls it without a null check.
	 */
	public void setOnclickLinsterDialog(OnclickLinsterDialog linsterDialog) {
		this.linsterDialog = linsterDialog;
	}

	public interface OnclickLinsterDialog {
		public void choseDate(String date);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure_btn:
			String year = String.valueOf(year_numberpicker.getValue());

			String hour = String.valueOf(hour_numberpicker.getValue());
			String min = String.valueOf(min_numberpicker.getValue());
			
			// Only the second and third values are zero-padded here, not the first, so hour 9,
			// minute 5, second 30 yields "9-05-30" followed by two spaces.
			if (Integer.valueOf(hour)<10) {
				hour="0"+hour;
			}
			if (Integer.valueOf(min)<10) {
				min="0"+min;
			}

			linsterDialog.choseDate(year+"-"+hour+"-"+min+"  ");
			// Dismisses after the listener returns, so the listener runs while the dialog is still
			// showing.
			dismiss();
			break;

		case R.id.cacel_btn:
			dismiss();
			break;
		}

	}

}
