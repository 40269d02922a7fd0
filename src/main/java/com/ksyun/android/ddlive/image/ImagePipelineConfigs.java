/*
 * Builds the Fresco pipeline config on the first call and keeps it in a static field, which
 * initFresco then passes to Fresco.initialize.
 */
package com.ksyun.android.ddlive.image;

import android.content.Context;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;

public class ImagePipelineConfigs {
    private static ImagePipelineConfig config;

    public static ImagePipelineConfig getConfig(Context context) {
        // Built lazily only once: the context of the first call configures it, and contexts passed
        // later are ignored.
        if (config == null) {
            ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(context);
            configureBuilder(builder, context);
            config = builder.build();
        }
        return config;
    }

    private static void configureBuilder(ImagePipelineConfig.Builder builder, Context context) {

        // The byte limits for the cache and for its eviction queue both equal
        // ImageCacheSize.cacheSize; entry counts and the size of a single entry are unbounded.
        final MemoryCacheParams bitmapCacheParams = new MemoryCacheParams(ImageCacheSize.cacheSize, Integer.MAX_VALUE, ImageCacheSize.cacheSize, Integer.MAX_VALUE,
                Integer.MAX_VALUE);
        // The supplier returns the same params object every time, so the limits never change at
        // runtime.
        builder.setBitmapMemoryCacheParamsSupplier(new Supplier<MemoryCacheParams>() {
            @Override
            public MemoryCacheParams get() {
                return bitmapCacheParams;
            }
        }).setMainDiskCacheConfig(DiskCacheConfig.newBuilder(KsyunLiveClient.sApplicationContext)
                        .setBaseDirectoryPath(context.getApplicationContext().getCacheDir())//缓存图片基路径
                        .setBaseDirectoryName("imagepipeline_cache")//文件夹名
                        .setMaxCacheSize(104857600L)//默认缓存的最大大小（100MB）。
                        .build()
        );
    }


}
