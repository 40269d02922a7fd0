/*
 * An empty view interface for the home tab; it declares no methods.
 */
package com.ksyun.android.ddlive.ui.mainpage.contract;

/**
 * Home tab.
 */
public interface MainTabContract {

    interface MainTabView {
    }
}
