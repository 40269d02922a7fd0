/*
 * Declares the contract for a third-party login call whose outcome is reported through a
 * ResultCallback.
 */
package com.ksyun.android.ddlive.ui.enterance.model;

import com.ksyun.android.ddlive.apshare.login.ThirdPartyLoginInfo;
import com.ksyun.android.ddlive.f.callback.ResultCallback;

public interface IKsyunLoginApi {
    void thirdPartLogin(ThirdPartyLoginInfo thirdPartyLoginInfo , ResultCallback resultCallback) ;
}
