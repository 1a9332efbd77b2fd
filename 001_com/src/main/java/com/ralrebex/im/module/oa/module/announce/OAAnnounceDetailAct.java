/*
 * Shows the announcement detail layout and sets a click listener on its popup image. The listener
 * has an empty body, so a tap on the image leaves the screen unchanged.
 */
package com.ralrebex.im.module.oa.module.announce;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.sipua.R;

/**
 * 公告详情
 */

public class OAAnnounceDetailAct extends BaseActivity {

    private ImageView show_popupwindow_image;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        init();
    }

    private void init() {
        show_popupwindow_image = (ImageView) findViewById(R.id.show_popupwindow_image);
        show_popupwindow_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    protected int getContentViewID() {
        return R.layout.oa_announce_detail_act;
    }
}
