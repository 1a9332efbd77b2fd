/*
 * Picks one of three sign drawables for an ImageView from a numeric level.
 */
package com.belritia.im.kit.module.chat.other;

import android.content.Context;
import android.widget.ImageView;

import com.belritia.im.kit.R;

public class UIHelp {

    private Context cxt;

    public UIHelp(Context cxt) {
        this.cxt = cxt;
    }

    public void updateDisplay(double signalEMA, ImageView imageView) {
        // The double is cut toward zero before matching, so 1.9 gives sign1, 6.9 gives sign2 and
        // 11.5 gives sign3. Values from 0 up to below 2 (and negatives above -1) get sign1, and
        // anything from 12 up, or at -1 and below, falls to the default and gets sign3.
        switch ((int) signalEMA) {
            case 0:
            case 1:
                imageView.setImageResource(R.drawable.chatting_long_dialog_sign1);
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                imageView.setImageResource(R.drawable.chatting_long_dialog_sign2);
                break;
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                imageView.setImageResource(R.drawable.chatting_long_dialog_sign3);
                break;
            default:
                imageView.setImageResource(R.drawable.chatting_long_dialog_sign3);
                break;
        }
    }

}
