/*
 * Shows recommended rooms. Each row has the anchor's name, viewer count, location, a live or
 * playback icon, a cover image loaded with Picasso and an avatar loaded with DraweeImageLoader.
 * createItemViewHolder picks a separate item layout below API 21. bindItem fills a
 * NewestViewHolder from the RecommendInfo at that position. Tapping a row passes the position and
 * item to the NewestItemListener.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.maintab.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.protocol.response.QueryRecommendListResponse.RecommendInfo;
import com.ksyun.android.ddlive.image.DraweeImageLoader;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class NewestAdapter extends RecyclerView.Adapter {


    private final LayoutInflater inflater;
    private Context context;
    private ArrayList<RecommendInfo> items;
    private NewestItemListener listener;



    public NewestAdapter(Context context, ArrayList<RecommendInfo> items) {

        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; there is no null guard as there is in the other adapters
        // here.
        return items.size();
    }

    public interface NewestItemListener {

        void onItemClick(int position, RecommendInfo recommendInfo);
    }

    public void setListener(NewestItemListener listener) {
        this.listener = listener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public NewestAdapter.NewestViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Devices below API 21 get a separate item layout. Both layouts are inflated without a
        // parent, so RecyclerView supplies default layout params for the item root.
        if (Build.VERSION.SDK_INT < 21)
            view = inflater.inflate(R.layout.ksyun_newest_item_lower_version, null);
        else
            view = inflater.inflate(R.layout.ksyun_newest_item, null);

        return new NewestViewHolder(view);
    }


    /**
     * The cast in this method holds because onCreateViewHolder only ever creates NewestViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        //强制转型
        bindItem((NewestAdapter.NewestViewHolder) holder, position);
    }

    class NewestViewHolder extends RecyclerView.ViewHolder {

        ImageView coverImage;
        ImageView typeIcon;
        LinearLayout infoLayout;
        SimpleDraweeView avatar;
        TextView nameText, countText, placeText;
        CardView cardView;


        public NewestViewHolder(View v) {

            super(v);
            coverImage = (ImageView) v.findViewById(R.id.item_newest_cover_sd);
            typeIcon = (ImageView) v.findViewById(R.id.item_newest_type_iv);
            infoLayout = (LinearLayout) v.findViewById(R.id.item_newest_info_ll);
            avatar = (SimpleDraweeView) v.findViewById(R.id.item_newest_header_sd);
            nameText = (TextView) v.findViewById(R.id.item_newest_name);
            countText = (TextView) v.findViewById(R.id.item_newest_count);
            placeText = (TextView) v.findViewById(R.id.item_newest_place);
            cardView = (CardView) v.findViewById(R.id.card_view);

        }


    }

    //绑定数据,设置数据
    public void bindItem(final NewestAdapter.NewestViewHolder holder, final int position) {
        final RecommendInfo recommend = items.get(position);

        // An empty anchor name clears the text so a recycled row does not show a previous name.
        if (!TextUtils.isEmpty(recommend.getAnchorName())) {
            holder.nameText.setText(recommend.getAnchorName());
        } else {
            holder.nameText.setText("");
        }

        // The viewer count is turned into text by string concatenation; setText(int) would treat a
        // bare int as a resource id.
        holder.countText.setText("" + recommend.getRoomUserNumber());
        holder.placeText.setText(recommend.getLocation());

        // A play type of 2 gets the playback icon; every other value gets the live icon.
        if (recommend.getPlayType() == 2) {

            holder.typeIcon.setImageResource(R.mipmap.ksyun_icon_playback);

        } else {

            holder.typeIcon.setImageResource(R.mipmap.ksyun_icon_live);
        }

        // With a thumbnail url the cover loads from the network, with the default image as
        // placeholder and error image. Without one, the default resource itself is loaded, so the
        // recycled view is still overwritten.
        if (!TextUtils.isEmpty(recommend.getThumbnail())) {
            Picasso.with(context)
                    .load(recommend.getThumbnail())
                    .error(R.mipmap.ksyun_small_head_default_bg_icon)
                    .placeholder(R.mipmap.ksyun_small_head_default_bg_icon)
                    .into(holder.coverImage);
        } else {

            Picasso.with(context)
                    .load(R.mipmap.ksyun_small_head_default_bg_icon)
                    .error(R.mipmap.ksyun_small_head_default_bg_icon)
                    .placeholder(R.mipmap.ksyun_small_head_default_bg_icon)
                    .into(holder.coverImage);

        }

        // An empty avatar url still calls the loader with the default avatar, so the view is
        // reset.
        if (!TextUtils.isEmpty(recommend.getAnchorUrl())) {
            DraweeImageLoader.loadImageWithPlaceholder(holder.avatar, recommend.getAnchorUrl(),
                    context.getResources().getDrawable(R.mipmap.ksyun_default_avatar_30),
                    context.getResources().getDrawable(R.mipmap.ksyun_default_avatar_30), true);
        } else {
            DraweeImageLoader.loadImageWithPlaceholder(holder.avatar, "",
                    context.getResources().getDrawable(R.mipmap.ksyun_default_avatar_30),
                    context.getResources().getDrawable(R.mipmap.ksyun_default_avatar_30), true);
        }


        // The listener is not null-checked, so setListener must be called before any row can be
        // tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The position was captured at bind time; it is not re-read from the holder.
                listener.onItemClick(position, recommend);
            }
        });


    }


}
