/*
 * Feeds a RecyclerView with an optional banner row followed by one row per recommended anchor.
 * When bannerList is non-empty, position 0 is a banner row built around a CycleViewPager, and each
 * later position maps to recommendList index position - 1. When bannerList is empty, positions map
 * one-to-one. getItemCount, getItemViewType and onBindViewHolder each repeat the bannerList.size()
 * > 0 test, so they agree only while the lists change together with a notify call. Anchor row and
 * avatar taps go out through OnAnchorClickListener with the list index, and banner taps go through
 * OnBannerClickListener.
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
import com.ksyun.android.ddlive.bean.business.STBannerInfo;
import com.ksyun.android.ddlive.bean.protocol.response.QueryRecommendListResponse;
import com.ksyun.android.ddlive.image.DraweeImageLoader;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.ui.widget.CycleViewPager;
import com.ksyun.android.ddlive.utils.PreferencesUtil;
import com.ksyun.android.ddlive.utils.ScreenSizeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 主播列表页的Adapter
 */
public class AnchorListAdapter2 extends RecyclerView.Adapter {
    /**
     * View type of the banner row; anchor rows use 0, which getItemViewType returns by default.
     */
    private final int viewTypeBanner = 1;
    private Context context;
    /**
     * The constructor replaces this list with its banners argument, so a null argument makes every
     * bannerList.size() call throw.
     */
    List<STBannerInfo> bannerList = new ArrayList<>();
    private List<QueryRecommendListResponse.RecommendInfo> recommendList;
    /**
     * Overlay list passed to loadImageWithRounding for cover images; it is rebuilt each time an
     * anchor holder is created and stays null until then.
     */
    private List<Drawable> drawables;
    /**
     * Set through setAnchorClickListener; while it is null, anchor and avatar taps do nothing.
     */
    private OnAnchorClickListener anchorClickListener;

    public AnchorListAdapter2(Context context, List<QueryRecommendListResponse.RecommendInfo> list, List<STBannerInfo> banners) {
        this.context = context;
        this.recommendList = list;
        this.bannerList = banners;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // One extra slot is added for the banner only when there are banners. For example, 3
        // banners and 5 anchors give 6, and 0 banners and 5 anchors give 5. A null recommendList
        // gives 0 even with banners, so the banner row is not shown either.
        int count = 0;
        if (bannerList.size() > 0) {
            if (recommendList != null) {
                count = recommendList.size() + 1;
            }
        } else {
            if (recommendList != null) {
                count = recommendList.size();
            }
        }
        return count;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The banner holder sets up its pager in its constructor, so nothing is bound per position
        // here.
        if (holder instanceof BannerViewHolder) {

        } else if (holder instanceof AnchorViewHolder) {
            // Shifts past the banner row, so with banners present position 3 reads recommendList
            // index 2.
            int targetPosi = 0;
            if (bannerList.size() > 0) {
                targetPosi = position - 1;
            } else {
                targetPosi = position;
            }
            final QueryRecommendListResponse.RecommendInfo info = recommendList.get(targetPosi);
            AnchorViewHolder viewHolder = (AnchorViewHolder) holder;
            // Forces the cover into a square as wide as the screen; for example, a width of 1080
            // px gives 1080 by 1080.
            ViewGroup.LayoutParams said = viewHolder.coverImage.getLayoutParams();
            said.width = ScreenSizeUtil.getScreenWidth(context);
            said.height = said.width;
            viewHolder.coverImage.setLayoutParams(said);

            if (!TextUtils.isEmpty(info.getAnchorName())) {
                viewHolder.nameText.setText(info.getAnchorName());
            } else {
                viewHolder.nameText.setText("");
            }


            //回看和直播显示不同的图标
            if (info.getPlayType() == 2) {
                viewHolder.recommendTag.setImageResource(R.mipmap.ksyun_icon_playback);
            } else {
                viewHolder.recommendTag.setImageResource(R.mipmap.ksyun_icon_live);
            }

            //处理头像
            if (!TextUtils.isEmpty(info.getAnchorUrl()) && (info.getAnchorUrl().contains("http:") || info.getAnchorUrl().contains("https:"))) {
                DraweeImageLoader.loadImageWithPlaceholder(viewHolder.headImage, info.getAnchorUrl(),
                        context.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50),
                        context.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), true);
            } else {
                DraweeImageLoader.loadImageWithPlaceholder(viewHolder.headImage, "",
                        context.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50),
                        context.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), true);
            }


            //处理描述和话题
            if (TextUtils.isEmpty(info.getAnchorTitle()) && TextUtils.isEmpty(info.getTopicName())) {
                viewHolder.topicLayout.setVisibility(View.GONE);
            } else {
                viewHolder.topicLayout.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(info.getAnchorTitle())) {
                    viewHolder.descText.setText(info.getAnchorTitle());
                } else {
                    viewHolder.descText.setText("");
                }

                if (!TextUtils.isEmpty(info.getTopicName())) {
                    // Puts the connector string on both sides of the topic name.
                    viewHolder.topicText.setText(context.getResources().getString(R.string.ksyun_topic_connector) + info.getTopicName() + context.getResources().getString(R.string.ksyun_topic_connector));
                } else {
                    viewHolder.topicText.setText("");
                }
            }

            //位置
            if (!TextUtils.isEmpty(info.getLocation())) {
                // When the location equals this fixed placeholder text and getAnchorPos is
                // non-empty, the anchor position is shown instead; otherwise the location is shown
                // as is.
                if (info.getLocation().equals("在火星?") && !TextUtils.isEmpty(info.getAnchorPos())) {
                    LogUtil.d("locationDefault", info.getAnchorPos());
                    viewHolder.placeText.setText(info.getAnchorPos());
                } else {
                    viewHolder.placeText.setText(info.getLocation());
                }
            } else {
                viewHolder.placeText.setText("");
            }

            // Concatenating with "" turns the viewer count into a String before it is set as text.
            viewHolder.viewerCountText.setText(info.getRoomUserNumber() + "");

            // A URL-like thumbnail is loaded rounded with the shadow overlay from drawables.
            // Anything else shows the default background through loadImageWithCorners with an
            // empty path. Both calls pass 20.0F and 0.0F as their trailing arguments.
            if (!TextUtils.isEmpty(info.getThumbnail()) && (info.getThumbnail().contains("http:") || info.getThumbnail().contains("https:"))) {
                DraweeImageLoader.loadImageWithRounding(viewHolder.coverImage, info.getThumbnail(), drawables,
                        context.getResources().getDrawable(R.mipmap.ksyun_big_head_default_bg_icon),
                        context.getResources().getDrawable(R.mipmap.ksyun_big_head_default_bg_icon),
                        context, 20.0F, 0.0F);
            } else {
                DraweeImageLoader.loadImageWithCorners(viewHolder.coverImage, "",
                        context.getResources().getDrawable(R.mipmap.ksyun_big_head_default_bg_icon),
                        context.getResources().getDrawable(R.mipmap.ksyun_big_head_default_bg_icon), false, 20.0F, 0.0F);
            }

            // Captures the recommendList index, not the adapter position, so both listeners
            // receive an index into the data list; the final copy lets the anonymous classes use
            // it.
            final int clickPosition = targetPosi;
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (anchorClickListener != null) {
                        anchorClickListener.onItemClick(clickPosition, info);
                    }
                }
            });

            //点击头像
            viewHolder.headImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (anchorClickListener != null) {
                        anchorClickListener.onHeadClick(clickPosition, info);
                    }
                }
            });
        }
    }

    /**
     * Banner taps call this listener without a null check, so it has to be set before a banner can
     * be tapped.
     */
    public void setBannerClickListener(OnBannerClickListener bannerClickListener) {
        this.bannerClickListener = bannerClickListener;
    }

    public void setAnchorClickListener(OnAnchorClickListener anchorClickListener) {
        this.anchorClickListener = anchorClickListener;
    }

    //如果有banner."0"位置为被banner占用.其余为主播信息
    @Override
    public int getItemViewType(int position) {
        // Only position 0 with a non-empty bannerList gets the banner type; every other case
        // returns 0.
        int resultType = 0;
        if (bannerList.size() > 0) {
            if (position == 0) {
                resultType = viewTypeBanner;
            }
        }
        return resultType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Also checks bannerList, so a banner view type that arrives after the list has emptied
        // still produces an anchor holder.
        if (viewType == viewTypeBanner && bannerList.size() > 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ksyun_binner_cycle_view, parent, false);
            holder = new BannerViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ksyun_anchorlist_view_item, parent, false);
            holder = new AnchorViewHolder(view);
            // Each new anchor holder replaces the shared drawables list with a fresh one-element
            // list holding the shadow drawable.
            drawables = new ArrayList<>();
            drawables.add(context.getResources().getDrawable(R.mipmap.ksyun_shadow_all));
        }
        return holder;
    }

    private OnBannerClickListener bannerClickListener;

    private LayoutInflater inflater;

    /**
     * Receives the tapped banner, its index corrected for cycle mode, and the tapped image view.
     */
    public interface OnBannerClickListener {
        void onBannerClick(STBannerInfo info, int pos, View view);
    }

    //主播条目和头像的点击回调接口
    public interface OnAnchorClickListener {
        /**
         * The position argument is the recommendList index, already shifted past the banner row.
         */
        void onItemClick(int position, QueryRecommendListResponse.RecommendInfo recommendInfo);

        void onHeadClick(int position, QueryRecommendListResponse.RecommendInfo recommendInfo);
    }

    /**
     * Caches one anchor row's views so binding does not search the layout again.
     */
    public class AnchorViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView headImage;
        SimpleDraweeView coverImage;
        ImageView recommendTag;
        TextView nameText;
        TextView viewerCountText;
        TextView topicText;
        TextView descText;
        TextView placeText;
        RelativeLayout nameLayout;
        LinearLayout topicLayout;
        View paddingView;
        View itemView;

        public AnchorViewHolder(View itemView) {
            super(itemView);
            headImage = (SimpleDraweeView) itemView.findViewById(R.id.iv_player_header);
            coverImage = (SimpleDraweeView) itemView.findViewById(R.id.iv_player_cover);
            recommendTag = (ImageView) itemView.findViewById(R.id.recommend_anthor_Tag);
            nameText = (TextView) itemView.findViewById(R.id.iv_player_name);
            viewerCountText = (TextView) itemView.findViewById(R.id.tv_player_viewer_count);
            descText = (TextView) itemView.findViewById(R.id.tv_player_content_desc);
            placeText = (TextView) itemView.findViewById(R.id.tv_player_place);
            nameLayout = (RelativeLayout) itemView.findViewById(R.id.item_anchor_list_name_rl);
            topicLayout = (LinearLayout) itemView.findViewById(R.id.item_anchor_list_topic_ll);
            topicText = (TextView) itemView.findViewById(R.id.item_anchor_list_topic_tv);
            paddingView = itemView.findViewById(R.id.item_padding_view);
            this.itemView = itemView;
        }
    }

    public class BannerViewHolder extends RecyclerView.ViewHolder {

        public BannerViewHolder(View itemView) {
            super(itemView);
            // The pager is configured once, when the holder is created, from the bannerList held
            // at that moment.
            final CycleViewPager cycleViewPager = (CycleViewPager) itemView.findViewById(R.id.cycle_view);

            assert cycleViewPager != null;
            cycleViewPager.setIndicators(R.mipmap.ad_select, R.mipmap.ad_unselect);
            // The preference is read as seconds and turned into milliseconds, so 5 gives 5000 ms;
            // a stored 0 falls back to a 3000 ms delay.
            int autoScrollSetting = PreferencesUtil.getInt("banner_showTime");
            int mills = (autoScrollSetting) * 1000;
            if (autoScrollSetting == 0) {
                cycleViewPager.setDelay(3000);
            } else {
                cycleViewPager.setDelay(mills);
            }
            cycleViewPager.setData(bannerList, new CycleViewPager.ImageCycleViewListener() {
                @Override
                public void onImageClick(STBannerInfo info, int position, View imageView) {
                    //循环模式下position+1
                    int targetPosition;
                    // In cycle mode the pager reports positions one higher, so position 1 becomes
                    // banner index 0 before it is passed on.
                    if (cycleViewPager.isCycle()) {
                        targetPosition = position - 1;
                    } else {
                        targetPosition = position;
                    }
                    bannerClickListener.onBannerClick(info, targetPosition, imageView);
                }
            });

        }
    }
}
