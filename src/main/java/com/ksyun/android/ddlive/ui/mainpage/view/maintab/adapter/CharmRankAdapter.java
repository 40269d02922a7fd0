/*
 * Shows a ranked list of users by the charm value they contributed, one row per entry of the list
 * given to the constructor. For each row it shows a rank image if UserUtils has one for that
 * position, and the number position+1 otherwise. It then loads the avatar, shows the name and
 * level, and writes a contribution line with the number tinted. Rows are inflated in
 * onCreateViewHolder, and CharmViewHolder caches their child views so that each bind only sets
 * values.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.maintab.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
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
import com.ksyun.android.ddlive.bean.protocol.response.RelationLisResponse;
import com.ksyun.android.ddlive.image.DraweeImageLoader;
import com.ksyun.android.ddlive.utils.UserUtils;

import java.util.List;

/**
 * 魅力值适配器类
 */

public class CharmRankAdapter extends RecyclerView.Adapter<CharmRankAdapter.CharmViewHolder> {

    private Context context;
    private List<RelationLisResponse.AnchorRelationUserInfo> userList;

    /**
     * The adapter reads the list passed in directly, so the caller must notify the adapter after
     * changing it.
     */
    public CharmRankAdapter(List<RelationLisResponse.AnchorRelationUserInfo> list, Context context) {
        this.userList = list;
        this.context = context;
    }


    @Override
    public int getItemCount() {
        // userList must be non-null here, because the size is read without a check.
        return userList.size();
    }

    @Override
    public void onBindViewHolder(CharmViewHolder holder, int position) {
        RelationLisResponse.AnchorRelationUserInfo info = userList.get(position);
        // Both rank views get their visibility set on every bind, because a recycled holder may
        // still show the other one from its last row.
        if (UserUtils.getRankIconByPosition(context, position) != null) {
            holder.rankText.setVisibility(View.GONE);
            holder.rankIcon.setVisibility(View.VISIBLE);
            holder.rankIcon.setBackgroundDrawable(UserUtils.getRankIconByPosition(context,position));
        } else {
            holder.rankText.setVisibility(View.VISIBLE);
            holder.rankIcon.setVisibility(View.GONE);
            // The rank is 1-based, so position 4 shows "5".
            holder.rankText.setText(String.valueOf(position + 1));
        }
        //如果是无图片的话则加载本地默认图片
        if (!TextUtils.isEmpty(info.getUrl())) {
            // Both branches use the same drawable for the placeholder and failure images, so a
            // blank URL still shows the local default avatar.
            DraweeImageLoader.loadImageWithPlaceholder(holder.avatarView, info.getUrl(),
                    context.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50),
                    context.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), true);
        } else {
            DraweeImageLoader.loadImageWithPlaceholder(holder.avatarView, "",
                    context.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50),
                    context.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), true);
        }
        holder.nameText.setText(info.getName());
        holder.gradeText.setText(String.valueOf(info.getLevel()));
        //等级图标
        holder.gradeText.setBackgroundDrawable(UserUtils.getLevelIconByLevel(context,info.getLevel()));

        // For a charm value of 520 the text is "贡献520魅力值", which is 8 chars long. The span then
        // runs from 2 to 5 and covers exactly "520".
        String contributeString = "贡献" + info.getCharmValue() + "魅力值";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(contributeString);
        //从文本第三个字开始染色(不算魅力值三个汉字)
        spannableStringBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_primary_colors)),
                2, spannableStringBuilder.length() - 3, SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.contentText.setText(spannableStringBuilder);
    }

    @Override
    public CharmViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself, and passing parent
        // keeps the layout params from the XML.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ksyun_charmvalue_list_item, parent, false);
        return new CharmViewHolder(v);
    }

    /**
     * Looks up each child view once when the holder is created, so later binds reuse the
     * references.
     */
    public class CharmViewHolder extends RecyclerView.ViewHolder {

        TextView rankText;
        ImageView rankIcon;
        SimpleDraweeView avatarView;
        TextView nameText;
        TextView contentText;
        TextView gradeText;

        public CharmViewHolder(View itemView) {
            super(itemView);
            rankText = (TextView) itemView.findViewById(R.id.tv_rank_icon);
            rankIcon = (ImageView) itemView.findViewById(R.id.iv_rank_icon);
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.iv_photo);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            contentText = (TextView) itemView.findViewById(R.id.tv_content);
            gradeText = (TextView) itemView.findViewById(R.id.tv_grade);
        }
    }


}
