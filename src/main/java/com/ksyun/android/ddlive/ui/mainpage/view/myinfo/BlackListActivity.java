/*
 * Lists the users on the current user's blacklist and lets them be removed. BlackListPresenter
 * loads the data and calls onDataLoaded, which fills blackList (the same list given to
 * BlackListAdapter) and refreshes the adapter. A removal goes through confirmRemove: a dialog,
 * then a progress dialog and presenter.removeFromBlackList. After that, onRemoveSuccess drops the
 * row, switches to the empty view when nothing is left, and shows a snackbar. onCreate builds the
 * views and the adapter before the presenter starts loading, because its callbacks use them.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.myinfo;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseLiveActivity;
import com.ksyun.android.ddlive.bean.business.UserBlackListInfo;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.mainpage.contract.BlackListContract;
import com.ksyun.android.ddlive.ui.mainpage.presenter.BlackListPresenter;
import com.ksyun.android.ddlive.ui.mainpage.view.myinfo.adapter.BlackListAdapter;
import com.ksyun.android.ddlive.ui.widget.KsySwipeRefreshLayout;
import com.ksyun.android.ddlive.utils.DialogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BlackListActivity extends BaseLiveActivity implements BlackListContract.BlackListView, BlackListAdapter.BlackListAdapterListener {
    /**
     * Used as the page name for the MobclickAgent page start and end calls.
     */
    private static final String TAG = BlackListActivity.class.getSimpleName();
    private RecyclerView recyclerView;

    private LinearLayoutManager layoutManager;

    private LinearLayout noDataView;

    private BlackListAdapter adapter;

    private BlackListPresenter presenter;

    private TextView promptText;
    /**
     * The activity fills this list and then calls adapter.refresh() so that the adapter shows the
     * change.
     */
    private List<UserBlackListInfo> blackList = new ArrayList<>();

    private KsySwipeRefreshLayout refreshLayout;

    private void initPresenter() {
        presenter = new BlackListPresenter(this);
        // Loading starts as soon as the presenter exists, so initRecyclerView must already have
        // run.
        presenter.loadBlackList();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ImageButton cancelBtn = (ImageButton) findViewById(R.id.ib_back_btn);
        TextView titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(getResources().getString(R.string.activity_black_list_title));
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initViews() {
        noDataView = (LinearLayout) findViewById(R.id.black_list_no_data_view);
        promptText = (TextView) findViewById(R.id.tv_prompt);
        refreshLayout = (KsySwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        // Pull-to-refresh is turned off, so the list only loads through the presenter call in
        // initPresenter.
        refreshLayout.setEnabled(false);
    }

    @Override
    public void onRemoveSuccess(int pos, UserBlackListInfo blackListInfo) {
        // The empty check reads the activity's blackList after adapter.removeItem(pos), then hides
        // the progress dialog that confirmRemove showed.
        adapter.removeItem(pos);
        if(blackList.size() == 0){
            showEmptyState();
        }
        hideProgressDialog();
        // The message string comes from the application context through KsyunLiveClient.
        showToast(KsyunLiveClient.sApplicationContext.getString(R.string.black_has_disable));
    }

    @Override
    public void showToast(String message) {
        // Messages appear as a snackbar, not as a system toast.
        showSnackBar(message, false);
    }

    @Override
    public void showEmptyState() {
      // The no-data view replaces both the list and the prompt text.
      noDataView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        promptText.setVisibility(View.GONE);
    }

    @Override
    public void onDataLoaded(List<UserBlackListInfo> list, boolean isLoadMore) {

        // A first load replaces the list contents, and a load-more call appends to them.
        if (!isLoadMore) {
            blackList.clear();
        }
        blackList.addAll(list);
        adapter.refresh();

    }

    @Override
    public void hideLoading() {
        super.hideProgressDialog();
    }

    //删除前确认
    @Override

    public void confirmRemove(final int pos, final UserBlackListInfo blackListInfo) {
        // Nothing happens unless the user confirms. Confirming shows a progress dialog and calls
        // the presenter, and onRemoveSuccess closes that dialog again.
        DialogUtil.getInstants(this).CreateDialog(getResources().getString(R.string.activity_my_manager_dialog_title),
                getResources().getString(R.string.confirm_remove_black_list),
                getResources().getString(R.string.cancel),
                getResources().getString(R.string.remove), new DialogUtil.DialogClick() {
                    @Override
                    public void onClick() {
                        showProgressDialog(getResources().getString(R.string.activity_my_release_remove_loading));
                        presenter.removeFromBlackList(pos, blackListInfo);
                    }
                }, false);
    }

    //设置recycleView属性
    public void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.mRecycleView);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        // The adapter is created with the shared blackList, and the activity registers itself for
        // the remove callbacks.
        adapter = new BlackListAdapter(this, blackList);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = layoutManager.findLastVisibleItemPosition()+1;
                int totalItemCount = layoutManager.getItemCount();

                if (dy>0 && (visibleItemCount >= totalItemCount)) {
                }

            }
        });

    }

    //生命周期调用
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksyun_activity_black_list);
        initToolbar();
        initViews();
        initRecyclerView();
        // Comes last, because loadBlackList can call back into onDataLoaded, which needs the
        // adapter and blackList.
        initPresenter();
    }

    @Override
    protected void onShowNetworkDisconnectUI() {

    }

    @Override
    protected void onShowNetworkConnectUI() {

    }


    @Override
    protected void onPause() {
        super.onPause();
        // Matches the onPageStart and onResume calls in onResume, so that page time is counted per
        // visit.
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }
}
