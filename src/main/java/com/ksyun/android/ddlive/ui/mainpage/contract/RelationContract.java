package com.ksyun.android.ddlive.ui.mainpage.contract;

import java.util.List;
import com.ksyun.android.ddlive.bean.protocol.response.RelationLisResponse.AnchorRelationUserInfo;

/**
 * Follow, fans and contribution lists.
 */
public interface RelationContract {

    /**
     * A relation list. The user page's contribution list shows pages through onDataLoaded; the
     * follow and fans screen shows them through showRelations and also hears of follow changes.
     */
    interface RelationView {
        void showRefreshing();

        void hideRefreshing();

        void showEmptyView();

        void showMessage(String message);

        void setHasMore(boolean hasMore);

        default void onDataLoaded(List<AnchorRelationUserInfo> relations, boolean forcefully) {
        }

        default void showRelations(List<AnchorRelationUserInfo> relations, boolean keepOld) {
        }

        default void onRelationAdded(int position) {
        }

        default void onRelationCancelled(int position) {
        }

        default void openUserInfo(int openId) {
        }
    }

    interface RelationListView {
        void showRefreshing();

        void hideRefreshing();

        void showEmpty();

        void showToast(String text);

        void setHasMore(boolean hasMore);

        void showRelations(List<AnchorRelationUserInfo> anchorRelations, boolean isLoadMore);

        void confirmRelation(int position);

        void cancelRelation(int position);
    }
}
