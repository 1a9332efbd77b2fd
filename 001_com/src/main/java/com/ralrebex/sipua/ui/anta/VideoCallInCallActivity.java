/*
 * Hosts an in-call video screen whose local and remote TextureViews are wired into the
 * CameraCallManager singleton. onCreate registers a receiver for hang-up and camera-restart
 * broadcasts, hands both views to the manager, and sends a STOP_CAMERA broadcast. It then routes
 * the remote view's surface into the manager's decoder. onDestroy stops video and unregisters the
 * receiver, matching the registration made in onCreate.
 */
package com.ralrebex.sipua.ui.anta;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.widget.Button;
import android.widget.TextView;

import com.ralrebex.sipua.R;

public class VideoCallInCallActivity extends Activity {

	boolean flag = false;

	boolean isFront = false;
	boolean isDestroyed = false;
	private Camera mCameraDevice;
	private int width;
	private int height;
	TextureView localview;
	TextureView remoteview;
	TextView tv;
	private Button endingvideo;
	private BroadcastReceiver br = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A hang-up broadcast finishes the activity, and onDestroy then stops video; the
			// restart-camera action is received, but nothing is done for it.
			if ("com.gqt.hangup".equals(intent.getAction())) {
				Log.e("jiangkai", "hangup");
				VideoCallInCallActivity.this.finish();
			} else if ("com.ralrebex.siupa.ui.restartcamera".equals(intent.getAction())) {
			}
		};
	};
	int rotation = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videocalldemo);
		localview = (TextureView) findViewById(R.id.locaView);
		remoteview = (TextureView) findViewById(R.id.remoteView);

		IntentFilter ift = new IntentFilter();
		ift.addAction("com.gqt.hangup");
		ift.addAction("com.ralrebex.siupa.ui.restartcamera");
		registerReceiver(br, ift);
		CameraCallManager.getDefault().initUI(VideoCallInCallActivity.this, localview, remoteview);

		Intent intent = new Intent();
		intent.setAction("com.hmct.policedispatchapp.action.STOP_CAMERA");
		// Broadcast once for each creation of the activity, before the remote surface listener is
		// attached.
		this.sendBroadcast(intent);

		remoteview.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {

			@Override
			public void onSurfaceTextureUpdated(SurfaceTexture surface) {

			}

			@Override
			public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

			}

			@Override
			public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
				// Returning false means TextureView does not release the SurfaceTexture itself;
				// the flag makes the next onSurfaceTextureAvailable reset the decoder once more.
				CameraCallManager.getDefault().isSurfaceDestroyed = true;
				return false;
			}

			@Override
			public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
				// Each new SurfaceTexture is wrapped in a fresh Surface, and the decoder is reset
				// so decoding restarts on it.
				CameraCallManager.getDefault().decodeStack.setSfview(new Surface(surface));
				CameraCallManager.getDefault().decodeStack.resetDecode();

				if (CameraCallManager.getDefault().decodeStack != null) {
					CameraCallManager.getDefault().decodeStack.setSurfaceAviable(true);
				}
				if (CameraCallManager.getDefault().decodeStack != null) {
					if (CameraCallManager.getDefault().isSurfaceDestroyed) {
						CameraCallManager.getDefault().decodeStack.resetDecode();
						CameraCallManager.getDefault().isSurfaceDestroyed = false;
					}
				}
			}
		});

	}

	@Override
	protected void onDestroy() {
		// Video is stopped before the receiver is unregistered and before super.onDestroy runs.
		CameraCallManager.getDefault().stopVideo();

		unregisterReceiver(br);
		super.onDestroy();
	}
}
