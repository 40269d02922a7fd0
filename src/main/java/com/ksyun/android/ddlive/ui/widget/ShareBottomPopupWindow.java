/*
 * A bottom popup that offers two WeChat share targets for a live room. It hands the share to
 * Utils.sharaToSocial together with MyPlatformActionListener. When a share completes and user info
 * is available, the listener tells the server through RoomApi.shareDone and logs the result as an
 * analytics event. Share errors are posted to a Handler that turns them into a top snackbar
 * message. Cancels are ignored. Building the popup requires UserInfoManager.getUserInfo() to be
 * non-null, and a release above ll_pop_parent closes it.
 */
package com.ksyun.android.ddlive.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;
import cn.sharesdk.wechat.utils.WechatTimelineNotSupportedException;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.api.request.RoomApi;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.request.STShareDoneReq;
import com.ksyun.android.ddlive.f.callback.ResultCallback;
import com.ksyun.android.ddlive.f.error.HttpResult;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.liveplayer.view.LivePlayerActivity;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.ksyun.android.ddlive.utils.ErrorTypeUtil;
import com.ksyun.android.ddlive.utils.UmengUtils;
import com.ksyun.android.ddlive.utils.Utils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * @class describe 底部分享，直播
 */
public class ShareBottomPopupWindow extends PopupWindow implements View.OnClickListener {

    private Context mContext;
    private View mPopView;
    private ImageView shareWechatImage;
    private ImageView shareWechatMonmentImage;
    private String userName;
    private String avatarUrl;
    private int userId;
    private int roomId;//作为roomId使用
    /**
     * Chooses the branch in onClick. With 2 the share starts at once. Any other value needs
     * mContext to be a LivePlayerActivity.
     */
    private int type;
    private RoomApi mRoomApi;
    private int openId;
    private int liveId;
    private MyPlatformActionListener platformActionListener;
    /**
     * 消息初始化
     */
    private final int SHARE_SUCCESS = 1;
    /**
     * The msg.what code that onError sends and handleMessage acts on. No other code is handled.
     */
    private final int SHARE_FAIL = 2;
    private final int SHARE_CANCEL = 3;
    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * builds the popup. The snackbar is shown there, whichever thread calls onError.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHARE_FAIL: {
                    String errorhint = "";
                    // A missing WeChat client and an unsupported timeline both map to the same
                    // client-unavailable text.
                    if (msg.obj instanceof WechatClientNotExistException) {
                        errorhint = KsyunLiveClient.sApplicationContext.getString(R.string.wechat_client_inavailable);
                    } else if (msg.obj instanceof WechatTimelineNotSupportedException) {
                        errorhint = KsyunLiveClient.sApplicationContext.getString(R.string.wechat_client_inavailable);
                    } else if (!(msg.obj instanceof Throwable) || msg.obj.toString() == null
                            || !msg.obj.toString().contains("prevent duplicate publication")) {
                        if (msg.obj.toString().contains("error")) {
                            errorhint = KsyunLiveClient.sApplicationContext.getString(R.string.share_failed_error);
                        } else {
                            errorhint = KsyunLiveClient.sApplicationContext.getString(R.string.share_failed_error);
                        }
                    }
                    // An empty hint means a duplicate-publication error, and no snackbar is shown
                    // for it.
                    if (errorhint.length() > 0) {
                        KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext,
                                errorhint, 3500).show();
                    }
                }
                break;
                default:
                    break;
            }

        }
    };


    /**
     * 当分享平台确认分享时执行的回调
     */
    class MyPlatformActionListener implements PlatformActionListener {

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

            // 分享直播间回调
                if(UserInfoManager.getUserInfo() != null){
                    mRoomApi.shareDone(
                            new STShareDoneReq(
                                   Utils.convertShareChannelType(platform),
                                    roomId,
                                    UserInfoManager.getUserInfo().getUserName(),
                                   UserInfoManager.getUserInfo().getLevel()
                            ), new ResultCallback() {
                                @Override
                                public void onSuccess(JSONObject object) {
                                    // Both callbacks skip the analytics event when mContext is
                                    // null. The failure event also records a network-failure hint
                                    // built from mContext.
                                    if (mContext != null) {
                                        UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext, "live_share_event_result", "type", "success");

                                    }
                                }

                                @Override
                                public void onFailure(HttpResult result) {
                                    if (mContext != null) {
                                        UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext, "live_share_event_result", "type", "failure", "failure_reason", ErrorTypeUtil.getNetworkFailureHint(mContext));

                                    }
                                }
                            }
                    );
                }

        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            // Passes the error code in arg1 and the Throwable in obj. handleMessage reads only
            // obj.
            Message msg = handler.obtainMessage();
            msg.what = SHARE_FAIL;
            msg.arg1 = i;
            msg.obj = throwable;
            handler.sendMessage(msg);
        }

        @Override
        public void onCancel(Platform platform, int i) {

        }
    }


    public ShareBottomPopupWindow(Context context, String userName, String avatarUrl,
                                  int userId, int type, int roomId, int liveId) {
        super(context);

        this.mContext = context;
        this.userName = userName;
        this.avatarUrl = avatarUrl;
        this.userId = userId;
        this.type = type;
        this.roomId = roomId;
        this.liveId = liveId;

        initView(context);
    }


    private void initView(Context context) {

        // Dereferences getUserInfo() with no null check, so user info must already be present when
        // the popup is built.
        openId = UserInfoManager.getUserInfo().getUserId();
        mRoomApi = new RoomApi();

        platformActionListener = new MyPlatformActionListener();
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPopView = inflater.inflate(R.layout.ksyun_share_drill, null);
        this.setContentView(mPopView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        //一系列id的初始化
        shareWechatImage = (ImageView) mPopView.findViewById(R.id.share_wechatmontent_image);
        shareWechatMonmentImage = (ImageView) mPopView.findViewById(R.id.share_wechat_image);

        shareWechatImage.setOnClickListener(this);
        shareWechatMonmentImage.setOnClickListener(this);


        this.setFocusable(true);
        // 设置弹出窗体可点击
        this.setOutsideTouchable(true);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);

        this.mPopView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                // Same dismissal rule as the report popup: an ACTION_UP whose y is above the top
                // of ll_pop_parent closes the window, and every touch is reported as handled.
                int height = mPopView.findViewById(R.id.ll_pop_parent).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }

        });

    }

    @Override
    public void onClick(View v) {

        int i = v.getId();
        UserInfoManager.getUserInfo();
        // Each tap on either image logs the same share event before the share starts.
        UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext, "live_share_event", "type", "live_room");
        if (i == R.id.share_wechatmontent_image) {

            // Type 2 shares straight away. Any other type requires mContext to be a
            // LivePlayerActivity and marks the player as returning from a share before sharing. Both branches
            // pass the same share arguments.
            if (type == 2) {
                Utils.sharaToSocial(userName, avatarUrl, roomId,
                        userId, WechatMoments.NAME, liveId, platformActionListener, mContext,1);
            } else {
                ((LivePlayerActivity) mContext).getMediaPresenter().setReturnedFromShare(true);
                Utils.sharaToSocial(userName, avatarUrl, roomId,
                        userId, WechatMoments.NAME, liveId, platformActionListener, mContext,1);
            }
        } else if (i == R.id.share_wechat_image) {
            if (type == 2) {
                Utils.sharaToSocial(userName, avatarUrl, roomId,
                        userId, Wechat.NAME, liveId, platformActionListener, mContext,1);
            } else {
                ((LivePlayerActivity) mContext).getMediaPresenter().setReturnedFromShare(true);
                Utils.sharaToSocial(userName, avatarUrl, roomId,
                        userId, Wechat.NAME, liveId, platformActionListener, mContext,1);
            }
        }
        // The popup closes as soon as the share is handed off. Results arrive later through
        // platformActionListener.
        dismiss();
    }



}
