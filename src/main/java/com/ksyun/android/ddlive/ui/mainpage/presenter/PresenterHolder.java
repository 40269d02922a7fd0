/*
 * Stores a message API, a relation-list view and a context given at construction; the shown code
 * defines no methods that use them.
 */
package com.ksyun.android.ddlive.ui.mainpage.presenter;

import android.content.Context;

import com.ksyun.android.ddlive.api.request.HomeMessageApi;
import com.ksyun.android.ddlive.ui.mainpage.contract.RelationListContract;

public class PresenterHolder {
    private HomeMessageApi messageApi;
    private RelationListContract.RelationListView view;
    private Context context;

    public PresenterHolder(HomeMessageApi messageApi, RelationListContract.RelationListView view, Context
            context) {
        this.messageApi = messageApi;
        this.view = view;
        this.context = context;
    }

}
