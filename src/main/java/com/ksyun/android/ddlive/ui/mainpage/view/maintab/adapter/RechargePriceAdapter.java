/*
 * Lists recharge price options. Each row shows a diamond amount and a button labelled with the
 * price in yuan. Rows alternate between two background colours. A tap on the button passes the
 * position and the price entry to the PriceListener.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.maintab.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.protocol.response.GetRechargeInfoResponse;

import java.util.List;

public class RechargePriceAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private Context context;
    private List<GetRechargeInfoResponse.PriceListBean> prices;
    private PriceListener listener;

    public RechargePriceAdapter(Context context, List<GetRechargeInfoResponse.PriceListBean> prices) {
        this.context = context;
        this.prices = prices;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return prices == null ? 0 : prices.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }


    public RechargePriceAdapter.PriceViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false keeps the item root's layout
        // attributes; RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ksyun_recharge_price_adapter_item, parent, false);
        return new PriceViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindItem((PriceViewHolder) holder, i);
    }


    public static class PriceViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout container;
        public TextView diamondText;
        public Button priceButton;

        public PriceViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout)itemView.findViewById(R.id.content);
            diamondText = (TextView) itemView.findViewById(R.id.tv_DiamondAmount);
            priceButton = (Button) itemView.findViewById(R.id.btn_DiamondPrice);
        }

    }

    public interface PriceListener {

        void onPriceClick(int position, GetRechargeInfoResponse.PriceListBean priceListBean);

    }

    public void setListener(PriceListener listener) {
        this.listener = listener;
    }

    //绑定数据,设置数据
    public void bindItem(final PriceViewHolder holder, final int position) {

        final GetRechargeInfoResponse.PriceListBean item = prices.get(position);
        // Even positions get the white background and odd ones the global background: position 0
        // is white, 1 is grey-toned, 2 is white again.
        if (position %2 == 0){
            holder.container.setBackgroundResource(R.color.live_white);
        } else {
            holder.container.setBackgroundResource(R.color.global_background);
        }
        holder.diamondText.setText(String.valueOf(item.getDiamondAmount()));
        // The button text is the price followed by the localized yuan string.
        holder.priceButton.setText(item.getPriceInYuan()+context.getString(R.string.yuan));
        holder.priceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener is checked when tapped, so it may be set after the rows have been
                // bound.
                if (listener != null) {
                    listener.onPriceClick(position, item);
                }

            }
        });

    }

}
