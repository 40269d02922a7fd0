// Stand-in for the WeChat SDK (com.tencent.mm.sdk.modelbase.BaseResp): WeChat's answer to a request.
// errCode 0 = done, -2 = cancelled by the user, other values = failed.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public int errCode;
}
