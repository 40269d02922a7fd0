// Stand-in for ShareSDK's WechatTimelineNotSupportedException (Mob ShareSDK, not available here):
// reported when the installed WeChat cannot post to Moments.
package cn.sharesdk.wechat.utils;

public class WechatTimelineNotSupportedException extends Throwable {
}
