/*
 * Lists the report reasons from the ReportPopupList string array as rows that can be toggled.
 * selectedStates holds one flag per reason, in the same order; the constructor creates it and
 * resetSelection rebuilds it. Binding reads the flags, and row taps flip them while updating the
 * check image and the text's selected state in place. Row 0 is styled differently and can never
 * become selected, so it works as a header. Each tap notifies OnReportListClickListener, which can
 * then read the public selectedStates.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.maintab.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 举报适配器
 */
public class ReportPopupAdapter extends RecyclerView.Adapter {
    private String[] reportItems;
    private Context context;
    /**
     * Public so callers can read which reasons are chosen; index i matches reportItems[i].
     */
    public List<Boolean> selectedStates;

    public ReportPopupAdapter(Context context) {
        this.context = context;
        reportItems = this.context.getResources().getStringArray(R.array.ReportPopupList);
        inflater = LayoutInflater.from(context);

        selectedStates = new ArrayList<>();
        // Starts with every reason unselected, one flag per string in the array.
        for (int i = 0; i < reportItems.length; i++) {
            selectedStates.add(false);
        }
    }

    @Override
    public int getItemCount() {
        // Reports 0 rows when reportItems is null.
        return reportItems == null ? 0 : reportItems.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createReportViewHolder(parent, viewType);
    }

    public ReportViewHolder createReportViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ksyun_report_popup_adapter_item, parent, false);
        return new ReportViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindReportViewHolder((ReportViewHolder) holder, position);
    }

    public void setListener(OnReportListClickListener listener) {
        this.listener = listener;
    }

    private OnReportListClickListener listener;

    public void bindReportViewHolder(final ReportViewHolder holder, final int position) {
        String content = reportItems[position];
        // Row 0 gets a fixed color and 14 sp. Other rows get back the colors and size captured
        // from the layout, so a recycled holder does not keep row 0's styling.
        if (position == 0) {
            holder.contentText.setTextColor(context.getResources().getColor(R.color.black_list_no_data_color));
            holder.contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        } else {
            holder.contentText.setTextColor(holder.defaultTextColors);
            // getTextSize returned pixels when the value was captured, so it is restored in
            // COMPLEX_UNIT_PX.
            holder.contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.defaultTextSize);
        }
        holder.contentText.setText(content);
        holder.contentText.setSelected(selectedStates.get(position));
        holder.dialogImage.setVisibility(selectedStates.get(position) ? View.VISIBLE : View.INVISIBLE);

        // The divider line is hidden only under the last reason.
        if (reportItems.length - 1 == position) {
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }

        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the flag: a selected row becomes unselected; an unselected row 0 stays
                // unselected; any other unselected row becomes selected. For example, tapping row
                // 2 twice goes from false to true and back to false.
                if (selectedStates.get(position)) {
                    holder.dialogImage.setVisibility(View.INVISIBLE);
                    selectedStates.set(position, false);
                } else {
                    if (position == 0) {
                        holder.dialogImage.setVisibility(View.INVISIBLE);
                    } else {
                        holder.dialogImage.setVisibility(View.VISIBLE);
                        selectedStates.set(position, true);
                    }
                }

                holder.contentText.setSelected(selectedStates.get(position));

                // Fires after every tap, including taps on row 0 that change nothing.
                if (listener != null) {
                    listener.onReportListClick();
                }

            }
        });

    }

    /**
     * Refills the existing list rather than replacing it, so a reference to selectedStates held by
     * a caller stays current, then rebinds every row.
     */
    public void resetSelection(){
        selectedStates.clear();
        for (int i = 0; i < reportItems.length; i++) {
            selectedStates.add(false);
        }
        notifyDataSetChanged();
    }

    private LayoutInflater inflater;

    public static class ReportViewHolder extends RecyclerView.ViewHolder {
        public TextView contentText;
        public ImageView dialogImage;
        public RelativeLayout contentLayout;
        public View lineView;
        private ColorStateList defaultTextColors;
        private float defaultTextSize;

        public ReportViewHolder(View itemView) {
            super(itemView);
            this.contentText = (TextView) itemView.findViewById(R.id.tv_content);
            // Captured before any binding, so rows other than 0 can get the layout's default color
            // and size back.
            this.defaultTextColors = this.contentText.getTextColors();
            this.defaultTextSize = this.contentText.getTextSize();
            this.dialogImage = (ImageView) itemView.findViewById(R.id.dialog_image);
            this.contentLayout = (RelativeLayout) itemView.findViewById(R.id.ll_content);
            this.lineView = itemView.findViewById(R.id.report_line);
        }
    }

    public interface OnReportListClickListener {
        void onReportListClick();
    }
}
