/*
 * Runs one worker thread with a Looper and, on that thread, drives camera preview, file recording
 * and P2P encoding for video source ids 0 to 3. Each public synchronized method posts a Runnable
 * to the worker's Handler. It then blocks on a new Exchanger until the matching worker-side method
 * hands back a Boolean, so the slot arrays are read and written only on the worker thread. A
 * preview must be running for an id before recording, P2P or a RAW photo can start, and stopping
 * the preview is refused while recording or P2P is active. One audio source is shared by all
 * recordings: the first recording creates it and a later stopPreview releases it once no id is
 * recording.
 */
package com.peltanex.datang;

import android.content.Context;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

import com.raltebex.multistream.sdk.IMediaSourceAudio;
import com.raltebex.multistream.sdk.IMediaSourceVideo;
import com.raltebex.multistream.sdk.MediaSourceAudioGeneric;
import com.raltebex.multistream.sdk.MediaSourceEncoderAudio;
import com.raltebex.multistream.sdk.MediaSourceEncoderVideo;
import com.raltebex.multistream.sdk.MediaSourceListenerP2P;
import com.raltebex.multistream.sdk.MediaSourceListenerPreview;
import com.raltebex.multistream.sdk.MediaSourceListenerRecorder;
import com.raltebex.multistream.sdk.MediaSourceVideoCamera;
import com.raltebex.multistream.sdk.MediaSourceVideoCameraUSB;
import com.raltebex.multistream.sdk.usb.USBMonitor;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.Exchanger;

public class BackgroundRecorderManager extends Binder {

    // used to print log
    private static final String TAG = BackgroundRecorderManager.class.getSimpleName();
    /**
     * Instance flag, true here, that gates most Log.i and Log.d tracing; Log.e lines and some step
     * logs in stopRecordOnThread are written regardless.
     */
    private boolean DEBUG = true;

    /**
     * Held weakly so this manager does not by itself keep the Context reachable.
     */
    private WeakReference<Context> mWeakContext = null;

    /**
     * The one audio source shared by every id. setupMediaSourceAudio creates it while a recording
     * starts, and stopPreviewOnThread releases it once no recorder slot is filled.
     */
    IMediaSourceAudio           mediaSourceAudio = null;
    /**
     * Per-id slot arrays indexed by videoSourceID; entries at the same index across these arrays
     * form one pipeline, and a null entry means that stage is not set up for the id. Only ids 0 to
     * 3 ever get a video source.
     */
    IMediaSourceVideo[]         mediaSourceVideos = new IMediaSourceVideo[5];
    MediaSourceEncoderAudio[]   mediaSourceEncoderAudios = new MediaSourceEncoderAudio[5];
    /**
     * Encoders feeding the file recorder; both size pairs they are built with come from the
     * source's output size.
     */
    MediaSourceEncoderVideo[]   mediaSourceEncoderVideoRecoeds = new MediaSourceEncoderVideo[5];
    /**
     * Separate encoders for the P2P path, built with the caller's width and height; an entry that
     * exists and reports isStart is what isP2PPrivate treats as P2P running.
     */
    MediaSourceEncoderVideo[]   mediaSourceEncoderVideoP2P = new MediaSourceEncoderVideo[5];
    MediaSourceListenerPreview[] mediaSourceListenerPreview = new MediaSourceListenerPreview[5];
    /**
     * A non-null entry alone marks the id as recording, both for isRecordPrivate and for the
     * shared-audio check in stopPreviewOnThread.
     */
    MediaSourceListenerRecorder[] mediaSourceListenerRecord = new MediaSourceListenerRecorder[5];
    MediaSourceListenerP2P[] mediaSourceListenerP2P = new MediaSourceListenerP2P[5];
    /**
     * Frame-data listeners built with the queue passed to startPreview; they are created and
     * destroyed together with the preview listener of the same id.
     */
    MediaSourceVideoListenerFrameData[] mediaSourceListenerFrameData = new MediaSourceVideoListenerFrameData[5];

    /**
     * Thread and Handler are set and cleared together under this object's monitor; both are null
     * before startManager and after stopManager.
     */
    protected BackgroundRecorderManagerThread backgroundRecorderManagerThread = null;
    protected Handler backgroundRecorderManagerThreadHandler = null;

    /**
     * Callbacks for the owner of the manager. Apart from onTakePhotoData, each runs on the thread
     * that called the matching public method, after the worker has replied, and the start and stop
     * callbacks fire whatever status the operation returned.
     */
    public static interface BackgroundRecorderManagerListener {
        public abstract void onTakePhotoData(int id, android.graphics.YuvImage yuv);
        public abstract void onManagerStart();
        public abstract void onManagerStop();
        public abstract void onPreviewStart(int id);
        public abstract void onPreviewStop(int id);
        public abstract void onRecordStart(int id);
        public abstract void onRecordStop(int id);
        public abstract void onP2PStart(int id);
        public abstract void onP2PStop(int id);
    }
    /**
     * Nullable; every call site checks for null before notifying.
     */
    private BackgroundRecorderManagerListener backgroundRecorderManagerListener = null;


    /**
     * Photo callbacks for ids 0 to 3, each forwarding the YUV image with its fixed id.
     * startPreviewOnThread picks the entry at the index equal to videoSourceID, so each entry's
     * position must match the id it reports.
     */
    MediaSourceListenerPreview.TakePhotoToRAWListener[] previewListener = {
            new MediaSourceListenerPreview.TakePhotoToRAWListener(){
                @Override
                public void onRawData(YuvImage yuv) {
                    if(backgroundRecorderManagerListener != null){
                        backgroundRecorderManagerListener.onTakePhotoData(0,yuv);
                    }
                }
            },
            new MediaSourceListenerPreview.TakePhotoToRAWListener(){
                @Override
                public void onRawData(YuvImage yuv) {
                    if(backgroundRecorderManagerListener != null){
                        backgroundRecorderManagerListener.onTakePhotoData(1,yuv);
                    }
                }
            },
            new MediaSourceListenerPreview.TakePhotoToRAWListener(){
                @Override
                public void onRawData(YuvImage yuv) {
                    if(backgroundRecorderManagerListener != null){
                        backgroundRecorderManagerListener.onTakePhotoData(2,yuv);
                    }
                }
            },
            new MediaSourceListenerPreview.TakePhotoToRAWListener(){
                @Override
                public void onRawData(YuvImage yuv) {
                    if(backgroundRecorderManagerListener != null){
                        backgroundRecorderManagerListener.onTakePhotoData(3,yuv);
                    }
                }
            },
    };

    public BackgroundRecorderManager(Context context)
    {
        // Only stores the context; no worker thread exists until startManager runs.
        if(DEBUG){
            Log.i(TAG,"BackgroundRecorderManager");
        }
        mWeakContext = new WeakReference<Context>(context);
    }

    /**
     * Synchronized, so the listener cannot change while another public call is waiting on the
     * worker; null turns notifications off.
     */
    public synchronized void setListener(BackgroundRecorderManagerListener listener){
        backgroundRecorderManagerListener = listener;
    }

    /**
     * Creates the worker only once: a second call while it runs skips creation but still fires
     * onManagerStart and returns true. Every other public operation posts to the Handler set here,
     * so this must come first.
     */
    public synchronized boolean startManager(){
        if(DEBUG){
            Log.i(TAG,"startManager");
        }
        if(backgroundRecorderManagerThread == null && backgroundRecorderManagerThreadHandler == null) {
            // The Handler has to be created on the worker thread after Looper.prepare so it posts
            // to that thread's queue. The Exchanger hands it back here, and the null sent in
            // return is ignored by the thread.
            Exchanger<Handler> handlerExchanger = new Exchanger<Handler>();
            backgroundRecorderManagerThread = new BackgroundRecorderManagerThread(handlerExchanger);
            backgroundRecorderManagerThread.start();
            backgroundRecorderManagerThreadHandler = BackgroundRecorderManager.<Handler>exchange(handlerExchanger, null);
        }

        if(backgroundRecorderManagerListener != null){
            backgroundRecorderManagerListener.onManagerStart();
        }

        return true;
    }

    /**
     * Quits the worker's Looper and waits for the thread to end. Only the thread and Handler
     * fields are cleared; the slot arrays are left as they are.
     */
    public synchronized boolean stopManager(){
        if(DEBUG){
            Log.i(TAG,"stopManager");
        }
        if(backgroundRecorderManagerThread != null && backgroundRecorderManagerThreadHandler != null){

            final Exchanger<Boolean> result = new Exchanger<Boolean>();
            // This Runnable runs after any message already queued, completes the exchange the
            // caller is blocked on, then quits the Looper so that Looper.loop in the thread's run
            // returns.
            backgroundRecorderManagerThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    BackgroundRecorderManager.<Boolean>exchange(result, true);
                    Looper.myLooper().quit();
                }
            });
            BackgroundRecorderManager.<Boolean>exchange(result, false);
            // join returns once run leaves Looper.loop; an interrupt while waiting is rethrown
            // unchecked before either field is cleared.
            try {
                backgroundRecorderManagerThread.join();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }

            backgroundRecorderManagerThreadHandler = null;
            backgroundRecorderManagerThread = null;
        }
        if(backgroundRecorderManagerListener != null){
            backgroundRecorderManagerListener.onManagerStop();
        }
        return true;
    }

    public synchronized void setPreviewSurface(final int videoSourceID, final Surface surface){
        if(DEBUG){
            Log.d(TAG,"setPreviewSurface");
        }
        // Each call uses its own Exchanger, so this caller can only pair with the Runnable it
        // posts.
        final Exchanger<Boolean> result = new Exchanger<Boolean>();
        // Must not be called on the worker thread itself: the caller blocks until that thread runs
        // this Runnable, and it cannot do so while blocked.
        backgroundRecorderManagerThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                setPreviewSurfaceOnThread(result, videoSourceID, surface);
            }
        });
        // The caller offers false and receives the worker's value; here that reply (false when the
        // id has no preview listener) is discarded after the worker has applied the surface.
        BackgroundRecorderManager.<Boolean>exchange(result, false);
    }

    /**
     * Creates and starts the id's video source with its preview and frame-data listeners. min_mfps
     * and max_mfps are used only by built-in cameras (ids 0 and 1), frameformat and usbcb only by
     * USB cameras (ids 2 and 3). Returns the worker's status; onPreviewStart fires even when it is
     * false.
     */
    public synchronized boolean startPreview(final int videoSourceID, final int width, final int height, final int frameformat, final int min_mfps, final int max_mfps, final USBMonitor.UsbControlBlock usbcb, final com.ralrebex.video.EncoderBufferQueue queue){
        if(DEBUG){
            Log.d(TAG,"startPreview enter");
        }
        final Exchanger<Boolean> result = new Exchanger<Boolean>();
        backgroundRecorderManagerThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                startPreviewOnThread(result, videoSourceID, width, height, frameformat, min_mfps, max_mfps, usbcb, queue);
            }
        });
        boolean status = BackgroundRecorderManager.<Boolean>exchange(result, false);
        if(DEBUG){
            Log.d(TAG,"startPreview exit");
        }
        if(backgroundRecorderManagerListener != null){
            backgroundRecorderManagerListener.onPreviewStart(videoSourceID);
        }
        return status;
    }

    /**
     * Returns false while the id is recording or running P2P, so those must be stopped first;
     * onPreviewStop fires whatever the result.
     */
    public synchronized boolean stopPreview(final int videoSourceID){
        if(DEBUG){
            Log.d(TAG,"stopPreview enter");
        }
        final Exchanger<Boolean> result = new Exchanger<Boolean>();

        backgroundRecorderManagerThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                stopPreviewOnThread(result, videoSourceID);
            }
        });
        boolean status = BackgroundRecorderManager.<Boolean>exchange(result, false);
        if(DEBUG){
            Log.d(TAG,"stopPreview exit");
        }
        if(backgroundRecorderManagerListener != null){
            backgroundRecorderManagerListener.onPreviewStop(videoSourceID);
        }
        return status;
    }

    /**
     * Pure query, run on the worker so the slot arrays are read on the thread that writes them.
     */
    public synchronized boolean isPreview(final int videoSourceID){
        if(DEBUG){
            Log.d(TAG,"isPreview enter");
        }

        final Exchanger<Boolean> result = new Exchanger<Boolean>();
        backgroundRecorderManagerThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                isPreviewOnThread(result,videoSourceID);
            }
        });
        boolean status = BackgroundRecorderManager.<Boolean>exchange(result, false);
        if(DEBUG){
            Log.d(TAG,"isPreview exit");
        }

        return status;
    }

    /**
     * Requires a running preview and no current recording on this id. videopath goes to the
     * recorder; framerate, i_frame_interval and bitrate configure the record encoder, whose size
     * follows the source. onRecordStart fires even on failure.
     */
    public synchronized boolean startRecord(final int videoSourceID, final String videopath,final int framerate,final int i_frame_interval,final int bitrate){
        boolean status = false;
        if(DEBUG){
            Log.d(TAG, "startRecord");
        }
        final Exchanger<Boolean> result = new Exchanger<Boolean>();
        backgroundRecorderManagerThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                startRecordOnThread(result,videoSourceID, videopath, framerate, i_frame_interval, bitrate);
            }
        });
        status = BackgroundRecorderManager.<Boolean>exchange(result, false);
        if(backgroundRecorderManagerListener != null){
            backgroundRecorderManagerListener.onRecordStart(videoSourceID);
        }
        return status;
    }

    /**
     * Returns false when the id is not recording. The shared audio source stays alive here;
     * stopPreview releases it.
     */
    public synchronized boolean stopRecord(final int videoSourceID){
        boolean status = false;
        if(DEBUG){
            Log.d(TAG, "stopRecord");
        }
        final Exchanger<Boolean> result = new Exchanger<Boolean>();
        backgroundRecorderManagerThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                stopRecordOnThread(result,videoSourceID);
            }
        });
        status = BackgroundRecorderManager.<Boolean>exchange(result, false);
        if(backgroundRecorderManagerListener != null){
            backgroundRecorderManagerListener.onRecordStop(videoSourceID);
        }
        return status;
    }

    /**
     * True exactly when a recorder listener exists for the id.
     */
    public synchronized boolean isRecord(final int videoSourceID){
        if(DEBUG){
            Log.d(TAG,"isRecord enter");
        }

        final Exchanger<Boolean> result = new Exchanger<Boolean>();
        backgroundRecorderManagerThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                isRecordOnThread(result,videoSourceID);
            }
        });
        boolean status = BackgroundRecorderManager.<Boolean>exchange(result, false);
        if(DEBUG){
            Log.d(TAG,"isRecord exit");
        }

        return status;
    }

    /**
     * Requires a running preview and no P2P session on the id; width and height go to the P2P
     * encoder only and do not affect the recording encoder.
     */
    public synchronized boolean startP2P(final int videoSourceID, final int framerate,final int i_frame_interval,final int bitrate, final int width, final int height){
        boolean status = false;
        if(DEBUG){
            Log.d(TAG, "startP2P");
        }
        final Exchanger<Boolean> result = new Exchanger<Boolean>();
        backgroundRecorderManagerThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                startP2POnThread(result,videoSourceID, framerate, i_frame_interval, bitrate, width, height);
            }
        });
        status = BackgroundRecorderManager.<Boolean>exchange(result, false);
        if(backgroundRecorderManagerListener != null){
            backgroundRecorderManagerListener.onP2PStart(videoSourceID);
        }
        return status;
    }

    /**
     * Returns false when no started P2P encoder exists for the id; onP2PStop fires regardless.
     */
    public synchronized boolean stopP2P(final int videoSourceID){
        boolean status = false;
        if(DEBUG){
            Log.d(TAG, "stopP2P");
        }
        final Exchanger<Boolean> result = new Exchanger<Boolean>();
        backgroundRecorderManagerThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                stopP2POnThread(result, videoSourceID);
            }
        });
        status = BackgroundRecorderManager.<Boolean>exchange(result, false);
        if(backgroundRecorderManagerListener != null){
            backgroundRecorderManagerListener.onP2PStop(videoSourceID);
        }
        return status;
    }

    /**
     * True only when the id's P2P encoder exists and reports isStart.
     */
    public synchronized boolean isP2P(final int videoSourceID){
        if(DEBUG){
            Log.d(TAG,"isP2P enter");
        }

        final Exchanger<Boolean> result = new Exchanger<Boolean>();
        backgroundRecorderManagerThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                isP2POnThread(result, videoSourceID);
            }
        });
        boolean status = BackgroundRecorderManager.<Boolean>exchange(result, false);
        if(DEBUG){
            Log.d(TAG,"isP2P exit");
        }

        return status;
    }

    /**
     * Returns the preview listener's reply to the capture request; the image itself arrives
     * through the TakePhotoToRAWListener set on that preview listener, which passes it to
     * onTakePhotoData with the same id.
     */
    public synchronized boolean takePhotoToRAW(final int videoSourceID){
        if(DEBUG){
            Log.d(TAG,"takePhotoToRAW enter");
        }

        final Exchanger<Boolean> result = new Exchanger<Boolean>();
        backgroundRecorderManagerThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                takePhotoToRAWOnThread(result,videoSourceID);
            }
        });
        boolean status = BackgroundRecorderManager.<Boolean>exchange(result, false);
        if(DEBUG){
            Log.d(TAG,"takePhotoToRAW exit");
        }

        return status;
    }

    private void setPreviewSurfaceOnThread(Exchanger<Boolean> result, final int videoSourceID, final Surface surface){
        // False before startPreview or after stopPreview, when the preview listener slot is empty.
        if(mediaSourceListenerPreview[videoSourceID]!= null){
            mediaSourceListenerPreview[videoSourceID].setPreviewSurface(surface);
            BackgroundRecorderManager.<Boolean>exchange(result, true);
        }else{
            BackgroundRecorderManager.<Boolean>exchange(result, false);
        }
    }

    private void startPreviewOnThread(Exchanger<Boolean> result, final int videoSourceID, final int width, final int height, final int frameformat, final int min_mfps, final int max_mfps, final USBMonitor.UsbControlBlock usbcb, final com.ralrebex.video.EncoderBufferQueue queue) {
        if(DEBUG){
            Log.d(TAG,"startPreviewOnThread enter");
        }
        // A source already in the slot, even one whose start failed, makes a new start return
        // false until stopPreview clears the slot.
        if (mediaSourceVideos[videoSourceID] != null) {
            BackgroundRecorderManager.<Boolean>exchange(result, false);
        }else if(videoSourceID == 0 || videoSourceID == 1){
            // sources 0 and 1 are the built-in back and front cameras
            if(videoSourceID == 0){
                mediaSourceVideos[videoSourceID] = new MediaSourceVideoCamera(width, height, min_mfps, max_mfps, Camera.CameraInfo.CAMERA_FACING_BACK,2);
            }else if(videoSourceID == 1){
                mediaSourceVideos[videoSourceID] = new MediaSourceVideoCamera(width, height, min_mfps, max_mfps, Camera.CameraInfo.CAMERA_FACING_FRONT,2);
            }
            // The listener is sized from the source's reported output width, height and format
            // rather than from the requested values.
            mediaSourceListenerPreview[videoSourceID] = new MediaSourceListenerPreview(mediaSourceVideos[videoSourceID].getOutputWidth(),mediaSourceVideos[videoSourceID].getOutputHeight(), mediaSourceVideos[videoSourceID].getOutputFormat());
            mediaSourceListenerPreview[videoSourceID].setListener(previewListener[videoSourceID]);
            // Registration failures are only logged; the reply depends solely on start.
            int ret= mediaSourceVideos[videoSourceID].registerMediaSourceListener(mediaSourceListenerPreview[videoSourceID]);
            if(ret != 0){
                Log.e(TAG,"mediaSourceVideos register mediaSourceListenerPreview error");
            }


            // Second listener on the same source, built with the caller's queue.
            mediaSourceListenerFrameData[videoSourceID] = new MediaSourceVideoListenerFrameData(mediaSourceVideos[videoSourceID].getOutputWidth(),mediaSourceVideos[videoSourceID].getOutputHeight(), mediaSourceVideos[videoSourceID].getOutputFormat(), queue);
            ret= mediaSourceVideos[videoSourceID].registerMediaSourceListener(mediaSourceListenerFrameData[videoSourceID]);
            if(ret != 0){
                Log.e(TAG,"mediaSourceVideos register mediaSourceListenerFrameData error");
            }
            // start returning 0 counts as success; on failure the source and both listeners stay
            // in their slots.
            boolean status = (mediaSourceVideos[videoSourceID].start() == 0);
            BackgroundRecorderManager.<Boolean>exchange(result, status);

        }else if(videoSourceID == 2 || videoSourceID == 3){
            // sources 2 and 3 are USB cameras
            if(usbcb != null){
                // A USB source needs the control block; without it nothing is created and the
                // reply is false.
                mediaSourceVideos[videoSourceID] = new MediaSourceVideoCameraUSB(width, height, frameformat, usbcb);
                mediaSourceListenerPreview[videoSourceID] = new MediaSourceListenerPreview(mediaSourceVideos[videoSourceID].getOutputWidth(),mediaSourceVideos[videoSourceID].getOutputHeight(), mediaSourceVideos[videoSourceID].getOutputFormat());
                mediaSourceListenerPreview[videoSourceID].setListener(previewListener[videoSourceID]);
                int ret= mediaSourceVideos[videoSourceID].registerMediaSourceListener(mediaSourceListenerPreview[videoSourceID]);
                if(ret != 0){
                    Log.e(TAG,"mediaSourceVideos register mediaSourceListenerPreview error");
                }

                mediaSourceListenerFrameData[videoSourceID] = new MediaSourceVideoListenerFrameData(mediaSourceVideos[videoSourceID].getOutputWidth(),mediaSourceVideos[videoSourceID].getOutputHeight(), mediaSourceVideos[videoSourceID].getOutputFormat(), queue);
                ret= mediaSourceVideos[videoSourceID].registerMediaSourceListener(mediaSourceListenerFrameData[videoSourceID]);
                if(ret != 0){
                    Log.e(TAG,"mediaSourceVideos register mediaSourceListenerFrameData error");
                }

                boolean status = (mediaSourceVideos[videoSourceID].start() == 0);
                BackgroundRecorderManager.<Boolean>exchange(result, status);
            }else{
                BackgroundRecorderManager.<Boolean>exchange(result, false);
            }
        }
        else{
            // Id 4, the only other index these arrays allow, is rejected here without touching any
            // slot.
            BackgroundRecorderManager.<Boolean>exchange(result, false);
        }
    }

    private void stopPreviewOnThread(Exchanger<Boolean> result, final int videoSourceID) {
        if(DEBUG){
            Log.d(TAG,"stopPreviewOnThread enter");
        }
        // Recording and P2P both register on this id's video source, so the preview is kept while
        // either one runs.
        if(isRecordPrivate(videoSourceID)){
            Log.e(TAG,"isRecord,can't stop preview!");
            BackgroundRecorderManager.<Boolean>exchange(result, false);
        }else if(isP2PPrivate(videoSourceID)){
            Log.e(TAG,"isP2P,can't stop preview!");
            BackgroundRecorderManager.<Boolean>exchange(result, false);
        }else if(mediaSourceListenerPreview[videoSourceID]== null){
            BackgroundRecorderManager.<Boolean>exchange(result, false);
        }else{
            if(mediaSourceListenerPreview[videoSourceID]!= null){
                if(mediaSourceVideos[videoSourceID]!= null){
                    int ret = mediaSourceVideos[videoSourceID].unregisterMediaSourceListener(mediaSourceListenerPreview[videoSourceID]);
                    if(ret != 0){
                        Log.e(TAG,"mediaSourceVideos unregister mediaSourceListenerPreview error");
                    }
                }
                mediaSourceListenerPreview[videoSourceID].destroy();
                mediaSourceListenerPreview[videoSourceID] = null;
            }

            if(mediaSourceListenerFrameData[videoSourceID]!= null){
                if(mediaSourceVideos[videoSourceID]!= null){
                    int ret = mediaSourceVideos[videoSourceID].unregisterMediaSourceListener(mediaSourceListenerFrameData[videoSourceID]);
                    if(ret != 0){
                        Log.e(TAG,"mediaSourceVideos unregister mediaSourceListenerFrameData error");
                    }
                }
                mediaSourceListenerFrameData[videoSourceID].destroy();
                mediaSourceListenerFrameData[videoSourceID] = null;
            }

            // Releases the single audio source shared by all ids once no id is recording. The next
            // startRecord creates it again through setupMediaSourceAudio.
            boolean audioInUse = false;
            // Recording on this id was ruled out above, so only other ids can keep audio in use;
            // for example, with id 0 previewing alone and id 1 recording, the shared source
            // survives stopping preview on id 0.
            for(int i = 0; i < mediaSourceListenerRecord.length; i++){
                if(mediaSourceListenerRecord[i] != null){
                    audioInUse = true;
                }
            }
            if(!audioInUse){
                destoryMediaSourceAudio();
            }

            // The source is destroyed and its slot cleared whatever stop returns; only the reply
            // differs.
            int ret = mediaSourceVideos[videoSourceID].stop();
            if(ret == 0){
                mediaSourceVideos[videoSourceID].destroy();
                mediaSourceVideos[videoSourceID] = null;
                BackgroundRecorderManager.<Boolean>exchange(result, true);
            }else{
                mediaSourceVideos[videoSourceID].destroy();
                mediaSourceVideos[videoSourceID] = null;
                BackgroundRecorderManager.<Boolean>exchange(result, false);
            }
        }
    }

    private void isPreviewOnThread(Exchanger<Boolean> result, final int videoSourceID){
        if(DEBUG){
            Log.d(TAG,"isPreviewOnThread enter");
        }

        BackgroundRecorderManager.<Boolean>exchange(result, isPreviewPrivate(videoSourceID));

        if(DEBUG){
            Log.d(TAG,"isPreviewOnThread exit");
        }
    }

    /**
     * Preview counts as running only when the preview listener exists and the source reports
     * isStart, so a source whose start failed reads as not previewing. The source slot is filled
     * whenever the listener slot is, which the dereference relies on.
     */
    private boolean isPreviewPrivate(final int videoSourceID){
        if(DEBUG){
            Log.d(TAG,"isPreviewPrivate enter");
        }
        boolean status = false;
        if(mediaSourceListenerPreview[videoSourceID]!= null) {
            if(mediaSourceVideos[videoSourceID].isStart()) {
                status = true;
            }
        }
        return  status;
    }

    private void startRecordOnThread(Exchanger<Boolean> result, int videoSourceID, String videopath,int framerate,int i_frame_interval,int bitrate){
        if(DEBUG){
            Log.d(TAG,"startRecordOnThread");
        }
        // Guard: preview running and no recorder yet. Each later step undoes the earlier ones on
        // failure, so a false reply leaves no record-side objects for the id.
        if(!(isPreviewPrivate(videoSourceID) == true && isRecordPrivate(videoSourceID) == false )){
            BackgroundRecorderManager.<Boolean>exchange(result, false);
        }else if(!setupMediaSourceAudioEncoders(videoSourceID)){
            BackgroundRecorderManager.<Boolean>exchange(result, false);
        }else if(!setupMediaSourceEncoderVideoRecoeds(videoSourceID, framerate, i_frame_interval, bitrate)){
            destoryMediaSourceEncoderAudioRecords(videoSourceID);
            BackgroundRecorderManager.<Boolean>exchange(result, false);
        }else if(!setupMediaSourceListenerRecords(videoSourceID, videopath)) {
            destoryMediaSourceEncoderAudioRecords(videoSourceID);
            destoryMediaSourceEncoderVideoRecords(videoSourceID);
            BackgroundRecorderManager.<Boolean>exchange(result,false);
        }else{
            // The recorder is given both encoders before any registration below.
            mediaSourceListenerRecord[videoSourceID].setAudioSource(mediaSourceEncoderAudios[videoSourceID]);
            mediaSourceListenerRecord[videoSourceID].setVideoSource(mediaSourceEncoderVideoRecoeds[videoSourceID]);

            // Created here, after the per-id objects, or reused if another id already made it;
            // failure unwinds all three per-id objects.
            if(!setupMediaSourceAudio()){
                Log.e(TAG,"setupMediaSourceAudio !");
                destoryMediaSourceEncoderAudioRecords(videoSourceID);
                destoryMediaSourceEncoderVideoRecords(videoSourceID);
                destoryMediaSourceListenerRecord(videoSourceID);
                BackgroundRecorderManager.<Boolean>exchange(result, false);
            }else{
                // Registration runs from the recorder end back to the sources: both encoders to
                // the recorder, then the shared audio source to this id's audio encoder, then the
                // video source to the record encoder. Errors are only logged and the reply is
                // still true.
                int ret = mediaSourceEncoderAudios[videoSourceID].registerMediaSourceListener(mediaSourceListenerRecord[videoSourceID]);
                if(ret != 0){
                    Log.e(TAG,"mediaSourceEncoderAudios register mediaSourceListenerRecord error");
                }
                ret = mediaSourceEncoderVideoRecoeds[videoSourceID].registerMediaSourceListener(mediaSourceListenerRecord[videoSourceID]);
                if(ret != 0){
                    Log.e(TAG,"mediaSourceEncoderVideoRecoeds register mediaSourceListenerRecord error");
                }
                ret = mediaSourceAudio.registerMediaSourceListener(mediaSourceEncoderAudios[videoSourceID]);
                if(ret != 0){
                    Log.e(TAG,"mediaSourceAudio register mediaSourceEncoderAudios error");
                }
                ret = mediaSourceVideos[videoSourceID].registerMediaSourceListener(mediaSourceEncoderVideoRecoeds[videoSourceID]);
                if(ret != 0){
                    Log.e(TAG,"mediaSourceVideos register mediaSourceEncoderVideoRecoeds error");
                }
                BackgroundRecorderManager.<Boolean>exchange(result,true);
            }
        }
    }

    private void stopRecordOnThread(Exchanger<Boolean> result, int videoSourceID){
        if(DEBUG){
            Log.d(TAG,"stopRecordOnThread");
        }
        // False when no recorder exists; nothing is touched.
        if( !(isRecordPrivate(videoSourceID) == true)){
            BackgroundRecorderManager.<Boolean>exchange(result, false);
        }else{
            Log.d(TAG,"start mediaSourceAudio unregister mediaSourceEncoderAudios");
            // Teardown mirrors startRecordOnThread: sources stop feeding the encoders, encoders
            // stop feeding the recorder, then encoders and recorder are stopped and destroyed. The
            // shared audio source is left for other ids and for stopPreviewOnThread.
            int ret = mediaSourceAudio.unregisterMediaSourceListener(mediaSourceEncoderAudios[videoSourceID]);
            if(ret != 0){
                Log.e(TAG,"mediaSourceAudio unregister mediaSourceEncoderAudios error");
            }
            Log.d(TAG,"start mediaSourceVideos unregister mediaSourceEncoderVideoRecoeds");
            ret = mediaSourceVideos[videoSourceID].unregisterMediaSourceListener(mediaSourceEncoderVideoRecoeds[videoSourceID]);
            if(ret != 0){
                Log.e(TAG,"mediaSourceVideos unregister mediaSourceEncoderVideoRecoeds error");
            }
            Log.d(TAG,"start mediaSourceEncoderAudios unregister mediaSourceListenerRecord");
            ret = mediaSourceEncoderAudios[videoSourceID].unregisterMediaSourceListener(mediaSourceListenerRecord[videoSourceID]);
            if(ret != 0){
                Log.e(TAG,"mediaSourceEncoderAudios unregister mediaSourceListenerRecord error");
            }
            Log.d(TAG,"start mediaSourceEncoderVideoRecoeds unregister mediaSourceListenerRecord");
            ret = mediaSourceEncoderVideoRecoeds[videoSourceID].unregisterMediaSourceListener(mediaSourceListenerRecord[videoSourceID]);
            if(ret != 0){
                Log.e(TAG,"mediaSourceEncoderVideoRecoeds unregister mediaSourceListenerRecord error");
            }
            Log.d(TAG,"start destoryMediaSourceEncoderAudioRecords");
            destoryMediaSourceEncoderAudioRecords(videoSourceID);
            Log.d(TAG,"start destoryMediaSourceEncoderVideoRecords");
            destoryMediaSourceEncoderVideoRecords(videoSourceID);
            Log.d(TAG,"start destoryMediaSourceListenerRecord");
            destoryMediaSourceListenerRecord(videoSourceID);
            Log.d(TAG,"start destoryMediaSourceListenerRecord");
            if(DEBUG){
                Log.d(TAG,"stopRecordOnThread end");
            }
            BackgroundRecorderManager.<Boolean>exchange(result, true);
        }
    }

    /**
     * Recording state is only whether the recorder slot is filled; the encoders are not checked.
     */
    private boolean isRecordPrivate(int videoSourceID){
        if(DEBUG){
            Log.d(TAG,"isRecordPrivate");
        }
        boolean status = false;
        if(mediaSourceListenerRecord[videoSourceID] != null){
            status =  true;
        }
        return status;
    }

    private void isRecordOnThread(Exchanger<Boolean> result, int videoSourceID){
        if(DEBUG){
            Log.d(TAG,"isRecordOnThread");
        }
        BackgroundRecorderManager.<Boolean>exchange(result, isRecordPrivate(videoSourceID));
    }

    private void startP2POnThread(Exchanger<Boolean> result, int videoSourceID, int framerate,int i_frame_interval,int bitrate,int width, int height){
        if(DEBUG){
            Log.d(TAG,"startP2POnThread");
        }
        // Same guard shape as recording, but checked against P2P state.
        if(!(isPreviewPrivate(videoSourceID) == true && isP2PPrivate(videoSourceID) == false )){
            BackgroundRecorderManager.<Boolean>exchange(result, false);
        }else if(!setupMediaSourceEncoderVideoP2P(videoSourceID, framerate, i_frame_interval, bitrate, width, height)){
            BackgroundRecorderManager.<Boolean>exchange(result, false);
        }else if(!setupMediaSourceListenerP2Ps(videoSourceID)) {
            destoryMediaSourceEncoderVideoP2P(videoSourceID);
            BackgroundRecorderManager.<Boolean>exchange(result,false);
        }else{
            // The encoder is attached to the P2P listener before the source feeds the encoder;
            // unlike recording, a registration error here aborts and unwinds.
            int ret = mediaSourceEncoderVideoP2P[videoSourceID].registerMediaSourceListener(mediaSourceListenerP2P[videoSourceID]);
            if(ret != 0){
                Log.e(TAG,"mediaSourceEncoderVideoP2P register mediaSourceListenerP2P error");
                destoryMediaSourceEncoderVideoP2P(videoSourceID);
                destoryMediaSourceListenerP2Ps(videoSourceID);
                BackgroundRecorderManager.<Boolean>exchange(result, false);
            }else{
                ret = mediaSourceVideos[videoSourceID].registerMediaSourceListener(mediaSourceEncoderVideoP2P[videoSourceID]);
                if(ret != 0){
                    Log.e(TAG,"mediaSourceVideos register mediaSourceEncoderVideoP2P error");
                    // Undo the first registration before both objects are destroyed.
                    mediaSourceEncoderVideoP2P[videoSourceID].unregisterMediaSourceListener(mediaSourceListenerP2P[videoSourceID]);
                    destoryMediaSourceEncoderVideoP2P(videoSourceID);
                    destoryMediaSourceListenerP2Ps(videoSourceID);
                    BackgroundRecorderManager.<Boolean>exchange(result, false);
                }else{
                    BackgroundRecorderManager.<Boolean>exchange(result,true);
                }
            }
        }
    }

    private void stopP2POnThread(Exchanger<Boolean> result, int videoSourceID){
        if(DEBUG){
            Log.d(TAG,"stopP2POnThread");
        }
        if( !(isP2PPrivate(videoSourceID) == true)){
            BackgroundRecorderManager.<Boolean>exchange(result, false);
        }else{
            int ret = 0;
            // Detaches in the reverse of startP2POnThread's registration order before stopping and
            // destroying.
            ret = mediaSourceVideos[videoSourceID].unregisterMediaSourceListener(mediaSourceEncoderVideoP2P[videoSourceID]);
            if(ret != 0){
                Log.e(TAG,"mediaSourceVideos unregister mediaSourceEncoderVideoP2P error");
            }
            ret = mediaSourceEncoderVideoP2P[videoSourceID].unregisterMediaSourceListener(mediaSourceListenerP2P[videoSourceID]);
            if(ret != 0){
                Log.e(TAG,"mediaSourceEncoderVideoP2P unregister mediaSourceListenerP2P error");
            }

            destoryMediaSourceEncoderVideoP2P(videoSourceID);
            destoryMediaSourceListenerP2Ps(videoSourceID);
            BackgroundRecorderManager.<Boolean>exchange(result, true);
        }
    }

    private boolean isP2PPrivate(int videoSourceID){
        if(DEBUG){
            Log.d(TAG,"isP2PPrivate");
        }
        boolean status = false;
        // An encoder that exists but does not report isStart counts as no P2P session.
        if(mediaSourceEncoderVideoP2P[videoSourceID] != null){
            if(mediaSourceEncoderVideoP2P[videoSourceID].isStart()){
                status =  true;
            }
        }
        return status;
    }

    private void isP2POnThread(Exchanger<Boolean> result, int videoSourceID){
        if(DEBUG){
            Log.d(TAG,"isP2POnThread");
        }
        BackgroundRecorderManager.<Boolean>exchange(result, isP2PPrivate(videoSourceID));
    }

    private void takePhotoToRAWOnThread(Exchanger<Boolean> result, int videoSourceID){
        if(DEBUG){
            Log.d(TAG,"takePhotoToRAWOnThread");
        }
        // A photo needs a running preview; otherwise the reply is false without asking the preview
        // listener.
        if(!(isPreviewPrivate(videoSourceID) == true)) {
            Log.e(TAG,"isPreview!,can't take Photo!");
            BackgroundRecorderManager.<Boolean>exchange(result, false);
        }else if(mediaSourceListenerPreview[videoSourceID] != null){
            BackgroundRecorderManager.<Boolean>exchange(result, mediaSourceListenerPreview[videoSourceID].takePhotoToRAW());
        }else{
            BackgroundRecorderManager.<Boolean>exchange(result, false);
        }
    }

    /**
     * Worker thread whose Looper runs every posted Runnable one at a time, in the order they were
     * posted.
     */
    protected static class BackgroundRecorderManagerThread extends Thread{
        private Exchanger<Handler> handlerExchanger = null;

        public BackgroundRecorderManagerThread(Exchanger<Handler> handlerExchanger){
            this.handlerExchanger = handlerExchanger;
        }

        @Override
        public void run() {
            // prepare must come before new Handler, which binds to the current thread's Looper;
            // the Handler is handed back to startManager, and loop blocks until stopManager quits
            // it.
            Looper.prepare();
            BackgroundRecorderManager.<Handler>exchange(handlerExchanger, new Handler());
            Looper.loop();
        }
    }

    /**
     * Each id gets its own audio encoder, all fed later by the one shared audio source, and built
     * with 44100 like that source. On start failure the encoder is destroyed and its slot cleared.
     */
    private boolean setupMediaSourceAudioEncoders(int videoSourceID){
        if(DEBUG){
            Log.d(TAG,"setupMediaSourceAudioEncoders");
        }
        boolean success = true;
        mediaSourceEncoderAudios[videoSourceID] = new MediaSourceEncoderAudio(44100);
        if(mediaSourceEncoderAudios[videoSourceID].start() != 0){
            Log.e(TAG,"mediaSourceEncoderAudios start error");
            mediaSourceEncoderAudios[videoSourceID].destroy();
            mediaSourceEncoderAudios[videoSourceID] = null;
            success = false;
        }
        return success;
    }
    /**
     * An empty slot only logs an error. A stop error is logged and destroy still runs, so the slot
     * always ends null.
     */
    private void destoryMediaSourceEncoderAudioRecords(int videoSourceID){
        int ret = 0;
        if(DEBUG){
            Log.d(TAG,"destoryMediaSourceEncoderAudioRecords");
        }

        if(mediaSourceEncoderAudios[videoSourceID] != null){
            ret = mediaSourceEncoderAudios[videoSourceID].stop();
            if(ret != 0){
                Log.e(TAG,"audioEncoder stop error");
            }
            mediaSourceEncoderAudios[videoSourceID].destroy();
            mediaSourceEncoderAudios[videoSourceID] = null;
        }else{
            Log.e(TAG,"audioEncoder null error");
        }
    }

    /**
     * Both size pairs given to the encoder are the source's output size; for example, a 1280x720
     * source gives 1280x720 twice, whereas the P2P encoder takes the caller's size as the second
     * pair.
     */
    private boolean setupMediaSourceEncoderVideoRecoeds(int videoSourceID, int framerate, int i_frame_interval, int bitrate){
        if(DEBUG){
            Log.d(TAG,"setupMediaSourceEncoderVideoRecoeds");
        }
        boolean success = true;
        // Ids other than 0 to 3 are refused before the source slot is read.
        if(videoSourceID != 0 && videoSourceID != 1
            && videoSourceID != 2 && videoSourceID != 3){
            Log.e(TAG,"Error videoSourceID,must is IMediaSource.MEDIASOURCE_VIDEOSOURCE_*.");
            success = false;
        }else{
            mediaSourceEncoderVideoRecoeds[videoSourceID] = new MediaSourceEncoderVideo(mediaSourceVideos[videoSourceID].getOutputWidth(),mediaSourceVideos[videoSourceID].getOutputHeight(),
                    mediaSourceVideos[videoSourceID].getOutputWidth(), mediaSourceVideos[videoSourceID].getOutputHeight(),
                    mediaSourceVideos[videoSourceID].getOutputFormat(), framerate, i_frame_interval, bitrate);
            int ret = mediaSourceEncoderVideoRecoeds[videoSourceID].start();
            if(ret != 0){
                Log.e(TAG,"videoEncoder start error");
                mediaSourceEncoderVideoRecoeds[videoSourceID].destroy();
                mediaSourceEncoderVideoRecoeds[videoSourceID] = null;
                success = false;
            }
        }
        return success;
    }
    /**
     * Same pattern as the audio encoder teardown: stop errors are logged, destroy always runs, and
     * the slot ends null.
     */
    private void destoryMediaSourceEncoderVideoRecords(int videoSourceID){
        int ret = 0;
        if(DEBUG){
            Log.d(TAG,"destoryMediaSourceEncoderVideoRecords");
        }

        if( mediaSourceEncoderVideoRecoeds[videoSourceID] != null){
            ret = mediaSourceEncoderVideoRecoeds[videoSourceID].stop();
            if(ret != 0){
                Log.e(TAG,"videoEncoder stop error");
            }
            mediaSourceEncoderVideoRecoeds[videoSourceID].destroy();
            mediaSourceEncoderVideoRecoeds[videoSourceID] = null;
        }else{
            Log.e(TAG,"videoEncoder null error");
        }
    }

    /**
     * The second size pair is the caller's; for example, a 1280x720 source with w 640 and h 360
     * gives 1280x720 then 640x360. On start failure the encoder is destroyed and its slot cleared.
     */
    private boolean setupMediaSourceEncoderVideoP2P(int videoSourceID, int framerate, int i_frame_interval, int bitrate, int w, int h){
        if(DEBUG){
            Log.d(TAG,"setupMediaSourceEncoderVideoP2P");
        }
        boolean success = true;
        if(videoSourceID != 0 && videoSourceID != 1
                && videoSourceID != 2 && videoSourceID != 3){
            Log.e(TAG,"Error videoSourceID,must is IMediaSource.MEDIASOURCE_VIDEOSOURCE_*.");
            success = false;
        }else{
            mediaSourceEncoderVideoP2P[videoSourceID] = new MediaSourceEncoderVideo(mediaSourceVideos[videoSourceID].getOutputWidth(),mediaSourceVideos[videoSourceID].getOutputHeight(),
                    w, h,
                    mediaSourceVideos[videoSourceID].getOutputFormat(), framerate, i_frame_interval, bitrate);
            int ret = mediaSourceEncoderVideoP2P[videoSourceID].start();
            if(ret != 0){
                Log.e(TAG,"videoP2PEncoder start error");
                mediaSourceEncoderVideoP2P[videoSourceID].destroy();
                mediaSourceEncoderVideoP2P[videoSourceID] = null;
                success = false;
            }
        }
        return success;
    }
    /**
     * An empty slot only logs an error; otherwise the encoder is stopped, destroyed and its slot
     * cleared.
     */
    private void destoryMediaSourceEncoderVideoP2P(int videoSourceID){
        int ret = 0;
        if(DEBUG){
            Log.d(TAG,"destoryMediaSourceEncoderVideoP2P");
        }

        if(mediaSourceEncoderVideoP2P[videoSourceID] != null){
            ret = mediaSourceEncoderVideoP2P[videoSourceID].stop();
            if(ret != 0){
                Log.e(TAG,"videoP2PEncoder stop error");
            }
            mediaSourceEncoderVideoP2P[videoSourceID].destroy();
            mediaSourceEncoderVideoP2P[videoSourceID] = null;
        }else{
            Log.e(TAG,"videoP2PEncoder null error");
        }
    }

    /**
     * An existing source is reused and counts as success. On start failure the field is reset to
     * null, so the next recording tries again.
     */
    private boolean setupMediaSourceAudio(){
        if(DEBUG){
            Log.d(TAG,"setupMediaSourceAudio");
        }
        boolean success = true;
        if(mediaSourceAudio == null){
            mediaSourceAudio = new MediaSourceAudioGeneric(44100);
            int ret = mediaSourceAudio.start();
            if(ret != 0){
                mediaSourceAudio = null;
                success = false;
                Log.e(TAG,"audioSource start error");
            }
        }
        return success;
    }

    /**
     * Stops and destroys the shared source; a stop error is logged and destroy still runs.
     */
    private void destoryMediaSourceAudio(){
        if(DEBUG){
            Log.d(TAG,"destoryMediaSourceAudio");
        }
        int ret = 0;
        if(mediaSourceAudio != null){
            ret = mediaSourceAudio.stop();
            if(ret != 0){
                Log.e(TAG,"audioSource0 stop error");
            }
            mediaSourceAudio.destroy();
            mediaSourceAudio = null;
        }
    }

    /**
     * Must run after the record video encoder is set up, because the recorder's size is read from
     * it. An IOException from the constructor yields false and leaves the slot as it was.
     */
    private boolean setupMediaSourceListenerRecords(int videoSourceID, String _videopath){
        boolean success = true;
        if(DEBUG){
            Log.d(TAG,"setupMediaSourceListenerRecords");
        }
        try {
            mediaSourceListenerRecord[videoSourceID] = new MediaSourceListenerRecorder(_videopath,true,mediaSourceEncoderVideoRecoeds[videoSourceID].getOutputWidth(),  mediaSourceEncoderVideoRecoeds[videoSourceID].getOutputHeight());
        } catch (IOException e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }
    /**
     * Stops the recorder before destroying it; an empty slot makes this a no-op apart from the
     * debug log.
     */
    private void destoryMediaSourceListenerRecord(int videoSourceID){
        if(DEBUG){
            Log.d(TAG,"destoryMediaSourceListenerRecord");
        }
        if(mediaSourceListenerRecord[videoSourceID] != null) {
            mediaSourceListenerRecord[videoSourceID].stop();
            mediaSourceListenerRecord[videoSourceID].destroy();
            mediaSourceListenerRecord[videoSourceID] = null;
        }
    }

    /**
     * Size and format come from the P2P encoder, so that encoder must already exist; any Exception
     * from the constructor yields false.
     */
    private boolean setupMediaSourceListenerP2Ps(int videoSourceID){
        if(DEBUG){
            Log.d(TAG,"setupMediaSourceListenerP2Ps");
        }
        boolean success = true;
        try {
            mediaSourceListenerP2P[videoSourceID] = new MediaSourceListenerP2P(mediaSourceEncoderVideoP2P[videoSourceID].getOutputWidth(), mediaSourceEncoderVideoP2P[videoSourceID].getOutputHeight(),mediaSourceEncoderVideoP2P[videoSourceID].getOutputFormat());
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }
    /**
     * Stops the P2P listener before destroying it; an empty slot makes this a no-op apart from the
     * debug log.
     */
    private void destoryMediaSourceListenerP2Ps(int videoSourceID){
        if(DEBUG){
            Log.d(TAG,"destoryMediaSourceListenerP2Ps");
        }
        if(mediaSourceListenerP2P[videoSourceID] != null) {
            mediaSourceListenerP2P[videoSourceID].stop();
            mediaSourceListenerP2P[videoSourceID].destroy();
            mediaSourceListenerP2P[videoSourceID] = null;
        }
    }

    /**
     * Blocks until the other party calls exchange on the same Exchanger, then returns that party's
     * value. An interrupt is rethrown as an unchecked RuntimeException out of the calling method.
     */
    private static <T> T exchange(Exchanger<T> exchanger, T value) {
        try {
            return exchanger.exchange(value);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
