/*
 * Shows a settings screen with two toggles that switch fan and go-live push notifications, plus a
 * list of anchors whose per-row switch is passed to the presenter. onCreate restores both toggle
 * states from preferences, builds the list, creates RelationListPresenter2, asks it to load
 * relations, and then applies the restored states to the toggles. Each toggle change is written to
 * preferences, copied into a field and uploaded through the presenter. The presenter calls back
 * into showAnchors, hideList and hideListWhenFollowing to fill or hide the list.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.myinfo;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.api.request.AccountApi;
import com.ksyun.android.ddlive.api.request.RelationApi;
import com.ksyun.android.ddlive.base.activity.BaseLiveActivity;
import com.ksyun.android.ddlive.bean.protocol.response.RelationLisResponse;
import com.ksyun.android.ddlive.ui.mainpage.contract.RelationView;
import com.ksyun.android.ddlive.ui.mainpage.presenter.RelationListPresenter2;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.adapter.RelationListAdapter;
import com.ksyun.android.ddlive.ui.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.ksyun.android.ddlive.utils.PreferencesUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MessageSettActivity extends BaseLiveActivity implements CompoundButton.OnCheckedChangeListener, RelationView.RelationListView, RelationListAdapter.RelationItemListener {
    private final static String TAG = MessageSettActivity.class.getSimpleName();
    private Context context;
    private RecyclerView recyclerView;
    private RelationListAdapter adapter;
    /**
     * The same list instance is handed to the adapter in initRecycler, so it must be refilled in
     * place and never reassigned, or the adapter would keep showing the old list.
     */
    private List<RelationLisResponse.AnchorRelationUserInfo> anchors;
    private ToggleButton fansToggle;
    private ToggleButton followToggle;
    /**
     * Copies of the toggle states; followEnabled is read by hideListWhenFollowing to decide
     * whether the list may be hidden.
     */
    private boolean fansEnabled;
    private boolean followEnabled;

    RelationListPresenter2 relationPresenter;

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ImageButton backBtn = (ImageButton) findViewById(R.id.ib_back_btn);
        TextView textTitle = (TextView) findViewById(R.id.tv_title);
        textTitle.setText(getResources().getString(R.string.message_sett_title));
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.mRecycleView);
        fansToggle = (ToggleButton) findViewById(R.id.tb_fans);
        followToggle = (ToggleButton) findViewById(R.id.tb_follow);
        fansToggle.setOnCheckedChangeListener(this);
        followToggle.setOnCheckedChangeListener(this);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void onRemindChanged(int position, RelationLisResponse.AnchorRelationUserInfo anchor, boolean enabled) {
        // The adapter row position travels with the anchor's open id, so the presenter knows which
        // row and which anchor the switch belongs to.
        relationPresenter.updateFollowState(position, anchor.getOpenId(), enabled);
    }

    @Override
    public void showAnchors(List<RelationLisResponse.AnchorRelationUserInfo> anchors) {
        // Clearing and then adding keeps the adapter's reference valid; an empty input simply
        // leaves the list empty.
        this.anchors.clear();
        this.anchors.addAll(anchors);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void hideListWhenFollowing() {
        // The list is hidden only while the follow toggle is on; when it is off the call does
        // nothing and does not show a hidden list again.
        if (followEnabled) {
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideList() {
        recyclerView.setVisibility(View.GONE);
    }

    public void initRecycler() {
        LinearLayoutManager lm = new LinearLayoutManager(context);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(lm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
                .color(context.getResources().getColor(R.color.divider_color))
                .build());

        // The adapter receives the anchors list created in onCreate, so initRecycler must run
        // after that assignment.
        adapter = new RelationListAdapter(context, anchors);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        // Both toggles share this listener, so the view id selects which preference key and which
        // upload to use.
        if (id == R.id.tb_fans) {
            PreferencesUtil.putBoolean(context, "ToggleFans", isChecked);
            fansEnabled = isChecked;
            // Guards against a toggle change that arrives before onCreate has constructed the
            // presenter.
            if (relationPresenter != null) {
                relationPresenter.uploadConcernPushConfig(isChecked);
            }
        } else if (id == R.id.tb_follow) {
            PreferencesUtil.putBoolean(context, "ToggleFollow", isChecked);
            followEnabled = isChecked;
            if (relationPresenter != null) {
                relationPresenter.uploadStartLivePushConfig(isChecked);
                // The follow toggle also passes its new state to showLoading, the same call
                // onCreate makes with the restored value.
                relationPresenter.showLoading(isChecked);
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksyun_activity_message_sett);
        context = this;
        anchors = new ArrayList<>();
        // When nothing is stored, both settings default to true, so both pushes start enabled on
        // first launch.
        fansEnabled = PreferencesUtil.getBoolean(context, "ToggleFans", true);
        followEnabled = PreferencesUtil.getBoolean(context, "ToggleFollow", true);
        initToolbar();
        initViews();
        initRecycler();

        RelationApi api = new RelationApi();
        AccountApi accountApi = new AccountApi();
        relationPresenter = new RelationListPresenter2(api, accountApi, this, context);
        relationPresenter.loadRelations();
        // setChecked fires onCheckedChanged only when the value differs from the current state; in
        // that case the preference is rewritten and the config is uploaded again.
        fansToggle.setChecked(fansEnabled);
        followToggle.setChecked(followEnabled);
        // Gives the presenter the restored follow state, matching what a later change of the
        // follow toggle triggers.
        relationPresenter.showLoading(followEnabled);

    }

    @Override
    protected void onShowNetworkConnectUI() {

    }

    @Override
    protected void onShowNetworkDisconnectUI() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Umeng page tracking under TAG, paired with onPageStart in onResume.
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
