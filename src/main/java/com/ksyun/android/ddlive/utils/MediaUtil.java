package com.ksyun.android.ddlive.utils;

import com.ksyun.android.ddlive.sdk.KsyunLiveClient;

import java.io.File;

/**
 * Folders of the downloaded media: gift animations and start page images, under the app's files
 * folder.
 */
public class MediaUtil {
    private static final String GIFT_DIR = "gift";
    private static final String START_IMAGE_DIR = "startimage";

    /**
     * Creates the folders.
     */
    public static void init() {
        new File(getGiftDir()).mkdirs();
        new File(getStartImageDir()).mkdirs();
    }

    public static String getGiftDir() {
        return new File(KsyunLiveClient.sApplicationContext.getFilesDir(), GIFT_DIR).getAbsolutePath();
    }

    public static String getStartImageDir() {
        return new File(KsyunLiveClient.sApplicationContext.getFilesDir(), START_IMAGE_DIR).getAbsolutePath();
    }
}
