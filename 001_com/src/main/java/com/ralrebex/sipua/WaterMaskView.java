/*
 * Shows nine text fields as one overlay, inflated from its own layout into this RelativeLayout.
 * Text can come from XML attributes when the view is inflated, or can be replaced all at once
 * through setInfoText, which also stores each value in a matching string field. The constructor
 * looks up all nine text views before reading attributes, so both paths write to the same views.
 */
package com.ralrebex.sipua;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class WaterMaskView extends RelativeLayout {

    /**
     * Looked up once in the constructor; the argument order of setInfoText decides which value
     * each of these views gets.
     */
    private TextView tvInfoText;
    private TextView weidu;
    private TextView aciton;
    private TextView time;
    private TextView haiba;
    private TextView name;
    private TextView hua;
    private TextView ban;
    private TextView banTwo;

    /**
     * Each string field mirrors the text last given to its view, either by an attribute or by
     * setInfoText.
     */
    private String infoText;
    private String weidutext;
    private String actiontext;
    private String timetext;
    private String haibatext;
    private String nametext;
    private String huatext;
    private String bantext;
    private String banTwoText;
    private String companyText;

    private int logoButtonDrawable;

    public WaterMaskView(Context context) {
        this(context, null);
    }

    public WaterMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing true as the third argument attaches the layout's views as children of this one,
        // which is why the findViewById calls below on this view can find them.
        LayoutInflater.from(context).inflate(R.layout.layout_watermask, this, true);

        tvInfoText = findViewById(R.id.tv_info_text);
        weidu = findViewById(R.id.tv_info_text_two);
        aciton = findViewById(R.id.tv_info_text_three);
        time = findViewById(R.id.tv_info_text_four);
        haiba = findViewById(R.id.tv_info_text_five);

        name = findViewById(R.id.tv_info_texttwo_one);
        hua = findViewById(R.id.tv_info_texttwo_two);
        ban = findViewById(R.id.tv_info_texttwo_three);
        banTwo = findViewById(R.id.tv_info_texttwo_four);

        // Must come after the lookups above, since every branch below writes to those views.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WaterMaskView);
        if (typedArray != null) {
            typedArray.getString(5);

            // During construction the string fields are still unset, so each value comes from its
            // attribute. TextUtils.isEmpty treats null and "" alike, so a missing or empty
            // attribute leaves that view's layout text in place.
            if (!TextUtils.isEmpty(infoText)) {
                tvInfoText.setText(infoText);
            } else {
                // Each of the nine views reads its own attribute.
                infoText = typedArray.getString(R.styleable.WaterMaskView_wmInfoText);
                if (!TextUtils.isEmpty(infoText)) {
                    tvInfoText.setText(infoText);
                }
            }
            if (!TextUtils.isEmpty(weidutext)) {
                weidu.setText(weidutext);
            } else {
                weidutext = typedArray.getString(R.styleable.WaterMaskView_wmWeidu);
                if (!TextUtils.isEmpty(weidutext)) {
                    weidu.setText(weidutext);
                }
            }
            if (!TextUtils.isEmpty(actiontext)) {
                aciton.setText(actiontext);
            } else {
                actiontext = typedArray.getString(R.styleable.WaterMaskView_wmAction);
                if (!TextUtils.isEmpty(actiontext)) {
                    aciton.setText(actiontext);
                }
            }

            // The attributes are read in this order, but each one touches only its own view, so
            // the order does not change the result.
            if (!TextUtils.isEmpty(nametext)) {
                name.setText(nametext);
            } else {
                nametext = typedArray.getString(R.styleable.WaterMaskView_wmName);
                if (!TextUtils.isEmpty(nametext)) {
                    name.setText(nametext);
                }
            }

            if (!TextUtils.isEmpty(huatext)) {
                hua.setText(huatext);
            } else {
                huatext = typedArray.getString(R.styleable.WaterMaskView_wmHua);
                if (!TextUtils.isEmpty(huatext)) {
                    hua.setText(huatext);
                }
            }

            if (!TextUtils.isEmpty(bantext)) {
                ban.setText(bantext);
            } else {
                bantext = typedArray.getString(R.styleable.WaterMaskView_wmBan);
                if (!TextUtils.isEmpty(bantext)) {
                    ban.setText(bantext);
                }
            }

            if (!TextUtils.isEmpty(banTwoText)) {
                banTwo.setText(banTwoText);
            } else {
                banTwoText = typedArray.getString(R.styleable.WaterMaskView_wmBanTwo);
                if (!TextUtils.isEmpty(banTwoText)) {
                    banTwo.setText(banTwoText);
                }
            }

            if (!TextUtils.isEmpty(haibatext)) {
                haiba.setText(haibatext);
            } else {
                haibatext = typedArray.getString(R.styleable.WaterMaskView_wmHaiba);
                if (!TextUtils.isEmpty(haibatext)) {
                    haiba.setText(haibatext);
                }
            }

            if (!TextUtils.isEmpty(timetext)) {
                time.setText(timetext);
            } else {
                timetext = typedArray.getString(R.styleable.WaterMaskView_wmTime);
                if (!TextUtils.isEmpty(timetext)) {
                    time.setText(timetext);
                }
            }
            // Returns the array to the framework; this must stay after the last getString, because
            // a recycled array may not be read again.
            typedArray.recycle();
        }
    }

    /**
     * Replaces all nine texts in one call. The first five arguments go to tv_info_text through
     * tv_info_text_five in order, and the last four go to tv_info_texttwo_one through
     * tv_info_texttwo_four. A null argument shows as empty text and is stored as null.
     */
    public void setInfoText(String infoText, String weidu, String aciton, String time, String haiba, String name,
                            String hua, String ban, String banTwo
    ) {
        this.infoText = infoText;
        tvInfoText.setText(infoText);
        this.weidutext = weidu;
        this.weidu.setText(weidu);
        this.actiontext = aciton;
        this.aciton.setText(aciton);
        this.timetext = time;
        this.time.setText(time);
        this.haibatext = haiba;
        this.haiba.setText(haiba);
        this.nametext = name;
        this.name.setText(name);
        this.huatext = hua;
        this.hua.setText(hua);
        this.bantext = ban;
        this.ban.setText(ban);
        this.banTwoText = banTwo;
        this.banTwo.setText(banTwo);
    }

}
