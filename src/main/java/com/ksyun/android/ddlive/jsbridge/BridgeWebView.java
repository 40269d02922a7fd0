package com.ksyun.android.ddlive.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * WebView carrying the JS bridge.
 *
 * Page to app: the page calls {@code window.KsyunJsBridge.send(json)} with a JSON array of
 * BridgeMessage objects ({@code handlerName, data, callbackId}). Each one goes to the
 * DefaultMessageHandler. When it has a callbackId, the handler's answer comes back as a
 * BridgeMessage {@code {responseId: callbackId, responseData: answer}} passed, as a JSON array
 * string, to the page's function {@code window.onKsyunBridgeMessage(json)} if the page defines it.
 */
public class BridgeWebView extends WebView {

    static final String JS_INTERFACE_NAME = "KsyunJsBridge";
    static final String JS_RECEIVE_FUNCTION = "onKsyunBridgeMessage";

    private final MessageHandler defaultHandler = new DefaultMessageHandler();

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new JsInterface(), JS_INTERFACE_NAME);
    }

    /** Hands each message of the page's batch to the handler, on the main thread. */
    void handleMessages(String json) {
        List<BridgeMessage> messages = BridgeMessage.parseList(json);
        for (final BridgeMessage message : messages) {
            final String callbackId = message.getCallbackId();
            ResponseCallback callback = new ResponseCallback() {
                @Override
                public void onResult(String data) {
                    if (callbackId != null) {
                        BridgeMessage response = new BridgeMessage();
                        response.setResponseId(callbackId);
                        response.setResponseData(data);
                        sendToPage(response);
                    }
                }
            };
            defaultHandler.handle(message.getData(), callback);
        }
    }

    private void sendToPage(BridgeMessage message) {
        String json;
        try {
            json = new JSONArray().put(new JSONObject(message.toJson())).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        final String script = "javascript:window." + JS_RECEIVE_FUNCTION + "&&window." + JS_RECEIVE_FUNCTION
                + "(" + JSONObject.quote(json) + ");";
        post(new Runnable() {
            @Override
            public void run() {
                loadUrl(script);
            }
        });
    }

    class JsInterface {
        @JavascriptInterface
        public void send(final String json) {
            // Called on the WebView's JS thread; handling happens on the main thread.
            post(new Runnable() {
                @Override
                public void run() {
                    handleMessages(json);
                }
            });
        }
    }
}
