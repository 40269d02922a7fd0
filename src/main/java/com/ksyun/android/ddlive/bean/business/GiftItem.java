/*
 * Mutable entity of a gift. Gson fills the fields by name, so renaming one breaks reading the
 * server's JSON. A key missing from the JSON leaves the field at its default: 0 for ints, null for
 * strings and for SortIndex. Getters and setters store and return values unchanged.
 */
package com.ksyun.android.ddlive.bean.business;

/**
 * 礼物信息。Entity of table "GIFT_ITEM" (GiftItemDao), keyed by GiftId. The server's GiftList
 * entries are read into it by Gson, so the field names are the JSON keys; LocalUri and
 * LocalSetUri are only kept on the device (where the downloaded files are).
 */
public class GiftItem {
    /**
     * A primitive long key, so a gift without GiftId reads 0.
     */
    private long GiftId;
    private String GiftName;
    private String GiftUrl;
    private String GiftGifUrl;
    // 1 image, 2 GIF
    private int GiftAnimationType;
    private int GiftFictitiousPrice;
    private int GiftIsSend;
    private int IsContinueSend;
    /**
     * An int, 0 when the JSON has no Version.
     */
    private int Version;
    /**
     * Boxed unlike the other numbers, so a missing sort index stays null instead of 0; unboxing it
     * needs a null check.
     */
    private Integer SortIndex;
    /**
     * Set only on the device; a fresh Gson read leaves it null until set.
     */
    private String LocalUri;
    private String LocalSetUri;

    /**
     * Gson builds instances through this no-argument constructor before setting fields.
     */
    public GiftItem() {
    }

    public long getGiftId() {
        return GiftId;
    }

    public void setGiftId(long giftId) {
        GiftId = giftId;
    }

    public String getGiftName() {
        return GiftName;
    }

    public void setGiftName(String giftName) {
        GiftName = giftName;
    }

    public String getGiftUrl() {
        return GiftUrl;
    }

    public void setGiftUrl(String giftUrl) {
        GiftUrl = giftUrl;
    }

    public String getGiftGifUrl() {
        return GiftGifUrl;
    }

    public void setGiftGifUrl(String giftGifUrl) {
        GiftGifUrl = giftGifUrl;
    }

    public int getGiftAnimationType() {
        return GiftAnimationType;
    }

    public void setGiftAnimationType(int giftAnimationType) {
        GiftAnimationType = giftAnimationType;
    }

    public int getGiftFictitiousPrice() {
        return GiftFictitiousPrice;
    }

    public void setGiftFictitiousPrice(int giftFictitiousPrice) {
        GiftFictitiousPrice = giftFictitiousPrice;
    }

    public int getGiftIsSend() {
        return GiftIsSend;
    }

    public void setGiftIsSend(int giftIsSend) {
        GiftIsSend = giftIsSend;
    }

    public int getIsContinueSend() {
        return IsContinueSend;
    }

    public void setIsContinueSend(int isContinueSend) {
        IsContinueSend = isContinueSend;
    }

    public int getVersion() {
        return Version;
    }

    public void setVersion(int version) {
        Version = version;
    }

    public Integer getSortIndex() {
        return SortIndex;
    }

    public void setSortIndex(Integer sortIndex) {
        SortIndex = sortIndex;
    }

    public String getLocalUri() {
        return LocalUri;
    }

    public void setLocalUri(String localUri) {
        LocalUri = localUri;
    }

    public String getLocalSetUri() {
        return LocalSetUri;
    }

    public void setLocalSetUri(String localSetUri) {
        LocalSetUri = localSetUri;
    }
}
