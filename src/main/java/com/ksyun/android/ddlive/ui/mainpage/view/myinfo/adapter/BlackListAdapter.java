/*
 * Binds each black-listed user to a row with avatar, name, brief, level badge, sex and official
 * icons, and a remove button. The adapter holds the caller's list by reference: the caller can
 * change that list and call refresh, or call removeItem, which deletes from the same list. A tap
 * on remove only reports the row's current position and entry to BlackListAdapterListener. Nothing
 * is removed until removeItem is called.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.myinfo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.business.UserBlackListInfo;
import com.ksyun.android.ddlive.image.DraweeImageLoader;
import com.ksyun.android.ddlive.utils.UserUtils;

import java.util.List;

/**
 * Rows of the user's black list. The list is the caller's own instance: removeItem removes from
 * it, refresh shows its current content. The remove button asks the listener to confirm.
 */
public class BlackListAdapter extends RecyclerView.Adapter<BlackListAdapter.BlackViewHolder> {

    public interface BlackListAdapterListener {
        /**
         * Receives the position the row holds at tap time and the entry at that position.
         */
        void confirmRemove(int pos, UserBlackListInfo blackListInfo);
    }

    private final Context context;
    private final List<UserBlackListInfo> blackList;
    private BlackListAdapterListener listener;

    public BlackListAdapter(Context context, List<UserBlackListInfo> blackList) {
        this.context = context;
        this.blackList = blackList;
    }

    public void setListener(BlackListAdapterListener listener) {
        this.listener = listener;
    }

    public void removeItem(int pos) {
        // Out-of-range positions are ignored.
        if (pos >= 0 && pos < blackList.size()) {
            blackList.remove(pos);
            notifyItemRemoved(pos);
            // Rebinds the rows after the removed one. For example, with 5 entries and pos 1, the
            // size becomes 4 and rows 1 to 3 are changed.
            notifyItemRangeChanged(pos, blackList.size() - pos);
        }
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return blackList == null ? 0 : blackList.size();
    }

    @Override
    public BlackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ksyun_black_list_item, parent, false);
        return new BlackViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final BlackViewHolder holder, int position) {
        final UserBlackListInfo info = blackList.get(position);
        holder.nameText.setText(info.getNickName());
        // An empty or null detail shows the default brief.
        holder.contentText.setText(TextUtils.isEmpty(info.getDetail())
                ? context.getString(R.string.default_brief) : info.getDetail());
        // A null level or sex is taken as 0 before the icon lookup.
        int level = info.getLevel() == null ? 0 : info.getLevel();
        holder.levelText.setText(String.valueOf(level));
        holder.levelText.setBackgroundDrawable(UserUtils.getLevelIconByLevel(context, level));
        holder.sexIcon.setBackgroundDrawable(UserUtils.getSexIconBySex(context, info.getSex() == null ? 0 : info.getSex()));
        // Boolean.TRUE.equals treats a null flag as not official.
        holder.officialIcon.setVisibility(Boolean.TRUE.equals(info.getIsOfficial()) ? View.VISIBLE : View.GONE);
        DraweeImageLoader.loadCircleImage(holder.avatar, info.getUrl(), context);
        holder.removeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not bind time, so after earlier removals it
                // still matches the entry; NO_POSITION, given while the row is being removed or
                // laid out, is skipped.
                int pos = holder.getAdapterPosition();
                if (listener != null && pos != RecyclerView.NO_POSITION) {
                    listener.confirmRemove(pos, blackList.get(pos));
                }
            }
        });
    }

    static class BlackViewHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView avatar;
        final TextView nameText;
        final ImageView sexIcon;
        final TextView levelText;
        final ImageView officialIcon;
        final TextView contentText;
        final TextView removeText;

        BlackViewHolder(View view) {
            super(view);
            avatar = (SimpleDraweeView) view.findViewById(R.id.iv_photo);
            nameText = (TextView) view.findViewById(R.id.tv_name);
            sexIcon = (ImageView) view.findViewById(R.id.iv_sex);
            levelText = (TextView) view.findViewById(R.id.tv_grade);
            officialIcon = (ImageView) view.findViewById(R.id.item_user_info_official_iv);
            contentText = (TextView) view.findViewById(R.id.tv_content);
            removeText = (TextView) view.findViewById(R.id.tv_remove);
        }
    }
}
