/*
 * Bottom popup for a live room that shows the gift catalogue as swipeable pages, the user's
 * diamond balance, and a send button that changes into a repeat-send counter with a ten-second
 * countdown. The constructor inflates the layout, wires every clickable view to onClick, builds
 * the pages and registers with EventBus; onDismiss unregisters and passes any running repeat-send
 * state to the activity's periscopeLayout. Sends go through the activity's GiftPresenter, and
 * their outcome is read back by polling the send-status flag in UserInfoManager from delayed
 * Runnables and from countdown ticks. onClick reads the selected gift and its selected flag, which
 * are set only through the public setters.
 */
package com.ksyun.android.ddlive.gift.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseRoomActivity;
import com.ksyun.android.ddlive.bean.business.GiftItem;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.event.EventMessages;
import com.ksyun.android.ddlive.gift.GiftManager;
import com.ksyun.android.ddlive.gift.adapter.GiftViewPagerAdapter;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.liveplayer.presenter.GiftPresenter;
import com.ksyun.android.ddlive.ui.widget.PageIndicatorView;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.ksyun.android.ddlive.utils.JumpAccountAtyUtil;
import com.ksyun.android.ddlive.utils.UmengUtils;
import com.ksyun.android.ddlive.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GiftListPopup extends PopupWindow implements ViewPager.OnPageChangeListener, View.OnClickListener, PopupWindow.OnDismissListener {
    private Button rechargeButton;
    private ImageView diamondIcon;
    private Button sendButton;
    private TextView rechargeText;
    /**
     * Taken from the activity's gift panel; every send passes the gift, openId and a repeat count
     * to it.
     */
    private GiftPresenter giftSender;
    private GiftViewPagerAdapter pagerAdapter; //礼物页面适配器
    private PageIndicatorView pageIndicator; //翻页指示器
    private List pages; //分页列表
    private Context context; //上下文对象
    private GiftListHost listHost; //宿主对象
    private BaseRoomActivity activity;
    private ViewPager giftPager; //礼物分页
    private GiftItem giftItem = null;//选中的礼物的model

    /**
     * Recipient id passed with every send and to the repeat-send view created on dismiss.
     */
    private int openId;
    private int pageCount;
    /**
     * Gate for the send button: until setGiftSelected(true) is called, pressing send only shows a
     * prompt.
     */
    private boolean giftSelected;
    private View contentView;
    private View currentView;
    private LinearLayout diamondArea;
    /**
     * Set when a repeat-sendable gift is sent with network available; cleared by resetLianfa and
     * by a GiftSendEvent with status 1. onDismiss reads it to decide whether to hand the combo to
     * the activity.
     */
    private boolean continueSending;
    private RelativeLayout lianfaArea;
    private TextView lianfaTimeText;
    private TextView lianfaText;
    private TextView diamondAmountText;
    private DismissCallback dismissCallback;
    private SendCountDownTimer countDownTimer;
    /**
     * Count sent with each repeat tap; it starts at 1 because the first press of the send button
     * always sends count 1, and each repeat tap increments it before sending.
     */
    private int lianfaCount = 1;

    private RelativeLayout loadingArea;

    /**
     * Created on the constructing thread, so the delayed status checks run on that thread's
     * looper.
     */
    private Handler handler = new Handler();

    /**
     * 带有钻石余额显示及充值页面跳转的构造函数
     */
    public GiftListPopup(BaseRoomActivity activity, GiftListHost host, int openId) {
        super(activity);

        this.listHost = host;
        this.context = activity;
        this.activity = activity;
        this.openId = openId;

        LayoutInflater inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //导入布局
        contentView = inflater.inflate(R.layout.ksyun_pop_gift_list_dailianfa, null);
        //获取控件
        diamondArea = (LinearLayout) contentView.findViewById(R.id.diamond_area);
        diamondIcon = (ImageView) contentView.findViewById(R.id.iv_diamond);
        rechargeButton = (Button) contentView.findViewById(R.id.btn_show_recharge_page);
        giftPager = (ViewPager) contentView.findViewById(R.id.gift_viewpager);
        pageIndicator = (PageIndicatorView) contentView.findViewById(R.id.pop_gift_indicator_piv);


        // 设置弹出窗体的View
        this.setContentView(contentView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹窗高度
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // 初始化按钮
        giftSender = activity.getGiftPanel();
        rechargeText = (TextView) contentView.findViewById(R.id.tv_gift_recharge);
        sendButton = (Button) contentView.findViewById(R.id.btn_send_gift);
        lianfaArea = (RelativeLayout) contentView.findViewById(R.id.rel_gift_lianfa);
        lianfaTimeText = (TextView) contentView.findViewById(R.id.gift_lianfa_time);
        lianfaText = (TextView) contentView.findViewById(R.id.gift_lianfa_text);
        diamondAmountText = (TextView) contentView.findViewById(R.id.tv_amount_of_diamond);
        loadingArea = (RelativeLayout) contentView.findViewById(R.id.pop_gift_loading_rl);
        // Ten-second repeat window with one-second ticks; the same instance is restarted on every
        // repeat tap.
        countDownTimer = new SendCountDownTimer(10000, 1000);


        // 设置按钮响应事件监听
        giftPager.addOnPageChangeListener(this);

        // All four diamond views open the recharge page through onClick.
        diamondArea.setOnClickListener(this);
        diamondIcon.setOnClickListener(this);
        rechargeButton.setOnClickListener(this);
        diamondAmountText.setOnClickListener(this);
        rechargeText.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        lianfaArea.setOnClickListener(this);
        // Registering a listener makes the loading overlay clickable, so it absorbs taps to the
        // pages beneath even though onClick has no branch for it.
        loadingArea.setOnClickListener(this);


        // 初始化礼物页面
        initGiftPages();

        // 设置弹出窗体可获取焦点
        this.setFocusable(true);
        // 设置弹出窗体外部可点击，并设置动画效果
        this.setOutsideTouchable(true);
        this.setAnimationStyle(R.style.mypopwindow_anim_style);
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // contentView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        contentView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // Any touch above the top of the pop_gift_list_f view counts as outside the panel
                // and dismisses on ACTION_UP; returning true consumes every touch on the content
                // view.
                int height = contentView.findViewById(R.id.pop_gift_list_f).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

        // Registration happens once here and is undone in onDismiss, so the two onEvent methods
        // receive events only between construction and the first dismiss.
        EventBus.getDefault().register(this);
        this.setOnDismissListener(this);


    }

    /*
    设置礼物页
     */
    private void initGiftPages() {

        // With an empty gift list nothing is built: the pager gets no adapter and pages stays
        // unset until a GiftStatusEvent of type 100 calls this again.
        if (Utils.isEmpty(UserInfoManager.getShowGiftList())) {
            //礼物列表为空
            LogUtil.e("GIFT", "PopWindowGiftList->initViewPager:礼物列表为空");
        } else {
            LogUtil.d("GIFT", "PopWindowGiftList->initViewPager:礼物状态:" + UserInfoManager.getGiftStatus());
            // A gift status other than 1 means the list is not ready; the overlay stays until a
            // status event hides it.
            if (UserInfoManager.getGiftStatus() != 1) {
                //手动显示loading
                showLoading();
            }


            LayoutInflater inflater = LayoutInflater.from(context);

            // Cleared because the page views it may point into are about to be replaced.
            currentView = null;

            pages = new ArrayList();

            // One empty page view per page; for 3 pages there are 3 views and 3 indicator dots.
            pageCount = GiftManager.getGiftTotalPage();
            for (int i = 0; i < pageCount; i++) {
                View view = inflater.inflate(R.layout.ksyun_gift_list_page2, null);
                pages.add(view);
            }


            pageIndicator.initIndicator(pageCount);

            pagerAdapter = new GiftViewPagerAdapter(pages, context, this);


            giftPager.setAdapter(pagerAdapter);

            // Keeps every page alive, e.g. 3 pages give a limit of 2; with 0 pages the value is
            // -1, which ViewPager raises to its default of 1.
            giftPager.setOffscreenPageLimit(pageCount - 1);

            updateDiamondText();
        }
    }


    /**
     * 充值请求Click
     */
    private void openRechargePage() {
        JumpAccountAtyUtil.jumpChargeAty(context);
    }


    /**
     * 开始连发倒计时
     */
    private void startCountDown() {
        countDownTimer.start();
    }

    /**
     * 重新开始连发倒计时
     */
    private void restartCountDown() {
        // Cancelling first clears pending ticks, so the window restarts at ten seconds with a
        // single tick sequence instead of two interleaved ones.
        countDownTimer.cancel();
        startCountDown();
    }


    /**
     * 更新钻石显示
     */
    private void updateDiamondText() {
        // Skipped while no user info is loaded, leaving the previous balance on screen.
        if (UserInfoManager.getUserInfo() != null && diamondAmountText != null) {
            diamondAmountText.setText(String.valueOf(UserInfoManager.getUserInfo().getUserDiamond()));
        }
    }


    /**
     * 显示送出按钮，隐藏连发控件,连击数重置为1
     */
    private void showSendButton() {

        // Unlike resetLianfa, this leaves continueSending and the countdown untouched; callers
        // that end the combo do those themselves.
        sendButton.setVisibility(View.VISIBLE);
        lianfaArea.setVisibility(View.INVISIBLE);
        sendButton.setText("赠送");
        sendButton.setClickable(true);
        lianfaCount = 1;
    }

    /**
     * 隐藏连发控件,连击数重置为1,按钮文本变成“赠送”，可继续点击
     */
    public void resetLianfa() {
        continueSending= false;
        sendButton.setVisibility(View.VISIBLE);
        lianfaArea.setVisibility(View.INVISIBLE);
        sendButton.setText(context.getString(R.string.present_gift));
        sendButton.setClickable(true);
        countDownTimer.cancel();
        lianfaCount = 1;
    }

    /**
     * 记录当前View
     *
     * @param view 要记录的View
     */
    public void setCurrentView(View view) {
        this.currentView = view;
    }

    public void setGiftItem(GiftItem giftItem) {
        this.giftItem = giftItem;
    }

    public void setDismissCallback(DismissCallback callback) {
        this.dismissCallback = callback;
    }

    public void setGiftSelected(boolean giftSelected) {
        this.giftSelected = giftSelected;
    }

    /**
     * 获取当前View
     *
     * @return View
     */
    public View getCurrentView() {
        return currentView;
    }

    public void showLoading() {
        loadingArea.setVisibility(View.VISIBLE);

    }

    public void hideLoading() {
        loadingArea.setVisibility(View.GONE);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // 当页面状态改变时触发
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // 当页面滚动时触发
    }

    @Override
    public void onPageSelected(int position) {
        Log.d("PopWindowGiftList", "onPageSelected: " + position);
        // Keeps the page indicator on the same page as the pager after a swipe or programmatic
        // change.
        pageIndicator.setSelectedPage(position);
    }

    /**
     * 处理Click事件
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.tv_gift_recharge) {//充值按钮
            UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext, "money_recharge_entrance_event", "type", "live_room_gift_recharge");
            openRechargePage();
        } else if (id == R.id.btn_send_gift) {//赠送按钮
            // Disabled and greyed before anything else so repeated taps cannot send again while a
            // result is pending; every later path re-enables it.
            sendButton.setClickable(false);
            sendButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ksyun_shape_gift_give_grey));
            if (!giftSelected) {
                // No gift chosen: a prompt shows for 3500 ms and the button is restored at once.
                KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, context.getResources().getString(R.string.gift_pop_choose), 3500).show();
                sendButton.setClickable(true);
                sendButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ksyun_shape_gift_give));
                return;
            }
            if (giftItem != null) {
                LogUtil.d("PopWindowGiftList", "openid: " + openId + " giftItem: " + giftItem.getGiftName());
            }
            giftSender.sendGift(giftItem, openId, 1);

            //可连发的礼物发送后先判断钻石余额，余额足够再倒计时
            if (giftItem.getIsContinueSend() == 1 && Utils.isNetworkAvailable(context)) {
                continueSending = true;
                handler.postDelayed(checkDiamondTask, 300);
            } else {
                handler.postDelayed(checkSendStatusTask, 300);
            }
        } else if (id == R.id.rel_gift_lianfa) {//点击连发的逻辑
            // The count wraps after 1314: at 1314 it is set to 0 and incremented, so the next send
            // carries count 1.
            if (lianfaCount == 1314) {
                lianfaCount = 0;
            }
            lianfaCount++;
            giftSender.sendGift(giftItem, openId, lianfaCount);
            // Each repeat tap restarts the full ten-second window.
            restartCountDown();
        } else if (id == R.id.iv_diamond) {
            // Only the recharge text reports the analytics event; the other diamond views open the
            // recharge page without it.
            openRechargePage();
        } else if (id == R.id.btn_show_recharge_page) {
            openRechargePage();
        } else if (id == R.id.tv_amount_of_diamond) {
            openRechargePage();
        } else if (id == R.id.diamond_area) {
            openRechargePage();
        }
    }


    /**
     * pop关闭时，更新数据
     */
    @Override

    public void onDismiss() {
        // Unregistered first so no event updates this popup's views after it closes.
        EventBus.getDefault().unregister(this);
        if (dismissCallback != null) {
            dismissCallback.onClosed();
        }
        // With a combo running, the gift, presenter, recipient and current count are handed to the
        // activity so repeat sending can continue outside the popup; otherwise the activity's
        // existing repeat-send view is shown.
        if (continueSending && giftItem !=null && giftSender!=null){
            activity.periscopeLayout.createRepeatSendGiftView(giftItem,giftSender,openId,lianfaCount);
        }else {
            activity.periscopeLayout.showRepeatSendGiftView();
        }

    }


    /**
     * 礼物发送结果通知，刷新按钮与钻石显示
     *
     * @param sendEvent 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessages.GiftSendEvent sendEvent) {
        // Status 1 ends the combo: the send button returns, the flag clears and the countdown
        // stops. Any status refreshes the balance.
        if (sendEvent.status == 1) {
            showSendButton();//将按钮切换成赠送按钮，连击重置为1，并设置按钮可点击
            continueSending = false;
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        }
        updateDiamondText();
    }


    /**
     * 礼物相关事件通知
     *
     * @param event 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessages.GiftStatusEvent event) {
        LogUtil.d("GIFT", "PopWindowGiftList->onEvent:" + event.type + " " + event.status);
        switch (event.type) {
            // Type 100 with a nonzero status rebuilds all pages with a new adapter before hiding
            // the overlay; status 0 only shows it.
            case 100:
                if (event.status == 0) {
                    showLoading();
                } else {
                    initGiftPages();
                    hideLoading();
                }
                break;
            // Type 101 only toggles the overlay and leaves the pages as they are; other types are
            // ignored.
            case 101:
                if (event.status == 0) {
                    showLoading();
                } else {
                    hideLoading();
                }
                break;
        }
    }

    /*
    *检查发送礼物状态
     */
    Runnable checkSendStatusTask = new Runnable() {
        @Override
        public void run() {
            // Runs once, 300 ms after a send. Status 1 or 2 re-enables the button and resets the
            // flag to 0; any other value schedules an unconditional reset 5 s later, about 5.3 s
            // after the tap.
            if (UserInfoManager.getmSendGiftStatus() == 1) {
                //礼物发送成功，可以继续发送
                sendButton.setClickable(true);
                sendButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ksyun_shape_gift_give));
                UserInfoManager.setmSendGiftStatus(0);
            } else if (UserInfoManager.getmSendGiftStatus() == 2) {
                //重置状态
                sendButton.setClickable(true);
                sendButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ksyun_shape_gift_give));
                UserInfoManager.setmSendGiftStatus(0);
            } else {
                //等待礼物发送结果,五秒后没反应自动按钮不可点击状态转可点击
                handler.postDelayed(resetSendButtonTask, 5000);
            }
        }
    };

    /**
     * 五秒后礼物发送操作无反应，将按钮重置为可点击状态
     */
    Runnable resetSendButtonTask = new Runnable() {
        @Override
        public void run() {
            // Re-enables the button and clears the flag whether or not a result arrived.
            sendButton.setClickable(true);
            sendButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ksyun_shape_gift_give));
            UserInfoManager.setmSendGiftStatus(0);
        }
    };

    /**
     * 连击是否进行判断
     */
    Runnable checkDiamondTask = new Runnable() {
        @Override
        public void run() {
            // Compares the balance held 300 ms after the send with the gift's price, e.g. balance
            // 50 and price 100 ends the combo; a balance of 0 ends it even for a price of 0.
            if (UserInfoManager.getUserInfo().getUserDiamond() == 0 ||
                    UserInfoManager.getUserInfo().getUserDiamond() < giftItem.getGiftFictitiousPrice()) {
                //钻石不足，显示赠送按钮，隐藏连发按钮
               resetLianfa();
                sendButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ksyun_shape_gift_give));

            } else {
                // Enough balance: the first tick swaps the send button for the repeat-send area.
                startCountDown();
            }
        }
    };

    public interface GiftListHost {
    }


    private class SendCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public SendCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick redraws the repeat area from the current send-status flag, so the area
            // reflects the latest result within a second.
            if (sendButton != null && lianfaTimeText != null) {
                sendButton.setClickable(false);
                sendButton.setVisibility(View.INVISIBLE);
                lianfaArea.setVisibility(View.VISIBLE);
                // The shown number is one below the remaining whole seconds, rounded up: about
                // 10000 ms left shows 9, and 4300 ms shows 4.
                int tick = (int) Math.ceil(((double )millisUntilFinished/1000))-1;
                lianfaTimeText.setText("" + tick);
                // Status 0 means no result yet: the area is greyed and cannot be tapped until the
                // shown count drops to 5 or less, then it is enabled again without a result.
                if (UserInfoManager.getmSendGiftStatus() == 0) {
                    //等待礼物发送结果
                    lianfaArea.setClickable(false);
                    lianfaTimeText.setTextColor(context.getResources().getColor(R.color.bg_gray));
                    lianfaText.setTextColor(context.getResources().getColor(R.color.bg_gray));
                    if (tick <= 5) {
                        //仍无结果，恢复可连发
                        lianfaArea.setClickable(true);
                        lianfaTimeText.setTextColor(context.getResources().getColor(R.color.white_lianfa));
                        lianfaText.setTextColor(context.getResources().getColor(R.color.white_lianfa));
                    }
                } else if (UserInfoManager.getmSendGiftStatus() == 1) {
                    //发送成功，可以连发
                    lianfaArea.setClickable(true);
                    lianfaTimeText.setTextColor(context.getResources().getColor(R.color.white_lianfa));
                    lianfaText.setTextColor(context.getResources().getColor(R.color.white_lianfa));
                    UserInfoManager.setmSendGiftStatus(1);
                } else if (UserInfoManager.getmSendGiftStatus() == 2) {
                    lianfaArea.setClickable(false);
                    lianfaTimeText.setTextColor(context.getResources().getColor(R.color.white_lianfa));
                    lianfaText.setTextColor(context.getResources().getColor(R.color.white_lianfa));
                    UserInfoManager.setmSendGiftStatus(2);
                }
                if (sendButton != null) {
                    // The send button is made clickable again although it stays invisible while
                    // the repeat area shows.
                    sendButton.setClickable(true);
                    sendButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ksyun_shape_gift_give));
                } else {
                    UserInfoManager.setmSendGiftStatus(0);
                }
            }
        }

        @Override
        public void onFinish() {
            // When the window runs out, the repeat area is hidden and the count and flag reset.
            resetLianfa();
        }
    }

    public interface DismissCallback {
        /**
         * Called on every dismiss, before the repeat-send handoff to the activity.
         */
        void onClosed();
    }

}
