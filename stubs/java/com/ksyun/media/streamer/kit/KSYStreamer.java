// Stand-in for the KSY streamer SDK's KSYStreamer (camera capture, encoder and RTMP pusher: a
// device). It keeps the settings and state the app asks for; startStream "connects" at once and
// reports info 0 (stream opened) on the main looper, so the app's push flow runs. Nothing is
// captured or sent. Tests play the device's own reports through reportError / reportInfo.
package com.ksyun.media.streamer.kit;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import com.ksyun.media.streamer.filter.imgtex.ImgTexFilterMgt;
import com.ksyun.media.streamer.util.gles.GLRender;

public class KSYStreamer {

    public interface OnInfoListener {
        void onInfo(int what, int msg1, int msg2);
    }

    public interface OnErrorListener {
        void onError(int what, int msg1, int msg2);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ImgTexFilterMgt imgTexFilterMgt = new ImgTexFilterMgt();
    private final GLRender glRender = new GLRender();
    private OnInfoListener onInfoListener;
    private OnErrorListener onErrorListener;
    private String url;
    private boolean previewing;
    private boolean streaming;
    private boolean frontCamera = true;
    private boolean torchOn;
    private boolean audioMuted;
    private int beautyFilter;
    private int videoBitrate;
    private long streamStartedAt;

    public KSYStreamer(Context context) {
    }

    public void setPreviewFps(int fps) {
    }

    public void setTargetFps(int fps) {
    }

    public void setVideoBitrate(int initBitrate, int maxBitrate, int minBitrate) {
        videoBitrate = initBitrate;
    }

    public void setAudioBitrate(int bitrate) {
    }

    public void setPreviewResolution(int resolution) {
    }

    public void setTargetResolution(int resolution) {
    }

    public void setEncodeMethod(int method) {
    }

    public void setRotateDegrees(int degrees) {
    }

    public void setAudioSampleRate(int sampleRate) {
    }

    public void setIFrameInterval(int seconds) {
    }

    public void setEnableStreamStatModule(boolean enable) {
    }

    public void enableDebugLog(boolean enable) {
    }

    public void setFrontCameraMirror(boolean mirror) {
    }

    public void setDisplayPreview(GLSurfaceView view) {
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public ImgTexFilterMgt getImgTexFilterMgt() {
        return imgTexFilterMgt;
    }

    public GLRender getGLRender() {
        return glRender;
    }

    public void setMuteAudio(boolean mute) {
        audioMuted = mute;
    }

    public void setEnableImgBufBeauty(boolean enable) {
    }

    public void setBeautyFilter(int filter) {
        beautyFilter = filter;
    }

    /** Reports info 1000 (camera ready) on the main looper. */
    public void startCameraPreview() {
        previewing = true;
        postInfo(1000, 0, 0);
    }

    public void stopCameraPreview() {
        previewing = false;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void release() {
        streaming = false;
        previewing = false;
        handler.removeCallbacksAndMessages(null);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** Fails without a URL; otherwise the stream counts as open and info 0 follows. */
    public boolean startStream() {
        if (url == null || url.length() == 0) {
            return false;
        }
        if (!streaming) {
            streaming = true;
            streamStartedAt = System.currentTimeMillis();
            postInfo(0, 0, 0);
        }
        return true;
    }

    public boolean stopStream() {
        boolean wasStreaming = streaming;
        streaming = false;
        return wasStreaming;
    }

    /** The flash works only on the rear camera. */
    public boolean toggleTorch(boolean open) {
        if (frontCamera) {
            return false;
        }
        torchOn = open;
        return true;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
        if (frontCamera) {
            torchOn = false;
        }
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    /** What the configured bitrate would have sent since the stream opened. */
    public long getUploadedKBytes() {
        if (!streaming) {
            return 0;
        }
        long ms = System.currentTimeMillis() - streamStartedAt;
        return (long) videoBitrate / 8 / 1000 * ms / 1000;
    }

    /** Test hook: the device reports an error; the open stream, if any, is lost with it. */
    public void reportError(final int what) {
        streaming = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onErrorListener != null) {
                    onErrorListener.onError(what, 0, 0);
                }
            }
        });
    }

    /** Test hook: the device reports an info code (e.g. 3001, sending is slow). */
    public void reportInfo(int what) {
        postInfo(what, 0, 0);
    }

    /** What a receiver of the push sees: the URL being pushed to, or null while nothing is pushed. */
    public String pushingTo() {
        return streaming ? url : null;
    }

    public boolean isPreviewing() {
        return previewing;
    }

    private void postInfo(final int what, final int msg1, final int msg2) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onInfoListener != null) {
                    onInfoListener.onInfo(what, msg1, msg2);
                }
            }
        });
    }
}
