package com.ksyun.android.ddlive.ui.mainpage.presenter;

import com.ksyun.android.ddlive.api.request.HomeMessageApi;
import com.ksyun.android.ddlive.ui.mainpage.contract.MainPageContract;

/**
 * Passes refresh and clear requests straight through to the view given at construction.
 */
public class MainPageDelegate {

    private MainPageContract.View view;
    private HomeMessageApi model;

    public MainPageDelegate(MainPageContract.View view, HomeMessageApi model) {
        this.view = view;
        this.model = model;
    }

    public void release() {
    }

    public void refreshView() {
        view.refresh();
    }

    public void clearView() {
        view.clear();
    }
}
