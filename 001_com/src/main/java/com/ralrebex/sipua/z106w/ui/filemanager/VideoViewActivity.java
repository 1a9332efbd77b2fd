/*
 * Plays a media file whose path and type arrive as the intent extras "filePath" and "fileType".
 * For audio, or a name ending in 3gpp, it shows the file name as a title and spins an image.
 * Playback starts through handler message 1, which onResume posts with no delay on the first
 * resume and with a one-second delay on later ones. Message 0 finishes the activity: it is sent
 * 200 ms after playback completes, or at once on an error. onPause pauses the view and onDestroy
 * cancels the spinning.
 */
package com.ralrebex.sipua.z106w.ui.filemanager;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder;

import java.io.File;

public class VideoViewActivity extends Activity{
    private VideoView videoView;
    RotateAnimation animation;
    /**播放完毕后结束本页延迟时间。 */
    private final long DELAYTIME = 200;

    /**
     * Message what 0 finishes the activity and what 1 starts the VideoView; any other code is
     * ignored.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            switch(msg.what){
                case 0:
                    //播放完成或者出错退出此界面
                    finish();
                    break;
                case 1:
                    //播放
                    videoView.start();
                    break;
            }


        }
    };

    //first in
    private boolean isCreate = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videoview);
        LinearLayout title = (LinearLayout) findViewById(R.id.videoview_title_layout);
        TextView title_text = (TextView) findViewById(R.id.videoview_title_textview);
        videoView = (VideoView)findViewById(R.id.videoview);
        String str = "";
        
        String filePath = "";
        String fileType = "";
        
        Intent intent = getIntent();
        if(intent!=null){
            filePath = intent.getStringExtra("filePath");
            fileType = intent.getStringExtra("fileType");
            
            str = getFileName(filePath);
        } else {
            MessageBoxBuilder.showToast(getApplicationContext(), R.string.no_file);
        }
        
        // The 3gpp test uses the file name, so a .3gpp file gets the audio layout whatever
        // fileType says; with no intent, str is empty and only fileType could match.
        if("audio".equals(fileType) || str.endsWith("3gpp")){
        	ImageView imageview = (ImageView) findViewById(R.id.music_imageView);
        	title.setVisibility(View.VISIBLE);
            title_text.setText(str);
            imageview.setVisibility(View.VISIBLE);
            // Turns 0 to 359 degrees about the image centre; at 5000 ms per turn with 10000
            // repeats it runs about 50,005,000 ms, near 14 hours, so onDestroy cancels it.
            animation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(5000);
            animation.setRepeatCount(10000);
            imageview.startAnimation(animation);
        }
        File path = new File(filePath);

        // When the file does not exist, no path or listeners are set, yet onResume still posts
        // message 1 to start the view.
        if (path.exists()) {
            videoView.setVideoPath(path.getAbsolutePath());
            videoView.requestFocus();
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer player) {
                    MessageBoxBuilder.showToast(getApplicationContext(), R.string.video_complete);
                    // Finishes DELAYTIME, 200 ms, after completion instead of immediately.
                    handler.sendEmptyMessageDelayed(0, DELAYTIME);
                }
            });

            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    MessageBoxBuilder.showToast(getApplicationContext(), R.string.video_error);
                    handler.sendEmptyMessage(0);
                    // Returning true marks the error as handled, so VideoView neither shows its
                    // own error dialog nor calls the completion listener.
                    return true;
                }
            });
        }


    }

    /**
     * 从文件路径中解析出文件名称。
     * @param path
     * @return
     */
    private String getFileName(String path){
        // Keeps the text after the last slash, so "/sdcard/a.mp4" gives "a.mp4"; with no slash
        // lastIndexOf gives -1 and the whole path is returned.
        int start = path.lastIndexOf("/");
        return path.substring(start+1, path.length());
    }

    @Override
    protected void onResume() {
        super.onResume();

        long nextTime = 0;
        // On every resume after the first, playback restarts after 1000 ms rather than at once.
        if(!isCreate){
            nextTime = 1000;
        }
        handler.sendEmptyMessageDelayed(1, nextTime);

        isCreate = false;
    }

    @Override
    protected void onPause() {
        // Pauses before super so the playback position is kept; message 1 from onResume starts it
        // again.
        videoView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if(animation!=null){
            animation.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
    }

}
