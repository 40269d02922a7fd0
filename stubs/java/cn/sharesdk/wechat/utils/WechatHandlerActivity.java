// Stand-in for ShareSDK's WechatHandlerActivity (Mob ShareSDK, not available here): the screen WeChat
// opens in this app. No WeChat client exists on this host, so no message ever arrives; the screen
// closes at once, as the real one does after handing a message over.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

    /** A request sent from WeChat into this app. */
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    /** A message WeChat asks this app to show. */
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
