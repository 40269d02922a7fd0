package com.ksyun.android.ddlive.sdk.enterance.contract;

/**
 * Entrance of a host app: token -> open id -> user attributes -> live main, login or register info.
 */
public interface EntranceContract {
    interface View {
        void jumpToLiveMain();

        void jumpToLogin();

        void jumpToKsyunRegisterInfo();
    }

    interface Presenter {
        void getOpenIdByToken();

        void getUserAttr(int userId);

        void judgeCookie();

        void uploadClientUserInfo();
    }
}
