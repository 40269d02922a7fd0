package com.ksyun.android.ddlive.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.api.request.BaseModelApi;
import com.ksyun.android.ddlive.bean.business.RoomInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.event.EventMessages;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.sdk.entity.KsyunShareInfo;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * General helpers of the app.
 */
public class Utils {
    private static final Pattern MOBILE_NO = Pattern.compile("^1[3-9]\\d{9}$");
    private static final String PIC_SUFFIX = ".jpg";

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * @return true when the app's main process is the foreground process
     */
    public static boolean isAppForeGround(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (context.getPackageName().equals(process.processName)) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * Hides the soft keyboard of the activity's focused view; other contexts have nothing to hide.
     */
    public static void hiddenKeyBoard(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        View focus = ((Activity) context).getCurrentFocus();
        if (focus == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void showKeyBoard(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * @return true for an 11-digit mainland mobile number
     */
    public static boolean isMobileNO(String mobile) {
        return mobile != null && MOBILE_NO.matcher(mobile).matches();
    }

    public static boolean isDigit(String s) {
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * @return true when the uri names a picture (by its MIME type, else its file extension)
     */
    public static boolean selectVailedImage(Uri uri) {
        if (uri == null) {
            return false;
        }
        String type = KsyunLiveClient.sApplicationContext.getContentResolver().getType(uri);
        if (type != null) {
            return type.startsWith("image/");
        }
        String ext = FileUtil.getExtension(uri.getPath()).toLowerCase(Locale.US);
        return ext.equals("jpg") || ext.equals("jpeg") || ext.equals("png") || ext.equals("bmp")
                || ext.equals("webp");
    }

    /**
     * Uploaded pictures are stored as JPEG: their object key and address end in ".jpg".
     */
    public static String addPicUrlSuffix(String url) {
        if (url == null || url.toLowerCase(Locale.US).endsWith(PIC_SUFFIX)) {
            return url;
        }
        return url + PIC_SUFFIX;
    }

    /**
     * A message may name the lowest app version it is meant for.
     *
     * @return true when this app's version code is at least omitLowerVersionNo
     */
    public static boolean checkVersionValid(int omitLowerVersionNo) {
        PackageInfo info = packageInfo(KsyunLiveClient.sApplicationContext);
        return info != null && info.versionCode >= omitLowerVersionNo;
    }

    /**
     * @return the app's version name, "" when unknown
     */
    public static String getVersion(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @return the share channel reported to the server: KsyunShareInfo.SHARE_TYPE_WECHAT_FRIEND or
     * SHARE_TYPE_WECHAT_MOMENT, -1 for another platform
     */
    public static int convertShareChannelType(Platform platform) {
        if (platform == null) {
            return -1;
        }
        if (Wechat.NAME.equals(platform.getName())) {
            return KsyunShareInfo.SHARE_TYPE_WECHAT_FRIEND;
        }
        if (WechatMoments.NAME.equals(platform.getName())) {
            return KsyunShareInfo.SHARE_TYPE_WECHAT_MOMENT;
        }
        return -1;
    }

    /**
     * Blurs a bitmap with two passes of a box blur of the given radius.
     *
     * @param canReuseInBitmap true to blur the given bitmap itself when it is mutable
     */
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable()
                ? sentBitmap : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1 || bitmap == null) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        boxBlur(pix, tmp, w, h, radius, true);
        boxBlur(tmp, pix, w, h, radius, false);
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int c = in[horizontal ? line * w + k : k * w + line];
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                out[horizontal ? line * w + i : i * w + line] =
                        ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }

    public static int dp2px(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * Formats a time stamp as "yyyy-MM-dd HH:mm". Server times are in seconds and local ones in
     * milliseconds; values below 10^11 are taken as seconds.
     */
    public static String TimeStampToString(long timeStamp) {
        long millis = timeStamp < 100000000000L ? timeStamp * 1000 : timeStamp;
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    /**
     * Shows a charm or diamond count in 万/亿 (see NumberUtil); text that is no number is shown as
     * it is.
     */
    public static String showCharmValue(String value) {
        try {
            return NumberUtil.changeNumberToWan(Long.parseLong(value.trim()));
        } catch (NumberFormatException e) {
            return value;
        }
    }

    public static boolean isWXAppInstalledAndSupported(Context context, IWXAPI api) {
        return api != null && api.isWXAppInstalled() && api.isWXAppSupportAPI();
    }

    public static String mobileModel() {
        return Build.MODEL;
    }

    public static String systemVERSION() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Tells the heartbeat report the user's state and room.
     */
    public static void sendUserRoomState(int userState, RoomInfo roomInfo) {
        EventBus.getDefault().post(new EventMessages.RoomInfoEvent(userState, roomInfo));
    }

    /**
     * Shares a live room to a social platform: title with the anchor's name, the avatar as
     * picture and a link to the room's share page.
     *
     * @param shareMoment KsyunShareInfo.SHARE_MOMENT_BEGIN, SHARE_MOMENT_LIVE or SHARE_MOMENT_END
     */
    public static void sharaToSocial(String name, String avatarUrl, int roomId, int userId, String platformName,
                                     int liveId, PlatformActionListener listener, Context context, int shareMoment) {
        Platform platform = ShareSDK.getPlatform(platformName);
        if (platform == null) {
            return;
        }
        String url = BaseModelApi.getShareUrl()
                + "?RoomId=" + roomId + "&OpenId=" + userId + "&LiveId=" + liveId
                + "&BusinessId=" + UserInfoManager.getBusinessId();
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(context.getString(shareMoment == KsyunShareInfo.SHARE_MOMENT_END
                ? R.string.share_live_title_end : R.string.share_live_title, name));
        params.setText(context.getString(R.string.share_live_text));
        params.setImageUrl(avatarUrl);
        params.setUrl(url);
        platform.setPlatformActionListener(listener);
        platform.share(params);
    }
}
