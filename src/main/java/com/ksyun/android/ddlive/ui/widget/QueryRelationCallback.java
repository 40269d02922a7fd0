package com.ksyun.android.ddlive.ui.widget;

/**
 * Result of a follow-relation query: onSuccess when the server answered with success, onFailure
 * otherwise.
 */
public interface QueryRelationCallback {

    void onSuccess();

    void onFailure();
}
