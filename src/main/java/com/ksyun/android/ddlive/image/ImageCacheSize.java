/*
 * Sets the bitmap cache budget to one fifth of the heap limit, e.g. 256 MB gives about 51 MB.
 */
package com.ksyun.android.ddlive.image;

/**
 * Fresco使用此类设置图片缓存区的内存占用
 */
public class ImageCacheSize {
    private static final int maxMemory = (int) Runtime.getRuntime().maxMemory();
    public static final int cacheSize = maxMemory / 5;
}
