/*
 * Turns a JSON string from the rankList intent extra into one tab and one RankListFragment page
 * per ranking. Each fragment gets that ranking's URL with the business id added. If no rankings
 * can be parsed, it falls back to three default tabs titled from tabTitles and three fragments
 * with an empty URL. Two listeners keep a RadioGroup of inflated tab buttons and a ViewPager over
 * the fragment list in step: checking a tab moves the pager, and swiping checks the tab. onCreate
 * must fill rankingList and fragments before initViews builds the tabs and the adapter.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.maintab;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseLiveActivity;
import com.ksyun.android.ddlive.bean.business.STAllRankingLists;
import com.ksyun.android.ddlive.bean.business.STRankingListInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.utils.GsonUtil;
import com.ksyun.android.ddlive.utils.UrlUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 新版榜单Activity页面
 */
public class RankListActivity extends BaseLiveActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private ViewPager viewPager;
    private ImageView backButton;
    private RadioGroup tabGroup;
    private String[] tabTitles = new String[]{"\u5bcc\u8c6a", "\u4e3b\u64ad", "\u4eba\u6c14"};
    /**
     * Holds the pages that RankListPagerAdapter serves. loadFragments fills it once, and nothing
     * here rebuilds it.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * onCreate replaces this list with the parsed one. When it is empty, buildTabs appends three
     * default entries to it.
     */
    private ArrayList<STRankingListInfo> rankingList = new ArrayList<>();

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.activity_rank_list_viewpager);
        tabGroup = (RadioGroup) findViewById(R.id.activity_rank_list_radiogroup);
        backButton = (ImageView) findViewById(R.id.ib_back_btn);

        resetTabs();
        RankListPagerAdapter pagerAdapter = new RankListPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);

        backButton.setOnClickListener(this);

        // 选中默认的第一个tab
        ((RadioButton) tabGroup.getChildAt(0)).setChecked(true);
        // The first button is checked before this listener is attached, so that first check does
        // not call onCheckedChanged.
        tabGroup.setOnCheckedChangeListener(this);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Checking the tab at the new page index fires onCheckedChanged, which sets the pager
            // to that same index, so the round trip ends there.
            @Override
            public void onPageSelected(int position) {
                ((RadioButton)tabGroup.getChildAt(position)).setChecked(true);
            }
        });
    }

    private void resetTabs() {
        LayoutInflater.from(RankListActivity.this);
        tabGroup.removeAllViews();
        buildTabs(rankingList.size());
    }

    private void loadFragments() {
        // An empty list gives one placeholder fragment per default title, which matches the three
        // default tabs that buildTabs adds in the same case.
        if (rankingList.size() < 1) {
            for (int i = 0; i < tabTitles.length; i++) {
                RankListFragment rankListFragment = RankListFragment.newInstance("");
                fragments.add(rankListFragment);
            }
        } else {
            for (int i = 0; i < rankingList.size(); i++) {
                RankListFragment rankListFragment = RankListFragment.newInstance(UrlUtil.addIdToUrl(rankingList.get(i).getURL(), UserInfoManager.getBusinessId()));
                fragments.add(rankListFragment);
            }

        }
    }

    public ArrayList<STRankingListInfo> parseRankingLists(String rankingListJson) {
        STAllRankingLists allRankingLists = GsonUtil.json2Bean(rankingListJson, STAllRankingLists.class);
        // Missing or unparseable JSON gives an empty list, and that selects the default tabs and
        // fragments later.
        if (allRankingLists == null) {
            return new ArrayList<STRankingListInfo>();
        } else {
            return allRankingLists.getRankingListList();
        }
    }

    public void buildTabs(int tabNum) {
        LayoutInflater inflater = LayoutInflater.from(this);
        tabGroup.removeAllViews();
        // A single ranking gets a larger, colored button with none of the left, middle or right
        // backgrounds.
        if (tabNum == 1) {
            RadioButton radioButton = (RadioButton) inflater.inflate(R.layout.ranklist_tab_button, null);
            radioButton.setText(rankingList.get(0).getTitle());
            radioButton.setTextSize(20);
            radioButton.setTextColor(getResources().getColor(R.color.live_primary_colors));
            radioButton.setLayoutParams(new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            tabGroup.addView(radioButton, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        } else if (tabNum > 1) {
            for (int i = 0; i < tabNum; i++) {
                RadioButton radioButton = (RadioButton) inflater.inflate(R.layout.ranklist_tab_button, null);
                radioButton.setText(rankingList.get(i).getTitle());
                // The first button gets the left background. Indexes 1 to 3 get the middle one
                // unless they are the last button, and every other button gets the right one. With
                // tabNum 3, index 1 is middle because 3-1 is 2, and index 2 is right because 3-1
                // equals 2. With tabNum 2, index 1 is right.
                if (i == 0) {
                    radioButton.setBackgroundResource(R.drawable.ksyun_btn_ranklist_text_background_left_selector);
                } else if ((i == 1 && tabNum - 1 != 1) || (i == 2 && tabNum - 1 != 2) || (i == 3 && tabNum - 1 != 3)) {
                    radioButton.setBackgroundResource(R.drawable.ksyun_btn_ranklist_text_background_middle_selector);
                } else {
                    radioButton.setBackgroundResource(R.drawable.ksyun_btn_ranklist_text_background_right_selector);
                }
                radioButton.setLayoutParams(new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                tabGroup.addView(radioButton, i);
            }
        } else {
            // For an empty list, three default entries are added from tabTitles and the method
            // calls itself with 3, which takes the multi-tab branch.
            rankingList.add(new STRankingListInfo("", tabTitles[0], 0));
            rankingList.add(new STRankingListInfo("", tabTitles[1], 1));
            rankingList.add(new STRankingListInfo("", tabTitles[2], 2));
            buildTabs(3);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Finds the checked button's index among the group's children and shows the page at that
        // index.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i).getId() == checkedId) {
                viewPager.setCurrentItem(i);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_back_btn) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank_list);
        String rankListString = getIntent().getStringExtra("rankList");
        if (rankingList != null) {
            rankingList.clear();
        }
        // Parsing must come before loadFragments and initViews, because both size themselves from
        // rankingList.
        rankingList = parseRankingLists(rankListString);
        loadFragments();
        initViews();
    }


    @Override
    protected void onShowNetworkConnectUI() {

    }

    @Override
    protected void onShowNetworkDisconnectUI() {
    }

    /**
     * The Adapter for RankList ViewPager
     */
    public class RankListPagerAdapter extends FragmentStatePagerAdapter {

        public RankListPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int pos) {
            return fragments.get(pos);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // With more than one ranking, the title comes from that ranking's entry; otherwise it
            // comes from tabTitles by position.
            return rankingList.size() > 1 ? rankingList.get(position).getTitle() : tabTitles[position];
        }
    }


}
