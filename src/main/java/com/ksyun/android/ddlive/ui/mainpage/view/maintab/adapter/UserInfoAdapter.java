/*
 * Binds relation-list users in one of two modes chosen by the constructor's type. Type 0 is a
 * charm ranking: it shows the contribution line, medal icons for the first three rows and a number
 * after that, and no follow button. Any other type shows the rank number, the user's description
 * and a follow button, except on the current user's own row. Clicks on the button are only
 * reported through FollowListener, together with the row's current relation flag. The adapter
 * never changes the follow state itself, so the caller must update the data and rebind.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.response.RelationLisResponse;
import com.ksyun.android.ddlive.image.DraweeImageLoader;
import com.ksyun.android.ddlive.utils.UserUtils;

import java.util.List;

public class UserInfoAdapter extends RecyclerView.Adapter<UserInfoAdapter.UserInfoViewHolder> {
    /**
     * Null until setListener is called, and follow clicks are ignored in that case.
     */
    private FollowListener listener;
    private Context context;
    private List<RelationLisResponse.AnchorRelationUserInfo> userList;
    private LayoutInflater inflater;
    /**
     * Read once in the constructor and compared with each row's getOpenId() to hide the follow
     * button on the current user's own row.
     */
    private int currentUserId;
    /**
     * 0 selects the charm ranking mode, and any other value selects the follow-list mode.
     */
    private int type;

    public UserInfoAdapter(Context context, List<RelationLisResponse.AnchorRelationUserInfo> list, int type) {
        this.context = context;
        this.userList = list;
        this.type = type;
        inflater = LayoutInflater.from(context);
        currentUserId = UserInfoManager.getUserInfo().getUserId();
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty and gives 0 rows.
        return userList == null ? 0 : userList.size();
    }

    public static class UserInfoViewHolder extends RecyclerView.ViewHolder {

        LinearLayout userInfoLayout;
        public TextView rankingText;
        public ImageView rankingIcon;
        public SimpleDraweeView avatarView;
        public TextView nameText;
        public ImageView sexIcon;
        public TextView gradeText;
        public TextView contentText;
        public TextView followText;

        public UserInfoViewHolder(View itemView) {
            super(itemView);
            userInfoLayout = (LinearLayout) itemView.findViewById(R.id.user_info_ll);
            rankingText = (TextView) itemView.findViewById(R.id.tv_ranking);
            rankingIcon = (ImageView) itemView.findViewById(R.id.iv_ranking_icon);
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.iv_photo);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            sexIcon = (ImageView) itemView.findViewById(R.id.iv_sex);
            gradeText = (TextView) itemView.findViewById(R.id.tv_grade);
            contentText = (TextView) itemView.findViewById(R.id.tv_content);
            followText = (TextView) itemView.findViewById(R.id.tv_follow);
        }
    }

    /**
     * Shared by onCreateViewHolder; there is a single view type, so viewType is not used.
     */
    public UserInfoViewHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ksyun_user_info_adapter_item, parent, false);
        UserInfoViewHolder vh = new UserInfoViewHolder(v);
        return vh;
    }

    /**
     * position is captured as a final value by the click listener below, so the listener reports
     * the position the row had when it was bound.
     */
    public void bindItem(UserInfoViewHolder holder, final int position) {
        final RelationLisResponse.AnchorRelationUserInfo info = userList.get(position);
        // Sets the row background on every bind so that recycled rows share the same base.
        holder.userInfoLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
        //如果是无图片的话则加载本地默认图片
        if (!TextUtils.isEmpty(info.getUrl())) {
            DraweeImageLoader.loadImageWithPlaceholder(holder.avatarView, info.getUrl(),
                    context.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50),
                    context.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), true);
        } else {
            DraweeImageLoader.loadImageWithPlaceholder(holder.avatarView, "",
                    context.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50),
                    context.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), true);
        }

        holder.nameText.setText(info.getName());
        holder.sexIcon.setImageDrawable(UserUtils.getSexIconBySex(context, info.getSexType()));
        holder.gradeText.setText(String.valueOf(info.getLevel()));
        //等级图标
        holder.gradeText.setBackgroundDrawable(UserUtils.getLevelIconByLevel(context, info.getLevel()));
        // Both rank views are hidden first, so that a recycled holder never keeps the icon or
        // number of its last row; each branch below then shows exactly one of them.
        holder.rankingText.setVisibility(View.INVISIBLE);
        holder.rankingIcon.setVisibility(View.INVISIBLE);
        if (type == 0) {
            // With a charm value of 88, "贡献88魅力值" is 7 chars long and the span covers indices 2 to
            // 4, which is the digits.
            String contributeString = "贡献" + info.getCharmValue() + "魅力值";
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(contributeString);
            //从文本第三个字开始染色(不算魅力值三个字)
            spannableStringBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_primary_colors)),
                    2, spannableStringBuilder.length() - 3, SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.contentText.setText(spannableStringBuilder);
            holder.followText.setVisibility(View.GONE);
            // Positions 0, 1 and 2 get the three medal images. From position 3 on, the text shows
            // position+1, so position 3 shows "4".
            if (position == 0) {
                holder.rankingIcon.setVisibility(View.VISIBLE);
                holder.rankingIcon.setImageResource(R.mipmap.ksyun_ranking1_icon);
            } else if (position == 1) {
                holder.rankingIcon.setVisibility(View.VISIBLE);
                holder.rankingIcon.setImageResource(R.mipmap.ksyun_ranking2_icon);
            } else if (position == 2) {
                holder.rankingIcon.setVisibility(View.VISIBLE);
                holder.rankingIcon.setImageResource(R.mipmap.ksyun_ranking3_icon);
            } else {
                holder.rankingText.setVisibility(View.VISIBLE);
                holder.rankingText.setText(String.valueOf(position + 1));
            }
        } else {
            holder.rankingText.setVisibility(View.VISIBLE);
            holder.rankingText.setText(String.valueOf(position + 1));
            //默认提示文本
            if (TextUtils.isEmpty(info.getUserDesc())) {
                holder.contentText.setText(context.getResources().getString(R.string.default_brief));
            } else {
                holder.contentText.setText(info.getUserDesc());
            }
            //自己的头像无关注按钮
            if (info.getOpenId() == currentUserId) {
                holder.followText.setVisibility(View.GONE);
            } else {
                //关注者
                if (info.isRelationValue()) {
                    holder.followText.setVisibility(View.VISIBLE);
                    holder.followText.setTextColor(context.getResources().getColor(R.color.white));
                    holder.followText.setText(context.getString(R.string.follow_page_followed));
                    holder.followText.setBackgroundResource(R.mipmap.ksyun_tv_not_follow_bg);
                } else {
                    //非关注者
                    holder.followText.setVisibility(View.VISIBLE);
                    holder.followText.setTextColor(context.getResources().getColor(R.color.pop_dialog_font_color));
                    holder.followText.setText(context.getString(R.string.follow_page_not_follow));
                    holder.followText.setBackgroundResource(R.mipmap.ksyun_tv_followed_bg);
                }
            }
        }
        // The listener is set on every bind, even when followText is GONE. isFollow is read from
        // info at click time, so it reflects the flag as it is then.
        holder.followText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    if (info.isRelationValue()){
                        listener.onFollowClick(position,true,info);
                    }else {
                        listener.onFollowClick(position,false,info);
                    }
                }
            }
        });
    }


    public void setListener(FollowListener listener){
        this.listener = listener;
    }

    @Override
    public UserInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);

    }

    @Override
    public void onBindViewHolder(UserInfoViewHolder holder, int position) {
        bindItem(holder, position);
    }

    /**
     * isFollow is true when the user is already followed, so the caller knows whether to follow or
     * unfollow.
     */
    public interface FollowListener{
        void onFollowClick(int position,boolean isFollow,RelationLisResponse.AnchorRelationUserInfo userInfo);
    }

}
