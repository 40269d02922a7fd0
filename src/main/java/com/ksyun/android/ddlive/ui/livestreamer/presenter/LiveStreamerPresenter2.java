/*
 * Drives a broadcaster's camera push through a KSYStreamer: init (or setRenderView) builds and
 * configures the streamer on a GL surface, bindRoom (or showRoomInfo) records the room and fetches
 * a push address, and startStreaming pushes once autoStart is set. Push errors go to
 * errorListener, which calls onConnectionBreak to show a hint and arm a 30 s timer that ends the
 * live through killStreamer, then fetches a fresh address and runs one retry loop on a
 * single-thread executor. infoListener reports the first successful open, and onPushSuccess then
 * clears the break state. The reconnect thread, the Timer thread and the UI share the resumed,
 * pushSuccess, reconnecting and streaming flags. onDestroy stops the executor and the timer and
 * releases the streamer, so init must come before any method that touches it.
 */
package com.ksyun.android.ddlive.ui.livestreamer.presenter;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.Log;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.api.request.ResponseParser;
import com.ksyun.android.ddlive.api.request.RoomApi;
import com.ksyun.android.ddlive.bean.business.GlobalInfo;
import com.ksyun.android.ddlive.bean.business.RoomInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.EndLiveResponse;
import com.ksyun.android.ddlive.bean.protocol.response.QueryPullStreamAddrResponse;
import com.ksyun.android.ddlive.chat.ChatManager;
import com.ksyun.android.ddlive.event.EventMessages;
import com.ksyun.android.ddlive.f.callback.ResultCallback;
import com.ksyun.android.ddlive.f.error.HttpResult;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.livestreamer.contract.LiveRoomContract;
import com.ksyun.android.ddlive.ui.livestreamer.view.LiveStreamerActivity;
import com.ksyun.android.ddlive.utils.ErrorTypeUtil;
import com.ksyun.android.ddlive.utils.UmengUtils;
import com.ksyun.android.ddlive.utils.Utils;
import com.ksyun.media.streamer.filter.imgtex.ImgTexFilterBase;
import com.ksyun.media.streamer.kit.KSYStreamer;
import com.ksyun.media.streamer.logstats.StatsLogReport;

import io.rong.imlib.RongIMClient;

import java.util.LinkedList;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class LiveStreamerPresenter2 implements LiveRoomContract.LiveRoomView {
    /**
     * Set by startStreaming before the push begins and by a successful reconnect, and cleared only
     * by stopStreaming; it keeps startStreaming from pushing twice and is what isStreaming and
     * isPlaying return.
     */
    private boolean streaming = false;
    private boolean flashOn = false;
    private boolean muted = false;
    private RoomApi liveApi;
    private LiveRoomContract.LiveRoomListener view;
    /**
     * Set once by killStreamer and never reset, so the end-of-live path runs at most once per
     * presenter.
     */
    private boolean streamerKilled;
    /**
     * startStreaming does nothing while this is false; startLive sets it, so a URL fetched earlier
     * waits until then.
     */
    private boolean autoStart = false;
    private KSYStreamer streamer;
    /**
     * Written by onResume and onPause on the UI side and read by the reconnect thread, which only
     * calls startStream while it is true.
     */
    private volatile boolean resumed = false;
    /**
     * Millis of the last accepted camera switch; it starts at 0, so the first switch always passes
     * the one-second check.
     */
    private long lastSwitchTime;
    /**
     * Room type from bindRoom, passed to every push-address query.
     */
    private int streamType;
    private RoomInfo roomInfo;

    /**
     * Times of recent send-delay notices, oldest at the head; it holds at most five entries, and
     * then only briefly inside onSendDelayMessage.
     */
    private Queue<Long> pushTimes = new LinkedList<Long>();
    /**
     * -1 means no break is pending; otherwise the millis of the first break or of the latest hint.
     * onPushSuccess resets it to -1, and killStreamer sets it to the current time.
     */
    private long connectBreakTime = -1;
    /**
     * Volatile because the 30 s check reads it on the Timer thread.
     */
    private volatile boolean pushSuccess = false;
    /**
     * One Timer thread runs the 30 s break check; onDestroy cancels it.
     */
    private Timer connectTimer = new Timer();
    private TimerTask connectTask;
    /**
     * True while a reconnect loop is queued or running. The compareAndSet in the address callback
     * lets only one loop be submitted at a time, and the flag also stops a failed fetch from
     * starting another round.
     */
    private AtomicBoolean reconnecting = new AtomicBoolean(false);
    /**
     * A single thread, so submitted reconnect loops can only run one after another.
     */
    ExecutorService reconnectExecutor = Executors.newSingleThreadExecutor();

    /**
     * Handles push errors in two passes. The first switch logs the code or, for -1006, -1010,
     * -1007, -1003 and -2004, calls onConnectionBreak. The second switch stops at the codes it
     * logs as camera or audio-recorder errors, and sends every other code, unknown ones included,
     * down the reconnect path.
     */
    private KSYStreamer.OnErrorListener errorListener = new KSYStreamer.OnErrorListener() {
        @Override
        public void onError(int what, int msg1, int msg2) {
            switch (what) {
                case -2001:
                    LogUtil.i("KSY_LOG_STREAMER", "KSY_STREAMER_CAMERA_ERROR_UNKNOWN");
                    break;
                case -2002:
                    LogUtil.i("KSY_LOG_STREAMER", "KSY_STREAMER_CAMERA_ERROR_START_FAILED");
                    break;
                case -2006:
                    LogUtil.i("KSY_LOG_STREAMER", "KSY_STREAMER_CAMERA_ERROR_SERVER_DIED");
                    break;
                case -2005:
                    LogUtil.i("KSY_LOG_STREAMER", "KSY_STREAMER_AUDIO_RECORDER_ERROR_UNKNOWN");
                    break;
                case -2003:
                    LogUtil.i("KSY_LOG_STREAMER", "KSY_STREAMER_AUDIO_RECORDER_ERROR_START_FAILED");
                    break;
                case -1011:
                    LogUtil.i("KSY_LOG_STREAMER", "KSY_STREAMER_AUDIO_ENCODER_ERROR_UNKNOWN");
                    break;
                case -1008:
                    LogUtil.i("KSY_LOG_STREAMER", "KSY_STREAMER_AUDIO_ENCODER_ERROR_UNSUPPORTED");
                    break;
                case -1009:
                    LogUtil.i("KSY_LOG_STREAMER", "KSY_STREAMER_ERROR_DNS_PARSE_FAILED");
                    break;
                // Each of these codes starts or extends a break, which shows a hint and may arm
                // the 30 s kill timer.
                case -1006:
                    onConnectionBreak();
                    break;
                case -1010:
                    LogUtil.i("KSY_LOG_STREAMER", "KSY_STREAMER_ERROR_PUBLISH_FAILED");
                    onConnectionBreak();
                    break;
                case -1007:
                    onConnectionBreak();
                    break;
                case -1004:
                    LogUtil.i("KSY_LOG_STREAMER", "KSY_STREAMER_VIDEO_ENCODER_ERROR_UNSUPPORTED");
                    break;
                case -1003:
                    onConnectionBreak();
                    break;
                case -2004:
                    onConnectionBreak();
                    LogUtil.i("KSY_LOG_STREAMER", "KSY_STREAMER_ERROR_AV_ASYNC " + msg1 + "ms");
                    break;
                default:
                    LogUtil.i("KSY_LOG_STREAMER", "what=" + what + " msg1=" + msg1 + " msg2=" + msg2);
            }

            /*摄像头及录音相关Error，不进行重连*/
            switch (what) {
                // -2006 is logged a second time and then falls through into the shared break, so
                // it gets no reconnect.
                case -2006:
                    LogUtil.i("KSY_LOG_STREAMER", "KSY_STREAMER_CAMERA_ERROR_SERVER_DIED");
                case -2002:
                case -2001:
                case -2003:
                case -2005:
                    break;
                // Reconnect path: post a state event carrying the code and the current URL, then
                // ask for a new push address for the same room and type.
                default:
                    Log.e("STREAMER_STATISTIC", "default");
                    /*发布重连通知，UI更新显示*/
                    LogUtil.i("KSY_LOG_STREAMER", "LiveStreamerPresenter mOnErrorListener,need retry");
                    EventBus.getDefault().post(new EventMessages.StreamerStateEvent(what, roomInfo == null ? null : roomInfo.url, 0));
                    /*获取推流服务器地址，准备重连*/
                    liveApi.queryPushStreamAddr(streamType, roomInfo.roomId, new ResultCallback() {
                        @Override
                        public void onFailure(HttpResult error) {
                            Log.e("STREAMER_STATISTIC", "getPushStreamUrl onFailure");
                            LogUtil.i("KSY_LOG_STREAMER", "LiveStreamerPresenter mOnErrorListener,getPushStreamUrl failure");
                            // 如果获取地址失败,重新从第一步再来
                            if (!reconnecting.get()) {
                                Log.e("STREAMER_STATISTIC", "getPushStreamUrl onFailure inner");
                                errorListener.onError(-1006, 0, 0);
                            }
                        }

                        @Override
                        public void onSuccess(JSONObject result) {
                            LogUtil.i("KSY_LOG_STREAMER", "LiveStreamerPresenter mOnErrorListener,getPushStreamUrl");
                            // The URL is read from the parsed response object; only a response
                            // with isSuccess true changes the URL.
                            BaseResponse baseResponse = ResponseParser.parseResponse(result, QueryPullStreamAddrResponse.class);
                            if (baseResponse.isSuccess()) {
                                Log.e("STREAMER_STATISTIC", "getPushStreamUrl success");
                                LogUtil.i("KSY_LOG_STREAMER", "LiveStreamerPresenter mOnErrorListener,getPushStreamUrl success , url = " + ((QueryPullStreamAddrResponse) baseResponse.getRspObject()).getUrl());
                                new StringBuffer()
                                        .append(((QueryPullStreamAddrResponse) baseResponse.getRspObject()).getUrl())
                                        .append("&timestamp=")
                                        .append(System.currentTimeMillis());
                                // The new URL is stored on the room and set on the streamer before
                                // the loop starts, so every startStream in the loop uses it.
                                roomInfo.url = ((QueryPullStreamAddrResponse) baseResponse.getRspObject()).getUrl();
                                streamer.setUrl(roomInfo.url);
                                /*地址更换成功后，开始循环尝试推流*/
                                if (!reconnectExecutor.isShutdown() && reconnecting.compareAndSet(false, true)) {
                                    Log.e("STREAMER_STATISTIC", "begin reconnect");
                                    Log.e("STREAMER_STATISTIC", "UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext, BeanConstants.UMENG_CUSTOM_EVENT_LIVE_STREAMER_START_LIVE_EVENT_RESULT, BeanConstants.UMENG_CUSTOM_EVENT_KEY_TYPE, BeanConstants.UMENG_CUSTOM_EVENT_VALUE_FAILURE)");
                                    // The failure event, with the message built for this error
                                    // code, is reported once for each submitted loop, not once for
                                    // each error.
                                    UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext, "live_streamer_start_live_event_result", "type",
                                            "failure", "failure_reason", ErrorTypeUtil.makeStreamerErrorMsg(KsyunLiveClient.sApplicationContext, what));
                                    reconnectExecutor.submit(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                // The flag was already set by the submitter, so this
                                                // leaves it unchanged.
                                                reconnecting.compareAndSet(false, true);
                                                boolean connected = false;
                                                // Each turn sleeps 3 s and then tries startStream
                                                // only while resumed, repeating until startStream
                                                // returns true. For example, if the activity is
                                                // paused for 10 s, the loop spends about three idle
                                                // turns before its first attempt.
                                                while (!connected) {
                                                    Log.e("STREAMER_STATISTIC", "reconnecting");
                                                    Thread.sleep(3000);
                                                    if (resumed) {
                                                        LogUtil.i("KSY_LOG_STREAMER", "LiveStreamerPresenter mOnErrorListener,try to reconnect");
                                                        EventBus.getDefault().post(new EventMessages.StreamerStateEvent(3, roomInfo == null ? null : roomInfo.url, 0));
                                                        connected = streamer.startStream();
                                                        if (connected) {
                                                            Log.e("calculateEF", "startStream success");
                                                            LogUtil.i("KSY_LOG_STREAMER", "LiveStreamerPresenter mOnErrorListener,do reconnect success");
                                                            streaming = true;
                                                        }
                                                    }
                                                }
                                                // Clearing the flag lets the next error submit a
                                                // fresh loop.
                                                reconnecting.compareAndSet(true, false);
                                                Log.e("STREAMER_STATISTIC", "end reconnecting");
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            } else {
                                LogUtil.i("KSY_LOG_STREAMER", "LiveStreamerPresenter mOnErrorListener,getPushStreamUrl received, failure");
                            }
                        }
                    });

                    break;
            }
        }
    };

    /**
     * Reacts to streamer info codes. Only code 0 and code 3001 change state; the rest are logged.
     */
    private KSYStreamer.OnInfoListener infoListener = new KSYStreamer.OnInfoListener() {
        @Override
        public void onInfo(int what, int msg1, int msg2) {
            switch (what) {
                // initialized successfully
                case 1000:
                    LogUtil.i("KSY_LOG_STREAMER", "KSY_STREAMER_CAMERA_INIT_DONE");
                    break;
                // Code 0, logged as the stream opening: report success, post state 1, tell the
                // view the live has started, clear the break state in onPushSuccess, then post
                // state 4.
                case 0:
                    LogUtil.i("KSY_LOG_STREAMER", "KSY_STREAMER_OPEN_STREAM_SUCCESS");
                    Log.e("STREAMER_STATISTIC", "UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext, BeanConstants.UMENG_CUSTOM_EVENT_LIVE_STREAMER_START_LIVE_EVENT_RESULT, BeanConstants.UMENG_CUSTOM_EVENT_KEY_TYPE, BeanConstants.UMENG_CUSTOM_EVENT_VALUE_SUCCESS)");
                    UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext, "live_streamer_start_live_event_result", "type", "success");
                    EventBus.getDefault().post(new EventMessages.StreamerStateEvent(1, roomInfo == null ? null : roomInfo.url, 0));
                    view.startLive();
                    onPushSuccess();
                    //发布推流成功事件
                    EventBus.getDefault().post(new EventMessages.StreamerStateEvent(4
                            , roomInfo != null ? roomInfo.url : null, 0));
                    break;
                //推流发送缓慢
                case 3001:
                    onSendDelayMessage();
                    break;
                case 3002:
                    // msg1 is divided by 1000 for the log, so 800000 prints as 800.
                    LogUtil.i("KSY_LOG_STREAMER", "BW raise to " + msg1 / 1000 + "kbps");
                    break;
                case 3003:
                    LogUtil.i("KSY_LOG_STREAMER", "BW drop to " + msg1 / 1000 + "kpbs");
                    break;
                default:
                    LogUtil.i("KSY_LOG_STREAMER", "OnInfo: " + what + " msg1: " + msg1 + " msg2: " + msg2);
            }
        }
    };

    /**
     * Writes each stats line the streamer produces to the debug log.
     */
    private StatsLogReport.OnLogEventListener logEventListener = new StatsLogReport.OnLogEventListener() {
        @Override
        public void onLogEvent(StringBuilder singleLogContent) {
            LogUtil.d("KSY_LOG_STREAMER", "stream log = " + singleLogContent.toString());
        }
    };


    /**
     * Stores the API and the view only; the streamer is created later by init, so init or
     * setRenderView must run before onResume, startStreaming or any other streamer call.
     */
    public LiveStreamerPresenter2(RoomApi liveApi, LiveRoomContract.LiveRoomListener view) {
        this.liveApi = liveApi;
        this.view = view;
    }

    /** 获取推流服务器地址，并开始推流 */
    private void fetchStreamUrlAndStart() {
        LogUtil.i("KSY_LOG_STREAMER", "LiveStreamerPresenter ,getStreamUrlAndStart success");
        // Queries the push address for this room. On success the URL goes into roomInfo and
        // startStreaming is called, which pushes only if autoStart is already set; otherwise
        // startLive starts it later with the stored URL.
        liveApi.queryPushStreamAddr(streamType, roomInfo.roomId, new ResultCallback() {
            // A failed first fetch goes the way of a lost push: the hint, and a new fetch.
            @Override
            public void onFailure(final HttpResult error) {
                LogUtil.i("KSY_LOG_STREAMER", "LiveStreamerPresenter ,getStreamUrlAndStart failure");
                errorListener.onError(-1006, 0, 0);
            }

            @Override
            public void onSuccess(JSONObject result) {
                BaseResponse baseResponse = ResponseParser.parseResponse(result, QueryPullStreamAddrResponse.class);
                if (baseResponse.isSuccess()) {
                    LogUtil.i("KSY_LOG_STREAMER", "LiveStreamerPresenter ,getStreamUrlAndStart success , url = " + ((QueryPullStreamAddrResponse) baseResponse.getRspObject()).getUrl());
                    new StringBuffer()
                            .append(((QueryPullStreamAddrResponse) baseResponse.getRspObject()).getUrl())
                            .append("&timestamp=")
                            .append(System.currentTimeMillis());
         /* 获取到推流地址后，开始尝试推流 */
                    roomInfo.url = ((QueryPullStreamAddrResponse) baseResponse.getRspObject()).getUrl();
                    startStreaming();
                } else {
                    // A response with isSuccess false is only logged; nothing here fetches again,
                    // so no push starts from this call.
                    LogUtil.i("KSY_LOG_STREAMER", "LiveStreamerPresenter ,getStreamUrlAndStart success");
                }
            }
        });
    }

    /**
     * 推流出错，通过延时等待恢复
     */
    private void onConnectionBreak() {
        // Clearing pushSuccess makes a pending 30 s check treat the break as unrecovered.
        this.pushSuccess = false;
        LogUtil.i("KSY_LOG_STREAMER", "LiveStreamerPresenter ,onConnectionBreak,lastConnectBreakTime lastConnectBreakTime");
        // The first break of a series records its time, shows the hint and arms the 30 s check. A
        // later break hints again only if more than 5 s have passed since the last hint, and then
        // moves the time forward. Breaks at 0, 2 and 7 s give hints at 0 and 7 s, and the check
        // still fires 30 s after the first.
        if (connectBreakTime < 0) {
            connectBreakTime = System.currentTimeMillis();
            view.showMessage(KsyunLiveClient.sApplicationContext.getString(R.string.no_network_hint));
            // A 30 s task armed earlier is cancelled, so only the check for this break can fire.
            if (connectTask != null) {
                connectTask.cancel();
            }
            // purge only drops cancelled tasks from the timer queue.
            connectTimer.purge();
            connectTask = new TimerTask() {
                @Override
                public void run() {
                    LogUtil.i("KSY_LOG_STREAMER", "LiveStreamerPresenter ,onConnectionBreak,connectTimer end,time = " + connectBreakTime + ", pushSuccess = " + pushSuccess);
                    // Runs on the Timer thread; if no successful push arrived within the 30 s, the
                    // live is ended.
                    if (!pushSuccess) {
                        LogUtil.i("KSY_LOG_STREAMER", "KSY_STREAMER_ERROR_DNS_PARSE_FAILED");
                        killStreamer();
                    } else {
                        connectTimer.purge();
                    }
                }
            };
            connectTimer.schedule(connectTask, 30000);
        } else if (System.currentTimeMillis() - connectBreakTime > 5000) {
            view.showMessage(KsyunLiveClient.sApplicationContext.getString(R.string.no_network_hint));
            connectBreakTime = System.currentTimeMillis();
        }
    }

    /**
     * Runs on the Timer thread and casts view to Activity, so the view must be an Activity.
     * Setting connectBreakTime to now means later breaks take the 5 s hint branch and arm no new
     * timer until onPushSuccess resets it to -1.
     */
    private void killStreamer() {
        connectBreakTime = System.currentTimeMillis();
        if (!streamerKilled) {
            LogUtil.i("KSY_LOG_STREAMER", "LiveStreamerPresenter ,killStreamer");
            streamerKilled = true;
            ((Activity) view).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    view.showMessage(KsyunLiveClient.sApplicationContext.getString(R.string.poor_network_kill_hint));
                }
            });
            // With a network the server is asked to end the live. Without one, the push stops
            // locally and a zeroed result carrying the user's abstract is handed to the view on
            // the UI thread, with the failure flag set to true.
            if (Utils.isNetworkAvailable(KsyunLiveClient.sApplicationContext)) {
                LogUtil.i("KSY_LOG_STREAMER", "LiveStreamerPresenter ,killStreamer with live over data");
                liveOver();
            } else {
                LogUtil.i("KSY_LOG_STREAMER", "LiveStreamerPresenter ,killStreamer without live over data");
                //直接停止推流，并跳转到直播结束界面
                stopStreaming();
                final EndLiveResponse response = new EndLiveResponse();
                response.setCharmValue(0);
                response.setLiveDesc(UserInfoManager.getUserInfo().getUserAbstract());
                response.setLiveTime(0);
                response.setViewerNum(0);
                ((Activity) view).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.onLiveEnded(response, roomInfo.getRoomId(), true);
                    }
                });
            }
        }
    }

    /**
     * 推流成功回调，用于推流恢复后的后续操作
     */
    private void onPushSuccess() {
        LogUtil.i("KSY_LOG_STREAMER", "LiveStreamerPresenter ,onPushSuccess,last connection break time = " + connectBreakTime);
        // The pending task is not cancelled here; when it runs it sees pushSuccess true and only
        // purges.
        connectTimer.purge();
        pushSuccess = true;
        // The recovery hint shows only after a recorded break, because -1 fails this check.
        if (connectBreakTime > 0) {
            view.showMessage(KsyunLiveClient.sApplicationContext.getString(R.string.push_success));
        }
        // Back to -1, so the next break arms a fresh 30 s check.
        connectBreakTime = -1;
    }

    /**
     * 推流延时堵塞通知，如果1分钟内通知超过4次，则告知主播网络状况较差
     */
    private void onSendDelayMessage() {
        // The first four notices are only queued. On the fifth and later ones, if the oldest of
        // five lies within 60 s, the broadcaster is warned and the queue is emptied; otherwise the
        // oldest is dropped and four remain. Notices at 0, 10, 20, 30 and 40 s give a warning; at
        // 0, 10, 20, 30 and 70 s the 0 s entry is dropped instead.
        long current = System.currentTimeMillis();
        if (pushTimes.size() < 4) {
            pushTimes.add(current);
        } else {
            pushTimes.add(current);
            if (current - pushTimes.peek() < 60 * 1000) {
                LogUtil.i("KSY_LOG_STREAMER", "LiveStreamerPresenter ,onSendDelayMessage");
                view.showMessage(KsyunLiveClient.sApplicationContext.getString(R.string.poor_network));
                pushTimes.clear();
            } else {
                pushTimes.poll();
            }
        }
    }

    /**
     * Exact string match on the manufacturer and model; init uses it to force encode method 2 on
     * that device.
     */
    private boolean isSamsungGtI9500() {
        return Build.MANUFACTURER.equals("samsung") &&
                Build.MODEL.equals("GT-I9500");
    }

    private void startPreview() {
        streamer.startCameraPreview();
    }

    /**
     * Starts preview and resumes the streamer, then sets resumed so a waiting reconnect loop may
     * try again. Room state 2 is sent only for a bound room with a nonzero id, and a state event
     * of -1 carrying 1 is posted.
     */
    @Override
    public void onResume(){
        LogUtil.i("KSY_LOG_STREAMER", "LiveStreamerPresenter ,onResume");
        startPreview();
        streamer.onResume();
        resumed = true;
        if (roomInfo != null && roomInfo.getRoomId() != 0) {
            Utils.sendUserRoomState(2, roomInfo);
        }
        EventBus.getDefault().post(new EventMessages.StreamerStateEvent(-1, roomInfo == null ? null : roomInfo.url, 1));
    }

    /**
     * Each call builds a new streamer from the global settings. Bitrates are scaled by 1000, so a
     * setting of 800 becomes 800000, and the filter error listener falls back to filter 0 if
     * filter 19 fails.
     */
    @Override
    public void init(GLSurfaceView gLSurfaceView) {
        streamer = new KSYStreamer(KsyunLiveClient.sApplicationContext);
        streamer.setPreviewFps(GlobalInfo.ENUM_GLOBAL_ANDROID_VIDEO_FRAMERATE);
        streamer.setTargetFps(GlobalInfo.ENUM_GLOBAL_ANDROID_VIDEO_FRAMERATE);
        streamer.setVideoBitrate(
                GlobalInfo.ENUM_GLOBAL_ANDROID_VIDEO_BITRATE_ORI * 1000,
                GlobalInfo.ENUM_GLOBAL_ANDROID_VIDEO_BITRATE_MAX * 1000,
                GlobalInfo.ENUM_GLOBAL_ANDROID_VIDEO_BITRATE_MIN * 1000
        );
        streamer.setAudioBitrate(GlobalInfo.ENUM_GLOBAL_ANDROID_AUDIO_BITRATE * 1000);
        streamer.setPreviewResolution(GlobalInfo.ENUM_GLOBAL_ANDROID_VIDEO_RESOLUTION);
        streamer.setTargetResolution(GlobalInfo.ENUM_GLOBAL_ANDROID_VIDEO_RESOLUTION);
        // That one device always gets method 2; other devices get 3 when the encoding setting is 1
        // and 2 otherwise.
        if(isSamsungGtI9500()) {
            streamer.setEncodeMethod(2);
        }else{
            streamer.setEncodeMethod(GlobalInfo.ENUM_GLOBAL_ANDROID_VIDEO_ENCODING == 1 ? 3 : 2);
        }
        Log.e("eflake", "model = " + Build.MODEL + ", manufacture  = " + Build.MANUFACTURER);
        streamer.setRotateDegrees(0);
        streamer.setAudioSampleRate(GlobalInfo.ENUM_GLOBAL_ANDROID_AUDIO_SAMPLERATE);
        // Integer division, so a GOP of 4000 gives 4 and any value under 1000 gives 0.
        streamer.setIFrameInterval(GlobalInfo.ENUM_GLOBAL_ANDROID_VIDEO_GOP / 1000);
        streamer.setEnableStreamStatModule(GlobalInfo.ENUM_GLOBAL_ANDROID_LOG_STATISTICS);
        streamer.enableDebugLog(true);
        streamer.setFrontCameraMirror(false);
        streamer.setDisplayPreview(gLSurfaceView);
        streamer.setOnInfoListener(infoListener);
        streamer.setOnErrorListener(errorListener);
        // set effect
        streamer.getImgTexFilterMgt().setFilter(streamer.getGLRender(), 19);
        streamer.setEnableImgBufBeauty(true);
        streamer.getImgTexFilterMgt().setOnErrorListener(new ImgTexFilterBase.OnErrorListener() {
            @Override
            public void onError(ImgTexFilterBase imgTexFilterBase, int what) {
                streamer.getImgTexFilterMgt().setFilter(streamer.getGLRender(), 0);
            }
        });
    }

    @Override
    public void bindRoom(RoomInfo roomInfo, int roomType) {
        // Stores the room and type and tells the view, then onCreate starts the countdown and a
        // fresh address fetch, so every bind triggers a new fetch.
        this.roomInfo = roomInfo;

        this.streamType = roomType;

        this.view.onRoomInfoLoaded(this.roomInfo);
        onCreate();
    }

    @Override
    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    /**
     * Clearing resumed keeps a running reconnect loop sleeping without attempts until onResume; a
     * state event of -1 carrying 2 is posted.
     */
    @Override
    public void onPause() {
        LogUtil.i("KSY_LOG_STREAMER", "LiveStreamerPresenter ,onPause");
        streamer.onPause();
        streamer.stopCameraPreview();
        resumed = false;
        EventBus.getDefault().post(new EventMessages.StreamerStateEvent(-1, roomInfo == null ? null : roomInfo.url, 2));
        Utils.sendUserRoomState(-1, roomInfo);
    }

    @Override
    public void setBeautyEnabled(boolean beautyEnabled) {
        // Uses the same filter numbers, 19 and 0, that init sets up.
        if (beautyEnabled) {
            streamer.setBeautyFilter(19);
        } else {
            streamer.setBeautyFilter(0);
        }
    }

    /**
     * Order matters: interrupting the loop and cancelling the timer before release keep the
     * reconnect thread and the 30 s check from touching a released streamer.
     */
    @Override
    public void onDestroy() {
        LogUtil.i("KSY_LOG_STREAMER", "LiveStreamerPresenter ,onDestroy");
        EventBus.getDefault().post(new EventMessages.StreamerStateEvent(0, null, 0));
        reconnectExecutor.shutdownNow();
        try {
            connectTimer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        streamer.release();
    }

    /**
     * Synchronized because the reconnect thread and the UI can both reach it. It pushes only when
     * not already streaming, autoStart is set and the URL is non-empty. The startStream result is
     * ignored; success arrives as info code 0, failure through errorListener.
     */
    @Override
    public synchronized void startStreaming() {
        LogUtil.i("KSY_LOG_STREAMER", "LiveStreamerPresenter ,startStreaming");
        if (!streaming && autoStart) {
            if (!Utils.isEmpty(roomInfo.url)) {
                streaming = true;
                LiveStreamerActivity.isLive = true;
                streamer.setUrl(roomInfo.url);
                EventBus.getDefault().post(new EventMessages.StreamerStateEvent(3, roomInfo.url, 0));
                UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext, "live_streamer_start_live_event", "type", "live_stream");
                streamer.startStream();
                LogUtil.i("KSY_LOG_STREAMER", "LiveStreamerPresenter ,startStreaming success, url = " + roomInfo.getUrl());
            } else {
                LogUtil.i("KSY_LOG_STREAMER", "LiveStreamerPresenter ,startStreaming error, url is empty");
            }
        }
    }

    /**
     * Always stops the push and clears streaming, so a later startStreaming may push again;
     * autoStart stays as it was.
     */
    @Override
    public void stopStreaming() {
        LogUtil.i("KSY_LOG_STREAMER", "LiveStreamerPresenter ,stopStreaming");
        EventBus.getDefault().post(new EventMessages.StreamerStateEvent(2, roomInfo == null ? null : roomInfo.url, 0));
        LiveStreamerActivity.isLive = false;
        streamer.stopStream();
        streaming = false;
    }

    @Override
    public void toggleFlash() {
        // Flips the torch and the flag together so the next call does the reverse.
        if (flashOn) {
            LogUtil.i("KSY_LOG_STREAMER", "LiveStreamerPresenter ,toggleFlash open");
            streamer.toggleTorch(false);
            flashOn = false;
        } else {
            LogUtil.i("KSY_LOG_STREAMER", "LiveStreamerPresenter ,toggleFlash close");
            streamer.toggleTorch(true);
            flashOn = true;
        }
    }

    @Override
    public void switchCamera() {
        // Calls less than 1000 ms after the last accepted switch are dropped. A switch at 10000 ms
        // blocks one at 10600 ms but not one at 11000 ms.
        long current = System.currentTimeMillis();
        if(current - lastSwitchTime < 1000) {
            LogUtil.i("KSY_LOG_STREAMER", "LiveStreamerPresenter ,switchCamera too frequency");
            return;
        }
        lastSwitchTime = current;
        streamer.switchCamera();
        LogUtil.i("KSY_LOG_STREAMER", "LiveStreamerPresenter ,switchCamera");
    }

    @Override
    public void liveOver() {
        // Without an API or a room the Activity is simply finished. A network failure or a
        // rejected reply gives the view a zeroed result with true. Success quits the chat room,
        // whose result is only logged, and passes the server's result with false.
        if (liveApi != null && roomInfo != null) {
            LogUtil.i("KSY_LOG_STREAMER", "LiveStreamerPresenter ,liveOver");
            liveApi.endLive(roomInfo.getRoomId(),
                    new ResultCallback() {
                        @Override
                        public void onFailure(final HttpResult error) {
                            LogUtil.i("KSY_LOG_STREAMER", "LiveStreamerPresenter ,liveOver failure");
                            EndLiveResponse response = new EndLiveResponse();
                            response.setViewerNum(0);
                            response.setCharmValue(0);
                            response.setLiveTime(0);
                            view.onLiveEnded(response, roomInfo.getRoomId(), true);
                        }

                        @Override
                        public void onSuccess(JSONObject result) {
                            BaseResponse baseResponse = ResponseParser.parseResponse(result, EndLiveResponse.class);
                            if (baseResponse.isSuccess()) {
                                LogUtil.i("KSY_LOG_STREAMER", "LiveStreamerPresenter ,liveOver success");
                                ChatManager.quitChatRoom2(roomInfo.getRoomId(), new RongIMClient.OperationCallback() {
                                    @Override
                                    public void onSuccess() {
                                        LogUtil.i("KSY_LOG_STREAMER", "LiveStreamerPresenter , RongIMClient quitChatRoom success");
                                    }

                                    @Override
                                    public void onError(RongIMClient.ErrorCode errorCode) {
                                        LogUtil.i("KSY_LOG_STREAMER", "LiveStreamerPresenter , RongIMClient quitChatRoom failure");
                                    }
                                });
                                view.onLiveEnded((EndLiveResponse) baseResponse.getRspObject(), roomInfo.getRoomId(), false);
                            } else {
                                LogUtil.i("KSY_LOG_STREAMER", "LiveStreamerPresenter ,liveOver received, failure");
                                EndLiveResponse response = new EndLiveResponse();
                                response.setViewerNum(0);
                                response.setCharmValue(0);
                                response.setLiveTime(0);
                                view.onLiveEnded(response, roomInfo.getRoomId(), true);
                            }
                        }
                    });
        } else {
            ((Activity) view).finish();
        }
    }

    @Override
    public void showLiveControls() {
        view.showExitDialog();
    }

    @Override
    public boolean isFrontCamera() {
        return streamer.isFrontCamera();
    }

    @Override
    public boolean isUploading() {
        // Reports uploading once the streamer has sent any data; zero uploaded KB counts as not
        // uploading.
        LogUtil.i("KSY_LOG_STREAMER", "LiveStreamerPresenter isStartStreaming, getUploadedKBytes() = " + streamer.getUploadedKBytes());
        return streamer.getUploadedKBytes() > 0;
    }

    /**
     * Reached from bindRoom; it starts the view's countdown and the address fetch together.
     */
    public void onCreate() {
        LogUtil.i("KSY_LOG_STREAMER", "LiveStreamerPresenter ,onCreate");
        view.startCountdown();
        fetchStreamUrlAndStart();
    }

    @Override
    public boolean isStreaming() {
        return streaming;
    }

    @Override
    public void handleForbid() {
        LogUtil.i("KSY_LOG_STREAMER", "LiveStreamerPresenter ,handleForbid");
        // Stopping the push is the only reaction here; autoStart stays set.
        stopStreaming();
    }

    @Override
    public void showRoomInfo(RoomInfo roomInfo, int roomType) {
        // Same path as bindRoom, including the new fetch.
        bindRoom(roomInfo, roomType);
    }

    @Override
    public void setMuteEnabled(boolean isMuteEnable) {
        // isMuted returns this stored value, not a value read back from the streamer.
        muted = isMuteEnable;
        streamer.setMuteAudio(isMuteEnable);
    }

    /** The streamer screen has no loading view of its own. */
    @Override
    public void showLoadingView() {
    }

    /**
     * Empty for the same reason as showLoadingView.
     */
    @Override
    public void hideLoadingView() {
    }

    @Override
    public void setPlaying(boolean playing) {
        // true goes through startStreaming, so it still needs autoStart and a URL.
        if (playing) {
            startStreaming();
        } else {
            stopStreaming();
        }
    }

    @Override
    public void setRenderView(GLSurfaceView renderView) {
        // Builds a fresh streamer on this surface.
        init(renderView);
    }

    @Override
    public void showPlayer() {
        // Starts only the camera preview, not the push.
        startPreview();
    }

    @Override
    public void startPlayer() {
        // Subject to the same autoStart and URL conditions as startStreaming.
        startStreaming();
    }

    @Override
    public void stopPlayer() {
        stopStreaming();
    }

    @Override
    public void releasePlayer() {
        // Same teardown as onDestroy; the streamer is released.
        onDestroy();
    }

    @Override
    public void startLive() {
        // autoStart must be set first, or startStreaming returns at once; if the URL arrives
        // later, the fetch callback's startStreaming then pushes.
        setAutoStart(true);
        startStreaming();
    }

    @Override
    public void stopLive() {
        stopStreaming();
    }

    @Override
    public boolean isPlaying() {
        // Same flag as isStreaming.
        return streaming;
    }

    @Override
    public boolean isMuted() {
        return muted;
    }
}
