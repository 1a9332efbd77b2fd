/*
 * Shows a single image file, whose path comes from the "filePath" extra, in a GestureImageView
 * that is created in code and added to the layout. A background task decodes the file downsampled
 * toward 720x1280, re-encodes it as JPEG until it is about 100 KB, and decodes that again. It then
 * sets the result on the view, or shows a toast when the file is missing or cannot be decoded. The
 * activity finishes at once when no path is given.
 */
package com.ralrebex.sipua.ui.ai;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.ycbjie.ycstatusbarlib.StatusBarUtils;
import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.ralrebex.screenhome.BaseActivity;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.ui.ai.imageviewer.GestureImageView;
import com.ralrebex.sipua.welcome.DeviceInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

public class PictureViewerActivity extends BaseActivity {

    private LinearLayout layout;
    private GestureImageView gestureImageView;
    private String filepath;//文件路径
    private String filename;//文件名字含后缀名

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        YCAppBar.translucentStatusBar(this,true);
        // Reads the skin id before choosing the status bar text mode below.
        DeviceInfo.CONFIG_SKIN_TYPE = getSharedPreferences("com.ralrebex.sipua_preferences", MODE_PRIVATE).getInt("skinId", 0);
        YCAppBar.translucentStatusBar(this,true);
        // 状态栏字体颜色
        if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
            StatusBarUtils.StatusBarLightMode(this);
        } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
        }
        setContentView(R.layout.picture_view_activity);
        LinearLayout back = findViewById(R.id.back_button);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        filepath = getIntent().getStringExtra("filePath");
        // Without a path there is nothing to show, so the activity closes instead of building the
        // viewer.
        if(!TextUtils.isEmpty(filepath)){
            initView();
        }else {
            finish();
        }
    }


    /**
     * 初始化
     */
    private void initView() {
        // The image view is created in code to fill the layout, because the layout does not
        // contain it.
        layout  = (LinearLayout) PictureViewerActivity.this.findViewById(R.id.picture_view_layout);
        LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        gestureImageView = new GestureImageView(PictureViewerActivity.this);
        gestureImageView.setLayoutParams(lp);

        // The task can start before the view is attached, because its result is applied later on
        // the main thread.
        GetBitmapTask getBitmapTask = new GetBitmapTask(gestureImageView, filepath);
        getBitmapTask.execute();//显示图片

        layout.addView(gestureImageView);
    }

    /**
     * //获取文件名
     * @param pathandname
     * @return
     */
    public String getFileName(String pathandname){

        // If there is no '/', lastIndexOf gives -1, so start+1 is 0 and the whole string is
        // returned. The result is also stored in the filename field.
        int start=pathandname.lastIndexOf("/");

        filename=pathandname.substring(start+1,pathandname.length());

        return filename;

    }


    private Bitmap getimage(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 开始读入图片，此时把options.inJustDecodeBounds 设为true
        newOpts.inJustDecodeBounds = true;
        Bitmap bitmap = null;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // allocated.
        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空

        newOpts.inJustDecodeBounds = false;
        int width = newOpts.outWidth;
        // If the file is not a decodable image these are -1, so neither branch below runs, be
        // stays 1, and the second decode returns null.
        int height = newOpts.outHeight;
        // 缩放比，由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        float hh = 1280f;// 这里设置高度为1280f
        float ww = 720f;// 这里设置宽度为720f
        int be = 1;
        // Example: a 3000x2000 image gives be = (int)(3000/720) = 4, and a 1080x2400 image gives
        // (int)(2400/1280) = 1. Square images are scaled by width.
        if (width >= height && width > ww) {
            // 如果宽度大的话根据宽度固定大小缩放
            be = (int)(newOpts.outWidth / ww);
        } else if (width < height && height > hh) {
            // 如果高度高的话根据高度固定大小缩放
            be = (int)(newOpts.outHeight / hh);
        }
        if (be <= 0)
            be = 1;
        // The decoder rounds inSampleSize down to a power of two, so for example a be of 3 decodes
        // at half size.
        newOpts.inSampleSize = be;// 设置缩放比例
        // 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        // A null here reaches onPostExecute and produces the failure toast.
        if(bitmap == null){
            return null;
        }
        return compressImage(bitmap);// 压缩好比例大小后再进行质量压缩
    }

    /**
     * Re-encodes as JPEG at quality 100, 90, 80 and so on until the byte count divided by 1024 is
     * at most 100, i.e. below 103424 bytes, or quality reaches 0. The result is decoded from those bytes, so the
     * dimensions stay the same but the JPEG loss is kept.
     */
    private  Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        int options = 100;
        while ( baos.toByteArray().length / 1024>100 && options > 0) {   //循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();//重置baos即清空baos

            options -= 10;//每次都减少10

            // The last pass runs at quality 0 if the size never falls under the limit.
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中

        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        // Because the data is JPEG, any alpha channel is lost in the decoded result.
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
        return bitmap;
    }

    /**
     * An inner class, so it can call the activity's getimage. doInBackground runs on a worker
     * thread and onPostExecute on the main thread.
     */
    class GetBitmapTask extends AsyncTask<Void, Void, Bitmap> {
        private GestureImageView imageView;
        private String filepath;

        public GetBitmapTask(GestureImageView imageView, String filepath) {
            this.filepath = filepath;
            this.imageView = imageView;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            if (result == null) {

                // onPostExecute already runs on the main thread, so runOnUiThread runs this
                // immediately.
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(PictureViewerActivity.this, "文件打开失败", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                imageView.setImageBitmap(result);
            }

        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            File file = new File(filepath);
            // A missing file is reported the same way as a decode failure, by returning null.
            if (!file.exists()) {
                return null;
            } else
                return getimage(filepath);//decodeFile解析图片源文件
        }


    }
}
