/*
 * Loads a room's contribution list page by page through RelationApi and pushes the gathered rows,
 * the total count, the loading state and the has-more flag to the view. nextNumber is the paging
 * cursor sent with each request and pageSize the page size. A fresh load restarts at cursor 0 and
 * replaces the rows, while an append uses the stored cursor and adds to them. The same
 * contributions list is handed to the view on every update.
 */
package com.ksyun.android.ddlive.ui.liveplayer.presenter;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.api.request.RelationApi;
import com.ksyun.android.ddlive.api.request.ResponseParser;
import com.ksyun.android.ddlive.base.activity.BaseActivity;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.STQueryContributionListRsp;
import com.ksyun.android.ddlive.f.callback.ResultCallback;
import com.ksyun.android.ddlive.f.error.HttpResult;
import com.ksyun.android.ddlive.ui.liveplayer.callback.CloudTicketContract;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 贡献榜的Presenter
 *
 */

public class ContributionPresenter {
    private RelationApi api;

    private CloudTicketContract.CloudTicketView view;

    private BaseActivity activity;

    /**
     * Rows gathered across pages; the same list instance is passed to the view each time.
     */
    private List<STQueryContributionListRsp.STContributionInfo> contributions;

    /**
     * Paging cursor: reset to 0 on a fresh load and replaced by the server's next number unless
     * that is -1.
     */
    public int nextNumber = 0;

    public int pageSize = 50;

    public ContributionPresenter(RelationApi api, CloudTicketContract.CloudTicketView view, BaseActivity activity) {
        this.api = api;
        this.view = view;
        this.activity = activity;
        this.contributions = new ArrayList<>();
    }

    public void showTotalCount(int totalCount) {
        view.showContributionList(contributions, totalCount);
    }

    public void loadContributions(final int roomId, final int mode, final boolean append) {
        if (!append) {
            nextNumber = 0;
        }else{
            // Has-more is switched off while an append runs. A failure or an unsuccessful response
            // turns it back on, a success with rows sets it from the cursor, and a success with a
            // null list leaves it off.
            view.setHasMore(false);
        }
        view.showLoading();

        api.queryContributionList(roomId, mode, nextNumber, pageSize, new ResultCallback() {
            @Override
            public void onFailure(HttpResult result) {
                // Status -1 shows the current rows with a total of 0 and the no-network string;
                // every failure then sets has-more, hides loading and shows the empty view.
                if (result.getStatusCode() == -1) {
                    view.showContributionList(contributions, 0);
                    view.showMessage(activity.getString(R.string.app_not_have_network));
                }
                view.setHasMore(true);

                view.hideLoading();
                view.showEmptyView();
            }

            @Override
            public void onSuccess(JSONObject response) {
                view.hideLoading();
                BaseResponse<STQueryContributionListRsp> baseResponse = ResponseParser.parseResponse(response, STQueryContributionListRsp.class);
                if (baseResponse.isSuccess()) {
                    // A null row list still updates the total count but leaves the rows and the
                    // cursor untouched.
                    if (baseResponse.getRspObject().getContributionList() == null) {
                        view.showContributionList(contributions, baseResponse.getRspObject().getTotalCount());
                        return;
                    }
                    // A next number of -1 means no more pages: the cursor is kept and has-more
                    // goes false, otherwise the cursor advances. Example: a first load returning
                    // next number 50 makes the following append request from 50.
                    int newNumber = baseResponse.getRspObject().getNextNumber();
                    if (newNumber == -1) {
                        view.setHasMore(false);
                    } else {
                        nextNumber = newNumber;
                        view.setHasMore(true);
                    }
                    // A fresh load clears the old rows only when its response succeeds, so they
                    // stay shown until then.
                    if (!append) {
                        contributions.clear();
                    }
                    contributions.addAll(baseResponse.getRspObject().getContributionList());
                    view.showContributionList(contributions, baseResponse.getRspObject().getTotalCount());
                } else {
                    view.setHasMore(true);
                    view.showEmptyView();
                }


            }
        });
    }

    public void onContributorClick(int openId) {
        view.openUserInfo(openId);
    }
}
