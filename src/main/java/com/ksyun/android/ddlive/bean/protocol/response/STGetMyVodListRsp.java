/*
 * Wraps my vod list as MyReleaseInfo items; both the field and the getter spell it VoddList.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

import com.ksyun.android.ddlive.bean.business.MyReleaseInfo;
import java.util.List;

/**
 * Answer of /vod/getmyvodlist.
 */
public class STGetMyVodListRsp {
    public List<MyReleaseInfo> VoddList;

    public List<MyReleaseInfo> getVoddList() {
        return VoddList;
    }
}
