// Stand-in for the KSY streamer SDK's framework AudioBufFormat: a PCM format with value equality.
package com.ksyun.media.streamer.framework;

public class AudioBufFormat {
    public int sampleFormat;
    public int sampleRate;
    public int channels;

    public AudioBufFormat(int sampleFormat, int sampleRate, int channels) {
        this.sampleFormat = sampleFormat;
        this.sampleRate = sampleRate;
        this.channels = channels;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AudioBufFormat)) {
            return false;
        }
        AudioBufFormat f = (AudioBufFormat) o;
        return sampleFormat == f.sampleFormat && sampleRate == f.sampleRate && channels == f.channels;
    }

    @Override
    public int hashCode() {
        return (sampleFormat * 31 + sampleRate) * 31 + channels;
    }
}
