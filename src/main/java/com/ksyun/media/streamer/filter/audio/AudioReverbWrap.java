/*
 * Applies reverb to PCM buffers through a native handle that is created in the constructor with a
 * level. The handle is used by processBuffer and setReverbLevel until destroy deletes it.
 */
package com.ksyun.media.streamer.filter.audio;

import com.ksyun.media.streamer.util.NativeLibLoader;

import java.nio.ByteBuffer;

public class AudioReverbWrap {

    static {
        //加载所需要的native库
        NativeLibLoader.load();
    }
    private long nativeHandle;

    public AudioReverbWrap(int level) {
        nativeHandle = create(level);
    }

    private native long create(int level);

    private native boolean delete(long handle);

    private native int process(long handle, ByteBuffer srcBuf, int nb_sample);

    private native boolean setLevel(long handle, int level);
    /**
     * 对原buf进行实时的混响处理
     * */
    public int processBuffer(ByteBuffer srcBuf) {
        // A null or empty buffer returns 0 without calling native code; otherwise the buffer's
        // limit is passed as the count argument.
        if (srcBuf != null && srcBuf.limit() > 0) {
            return process(nativeHandle, srcBuf, srcBuf.limit());
        } else {
            return 0;
        }
    }

    public void destroy() {
        delete(nativeHandle);
    }
    /**
     * 设置混响等级
     * */
    public void setReverbLevel(int level){
        setLevel(nativeHandle, level);
    }
}
