/*
 * Full-screen activity that plays one video file whose path comes from the launching intent's
 * "path" extra. onCreate hides the title bar, inflates the layout, reads the path, then calls
 * initview, which attaches playback controls, stretches the VideoView to the parent's edges and
 * starts playback.
 */
package com.ralrebex.video;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.ralrebex.sipua.R;

import java.util.ArrayList;

public class FileVideoPriviewActivity  extends Activity {
	private ImageView photopriview;
	ArrayList<String> dataList;

	private String path="";
	private String type;
	LinearLayout btn_left;
	private int position = 0;
	TextView tv_show;

	private void initview() {
		VideoView videoView=(VideoView)this.findViewById(R.id.videoView); 
        videoView.setVideoPath(path);
        videoView.setMediaController(new MediaController(this));  
        videoView.requestFocus();
        // The four ALIGN_PARENT rules pin every edge to the parent.
        RelativeLayout.LayoutParams ps=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        ps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		ps.addRule(RelativeLayout.ALIGN_PARENT_TOP );
		ps.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		ps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        videoView.setLayoutParams(ps);
        videoView.start(); 
		
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window features requested after
		// content is set.
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.filevideopreview);
		// If the extra is absent this is null, replacing the empty default.
		path =getIntent().getStringExtra("path");
		Log.e("videopreview","path===="+path);
		initview();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
