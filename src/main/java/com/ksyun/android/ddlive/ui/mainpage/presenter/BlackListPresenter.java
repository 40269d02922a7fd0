/*
 * Shows the blacklist held in the local BlackListCache and removes entries through the relation
 * API. A removal deletes the local record and tells the view the list position only after the
 * server reports success. A network failure hides loading and shows a toast, while an unsuccessful
 * response leaves both the database and the view unchanged.
 */
package com.ksyun.android.ddlive.ui.mainpage.presenter;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.api.request.RelationApi;
import com.ksyun.android.ddlive.api.request.ResponseParser;
import com.ksyun.android.ddlive.bean.business.UserBlackListInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.cache.DatabaseManager;
import com.ksyun.android.ddlive.cache.helper.BlackListCache;
import com.ksyun.android.ddlive.f.callback.ResultCallback;
import com.ksyun.android.ddlive.f.error.HttpResult;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.mainpage.contract.BlackListContract;

import java.util.List;

import org.json.JSONObject;

public class BlackListPresenter {

    private final BlackListContract.BlackListView view;
    private final RelationApi requestClient = new RelationApi();

    public BlackListPresenter(BlackListContract.BlackListView blackListView) {
        this.view = blackListView;
    }


    /**
     * Reads only the local cache and makes no network call; a null or empty list shows the empty
     * state.
     */
    public void loadBlackList() {
        List<UserBlackListInfo> blackList = BlackListCache.getAll();
        if (blackList != null && blackList.size() > 0) {
            view.onDataLoaded(blackList, false);
        } else {
            view.showEmptyState();
        }
    }

    public void removeFromBlackList(final int position, final UserBlackListInfo userBlackListInfo) {
        // A null entry is ignored without any feedback.
        if (null == userBlackListInfo) {
            return;
        }
        Long userId = userBlackListInfo.getOpenId();
        // Sends the target's open ID, converted to int, together with the current business ID and
        // the user's anchor room ID.
        requestClient.operaRelationBlackList(UserInfoManager.getBusinessId(), userId.intValue(), UserInfoManager.getUserInfo().getAnchorRoomId(), 2, new ResultCallback() {
            @Override
            public void onFailure(HttpResult result) {
                view.hideLoading();
                view.showToast(KsyunLiveClient.sApplicationContext.getString(R.string.remove_black_failed));
            }

            @Override
            public void onSuccess(JSONObject rspObject) {
                BaseResponse baseResponse = ResponseParser.parseResponse(rspObject, null);
                if (baseResponse.isSuccess()) {
                    DatabaseManager.getInstance().deleteEntity(userBlackListInfo);
                    view.onRemoveSuccess(position, userBlackListInfo);
                }
            }
        });
    }

}
