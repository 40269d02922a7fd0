/*
 * Drives the top bar of a live or replay room: anchor avatar and name, watcher count, charm value,
 * follow button and a horizontal strip of room users. Views are looked up in initViews (from
 * onViewCreated), and onActivityCreated then fills them from the fragment arguments, so callbacks
 * that touch views need both to have run. After that, room data arrives through the
 * LivePlayerCallbacks.ViewCallbacks methods: onUserEnterOrQuit for a live room, onVodStarted for a
 * replay (roomType 3), and onRoomUsersLoaded and onAudienceCountChanged for updates. Clicks and
 * popups are forwarded to the charm panel of the host BaseRoomActivity, choosing the replay or
 * live response by roomType.
 */
package com.ksyun.android.ddlive.ui.liveplayer.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.api.request.RoomApi;
import com.ksyun.android.ddlive.base.activity.BaseRoomActivity;
import com.ksyun.android.ddlive.base2.BaseFragment;
import com.ksyun.android.ddlive.bean.business.GlobalInfo;
import com.ksyun.android.ddlive.bean.business.UserInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.message.STAnchorManLevelMsg;
import com.ksyun.android.ddlive.bean.message.STAudienceNumMsg;
import com.ksyun.android.ddlive.bean.message.STRelationMsg;
import com.ksyun.android.ddlive.bean.message.STRoomInOutMsg;
import com.ksyun.android.ddlive.bean.protocol.response.HomePageInfoResponse;
import com.ksyun.android.ddlive.bean.protocol.response.RoomUserInfo;
import com.ksyun.android.ddlive.bean.protocol.response.STBeginVodRsp;
import com.ksyun.android.ddlive.bean.protocol.response.UserEnterOrQuitRoomRsp;
import com.ksyun.android.ddlive.image.DraweeImageLoader;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.liveplayer.callback.LivePlayerCallbacks;
import com.ksyun.android.ddlive.ui.liveplayer.ranking.RankingAdapter;
import com.ksyun.android.ddlive.ui.widget.PopWindowLiveCharmRankList;
import com.ksyun.android.ddlive.ui.widget.PopWindowLiveWatcherList;
import com.ksyun.android.ddlive.ui.widget.ReportPopup;
import com.ksyun.android.ddlive.utils.UmengUtils;
import com.ksyun.android.ddlive.utils.UrlUtil;
import com.ksyun.android.ddlive.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class LivePlayerTopFragment extends BaseFragment implements View.OnClickListener, LivePlayerCallbacks.ViewCallbacks,
        ReportPopup.OnReportPopupListener {
    private static final String PAGE_NAME = LivePlayerTopFragment.class.getSimpleName();

    /**
     * Holds the popup last opened by onHomePageInfoLoaded; it is null until a non-null profile has
     * arrived.
     */
    public PopWindowLiveWatcherList watcherPopup = null;
    private RecyclerView fansRecyclerView;
    private RankingAdapter fansAdapter;
    private SimpleDraweeView anchorHeadView;
    public TextView anchorNameView;

    /**
     * Live-room response from onUserEnterOrQuit; click handlers read it whenever roomType is not
     * 3.
     */
    private UserEnterOrQuitRoomRsp anchorRsp;
    /**
     * Replay response from onVodStarted; click handlers read it only when roomType is 3.
     */
    private STBeginVodRsp vodRsp;
    /**
     * Set only by onVodStarted, so it stays 0 in a live room and every branch then takes the
     * anchorRsp path.
     */
    private int roomType;
    /**
     * Latest user list from onRoomUsersLoaded or a replay; fansClickListener falls back to it when
     * the response's own list is missing or empty.
     */
    private List<RoomUserInfo> audienceList;
    private int currentUserId;
    private RoomApi roomData;

    private RelativeLayout topOwnerFansLayout;

    private int watcherNum;
    /**
     * Shown charm value, which only ever rises: with 120 on screen, a message carrying 100 is
     * ignored and one carrying 150 replaces it.
     */
    private int charmValue;
    private int pendingCharmValue = 0; // 弹幕中的魅力值
    private TextView watcherNumView;
    private TextView cloudTicketNumView;
    private PopWindowLiveCharmRankList charmRankPopup;
    private View rootView;
    private BaseRoomActivity liveActivity;
    private int roomId;
    private int userRole, defaultRole = 1, alternateRole = 2;
    private RelativeLayout charmLayout, topViewLayout;
    private Bundle roomArguments;
    private Button followButton;
    private LivePlayerCallbacks.SwitchState presenter;
    private Context attachedContext;
    /**
     * The same list object the adapter renders, so updates clear and refill it in place and then
     * notify; assigning a new list here would leave the adapter showing the old one.
     */
    private List<RoomUserInfo> roomUsers;
    private Button followTextButton;
    private boolean followHidden = false;

    @Override
    public void onShow() {

    }

    /**
     * Must run after the view exists, since every lookup goes through getView(); it also creates
     * the shared list and adapter.
     */
    private void initViews() {
        roomData = new RoomApi();

        //直播者view
        anchorHeadView = (SimpleDraweeView) this.getView().findViewById(R.id.iv_live_headimage);
        anchorNameView = (TextView) this.getView().findViewById(R.id.tv_live_name);
        // Overwrites anything passed to setRoomArguments earlier; only a call made after this and
        // before onActivityCreated changes what that method reads.
        roomArguments = getArguments();

        fansRecyclerView = (RecyclerView) getView().findViewById(R.id.fans_recyclerview);
        LinearLayoutManager fansLayoutManager = new LinearLayoutManager(getActivity());
        fansLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        //是否关注
        followButton = (Button) this.getView().findViewById(R.id.btn_add_follow);
        // Alias of followButton: setRefreshing changes its text, while the other methods change
        // the button's visibility.
        followTextButton = followButton;
        // A fragment added with the tag "streamer" never shows the follow button.
        if (getTag().equals("streamer")) {
            followButton.setVisibility(View.GONE);
        }

        //观看人数
        watcherNumView = (TextView) this.getView().findViewById(R.id.tv_watcher_num);

        //魅力值
        cloudTicketNumView = (TextView) this.getView().findViewById(R.id.tv_cloud_ticket_num);

        //房间用户列表
        roomUsers = new ArrayList<RoomUserInfo>();
        fansAdapter = new RankingAdapter(getActivity(), roomUsers);

        fansRecyclerView.setLayoutManager(fansLayoutManager);
        fansRecyclerView.setAdapter(fansAdapter);
        fansAdapter.setItemClickListener(fansClickListener);
        getView().findViewById(R.id.rel_owner_info).setOnClickListener(this);
        followButton.setOnClickListener(this);
        anchorHeadView.setOnClickListener(this);

        charmLayout = (RelativeLayout) getView().findViewById(R.id.rl_charm_value);
        charmLayout.setOnClickListener(this);

        topOwnerFansLayout = (RelativeLayout) this.getView().findViewById(R.id.rl_top_owner_fans);
        topViewLayout = (RelativeLayout) this.getView().findViewById(R.id.rl_topView);
    }

    public void setRoomArguments(Bundle roomArguments) {
        this.roomArguments = roomArguments;
    }

    /**
     * Uses the global charm URL prefix unless it is null or blank (a prefix of "   " trims to
     * empty and keeps the default), then has UrlUtil append the cookie, business id and the given
     * open id.
     */
    private String buildCharmRankUrl(int openId) {
        String url = "http://m.streaming.example/my/contributionlist?Type=2";
        if (GlobalInfo.getEnum_global_charm_url_prefix() != null && GlobalInfo.getEnum_global_charm_url_prefix().trim().length() != 0) {
            url = GlobalInfo.getEnum_global_charm_url_prefix();
        }

        url = UrlUtil.add2IdTypeToUrl(url, UserInfoManager.getCookie(), UserInfoManager.getBusinessId(), openId);
        return url;
    }

    /**
     * Needs anchorRsp to be non-null. The watcher count is written only when it is non-zero, so
     * the count taken from the arguments stays if the response has 0.
     */
    private void refreshAnchorInfo(){
        ((BaseRoomActivity) this.getActivity()).getCharmPanel().checkRelation(anchorRsp.AnchorOpenId, null);
        if(anchorRsp.getAnchorUrl()!= null && !TextUtils.isEmpty(anchorRsp.getAnchorUrl())){
            DraweeImageLoader.loadImageWithPlaceholder(anchorHeadView, anchorRsp.getAnchorUrl(), getActivity().getResources().getDrawable(R.mipmap.ksyun_default_avatar_40),
                    getActivity().getResources().getDrawable(R.mipmap.ksyun_default_avatar_40), true);
        }else {
            DraweeImageLoader.loadImageWithPlaceholder(anchorHeadView, "", getResources().getDrawable(R.mipmap.ksyun_default_avatar_40),
                    getResources().getDrawable(R.mipmap.ksyun_default_avatar_40), true);
        }
        if(anchorRsp.getAnchorName() != null ){
            anchorNameView.setText("" + anchorRsp.getAnchorName());
        }
        if(anchorRsp.getRoomPeopleNum() != 0){
            watcherNumView.setText("" + anchorRsp.getRoomPeopleNum());
        }
        cloudTicketNumView.setText("" + anchorRsp.getCharmValue());

        // An isConcern of 1 hides the follow button, and 2 shows it and starts the charm panel
        // countdown; any other value leaves the visibility unchanged.
        if (getTag().equals("streamer")) {
            followButton.setVisibility(View.GONE);
        } else {
            if (anchorRsp.getIsConcern() == 1) {
                //关注主播
                followButton.setVisibility(View.GONE);
            } else if (anchorRsp.getIsConcern() == 2) {
                //不关注主播
                followButton.setVisibility(View.VISIBLE);
                ((BaseRoomActivity) this.getActivity()).getCharmPanel().startCountdown();
            }
        }

        Log.i("List", "" + roomUsers);
        // The shared list is refilled in place, and only when the response carries a list.
        if (anchorRsp.getRoomUserList() != null) {
            roomUsers.clear();
            roomUsers.addAll(anchorRsp.getRoomUserList());
            fansAdapter.notifyDataSetChanged();
        }
    }

    public void setUserRole(int role) {
        this.userRole = role;
    }
    /**
     * Position indexes the list matching the room type: the response's own user list when it is
     * non-empty, otherwise audienceList. onRoomUsersLoaded empties anchorRsp's list, so clicks
     * then fall through to the list actually on screen.
     */
    public RankingAdapter.RankItemListener fansClickListener = new RankingAdapter.RankItemListener() {
        @Override
        public void onItemClick(View view, int position) {
            Utils.hiddenKeyBoard(liveActivity);
            if (roomType == 3) {
                if(vodRsp.getRoomUserList() != null && vodRsp.getRoomUserList().size() > 0){
                    int openId = vodRsp.getRoomUserList().get(position).getOpenId();
                    ((BaseRoomActivity) LivePlayerTopFragment.this.getActivity()).getCharmPanel().viewHomePage(view, openId);
                }else {
                    if(audienceList != null){
                        int openId = audienceList.get(position).getOpenId();
                        ((BaseRoomActivity) LivePlayerTopFragment.this.getActivity()).getCharmPanel().viewHomePage(view, openId);
                    }

                }
            }else {
                if(anchorRsp != null){
                    if(anchorRsp.getRoomUserList() != null && anchorRsp.getRoomUserList().size() > 0){
                        int openId = anchorRsp.getRoomUserList().get(position).getOpenId();
                        ((BaseRoomActivity) LivePlayerTopFragment.this.getActivity()).getCharmPanel().viewHomePage(view, openId);
                    }else {
                        if(audienceList!=null){
                            int openId = audienceList.get(position).getOpenId();
                            ((BaseRoomActivity) LivePlayerTopFragment.this.getActivity()).getCharmPanel().viewHomePage(view, openId);
                        }
                    }
                }
            }
        }

        @Override
        public void onItemLongClick(View view, int position) {

        }
    };
    /**
     * Treats pageNum as a charm value and applies it only when it raises the displayed value.
     */
    @Override
    public void onPageSelected(int pageNum) {

        if (charmValue < pageNum) {
            charmValue = pageNum;

            cloudTicketNumView.setText("" + charmValue);
        }
    }

    /**
     * true shows the "have followed" text and false the "follow" text; visibility is left alone.
     */
    @Override
    public void setRefreshing(boolean follow) {
        if (follow) {
            followTextButton.setText(getResources().getString(R.string.live_player_topfragment_have_follow));
        } else {
            followTextButton.setText(getResources().getString(R.string.live_player_topfragment_follow));
        }

    }

    @Override
    public void setLoading(boolean followHidden) {
        this.followHidden = followHidden;
        if(followHidden){
            followButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefreshComplete() {
        followButton.setVisibility(View.GONE);
    }


    /**
     * Viewer role: 2 by default, 1 when the room id from the arguments is the current user's own
     * anchor room, 3 when anchorRsp marks the user as a manager. Without anchorRsp (for example in
     * a replay) the role stays 2.
     */
    @Override
    public void onHomePageInfoLoaded(View parent, HomePageInfoResponse data, boolean isLiving) {
        LogUtil.i("watcher对象的详细信息", String.valueOf(data));
        // 1: 主播, 2: 观众, 3: 管理员
        int type = 2;
        if (anchorRsp != null) {
            if (roomId == UserInfoManager.getUserInfo().getAnchorRoomId()) {
                //观看的直播间是自己的直播间
                Log.e("ANCHOR", "----");
                type = 1;
            } else {
                //不是自己的直播间
                if (anchorRsp.getIsManager()) {
                    type = 3;
                } else {
                    Log.e("WATCHER", "----");
                }

            }
        }
        // No popup opens for a null profile. The popup is built on attachedContext, which becomes
        // null after onDetach.
        if (data != null) {
            watcherPopup = PopWindowLiveWatcherList.getSingletonPopWindow(attachedContext, data, roomId, this,
                    type, parent, isLiving);
            watcherPopup.showAtLocation(parent, Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void onAnchorLevelChanged(STAnchorManLevelMsg msg, int s) {
        msg.getLevel();
    }

    @Override
    public void onAudienceCountChanged(STAudienceNumMsg msg, int s) {
        //直接用人数
        LogUtil.i("STAudienceNumMsg", "" + msg.getNum());
        // The watcher count is always overwritten, while the charm value uses the same only-rise
        // rule as onPageSelected.
        watcherNum = msg.getNum();
        watcherNumView.setText("" + watcherNum);
        if (charmValue < msg.getCharmValue()) {
            charmValue = msg.getCharmValue();

            cloudTicketNumView.setText("" + charmValue);
        }
    }

    @Override
    public void onRoomInOut(STRoomInOutMsg msg, int s) {
    }

    @Override
    public void onVodStarted(STBeginVodRsp vodRsp, int type) {
        UserInfo userInfo = UserInfoManager.getUserInfo();
        this.vodRsp = vodRsp;
        this.roomType = type;
        if (vodRsp != null) {
            ((BaseRoomActivity) this.getActivity()).getCharmPanel().checkRelation(vodRsp.AnchorOpenId, null);
            if(vodRsp.getAnchorUrl()!= null && !TextUtils.isEmpty(vodRsp.getAnchorUrl())){
                DraweeImageLoader.loadImageWithPlaceholder(anchorHeadView, vodRsp.getAnchorUrl(), getActivity().getResources().getDrawable(R.mipmap.ksyun_default_avatar_40),
                        getActivity().getResources().getDrawable(R.mipmap.ksyun_default_avatar_40), true);
            }else {
                DraweeImageLoader.loadImageWithPlaceholder(anchorHeadView, "", getResources().getDrawable(R.mipmap.ksyun_default_avatar_40),
                        getResources().getDrawable(R.mipmap.ksyun_default_avatar_40), true);
            }
            if(vodRsp.getAnchorName() != null ){
                anchorNameView.setText("" + vodRsp.getAnchorName());
            }
            if(vodRsp.getMatchAllPeopleNum()!= 0){
                // Shown with the "seen" suffix string appended, and only when the total is
                // non-zero.
                watcherNumView.setText(vodRsp.getMatchAllPeopleNum() + getActivity().getString(R.string.live_seen));
            }
            // Records the replay charm value in pendingCharmValue; the display is set from the
            // same value on the next line.
            setPendingCharmValue(vodRsp.getCharmValue());
            cloudTicketNumView.setText("" + vodRsp.getCharmValue());

            // The follow button is hidden when the anchor is the current user; an isConcern of 0
            // is treated like 2 (not following).
            if (vodRsp.getAnchorOpenId() == userInfo.getUserId()) {
                followButton.setVisibility(View.GONE);
            } else {
                if (getTag().equals("streamer")) {
                    followButton.setVisibility(View.GONE);
                } else {
                    if (vodRsp.getIsConcern() == 1) {
                        //关注主播
                        followButton.setVisibility(View.GONE);
                    } else if (vodRsp.getIsConcern() == 2) {
                        //不关注主播
                        followButton.setVisibility(View.VISIBLE);
                        ((BaseRoomActivity) this.getActivity()).getCharmPanel().startCountdown();
                    }else if(vodRsp.getIsConcern() == 0){
                        followButton.setVisibility(View.VISIBLE);
                        ((BaseRoomActivity) this.getActivity()).getCharmPanel().startCountdown();
                    }
                }
            }

            if (vodRsp.getRoomUserList() != null) {
                // Kept as audienceList so that clicks still resolve after onRoomUsersLoaded later
                // clears or replaces lists.
                audienceList = vodRsp.getRoomUserList();
                roomUsers.clear();
                roomUsers.addAll(vodRsp.getRoomUserList());

                fansAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onUserEnterOrQuit(UserEnterOrQuitRoomRsp anchorRsp) {
        this.anchorRsp = anchorRsp;
        if(this.anchorRsp != null) {
            //播客id
            BaseRoomActivity.setCurrentRoomId(this.anchorRsp.getAnchorOpenId());

            if (isResumed()) {
                refreshAnchorInfo();
            }else {
                anchorNameView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isResumed()) {
                            refreshAnchorInfo();
                        }
                    }
                }, 1000);
            }
        }
    }

    @Override
    public void onRoomUsersLoaded(List<RoomUserInfo> audienceList) {

        LogUtil.i("onNewWatcherArrivalss", "mAudienceList" + audienceList);
        if (audienceList!=null && audienceList.size()>0){
            this.audienceList = audienceList;
            if(anchorRsp!=null&&anchorRsp.getRoomUserList()!=null){
                // 此时要清空旧数据，防止被覆盖
                anchorRsp.getRoomUserList().clear();
            }
        }else if(audienceList!=null && audienceList.size()==0){
            this.audienceList=audienceList;
        }
        roomUsers.clear();
        if (this.audienceList != null) {
            roomUsers.addAll(this.audienceList);
        }
        fansAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        attachedContext = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        attachedContext = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        liveActivity = (BaseRoomActivity) getActivity();
        presenter = liveActivity.getCharmPanel();
        if (roomArguments != null) {
            roomId = roomArguments.getInt("KEY_ROOM_ID");
            anchorNameView.setText(roomArguments.getString("KEY_ANCHOR_NAME"));
            DraweeImageLoader.loadImageWithPlaceholder(anchorHeadView, roomArguments.getString("KEY_ANCHOR_URL"), getResources().getDrawable(R.mipmap.ksyun_default_avatar_40),
                    getResources().getDrawable(R.mipmap.ksyun_default_avatar_40), true);
            watcherNumView.setText("" + roomArguments.getInt("KEY_ROOM_USER_NUM"));
        } else {
            DraweeImageLoader.loadImageWithPlaceholder(anchorHeadView, "", getResources().getDrawable(R.mipmap.ksyun_default_avatar_40),
                    getResources().getDrawable(R.mipmap.ksyun_default_avatar_40), true);
        }
        currentUserId = UserInfoManager.getUserInfo().getUserId();
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onConfirm() {

    }

    @Override
    public void onCreateRelation() {
        ((BaseRoomActivity) attachedContext).getCharmPanel().onRelation(new STRelationMsg(
                presenter.getMode(),
                UserInfoManager.getUserInfo().getUserName(),
                UserInfoManager.getUserInfo().getAvatarUrl(),
                UserInfoManager.getUserInfo().getUserId(),
                UserInfoManager.getUserInfo().getLevel(),
                1015, false), 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ksyun_fragment_live_player_top, container, false);
        return rootView;
    }

    public void setPendingCharmValue(int pendingCharmValue) {
        this.pendingCharmValue = pendingCharmValue;
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟
        MobclickAgent.onPageEnd(PAGE_NAME);
    }

    @Override
    public void onResume() {
        super.onResume();
        //友盟
        MobclickAgent.onPageStart(PAGE_NAME);
    }

    @Override
    public void onRankChanged(int openId) {
        //魅力值界面
        Log.e("lxxx", "openid = " + openId);
        charmRankPopup = PopWindowLiveCharmRankList.getSingletonCharPopWind(KsyunLiveClient.sApplicationContext, buildCharmRankUrl(openId), openId);
        if (charmRankPopup != null) {
            charmRankPopup.showAtLocation(rootView, Gravity.CENTER_HORIZONTAL, 0, KsyunLiveClient.sApplicationContext.getResources().getDimensionPixelOffset(R.dimen.app_128dp));
        }
    }

    @Override
    public View getHeaderView() {
        return this.topViewLayout != null ? this.topViewLayout : null;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_live_headimage) {
            UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext, "live_room_click_event", "type", "anchor_head");
            if (roomType == 3) {
                if(vodRsp != null ){
                    final int ownerOpenID = vodRsp.getAnchorOpenId();
                    Utils.hiddenKeyBoard(liveActivity);
                    ((BaseRoomActivity) LivePlayerTopFragment.this.getActivity()).getCharmPanel().openHomePage(v, ownerOpenID);
                }
            } else {
                if (anchorRsp != null) {
                    final int ownerOpenID = anchorRsp.getAnchorOpenId();
                    Utils.hiddenKeyBoard(liveActivity);
                    ((BaseRoomActivity) LivePlayerTopFragment.this.getActivity()).getCharmPanel().openHomePage(v, ownerOpenID);
                }
            }
        } else if (viewId == R.id.btn_add_follow) {
            UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext, "live_room_click_event", "type", "anchor_follow");
            if (roomType == 3) {
                if(vodRsp!=null){
                    ((BaseRoomActivity) LivePlayerTopFragment.this.getActivity()).getCharmPanel().followUser("",vodRsp.AnchorOpenId);
                }
            } else {
                if (anchorRsp != null) {
                    ((BaseRoomActivity) LivePlayerTopFragment.this.getActivity()).getCharmPanel().followUser("",anchorRsp.AnchorOpenId);
                }
            }
        } else if (viewId == R.id.rl_charm_value) {
            UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext, "live_room_click_event", "type", "charm_billboard");
            if (roomType == 3) {
                if (vodRsp != null) {
                    final int ownerOpenID = vodRsp.getAnchorOpenId();
                    ((BaseRoomActivity) LivePlayerTopFragment.this.getActivity()).getCharmPanel().setRank(ownerOpenID);
                }
            } else {
                if (anchorRsp != null) {
                    final int ownerOpenID = anchorRsp.getAnchorOpenId();
                    ((BaseRoomActivity) LivePlayerTopFragment.this.getActivity()).getCharmPanel().setRank(ownerOpenID);
                }
            }
        }
    }

}
