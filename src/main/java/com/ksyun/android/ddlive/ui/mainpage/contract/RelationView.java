/*
 * Declares the followed-anchor list of the message settings. It has loading callbacks, the anchor
 * list, and two separate ways to hide the list.
 */
package com.ksyun.android.ddlive.ui.mainpage.contract;

import java.util.List;
import com.ksyun.android.ddlive.bean.protocol.response.RelationLisResponse.AnchorRelationUserInfo;

/**
 * Followed anchors with their remind switches (message settings).
 */
public interface RelationView {

    interface RelationListView {
        void showLoading();

        void hideLoading();

        void showAnchors(List<AnchorRelationUserInfo> anchors);

        void hideList();

        /**
         * This is a hide case of its own, kept apart from hideList.
         */
        void hideListWhenFollowing();
    }
}
