/*
 * Service that reports the user's state to the server on a timed heartbeat loop. It also handles
 * EventBus events that download start-page images and gifts and unzip archives. onCreate builds a
 * three-thread pool, starts the loop on it and registers for events; onDestroy unregisters and
 * then stops the loop. Main-thread events update the volatile fields userState, currentRoom,
 * pushStreamStat and liveEventType, and the loop thread reads them when it builds each report. A
 * static flag, switched by HeartBeatSwitchEvent, gates both the loop reports and the immediate
 * reports sent on stream state changes.
 */
package com.ksyun.android.ddlive.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.coolerfall.download.DownloadCallback;
import com.coolerfall.download.DownloadManager;
import com.coolerfall.download.DownloadRequest;
import com.ksyun.android.ddlive.api.request.AccountApi;
import com.ksyun.android.ddlive.api.request.ResponseParser;
import com.ksyun.android.ddlive.api.request.SystemApi;
import com.ksyun.android.ddlive.bean.business.GlobalInfo;
import com.ksyun.android.ddlive.bean.business.RoomInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.request.ReportUserStateReq;
import com.ksyun.android.ddlive.bean.protocol.request.ReportUserStateReqBuilder;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.ReportUserStateRsp;
import com.ksyun.android.ddlive.event.EventMessages;
import com.ksyun.android.ddlive.f.callback.ResultCallback;
import com.ksyun.android.ddlive.f.error.HttpResult;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.utils.FileUtil;
import com.ksyun.android.ddlive.utils.HeartBeatsUtil;
import com.ksyun.android.ddlive.utils.NetworkUtil;
import com.ksyun.android.ddlive.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * @ 用于加载启动界面和上报心跳数据
 */
public class WorkerService extends Service {
    /**
     * Static, so it is shared by every instance and keeps its value across service restarts within
     * the process. It starts false, so nothing is reported until a HeartBeatSwitchEvent enables
     * it.
     */
    private static AtomicBoolean heartBeatEnabled = new AtomicBoolean(false);
    /**
     * Null until onCreate builds it. stop() relies on onCreate having run first.
     */
    private ThreadPoolExecutor workerExecutor = null;
    /**
     * Cleared only by stop(). The loop checks it once per iteration, so it ends after the sleep
     * that is in progress, because shutdown() does not interrupt running tasks.
     */
    private volatile boolean   running = true;
    /**
     * Sent as the reported user state and used to choose the loop interval. 1 is the starting
     * value, RoomInfoEvent sets any value, and ResetUserStateEvent sets -1.
     */
    private volatile int       userState = 1;
    /**
     * Null means no room; reports then carry room id 0 and a null push URL.
     */
    private volatile RoomInfo  currentRoom = null;
    private AccountApi userApi = new AccountApi();
    private SystemApi          serviceApi = new SystemApi();
    private DownloadManager    downloadManager = new DownloadManager(3);
    /**
     * Read by the loop both to choose the interval and as the reported push state.
     * StreamerStateEvent changes it for states 0, 3, 4 and any state outside -1 to 4, but not for
     * states 1 and 2.
     */
    private volatile int pushStreamStat = 0;
    /**
     * Set from each StreamerStateEvent and sent only in event-triggered reports; loop reports
     * always send 0.
     */
    private volatile int liveEventType = 0;

    public WorkerService() {
    }

    /**
     * The flag is checked again here, so immediate reports from stream events are also dropped
     * while heartbeats are off. A HeartBeatEvent is posted only for a successful reply with a body
     * whose RoomLiveType is 2. The success log line prints for any reply that reaches onSuccess,
     * even an error reply.
     */
    private void reportHeartBeat(ReportUserStateReq reportUserStateReq) {
        if (heartBeatEnabled.get()) {
            LogUtil.e("LogUtil", "reportHeartBeat = \n" + HeartBeatsUtil.convertReqToString(
                    reportUserStateReq));
            AccountApi.reportUserState(reportUserStateReq, new ResultCallback() {
                @Override
                public void onFailure(HttpResult result) {
                    LogUtil.d("WorkerService", "report user state failed");
                }

                @Override
                public void onSuccess(JSONObject data) {
                    BaseResponse baseResponse = ResponseParser.parseResponse(data, ReportUserStateRsp.class);
                    if (baseResponse.isSuccess()) {
                        if (baseResponse.getRspObject() != null) {
                            //if room no live
                            if (((ReportUserStateRsp) baseResponse.getRspObject()).RoomLiveType == 2) {
                                LogUtil.d("heartbeat","WorkService - reportHeartBeat - onSuccess - ENUM_ROOM_NO_LIVE");
                                EventBus.getDefault().post(new EventMessages.HeartBeatEvent((ReportUserStateRsp) baseResponse.getRspObject()));
                            }
                        }
                    }
                    LogUtil.d("WorkerService", "report user state success");
                }
            });
        }
    }

    /**
     * Submitted once from onCreate and occupies one pool thread until running is cleared. Each
     * pass builds a report from the current volatile fields, sends it, then sleeps for an interval
     * chosen from userState and pushStreamStat.
     */
    private void startReportLoop() {
        workerExecutor.execute(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    if(heartBeatEnabled.get()) {
                        try {
                            // Intervals are in seconds, multiplied by 1000 for milliseconds. With
                            // userState 2: pushStreamStat 1, 3 or 4 uses the live interval, 2 uses
                            // the out-of-room interval, and any other value (such as 0) keeps the
                            // in-room interval. For example, an in-room interval of 10 with
                            // pushStreamStat 0 sleeps 10000 ms.
                            long sleepTime = 30 * 1000;
                            if (userState == 2) {
                                sleepTime = GlobalInfo.heart_beat_inroom_interval * 1000;
                                switch (pushStreamStat) {
                                    case 1:
                                    case 3:
                                    case 4:
                                        sleepTime = GlobalInfo.ENUM_GLOBAL_HEARTBEAT_LIVE * 1000;
                                        break;
                                    case 2:
                                        sleepTime = GlobalInfo.heart_beat_outroom_interval * 1000;
                                        break;
                                }
                            } else if (userState == 1) {
                                // 正常在房间外不需要 pushstreamStat
                                sleepTime = GlobalInfo.heart_beat_outroom_interval * 1000;
                            } else {
                                // Any other userState, such as -1 after ResetUserStateEvent, falls
                                // back to a fixed 30 seconds.
                                sleepTime = 30 * 1000;
                            }
                            LogUtil.d("LogUtil", "sleep time = " + sleepTime);
                            // Without a cookie no report is sent, but the loop still sleeps the
                            // chosen interval. The flag is read again because it may have been
                            // switched off since the check at the top of the pass.
                            if (!Utils.isEmpty(UserInfoManager.getCookie()) && heartBeatEnabled.get()) {
                                LogUtil.d("WorkerService", "report user state :" + userState);
                                // Network type and standard are queried at send time. The client
                                // timestamp is taken when the request is built, not when it
                                // reaches the server.
                                ReportUserStateReq reportUserStateReq = new ReportUserStateReqBuilder()
                                        .setUserState(userState)
                                        .setRoomId(currentRoom == null ? 0 : currentRoom.getRoomId())
                                        .setPushStreamStat(pushStreamStat)
                                        .setLiveEventType(0)
                                        .setPushStreamUrl(currentRoom == null ? null : currentRoom.getUrl())
                                        .setNetworkType(NetworkUtil.GetNetworkType(getApplicationContext()).getType())
                                        .setNetworkStandard(NetworkUtil.GetNetworkType(getApplicationContext()).getStandard())
                                        .setClientTimestamp(System.currentTimeMillis())
                                        .createReportUserStateReq();
                                reportHeartBeat(reportUserStateReq);
                            }
                            // The sleep comes after the report, so the first report after enabling
                            // is sent without delay. An interrupt is printed and the loop simply
                            // continues.
                            Thread.sleep(sleepTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });


    }

    /**
     * Ends the loop at its next check and stops the executor from taking new tasks. Downloads
     * already queued in downloadManager are not affected here.
     */
    public void stop() {
        running = false;
        workerExecutor.shutdown();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Three fixed threads with an unbounded queue. Tasks submitted beyond the three threads
        // wait in the queue instead of being rejected.
        workerExecutor = new ThreadPoolExecutor(3, 3, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());

        startReportLoop();
        // Registration comes after the loop starts, so events can arrive while the first pass is
        // already running.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        stop();
    }

    /**
     * Runs on an EventBus background thread. A URL already downloading is skipped before the
     * empty-URL check. The event's network type is remapped: 1 becomes 2, 2 becomes 1, and
     * anything else becomes 0. Callbacks only log; no event is posted on completion.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(final EventMessages.StartPageImageEvent event) {
        LogUtil.d("WorkerService", "下载地址:" + event.getUrl());
        if (downloadManager.isDownloading(event.getUrl())) {
            LogUtil.d("WorkerService", "WorkerService->onEvent:任务下载中");
            return;
        }
        if (!TextUtils.isEmpty(event.getUrl())) {
            int allowedNetworkTypes = 0;
            if (1 == event.getNetworkType()) {
                allowedNetworkTypes = 2;
            } else if (2 == event.getNetworkType()) {
                allowedNetworkTypes = 1;
            }
            DownloadRequest request = new DownloadRequest().setDownloadId((int) event.getDownloadId()).
                    setUrl(event.getUrl()).setDestFilePath(event.getDestPath()).
                    setAllowedNetworkTypes(getApplicationContext(), allowedNetworkTypes).setDownloadCallback(
                    new DownloadCallback() {
                        @Override
                        public void onFailure(int downloadId, int statusCode, String errMsg) {
                            LogUtil.d("WorkerService", "下载失败：" + errMsg);
                        }

                        @Override
                        public void onProgress(int downloadId, long bytesWritten, long totalBytes) {
                        }

                        @Override
                        public void onRetry(int downloadId) {
                        }

                        @Override
                        public void onStart(int downloadId, long totalBytes) {
                        }

                        @Override
                        public void onSuccess(int downloadId, String filePath) {
                            LogUtil.d("WorkerService", "下载成功：" + downloadId);
                        }
                    });

            downloadManager.add(request);
        }
    }

    /**
     * Runs on a background thread. An IOException is printed and swallowed, and no event reports
     * success or failure of the unzip.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(final EventMessages.UnzipEvent event) {
        try {
            FileUtil.unzipFile(new File(event.zipPath), new File(event.destPath));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike start-page images, gift downloads are not checked for a download already in progress,
     * and they set a retry count of 2. Both the failure and the success callbacks post a
     * GiftStatusEvent with the arguments 101 and 1 plus the download id.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(final EventMessages.GiftDownloadEvent event) {
        LogUtil.d("GIFT", "WorkerService->onEvent:礼物下载地址:" + event.getUrl());
        if (!TextUtils.isEmpty(event.getUrl())) {
            DownloadRequest request = new DownloadRequest().setDownloadId((int) event.getDownloadId()).
                    setUrl(event.getUrl()).setDestFilePath(event.getDestPath()).setRetryTime(2).
                    setDownloadCallback(new DownloadCallback() {
                        @Override
                        public void onFailure(int downloadId, int statusCode, String errMsg) {
                            LogUtil.d("GIFT", "WorkerService->onFailure:" + downloadId + " " + errMsg);
                            EventBus.getDefault().post(new EventMessages.GiftStatusEvent(
                                    101, 1, downloadId));
                        }

                        @Override
                        public void onProgress(int downloadId, long bytesWritten, long totalBytes) {
                        }

                        @Override
                        public void onRetry(int downloadId) {
                            LogUtil.d("GIFT", "WorkerService->onRetry:" + downloadId);
                        }

                        @Override
                        public void onStart(int downloadId, long totalBytes) {
                        }

                        @Override
                        public void onSuccess(int downloadId, String filePath) {
                            LogUtil.d("GIFT", "WorkerService->onSuccess:" + downloadId);
                            EventBus.getDefault().post(new EventMessages.GiftStatusEvent(
                                    101,
                                    1,downloadId));
                        }
                    });

            downloadManager.add(request);
        }
    }

    /**
     * -1 sends the loop to its 30-second fallback and is reported as the user state until a
     * RoomInfoEvent sets a new one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final EventMessages.ResetUserStateEvent event) {
        userState = -1;
    }

    /**
     * liveEventType is stored first, so every report built in this call carries the new event
     * type. State -1 changes nothing else. States 0, 3 and 4 are stored without an immediate
     * report. States 1 and 2 are reported at once with the event's state but are not stored, so
     * the loop keeps the previous pushStreamStat. Any other state is both stored and reported.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final EventMessages.StreamerStateEvent event) {

        liveEventType = event.eventType;
        switch (event.state) {
            case -1:
                break;
            case 0:
            case 3:
            case 4:
                pushStreamStat = event.state;
                break;
            case 1:
                // For example, state 1 arriving while pushStreamStat is 0 reports 1 now, while the
                // loop keeps reporting 0 and using the in-room interval.
                ReportUserStateReq reportUserStateReq = new ReportUserStateReqBuilder()
                        .setUserState(userState)
                        .setRoomId(currentRoom == null ? 0 : currentRoom.getRoomId())
                        .setPushStreamStat(event.state)
                        .setPushStreamUrl(event.url)
                        .setLiveEventType(liveEventType)
                        .setNetworkType(NetworkUtil.GetNetworkType(getApplicationContext()).getType())
                        .setNetworkStandard(NetworkUtil.GetNetworkType(getApplicationContext()).getStandard())
                        .setClientTimestamp(System.currentTimeMillis())
                        .createReportUserStateReq();
                reportHeartBeat(reportUserStateReq);
                break;
            case 2:
                ReportUserStateReq reportUserStateReq2 = new ReportUserStateReqBuilder()
                        .setUserState(userState)
                        .setRoomId(currentRoom == null ? 0 : currentRoom.getRoomId())
                        .setPushStreamStat(event.state)
                        .setPushStreamUrl(event.url)
                        .setLiveEventType(liveEventType)
                        .setNetworkType(NetworkUtil.GetNetworkType(getApplicationContext()).getType())
                        .setNetworkStandard(NetworkUtil.GetNetworkType(getApplicationContext()).getStandard())
                        .setClientTimestamp(System.currentTimeMillis())
                        .createReportUserStateReq();
                reportHeartBeat(reportUserStateReq2);
                break;
            default:
                pushStreamStat = event.state;
                ReportUserStateReq reportUserStateReq3 = new ReportUserStateReqBuilder()
                        .setUserState(userState)
                        .setRoomId(currentRoom == null ? 0 : currentRoom.getRoomId())
                        .setPushStreamStat(pushStreamStat)
                        .setPushStreamUrl(event.url)
                        .setLiveEventType(liveEventType)
                        .setNetworkType(NetworkUtil.GetNetworkType(getApplicationContext()).getType())
                        .setNetworkStandard(NetworkUtil.GetNetworkType(getApplicationContext()).getStandard())
                        .setClientTimestamp(System.currentTimeMillis())
                        .createReportUserStateReq();
                reportHeartBeat(reportUserStateReq3);
                break;
        }

        // 直播事件类型为 1 或 2 时额外上报一次
        if (event.eventType == 1||event.eventType== 2) {
            ReportUserStateReq reportUserStateReq = new ReportUserStateReqBuilder()
                    .setUserState(userState)
                    .setRoomId(currentRoom == null ? 0 : currentRoom.getRoomId())
                    .setPushStreamStat(pushStreamStat)
                    .setPushStreamUrl(event.url)
                    .setLiveEventType(liveEventType)
                    .setNetworkType(NetworkUtil.GetNetworkType(getApplicationContext()).getType())
                    .setNetworkStandard(NetworkUtil.GetNetworkType(getApplicationContext()).getStandard())
                    .setClientTimestamp(System.currentTimeMillis())
                    .createReportUserStateReq();
            reportHeartBeat(reportUserStateReq);
        }
    }


    /**
     * Both fields are replaced together from the event. The loop uses them from its next pass,
     * including the interval choice that depends on userState.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final EventMessages.RoomInfoEvent event) {
        userState = event.userState;
        currentRoom = event.roomInfo;
    }

    /**
     * 开启或关闭心跳上报
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void  onEvent(final  EventMessages.HeartBeatSwitchEvent event){
        // compareAndSet changes the flag only when it differs, so repeated events with the same
        // value have no effect. The loop sees the change on its next check.
        if (event.enabled){
            LogUtil.d("WorkerService", "startHeartBeat");
            heartBeatEnabled.compareAndSet(false, true);
        }else{
            LogUtil.d("WorkerService", "stopHeartBeat");
            heartBeatEnabled.compareAndSet(true, false);
        }
    }
}
