/*
 * Shows a user's profile page: header stats, follow and blacklist controls, a private-letter entry
 * and two tabbed lists. onCreate reads the target id from the "KEY_ANCHOR_OPEN_ID" extra and
 * creates a UserRelationPresenter. When the network is available it asks the presenter for the
 * home page info, follow state and blacklist state. The first showHomePageInfo call builds the
 * ViewPager with a RelationListFragment and a ReplayFragment, both given the response in their
 * arguments, and every call refreshes the header. toggleFollow and toggleBlack turn the stored
 * state into presenter calls, and setFollowState and setBlackState update the labels and that
 * state.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.maintab;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.api.request.HomeMessageApi;
import com.ksyun.android.ddlive.bean.business.OtherInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.response.HomePageInfoResponse;
import com.ksyun.android.ddlive.image.DraweeImageLoader;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.mainpage.contract.UserInfoContract;
import com.ksyun.android.ddlive.ui.mainpage.presenter.UserRelationPresenter;
import com.ksyun.android.ddlive.ui.mainpage.view.myinfo.MyRelationNewActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.myinfo.PrivateLetterChatActivity;
import com.ksyun.android.ddlive.ui.widget.ReportPopup;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.ksyun.android.ddlive.utils.NumberUtil;
import com.ksyun.android.ddlive.utils.TopSnakeBarUtil;
import com.ksyun.android.ddlive.utils.UserUtils;
import com.ksyun.android.ddlive.utils.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class UserInfoActivity extends AppCompatActivity implements View.OnClickListener
        , UserInfoContract.UserInfoView, RelationListFragment.PageCountListener, ReportPopup.OnReportPopupListener {
    private static final String TAG = UserInfoActivity.class.getSimpleName();
    private RelativeLayout rootLayout;

    //顶部actionbar
    private RelativeLayout headLayout;
    private TextView rightTitleView;
    private ImageView bgPhotoView;
    // top_fragment
    private SimpleDraweeView avatarView;
    private TextView nameView;
    private ImageView sexView;
    private TextView gradeView;
    private TextView idView;
    private TextView briefView;
    private TextView followNumView;
    private TextView fansNumView;
    private LinearLayout charmLayout;
    private TextView charmNumView;
    private LinearLayout consumeLayout;
    private TextView consumeNumView;
    private LinearLayout followListLayout;
    private LinearLayout fansListLayout;
    private ImageView officialView;

    //bottom_fragment
    private TextView followView;
    private TextView blackListView;
    private LinearLayout followLayout;
    private LinearLayout blackLayout;
    private ImageView followIcon;
    private RelativeLayout bottomLayout;
    private LinearLayout privateLetterLayout;


    //main_fragment
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TitleFragmentAdapter pagerAdapter;
    protected static final int[] TABS = {0, 1, 2};


    /**
     * Id of the profile owner, from the "KEY_ANCHOR_OPEN_ID" extra; stays 0 when the intent has no
     * extras. It is used for all presenter calls and passed to both tabs and the relation screens.
     */
    private int anchorOpenId;

    /**
     * Assigned in onCreate before the presenter is created; setFollowState and showHomePageInfo
     * read resources through it.
     */
    private Context context;
    private UserRelationPresenter presenter;
    /**
     * Follow state as last passed to setFollowState; toggleFollow picks cancel or follow from it.
     */
    private boolean followed;
    /**
     * Holds the opposite of the shown blacklist state. It is true while the unblocked label shows
     * and false after setBlackState(true). The initial true matches the unblocked start.
     */
    private boolean blacked=true;

    /**
     * Latest response passed to showHomePageInfo; null until then, which the private-letter click
     * checks.
     */
    private HomePageInfoResponse homePageInfo;
    private RelationListFragment contributionFragment;
    private ReplayFragment liveFragment;
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Makes showHomePageInfo build the pager only on its first call; later calls only refresh the
     * header.
     */
    private boolean firstLoad=true;

    /**
     * The back button finishes the activity. The right title gets white text and this activity as
     * click listener, where its click does nothing.
     */
    private void initActionBar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ImageButton backBtn = (ImageButton) findViewById(R.id.ib_back_btn);
        headLayout = (RelativeLayout) findViewById(R.id.head_layout);
        rightTitleView = (TextView) findViewById(R.id.tv_right_title);
        rightTitleView.setOnClickListener(this);
        rightTitleView.setTextColor(getResources().getColor(R.color.white));

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Only looks up views and registers this activity as click listener for follow, blacklist,
     * private letter and the follow and fan list entries.
     */
    private void initViews() {
        //main_fragment
        tabLayout = (TabLayout) findViewById(R.id.id_tablayout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        rootLayout = (RelativeLayout) findViewById(R.id.layout_root);
        //bottom
        UserInfoManager.getUserInfo().getUserId();
        followView = (TextView) findViewById(R.id.tv_follow);
        blackListView = (TextView) findViewById(R.id.tv_pulBlack);

        //top_fg
        avatarView = (SimpleDraweeView) findViewById(R.id.item_user_info_photo_sdv);
        bgPhotoView = (ImageView) findViewById(R.id.fg_tab_my_info_bg_photo_iv);
        nameView = (TextView) findViewById(R.id.item_user_info_name_tv);
        sexView = (ImageView) findViewById(R.id.item_user_info_sex_iv);
        gradeView = (TextView) findViewById(R.id.item_user_info_grade_tv);
        idView = (TextView) findViewById(R.id.item_user_info_id_tv);
        briefView = (TextView) findViewById(R.id.item_user_info_brief_tv);
        followNumView = (TextView) findViewById(R.id.item_user_info_follow_num_tv);
        fansNumView = (TextView) findViewById(R.id.item_user_info_fans_num_tv);
        blackLayout = (LinearLayout) findViewById(R.id.ll_pulBlack);
        followLayout = (LinearLayout) findViewById(R.id.ll_follow);
        privateLetterLayout= (LinearLayout) findViewById(R.id.private_letter_layout);
        followListLayout = (LinearLayout) findViewById(R.id.item_user_info_follow_ll);
        fansListLayout = (LinearLayout) findViewById(R.id.item_user_info_fans_ll);
        consumeLayout = (LinearLayout) findViewById(R.id.item_user_info_consume_ll);
        consumeNumView = (TextView) findViewById(R.id.item_user_info_consume_num_tv);
        charmLayout = (LinearLayout) findViewById(R.id.item_user_info_charm_ll);
        charmNumView = (TextView) findViewById(R.id.item_user_info_charm_num_tv);
        followIcon = (ImageView) findViewById(R.id.follow_icon);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
        officialView = (ImageView) findViewById(R.id.item_user_info_official_iv);
        followLayout.setOnClickListener(this);
        blackLayout.setOnClickListener(this);
        privateLetterLayout.setOnClickListener(this);

        followListLayout.setOnClickListener(this);
        fansListLayout.setOnClickListener(this);
    }
    /**
     * homePageInfo must be set before this runs, because it goes into the arguments. The order of
     * adds fixes the tab order: contribution first, then live.
     */
    private void initFragments() {
        // both pages share the same arguments
        Bundle bundle = new Bundle();
        bundle.putInt("tab", 0);
        bundle.putInt("AnchorOpenId", anchorOpenId);
        bundle.putParcelable("HomePageInfo",homePageInfo);
        contributionFragment = new RelationListFragment();
        contributionFragment.setArguments(bundle);
        fragments.add(contributionFragment);

        liveFragment = new ReplayFragment();
        liveFragment.setArguments(bundle);
        fragments.add(liveFragment);
    }

    /**
     * Called once, from the first showHomePageInfo; the TabLayout takes its tab labels from the
     * adapter's page titles.
     */
    private void setupViewPager() {
        initFragments();
        pagerAdapter = new TitleFragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Picasso transformation that blurs the background image with radius 20 and recycles the
     * source bitmap, returning only the blurred copy. The key is a constant, so Picasso's cache
     * treats every use with the same URL as the same result.
     */
    public class BlurTransformation implements Transformation {
        @Override
        public Bitmap transform(Bitmap source) {
            Bitmap blurred = Utils.doBlur(source, 20, true);
            source.recycle();
            return blurred;
        }

        @Override
        public String key() {
            return "square()";
        }
    }

    @Override
    public void onCreateRelation() {
    }





    @Override
    public void onConfirm() {

    }

    @Override
    public void onCancel() {

    }

    /**
     * Type 1 updates the follow count and type 2 the fan count, both formatted by
     * NumberUtil.changeNumberToWan; other types are ignored.
     */
    @Override
    public void onPageCountChanged(int type, int status) {
        switch (type) {
            case 1:
                followNumView.setText(NumberUtil.changeNumberToWan(status));
                break;
            case 2:
                fansNumView.setText(NumberUtil.changeNumberToWan(status));
                break;
            default:
                break;
        }
    }

    @Override
    public void toggleFollow() {
        // followed true leads to cancelFollowUser, false to followUser, both for anchorOpenId.
        if (followed) {
            presenter.cancelFollowUser(anchorOpenId);
        } else {
            presenter.followUser(anchorOpenId);
        }
    }

    @Override
    public void setFollowState(boolean succ) {
        // Following also resets the blacklist label and flag through setBlackState(false);
        // unfollowing leaves the blacklist state as it is.
        followed = succ;
        if (succ) {
            followView.setText(getResources().getString(R.string.live_player_topfragment_have_follow));
            followIcon.setSelected(true);
            followView.setTextColor(context.getResources().getColor(R.color.ksyun_followed_color));
            setBlackState(false);
        } else {
            followView.setText(getResources().getString(R.string.live_player_topfragment_follow));
            followView.setTextColor(context.getResources().getColor(R.color.live_primary_colors));
            followIcon.setSelected(false);
        }
    }

    @Override
    public void toggleBlack() {
        // Sends blacked as it stands, which is true whenever the unblocked label is shown.
        presenter.updateBlacklist(blacked);
    }

    @Override
    public void setBlackState(boolean succ) {
        // For example, setBlackState(true) shows the blocked label and sets blacked to false, so
        // the next toggleBlack passes false.
        if (succ) {
            blackListView.setText("已拉黑");
            blacked=false;
        } else {
            blackListView.setText("拉黑");
            blacked=true;
        }
    }

    @Override
    public void loadHomePageInfo() {
        presenter.loadHomePageInfo(anchorOpenId);
    }

    @Override
    public void showHomePageInfo(HomePageInfoResponse homePageInfo) {
        this.homePageInfo=homePageInfo;
        // The tabs need homePageInfo in their arguments, so the pager is built on the first
        // response only and is never rebuilt by later ones.
        if(firstLoad){
            setupViewPager();
            firstLoad=false;
        }



        // The background is loaded only when the avatar URL is present. It is blurred by
        // BlurTransformation, with the default avatar as placeholder and error image.
        if (!TextUtils.isEmpty(homePageInfo.getUrl())) {
            Picasso.with(this).load(homePageInfo.getUrl())
                    .transform(new UserInfoActivity.BlurTransformation()).placeholder(R.mipmap.ksyun_default_avatar_100).error(R.mipmap.ksyun_default_avatar_100).into(bgPhotoView);
        }
        //显示top
        this.homePageInfo=homePageInfo;
        // Room state 1 shows the live label; other states leave the title text unchanged.
        if(homePageInfo.getRoomState()==1){
            rightTitleView.setText(getResources().getString(R.string.being_live));
        }
        DraweeImageLoader.loadImageWithPlaceholder(avatarView, homePageInfo.getUrl(), context.getResources().getDrawable(R.mipmap.ksyun_default_avatar_100),context.getResources().getDrawable(R.mipmap.ksyun_default_avatar_100),true);
        nameView.setText(homePageInfo.getName());
        // Level 0 is displayed as "1", while the level icon below still uses the raw level.
        if(homePageInfo.getLevel()==0){
            gradeView.setText("1");
        }else{
            gradeView.setText(""+homePageInfo.getLevel());
        }
        gradeView.setBackgroundDrawable(UserUtils.getLevelIconByLevel(context, homePageInfo.getLevel()));
        sexView.setImageDrawable(UserUtils.getSexIconBySex(this, homePageInfo.getSex()));
        idView.setText(String.valueOf(homePageInfo.getOpenId()));
        // On one's own profile the bottom action bar is hidden and all four pager margins are set
        // to zero.
        if(UserInfoManager.getUserInfo().getUserId()==homePageInfo.getOpenId()){
            bottomLayout.setVisibility(View.GONE);
                RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams) viewPager.getLayoutParams();
                int m=0;
                lp.setMargins(m,m,m,m);
            viewPager.setLayoutParams(lp);
        }
        // An empty or null signature falls back to the default_brief string.
        if(TextUtils.isEmpty(homePageInfo.getSign())){
            briefView.setText(context.getResources().getString(R.string.default_brief));
        }else{
            briefView.setText(homePageInfo.getSign());
        }
        followNumView.setText(NumberUtil.changeNumberToWan(homePageInfo.getConcernedNum()));
        fansNumView.setText(NumberUtil.changeNumberToWan(homePageInfo.getFanNumber()));
        consumeNumView.setText(NumberUtil.changeNumberToWan(homePageInfo.getUserConsume()));
        charmNumView.setText(NumberUtil.changeNumberToWan(homePageInfo.getCharmValue()));
        // The official badge is only made visible here; no branch hides it.
        if(homePageInfo.isOfficial()){
            officialView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void showToast(String msg) {
        KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, msg, 3500).show();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Follow and blacklist clicks go to the presenter. The follow and fan entries open
        // MyRelationNewActivity with the owner id and RELATION_TYPE 1 or 2 respectively.
        if (id == R.id.ll_follow) {
            presenter.toggleFollow();
        } else if (id == R.id.ll_pulBlack) {
            presenter.toggleBlack();
        } else if (id == R.id.tv_right_title) {
            // nothing to do
        } else if (id == R.id.item_user_info_follow_ll) {//关注列表
            Bundle bundle = new Bundle();
            bundle.putInt("OpenId", anchorOpenId);
            bundle.putInt("RELATION_TYPE", 1);
            Intent intent = new Intent(UserInfoActivity.this, MyRelationNewActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (id == R.id.item_user_info_fans_ll) {//粉丝列表
            Bundle bundle = new Bundle();
            bundle.putInt("OpenId", anchorOpenId);
            bundle.putInt("RELATION_TYPE", 2);
            Intent intent = new Intent(UserInfoActivity.this, MyRelationNewActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (id == R.id.private_letter_layout && homePageInfo != null) {
            Intent intent1 = new Intent(context, PrivateLetterChatActivity.class);
            Bundle bundle1=new Bundle();
            OtherInfo otherInfo=new OtherInfo(UserInfoManager.getBusinessId(),homePageInfo.getOpenId(),homePageInfo==null?"":homePageInfo.getName(),homePageInfo==null?"":homePageInfo.getUrl(),homePageInfo.getLevel(),homePageInfo.getSex());
            otherInfo.setIsofficial(homePageInfo.isOfficial());
            bundle1.putParcelable("otherInfo",otherInfo);
            intent1.putExtras(bundle1);
            startActivity(intent1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksyun_activity_user_info);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            anchorOpenId = bundle.getInt("KEY_ANCHOR_OPEN_ID");

        }
        context = this;
        HomeMessageApi homeMessageApi = new HomeMessageApi();
        presenter = new UserRelationPresenter(homeMessageApi, this, context);
        // Without network no request is made and only a snackbar is shown, so showHomePageInfo
        // never runs and the pager is never set up.
        if (Utils.isNetworkAvailable(getApplicationContext())) {
            presenter.loadHomePageInfo(anchorOpenId);
            presenter.queryFollowStatus(anchorOpenId);
            presenter.queryBlackListStatus(anchorOpenId);
        } else {//no network
            TopSnakeBarUtil.showSnakeBar(getString(R.string.app_not_have_network));
        }

        // Views are bound after the requests are issued, so the view fields are only non-null for
        // presenter results that arrive after onCreate returns.
        initViews();
        initActionBar();
    }
    /**
     * Serves the fragments list as pages, so its size (2 after initFragments) is the tab count.
     * titles holds one label per page in the same order.
     */
    class TitleFragmentAdapter extends FragmentPagerAdapter {
        public List<String> titles = new ArrayList<String>();
        public TitleFragmentAdapter(FragmentManager fm) {
            super(fm);
            titles.add("贡献榜");
            titles.add("直播");
        }
        @Override
        public int getCount() {
            return fragments.size();
        }
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }
        @Override
        public CharSequence getPageTitle(int position) {
            // Each title lookup is logged; position must be below titles.size(), which matches the
            // two fragments.
            Log.e("PageNum----->", String.valueOf(position));
            Log.e("PageTiTle----->", titles.get(position));
            return titles.get(position);
        }
    }
    @Override
    protected void onPause() {
        // Ends the Umeng page and session tracking that onResume starts.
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
}
