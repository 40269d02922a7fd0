/*
 * Hosts the two bottom tabs and the go-live button, and wires a LiveMainPresenter to this activity
 * as its view. onCreate makes the presenter's start-up calls in a fixed order and starts a cookie
 * heartbeat, which onDestroy stops again. The selected tab lives in currentTab, is saved across
 * recreation and is restored through showTab. showTab adds each fragment at most once and then
 * switches by hiding and showing. Both the go-live button and a GoLiveEvent lead to
 * queryAnchorAudit; the presenter's answers arrive through the LiveMainContract.View methods
 * below.
 */
package com.ksyun.android.ddlive.ui.mainpage.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.api.request.AccountApi;
import com.ksyun.android.ddlive.api.request.HomeMessageApi;
import com.ksyun.android.ddlive.api.request.SystemApi;
import com.ksyun.android.ddlive.base.activity.BaseLiveActivity;
import com.ksyun.android.ddlive.event.EventMessages;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.ui.livestreamer.view.LiveStreamerActivity;
import com.ksyun.android.ddlive.ui.mainpage.contract.LiveMainContract;
import com.ksyun.android.ddlive.ui.mainpage.presenter.LiveMainPresenter;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.AnchorSubmitActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.ApplyAnchorCampaignActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.MainTabFragment;
import com.ksyun.android.ddlive.ui.mainpage.view.myinfo.PersonalCenterFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The main screen, opened once the user is signed in. A bottom bar switches between the home tabs
 * (MainTabFragment) and the personal centre (PersonalCenterFragment); the button between them
 * starts going live, which first asks the server whether the user is an approved anchor.
 */
public class LiveMainActivity extends BaseLiveActivity implements LiveMainContract.View, View.OnClickListener {

    /**
     * Tag for LogUtil messages.
     */
    private static final String TAG = LiveMainActivity.class.getSimpleName();
    /**
     * Values of currentTab; TAB_HOME is the default when nothing was saved.
     */
    private static final int TAB_HOME = 0;
    private static final int TAB_MINE = 1;

    private LiveMainPresenter presenter;
    private MainTabFragment mainTabFragment;
    private PersonalCenterFragment personalCenterFragment;
    private TextView homeTab;
    private TextView mineTab;
    /**
     * Saved in onSaveInstanceState under "currentTab" and read back in onCreate, so a recreated
     * activity opens the tab it last showed.
     */
    private int currentTab = TAB_HOME;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksyun_activity_live_main);
        homeTab = (TextView) findViewById(R.id.live_main_tab_home);
        mineTab = (TextView) findViewById(R.id.live_main_tab_mine);
        homeTab.setOnClickListener(this);
        mineTab.setOnClickListener(this);
        findViewById(R.id.live_main_go_live).setOnClickListener(this);

        // This activity fills two of the presenter's arguments.
        presenter = new LiveMainPresenter(new AccountApi(), new SystemApi(), this, new HomeMessageApi(), this);
        presenter.initContext(this);
        presenter.initIMConnection();
        presenter.querySyncMessages();
        presenter.queryStartPages();
        presenter.fetchBlackList();
        presenter.reportRoomState();
        // Ends a live show left open by an earlier run, if the user has an anchor room.
        presenter.giveUpLiveStream();
        presenter.refreshUserInfo();
        // Paired with stopHeartBeatCheckCookies in onDestroy.
        startHeartBeatCheckCookies();

        // On a fresh start savedInstanceState is null and the home tab is shown.
        if (savedInstanceState != null) {
            currentTab = savedInstanceState.getInt("currentTab", TAB_HOME);
        }
        showTab(currentTab);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentTab", currentTab);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lets the presenter update the view each time the activity comes to the front.
        presenter.refreshView();
    }

    @Override
    protected void onDestroy() {
        // The presenter is marked stopped before the destroy event is posted and before
        // super.onDestroy runs.
        presenter.setStopped(true);
        stopHeartBeatCheckCookies();
        // Lets the presenter drop its EventBus registration.
        EventBus.getDefault().post(new EventMessages.LiveMainDestroyEvent());
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.live_main_tab_home) {
            showTab(TAB_HOME);
        } else if (id == R.id.live_main_tab_mine) {
            showTab(TAB_MINE);
        } else if (id == R.id.live_main_go_live) {
            presenter.queryAnchorAudit();
        }
    }

    /**
     * Shows one of the two pages; each fragment is made once and then only hidden or shown.
     */
    private void showTab(int tab) {
        currentTab = tab;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mainTabFragment == null) {
            // After recreation the fragment manager restores the fragments itself. Looking them up
            // by tag reuses them instead of adding second copies.
            mainTabFragment = (MainTabFragment) getSupportFragmentManager().findFragmentByTag("home");
        }
        if (personalCenterFragment == null) {
            personalCenterFragment = (PersonalCenterFragment) getSupportFragmentManager().findFragmentByTag("mine");
        }
        Fragment show;
        Fragment hide;
        if (tab == TAB_HOME) {
            if (mainTabFragment == null) {
                mainTabFragment = new MainTabFragment();
                transaction.add(R.id.live_main_container, mainTabFragment, "home");
            }
            show = mainTabFragment;
            hide = personalCenterFragment;
        } else {
            if (personalCenterFragment == null) {
                personalCenterFragment = new PersonalCenterFragment();
                transaction.add(R.id.live_main_container, personalCenterFragment, "mine");
            }
            show = personalCenterFragment;
            hide = mainTabFragment;
        }
        // The other tab may not have been created yet, and then there is nothing to hide.
        if (hide != null) {
            transaction.hide(hide);
        }
        transaction.show(show);
        // commitAllowingStateLoss does not throw if the activity state was already saved.
        transaction.commitAllowingStateLoss();
        // The selected state drives the bar's look; exactly one of the two tabs is selected.
        homeTab.setSelected(tab == TAB_HOME);
        mineTab.setSelected(tab == TAB_MINE);
    }

    @Override
    public void refresh() {
        // Re-applies the bar selection from currentTab without touching the fragments.
        homeTab.setSelected(currentTab == TAB_HOME);
        mineTab.setSelected(currentTab == TAB_MINE);
    }

    @Override
    public void showLoading() {
        showProgressDialog(getString(R.string.data_loading));
    }

    @Override
    public void hideLoading() {
        hideProgressDialog();
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPermissionsChecked() {
        startActivity(new Intent(this, LiveStreamerActivity.class));
    }

    @Override
    public void showPermissionRationale() {
        showMessage(getString(R.string.live_main_permission_rationale));
    }

    @Override
    public void onNotAudited() {
        startActivity(new Intent(this, ApplyAnchorCampaignActivity.class));
    }

    @Override
    public void showAuditResult(int type, String reason) {
        // 2: the application waits for review; any other type was refused, with the server's reason.
        if (type == 2) {
            showMessage(getString(R.string.anchor_audit_committed));
            return;
        }
        Intent intent = new Intent(this, AnchorSubmitActivity.class);
        intent.putExtra("fail_reason", reason);
        startActivity(intent);
    }

    @Override
    public void onLiveMainDestroyed() {
        LogUtil.d(TAG, "presenter released");
    }

    /**
     * Posted by the replay list's "go live" entry.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessages.GoLiveEvent event) {
        // Same path as the go-live button.
        presenter.queryAnchorAudit();
    }

    /**
     * ThreadMode.MAIN delivers these events on the UI thread, so the handlers may touch views and
     * start activities.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessages.LogoutEvent event) {
        finish();
    }

    /**
     * Nothing is shown when the network comes back; only its loss is reported with a toast.
     */
    @Override
    protected void onShowNetworkConnectUI() {
    }

    @Override
    protected void onShowNetworkDisconnectUI() {
        showMessage(getString(R.string.app_not_have_network));
    }
}
