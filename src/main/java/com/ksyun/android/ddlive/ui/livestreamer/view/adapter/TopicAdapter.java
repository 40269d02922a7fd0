/*
 * Shows each topic's name in its own cell and sends a tap to one optional listener. The adapter
 * keeps the list it was given, so changes the caller makes to that list show up only after
 * notifyTopicsChanged rebinds every cell.
 */
package com.ksyun.android.ddlive.ui.livestreamer.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.protocol.request.TopicInfo;

import java.util.List;

/**
 * Shows the topics of the live topic picker, one name per cell; a tap hands the topic to the
 * listener. The list is the caller's own: after changing it the caller calls notifyTopicsChanged.
 */
public class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.TopicHolder> {

    /**
     * The position passed in is where the item sits in the adapter at tap time, and data is the
     * topic at that position.
     */
    public interface OnTopicClickListener {
        void onTopicSelected(int pos, TopicInfo data);
    }

    private final LayoutInflater inflater;
    /**
     * The adapter holds this reference and does not copy it, so it reads the caller's current
     * contents on each bind and tap.
     */
    private final List<TopicInfo> topics;
    private OnTopicClickListener onTopicClickListener;

    public TopicAdapter(Context context, List<TopicInfo> topics) {
        this.inflater = LayoutInflater.from(context);
        // A null list is tolerated: getItemCount then returns 0, so no cell is ever bound.
        this.topics = topics;
    }

    /**
     * Taps read this field when they happen, so a listener set or cleared later takes effect for
     * cells that are already bound.
     */
    public void setOnTopicClickListener(OnTopicClickListener listener) {
        onTopicClickListener = listener;
    }

    /**
     * This is a full data-set change, so every visible cell rebinds.
     */
    public void notifyTopicsChanged() {
        notifyDataSetChanged();
    }

    @Override
    public TopicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TopicHolder(inflater.inflate(R.layout.ksyun_item_live_topic, parent, false));
    }

    @Override
    public void onBindViewHolder(final TopicHolder holder, int position) {
        final TopicInfo topic = topics.get(position);
        holder.name.setText(topic.getTopicName());
        // A new click listener replaces the old one on each bind. It asks the holder for its
        // current adapter position instead of using the bound position, because items can move
        // after binding; NO_POSITION, given while an update is pending or after removal, drops the
        // tap.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (onTopicClickListener != null && pos != RecyclerView.NO_POSITION) {
                    onTopicClickListener.onTopicSelected(pos, topics.get(pos));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return topics == null ? 0 : topics.size();
    }

    /**
     * The name view is looked up once here and reused on every rebind of the holder.
     */
    static class TopicHolder extends RecyclerView.ViewHolder {
        final TextView name;

        TopicHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_topic_name);
        }
    }
}
