/*
 * Binds AnchorRelationUserInfo entries to rows with avatar, name, sex icon, level badge,
 * description and a follow toggle. Two listeners are set separately: the toggle reports the
 * adapter position and the new checked state, and a tap anywhere on the row reports only the
 * position. The list is the caller's own and is read on every bind. The adapter changes neither
 * the list nor an entry's follow value, so callers must update the data themselves and notify the
 * adapter.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.myinfo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.protocol.response.RelationLisResponse;
import com.ksyun.android.ddlive.image.DraweeImageLoader;
import com.ksyun.android.ddlive.utils.UserUtils;

import java.util.List;

/**
 * A user's follow or fans list. Each row has a follow toggle (reported with its new state) and a
 * tap on the row is reported as onCancel(position).
 */
public class RelationListAdapter extends RecyclerView.Adapter<RelationListAdapter.RelationHolder> {

    /**
     * Called after the user flips a row's toggle, with the row's current adapter position.
     */
    public interface OnRelationToggleListener {
        void onToggle(int position, boolean checked);
    }

    public interface OnRelationCancelListener {
        void onCancel(int position);
    }

    private final Context context;
    private final List<RelationLisResponse.AnchorRelationUserInfo> relations;
    /**
     * Either listener may stay null; events meant for it are then dropped.
     */
    private OnRelationToggleListener toggleListener;
    private OnRelationCancelListener cancelListener;

    public RelationListAdapter(Context context, List<RelationLisResponse.AnchorRelationUserInfo> relations) {
        this.context = context;
        this.relations = relations;
    }

    public void setOnRelationToggleListener(OnRelationToggleListener listener) {
        this.toggleListener = listener;
    }

    public void setOnRelationCancelListener(OnRelationCancelListener listener) {
        this.cancelListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return relations == null ? 0 : relations.size();
    }

    @Override
    public RelationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RelationHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ksyun_relation_follow_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final RelationHolder holder, int position) {
        RelationLisResponse.AnchorRelationUserInfo user = relations.get(position);
        DraweeImageLoader.loadCircleImage(holder.avatar, user.getUrl(), context);
        holder.nameText.setText(user.getName());
        holder.sexIcon.setBackgroundDrawable(UserUtils.getSexIconBySex(context, user.getSexType()));
        holder.levelText.setText(String.valueOf(user.getLevel()));
        // The level number is drawn on top of a background drawable that UserUtils picks for that
        // level.
        holder.levelText.setBackgroundDrawable(UserUtils.getLevelIconByLevel(context, user.getLevel()));
        // TextUtils.isEmpty covers both null and "", so both fall back to the default_brief
        // string.
        holder.descText.setText(TextUtils.isEmpty(user.getUserDesc())
                ? context.getString(R.string.default_brief) : user.getUserDesc());
        // The old listener is cleared before setChecked. Otherwise, restoring the checked state of
        // a recycled holder would fire the previous row's listener and report a toggle the user
        // never made.
        holder.followToggle.setOnCheckedChangeListener(null);
        holder.followToggle.setChecked(user.isRelationValue());
        holder.followToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The position is read when the change happens rather than captured at bind, and
                // NO_POSITION drops the event.
                int pos = holder.getAdapterPosition();
                if (toggleListener != null && pos != RecyclerView.NO_POSITION) {
                    toggleListener.onToggle(pos, isChecked);
                }
            }
        });
        // Replaces the row's click listener on every bind, so a recycled row reports only its
        // current position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (cancelListener != null && pos != RecyclerView.NO_POSITION) {
                    cancelListener.onCancel(pos);
                }
            }
        });
    }

    /**
     * Keeps the six child views of ksyun_relation_follow_item so that binding does no lookups.
     */
    static class RelationHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView avatar;
        final TextView nameText;
        final ImageView sexIcon;
        final TextView levelText;
        final TextView descText;
        final ToggleButton followToggle;

        RelationHolder(View view) {
            super(view);
            avatar = (SimpleDraweeView) view.findViewById(R.id.iv_photo);
            nameText = (TextView) view.findViewById(R.id.tv_name);
            sexIcon = (ImageView) view.findViewById(R.id.iv_sex);
            levelText = (TextView) view.findViewById(R.id.tv_grade);
            descText = (TextView) view.findViewById(R.id.tv_content);
            followToggle = (ToggleButton) view.findViewById(R.id.togglebutton);
        }
    }
}
