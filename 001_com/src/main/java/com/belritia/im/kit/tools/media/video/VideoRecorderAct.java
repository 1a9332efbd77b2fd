package com.belritia.im.kit.tools.media.video;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.belritia.im.kit.common.broadcast.RefreshReceiverUtils;
import com.belritia.im.kit.common.config.FilePathConfig;

import java.io.File;

/**
 * Records a video with the camera and hands it to the open chat to be sent.
 */
public class VideoRecorderAct extends Activity {

    private static final int REQUEST_VIDEO = 1;
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            path = savedInstanceState.getString("path");
            return;
        }
        File dir = new File(FilePathConfig.sendVideo);
        dir.mkdirs();
        path = new File(dir, System.currentTimeMillis() + ".mp4").getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 60);
        startActivityForResult(intent, REQUEST_VIDEO);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("path", path);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VIDEO && resultCode == RESULT_OK && new File(path).exists()) {
            RefreshReceiverUtils.sendChatChooseVideo(this, path);
        }
        finish();
    }
}
