/*
 * Declares the profile editing screen. Seven getters let the caller read the edited fields, with
 * gender and age as ints and the rest as strings. The void methods report loading, errors, the
 * avatar upload, the edit and save state, and finishing.
 */
package com.ksyun.android.ddlive.ui.mainpage.contract;

import com.ksyun.android.ddlive.bean.protocol.response.QueryAgentIdResponse;
import com.ksyun.android.ddlive.bean.protocol.response.STQueryAvatarAuditRsp;

/**
 * Profile editing screen.
 */
public interface MyInfoContract {

    interface MyInfoView {
        String getUserName();

        int getGender();

        int getAge();

        String getNickname();

        String getSignature();

        String getAddress();

        String getHobby();

        void showLoading();

        void hideLoading();

        void showToast(String message);

        void showError(String message);

        void showAvatarError(String message);

        void showAvatar(String url);

        void setAvatarUploaded(boolean uploaded);

        void refreshView();

        void resetEditState();

        void setSaveEnabled(boolean enabled);

        void showUserName(String userName);

        void showNickname(String nickname);

        void finishEditing();

        /**
         * The avatar audit and the agent ID arrive as whole response objects, not as unpacked
         * fields.
         */
        void showAvatarAudit(STQueryAvatarAuditRsp audit);

        void showAgentId(QueryAgentIdResponse agent);
    }
}
