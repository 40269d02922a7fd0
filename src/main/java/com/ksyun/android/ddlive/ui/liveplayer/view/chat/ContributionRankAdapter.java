/*
 * Feeds a RecyclerView with a ranking list of contributors: row 0 is a header showing the total
 * charm value, and each following row shows one contribution with its rank, avatar, level, name
 * and amount. When the contribution list is empty the adapter reports one extra row, which
 * getItemViewType marks as type 2 and onCreateViewHolder fills with an empty-state layout.
 * getItemViewType, onCreateViewHolder and onBindViewHolder share the codes 0 (header), 1 (item)
 * and 2 (empty), and item rows read the list at position - 1 to skip the header. Avatar taps go to
 * an optional OnRankClickListener with the adapter position.
 */
package com.ksyun.android.ddlive.ui.liveplayer.view.chat;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.response.STQueryContributionListRsp;
import com.ksyun.android.ddlive.image.DraweeImageLoader;
import com.ksyun.android.ddlive.utils.UserUtils;
import com.ksyun.android.ddlive.utils.Utils;

import java.util.List;

public class ContributionRankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Receives the adapter position of a tapped avatar; since the header takes row 0, position 1
     * is the first contribution.
     */
    public interface OnRankClickListener{
        void onRankClick(int position);
    }

    private Context context;
    /**
     * Kept by reference; its size is read again on every count and view type query.
     */
    private List<STQueryContributionListRsp.STContributionInfo> contributions;
    private int rankType;
    private int userId;
    private LayoutInflater inflater;
    /**
     * Total shown in the header; zero is printed as is, any other value goes through
     * Utils.showCharmValue.
     */
    private long charmValue;

    /**
     * Number of rows placed before the contributions; the position - 1 lookup in onBindViewHolder
     * assumes it is 1.
     */
    private int headerCount = 1;

    private OnRankClickListener listener;

    public ContributionRankAdapter(Context context, int rankType, List<STQueryContributionListRsp.STContributionInfo> contributions, long charmValue){
        this.context = context;
        this.rankType = rankType;
        this.contributions = contributions;
        userId = UserInfoManager.getUserInfo().getUserId();
        inflater = LayoutInflater.from(context);
        this.charmValue = charmValue;
    }

    @Override
    public int getItemCount() {
        // Example: 5 contributions give 6 rows, while an empty list gives 2 rows, the header plus
        // the empty-state row.
        return contributions.size() < 1 ? headerCount + 1 : headerCount + getContributionCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            if(charmValue == 0) {
                headerViewHolder.charmValueText.setText("" + charmValue);
            } else {
                headerViewHolder.charmValueText.setText(Utils.showCharmValue("" + charmValue));
            }
        } else if(holder instanceof ItemViewHolder) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            // Position 1 maps to index 0 because the header holds position 0.
            STQueryContributionListRsp.STContributionInfo contribution = contributions.get(position - 1);

            // Both rank views are hidden first because holders are reused; the branch below makes
            // exactly one of them visible again.
            itemHolder.rankingText.setVisibility(View.INVISIBLE);
            ((ItemViewHolder) holder).rankingIcon.setVisibility(View.INVISIBLE);

            // Positions 1 to 3 get medal icons; from 4 on the position itself is printed, so
            // position 4 shows "4" for contributions.get(3).
            if(position == 1) {
                itemHolder.rankingIcon.setVisibility(View.VISIBLE);
                itemHolder.rankingIcon.setImageResource(R.mipmap.ksyun_ranking1_icon);
            } else if(position == 2) {
                itemHolder.rankingIcon.setVisibility(View.VISIBLE);
                itemHolder.rankingIcon.setImageResource(R.mipmap.ksyun_ranking2_icon);
            } else if(position == 3) {
                itemHolder.rankingIcon.setVisibility(View.VISIBLE);
                itemHolder.rankingIcon.setImageResource(R.mipmap.ksyun_ranking3_icon);
            } else {
                itemHolder.rankingText.setVisibility(View.VISIBLE);
                itemHolder.rankingText.setText(String.valueOf(position));
            }

            // Both branches use the default avatar as placeholder and failure image; an empty or
            // null URL is passed on as an empty string.
            if (!TextUtils.isEmpty(contribution.getUrl())) {
                DraweeImageLoader.loadImageWithPlaceholder(itemHolder.avatarView, contribution.getUrl(),
                        context.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50),
                        context.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), true);
            } else {
                DraweeImageLoader.loadImageWithPlaceholder(itemHolder.avatarView, "",
                        context.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50),
                        context.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), true);
            }

            // The listener field is read at tap time, so one set after binding still applies; the
            // bound position is captured and not read again.
            itemHolder.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null) {
                        listener.onRankClick(position);
                    }
                }
            });
            itemHolder.levelText.setText("" + contribution.getLevel());
            itemHolder.levelText.setBackgroundDrawable(UserUtils.getLevelIconByLevel(context, contribution.getLevel()));
            SpannableStringBuilder style  = new SpannableStringBuilder("贡献" + contribution.getCharmValue() + "魅力值");
            // Colours only the number: the text has a two-character prefix and a three-character
            // suffix, so for a value of 120 the 8-character string gets the span from 2 to 5,
            // covering "120".
            style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_primary_colors)) ,2, style.length() - 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            itemHolder.contentText.setText(style);
            itemHolder.nameText.setText(contribution.getName());

            // 关注设置 gone
            itemHolder.followText.setVisibility(View.GONE);
            itemHolder.followIcon.setVisibility(View.GONE);
        }
    }

    public void setOnRankClickListener(OnRankClickListener listener) {
        this.listener = listener;
    }

    public int getContributionCount() {
        return contributions.size();
    }

    @Override
    public int getItemViewType(int position) {
        int itemType = 1;
        getContributionCount();
        // Rows before headerCount are headers; any other row is the empty-state row when the list
        // is empty, else a contribution item.
        if (headerCount != 0 && position < headerCount) {
            itemType = 0;
        } else if(contributions.size() < 1){
            itemType = 2;
        } else {
            itemType = 1;
        }
        return itemType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // A view type other than 0, 1 or 2 would return null; getItemViewType only produces these
        // three.
        if (viewType == 0) {
            holder = new HeaderViewHolder(inflater.inflate(R.layout.ksyun_cloudticket_recycleview_header, parent, false));
        } else if(viewType == 1) {
            holder = new ItemViewHolder(inflater.inflate(R.layout.ksyun_user_info_adapter_item, parent, false));
        } else if(viewType == 2) {
            holder = new EmptyViewHolder(inflater.inflate(R.layout.ksyun_cloudtciket_emptyview, parent, false));
        }
        return holder;
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView charmValueText;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            charmValueText = (TextView) itemView.findViewById(R.id.tv_charm_value);
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView rankingIcon;
        private TextView rankingText;
        private TextView nameText;
        private TextView levelText;
        private TextView contentText;
        private ImageView followIcon;
        private TextView followText;
        public SimpleDraweeView avatarView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            rankingText = (TextView) itemView.findViewById(R.id.tv_ranking);
            rankingIcon = (ImageView) itemView.findViewById(R.id.iv_ranking_icon);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.iv_photo);
            levelText = (TextView) itemView.findViewById(R.id.tv_grade);
            contentText = (TextView) itemView.findViewById(R.id.tv_content);
            followText = (TextView) itemView.findViewById(R.id.tv_follow);
            followIcon = (ImageView) itemView.findViewById(R.id.iv_follow);
        }
    }

    /**
     * Has no bound views; onBindViewHolder leaves it untouched.
     */
    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
