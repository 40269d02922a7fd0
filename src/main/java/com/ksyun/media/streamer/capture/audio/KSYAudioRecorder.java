/*
 * Wraps AudioRecord so that release, stop and read absorb exceptions instead of propagating them,
 * and startRecording logs when recording did not actually begin. The AudioConfig constructor
 * passes that config's source, rate, channel mask, format and precomputed buffer size to the
 * platform recorder.
 */
package com.ksyun.media.streamer.capture.audio;

import android.media.AudioRecord;
import android.util.Log;

import java.nio.ByteBuffer;

/**
 * 继承于AudioRecord，统一内部参数 以及
 * 处理一部分异常状况
 * 可以判断录音权限
 */
public class KSYAudioRecorder extends AudioRecord{
    public final static String TAG = "KSYAudioRecorder";

    public KSYAudioRecorder(int audioSource, int sampleRateInHz, int channelConfig, int audioFormat, int bufferSizeInBytes) {
        super(audioSource, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes);
    }

    public KSYAudioRecorder(AudioConfig audioConfig){
        super(audioConfig.getAudioSource(),audioConfig.getSampleRate(),audioConfig.getChannelConfig(),
                audioConfig.getAudioFormat(),audioConfig.getBufferSize());
    }

    @Override
    public void release() {
        try{
            super.release();
        }catch (Exception e) {
	        Log.e(TAG , "the release");
	        e.printStackTrace();
        }
    }

    @Override
    public void startRecording() {
        try{
            super.startRecording();
            // Runs only if super.startRecording did not throw; its boolean result is ignored here,
            // so a failure shows up only as a log line.
            checkPerssion();
        }catch (IllegalStateException e){
            Log.e(TAG,"start recording failed");
            e.printStackTrace();
        }
    }

    @Override
    public int read(ByteBuffer audioBuffer, int sizeInBytes) {
        // Stays -1 when the platform read throws, so callers get a negative count instead of an
        // exception.
        int size = -1;
        try {
            size = super.read(audioBuffer,sizeInBytes);
        } catch (Exception e) {
        }
        return size;
    }

    @Override
    public void stop(){
        try{
            super.stop();
        }catch(Exception e){
            // An IllegalStateException, e.g. from stopping a recorder that never initialized, is
            // dropped silently; other exceptions are printed.
            if(! (e instanceof IllegalStateException))
                e.printStackTrace();
        }
    }

    public boolean checkPerssion() {
        boolean permissioniable = true;
        int state = getRecordingState();
        // 3 == RECORDSTATE_RECORDING
        if (state != 3) {
            Log.e(TAG, "the startRecording failed may be your app did not have the permission");
            permissioniable = false;
        }

        return permissioniable;
    }
}
