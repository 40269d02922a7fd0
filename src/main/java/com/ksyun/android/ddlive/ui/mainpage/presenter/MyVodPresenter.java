/*
 * Fetches the user's published video list in a single request and deletes single entries, passing
 * each server answer to the view. The VodApi instance is created in the constructor, and every
 * result is reported only through view callbacks.
 */
package com.ksyun.android.ddlive.ui.mainpage.presenter;

import android.content.Context;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.api.request.ResponseParser;
import com.ksyun.android.ddlive.api.request.VodApi;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.STDelMyVodRsp;
import com.ksyun.android.ddlive.bean.protocol.response.STGetMyVodListRsp;
import com.ksyun.android.ddlive.f.callback.ResultCallback;
import com.ksyun.android.ddlive.f.error.HttpResult;
import com.ksyun.android.ddlive.ui.mainpage.contract.ReleaseView;

import org.json.JSONObject;

/**
 *
 * 我的发布视频列表
 */
public class MyVodPresenter {

    private VodApi api;
    private Context context;
    private ReleaseView.MyVodView view;

    public MyVodPresenter(ReleaseView.MyVodView view, Context context) {
        this.view = view;
        this.api = new VodApi();
        this.context = context;
    }

    public void loadMyVods() {
        //TODO 目前无分页
        api.getMyVodList(0, 50, new ResultCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                BaseResponse<STGetMyVodListRsp> response = ResponseParser.parseResponse(result, STGetMyVodListRsp.class);
                if (response.isSuccess()) {
                    // Only a null list counts as empty; a non-null empty list still goes to
                    // showReleases. A response that is not a success is silently ignored.
                    if (response.getRspObject().getVoddList() == null) {
                        view.showEmptyView();
                    } else {
                        view.showReleases(response.getRspObject().getVoddList());
                    }
                }
            }

            @Override
            public void onFailure(HttpResult error) {
                view.showMessage(context.getResources().getString(R.string.my_release_activity_query_failed));
            }
        });
    }

    /**
     * position is captured for the callback so the view can remove the matching row; only anchorId
     * is sent to the server.
     */
    public void deleteVod(final int position, int anchorId) {
        api.delMyVod(anchorId, new ResultCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                BaseResponse<STDelMyVodRsp> response = ResponseParser.parseResponse(result, STDelMyVodRsp.class);
                if (response.isSuccess()) {
                    // Only a successful response removes the row; a rejected delete produces no
                    // view call at all.
                    view.onReleaseDeleted(position);
                }
            }

            @Override
            public void onFailure(HttpResult error) {
                // hideProgress and the error message are issued only on a transport failure.
                view.hideProgress();
                view.showMessage(context.getResources().getString(R.string.my_release_activity_delete_failed));
            }
        });
    }
}
