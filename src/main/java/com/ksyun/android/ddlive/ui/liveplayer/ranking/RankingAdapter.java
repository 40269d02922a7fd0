/*
 * Binds a list of room users to RecyclerView rows that show an avatar and a charm value.
 * onCreateViewHolder inflates the row and caches its two child views in RankViewHolder, and
 * onBindViewHolder casts the holder and fills it from the user at that position. The first three
 * positions get their own badge background with white text, and later ones an empty badge with
 * black text. Click and long click on the avatar go to the optional RankItemListener with the row
 * view and the position.
 */
package com.ksyun.android.ddlive.ui.liveplayer.ranking;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.protocol.response.RoomUserInfo;
import com.ksyun.android.ddlive.image.DraweeImageLoader;
import com.ksyun.android.ddlive.utils.NumberUtil;

import java.util.List;

/**
 * 观众榜单的适配器
 *
 */

public class RankingAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater  inflater;
    /**
     * Held by reference rather than copied; the item count and binding read it directly, so it
     * must not be null and changes to it show after the next bind.
     */
    private List<RoomUserInfo> roomUsers;
    /**
     * Optional; when null, binding attaches no click handlers to the avatar.
     */
    private RankItemListener itemClickListener;

    public RankingAdapter(Context context, List<RoomUserInfo> roomUsers) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.roomUsers = roomUsers;
    }


    @Override
    public int getItemCount() {
        return roomUsers.size();
    }




    public static class RankViewHolder extends RecyclerView.ViewHolder{
        TextView charmValueView;
        SimpleDraweeView avatarView;
        public RankViewHolder(View itemView) {
            super(itemView);
        }
    }

    public RankViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot leaves adding the row to RecyclerView. The holder then
        // keeps the avatar and charm value views, so binding does not look them up again.
        View view = inflater.inflate(R.layout.ksyun_activity_index_gallery_item, parent,false);

     RankViewHolder rankRankViewHolder = new RankViewHolder(view);
        rankRankViewHolder.avatarView = (SimpleDraweeView) view.findViewById(R.id.id_index_gallery_item_image);

        rankRankViewHolder.charmValueView = (TextView) view.findViewById(R.id.live_item_charmValue);
        return rankRankViewHolder;
    }


    public void setItemClickListener(RankItemListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void bindRankItem(final RankingAdapter.RankViewHolder holder, final int position) {
        // A null or empty URL passes an empty string instead; both branches pass the default
        // avatar for both drawable arguments.
        if (!TextUtils.isEmpty(this.roomUsers.get(position).getUrl())) {
            DraweeImageLoader.loadImageWithPlaceholder(holder.avatarView, this.roomUsers.get(position).getUrl(), context.getResources()
                    .getDrawable(R.mipmap.ksyun_default_avatar_40), context.getResources().getDrawable(R.mipmap.ksyun_default_avatar_40), true);
        } else {
            DraweeImageLoader.loadImageWithPlaceholder(holder.avatarView, "", context.getResources()
                    .getDrawable(R.mipmap.ksyun_default_avatar_40), context.getResources().getDrawable(R.mipmap.ksyun_default_avatar_40), true);
        }
        final RoomUserInfo user = this.roomUsers.get(position);
        // Index 0, 1 and 2 get the ranking_1 to ranking_3 backgrounds with white text, and every
        // later index gets ranking_empty with black text. Each branch sets both background and
        // color, so a reused holder takes no badge from its earlier row.
        if (position == 0) {
            holder.charmValueView.setBackgroundResource(R.mipmap.ksyun_ranking_1);
            holder.charmValueView.setTextColor(context.getResources().getColor(R.color.white));
        } else if (position == 1) {
            holder.charmValueView.setBackgroundResource(R.mipmap.ksyun_ranking_2);
            holder.charmValueView.setTextColor(context.getResources().getColor(R.color.white));
        } else if (position == 2){
            holder.charmValueView.setBackgroundResource(R.mipmap.ksyun_ranking_3);
            holder.charmValueView.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.charmValueView.setBackgroundResource(R.mipmap.ksyun_ranking_empty);
            holder.charmValueView.setTextColor(context.getResources().getColor(R.color.black));
        }
        // The raw charm value is formatted by NumberUtil.changeNumberToWan before display.
        String charmValue = NumberUtil.changeNumberToWan(user.getCharmValue());
        holder.charmValueView.setText(charmValue);

        // The handlers capture the position given to this bind call and pass on the whole row
        // view, not the avatar that was tapped.
        if (itemClickListener != null) {

            holder.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RankingAdapter.this.itemClickListener.onItemClick(holder.itemView, position);
                }
            });
            holder.avatarView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    RankingAdapter.this.itemClickListener.onItemLongClick(holder.itemView, position);
                    // Returning false reports the long press as not consumed.
                    return false;
                }

            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return  inflateViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
             // The cast holds because onCreateViewHolder always returns a RankViewHolder.
             bindRankItem((RankViewHolder) holder,position);
    }

    public interface RankItemListener {
        public void onItemClick(View view, int position);

        public void onItemLongClick(View view, int position);
    }
}
