package com.ralrebex.im.module.chat.module.common.showpic;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belritia.im.kit.common.broadcast.RefreshReceiverUtils;
import com.belritia.im.kit.widget.recyclershowpic.adapter.CommonRecyclerViewAdapter;
import com.belritia.im.kit.widget.recyclershowpic.config.XImgSelConfig;
import com.belritia.im.kit.widget.recyclershowpic.utils.XImageRecoder;
import com.belritia.im.kit.widget.recyclershowpic.widget.XImage;
import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.im.module.chat.module.common.ImageClipAct;
import com.ralrebex.sipua.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picture picker over the device's pictures (newest first). The confirm key hands the picked
 * pictures on, as chooseForType says: to the chat (sent as pictures), to the chat background
 * screen (to be cropped), or back to the caller as the head picture (result extra "data").
 */
public class XSelectAct extends BaseActivity {

    public static final int FROM_CHAT = 1;
    public static final int FROM_CHAT_BG = 2;
    public static final int FROM_HEAD = 3;

    private XImgSelConfig config;
    private XImageAdapter adapter;
    private final List<String> images = new ArrayList<String>();

    public static void open(Activity activity, XImgSelConfig config, int requestCode) {
        XImage.setConfig(config);
        XImageRecoder.getInstance().clear();
        activity.startActivityForResult(new Intent(activity, XSelectAct.class), requestCode);
    }

    @Override
    protected int getContentViewID() {
        return R.layout.arrow_im_x_select_act;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        config = XImage.getConfig();
        topBar.setcancleArrow(true);
        topBar.setActTitle(config.title);
        topBar.setRightText(config.btnConfirmText);
        loadImages();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.xSelectRecyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(CTX, 3));
        adapter = new XImageAdapter(CTX, images);
        adapter.setOnItemClickListener(new CommonRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position < 0 || (position == 0 && config.needCamera)) {
                    return;
                }
                XImageRecoder.getInstance().toggle(images.get(position), config.maxNum);
                adapter.notifyDataSetChanged();
                if (config.maxNum == 1) {
                    onRightClick(view);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void loadImages() {
        if (config.needCamera) {
            images.add("");
        }
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media.DATA }, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                images.add(cursor.getString(0));
            }
            cursor.close();
        }
    }

    @Override
    public void onRightClick(View rightIcon) {
        ArrayList<String> picked = new ArrayList<String>(XImageRecoder.getInstance().getSelectList());
        if (picked.isEmpty()) {
            return;
        }
        if (config.chooseForType == FROM_HEAD) {
            Intent data = new Intent();
            data.putStringArrayListExtra("data", picked);
            setResult(ImageClipAct.FROM_HEAD_RESULT_OK, data);
        } else if (config.chooseForType == FROM_CHAT_BG) {
            RefreshReceiverUtils.sendChatBGChooseImage(CTX, picked);
        } else {
            RefreshReceiverUtils.sendChatChooseImage(CTX, picked);
        }
        XImageRecoder.getInstance().clear();
        finish();
    }

    @Override
    public void onLeftClick(View leftIcon) {
        if (config.chooseForType == FROM_HEAD) {
            setResult(ImageClipAct.FROM_HEAD_RESULT_CANCEL);
        }
        XImageRecoder.getInstance().clear();
        finish();
    }
}
