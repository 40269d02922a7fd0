/*
 * A bottom popup that lists report reasons in a RecyclerView and sends the chosen ones for the
 * given anchor. The adapter owns the tick state in selectedStates. Tapping the confirm view reads
 * that state, joins the chosen indexes into one string, passes it to ReportPresenter.reportUser
 * with the anchor's open id and name, and then clears the adapter's selection. The presenter
 * reports back through showToast, which shows the result and closes the popup. The caller hears
 * about each confirm tap through OnReportPopupListener.
 */
package com.ksyun.android.ddlive.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.api.request.FeedbackApi;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.mainpage.contract.ReportContract;
import com.ksyun.android.ddlive.ui.mainpage.presenter.ReportPresenter;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.adapter.ReportPopupAdapter;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;

public class ReportPopup extends PopupWindow implements View.OnClickListener, ReportContract.ReportView, ReportPopupAdapter.OnReportListClickListener{
    private Context mContext;
    private View mPopView;
    private TextView mTv_confirm;
    private ReportPopupAdapter mAdapter;
    private RecyclerView mRecycleView;
    private OnReportPopupListener listener;
    private ReportPresenter mReportPopupPresenter;
    private String anchorName;
    private int anchorOpenId;
    /**
     * Becomes true once the first selected index is appended, so each later index gets a "#" in
     * front of it. onClick resets it to false when it finishes.
     */
    private boolean mMoreThanOne = false;

    public ReportPopup(Context context, OnReportPopupListener listener, int openId, String name) {
        super(context);
        this.listener = listener;
        this.mContext = context;
        this.anchorOpenId = openId;
        this.anchorName = name;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the window's own width and height set below decide its size.
        mPopView = inflater.inflate(R.layout.ksyun_popup_report, null);
        this.setContentView(mPopView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        mTv_confirm = (TextView) mPopView.findViewById(R.id.tv_confirm);
        mRecycleView = (RecyclerView) mPopView.findViewById(R.id.mRecycleView);
        mTv_confirm.setOnClickListener(this);

        initRecyclerView();
        this.setFocusable(true);
        // 设置弹出窗体可点击
        this.setOutsideTouchable(true);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#7F000000"));
        this.setBackgroundDrawable(dw);
        // Dismisses only on a release whose y lies above the top edge of pop_layout. Every touch
        // is reported as handled.
        mPopView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                // getTop() is relative to mPopView, and the event's y is in mPopView's own
                // coordinates. The comparison therefore tests whether the release falls in the
                // strip above pop_layout.
                int height = mPopView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });

        FeedbackApi feedbackApi = new FeedbackApi();
        // The presenter gets this popup as its view, so its results come back through showToast.
        mReportPopupPresenter = new ReportPresenter(feedbackApi, this, mContext);
    }

    public void initRecyclerView() {
        /**
         * 初始化RecyclerView
         */
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleView.setLayoutManager(linearLayoutManager);
        mRecycleView.setItemAnimator(new DefaultItemAnimator());
        mRecycleView.setHasFixedSize(true);

        mAdapter = new ReportPopupAdapter(mContext);
        mRecycleView.setAdapter(mAdapter);
        // The adapter reports row taps to onReportListClick, which does nothing here; selection
        // state stays inside the adapter.
        mAdapter.setListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_confirm) {
            StringBuffer sb = new StringBuffer();
            // Index i is the row position in selectedStates. For example, states [false, true,
            // false, true] build "1#3".
            for (int i = 0; i < mAdapter.selectedStates.size(); ++i) {
                if (mAdapter.selectedStates.get(i)) {
                    if (mMoreThanOne) {
                        sb.append("#" + i);
                    } else {
                        sb.append(i);
                    }
                    mMoreThanOne = true;
                }
            }
            // With nothing ticked, only the not-selected message is shown, and no report is sent.
            if (sb.length() == 0) {
                KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext,
                        mContext.getResources().getString(R.string.live_not_select), 3500).show();
            } else {
                // 上传举报
                mReportPopupPresenter.reportUser(sb.toString(), anchorOpenId, anchorName);
                mAdapter.resetSelection();
            }
            // Runs whether or not a report was sent, so the caller is told about every confirm
            // tap.
            listener.onConfirm();
            mMoreThanOne = false;
        }
    }

    @Override
    public void onReportListClick() {

    }

    // 显示结果
    @Override
    public void showToast(String result) {
        // The popup closes here, once the presenter has reported a result, not when confirm is
        // tapped.
        KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, result, 3500).show();
        this.dismiss();
    }

    /**
     * Of these callbacks, the popup itself only ever calls onConfirm.
     */
    public interface OnReportPopupListener {
        void onConfirm();

        void onCancel();

        void onCreateRelation();
    }
}
