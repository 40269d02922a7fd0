/*
 * Turns a bridge payload into an EventBus event: the JSON object's int "type" and string "params"
 * are posted together with the callback, so a subscriber can answer.
 */
package com.ksyun.android.ddlive.jsbridge;

import android.util.Log;

import com.ksyun.android.ddlive.event.EventMessages;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class DefaultMessageHandler implements MessageHandler {
    String name = "DefaultHandler";
    @Override
    public void handle(String data, ResponseCallback callback) {
        // If either key is missing or cannot be converted, nothing is posted and the callback is
        // never called.
        try {
            JSONObject object = new JSONObject(data);
            int msg_cmd = object.getInt("type");
            String attach = object.getString("params");
            Log.e("ef","DefaultHandler received msg  = "+data);
            EventBus.getDefault().post(new EventMessages.JsMessage(msg_cmd, attach, callback));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
