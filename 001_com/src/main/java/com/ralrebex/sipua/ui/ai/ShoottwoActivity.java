/*
 * Writes the captured bitmap as a JPEG at quality 100 to the File built from the required
 * "takepath" extra. The result code depends on whether saveToFile returned a non-empty path. The
 * static Pathlist is cleared on every create and collects video URLs in recordSuccess. The
 * returned Intent carries no data, so that list is the only place the URL is kept. onResume and
 * onPause are forwarded to the camera view.
 */
package com.ralrebex.sipua.ui.ai;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.cjt2325.cameralibrary.JCameraView;
import com.cjt2325.cameralibrary.listener.ErrorListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;
import com.ralrebex.screenhome.BaseActivity;
import com.ralrebex.sipua.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Camera screen that saves a single photo to the path passed in the "takepath" extra, then
 * finishes with RESULT_OK (RESULT_CANCELED when the photo could not be saved).
 */
public class ShoottwoActivity extends BaseActivity {

    private JCameraView cameraView;
    private File file;
    private String vedioPath;
    /**
     * Static, so it is shared by all instances and survives this activity finishing until the next
     * onCreate clears it.
     */
    public static List<String> Pathlist = new ArrayList<String>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_shoot);
        YCAppBar.translucentStatusBar(this,true);
        cameraView = (JCameraView) findViewById(R.id.cameraView);
        Pathlist.clear();

        String takePath = getIntent().getStringExtra("takepath");
        file = new File(takePath);

        cameraView.setTip("轻触拍照");
        cameraView.setFeatures(JCameraView.BUTTON_STATE_ONLY_CAPTURE);
        cameraView.setErrorLisenter(new ErrorListener() {
            @Override
            public void onError() {
                //错误监听
                Toast.makeText(ShoottwoActivity.this, R.string.device_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void AudioPermissionError() {
                Toast.makeText(ShoottwoActivity.this, R.string.device_error, Toast.LENGTH_SHORT).show();
            }
        });
        //JCameraView监听
        cameraView.setJCameraLisenter(new JCameraListener() {

            @Override
            public void captureSuccess(Bitmap bitmap) {
                // saveToFile returns "" when writing fails, which close turns into
                // RESULT_CANCELED.
                close(saveToFile(bitmap,file), null);//关闭页面
            }

            @Override
            public void recordSuccess(String url, Bitmap firstFrame) {
                Pathlist.add(url);
                Intent intent = new Intent();
                setResult(RESULT_OK,intent);
                finish();
            }
        });

        // Finishing without setResult leaves the default RESULT_CANCELED.
        cameraView.setLeftClickListener(() -> finish());

    }

    /**
     * Returns the file's absolute path on success and "" on any exception. After a successful
     * write the bitmap is recycled, so the caller must not use it again.
     */
    private String saveToFile(Bitmap bmp,File fileImage) {
        try {

            FileOutputStream output = new FileOutputStream(fileImage);

            bmp.compress(Bitmap.CompressFormat.JPEG, 100,  output);
            output.flush();
            output.close();
            bmp.recycle();

            String path   = fileImage.getAbsolutePath();


            return path;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * 返回拍摄结果并关闭页面
     *
     * @param fileUrl
     * @param firstFrameUrl
     */
    private void close(String fileUrl, String firstFrameUrl) {
        Log.e("20230410","fileUrl--"+fileUrl+"firstFrameUrl--"+firstFrameUrl);
        Intent intent = new Intent();
        // The intent is empty in both cases; the caller already knows the file path because it
        // supplied it in "takepath".
        setResult(fileUrl.isEmpty() ? RESULT_CANCELED : RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera view is forwarded the activity lifecycle so it can open and release the
        // camera along with the screen.
        cameraView.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
        cameraView.onPause();
    }

}
