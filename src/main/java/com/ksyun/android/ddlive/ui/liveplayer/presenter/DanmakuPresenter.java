/*
 * Queues comment animations and shows them in at most two display slots. New items join the
 * pending queue, then showNextDanmaku moves the head into a free slot and passes it to the display
 * callback with the slot index and channel. releaseSlot frees a slot when its display ends and
 * pulls the next item in. The queue object's lock guards both the queue and the slot array, and
 * the display call is made outside that lock.
 */
package com.ksyun.android.ddlive.ui.liveplayer.presenter;

import com.ksyun.android.ddlive.bean.message.STCommentMsg;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.ui.liveplayer.callback.DanmakuCallbacks;
import com.ksyun.android.ddlive.ui.liveplayer.callback.DanmakuCallbacks.DanmakuAnimationListener;

import java.util.LinkedList;
import java.util.Queue;

/***
 * 弹幕管理器：缓存待展示的弹幕，每当一个槽位展示完毕就取出下一条交给回调展示
 *
 */

public class DanmakuPresenter {
    /** 等待展示的弹幕缓存队列 */
    private Queue<DanmakuAnimationListener> pendingQueue = new LinkedList<DanmakuAnimationListener>();
    /** 当前正在展示的弹幕 */
    private volatile DanmakuAnimationListener activeSlots[] = new DanmakuAnimationListener[2];
    /** 弹幕展示回调 */
    private DanmakuCallbacks.DanmakuDisplay displayCallback;
    /** 展示时一并传给回调的参数 */
    private int channel;

    public DanmakuPresenter(DanmakuCallbacks.DanmakuDisplay displayCallback,int channel) {
        this.displayCallback = displayCallback;
        this.channel = channel;
    }


    private void showNextDanmaku() {
        DanmakuAnimationListener danmaku = null;

        int slotIndex = 0;
        synchronized (pendingQueue) {
            if (pendingQueue.size() > 0) {
                // Slot 1 is filled first when it is free and slot 0 otherwise; with both taken the
                // item stays queued until releaseSlot runs. Example: with both slots empty, the
                // first item goes to slot 1, the second to slot 0 and the third waits.
                if (activeSlots[0] == null || activeSlots[1] == null) {
                    danmaku = pendingQueue.remove();
                    if (activeSlots[1] == null) {
                        slotIndex = 1;
                    } else if (activeSlots[0] == null) {
                        slotIndex = 0;
                    }
                    activeSlots[slotIndex] = danmaku;
                }
            }
        }

        // The callback runs after the lock is released, so showing a danmaku does not hold up
        // other threads adding to the queue.
        if (danmaku != null) {
            displayCallback.showDanmaku(slotIndex, danmaku,channel);
        }
    }
    /**
     * 释放弹幕槽
     * @param slot 槽的索引
     */
    public void releaseSlot(int slot) {
        synchronized (pendingQueue) {
            // The slot must be 0 or 1; any other index throws ArrayIndexOutOfBoundsException.
            activeSlots[slot] = null;
        }
        showNextDanmaku();

    }

    public void onCommentArrived(STCommentMsg msg) {

        LogUtil.d("DamuakuPresenter", "onDamuakuArrival comment = " + msg);
        // Only comments with present type 2 are queued; every other comment is only logged.
        if (msg.getPresentType() == 2) {
            DanmakuAnimationListener dl = new DanmakuAnimationListener(msg.getImageUrl(),
                    msg.getName(), msg.getText(), msg.getBusinessId(), msg.getOpenId());
            synchronized (pendingQueue) {
                pendingQueue.add(dl);
            }
            showNextDanmaku();
        }
    }

    /**
     * Queues an item built from plain fields with no type check, then tries to show it at once.
     */
    public void enqueueDanmaku(String iconUrl,String name, String message, int businessId, int openId){
        DanmakuAnimationListener dl = new DanmakuAnimationListener(iconUrl,
                name, message, businessId, openId);
        synchronized (pendingQueue) {
            pendingQueue.add(dl);
        }
        LogUtil.d("DamuakuPresenter", "onDamuakuArrival comment = " + dl);
        showNextDanmaku();

    }
}
