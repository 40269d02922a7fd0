/*
 * Holds the parameters used to open an AudioRecord: sample format, input source, channel mask,
 * sample rate and the matching buffer size. New instances start from class-wide defaults. Each
 * constructor derives bufferSize from the rate, channel mask and format through getMinBufferSize,
 * and the setters do not recompute it.
 */
package com.ksyun.media.streamer.capture.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;

/**
 * 保存录音需要的audio参数
 */
public class AudioConfig {
    /**
     * Public and mutable, so a change affects only configs created afterwards, because instance
     * fields copy these values at construction.
     */
    public static int DEFAULT_AUDIO_FORMAT;
    public static int DEFAULT_AUDIO_SOURCE;
    public static int DEFAULT_SAMPLE_RATE;
    public static int DEFAULT_CHANNEL_CONFIG;
    public static int DEFAULT_STEREO_CHANNEL_CONFIG;
    static{
        DEFAULT_AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
        DEFAULT_AUDIO_SOURCE = AudioSource.MIC;
        DEFAULT_SAMPLE_RATE = 44100;
        DEFAULT_CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
        DEFAULT_STEREO_CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_STEREO;
    }

    public int audioFormat = DEFAULT_AUDIO_FORMAT;
    public int audioSource = DEFAULT_AUDIO_SOURCE;
    public int channelConfig = DEFAULT_CHANNEL_CONFIG;
    public int sampleRate = DEFAULT_SAMPLE_RATE ;
    /**
     * Bytes from getMinBufferSize, or its negative error code when the rate, channel and format
     * combination is unsupported.
     */
    public int bufferSize;

    public AudioConfig(){
        // Field initializers have already run, so this sizes the buffer for the defaults, e.g.
        // getMinBufferSize(44100, CHANNEL_IN_MONO, ENCODING_PCM_16BIT).
        initBufferSize();
    }

    public AudioConfig(int audioFormat,int audioSource,int channelConfig,int sampleRate){
        this.audioFormat = audioFormat;
        this.audioSource = audioSource;
        this.channelConfig  = channelConfig;
        this.sampleRate = sampleRate;
        // Must follow the assignments above, or the size would be computed for the default values
        // instead of the given ones.
        initBufferSize();
    }

    private void initBufferSize(){
        bufferSize = AudioRecord.getMinBufferSize(sampleRate,channelConfig,audioFormat);
    }

    public int getAudioFormat() {
        return audioFormat;
    }

    public void setAudioFormat(int audioFormat) {
        this.audioFormat = audioFormat;
    }

    public int getAudioSource() {
        return audioSource;
    }

    public void setAudioSource(int audioSource) {
        this.audioSource = audioSource;
    }

    public int getChannelConfig() {
        return channelConfig;
    }

    public void setChannelConfig(int channelConfig) {
        this.channelConfig = channelConfig;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

}
