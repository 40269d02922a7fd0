/*
 * Converts audio frames to the format set through setOutFormat, as a filter stage whose hooks are
 * called by AudioFilterBase. On each format change it rebuilds a ResampleWrap if the target format
 * differs, and doFilter then wraps each resampled buffer in a new frame with the target format and
 * the original pts. With no target, or a matching one, frames pass through unchanged.
 */
package com.ksyun.media.streamer.filter.audio;

import com.ksyun.media.streamer.framework.AudioBufFormat;
import com.ksyun.media.streamer.framework.AudioBufFrame;

import java.nio.ByteBuffer;

public class AudioResampleFilter extends AudioFilterBase {
    private AudioBufFormat outFormat;
    private AudioBufFormat inFormat;
    private AudioBufFormat resampleOutFormat;
    private ResampleWrap resampler;         //重采样的Wrap

    @Override
    protected AudioBufFrame doFilter(AudioBufFrame inBufFrame) {
        AudioBufFrame outBufFrame = inBufFrame;
        if (resampler != null) {
            ByteBuffer dstBuf = resampler.resample(inBufFrame.buf);
            outBufFrame = new AudioBufFrame(resampleOutFormat, dstBuf, inBufFrame.pts);
        }
        return outBufFrame;
    }

    @Override
    protected AudioBufFormat doFormatChanged(AudioBufFormat fmt) {
        // Returns the input format if setOutFormat was never called. A later setOutFormat applies
        // only at the next format change.
        AudioBufFormat newFmt = outFormat != null ? outFormat : fmt;
        inFormat = fmt;
        resampleOutFormat = newFmt;
        if (resampler != null){
            resampler.destroy();
            resampler = null;
        }
        if (outFormat != null && !outFormat.equals(inFormat)){
            //需要进行重采样
            resampler = new ResampleWrap(inFormat, outFormat);
        }
        return newFmt;
    }


    @Override
    protected void doRelease() {
        if (resampler != null){
            resampler.destroy();
        }
    }
    public void setOutFormat(AudioBufFormat out_Format){
        outFormat = out_Format;
    }
}
