/*
 * A popup sheet of moderation actions on one watcher in a live room: set or remove a room manager,
 * view the manager list, mute comments, report, and add to or remove from the blacklist. On
 * construction it starts two async queries, one for the watcher's blacklist relation and one for
 * their manager status. Their callbacks rewrite the action labels and flip the blackStatus and
 * managerStatus flags. Click handlers read those flags to pick which operation code to send.
 * Results are shown through the hosting room activity. After un-managing, the viewer's blacklist
 * is refetched page by page into BlackListCache.
 */
package com.ksyun.android.ddlive.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseRoomActivity;
import com.ksyun.android.ddlive.bean.business.UserBlackListInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.HomePageInfoResponse;
import com.ksyun.android.ddlive.bean.protocol.response.QueryRelationBlackListRsp;
import com.ksyun.android.ddlive.bean.protocol.response.QueryUserBlackListRelationRsp;
import com.ksyun.android.ddlive.bean.protocol.response.STOperRoomManagerRsp;
import com.ksyun.android.ddlive.bean.protocol.response.STQueryRoomUserIsManagerRsp;
import com.ksyun.android.ddlive.bean.protocol.response.STUserBlackListInfo;
import com.ksyun.android.ddlive.cache.helper.BlackListCache;
import com.ksyun.android.ddlive.f.callback.ResultCallback;
import com.ksyun.android.ddlive.f.error.HttpResult;
import com.ksyun.android.ddlive.api.request.ResponseParser;
import com.ksyun.android.ddlive.api.request.RelationApi;
import com.ksyun.android.ddlive.api.request.RoomManagerApi;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.mainpage.view.myinfo.MyManagerActivity;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.ksyun.android.ddlive.utils.DialogUtil;
import com.ksyun.android.ddlive.utils.UmengUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The context passed in must be an Activity for dialogs and the report window, and a
 * BaseRoomActivity for every network callback that shows a message, because those casts are
 * unchecked.
 */
public class OperationPopup extends PopupWindow implements View.OnClickListener {

    /**
     * Page size for blacklist fetching; the first page ends at mEndIndex's initial value of 50,
     * which matches it.
     */
    public static final int DEFAULT_FETCH_BLACKLIST_SIZE = 50;
    private LinearLayout ll_set_manager;
    private LinearLayout ll_look_manager;
    private LinearLayout ll_forbid;
    private LinearLayout ll_report;
    private LinearLayout ll_black;
    private TextView tv_cancel;
    private TextView tv_set_manager;
    private TextView tv_forbid;
    private TextView tv_black;
    private LinearLayout action_view;

    private Context mContext;
    private View mPopView;
    /**
     * Selects which rows showViewThroughType hides: 2 and 3 are handled, and any other value
     * leaves every row visible.
     */
    private int userType;
    private HomePageInfoResponse watcher;
    private PopWindowLiveWatcherList watcherWindow;
    private int mRoomId;
    private ReportPopup.OnReportPopupListener mReportListener;
    private RelationApi mRelationApi;
    private RoomManagerApi mManagerApi;
    private boolean mIsOwner;
    /**
     * True means the next blacklist action adds the watcher, so a confirmation dialog is shown and
     * code 1 is sent. False sends code 2 with no dialog. It stays true until queryBlackPeopleState
     * answers.
     */
    private boolean blackStatus = true;
    /**
     * True means the next manager action sets the watcher as manager (code 1); false removes them
     * (code 4). It defaults to true until queryManagerState answers.
     */
    private boolean managerStatus = true;

    /**
     * The paging window [mStartIndex, mEndIndex) for getBlackList. It advances by
     * DEFAULT_FETCH_BLACKLIST_SIZE while the server total exceeds mEndIndex.
     */
    private int mStartIndex = 0;
    private int mEndIndex = 50;
    /**
     * Marks the start of a fetch round, so the first non-empty page clears both the cache and
     * blackLists before appending.
     */
    private boolean isFirstLoad = true;
    /**
     * Accumulates every page of one fetch round and is only handed to BlackListCache after the
     * last page.
     */
    private List<UserBlackListInfo> blackLists = new ArrayList<>();
    private boolean isBlackListNeedMore = false;

    public OperationPopup(Context mContext,
                          int userType,
                          HomePageInfoResponse watcher,
                          int roomId,
                          PopWindowLiveWatcherList watcherWindow,
                          ReportPopup.OnReportPopupListener reportListener,
                          boolean isOwner) {

        super(mContext);
        this.userType = userType;
        this.mContext = mContext;
        this.watcher = watcher;
        this.mRoomId = roomId;
        this.watcherWindow = watcherWindow;
        mReportListener = reportListener;
        mIsOwner = isOwner;
        mRelationApi = new RelationApi();
        mManagerApi = new RoomManagerApi();
        // Views must be found by initView before the status queries start, because those callbacks
        // write into tv_black and tv_set_manager.
        LayoutInflater inflater = (LayoutInflater) this.mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPopView = inflater.inflate(R.layout.ksyun_popup_operation, null);
        initView();
        queryBlackPeopleState();
        queryManagerState();
        setContentView(mPopView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A translucent backdrop over the full-screen window; the actual action panel is the
        // action_view inside the layout.
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#7F000000")));
        mPopView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Dismiss when the touch ends above the action panel
                int height = mPopView.findViewById(R.id.action_view).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch on the backdrop, including ones that do not
                // dismiss.
                return true;
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        // Row visibility is set after the async queries are started; those queries only change
        // label text, never visibility.
        showViewThroughType();
    }

    private void initView() {
        ll_set_manager = (LinearLayout) mPopView.findViewById(R.id.ll_set_manager);
        ll_look_manager = (LinearLayout) mPopView.findViewById(R.id.ll_look_manager);
        ll_forbid = (LinearLayout) mPopView.findViewById(R.id.ll_forbid);
        ll_report = (LinearLayout) mPopView.findViewById(R.id.ll_report);
        ll_black = (LinearLayout) mPopView.findViewById(R.id.ll_black);
        tv_cancel = (TextView) mPopView.findViewById(R.id.tv_cancel);
        tv_set_manager = (TextView) mPopView.findViewById(R.id.tv_set_manager);
        tv_forbid = (TextView) mPopView.findViewById(R.id.tv_forbid);
        tv_black = (TextView) mPopView.findViewById(R.id.tv_black);
        action_view = (LinearLayout) mPopView.findViewById(R.id.action_view);

        ll_set_manager.setOnClickListener(this);
        ll_look_manager.setOnClickListener(this);
        ll_forbid.setOnClickListener(this);
        ll_report.setOnClickListener(this);
        ll_black.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    /**
     * userType 2 hides both manager rows and the mute row. userType 3 hides the manager rows, and
     * also hides mute when the watcher's own room id equals this room.
     */
    private void showViewThroughType() {
        switch (userType) {
            case 2:
                ll_set_manager.setVisibility(View.GONE);
                ll_look_manager.setVisibility(View.GONE);
                ll_forbid.setVisibility(View.GONE);
                break;
            case 3:
                if (watcher.getRoomId() == mRoomId) {
                    ll_forbid.setVisibility(View.GONE);
                }
                ll_set_manager.setVisibility(View.GONE);
                ll_look_manager.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the whole blacklist by calling itself once per page until the reported Total fits in
     * the window. Example with Total 120: pages 0–50, 50–100 and 100–150 are requested, then
     * blackLists (120 entries) goes to the cache. A failed or empty page ends the round without
     * touching the cache.
     */
    public void getBlackList() {
        mRelationApi.queryRelationBlackList(mStartIndex, mEndIndex, new ResultCallback() {
            @Override
            public void onFailure(HttpResult e) {
                Log.e("LogUtil", "Fetch black list failure");
            }

            @Override
            public void onSuccess(JSONObject response) {
                BaseResponse rsp = ResponseParser.parseResponse(response, QueryRelationBlackListRsp.class);
                if (rsp.isSuccess()) {
                    List<STUserBlackListInfo> list = ((QueryRelationBlackListRsp) rsp.getRspObject()).UserBlackListInfoList;
                    if (list != null && list.size() > 0) {
                        // Clearing here instead of before the request keeps the cache intact when
                        // the first response is empty.
                        if (isFirstLoad) {
                            BlackListCache.clear();
                            blackLists.clear();
                            isFirstLoad = false;
                        }
                        for (STUserBlackListInfo blackListInfo : list) {
                            UserBlackListInfo info = blackListInfo.convertToUserBlackInfo();
                            blackLists.add(info);
                        }
                        // Example: Total 120 and mEndIndex 50 gives a new window of 50–100. On the
                        // last page isFirstLoad is reset so the next round starts fresh. The
                        // indices themselves are not reset.
                        if (((QueryRelationBlackListRsp) rsp.getRspObject()).Total > mEndIndex) {
                            mStartIndex = mEndIndex;
                            mEndIndex = mEndIndex + DEFAULT_FETCH_BLACKLIST_SIZE;
                            isBlackListNeedMore = true;
                        } else {
                            isBlackListNeedMore = false;
                            isFirstLoad = true;
                        }
                        if (isBlackListNeedMore) {
                            getBlackList();
                        } else {
                            // The cache receives everything only once, after the final page, so
                            // partial rounds never reach it.
                            BlackListCache.addAll(blackLists);
                        }
                    }

                } else {
                    Log.e("LogUtil", "Fetch black list failure");
                }
            }
        });
    }

    /**
     * Most actions dismiss this popup before starting their follow-up. Report is the exception:
     * onReportClick needs isShowing() to still be true and dismisses the popup itself.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_set_manager) {
            UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext, "live_room_click_event", "type", "audience_pop_room_manager");
            dismiss();
            doManagerAction();
        } else if (id == R.id.ll_look_manager) {
            UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext, "live_room_click_event", "type", "audience_pop_room_manager_list");
            dismiss();
            mContext.startActivity(new Intent(mContext, MyManagerActivity.class));
        } else if (id == R.id.ll_forbid) {
            UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext, "live_room_click_event", "type", "audience_pop_disable_message");
            dismiss();
            onForbidPeopleClick();
        } else if (id == R.id.ll_report) {
            // The analytics event name depends on whether the viewer owns the room; the action
            // taken is the same either way.
            if (mIsOwner) {
                UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext, "live_room_click_event", "type", "anchor_pop_report");
            } else {
                UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext, "live_room_click_event", "type", "audience_pop_report");
            }
            onReportClick();
        } else if (id == R.id.ll_black) {
            if (mIsOwner) {
                UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext, "live_room_click_event", "type", "anchor_pop_blacklist");
            } else {
                UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext, "live_room_click_event", "type", "audience_pop_blacklist");
            }
            dismiss();
            onBlackPeopleClicked();
        } else if (id == R.id.tv_cancel) {
            dismiss();
        }
    }

    /**
     * The operation code comes from managerStatus: 1 sets the watcher as manager and 4 removes
     * them. The same flag picks the success or failure message.
     */
    private void doManagerAction() {
        mManagerApi.operRoomManager(watcher.getOpenId(), mRoomId,
                managerStatus ? 1 : 4,
                new ResultCallback() {
                    @Override
                    public void onFailure(HttpResult e) {
                        if (managerStatus) {
                            ((BaseRoomActivity)mContext)
                                    .showMessage(mContext.getString(R.string.set_manager_failed));
                        } else {
                            ((BaseRoomActivity)mContext)
                                    .showMessage(mContext.getString(R.string.remove_manager_failed));
                        }
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        BaseResponse rsp = ResponseParser.parseResponse(response, STOperRoomManagerRsp.class);
                        if (rsp.isSuccess()) {
                            if (managerStatus) {
                                ((BaseRoomActivity)mContext)
                                        .showMessage(mContext.getString(R.string.set_manager_success));
                            } else {
                                ((BaseRoomActivity)mContext)
                                        .showMessage(mContext.getString(R.string.remove_manager_success));
                                // After a successful removal, the viewer's blacklist is refetched
                                // into BlackListCache.
                                getBlackList();
                            }
                            // Passing the pre-call flag flips the UI. A successful set shows the
                            // remove label and makes managerStatus false; a successful removal
                            // does the reverse.
                            setManagerUi(managerStatus);
                        } else {
                            // Only error number 1370 gets feedback, a top snackbar with the
                            // manager_num_too_large string shown for 3500 ms. Other server errors
                            // show nothing.
                            if (rsp.getErrNo() == 1370) {
                                KsyunTopSnackBar topSnackBar = KsyunTopSnackBar.make(mContext.getApplicationContext(),
                                        mContext.getResources().getString(R.string.manager_num_too_large), 3500);
                                topSnackBar.show();
                            }
                        }
                    }
                });
    }

    public void onReportClick() {
        // Only opens the report popup while this one is showing. The activity's decor view is
        // passed as the parent view for the new window.
        if (mPopView != null && isShowing()) {
            dismiss();
            // The new window is built with the watcher's open id and name and centred on the
            // activity's decor view.
            PopupWindow mPopupWindow = new ReportPopup(mContext, mReportListener, watcher.getOpenId(), watcher.getName());
            mPopupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            if (null == mPopView) {
                Log.e("pop-top fragment", "null == mPopupWindow");
            }
        }
    }

    /**
     * Adding to the blacklist (blackStatus true) asks for confirmation first. Removing runs
     * doBlackPeople immediately.
     */
    public void onBlackPeopleClicked() {
        if (!blackStatus) {
            doBlackPeople();
        } else {
            DialogUtil.getInstants((Activity) mContext)
                    .CreateDialog(
                            mContext.getResources().getString(R.string.activity_my_manager_dialog_title),
                            mContext.getResources().getString(R.string.if_black_confirm),
                            mContext.getString(R.string.cancel),
                            mContext.getString(R.string.confirm),
                            new DialogUtil.DialogClick() {
                                @Override
                                public void onClick() {
                                    doBlackPeople();
                                }
                            }, false
                    );
        }
    }

    /**
     * Muting always goes through a confirmation dialog; doForbidState runs only from the confirm
     * button.
     */
    private void onForbidPeopleClick() {
        DialogUtil.getInstants((Activity) mContext)
                .CreateDialog(
                        mContext.getResources().getString(R.string.activity_my_manager_dialog_title),
                        mContext.getResources().getString(R.string.if_confirm_forbid),
                        mContext.getResources().getString(R.string.cancel),
                        mContext.getResources().getString(R.string.confirm),
                        new DialogUtil.DialogClick() {
                            @Override
                            public void onClick() {
                                doForbidState();
                            }
                        }, false
                );
    }

    /**
     * Sends a mute request with the flag set to true for this room and watcher. A transport
     * failure and a non-success response both show the same failure message.
     */
    private void doForbidState() {
        mRelationApi.forbidComment(mRoomId, watcher.getOpenId(), watcher.getName(), true, new ResultCallback() {
            @Override
            public void onFailure(HttpResult e) {
                ((BaseRoomActivity)mContext)
                        .showMessage(mContext.getString(R.string.forbid_failed));
            }

            @Override
            public void onSuccess(JSONObject response) {
                // The body is parsed with no response class, so only the success flag is read.
                BaseResponse rsp = ResponseParser.parseResponse(response, null);
                if (rsp.isSuccess()) {
                    ((BaseRoomActivity)mContext)
                            .showMessage(mContext.getString(R.string.forbid_success));
                } else {
                    ((BaseRoomActivity)mContext)
                            .showMessage(mContext.getString(R.string.forbid_failed));
                }
            }
        });
    }

    /**
     * The flag is stored inverted: marking the watcher as blacklisted sets blackStatus to false,
     * so the next click removes them. The label shown is one of two hard-coded strings.
     */
    private void setBlackUi(boolean isBlack) {
        String status = "拉黑";
        if (isBlack) {
            status = "已拉黑";
            blackStatus = false;
        } else {
            blackStatus = true;
        }
        tv_black.setText(status);
    }

    /**
     * Like setBlackUi, this inverts the flag: a manager gets managerStatus false, so the next
     * click sends the remove code.
     */
    private void setManagerUi(boolean isManager) {
        String status = "设为管理";
        if (isManager) {
            status = "取消管理员";
            managerStatus = false;
        } else {
            managerStatus = true;
        }
        tv_set_manager.setText(status);
    }

    /**
     * Asks whether the current user has blacklisted the watcher. Failures and empty responses
     * leave the default label and blackStatus true in place.
     */
    public void queryBlackPeopleState() {
        mRelationApi.queryUserBlackListRelation(UserInfoManager.getBusinessId(), watcher.getOpenId(), new ResultCallback() {
            @Override
            public void onFailure(HttpResult e) {
            }

            @Override
            public void onSuccess(JSONObject response) {
                BaseResponse rsp = ResponseParser.parseResponse(response, QueryUserBlackListRelationRsp.class);
                if (rsp.isSuccess()) {
                    if (rsp.getRspObject() != null) {
                        // Only a BlackListStat of 2 counts as blacklisted; every other value
                        // resets the row to its add state.
                        if (((QueryUserBlackListRelationRsp) rsp.getRspObject()).BlackListStat == 2) {
                            Log.e("QUErY", "--.success");
                            setBlackUi(true);
                        } else {
                            setBlackUi(false);
                        }
                    }
                }
            }
        });
    }

    /**
     * Runs the add or remove chosen by blackStatus (1 or 2) and keeps BlackListCache in step on
     * success. The popup is dismissed on every outcome.
     */
    private void doBlackPeople() {
        Log.e("BLACK_STATUS", "" + blackStatus);
        mRelationApi.operaRelationBlackList(UserInfoManager.getBusinessId()
                , watcher.getOpenId(), mRoomId, blackStatus ? 1 : 2
                , new ResultCallback() {
            @Override
            public void onFailure(HttpResult e) {
                dismiss();
                ((BaseRoomActivity)mContext)
                        .showMessage(mContext.getString(R.string.black_fail));
            }

            @Override
            public void onSuccess(JSONObject response) {
                BaseResponse rsp = ResponseParser.parseResponse(response, null);
                if (rsp.isSuccess()) {
                    // The flag is captured before setBlackUi flips it, so the branch below still
                    // knows whether this call added or removed.
                    boolean isBlack = blackStatus;
                    setBlackUi(blackStatus);
                    if (isBlack) {
                        // The cache entry is built locally from the watcher's profile fields, so
                        // the cache updates without waiting for a refetch.
                        UserBlackListInfo info = new UserBlackListInfo();
                        info.setOpenId((long) watcher.getOpenId());
                        info.setBusinessId(UserInfoManager.getBusinessId());
                        info.setDetail(watcher.getSign());
                        info.setLevel(watcher.getLevel());
                        info.setNickName(watcher.getName());
                        info.setSex(watcher.getSex());
                        info.setUrl(watcher.getUrl());
                        BlackListCache.add(info);
                        ((BaseRoomActivity)mContext)
                                .showMessage(mContext.getString(R.string.black_success));
                    } else {
                        // Removal updates the cache but shows no message, unlike adding.
                        BlackListCache.remove(watcher.getOpenId());
                    }
                }
                // This runs even when the server reports failure, and in that case no message is
                // shown.
                dismiss();
            }
        });
    }

    /**
     * Asks whether the watcher manages this room and updates the manager row label and flag. A
     * failure or empty response keeps managerStatus at its default true.
     */
    public void queryManagerState() {
        mManagerApi.queryRoomUserIsManager(watcher.getOpenId(), mRoomId, new ResultCallback() {
            @Override
            public void onFailure(HttpResult e) {

            }

            @Override
            public void onSuccess(JSONObject response) {
                BaseResponse rsp = ResponseParser.parseResponse(response, STQueryRoomUserIsManagerRsp.class);
                if (rsp.isSuccess() && rsp.getRspObject() != null) {
                    if (((STQueryRoomUserIsManagerRsp)rsp.getRspObject()).isManager()) {
                        setManagerUi(true);
                    } else {
                        setManagerUi(false);
                    }
                }
            }
        });
    }
}
