package com.ralrebex.sipua.ui.anta;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.TextureView;

import com.ralrebex.h264_fu_process.RtpStack;
import com.ralrebex.sipua.CallManager;

import org.dratevan.sdp.MediaDescriptor;
import org.dratevan.sdp.SessionDescriptor;
import org.dratevan.sip.call.ExtendedCall;
import org.dratevan.tools.Parser;

import java.util.Enumeration;

/**
 * Video of the dispatcher's video call screen ({@link VideoCallInCallActivity}): the remote video
 * of the current incoming video call is received and decoded by {@link #decodeStack} (RTP H.264 to
 * the address and port of the call's remote SDP), the local camera is previewed on the local view.
 */
public class CameraCallManager {
	private static final CameraCallManager sDefault = new CameraCallManager();

	public RtpStack decodeStack;
	/** The remote view's surface went away; the decoder is reset when it comes back. */
	public boolean isSurfaceDestroyed = false;
	private Camera mCamera;

	public static CameraCallManager getDefault() {
		return sDefault;
	}

	public synchronized void initUI(Activity activity, TextureView localView, TextureView remoteView) {
		stopVideo();
		ExtendedCall call = CallManager.getManager().getVideoInCall();
		if (call != null) {
			SessionDescriptor sdp = new SessionDescriptor(call.getRemoteSessionDescriptor());
			String address = new Parser(sdp.getConnection().toString()).skipString().skipString().getString();
			int port = 0;
			Enumeration<?> e = sdp.getMediaDescriptors().elements();
			while (e.hasMoreElements()) {
				MediaDescriptor media = (MediaDescriptor) e.nextElement();
				if ("video".equals(media.getMedia().getMedia())) {
					port = media.getMedia().getPort();
				}
			}
			if (port != 0) {
				decodeStack = new RtpStack(remoteView, null, activity, address, port);
			}
		}
		startPreview(localView);
	}

	private void startPreview(final TextureView localView) {
		if (localView.isAvailable()) {
			openCamera(localView.getSurfaceTexture());
			return;
		}
		localView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
			@Override
			public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
				openCamera(surface);
			}

			@Override
			public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
			}

			@Override
			public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
				releaseCamera();
				return true;
			}

			@Override
			public void onSurfaceTextureUpdated(SurfaceTexture surface) {
			}
		});
	}

	private synchronized void openCamera(SurfaceTexture surface) {
		releaseCamera();
		try {
			mCamera = Camera.open();
			if (mCamera != null) {
				mCamera.setPreviewTexture(surface);
				mCamera.startPreview();
			}
		} catch (Exception e) {
			releaseCamera();
		}
	}

	private synchronized void releaseCamera() {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	/** Ends the video: camera released, the receiving socket closed. */
	public synchronized void stopVideo() {
		releaseCamera();
		if (decodeStack != null) {
			decodeStack.CloseUdpSocket();
			decodeStack = null;
		}
		isSurfaceDestroyed = false;
	}
}
