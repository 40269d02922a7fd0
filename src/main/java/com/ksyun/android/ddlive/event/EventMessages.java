package com.ksyun.android.ddlive.event;

import com.ksyun.android.ddlive.bean.business.RoomInfo;
import com.ksyun.android.ddlive.bean.protocol.response.ReportUserStateRsp;
import com.ksyun.android.ddlive.jsbridge.ResponseCallback;

import io.rong.imlib.model.Message;

/**
 * The events posted on the EventBus, one class per event: what is posted is what is subscribed.
 */
public class EventMessages {

    /**
     * Network state: 0 wifi, 1 mobile, 2 none.
     */
    public static class ConnectivityEvent {
        private final int status;

        public ConnectivityEvent(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }
    }

    /**
     * A server error number, e.g. 1010 when the login cookie is no longer valid.
     */
    public static class ErrorEvent {
        private final int code;

        public ErrorEvent(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * The user was forbidden in the room; message is the text to show.
     */
    public static class ForbidEvent {
        private final String message;
        private final int type;

        public ForbidEvent(String message, int type) {
            this.message = message;
            this.type = type;
        }

        public String getMessage() {
            return message;
        }
    }

    /**
     * A push message that arrived while the app is in the foreground.
     */
    public static class PushArrivedEvent {
        private final int type;
        private final String content;

        public PushArrivedEvent(int type, String content) {
            this.type = type;
            this.content = content;
        }

        public int getType() {
            return type;
        }

        public String getContent() {
            return content;
        }

        @Override
        public String toString() {
            return "PushArrivedEvent{type=" + type + ", content=" + content + "}";
        }
    }

    public static class LogoutEvent {
    }

    /**
     * Turns the heartbeat report (and with it the cookie check) on or off.
     */
    public static class HeartBeatSwitchEvent {
        public final boolean enabled;

        public HeartBeatSwitchEvent(boolean enabled) {
            this.enabled = enabled;
        }
    }

    /**
     * The server's answer to a heartbeat report.
     */
    public static class HeartBeatEvent {
        private final ReportUserStateRsp response;

        public HeartBeatEvent(ReportUserStateRsp response) {
            this.response = response;
        }

        public ReportUserStateRsp getResponse() {
            return response;
        }
    }

    /**
     * The user's state and room for the heartbeat report.
     */
    public static class RoomInfoEvent {
        public final int userState;
        public final RoomInfo roomInfo;

        public RoomInfoEvent(int userState, RoomInfo roomInfo) {
            this.userState = userState;
            this.roomInfo = roomInfo;
        }
    }

    public static class ResetUserStateEvent {
    }

    /**
     * Push stream state of the streamer, its url and the live event type.
     */
    public static class StreamerStateEvent {
        public final int state;
        public final String url;
        public final int eventType;

        public StreamerStateEvent(int state, String url, int eventType) {
            this.state = state;
            this.url = url;
            this.eventType = eventType;
        }
    }

    public static class UnzipEvent {
        public String zipPath;
        public String destPath;
    }

    /**
     * A file to download to destPath; subscribers take the concrete events below.
     */
    public abstract static class DownloadEvent {
        private final String destPath;
        private final String url;
        private final long downloadId;

        DownloadEvent(String destPath, String url, long downloadId) {
            this.destPath = destPath;
            this.url = url;
            this.downloadId = downloadId;
        }

        public String getDestPath() {
            return destPath;
        }

        public String getUrl() {
            return url;
        }

        public long getDownloadId() {
            return downloadId;
        }
    }

    /**
     * Download of a start page image to destPath.
     */
    public static class StartPageImageEvent extends DownloadEvent {
        private int networkType;

        public StartPageImageEvent(String destPath, String url, long downloadId) {
            super(destPath, url, downloadId);
        }

        public int getNetworkType() {
            return networkType;
        }
    }

    /**
     * Download of a gift's file to destPath.
     */
    public static class GiftDownloadEvent extends DownloadEvent {
        public GiftDownloadEvent(String destPath, String url, long downloadId) {
            super(destPath, url, downloadId);
        }
    }

    /**
     * Gift list state: type 100 list load, 101 gift file download; status 0 busy, 1 done.
     */
    public static class GiftStatusEvent {
        public final int type;
        public final int status;
        public final int id;

        public GiftStatusEvent(int type, int status) {
            this(type, status, 0);
        }

        public GiftStatusEvent(int type, int status, int id) {
            this.type = type;
            this.status = status;
            this.id = id;
        }
    }

    /**
     * A gift was sent or the balance changed; status 1 ends a combo.
     */
    public static class GiftSendEvent {
        public final int status;

        public GiftSendEvent() {
            this(0);
        }

        public GiftSendEvent(int status) {
            this.status = status;
        }
    }

    /**
     * An IM message arrived; left is how many are still to come.
     */
    public static class MessageEvent {
        private final Message message;
        private final int left;

        public MessageEvent(Message message, int left) {
            this.message = message;
            this.left = left;
        }

        public Message getMessage() {
            return message;
        }
    }

    /**
     * An IM message arrived for the room; status 0 means received.
     */
    public static class MessageReceivedEvent {
        private final Message message;
        private final int left;
        private final int status;

        public MessageReceivedEvent(Message message, int left, int status) {
            this.message = message;
            this.left = left;
            this.status = status;
        }

        public Message getMessage() {
            return message;
        }

        public int getStatus() {
            return status;
        }
    }

    /**
     * A message from a bridge web page: its code, data and the callback to answer it.
     */
    public static class JsMessage {
        private final int code;
        private final String data;
        private final ResponseCallback callback;

        public JsMessage(int code, String data, ResponseCallback callback) {
            this.code = code;
            this.data = data;
            this.callback = callback;
        }

        public int getCode() {
            return code;
        }

        public String getData() {
            return data;
        }

        public ResponseCallback getCallback() {
            return callback;
        }
    }

    /**
     * Soft keyboard: state 0 hidden, 1 shown.
     */
    public static class KeyboardEvent {
        public int state;
    }

    public static class TabSelectEvent {
        public int position;
    }

    public static class EmptyListEvent {
    }

    public static class GoLiveEvent {
    }

    public static class LiveMainDestroyEvent {
    }

    public static class RechargeEvent {
    }

    public static class ShowLoadingEvent {
    }

    public static class ShowWebEvent {
    }

    public static class AnchorAuditResultEvent {
    }
}
