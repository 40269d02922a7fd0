// Stand-in for ShareSDK's WechatClientNotExistException (Mob ShareSDK, not available here): reported
// when the WeChat client is not installed.
package cn.sharesdk.wechat.utils;

public class WechatClientNotExistException extends Throwable {
}
