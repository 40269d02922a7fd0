package com.ksyun.android.ddlive.ui.mainpage.contract;

/**
 * Follow, fans and charm counts of the user.
 */
public interface RelationListContract {

    interface RelationListView {
    }
}
