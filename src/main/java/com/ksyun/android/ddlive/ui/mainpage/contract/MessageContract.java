package com.ksyun.android.ddlive.ui.mainpage.contract;

/**
 * System or live message list.
 */
public interface MessageContract {

    interface MessageView {
    }
}
