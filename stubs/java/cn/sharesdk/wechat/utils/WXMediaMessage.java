// Stand-in for ShareSDK's WeChat WXMediaMessage (Mob ShareSDK / WeChat SDK, not available here): a
// message WeChat hands to the app, carrying one media object.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

    public Object mediaObject;
}
