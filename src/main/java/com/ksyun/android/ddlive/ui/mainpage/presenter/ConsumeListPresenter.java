/*
 * Loads a user's consumption records one page at a time through AccountApi and passes them to a
 * ConsumeView callback. refresh sets the mode flag, may reset the paging cursor, shows the refresh
 * indicator, then sends one request. The reply replaces the held list with the returned page and
 * moves nextNumber to the server's cursor. It also tells the view whether more pages exist. The
 * refreshing flag and nextNumber are shared between refresh and the asynchronous callback, and the
 * request reads nextNumber at the moment it is sent.
 */
package com.ksyun.android.ddlive.ui.mainpage.presenter;

import com.ksyun.android.ddlive.api.request.AccountApi;
import com.ksyun.android.ddlive.api.request.ResponseParser;
import com.ksyun.android.ddlive.base.activity.BaseActivity;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.STQueryConsumeListRsp;
import com.ksyun.android.ddlive.f.callback.ResultCallback;
import com.ksyun.android.ddlive.f.error.HttpResult;
import com.ksyun.android.ddlive.ui.mainpage.contract.ConsumeView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ConsumeListPresenter {
    private AccountApi client;
    private ConsumeView.ConsumeViewCallback view;
    private final BaseActivity activity;
    private boolean refreshing = false;
    /**
     * Holds only the latest page, because each successful reply clears it before adding; the view
     * gets one page per call, not an accumulated list.
     */
    private List<STQueryConsumeListRsp.STConsumeInfo> consumeList;
    /**
     * Server-supplied paging cursor, starting at 0 and sent with each query; it only moves when a
     * reply carries a next number other than -1.
     */
    private int nextNumber = 0;
    private int pageSize = 30;


    public ConsumeListPresenter(AccountApi client, ConsumeView.ConsumeViewCallback view, BaseActivity activity) {
        this.client = client;
        this.view = view;
        this.activity = activity;
        consumeList = new ArrayList<>();
    }

    /**
     * With isRefresh false the cursor goes back to 0, so the first page is fetched; with true the
     * cursor is kept and hasMore is switched off until the reply sets it again.
     */
    public void refresh(boolean isRefresh) {
        refreshing = isRefresh;
        if (!refreshing) {
            nextNumber = 0;
        } else {
            view.setHasMore(false);
        }
        view.showRefreshing();
        requestConsumeList();
    }

    private void requestConsumeList() {
        client.queryConsumeList(nextNumber, pageSize, new ResultCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                view.hideRefreshing();
                BaseResponse<STQueryConsumeListRsp> baseResponse = (BaseResponse<STQueryConsumeListRsp>)
                        ResponseParser.parseResponse(jsonObject, STQueryConsumeListRsp.class);
                if (baseResponse.isSuccess()) {
                    consumeList.clear();
                    if (baseResponse.getRspObject().getConsumeInfoList() != null) {
                        consumeList.addAll(baseResponse.getRspObject().getConsumeInfoList());
                        // For example, a reply with next number 30 stores 30, so the following
                        // request starts from 30 and more pages are enabled; -1 leaves the cursor
                        // where it was.
                        int temp = baseResponse.getRspObject().getNextNumber();
                        // -1 means there is no further page
                        if (temp == -1) {
                            view.setHasMore(false);
                        } else {
                            nextNumber = temp;
                            view.setHasMore(true);
                        }

                        view.showConsumes(consumeList, refreshing,baseResponse.getRspObject().getAllConsume());
                    }else{
                        view.showConsumes(consumeList, refreshing,baseResponse.getRspObject().getAllConsume());
                    }
                } else {
                    // A business failure still reports more pages and redraws the list as it
                    // stands; a null response body gives a total of 0.
                    view.setHasMore(true);
                    view.showConsumes(consumeList, refreshing, baseResponse.getRspObject() == null
                            ? 0 : baseResponse.getRspObject().getAllConsume());
                }
            }

            @Override
            public void onFailure(HttpResult httpResult) {
                // On a transport failure the list is left unchanged and shown again with a total
                // of 0, after onNoMore.
                view.setHasMore(true);
                view.hideRefreshing();
                view.onNoMore();
                view.showConsumes(consumeList, refreshing, 0);
            }
        });

    }

    public void showTotalConsume(int totalConsume) {
        view.openAnchorInfo(totalConsume);
    }
}
