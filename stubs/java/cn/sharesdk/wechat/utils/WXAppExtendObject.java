// Stand-in for ShareSDK's WeChat WXAppExtendObject (Mob ShareSDK / WeChat SDK, not available here):
// an app-extend media object whose extInfo the app shows.
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject {

    public String extInfo;
}
