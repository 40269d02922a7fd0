/*
 * Base activity for live screens that listens on EventBus from onCreate to onDestroy and handles
 * four kinds of events on the main thread. It tracks connectivity in mLastStatus and calls the
 * subclass's connect or disconnect hook only when the status moves to or from 2, which means no
 * network. Push events are parsed from JSON into snack-bar text, which is shown unless a remind
 * setting in PushMsgConfigCache turns it off. A forbid event opens a confirm dialog whose button
 * posts ErrorEvent 1010. That error code clears the session and opens the login screen once per
 * activity instance.
 */
package com.ksyun.android.ddlive.base.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.message.STRelationMsg;
import com.ksyun.android.ddlive.bean.push.STMailMsg;
import com.ksyun.android.ddlive.bean.push.STSimpleRemindMsg;
import com.ksyun.android.ddlive.bean.push.STStartLiveRemindMsg;
import com.ksyun.android.ddlive.bean.push.STSystemMsg;
import com.ksyun.android.ddlive.cache.DatabaseManager;
import com.ksyun.android.ddlive.cache.helper.PushMsgConfigCache;
import com.ksyun.android.ddlive.chat.ChatManager;
import com.ksyun.android.ddlive.config.ModuleConfigManager;
import com.ksyun.android.ddlive.event.EventMessages.ConnectivityEvent;
import com.ksyun.android.ddlive.event.EventMessages.ErrorEvent;
import com.ksyun.android.ddlive.event.EventMessages.ForbidEvent;
import com.ksyun.android.ddlive.event.EventMessages.HeartBeatSwitchEvent;
import com.ksyun.android.ddlive.event.EventMessages.LogoutEvent;
import com.ksyun.android.ddlive.event.EventMessages.PushArrivedEvent;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.push.PushController;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.enterance.view.LoginNewActivity;
import com.ksyun.android.ddlive.ui.enterance.view.StartPageActivity;
import com.ksyun.android.ddlive.ui.livestreamer.view.LiveStreamerActivity;
import com.ksyun.android.ddlive.utils.DialogUtil;
import com.ksyun.android.ddlive.utils.TopSnakeBarUtil;
import com.ksyun.ks3.util.NetworkUtil;

import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseLiveActivity extends BaseActivity {
    /**
     * Created in onCreate and set to null in onDestroy, so push parsing only works between those
     * two calls.
     */
    private Gson gson;
    // 网络状态，2 表示无网络
    private int mLastStatus;

    /**
     * Being volatile means a write from any thread is seen by the main-thread push handler.
     */
    protected volatile boolean isEnablePushEvent = true;
    /**
     * Makes sure the cookie-failure logout runs at most once per activity instance, even when
     * several 1010 errors arrive.
     */
    private AtomicBoolean mIsCheckCookieLogOut = new AtomicBoolean(false);

    public boolean isEnablePushEvent() {
        return isEnablePushEvent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the starting state before registering, so the first ConnectivityEvent is compared
        // with the real state at creation: 0 when connected, 2 when not.
        if (NetworkUtil.isNetworkConnected(BaseLiveActivity.this)) {
            mLastStatus = 0;
        } else {
            mLastStatus = 2;
        }
        gson = new Gson();
        // Must be paired with the unregister in onDestroy, because every @Subscribe method below
        // runs only while this activity is registered.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        gson = null;
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final ConnectivityEvent event) {
        // Only a change fires a hook. If the last status was 2 and the new one is 0,
        // onShowNetworkConnectUI runs. If the last was 0 and the new one is 1, nothing runs, since
        // neither is 2.
        if (mLastStatus == 2 && event.getStatus() != 2) {
            onShowNetworkConnectUI();
        } else if (mLastStatus != 2 && event.getStatus() == 2) {
            onShowNetworkDisconnectUI();
        }

        // Saved after the checks so the next event is compared with this one.
        mLastStatus = event.getStatus();
    }

    /**
     * 展示网络连接UI
     */
    abstract protected void onShowNetworkConnectUI();

    /**
     * 展示网络断开UI
     */
    abstract protected void onShowNetworkDisconnectUI();

    /**
     * 开关推送事件
     *
     * @param isEnablePushEvent 是否处理推送事件
     */
    public void setIsEnablePushEvent(boolean isEnablePushEvent) {
        // When false, each PushArrivedEvent is still logged but is otherwise ignored.
        this.isEnablePushEvent = isEnablePushEvent;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PushArrivedEvent event) {
        LogUtil.d("ZXY_LOG_", event.toString());
        // Pushes that arrive while disabled or in the background are dropped, not queued.
        if (isEnablePushEvent && isForeground) {
            // Only event type 1 is handled; every other type does nothing.
            switch (event.getType()) {
                case 1:
                    // The default text stays for every MessageType except 3, where the remind's
                    // Alert replaces it.
                    String msgContent = getResources().getString(R.string.push_snack_bar_default);
                    JSONObject jsonObject = null;
                    String subJsonString = "";
                    try {
                        // When true, the snack bar is hidden; only remind types 14 and 9 can set
                        // it.
                        boolean closeFlag = false;

                        // Time, MessageType and No are all required. If any is missing, getInt
                        // throws, and no snack bar is shown.
                        jsonObject = new JSONObject(event.getContent());

                        int time = jsonObject.getInt("Time");
                        int msgType = jsonObject.getInt("MessageType");
                        int msgNo = jsonObject.getInt("No");

                        switch (msgType) {
                            case 3:

                                subJsonString = jsonObject.getString("RemindMsg");
                                JSONObject remindJson = new JSONObject(subJsonString);
                                int remindMsgType = remindJson.getInt("RemindMsgType");
                                msgContent = remindJson.getString("Alert");
                                // Remind types with no case, or with an empty one, keep closeFlag
                                // false, so their Alert is shown.
                                switch (remindMsgType) {
                                    case 2:
                                        break;
                                    case 3:
                                        break;
                                    case 4:
                                        break;
                                    case 14:
                                        //关注的人开直播

                                        subJsonString = remindJson.getString("StartLiveRemindMsg");
                                        if (!TextUtils.isEmpty(subJsonString)) {
                                            // The followed streamer's OpenId is passed so the
                                            // "ToggleFollow" setting is checked for that streamer.
                                            STStartLiveRemindMsg startLiveRemindMsg = gson.fromJson(subJsonString, STStartLiveRemindMsg.class);
                                            boolean isDisableRemind = PushMsgConfigCache.isRemindDisabled(this.getApplicationContext(),
                                                    startLiveRemindMsg.getOpenId(), "ToggleFollow");
                                            closeFlag = isDisableRemind;
                                        }
                                        break;
                                    case 7:
                                        break;
                                    case 9:
                                        //被粉

                                        subJsonString = remindJson.getString("RelationMsg");
                                        if (!TextUtils.isEmpty(subJsonString)) {
                                            STRelationMsg relationMsg = gson.fromJson(subJsonString, STRelationMsg.class);
                                            // Fan reminds are checked only against the overall
                                            // "ToggleFans" setting, without any user id.
                                            boolean isDisableRemind = PushMsgConfigCache.isRemindDisabled(this.getApplicationContext(),
                                                    "ToggleFans");
                                            closeFlag = isDisableRemind;
                                        }
                                        break;
                                    case 8:
                                        //系统消息：

                                        subJsonString = remindJson.getString("SystemMsg");
                                        if (!TextUtils.isEmpty(subJsonString)) {
                                            STSystemMsg systemMsg = gson.fromJson(subJsonString, STSystemMsg.class);
                                        }
                                        break;
                                    case 15:
                                        break;
                                    case 13:
                                        subJsonString = remindJson.getString("SimpleRemindMsg");
                                        if (!TextUtils.isEmpty(subJsonString)) {
                                            STSimpleRemindMsg simpleRemindMsg = gson.fromJson(subJsonString, STSimpleRemindMsg.class);
                                        }
                                        break;
                                }
                                break;
                            case 2:
                                subJsonString = jsonObject.getString("MailMsg");
                                if (!TextUtils.isEmpty(subJsonString)) {
                                    STMailMsg mailMsg = gson.fromJson(subJsonString, STMailMsg.class);
                                }
                                break;
                        }
                        // Reached for every MessageType that parses. For example, MessageType 3
                        // with RemindMsgType 14 and the follow toggle off passes true, so nothing
                        // is shown.
                        showSnackBar(msgContent, closeFlag);
                    } catch (JSONException e) {
                        // Bad content, including a missing nested key such as "RemindMsg", is only
                        // printed.
                        e.printStackTrace();
                    }

                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ForbidEvent event) {
        // For the streamer activity, its presenter handles the forbid first, if it has one. Then
        // comes the dialog that all subclasses share.
        if (this instanceof LiveStreamerActivity) {
            if (((LiveStreamerActivity) this).presenter != null) {
                ((LiveStreamerActivity) this).presenter.handleForbid();
            }
        }
        // Passing 26 makes the dialog's confirm button post ErrorEvent 1010, which the handler
        // below turns into a logout.
        showForbidInfo(event.getMessage(), 26);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ErrorEvent event) {
        // Only code 1010 is acted on; the debug-mode message marks it as a failed cookie check.
        if (event.getCode()==1010){

            // In debug mode the host app's leave-live listener is told, and no logout takes place.
            if(ModuleConfigManager.isDebugMode()){
                KsyunLiveClient.getClientConfiguration().getLeaveLiveListener().onLeaveLiveAction(this,1010,"校验cookie失败");
            }else{
                // Needs the activity in the foreground and the flag still unset, so each instance
                // tears the session down at most once. An activity in the background only
                // finishes.
                if (isForeground&&mIsCheckCookieLogOut.get()==false){

                    // The flag is set before the teardown, so later 1010 events on this instance
                    // skip it.
                    mIsCheckCookieLogOut.compareAndSet(false,true);
                    // The order is: stop the heartbeat, announce the logout, disconnect chat, stop
                    // push, clear user info and local tables, then open login.
                    stopHeartBeatCheckCookies();

                    EventBus.getDefault().post(new LogoutEvent());
                    ChatManager.disconnect2();

                    PushController.stopPush(this.getApplicationContext());

                    UserInfoManager.clearUserInfo();
                    DatabaseManager.getInstance().deleteAllTables();

                    LogUtil.e("LogUtil","COOKIE FAILED");
                    StartPageActivity.jumpType = 2;
                    switchActivityByClass(LoginNewActivity.class);
                }
            }

            // Runs for every 1010: in debug mode, in the background, or after the logout.
            finish();
        }
    }


    /**
     * show dialog
     */
    protected void showForbidInfo(String message, final int msgType) {
        DialogUtil.getInstants(BaseLiveActivity.this).CreateDialog(
                BaseLiveActivity.this.getResources().getString(R.string.activity_my_manager_dialog_title),
                message, BaseLiveActivity.this.getResources().getString(R.string.confirm), new DialogUtil.DialogClick() {

                    @Override
                    public void onClick() {
                        // Only msgType 26 has a confirm action; for any other type the button does
                        // nothing more.
                        if (msgType == 26) {
                            EventBus.getDefault().post(new ErrorEvent(1010));
                        }
                    }
                }, true, false);
    }

    protected void showSnackBar(final String message, final boolean closeFlag) {
        // A true closeFlag means the remind is turned off in the user's settings. Otherwise the
        // bar is attached to the activity's content root view.
        if (!closeFlag) {
            View view = findViewById(android.R.id.content);
            TopSnakeBarUtil.showSnakeBar(message, view);
        }
    }

    public void startHeartBeatCheckCookies() {
        // Posts a switch event instead of touching the heartbeat directly. Whichever subscriber
        // handles HeartBeatSwitchEvent turns it on or off.
        EventBus.getDefault().post(new HeartBeatSwitchEvent(true));
    }
    
    public void stopHeartBeatCheckCookies() {
        EventBus.getDefault().post(new HeartBeatSwitchEvent(false));
    }
}
