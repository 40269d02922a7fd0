/*
 * Stores a message view and a context given at construction and has no other behaviour.
 */
package com.ksyun.android.ddlive.ui.mainpage.presenter;

import android.content.Context;

import com.ksyun.android.ddlive.ui.mainpage.contract.MessageContract.MessageView;

public class ProfilePresenter {
    private MessageView view;
    private Context context;

    public ProfilePresenter(MessageView view, Context context) {
        this.view = view;
        this.context = context;
    }
}
