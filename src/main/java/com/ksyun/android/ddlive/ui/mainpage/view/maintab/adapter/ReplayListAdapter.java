/*
 * Shows MyReleaseInfo replay entries in a RecyclerView, one row per entry. onCreateViewHolder
 * inflates the row layout, and ReplayViewHolder caches its views. onBindViewHolder fills the
 * thumbnail through Picasso, the avatar through DraweeImageLoader, and the name, position and
 * viewer count from the entry at the same index. Row taps report the adapter position through
 * OnReplayItemClickListener when a listener is set.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.maintab.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.business.MyReleaseInfo;
import com.ksyun.android.ddlive.image.DraweeImageLoader;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ReplayListAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * The caller's list is held by reference and read directly, so changes to it need a notify
     * call on this adapter.
     */
    private List<MyReleaseInfo> releaseList;
    private OnReplayItemClickListener itemClickListener;
    private List<Drawable> drawables;

    public ReplayListAdapter(Context context, List<MyReleaseInfo> list) {
        this.context = context;
        this.releaseList = list;
    }

    @Override
    public int getItemCount() {
        // Requires a non-null releaseList; the row count is the list size, with no header rows.
        return releaseList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Every row can be cast to ReplayViewHolder because onCreateViewHolder creates no other
        // type.
        ReplayViewHolder viewHolder = (ReplayViewHolder) holder;
        MyReleaseInfo myReleaseInfo = releaseList.get(position);

        // An empty thumbnail loads the default background resource instead, so a recycled row does
        // not keep an old image.
        if (!TextUtils.isEmpty(myReleaseInfo.getThumbnail())){
            Picasso.with(context).load(myReleaseInfo.getThumbnail()).into(viewHolder.bgImage);
        } else {
            Picasso.with(context).load(R.mipmap.ksyun_small_head_default_bg_icon).into(viewHolder.bgImage);
        }

        // An empty head URL loads an empty path, so only the default avatar placeholder is shown.
        if (!TextUtils.isEmpty(myReleaseInfo.getHeadUrl())){
            DraweeImageLoader.loadImageWithPlaceholder(viewHolder.photoImage, myReleaseInfo.getHeadUrl(),
                    context.getResources().getDrawable(R.mipmap.ksyun_default_avatar_30),
                    context.getResources().getDrawable(R.mipmap.ksyun_default_avatar_30), true);
        } else {
            DraweeImageLoader.loadImageWithPlaceholder(viewHolder.photoImage, "",
                    context.getResources().getDrawable(R.mipmap.ksyun_default_avatar_30),
                    context.getResources().getDrawable(R.mipmap.ksyun_default_avatar_30), true);
        }


        // Name and position are set when non-empty; otherwise the view's text is cleared.
        if (!TextUtils.isEmpty(myReleaseInfo.getNickName())) {
            viewHolder.nameText.setText(myReleaseInfo.getNickName());
        } else {
            viewHolder.nameText.setText("");
        }

        if (!TextUtils.isEmpty(myReleaseInfo.getAnchorPos())) {
            viewHolder.positionText.setText(myReleaseInfo.getAnchorPos());
        } else {
            viewHolder.positionText.setText("");
        }

        // Concatenating with "" turns the viewer number into a String before it is set as text.
        viewHolder.watcherNumText.setText(myReleaseInfo.getViewerNum() + "");

        // The position is captured at bind time, so the listener gets the index the row had when
        // it was last bound.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null){
                    itemClickListener.onItemClick(position);
                }
            }
        });

    }

    public void setItemClickListener(OnReplayItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ksyun_fragment_replay_list_iterm, parent, false);

        // Each holder creation rebuilds a one-element list holding the shadow drawable.
        drawables = new ArrayList<>();
        drawables.add(context.getResources().getDrawable(R.mipmap.ksyun_shadow_all));
        return new ReplayViewHolder(view);
    }

    public class ReplayViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        TextView positionText;
        ImageView bgImage;
        SimpleDraweeView photoImage;
        TextView watcherNumText;
        View itemView;

        public ReplayViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            positionText = (TextView) itemView.findViewById(R.id.tv_position);
            bgImage = (ImageView) itemView.findViewById(R.id.iv_bg);
            photoImage = (SimpleDraweeView) itemView.findViewById(R.id.iv_photo);
            watcherNumText = (TextView) itemView.findViewById(R.id.tv_watcher_num);
            this.itemView = itemView;
        }
    }

    /**
     * Receives the adapter position of the tapped row, which is also the releaseList index.
     */
    public interface OnReplayItemClickListener {
        void onItemClick(int position);
    }
}
