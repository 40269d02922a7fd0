/*
 * Shows one row per RoomManagerInfo with avatar, nickname and open id, and passes a tap on a row's
 * remove text to the listener set through setOnRemoveListener. The adapter keeps the caller's
 * list, not a copy, and reads it again at every bind and click. It never changes that list or
 * notifies itself, so after onRemove the caller has to remove the entry and notify the adapter.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.myinfo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.business.RoomManagerInfo;
import com.ksyun.android.ddlive.image.DraweeImageLoader;

import java.util.List;

/**
 * The anchor's room managers; each row's remove button is reported to the OnRemoveListener.
 */
public class ManagerAdapter extends RecyclerView.Adapter<ManagerAdapter.ManagerHolder> {

    public interface OnRemoveListener {
        void onRemove(int position, RoomManagerInfo managerInfo);
    }

    private final Context context;
    private final List<RoomManagerInfo> managers;
    /**
     * Optional; while it is null, taps on remove are ignored.
     */
    private OnRemoveListener onRemoveListener;

    public ManagerAdapter(Context context, List<RoomManagerInfo> managers) {
        this.context = context;
        this.managers = managers;
    }

    public void setOnRemoveListener(OnRemoveListener onRemoveListener) {
        this.onRemoveListener = onRemoveListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be created before any data has arrived.
        return managers == null ? 0 : managers.size();
    }

    @Override
    public ManagerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ManagerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ksyun_manager_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ManagerHolder holder, int position) {
        RoomManagerInfo info = managers.get(position);
        holder.nameText.setText(info.getNickName());
        holder.idText.setText(String.valueOf(info.getOpenId()));
        DraweeImageLoader.loadCircleImage(holder.avatar, info.getUrl(), context);
        // The click listener is replaced on every bind, so a recycled holder never reports the row
        // it showed before.
        holder.removeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not captured from the bind, because rows may
                // have moved since then. NO_POSITION, for a removed holder or a pending layout,
                // drops the tap.
                int pos = holder.getAdapterPosition();
                if (onRemoveListener != null && pos != RecyclerView.NO_POSITION) {
                    onRemoveListener.onRemove(pos, managers.get(pos));
                }
            }
        });
    }

    /**
     * Looks up the four child views of ksyun_manager_list_item once per holder, so binding does no
     * findViewById calls.
     */
    static class ManagerHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView avatar;
        final TextView nameText;
        final TextView idText;
        final TextView removeText;

        ManagerHolder(View view) {
            super(view);
            avatar = (SimpleDraweeView) view.findViewById(R.id.iv_photo);
            nameText = (TextView) view.findViewById(R.id.tv_name);
            idText = (TextView) view.findViewById(R.id.tv_content);
            removeText = (TextView) view.findViewById(R.id.tv_remove);
        }
    }
}
