/*
 * Binds a list of recommended anchors to RecyclerView rows. Each row gets a square cover, avatar,
 * name, live or playback tag, title, topic, location and viewer count from a RecommendInfo.
 * Position 0 always reports the header view type. When showFollowHeader is set, that row is
 * inflated as an empty follow header that is never bound; otherwise it is drawn as an ordinary
 * anchor row. Row and avatar taps go to an AnchorClickListener, which receives position - 1 in
 * header mode and the raw position otherwise, while row data is always read at the raw position.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.protocol.response.QueryRecommendListResponse;
import com.ksyun.android.ddlive.image.DraweeImageLoader;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.utils.ScreenSizeUtil;

import java.util.ArrayList;
import java.util.List;

public class AnchorListAdapter extends RecyclerView.Adapter {

    /**
     * Replaced by a new one-element list holding the shadow drawable each time an anchor holder is
     * created, and passed to loadImageWithRounding for covers.
     */
    private List<Drawable> drawableCache;
    private AnchorClickListener listener;
    private List<QueryRecommendListResponse.RecommendInfo> anchors;
    private LayoutInflater inflater;
    private Context context;
    private boolean showFollowHeader;
    /**
     * View type returned for position 0; every other position returns 0.
     */
    private final int headerType = 1;

    public AnchorListAdapter(Context context, List<QueryRecommendListResponse.RecommendInfo> anchors,
                             boolean showFollowHeader) {
        this.context = context;
        this.anchors = anchors;
        this.showFollowHeader = showFollowHeader;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // The header layout is used only when showFollowHeader is set. Without it, position 0's
        // header type falls through to an anchor row.
        if (showFollowHeader && viewType == headerType) {
            View followHeaderView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ksyun_follow_head_item, parent, false);
            holder = new FollowHeaderViewHolder(followHeaderView);
        } else {
            View anchorHeaderView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ksyun_anchorlist_view_item, parent, false);
            holder = new AnchorViewHolder(anchorHeaderView);
            // onBindViewHolder reads drawableCache only for anchor holders, and one of those has
            // always been created here first, so the cache is set by then.
            drawableCache = new ArrayList<>();
            drawableCache.add(context.getResources().getDrawable(R.mipmap.ksyun_shadow_all));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The index reported to the listener in header mode. With the header at row 0, the row at
        // position 3 reports 2 but still shows anchors.get(3).
        final int pos = position - 1;
        if (holder instanceof AnchorViewHolder) {
            AnchorViewHolder anchorHolder = (AnchorViewHolder) holder;

            final QueryRecommendListResponse.RecommendInfo detailedInfo = anchors.get(position);

            //0.设置封面的尺寸
            ViewGroup.LayoutParams params = anchorHolder.coverView.getLayoutParams();
            // The cover is made square at full screen width; a 1080 px wide screen gives 1080 x
            // 1080.
            params.width = ScreenSizeUtil.getScreenWidth(context);
            params.height = params.width;
            anchorHolder.coverView.setLayoutParams(params);
            //1.主播名
            if (!TextUtils.isEmpty(detailedInfo.getAnchorName())) {
                anchorHolder.nameView.setText(detailedInfo.getAnchorName());
            } else {
                anchorHolder.nameView.setText("");
            }
            //1.5主播是直播还是回播
            if (detailedInfo.getPlayType() == 2) {
                anchorHolder.tagIcon.setImageResource(R.mipmap.ksyun_icon_playback);
            } else {
                anchorHolder.tagIcon.setImageResource(R.mipmap.ksyun_icon_live);
            }


            //2.主播图标

            if (!TextUtils.isEmpty(detailedInfo.getAnchorUrl()) && (detailedInfo.getAnchorUrl().contains("http:") || detailedInfo.getAnchorUrl().contains("https:"))) {
                DraweeImageLoader.loadImageWithPlaceholder(anchorHolder.headerView, detailedInfo.getAnchorUrl(), this.context.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50)
                        , this.context.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), true);
            } else {
                DraweeImageLoader.loadImageWithPlaceholder(anchorHolder.headerView, "",
                        this.context.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50),
                        this.context.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), true);
            }
            //3.主播标题、话题
            if (TextUtils.isEmpty(detailedInfo.getAnchorTitle()) && TextUtils.isEmpty(detailedInfo.getTopicName())) {
                anchorHolder.topicLayout.setVisibility(View.GONE);
            } else {
                anchorHolder.topicLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(detailedInfo.getAnchorTitle())) {
                    anchorHolder.descView.setText(detailedInfo.getAnchorTitle());
                } else {
                    anchorHolder.descView.setText("");
                }
                if (!TextUtils.isEmpty(detailedInfo.getTopicName())) {
                    // The topic name is wrapped on both sides by the topic connector string.
                    anchorHolder.topicView.setText(context.getResources().getString(R.string.ksyun_topic_connector) +
                            detailedInfo.getTopicName() + context.getResources().getString(R.string.ksyun_topic_connector));
                } else {
                    anchorHolder.topicView.setText("");
                }
            }

            //4.主播位置
            if (!TextUtils.isEmpty(detailedInfo.getLocation())) {
                // When the location is exactly "在火星?" and anchorPos is set, anchorPos is shown
                // instead. An empty location clears the label.
                if (detailedInfo.getLocation().equals("在火星?") && !TextUtils.isEmpty(detailedInfo.getAnchorPos())) {
                    LogUtil.d("locationDefault", detailedInfo.getAnchorPos());
                    anchorHolder.placeView.setText(detailedInfo.getAnchorPos());
                } else {
                    anchorHolder.placeView.setText(detailedInfo.getLocation());
                }
            } else {
                anchorHolder.placeView.setText("");
            }

            //5.主播观看人数
            anchorHolder.viewerCountView.setText("" + detailedInfo.getRoomUserNumber());
            //6.封面图片
            if (!TextUtils.isEmpty(detailedInfo.getThumbnail()) && (detailedInfo.getThumbnail().contains("http:") || detailedInfo.getThumbnail().contains("https:"))) {
                DraweeImageLoader.loadImageWithRounding(anchorHolder.coverView, detailedInfo.getThumbnail(), drawableCache, context.getResources().getDrawable(R.mipmap.ksyun_big_head_default_bg_icon),
                        context.getResources().getDrawable(R.mipmap.ksyun_big_head_default_bg_icon), context, 20, 0);
            } else {
                DraweeImageLoader.loadImageWithCorners(anchorHolder.coverView, "",
                        context.getResources().getDrawable(R.mipmap.ksyun_big_head_default_bg_icon),
                        context.getResources().getDrawable(R.mipmap.ksyun_big_head_default_bg_icon), false, 20, 0);
            }
            // Listeners are set again on every bind, so a recycled holder never keeps the
            // callbacks of its previous item; the two branches differ only in the index they
            // report.
            if (showFollowHeader) {
                anchorHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(pos, detailedInfo);
                        }
                    }
                });

                anchorHolder.headerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAvatarClick(pos, detailedInfo);
                        }
                    }
                });
            } else {
                anchorHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(position, detailedInfo);
                        }
                    }
                });

                anchorHolder.headerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAvatarClick(position, detailedInfo);
                        }
                    }
                });
            }

        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return anchors == null ? 0 : anchors.size();
    }

    public class AnchorViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView headerView;
        SimpleDraweeView coverView;
        ImageView tagIcon;
        TextView nameView;
        TextView viewerCountView;
        TextView descView;
        TextView placeView;
        RelativeLayout nameLayout;
        LinearLayout topicLayout;
        TextView topicView;
        View paddingView;
        View rootView;

        public AnchorViewHolder(View view) {
            super(view);
            headerView = (SimpleDraweeView) view.findViewById(R.id.iv_player_header);
            coverView = (SimpleDraweeView) view.findViewById(R.id.iv_player_cover);
            tagIcon = (ImageView) view.findViewById(R.id.recommend_anthor_Tag);
            nameView = (TextView) view.findViewById(R.id.iv_player_name);
            viewerCountView = (TextView) view.findViewById(R.id.tv_player_viewer_count);
            descView = (TextView) view.findViewById(R.id.tv_player_content_desc);
            placeView = (TextView) view.findViewById(R.id.tv_player_place);
            nameLayout = (RelativeLayout) view.findViewById(R.id.item_anchor_list_name_rl);
            topicLayout = (LinearLayout) view.findViewById(R.id.item_anchor_list_topic_ll);
            topicView = (TextView) view.findViewById(R.id.item_anchor_list_topic_tv);
            paddingView = view.findViewById(R.id.item_padding_view);
            rootView = view;
        }
    }

    public class FollowHeaderViewHolder extends RecyclerView.ViewHolder {

        public FollowHeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void setListener(AnchorClickListener listener) {
        this.listener = listener;
    }

    public interface AnchorClickListener {
        void onItemClick(int position, QueryRecommendListResponse.RecommendInfo anchorInfo);

        void onAvatarClick(int position, QueryRecommendListResponse.RecommendInfo anchorInfo);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return headerType;
        } else {
            return 0;
        }
    }
}
