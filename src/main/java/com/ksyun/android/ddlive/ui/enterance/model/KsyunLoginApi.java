/*
 * Implements third-party login by wrapping the given login info in a ThirdPartyLoginReq and
 * sending it through the inherited exeRequest helper.
 */
package com.ksyun.android.ddlive.ui.enterance.model;

import com.ksyun.android.ddlive.api.request.BaseModelApi;
import com.ksyun.android.ddlive.apshare.login.ThirdPartyLoginInfo;
import com.ksyun.android.ddlive.bean.protocol.request.ThirdPartyLoginReq;
import com.ksyun.android.ddlive.f.callback.ResultCallback;

public class KsyunLoginApi extends BaseModelApi implements IKsyunLoginApi {

    @Override
    public void thirdPartLogin(ThirdPartyLoginInfo thirdPartyLoginInfo , ResultCallback resultCallback){
        ThirdPartyLoginReq thirdPartyLoginReq = new ThirdPartyLoginReq(thirdPartyLoginInfo);

        // The caller's callback goes to exeRequest without wrapping, so this method handles no
        // result itself.
        exeRequest("/account/thirdpartylogin" , thirdPartyLoginReq, resultCallback);
    }
}
