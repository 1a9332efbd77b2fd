/*
 * Lets the user pick a packet-loss level from 1 to 5 with a radio group. On open it checks the
 * button for the stored level. On each change it updates DeviceVideoInfo.lostLevel and saves the
 * level in the app's shared preferences under DeviceVideoInfo.PACKET_LOST_LEVEL.
 */
package com.ralrebex.sipua.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.ralrebex.sipua.R;
import com.ralrebex.video.DeviceVideoInfo;

public class DiuBrrActivity extends AppCompatActivity {
    private SharedPreferences mSharedPreferences;
    private RadioGroup rg_allowloast = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diu_brr);
        mSharedPreferences = getSharedPreferences("com.ralrebex.sipua_preferences", MODE_PRIVATE);
        rg_allowloast = (RadioGroup) findViewById(R.id.rg_packetlost);
        // The stored level is checked before the listener is attached, so the initial selection
        // does not trigger a save.
        rg_allowloast.check(findId());
        rg_allowloast.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int losePackLevel;

                // An unrecognized button id falls back to level 1.
                switch (checkedId){
                    case R.id.one:
                        losePackLevel = 1;
                        break;
                    case R.id.two:
                        losePackLevel = 2;
                        break;
                    case R.id.three:
                        losePackLevel = 3;
                        break;
                    case R.id.four:
                        losePackLevel = 4;
                        break;
                    case R.id.five:
                        losePackLevel = 5;
                        break;
                    default:
                        losePackLevel = 1;
                }
                DeviceVideoInfo.lostLevel = losePackLevel;
                commit(DeviceVideoInfo.PACKET_LOST_LEVEL, losePackLevel);
            }

        });
    }


    /**
     * Maps the stored level to a radio button id. A missing key or a value outside 1 to 5 selects
     * the first button.
     */
    private int findId(){
        int losePackLevel = mSharedPreferences.getInt(DeviceVideoInfo.PACKET_LOST_LEVEL, 1);
        int id;
        switch (losePackLevel){
            case 1:
                id = R.id.one;
                break;
            case 2:
                id = R.id.two;
                break;
            case 3:
                id = R.id.three;
                break;
            case 4:
                id = R.id.four;
                break;
            case 5:
                id = R.id.five;
                break;
            default:
                id = R.id.one;
        }
        return id;
    }

    /**
     * commit() writes synchronously on the calling thread; its boolean result is not checked.
     */
    private void commit(String key, int value){
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putInt(key, value);
        edit.commit();
    }

}
