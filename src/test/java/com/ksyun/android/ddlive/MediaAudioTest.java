/*
 * Runs the media SDK's audio classes on PCM buffers the test builds, with Robolectric's
 * AudioRecord and AudioTrack shadows in place of the device. Each test hands frames to a sink pin
 * or a processing call and checks the samples that come out. The pcm and samples helpers convert
 * between short arrays and native-order direct buffers. Output pins are replaced with collectors
 * (Kept or an anonymous SrcPin) so the outputs can be read. The background music tests write their
 * own files to temporary storage and wait for listener callbacks with AppRun.idleUntil.
 */
package com.ksyun.android.ddlive;

import com.ksyun.media.streamer.capture.MediaPlayerCapture;
import com.ksyun.media.streamer.capture.audio.AudioConfig;
import com.ksyun.media.streamer.capture.audio.KSYAudioRecorder;
import com.ksyun.media.streamer.filter.audio.AudioMixer;
import com.ksyun.media.streamer.filter.audio.AudioPreview;
import com.ksyun.media.streamer.filter.audio.AudioResampleFilter;
import com.ksyun.media.streamer.filter.audio.AudioReverbWrap;
import com.ksyun.media.streamer.framework.AVConst;
import com.ksyun.media.streamer.framework.AudioBufFormat;
import com.ksyun.media.streamer.framework.AudioBufFrame;
import com.ksyun.media.streamer.framework.SrcPin;
import com.ksyun.media.streamer.util.audio.KSYBgmPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The media SDK's audio pieces on PCM that the test makes (the native part: stubs/native). */
@RunWith(RobolectricTestRunner.class)
public class MediaAudioTest {
    /**
     * Every format here is signed 16-bit, so one sample takes two bytes per channel.
     */
    private static AudioBufFormat format(int rate, int channels) {
        return new AudioBufFormat(AVConst.AV_SAMPLE_FMT_S16, rate, channels);
    }

    /**
     * The buffer is direct and in native order, which is what samples reads back. The short view
     * writes through to b without moving b's position, so b is returned ready to read from 0.
     */
    private static ByteBuffer pcm(short... samples) {
        ByteBuffer b = ByteBuffer.allocateDirect(samples.length * 2).order(ByteOrder.nativeOrder());
        b.asShortBuffer().put(samples);
        return b;
    }

    /**
     * duplicate leaves the caller's position untouched but resets the byte order to big-endian, so
     * the order is set again. Only the bytes from position to limit are read, so 6 remaining bytes
     * give 3 samples.
     */
    private static short[] samples(ByteBuffer b) {
        ShortBuffer s = b.duplicate().order(ByteOrder.nativeOrder()).asShortBuffer();
        short[] out = new short[s.remaining()];
        s.get(out);
        return out;
    }

    private static short[] constant(int n, int value) {
        short[] s = new short[n];
        java.util.Arrays.fill(s, (short) value);
        return s;
    }

    /** A source pin that keeps what it is handed. */
    private static class Kept extends SrcPin {
        final List<Object> formats = new ArrayList<>();
        final List<Object> frames = new ArrayList<>();

        @Override
        public void onFormatChanged(Object format) {
            formats.add(format);
        }

        @Override
        public void onFrameAvailable(Object frame) {
            frames.add(frame);
        }
    }

    @Test
    public void recorderReadsTheMicrophonesPcm() {
        // The shadow microphone fills every read with sample 700 in native order and reports the
        // full requested size.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInDirectBuffer(ByteBuffer buffer, int sizeInBytes, boolean isBlocking) {
                buffer.order(ByteOrder.nativeOrder());
                for (int i = 0; i < sizeInBytes / 2; i++) buffer.putShort((short) 700);
                return sizeInBytes;
            }
        });
        KSYAudioRecorder recorder = new KSYAudioRecorder(new AudioConfig());
        recorder.startRecording();
        assertTrue(recorder.checkPerssion());
        // 320 bytes hold 160 samples of 16 bits, hence the 160-sample constant in the check.
        ByteBuffer frame = ByteBuffer.allocateDirect(320).order(ByteOrder.nativeOrder());

        assertEquals(320, recorder.read(frame, 320));
        assertArrayEquals(constant(160, 700), samples(frame));
        recorder.stop();
        recorder.release();
    }

    @Test
    public void previewPlaysFramesThroughAnAudioTrackOnlyWhileStarted() {
        List<byte[]> played = new ArrayList<>();
        // Each track write is cloned into played as it happens.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.add(data.clone()));
        AudioPreview preview = new AudioPreview();
        // Before start, frames are accepted but nothing reaches the AudioTrack.
        preview.mSinkPin.onFormatChanged(format(44100, 1));
        preview.mSinkPin.onFrameAvailable(new AudioBufFrame(format(44100, 1), pcm(constant(100, 5)), 0));
        assertTrue(played.isEmpty());

        preview.start();
        ByteBuffer frame = pcm(constant(100, 9));
        preview.mSinkPin.onFrameAvailable(new AudioBufFrame(format(44100, 1), frame, 0));

        // Once started, one frame gives exactly one track write. 100 samples of 9 are 200 bytes,
        // compared byte for byte.
        assertEquals(1, played.size());
        byte[] expected = new byte[200];
        frame.duplicate().get(expected);
        assertArrayEquals(expected, played.get(0));
        preview.stop();
        preview.release();
    }

    @Test
    public void mediaPlayerCaptureHandsThePlayersFramesToItsSourcePins() {
        MediaPlayerCapture capture = new MediaPlayerCapture(RuntimeEnvironment.getApplication());
        Kept audio = new Kept();
        Kept video = new Kept();
        // The collectors replace the capture's pins before openVideo and start, so all of its
        // output lands in them.
        capture.mAudioSrcPin = audio;
        capture.mImgBufSrcPin = video;
        capture.openVideo(false, 1.0f, false);

        capture.start("http://127.0.0.1/music.flv");
        AppRun.idleUntil(() -> !audio.frames.isEmpty(), 5000);

        // The first announced audio format and the first frame's format must both be 44100 Hz
        // stereo, and exactly one image frame must have arrived by then.
        assertEquals(format(44100, 2), audio.formats.get(0));
        assertEquals(format(44100, 2), ((AudioBufFrame) audio.frames.get(0)).format);
        assertEquals(1, video.frames.size());
        capture.stop();
    }

    @Test
    public void resampleFilterHalvesTheRateAndDoublesTheChannels() {
        AudioResampleFilter filter = new AudioResampleFilter();
        List<AudioBufFrame> out = new ArrayList<>();
        filter.mSrcPin = new SrcPin() {
            @Override
            public void onFrameAvailable(Object frame) {
                out.add((AudioBufFrame) frame);
            }
        };
        filter.setOutFormat(format(22050, 2));
        filter.mSinkPin.onFormatChanged(format(44100, 1));
        // Each sample of the ramp equals its index, and 4410 samples are 0.1 s at 44100 Hz, so a
        // resampled value shows where in the input it came from.
        short[] ramp = new short[4410];
        for (int i = 0; i < ramp.length; i++) ramp[i] = (short) i;
        filter.mSinkPin.onFrameAvailable(new AudioBufFrame(format(44100, 1), pcm(ramp), 0));

        // Halving 4410 input samples gives 2205 output frames, and each frame is written once per
        // channel, so there are 4410 shorts. Shorts 200 and 201 are the two channels of output
        // frame 100, which lies at input index 200, so both hold 200.
        short[] got = samples(out.get(0).buf);
        assertEquals(22050, out.get(0).format.sampleRate);
        assertEquals(2 * 2205, got.length);
        assertEquals(got[200], got[201]);
        assertEquals(200, got[200]);
    }

    @Test
    public void mixerAddsTheSecondInputResampledToTheMainFormat() {
        AudioMixer mixer = new AudioMixer();
        mixer.getSinkPin(0).onFormatChanged(format(44100, 1));
        mixer.getSinkPin(1).onFormatChanged(format(22050, 1));
        // The second input's frame is sent first so it is waiting when the main frame arrives. Its
        // 2205 samples at 22050 Hz are 0.1 s.
        mixer.getSinkPin(1).onFrameAvailable(new AudioBufFrame(format(22050, 1), pcm(constant(2205, -500)), 0));
        ByteBuffer main = pcm(constant(2048, 2000));

        // Mixing writes into the main buffer in place: 2000 plus -500 gives 1500 in each of the
        // 2048 samples. The second input resampled to 44100 Hz gives 4410 samples, more than
        // enough to cover them.
        mixer.getSinkPin(0).onFrameAvailable(new AudioBufFrame(format(44100, 1), main, 0));

        assertArrayEquals(constant(2048, 1500), samples(main));
    }

    @Test
    public void reverbLeavesATailAtItsLevelUntilTheLevelIsZero() {
        AudioReverbWrap reverb = new AudioReverbWrap(5);
        short[] impulse = new short[4410];
        // A single impulse of 10000 at sample 0, followed by silence.
        impulse[0] = 10000;
        ByteBuffer first = pcm(impulse);
        // processBuffer overwrites the buffer and returns the byte count, which must equal its
        // limit.
        assertEquals(first.limit(), reverb.processBuffer(first));
        short[] wet = samples(first);
        // The impulse itself stays at sample 0 and a copy at half height appears 2205 samples
        // later, half of the 4410. The sample checked between them is silent.
        assertEquals(10000, wet[0]);
        assertEquals(5000, wet[2205]);
        assertEquals(0, wet[1000]);

        // At level 0 a silent buffer must stay silent, so the earlier echo carries no tail into
        // it.
        reverb.setReverbLevel(0);
        ByteBuffer next = pcm(new short[4410]);
        reverb.processBuffer(next);
        assertArrayEquals(new short[4410], samples(next));
        reverb.destroy();
    }

    @Test
    public void bgmPlayerDecodesAWavFileAndCompletesOnTheCreatingThread() throws Exception {
        File wav = File.createTempFile("music", ".wav");
        short[] music = constant(2205, 1200); // 0.1 s at 22050 Hz
        writeWav(wav, 22050, music);
        KSYBgmPlayer player = new KSYBgmPlayer();
        int[] decoded = new int[1];
        Thread[] completedOn = new Thread[1];
        // Adds up the sizes of the decoded PCM. 2205 mono 16-bit samples are 4410 bytes, accepted
        // within 2.
        player.setOnPcmAvailableListener((p, buf, size, ts) -> decoded[0] += size);
        // Records which thread runs the completion callback. The check requires the creating
        // thread, which here is the test thread driven by idleUntil.
        player.setOnCompletionListener(p -> completedOn[0] = Thread.currentThread());
        player.setVolume(1.0f);

        assertTrue(player.start(wav.getPath(), false));
        assertTrue(AppRun.idleUntil(() -> completedOn[0] != null, 10000));

        assertEquals(Thread.currentThread(), completedOn[0]);
        assertEquals(4410, decoded[0], 2);
        player.release();
    }

    @Test
    public void bgmPlayerReportsAFileThatIsNotWavAsNotSupported() throws Exception {
        File mp3 = File.createTempFile("music", ".mp3");
        try (FileOutputStream out = new FileOutputStream(mp3)) {
            out.write("ID3 not a wave file".getBytes("US-ASCII"));
        }
        KSYBgmPlayer player = new KSYBgmPlayer();
        // -1 means no error has arrived yet.
        int[] error = {-1};
        player.setOnErrorListener((p, code, extra) -> error[0] = code);

        // start accepts the path and returns true. The wrong format is reported later through the
        // error listener.
        assertTrue(player.start(mp3.getPath(), false));
        assertTrue(AppRun.idleUntil(() -> error[0] != -1, 10000));

        assertEquals(KSYBgmPlayer.BGM_ERROR_NOT_SUPPORTED, error[0]);
        player.release();
    }

    /**
     * Writes a 44-byte little-endian PCM WAV header followed by the samples. The RIFF size is 36
     * plus the data size; format 1 means PCM, with one channel, the given rate, byte rate rate*2
     * and block align 2. For 2205 samples the data is 4410 bytes and the RIFF size 4446.
     */
    private static void writeWav(File file, int rate, short[] samples) throws Exception {
        ByteBuffer b = ByteBuffer.allocate(44 + samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes("US-ASCII")).putInt(36 + samples.length * 2).put("WAVE".getBytes("US-ASCII"));
        b.put("fmt ".getBytes("US-ASCII")).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes("US-ASCII")).putInt(samples.length * 2);
        for (short s : samples) b.putShort(s);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
    }
}
