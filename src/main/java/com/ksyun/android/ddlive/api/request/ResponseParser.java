/*
 * Turns server JSON replies into response beans and then into app model objects. parseResponse is
 * the entry point: it fills a BaseResponse header and typed body from a JSONObject and runs
 * handleError, and parseGlobalInfo builds on it, while the user and room parsers take an already
 * parsed BaseResponse. The user parsers read numbered attribute lists and route each entry to a
 * setter by its type code; parseGlobalInfo does the same for configuration entries but writes them
 * through static GlobalInfo setters, so those values are held at class level rather than on the
 * returned object.
 */
package com.ksyun.android.ddlive.api.request;

import com.ksyun.android.ddlive.bean.business.GlobalInfo;
import com.ksyun.android.ddlive.bean.business.RoomInfo;
import com.ksyun.android.ddlive.bean.business.UserInfo;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.BeginLiveResponse;
import com.ksyun.android.ddlive.bean.protocol.response.GlobalConfigInfo;
import com.ksyun.android.ddlive.bean.protocol.response.QueryGlobalConfigListRsponse;
import com.ksyun.android.ddlive.bean.protocol.response.QueryUserAttrResponse;
import com.ksyun.android.ddlive.event.EventMessages;
import com.ksyun.android.ddlive.utils.GsonUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @file com.ksyun.android.ddlive.api.request/ResponseParser
 * @brief 解析器
 * <p/>
 * 各种特殊的返回，用特殊的方法解析成对象
 */
public class ResponseParser {


    /**
     * 解析全局配置
     */
    public static GlobalInfo parseGlobalInfo(JSONObject jsonData) {
        // Stays null unless the parsed response reports success, so a failed fetch shows up as a
        // null return.
        GlobalInfo globalInfo = null;
        // parseResponse always returns an object and has already run handleError, so a special
        // error code is broadcast even though this method then returns null.
        BaseResponse response = parseResponse(jsonData, QueryGlobalConfigListRsponse.class);
        if (response != null && response.isSuccess()) {
            globalInfo = new GlobalInfo();
            // The body was deserialized as QueryGlobalConfigListRsponse, so this cast matches; if
            // getGlobalConfigList returns null, the for-each below throws NullPointerException.
            QueryGlobalConfigListRsponse userAttrInfo = (QueryGlobalConfigListRsponse) response.getRspObject();
            // Entries are applied in list order, so if the same ConfigType appears twice the later
            // value wins; types with no case fall through the switch and are ignored.
            for (GlobalConfigInfo config : userAttrInfo.getGlobalConfigList()) {
                // Each ConfigType code selects one GlobalInfo setter; the values are written
                // through static setters, not onto the globalInfo instance created above.
                switch (config.ConfigType) {
                    case 129:
                        GlobalInfo.setEnumGlobalHeartbeatLive(config.getValueInt());
                        break;
                    case 131:
                        GlobalInfo.setEnumGlobalAndroidAudioBitrate(config.getValueInt());
                        break;
                    case 130:
                        GlobalInfo.setEnumGlobalAndroidVideoStandard(config.getValueInt());
                        break;
                    case 132:
                        GlobalInfo.setEnumGlobalAndroidAudioSamplerate(config.getValueInt());
                        break;
                    case 133:
                        // Unlike the other numeric entries this value is shifted down by one
                        // before storing, e.g. a server value of 3 is stored as 2 and 1 as 0.
                        GlobalInfo.setEnumGlobalAndroidVideoResolution(config.getValueInt() - 1);
                        break;
                    case 134:
                        GlobalInfo.setEnumGlobalAndroidVideoFramerate(config.getValueInt());
                        break;
                    case 135:
                        GlobalInfo.setEnumGlobalAndroidVideoDecoding(config.getValueInt());
                        break;
                    case 136:
                        GlobalInfo.setEnumGlobalAndroidVideoGop(config.getValueInt());
                        break;
                    case 137:
                        // Flag entries become true only for exactly 1; 0, 2 or any other value
                        // stores false.
                        GlobalInfo.setEnumGlobalAndroidCameraLandscape(config.getValueInt() == 1);
                        break;
                    case 138:
                        GlobalInfo.setEnumGlobalAndroidCameraFrontmirror(config.getValueInt() == 1);
                        break;
                    case 139:
                        GlobalInfo.setEnumGlobalAndroidCameraManualfocus(config.getValueInt() == 1);
                        break;
                    case 140:
                        GlobalInfo.setEnumGlobalAndroidCameraFilterbeauty(config.getValueInt());
                        break;
                    case 141:
                        GlobalInfo.setEnumGlobalAndroidLogStatistics(config.getValueInt() == 1);
                        break;
                    case 142:
                        GlobalInfo.setEnumGlobalAndroidPlayerBuffertimemax(config.getValueInt());
                        break;
                    case 143:
                        GlobalInfo.setEnumGlobalAndroidVideoEncoding(config.getValueInt());
                        break;
                    case 144:
                        GlobalInfo.setEnumGlobalAndroidVideoBitrateOri(config.getValueInt());
                        break;
                    case 145:
                        GlobalInfo.setEnumGlobalAndroidVideoBitrateMin(config.getValueInt());
                        break;
                    case 146:
                        GlobalInfo.setEnumGlobalAndroidVideoBitrateMax(config.getValueInt());
                        break;
                    case 125:
                        GlobalInfo.setEnumGlobalRecommendRefreshTime(config.getValueInt());
                        break;
                    case 122:
                        GlobalInfo.setHeart_beat_inroom_interval(config.getValueInt());
                        break;
                    case 121:
                        GlobalInfo.setHeart_beat_outroom_interval(config.getValueInt());
                        break;
                    case 124:
                        // String entries such as this one are read with getValueString instead of
                        // getValueInt.
                        GlobalInfo.setUser_protocol(config.getValueString());
                        break;
                    case 123:
                        GlobalInfo.setAbout_url(config.getValueString());
                        break;
                    case 120:
                        GlobalInfo.setThumbup_interval(config.getValueInt());
                        break;
                    case 184:
                        GlobalInfo.setRecommendImageUrl(config.getValueString());
                        break;
                    case 183:
                        GlobalInfo.setRelationImageUrl(config.getValueString());
                        break;
                    case 185:
                        GlobalInfo.setNewImageUrl(config.getValueString());
                        break;
                    case 199:
                        GlobalInfo.setClickLikeType(config.getValueInt());
                        break;
                    case 128:
                        GlobalInfo.setShare_getdrill_url(config.getValueString());
                        break;
                    case 187:
                        GlobalInfo.setMyIncomeUrl(config.getValueString());
                        break;
                    case 186:
                        GlobalInfo.setRecommendUrl(config.getValueString());
                        break;
                    case 188:
                        GlobalInfo.setLiveProtocolUrl(config.getValueString());
                        break;
                    case 190:
                        GlobalInfo.setIdCardSamplePhotoUrlCorrect(config.getValueString());
                        break;
                    case 191:
                        GlobalInfo.setIdCardSamplePhotoUrlIncorrect(config.getValueString());
                        break;
                    case 205:
                        GlobalInfo.setEnumUsePlatformFuwuhao(config.getValueInt() == 1);
                        break;
                    case 201:
                        GlobalInfo.setEnum_global_ranking_list_info(config.getValueString());
                        break;
                    case 203:
                        GlobalInfo.setEnum_global_charm_url_prefix(config.getValueString());
                        break;
                    case 204:
                        GlobalInfo.setMyAccountUrl(config.getValueString());
                        break;
                }
            }
        }
        return globalInfo;

    }

    /**
     * 解析房间信息
     */
    public static RoomInfo parseRoomInfo(BaseResponse response) {
        // The response must carry a BeginLiveResponse body: any other body type throws
        // ClassCastException, and a null response or null body throws NullPointerException.
        BeginLiveResponse beginLiveResponse = (BeginLiveResponse) response.getRspObject();
        RoomInfo roomInfo = new RoomInfo();
        roomInfo.setRoomId(beginLiveResponse.getRoomId());
        // The room's cloud ticket count is filled from the response's concerned count.
        roomInfo.setCloudTicketNum(beginLiveResponse.getConcernedNum());
        return roomInfo;
    }


    /**
     * 解析用户详细信息
     */
    public static UserInfo parseUserInfo(BaseResponse<QueryUserAttrResponse> response, UserInfo userInfo) {
        // The caller's object is updated in place and returned, so existing fields survive for
        // attribute types missing from the reply; a null argument gets a fresh UserInfo.
        if (userInfo == null) {
            userInfo = new UserInfo();
        }

        // Each empty case below returns the object unchanged rather than null, so callers never
        // need a null check on the result.
        if (response == null) {
            return userInfo;
        }
        if (response.getRspObject() == null) {
            return userInfo;
        }

        List<QueryUserAttrResponse.AttrListBean> attrListBeans = response.getRspObject().getUserAttrList();
        if (attrListBeans == null || attrListBeans.size() == 0) {
            return userInfo;
        }

        // Only the first attribute group is read; any further groups in the list are ignored.
        QueryUserAttrResponse.AttrListBean attrs = attrListBeans.get(0);
        if (attrs.getUserAttrList() == null || attrs.getUserAttrList().size() == 0) {
            return userInfo;
        }
        // Each entry is routed by its attribute type code; later entries with the same code
        // overwrite earlier ones, and codes without a case hit default and are skipped.
        for (QueryUserAttrResponse.AttrListBean.UserAttrListBean attr : attrs.getUserAttrList()) //TODO: UserInfo还需要更多解析
        {
            switch (attr.getAttrType()) {
                case 1:
                    userInfo.setUserName(attr.getValueString());
                    break;
                case 2:
                    userInfo.setAvatarUrl(attr.getValueString());
                    break;
                case 3:
                    userInfo.setUserSex(attr.getValueInt());
                    break;
                case 4:
                    // Stored as a boolean: true only when the value is exactly 1.
                    userInfo.setIsAnchor(attr.getValueInt() == 1);
                    break;
                case 5:
                    userInfo.setAnchorRoomId(attr.getValueInt());
                    break;
                case 7:
                    userInfo.setConcernNum(attr.getValueInt());
                    break;
                case 8:
                    userInfo.setConcernedNum(attr.getValueInt());
                    break;
                case 9:
                    userInfo.setHistoryPlayNum(attr.getValueInt());
                    break;
                case 22:
                    userInfo.setUserCity(attr.getValueString());
                    break;
                case 23:
                    userInfo.setUserStar(attr.getValueString());
                    break;
                case 24:
                    userInfo.setUserAge(attr.getValueInt());
                    break;
                case 10:
                    userInfo.setUserPos(attr.getValueInt());
                    break;
                case 11:
                    userInfo.setUserAbstract(attr.getValueString());
                    break;
                case 12:
                    userInfo.setLevel(attr.getValueInt());
                    break;
                case 13:
                    userInfo.setUserMoney(attr.getValueInt());
                    break;
                case 14:
                    userInfo.setUserThumbnail(attr.getValueString());
                    break;
                case 15:
                    userInfo.setUserDiamond(attr.getValueInt());
                    break;
                case 16:
                    userInfo.setUserCharm(attr.getValueInt());
                    break;
                case 17:
                    userInfo.setUserExperience(attr.getValueInt());
                    break;
                case 18:
                    userInfo.setUserInvest(attr.getValueInt());
                    break;
                case 27:
                    userInfo.setUserBathdate(attr.getValueString());
                    break;
                default:
                    break;
            }
        }
        return userInfo;
    }

    /**
     * 解析用户基本信息（昵称、头像、性别）
     */
    public static UserInfo parseUserInfoBasic(BaseResponse<QueryUserAttrResponse> response, UserInfo userInfo) {

        // Same traversal as parseUserInfo, but only the first three attribute codes are applied,
        // so other fields of a passed-in UserInfo are left exactly as they were.
        if (userInfo == null) {
            userInfo = new UserInfo();
        }

        if (response == null) {
            return userInfo;
        }
        if (response.getRspObject() == null) {
            return userInfo;
        }

        List<QueryUserAttrResponse.AttrListBean> attrListBeans = response.getRspObject().getUserAttrList();
        if (attrListBeans == null || attrListBeans.size() == 0) {
            return userInfo;
        }

        QueryUserAttrResponse.AttrListBean attrs = attrListBeans.get(0);
        if (attrs.getUserAttrList() == null || attrs.getUserAttrList().size() == 0) {
            return userInfo;
        }
        for (QueryUserAttrResponse.AttrListBean.UserAttrListBean attr : attrs.getUserAttrList()) //TODO: UserInfo还需要更多解析
        {
            // Codes other than 1, 2 and 3, such as 12 or 13 which parseUserInfo maps to level and
            // money, are skipped even if present.
            switch (attr.getAttrType()) {
                case 1:
                    userInfo.setUserName(attr.getValueString());
                    break;
                case 2:
                    userInfo.setAvatarUrl(attr.getValueString());
                    break;
                case 3:
                    userInfo.setUserSex(attr.getValueInt());
                    break;
                default:
                    break;
            }
        }
        return userInfo;
    }

    /**
     * 解析返回数据
     *
     * @param jsonObject 原始数据
     * @param classType  对应的返回对象类型
     */
    public static <T> BaseResponse<T> parseResponse(JSONObject jsonObject, Class<T> classType) {

        // Always a new object, so this method never returns null; fields that are absent or fail
        // to parse stay at their defaults.
        BaseResponse<T> response = new BaseResponse<>();

        try {
            // A null jsonObject throws NullPointerException here, outside the catch, which only
            // handles JSONException.
            if (jsonObject.has("RspHeader")) {
                // The header is fetched as a string and deserialized through Gson into
                // BaseResponse.RspHeader.
                response.setRspHeader(GsonUtil.json2Bean(jsonObject.getString("RspHeader"), BaseResponse.RspHeader.class));
            }
            if (jsonObject.has("RspJson")) {
                // With a null classType the body is left unset and only the header is parsed.
                if (null != classType) {
                    // get(...).toString() re-serializes the nested JSON value so Gson can map it
                    // onto classType.
                    response.setRspObject(GsonUtil.json2Bean(jsonObject.get("RspJson").toString(), classType));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 需要特殊处理的
        handleError(response);

        return response;

    }


    /**
     * 特殊的错误需要特殊处理
     */
    public static void handleError(BaseResponse response) {
        // Only failed responses are checked, and only error number 1010 triggers anything: an
        // ErrorEvent carrying that number is posted on the default EventBus for its registered
        // subscribers, and every other code is ignored here.
        if (response != null && !response.isSuccess()) {
            switch (response.getErrNo()) {
                case 1010:
                    EventBus.getDefault().post(new EventMessages.ErrorEvent(response.getErrNo()));
                    break;
                default:
                    break;
            }
        }
    }

}
