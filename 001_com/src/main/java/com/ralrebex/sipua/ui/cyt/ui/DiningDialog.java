/*
 * Builds a rating dialog from the inspection table. The score and reserved1 columns of each row
 * are parsed into two integer lists, each list is averaged into a 0–5 star RatingBar, and both
 * lists together choose an excellent, good or disqualification image. builder() must run first,
 * since it creates the dialog and finds the start_meet view that setCancelable, setStartButtons
 * and show use. Clicking the start view runs the caller's listener and then dismisses the dialog.
 */
package com.ralrebex.sipua.ui.cyt.ui;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralrebex.addressbook.AbookOpenHelper;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;

import java.util.ArrayList;
import java.util.List;

//组装弹出框
public class DiningDialog {
        private Context context;
        private Dialog dialog;
        private LinearLayout lLayout_bg;
        private Display display;
        private ImageView grade;

        public DiningDialog(Context context) {
            this.context = context;
            WindowManager windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            display = windowManager.getDefaultDisplay();
        }

        /**
         * Reads the data, fills three rating bars and the grade image, creates the dialog and
         * returns this so the other setters can be chained.
         */
        public DiningDialog builder() {
            List<Integer> scores = new ArrayList<>();
            List<Integer> reservedScores = new ArrayList<>();
            //查询评分数据并存入列表
            Cursor cursor = null;
            try {
                // Reads every row of the inspection table; a null or non-numeric score or
                // reserved1 makes Integer.valueOf throw, the catch logs it, and only the rows
                // parsed before that are kept.
                cursor = AbookOpenHelper.getInstance(SipUAApp.mContext).query("inspection", null);
                Log.i("zip4j_demo","cursor： " + cursor.getCount());
                if (cursor != null){
                    while (cursor.moveToNext()){
                        String score = cursor.getString(cursor.getColumnIndex("score"));
                        String reserved1 = cursor.getString(cursor.getColumnIndex("reserved1"));
                        Grade g= new Grade();
                        Integer scoreValue = Integer.valueOf(score);
                        Integer reservedValue = Integer.valueOf(reserved1);
                        scores.add(scoreValue);
                        reservedScores.add(reservedValue);
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
                Log.i("zip4j_demo","2222： " + e.toString());
            }finally {
                // The cursor is closed whether reading succeeded or threw.
                if (cursor != null) {
                    cursor.close();
                }
            }

            // 获取Dialog布局
            View view = LayoutInflater.from(context).inflate(
                    R.layout.view_dining_dialog, null);
            // 开会
            start_meet = (TextView) view.findViewById(R.id.start_meet);
            // 评价
            grade = (ImageView)view.findViewById(R.id.grade);

            RatingBar r = (RatingBar)view.findViewById(R.id.ratingBar1);
            int emotion = 0;
            for(Integer i : scores){
                emotion += i;
            }
            // With no rows the average is 0.
            // The division truncates, so scores 95 and 84 give 179/2 = 89, which is 4 stars, not
            // 5.
            int average1 = scores.isEmpty() ? 0 : emotion/scores.size();
            Log.i("zip4j_demo","average2222： " + average1);
            // Bands are 90–100 five stars, 70–89 four, 50–69 three, 30–49 two, 10–29 one and below
            // 10 zero; an average above 100 matches no branch and keeps the rating from the
            // layout.
            if(average1 >= 90 && average1 <= 100){
                r.setRating(5);
            }
            if(average1 >= 70 && average1 < 90){
                r.setRating(4);
            }
            if(average1 >= 50 && average1 < 70){
                r.setRating(3);
            }
            if(average1 >= 30 && average1 < 50){
                r.setRating(2);
            }
            if(average1 >= 10 && average1 < 30){
                r.setRating(1);
            }
            if(average1 < 10){
                r.setRating(0);
            }
            RatingBar r1 = (RatingBar)view.findViewById(R.id.ratingBar2);
            int control = 0;
            for(Integer i : reservedScores){
                control += i;
            }
            // Same banding as above. An empty list gives 0 here in the same way.
            int average2 = reservedScores.isEmpty() ? 0 : control/reservedScores.size();
            Log.i("zip4j_demo","average12222： " + average2);
            // For example, reserved values 72 and 55 average 63, which falls in the 50–69 band and
            // gives 3 stars.
            if(average2 >= 90 && average2 <= 100){
                r1.setRating(5);
            }
            if(average2 >= 70 && average2 < 90){
                r1.setRating(4);
            }
            if(average2 >= 50 && average2 < 70){
                r1.setRating(3);
            }
            if(average2 >= 30 && average2 < 50){
                r1.setRating(2);
            }
            if(average2 >= 10 && average2 < 30){
                r1.setRating(1);
            }
            if(average2 < 10){
                r1.setRating(0);
            }
            RatingBar r2 = (RatingBar)view.findViewById(R.id.ratingBar3);
            // The third bar is always set to 5 stars, whatever the data.
            r2.setRating(5);
            dialog = new Dialog(context, R.style.AlertDialogStyle);

            dialog.setContentView(view);
            //取两数平均分显示等级
            int b = 0;
            for(Integer i : scores){
                b += i;
            }
            for(Integer i : reservedScores){
                b += i;
            }
            // Averages all values from both columns together; both columns hold one value per row.
            int overallAverage = (scores.size()+reservedScores.size()) == 0 ? 0 : b/(scores.size()+reservedScores.size());
            Log.i("zip4j_demo","sum2： " + overallAverage);
            // For example, scores 95 and 84 with reserved values 60 and 61 sum to 300 over 4
            // values and average 75, which shows the good image; an average above 100 sets no
            // image.
            if(overallAverage >= 80 && overallAverage <= 100){
                grade.setImageResource(R.drawable.excellent);
            }
            if(overallAverage >= 60 && overallAverage < 80){
                grade.setImageResource(R.drawable.good);
            }
            if(overallAverage < 60){
                grade.setImageResource(R.drawable.disqualification);
            }

            return this;
        }

        /**
         * Requires builder() first, because dialog is null until then.
         */
        public DiningDialog setCancelable(boolean cancel) {
            dialog.setCancelable(cancel);
            return this;
        }

        //设置开会按钮
        TextView start_meet;
        /**
         * Delegates to setStartButtons.
         */
        public DiningDialog setStartButton(final View.OnClickListener startButton) {
            return setStartButtons(startButton);
        }
        /**
         * Replaces any earlier click listener on start_meet; the wrapper accepts a null listener
         * and always dismisses the dialog after calling it.
         */
        public DiningDialog setStartButtons(final View.OnClickListener startButton) {
            start_meet.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (startButton != null) {
                        startButton.onClick(v);
                    }
                    dismiss();

                }
            });
            return this;
        }

        //内部类，设置餐厅评分详情
        public class Grade {
            int Score;
            int emotion;
            int control;

            public int getScore() {
                return Score;
            }

            public void setScore(int score) {
                Score = score;
            }

            public int getEmotion() {
                return emotion;
            }

            public void setEmotion(int emotion) {
                this.emotion = emotion;
            }

            public int getControl() {
                return control;
            }

            public void setControl(int control) {
                this.control = control;
            }
        }

        /**
         * Requires builder() first; unlike dismiss and isShowing, it does not check for a null
         * dialog.
         */
        public void show() {
            dialog.show();

        }
        public boolean isShowing() {
            return dialog != null && dialog.isShowing();
        }

        //弹窗退出
        public void dismiss() {
            // The null check lets dismiss be called before builder without error.
            if (dialog!=null)
                dialog.dismiss();
        }
    }
