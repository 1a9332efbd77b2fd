/*
 * Shows the device's videos in a grid, lets the user pick one, and returns a result if that
 * video's duration is within a limit. init loads buckets from VideoAlbumHelper, merges them into
 * dataList and hands the adapter the shared static Bimp.tempSelectBitmap list. initListener keeps
 * that list to at most one item and refreshes the ok button after each change. The selection lives
 * in that static list, so it is cleared on entry and on back, and stays filled when the activity
 * finishes with a result.
 */
package com.ralrebex.sipua.message.album;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.ralrebex.screenhome.BaseActivity;
import com.ralrebex.sipua.R;

import java.util.ArrayList;
import java.util.List;

import org.dratevan.tools.MyLog;

public class VideoAlbumActivity extends BaseActivity{

	private TextView back;
	private GridView gridView;
	private AlbumGridViewAdapter gridImageAdapter;
	private TextView tv;
	private Button cancel;
	private Button preview;
	private Button okButton;
	private Intent intent;
	private Context mContext;// 上下文
	private String toValue;
	private ArrayList<ImageItem> dataList;//父适配器列表数据
	private VideoAlbumHelper helper;
	/**
	 * Static, so it belongs to the class rather than this instance and is replaced each time
	 * onCreate runs.
	 */
	public static Bitmap bitmap;
    public static List<ImageBucket> contentList;
    private boolean form;
        
    private String imageName;  //选中的图片名称
    
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YCAppBar.translucentStatusBar(this, true);
        setContentView(R.layout.plugin_camera_videoalbum);//视频所在的GridView
        mContext = this;
        bitmap = BitmapFactory.decodeResource(
                getResources(),
                R.drawable.plugin_camera_no_pictures);//视频底图
        init();
        initListener();
        // This must come after initListener, because setOnClickListener makes the button clickable
        // again and would undo a disabled state.
        isShowOkBt();
    }
    
    public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {

			// This runs on every regain of focus, so the full-screen immersive flags come back
			// after anything that took focus away.
			getWindow().getDecorView()
					.setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_LAYOUT_STABLE
									| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
									| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
									| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
									| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
									| View.SYSTEM_UI_FLAG_FULLSCREEN);
		}
	}
    /**
     * 初始化
     */
    private void init() {
        helper = VideoAlbumHelper.getHelper();//视频  Helper
        helper.init(getApplicationContext());
        contentList = helper.getImagesBucketList(true);//视频 contentList
        dataList = new ArrayList<ImageItem>();//数据  集合
        // Merges every bucket's items into one flat list, so grid positions index straight into
        // dataList.
        for (int i = 0; i < contentList.size(); i++) {
        	MyLog.e("gengjibin", "contentList.get(i).bucketNam="+contentList.get(i).bucketName);
            dataList.addAll(contentList.get(i).imageList);
        }    	
        back = (TextView) findViewById(R.id.video_bask);
        back.setOnClickListener(new BackListener());// 注册一个返回按钮监听
        okButton = (Button) findViewById(R.id.video_ok);
        gridView = (GridView) findViewById(R.id.myVideoGrid);//GridView
        // The list is static and outlives earlier visits, so it is emptied before the adapter
        // reads it and the grid starts with nothing selected.
        Bimp.tempSelectBitmap.clear();// 清空
        	gridImageAdapter = new AlbumGridViewAdapter(this, dataList,
    				Bimp.tempSelectBitmap,true);
        gridView.setAdapter(gridImageAdapter);// 给GridView设置适配器

        tv = (TextView) findViewById(R.id.mynoText);
        // When dataList is empty, the grid hides and tv is shown instead.
        gridView.setEmptyView(tv);
    }
 // 注册监听 
    private void initListener(){

        gridImageAdapter.setOnItemClickListener(new AlbumGridViewAdapter.OnItemClickListener() {
            public void onItemClick(final ToggleButton toggleButton, int positions,
                    boolean isChecked, Button chooseBt) {
                if (isChecked) {// 被选中
                    chooseBt.setVisibility(View.VISIBLE);
                    // Clearing before adding caps the selection at one video; notifyDataSetChanged
                    // then lets the previously checked cell redraw as unchecked.
                    Bimp.tempSelectBitmap.clear();//先去除
                    Bimp.tempSelectBitmap.add(dataList.get(positions));//再添加
                    gridImageAdapter.notifyDataSetChanged();//更新选中状态
                } else {//未被选中
                    Bimp.tempSelectBitmap.remove(dataList.get(positions));//在移除
                    chooseBt.setVisibility(View.GONE);//隐藏按钮
                }
                imageName = dataList.get(positions).getImageName();//获取文件名称
                MyLog.e("gengjibin", "imageName "+imageName+"dataList == "+dataList.toString());
                isShowOkBt(); // 更新选中按钮状态
            }
        });

        // 完成按钮监听
        okButton.setOnClickListener(new AlbumSendListener());
    }
   
    // 控制完成按钮的状态，有选中项时可点击，否则不可点击
    public void isShowOkBt() {
        // The button is enabled only when the shared selection is not empty; for example,
        // unchecking the one chosen video disables it again.
        if (Bimp.tempSelectBitmap.size() > 0) {
            okButton.setClickable(true);
            okButton.setTextColor(Color.parseColor("#c2c3c5"));
        } else {
            okButton.setClickable(false);
            okButton.setTextColor(Color.parseColor("#565759"));
        }
    }

    @Override
    protected void onRestart() {
        // Re-syncs the button with the shared selection when the activity comes back to the front.
        isShowOkBt();
        super.onRestart();
    }
    
    private class BackListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
            Bimp.tempSelectBitmap.clear();
            finish();
		}
    }
    
    private class AlbumSendListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Reads the first selected item, which exists because the button is clickable only
			// while the selection is not empty; duration is a string, so parsing fails on
			// non-numeric text.
			MyLog.e("VideoAlbumActivity", "shichang="+Integer.parseInt(Bimp.tempSelectBitmap.get(0).duration));
			// The limit works out to 30*6*1000+1000 = 181000, so a duration of 181000 passes and
			// 181001 shows the toast.
			if(Integer.parseInt(Bimp.tempSelectBitmap.get(0).duration) <= 30*6*1000+1000){
				Intent intent = new Intent();
				// The value -1 equals Activity.RESULT_OK, and the selected video stays in
				// Bimp.tempSelectBitmap when the activity finishes.
				setResult(-1, intent);
				finish();
			}else{
				Toast.makeText(VideoAlbumActivity.this, R.string.select_video, Toast.LENGTH_SHORT).show();
			}
			
		}
    }
}
