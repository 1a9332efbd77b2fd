package com.ralrebex.sipua.z106w.ui.phototransfer;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.wonderkiln.camerakit.CameraKitEventCallback;
import com.wonderkiln.camerakit.CameraKitImage;
import com.wonderkiln.camerakit.CameraView;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片传输 上传自定义相机
 */
public class CustomCameraActivity extends BasicActivity {

    private CameraView cameraView;

    private FrameLayout btnCapture;

    private FrameLayout back;

    private String vedioPath;

    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_video_new2);
        setBasicTitle(getResources().getString(R.string.phototransfer_upload_take_photo_by_camera));
        cameraView = (CameraView) findViewById(R.id.cameraView);
        btnCapture = (FrameLayout) findViewById(R.id.video_new_img);
        back = (FrameLayout) findViewById(R.id.video_new_img_back);
        goneBottomLeftView();
        goneBottomRightView();
        Intent intent = getIntent();
        // The "takepath" extra is the file path the captured JPEG is written to, so the caller
        // reads the photo back from the path it supplied.
        vedioPath = intent.getStringExtra("takepath");

        btnCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The capture result arrives through the callback. Its JPEG bytes go to vedioPath
                // and the page then closes.
                cameraView.captureImage(new CameraKitEventCallback<CameraKitImage>() {
                    @Override
                    public void callback(CameraKitImage cameraKitImage) {
                        byte[] jpeg = cameraKitImage.getJpeg();
                        saveToCustomPath(jpeg, vedioPath);
                    }
                });
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 将图片数据写入指定路径，然后结束页面
     *
     * @param bytes
     * @param outPath
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void saveToCustomPath(byte[] bytes, String outPath) {
        File file = new File(outPath);
        // Try-with-resources closes the stream even when write throws. On Android this needs API
        // 19, which is why the method carries the RequiresApi annotation.
        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            fileOutputStream.write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        finishs();
    }

    private void startCamera() {
        cameraView.start();
    }

    @Override
    public void onActivityStart() {

    }

    @Override
    public void onActivityPause() {

    }

    @Override
    public void onActivityStop() {
        // The camera stops while the page is hidden and restarts in onActivityResume. The null
        // check covers lifecycle calls made before onActivityCreate assigns the view.
        if (cameraView != null) {
            cameraView.stop();
        }

    }

    @Override
    public void onActivityResume() {
        if (cameraView != null) {
            cameraView.start();
        }
    }

    @Override
    public void onActivityDestroy() {

    }

    @Override
    public int getContentViewId() {
        return 0;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key is always consumed. Only the first ACTION_DOWN (repeat count 0) finishes
        // the page. Repeats and ACTION_UP also return true, so they never reach the default back
        // handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (event.getRepeatCount() == 0) {
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Returns RESULT_OK with an empty intent, the same as the back key, so the result code alone
     * does not show whether a photo was taken.
     */
    public void finishs() {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }
}
