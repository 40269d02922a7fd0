/*
 * Shows a tappable user's profile card as a popup in a live room: avatar, name, sex, level, id,
 * signature, follow and fan counts, charm and consumption values. Its buttons follow or unfollow
 * the user, open a private letter or the user's home page, or open a further operation menu.
 * Callers get instances through getSingletonPopWindow, which keeps one window until it is
 * dismissed. The constructor inflates the layout, then initView binds views and starts an
 * asynchronous relation query, then initPopWindowData fills the views. A follow click updates the
 * label and fan count at once, then sends the request; a failed request flips them back through
 * setFollowUi.
 */
package com.ksyun.android.ddlive.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.cache.helper.BlackListCache;
import com.ksyun.android.ddlive.cache.helper.PushMsgConfigCache;
import com.ksyun.android.ddlive.base.activity.BaseRoomActivity;
import com.ksyun.android.ddlive.bean.business.OtherInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.HomePageInfoResponse;
import com.ksyun.android.ddlive.bean.protocol.response.IsRelatedResponse;
import com.ksyun.android.ddlive.api.request.ResponseParser;
import com.ksyun.android.ddlive.api.request.RelationApi;
import com.ksyun.android.ddlive.f.callback.ResultCallback;
import com.ksyun.android.ddlive.f.error.HttpResult;
import com.ksyun.android.ddlive.gift.adapter.GiftListPopupAdapter;
import com.ksyun.android.ddlive.image.DraweeImageLoader;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.liveplayer.callback.LivePlayerCallbacks;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.UserInfoActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.myinfo.MyMessageActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.myinfo.PrivateLetterChatActivity;
import com.ksyun.android.ddlive.utils.NumberUtil;
import com.ksyun.android.ddlive.utils.UmengUtils;
import com.ksyun.android.ddlive.utils.UserUtils;

import org.json.JSONObject;

public class PopWindowLiveWatcherList extends PopupWindow implements View.OnClickListener {
    /**
     * Relation type passed to all three RelationApi calls here: isRelated, createRelation and
     * deleteRelation.
     */
    public static final int USERRELATIONTYPE = 1;
    private TextView tv_member_name;
    private ImageView sex;
    private TextView member_level;
    private TextView live_id;
    private TextView sign;
    private TextView followsNum;
    private TextView fasNum;
    private TextView consumeNum;
    private TextView charmNum;
    private TextView mTv_confirm;
    private TextView mTv_cancel;
    private ImageView mOfficial;
    private RelativeLayout rel_follows;
    private RelativeLayout rel_fans;
    private RelativeLayout rel_charmvalue;
    private View mPopView;
    private int totalContributionType = 2;
    private OnPopWindowGiftListListener listener;
    private Context mContext;
    private GiftListPopupAdapter mAdapter;
    /**
     * Chooses between the anchor_ and audience_ event names in onClick. It also gates the
     * onCreateRelation callback and is passed on to OperationPopup.
     */
    private final boolean mIsOwner;
    /**
     * 显示操作弹窗时使用的父视图
     */
    private View anchorParent;
    /**
     * Profile being shown; its open id is the target of the relation query, follow and unfollow
     * requests.
     */
    private HomePageInfoResponse watcher;
    /**
     * Starts false, is set from the server by queryRelation and is flipped by setFollowUi; onClick
     * reads it to choose between deleteRelation and createRelation.
     */
    private boolean isFollow = false;
    private SimpleDraweeView iv_owner_info_headimage;
    private RelationApi mRelationApi;
    private TextView tv_follow;

    private TextView blackView;

    private RelativeLayout rl_bottom_menu;
    private LinearLayout mLinearLayout;
    private TextView mLineTextView;

    private final BlackListCache blackListCacheApi = new BlackListCache();

    boolean peopleBlacked = false;

    //当前活动的房间id
    private int mRoomId;
    //举报功能
    private ReportPopup.OnReportPopupListener mReportListener;
    private RelativeLayout privateLetterLayout;

    /**
     * 我的openID
     */
    private int mOpenId;
    private RelativeLayout roomWatcherInfoPopButton;
    private RelativeLayout roomWatcherMainPagePopButton;

    /**
     * 身份类型
     */
    public int userType;
    /**
     * Seeded from watcher.getFanNumber() in initPopWindowData and shifted by one on every
     * setFollowUi call, so the shown fan count tracks optimistic follows.
     */
    int fansNumber;//粉丝数量

    /**
     * Holds the current window between calls to getSingletonPopWindow; the dismiss listener sets
     * it back to null.
     */
    private static PopWindowLiveWatcherList singletonPopWindow = null;

    /**
     * While an earlier window is still undismissed, this returns it unchanged and ignores every
     * new argument, including a different watcher. A new window is built only when none exists yet
     * or the last one was dismissed. Showing the window is left to the caller.
     */
    public static PopWindowLiveWatcherList getSingletonPopWindow(Context mContext, HomePageInfoResponse watcher,int RoomId,ReportPopup.OnReportPopupListener reportListener,int userType,View parent,boolean isOwner) {
        if(singletonPopWindow == null){
            singletonPopWindow = new PopWindowLiveWatcherList(mContext, watcher,RoomId,reportListener,userType,parent,isOwner);
        }
        return singletonPopWindow;
    }
    /**
     * Order matters: mOpenId must be read before initView, which compares it with the watcher's
     * id, and initView must find the views before initPopWindowData writes to them. With a null
     * context nothing is inflated and no dismiss listener is set.
     */
    private PopWindowLiveWatcherList(Context context, HomePageInfoResponse watcher, int mRoomId, ReportPopup.OnReportPopupListener mReportListener, int userType, View parent, boolean isOwner) {
        super(context);

        this.watcher = watcher;
        this.mContext = context;
        this.mRoomId = mRoomId;
        this.userType = userType;
        this.mReportListener = mReportListener;
        this.anchorParent = parent;
        mOpenId = UserInfoManager.getUserInfo().getUserId();
        mIsOwner = isOwner;
        if (context != null) {
            LayoutInflater mLayoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mPopView = mLayoutInflater.inflate(R.layout.ksyun_popwindow_user_info, null);

            setContentView(mPopView);
            setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            mRelationApi = new RelationApi();
            initView();
            initPopWindowData();

            // 设置弹出窗体可点击
            setFocusable(true);
            setOutsideTouchable(true);
            setAnimationStyle(R.style.mypopwindow_anim_style);
            // A non-null but fully transparent background lets the window handle outside touches
            // and back presses without drawing any backdrop.
            setBackgroundDrawable(new ColorDrawable(0x00000000));

            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Clearing the static reference lets the next getSingletonPopWindow call build
                    // a window for the newly tapped user.
                    singletonPopWindow = null;
                }
            });
        }
    }
    /**
     * Also sets the official badge and trims the bottom bar when the card is the viewer's own.
     * tv_follow is bound before queryRelation starts, because the query's callback writes to it.
     */
    private void initView() {
        iv_owner_info_headimage = (SimpleDraweeView) mPopView.findViewById(R.id.iv_owner_info_headimage);
        tv_member_name = (TextView) mPopView.findViewById(R.id.tv_ownerinfo_name);
        sex = (ImageView) mPopView.findViewById(R.id.pop_sex);
        member_level = (TextView) mPopView.findViewById(R.id.member_level);
        live_id = (TextView) mPopView.findViewById(R.id.tv_live_id);
        sign = (TextView) mPopView.findViewById(R.id.member_info_sign);
        followsNum = (TextView) mPopView.findViewById(R.id.pop_member_followsnum);
        fasNum = (TextView) mPopView.findViewById(R.id.pop_member_fassnum);
        consumeNum = (TextView) mPopView.findViewById(R.id.pop_consume_num);
        charmNum = (TextView) mPopView.findViewById(R.id.pop_member_charmnum);
        rel_follows = (RelativeLayout) mPopView.findViewById(R.id.rel_follows);
        tv_follow = (TextView) mPopView.findViewById(R.id.tv_follow);
        rel_follows.setOnClickListener(this);
        rel_fans = (RelativeLayout) mPopView.findViewById(R.id.rel_fans);
        rel_fans.setOnClickListener(this);
        rel_charmvalue = (RelativeLayout) mPopView.findViewById(R.id.rel_charmvalue);
        rel_charmvalue.setOnClickListener(this);
        mOfficial = (ImageView) mPopView.findViewById(R.id.item_user_info_official_iv);
        if(watcher.isOfficial()){
            mOfficial.setVisibility(View.VISIBLE);
        }else{
            mOfficial.setVisibility(View.GONE);
        }
        ImageButton btn_more = (ImageButton) mPopView.findViewById(R.id.btn_more);
        btn_more.setOnClickListener(this);
        mLinearLayout = (LinearLayout)mPopView.findViewById(R.id.layout_bottom);//底部布局
        mLineTextView = (TextView)mPopView.findViewById(R.id.second_line);

        //关注
        roomWatcherInfoPopButton = (RelativeLayout)mPopView.findViewById(R.id.btn_follow);
        roomWatcherInfoPopButton.setOnClickListener(this);
        //观众主页
        roomWatcherMainPagePopButton = (RelativeLayout)mPopView.findViewById(R.id.member_main_page);
        roomWatcherMainPagePopButton.setOnClickListener(this);
        //私信
        privateLetterLayout = (RelativeLayout)mPopView.findViewById(R.id.btn_private_letter);
        privateLetterLayout.setOnClickListener(this);

        //注意判断是不是点击的自己
        if(mOpenId == watcher.getOpenId()){
            mLinearLayout.setWeightSum(2);
            btn_more.setVisibility(View.GONE);
            roomWatcherInfoPopButton.setClickable(false);

            mLineTextView.setVisibility(View.GONE);
        }
        // The query is asynchronous, so the follow label may change after the popup is already
        // visible. This includes the viewer's own card.
        queryRelation(watcher.getOpenId());
    }

    private void setBlackUi(boolean peopleBlacked) {
        this.peopleBlacked = peopleBlacked;
        if(peopleBlacked){
            blackView.setText(R.string.blacked);
        }else {
            blackView.setText(R.string.blackpeople);
        }

    }

    /**
     * Shows the follow state and moves the fan count by one with it.
     */
    private void setFollowUi(boolean follow) {
        // Each call moves the count whatever the previous state was, so callers must call it only
        // on a real toggle. For example, 10 fans becomes 11 on a follow click and goes back to 10
        // if the request then fails.
        fansNumber += follow ? 1 : -1;
        fasNum.setText(fansNumber+"");
        isFollow = follow;
        tv_follow.setText(mContext.getResources().getString(follow
                ? R.string.live_player_topfragment_have_follow : R.string.live_player_topfragment_followwatcher));
        tv_follow.setSelected(follow);
    }

    /**
     * 创建用户关系
     * @param conP
     */
    public void createRelation(final int conP) {
        // The UI is already updated in onClick before this request runs. A false result leaves
        // that optimistic state as it is; a failure rolls it back.
        mRelationApi.createRelation(USERRELATIONTYPE, conP,
                new ResultCallback() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        // A parse failure or a false result leaves the optimistic UI untouched;
                        // only a true result runs the blacklist and listener steps below.
                        BaseResponse response = ResponseParser.parseResponse(object,
                                IsRelatedResponse.class);
                        if (response.isSuccess()) {
                            IsRelatedResponse object1 = (IsRelatedResponse) response
                                    .getRspObject();
                            if (object1.isResult()) {
                                isFollow = true;
                                //创建成功，应该把用户或者群聊id从黑名单中移除
                                BlackListCache.remove(watcher.getOpenId());
                                // The report listener is told about the new relation only in owner
                                // mode, and only when one was given.
                                if(mIsOwner){
                                    if(mReportListener != null){
                                        mReportListener.onCreateRelation();
                                    }
                                }

                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpResult httpResult) {
                        // Network failure: reverts the label to unfollowed and takes the extra fan
                        // back off.
                        setFollowUi(false);
                    }
                });
    }

    /**
     * 删除关系
     * @param conP
     */
    public void deleteRelation(final int conP) {
        // Like createRelation, this rolls back the optimistic UI on failure.
        mRelationApi.deleteRelation(USERRELATIONTYPE,
                conP, new ResultCallback() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        BaseResponse response = ResponseParser.parseResponse(object,
                                IsRelatedResponse.class);
                        if (response.isSuccess()) {
                            IsRelatedResponse object1 = (IsRelatedResponse) response
                                    .getRspObject();
                            if (object1.isResult()) {
                                isFollow = false;
                            }
                            // Runs on any successful response, even when the result flag is false,
                            // so reminders for this user are re-enabled after an unfollow attempt.
                            PushMsgConfigCache.enableRemind(conP);
                        }
                    }

                    @Override
                    public void onFailure(HttpResult httpResult) {
                        // Network failure: restores the followed label and adds the fan back.
                        setFollowUi(true);
                    }
                });
    }
    public void initPopWindowData() {
        // 初始化弹出窗的数据
        if (watcher.getUrl() != null) {
            DraweeImageLoader.loadImageWithPlaceholder(iv_owner_info_headimage, watcher.getUrl(),
                    mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_100),
                    mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_100), true);
        } else {
            DraweeImageLoader.loadImageWithPlaceholder(iv_owner_info_headimage, "",
                    mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_100),
                    mContext.getResources().getDrawable(R.mipmap.ksyun_default_avatar_100), true);
        }
        tv_member_name.setText(watcher.getName());
        sex.setImageDrawable(UserUtils.getSexIconBySex(mContext, watcher.getSex()));
        member_level.setText("" + watcher.getLevel());
        member_level.setBackgroundDrawable(UserUtils.getLevelIconByLevel(mContext, watcher.getLevel()));
        live_id.setText("" + watcher.getOpenId());
        if (TextUtils.isEmpty(watcher.getSign())) {
            sign.setText(mContext.getResources().getString(R.string.default_brief));
        } else {
            sign.setText(watcher.getSign());
        }
        followsNum.setText("" + watcher.getConcernedNum());
        fasNum.setText("" + watcher.getFanNumber());
        // Seeds the counter that setFollowUi adjusts; this must run before any follow click.
        fansNumber= watcher.getFanNumber();
        // Values above 10,000,000 get a smaller 19sp text size before NumberUtil formats them, so
        // large numbers fit their cells.
        if (watcher.getCharmValue() > 10000000) {
            charmNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        }
        if (watcher.getUserConsume() > 10000000) {
            consumeNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        }
        charmNum.setText(NumberUtil.changeNumberToWan(watcher.getCharmValue()));
        consumeNum.setText(NumberUtil.changeNumberToWan(watcher.getUserConsume()));

        // 查看自己的用户弹框时，关注按钮置灰且不可点击
        if (UserInfoManager.getUserInfo().getUserId() == watcher.getOpenId()) {
            tv_follow.setText(mContext.getResources().getString(R.string.live_player_topfragment_followwatcher));
            tv_follow.setTextColor(mContext.getResources().getColor(R.color.ksyun_color_bbbabb));
            roomWatcherInfoPopButton.setClickable(false);
        }

    }

    /**
     * 弹窗确认与取消的监听器
     */
    public interface OnPopWindowGiftListListener {
        public void onConfirm();
        public void onCancel();
    }

    /**
     * Dispatches on the clicked view's id. Every branch except btn_more first reports a click
     * event whose type depends on mIsOwner.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_follow) {
            if(mIsOwner){
                UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext,"live_room_click_event", "type","anchor_pop_follow");
            }else {
                UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext,"live_room_click_event", "type","audience_pop_follow");
            }
            // The UI flips first and the request follows. With isFollow true, a click shows
            // unfollowed and decrements fans, then calls deleteRelation; otherwise it shows
            // followed, increments and calls createRelation.
            if (isFollow) {
                setFollowUi(false);
                deleteRelation(watcher.getOpenId());

            } else {
                setFollowUi(true);
                createRelation(watcher.getOpenId());
            }
        } else if (id == R.id.btn_private_letter) {
            // Dismissing here also clears the static instance, so the next tap builds a new card.
            dismiss();   ///显示私信界面，隐藏个人信息页面
            if(mIsOwner){
                UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext,"live_room_click_event", "type","anchor_pop_mail");
            }else {
                UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext,"live_room_click_event", "type","audience_pop_mail");
            }
            // On the viewer's own card this opens the message list with an empty tag extra; anyone
            // else gets a chat screen.
            if(mOpenId == watcher.getOpenId()){
                Intent intent = new Intent(mContext,MyMessageActivity.class);
                intent.putExtra("tag","");
                mContext.startActivity(intent);
            }else {
                Intent intent = new Intent(mContext,PrivateLetterChatActivity.class);
                Bundle bundle = new Bundle();
                // Carries the watcher's room id, open id, name, avatar URL, level and sex, plus
                // the official flag, to the chat screen as a parcelable.
                OtherInfo otherInfo = new OtherInfo(watcher.getRoomId(),watcher.getOpenId(),watcher == null?"":watcher.getName(),watcher == null?"":watcher.getUrl(),watcher.getLevel(),watcher.getSex());
                otherInfo.setIsofficial(watcher.isOfficial());
                bundle.putParcelable("otherInfo",otherInfo);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        } else if (id == R.id.member_main_page) {
            if(mIsOwner){
                UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext,"live_room_click_event", "type","anchor_pop_homepage");
            }else {
                UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext,"live_room_click_event", "type","audience_pop_homepage");
            }
            Intent intent = new Intent(mContext,UserInfoActivity.class);
            // Requires mContext to be a BaseRoomActivity, or the cast throws. The charm panel
            // switch is re-enabled before the home page opens.
            LivePlayerCallbacks.SwitchState switchState = ((BaseRoomActivity) mContext).getCharmPanel();
            if(switchState != null){
                switchState.setEnabled(true);
            }
            //传入主播openid
            Bundle bundle = new Bundle();
            bundle.putInt("KEY_ANCHOR_OPEN_ID",watcher.getOpenId());
            bundle.putString("KEY_ANCHOR_NAME",watcher.getName());
            intent.putExtras(bundle);
            mContext.startActivity(intent);
            dismiss();
        } else if (id == R.id.btn_more) {
            // The operation menu opens only while this card is showing. It gets this window and
            // the report listener, and appears at the bottom of anchorParent.
            if (mPopView != null && isShowing()) {
                OperationPopup operationPopup = new OperationPopup(mContext,userType,watcher,mRoomId,this,mReportListener,mIsOwner);
                operationPopup.showAtLocation(anchorParent, Gravity.BOTTOM, 0, 0);
                if (null == mPopView) {
                    Log.e("pop-top fragment", "null == mPopupWindow");
                }
            }
        }

    }

    /**
     * 查询关系
     * @param conP
     */
    public void queryRelation(final int conP) {
        // Sets isFollow and the label text from the server's answer but leaves the fan count and
        // selected state alone. On failure both keep their current values.
        mRelationApi.isRelated(USERRELATIONTYPE, conP,
                new ResultCallback() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        BaseResponse response = ResponseParser.parseResponse(object,
                                IsRelatedResponse.class);
                        if (response.isSuccess()) {
                            IsRelatedResponse object1 = (IsRelatedResponse) response
                                    .getRspObject();
                            isFollow = object1.isResult();
                            if (isFollow) {
                                tv_follow.setText(mContext.getResources().getString(R.string.live_player_topfragment_have_follow));
                            } else {
                                tv_follow.setText(mContext.getResources().getString(R.string.live_player_topfragment_followwatcher));
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpResult httpResult) {
                    }
                });
    }


}
