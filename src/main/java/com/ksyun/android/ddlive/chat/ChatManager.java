/*
 * Wraps the RongIMClient messaging SDK behind static calls for initialisation, connecting, joining
 * and quitting chat rooms, sending text, and teardown. connect registers SDK-level forwarders that
 * pass each connection-status change and each received message to the two static listener fields
 * set through setConnectionListener and setMessageListener. The forwarders read those fields when
 * an event arrives, so listeners can be swapped or cleared without registering again with the SDK.
 * disconnect2 clears both fields. After that, status changes are dropped and messages are reported
 * as unhandled.
 */
package com.ksyun.android.ddlive.chat;

import android.app.ActivityManager;
import android.content.Context;

import com.ksyun.android.ddlive.chat.listener.ConnectionListener;
import com.ksyun.android.ddlive.chat.listener.MessageReceiveListener;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.utils.PreferencesUtil;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

public class ChatManager {


    /**
     * Targets of the forwarders installed by registerListeners. A null connection listener means
     * status changes are dropped, and a null message listener means onReceived returns false.
     */
    static MessageReceiveListener messageListener;
    static ConnectionListener connectionListener;

    /**
     * 获得当前进程的名字
     *
     * @param context
     * @return 进程名，未找到时为 null
     */
    public static String getProcessName(Context context) {
        // Matches this process's pid against the running app processes and returns the name of the
        // first match. If no entry matches, it returns null.
        int pid = android.os.Process.myPid();
        String processName = null;
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager
                .getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
                return processName;
            }
        }
        return processName;
    }

    public static void init() {
        // Initialises the SDK only in the app's main process, whose name equals the package name,
        // or in the process named io.rong.push. Any other process of the app skips initialisation.
        if (KsyunLiveClient.sApplicationContext.getApplicationInfo().packageName
                .equals(getProcessName(KsyunLiveClient.sApplicationContext)) ||
                "io.rong.push".equals(getProcessName(KsyunLiveClient.sApplicationContext))) {
            // ENV_TYPE is 0 when unset, so a fresh install uses the default key. For example, 1 or
            // 2 selects the other key, while 0 or 3 keeps the default.
            int env_type =PreferencesUtil.getInt("ENV_TYPE",0);
            // ENV_TYPE 为 0 或 3 时使用默认 app key，其它环境使用另一个
            String appKey ="YOUR_RONG_APP_KEY_DEFAULT_ENV";
            if(env_type != 0&& env_type != 3){
                appKey ="YOUR_RONG_APP_KEY_OTHER_ENV";
            }

            RongIMClient.init(KsyunLiveClient.sApplicationContext,appKey );
        }
    }


    /**
     * 进入聊天室
     *
     * @param chatRoomId
     * @param defMessageCount
     * @param callback
     */
    public static void joinChatRoom(int chatRoomId, final int defMessageCount, final RongIMClient.OperationCallback callback) {
        // The SDK takes room ids as strings, so 1024 is passed as "1024". defMessageCount is
        // passed through unchanged.
        RongIMClient.getInstance().joinExistChatRoom(String.valueOf(chatRoomId), defMessageCount, callback);
    }

    /**
     * 退出聊天室
     *
     * @param chatRoomId
     * @param callback
     */
    public static void quitChatRoom2(int chatRoomId, final RongIMClient.OperationCallback callback) {
        RongIMClient.getInstance().quitChatRoom(String.valueOf(chatRoomId), callback);
    }


    public static void setConnectionListener(ConnectionListener connectionListener) {
        ChatManager.connectionListener = connectionListener;
    }


    public static void setMessageListener(MessageReceiveListener messageReceiveListener) {
        ChatManager.messageListener = messageReceiveListener;
    }

    /**
     * 发送聊天消息
     *
     * @param conversationType
     * @param toId
     * @param message
     * @param callback
     */
    public static void sendMessage2(Conversation.ConversationType conversationType, String toId, TextMessage message, IRongCallback.ISendMessageCallback callback) {
        RongIMClient.getInstance().sendMessage(conversationType, toId, message, "", "", callback);
    }


    /**
     * 连接服务器
     */
    public static void connect(String token, final RongIMClient.ConnectCallback connectCallback) {
        // Unlike init, connect acts only in the main process. In any other process it does
        // nothing, and connectCallback is never invoked.
        if (KsyunLiveClient.sApplicationContext.getApplicationInfo().packageName
                .equals(getProcessName(KsyunLiveClient.sApplicationContext))) {
            // The forwarders are installed before connecting, so status changes raised during the
            // connect attempt already reach connectionListener.
            registerListeners();

            RongIMClient.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onSuccess(String s) {
                    if (connectCallback != null) {
                        // ImEventManager.init runs only after a successful connection, and only
                        // when a callback was supplied. A null connectCallback skips it.
                        connectCallback.onSuccess(s);
                        ImEventManager.init();
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    if (connectCallback != null) {
                        connectCallback.onError(errorCode);
                    }
                }

                @Override
                public void onTokenIncorrect() {
                    if (connectCallback != null) {
                        connectCallback.onTokenIncorrect();
                    }
                }
            });
        }
    }

    /**
     * 断开连接
     */
    public static void disconnect2() {
        // Only the listener targets are cleared. The SDK-level forwarders stay registered and
        // resume delivering events once new listeners are set.
        RongIMClient.getInstance().disconnect();
        clearListeners();
    }

    public static void logout2() {
        RongIMClient.getInstance().logout();
    }

    private static void registerListeners() {

        //连接状态监听
        RongIMClient.setConnectionStatusListener(new ConnectionListener() {

            @Override
            public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
                if (connectionListener != null) {
                    connectionListener.onChanged(connectionStatus);
                }
            }


        });



        //消息接收监听
        RongIMClient.setOnReceiveMessageListener(new MessageReceiveListener() {

            @Override
            public boolean onReceived(Message message, int i) {
                // The listener's return value is handed back to the SDK unchanged.
                if (messageListener != null) {
                    return messageListener.onReceived(message, i);
                } else {
                    return false;
                }

            }
        });


    }

    private static void clearListeners() {
        setMessageListener(null);
        setConnectionListener(null);
    }
}
