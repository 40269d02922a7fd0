/*
 * Converts PCM buffers between two formats through a native handle created in the constructor.
 * resample returns a buffer made by native code, and destroy deletes the handle.
 */
package com.ksyun.media.streamer.filter.audio;

import com.ksyun.media.streamer.framework.AudioBufFormat;
import com.ksyun.media.streamer.util.NativeLibLoader;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ResampleWrap {
    static {
        NativeLibLoader.load();
    }

    private long nativeHandle;

    public ResampleWrap(AudioBufFormat srcfmt, AudioBufFormat dstfmt) {
        nativeHandle = create(srcfmt, dstfmt);
    }

    private native long create(AudioBufFormat srcfmt, AudioBufFormat dstfmt);

    private native boolean delete(long handle);

    private native ByteBuffer resampleAudio(long handle, ByteBuffer srcBuf, int nb_sample);

    public ByteBuffer resample(ByteBuffer srcBuf) {
        // srcBuf must be non-null, because its limit is read here and passed as the count
        // argument.
        ByteBuffer dstBuf = resampleAudio(nativeHandle, srcBuf, srcBuf.limit());
        if (dstBuf != null) {
            // The returned buffer is set to the platform's byte order before callers read it; a
            // null result is passed through.
            dstBuf.order(ByteOrder.nativeOrder());
        }
        return dstBuf;
    }

    public void destroy() {
        delete(nativeHandle);
    }
}
