package com.ksyun.media.streamer.filter.audio;

import com.ksyun.media.streamer.framework.AudioBufFormat;
import com.ksyun.media.streamer.framework.AudioBufFrame;
import com.ksyun.media.streamer.framework.SinkPin;
import com.ksyun.media.streamer.framework.SrcPin;

/**
 * Base of the audio filters: what arrives on mSinkPin goes through doFormatChanged / doFilter and
 * leaves on mSrcPin. A disconnect releases the filter and is passed on downstream.
 */
public abstract class AudioFilterBase {
    public SinkPin mSinkPin = new FilterSinkPin();
    public SrcPin mSrcPin = new SrcPin();

    protected abstract AudioBufFrame doFilter(AudioBufFrame inBufFrame);

    protected abstract AudioBufFormat doFormatChanged(AudioBufFormat fmt);

    protected abstract void doRelease();

    private class FilterSinkPin extends SinkPin {
        @Override
        public void onFormatChanged(Object format) {
            AudioBufFormat outFormat = doFormatChanged((AudioBufFormat) format);
            // A filter without an output format keeps the input one.
            mSrcPin.onFormatChanged(outFormat != null ? outFormat : format);
        }

        @Override
        public void onFrameAvailable(Object frame) {
            AudioBufFrame outFrame = doFilter((AudioBufFrame) frame);
            // A null or empty result drops the frame.
            if (outFrame != null && outFrame.buf != null) {
                mSrcPin.onFrameAvailable(outFrame);
            }
        }

        @Override
        public void onDisconnect(boolean recursive) {
            doRelease();
            mSrcPin.disconnect(recursive);
        }
    }
}
