/*
 * Stand-in for the KSY streamer SDK's native library (libksystreamer), which can't be had here:
 * the native methods that ResampleWrap, AudioReverbWrap and KSYBgmPlayer declare, doing the work the
 * Java side expects: 16-bit PCM resampling and channel conversion (linear interpolation), a simple
 * feedback-comb reverb, and decoding of uncompressed 16-bit WAV music to 44.1 kHz mono PCM.
 * Built by the Maven build with the machine's gcc; loaded by NativeLibLoader.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* ---- resampling ---- */

typedef struct {
    int src_rate, src_ch, dst_rate, dst_ch;
    double pos;          /* read position, in source frames, relative to the current block */
    int16_t last[2];     /* the previous block's last frame, already in destination channels */
    int16_t *out;
    size_t out_cap;      /* in samples */
} resampler;

static int int_field(JNIEnv *env, jobject obj, const char *name) {
    jclass cls = (*env)->GetObjectClass(env, obj);
    return (*env)->GetIntField(env, obj, (*env)->GetFieldID(env, cls, name, "I"));
}

static resampler *resampler_new(int src_rate, int src_ch, int dst_rate, int dst_ch) {
    resampler *r = calloc(1, sizeof(resampler));
    r->src_rate = src_rate > 0 ? src_rate : 44100;
    r->dst_rate = dst_rate > 0 ? dst_rate : 44100;
    r->src_ch = src_ch == 2 ? 2 : 1;
    r->dst_ch = dst_ch == 2 ? 2 : 1;
    return r;
}

/* One source frame converted to the destination's channel count. */
static void frame_at(const resampler *r, const int16_t *in, long i, int16_t *f) {
    if (i < 0) {
        f[0] = r->last[0];
        f[1] = r->last[1];
        return;
    }
    const int16_t *s = in + i * r->src_ch;
    if (r->src_ch == r->dst_ch) {
        f[0] = s[0];
        f[1] = r->src_ch == 2 ? s[1] : s[0];
    } else if (r->src_ch == 1) {
        f[0] = f[1] = s[0];
    } else {
        f[0] = f[1] = (int16_t) (((int) s[0] + s[1]) / 2);
    }
}

/* Resamples n source frames; returns the number of destination frames written to r->out. */
static long resample(resampler *r, const int16_t *in, long n) {
    if (n <= 0) return 0;
    double step = (double) r->src_rate / r->dst_rate;
    size_t need = (size_t) ((n + 2) / step + 2) * r->dst_ch;
    if (need > r->out_cap) {
        r->out = realloc(r->out, need * sizeof(int16_t));
        r->out_cap = need;
    }
    if (r->pos < -1) r->pos = -1;
    long k = 0;
    int16_t a[2], b[2];
    while (r->pos <= n - 1) {
        long i = (long) (r->pos < 0 ? -1 : r->pos);
        double frac = r->pos - i;
        frame_at(r, in, i, a);
        frame_at(r, in, i + 1 <= n - 1 ? i + 1 : i, b);
        for (int c = 0; c < r->dst_ch; c++) {
            r->out[k * r->dst_ch + c] = (int16_t) (a[c] + (b[c] - a[c]) * frac);
        }
        k++;
        r->pos += step;
    }
    r->pos -= n;
    frame_at(r, in, n - 1, r->last);
    return k;
}

/* The bytes of a ByteBuffer from index 0: a direct buffer's memory, or a heap buffer's array. */
static int16_t *buffer_bytes(JNIEnv *env, jobject buf, jbyteArray *array) {
    *array = NULL;
    void *addr = (*env)->GetDirectBufferAddress(env, buf);
    if (addr != NULL) return addr;
    jclass cls = (*env)->GetObjectClass(env, buf);
    *array = (jbyteArray) (*env)->CallObjectMethod(env, buf, (*env)->GetMethodID(env, cls, "array", "()[B"));
    jint offset = (*env)->CallIntMethod(env, buf, (*env)->GetMethodID(env, cls, "arrayOffset", "()I"));
    jbyte *bytes = (*env)->GetByteArrayElements(env, *array, NULL);
    return (int16_t *) (bytes + offset);
}

static void release_bytes(JNIEnv *env, jbyteArray array, int16_t *samples, jobject buf) {
    if (array == NULL) return;
    jclass cls = (*env)->GetObjectClass(env, buf);
    jint offset = (*env)->CallIntMethod(env, buf, (*env)->GetMethodID(env, cls, "arrayOffset", "()I"));
    (*env)->ReleaseByteArrayElements(env, array, (jbyte *) samples - offset, 0);
}

JNIEXPORT jlong JNICALL
Java_com_ksyun_media_streamer_filter_audio_ResampleWrap_create(JNIEnv *env, jobject thiz, jobject src, jobject dst) {
    return (jlong) (intptr_t) resampler_new(int_field(env, src, "sampleRate"), int_field(env, src, "channels"),
                                            int_field(env, dst, "sampleRate"), int_field(env, dst, "channels"));
}

JNIEXPORT jboolean JNICALL
Java_com_ksyun_media_streamer_filter_audio_ResampleWrap_delete(JNIEnv *env, jobject thiz, jlong handle) {
    resampler *r = (resampler *) (intptr_t) handle;
    if (r == NULL) return JNI_FALSE;
    free(r->out);
    free(r);
    return JNI_TRUE;
}

/* nb_sample is the byte count of srcBuf (ResampleWrap passes limit()). */
JNIEXPORT jobject JNICALL
Java_com_ksyun_media_streamer_filter_audio_ResampleWrap_resampleAudio(JNIEnv *env, jobject thiz, jlong handle,
                                                                      jobject src, jint nb_sample) {
    resampler *r = (resampler *) (intptr_t) handle;
    if (r == NULL || src == NULL) return NULL;
    jbyteArray array;
    int16_t *in = buffer_bytes(env, src, &array);
    long frames = resample(r, in, nb_sample / 2 / r->src_ch);
    release_bytes(env, array, in, src);
    if (frames == 0) return NULL;
    return (*env)->NewDirectByteBuffer(env, r->out, (jlong) frames * r->dst_ch * 2);
}

/* ---- reverb ---- */

#define REVERB_DELAY 2205 /* 50 ms at 44.1 kHz */

typedef struct {
    float gain;
    int16_t line[REVERB_DELAY];
    int at;
} reverb;

static float reverb_gain(int level) {
    if (level < 0) level = 0;
    if (level > 9) level = 9;
    return level / 10.0f;
}

JNIEXPORT jlong JNICALL
Java_com_ksyun_media_streamer_filter_audio_AudioReverbWrap_create(JNIEnv *env, jobject thiz, jint level) {
    reverb *v = calloc(1, sizeof(reverb));
    v->gain = reverb_gain(level);
    return (jlong) (intptr_t) v;
}

JNIEXPORT jboolean JNICALL
Java_com_ksyun_media_streamer_filter_audio_AudioReverbWrap_delete(JNIEnv *env, jobject thiz, jlong handle) {
    free((reverb *) (intptr_t) handle);
    return handle != 0;
}

JNIEXPORT jboolean JNICALL
Java_com_ksyun_media_streamer_filter_audio_AudioReverbWrap_setLevel(JNIEnv *env, jobject thiz, jlong handle, jint level) {
    reverb *v = (reverb *) (intptr_t) handle;
    if (v == NULL) return JNI_FALSE;
    v->gain = reverb_gain(level);
    return JNI_TRUE;
}

/* In place: y[n] = x[n] + gain * y[n - delay], clipped to 16 bits; returns the bytes processed. */
JNIEXPORT jint JNICALL
Java_com_ksyun_media_streamer_filter_audio_AudioReverbWrap_process(JNIEnv *env, jobject thiz, jlong handle,
                                                                   jobject buf, jint nb_sample) {
    reverb *v = (reverb *) (intptr_t) handle;
    if (v == NULL || buf == NULL) return 0;
    jbyteArray array;
    int16_t *s = buffer_bytes(env, buf, &array);
    int n = nb_sample / 2;
    for (int i = 0; i < n; i++) {
        float y = s[i] + v->gain * v->line[v->at];
        int16_t out = (int16_t) (y > 32767 ? 32767 : y < -32768 ? -32768 : y);
        s[i] = out;
        v->line[v->at] = out;
        v->at = (v->at + 1) % REVERB_DELAY;
    }
    release_bytes(env, array, s, buf);
    return n * 2;
}

/* ---- background music: WAV decoding ---- */

#define BGM_ERROR_UNKNOWN 1
#define BGM_ERROR_NOT_SUPPORTED 2
#define BGM_ERROR_IO 3
#define BGM_ERROR_MALFORMED 4
#define BGM_RATE 44100

typedef struct {
    JavaVM *vm;
    jobject player;     /* global ref to the KSYBgmPlayer */
    jshortArray buffer; /* global ref to the buffer set by _set_buffer */
    pthread_t thread;
    int running;
    volatile int stop;
    char *path;
    int loop;
} bgm;

static uint32_t le32(const unsigned char *b) {
    return b[0] | (b[1] << 8) | (b[2] << 16) | ((uint32_t) b[3] << 24);
}

static uint16_t le16(const unsigned char *b) {
    return b[0] | (b[1] << 8);
}

/* Finds the fmt and data chunks; returns 0 or an error code, leaving f at the data. */
static int wav_open(FILE *f, int *rate, int *channels, uint32_t *data_bytes) {
    unsigned char h[12], c[8], fmt[16];
    if (fread(h, 1, 12, f) != 12 || memcmp(h, "RIFF", 4) != 0 || memcmp(h + 8, "WAVE", 4) != 0) {
        return BGM_ERROR_NOT_SUPPORTED;
    }
    int have_fmt = 0;
    while (fread(c, 1, 8, f) == 8) {
        uint32_t size = le32(c + 4);
        if (memcmp(c, "fmt ", 4) == 0) {
            if (size < 16 || fread(fmt, 1, 16, f) != 16) return BGM_ERROR_MALFORMED;
            if (le16(fmt) != 1 || le16(fmt + 14) != 16) return BGM_ERROR_NOT_SUPPORTED;
            *channels = le16(fmt + 2);
            *rate = (int) le32(fmt + 4);
            if (*channels < 1 || *channels > 2 || *rate <= 0) return BGM_ERROR_MALFORMED;
            fseek(f, size - 16 + (size & 1), SEEK_CUR);
            have_fmt = 1;
        } else if (memcmp(c, "data", 4) == 0) {
            if (!have_fmt) return BGM_ERROR_MALFORMED;
            *data_bytes = size;
            return 0;
        } else {
            fseek(f, size + (size & 1), SEEK_CUR);
        }
    }
    return BGM_ERROR_MALFORMED;
}

static void bgm_error(JNIEnv *env, bgm *b, int code) {
    jclass cls = (*env)->GetObjectClass(env, b->player);
    (*env)->CallVoidMethod(env, b->player, (*env)->GetMethodID(env, cls, "onError", "(I)V"), code);
}

static void bgm_decoded(JNIEnv *env, bgm *b, const int16_t *samples, jint size, jlong ts, jlong duration) {
    jclass cls = (*env)->GetObjectClass(env, b->player);
    if (size > 0) (*env)->SetShortArrayRegion(env, b->buffer, 0, size, samples);
    (*env)->CallVoidMethod(env, b->player, (*env)->GetMethodID(env, cls, "onDecoded", "([SIJJ)V"),
                           b->buffer, size, ts, duration);
}

static void *bgm_run(void *arg) {
    bgm *b = arg;
    JNIEnv *env;
    (*b->vm)->AttachCurrentThread(b->vm, (void **) &env, NULL);
    int rate = 0, channels = 0;
    uint32_t data_bytes = 0;
    FILE *f = fopen(b->path, "rb");
    int err = f == NULL ? BGM_ERROR_IO : wav_open(f, &rate, &channels, &data_bytes);
    if (err != 0) {
        bgm_error(env, b, err);
    } else {
        long data_start = ftell(f);
        jlong duration = (jlong) data_bytes / 2 / channels * 1000 / rate;
        jint cap = (*env)->GetArrayLength(env, b->buffer);
        resampler *r = resampler_new(rate, channels, BGM_RATE, 1);
        long in_frames = (long) ((double) cap * rate / BGM_RATE) - 2;
        if (in_frames < 1) in_frames = 1;
        int16_t *in = malloc(in_frames * channels * sizeof(int16_t));
        jlong played = 0;
        uint32_t left = data_bytes;
        while (!b->stop) {
            size_t want = in_frames * channels * 2;
            if (want > left) want = left;
            size_t got = want > 0 ? fread(in, 1, want, f) : 0;
            long frames = got / 2 / channels;
            left -= got;
            if (frames > 0) {
                long out = resample(r, in, frames);
                if (out > 0) bgm_decoded(env, b, r->out, (jint) out, played * 1000 / BGM_RATE, duration);
                played += out;
            }
            if (frames == 0 || left == 0) {
                if (got < want) {
                    bgm_error(env, b, BGM_ERROR_MALFORMED);
                    break;
                }
                if (!b->loop) {
                    bgm_decoded(env, b, NULL, 0, played * 1000 / BGM_RATE, duration);
                    break;
                }
                bgm_decoded(env, b, NULL, 0, played * 1000 / BGM_RATE, duration);
                fseek(f, data_start, SEEK_SET);
                left = data_bytes;
            }
        }
        free(in);
        free(r->out);
        free(r);
    }
    if (f != NULL) fclose(f);
    (*b->vm)->DetachCurrentThread(b->vm);
    return NULL;
}

static void bgm_join(bgm *b) {
    if (b->running) {
        b->stop = 1;
        pthread_join(b->thread, NULL);
        b->running = 0;
    }
    free(b->path);
    b->path = NULL;
}

JNIEXPORT jlong JNICALL
Java_com_ksyun_media_streamer_util_audio_KSYBgmPlayer__1init(JNIEnv *env, jobject thiz) {
    bgm *b = calloc(1, sizeof(bgm));
    (*env)->GetJavaVM(env, &b->vm);
    b->player = (*env)->NewGlobalRef(env, thiz);
    return (jlong) (intptr_t) b;
}

JNIEXPORT void JNICALL
Java_com_ksyun_media_streamer_util_audio_KSYBgmPlayer__1set_1buffer(JNIEnv *env, jobject thiz, jlong inst, jshortArray buffer) {
    bgm *b = (bgm *) (intptr_t) inst;
    if (b->buffer != NULL) (*env)->DeleteGlobalRef(env, b->buffer);
    b->buffer = (*env)->NewGlobalRef(env, buffer);
}

/* Starts decoding on a thread of its own; what the file holds is reported through onError/onDecoded. */
JNIEXPORT jint JNICALL
Java_com_ksyun_media_streamer_util_audio_KSYBgmPlayer__1start(JNIEnv *env, jobject thiz, jlong inst, jstring path, jboolean loop) {
    bgm *b = (bgm *) (intptr_t) inst;
    if (b == NULL || path == NULL || b->buffer == NULL) return BGM_ERROR_UNKNOWN;
    bgm_join(b);
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    b->path = strdup(p);
    (*env)->ReleaseStringUTFChars(env, path, p);
    b->loop = loop;
    b->stop = 0;
    if (pthread_create(&b->thread, NULL, bgm_run, b) != 0) return BGM_ERROR_UNKNOWN;
    b->running = 1;
    return 0;
}

JNIEXPORT void JNICALL
Java_com_ksyun_media_streamer_util_audio_KSYBgmPlayer__1stop(JNIEnv *env, jobject thiz, jlong inst) {
    bgm_join((bgm *) (intptr_t) inst);
}

JNIEXPORT void JNICALL
Java_com_ksyun_media_streamer_util_audio_KSYBgmPlayer__1release(JNIEnv *env, jobject thiz, jlong inst) {
    bgm *b = (bgm *) (intptr_t) inst;
    if (b == NULL) return;
    bgm_join(b);
    if (b->buffer != NULL) (*env)->DeleteGlobalRef(env, b->buffer);
    (*env)->DeleteGlobalRef(env, b->player);
    free(b);
}
