/*
 * Shows the room managers in a vertical list under a count header and lets the user remove one
 * after confirming in a dialog. onCreate builds the toolbar, binds the header and placeholder
 * views, creates the list and adapter, and only then creates the presenter and asks it to load, so
 * the view callbacks it drives (showManagers, removeManager, showEmpty, showNoNetwork,
 * showRemoveResult) find every view already bound. The managers list is shared with the adapter
 * and changed in place, each change followed by a notify call so the adapter redraws from the same
 * object.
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
import com.ksyun.android.ddlive.bean.business.RoomManagerInfo;
import com.ksyun.android.ddlive.ui.mainpage.contract.ManagerContract;
import com.ksyun.android.ddlive.ui.mainpage.presenter.RoomManagerPresenter;
import com.ksyun.android.ddlive.ui.mainpage.view.myinfo.adapter.ManagerAdapter;
import com.ksyun.android.ddlive.utils.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class MyManagerActivity extends BaseLiveActivity implements ManagerContract.ManagerView {
    private LinearLayout headLayout;
    private TextView numberText;
    private LinearLayout noManagerLayout;
    private LinearLayout noNetLayout;
    private RecyclerView recyclerView;
    private ManagerAdapter adapter;
    /**
     * Handed to the adapter by reference; it is only cleared, filled or shrunk in place, never
     * replaced, so the adapter always reads the current contents.
     */
    private List<RoomManagerInfo> managers;

    private RoomManagerPresenter presenter;

    /**
     * Installs the layout's toolbar as the action bar and sets its title; the back button just
     * closes this screen.
     */
    private void setupToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ImageButton back = (ImageButton) findViewById(R.id.ib_back_btn);
        TextView toolbarTitle = (TextView) findViewById(R.id.tv_title);
        toolbarTitle.setText(getResources().getString(R.string.activity_my_manager_title));
        /*** 返回到上级页面 ***/
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void bindViews() {
        headLayout = (LinearLayout) findViewById(R.id.head_layout);
        numberText = (TextView) findViewById(R.id.tv_manager_num);
        noManagerLayout = (LinearLayout) findViewById(R.id.ll_no_manager);
        noNetLayout = (LinearLayout) findViewById(R.id.ll_no_net_in_manager);
    }

    /**
     * Nothing is removed from the list here: the adapter's remove callback only opens a confirm
     * dialog, and the row itself disappears only when removeManager is called on this view.
     */
    private void setupRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        managers = new ArrayList<>();
        adapter = new ManagerAdapter(this, managers);
        recyclerView.setAdapter(adapter);

        adapter.setOnRemoveListener(new ManagerAdapter.OnRemoveListener() {
            @Override
            public void onRemove(final int position, final RoomManagerInfo managerInfo) {
                // The cancel button only closes the dialog; the remove button runs the DialogClick
                // below.
                DialogUtil.getInstants(MyManagerActivity.this).CreateDialog(getResources().getString(R.string.activity_my_manager_dialog_title),
                        getString(R.string.activity_my_manager_dialog_content), getString(R.string.cancel),
                        getString(R.string.activity_my_manager_action_remove), new DialogUtil.DialogClick() {
                    @Override
                    public void onClick() {
                        // position and managerInfo are captured when the dialog opens, so the
                        // presenter gets the row as it was at that moment.
                        presenter.removeManager(position, managerInfo);
                    }
                }, false);
            }
        });
    }

    /**
     * Must run after setupRecyclerView, because showManagers writes into managers and adapter.
     */
    private void initPresenter() {
        presenter = new RoomManagerPresenter(this, this);
        presenter.refreshManagers();
    }

    @Override
    public void showEmpty() {
        recyclerView.setVisibility(View.GONE);
        numberText.setText(String.format(getResources().getString(R.string.activity_my_manager_num_format), 0));
        noManagerLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void removeManager(int position) {
        managers.remove(position);
        adapter.notifyDataSetChanged();
        numberText.setText(String.format(getResources().getString(R.string.activity_my_manager_num_format), managers.size()));

        if (managers.size() == 0) {
            showEmpty();
        }
    }

    @Override
    public void showManagers(List<RoomManagerInfo> managerInfos) {
        // Replaces rather than appends, so repeated refreshes do not duplicate rows; the count
        // taken from managerInfos equals managers.size() after the copy.
        managers.clear();
        managers.addAll(managerInfos);
        adapter.notifyDataSetChanged();
        numberText.setText(String.format(getResources().getString(R.string.activity_my_manager_num_format), managerInfos.size()));
    }

    @Override
    public void showRemoveResult(boolean success) {
        if (success) {
            showSnackBar(getResources().getString(R.string.remove_manager_success), false);
        } else {
            showSnackBar(getResources().getString(R.string.remove_manager_failed), false);
        }

    }

    @Override
    public void showNoNetwork() {
        recyclerView.setVisibility(View.GONE);
        headLayout.setVisibility(View.INVISIBLE);
        noNetLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksyun_activity_my_manager);
        setupToolbar();
        bindViews();
        setupRecyclerView();
        initPresenter();
    }

    @Override
    protected void onShowNetworkDisconnectUI() {

    }

    @Override
    protected void onShowNetworkConnectUI() {

    }
}
