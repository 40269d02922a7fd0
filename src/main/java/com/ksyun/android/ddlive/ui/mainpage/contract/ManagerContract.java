/*
 * Declares the room manager list view: the list, the empty and no-network states, and the removal
 * callbacks.
 */
package com.ksyun.android.ddlive.ui.mainpage.contract;

import java.util.List;
import com.ksyun.android.ddlive.bean.business.RoomManagerInfo;

/**
 * Room manager list.
 */
public interface ManagerContract {

    interface ManagerView {
        void showManagers(List<RoomManagerInfo> managerInfos);

        void showEmpty();

        void showNoNetwork();

        /**
         * The result carries only success or failure; the position of the removed manager is given
         * to removeManager instead.
         */
        void showRemoveResult(boolean success);

        void removeManager(int position);
    }
}
