/*
 * Holds the signed-in user's state in static fields shared across the app. The session key, token,
 * business id and reminder snapshot live in preferences, and the UserInfo is kept as a row of its
 * database table. Gift lists, gift maps and a few flags are held in memory. The static initializer
 * loads the stored values once, when the class is first used. Some getters re-read preferences on
 * every call, and refreshUserData fetches the user's attributes from the server, merges them into
 * the stored UserInfo, saves it and posts events.
 */
package com.ksyun.android.ddlive.bean.dao;

import android.text.TextUtils;
import android.util.Log;

import com.ksyun.android.ddlive.cache.DatabaseManager;
import com.ksyun.android.ddlive.bean.business.GiftItem;
import com.ksyun.android.ddlive.bean.business.GlobalInfo;
import com.ksyun.android.ddlive.bean.business.UserInfo;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.QueryUserAttrResponse;
import com.ksyun.android.ddlive.bean.protocol.response.UserLoginResponse;
import com.ksyun.android.ddlive.bean.protocol.response.UserRegisterResponce;
import com.ksyun.android.ddlive.api.request.ResponseParser;
import com.ksyun.android.ddlive.api.request.AccountApi;
import com.ksyun.android.ddlive.f.callback.ResultCallback;
import com.ksyun.android.ddlive.f.error.HttpResult;
import com.ksyun.android.ddlive.event.EventMessages;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.utils.PreferencesUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class UserInfoManager {
    public static final String TAG = "UserInfoManager";
    public static int giftStatus = 0;
    /**
     * Loaded from preferences at class load. setToken writes only the preference and getToken
     * reads the preference, so this field keeps its loaded value.
     */
    public static String Token = "";
    /**
     * Set at class load to the stored row or to a fresh UserInfo, and reset by clearUserInfo.
     * setUserInfo(UserInfo) replaces it without saving.
     */
    public static UserInfo userInfo;
    public static String RemindMsgSnapshot = "";
    public static boolean ifRememberLog = false;
    private static List<GiftItem> allGiftList;
    private static HashMap<Long, GiftItem> allGiftMap;
    // 可送礼的礼物信息
    private static List<GiftItem> showGiftList;
    private static HashMap<Long, GiftItem> showGiftMap;
    private static int mSendGiftStatus;
    /**
     * Filled at class load and by setCookie, but getCookie reads the preference on each call
     * instead of this field.
     */
    private static String Cookie = "";
    private static int sBusinessId = 0;
    // 用户是否有权限
    private static boolean hasRight = true;
    // 头像是否通过认证
    private static boolean avatarAudit = false;
    private static String userPosition;
    private static GlobalInfo globalInfo;

    static {
        // Runs once, on first use of the class, and reads preferences and two database tables on
        // whichever thread triggers that first use.
        Cookie = PreferencesUtil.getString("UserKey");
        Token = PreferencesUtil.getString("Token");
        sBusinessId = PreferencesUtil.getInt("business_id");
        List<UserInfo> list = DatabaseManager.getInstance().loadAll2(UserInfo.class);
        // Loaded from the database here, but setAllGiftList later only swaps the in-memory list
        // and does not save it.
        allGiftList = DatabaseManager.getInstance().loadAll2(GiftItem.class);
        RemindMsgSnapshot = PreferencesUtil.getString("snapshot");
        // saveUserInfo clears the table before each insert, so the first row is the last user
        // saved. When there is no row, a blank UserInfo is used.
        if (list.size() > 0) {
            userInfo = list.get(0);
        } else {
            userInfo = new UserInfo();
        }
        if (allGiftList == null) {
            allGiftList = new ArrayList<>();
        }
    }

    public static void clearUserInfo() {
        // Clears only these preference keys and the user table, then installs a blank user.
        // Afterwards getCookie and getToken return "" because they read preferences.
        PreferencesUtil.removeString("UserKey", "Token", "useropenid", "snapshot", "avatar_audit", "HasRight", "business_id");
        DatabaseManager.getInstance().deleteAllOf(UserInfo.class);
        userInfo = new UserInfo();
    }

    public static List<GiftItem> getAllGiftList() {
        return allGiftList;
    }

    public static void setAllGiftList(List<GiftItem> list) {
        allGiftList = list;
    }

    public static HashMap<Long, GiftItem> getAllGiftMap() {
        return allGiftMap;
    }

    public static void setAllGiftMap(HashMap<Long, GiftItem> map) {
        allGiftMap = map;
    }

    public static boolean getAvatarAudit() {
        // Re-reads the preference on every call, so the field only mirrors the last read.
        avatarAudit = PreferencesUtil.getBoolean(KsyunLiveClient.sApplicationContext, "avatar_audit");
        return avatarAudit;
    }

    public static void setAvatarAudit(boolean isAudit) {
        avatarAudit = isAudit;
        PreferencesUtil.putBoolean(KsyunLiveClient.sApplicationContext, "avatar_audit", avatarAudit);
    }

    public static int getBusinessId() {
        if (sBusinessId != 0) {
            return sBusinessId;
        }
        return 0;
    }

    public static void setBusinessId(int businessId) {
        sBusinessId = businessId;
        PreferencesUtil.putInt("business_id", sBusinessId);
    }

    public static String getCookie() {
        // Reads the UserKey preference on every call and turns a null or empty value into "".
        if (!TextUtils.isEmpty(PreferencesUtil.getString("UserKey"))) {
            return PreferencesUtil.getString("UserKey");
        }
        return "";
    }

    public static void setCookie(String key) {
        LogUtil.e(TAG, "setUserKey");
        Cookie = key;
        PreferencesUtil.putString("UserKey", Cookie);
    }

    public static List<GiftItem> getGiftItemSortList() {
        List<GiftItem> giftItems = getShowGiftList();
        GiftItem item;
        // Bubble sort, in place, ascending by sortIndex. Pass i moves the largest remaining item
        // to position size - 1 - i, so the inner loop stops before that sorted tail, and equal
        // indexes are never swapped. With indexes [3, 1, 2], pass 0 swaps 3 with 1 and then 3 with
        // 2, giving [1, 2, 3], and pass 1 swaps nothing. The result is the showGiftList object
        // itself, reordered for every holder.
        for (int i = 0; i < giftItems.size() - 1; i++) {
            for (int j = 1; j < giftItems.size() - i; j++) {
                if (giftItems.get(j - 1).getSortIndex().compareTo(giftItems.get(j).getSortIndex()) > 0) {
                    item = giftItems.get(j - 1);
                    giftItems.set(j - 1, giftItems.get(j));
                    giftItems.set(j, item);
                }
            }
        }
        return giftItems;
    }

    public static int getGiftStatus() {
        return giftStatus;
    }

    public static void setGiftStatus(int status) {
        giftStatus = status;
    }

    public static GlobalInfo getGlobalInfo() {
        return globalInfo;
    }

    public static void setGlobalInfo(GlobalInfo gi) {
        globalInfo = gi;
    }

    public static boolean isHasRight() {
        // Defaults to true when the preference was never written, matching the field's initial
        // value.
        hasRight = PreferencesUtil.getBoolean(KsyunLiveClient.sApplicationContext, "HasRight", true);
        return hasRight;
    }

    public static void setHasRight(boolean getHasRight) {
        hasRight = getHasRight;
        PreferencesUtil.putBoolean(KsyunLiveClient.sApplicationContext, "HasRight", hasRight);
    }

    public static String getRemindMsgSnapshot() {
        if (!TextUtils.isEmpty(RemindMsgSnapshot)){
            return RemindMsgSnapshot;
        }
        return "";
    }

    public static void setRemindMsgSnapshot(String name) {
        RemindMsgSnapshot = name;
        PreferencesUtil.putString("snapshot", RemindMsgSnapshot);
    }

    public static List<GiftItem> getShowGiftList() {
        return showGiftList;
    }

    public static void setShowGiftList(List<GiftItem> list) {
        showGiftList = list;
    }

    public static HashMap<Long, GiftItem> getShowGiftMap() {
        return showGiftMap;
    }

    public static void setShowGiftMap(HashMap<Long, GiftItem> map) {
        showGiftMap = map;
    }

    public static String getToken() {
        if (!TextUtils.isEmpty(PreferencesUtil.getString("Token"))) {
            return PreferencesUtil.getString("Token");
        }
        return "";
    }

    public static void setToken(String token) {
        PreferencesUtil.putString("Token", token);
    }

    public static UserInfo getUserInfo() {
        return userInfo;
    }

    public static void setUserInfo(@NotNull UserInfo info) {
        // Replaces only the in-memory user; saveUserInfo or setUserInfoAndSave is needed to
        // persist it.
        userInfo = info;
    }

    public static void setUserInfo(@NotNull UserRegisterResponce responce) {
        // Changes only the user id on the current UserInfo, keeping its other fields, then saves
        // it.
        userInfo.setUserId(responce.getOpenId());
        saveUserInfo();
    }

    public static void setUserInfo(@NotNull UserLoginResponse responce) {
        userInfo.setUserId(responce.getOpenId());
        saveUserInfo();
    }

    public static void setUserInfoAndSave(@NotNull UserInfo info) {
        setUserInfo(info);
        saveUserInfo();

    }

    public static String getUserPosition() {
        return userPosition;
    }

    public static void setUserPosition(String position) {
        userPosition = position;
    }

    public static int getmSendGiftStatus() {
        return mSendGiftStatus;
    }

    public static void setmSendGiftStatus(int sendStatus) {
        mSendGiftStatus = sendStatus;
    }

    public static synchronized void refreshUserData() {
        // The lock covers only building and sending the request; the callback runs later, outside
        // it.
        UserInfo userInfo = getUserInfo();
        int mAnchorOpenId = userInfo.getUserId();
        List<Integer> openIds = new ArrayList<Integer>();
        List<Integer> attrNames = new ArrayList<Integer>();
        attrNames.add(-1);
        openIds.add(mAnchorOpenId);
        AccountApi.queryUserAttr(openIds, attrNames, new ResultCallback() {
            @Override
            public void onFailure(HttpResult error) {
                // On failure the request is only logged, and the stored user stays as it was.
                Log.d(TAG, "onFailure  ");
            }

            @Override
            public void onSuccess(JSONObject response) {
                BaseResponse BaseResponse = ResponseParser.parseResponse(response, QueryUserAttrResponse.class);
                if (BaseResponse.isSuccess()) {
                    // The current UserInfo is passed as the base for the parsed attributes. The
                    // merged result is saved before the two events are posted, so listeners read
                    // the new data.
                    UserInfo userInfoTemp = ResponseParser.parseUserInfo(BaseResponse, getUserInfo());
                    setUserInfoAndSave(userInfoTemp);
                    EventBus.getDefault()
                            .post(new EventMessages.LiveMainDestroyEvent());
                    EventBus.getDefault()
                            .post(new EventMessages.GiftSendEvent());
                }
            }
        });
    }

    public static void saveUserInfo() {
        // Deleting every row before the insert leaves only this user in the table, which the
        // static initializer relies on when it takes the first row.
        DatabaseManager.getInstance().deleteAllOf(UserInfo.class);
        DatabaseManager.getInstance().insertOrReplace2(userInfo);
    }

    private static void sortGiftList(List<GiftItem> list){
        // Collections.sort is stable and sorts the list in place, ascending by sortIndex, which
        // gives the same order as getGiftItemSortList.
        Collections.sort(list, new Comparator<GiftItem>() {
            @Override
            public int compare(GiftItem lhs, GiftItem rhs) {
                return lhs.getSortIndex().compareTo(rhs.getSortIndex());
            }
        });
    }
}
