/*
 * Queues gift entries from two sources, gifts this user sends through GiftApi and gift messages
 * from other users, and hands them to a view that shows at most two at a time in slots 0 and 1.
 * enqueueGift followed by showNextGift starts a gift when a slot is free. When the view reports
 * that an animation ended, takeGiftAtPosition continues the same sender's run of that gift in the
 * slot, swaps in another entry, or frees the slot. The queue, the slot array and showingCount are
 * shared by these paths.
 */
package com.ksyun.android.ddlive.ui.liveplayer.presenter;

import com.ksyun.android.ddlive.api.request.ResponseParser;
import com.ksyun.android.ddlive.bean.business.GiftItem;
import com.ksyun.android.ddlive.bean.business.UserInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.message.STGiftMsg;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.SendGiftResponse;
import com.ksyun.android.ddlive.event.EventMessages;
import com.ksyun.android.ddlive.gift.GiftApi;
import com.ksyun.android.ddlive.gift.GiftManager;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.f.callback.ResultCallback;
import com.ksyun.android.ddlive.f.error.HttpResult;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.liveplayer.callback.GiftCallbacks;
import com.ksyun.android.ddlive.ui.liveplayer.callback.GiftEntry;
import com.ksyun.android.ddlive.ui.liveplayer.callback.LivePlayerCallbacks;
import com.ksyun.android.ddlive.utils.ErrorTypeUtil;
import com.ksyun.android.ddlive.utils.FileUtil;
import com.ksyun.android.ddlive.utils.UmengUtils;

import java.util.LinkedList;
import java.util.Queue;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class GiftPresenter {

    private Object lock;
    private Queue<GiftEntry> giftQueue = new LinkedList<>();
    /**
     * Slot i holds the entry shown at view position i, or null. showingCount should equal the
     * number of non-null slots, since showNextGift checks the count and then looks for a null
     * slot.
     */
    private volatile GiftEntry[] showingGifts = new GiftEntry[2];
    private volatile int showingCount = 0;
    private final GiftCallbacks.GiftSendListener view;
    private LivePlayerCallbacks.ViewCallbacks charmView;
    private LivePlayerCallbacks.MessageHandler giftListener;
    private static String TAG = "GiftPresenter";



    public GiftPresenter(GiftCallbacks.GiftSendListener view, LivePlayerCallbacks.ViewCallbacks charmView,
                         LivePlayerCallbacks.MessageHandler giftListener
                         ) {
        lock = new Object();
        this.view = view;
        this.charmView = charmView;
        this.giftListener = giftListener;

        reset();
    }

    private void enqueueGift(GiftItem gift, int sq, String name, String userImgUrl) {
        LogUtil.e(TAG, "::::::: addToQueue: " + gift.toString());
        GiftEntry entry = new GiftEntry();
        entry.setGiftItem(gift);
        // The count works as a token: showGift passes it to the view, and takeGiftAtPosition
        // rejects a type-2 call whose position differs from it. Shifting the clock right by 15
        // divides it by 32768, and 0 to 19 is added at random; for example, a clock of 65536 gives
        // 2 to 21.
        entry.setCount((int) (System.currentTimeMillis() >> 15) + (int) (Math.random() * 20));
        entry.setSenderName(name);
        entry.setReceiverName(userImgUrl);
        entry.setSeqNum(sq);
        giftQueue.add(entry);
    }


    private void showGift(GiftEntry gift) {
        LogUtil.e(TAG, "{{{ +++ show: " + gift.toString());
        showingCount++;
        showingGifts[gift.position] = gift;
        view.onGiftSend(gift.getGiftItem(), gift.getSeqNum(), gift.getSenderName(), gift.getReceiverName(), gift.getPosition(), gift.getCount());
    }

    private void reset() {
        lock = new Object();
        giftQueue.clear();
    }


    /**
     * Returns the first queued entry that may start now, without removing it. An entry that
     * matches a shown entry by sender name and gift id is left for takeGiftAtPosition to chain. An
     * entry with animation type 2 is held back while either slot already shows type 2. Returns
     * null when the queue is empty or nothing qualifies.
     */
    private GiftEntry pollNextGift() {
        GiftEntry ret = null;
        for (GiftEntry e : giftQueue) {
            //check are gift from the same user
            if (showingGifts[1] != null && showingGifts[1].getSenderName().equals(e.getSenderName())
                    && showingGifts[1].getGiftItem().getGiftId() == e.getGiftItem().getGiftId()) {
                continue;
            }

            if (showingGifts[0] != null && showingGifts[0].getSenderName().equals(e.getSenderName())
                    && showingGifts[0].getGiftItem().getGiftId() == e.getGiftItem().getGiftId()) {
                continue;
            }

            // Example: with a type-2 gift from A in slot 0, a queued type-2 gift from B is
            // skipped, and a gift of another type behind it is returned.
            if (e.getGiftItem().getGiftAnimationType() == 2) {
                if (showingGifts[0] != null && showingGifts[0].getGiftItem().getGiftAnimationType() == 2) {
                    continue; //try to show two big animations at the same time
                }
                if (showingGifts[1] != null && showingGifts[1].getGiftItem().getGiftAnimationType() == 2) {
                    continue; //try to show two big animations at the same time
                }
            }

            ret = e;

            LogUtil.e(TAG, "deQueueAnimation:  animation = item;");
            break;
        }
        return ret;
    }

    private void showNextGift() {
        if (showingCount < 2) {
            GiftEntry entry = pollNextGift();
            if (entry != null) {
                giftQueue.remove(entry);
            }
            if (entry != null) {
                // Slot 1 is tried before slot 0, so on an empty display the first gift goes to
                // slot 1. Nothing starts while both slots are counted as used; the entry simply
                // stays queued.
                for (int i = 1; i >= 0; i--) {
                    if (showingGifts[i] == null) {
                        entry.setPosition(i);
                        break;
                    }
                }
                showGift(entry);
            }
        }
    }

    /**
     * Called by the view for slot gp. With type 2, position must equal the count token of the
     * entry in slot gp, or null is returned. The result is the same sender's next entry of that
     * gift (type 2), another eligible entry (type 1), or a new empty entry of type 0. Only the
     * first two are placed in the slot, and showingCount is left unchanged. Any other type clears
     * the slot, lowers the count, starts the next queued gift and returns null.
     */
    public synchronized GiftEntry takeGiftAtPosition(int position, int gp, int type) {
        GiftEntry ret = null;
        if (type == 2) {
            synchronized (lock) {
                GiftEntry old = showingGifts[gp];
                if (old == null || old.getCount() != position) {
                    LogUtil.e(TAG, "---onGiftAnimationEnd wrong position" + gp);
                    return ret;
                }
                LogUtil.e(TAG, "}}}--- old is " + old);

                //find next gift from the same user
                for (GiftEntry e : giftQueue) {
                    // Keeps the queued entry with the lowest seqNum above the old one. For
                    // example, with old seqNum 3 and queued 5 then 4 from the same sender and
                    // gift, 5 is taken first and then replaced by 4.
                    if (e.getSenderName().equals(old.getSenderName())
                            && e.getGiftItem().getGiftId() == old.getGiftItem().getGiftId()
                            && old.seqNum < e.seqNum) {
                        if (ret == null || ret.seqNum > e.seqNum) {
                            ret = e;
                            continue;
                        }
                    }
                }
                //ret will be picked first
                if (ret != null) {
                    giftQueue.remove(ret);
                    ret.setType(2);
                    ret.setPosition(gp);
                    showingGifts[gp] = ret;
                } else  //ret == null
                {
                    // pollNextGift still sees the old entry in slot gp, so the sender's other
                    // entries of that gift with seqNum not above the old one are skipped here too.
                    ret = pollNextGift();
                    if (ret != null) {
                        giftQueue.remove(ret);
                        ret.setType(1);
                        showingGifts[gp] = ret;
                        ret.setPosition(gp);
                    } else //no gift in the queue
                    {
                        // With type 0 the slot keeps the old entry. Only a later call with a type
                        // other than 2 frees it.
                        ret = new GiftEntry();
                        ret.setType(0);
                    }
                    //give the gift back
                    ret.setPosition(gp);
                }
                LogUtil.e(TAG, "{{{ +++ return " + ret);
            }
        } else {
            showingGifts[gp] = null;
            showingCount--;
            showNextGift();
        }
        return ret;
    }

    public void clearQueue() {
        giftQueue.clear();
    }

    /**
     * number is sent to the server, while seqNum goes on the local entry and later orders
     * same-gift runs in takeGiftAtPosition. The asset download starts before the request.
     */
    public void sendGift(final GiftItem gift, final int number, final int seqNum) {
        GiftManager.downloadGift(gift);
        UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext, "money_live_gift_event", "type", gift.getGiftName());
        GiftApi.sendGift(1, (int) gift.getGiftId(), number, new ResultCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                UserInfoManager.setmSendGiftStatus(1);
                final BaseResponse resp = ResponseParser.parseResponse(object, SendGiftResponse.class);
                final UserInfo userInfo = UserInfoManager.getUserInfo();
                if (resp.isSuccess()) {
                    UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext, "money_live_gift_event_result", "type", "success");
                    LogUtil.d("GIFT", "GiftPresenter->onSuccess:" + object.toString());

                    // The user's own gift is queued from local user info under the lock once the
                    // server accepts it. onGiftArrival drops messages carrying this user's id.
                    synchronized (lock) {
                        enqueueGift(gift, seqNum, userInfo.getUserName(), userInfo.getAvatarUrl());
                        showNextGift();
                    }
                    SendGiftResponse response = (SendGiftResponse) resp.getRspObject();
                    int newCharmValue = response.getCharmValue();
                    charmView.onPageSelected(newCharmValue);
                    giftListener.showGiftAnimation(gift);
                    LogUtil.d("GIFT", "GiftPresenter->onSuccess:剩余钻数:" + response.getLastDiamonds());
                    userInfo.setUserDiamond(response.getLastDiamonds());
                    EventBus.getDefault().post(new EventMessages.GiftSendEvent());
                } else {
                    // Error 3001 reports code 1 to view.onGiftSelected and posts the event with 1.
                    // Error 5013 only reloads the gift list. Any other error reports code 2 and
                    // posts a plain event. Nothing is queued on any error.
                    if (resp.getErrNo() == 3001) {
                        view.onGiftSelected(1);
                        UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext, "money_live_gift_event_result", "type", "failure", "failure_reason", ErrorTypeUtil.getErrorHint(KsyunLiveClient.sApplicationContext, resp.getErrNo()));
                        EventBus.getDefault().post(new EventMessages.GiftSendEvent(1));
                    } else if (resp.getErrNo() == 5013) {
                        UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext, "money_live_gift_event_result", "type", "failure", "failure_reason", ErrorTypeUtil.getErrorHint(KsyunLiveClient.sApplicationContext, resp.getErrNo()));
                        GiftManager.loadGiftList();
                    } else {
                        UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext, "money_live_gift_event_result", "type", "failure", "failure_reason", ErrorTypeUtil.getErrorHint(KsyunLiveClient.sApplicationContext, resp.getErrNo()));
                        view.onGiftSelected(2);
                        EventBus.getDefault().post(new EventMessages.GiftSendEvent());
                    }
                }

            }

            @Override
            public void onFailure(HttpResult result) {
                LogUtil.i("sendGift", "onFailed" + number);
                UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext, "money_live_gift_event_result", "type", "failure", "failure_reason", ErrorTypeUtil.getNetworkFailureHint(KsyunLiveClient.sApplicationContext));
                UserInfoManager.setmSendGiftStatus(2);
                view.onGiftSelected(2);
            }
        });
    }

    public void onGiftArrival(STGiftMsg msg) {
        if (msg == null || msg.getOpenId() == UserInfoManager.getUserInfo().getUserId()) {
            return;
        }
        LogUtil.d("GIFT", "GiftPresenter->onGiftArrival:" + msg.toString());
        // The map is keyed by long, so the int gift type is widened first. An unknown type reloads
        // the gift list and this message is dropped, not retried.
        GiftItem gift = (GiftItem) UserInfoManager.getAllGiftMap().get((long) msg.getGiftType());
        if (gift == null) {
            // the gift is not in the local gift list, reload it
            GiftManager.loadGiftList();
            return;
        }
        if (!FileUtil.exists(gift.getLocalSetUri())) {
            GiftManager.downloadGift(gift);
        }

        // Continuous-send gifts use the message's repeat count as seqNum, which orders the
        // sender's run in takeGiftAtPosition; other gifts use 1. A missing asset only starts a
        // download, so the gift is still queued at once.
        enqueueGift(gift, gift.getIsContinueSend() == 1 ? msg.ContiniousTimes : 1, msg.getUserName(), msg.getImageUrl());
        showNextGift();
    }
}
