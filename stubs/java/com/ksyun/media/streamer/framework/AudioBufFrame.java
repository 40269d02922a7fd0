// Stand-in for the KSY streamer SDK's framework AudioBufFrame: one PCM buffer with its format and pts.
package com.ksyun.media.streamer.framework;

import java.nio.ByteBuffer;

public class AudioBufFrame {
    public AudioBufFormat format;
    public ByteBuffer buf;
    public long pts;

    public AudioBufFrame(AudioBufFormat format, ByteBuffer buf, long pts) {
        this.format = format;
        this.buf = buf;
        this.pts = pts;
    }
}
