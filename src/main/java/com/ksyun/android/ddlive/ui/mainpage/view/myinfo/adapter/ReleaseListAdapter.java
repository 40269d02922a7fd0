/*
 * Shows a list of MyReleaseInfo records in a RecyclerView, one row for each element of the list
 * given to the constructor. onCreateViewHolder inflates the row layout, and ReleaseViewHolder
 * finds its views once. onBindViewHolder then fills the thumbnail, title, topic, start time and
 * viewer count from the record at that position. Taps and long presses on a row go by position to
 * optional listeners set through the two setters. The setters can be called before or after
 * binding, because the row handlers read the listener fields only when they fire.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.myinfo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.business.MyReleaseInfo;
import com.ksyun.android.ddlive.image.DraweeImageLoader;
import com.ksyun.android.ddlive.utils.TimeUtil;

import java.util.List;

public class ReleaseListAdapter extends RecyclerView.Adapter {

    /**
     * The backing list is held by reference and only read, so a caller that changes it must notify
     * the adapter itself.
     */
    private List<MyReleaseInfo> releases;
    private Context context;

    public ReleaseListAdapter(Context context, List<MyReleaseInfo> releases) {
        this.context = context;
        this.releases = releases;
    }

    @Override
    public int getItemCount() {
        // A null list from the constructor makes this throw, so callers pass an empty list
        // instead.
        return releases.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        ReleaseViewHolder holder = (ReleaseViewHolder) viewHolder;
        MyReleaseInfo info = releases.get(position);
        // The corner radius is 10, and the same release header drawable goes to both drawable
        // parameters of the loader.
        DraweeImageLoader.loadRoundedImage(holder.thumbnail, info.getThumbnail(),
                context.getResources().getDrawable(R.mipmap.ksyun_release_header_image),
                context.getResources().getDrawable(R.mipmap.ksyun_release_header_image),
                10.0F);
        // When both name and topic are empty, the title shows dots and the topic is cleared.
        // Otherwise each field is set or cleared on its own, so a recycled row never keeps the
        // previous record's text.
        if (TextUtils.isEmpty(info.getLiveName()) && TextUtils.isEmpty(info.getTopicName())) {
            holder.titleText.setText("......");
            holder.topicText.setText("");
        } else {
            if (!TextUtils.isEmpty(info.getLiveName())) {
                Log.e("TITLE--->", info.getLiveName());
                holder.titleText.setText(info.getLiveName());
            } else {
                holder.titleText.setText("");
            }

            if (!TextUtils.isEmpty(info.getTopicName())) {
                // The topic name fills the placeholder of this resource format string instead of
                // being shown raw.
                String topicFormat = context.getResources().getString(R.string.my_release_activity_topic_format);
                Log.e("TOPIC--->", info.getTopicName());
                holder.topicText.setText(String.format(topicFormat, info.getTopicName()));
            } else {
                holder.topicText.setText("");
            }
        }

        // A start time of 0 counts as unknown and leaves the time blank; any other value is shown
        // as year/month/day hours:minutes.
        if (info.getBeginLiveTime() != 0) {
            holder.timeText.setText(TimeUtil.formatTime(info.getBeginLiveTime(), "yyyy/MM/dd HH:mm", false));
        } else {
            holder.timeText.setText("");
        }

        holder.watcherNumText.setText(String.valueOf(info.getViewerNum()));

        // position is the value captured at bind time, so the callback gets the index the row had
        // when it was last bound.
        holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true only when a listener exists consumes the long press. With none
                // set, false lets the touch go on, so a plain click can still fire on release.
                if (longClickListener != null) {
                    longClickListener.onItemLongClick(position);
                    return true;
                } else {
                    return false;
                }
            }
        });

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(position);
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * Both listeners are optional, and while one is null its event is ignored.
     */
    private OnItemLongClickListener longClickListener;
    private OnItemClickListener clickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ksyun_release_list_item, parent, false);
        return new ReleaseViewHolder(view);
    }

    /**
     * This is an inner class, so it holds a reference to the adapter; its views are found once for
     * each inflated row and reused on every bind.
     */
    public class ReleaseViewHolder extends RecyclerView.ViewHolder {
        TextView titleText, topicText, timeText, watcherNumText;
        SimpleDraweeView thumbnail;
        RelativeLayout itemLayout;

        public ReleaseViewHolder(View itemView) {
            super(itemView);
            thumbnail = (SimpleDraweeView) itemView.findViewById(R.id.iv_header);
            topicText = (TextView) itemView.findViewById(R.id.tv_release_topic);
            titleText = (TextView) itemView.findViewById(R.id.tv_release_title);
            timeText = (TextView) itemView.findViewById(R.id.tv_release_time);
            watcherNumText = (TextView) itemView.findViewById(R.id.tv_watcher_num);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_release_item);
        }
    }
}
