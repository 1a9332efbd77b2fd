/*
 * Full-screen viewer that decodes the image file at the path in the "bigimage" intent extra and
 * shows it. Before inflating its layout it loads the saved skin id to pick the status-bar text
 * colour. Tapping the home-photo bar finishes the activity.
 */
package com.ralrebex.sipua;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import cn.ycbjie.ycstatusbarlib.StatusBarUtils;
import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.ralrebex.sipua.welcome.DeviceInfo;

public class BigImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YCAppBar.translucentStatusBar(this,true);
        // Stores the skin id in the shared DeviceInfo setting, so other screens reading it see the
        // current value.
        DeviceInfo.CONFIG_SKIN_TYPE = this.getSharedPreferences("com.ralrebex.sipua_preferences", MODE_PRIVATE).getInt("skinId", 0);
        YCAppBar.translucentStatusBar(this,true);

        //状态栏字体变色
        if (DeviceInfo.CONFIG_SKIN_TYPE==0){
            StatusBarUtils.StatusBarLightMode(this);
        }else{
            int i=DeviceInfo.CONFIG_SKIN_TYPE;
        }
        setContentView(R.layout.activity_big_image);

        LinearLayout btn_home_photo = (LinearLayout) findViewById(R.id.btn_home_photo);
        btn_home_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageView viewById = findViewById(R.id.message_pic);
        String bigimage = getIntent().getStringExtra("bigimage");
        // If the file can't be decoded, decodeFile returns null and the ImageView is left empty.
        Bitmap bitmap = BitmapFactory.decodeFile(bigimage);
        viewById.setImageBitmap(bitmap);


    }
}
