/*
 * Lists consume records under a header that shows the total consume, formatted with
 * NumberUtil.changeNumberToWan like each row's amount. Adapter position 0 is always the header,
 * and position n maps to list entry n - 1. getItemCount, getItemViewType and onBindViewHolder all
 * keep that one-row shift. The total is fixed at construction, so refresh only redraws from the
 * current list.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.myinfo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.protocol.response.STQueryConsumeListRsp;
import com.ksyun.android.ddlive.image.DraweeImageLoader;
import com.ksyun.android.ddlive.utils.NumberUtil;

import java.util.List;

/**
 * Consume records. Row 0 is a header with the total consume; row n shows list.get(n - 1), and a
 * tap on it reports the adapter position n.
 */
public class ConsumeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ConsumeAdapterListener {
        /**
         * Receives the adapter position, not the list index; the tapped entry is list.get(position
         * - 1).
         */
        void onItemClick(int position);
    }

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private final Context context;
    private final List<STQueryConsumeListRsp.STConsumeInfo> list;
    /**
     * Final, so a new total needs a new adapter.
     */
    private final int total;
    private ConsumeAdapterListener listener;

    public ConsumeAdapter(Context context, List<STQueryConsumeListRsp.STConsumeInfo> list, int total) {
        this.context = context;
        this.list = list;
        this.total = total;
    }

    public void setListener(ConsumeAdapterListener listener) {
        this.listener = listener;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The header is always counted: a null or empty list gives 1 row, the header alone, and 3
        // entries give 4 rows.
        return (list == null ? 0 : list.size()) + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header.
        return position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_HEADER) {
            return new HeaderHolder(inflater.inflate(R.layout.ksyun_consume_list_header, parent, false));
        }
        return new ConsumeHolder(inflater.inflate(R.layout.ksyun_consume_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The holder's class decides the branch, matching the view type from getItemViewType.
        if (holder instanceof HeaderHolder) {
            ((HeaderHolder) holder).totalText.setText(NumberUtil.changeNumberToWan(total));
            return;
        }
        ConsumeHolder itemHolder = (ConsumeHolder) holder;
        // Shifted by the header: position 3 shows list.get(2).
        STQueryConsumeListRsp.STConsumeInfo info = list.get(position - 1);
        itemHolder.nameText.setText(info.getNickName());
        itemHolder.consumeText.setText(NumberUtil.changeNumberToWan(info.getConsume()));
        DraweeImageLoader.loadCircleImage(itemHolder.avatar, info.getUrl(), context);
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                // pos > 0 excludes both the header and NO_POSITION (-1); the position is read at
                // tap time, so it follows later changes to the list.
                if (listener != null && pos > 0) {
                    listener.onItemClick(pos);
                }
            }
        });
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        final TextView totalText;

        HeaderHolder(View view) {
            super(view);
            totalText = (TextView) view.findViewById(R.id.tv_total_consume);
        }
    }

    static class ConsumeHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView avatar;
        final TextView nameText;
        final TextView consumeText;

        ConsumeHolder(View view) {
            super(view);
            avatar = (SimpleDraweeView) view.findViewById(R.id.iv_photo);
            nameText = (TextView) view.findViewById(R.id.tv_name);
            consumeText = (TextView) view.findViewById(R.id.tv_consume);
        }
    }
}
