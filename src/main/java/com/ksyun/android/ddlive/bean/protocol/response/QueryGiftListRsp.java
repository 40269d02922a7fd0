/*
 * Wraps the gift list as GiftItem objects; the getter returns the list itself, which may be null.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

import com.ksyun.android.ddlive.bean.business.GiftItem;
import java.util.List;

/**
 * Answer of /gift/querygiftlist.
 */
public class QueryGiftListRsp {
    public List<GiftItem> GiftList;

    public List<GiftItem> getGiftList() {
        return GiftList;
    }
}
