/*
 * Receives each push message from PushController, parses its JSON and turns it into an in-app
 * EventBus event or a system notification that opens a matching screen. init() creates the single
 * handler, and its constructor registers it as PushController's listener, so
 * PushController.dispatchMessage then calls init(data, context). That method checks the logging
 * switch and PushMsgFilter. parseAndNotify then reads the message type, picks the target activity,
 * extras and silence flag, and hands them to showNotification. The Gson instance and the fixed
 * notification id are shared by all messages.
 */
package com.ksyun.android.ddlive.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.ShowHtmlActivity;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.message.STRelationMsg;
import com.ksyun.android.ddlive.bean.push.STAnchormanBlackListMsg;
import com.ksyun.android.ddlive.bean.push.STAnchormanRightMsg;
import com.ksyun.android.ddlive.bean.push.STHtmlAdvertiseMsg;
import com.ksyun.android.ddlive.bean.push.STPictureAdvertiseMsg;
import com.ksyun.android.ddlive.bean.push.STSimpleRemindMsg;
import com.ksyun.android.ddlive.bean.push.STStartLiveRemindMsg;
import com.ksyun.android.ddlive.bean.push.STSystemMsg;
import com.ksyun.android.ddlive.cache.helper.PushMsgConfigCache;
import com.ksyun.android.ddlive.config.ModuleConfigManager;
import com.ksyun.android.ddlive.event.EventMessages;
import com.ksyun.android.ddlive.init.Initializer;
import com.ksyun.android.ddlive.ui.enterance.view.SplashActivity;
import com.ksyun.android.ddlive.ui.liveplayer.view.LivePlayerActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.SystemOrLiveMessageActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.UserInfoActivity;
import com.ksyun.android.ddlive.utils.Utils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class PushMsgHandler implements Initializer {

    /**
     * Created at most once: init() builds it only while this is null, so repeated startPush calls
     * keep the first handler.
     */
    private static PushMsgHandler instance = null;

    /**
     * Registering in the constructor means the handler receives messages as soon as it exists.
     * PushController holds a single listener, so this replaces any earlier one.
     */
    private PushMsgHandler(){
        registerListener();
    }

    public static void init() {
        if (instance == null){
            instance = new PushMsgHandler();
        }
    }

    /**
     * Fixed id 1: each new system notification replaces the one still shown, and the same id is
     * carried in the foreground event.
     */
    private final int notifyId = 1;

    //处理要发出的通知
    //参数表 data string格式的推送消息,context,intent对应bundle，shouldSlilence表示是否不发出通知
    //remindTitle,remindMsg 小喇叭提示信息
    //targetClass 通知点击转向的Activity 

    private void showNotification(String data,Context context,
    		Intent intent,boolean shouldSlilence,
    		String remindTitle,String remindMsg,Class<?> targetClass) {
        // In the foreground no system notification is built. The raw data is posted on EventBus
        // even when intent is null or the message is silenced, so the app's own UI decides what to
        // show.
        if (Utils.isAppForeGround(context)){
            EventBus.getDefault().post(new EventMessages.PushArrivedEvent(notifyId,data));
        }else{
            // In the background nothing is shown when no intent was set or when the user's remind
            // setting silences the message. No intent is set for message types other than 3, for
            // remind types 8 and unknown ones, and for remind messages whose inner string is
            // empty.
            if (intent != null && !shouldSlilence) {
                //发出通知提示
                NotificationManager manager = (NotificationManager) context.getSystemService(Context
                        .NOTIFICATION_SERVICE);
                Notification notification = null;
                // The parent stack of targetClass goes in first and the target intent last, so
                // pressing back from the opened screen walks up the parents declared for it in the
                // manifest instead of leaving the app.
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context.getApplicationContext());
                // 这里 targetClass 是用户点击通知要跳转的界面
                stackBuilder.addParentStack(targetClass);
                stackBuilder.addNextIntent(intent);
                // Request code 0 with FLAG_UPDATE_CURRENT: when a matching pending intent already
                // exists, its extras are updated to this message's rather than keeping the earlier
                // ones.
                PendingIntent pendingIntent = stackBuilder.getPendingIntent(0,PendingIntent.FLAG_UPDATE_CURRENT);
                // Title and text come from parseAndNotify: for remind messages they are the app
                // name and the Alert text, otherwise the default push strings. Auto-cancel removes
                // the notification once it is tapped.
                notification = new NotificationCompat.Builder(context.getApplicationContext())
                        .setContentTitle(remindTitle)
                        .setContentText(remindMsg)
                        .setWhen(System.currentTimeMillis())
                        .setSmallIcon(R.mipmap.ksyun_push_icon)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),R.mipmap.ic_launcher))
                        .setColor(context.getResources().getColor(R.color.live_primary_colors))
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true)
                        .build();
                manager.notify(notifyId, notification);
            }
        }
    }

    /**
     * Shared by all message types to turn each nested JSON string into its bean.
     */
    private Gson gson = new Gson();

    private void registerListener(){
        PushController.setListener(this);
    }

    // 解析推送过来的消息，并发出相应的通知
    private void parseAndNotify(String data,Context context){
    	
    	// These defaults stay in use whenever the message is not a remind message (type 3).
    	final String default_remind_title = context.getResources().getString(R.string.push_title_default);
    	String default_remind_msg = context.getResources().getString(R.string.push_content_default);
    	
    	String remindTitle = default_remind_title;
    	String remindMsg = default_remind_msg;
    	
        // Until a case below sets them, there is no intent, which means no system notification,
        // and silence is off.
        boolean shouldSlilence = false;
        Intent intent = null;
        Class<?> targetClass = null;

        if (!TextUtils.isEmpty(data)){
            try {
                JSONObject jsonObject = new JSONObject(data);
                // Time, MessageType and No are all required. A missing or non-numeric field throws
                // JSONException, the catch below swallows it, and neither the event nor a
                // notification is sent.
                int time = jsonObject.getInt("Time");
                int messageType = jsonObject.getInt("MessageType");
                int No = jsonObject.getInt("No");

                // Only type 3 sets up a notification. Type 2 and any other value leave the intent
                // null, so they reach the app only as a foreground event.
                switch (messageType){
                    case 2:
                        break;
                    //处理remind_msg消息类型
                    case 3:
                    	// RemindMsg holds a second JSON document as a string. jsonObject is
                    	// replaced by it, so every key read below comes from the inner object.
                    	String MSG = jsonObject.getString("RemindMsg");
                    	jsonObject = new JSONObject(MSG);
                    	
                        // RemindMsgType, Alert and the key read by the chosen case are each
                        // required; a missing one aborts the whole message through the same catch.
                        int remindMsgType = jsonObject.getInt("RemindMsgType");
                        remindMsg = jsonObject.getString("Alert");
                        remindTitle = context.getResources().getString(R.string.app_name);
                        
                        //根据不同的类型进行处理
                        switch (remindMsgType){

                            //处理系统消息类型
                            case 8:{
                                // The system message is parsed, but no intent is set, so in the
                                // background nothing is shown.
                                String systemMsgString = jsonObject.getString("SystemMsg");
                                if (!TextUtils.isEmpty(systemMsgString)){
                                    // 转换出系统消息对象
                                    STSystemMsg stSystemMsg = gson.fromJson(systemMsgString,STSystemMsg.class);
                                }
                                break;
                            }
                            
                            //处理通用系统通知消息
                            case 13:{
                                // An empty SimpleRemindMsg leaves the intent null; otherwise a tap
                                // just opens the splash screen with no extras.
                                String simpleRemindMsg = jsonObject.getString("SimpleRemindMsg");
                                if (!TextUtils.isEmpty(simpleRemindMsg)){
                                    // 解析成 object
                                    STSimpleRemindMsg stSimpleRemindMsg = gson.fromJson(simpleRemindMsg,
                                            STSimpleRemindMsg.class);
                                    //跳转到启动页
                                    intent = new Intent(context.getApplicationContext(), SplashActivity.class);
                                    targetClass = SplashActivity.class;
                                }
                                break;
                            }
                            
                            // 处理开播提醒
                            case 14:{
                                String startLiving = jsonObject.getString("StartLiveRemindMsg");
                                if (!TextUtils.isEmpty(startLiving)){
                                    STStartLiveRemindMsg stStartLiveRemindMsg = gson.fromJson(startLiving,
                                            STStartLiveRemindMsg.class);
                                    // The anchor's open id is used only to look up that anchor's
                                    // follow remind setting; the room id is what the player screen
                                    // receives.
                                    int anchorOpenId = stStartLiveRemindMsg.getOpenId();
                                    
                                    //是否静音由用户对该主播的关注开播提醒设置决定
                                    shouldSlilence = PushMsgConfigCache.isRemindDisabled(context,anchorOpenId,
                                    		"ToggleFollow");
                                	
                                    //跳转到播放页面
                                    int roomId = stStartLiveRemindMsg.getRoomId();
                                    // The player gets the room under KEY_ROOM_ID. For example, a
                                    // start-live bean whose room id is 1234 puts 1234 in that
                                    // extra.
                                    intent = new Intent(context.getApplicationContext(),LivePlayerActivity.class);
                                    //添加属性信息
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("KEY_ROOM_ID",roomId);
                                    intent.putExtras(bundle);
                                    targetClass = LivePlayerActivity.class;
                                }
                                break;
                            }
                            
                            //关系消息，转到个人页面
                            case 9:{
                            	String relationMsgString = jsonObject.getString("RelationMsg");
                                if (!TextUtils.isEmpty(relationMsgString)){
                                	// Unlike the start-live remind, silencing here uses one global
                                	// fans setting rather than a per-anchor one.
                                	STRelationMsg stRelationMsg = gson.fromJson(relationMsgString,STRelationMsg.class);
                                	//静音计算
                                    shouldSlilence = PushMsgConfigCache.isRemindDisabled(context,
                                    		"ToggleFans");
                                	
                                	intent = new Intent(context.getApplicationContext(),UserInfoActivity.class);
                                	Bundle bundle = new Bundle();
                                    // The profile screen that opens belongs to the open id carried
                                    // in the relation message.
                                    bundle.putInt("KEY_ANCHOR_OPEN_ID", stRelationMsg.getOpenId());
                                    intent.putExtras(bundle);
                                    
                                    targetClass = UserInfoActivity.class;
                                }
                                break;
                            }
                            
                            // 网页广告消息
                            case 17:{

                                String htmlAdvertiseMsg = jsonObject.getString("HtmlAdvertiseMsg");
                                if (!TextUtils.isEmpty(htmlAdvertiseMsg)){
                                    STHtmlAdvertiseMsg stHtmlAdvertiseMsg = gson.fromJson(htmlAdvertiseMsg,STHtmlAdvertiseMsg.class);

                                    // The web page screen gets the ad url with the toolbar on and
                                    // the app name as its title.
                                    intent = new Intent(context.getApplicationContext(), ShowHtmlActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("isShowToolbar",true);
                                    bundle.putString("url",stHtmlAdvertiseMsg.getUrl());
                                    bundle.putString("title",context.getResources().getString(R.string.app_name));
                                    intent.putExtras(bundle);
                                    targetClass = ShowHtmlActivity.class;
                                }

                                break;
                            }
                            
                            //图片广告消息
                            case 18:{

                                String htmlAdvertiseMsg =
                                        jsonObject.getString("PictureAdvertiseMsg");
                                if (!TextUtils.isEmpty(htmlAdvertiseMsg)){
                                    STPictureAdvertiseMsg stHtmlAdvertiseMsg = gson.fromJson(htmlAdvertiseMsg,STPictureAdvertiseMsg
                                            .class);

                                    // Opens the same screen as the web page ad, but it also
                                    // receives picture_url, and href goes in as the url to open.
                                    intent = new Intent(context.getApplicationContext(), ShowHtmlActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("isShowToolbar",true);
                                    bundle.putString("picture_url", stHtmlAdvertiseMsg.getPicUrl());
                                    bundle.putString("url", stHtmlAdvertiseMsg.getHref());
                                    bundle.putString("title", context.getResources().getString(R.string.app_name));
                                    intent.putExtras(bundle);
                                    targetClass = ShowHtmlActivity.class;
                                }
                                break;
                            }

                            //主播权限消息
                            case 15:{
                                String anchormanRight =
                                        jsonObject.getString("AnchormanRightMsg");

                                if (!TextUtils.isEmpty(anchormanRight)){
                                    STAnchormanRightMsg stAnchormanRightMsg = gson.fromJson(anchormanRight,
                                            STAnchormanRightMsg.class);

                                    // Event 1 revokes the anchor right and event 2 grants it. The
                                    // flag is updated before showNotification, so it changes
                                    // whether or not a notification is shown. Other events leave
                                    // the flag alone but still open the system messages screen.
                                    int event = stAnchormanRightMsg.getEvent();
                                    switch (event){
                                        case 1:{
                                            stAnchormanRightMsg.getReason();
                                            UserInfoManager.setHasRight(false);
                                            break;
                                        }

                                        case 2:
                                            UserInfoManager.setHasRight(true);
                                            break;
                                        default:
                                            break;
                                    }
                                    // 跳转到系统消息界面
                                    intent = new Intent(context.getApplicationContext(), SystemOrLiveMessageActivity.class);
                                    Bundle bundle = new Bundle();
                                    // The blacklist case below sends the same MessageType 1 extra,
                                    // so both message kinds open the same view of
                                    // SystemOrLiveMessageActivity.
                                    bundle.putInt("MessageType", 1);
                                    intent.putExtras(bundle);
                                    targetClass = SystemOrLiveMessageActivity.class;
                                }

                                break;
                            }
                            
                            //主播黑名单消息
                            case 16:{
                                String anchormanRight =
                                        jsonObject.getString("AnchormanBlacklistMsg");

                                if (!TextUtils.isEmpty(anchormanRight)){
                                    STAnchormanBlackListMsg stAnchormanBlackListMsg = gson.fromJson(anchormanRight,
                                            STAnchormanBlackListMsg.class);
                                    // Whatever the event, the blacklist message changes no local
                                    // state and only leads to the system messages screen.
                                    int event = stAnchormanBlackListMsg.getEvent();
                                    switch (event){
                                        case 4:{
                                            stAnchormanBlackListMsg.getReason();
                                            break;
                                        }
                                        
                                        default:{
                                            break;
                                        }
                                    }
                                    
                                    intent = new Intent(context.getApplicationContext(), SystemOrLiveMessageActivity
                                            .class);
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("MessageType", 1);
                                    intent.putExtras(bundle);
                                    targetClass = SystemOrLiveMessageActivity.class;
                                }
                                break;
                            }
                            
                            default:
                                break;
                        }
                        break;

                    default:
                        break;
                }

                // 展示 notification 消息
                showNotification(data,context,intent,shouldSlilence,remindTitle,remindMsg,targetClass);
            } catch (JSONException e) {
                // A malformed message is logged and dropped here, before showNotification, so it
                // reaches neither EventBus nor the notification bar.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void init(final String data, final Context context) {
        // Every arrival is logged, including ones filtered out below.
        Log.d("KsyunPushEvent","onPushMessageArrival : " + data);
        // Parsing runs only when ModuleConfigManager.isLoggingEnabled() is true and the filter
        // passes. Because && short-circuits, the filter and the save it performs are skipped
        // entirely when that switch is off.
        boolean sw = ModuleConfigManager.isLoggingEnabled()&&
        		!PushMsgFilter.shouldFilter(data);
        if(sw)parseAndNotify(data,context);
    }
}
