/*
 * Searches users by the view's keyword and lets the user follow or unfollow a result.
 * onQueryChanged starts a search when the keyword is non-empty. searchUsers refills one shared
 * result list and hands it to the view, or shows an empty state. followUser and unfollowUser call
 * RelationApi and, when the server confirms the change, rerun the search so the list reflects the
 * new relation.
 */
package com.ksyun.android.ddlive.ui.mainpage.presenter;

import android.text.TextUtils;

import com.ksyun.android.ddlive.api.request.RelationApi;
import com.ksyun.android.ddlive.api.request.ResponseParser;
import com.ksyun.android.ddlive.api.request.SearchApi;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.IsRelatedResponse;
import com.ksyun.android.ddlive.bean.protocol.response.STSearchUserInfo;
import com.ksyun.android.ddlive.bean.protocol.response.STSearchUserListRsp;
import com.ksyun.android.ddlive.cache.helper.PushMsgConfigCache;
import com.ksyun.android.ddlive.f.callback.ResultCallback;
import com.ksyun.android.ddlive.f.error.HttpResult;
import com.ksyun.android.ddlive.ui.mainpage.contract.SearchContract.SearchView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UserSearchPresenter {

    private RelationApi relationApi;

    private final SearchView view;
    /**
     * The same list instance is handed to the view on each search; it is cleared and refilled,
     * never replaced.
     */
    private final List<STSearchUserInfo> searchResults;
    private final SearchApi searchApi;
    /**
     * Nothing here changes these values, so each search sends page index 0 with page size 50.
     */
    private int pageIndex = 0;
    private int pageSize = 50;

    public UserSearchPresenter(SearchView view) {
        this.view = view;
        searchResults = new ArrayList<>();
        relationApi = new RelationApi();
        searchApi = new SearchApi();
    }

    private void searchUsers() {
        searchApi.searchUserList(view.getKeyword(), pageIndex, pageSize, new ResultCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                view.hideLoading();
                // Cleared before the response is checked, so a failed or empty search leaves no
                // stale entries behind.
                searchResults.clear();
                BaseResponse baseResponse = ResponseParser.parseResponse(response, STSearchUserListRsp.class);
                if (baseResponse.isSuccess()) {
                    // A null list, an empty list and a rejected response all end in showNoContent.
                    if (((STSearchUserListRsp) baseResponse.getRspObject()).getSearchUserList() != null) {
                        if (((STSearchUserListRsp) baseResponse.getRspObject()).getSearchUserList().size()  > 0 ) {
                            searchResults.addAll(((STSearchUserListRsp) baseResponse.getRspObject()).getSearchUserList());
                            view.showSearchResults(searchResults);
                        } else {
                            view.showNoContent();
                        }
                    } else {
                        view.showNoContent();
                    }
                } else {
                    view.showNoContent();
                }
            }

            @Override
            public void onFailure(HttpResult httpResult) {
                view.hideLoading();
                view.showNoContent();
            }
        });

    }

    public void onQueryChanged() {
        // An empty keyword only hides the keyboard; the previous results stay on screen.
        if (!TextUtils.isEmpty(view.getKeyword())) {
            view.showLoading();
            view.hideKeyboard();
            searchUsers();
        } else {
            view.hideKeyboard();
        }
    }

    public void followUser(final int id) {
        // On a confirmed follow, loading is switched off, toast 1 is shown and the search reruns
        // to refresh the list. Reminders are enabled for any successful response, even when the
        // result flag is false. A rejection also reruns the search before showing toast 2.
        relationApi.createRelation(1, id, new ResultCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                BaseResponse baseResponse = ResponseParser.parseResponse(response, IsRelatedResponse.class);
                if (baseResponse.isSuccess()) {
                    if (((IsRelatedResponse) baseResponse.getRspObject()).isResult()) {
                        view.setLoading(false);
                        view.showResultToast(1);
                        onQueryChanged();
                    }
                    PushMsgConfigCache.enableRemind(id);
                } else {
                    onQueryChanged();
                    view.showResultToast(2);
                }
            }

            @Override
            public void onFailure(HttpResult httpResult) {
                // Status -1 maps to toast 3 and other HTTP failures to toast 4; the list is not
                // refreshed.
                if (httpResult.getStatusCode() == -1) {
                    view.showResultToast(3);
                } else {
                    view.showResultToast(4);
                }
            }
        });
    }

    public void unfollowUser(final int id) {
        // Mirrors followUser, with setLoading(true) and toast 5 on a confirmed success. A
        // rejection shows toast 6 without rerunning the search, and reminder settings are not
        // touched.
        relationApi.deleteRelation(1, id, new ResultCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                BaseResponse baseResponse = ResponseParser.parseResponse(response, IsRelatedResponse.class);
                if (baseResponse.isSuccess()) {
                    if (((IsRelatedResponse) baseResponse.getRspObject()).isResult()) {
                        view.setLoading(true);
                        view.showResultToast(5);
                        onQueryChanged();
                    }
                } else {
                    view.showResultToast(6);
                }
            }

            @Override
            public void onFailure(HttpResult httpResult) {
                // Status -1 shares toast 3 with followUser; any other failure reuses toast 6.
                if (httpResult.getStatusCode() == -1) {
                    view.showResultToast(3);
                } else {
                    view.showResultToast(6);
                }
            }
        });
    }

}
