package com.ksyun.android.ddlive.ui.liveplayer.callback;

import com.ksyun.android.ddlive.bean.protocol.response.STQueryContributionListRsp;

import java.util.List;

/**
 * The contribution ranking screen (CloudTicketActivity) as ContributionPresenter drives it.
 */
public interface CloudTicketContract {

    interface CloudTicketView {
        void showLoading();

        void hideLoading();

        void openUserInfo(int openId);

        void showMessage(String msg);

        /** Shows the whole list; total is the ranking's total charm shown in the header. */
        void showContributionList(List<STQueryContributionListRsp.STContributionInfo> contributions, long total);

        void setHasMore(boolean hasMore);

        void showEmptyView();
    }
}
