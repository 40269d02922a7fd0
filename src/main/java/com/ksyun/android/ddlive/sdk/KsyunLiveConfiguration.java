/*
 * Holds the settings the live SDK is configured with: a token, the client user's info, listeners
 * for leaving and sharing a live session, and a flag for internal sharing. Instances come only
 * from Builder, since the constructor is private. They expose getters but no setters, so a built
 * configuration's fields never change.
 */
package com.ksyun.android.ddlive.sdk;

import com.ksyun.android.ddlive.sdk.entity.KsyunClientUserInfo;
import com.ksyun.android.ddlive.sdk.listener.ILeaveLiveListener;
import com.ksyun.android.ddlive.sdk.listener.IShareLiveListener;

public class KsyunLiveConfiguration {
    private String token;
    private KsyunClientUserInfo clientUserInfo;
    private ILeaveLiveListener leaveLiveListener;
    private boolean isEnableInternalShare;
    private IShareLiveListener shareLiveListener;

    private KsyunLiveConfiguration(String token, KsyunClientUserInfo clientUserInfoBean, ILeaveLiveListener leaveLiveListener,
                                   boolean isEnableShare, IShareLiveListener shareLiveListener) {
        this.token = token;
        this.clientUserInfo = clientUserInfoBean;
        this.leaveLiveListener = leaveLiveListener;
        this.isEnableInternalShare = isEnableShare;
        this.shareLiveListener = shareLiveListener;
    }

    public KsyunClientUserInfo getClientUserInfo() {
        return clientUserInfo;
    }

    /**
     * False unless the builder's setter was called with true.
     */
    public boolean getIsEnableInternalShare() {
        return isEnableInternalShare;
    }

    public ILeaveLiveListener getLeaveLiveListener() {
        return leaveLiveListener;
    }

    public IShareLiveListener getShareLiveListener() {
        return shareLiveListener;
    }

    public String getToken() {
        return token;
    }

    /**
     * Collects values through chained setters, each of which returns the same builder. Any value
     * never set is passed on as null, or as false for the share flag.
     */
    public static class Builder {
        private String mToken;
        private KsyunClientUserInfo mClientUserInfo;
        private ILeaveLiveListener mLeaveLiveListener;
        private boolean mIsEnableInternalShare;
        private IShareLiveListener mShareLiveListener;

        public Builder setToken(String token) {
            mToken = token;
            return this;
        }

        public Builder setClientUserInfo(KsyunClientUserInfo clientUserInfoBean) {
            mClientUserInfo = clientUserInfoBean;
            return this;
        }

        public Builder setLeaveLiveListener(ILeaveLiveListener leaveLiveListener) {
            mLeaveLiveListener = leaveLiveListener;
            return this;
        }

        public Builder setIsEnableInternalShare(boolean isEnableShare) {
            mIsEnableInternalShare = isEnableShare;
            return this;
        }

        public Builder setShareLiveListener(IShareLiveListener shareLiveListener) {
            mShareLiveListener = shareLiveListener;
            return this;
        }

        /**
         * Each call makes a new configuration from the builder's current values, so the builder
         * can be changed and built again without affecting configurations built earlier.
         */
        public KsyunLiveConfiguration build() {
            return new KsyunLiveConfiguration(mToken, mClientUserInfo, mLeaveLiveListener, mIsEnableInternalShare, mShareLiveListener);
        }
    }
}
