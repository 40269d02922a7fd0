/*
 * Drives the main live screen. It connects the RongIM client with a cached or freshly requested IM
 * token, and syncs chat room rule messages into ChatRoomRuleCache using a snapshot kept in
 * preferences. It also replaces the stored start pages and black list from the server, and checks
 * anchor audit status and permissions before reporting to the view. Every request is asynchronous
 * through ResultCallback, and the callbacks write to this presenter's fields, so paging state,
 * counters and the rule buffer carry over from one call to the next. The constructor registers
 * with EventBus and only the LiveMainDestroyEvent handler unregisters.
 */
package com.ksyun.android.ddlive.ui.mainpage.presenter;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.business.ChatRoomRuleMsg;
import com.ksyun.android.ddlive.bean.business.StartPageInfo;
import com.ksyun.android.ddlive.bean.business.UserBlackListInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.EAnchorAuditType;
import com.ksyun.android.ddlive.bean.protocol.response.GetImTokenResponse;
import com.ksyun.android.ddlive.bean.protocol.response.MessageLinkResponse;
import com.ksyun.android.ddlive.bean.protocol.response.QueryRelationBlackListRsp;
import com.ksyun.android.ddlive.bean.protocol.response.QueryStartPageListResponse;
import com.ksyun.android.ddlive.bean.protocol.response.STUserBlackListInfo;
import com.ksyun.android.ddlive.bean.protocol.response.SyncMessageContent;
import com.ksyun.android.ddlive.bean.protocol.response.SyncMessageList;
import com.ksyun.android.ddlive.chat.ChatManager;
import com.ksyun.android.ddlive.cache.DatabaseManager;
import com.ksyun.android.ddlive.cache.helper.BlackListCache;
import com.ksyun.android.ddlive.cache.helper.ChatRoomRuleCache;
import com.ksyun.android.ddlive.event.EventMessages;
import com.ksyun.android.ddlive.f.callback.ResultCallback;
import com.ksyun.android.ddlive.f.error.HttpResult;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.api.request.AccountApi;
import com.ksyun.android.ddlive.api.request.HomeMessageApi;
import com.ksyun.android.ddlive.api.request.RelationApi;
import com.ksyun.android.ddlive.api.request.ResponseParser;
import com.ksyun.android.ddlive.api.request.RoomApi;
import com.ksyun.android.ddlive.api.request.SystemApi;
import com.ksyun.android.ddlive.push.PushController;
import com.ksyun.android.ddlive.ui.mainpage.contract.LiveMainContract;
import com.ksyun.android.ddlive.utils.FileUtil;
import com.ksyun.android.ddlive.utils.MediaUtil;
import com.ksyun.android.ddlive.utils.PreferencesUtil;
import com.ksyun.android.ddlive.utils.Utils;

import io.rong.imlib.RongIMClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class LiveMainPresenter {

    private final SystemApi userInfoApi;

    private SystemApi startPageApi = new SystemApi();
    /**
     * Written by setStopped and read only in retryRequestToken, so it halts token retries but no
     * other request; volatile makes a write on one thread visible to reads on another.
     */
    private volatile boolean stopped;
    private LiveMainContract.View mainView;
    private AccountApi userApi;
    private HomeMessageApi messageApi;
    private final RoomApi liveStreamApi;
    /**
     * Scratch fields overwritten by each sync response; messageNo is not reset between syncs, so
     * rule numbers keep rising for the life of the presenter.
     */
    private ArrayList<SyncMessageList> messageList;
    private long messageNo = 0;
    private int messageTime;
    private int messageType;
    private String messageHref;
    private String messageContent;

    /**
     * Rule buffer emptied at the start of each non-empty sync and handed to ChatRoomRuleCache
     * after every rule added.
     */
    private List<ChatRoomRuleMsg> chatRoomRules = new ArrayList<>();

    /**
     * Collects black list entries across all pages of one fetchBlackList chain; it is emptied when
     * the first page of a chain arrives.
     */
    private List<UserBlackListInfo> blackList = new ArrayList<>();

    private final RelationApi blackListApi;
    private Context context;

    /**
     * Only ever incremented, in retryRequestToken, so it caps token retries over the whole life of
     * the presenter rather than per connection attempt.
     */
    private int retryCount = 0;

    /**
     * Paging cursor for fetchBlackList: a further page starts at the previous page size and the
     * size grows by 50; the last page puts all four fields back to these starting values.
     */
    private int blackListOffset = 0;
    private int blackListPageSize = 50;
    private boolean hasMoreBlackList = false;
    private boolean firstBlackListPage = true;

    public LiveMainPresenter(AccountApi userApi,
                             SystemApi userInfoApi,
                             LiveMainContract.View mainView, HomeMessageApi messageApi,
                             Context context) {
        this.userApi = userApi;
        this.userInfoApi = userInfoApi;
        this.mainView = mainView;
        this.messageApi = messageApi;
        this.context = context;
        this.blackListApi = new RelationApi();
        this.liveStreamApi = new RoomApi();
        // Registration for LiveMainDestroyEvent; onEvent is the only place the presenter
        // unregisters.
        EventBus.getDefault().register(this);
    }

    private void saveRuleMessages() {
        LogUtil.d(LiveMainPresenter.class.getSimpleName(), "saveDataToDB ......");
        // Passes the whole buffer, not just the latest rule, to ChatRoomRuleCache.replaceAll.
        ChatRoomRuleCache.replaceAll(chatRoomRules, false);
    }

    public void initContext(Context context) {
        // Push is started with the application context, which outlives any activity context passed
        // in.
        PushController.startPush(context.getApplicationContext());
        prepare();
    }

    private void prepare() {
    }

    /**
     * Success stores the token in UserInfoManager and connects. A network failure or an
     * unsuccessful response goes through retryRequestToken.
     */
    private void requestToken() {
        AccountApi.getImToken(new ResultCallback() {
            @Override
            public void onFailure(HttpResult ksvcHttpError) {
                LogUtil.e(LiveMainPresenter.class.getSimpleName(), "doGetTokenAction onFailure ksvcHttpError.getCode" + ksvcHttpError.getStatusCode());
                LogUtil.e(LiveMainPresenter.class.getSimpleName(), "doGetTokenAction onFailure ksvcHttpError.getMessage" + ksvcHttpError.getBody());
                retryRequestToken();
            }

            @Override
            public void onSuccess(JSONObject response) {
                BaseResponse<GetImTokenResponse> parseResponse = ResponseParser.parseResponse(response, GetImTokenResponse.class);
                // 1020: the server refuses to issue more tokens
                if (parseResponse.getErrNo() == 1020) {
                    LogUtil.e(LiveMainPresenter.class.getSimpleName(), "doGetTokenAction onFailure get token failure ");
                    Toast.makeText(context, context.getResources().getString(R.string.activity_live_token_upper_limit), Toast.LENGTH_SHORT).show();
                }

                // The 1020 toast above is independent of this branch, so an unsuccessful 1020
                // response is also retried.
                if (parseResponse.isSuccess()) {
                    UserInfoManager.setToken(parseResponse.getRspObject().getToken());
                    connectRongIM();
                } else {
                    retryRequestToken();
                }
            }
        });
    }

    /**
     * Retries while retryCount is 0 through 3 and increments it before each attempt, so at most
     * four extra requests are made. With retryCount at 4, or after setStopped(true), the call
     * returns without doing anything.
     */
    private void retryRequestToken() {
        if (stopped) {
            return;
        }
        if (retryCount <= 3) {
            retryCount++;
            requestToken();
        }
    }

    /**
     * Connects with whatever token UserInfoManager holds. A rejected token is cleared and a new
     * one requested through the retry path, so it counts against the same limit of four. onError
     * only logs and does not retry.
     */
    private void connectRongIM() {
        LogUtil.d(LiveMainPresenter.class.getSimpleName(), "connect token = " + UserInfoManager.getToken());
        ChatManager.connect(UserInfoManager.getToken(), new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                LogUtil.e(LiveMainPresenter.class.getSimpleName(), "connectRongIM onTokenIncorrect  ");
                UserInfoManager.setToken(null);
                retryRequestToken();
            }

            @Override
            public void onSuccess(String token) {
                LogUtil.d(LiveMainPresenter.class.getSimpleName(), "userId = " + token);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LogUtil.e(LiveMainPresenter.class.getSimpleName(), "connectRongIM onError errorCode = " + errorCode);
            }
        });
    }

    public void initIMConnection() {
        LogUtil.e(LiveMainPresenter.class.getSimpleName(), "initIMConnection UserInfoManager.getToken() = " + UserInfoManager.getToken());
        // A stored token skips the token request. An empty or null token starts requestToken,
        // which connects once a token arrives.
        if (!TextUtils.isEmpty(UserInfoManager.getToken())) {
            connectRongIM();
        } else {
            requestToken();
        }
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    public void querySyncMessages() {

        // A snapshot that is missing or empty is sent as an empty string.
        String snapshot = PreferencesUtil.getString("snapshotmessage");
        messageApi.syncMessage(4, TextUtils.isEmpty(snapshot) ? "" : snapshot, new ResultCallback() {
            @Override
            public void onFailure(HttpResult ksvcHttpError) {
                LogUtil.e(LiveMainPresenter.class.getSimpleName(), "doQuerySyncMessageReq error =" + ksvcHttpError);
            }

            @Override
            public void onSuccess(JSONObject response) {
                BaseResponse<MessageLinkResponse> parseResponse = ResponseParser.parseResponse(response, MessageLinkResponse.class);
                MessageLinkResponse messageLinkResponse = parseResponse.getRspObject();
                if (parseResponse.isSuccess()) {
                    String responseSnapshot = messageLinkResponse.getSnapshot();
                    boolean isMoreMsg = messageLinkResponse.isMoreMsg();
                    messageList = parseResponse.getRspObject().getMessageList();
                    if (!Utils.isEmpty(messageList)) {
                        // Only the first entry of the message list is used; its time and type are
                        // copied onto every rule built below.
                        messageTime = messageList.get(0).getTime();
                        messageType = messageList.get(0).getMessageType();
                        // Clearing here leaves only this sync's rules in the buffer before it is
                        // cached.
                        if (chatRoomRules.size() > 0) {
                            LogUtil.d(LiveMainPresenter.class.getSimpleName(), "item.clear() ...");
                            chatRoomRules.clear();
                        }
                        // Returning here also skips the snapshot update at the end, so the next
                        // sync sends the same snapshot again.
                        if (Utils.isEmpty(messageList.get(0).getRuleList())) {
                            return;
                        }
                        for (int x = 0; x < messageList.get(0).getRuleList().size(); x++) {
                            messageContent = messageList.get(0).getRuleList().get(x).getContent().toString();
                            SyncMessageContent item = messageList.get(0).getRuleList().get(x);
                            // Reset for each rule so that a rule without an href does not carry
                            // over the previous rule's link.
                            messageHref = null;
                            if (!TextUtils.isEmpty(item.getHref())) {
                                messageHref = messageList.get(0).getRuleList().get(x).getHref().toString();
                            }
                            ChatRoomRuleMsg ruleMsg = new ChatRoomRuleMsg();
                            // Pre-incremented, so the first rule built gets number 1 and the third
                            // gets 3, and a later sync goes on from 4.
                            messageNo++;
                            ruleMsg.setTime(messageTime);
                            ruleMsg.setNo(messageNo);
                            ruleMsg.setType(messageType);
                            if (!TextUtils.isEmpty(messageHref)) {
                                ruleMsg.setHref(messageHref);
                            }
                            if (!TextUtils.isEmpty(messageContent)) {
                                ruleMsg.setContent(messageContent);
                            }
                            chatRoomRules.add(ruleMsg);
                            // Saving inside the loop hands the buffer to the cache once per rule;
                            // with three rules it is passed three times, holding 1, 2 and then 3
                            // entries.
                            saveRuleMessages();
                        }
                        // remember the new snapshot for the next sync
                        if (!parseResponse.getRspObject().getSnapshot().equals(snapshot)) {
                            PreferencesUtil.putString("snapshotmessage", parseResponse.getRspObject().getSnapshot());
                        }
                    }
                }
            }
        });
    }


    public void giveUpLiveStream() {
        // Runs only when the user's anchor room id is nonzero; both outcomes are only logged.
        if (liveStreamApi != null && UserInfoManager.getUserInfo().getAnchorRoomId() != 0) {
            liveStreamApi.endLive(UserInfoManager.getUserInfo().getAnchorRoomId(), new ResultCallback() {

                @Override
                public void onFailure(HttpResult ksvcHttpError) {
                    Log.d("devuser", "LiveMainPresenter giveUpLiveStream failure");
                }

                @Override
                public void onSuccess(JSONObject response) {
                    Log.d("devuser", "LiveMainPresenter giveUpLiveStream success");
                }
            });
        }
    }


    public void queryStartPages() {
        startPageApi.queryStartPageList(new ResultCallback() {
            @Override
            public void onFailure(HttpResult ksvcHttpError) {
                LogUtil.e(LiveMainPresenter.class.getSimpleName(), "queryStartPageInfo::onFailure()");
            }

            @Override
            public void onSuccess(JSONObject response) {
                BaseResponse<QueryStartPageListResponse> parseResponse = ResponseParser.parseResponse(response, QueryStartPageListResponse.class);
                if (parseResponse.isSuccess()) {
                    if (parseResponse.getRspObject() != null) {
                        List<StartPageInfo> startPageInfos = ((QueryStartPageListResponse) parseResponse.getRspObject()).getStartPageList();
                        // A null list is treated as empty. The delete below runs either way, so a
                        // successful response with no pages leaves no start pages stored.
                        if (startPageInfos == null) {
                            startPageInfos = new ArrayList<>();
                        }
                        DatabaseManager.getInstance().deleteAllOf(StartPageInfo.class);
                        if (startPageInfos.size() > 0) {
                            for (StartPageInfo startPageInfo : startPageInfos) {
                                // Path is the start image directory, a separator, the page id, a
                                // dot and the extension taken from the image URL; id 7 with
                                // extension jpg gives <dir>/7.jpg.
                                String localImagePath = MediaUtil.getStartImageDir() + File.separator +
                                        startPageInfo.getId() + "." + FileUtil.getExtension(startPageInfo.getImageUrl());
                                startPageInfo.setLocalImagePath(localImagePath);
                                // The local path is set on the entity before insertList, so the
                                // stored row and the posted event name the same file.
                                EventBus.getDefault().post(new EventMessages.StartPageImageEvent(
                                        localImagePath, startPageInfo.getImageUrl(), startPageInfo.getId()));
                            }
                            DatabaseManager.getInstance().insertList(startPageInfos);
                        }
                    }
                }
            }
        });
    }

    /**
     * Pages are fetched recursively until Total fits in the page size. With Total 120: (offset 0,
     * size 50), then (50, 100), then (100, 150); at that point 120 > 150 is false and the list is
     * stored. blackListOffset and blackListPageSize return to their initial values after the final page.
     */
    public void fetchBlackList() {
        blackListApi.queryRelationBlackList(blackListOffset, blackListPageSize, new ResultCallback() {
            @Override
            public void onFailure(HttpResult ksvcHttpError) {
                Log.e("LogUtil", "Fetch black list failure");
            }

            @Override
            public void onSuccess(JSONObject response) {
                BaseResponse<QueryRelationBlackListRsp> parseResponse = ResponseParser.parseResponse(response, QueryRelationBlackListRsp.class);
                if (parseResponse.isSuccess()) {
                    // A successful response with no entries changes nothing here: the cache is not
                    // cleared and no further page is requested.
                    List<STUserBlackListInfo> items = parseResponse.getRspObject().UserBlackListInfoList;
                    if (items != null && items.size() > 0) {
                        // the cached list is replaced when the first page arrives
                        if (firstBlackListPage) {
                            BlackListCache.clear();
                            blackList.clear();
                            firstBlackListPage = false;
                        }

                        for (STUserBlackListInfo item : items) {
                            UserBlackListInfo userBlackListInfo = item.convertToUserBlackInfo();
                            blackList.add(userBlackListInfo);
                        }

                        // Total is compared with the size just requested, not with the number of
                        // entries collected in blackList.
                        if (parseResponse.getRspObject().Total > blackListPageSize) {
                            blackListOffset = blackListPageSize;
                            blackListPageSize += 50;
                            hasMoreBlackList = true;
                        } else {
                            hasMoreBlackList = false;
                            blackListOffset = 0;
                            blackListPageSize = 50;
                            firstBlackListPage = true;
                        }

                        // keep paging until all entries are loaded, then store them
                        if (hasMoreBlackList) {
                            fetchBlackList();
                        } else {
                            // Only the last page stores the list, so BlackListCache stays empty
                            // from the first page until the whole chain has arrived.
                            BlackListCache.addAll(blackList);
                        }
                    }
                } else {
                    // An unsuccessful response is only logged and ends the chain without a retry.
                    Log.e("LogUtil", "Fetch black list failure");
                }
            }
        });
    }

    public void refreshView() {
        mainView.refresh();
    }

    public void refreshUserInfo() {
        UserInfoManager.refreshUserData();
    }

    public void checkPermissions() {
        // Below API 23 permissions are granted at install time, so the view is told straight away.
        if (Build.VERSION.SDK_INT >= 23) {
            Dexter.checkPermissions(new MultiplePermissionsListener() {
                @Override
                public void onPermissionsChecked(MultiplePermissionsReport report) {
                    // The view is called whatever the report says; granted and denied permissions
                    // are not told apart here.
                    mainView.onPermissionsChecked();
                }

                @Override
                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                    mainView.showPermissionRationale();
                    // Continuing right after showing the rationale lets the system permission
                    // dialog appear without waiting for the user.
                    token.continuePermissionRequest();
                }
            }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS);
        } else {
            mainView.onPermissionsChecked();
        }
    }

    public void reportRoomState() {
        Utils.sendUserRoomState(1, null);
    }

    public void queryAnchorAudit() {
        // Every outcome below calls hideLoading, so the loading state never stays on after the
        // request ends.
        mainView.showLoading();
        AccountApi.queryAnchorAuditStat(new ResultCallback() {
            @Override
            public void onFailure(HttpResult ksvcHttpError) {
                // -1: no network connection
                if (ksvcHttpError.getStatusCode() == -1) {
                    mainView.hideLoading();
                    mainView.showMessage(context.getResources().getString(R.string.app_not_have_network));
                } else {
                    mainView.hideLoading();
                    mainView.showMessage(context.getResources().getString(R.string.anchor_audit_query_failed));
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                mainView.hideLoading();
                BaseResponse<EAnchorAuditType> baseResponse = ResponseParser.parseResponse(response, EAnchorAuditType.class);
                if (baseResponse.isSuccess()) {
                    int auditType = baseResponse.getRspObject().getType();
                    // Type 3 leads on to the permission check, whose result reaches the view
                    // through onPermissionsChecked. Types 7 and 1 have their own view calls, and
                    // any other type is shown along with the server's reason.
                    if (auditType == 3) {
                        checkPermissions();
                    } else if (auditType == 7) {
                        mainView.showMessage(context.getResources().getString(R.string.anchor_has_baned));
                    } else if (auditType == 1) {
                        mainView.onNotAudited();
                    } else {
                        mainView.showAuditResult(auditType, baseResponse.getRspObject().getReason());
                    }
                } else {
                    mainView.hideLoading();
                    // An empty server message falls back to the generic audit failure string.
                    String errMsg = baseResponse.getRspHeader().getErrMsg();
                    if (!TextUtils.isEmpty(errMsg)) {
                        mainView.showMessage(errMsg);
                    } else {
                        mainView.showMessage(context.getResources().getString(R.string.anchor_audit_query_failed));
                    }
                }
            }
        });
    }

    /**
     * Delivered on the main thread; after telling the view, the presenter unregisters so it gets
     * no further events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessages.LiveMainDestroyEvent destroyEvent) {
        mainView.onLiveMainDestroyed();
        EventBus.getDefault().unregister(this);
    }
}
