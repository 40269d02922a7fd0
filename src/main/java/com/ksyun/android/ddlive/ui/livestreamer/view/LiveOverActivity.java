/*
 * Shows the screen that appears after a live stream or replay ends, in one of three modes picked
 * by the "KEY_END_TYPE" intent extra: 0 for a viewer leaving a finished live, 2 for the end of a
 * replay, and any other value (1 when the extra is missing) for the streamer's own summary, which
 * is built from the logged-in user's profile. onCreate copies the mode's intent extras into
 * fields, then initViews finds the widgets and fills them, and only then is the presenter created.
 * The LiveOverView callbacks (setViewerNum, setCharmValue, setRelated, loading) write into widgets
 * that initViews looked up, so they rely on it having run. Share failures travel from
 * ShareListener.onError through mHandler to a top snackbar.
 */
package com.ksyun.android.ddlive.ui.livestreamer.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;
import cn.sharesdk.wechat.utils.WechatTimelineNotSupportedException;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.api.request.RoomApi;
import com.ksyun.android.ddlive.base.activity.BaseLiveActivity;
import com.ksyun.android.ddlive.bean.business.UserInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.response.EndLiveResponse;
import com.ksyun.android.ddlive.image.DraweeImageLoader;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.player.listener.TimeFormatUtil;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.livestreamer.contract.LiveOverContract;
import com.ksyun.android.ddlive.ui.livestreamer.presenter.LiveStreamerPresenter;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.ksyun.android.ddlive.utils.UserUtils;
import com.ksyun.android.ddlive.utils.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 直播结束界面
 */
public class LiveOverActivity extends BaseLiveActivity implements View.OnClickListener,
        LiveOverContract.LiveOverView {

    /**
     * Used as the log tag and as the page name given to MobclickAgent in onPause and onResume.
     */
    private final static String TAG = LiveOverActivity.class.getSimpleName();
    /**
     * mRoomId goes to the share call and to the presenter's joinRoom. mLiveId is only passed along
     * to the share call.
     */
    private int mRoomId, mLiveId;
    private String mLiveDesc;
    private int mAnchorSex, mAllPeopleNum;
    /**
     * Read only in streamer mode. When true, the duration view shows the default time text and the
     * info view shows the invalid-live notice.
     */
    private boolean mEndWithoutData;
    private int mAnchorLevel;
    private String mDurationText;
    /**
     * The anchor's id. It is shown in the live id view, is the target of follow and unfollow, and
     * in replay mode is compared with the current user's id to detect the user's own replay.
     */
    private int mOpenId;
    /**
     * 0 = viewer of a finished live, 2 = replay ended, anything else = streamer's own end screen.
     * Nearly every method branches on it.
     */
    private int mEndType;
    private String mAnchorUrl, mThumbnailUrl;
    private String mAnchorName, mAnchorInfo;
    private ImageView mFriendsIcon, mQqIcon, mWechatIcon, mSinaIcon, mQqZoneIcon;
    private ShareListener mShareListener;
    private RoomApi mShareHelper;
    private LiveStreamerPresenter mPresenter;
    /**
     * Both fields are read from the same "KEY_OVER_LIVE" extra. mLiveResponse is set in modes 0
     * and 2, and mEndedLiveResponse in streamer mode.
     */
    private EndLiveResponse mLiveResponse, mEndedLiveResponse;
    /**
     * Read from "KEY_OVER_LIVE" in every mode. Being null or not decides which presenter
     * constructor runs and what the back-home button does.
     */
    private EndLiveResponse mLiveOverResponse;
    private TextView mViewerNumView, mCharmValueView, mPlayerViewerNumView;
    private SimpleDraweeView mOwnerAvatar;
    private TextView mFollowButton, mBackHomeButton;
    private ImageView mBackgroundImage, mSexIcon;
    private TextView mCurrentTimeView, mOwnerNameView,
            mMemberLevelView, mLiveIdView, mLiveEndTextView, mDetailsView, mInfoView;
    private LinearLayout mOverPersonLayout, mOverGainLayout, mPlayerPersonLayout, mShareLayout;
    /**
     * Current follow state. The follow click reads it to choose between unfollowUser and
     * followUser, and setRelated overwrites it.
     */
    private boolean mIsRelated;
    /**
     * STATE_REPLAY is the message code that ShareListener.onError posts and the only case mHandler
     * acts on.
     */
    private final int STATE_NORMAL = 1;
    private final int STATE_REPLAY = 2;
    private final int STATE_ERROR = 3;


    /**
     * Created while the activity is constructed, so it is bound to that thread's looper and shows
     * share errors there. msg.obj is the Throwable from a failed share.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case STATE_REPLAY:
                    String showErrorMsg = "";
                    // A missing WeChat client and a client without timeline support show the same
                    // string.
                    if (msg.obj instanceof WechatClientNotExistException) {
                        // 微信客户端不存在
                        showErrorMsg = KsyunLiveClient.sApplicationContext.getString(R.string.wechat_client_inavailable);
                    } else if (msg.obj instanceof WechatTimelineNotSupportedException) {
                        // 微信客户端不支持朋友圈
                        showErrorMsg = KsyunLiveClient.sApplicationContext.getString(R.string.wechat_client_inavailable);
                    } else if (msg.obj instanceof Throwable
                            && msg.obj.toString() != null
                            && msg.obj.toString().contains("prevent duplicate publication")) {
                        // 微信重复发表，不提示
                        showErrorMsg = "";
                    } else {
                        // Any other failure gets the generic share-failed string, whether or not
                        // its text contains "error".
                        if (msg.obj.toString().contains("error")) {
                            // 一般错误
                            showErrorMsg = KsyunLiveClient.sApplicationContext.getString(R.string.share_failed_error);
                        } else {
                            showErrorMsg = KsyunLiveClient.sApplicationContext.getString(R.string.share_failed_error);
                        }
                    }
                    // An empty message means nothing is shown.
                    if (showErrorMsg.length() > 0) {
                        KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, showErrorMsg, 3500).show();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Presenter messages are ignored on this screen.
     */
    @Override
    public void showMessage(String message) {
    }

    @Override
    public void close() {
        // 关闭直播结束页
        finish();
    }

    /**
     * In viewer mode the count goes to the player-side view that initViews made visible. Other
     * modes write to the streamer-side count view.
     */
    @Override
    public void setViewerNum(int num) {
        // 设置观众人数
        if (mEndType == 0) {
            mPlayerViewerNumView.setText(String.valueOf(num));
        } else {
            mViewerNumView.setText(String.valueOf(num));
        }
    }

    /**
     * Storing the flag first makes the next follow click take the opposite action. Modes 0 and 2
     * show white text with either the followed label or the follow label. Streamer mode always
     * shows a greyed, non-clickable follow label.
     */
    @Override
    public void setRelated(boolean isUserRelated) {
        //设置关注或取消关注
        mIsRelated = isUserRelated;
        LogUtil.d(TAG, "546,isUserRelated: " + isUserRelated);
        if (mEndType == 0) {
            if (isUserRelated) {
                mFollowButton.setTextColor(getResources().getColor(R.color.live_white));
                mFollowButton.setText(getString(R.string.live_over_notice_success));
            } else {
                mFollowButton.setTextColor(getResources().getColor(R.color.live_white));
                mFollowButton.setText(getString(R.string.live_over_notice_anchor));
            }
        } else if (mEndType == 2) {
            if (isUserRelated) {
                mFollowButton.setTextColor(getResources().getColor(R.color.live_white));
                mFollowButton.setText(getString(R.string.live_over_notice_success));
            } else {
                mFollowButton.setTextColor(getResources().getColor(R.color.live_white));
                mFollowButton.setText(getString(R.string.live_over_notice_anchor));
            }
        } else {
            mFollowButton.setClickable(false);
            mFollowButton.setTextColor(getResources().getColor(R.color.live_over_stream_button));
            mFollowButton.setText(getString(R.string.live_over_notice_anchor));
        }
    }

    @Override
    public void showLoading() {
        //加载中
        showProgressDialog(getResources().getString(R.string.activity_live_over_loading));
    }

    @Override
    public void setCharmValue(int value) {
        mCharmValueView.setText(String.valueOf(value));
    }

    @Override
    public void hideLoading() {
        //隐藏loading
        hideProgressDialog();
    }

    @Override
    protected void onShowNetworkConnectUI() {
    }

    @Override
    protected void onShowNetworkDisconnectUI() {
    }

    /**
     * Shared click handler for all five share icons, but only the WeChat and Moments ids start a
     * share. Viewer mode shares the anchor's name and avatar; other modes share the current
     * user's. The current user's id is always passed as the sharer.
     */
    @Override
    public void onClick(View v) {
        // 微信分享
        UserInfo userInfo = UserInfoManager.getUserInfo();
        int viewId = v.getId();
        if (viewId == R.id.iv_wechat) {
            if (mEndType == 0) {
                Utils.sharaToSocial(mAnchorName, mAnchorUrl, mRoomId, userInfo.getUserId(), Wechat.NAME,
                        mLiveId, mShareListener, this.getApplicationContext(), 2);
            } else {
                Utils.sharaToSocial(userInfo.getUserName(), userInfo.getAvatarUrl(), mRoomId, userInfo.getUserId(), Wechat.NAME,
                        mLiveId, mShareListener, this.getApplicationContext(), 2);
            }
        } else if (viewId == R.id.iv_friends) {
            if (mEndType == 0) {
                Utils.sharaToSocial(mAnchorName, mAnchorUrl, mRoomId, userInfo.getUserId(), WechatMoments.NAME,
                        mLiveId, mShareListener, this.getApplicationContext(), 2);
            } else {
                Utils.sharaToSocial(userInfo.getUserName(), userInfo.getAvatarUrl(), mRoomId, userInfo.getUserId(), WechatMoments.NAME,
                        mLiveId, mShareListener, this.getApplicationContext(), 2);
            }
        }
    }

    /**
     * setContentView has to come before initViews, because initViews uses findViewById. The extras
     * have to be read before initViews, because initViews branches on the mode and the loaded
     * fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ksyun_activity_live_player_over);
        mLiveOverResponse = getIntent().getParcelableExtra("KEY_OVER_LIVE");
        // With no extra the default of 1 falls through to the streamer branch.
        mEndType = getIntent().getIntExtra("KEY_END_TYPE", 1);
        mShareHelper = new RoomApi();
        if (mEndType == 0) {
            // Missing extras fall back to 1 in viewer mode and to 3 in replay mode, but to 0 (sex)
            // and 1 (level, live id) in both.
            mRoomId = getIntent().getIntExtra("KEY_ROOM_ID", 1);
            mOpenId = getIntent().getIntExtra("KEY_OPEN_ID", 1);
            mAnchorName = getIntent().getStringExtra("KEY_ANCHOR_NAME");
            mLiveResponse = getIntent().getParcelableExtra("KEY_OVER_LIVE");
            mAnchorUrl = getIntent().getStringExtra("KEY_ANCHOR_URL");
            mThumbnailUrl = getIntent().getStringExtra("KEY_THUMBNAIL");
            mAnchorSex = getIntent().getIntExtra("KEY_ANCHOR_SEX", 0);
            mAnchorLevel = getIntent().getIntExtra("KEY_ANCHOR_LEVEL", 1);
            mAnchorInfo = getIntent().getStringExtra("KEY_ANCHOR_INFO");
            mLiveId = getIntent().getIntExtra("KEY_LIVE_ID", 1);
            // mLiveResponse is dereferenced here, so viewer mode needs the "KEY_OVER_LIVE" extra
            // to be present. The live time is turned into a long and formatted with style 2.
            mDurationText = TimeFormatUtil.formatTime(Long.parseLong(String.valueOf(mLiveResponse.getLiveTime())), 2);
            mIsRelated = getIntent().getBooleanExtra("KEY_IS_RELATED", false);
        } else if (mEndType == 2) { //回放模式
            mRoomId = getIntent().getIntExtra("KEY_ROOM_ID", 3);
            mOpenId = getIntent().getIntExtra("KEY_OPEN_ID", 3);
            mAnchorName = getIntent().getStringExtra("KEY_ANCHOR_NAME");
            mLiveResponse = getIntent().getParcelableExtra("KEY_OVER_LIVE");
            mAnchorUrl = getIntent().getStringExtra("KEY_ANCHOR_URL");
            mAnchorSex = getIntent().getIntExtra("KEY_ANCHOR_SEX", 0);
            mAnchorLevel = getIntent().getIntExtra("KEY_ANCHOR_LEVEL", 1);
            mLiveId = getIntent().getIntExtra("KEY_LIVE_ID", 1);
            mAllPeopleNum = getIntent().getIntExtra("KEY_ALL_PEOPLE_NUM", 1);
            // Replay mode receives the duration already formatted, under the key
            // "KEY_DURTION_TIME", instead of computing it from a response.
            mDurationText = getIntent().getStringExtra("KEY_DURTION_TIME");
            mAnchorInfo = getIntent().getStringExtra("KEY_ANCHOR_INFO");
            mIsRelated = getIntent().getBooleanExtra("KEY_IS_RELATED", false);
        } else {
            // Streamer mode takes the room id from "anchor_roomid". With no extras at all, these
            // fields keep their defaults (0, null, false), and the screen shows default texts.
            if (getIntent().getExtras() != null) {
                mRoomId = getIntent().getExtras().getInt("anchor_roomid");
                mEndedLiveResponse = getIntent().getParcelableExtra("KEY_OVER_LIVE");
                mEndWithoutData = getIntent().getExtras().getBoolean("KEY_END_WITHOUT_DATA");
                // Without an ended-live response, mDurationText stays null, so the duration view
                // later falls back to the default time text.
                if (mEndedLiveResponse != null) {
                    mLiveDesc = mEndedLiveResponse.getLiveDesc();
                    mDurationText = TimeFormatUtil.formatTime(Long.parseLong(String.valueOf(mEndedLiveResponse.getLiveTime())), 2);
                }
            }
        }
        // 初始化视图
        initViews();
        // 初始化presenter
        if (mLiveOverResponse != null) {
            // Either branch leaves mPresenter non-null. Only the response-carrying constructor
            // gets the ended-live data.
            initPresenter();
        } else {
            mPresenter = new LiveStreamerPresenter(LiveOverActivity.this);
        }
    }

    /**
     * 初始化Presenter，在Activity中实现View的接口
     */
    private void initPresenter() {
        mPresenter = new LiveStreamerPresenter(LiveOverActivity.this, mLiveOverResponse);
    }

    /**
     * Finds every widget and fills it for the current mode. It then sets up the back, follow and
     * share click handlers, so those handlers see the fields loaded by onCreate.
     */
    private void initViews() {
        LogUtil.d(TAG, "245,initWidget: " + mIsRelated);
        //观众人数
        mViewerNumView = (TextView) findViewById(R.id.tv_viewer_num);
        //萌点数量
        mCharmValueView = (TextView) findViewById(R.id.tv_charm_value);
        //回到首页
        mBackHomeButton = (TextView) findViewById(R.id.back_home_btn);
        //关注按钮
        mFollowButton = (TextView) findViewById(R.id.follow_btn);
        //直播结束
        mLiveEndTextView = (TextView) findViewById(R.id.live_end_text);
        //背景
        mBackgroundImage = (ImageView) findViewById(R.id.iv_live_over_bg);
        //主播头像
        mOwnerAvatar = (SimpleDraweeView) findViewById(R.id.iv_owner_info_headimage);
        //直播时长
        mCurrentTimeView = (TextView) findViewById(R.id.live_current_time);
        //主播名字
        mOwnerNameView = (TextView) findViewById(R.id.tv_ownerinfo_name);
        //等级
        mMemberLevelView = (TextView) findViewById(R.id.member_level);
        //唯一号
        mLiveIdView = (TextView) findViewById(R.id.tv_live_id);
        //性别
        mSexIcon = (ImageView) findViewById(R.id.pop_sex);
        //主播的话
        mDetailsView = (TextView) findViewById(R.id.tv_details);
        //提示信息
        mInfoView = (TextView) findViewById(R.id.text_info);

        mOverPersonLayout = (LinearLayout) findViewById(R.id.layout_over_person);
        mOverGainLayout = (LinearLayout) findViewById(R.id.layout_over_gain);
        //分享
        mShareLayout = (LinearLayout) findViewById(R.id.layout_share);
        //观看端观众人数布局
        mPlayerPersonLayout = (LinearLayout) findViewById(R.id.layout_player_person);
        //观看端观众人数
        mPlayerViewerNumView = (TextView) findViewById(R.id.tv_player_viewer_num);

        // Used in replay mode to detect the user's own replay and in streamer mode as the source
        // of all profile data. It is dereferenced without a null check.
        UserInfo userInfo = UserInfoManager.getUserInfo();
        if (mEndType == 0) {
            // Only sex codes 1, 2 and 3 set an icon. Any other value keeps whatever the layout
            // shows.
            if (mAnchorSex == 1) {
                mSexIcon.setImageResource(R.mipmap.ksyun_man_icon);
            } else if (mAnchorSex == 2) {
                mSexIcon.setImageResource(R.mipmap.ksyun_woman_icon);
            } else if (mAnchorSex == 3) {
                mSexIcon.setImageResource(R.mipmap.ksyun_sex_secret_icon);
            }
            mMemberLevelView.setText(mAnchorLevel + "");
            mMemberLevelView.setBackgroundDrawable(UserUtils.getLevelIconByLevel(getApplicationContext(),mAnchorLevel));
            // Background priority: stream thumbnail, then the anchor's avatar, then the default
            // avatar resource. Each one is blurred by BlurTransformation.
            if (!TextUtils.isEmpty(mThumbnailUrl)) {
                Picasso.with(this)
                        .load(mThumbnailUrl)
                        .transform(new BlurTransformation())
                        .placeholder(R.mipmap.ksyun_default_avatar_100)
                        .error(R.mipmap.ksyun_default_avatar_100)
                        .into(mBackgroundImage);
            } else {
                if (!TextUtils.isEmpty(mAnchorUrl)) {
                    Picasso.with(this)
                            .load(mAnchorUrl)
                            .transform(new BlurTransformation())
                            .placeholder(R.mipmap.ksyun_default_avatar_100)
                            .error(R.mipmap.ksyun_default_avatar_100)
                            .into(mBackgroundImage);
                } else {
                    Picasso.with(this)
                            .load(R.mipmap.ksyun_default_avatar_100)
                            .transform(new BlurTransformation())
                            .placeholder(R.mipmap.ksyun_default_avatar_100)
                            .error(R.mipmap.ksyun_default_avatar_100)
                            .into(mBackgroundImage);
                }
            }
            if (!TextUtils.isEmpty(mAnchorUrl)) {
                DraweeImageLoader.loadImageWithPlaceholder(
                        mOwnerAvatar,
                        mAnchorUrl,
                        getResources().getDrawable(R.mipmap.ksyun_default_avatar_100),
                        getResources().getDrawable(R.mipmap.ksyun_default_avatar_100), true);
            } else {
                // With no anchor URL an empty string is passed, and both placeholder and error
                // drawables are the default avatar.
                DraweeImageLoader.loadImageWithPlaceholder(
                        mOwnerAvatar,
                        "",
                        getResources().getDrawable(R.mipmap.ksyun_default_avatar_100),
                        getResources().getDrawable(R.mipmap.ksyun_default_avatar_100), true);
            }
            mOwnerNameView.setText(mAnchorName);
            mLiveIdView.setText(String.valueOf(mOpenId));
            // Viewers see only the player-side audience count. The streamer's audience and gains
            // layouts are hidden.
            mOverPersonLayout.setVisibility(View.GONE);
            mOverGainLayout.setVisibility(View.GONE);
            mPlayerPersonLayout.setVisibility(View.VISIBLE);
            mFollowButton.setVisibility(View.VISIBLE);
            mFollowButton.setClickable(true);

            if (!TextUtils.isEmpty(mAnchorInfo)) {
                mDetailsView.setText(mAnchorInfo);
            } else {
                mDetailsView.setText(getResources().getString(R.string.live_over_say));
            }

            // Applies the follow state passed in the intent to the button text and to mIsRelated.
            setRelated(mIsRelated);
        } else if (mEndType == 2) {
            if (mAnchorSex == 1) {
                mSexIcon.setImageResource(R.mipmap.ksyun_man_icon);
            } else if (mAnchorSex == 2) {
                mSexIcon.setImageResource(R.mipmap.ksyun_woman_icon);
            } else if (mAnchorSex == 3) {
                mSexIcon.setImageResource(R.mipmap.ksyun_sex_secret_icon);
            }
            mMemberLevelView.setText(mAnchorLevel + "");
            mMemberLevelView.setBackgroundDrawable(UserUtils.getLevelIconByLevel(getApplicationContext(),mAnchorLevel));
            // A user viewing their own replay gets their own cover as the blurred background when
            // they have one.
            if (userInfo.getUserId() == mOpenId && !TextUtils.isEmpty(userInfo.getCoverImageUrl())) {
                Picasso.with(this)
                        .load(userInfo.getCoverImageUrl())
                        .transform(new BlurTransformation())
                        .placeholder(R.mipmap.ksyun_default_avatar_100)
                        .error(R.mipmap.ksyun_default_avatar_100)
                        .into(mBackgroundImage);
            } else {
                // An empty anchor URL is turned into null because Picasso rejects an empty path
                // string but shows the placeholder for a null one.
                Picasso.with(this)
                        .load(TextUtils.isEmpty(mAnchorUrl) ? null : mAnchorUrl)
                        .transform(new BlurTransformation())
                        .placeholder(R.mipmap.ksyun_default_avatar_100)
                        .error(R.mipmap.ksyun_default_avatar_100)
                        .into(mBackgroundImage);
            }
            if (!TextUtils.isEmpty(mAnchorUrl)) {
                DraweeImageLoader.loadImageWithPlaceholder(
                        mOwnerAvatar,
                        mAnchorUrl,
                        getResources().getDrawable(R.mipmap.ksyun_default_avatar_100),
                        getResources().getDrawable(R.mipmap.ksyun_default_avatar_100), true);
            } else {
                DraweeImageLoader.loadImageWithPlaceholder(
                        mOwnerAvatar,
                        "",
                        getResources().getDrawable(R.mipmap.ksyun_default_avatar_100),
                        getResources().getDrawable(R.mipmap.ksyun_default_avatar_100), true);
            }
            mOwnerNameView.setText(mAnchorName);
            mLiveIdView.setText(String.valueOf(mOpenId));
            mLiveEndTextView.setText(getString(R.string.live_replay_over));
            mFollowButton.setVisibility(View.VISIBLE);
            // On their own replay the user cannot follow themselves, so the button is greyed and
            // made non-clickable, and the stats layouts keep their layout visibility. Other
            // viewers get a clickable button and hidden stats layouts.
            if (userInfo.getUserId() == mOpenId)
            {
                mFollowButton.setClickable(false);
                mFollowButton.setTextColor(getResources().getColor(R.color.live_over_stream_button));
            }else {
                mFollowButton.setClickable(true);
                mOverPersonLayout.setVisibility(View.GONE);
                mOverGainLayout.setVisibility(View.GONE);
            }
            // Replays hide sharing. The player-side count shows the total from
            // "KEY_ALL_PEOPLE_NUM" (1 if missing).
            mShareLayout.setVisibility(View.GONE);
            mPlayerViewerNumView.setText(String.valueOf(mAllPeopleNum));
            if (!TextUtils.isEmpty(mAnchorInfo)) {
                mDetailsView.setText(mAnchorInfo);
            } else {
                mDetailsView.setText(getResources().getString(R.string.live_over_say));
            }
            setRelated(mIsRelated);
        } else {
            // Streamer mode fills every field from the logged-in user's profile, falling back to
            // the default "say" text when the abstract is empty.
            if (!TextUtils.isEmpty(userInfo.getUserAbstract())) {
                mDetailsView.setText(userInfo.getUserAbstract());
            } else {
                mDetailsView.setText(getResources().getString(R.string.live_over_say));
            }
            mSexIcon.setBackgroundDrawable(UserUtils.getSexIconBySex(this,userInfo.getUserSex()));
            mMemberLevelView.setText(userInfo.getLevel() + "");
            mMemberLevelView.setBackgroundDrawable(UserUtils.getLevelIconByLevel(getApplicationContext(),userInfo.getLevel()));
            if (!TextUtils.isEmpty(userInfo.getCoverImageUrl())) {
                Picasso.with(this)
                        .load(userInfo.getCoverImageUrl())
                        .transform(new BlurTransformation())
                        .placeholder(R.mipmap.ksyun_default_avatar_100)
                        .error(R.mipmap.ksyun_default_avatar_100)
                        .into(mBackgroundImage);
            } else {
                // mAnchorUrl is never read from the intent in this mode, so this loads null and
                // Picasso keeps the placeholder.
                Picasso.with(this)
                        .load(mAnchorUrl)
                        .transform(new BlurTransformation())
                        .placeholder(R.mipmap.ksyun_default_avatar_100)
                        .error(R.mipmap.ksyun_default_avatar_100)
                        .into(mBackgroundImage);
            }
            if (!TextUtils.isEmpty(userInfo.getAvatarUrl())) {
                DraweeImageLoader.loadImageWithPlaceholder(
                        mOwnerAvatar,
                        userInfo.getAvatarUrl(),
                        getResources().getDrawable(R.mipmap.ksyun_default_avatar_100),
                        getResources().getDrawable(R.mipmap.ksyun_default_avatar_100), true);
            } else {
                DraweeImageLoader.loadImageWithPlaceholder(
                        mOwnerAvatar,
                        "",
                        getResources().getDrawable(R.mipmap.ksyun_default_avatar_100),
                        getResources().getDrawable(R.mipmap.ksyun_default_avatar_100), true);
            }
            mOwnerNameView.setText(userInfo.getUserName());
            mLiveIdView.setText(String.valueOf(userInfo.getUserId()));
            mFollowButton.setVisibility(View.VISIBLE);
            // A streamer cannot follow themselves, so the button is greyed, non-clickable and
            // shows the follow label.
            mFollowButton.setClickable(false);
            mFollowButton.setTextColor(getResources().getColor(R.color.live_over_stream_button));
            mFollowButton.setText(getString(R.string.live_over_notice_anchor));
            // With no data the invalid-live notice is shown. With a response and a live time under
            // 180, the server's live description is shown. For example, a time of 120 shows the
            // description, while 200 leaves the info view as the layout defines it. With a null
            // response and data expected, nothing changes.
            if (mEndedLiveResponse == null || mEndWithoutData) {
                if (mEndWithoutData) {
                    //结束时没有数据
                    mInfoView.setText(getResources().getString(R.string.ksyun_live_over_invalid));
                    mInfoView.setVisibility(View.VISIBLE);
                }
            } else {
                if (mEndedLiveResponse.getLiveTime() < 180) {
                    mInfoView.setText(mLiveDesc);
                    mInfoView.setVisibility(View.VISIBLE);
                }
            }
        }
        // Example: a streamer with "KEY_END_WITHOUT_DATA" true sees the default time text even
        // when the response carried a live time.
        if (!TextUtils.isEmpty(mDurationText) && !mEndWithoutData) {
            mCurrentTimeView.setText(mDurationText);
        } else {
            mCurrentTimeView.setText(getResources().getString(R.string.live_over_default_time));
        }
        //点击返回按钮
        mBackHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a live-over response there is nothing for the presenter to do, so the
                // screen just closes. Viewers rejoin the room through the presenter; other modes
                // return the presenter to its start state.
                if (mLiveOverResponse == null) {
                    finish();
                } else {
                    if (mEndType == 0) {
                        mPresenter.joinRoom(mRoomId);
                    } else {
                        mPresenter.showStartState();
                    }
                }
            }
        });
        //点击关注按钮
        mFollowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only viewer and replay modes act. A click in streamer mode does nothing. The
                // follow or unfollow choice comes from mIsRelated, which setRelated keeps current.
                if (mEndType == 0) {
                    if (mPresenter != null) {
                        if (mIsRelated) {
                            mPresenter.unfollowUser(mOpenId);
                        } else {
                            mPresenter.followUser(mOpenId);
                        }
                    }
                } else if (mEndType == 2) {
                    if (mPresenter != null) {
                        if (mIsRelated) {
                            mPresenter.unfollowUser(mOpenId);
                        } else {
                            mPresenter.followUser(mOpenId);
                        }
                    }
                }
            }
        });

        // Every share icon routes to this activity's onClick. The listener is created here, before
        // any click can happen, so sharaToSocial never receives a null listener.
        mFriendsIcon = (ImageView) findViewById(R.id.iv_friends);
        mQqIcon = (ImageView) findViewById(R.id.iv_qq);
        mWechatIcon = (ImageView) findViewById(R.id.iv_wechat);
        mSinaIcon = (ImageView) findViewById(R.id.iv_sina);
        mQqZoneIcon = (ImageView) findViewById(R.id.iv_qqzone);
        mShareListener = new ShareListener();
        mFriendsIcon.setOnClickListener(this);
        mQqIcon.setOnClickListener(this);
        mWechatIcon.setOnClickListener(this);
        mSinaIcon.setOnClickListener(this);
        mQqZoneIcon.setOnClickListener(this);
    }

    /**
     * Ends the analytics page that onResume started under the same TAG, then pauses session
     * tracking.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    /**
     * Picasso transformation that blurs the loaded bitmap with a radius of 50. All four background
     * loads use it.
     */
    public class BlurTransformation implements Transformation {

        @Override
        public Bitmap transform(Bitmap source) {
            // doBlur returns a new bitmap, and Picasso requires the source to be recycled when a
            // different bitmap is returned.
            Bitmap blurred = Utils.doBlur(source, 50 /* radius */, true);
            source.recycle();
            return blurred;
        }

        @Override
        public String key() {
            // Picasso adds this fixed key to its cache keys to tell transformed results apart from
            // untransformed ones.
            return "square()";
        }
    }

    /**
     * Only failures are reported. Completion and cancel do nothing.
     */
    private class ShareListener implements PlatformActionListener {

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

        }

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            //失败的回调 ,arg:平台对象 ,arg1:表示当前的动作 ,arg2:异常信息
            Message msg = mHandler.obtainMessage();
            msg.what = STATE_REPLAY;
            msg.arg1 = action;
            msg.obj = throwable;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onCancel(Platform platform, int i) {  //分享取消的回调
        }
    }
}
