/*
 * Starts the Baidu and JPush clients and stops them again, and passes each incoming message text
 * to the one registered Initializer. startPush must run first, since it creates PushMsgHandler,
 * which registers itself as that listener.
 */
package com.ksyun.android.ddlive.push;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushService;
import com.ksyun.android.ddlive.init.Initializer;
import com.ksyun.android.ddlive.utils.Android7AdapationUtil;
import com.ksyun.android.ddlive.utils.BaiduPushUtils;

public class PushController {
	
	//push消息监听器
	static Initializer listener = null;
	
	//开启推送
	public static void startPush(Context context){
		
		//百度推送初始化：安卓7.0下停止百度推送服务
		if(Android7AdapationUtil.isAndroidN()){
			Intent intent = new Intent(context, PushService.class);
			context.stopService(intent);
		}
		else {
			//百度推送启动
			PushManager.startWork(context, 0,
						BaiduPushUtils.getMetaValue(context, "api_key"));
		}
		
		//jpush推送初始化
        JPushInterface.setDebugMode(true);
        JPushInterface.init(context);
        
        //开始监听推送消息
        PushMsgHandler.init();
	}

	//设置消息监听器
	public static void setListener(Initializer initializer){
		listener = initializer;
	}

	//分发message
	public static void dispatchMessage(String message,Context context){
		// Messages that arrive before startPush has created the handler are dropped here.
		if(listener!=null){
			listener.init(message, context);
		}
	}
	
	//停止监听推送消息
	public static void stopPush(Context context){
		// Mirrors startPush: Baidu work is stopped only where it was started, and the listener
		// stays registered afterwards.
		if(!Android7AdapationUtil.isAndroidN()){
			PushManager.stopWork(context);
		}
		JPushInterface.stopPush(context);
	}
}
