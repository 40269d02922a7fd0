/*
 * Shared base for request classes: it holds the endpoint path constants, resolves the server host
 * and the share page address, and builds the header map that goes with each request. A subclass
 * passes an endpoint suffix, and optionally a request bean or a raw JSON string, to one of the
 * exe* helpers. The helper adds gzip acceptance and a statistics header, plus the UserKey session
 * header in the WithCookie variants, then hands everything to HttpRequestUtil and returns the
 * Volley request it yields. init reads KsyunLiveClient.sApplicationContext, so that context must
 * be set before init is called; until then CHANNEL keeps its default.
 */
package com.ksyun.android.ddlive.api.request;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.android.volley.toolbox.JsonRequest;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.f.callback.ResultCallback;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.net.request.HttpRequestUtil;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.utils.GsonUtil;
import com.ksyun.android.ddlive.utils.StatisticUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class BaseModelApi {
	public static final int CLIENT_SYSTEM_ANDROID = 2;
	/**
	 * Base URL candidates for each server environment, from which getServerHost picks one; each
	 * ends in the API version segment with no trailing slash, so most suffix constants below start
	 * with a slash.
	 */
	public static final String SERVER_PREFIX_DEV="http://dev.live.videoapp.example/v2.0";
	public static final String SERVER_PREFIX_PRE="http://pre.live.videoapp.example/v2.0";
	public static final String SERVER_PREFIX_TEST="http://test.live.videoapp.example/v2.0";
	public static final String SERVER_PREFIX_RELEASE="https://live.videoapp.example/v2.0";
	public static final String SERVER_PREFIX_SANDBOX="http://sandbox.live.videoapp.example/v2.0";
	/**
	 * Module path segments; several endpoint constants are built from one of these plus an action,
	 * e.g. UNIVERSAL plus the query-banner action gives the path BannerApi posts to.
	 */
	protected static final String TOPIC = "/topic";
	protected static final String ROOM = "/room";
	protected static final String RELATION = "/relation";
	protected static final String MESSAGE = "/message";
	protected static final String ACCOUNT = "/account";
	protected static final String GetbackPsw = ACCOUNT +"/findpassword";
	protected static final String UNIVERSAL = "/universal";
	protected static final String FEEDBACK = "/feedback";
	protected static final String GetImToken=MESSAGE + "/getimtoken";
	protected static final String SyncMessage=MESSAGE + "/syncmessage";
	protected static final String ReportUserState = "/userstate/reportuserstate";

	protected static final String SearchUserList="/search/searchuserlist";

	protected static final String QUERYBANNERLIST=UNIVERSAL+"/querybannerlist";

	protected static final String Gift="/gift";
	protected static final String Financial="/financial";
	protected static final String CHECKNEWVERSION=UNIVERSAL+"/checknewversion";
	protected static final String UserState="/userstate";
	protected static final String Querystartpagelist=UNIVERSAL+"/querystartpagelist";
	protected static final String COMMON="/common";

	protected static final String SEARCH="/search";

	protected static final String HOME_PAGE="/homepage";
	protected static final String REPLAY="/vod";
	/**
	 * Public, unlike most paths here, so code outside the subclasses can reference these.
	 */
	public static final String QueryAvatarAudit=ACCOUNT+"/queryiconreviewstat";
	protected static final String QueryOpenIdByToken=ACCOUNT+"/getmystructids";
	protected static final String queryglobalconfiglist=UNIVERSAL+"/queryglobalconfiglist";

	protected static final String RECOMMEND = "/recommend";

	protected static final String RECOMMENDERANDAGENT="/recommenderandagent";

	public static final String QueryAgentIdAndNickName=RECOMMENDERANDAGENT+"/queryuseragent";

	public static final String QueryShareGetDrill=RECOMMENDERANDAGENT+"/getinvitecodeinfo";

	public static final String Queryshopurllist=ACCOUNT+"/queryshopurllist";
	public static final String Setusershopurl=ACCOUNT+"/setusershopurl";

	/**
	 * Full endpoint paths written out literally rather than built from the module segments, so
	 * editing a segment constant above does not change these.
	 */
	protected static final String AddTopic="/topic/addtopic";
	protected static final String AuthInfo="/universal/getauthinfo";
	protected static final String BeginLive="/room/beginlive";
	protected static final String BindPush="/message/bindpush";
	protected static final String CheckAliPayTransaction="/financial/checkalipayresult";
	protected static final String Checktransactionstatus="/financial/checktransactionstatus";
	protected static final String ConsumeList="/gift/queryconsumelist";
	protected static final String CreateAliPayTransaction="/financial/createalipaytransaction";
	protected static final String CreateFeedback="/feedback/createfeedback";
	protected static final String CreateRelation="/relation/createrelation";
	protected static final String CreateReport="/feedback/createreport";
	protected static final String Createtransaction="/financial/createtransaction";
	protected static final String DeleteRelation="/relation/deleterelation";
	protected static final String DeleteReplay="/vod/delmyvod";
	protected static final String DoAnchorApplyAction="/account/anchorsubmitaudit";
	protected static final String EndLive="/room/endlive";
	protected static final String EnterOrQuitRoom="/room/userenterorquitroom";
	protected static final String ForbidComment="/room/forbidcomment";
	protected static final String GetMyCoverPic="/account/getmycoverpic";
	protected static final String GetRechargeInfo="/financial/getrechargeinfo";
	protected static final String GetReplayerData="/vod/beginvod";
	protected static final String IsRelated="/relation/isrelated";
	protected static final String LiveStream="video/livestream";
	protected static final String OperRoomManager="/room/operroommanager";
	protected static final String OperaRelationBlackList="/account/operrelationblacklist";
	protected static final String QueryAnchorReplay="/vod/getvodlist";
	protected static final String QueryAuditState="/account/anchorqueryauditstat";
	protected static final String QueryCookieStat="/account/querycookiestat";
	protected static final String QueryForbidComment="/room/queryforbidcomment";
	protected static final String QueryGiftList="/gift/querygiftlist";
	protected static final String QueryHomepage="/homepage/queryhomepageinfo";
	protected static final String QueryLivingRoom="/room/querylivingroom";
	protected static final String QueryMyGrade="/homepage/queryrankinfo";
	protected static final String QueryPullStreamAddr="/room/querypullstreamaddr";
	protected static final String QueryPushStreamAddr="/room/querypushstreamaddr";
	protected static final String QueryRecommendList="/recommend/queryrecommendlist";
	protected static final String QueryRelationBlackList="/account/queryrelationblacklist";
	protected static final String QueryRelationList="/relation/queryrelationuserlist";
	protected static final String QueryReplayList="/vod/getmyvodlist";
	protected static final String QueryRoomInfo="/room/queryroominfo";
	protected static final String QueryRoomManagerList="/room/queryroommanagerlist";
	protected static final String QueryRoomUserIsManager="/room/queryroomuserismanager";
	protected static final String QueryRoomUserList="/room/queryroomuserlist";
	protected static final String QueryTopicList="/topic/querytopiclist";
	protected static final String QueryUserBlackListRelation="/account/queryuserblacklistrelation";
	protected static final String QueryUserInfo="/account/queryuserattr";
	protected static final String QuerycontributionList="/gift/querycontributionlist";
	protected static final String SendClickLike="/room/clicklike";
	protected static final String SendComment="/room/sendcomment";
	protected static final String SendGift="/gift/sendgift";
	protected static final String SendMail="/message/sendmail";
	protected static final String SendReCaptcha="/account/sendrecaptcha";
	protected static final String SetUserAttr="/account/setuserattr";
	protected static final String SetUserCoverPic="/account/setusercoverpic";
	protected static final String ShareDone="/room/sharedone";
	protected static final String ThirdPartLogin="/account/thirdpartylogin";
	protected static final String UploadInfo="/universal/queryuploadinfo";
	protected static final String UserLogin="/account/userlogin";
	protected static final String UserLogout="/account/userlogout";
	protected static final String UserRegister="/account/userregister";

	/**
	 * Share host referenced only by getShareUrl's non-zero branches.
	 */
	private static final String DEV_SHARE_URL="http://dev.live.videoapp.example:8980";
	/**
	 * Distribution channel, mutable and static: it starts as the common Android channel and is
	 * overwritten by init only when the manifest meta-data supplies a value, so reads before init
	 * see the default.
	 */
	public static String CHANNEL="android_common";
	public static void init(){
		try {
			// GET_META_DATA is needed for the returned ApplicationInfo to carry its metaData
			// bundle at all.
			ApplicationInfo appInfo = KsyunLiveClient.sApplicationContext.getPackageManager().getApplicationInfo(KsyunLiveClient.sApplicationContext.getPackageName(),
					PackageManager.GET_META_DATA);
			// metaData is null when the manifest declares no meta-data, hence the guard; a missing
			// bundle or key leaves CHANNEL unchanged instead of setting it to null.
			String channel= appInfo.metaData == null ? null : appInfo.metaData.getString("UMENG_CHANNEL");
			if(null!=channel)
			{
				CHANNEL = channel ;
			}

		} catch (PackageManager.NameNotFoundException e) {
			// The lookup failure is only printed, and CHANNEL keeps whatever value it already had.
			e.printStackTrace();
		}
	}
	/**
	 * Returns the base address of the web share page; with the selector at 0, the first case's
	 * page address is the result.
	 */
	public static  String getShareUrl() {
		String result="";
		// build type is fixed to 0 (release)
		switch (0){
			case 0:
				result="http://m.videoapp.example/sharepage";
				break;
			case 1:
				result="http://test.live.videoapp.example/static/views/index.html";
				break;
			case 2:
				result=DEV_SHARE_URL;
				break;
			default:
				result=DEV_SHARE_URL;
		}
		return result;
	}
	/**
	 * Ends in an open BusinessId query parameter, so the caller must append the id value after
	 * this path.
	 */
	public static final String ServiceAgrement="/feedback/GetUserProtocol?BusinessId=";
	protected static final String cookie = "";
	/**
	 * Resolves the base URL for API calls, checking the system property before the build-type
	 * switch.
	 */
	public static String getServerHost() {
		LogUtil.d("BaseModelApi","BaseModelApi->getServerHost:\u5f53\u524d\u73af\u5883"+0);
		// System property "ddlive.server" (e.g. "http://127.0.0.1:8080") points the app at another
		// server; without it the build type below picks the host.
		String server = System.getProperty("ddlive.server");
		// Both null and an empty string count as unset, so setting the property to "" falls back
		// to the switch rather than returning an empty host.
		if (server != null && server.length() > 0) {
			return server;
		}

		String result="";
		// build type is fixed to 0 (release)
		switch (0){
			// Selector 0 maps to the release prefix, so without the property every request goes to
			// the release host.
			case 0:
				result=SERVER_PREFIX_RELEASE;
				break;
			case 1:
				result=SERVER_PREFIX_TEST;
				break;
			case 2:
				result=SERVER_PREFIX_DEV;
				break;
			case 3:
				result=SERVER_PREFIX_PRE;
				break;
			case 4:
				result=SERVER_PREFIX_SANDBOX;
				break;
			default:
				result= SERVER_PREFIX_DEV;
		}
		return  result ;
	}
	private final static String TAG = "BaseModelApi";
	/**
	 * Public header names; addHeader writes the statistics value under HEADER_STATISTICS.
	 */
	public final static String HEADER_CHANNEL="Channel";
	public final static String HEADER_STATISTICS="Statistics";

	/**
	 * Every exe* helper calls this after its own entries, so StatisticUtil.getHeader is evaluated
	 * once per request, not cached.
	 */
	private static void addHeader(HashMap<String,String> map){
		map.put(HEADER_STATISTICS, StatisticUtil.getHeader());
	}

	/**
	 * GET variant: params travel as a map rather than a body, and no UserKey header is added.
	 */
	protected static JsonRequest<JSONObject> exeGetRequest(String urlSuffix, HashMap<String,String> params, ResultCallback callback){
		// A fresh map per call keeps headers from one request out of the next.
		HashMap<String, String> header = new HashMap<String,String> ();
		header.put("Accept-Encoding","gzip,deflate");
		addHeader(header);
		return HttpRequestUtil.getJson(urlSuffix, params,header,callback);
	}

	/**
	 * Unauthenticated POST with an empty-string body, unlike the cookie variant without a bean,
	 * which sends the literal empty object "{}".
	 */
	protected static JsonRequest<JSONObject> exeRequest(String urlSuffix, ResultCallback callback){
		HashMap<String, String> header = new HashMap<String,String> ();
		header.put("Accept-Encoding","gzip,deflate");
		addHeader(header);
		return HttpRequestUtil.postJson(urlSuffix, "",header,callback);
	}
	/**
	 * Unauthenticated POST whose body is obj serialized to JSON by GsonUtil.
	 */
	protected static JsonRequest<JSONObject> exeRequest(String urlSuffix,Object obj, ResultCallback callback){
		HashMap<String, String> header = new HashMap<String,String> ();
		header.put("Accept-Encoding","gzip,deflate");
		addHeader(header);
		return HttpRequestUtil.postJson(urlSuffix, GsonUtil.bean2Json(obj),header,callback);
	}
	/**
	 * Authenticated POST: UserKey carries the stored session cookie from UserInfoManager, read at
	 * call time, so a login or logout takes effect on the next request.
	 */
	protected static JsonRequest<JSONObject> exeRequestWithCookie(String urlSuffix, ResultCallback callback) {
		HashMap<String, String> header = new HashMap<String,String> ();
		header.put("Accept-Encoding","gzip,deflate");
		header.put("UserKey", UserInfoManager.getCookie());
		addHeader(header);
		return HttpRequestUtil.postJson(urlSuffix, "{}",header ,callback);
	}

	/**
	 * Same headers, but the body is obj serialized with GsonUtil; BannerApi uses this form with
	 * its request bean.
	 */
	protected static JsonRequest<JSONObject> exeRequestWithCookie(String urlSuffix,Object obj, ResultCallback callback){
		HashMap<String, String> header = new HashMap<String,String> ();
		header.put("Accept-Encoding","gzip,deflate");
		header.put("UserKey", UserInfoManager.getCookie());
		addHeader(header);
		return HttpRequestUtil.postJson(urlSuffix, GsonUtil.bean2Json(obj),header,callback);
	}
	/**
	 * For callers that already hold a JSON string, which is sent unchanged, so its validity is the
	 * caller's responsibility.
	 */
	protected static JsonRequest<JSONObject> exeRequestWithCookie(String urlSuffix,String jsonStr,ResultCallback callback){
		HashMap<String, String> header = new HashMap<String,String> ();
		header.put("Accept-Encoding","gzip,deflate");
		header.put("UserKey", UserInfoManager.getCookie());
		addHeader(header);
		return HttpRequestUtil.postJson(urlSuffix, jsonStr,header,callback);
	}

}
