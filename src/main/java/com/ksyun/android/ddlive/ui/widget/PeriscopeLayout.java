/*
 * Draws the live room's overlay effects: floating like hearts, the repeat-send gift button with
 * its countdown ring, and the gift and danmaku item animations. Each like tap makes an invisible
 * ImageView and puts it in a queue. When a heart starts animating, the next one is held back for
 * 200 ms and then taken from the queue, so a burst of taps plays as a spaced stream. Gift and
 * danmaku animations are passed to two lazily created slots of each kind. The view's Context must
 * be a BaseRoomActivity for the callbacks, and the view listens for keyboard events on EventBus
 * while attached.
 */
package com.ksyun.android.ddlive.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.event.EventMessages;
import com.ksyun.android.ddlive.base.activity.BaseRoomActivity;
import com.ksyun.android.ddlive.bean.business.GiftItem;
import com.ksyun.android.ddlive.image.DraweeImageLoader;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.ui.liveplayer.callback.DanmakuCallbacks;
import com.ksyun.android.ddlive.ui.liveplayer.callback.GiftEntry;
import com.ksyun.android.ddlive.ui.liveplayer.presenter.GiftPresenter;
import com.ksyun.android.ddlive.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 类说明：用于加载点赞与礼物图片自定义控件
 */

public class PeriscopeLayout extends RelativeLayout implements SimpleAdapter.ViewBinder {

    private static final String TAG = "PeriscopeLayout";
    /**
     * Intrinsic size of the first heart drawable, read in init and used only to size lp.
     */
    private int dWidth;
    private int dHeight;

    /**
     * Last measured size, refreshed in onMeasure; it is 0 until the first measure pass, so every
     * heart position computed before then starts at the left and top edges.
     */
    private int mWidth;
    private int mHeight;
    private Random random = new Random();
    private Interpolator line = new LinearInterpolator();
    private Interpolator acc = new AccelerateInterpolator();
    private Interpolator dce = new DecelerateInterpolator();
    private Interpolator accdec = new AccelerateDecelerateInterpolator();
    /**
     * Holds a single linear interpolator, so the random pick in getClickLikeAnimator always lands
     * on it.
     */
    private Interpolator[] mInterpolators;

    /**
     * Every heart view currently added to the layout, whether queued or animating; a view is
     * dropped from it when its animation ends or on removeAllHearts.
     */
    private List<ImageView> mHeartsList;
    /**
     * Hearts that have been created and added but not started yet, in FIFO order;
     * startCLickLikeAnim polls from the head.
     */
    private Queue<ImageView> mHeartsQueue;

    private RelativeLayout.LayoutParams lp;

    /**
     * True for QUEUE_DURATION ms after a heart's animation starts; while it is set, addHeart
     * queues new hearts instead of starting them.
     */
    private boolean isStart;
    //礼物个数Handler(手动调用)
    View giftView;
    GiftRoundProgressBar mProgressbar;
    /**
     * Drives the repeat-send ring: DURATION ms in total, ticking every INTERVAL ms.
     */
    TimeCount timer;
    /**
     * Marks the countdown as running; resetTimer uses it to decide whether to cancel first, and
     * showRepeatSendGiftView shows the button only while it is set.
     */
    private boolean isStartTimer;
    /**
     * Static, so every instance shares this handler; it is used to hide the big animated image
     * after the frame animation.
     */
    private static Handler handler = new Handler();
    Context context;

    /**
     * 礼物相关变量
     */
    private static final int INTERVAL = 50;
    /**
     * Countdown length in ms; it matches the progress max of 9000 set in createRepeatSendGiftView,
     * so the ring goes from full to empty.
     */
    private static final int DURATION = 9 * 1000;
    /**
     * Minimum gap in ms between the starts of two queued hearts.
     */
    private static final int QUEUE_DURATION = 200;

    /**
     * Two slots each, indexed by the top or nextInt argument, so those arguments must be 0 or 1.
     */
    private GiftItemLayout[] giftItemLayouts = new GiftItemLayout[2];
    private DamuakuItemLayout[] damuakuItemLayouts = new DamuakuItemLayout[2];

    public PeriscopeLayout(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public PeriscopeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public PeriscopeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PeriscopeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        init();
    }

    //初始化变量
    private void init() {
        //礼物相关的变量初始化
        timer = new TimeCount(DURATION, INTERVAL);
        // The list and the queue must exist before the first addHeart call, because
        // createClickLikeView fills both.
        mHeartsList = new ArrayList<>();
        mHeartsQueue = new LinkedList<>();


        //点赞所需资源初始化
        Drawable drawable = getResources().getDrawable(
                R.mipmap.ksyun_pl_1);
        Drawable drawable2 = getResources().getDrawable(
                R.mipmap.ksyun_pl_2);
        Drawable drawable3 = getResources().getDrawable(
                R.mipmap.ksyun_pl_3);
        Drawable drawable4 = getResources().getDrawable(
                R.mipmap.ksyun_pl_4);
        Drawable drawable5 = getResources().getDrawable(
                R.mipmap.ksyun_pl_5);
        Drawable drawable6 = getResources().getDrawable(
                R.mipmap.ksyun_pl_6);
        Drawable drawable7 = getResources().getDrawable(
                R.mipmap.ksyun_pl_7);
        Drawable drawable8 = getResources().getDrawable(
                R.mipmap.ksyun_pl_qiutian_bone);

        // The two fixed strings never match, so the else branch runs: seven drawables and
        // randomFlag 7, and drawable8 is loaded but not stored.
        if ("langhua".equals("qiutian")) {
            drawables = new Drawable[8];
            randomFlag = 8;
            drawables[7] = drawable8;
        } else {
            drawables = new Drawable[7];
            randomFlag = 7;
        }

        drawables[0] = drawable;
        drawables[1] = drawable2;
        drawables[2] = drawable3;
        drawables[3] = drawable4;
        drawables[4] = drawable5;
        drawables[5] = drawable6;
        drawables[6] = drawable7;
        // The size comes from the first drawable only; the heart views themselves are sized from
        // R.dimen.heart_size.
        dHeight = drawable.getIntrinsicHeight();
        dWidth = drawable.getIntrinsicWidth();

        lp = new RelativeLayout.LayoutParams(dWidth, dHeight);
        lp.topMargin = getBeginningX();
        lp.leftMargin = getBeginningY();

        mInterpolators = new Interpolator[]{
                line,
        };
        // Registered here at construction; onAttachedToWindow registers again only if a detach has
        // unregistered it.
        EventBus.getDefault().register(this);
    }

    private Drawable[] drawables;
    /**
     * Upper bound, exclusive, for the random drawable index in createClickLikeView; it must not
     * exceed drawables.length.
     */
    public int randomFlag;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Cached so that the position helpers can run outside layout passes.
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The check avoids registering twice, which EventBus rejects, because init has already
        // registered on the first attach.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering before the superclass detach stops keyboard events from reaching a view
        // that has left the window.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    //弹幕animationend想主界面反馈
    public GiftEntry onAnimEnd(int giftCode, int top, int k) {
        // Asks the hosting activity to build the next danmaku entry; a Context that is not a
        // BaseRoomActivity throws ClassCastException here.
        return ((BaseRoomActivity) context).createDanmakuItem(giftCode, top, k);
    }

    /**
     * Passes the slot index back to the activity once a danmaku animation ends; it has the same
     * cast requirement as onAnimEnd.
     */
    public void onDamuakuAniamtionEnd(int top) {
        ((BaseRoomActivity) context).setChatMode(top);
    }

    //点赞点节奏
    private class BezierListener implements ValueAnimator.AnimatorUpdateListener {
        private View target;

        public BezierListener(View target) {
            this.target = target;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The evaluator gives a PointF along the curve, and it is applied as absolute X and Y
            // within this layout.
            PointF pointF = (PointF) animation.getAnimatedValue();
            target.setX(pointF.x);
            target.setY(pointF.y);
            // The heart fades as it rises: alpha is 1 minus the fraction, so at 25% of the path it
            // is 0.75, and it reaches 0 at the end.
            target.setAlpha(1 - animation.getAnimatedFraction());

        }
    }

    /**
     * Sequence number sent with each repeat gift; it is seeded from createRepeatSendGiftView and
     * incremented on every ring tap.
     */
    private int sequenceNum = 1;

    //点赞：上浮过程动画监听
    private class HeartAnimEndListener extends AnimatorListenerAdapter {
        private ImageView target;

        HeartAnimEndListener(ImageView target) {
            this.target = target;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // Each finished heart is detached and forgotten, so mHeartsList holds only live views.
            removeView(target);
            mHeartsList.remove(target);
        }

        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            // Raising the flag at start, not at end, lets hearts overlap: the next one may launch
            // 200 ms later while this one is still rising.
            isStart = true;
            // A fresh main-thread Handler; after QUEUE_DURATION it clears the flag and pulls the
            // next heart, which in turn re-arms this same chain until the queue is empty.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isStart = false;
                    startCLickLikeAnim();
                }
            }, QUEUE_DURATION);
        }
    }


    //点赞：从消息队列中获取ImageView
    private void startCLickLikeAnim() {
        // poll returns null on an empty queue, which ends the chain started from
        // HeartAnimEndListener.
        ImageView target = mHeartsQueue.poll();
        if (target != null) {
            target.setVisibility(View.VISIBLE);
            Animator animator = getClickLikeAnimator(target);
            animator.addListener(new HeartAnimEndListener(target));
            animator.start();
            LogUtil.d("CLICK_LIKE", "PeriscopeLayout->startCLickLikeAnim:" +
                    "执行动画,点赞队列剩余:" + mHeartsQueue.size());
        } else {
            LogUtil.d("CLICK_LIKE", "PeriscopeLayout->startCLickLikeAnim:"
                    + " 点赞队列为空");
        }
    }


    //点赞：随机的渐入动画
    private AnimatorSet getEnterAnimator(View target) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(target, View.ALPHA, .3f, 1f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, View.SCALE_X, .2f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, View.SCALE_Y, .2f, 1f);
        AnimatorSet enter = new AnimatorSet();
        // nextInt(3) gives 0 to 2, so the pop-in lasts 200, 250 or 300 ms.
        enter.setDuration((random.nextInt(3) + 4) * 50);//随机的设置申请的动画时间
        enter.setInterpolator(new LinearInterpolator());
        enter.playTogether(alpha, scaleX, scaleY);
        enter.setTarget(target);
        return enter;
    }

    //点赞
    private Animator getClickLikeAnimator(View target) {
        AnimatorSet set = getEnterAnimator(target);
        ValueAnimator bezierValueAnimator = getBezierValueAnimator(target);
        AnimatorSet finalSet = new AnimatorSet();
        //set.playTogether()组合动画是同时进行的,如果你想要出现一些先后顺序，那么就使用playSequentially方法
        finalSet.playSequentially(set);
        finalSet.playSequentially(set, bezierValueAnimator);
        // nextInt(1) always returns 0, so the linear interpolator is applied to the whole
        // sequence.
        finalSet.setInterpolator(mInterpolators[random.nextInt(1)]);
        finalSet.setTarget(target);
        return finalSet;
    }

    //点赞
    private ValueAnimator getBezierValueAnimator(View target) {
        //这个方法就是贝塞尔曲线的值计算实现
        ValueAnimator bezierAnimator = ValueAnimator.ofObject(new BezierEvaluator(getPointF(2), getPointF(1)), new PointF(getBeginningX(), getBeginningY()), new PointF(getEndingX(), getEndingY()));
        bezierAnimator.addUpdateListener(new BezierListener(target));
        bezierAnimator.setTarget(target);
        // The rise lasts 2000, 2400 or 2800 ms, from (0 to 2 plus 5) times 400.
        bezierAnimator.setDuration((random.nextInt(3) + 5) * 400);
        return bezierAnimator;
    }

    //点赞
    private PointF getPointF(int scale) {
        PointF pointF = new PointF();
        if (Math.random() < 0.5) {
            // x is 4/5 of the width, shifted left or right by a random amount below
            // heart_shake_size; the multiply comes before the divide, so a width of 1000 gives 800
            // before the shift.
            pointF.x = mWidth * 4 / 5 + random.nextInt(getResources().getDimensionPixelSize(R.dimen.heart_shake_size));
        } else {
            pointF.x = mWidth * 4 / 5 - random.nextInt(getResources().getDimensionPixelSize(R.dimen.heart_shake_size));
        }
        // Scale 2 gives the upper control point at 3/7 of the height and scale 1 the lower at 5/7;
        // any other value leaves y at 0.
        switch (scale) {
            case 1:
                pointF.y = mHeight * 5 / 7;
                break;
            case 2:
                pointF.y = mHeight * 3 / 7;
                break;
        }
        return pointF;
    }

    //点赞
    private int getEndingX() {
        // The end x drifts only rightward, by less than one heart width, from the same 4/5 column
        // where the hearts start.
        return mWidth * 4 / 5 + random.nextInt(getResources().getDimensionPixelSize(R.dimen.heart_size));
    }

    //点赞
    private int getEndingY() {
        // Hearts finish at 2/7 of the height, after rising from 6/7 past the two control points at
        // 5/7 and 3/7.
        return (mHeight * 2) / 7;
    }

    //点赞
    private void removeAllHearts() {
        // Returns early when no hearts exist, so the queue is cleared only when at least one heart
        // view is live.
        if (mHeartsList == null || mHeartsList.size() == 0) {
            return;
        }
        for (ImageView target : mHeartsList) {
            removeView(target);
        }
        mHeartsList.clear();
        mHeartsQueue.clear();
        LogUtil.d("CLICK_LIKE", "PeriscopeLayout->removeAllHearts:"
                + " 移除所有点赞效果");
    }

    //点赞
    private int getBeginningX() {
        // Start column for every heart; the curve start, the control points and the end are all
        // derived from 4/5 of the width.
        return mWidth * 4 / 5;
    }

    //点赞
    private int getBeginningY() {
        // Start row at 6/7 of the height; the repeat-send button's bottom edge is placed on this
        // same line.
        return (mHeight * 6) / 7;
    }

    //点赞数量添加到消息队列
    public void addHeart(boolean focus) {
        // While a heart started within the last 200 ms, the new one only joins the queue and the
        // running chain will pick it up; otherwise it is created and started at once.
        if (isStart) {
            addClickLikeImgToQueue();
        } else {
            createClickLikeView();
            startCLickLikeAnim();
        }
    }

    private void addClickLikeImgToQueue() {
        //用于控制点赞队列数量
        int stack = 100;
        // The check allows adding while the size is 100 or less, so the queue can reach 101
        // hearts; further taps are logged and dropped.
        if (mHeartsQueue.size() <= stack) {
            createClickLikeView();
        } else {
            LogUtil.e("CLICK_LIKE", "PeriscopeLayout->addClickLikeImgToQueue:"
                    + " 点赞个数数超过上限" + mHeartsQueue.size());
        }
    }

    /**
     * * 创建点赞res下图片到控件中
     */
    private void createClickLikeView() {
        ImageView imageView = new ImageView(getContext());
        // Picks one of the first randomFlag drawables at random for each heart.
        imageView.setImageDrawable(drawables[random
                .nextInt(randomFlag)]);
        int width = getResources().getDimensionPixelSize(
                R.dimen.heart_size);
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(width, width));
        imageView.setX(getBeginningX());
        imageView.setY(getBeginningY());
        // Kept invisible until startCLickLikeAnim polls it, so queued hearts do not show at the
        // start point while they wait.
        imageView.setVisibility(INVISIBLE);
        mHeartsQueue.add(imageView);
        mHeartsList.add(imageView);
        // Inserted at child index 2, above the first two children, so the layout must already hold
        // at least two children or addView throws.
        addView(imageView, 2);
        LogUtil.d("CLICK_LIKE", "PeriscopeLayout->createClickLikeView:"
                + "当前队列个数" + mHeartsQueue.size());
    }


    //取消发送礼物
    public void hideRepeatSendGiftView() {
        if (giftView != null) {
            giftView.setVisibility(GONE);
        }
    }


    //取消发送礼物显示
    public void removeRepeatSendGiftView() {
        // Clearing the flag also stops showRepeatSendGiftView from bringing the button back.
        isStartTimer = false;
        removeView(giftView);
    }

    public void showRepeatSendGiftView() {
        // Shows the button only while a countdown is running; after the timer has finished the
        // view is already removed.
        if (giftView != null && isStartTimer) {
            giftView.setVisibility(VISIBLE);
        }
    }

    //重复赠送按钮倒计时
    private class TimeCount extends CountDownTimer {
        TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            removeRepeatSendGiftView();
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Progress is the remaining ms out of 9000, so the ring shrinks in 50 ms steps;
            // mProgressbar must have been set by createRepeatSendGiftView before the timer starts.
            mProgressbar.setProgress((int) millisUntilFinished);
        }
    }


    /**
     * Clears the like hearts and the repeat-send button together when the user swipes.
     */
    public void slideRemoveAllViews() {
        //移除所有点击删除的view动画
        removeAllHearts();
        //1.监听手指滑动，重复发送礼物消失
        removeRepeatSendGiftView();

    }

    public void createRepeatSendGiftView(final GiftItem giftItem,
                                         final GiftPresenter giftPresenter, final int roomOpenId, int num) {
        //重置计时器
        resetTimer();
        // Seeds the sequence from the caller's count, so the first tap sends num plus 1.
        sequenceNum = num;
        //1.在giftview上面添加顶级空图，后续添加礼物item
        int dimension = getResources().getDimensionPixelSize(R.dimen.app_80dp);
        removeView(giftView);
        giftView = LayoutInflater.from(getContext()).inflate(R.layout.ksyun_pop_repeat_send_gift, null);
        LayoutParams lp = new LayoutParams(dimension, dimension);//分别为宽,高
        giftView.setLayoutParams(lp);
        // Right-aligned with a 16dp gap; for example, with a width of 1080, a dimension of 240 px
        // and 16dp as 48 px, x is 1080 - 240 - 48 = 792.
        giftView.setX(mWidth - dimension - Utils.dp2px(getContext(), 16));
        // The bottom edge sits at 6/7 of the height, the row where the like hearts start.
        giftView.setY(mHeight * 6 / 7 - dimension);

        //2.为礼物加上重复赠送礼物图标以及礼物价格
        SimpleDraweeView giftIcon = (SimpleDraweeView) giftView.findViewById(R.id.pop_repeat_send_gift_sdv);
        TextView giftPrice = (TextView) giftView.findViewById(R.id.pop_repeat_send_gift_price_tv);
        DraweeImageLoader.loadImage(giftIcon, giftItem.getGiftUrl());
        giftPrice.setText(giftItem.getGiftFictitiousPrice() + "");

        //3.设置计数器
        mProgressbar = (GiftRoundProgressBar) giftView.findViewById(R.id.pop_repeat_send_gift_rpb);
        mProgressbar.setRoundWidth(14);
        mProgressbar.setCricleProgressColor(getResources().getColor(R.color.live_primary_colors));
        mProgressbar.setCricleColor(getResources().getColor(R.color.ksyun_color_black_30));
        mProgressbar.setTextIsDisplayable(false);
        // Matches DURATION, so one tick's millisUntilFinished maps directly to progress.
        mProgressbar.setMax(9000);
        //4.计数器初始化及点击按钮效果
        mProgressbar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sequence wraps after 1314: the next tap resets to 0 and then sends 1.
                if (sequenceNum == 1314) {
                    sequenceNum = 0;
                }
                sequenceNum += 1;
                //重新发送礼物
                giftPresenter.sendGift(giftItem,
                        roomOpenId, sequenceNum);
                resetTimer();
            }
        });
        //5.父view中加入顶级view
        this.addView(giftView);
    }

    private void resetTimer() {
        // CountDownTimer cannot be restarted while running without cancel, so each tap cancels and
        // restarts the full 9 s.
        if (isStartTimer) {
            timer.cancel();
        }
        startTimer();
    }

    private void startTimer() {
        isStartTimer = true;
        timer.start();
    }

    @Override
    public boolean setViewValue(View view, Object data, String textRepresentation) {
        // Binds only Bitmaps into ImageViews and returns true for them; false lets SimpleAdapter
        // do its default binding.
        boolean bind = false;
        if (view instanceof ImageView &&
                data instanceof Bitmap) {
            ImageView iv = (ImageView) view;
            iv.setImageBitmap((Bitmap) data);
            bind = true;
        }
        return bind;
    }

    //弹幕动画
    public void showDamukuAnimation(int nextInt, DanmakuCallbacks.DanmakuAnimationListener listener, int lineNum) {
        // The slot is created on first use and reused afterwards; nextInt must be 0 or 1.
        if (damuakuItemLayouts[nextInt] == null) {
            damuakuItemLayouts[nextInt] = new DamuakuItemLayout(context, this);
        }
        damuakuItemLayouts[nextInt].showDamuakuAnimation(nextInt, listener, lineNum);
    }

    //礼物动画
    public void showGiftAnimation(GiftItem giftItem, int type, String uid,
                                  String picUrl, int top, int k) {
        // Type 2 gifts play a full-screen frame animation first; all others go straight to the
        // on-screen item with a duration of 0.
        if (giftItem.getGiftAnimationType() == 2) {
            frameAnim(giftItem, type, uid, picUrl, top, k);
        } else {
            showOnScreenAnimation(giftItem, type, uid, picUrl, top, k, 0);
        }
    }

    //折叠首付动画
    public void showOnScreenAnimation(GiftItem giftItem, int type,
                                      String uid, String picUrl, int top, int k, int time) {

        // Gift slots are created lazily, like the danmaku slots, and top selects one of the two.
        if (giftItemLayouts[top] == null) {
            giftItemLayouts[top] = new GiftItemLayout(context, this);
        }
        giftItemLayouts[top].showAppearAnimation(giftItem, type, uid, picUrl, top, k, time);

    }

    //逐帧动画
    public void frameAnim(final GiftItem giftItem, final int type, final String uid,
                          final String picUrl, final int top, final int k) {
        // The container becomes a square as wide as the screen, pinned to the top of this layout.
        int bigAnimViewW = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth();
        final SimpleDraweeView img3 = (SimpleDraweeView) this.findViewById(R.id.big_anim);
        img3.setVisibility(View.VISIBLE);
        int reAnimViewId = R.id.relativeLayout_big_anim;
        RelativeLayout relativeLayout = (RelativeLayout) this.findViewById(reAnimViewId);
        RelativeLayout.LayoutParams traveLayout = (RelativeLayout.LayoutParams) relativeLayout
                .getLayoutParams();
        // Changing the existing params in place takes effect at the next layout pass.
        traveLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        traveLayout.width = bigAnimViewW;
        traveLayout.height = bigAnimViewW;
        String gifURL = giftItem.getLocalUri();
        LogUtil.d("GIFT", "PeriscopeLayout->frameAnim:" + gifURL + " id:" + giftItem.getGiftId()
                + " name:" + giftItem.getGiftName());
        DraweeImageLoader.loadImageWithAnimationLoop(img3, gifURL, new DraweeImageLoader.AnimationCallback() {
            @Override
            public void animationDurationGet(int duration) {
                //获取播放动画时长后，开启预计时长的动画
                showOnScreenAnimation(giftItem, type, uid, picUrl, top, k, duration);
                // The image is hidden 100 ms after the reported duration, so the on-screen item
                // and the big animation end close together.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        img3.setVisibility(View.INVISIBLE);
                    }
                }, duration + 100);

            }
        });

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSoftKeyboardStatus(EventMessages.KeyboardEvent keyboardEvent) {
        // Only gift slots that already exist receive the keyboard event.
        for (int i = 0; i < giftItemLayouts.length; i++) {
            if (giftItemLayouts[i] != null) {
                giftItemLayouts[i].onKeyboardEvent(keyboardEvent);
            }
        }
        for (int i = 0; i < damuakuItemLayouts.length; i++) {
            if (damuakuItemLayouts[i] != null) {
                damuakuItemLayouts[i].onKeyboardEvent(keyboardEvent);
            } else {
                // A missing danmaku slot is created here, so both danmaku slots always see
                // keyboard changes.
                damuakuItemLayouts[i] = new DamuakuItemLayout(context, this);
                damuakuItemLayouts[i].onKeyboardEvent(keyboardEvent);
            }
        }
    }
}
