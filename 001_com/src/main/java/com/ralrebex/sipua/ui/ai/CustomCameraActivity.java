/*
 * Takes one still photo with a CameraKit CameraView and writes the JPEG bytes to the path passed
 * in the "takepath" extra. A tap on the capture frame saves the image, sets RESULT_OK and closes
 * the activity. A failed write sets RESULT_CANCELED and closes it too. The camera is started in
 * onCreate, stopped in onStop and started again in onRestart.
 */
package com.ralrebex.sipua.ui.ai;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.wonderkiln.camerakit.CameraKitEventCallback;
import com.wonderkiln.camerakit.CameraKitImage;
import com.wonderkiln.camerakit.CameraView;
import com.ralrebex.screenhome.BaseActivity;
import com.ralrebex.sipua.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

public class CustomCameraActivity extends BaseActivity {

    private CameraView cameraView;
    private FrameLayout btnCapture,back;
    /**
     * The target file path from the caller's intent; every capture overwrites this same file.
     */
    private String vedioPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title request above has to come before setContentView, because Android rejects
        // window features once content is set.
        setContentView(R.layout.activity_video_new2);
        vedioPath = getIntent().getStringExtra("takepath");
        cameraView = findViewById(R.id.cameraView);

        btnCapture = findViewById(R.id.video_new_img);
        back = findViewById(R.id.video_new_img_back);
        btnCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The JPEG arrives asynchronously in the callback, so the file is written and the
                // activity finished only after the capture completes.
                cameraView.captureImage(new CameraKitEventCallback<CameraKitImage>() {
                    @Override
                    public void callback(CameraKitImage event) {
                        byte[] imageData = event.getJpeg();
                        // 保存到指定路径
                        saveToCustomPath(imageData, vedioPath);
                    }
                });

            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // 设置摄像头ID
        try {
            // Writes a string into CameraView's private camera id field by reflection before start
            // runs, so the value is in place when the camera opens; if the field is missing, the
            // error is only printed and the default camera is used.
            Field mCameraIdField = cameraView.getClass().getDeclaredField("mCameraId");
            mCameraIdField.setAccessible(true); // 设置为可访问以访问私有成员
            mCameraIdField.set(cameraView, "2"); // 修改 mCameraId 字段的值
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cameraView != null) {
            cameraView.start();
        }
    }

    // 自定义路径存储方法
    private void saveToCustomPath(byte[] imageData, String filePath) {
        // FileOutputStream truncates any existing file at this path, so the caller always reads
        // only the latest capture.
        File file = new File(filePath);
        try (FileOutputStream output = new FileOutputStream(file)) {
            output.write(imageData);
        } catch (IOException e) {
            e.printStackTrace();
            // On a failed write, the caller gets RESULT_CANCELED and no file content can be relied
            // on.
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        finishs();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (cameraView != null) {
            cameraView.stop();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (cameraView != null) {
            cameraView.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * Returns RESULT_OK with an empty intent; the caller already knows the path it passed in, so
     * no data is attached.
     */
    public void finishs(){
        Intent resultIntent = new Intent();
        setResult(RESULT_OK, resultIntent);
        finish();
    }
}
