/*
 * Fetches the paged replay list and hands the view only the entries whose open id matches one
 * anchor. The start field is the server offset shared by every request. refresh resets or keeps
 * it, and load advances it by the raw number of entries received, not by the number kept. A full
 * page with no match is skipped by loading the next page at once, so one refresh may send several
 * requests.
 */
package com.ksyun.android.ddlive.ui.mainpage.presenter;

import android.content.Context;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.api.request.ResponseParser;
import com.ksyun.android.ddlive.api.request.VodApi;
import com.ksyun.android.ddlive.bean.business.MyReleaseInfo;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.STGetMyVodListRsp;
import com.ksyun.android.ddlive.f.callback.ResultCallback;
import com.ksyun.android.ddlive.f.error.HttpResult;
import com.ksyun.android.ddlive.ui.mainpage.contract.ReplayContract;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Replays of one anchor, shown on that anchor's user page. The replay list (/vod/getvodlist) is
 * read 50 at a time and only the given anchor's replays are kept.
 */
public class MyVodPresenter2 {

    private static final int PAGE_SIZE = 50;

    private ReplayContract.ReplayView view;
    private Context context;
    private int anchorOpenId;
    private VodApi api;
    /**
     * Offset of the next request; it counts every entry received, including replays of other
     * anchors.
     */
    private int start = 0;

    public MyVodPresenter2(ReplayContract.ReplayView view, Context context, int anchorOpenId) {
        this.view = view;
        this.context = context;
        this.anchorOpenId = anchorOpenId;
        this.api = new VodApi();
    }

    /**
     * false loads the first page again and replaces the list; true appends the next page.
     */
    public void refresh(final boolean nextPage) {
        if (!nextPage) {
            start = 0;
        }
        load(nextPage);
    }

    private void load(final boolean nextPage) {
        view.showRefreshing();
        // Each request, including one repeated after a page without matches, shows refreshing
        // again. Failure leaves start unchanged.
        api.getVodList(0, start, PAGE_SIZE, new ResultCallback() {
            @Override
            public void onFailure(HttpResult result) {
                view.hideRefreshing();
                view.showToast(context.getResources().getString(R.string.my_release_activity_query_failed));
            }

            @Override
            public void onSuccess(JSONObject rspObject) {
                view.hideRefreshing();
                BaseResponse<STGetMyVodListRsp> response = ResponseParser.parseResponse(rspObject, STGetMyVodListRsp.class);
                if (!response.isSuccess()) {
                    view.showToast(context.getResources().getString(R.string.my_release_activity_query_failed));
                    return;
                }
                List<MyReleaseInfo> page = response.getRspObject() == null ? null : response.getRspObject().getVoddList();
                int received = page == null ? 0 : page.size();
                // Advances by the raw count: after a full page of 50 with 3 matches, start goes
                // from 0 to 50, not to 3.
                start += received;
                // A short page means the list has ended; a page of exactly 50 still reports more.
                view.setHasMore(received >= PAGE_SIZE);
                List<MyReleaseInfo> replays = new ArrayList<>();
                if (page != null) {
                    for (MyReleaseInfo info : page) {
                        if (info.getOpenId() == anchorOpenId) {
                            replays.add(info);
                        }
                    }
                }
                // A full page without a match would show nothing, so the next page is fetched with
                // the same nextPage flag. On a first load the list is still replaced once matches
                // turn up.
                if (replays.isEmpty() && received >= PAGE_SIZE) {
                    load(nextPage);
                    return;
                }
                // Only a first load shows the empty view; an empty page that arrives while
                // appending falls through and appends nothing.
                if (!nextPage && replays.isEmpty()) {
                    view.showEmptyView();
                    return;
                }
                view.showReleaseList(replays, nextPage);
            }
        });
    }
}
