/*
 * Holds one message of the JavaScript bridge and converts it to and from JSON. parseList turns a
 * JSON array of message objects into instances. toJson writes one instance back as an object with
 * the same five keys, so a message read by parseList can be passed on with toJson.
 */
package com.ksyun.android.ddlive.jsbridge;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BridgeMessage {
    private String callbackId;
    private String responseId;
    private String responseData;
    private String data;
    private String handlerName;

    public static List<BridgeMessage> parseList(String data){
        // On a JSONException the loop stops and the messages parsed so far are returned; an empty
        // array gives an empty list.
        List<BridgeMessage> ret = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(data);
            for(int i=0;i<array.length();i++){
                BridgeMessage message = new BridgeMessage();
                JSONObject o = array.getJSONObject(i);
                // Absent keys become null fields, and getString turns non-string values such as
                // numbers into their text.
                message.setHandlerName(o.has("handlerName")?o.getString("handlerName"):null);
                message.setCallbackId(o.has("callbackId")?o.getString("callbackId"):null);
                message.setResponseData(o.has("responseData")? o.getString("responseData"):null);
                message.setResponseId(o.has("responseId")? o.getString("responseId"):null);
                message.setData(o.has("data")? o.getString("data"):null);
                ret.add(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public String getResponseId() {
        return responseId;
    }

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }

    public String getResponseData() {
        return responseData;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    public String toJson(){
        JSONObject object = new JSONObject();
        try {
            // A null field is not written, because org.json's put removes the key when the value
            // is null, so the output holds only the fields that are set.
            object.put("callbackId",getCallbackId());
            object.put("data",getData());
            object.put("handlerName",getHandlerName());
            object.put("responseData",getResponseData());
            object.put("responseId",getResponseId());
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
