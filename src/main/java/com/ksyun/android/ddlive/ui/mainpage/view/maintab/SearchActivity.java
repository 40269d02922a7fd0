/*
 * User search screen. Typing shows or hides a clear button, and the keyboard's done action asks
 * UserSearchPresenter to run a query. Through the SearchView methods the screen shows a loading
 * dialog, a result list or a no-content hint, plus follow result messages. Result rows call back
 * through OnSearchUserActionListener to open a user's profile, follow or unfollow, or enter the
 * user's live room. searchResults is a single list shared with SearchUserAdapter, so new results
 * replace its contents in place and the adapter is notified.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.maintab;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseLiveActivity;
import com.ksyun.android.ddlive.bean.protocol.response.STSearchUserInfo;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.liveplayer.view.LivePlayerActivity;
import com.ksyun.android.ddlive.ui.mainpage.contract.SearchContract;
import com.ksyun.android.ddlive.ui.mainpage.presenter.UserSearchPresenter;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.adapter.SearchUserAdapter;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.ksyun.android.ddlive.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间搜索
 */
public class SearchActivity extends BaseLiveActivity implements SearchContract.SearchView,
        SearchUserAdapter.OnSearchUserActionListener {

    // 取消搜索操作
    private TextView cancelButton;
    private EditText searchInput;
    private ImageView clearButton;
    private UserSearchPresenter searchPresenter;
    private SearchUserAdapter resultAdapter;
    /**
     * Created in initViews and handed to the adapter in initResultList, so initViews must run
     * first. Later updates change this same list.
     */
    private List<STSearchUserInfo> searchResults;
    private RecyclerView resultList;
    private RelativeLayout noContentHint;


    private void initPresenter() {
        // The presenter gets this activity as its SearchView, whose getKeyword and show methods
        // are its interface to the screen.
        searchPresenter = new UserSearchPresenter(this);
    }

    private void initViews() {
        searchResults = new ArrayList<>();
        searchInput = (EditText) findViewById(R.id.et_search);
        clearButton = (ImageView) findViewById(R.id.iv_search_clearPhoneNum);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the done action starts a search. Returning false leaves the editor's
                // default handling in place.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    searchPresenter.onQueryChanged();
                }
                return false;
            }
        });
        searchInput.addTextChangedListener(new SearchTextWatcher());
        cancelButton = (TextView) findViewById(R.id.live_search_cancel_btn);
        // The null check lets layouts without a cancel button still work.
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text triggers SearchTextWatcher, which hides this button again.
                searchInput.setText("");
            }
        });

        noContentHint = (RelativeLayout) findViewById(R.id.search_no_content_hint);
    }

    private void initResultList() {
        resultList = (RecyclerView) findViewById(R.id.search_result_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        resultList.setLayoutManager(layoutManager);
        resultAdapter = new SearchUserAdapter(this, searchResults);
        resultAdapter.setListener(this);
        resultList.setAdapter(resultAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksyun_activity_search);
        initViews();
        initResultList();
        initPresenter();
    }

    /**
     * The network connect and disconnect callbacks are empty, so connectivity changes do not
     * change this screen.
     */
    @Override
    protected void onShowNetworkConnectUI() {

    }

    @Override
    protected void onShowNetworkDisconnectUI() {

    }

    /**
     * Pull-down loading is not shown; the progress dialog from showLoading is the only loading
     * indicator here.
     */
    @Override
    public void setLoading(boolean pullingDown) {

    }

    private void hideClearButton() {
        clearButton.setVisibility(View.INVISIBLE);
    }

    private void showClearButton() {
        clearButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoading() {
        showProgressDialog(getResources().getString(R.string.ksyun_live_topic_list_loading));
        // The no-content hint is hidden while a new search runs, so an old empty result does not
        // show under the dialog.
        noContentHint.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        hideProgressDialog();
    }

    @Override
    public void showSearchResults(List<STSearchUserInfo> searchUserInfos) {
        // Clearing and then adding keeps the adapter's list reference valid. A non-empty result
        // shows the list and hides the hint. An empty one only empties the list and leaves both
        // views as they were.
        searchResults.clear();
        searchResults.addAll(searchUserInfos);
        resultAdapter.notifyDataSetChanged();
        if (searchUserInfos.size() > 0) {
            resultList.setVisibility(View.VISIBLE);
            noContentHint.setVisibility(View.GONE);
        }
    }

    @Override
    public String getKeyword() {
        // Returns the trimmed input, or an empty string when the field is missing or holds only
        // whitespace. For example, "  abc " gives "abc".
        String keyword = "";
        if (searchInput != null) {
            keyword = searchInput.getText().toString().trim();
            if (TextUtils.isEmpty(keyword)) {
                keyword = "";
            }
        }
        return keyword;
    }

    /**
     * Hides the list and shows the hint; showLoading hides the hint again on the next search.
     */
    @Override
    public void showNoContent() {
        // sorry, 没找到相关数据。
        resultList.setVisibility(View.GONE);
        noContentHint.setVisibility(View.VISIBLE);
    }

    @Override
    public void showResultToast(int resultCode) {
        String toastStr = null;
        // By the string resource names, codes 1 and 2 report follow success and failure, and codes
        // 5 and 6 report unfollow success and failure. Any other code leaves toastStr null, and
        // nothing is shown.
        switch (resultCode) {
            case 1:
                toastStr = getResources().getString(R.string.activity_search_msg_create_relation_success);
                break;
            case 2:
                toastStr = getResources().getString(R.string.activity_search_msg_create_relation_failure);
                break;
            case 5:
                toastStr = getResources().getString(R.string.activity_search_msg_delete_relation_success);
                break;
            case 6:
                toastStr = getResources().getString(R.string.activity_search_msg_delete_relation_failure);
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(toastStr)) {
            // Shown with the application context and a duration of 3500.
            KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, toastStr, 3500).show();
        }
    }

    @Override
    public void onUserClick(int position, int openId, String nickName) {
        // Opens the tapped user's profile with the open id and nickname as extras.
        Intent intent = new Intent(this, UserInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_ANCHOR_OPEN_ID", openId);
        bundle.putString("KEY_ANCHOR_NAME", nickName);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onFollowClick(boolean isCheck, int position, STSearchUserInfo searchUserInfo) {
        // isCheck is the current follow state, so false follows and true unfollows.
        if (!isCheck) {
            // 添加关注
            searchPresenter.followUser((int) searchUserInfo.getOpenId());
        } else {
            // 取消关注
            searchPresenter.unfollowUser((int) searchUserInfo.getOpenId());
        }
    }

    @Override
    public void onLiveClick(STSearchUserInfo searchUserInfo) {
        // Passes the row's room id, anchor profile fields, viewer count and stream URL as KEY_
        // extras to LivePlayerActivity.
        Intent intent = new Intent(this, LivePlayerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_ROOM_ID", searchUserInfo.getRoomId());
        bundle.putInt("KEY_ANCHOR_LEVEL", searchUserInfo.getLevel());
        bundle.putInt("KEY_ANCHOR_SEX", searchUserInfo.getSex());
        bundle.putString("KEY_THUMBNAIL", searchUserInfo.getThumbnail());
        bundle.putString("KEY_ANCHOR_URL", searchUserInfo.getHeadUrl());
        bundle.putInt("KEY_ROOM_USER_NUM", searchUserInfo.getRoomUserNumber());
        bundle.putString("KEY_ANCHOR_NAME", searchUserInfo.getNickName());
        bundle.putString("KEY_PUSH_STREAM_URL", searchUserInfo.getPullStreamUrl());
        bundle.putInt("KEY_ANCHOR_OPEN_ID", (int)searchUserInfo.getOpenId());
        bundle.putString("KEY_ANCHOR_INFO", searchUserInfo.getAnchorInfo());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void hideKeyboard() {
        Utils.hiddenKeyBoard(this);
    }


    /**
     * Only afterTextChanged acts. The clear button is visible while the field holds any character,
     * spaces included, and invisible when it is empty.
     */
    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String userName = s.toString();
            // 有输入时显示清除按钮
            if (userName.length() > 0) {
                showClearButton();
            } else {
                hideClearButton();
            }

        }
    }
}
