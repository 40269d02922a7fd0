/*
 * Lists users related to an anchor. Each row has a round avatar, name, sex icon, zero-padded
 * level, a description and a reminder toggle. bindItem fills each RelationViewHolder from the
 * AnchorRelationUserInfo at that position. Changes to the toggle are reported to the
 * RelationItemListener; the adapter does not write them back to the user object.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.maintab.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.response.RelationLisResponse;
import com.ksyun.android.ddlive.image.DraweeImageLoader;

import java.util.List;

public class RelationListAdapter extends RecyclerView.Adapter{

    private Context context;
    private LayoutInflater inflater;
    private List<RelationLisResponse.AnchorRelationUserInfo> users;
    private RelationItemListener listener;
    private int userId =0;

    public RelationListAdapter(Context context, List<RelationLisResponse.AnchorRelationUserInfo> users) {
        this.context = context;
        this.users = users;
        this.inflater = LayoutInflater.from(context);
        // The current user's id is read once at construction, so a logged-in user must already be
        // stored in UserInfoManager.
        userId = UserInfoManager.getUserInfo().getUserId();
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return users == null ? 0 : users.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public RelationListAdapter.RelationViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ksyun_message_adapter_item, parent, false);
        return new RelationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        //强制转型
        bindItem((RelationViewHolder) holder, position);
    }


    public static class RelationViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView avatar;
        public TextView nameText;
        public ImageView sexIcon;
        public TextView levelText;
        public TextView descText;
        public ToggleButton remindToggle;

        public RelationViewHolder(View itemView) {
            super(itemView);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.iv_photo);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            sexIcon = (ImageView) itemView.findViewById(R.id.iv_sex);
            levelText = (TextView) itemView.findViewById(R.id.tv_grade);
            descText = (TextView) itemView.findViewById(R.id.tv_content);
            remindToggle = (ToggleButton) itemView.findViewById(R.id.togglebutton);
        }

    }

    public interface RelationItemListener {

        void onRemindChanged(int position, RelationLisResponse.AnchorRelationUserInfo user, boolean isChecked);

    }

    public void setListener(RelationItemListener listener) {
        this.listener = listener;
    }

    //绑定数据,设置数据
    public void bindItem(final RelationViewHolder holder, final int position) {
        final RelationLisResponse.AnchorRelationUserInfo user = users.get(position);
        DraweeImageLoader.loadCircleImage(holder.avatar, user.getUrl(),context);
        holder.nameText.setText(user.getName());
        // A sex type of 2 puts the icon in its selected state; any other value clears it, which
        // resets recycled rows.
        if (user.getSexType() == 2){
            holder.sexIcon.setSelected(true);
        } else {
            holder.sexIcon.setSelected(false);
        }
        // Levels below 10 get a leading zero: level 5 shows "Lv 05" and level 12 shows "Lv 12".
        if (user.getLevel() <10){
            holder.levelText.setText("Lv 0"+ user.getLevel());
        } else {
            holder.levelText.setText("Lv "+ user.getLevel());
        }
        holder.descText.setText(user.getUserDesc());
        //先移除复用条目上的旧监听,避免 setChecked 触发旧条目的回调
        holder.remindToggle.setOnCheckedChangeListener(null);
        // The toggle shows the model's isRemind value; with no listener attached yet, this
        // setChecked reports nothing.
        holder.remindToggle.setChecked(user.isRemind());
        // isChecked is not stored back into user, so the listener must update the model, or the
        // next rebind resets the toggle to isRemind.
        holder.remindToggle.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (listener != null) {
                    // Reports the position captured at bind time along with the bound user and the
                    // new checked state.
                    listener.onRemindChanged(position, user, isChecked);
                }
            }
        });

    }

}
