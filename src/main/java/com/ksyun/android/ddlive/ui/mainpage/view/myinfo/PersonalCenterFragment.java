/*
 * Builds the personal centre list. onCreateView fills the row list in a fixed order, hands it to
 * UserInfoAdapter with this fragment as the click target, and creates HomePageInfoPresenter. On
 * each onResume with a signed-in user, it asks the presenter for the home page info and the
 * messaging client for the unread count. The presenter answers through showHomePageInfo, which
 * passes the data to the adapter and keeps it for later taps. Header and row taps come back
 * through onUserInfoItemClick and onMenuItemClick, which open the matching screen.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.myinfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.api.request.HomeMessageApi;
import com.ksyun.android.ddlive.bean.business.GlobalInfo;
import com.ksyun.android.ddlive.bean.business.UserInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.response.HomePageInfoResponse;
import com.ksyun.android.ddlive.cache.helper.PrivateLetterApi;
import com.ksyun.android.ddlive.ui.mainpage.contract.PersonalContract;
import com.ksyun.android.ddlive.ui.mainpage.presenter.HomePageInfoPresenter;
import com.ksyun.android.ddlive.ui.mainpage.view.myinfo.adapter.UserInfoAdapter;
import com.ksyun.android.ddlive.utils.JumpAccountAtyUtil;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.RongIMClient;

/**
 * The personal centre: a header with the user's profile and counters, then one row per own
 * screen (messages with the unread badge, account, profit, releases, invite, shop, settings).
 * The profile is reloaded each time the page is shown.
 */
public class PersonalCenterFragment extends Fragment implements PersonalContract.PersonalView {

    /**
     * Row types given to each MenuItem and switched on in onMenuItemClick; they are not list
     * positions.
     */
    public static final int MENU_MESSAGE = 1;
    public static final int MENU_ACCOUNT = 2;
    public static final int MENU_PROFIT = 3;
    public static final int MENU_RELEASE = 4;
    public static final int MENU_INVITE = 5;
    public static final int MENU_SHOP = 6;
    public static final int MENU_SETTING = 7;

    /** One row of the personal centre. */
    public static class MenuItem {
        private final String name;
        private final int type;
        private final int iconResId;
        /**
         * The unread count for the row, set only by loadUnreadCount and only on the first row.
         */
        private int msgNum;

        public MenuItem(String name, int type, int iconResId) {
            this.name = name;
            this.type = type;
            this.iconResId = iconResId;
        }

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }

        public int getMsgNum() {
            return msgNum;
        }

        public int getIconResId() {
            return iconResId;
        }
    }

    /**
     * Shared by reference with the adapter, so a changed msgNum shows once the adapter is
     * notified.
     */
    private final List<MenuItem> items = new ArrayList<>();
    private UserInfoAdapter adapter;
    private HomePageInfoPresenter presenter;
    private HomePageInfoResponse homePageInfo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ksyun_fragment_personal_center, container, false);
        // Cleared first because onCreateView runs again when the view is recreated for the same
        // fragment; without it the seven rows would be added twice.
        items.clear();
        // The message row must stay first, since loadUnreadCount writes its count through
        // items.get(0).
        items.add(new MenuItem(getString(R.string.personal_center_message), MENU_MESSAGE, R.mipmap.ksyun_pc_message_icon));
        items.add(new MenuItem(getString(R.string.personal_center_account), MENU_ACCOUNT, R.mipmap.ksyun_pc_account_icon));
        items.add(new MenuItem(getString(R.string.personal_center_profit), MENU_PROFIT, R.mipmap.ksyun_pc_profit_icon));
        items.add(new MenuItem(getString(R.string.personal_center_release), MENU_RELEASE, R.mipmap.ksyun_pc_release_icon));
        items.add(new MenuItem(getString(R.string.personal_center_invite), MENU_INVITE, R.mipmap.ksyun_pc_invite_icon));
        items.add(new MenuItem(getString(R.string.personal_center_shop), MENU_SHOP, R.mipmap.ksyun_pc_shop_icon));
        items.add(new MenuItem(getString(R.string.personal_center_setting), MENU_SETTING, R.mipmap.ksyun_pc_setting_icon));

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.personal_center_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new UserInfoAdapter(getActivity(), items, this);
        recyclerView.setAdapter(adapter);
        presenter = new HomePageInfoPresenter(new HomeMessageApi(), this, getActivity());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no signed-in user neither load runs and the page keeps what it last showed.
        UserInfo userInfo = UserInfoManager.getUserInfo();
        if (userInfo != null) {
            presenter.loadHomePageInfo(userInfo.getUserId());
            loadUnreadCount();
        }
    }

    private void loadUnreadCount() {
        PrivateLetterApi.getTotalUnreadCount2(new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer count) {
                // A null count is shown as 0.
                items.get(0).msgNum = count == null ? 0 : count;
                if (adapter != null) {
                    // Rebinds only adapter position 1 rather than the whole list.
                    adapter.notifyItemChanged(1);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    @Override
    public void showHomePageInfo(HomePageInfoResponse homePageInfo) {
        // Kept so the follow and fans taps can pass the open id.
        this.homePageInfo = homePageInfo;
        if (adapter != null) {
            adapter.setHomePageInfo(homePageInfo);
        }
    }

    /** Header taps: 0 charm, 1 follow, 2 fans, 3 edit profile, 4 consume records. */
    public void onUserInfoItemClick(int index) {
        Intent intent = new Intent();
        // An index outside 0 to 4 returns without starting anything.
        switch (index) {
            case 0:
                intent.setClass(getActivity(), MyProfitActivity.class);
                break;
            case 1:
            case 2:
                intent.setClass(getActivity(), MyRelationActivity.class);
                // TAB_RELATION carries the index itself, 1 for follow and 2 for fans; the open id
                // is added only once the home page info has arrived.
                intent.putExtra("TAB_RELATION", index);
                if (homePageInfo != null) {
                    intent.putExtra("KEY_OPEN_ID", homePageInfo.getOpenId());
                }
                break;
            case 3:
                intent.setClass(getActivity(), MyInfoActivity.class);
                break;
            case 4:
                intent.setClass(getActivity(), MyConsumeActivity.class);
                break;
            default:
                return;
        }
        startActivity(intent);
    }

    /** Menu row taps, by the row's type. */
    public void onMenuItemClick(int type) {
        Intent intent = new Intent();
        switch (type) {
            case MENU_MESSAGE:
                intent.setClass(getActivity(), MyMessageActivity.class);
                break;
            case MENU_ACCOUNT:
                // The account row opens its own screen through JumpAccountAtyUtil and returns, so
                // the empty intent is not started.
                JumpAccountAtyUtil.jumpChargeAty(getActivity());
                return;
            case MENU_PROFIT:
                intent.setClass(getActivity(), MyProfitNewActivity.class);
                // The profit page gets its title and the income URL from GlobalInfo as extras.
                intent.putExtra("title", getString(R.string.personal_center_profit));
                intent.putExtra("url", GlobalInfo.getMyIncomeUrl());
                break;
            case MENU_RELEASE:
                intent.setClass(getActivity(), MyReleaseActivity.class);
                break;
            case MENU_INVITE:
                intent.setClass(getActivity(), ShareGetDrillActivity.class);
                break;
            case MENU_SHOP:
                intent.setClass(getActivity(), MyShopsActivity.class);
                break;
            case MENU_SETTING:
                intent.setClass(getActivity(), MySetUpActivity.class);
                break;
            default:
                return;
        }
        startActivity(intent);
    }
}
