/*
 * Shows a user's stats as three tabs (charm value, follows, fans) over a ViewPager of
 * RelationListFragment pages. onCreate reads the starting tab and a HomePageInfoResponse parcel
 * from the extras, then builds the toolbar, the tabs and the stats in that order: setupTabs
 * creates the custom tab views whose number fields showStats fills, so swapping them would leave
 * those fields null. A PresenterHolder over a HomeMessageApi is created last.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.myinfo;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.api.request.HomeMessageApi;
import com.ksyun.android.ddlive.base.activity.BaseLiveActivity;
import com.ksyun.android.ddlive.bean.protocol.response.HomePageInfoResponse;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.ui.mainpage.contract.RelationListContract;
import com.ksyun.android.ddlive.ui.mainpage.presenter.PresenterHolder;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.RelationListFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyRelationListActivity extends BaseLiveActivity implements TabLayout.OnTabSelectedListener, RelationListContract.RelationListView {
    /**
     * Only its length is used here, giving one fragment per entry; tab labels come from
     * createTabView and getPageTitle returns null.
     */
    protected static final String[] TITLES = new String[]{"魅力值","关注", "粉丝"};
    private static final String TAG = MyRelationListActivity.class.getSimpleName();

    private Context context;

    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private TabLayout tabLayout;

    private int initialTab;
    /**
     * Required extra: setupTabs, showStats and onCreate read it directly, and only setupToolbar
     * checks it for null.
     */
    private HomePageInfoResponse userInfo;

    private TextView charmText;
    private TextView concernText;
    private TextView fansText;
    private int openId;

    /**
     * Filled once in setupTabs; its size is the page count and each index is the tab index.
     */
    private List<Fragment> fragments = new ArrayList<>();

    private PresenterHolder presenter;

    private void setupToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ImageButton back = (ImageButton) findViewById(R.id.ib_back_btn);
        TextView toolbarTitle = (TextView) findViewById(R.id.tv_title);
        if (userInfo != null) {
            toolbarTitle.setText(userInfo.getName());
        }
        /*** 返回到上级页面 ***/
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void setupTabs() {
        tabLayout = (TabLayout) findViewById(R.id.id_tablayout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // Each fragment gets the user's open id and a tab index equal to the number of fragments
        // made so far, so the three get 0, 1 and 2 in TITLES order.
        for (String tab : TITLES) {
            RelationListFragment fragment = new RelationListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("AnchorOpenId", userInfo.getOpenId());
            bundle.putInt("tab", fragments.size());
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // tablayout与viewpager关联
        tabLayout.setupWithViewPager(viewPager);
        // 设置选中的tab
        viewPager.setCurrentItem(initialTab);

        // For i from 0 to 2, createTabView also assigns charmText, concernText and fansText as a
        // side effect.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(pagerAdapter.createTabView(i));
            }
        }
    }


    private void showStats() {
        // Numbers are shown with String.valueOf, with no formatting or unit.
        charmText.setText(String.valueOf(userInfo.getCharmValue()));
        concernText.setText(String.valueOf(userInfo.getConcernedNum()));
        fansText.setText(String.valueOf(userInfo.getFanNumber()));
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        LogUtil.i("onTabSelected", "onTabSelected");
        charmText.setTextColor(getResources().getColor(R.color.live_primary_colors));
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksyun_activity_my_relation_list);
        context = this;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            initialTab = bundle.getInt("tabId");
            userInfo = bundle.getParcelable("UserInfo");
        }
        setupToolbar();
        setupTabs();
        showStats();
        // Copied from the parcel after the UI is built.
        openId = userInfo.getOpenId();
        HomeMessageApi homeMessageApi = new HomeMessageApi();
        presenter = new PresenterHolder(homeMessageApi, this, context);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onShowNetworkDisconnectUI() {

    }

    @Override
    protected void onShowNetworkConnectUI() {

    }

    /**
     * Serves pages from the prebuilt fragments list rather than creating them;
     * FragmentPagerAdapter keeps fragments it has added in the FragmentManager.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Inflates a fresh tab view per call and, for positions 0 to 2, stores its number TextView
         * in the matching field, so a second call replaces that field with the new view's
         * TextView. Other positions get a view with no label set.
         */
        public View createTabView(int position) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.ksyun_custom_tab, null);
            TextView tabName = (TextView) view.findViewById(R.id.tv_tabName);
            if (position == 0) {
                charmText = (TextView) view.findViewById(R.id.tv_tabNumber);
                tabName.setText("魅力值");
            } else if (position == 1) {
                concernText = (TextView) view.findViewById(R.id.tv_tabNumber);
                tabName.setText("关注");
            } else if (position == 2) {
                fansText = (TextView) view.findViewById(R.id.tv_tabNumber);
                tabName.setText("粉丝");
            }
            return view;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from the custom tab views instead.
            return null;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
