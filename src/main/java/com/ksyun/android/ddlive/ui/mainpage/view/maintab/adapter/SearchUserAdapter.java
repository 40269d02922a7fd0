/*
 * Displays user search results, one row per STSearchUserInfo, with avatar, nickname, official
 * badge, live badge, level badge and a follow button. bindSearchUserViewHolder fills these from
 * the result at the row's index and wires two taps. The follow button reports the current follow
 * state, and the row itself goes to onLiveClick for live users and to onUserClick otherwise. A
 * result that is not followed and whose open id, cast to int, matches the logged-in user's id from
 * UserInfoManager gets no follow button.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.maintab.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.response.STSearchUserInfo;
import com.ksyun.android.ddlive.image.DraweeImageLoader;
import com.ksyun.android.ddlive.utils.UserUtils;

import java.util.List;

public class SearchUserAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<STSearchUserInfo> searchResults;
    /**
     * Created from the constructor's context and used to inflate every row.
     */
    private final LayoutInflater inflater;

    private OnSearchUserActionListener listener;

    public SearchUserAdapter(Context context, List<STSearchUserInfo> list) {
        this.context = context;
        this.searchResults = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return searchResults.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSearchUserViewHolder(parent, viewType);
    }

    public SearchUserViewHolder createSearchUserViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the layout parameters declared on the row's root in XML
        // are not applied.
        View view = inflater.inflate(R.layout.ksyun_search_item, null);
        return new SearchUserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSearchUserViewHolder((SearchUserViewHolder) holder, position);
    }

    public void setListener(OnSearchUserActionListener listener) {
        this.listener = listener;
    }

    public void bindSearchUserViewHolder(SearchUserViewHolder holder, final int position) {
        final STSearchUserInfo user = searchResults.get(position);
        // The nickname is set as is, with no empty check.
        holder.titleText.setText(user.getNickName());
        if (!TextUtils.isEmpty(user.getHeadUrl())) {
            DraweeImageLoader.loadImageWithPlaceholder(holder.avatarImage, user.getHeadUrl(),
                    context.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50),
                    context.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), true);
        } else {
            DraweeImageLoader.loadImageWithPlaceholder(holder.avatarImage, "",
                    context.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50),
                    context.getResources().getDrawable(R.mipmap.ksyun_default_avatar_50), true);
        }
        if (user.isOfficial()) {
            holder.officialImage.setVisibility(View.VISIBLE);
        } else {
            holder.officialImage.setVisibility(View.GONE);
        }
        // An IsConcern value of 1 shows the followed image. Otherwise the button is hidden for the
        // logged-in user's own entry and shows the follow image for everyone else.
        if (user.getIsConcern() == 1) {
            holder.followButton.setVisibility(View.VISIBLE);
            holder.followButton.setBackgroundResource(R.mipmap.ksyun_btn_search_followed);
        } else {
            // The open id is cast to int before it is compared with the logged-in user's id.
            if ((int) user.getOpenId() == UserInfoManager.getUserInfo().getUserId()) {
                holder.followButton.setVisibility(View.GONE);
            } else {
                holder.followButton.setVisibility(View.VISIBLE);
                holder.followButton.setBackgroundResource(R.mipmap.ksyun_btn_search_follow);
            }

        }
        // An IsLive value of 1 shows the living badge; any other value hides it.
        if (user.getIsLive() == 1) {
            holder.liveImage.setVisibility(View.VISIBLE);
            holder.liveImage.setBackgroundResource(R.mipmap.ksyun_search_living);
        } else {
            holder.liveImage.setVisibility(View.GONE);
        }

        holder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes the follow state as read at tap time, so true means the user was
                    // followed when tapped.
                    if (user.getIsConcern() == 1) {
                        listener.onFollowClick(true, position, user);
                    } else {
                        listener.onFollowClick(false, position, user);
                    }
                }
            }
        });
        // The level badge is shown only when a level icon exists for the level, and level 0 is
        // displayed as "1". When no icon exists, the badge's visibility is left as the layout or
        // an earlier binding set it.
        if (UserUtils.getLevelIconByLevel(context, user.getLevel()) != null) {
            holder.levelText.setVisibility(View.VISIBLE);
            if (user.getLevel() == 0) {
                holder.levelText.setText("1");
            } else {
                holder.levelText.setText(String.valueOf(user.getLevel()));
            }
            // Looks up the level icon a second time to use it as the badge background.
            holder.levelText.setBackgroundDrawable(UserUtils.getLevelIconByLevel(context, user.getLevel()));
        }

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the follow button, this tap uses the listener without a null check, so
                // setListener must be called before rows can be tapped.
                if (user.getIsLive() == 1) {
                    listener.onLiveClick(user);
                }else {
                    // Passes the open id cast to int as the user id.
                    listener.onUserClick(position, (int) user.getOpenId(), user.getNickName());
                }
            }
        });
    }

    public interface OnSearchUserActionListener {
        void onUserClick(int position, int userId, String nickName);

        void onLiveClick(STSearchUserInfo user);

        void onFollowClick(boolean isFollowed, int position, STSearchUserInfo user);
    }

    /**
     * Caches one result row's views so binding does not search the layout again.
     */
    class SearchUserViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        private final SimpleDraweeView avatarImage;
        private final ImageView followButton;
        private final ImageView liveImage;
        private TextView levelText;
        private final ImageView officialImage;
        private final RelativeLayout layout;

        public SearchUserViewHolder(View itemView) {
            super(itemView);
            layout = (RelativeLayout) itemView.findViewById(R.id.search_user_item_layout);
            titleText = (TextView) itemView.findViewById(R.id.ksyun_search_result_item_title_tv);
            avatarImage = (SimpleDraweeView) itemView.findViewById(R.id.ksyun_search_result_item_icon_img);
            followButton = (ImageView) itemView.findViewById(R.id.ksyun_search_result_item_favourite);
            liveImage = (ImageView) itemView.findViewById(R.id.ksyun_search_result_item_living);
            levelText = (TextView) itemView.findViewById(R.id.ksyun_search_result_item_level);
            officialImage = (ImageView) itemView.findViewById(R.id.item_user_info_official_iv);
        }

    }
}
