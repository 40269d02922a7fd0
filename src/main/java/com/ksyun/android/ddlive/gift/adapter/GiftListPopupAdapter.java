/*
 * Binds one page of gifts into grid cells and keeps a single highlighted cell through the
 * GiftListPopup passed in. onCreateViewHolder and onBindViewHolder delegate to createHolder and
 * bindHolder. bindHolder loads the image, price and continue-send marker and, if a listener has
 * been set, attaches a click handler. The handler first updates selection with toggleSelect, which
 * changes the cell's background and selected flag and records or clears it as the selector's
 * current view. Only then does it call the listener, so the listener sees the new selected state.
 */
package com.ksyun.android.ddlive.gift.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.business.GiftItem;
import com.ksyun.android.ddlive.gift.popup.GiftListPopup;
import com.ksyun.android.ddlive.image.DraweeImageLoader;
import com.ksyun.android.ddlive.log.LogUtil;

import java.util.List;

/**
 * 礼物适配器
 */
public class GiftListPopupAdapter extends RecyclerView.Adapter<GiftListPopupAdapter.GiftViewHolder> {

    /**
     * One page slice from GiftManager; its size is the item count.
     */
    private List<GiftItem> giftItems;
    private LayoutInflater inflater;
    private GiftItemClickListener listener;
    private Context context;

    //点击item状态选中记录
    private GiftListPopup selector;

    public GiftListPopupAdapter(List<GiftItem> giftItems, Context context, GiftListPopup selector) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.giftItems = giftItems;
        this.selector = selector;

        LogUtil.d("GiftListPopupAdapter", "GiftListPopupAdapter初始化");
    }


    // 切换item的选中状态
    private void toggleSelect(View view) {

        // Deselecting restores the translucent background and clears the selector's current view.
        // Selecting applies the checked shape and makes this view current.
        if (view.isSelected()) {
            view.setBackgroundResource(R.color.translucent);
            view.setSelected(false);

            //通知控制器当前选中的项
            selector.setCurrentView(null);


        } else {
            view.setBackgroundResource(R.drawable.ksyun_shape_gift_item_bgcheck);
            view.setSelected(true);

            selector.setCurrentView(view);
        }
    }

    @Override
    public int getItemCount() {
        return giftItems.size();
    }

    // 调用顺序在bind前面
    public GiftViewHolder createHolder(ViewGroup parent, int pos) {
        View view = inflater.inflate(R.layout.ksyun_item_gift_list, parent, false);
        GiftViewHolder giftViewHolder = new GiftViewHolder(view);

        return giftViewHolder;
    }

    @Override
    public void onBindViewHolder(final GiftViewHolder holder, final int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(final GiftViewHolder holder, final int position) {
        final GiftItem item = giftItems.get(position);

        //加载图片
        DraweeImageLoader.loadImage(holder.image, item.getGiftUrl());
        holder.priceText.setText("" + item.getGiftFictitiousPrice());

        // 连击显示与否
        switch (giftItems.get(position).getIsContinueSend()) {
            case 0:
                holder.continueSendText.setVisibility(View.INVISIBLE);
                break;
            case 1:
                holder.continueSendText.setVisibility(View.VISIBLE);
                break;
        }

        // The click handler is only attached when a listener exists at bind time, so cells bound
        // before setOnGiftClickListener is called do not react to clicks.
        if (listener != null) {

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.d("GiftListPopupAdapter", v.getId() + ">>" + position + " " + v.isSelected());

                    // There are three cases. If nothing is selected, this view is selected. If
                    // this view is the current one, it is deselected. If another view is current,
                    // that one is deselected first and then this one is selected, so at most one
                    // cell stays highlighted through the selector.
                    if (selector.getCurrentView() == null) {
                        LogUtil.d("GiftListPopupAdapter", "onClick: 没有选中的view");
                        toggleSelect(v);
                    } else if (v == selector.getCurrentView()) {
                        LogUtil.d("GiftListPopupAdapter", "onClick: 当前view");
                        toggleSelect(v);
                    } else {
                        LogUtil.d("GiftListPopupAdapter", "onClick: 非当前view");
                        toggleSelect(selector.getCurrentView());
                        toggleSelect(v);
                    }

                    // Called after toggling, so v.isSelected() already reflects this click.
                    listener.onGiftClick(v, item);
                }
            });
        }
    }

    /**
     * Must be set before cells are bound, because bindHolder only checks for a listener when it
     * binds.
     */
    public void setOnGiftClickListener(GiftItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public GiftViewHolder onCreateViewHolder(ViewGroup parent, int pos) {
        return createHolder(parent, pos);
    }

    public interface GiftItemClickListener {
        void onGiftClick(View view, GiftItem item);
    }

    class GiftViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView image;
        FrameLayout frameLayout;
        TextView priceText;
        TextView continueSendText;

        public GiftViewHolder(View itemView) {
            super(itemView);

            image = (SimpleDraweeView) itemView.findViewById(R.id.gift_item_image);
            frameLayout = (FrameLayout) itemView.findViewById(R.id.framelayout_bg);
            priceText = (TextView) itemView.findViewById(R.id.diamond_price);
            continueSendText = (TextView) itemView.findViewById(R.id.tv_lian);
        }
    }


}
