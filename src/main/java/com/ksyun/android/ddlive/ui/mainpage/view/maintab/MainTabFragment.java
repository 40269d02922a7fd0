/*
 * Hosts the home screen's three swipeable tabs (follow, recommend, newest) in a ViewPager with a
 * tab strip, opening on the recommend tab. initView builds the three child fragments once and
 * keeps them in fragments, which TabPagerAdapter serves by index, so fragments and titles must
 * stay the same length and order. Page selections and the search and ranking icons report
 * analytics events. A shared gesture detector watches taps on each tab label, and a double tap
 * sends the current tab back to its top. A TabSelectEvent switches the shown tab from elsewhere.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.maintab;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.api.request.HomeMessageApi;
import com.ksyun.android.ddlive.base2.BaseFragment2;
import com.ksyun.android.ddlive.bean.business.GlobalInfo;
import com.ksyun.android.ddlive.event.EventMessages;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.ui.mainpage.contract.MainTabContract;
import com.ksyun.android.ddlive.ui.mainpage.presenter.MainPagePresenter;
import com.ksyun.android.ddlive.ui.widget.PagerSlidingTabStrip;
import com.ksyun.android.ddlive.utils.UmengUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页fragment
 */
public class MainTabFragment extends BaseFragment2 implements MainTabContract.MainTabView {

    /**
     * Used both as the log tag and as the page name for MobclickAgent's start/end timing in
     * onResume and onPause.
     */
    private static final String TAG = MainTabFragment.class.getSimpleName();
    //关注
    private FollowFragment followFragment;
    //推荐
    private RecommendFragment recommendFragment;
    //最新
    private NewestFragment newestFragment;
    //记录当前的fragment
    private BaseFragment2 currentFragment = null;
    //标题名称
    private String[] titles = {"关注", "推荐", "最新"};
    //搜索图标
    private ImageView searchIcon;
    //排行榜
    private ImageView rankIcon;
    //viewpager及适配器
    private ViewPager viewPager;
    /**
     * Filled once in initView with the three tab fragments in title order; index i here must match
     * titles[i].
     */
    private List<Fragment> fragments = new ArrayList<>();
    private  TabPagerAdapter pagerAdapter;

    //tabview
    private PagerSlidingTabStrip tabStrip;
    private MainPagePresenter presenter;
    private GestureDetectorCompat mainGestureDetector;

    /**
     * Serves the prebuilt fragments instead of creating new ones, so getItem(i) and the double-tap
     * handler's casts always see the same instances. getCount uses titles.length, so a fourth
     * title without a fourth fragment would make getItem throw.
     */
    public class TabPagerAdapter extends FragmentStatePagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ksyun_fragment_tab_main, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }

    private void initView(View parent) {
        searchIcon = (ImageView) parent.findViewById(R.id.fg_tab_main_search_iv);
        tabStrip = (PagerSlidingTabStrip) parent.findViewById(R.id.fg_tab_main_hs);
        viewPager = (ViewPager) parent.findViewById(R.id.fg_tab_main_vp);
        rankIcon = (ImageView) parent.findViewById(R.id.fg_tab_main_ranklist_iv);

        // With three pages, a limit of 2 keeps every tab attached whichever one is shown, so
        // switching tabs does not tear down and rebuild the other fragments.
        viewPager.setOffscreenPageLimit(2);

        followFragment = new FollowFragment();
        recommendFragment = new RecommendFragment();
        //最新
        newestFragment = new NewestFragment();
        newestFragment = new NewestFragment();

        fragments.add(followFragment);
        fragments.add(recommendFragment);

        fragments.add(newestFragment);

        // When the follow tab asks to reload, the pager jumps to index 1, the recommend tab.
        followFragment.setListener(new FollowFragment.ReloadListener() {
            @Override
            public void onReload() {
                viewPager.setCurrentItem(1);
            }
        });
        // The child fragment manager nests the tab fragments under this fragment, so they follow
        // its lifecycle.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        tabStrip.setTextColorResource(R.color.ksyun_color_333333, R.color.ksyun_color_333333_50);
        tabStrip.setTextSize(getResources().getDimensionPixelSize(R.dimen.app_24dp));
        tabStrip.setTextSelectSize(getResources().getDimensionPixelSize(R.dimen.app_30dp));
        tabStrip.setTextSelectType(Typeface.BOLD);

        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Maps the selected index to an analytics type: 0 follow, 1 recommend, 2 newest;
                // any other index sends nothing.
                switch (position) {
                    case 0:
                        UmengUtils.reportCustomEvent(getActivity(), "home_tab_event", "type", "follow");
                        break;
                    case 1:
                        UmengUtils.reportCustomEvent(getActivity(), "home_tab_event", "type", "recommend");
                        break;
                    case 2:
                        UmengUtils.reportCustomEvent(getActivity(), "home_tab_event", "type", "newest");
                        break;
                    default:
                        break;
                }

                // Posted on every tab change, whatever the index.
                EventBus.getDefault().post(new EventMessages.EmptyListEvent());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Starts on the recommend tab rather than the first one.
        viewPager.setCurrentItem(1);
        searchIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UmengUtils.reportCustomEvent(getActivity(), "home_click_event", "type", "search");
                startActivity(new Intent(getActivity(), SearchActivity.class));
            }
        });

        rankIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengUtils.reportCustomEvent(getActivity(), "home_click_event", "type", "billboard");
                Intent intent = new Intent();
                // Passes the global ranking-list URL to RankListActivity under the "rankList" key.
                intent.putExtra("rankList", getRankListUrl());
                intent.setClass(getActivity(), RankListActivity.class);
                startActivity(intent);
            }
        });

        HomeMessageApi homeMessageApi = new HomeMessageApi();
        presenter = new MainPagePresenter(this, getActivity(), homeMessageApi);

        // One detector is shared by all tab labels; it only reacts to double taps through
        // TabGestureListener.
        mainGestureDetector = new GestureDetectorCompat(getActivity (), new TabGestureListener ());
        /*给每个tabtxt添加双击事件*/
        for (int i = 0; i < titles.length; i++) {
            // Attaches the double-tap watcher to each of the three tab labels from the tab strip.
            View textView = tabStrip.getTextView (i);
            setTouchListener(textView);
        }
    }

    private void setTouchListener(View view) {
        view.setOnTouchListener (new View.OnTouchListener () {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Feeds the event to the detector and returns false so the label's normal touch
                // and click handling still runs.
                mainGestureDetector.onTouchEvent(event);
                return false;
            }
        });
    }

    private void initData() {
    }

    @Override
    protected void onLazyLoad() {
    }

    @Override
    protected void onLazyRelease() {
    }

    /**
     * 获取排行榜的url
     */
    public String getRankListUrl() {
        // Reads the ranking URL from GlobalInfo each time, so it reflects whatever value is
        // current when the icon is tapped.
        LogUtil.d(TAG, "getRecommendUrl: " + GlobalInfo.getEnum_global_ranking_list_info());
        return GlobalInfo.getEnum_global_ranking_list_info();
    }

    /**
     * 接受切换主界面的消息
     *
     * @param event 0->关注 1->推荐界面 2->最新界面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessages.TabSelectEvent event) {
        // Any position outside 0..2 falls back to the recommend tab; for example position 5 or -1
        // shows index 1.
        if (event.position < 0 || event.position > 2) {
            viewPager.setCurrentItem(1);
        } else {
            viewPager.setCurrentItem(event.position);
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }
    /**
     * 标签双击监听类
     */
    private class TabGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Acts on whichever tab the strip reports as current, not on the tapped label, so
            // double-tapping any label affects the visible page.
            LogUtil.d (TAG, ">>>" + tabStrip.getCurrentPosition ());
            switch (tabStrip.getCurrentPosition ()) {
                case 0:
                    // Casting is safe only because fragments holds follow, recommend and newest at
                    // indexes 0, 1 and 2.
                    FollowFragment followFragment = (FollowFragment) pagerAdapter.getItem (0);
                    followFragment.scrollToTop ();
                    break;
                case 1:
                    RecommendFragment recommendFragment = (RecommendFragment) pagerAdapter.getItem (1);
                    // For the recommend tab, cancelRefresh scrolls its list to position 0.
                    recommendFragment.cancelRefresh ();
                    break;
                case 2:
                    NewestFragment newestFragment = (NewestFragment) pagerAdapter.getItem (2);
                    newestFragment.scrollToTop ();
                    break;
            }

            // Returning true marks the double tap as consumed by the detector.
            return true;
        }
    }
}
