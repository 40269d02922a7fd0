/*
 * Decides whether a push message is dropped: its "No" number goes to PushMsgSaver, and the message
 * is filtered only when that save returns false.
 */
package com.ksyun.android.ddlive.push;

import android.text.TextUtils;

import com.ksyun.android.ddlive.cache.helper.PushMsgSaver;
import com.ksyun.android.ddlive.bean.business.PushMsg;

import org.json.JSONException;
import org.json.JSONObject;

/**
* 推送消息过滤器
* 
* 根据收到的消息号判断推送消息是否需要过滤。
*/

public class PushMsgFilter {

	//过滤推送消息，返回 true 表示该消息应被过滤
	public static boolean shouldFilter(String data){
		// Starts true, so empty input or a JSON error (including a missing "No") is never
		// filtered.
		boolean saved = true;
		if(!TextUtils.isEmpty(data)){
			try {
				JSONObject jsonObject = new JSONObject(data);
				//获得消息号
				int No = jsonObject.getInt("No");
				
				//保存推送消息
				saved = PushMsgSaver.savePushMsg(new PushMsg(Long.valueOf(No)));
				
			} catch (JSONException e) {
				e.printStackTrace();
				saved = true;
			}
		}
		
		return !saved;
	}
}
