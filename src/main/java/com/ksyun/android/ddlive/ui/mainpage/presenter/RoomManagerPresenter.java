/*
 * Loads and edits the manager list of the current user's anchor room. refreshManagers checks the
 * network and then fetchManagerList queries the server and passes the list to the view;
 * removeManager sends a remove operation for one manager and tells the view which row to drop.
 * Both read the anchor room id from UserInfoManager at call time.
 */
package com.ksyun.android.ddlive.ui.mainpage.presenter;

import android.content.Context;

import com.ksyun.android.ddlive.api.request.RoomManagerApi;
import com.ksyun.android.ddlive.api.request.ResponseParser;
import com.ksyun.android.ddlive.bean.business.RoomManagerInfo;
import com.ksyun.android.ddlive.bean.business.RoomManagerListInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.f.callback.ResultCallback;
import com.ksyun.android.ddlive.f.error.HttpResult;
import com.ksyun.android.ddlive.ui.mainpage.contract.ManagerContract;
import com.ksyun.android.ddlive.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RoomManagerPresenter {
    private ManagerContract.ManagerView view;
    private Context context;
    /**
     * Starts empty and is replaced by each successful query that returns a non-null list.
     */
    private List<RoomManagerInfo> roomManagers;
    private RoomManagerApi service;

    public RoomManagerPresenter(ManagerContract.ManagerView view,Context context) {
        this.view = view;
        this.context = context;
        this.roomManagers=new ArrayList<>();
        this.service = new RoomManagerApi();
    }

    /**
     * With no network only showNoNetwork is called and no request is sent.
     */
    public void refreshManagers(){
        if(!Utils.isNetworkAvailable(context)){
            view.showNoNetwork();
        }else {
            fetchManagerList();
        }
    }

    /**
     * Sends operation code 4 with the manager's open id and the anchor room id; a transport
     * failure and an unsuccessful reply both report false.
     */
    public void removeManager(final int position, RoomManagerInfo manager){
        // The view removes the item when the server reports success, so
        // position must still match the list the view shows.
        service.operRoomManager(manager.getOpenId(),
                UserInfoManager.getUserInfo().getAnchorRoomId(),
                4, new ResultCallback() {
            @Override
            public void onFailure(HttpResult result) {
                view.showRemoveResult(false);
            }

            @Override
            public void onSuccess(JSONObject data) {
                BaseResponse response = ResponseParser.parseResponse(data, Object.class);
                if(!response.isSuccess()){
                    view.showRemoveResult(false);
                    return;
                }
                // The row is removed before the success result is shown.
                view.removeManager(position);
                view.showRemoveResult(true);
            }
        });
    }

    /**
     * Transport failures and unsuccessful replies are ignored, leaving the view as it was. A null
     * manager list shows the empty state; a non-null list, even one with no entries, is stored and
     * passed to showManagers.
     */
    public void fetchManagerList(){
        service.queryRoomManagerList(UserInfoManager.getUserInfo().getAnchorRoomId(), new ResultCallback() {
            @Override
            public void onFailure(HttpResult result) {
            }

            @Override
            public void onSuccess(JSONObject data) {
                BaseResponse response = ResponseParser.parseResponse(data, RoomManagerListInfo.class);
                if(response.isSuccess()){
                    if(((RoomManagerListInfo)response.getRspObject()).getRoomManagerList()==null) {
                        view.showEmpty();
                    }else{
                        roomManagers=((RoomManagerListInfo)response.getRspObject()).getRoomManagerList();
                        view.showManagers(roomManagers);
                    }
                }
            }
        });
    }
}
