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
        String s;
        // A field of 0 means unselected, so that day is skipped. Any other value is that day's
        // code followed by a comma.
        if (this.activity.ones != 0) {
            s = new StringBuilder().append(this.activity.ones).append(",").toString();
        }
        else {
            s = "";
        }
        final StringBuilder append = sb.append(s);
        String s2;
        if (this.activity.twos != 0) {
            s2 = new StringBuilder().append(this.activity.twos).append(",").toString();
        }
        else {
            s2 = "";
        }
        final StringBuilder append2 = append.append(s2);
        String s3;
        if (this.activity.threes != 0) {
            s3 = new StringBuilder().append(this.activity.threes).append(",").toString();
        }
        else {
            s3 = "";
        }
        final StringBuilder append3 = append2.append(s3);
        String s4;
        if (this.activity.fours != 0) {
            s4 = new StringBuilder().append(this.activity.fours).append(",").toString();
        }
        else {
            s4 = "";
        }
        final StringBuilder append4 = append3.append(s4);
        String s5;
        if (this.activity.fives != 0) {
            s5 = new StringBuilder().append(this.activity.fives).append(",").toString();
        }
        else {
            s5 = "";
        }
        final StringBuilder append5 = append4.append(s5);
        String s6;
        if (this.activity.sixs != 0) {
            s6 = new StringBuilder().append(this.activity.sixs).append(",").toString();
        }
        else {
            s6 = "";
        }
        final StringBuilder append6 = append5.append(s6);
        String s7;
        // Sunday comes last yet carries code 1, and gets no trailing comma. Monday plus Wednesday
        // gives "2,4,". Monday plus Sunday gives "2,1". No days selected gives "".
        if (this.activity.sevens != 0) {
            s7 = new StringBuilder().append(this.activity.sevens).toString();
        }
        else {
            s7 = "";
        }
        // weekstr holds the codes; the label below holds the names and uses the same skip rules.
        activity.weekstr = append6.append(s7).toString();
        final TextView m_period_s_size = this.activity.m_period_s_size;
        final StringBuilder sb2 = new StringBuilder();
        String s8;
        if (this.activity.ones != 0) {
            s8 = "星期一,";
        }
        else {
            s8 = "";
        }
        final StringBuilder append7 = sb2.append(s8);
        String s9;
        if (this.activity.twos != 0) {
            s9 = "星期二,";
        }
        else {
            s9 = "";
        }
        final StringBuilder append8 = append7.append(s9);
        String s10;
        if (this.activity.threes != 0) {
            s10 = "星期三,";
        }
        else {
            s10 = "";
        }
        final StringBuilder append9 = append8.append(s10);
        String s11;
        if (this.activity.fours != 0) {
            s11 = "星期四,";
        }
        else {
            s11 = "";
        }
        final StringBuilder append10 = append9.append(s11);
        String s12;
        if (this.activity.fives != 0) {
            s12 = "星期五,";
        }
        else {
            s12 = "";
        }
        final StringBuilder append11 = append10.append(s12);
        String s13;
        if (this.activity.sixs != 0) {
            s13 = "星期六,";
        }
        else {
            s13 = "";
        }
        final StringBuilder append12 = append11.append(s13);
        String s14;
        // Same shape as weekstr: Monday plus Sunday shows "星期一,星期日".
        if (this.activity.sevens != 0) {
            s14 = "星期日";
        }
        else {
            s14 = "";
        }
        m_period_s_size.setText(append12.append(s14).toString());
    }
}
