/*
 * Holds the main tab view, a Context and the HomeMessageApi given by the caller, but it defines no
 * methods besides the constructor, so creating it sends no request.
 */
package com.ksyun.android.ddlive.ui.mainpage.presenter;

import android.content.Context;

import com.ksyun.android.ddlive.api.request.HomeMessageApi;
import com.ksyun.android.ddlive.ui.mainpage.contract.MainTabContract;

public class MainPagePresenter {

    private MainTabContract.MainTabView view;
    private HomeMessageApi requestManager;
    private Context context;

    public MainPagePresenter(MainTabContract.MainTabView view, Context context, HomeMessageApi handler){
        this.view = view;
        this.context = context;
        requestManager = handler;
    }

}
