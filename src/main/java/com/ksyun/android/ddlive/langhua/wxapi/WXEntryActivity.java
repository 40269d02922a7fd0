/*
 * Receives WeChat requests through the ShareSDK handler activity. A request to get a message
 * brings this app up through its own launch intent, while a request to show one pops its extension
 * info as a top snackbar.
 */
package com.ksyun.android.ddlive.langhua.wxapi;

import android.content.Intent;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;

/**
 * weixin ui handler
 */
public class WXEntryActivity extends WechatHandlerActivity {

    @Override
    public void onGetMessageFromWXReq(WXMediaMessage msg) {

        // start this app's own launch activity
        Intent iLaunchMyself = this.getPackageManager().getLaunchIntentForPackage(getPackageName());
        startActivity(iLaunchMyself);
    }

    @Override
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
        // Only app-extend media objects carry extInfo, so a null message or any other media type
        // is ignored.
        if (msg != null && msg.mediaObject != null
                && (msg.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
            // Uses the client's stored application context rather than this activity, with a
            // length argument of 3500.
            KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, obj.extInfo, 3500).show();
        }
    }
}
