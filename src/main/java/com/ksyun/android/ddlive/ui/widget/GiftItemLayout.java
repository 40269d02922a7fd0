/*
 * Builds one gift banner and animates it inside a PeriscopeLayout host, one instance per banner.
 * The constructor inflates the views, and showAppearAnimation then stores the gift, ids and stay
 * time, fills the views, sets margins and adds the banner to the host. A first send plays a
 * chained entrance (banner, avatar, name and message, gift image); a repeat send plays a scale
 * pulse on the count. Both paths end in onHideAnimation, which asks the host through onAnimEnd
 * what comes next. keyboardHiden is shared between onKeyboardEvent and showAppearAnimation, so a
 * banner added later takes margins for the current keyboard state.
 */
package com.ksyun.android.ddlive.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.event.EventMessages;
import com.ksyun.android.ddlive.base.activity.BaseRoomActivity;
import com.ksyun.android.ddlive.bean.business.GiftItem;
import com.ksyun.android.ddlive.image.DraweeImageLoader;
import com.ksyun.android.ddlive.ui.liveplayer.callback.GiftEntry;

/**
 * 礼物进场视图效果
 */
public class GiftItemLayout {
    private static final String TAG = "GiftItemLayout";
    /**
     * Length in ms of each scale track of the count pulse in showSequenceAnimation; both tracks
     * run together, so the pulse takes 300 ms.
     */
    private static final int SEQ_SHOW_TIME = 300;
    /**
     * 消失效果时间
     */
    private static final int DISPEAR_TIME = 500;
    /**
     * 面板停留时间
     */
    private static final int STAY_TIME = 2000;

    /**
     * 动画宿主容器
     */
    private PeriscopeLayout parentView;

    /**
     * context is assigned before initGiftAnimChild runs because inflation reads it to get the
     * LayoutInflater.
     */
    public GiftItemLayout(Context context, PeriscopeLayout parentView) {
        this.context = context;
        this.parentView = parentView;
        initGiftAnimChild();
    }


    private Context context;

    /**
     * Background container of the banner; it is only made visible in setAnimChildVisible and is
     * otherwise left as the layout defines it.
     */
    private RelativeLayout gift_anim_bg;
    /**
     * Shows the gift image loaded from GiftItem.getGiftUrl(); it is the last view revealed in the
     * entrance chain.
     */
    private SimpleDraweeView gift_sender_kind;
    private SimpleDraweeView gift_sender_headimage;
    // 显示发送者昵称
    private TextView gift_sender_name;
    // 显示礼物名称
    private TextView gift_sender_msg;
    /**
     * Holds the "X n" count text for repeat sends.
     */
    private TextView gift_sender_num;
    // 显示X
    private TextView gift_sender_numx;
    //数字总容器
    private RelativeLayout gift_num_rel;
    /**
     * Root of the inflated banner: it is what gets added to parentView, faded out and removed.
     */
    private RelativeLayout giftLayout;

    /**
     * Only touched behind null checks in the show/hide helpers.
     */
    private ImageView giftnum_bg;
    /**
     * True by default; written by onKeyboardEvent and read in showAppearAnimation to pick margins
     * for a new banner.
     */
    private volatile boolean keyboardHiden = true;

    /**
     * animationId and position are only passed back to the host in the onAnimEnd calls so it can
     * tell which banner finished.
     */
    private int animationId;

    private int position;

    /**
     * Milliseconds the banner stays before fading when the gift animation type is 2; other types
     * use STAY_TIME instead.
     */
    private int stayDuration;

    /**
     * Kept so the end of the entrance chain can read getGiftAnimationType() to choose the hide
     * timing.
     */
    private GiftItem giftItem;


    /**
     * 基本进场效果
     * 设置View不可见
     * XXXX送了一个礼物
     */
    private void setAnimChildInVisible() {
        // Used for first sends: the count group is hidden, and its alpha is reset to 1 so a later
        // reveal shows it fully opaque.
        if (gift_num_rel != null) {
            gift_num_rel.setVisibility(View.INVISIBLE);
            gift_num_rel.setAlpha(1);
        }
        if (giftnum_bg != null)
            giftnum_bg.setVisibility(View.INVISIBLE);
        if (gift_sender_numx != null) {
            gift_sender_numx.setVisibility(View.INVISIBLE);
        }

        if (gift_sender_num != null) {
            gift_sender_num.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * view可见
     * 送礼物
     */
    private void setAnimChildVisible() {
        // Used for repeat sends, where no entrance chain runs to reveal these children one by one.
        giftLayout.setVisibility(View.VISIBLE);
        gift_anim_bg.setVisibility(View.VISIBLE);
        gift_sender_headimage.setVisibility(View.VISIBLE);
        gift_sender_name.setVisibility(View.VISIBLE);
        gift_sender_msg.setVisibility(View.VISIBLE);
        gift_sender_kind.setVisibility(View.VISIBLE);
        if (giftnum_bg != null)
            giftnum_bg.setVisibility(View.VISIBLE);
        if (gift_sender_numx != null) {
            gift_sender_numx.setVisibility(View.VISIBLE);
        }

        if (gift_sender_num != null) {
            gift_sender_num.setVisibility(View.VISIBLE);
        }
    }

    /**
     * alpha 0-1 渐现
     *
     * @param set
     * @param target
     */
    private void anim_text_Appear(final AnimatorSet set, final View target, final View viewMsg, final int animTime) {
        // Two-stage fade: target fades in over animTime, and only when that ends does viewMsg fade
        // in, played through the caller's set.
        target.setVisibility(View.VISIBLE);
        final ObjectAnimator oaa = ObjectAnimator.ofFloat(target, "alpha", 0, 1);
        oaa.setDuration(animTime);
        oaa.start();
        oaa.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                viewMsg.setVisibility(View.VISIBLE);
                final ObjectAnimator oaa2 = ObjectAnimator.ofFloat(viewMsg, "alpha", 0, 1);
                // The caller's set is started only here, so listeners the caller adds to it after
                // this method returns still fire, and they fire only after both stages.
                set.play(oaa2);
                set.setDuration(animTime);
                set.start();
            }
        });
    }

    /**
     * 渐隐 alpha 1-0
     *
     * @param target
     */
    private ObjectAnimator anim_staySomeTimeThengettingDisappear(View target, int startDelayTime, int animationTime) {
        // The animator is started and returned so the caller can attach an end listener; the start
        // delay holds the view fully visible before the fade.
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "alpha", 1, 0);
        animator.setStartDelay(startDelayTime);
        animator.setDuration(animationTime);
        animator.start();
        return animator;
    }

    /**
     * 由小变大的动画
     *
     * @param set
     * @param target
     * @param animTime
     */
    private void anim_gettingBiggerAndDarker(AnimatorSet set, View target, int animTime) {
        // Alpha goes 0 to 1 while scale overshoots 0 to 1.2 and settles at 1.0, all over animTime
        // ms on the given set, which is started here.
        set.playTogether(ObjectAnimator.ofFloat(target, "alpha", 0, 1), ObjectAnimator.ofFloat(target, "scaleX", 0, 1.2f, 1.0f), ObjectAnimator
                .ofFloat(target, "scaleY", 0, 1.2f, 1.0f));
        set.setDuration(animTime);
        set.start();
    }

    private void initGiftAnimChild() {
        // Inflated with no parent; its layout params are supplied later when showAppearAnimation
        // adds it to parentView.
        giftLayout = (RelativeLayout) ((LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.ksyun_gift_anim_item, null);
        gift_sender_kind = (SimpleDraweeView) giftLayout.findViewById(R.id.gift_sender_kind);
        // Children start invisible so the entrance chain can reveal them step by step.
        gift_sender_kind.setVisibility(View.INVISIBLE);

        gift_sender_headimage = (SimpleDraweeView) giftLayout.findViewById(R.id.gift_sender_headimage);
        gift_sender_headimage.setVisibility(View.INVISIBLE);

        gift_anim_bg = (RelativeLayout) giftLayout.findViewById(R.id.gift_anim_bg);

        gift_sender_name = (TextView) giftLayout.findViewById(R.id.gift_sender_name);
        gift_sender_name.setSingleLine();
        // valueOf("END") resolves to TruncateAt.END, so long names are cut with a trailing
        // ellipsis on one line.
        gift_sender_name.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        gift_sender_name.setVisibility(View.INVISIBLE);

        gift_sender_msg = (TextView) giftLayout.findViewById(R.id.gift_sender_msg);
        gift_sender_msg.setVisibility(View.INVISIBLE);

        gift_sender_numx = (TextView) giftLayout.findViewById(R.id.gift_sender_numx);
        gift_sender_numx.setVisibility(View.INVISIBLE);

        gift_sender_num = (TextView) giftLayout.findViewById(R.id.gift_sender_num);
        gift_sender_num.setVisibility(View.INVISIBLE);

        gift_num_rel = (RelativeLayout) giftLayout.findViewById(R.id.gift_num_rel);
        gift_num_rel.setVisibility(View.INVISIBLE);
    }

    /**
     * 显示礼物的gif 预览图片
     *
     * @param giftItem
     */
    private void setGift_anim_kindImage(GiftItem giftItem) {
        DraweeImageLoader.loadImage(gift_sender_kind, giftItem.getGiftUrl());
    }

    /**
     * 显示 发送msg
     *
     * @param giftItem
     */
    private void setGift_anim_msg_content(GiftItem giftItem) {
        // TODO 消息自动换行？
        gift_sender_msg.setText(context.getString(R.string.send_a_gift) + giftItem.getGiftName());
    }

    /**
     * 若输入法没有弹出
     */
    private void setLayoutParam(RelativeLayout.LayoutParams layoutParams, boolean state) {
        // state true means the keyboard is hidden. Position 1 uses the plain dimension set and any
        // other position the "up" set. With the keyboard shown, the top margin comes from the
        // keyboard dimens and the bottom margin is halved with integer division, e.g. 41 px
        // becomes 20.
        if (!state) {
            //键盘弹出了

            if (position == 1) {
                layoutParams.setMargins(context.getResources().getDimensionPixelSize(
                        R.dimen.animmarginleft), context.getResources().getDimensionPixelSize(
                        R.dimen.animmarginbottomdown_keyboard_hide), context.getResources().getDimensionPixelSize(
                        R.dimen.animmarginroght), context.getResources()
                        .getDimensionPixelSize(R.dimen.marginbottom) / 2);
            } else {
                layoutParams.setMargins(context.getResources().getDimensionPixelSize(
                        R.dimen.animmarginleftup), context.getResources().getDimensionPixelSize(
                        R.dimen.animmarginbottomup_keyboard_hide), context.getResources().getDimensionPixelSize(
                        R.dimen.animmarginroghtup), context.getResources()
                        .getDimensionPixelSize(R.dimen.marginbottomup) / 2);
            }


        } else {
            //键盘没有
            if (position == 1) {
                layoutParams.setMargins(context.getResources().getDimensionPixelSize(
                        R.dimen.animmarginleft), context.getResources().getDimensionPixelSize(
                        R.dimen.animmargintop), context.getResources().getDimensionPixelSize(
                        R.dimen.animmarginroght), context.getResources()
                        .getDimensionPixelSize(R.dimen.marginbottom));
            } else {
                layoutParams.setMargins(context.getResources().getDimensionPixelSize(
                        R.dimen.animmarginleftup), context.getResources().getDimensionPixelSize(
                        R.dimen.animmargintopup), context.getResources().getDimensionPixelSize(
                        R.dimen.animmarginroghtup), context.getResources()
                        .getDimensionPixelSize(R.dimen.marginbottomup));
            }
        }
    }

    //收获动画
    private void showSequenceAnimation() {

        // The count group scales 0, 1, 0.8, 0.5, 1.0 on both axes over 300 ms; when it ends, the
        // banner hides after STAY_TIME (2000 ms) with a DISPEAR_TIME (500 ms) fade.
        AnimatorSet animatorSetRight = new AnimatorSet();

        ObjectAnimator objectAnimatorRight1 = ObjectAnimator.ofFloat(gift_num_rel, "scaleX", 0, 1, 0.8f, 0.5f, 1.0f);
        ObjectAnimator objectAnimatorRight2 = ObjectAnimator.ofFloat(gift_num_rel, "scaleY", 0, 1, 0.8f, 0.5f, 1.0f);
        objectAnimatorRight1.setDuration(SEQ_SHOW_TIME);
        objectAnimatorRight2.setDuration(SEQ_SHOW_TIME);

        animatorSetRight.playTogether(objectAnimatorRight1, objectAnimatorRight2);
        animatorSetRight.start();

        // The anonymous override replaces AnimEndListener's own onAnimationEnd, so the stored id
        // and position are not read here.
        animatorSetRight.addListener(new AnimEndListener(giftLayout, animationId, position) {
            @Override
            public void onAnimationEnd(Animator animation) {
                onHideAnimation(giftLayout, STAY_TIME, DISPEAR_TIME);

            }
        });
    }

    /**
     * 进场动画
     */
    private void showBasicAnimation() {
        //跳帧
        ObjectAnimator.setFrameDelay(25);
        // Each step below runs for 50 ms and starts from the previous step's end callback, so the
        // order is banner, avatar, name then message, gift image, hide.
        AnimatorSet animatorSetHead = new AnimatorSet();

        anim_gettingBiggerAndDarker(animatorSetHead, giftLayout, 50);
        animatorSetHead.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The avatar is made visible just before its scale-in, which starts it from alpha
                // 0 and scale 0, so it does not flash at full size.
                gift_sender_headimage.setVisibility(View.VISIBLE);
                //第二步 头像进场动画
                AnimatorSet animatorSetHead2 = new AnimatorSet();
                anim_gettingBiggerAndDarker(animatorSetHead2, gift_sender_headimage, 50);
                animatorSetHead2.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        //第三步显示msg 和senderName
                        AnimatorSet animatorSetText = new AnimatorSet();
                        // The sender name fades in first, then the message; this listener fires
                        // after the message stage because anim_text_Appear starts the set only
                        // then.
                        anim_text_Appear(animatorSetText, gift_sender_name, gift_sender_msg, 50);
                        animatorSetText.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                //第四步 显示 礼品gif
                                AnimatorSet animatorSetGift = new AnimatorSet();
                                gift_sender_kind.setVisibility(View.VISIBLE);
                                anim_gettingBiggerAndDarker(animatorSetGift, gift_sender_kind, 50);
                                animatorSetGift.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);

                                        // Type 2 waits stayDuration ms, then hides with no further
                                        // delay; any other type hides after STAY_TIME.
                                        if(giftItem.getGiftAnimationType() == 2){//GIF 播放中

                                            // An alpha 1 to 1 animator changes nothing visible and
                                            // serves only as a timer: its start delay is the wait,
                                            // and its end triggers the hide.
                                            ObjectAnimator oa = ObjectAnimator.ofFloat(gift_sender_headimage, "alpha", 1, 1);
                                            oa.setDuration(10);
                                            oa.setStartDelay(stayDuration);
                                            oa.addListener(new AnimatorListenerAdapter() {
                                                @Override
                                                public void onAnimationEnd(Animator animation) {
                                                    onHideAnimation(giftLayout, 0, DISPEAR_TIME);
                                                }
                                            });
                                            oa.start();
                                        }else{
                                            //GIF 播放完毕了
                                            onHideAnimation(giftLayout, STAY_TIME, DISPEAR_TIME);
                                        }


                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
    }


    /**
     * " 送出了礼物" 显示后 的消失
     */

    private void onHideAnimation(final ViewGroup view, int startTime, int amimatiTime) {
        // Code 2 asks the host for the next step. A null result leaves the banner as it is. Type 0
        // fades, removes the banner, then reports code 1 to the host. Type 1 fades, removes, then
        // passes the returned entry to the activity. Type 2 removes at once with no fade and
        // passes the entry on.
        final GiftEntry result = parentView.onAnimEnd(animationId, position, 2);
        //看看队列里面有没有相同的 礼物文字动画
        if (result == null) {
            return;
        }
        switch (result.getType()) {
            case 0:
                // The fade targets giftLayout while removal uses view; every call in this class
                // passes giftLayout for view.
                ObjectAnimator animator = anim_staySomeTimeThengettingDisappear(giftLayout, startTime, amimatiTime);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        //TODO 变 invisible 还是 消失
                        parentView.removeView(view);
                        parentView.onAnimEnd(animationId, position, 1);
                    }
                });
                break;
            case 1:
                ObjectAnimator animator2 = anim_staySomeTimeThengettingDisappear(giftLayout, startTime, amimatiTime);

                animator2.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        parentView.removeView(view);
                        // 此时进行0-1动画 通知UI
                        ((BaseRoomActivity) context).onGiftSend(
                                result.getGiftItem(),
                                result.getSeqNum(),
                                result.getSenderName(),
                                result.getReceiverName(),
                                result.getPosition(),
                                result.getCount());
                    }
                });
                break;
            case 2:
                // No fade here, so startTime and amimatiTime have no effect for this result type.
                parentView.removeView(giftLayout);
                //存在连发 则通知UI修改
                ((BaseRoomActivity) context).onGiftSend(
                        result.getGiftItem(),
                        result.getSeqNum(),
                        result.getSenderName(),
                        result.getReceiverName(),
                        result.getPosition(),
                        result.getCount());
                break;

        }
    }

    /**
     * Layout params are null until the banner has been added to a parent, in which case nothing
     * changes. States other than 0 and 1 leave the margins and the flag untouched but still
     * invalidate.
     */
    public void onKeyboardEvent(EventMessages.KeyboardEvent event) {
        // 动态设置layoutParams
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) giftLayout
                .getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        switch (event.state) {
            case 0:
                // 键盘隐藏
                setLayoutParam(layoutParams, true);
                // Recorded so the next showAppearAnimation call picks margins for this keyboard
                // state.
                keyboardHiden = true;
                break;
            case 1:
                // 键盘弹出
                setLayoutParam(layoutParams, false);
                keyboardHiden = false;
                break;
        }
        giftLayout.invalidate();

    }




    /**
     * 展示礼物
     *
     * @param giftItem      礼物信息
     * @param seqNumber     连发数
     * @param senderName    发送者昵称
     * @param senderHeadUrl 发送者头像地址
     * @param position      连发编号
     * @param animationId   动画编号
     * @param stayDuration  停留时间
     */
    public void showAppearAnimation(GiftItem giftItem,
                                    int seqNumber,
                                    String senderName,
                                    String senderHeadUrl,
                                    int position,
                                    int animationId,
                                    int stayDuration) {
        // These are stored first because the entrance chain and onHideAnimation read them later
        // from callbacks.
        this.position = position;
        this.animationId = animationId;
        this.stayDuration = stayDuration;
        this.giftItem = giftItem;
        setGift_anim_kindImage(giftItem);
        setGift_anim_msg_content(giftItem);
        // Concatenation turns a null senderName into the text "null" rather than throwing.
        gift_sender_name.setText("" + senderName);

        //图片的透明度   alpha值
        giftLayout.setAlpha(1);
        //个人头像
        if (TextUtils.isEmpty(senderHeadUrl) || (!senderHeadUrl.contains("http:") && !senderHeadUrl.contains("https:"))) {
            DraweeImageLoader.loadImageWithPlaceholder(gift_sender_headimage, "", context.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), context.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), true);

        } else {
            DraweeImageLoader.loadImageWithPlaceholder(gift_sender_headimage, senderHeadUrl, context.getResources().getDrawable(R.mipmap.ksyun_default_avatar_30), context.getResources().getDrawable(R.mipmap.ksyun_default_avatar_30), true);
        }

        //第三步添加自己
        RelativeLayout.LayoutParams l1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(
                R.dimen.simple_anim_height));
        // Full width with a fixed height from simple_anim_height; margins follow the keyboard
        // state last seen by onKeyboardEvent.
        setLayoutParam(l1, keyboardHiden);

        // For example, seqNumber 3 shows all children at once, sets "X 3" and plays the count
        // pulse; 1 or less plays the stepwise entrance with the count hidden.
        if (seqNumber > 1) {
            // 礼物进场不需要
            setAnimChildVisible();
            setLianFaVisible();
            // 声明连数
            gift_sender_num.setText("X " + seqNumber);
            parentView.addView(giftLayout, l1);
            showSequenceAnimation();
        } else {
            // The root is made visible while setAnimChildInVisible hides the count group, so only
            // the entrance chain reveals the remaining children.
            giftLayout.setVisibility(View.VISIBLE);
            setAnimChildInVisible();
            parentView.addView(giftLayout, l1);
            showBasicAnimation();
        }
    }

    /**
     * 设置 连发动画可见
     */
    private void setLianFaVisible() {
        // Only the count views are touched here; setAnimChildVisible has already revealed the
        // other children.
        gift_num_rel.setVisibility(View.VISIBLE);
        gift_sender_numx.setVisibility(View.VISIBLE);
        gift_sender_num.setVisibility(View.VISIBLE);
    }

    /**
     * Holds the target, animation id and position; its own onAnimationEnd only calls super, so
     * behaviour comes from overrides such as the one in showSequenceAnimation.
     */
    private class AnimEndListener extends AnimatorListenerAdapter {

        private View target;
        int animationId;
        int position;

        public AnimEndListener(View target, int animationId, int position) {
            this.target = target;
            this.animationId = animationId;
            this.position = position;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
        }
    }


}
