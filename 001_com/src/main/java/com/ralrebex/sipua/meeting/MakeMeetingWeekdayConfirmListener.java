package com.ralrebex.sipua.meeting;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

class MakeMeetingWeekdayConfirmListener implements View.OnClickListener {
    final MakeMeetingActivity activity;
    final PopupWindow popupWindow;
    
    MakeMeetingWeekdayConfirmListener(final MakeMeetingActivity activity, final PopupWindow popupWindow) {
        this.activity = activity;
        this.popupWindow = popupWindow;
    }
    
    /**
     * Confirm for the weekday popup. It rebuilds weekstr as day codes and the visible label as day
     * names, both in Monday-to-Sunday order.
     */
    @Override
    public void onClick(final View view) {
        this.popupWindow.dismiss();
        final MakeMeetingActivity activity = this.activity;
        final StringBuilder sb = new StringBuilder();
        String mondayCode;
        // A field of 0 means unselected, so that day is skipped. Any other value is that day's
        // code followed by a comma.
        if (this.activity.ones != 0) {
            mondayCode = new StringBuilder().append(this.activity.ones).append(",").toString();
        }
        else {
            mondayCode = "";
        }
        final StringBuilder append = sb.append(mondayCode);
        String tuesdayCode;
        if (this.activity.twos != 0) {
            tuesdayCode = new StringBuilder().append(this.activity.twos).append(",").toString();
        }
        else {
            tuesdayCode = "";
        }
        final StringBuilder append2 = append.append(tuesdayCode);
        String wednesdayCode;
        if (this.activity.threes != 0) {
            wednesdayCode = new StringBuilder().append(this.activity.threes).append(",").toString();
        }
        else {
            wednesdayCode = "";
        }
        final StringBuilder append3 = append2.append(wednesdayCode);
        String thursdayCode;
        if (this.activity.fours != 0) {
            thursdayCode = new StringBuilder().append(this.activity.fours).append(",").toString();
        }
        else {
            thursdayCode = "";
        }
        final StringBuilder append4 = append3.append(thursdayCode);
        String fridayCode;
        if (this.activity.fives != 0) {
            fridayCode = new StringBuilder().append(this.activity.fives).append(",").toString();
        }
        else {
            fridayCode = "";
        }
        final StringBuilder append5 = append4.append(fridayCode);
        String saturdayCode;
        if (this.activity.sixs != 0) {
            saturdayCode = new StringBuilder().append(this.activity.sixs).append(",").toString();
        }
        else {
            saturdayCode = "";
        }
        final StringBuilder append6 = append5.append(saturdayCode);
        String sundayCode;
        // Sunday comes last yet carries code 1, and gets no trailing comma. Monday plus Wednesday
        // gives "2,4,". Monday plus Sunday gives "2,1". No days selected gives "".
        if (this.activity.sevens != 0) {
            sundayCode = new StringBuilder().append(this.activity.sevens).toString();
        }
        else {
            sundayCode = "";
        }
        // weekstr holds the codes; the label below holds the names and uses the same skip rules.
        activity.weekstr = append6.append(sundayCode).toString();
        final TextView m_period_s_size = this.activity.m_period_s_size;
        final StringBuilder sb2 = new StringBuilder();
        String mondayName;
        if (this.activity.ones != 0) {
            mondayName = "星期一,";
        }
        else {
            mondayName = "";
        }
        final StringBuilder append7 = sb2.append(mondayName);
        String tuesdayName;
        if (this.activity.twos != 0) {
            tuesdayName = "星期二,";
        }
        else {
            tuesdayName = "";
        }
        final StringBuilder append8 = append7.append(tuesdayName);
        String wednesdayName;
        if (this.activity.threes != 0) {
            wednesdayName = "星期三,";
        }
        else {
            wednesdayName = "";
        }
        final StringBuilder append9 = append8.append(wednesdayName);
        String thursdayName;
        if (this.activity.fours != 0) {
            thursdayName = "星期四,";
        }
        else {
            thursdayName = "";
        }
        final StringBuilder append10 = append9.append(thursdayName);
        String fridayName;
        if (this.activity.fives != 0) {
            fridayName = "星期五,";
        }
        else {
            fridayName = "";
        }
        final StringBuilder append11 = append10.append(fridayName);
        String saturdayName;
        if (this.activity.sixs != 0) {
            saturdayName = "星期六,";
        }
        else {
            saturdayName = "";
        }
        final StringBuilder append12 = append11.append(saturdayName);
        String sundayName;
        // Same shape as weekstr: Monday plus Sunday shows "星期一,星期日".
        if (this.activity.sevens != 0) {
            sundayName = "星期日";
        }
        else {
            sundayName = "";
        }
        m_period_s_size.setText(append12.append(sundayName).toString());
    }
}
