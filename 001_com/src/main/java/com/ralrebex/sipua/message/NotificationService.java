/*
 * Plays the raw silent clip on a loop while a foreground notification is shown, and starts itself
 * again when destroyed unless preferences turn this off. onCreate prepares the looping player and
 * enters the foreground in one of three ways, depending on the API level. onStartCommand starts
 * playback on a new thread. onDestroy removes the notification and releases the player. It then
 * reads two preference flags, and if both are false it restarts the service and restarts the
 * engine through Receiver.
 */
package com.ralrebex.sipua.message;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.exceptions.CancelNoticeService;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.welcome.DeviceInfo;

public class NotificationService extends Service {
	  /**
	   * Created in onCreate, started by onStartCommand, released and set to null in onDestroy.
	   */
	  private MediaPlayer mMediaPlayer;  
	  public static String app_name = "APP";
	  public static final String CHANNEL_ID_STRING = "nyd001";
    public static final int NOTICE_ID = 100;
    @Override
    public void onCreate() {
        super.onCreate();
Log.e("NotificationService", "onCreate");
//      文件在 res/raw/
        mMediaPlayer=MediaPlayer.create(this.getApplicationContext(), R.raw.silent); 
        mMediaPlayer.setLooping(true);//循环播放  

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //如果在Android8.0以上运行此程序必须创建Notification Channel
        	
        	NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
        	// Uses high importance on this channel, unlike the default importance of the
        	// push-to-talk channel.
        	NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID_STRING, app_name, NotificationManager.IMPORTANCE_HIGH);
     
            notificationChannel.setSound(null, null);
           
            notificationManager.createNotificationChannel(notificationChannel);
            // The notification has no title or icon; it is built only to satisfy startForeground.
            android.app.Notification notification = new android.app.Notification.Builder(getApplicationContext(), CHANNEL_ID_STRING)
                    .build();
            startForeground(NOTICE_ID, notification);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            	// For API levels 18 through 25, a silent notification with the app name as its
            	// title is used.
            	android.app.Notification.Builder builder = new android.app.Notification.Builder(this);
            	builder.setSound(null, null);
                builder.setContentTitle(app_name);
                android.app.Notification notification = builder.build();
                startForeground(NOTICE_ID, notification);
                startService(new Intent(this, CancelNoticeService.class));
            } else {
                // Below API 18, an empty Notification object is passed.
                startForeground(NOTICE_ID, new android.app.Notification());
            }
        }
    }
	
	 @Override  
	    public int onStartCommand(Intent intent, int flags, int startId) {  
       	 //创建Thread使用run()方法  
            new Thread(new Runnable(){  	
				@Override
				public void run() {
					// Each start command starts another thread, and each thread calls start on the
					// same shared player.
					startPlayMusic();		
				}  
            }).start();  	  
           	return START_STICKY;
	    }  
    /* 
    * 开始播放音乐 
    */  
   private void startPlayMusic() {  
       // The player is null if create failed or after stopPlayMusic has run.
       if (mMediaPlayer != null) {  
       	mMediaPlayer.start();  
       }  
   }  
     /* 
    * 停止播放音乐 
    */  
   private void stopPlayMusic() {  
       if (mMediaPlayer != null) {  
       	mMediaPlayer.stop();  
       	mMediaPlayer.release();
       	// Setting it to null means a later startPlayMusic does nothing instead of touching a
       	// released player.
       	mMediaPlayer = null;
       } 
   } 
	
	
	@Override
    public void onDestroy() {
		 super.onDestroy();       
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Context c = this.getApplicationContext();
            NotificationManager mManager = (NotificationManager) c.getSystemService(NOTIFICATION_SERVICE);
            mManager.cancel(NOTICE_ID);
        }
		Log.e("NotificationService", "stopPlayMusic");
		stopPlayMusic();
		// This file name follows the default shared-preferences naming (package name plus
		// "_preferences"), so these flags come from the app's default settings.
		SharedPreferences recodpPreferences = getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE);
		boolean recode = recodpPreferences.getBoolean("recode", false);
		// If "recodeflag" was never saved, DeviceInfo.CONFIG_BAOHUO decides its value.
		boolean recodeFlag = recodpPreferences.getBoolean("recodeflag", DeviceInfo.CONFIG_BAOHUO);
		
		// The service restarts only when both flags are false; for example, "recode" unset (false)
		// and "recodeflag" saved as false leads to a restart.
		if (!recode && !recodeFlag ) {
			startService(new Intent(this.getApplicationContext(), NotificationService.class));
			// haltNotCloseGps is called on the engine before StartEngine, in that order.
			Receiver.engine(getApplicationContext()).haltNotCloseGps();
			Receiver.engine(getApplicationContext()).StartEngine();
		}
    }

	@Override
	@Nullable
	public IBinder onBind(Intent intent) {
		return null;
	}
}
