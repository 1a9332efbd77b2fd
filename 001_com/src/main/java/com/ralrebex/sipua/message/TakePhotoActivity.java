/*
 * Shows a USB camera preview through a bound background recorder service and saves one captured
 * frame as a JPEG. When the surface appears or a device is attached, the first matching USB device
 * is asked for permission; the monitor's connect callback then starts the service preview on
 * source 2 and attaches the surface. The take-photo button asks the service for a raw frame, which
 * returns through the listener, is written under the external "smsmms" folder, and is handed back
 * as the activity result before finishing. Lifecycle methods detach and reattach the surface, and
 * onDestroy tears down the monitor and the service.
 */
package com.ralrebex.sipua.message;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.usb.UsbDevice;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import com.raltebex.multistream.sdk.ui.PreviewSurfaceView;
import com.raltebex.multistream.sdk.usb.DeviceFilter;
import com.raltebex.multistream.sdk.usb.USBMonitor;
import com.peltanex.datang.BackgroundRecorderManager;
import com.ralrebex.sipua.R;
import com.ralrebex.video.EncoderBufferQueue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class TakePhotoActivity extends Activity implements View.OnClickListener{
	
	private TextView cancel,takephoto,sure;
	private PreviewSurfaceView photoSurfaceview;
    private SurfaceHolder surfaceHolder = null;
    
    /**
     * Set only in onServiceConnected and cleared on disconnect; startPreview and the other helpers
     * do nothing while it is null.
     */
    private BackgroundRecorderManager binder = null;
	
	private final SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US);
	private final int PREVIEW_FRAME_FORMAT = 5;
	/**
	 * usbConCB0 holds the device whose preview started; pendingUSBConnect0 is set when permission
	 * is requested and cleared in connectUSBCamera, so onConnect acts only after this activity
	 * asked.
	 */
	UsbDevice usbConCB0 = null;
	boolean pendingUSBConnect0 = false;
	private final int PREVIEW_WIDTH = 640;
	private final int PREVIEW_HEIGHT = 480;
	/**
	 * fps_min and fps_max are passed to the service as the preview frame-rate range.
	 */
	private int fps_min = 1;
	private int fps_max = 30;
	
	/**
	 * Passed as the result code of setResult with the photo intent.
	 */
	private int TAKE_PICTURE = 888;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.takephoto_layout);
        
		photoSurfaceview = (PreviewSurfaceView) findViewById(R.id.svPreview3);
		photoSurfaceview.getHolder().addCallback(callback);
		
		cancel = (TextView) findViewById(R.id.cancel_photo);
		takephoto = (TextView) findViewById(R.id.takephoto);
		sure = (TextView) findViewById(R.id.sure_photo);
		
		cancel.setOnClickListener(this);
		takephoto.setOnClickListener(this);
		sure.setOnClickListener(this);
		
        // startPreview needs both this monitor and a connected binder.
        mUSBMonitor = new USBMonitor(this, mOnDeviceConnectListener);
        mUSBMonitor.register();
        
		// The service is both bound and started, so it keeps running after unbinding until
		// stopService in onDestroy. Service intents name the app's package (an action alone is refused).
		bindService(new Intent("com.peltanex.datang.BackgroundRecorderServices").setPackage(getPackageName()), conn, BIND_AUTO_CREATE);
		startService(new Intent("com.peltanex.datang.BackgroundRecorderServices").setPackage(getPackageName()));
	}
		
	
	@SuppressWarnings("static-access")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_photo:
			finish();
			break;
			
		case R.id.takephoto:
			takePhoto();
			break;

		default:
			break;
		}
	}
	
	
	private SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            surfaceHolder = holder;
            // If the service is not bound yet nothing is requested; onAttach calls startPreview
            // again when a device arrives.
            startPreview(2);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            surfaceHolder = holder;
            if (binder != null) {
            	// The old surface is cleared before the current holder's surface is set.
            	binder.setPreviewSurface(2, null);
                binder.setPreviewSurface(2, holder.getSurface());
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            surfaceHolder = null;
            if (binder != null) {
            	binder.setPreviewSurface(2, null);
            }
        }
    };
    
	ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast works only because the service's binder is itself a
			// BackgroundRecorderManager object in this process.
			binder = (BackgroundRecorderManager) service;
			binder.setListener(backgroundRecorderManagerListener);
			binder.isPreview(2);
			binder.isRecord(2);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			binder = null;
		}

	};
	
	BackgroundRecorderManager.BackgroundRecorderManagerListener backgroundRecorderManagerListener = new BackgroundRecorderManager.BackgroundRecorderManagerListener() {

		@Override
		public void onPreviewStop(final int mediaSourceID) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
				}
			});
		}

		@Override
		public void onPreviewStart(int mediaSourceID) {
		}

		@Override
		public void onManagerStop() {
			
		}

		@Override
		public void onManagerStart() {
			
		}

		@Override
		public void onP2PStop(int mediaSourceID) {
			
		}

		@Override
		public void onP2PStart(int mediaSourceID) {
			
		}

		@Override
		public void onRecordStop(int mediaSourceID) {
		}

		@Override
		public void onRecordStart(int mediaSourceID) {
		}

		@Override
		public void onTakePhotoData(int mediaSourceID, YuvImage yuvimage) {
			String  path = Environment.getExternalStorageDirectory().getAbsolutePath() +"/smsmms/";
			File imageFileOriginal;
			// Only when external storage is mounted and the folder exists or can be made;
			// otherwise nothing is saved and the activity stays open.
			if (isSDCardOk() && ensurePath(path)){
				String eid = getE_id();
				// The id, path and Uri go into static fields of PhotoTwoTransferActivity, and the
				// result intent carries the same Uri under MediaStore.EXTRA_OUTPUT.
				PhotoTwoTransferActivity.E_id = eid;
				// The name is characters 3 to 11 of the 32-character dashless UUID, nine hex
				// digits: "0123456789ab…" gives "3456789ab.jpg".
				PhotoTwoTransferActivity.imageFilePathOriginal = Environment.getExternalStorageDirectory().getAbsolutePath() +"/smsmms/"+eid.substring(3,12)+ ".jpg";
				imageFileOriginal = new File(PhotoTwoTransferActivity.imageFilePathOriginal);
				PhotoTwoTransferActivity.imageFileUriOriginal = Uri.fromFile(imageFileOriginal);
				
				Intent take_pic_intent = new Intent(TakePhotoActivity.this, PhotoTwoTransferActivity.class);
				take_pic_intent.putExtra(MediaStore.EXTRA_OUTPUT, PhotoTwoTransferActivity.imageFileUriOriginal);
				// The result is set before writing, so a good save only needs finish; a failure
				// replaces it with RESULT_CANCELED.
				TakePhotoActivity.this.setResult(TAKE_PICTURE,take_pic_intent);

				// A file already present under that name is kept as is and not rewritten.
				if(!imageFileOriginal.exists()){
					try {
						imageFileOriginal.createNewFile();
						FileOutputStream filecon = new FileOutputStream(imageFileOriginal);//写入的文件
						// Compresses the whole frame at quality 100.
						yuvimage.compressToJpeg(new Rect(0,0,yuvimage.getWidth(),yuvimage.getHeight()), 100, filecon);
						filecon.close();
					} catch (IOException e) {
						e.printStackTrace();
						imageFileOriginal.delete();
						TakePhotoActivity.this.setResult(RESULT_CANCELED);
						// Returning here leaves the activity open after an I/O failure.
						return;
					}
				}
				finish();
			}
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reattaches only when the service is bound and a live surface exists, restoring what
		// onPause cleared.
		if (binder != null && surfaceHolder != null && surfaceHolder.getSurface() != null) {
			binder.setPreviewSurface(2, surfaceHolder.getSurface());
        }
	}

	@Override
	protected void onPause() {
		if (binder != null) {
			binder.setPreviewSurface(2, null);
        }
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (mUSBMonitor != null) {
            mUSBMonitor.unregister();
            mUSBMonitor.destroy();
            // Nulled so the monitor is torn down only once.
            mUSBMonitor = null;
        }
		if (binder != null) {
			binder.setPreviewSurface(2, null);
        }
		unbindService(conn);
		stopService(new Intent("com.peltanex.datang.BackgroundRecorderServices").setPackage(getPackageName()));
		super.onDestroy();
	}
	
	private boolean isSDCardOk() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }
	private boolean ensurePath(String path) {
		File file = new File(path);
		if (file.exists()) {
			// True for any existing path; otherwise the result of mkdirs.
			return true;
		}
		return file.mkdirs();
	}
	
	public String getE_id() {
		// Removing the dashes leaves 32 hex characters.
		String s = UUID.randomUUID().toString();
		s = s.trim();
		s = s.replaceAll("-", "");
		return s;
	}
	
	private void startPreview(int sourceID) {
    	if (binder != null) {
            // Only the first filter from device_filter is used, so that XML must define at least
            // one, and only the first matching device is asked for permission.
            List<DeviceFilter> filter = DeviceFilter.getDeviceFilters(this, R.xml.device_filter);
            final List<UsbDevice> devices = mUSBMonitor.getDeviceList(filter.get(0));
            if (devices != null && devices.size() > 0) {
            	UsbDevice d = devices.get(0);
            	// Set before the request so onConnect below connects the camera.
            	pendingUSBConnect0 = true;
            	mUSBMonitor.requestPermission(d);
            }
        }
    }
    
    private void stopPreview(int sourceID) {
        if (binder != null) {
            binder.stopPreview(sourceID);
        }
    }
    
    private void takePhoto(){
    	if (binder != null) {
            binder.takePhotoToRAW(2);
        }
    }
    
    private void connectUSBCamera(USBMonitor.UsbControlBlock ctrlBlock, UsbDevice device, EncoderBufferQueue mEncoderBufferQueue) {
    	pendingUSBConnect0 = false;
    	// Starts a 640x480 preview at the fixed frame format and fps range with no encoder queue;
    	// on failure no device is remembered.
    	if (!binder.startPreview(2, PREVIEW_WIDTH, PREVIEW_HEIGHT, PREVIEW_FRAME_FORMAT, fps_min, fps_max, ctrlBlock, mEncoderBufferQueue)) {
        	usbConCB0 = null;
        } else {
        	binder.setPreviewSurface(2, null);
			// The surface is cleared and set again after a successful start, so the preview shows
			// even if the surface callbacks ran before it started.
			binder.setPreviewSurface(2, photoSurfaceview.getHolder().getSurface());
        	usbConCB0 = device;
        }
	}
	
    private void disconnectUSBCamera() {
    	if (binder != null) {
            // Recording is stopped before preview, each only when the service reports it active.
            if (binder.isRecord(2)) {
                binder.stopRecord(2);
            }
            if (binder.isPreview(2)) {
                binder.stopPreview(2);
            }
    		usbConCB0 = null;
        }
	}
    
    private USBMonitor mUSBMonitor;
	private final USBMonitor.OnDeviceConnectListener mOnDeviceConnectListener = new USBMonitor.OnDeviceConnectListener() {
        @Override
        public void onAttach(UsbDevice device) {
            startPreview(2);
        }

        @Override
        public void onConnect(final UsbDevice device, final USBMonitor.UsbControlBlock ctrlBlock, boolean createNew) {
            if (pendingUSBConnect0) {
        		// The connect runs on the UI thread, where the other binder and view calls of this
        		// activity run.
        		runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
            			connectUSBCamera(ctrlBlock, device, null);
                    }
                });
            }
        }

        @Override
        public void onDisconnect(final UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock) {
            // Disconnect and detach end in the same teardown; a null device is ignored.
            if (device != null) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						disconnectUSBCamera();
					}
				});
			}
        }

        @Override
        public void onDettach(final UsbDevice device) {
            if (device != null) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						disconnectUSBCamera();
					}
				});
			}
        }

        @Override
        public void onCancel(final UsbDevice device) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    };
   
}
