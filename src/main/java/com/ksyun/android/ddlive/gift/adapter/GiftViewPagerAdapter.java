/*
 * Supplies prebuilt page views to a ViewPager, and each time a page is instantiated fills its
 * RecyclerView with a four-column grid over that page's gifts from GiftManager. Every page adapter
 * is given the same GiftListPopup, so clicking a cell on one page deselects a cell highlighted on
 * another. The click listener runs after GiftListPopupAdapter has toggled the cell. It calls
 * resetLianfa, requests the gift's file if it is missing, and copies the cell's selected state and
 * gift into the controller.
 */
package com.ksyun.android.ddlive.gift.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.business.GiftItem;
import com.ksyun.android.ddlive.event.EventMessages;
import com.ksyun.android.ddlive.gift.GiftManager;
import com.ksyun.android.ddlive.gift.popup.GiftListPopup;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.utils.FileUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GiftViewPagerAdapter extends PagerAdapter {
    private List<View> pages;
    private Context context;

    private GiftListPopup selectionController;
    /**
     * recyclerView and adapter are overwritten on every instantiateItem and refer to the last page
     * built.
     */
    RecyclerView recyclerView;
    private GiftListPopupAdapter adapter;

    public GiftViewPagerAdapter(List pages, Context context, GiftListPopup selectionController) {
        this.pages = pages;
        this.context = context;
        this.selectionController = selectionController;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; the page list keeps it, so instantiateItem can add it again
        // later.
        container.removeView(pages.get(position));
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LogUtil.d("GiftViewPagerAdapter", "instantiateItem " + position);
        View view = pages.get(position);
        recyclerView = (RecyclerView) view.findViewById(R.id.relview);
        //设置recyclerview列数
        GridLayoutManager mLayoutManager = new GridLayoutManager(context, 4);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        // A new adapter is built each time a page is instantiated, so a page that returns is
        // rebound from the current gift lists.
        adapter = new GiftListPopupAdapter(GiftManager.getGiftListByPageIndex(position), context, selectionController);
        recyclerView.setAdapter(adapter);

        // GiftListPopupAdapter attaches click handlers only to cells bound while a listener is
        // set.
        adapter.setOnGiftClickListener(new GiftListPopupAdapter.GiftItemClickListener() {
            @Override
            public void onGiftClick(View view, GiftItem item) {
                //点击其他礼物连发状态重置
                selectionController.resetLianfa();
                Log.d("GiftViewPagerAdapter", "onGiftItemClick: " + item.getGiftName());
                // A missing file triggers a download request and a GiftStatusEvent(101, 0); the
                // selection below is still updated.
                if (!FileUtil.exists(item.getLocalSetUri())) {
                    LogUtil.d("GIFT", "GiftViewPagerAdapter->onItemClick:资源不存在");
                    //通知下载器下载资源
                    GiftManager.downloadGift(item);
                    //发送礼物资源状态事件
                    EventBus.getDefault().post(new EventMessages.GiftStatusEvent(101, 0));
                }
                //更新底部栏布局
                if (view.isSelected()) {
                    //设置选中状态为true
                    selectionController.setGiftSelected(true);
                    //设置礼物
                    selectionController.setGiftItem(item);
                } else {
                    selectionController.setGiftSelected(false);
                    //设置礼物
                    selectionController.setGiftItem(null);
                }
            }
        });

        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so identity comparison is
        // enough.
        return view == object;
    }

}
