/*
 * Mixes up to eight PCM inputs into one output stream, with one input, the main pin, setting the
 * output's timing and format. Each input reaches the mixer through a SinkPinAdapter, which
 * forwards format changes, frames and disconnects into the synchronized methods here. When the
 * main format arrives, the other inputs get a RingBuffer sized for 300 ms of that format and, if
 * their formats differ, a ResampleWrap. Frames from the other inputs are only buffered. Each main
 * frame is scaled, mixed with whatever each ring buffer can supply at the same length, then muted
 * or scaled and forwarded on srcPin.
 */
package com.ksyun.media.streamer.filter.audio;

import com.ksyun.media.streamer.framework.AVConst;
import com.ksyun.media.streamer.framework.AudioBufFormat;
import com.ksyun.media.streamer.framework.AudioBufFrame;
import com.ksyun.media.streamer.framework.SinkPin;
import com.ksyun.media.streamer.framework.SrcPin;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.LinkedList;
import java.util.List;

/**
 * 音频混音器
 * */

public class AudioMixer {
    private static final String TAG = AudioMixer.class.getSimpleName();

    private static final boolean DEBUG = false;
    //混音器支持的最大输入数
    private static final int SINK_PIN_NUM = 8;
    //混音时的缓冲buffer
    private ByteBuffer mixBuffer;
    //输出的音频格式
    private AudioBufFormat outFormat;
    //混音主输入
    protected int mainSinkPinIndex = 0;
    //当前混音器的输出是否静音
    private boolean muted;
    //输出的音量系数
    private float outputVolume;
    //每个音源输入的音量系数
    private float inputVolumes[];
    //每个通道输入时用于重采样的Wrap
    private ResampleWrap[] resamplers;
    //每个通道用作缓冲区的环形缓冲
    private RingBuffer[] ringBuffers;
    //每个音源输入的音频格式
    private AudioBufFormat[] inputFormats;
    //混音器的输入pin
    private List sinkPins;
    //混音后的输出pin
    private SrcPin srcPin;

    /**
     * All eight sink pins exist from the start with a volume of 1.0, but resamplers and ring
     * buffers stay null until formats arrive through setSinkFormat.
     */
    public AudioMixer() {
        sinkPins = new LinkedList();
        srcPin = new SrcPin();
        outputVolume = 1.0f;
        inputVolumes = new float[getSinkPinNum()];
        for (int i = 0; i < getSinkPinNum(); i++) {
            sinkPins.add(new SinkPinAdapter(i));
            inputVolumes[i] = 1.0f;
        }
        resamplers = new ResampleWrap[getSinkPinNum()];
        ringBuffers = new RingBuffer[getSinkPinNum()];
        inputFormats = new AudioBufFormat[getSinkPinNum()];
    }

    /**
     * 释放所有混音相关的资源
     * */
    private void releaseResources() {
        for (int i = 0; i < resamplers.length; i++) {
            if (resamplers[i] != null) {
                resamplers[i].destroy();
                resamplers[i] = null;
            }
        }
        for (int i = 0; i < ringBuffers.length; i++) {
            if (ringBuffers[i] != null) {
                ringBuffers[i].free();
                ringBuffers[i] = null;
            }
        }
        mixBuffer = null;
        srcPin.disconnect(true);
        sinkPins.clear();
    }

    /**
     * 将主输入与其他输入的音频数据混音，并应用音量与静音设置
     *
     * @param dst       输出混音后音频数据buffer
     * @param src       输入主流音频数据
     * */
    private static int clampToShort(int sample) {
        return Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sample));
    }

    /**
     * The result always ends up in dst: src is copied into it when they differ, and each later
     * step works on dst in place.
     */
    private void mixFrame(ByteBuffer dst, ByteBuffer src) {
        // The two buffers differ only when the main input was resampled, because pushSinkFrame
        // passes the frame's own buffer as dst and the resampled buffer as src.
        if (dst != src) {
            ((Buffer) dst).clear();
            dst.put(src);
            ((Buffer) dst).flip();
        }
        //apply input volume
        if (inputVolumes[mainSinkPinIndex] != 1.0f) {
            // Samples are read as 16-bit shorts in dst's byte order. Results are held to the short
            // range, e.g. 20000 * 2.0 = 40000 becomes 32767.
            ShortBuffer srcSamples = dst.asShortBuffer();
            for (int i = 0; i < srcSamples.limit(); i++) {
                int sample = (int)(srcSamples.get(i) * inputVolumes[mainSinkPinIndex]);
                sample = clampToShort(sample);
                short sShort = (short)sample;
                srcSamples.put(i, sShort);
            }
        }

        // Each ring buffer is asked for exactly as many bytes as the main frame holds; if fewer
        // are buffered, read returns null, that input adds nothing to this frame, and its data
        // stays for a later frame.
        for (int i = 0; i < getSinkPinNum(); i++) {
            if (ringBuffers[i] != null) {
                ByteBuffer sinkBuf = ringBuffers[i].read(src.limit());
                //mix sample
                if (sinkBuf != null) {
                    // dst is passed as both the first source and the destination; mixSamples
                    // builds the result in mixBuffer first and then copies it back.
                    mixSamples(dst, dst, 1.0f, sinkBuf, inputVolumes[i]);
                }
            }
        }
        // Muting happens after the ring buffers have been read, so the other inputs keep draining
        // while the output is silent.
        if (muted) {
            for (int i = 0; i < dst.limit(); i++) {
                dst.put(i, (byte)0);
            }
            ((Buffer) dst).rewind();
        } else if (outputVolume != 1.0f) {
            //apply output volume
            ShortBuffer srcSamples = dst.asShortBuffer();
            for (int i = 0; i < srcSamples.limit(); i++) {
                int sample = (int)(srcSamples.get(i) * outputVolume);
                sample = clampToShort(sample);
                short sShort = (short)sample;
                srcSamples.put(i, sShort);
            }
        }
    }

    /**
     * Mixes two 16-bit streams sample by sample, each scaled by its own volume, and writes the
     * result into dst with position 0 and limit equal to src's length.
     */
    private void mixSamples(ByteBuffer dst, ByteBuffer src, float vol1, ByteBuffer ringBuf, float vol2) {
        // The buffers must hold the same number of bytes; otherwise dst is left as it is. Any ring
        // data that was read for this call has already been consumed.
        if (src.limit() != ringBuf.limit()) {
            return;
        }
        // mixBuffer only grows: it is reallocated when a frame is larger than its capacity and
        // reused for equal or smaller frames.
        if (mixBuffer != null && mixBuffer.capacity() < src.limit()) {
            ((Buffer) mixBuffer).clear();
            mixBuffer = null;
        }
        if (mixBuffer == null) {
            mixBuffer = ByteBuffer.allocateDirect(src.limit());
            mixBuffer.order(ByteOrder.nativeOrder());
        }
        ((Buffer) mixBuffer).clear();
        ((Buffer) mixBuffer).limit(src.limit());
        //mix sample
        int limit = src.limit() / 2;
        ShortBuffer dstSamples = mixBuffer.asShortBuffer();
        ShortBuffer srcSamples = src.asShortBuffer();
        ShortBuffer bufSamples = ringBuf.asShortBuffer();
        // The limit is a count of shorts, so a 4096-byte frame gives 2048 iterations.
        for (int i = 0; i < limit; i++) {
            int sample = (int)(srcSamples.get(i) * vol1);
            int sample2 = (int) (bufSamples.get(i) * vol2);
            sample = clampToShort(sample);
            sample2 = clampToShort(sample2);
            int dSample;
            // Two same-sign samples are combined as a + b - a*b/32767, so the sum bends toward the
            // limit instead of wrapping; for example, 20000 and 20000 give 40000 - 12207 = 27793,
            // and the negative case mirrors to -27793. Opposite signs are just added, which cannot
            // leave the short range.
            if (sample > 0 && sample2 > 0) {
                dSample = sample + sample2 - sample * sample2 / 32767;
            } else if (sample < 0 && sample2 < 0) {
                dSample = sample + sample2 + sample * sample2 / 32767;
            } else {
                dSample = sample + sample2;
            }
            short sShort = (short)dSample;
            dstSamples.put(sShort);
        }
        ((Buffer) dstSamples).flip();
        ((Buffer) dst).clear();
        // Flipping the short view does not move mixBuffer's own position or limit, which are still
        // 0 and src.limit(), so this copies the whole mixed frame.
        dst.put(mixBuffer);
        ((Buffer) dst).flip();
    }

    /**
     * A null format is ignored. A format for the main pin becomes the output format and rebuilds
     * every other input that has already reported a format; a format for another input is only
     * stored until the main format is known.
     */
    protected synchronized void setSinkFormat(int sinkPinIndex, AudioBufFormat fmt) {
        if (fmt != null) {
            inputFormats[sinkPinIndex] = fmt;
            if (sinkPinIndex == mainSinkPinIndex) {
                outFormat = fmt;
                //init other pins' resamplers when receive main sink pin's format info
                for (int i = 0; i < inputFormats.length; i++) {
                    if (inputFormats[i] != null && i != mainSinkPinIndex) {
                        if (ringBuffers[i] != null) {
                            ringBuffers[i].free();
                        }
                        ringBuffers[i] = new RingBuffer(outFormat);
                        if (resamplers[i] != null) {
                            resamplers[i].destroy();
                            resamplers[i] = null;
                        }
                        // A resampler is created only when the input format differs from the
                        // output format; otherwise frames go into the ring buffer as they are.
                        if (!outFormat.equals(inputFormats[i])) {
                            resamplers[i] = new ResampleWrap(inputFormats[i], outFormat);
                        }
                    }
                }
                // Downstream learns the new format only after every ring buffer and resampler has
                // been rebuilt for it.
                srcPin.onFormatChanged(outFormat);
            } else {
                // This input's format stays in inputFormats and is picked up by the loop above
                // when the main format arrives.
                if (outFormat == null) {
                    return;
                }
                if (ringBuffers[sinkPinIndex] != null) {
                    ringBuffers[sinkPinIndex].free();
                    ringBuffers[sinkPinIndex] = null;
                }
                if (resamplers[sinkPinIndex] != null) {
                    resamplers[sinkPinIndex].destroy();
                    resamplers[sinkPinIndex] = null;
                }
                ringBuffers[sinkPinIndex] = new RingBuffer(outFormat);
                if (!outFormat.equals(fmt)) {
                    resamplers[sinkPinIndex] = new ResampleWrap(fmt, outFormat);
                }
            }
        }
    }

    /**
     * Frames with no buffer are ignored. A main frame is mixed and forwarded at once, while any
     * other frame is resampled if needed and appended to its ring buffer.
     */
    protected synchronized void pushSinkFrame(int sinkPinIndex, AudioBufFrame buf) {
        if (buf == null || buf.buf == null) {
            return;
        }

        if (sinkPinIndex == mainSinkPinIndex) {
            ByteBuffer realBuf = buf.buf;
            if (resamplers[sinkPinIndex] != null) {
                //modify the buf by performing resampling
                realBuf = resamplers[sinkPinIndex].resample(buf.buf);
            }
            if (realBuf != null) {
                //main sink pin
                mixFrame(buf.buf, realBuf);
                srcPin.onFrameAvailable(buf);
            }
        } else {
            //as other pin's source, we just write their data to ring buffer
            if (ringBuffers[sinkPinIndex] != null) {
                ByteBuffer realBuf = buf.buf;
                if (resamplers[sinkPinIndex] != null) {
                    //modify the buf by performing resampling
                    realBuf = resamplers[sinkPinIndex].resample(buf.buf);
                }
                ringBuffers[sinkPinIndex].write(realBuf);
            }
        }
    }

    /**
     * Disconnecting the main pin releases everything only when recurse is true. Disconnecting
     * another pin frees only that input's ring buffer and resampler, and its stored format
     * remains.
     */
    protected synchronized void onSinkDisconnect(int sinkPinIndex, boolean recurse) {
        if (sinkPinIndex == mainSinkPinIndex) {
            //disconnect all pins if main sink pin is disconnected
            if (recurse) {
                releaseResources();
            }
        } else {
            if (ringBuffers[sinkPinIndex] != null) {
                ringBuffers[sinkPinIndex].free();
                ringBuffers[sinkPinIndex] = null;
            }
            if (resamplers[sinkPinIndex] != null) {
                resamplers[sinkPinIndex].destroy();
                resamplers[sinkPinIndex] = null;
            }
        }
    }

    /**
     * Binds one fixed input index to the mixer so that each pin callback reaches the matching
     * synchronized mixer method.
     */
    private class SinkPinAdapter extends SinkPin {
        private int sinkIndex;

        public SinkPinAdapter(int sinkPinIndex) {
            super();
            sinkIndex = sinkPinIndex;
        }

        @Override
        public void onFormatChanged(Object format) {
            setSinkFormat(sinkIndex, (AudioBufFormat)format);
        }

        @Override
        public void onFrameAvailable(Object frame) {
            deliverFrame((AudioBufFrame) frame);
        }

        @Override
        public void onDisconnect(boolean recurse) {
            onSinkDisconnect(sinkIndex, recurse);
        }

        public void deliverFrame(AudioBufFrame frame) {
            pushSinkFrame(sinkIndex, frame);
        }
    }

    /**
     * 环形缓冲区用于缓冲后到的音频pin的数据
     * */
    private class RingBuffer {
        /**
         * Bytes from readPos up to writePos are unread. The two positions being equal means the
         * buffer is empty, which is why writeBytes keeps them apart when the buffer fills.
         */
        private byte[] ring;
        private int readPos;            //读指针 指向下一个可读数据位置
        private int writePos;           //写指针 指向下一个可写数据位置
        private ByteBuffer directBuffer;//临时存放直接返回的数据

        /**
         * @param fmt the pcm format of the data held by this RingBuffer instance,
         *            used to size the buffer for 300 ms of audio.
         * */
        public RingBuffer(AudioBufFormat fmt) {
            if (fmt == null) {
                throw new IllegalArgumentException();
            }
            // Holds 300 ms of audio, rounded up to a multiple of 16 bytes; for example, 2 bytes
            // per sample at 44100 Hz in stereo gives 52920 bytes, which rounds to 52928.
            ring = new byte[(AVConst.getBytesPerSample(fmt.sampleFormat) *
                    fmt.sampleRate * 300 * fmt.channels / 1000 + 15)/16 * 16];
            readPos = 0;
            writePos = 0;
        }

        /**
         * 计算ringbuffer中可读的数据长度
         * */
        private int availableBytes() {
            // Once writePos has wrapped below readPos, the unread data is the tail from readPos
            // plus the head up to writePos.
            return readPos <= writePos ? (writePos - readPos) :
                    (ring.length - readPos + writePos);
        }

        /**
         * @param readPtr         TRUE if you need to move read pointer
         * @return null if there is not enough data to read
         * */
        private ByteBuffer readBytes(int nBytes, boolean readPtr) {
            if (nBytes > availableBytes()) {
                return null;
            }
            // The returned buffer is reused on every read, so its contents are only valid until
            // the next read.
            if (directBuffer == null || directBuffer.capacity() < nBytes) {
                directBuffer = ByteBuffer.allocateDirect(nBytes);
                directBuffer.order(ByteOrder.nativeOrder());
            }
            ((Buffer) directBuffer).clear();
            if (readPos <= writePos) {
                directBuffer.put(ring, readPos, nBytes);
                if (readPtr) {
                    readPos += nBytes;
                }
            } else if (nBytes <= ring.length - readPos) {
                directBuffer.put(ring, readPos, nBytes);
                if (readPtr) {
                    readPos += nBytes;
                }
            } else {
                // The data wraps, so the tail of the array is copied first and then the head, and
                // readPos moves into the head.
                int firstPartSize = ring.length - readPos;
                int secondPartSize = nBytes - firstPartSize;
                directBuffer.put(ring, readPos, firstPartSize);
                directBuffer.put(ring, 0, secondPartSize);
                if (readPtr) {
                    readPos = secondPartSize;
                }
            }
            //now direct buffer has the data!!
            ((Buffer) directBuffer).flip();
            return directBuffer;
        }

        /**
         * @param data the data to write
         * <p>
         * A gap of 16 bytes is kept in front of the read pointer. When there is
         * not enough room left, the oldest data is dropped by moving the read
         * pointer forward.
         * */
        private void writeBytes(ByteBuffer data) {
            // Writes in chunks that end at the array's end or 16 bytes before readPos, so a single
            // large write can take several loop turns.
            int nBytes = data.remaining();
            int skipBytes = 0;
            while (nBytes > 0) {
                int bufferThreshold;
                if (writePos >= readPos) {
                    bufferThreshold = ring.length - writePos;
                    if (bufferThreshold <= nBytes) {
                        //writing will wrap to the start, keep the read
                        //pointer at least 16 bytes in
                        if (readPos < 16) {
                            skipBytes += 16 - readPos;
                            readPos = 16;
                        }
                    }
                } else {
                    //free space up to 16 bytes before the read pointer
                    bufferThreshold = readPos - writePos - 16;
                    if (bufferThreshold < nBytes) {
                        if (ring.length - writePos > nBytes) {
                            //move read pointer forward to make room for nBytes
                            int readIncrement = nBytes - bufferThreshold;
                            readPos += readIncrement;
                            readPos %= ring.length;
                            bufferThreshold = nBytes;
                            skipBytes += readIncrement;
                        } else {
                            // The tail is too short for the write, so every unread byte up to the
                            // end is dropped and readPos restarts at 16 before the tail is filled.
                            skipBytes += ring.length - writePos + 16;
                            readPos = 16;
                            bufferThreshold = ring.length - writePos;
                        }
                    }
                }
                int sizeToWrite = nBytes > bufferThreshold ? bufferThreshold : nBytes;
                data.get(ring, writePos, sizeToWrite);
                writePos += sizeToWrite;
                writePos %= ring.length;
                nBytes -= sizeToWrite;
            }
        }

        /**
         * These methods lock the ring buffer itself, so clearBuffer can reset it while the mixer
         * is reading or writing.
         */
        synchronized ByteBuffer read(int nBytes) {
            return readBytes(nBytes, true);
        }

        synchronized void reset() {
            readPos = 0;
            writePos = 0;
        }

        synchronized void write(ByteBuffer data) {
            if (data != null) {
                writeBytes(data);
            }
        }

        /**
         * After free the ring array is null, so the instance is discarded and setSinkFormat builds
         * a new one.
         */
        synchronized void free() {
            readPos = 0;
            writePos = 0;
            ring = null;
            directBuffer = null ;           //not ByteBuffer.clear();
        }
    }

    /**
     * @return the number of available audio pin
     * */
    public int getSinkPinNum() {
        return SINK_PIN_NUM;
    }

    /**
     * Resetting drops all buffered data for that input but keeps its buffer and resampler.
     */
    public void clearBuffer(int index){
        if (null!=ringBuffers&&index<ringBuffers.length&&null!=ringBuffers[index]){
            ringBuffers[index].reset();
        }
    }
    public void clearBuffer(){
        for (int i = 0; i < ringBuffers.length ; i++) {
            clearBuffer(i);
        }
    }

    /**
     * @return the pointer to a specific audio pin
     * */
    public SinkPin getSinkPin(int index) {
        // Returns null for an index past the end, including every index after release has cleared
        // the list.
        return sinkPins.size() > index ? (SinkPin)sinkPins.get(index) : null;
    }

    /**
     * @return the audio pin
     * */
    public SrcPin getSrcPin() {
        return srcPin;
    }

    public synchronized void release() {
        releaseResources();
    }

    /**
     * 设置每路音频的音量系数
     * */
    public void setInputVolume(int inputIndex, float vol) {
        // An index at or beyond the number of inputs is ignored.
        if (inputIndex < inputVolumes.length) {
            inputVolumes[inputIndex] = vol;
        }
    }

    /**
     * 设置混音主输入
     * @param mainSinkpinIndex  主输入pin
     * */
    public final void setMainSinkPinIndex(int mainSinkpinIndex) {
        // Ring buffers and resamplers are set up using the main index in effect when each format
        // arrives, so this must be set before formats reach the pins.
        mainSinkPinIndex = mainSinkpinIndex;
    }

    /**
     * 设置混音输出静音
     * */
    public void setMute(boolean mute){
        // Muted output is still produced and forwarded, but filled with zero bytes.
        muted = mute;
    }

    /**
     * 设置混音输出音量
     * */
    public void setOutputVolume(float vol) {
        outputVolume = vol;
    }
}
