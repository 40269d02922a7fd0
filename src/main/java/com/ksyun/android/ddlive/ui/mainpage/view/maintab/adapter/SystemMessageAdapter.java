/*
 * Shows system reminder messages in a RecyclerView, one row per RemindMsg, each with a fixed icon
 * and the message's content. onCreateViewHolder and onBindViewHolder hand off to the public create
 * and bind methods, and SystemMessageViewHolder caches the row's icon and text views.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.maintab.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.business.RemindMsg;

import java.util.List;

/**
 * 系统消息
 */
public class SystemMessageAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private Context context;
    private List<RemindMsg> messages;

    public SystemMessageAdapter(Context context, List<RemindMsg> msgList) {
        this.context = context;
        this.messages = msgList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A null message list counts as empty, so no rows are bound.
        return messages == null ? 0 : messages.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMessageViewHolder(parent, viewType);
    }

    public SystemMessageViewHolder createMessageViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ksyun_system_message_item, parent, false);
        return new SystemMessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMessageViewHolder((SystemMessageViewHolder) holder, position);
    }

    public void bindMessageViewHolder(SystemMessageViewHolder holder, final int position) {
        RemindMsg msg = messages.get(position);
        // A null entry is skipped, leaving whatever the recycled holder showed before.
        if (msg != null) {
            // Every message uses the same built-in icon rather than a loaded image.
            holder.headerImage.setImageResource(R.mipmap.ksyun_icon_sys_message_little);
            holder.messageText.setText(msg.getContent());
        }
    }

    public static class SystemMessageViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView headerImage;
        public TextView messageText;


        public SystemMessageViewHolder(View itemView) {
            super(itemView);
            this.headerImage = (SimpleDraweeView) itemView.findViewById(R.id.iv_header);
            this.messageText = (TextView) itemView.findViewById(R.id.tv_message);
        }
    }
}
