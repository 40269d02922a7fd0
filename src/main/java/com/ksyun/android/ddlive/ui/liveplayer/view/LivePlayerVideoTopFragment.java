/*
 * Shows the top bar of a live or VOD room: anchor avatar and name, audience count, charm total, a
 * follow button and a horizontal strip of room members. Initial values come from a Bundle, either
 * given through setRoomBundle or taken from the fragment arguments in initViews, and
 * onActivityCreated applies them. The host then delivers server responses through the
 * ViewCallbacks methods: onVodStarted fills beginVodRsp and onUserEnterOrQuit fills enterRsp.
 * Clicks go to the host BaseRoomActivity's charm panel, reading beginVodRsp when userType is 3 and
 * enterRsp otherwise.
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
import com.ksyun.android.ddlive.utils.UrlUtil;
import com.ksyun.android.ddlive.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class LivePlayerVideoTopFragment extends BaseFragment implements View.OnClickListener, LivePlayerCallbacks.ViewCallbacks, ReportPopup.OnReportPopupListener {
    private static final String TAG = LivePlayerVideoTopFragment.class.getSimpleName();
    public TextView nameView;
    //主播一共收到的魅力数
    private int charmValue = 0;
    private TextView watcherNumView;
    public PopWindowLiveWatcherList watcherListPopWindow;

    private SimpleDraweeView headImageView;
    private RelativeLayout topLayout;
    private RelativeLayout charmValueLayout;
    private RelativeLayout ownerFansLayout;
    private BaseRoomActivity liveActivity;
    private Button followButton;
    private TextView cloudTicketNumView;
    private RecyclerView fansRecyclerView;
    private RankingAdapter fansAdapter;
    /**
     * The list backing fansAdapter; it is cleared and refilled in place so the adapter keeps the
     * same list reference.
     */
    private List<RoomUserInfo> roomUsers;
    /**
     * Latest enter-room response; besides filling the views it decides the role passed to the
     * watcher popup in onHomePageInfoLoaded.
     */
    private UserEnterOrQuitRoomRsp enterRsp;
    private Context attachedContext;
    private STBeginVodRsp beginVodRsp;

    /**
     * Set by setRoomBundle or, failing that, from getArguments() in initViews, and read in
     * onActivityCreated.
     */
    private Bundle arguments;
    private int roleDefault = 1;
    private int roleStreamer = 2;

    private LivePlayerCallbacks.SwitchState presenter;
    private int currentUserId;
    //查看魅力接口
    private PopWindowLiveCharmRankList charmRankPopWindow;
    private View rootView;

    //房间的列表信息
    private List<RoomUserInfo> lastRoomUsers;
    /**
     * Set only by onVodStarted. A value of 3 makes onClick and the member-list handler read
     * beginVodRsp; before onVodStarted it is 0, so they read enterRsp.
     */
    private int userType;
    private int sourceType;
    //房间号
    private int roomId;

    private boolean followed = false;
    /**
     * The same Button as followButton, assigned in initViews; setRefreshing changes the button
     * text through this alias.
     */
    private Button followTextButton;

    private RoomApi roomInfoHolder;

    /**
     * Starts from a built-in prefix and replaces it with GlobalInfo's charm url prefix when that
     * is non-null and not blank. UrlUtil.add2IdTypeToUrl then combines the prefix with the cookie,
     * the business id and opeId.
     */
    private String buildCharmUrl(int opeId) {
        String charmUrlPrefix = "http://m.live.example/my/contributionlist?" + "Type=2";
        if (GlobalInfo.getEnum_global_charm_url_prefix() != null && GlobalInfo.getEnum_global_charm_url_prefix().trim().length() != 0) {
            charmUrlPrefix = GlobalInfo.getEnum_global_charm_url_prefix();
        }
        String fixedUrl = UrlUtil.add2IdTypeToUrl(charmUrlPrefix, UserInfoManager.getCookie(), UserInfoManager.getBusinessId(), opeId);
        // the full url carries the cookie, so only the prefix is logged
        Log.e("lxxx", "charmUrl = " + charmUrlPrefix);
        return fixedUrl;
    }

    private void initViews() {
        // Every lookup goes through getView(), so this must run after the view exists;
        // onViewCreated calls it.
        roomInfoHolder = new RoomApi();
        headImageView = (SimpleDraweeView) getView().findViewById(R.id.iv_live_headimage);
        nameView = (TextView) getView().findViewById(R.id.tv_live_name);
        // The fragment arguments are used only when setRoomBundle has not supplied a bundle.
        // onActivityCreated runs after onViewCreated, so it reads whatever is held from here on.
        if (arguments == null) {
            arguments = getArguments();
        }
        fansRecyclerView = (RecyclerView) getView().findViewById(R.id.fans_recyclerview);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        followButton = (Button) getView().findViewById(R.id.btn_add_follow);
        followTextButton = followButton;

        // equals is called on getTag(), so the fragment is expected to be added with a tag; one
        // tagged "streamer" never shows the follow button.
        if (getTag().equals("streamer")) {
            followButton.setVisibility(View.GONE);
        }

        watcherNumView = (TextView) getView().findViewById(R.id.tv_watcher_num);
        cloudTicketNumView = (TextView) getView().findViewById(R.id.tv_cloud_ticket_num);
        // roomUsers is created before the adapter so the adapter and later updates share one list
        // instance.
        roomUsers = new ArrayList<>();
        //主播信息点击的和房间的人头像点击
        fansAdapter = new RankingAdapter(getActivity(), roomUsers);
        //观看主播的列表信息
        fansRecyclerView.setLayoutManager(mLinearLayoutManager);
        fansRecyclerView.setAdapter(fansAdapter);

        //房间列表头像点击事件
        fansAdapter.setItemClickListener(itemListener);
        getView().findViewById(R.id.rel_owner_info).setOnClickListener(this);
        followButton.setOnClickListener(this);
        headImageView.setOnClickListener(this);
        charmValueLayout = (RelativeLayout) getView().findViewById(R.id.rl_charm_value);
        charmValueLayout.setOnClickListener(this);

        ownerFansLayout = (RelativeLayout) getView().findViewById(R.id.rl_top_owner_fans);
        topLayout = (RelativeLayout) getView().findViewById(R.id.rl_topView);
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onPageSelected(int position) {
        // Only logs the selected position.
        LogUtil.d(TAG, "onCloudTicketNumberArrival: " + position);
    }

    /**
     * The bundle takes effect only if this is called before onViewCreated, where initViews would
     * otherwise take getArguments(); a bundle stored after onActivityCreated is kept but not
     * applied.
     */
    public void setRoomBundle(Bundle arguments) {
        this.arguments = arguments;

    }


    @Override
    public void onHomePageInfoLoaded(View v, HomePageInfoResponse rsp, boolean isStreamer) {
        // Role starts at 2 and changes only when enterRsp exists: 1 if roomId equals the current
        // user's own anchor room, 3 if enterRsp marks the user as a manager, otherwise it stays 2.
        // For example, a manager in someone else's room gets 3, and before any enter response
        // everyone gets 2.
        int role = 2;
        if (rsp == null) {
            return;
        }
        LogUtil.i("watcher对象的详细信息", rsp.toString());
        if (enterRsp != null) {
            if (roomId == UserInfoManager.getUserInfo().getAnchorRoomId()) {
                Log.e("ANCHOR", "----");
                role = 1;
            } else {
                if (enterRsp.getIsManager()) {
                    role = 3;
                } else {
                    Log.e("WATCHER", "----");
                }
            }
        }
        // The popup comes from PopWindowLiveWatcherList.getSingletonPopWindow with the computed
        // role and is shown centred over v.
        watcherListPopWindow = PopWindowLiveWatcherList.getSingletonPopWindow(attachedContext, rsp, roomId, this, role, v, isStreamer);
        watcherListPopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onAnchorLevelChanged(STAnchorManLevelMsg msg, int needMoney) {
        int level = msg.getLevel();

    }

    @Override
    public void onAudienceCountChanged(STAudienceNumMsg msg, int ticket) {
        // Only logs the audience number and charm value; no view is updated here.
        LogUtil.d(TAG, "onWatchNumberArrival: " + msg.getNum());
        LogUtil.d(TAG, "onWatchNumberArrival: " + msg.getCharmValue());
    }

    @Override
    public void onRoomInOut(STRoomInOutMsg roomUsers, int type) {

    }

    @Override
    public void onVodStarted(STBeginVodRsp rsp, int userType) {
        UserInfo userInfo = UserInfoManager.getUserInfo();

        // The response and userType are stored before any view is touched, so the click handlers
        // read beginVodRsp from here on; checkRelation is asked about the anchor id first.
        beginVodRsp = rsp;
        this.userType = userType;
        if (beginVodRsp != null) {

            ((BaseRoomActivity) getActivity()).getCharmPanel().checkRelation(beginVodRsp.AnchorOpenId, null);
            // A null or empty avatar url still goes through the loader, with an empty string and
            // the default avatar as placeholder.
            if (beginVodRsp.getAnchorUrl() != null && !TextUtils.isEmpty(beginVodRsp.getAnchorUrl())) {
                DraweeImageLoader.loadImageWithPlaceholder(headImageView, beginVodRsp.getAnchorUrl(), getActivity().getResources().getDrawable(R.mipmap.ksyun_default_avatar_40), getActivity().getResources().getDrawable(R.mipmap.ksyun_default_avatar_40), true);
            } else {
                DraweeImageLoader.loadImageWithPlaceholder(headImageView, "", getResources().getDrawable(R.mipmap.ksyun_default_avatar_40), getResources().getDrawable(R.mipmap.ksyun_default_avatar_40), true);
            }
            if (beginVodRsp.getAnchorName() != null) {
                nameView.setText("" + beginVodRsp.getAnchorName());
            }
            // A zero people count leaves the previous text in place, such as the count from the
            // bundle; otherwise the live_seen string is appended to the number.
            if (beginVodRsp.getMatchAllPeopleNum() != 0) {
                watcherNumView.setText(beginVodRsp.getMatchAllPeopleNum() + getActivity().getString(R.string.live_seen));
            }
            // The charm value is stored in the field and also written straight to
            // cloudTicketNumView.
            setCharmValue(rsp.getCharmValue());
            cloudTicketNumView.setText("" + beginVodRsp.getCharmValue());

            // The follow button is hidden when the anchor is the current user or the tag is
            // "streamer". Otherwise isConcern 1 hides it, while 0 and 2 show it and start the
            // charm panel countdown. Any other value leaves visibility unchanged.
            if (beginVodRsp.getAnchorOpenId() == userInfo.getUserId()) {
                followButton.setVisibility(View.GONE);
            } else {
                if (getTag().equals("streamer")) {
                    followButton.setVisibility(View.GONE);
                } else {
                    if (beginVodRsp.getIsConcern() == 1) {
                        followButton.setVisibility(View.GONE);
                    } else if (beginVodRsp.getIsConcern() == 2) {
                        followButton.setVisibility(View.VISIBLE);
                        ((BaseRoomActivity) getActivity()).getCharmPanel().startCountdown();
                    } else if (beginVodRsp.getIsConcern() == 0) {
                        followButton.setVisibility(View.VISIBLE);
                        ((BaseRoomActivity) getActivity()).getCharmPanel().startCountdown();
                    }
                }
            }
            // lastRoomUsers keeps the response's own list as the fallback for the item click
            // handler, while roomUsers receives the elements for the adapter.
            if (beginVodRsp.getRoomUserList() != null) {
                lastRoomUsers = beginVodRsp.getRoomUserList();
                roomUsers.clear();
                roomUsers.addAll(beginVodRsp.getRoomUserList());
                fansAdapter.notifyDataSetChanged();
            }
        }

    }

    //显示进入房间用户信息,点击用户头像获取到用户信息
    @Override
    public void onUserEnterOrQuit(UserEnterOrQuitRoomRsp rsp) {
        // Unlike onVodStarted, this also sets BaseRoomActivity's current room id to the anchor's
        // open id. It does not update lastRoomUsers.
        enterRsp = rsp;
        if (enterRsp != null) {
            BaseRoomActivity.setCurrentRoomId(enterRsp.getAnchorOpenId());
            ((BaseRoomActivity) getActivity()).getCharmPanel().checkRelation(enterRsp.AnchorOpenId, null);
            if (enterRsp.getAnchorUrl() != null && !TextUtils.isEmpty(enterRsp.getAnchorUrl())) {
                DraweeImageLoader.loadImageWithPlaceholder(headImageView, enterRsp.getAnchorUrl(), getActivity().getResources().getDrawable(R.mipmap.ksyun_default_avatar_40), getActivity().getResources().getDrawable(R.mipmap.ksyun_default_avatar_40), true);
            } else {
                DraweeImageLoader.loadImageWithPlaceholder(headImageView, "", getResources().getDrawable(R.mipmap.ksyun_default_avatar_40), getResources().getDrawable(R.mipmap.ksyun_default_avatar_40), true);
            }
            if (enterRsp.getAnchorName() != null) {
                nameView.setText("" + enterRsp.getAnchorName());
            }
            // A zero count keeps the old text; here the number is shown without the live_seen
            // suffix used on the VOD path.
            if (enterRsp.getRoomPeopleNum() != 0) {
                watcherNumView.setText("" + enterRsp.getRoomPeopleNum());
            }
            cloudTicketNumView.setText("" + enterRsp.getCharmValue());

            // On this path only isConcern 1 hides the button and 2 shows it with a countdown; 0
            // and other values leave it as it is, and the id is not compared with the current
            // user's.
            if (getTag().equals("streamer")) {
                followButton.setVisibility(View.GONE);
            } else {
                if (enterRsp.getIsConcern() == 1) {
                    followButton.setVisibility(View.GONE);
                } else if (enterRsp.getIsConcern() == 2) {
                    followButton.setVisibility(View.VISIBLE);
                    ((BaseRoomActivity) getActivity()).getCharmPanel().startCountdown();
                }
            }

            Log.i("List", "" + roomUsers);
            // The adapter's list is refilled in place from this response.
            if (enterRsp.getRoomUserList() != null) {
                roomUsers.clear();
                roomUsers.addAll(enterRsp.getRoomUserList());
                fansAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onRoomUsersLoaded(List<RoomUserInfo> roomUsers) {
        // Only logs; the parameter shadows the roomUsers field, which stays untouched.
        LogUtil.d(TAG, "mAudienceList" + roomUsers);

    }

    @Override
    public void setLoading(boolean isLoading) {
        // The flag is recorded in followed; true hides the follow button, while false leaves its
        // visibility unchanged.
        followed = isLoading;
        if (isLoading) {
            followButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefreshComplete() {
        // Hides the follow button whatever its current state.
        followButton.setVisibility(View.GONE);
    }

    @Override
    public void onRankChanged(int opeId) {
        Log.e("lxxx", "video+opeid = " + opeId);
        // The popup is anchored to rootView, which onCreateView sets, and placed horizontally
        // centred with a vertical offset of app_128dp; the null check covers the factory returning
        // no popup.
        charmRankPopWindow = PopWindowLiveCharmRankList.getSingletonCharPopWind(KsyunLiveClient.sApplicationContext, buildCharmUrl(opeId), opeId);
        if (null != charmRankPopWindow) {
            charmRankPopWindow.showAtLocation(rootView, Gravity.CENTER_HORIZONTAL, 0, KsyunLiveClient.sApplicationContext.getResources().getDimensionPixelOffset(R.dimen.app_128dp));
        }
    }

    @Override
    public void setRefreshing(boolean isRefreshing) {
        //加关注按钮也要变
        if (isRefreshing) {
            // The flag only picks the button text: true shows the already-followed label and false
            // the follow label; other callbacks decide visibility.
            followTextButton.setText(getResources().getString(R.string.live_player_topfragment_have_follow));
        } else {
            followTextButton.setText(getResources().getString(R.string.live_player_topfragment_follow));
        }
    }

    @Override
    public View getHeaderView() {

        // Null until initViews has found topLayout.
        return topLayout != null ? topLayout : null;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public int getCharmValue() {
        return charmValue;
    }

    public void setCharmValue(int charmValue) {
        this.charmValue = charmValue;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // This runs after onViewCreated, so the views and the bundle chosen in initViews are
        // ready.
        super.onActivityCreated(savedInstanceState);
        liveActivity = (BaseRoomActivity) getActivity();
        presenter = liveActivity.getCharmPanel();

        if (arguments != null) {
            // Missing keys give the Bundle defaults, 0 for ints and null for strings. Without a
            // bundle only the placeholder avatar is loaded and roomId stays 0.
            roomId = arguments.getInt("KEY_ROOM_ID");
            nameView.setText(arguments.getString("KEY_ANCHOR_NAME"));
            DraweeImageLoader.loadImageWithPlaceholder(headImageView, arguments.getString("KEY_ANCHOR_URL"), getResources().getDrawable(R.mipmap.ksyun_default_avatar_40), getResources().getDrawable(R.mipmap.ksyun_default_avatar_40), true);
            watcherNumView.setText("" + arguments.getInt("KEY_ROOM_USER_NUM"));

        } else {
            DraweeImageLoader.loadImageWithPlaceholder(headImageView, "", getResources().getDrawable(R.mipmap.ksyun_default_avatar_40), getResources().getDrawable(R.mipmap.ksyun_default_avatar_40), true);
        }
        currentUserId = UserInfoManager.getUserInfo().getUserId();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Held only while attached: onDetach clears it, and onHomePageInfoLoaded passes it to the
        // watcher popup.
        attachedContext = context;


    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onClick(View view) {

        // Handles three ids: the avatar, the follow button and the charm value area. Each reads
        // beginVodRsp when userType is 3 and enterRsp otherwise, and does nothing if that response
        // has not arrived yet.
        int viewId = view.getId();
        if (viewId == R.id.iv_live_headimage) {
            if (userType == 3) {
                //点击主播信息
                if (beginVodRsp != null) {

                    int openId = beginVodRsp.getAnchorOpenId();

                    // The keyboard is hidden before the anchor's home page is opened.
                    Utils.hiddenKeyBoard(liveActivity);

                    ((BaseRoomActivity) getActivity()).getCharmPanel().openHomePage(view, openId);
                }

            } else {
                if (enterRsp != null) {

                    int openId = enterRsp.getAnchorOpenId();
                    Utils.hiddenKeyBoard(liveActivity);
                    ((BaseRoomActivity) getActivity()).getCharmPanel().openHomePage(view, openId);
                }
            }
        } else if (viewId == R.id.btn_add_follow) {
            //点击加关注
            if (userType == 3) {
                if (beginVodRsp != null) {

                    ((BaseRoomActivity) getActivity()).getCharmPanel().followUser("", beginVodRsp.AnchorOpenId);
                }

            } else {
                if (enterRsp != null) {
                    ((BaseRoomActivity) getActivity()).getCharmPanel().followUser("", enterRsp.AnchorOpenId);
                }
            }
        } else if (viewId == R.id.rl_charm_value) {
            //点击首页的主播贡献榜单
            if (userType == 3) {
                if (beginVodRsp != null) {

                    ((BaseRoomActivity) getActivity()).getCharmPanel().setRank(beginVodRsp.getAnchorOpenId());
                }

            } else {
                if (enterRsp != null) {

                    ((BaseRoomActivity) getActivity()).getCharmPanel().setRank(enterRsp.getAnchorOpenId());
                }
            }
        }
    }

    @Override
    public void onConfirm() {

    }

    @Override
    public void onCreateRelation() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // rootView is kept for onRankChanged, which anchors the charm rank popup to it.
        return rootView = inflater.inflate(R.layout.ksyun_fragment_live_player_top, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that no context is kept after the fragment is detached.
        attachedContext = null;

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews runs here, once the view exists, so its getView() lookups succeed.
        initViews();
    }

    /**
     * Maps a tapped position in the member strip to an open id and opens that user's home page.
     * With userType 3 it reads beginVodRsp's list when it is non-empty, else lastRoomUsers;
     * otherwise enterRsp's list, else lastRoomUsers. The position indexes the chosen list
     * directly, so it matches only while that list has the same order as roomUsers, which was
     * copied from the same response.
     */
    public RankingAdapter.RankItemListener itemListener = new RankingAdapter.RankItemListener() {

        @Override
        public void onItemClick(View view, int position) {
            //点击条目先关闭键盘
            Utils.hiddenKeyBoard(liveActivity);

            if (userType == 3) {
                // The VOD list is read from beginVodRsp when it has arrived; otherwise
                // lastRoomUsers is used.
                if (beginVodRsp != null && beginVodRsp.getRoomUserList() != null && beginVodRsp.getRoomUserList().size() > 0) {
                    int openId = beginVodRsp.getRoomUserList().get(position).getOpenId();

                    ((BaseRoomActivity) getActivity()).getCharmPanel().viewHomePage(view, openId);

                } else {
                    if (lastRoomUsers != null) {
                        int openId = lastRoomUsers.get(position).getOpenId();
                        ((BaseRoomActivity) getActivity()).getCharmPanel().viewHomePage(view, openId);


                    }

                }
            } else {

                if (enterRsp != null && enterRsp.getRoomUserList() != null && enterRsp.getRoomUserList().size() > 0) {

                    int openId = enterRsp.getRoomUserList().get(position).getOpenId();
                    ((BaseRoomActivity) getActivity()).getCharmPanel().viewHomePage(view, openId);

                } else {
                    if (lastRoomUsers != null) {
                        int openId = lastRoomUsers.get(position).getOpenId();
                        ((BaseRoomActivity) getActivity()).getCharmPanel().viewHomePage(view, openId);
                    }
                }
            }
        }

        // Long clicks on a member are ignored.
        @Override
        public void onItemLongClick(View view, int position) {
        }
    };
}
