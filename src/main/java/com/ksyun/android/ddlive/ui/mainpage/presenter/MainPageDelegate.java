/*
 * Routes two view switches to the home page message view given at construction: refreshView opens
 * system messages and clearView opens live messages.
 */
package com.ksyun.android.ddlive.ui.mainpage.presenter;

import com.ksyun.android.ddlive.api.request.HomeMessageApi;
import com.ksyun.android.ddlive.ui.mainpage.contract.HomePageMessageContract;

public class MainPageDelegate {

    private HomePageMessageContract.HomePageMessageView view;
    private HomeMessageApi model;

    public MainPageDelegate(HomePageMessageContract.HomePageMessageView view, HomeMessageApi model) {
        this.view = view;
        this.model = model;
    }

    public void release() {
    }

    public void refreshView() {
        view.openSystemMessage();
    }

    public void clearView() {
        view.openLiveMessage();
    }
}
