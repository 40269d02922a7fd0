/*
 * Declares the callbacks of a shop link screen: reading and setting the link text, receiving
 * loaded links, save success and messages.
 */
package com.ksyun.android.ddlive.ui.mainpage.contract;

import java.util.ArrayList;

/**
 * Shop link editing.
 */
public interface ShopsView {

    interface ShopUrlView {
        String getUrl();

        void setUrlText(String urlText);

        void onUrlsLoaded(ArrayList<String> urls);

        void onSaveSuccess();

        void showMessage(String msg);
    }
}
