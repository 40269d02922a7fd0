/*
 * Static helpers that attach an image URL to a Fresco DraweeView. Most loaders first build a
 * GenericDraweeHierarchy with a placeholder, a failure image, or circle or corner rounding, and
 * install it on the view. Each loader then builds a DraweeController and sets it on the view, so
 * the hierarchy is in place before loading starts. initFresco must run first, because every loader
 * calls Fresco.newDraweeControllerBuilder(). Four loaders take their resources from
 * KsyunLiveClient.sApplicationContext rather than a passed context, so that field must be set
 * beforehand.
 */
package com.ksyun.android.ddlive.image;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.animated.base.AbstractAnimatedDrawable;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;

import java.lang.reflect.Field;
import java.util.List;

public class DraweeImageLoader {

    /**
     * 初始化Fresco
     *
     * @param context
     */
    public static void initFresco(Context context) {
        // Fresco.initialize receives the single shared config from ImagePipelineConfigs, so the
        // memory and disk cache limits set there apply to every later load.
        Fresco.initialize(context, ImagePipelineConfigs.getConfig(context));
    }

    /**
     * 加载图片
     *
     * @param draweeView
     * @param url
     */
    public static void loadImage(DraweeView draweeView, String url) {
        // A null view or URL turns the call into a no-op, and the view keeps whatever image and
        // controller it already had.
        if (draweeView == null || url == null)
            return;

        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .build();
        // Passing the view's current controller lets Fresco reuse it instead of allocating a new
        // one. Auto-play starts an animated image as soon as it is set.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setOldController(draweeView.getController())
                .setAutoPlayAnimations(true)
                .build();
        draweeView.setController(controller);
    }


    /**
     * 加载圆形图片
     *
     * @param draweeView
     * @param url
     */
    public static void loadCircleImage(DraweeView draweeView, String url, Context context) {
        // Only the view is null-checked here. The URL goes to setUri unchecked, and the context
        // must be non-null so its resources can be read.
        if (draweeView == null)
            return;

        GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(context.getResources())
                .setRoundingParams(RoundingParams.asCircle())
                .build();
        // A fresh hierarchy carrying only circle rounding replaces any placeholder or failure
        // image the view had before.
        draweeView.setHierarchy(hierarchy);

        // Unlike the ImageRequest-based loaders, this one neither reuses the old controller nor
        // enables auto-play. Tap-to-retry lets the user tap the view to reload after a failure.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(url)
                .setTapToRetryEnabled(true)
                .build();
        draweeView.setController(controller);
    }

    /**
     * 加载圆角图片
     *
     * @param draweeView
     * @param url
     */
    public static void loadRoundedImage(DraweeView draweeView, String url, Drawable placeHolder, Drawable failureImage, float radius) {
        if (draweeView == null || url == null) {
            return;
        }
        // Drawables are set only when given, so a null placeholder or failure image keeps the
        // builder's default; both are drawn with CENTER_CROP.
        GenericDraweeHierarchyBuilder builder = GenericDraweeHierarchyBuilder.newInstance(KsyunLiveClient.sApplicationContext.getResources());
        if (placeHolder != null) {
            builder.setPlaceholderImage(placeHolder, ScalingUtils.ScaleType.CENTER_CROP);
        }

        if (failureImage != null) {
            builder.setFailureImage(failureImage, ScalingUtils.ScaleType.CENTER_CROP);
        }

        // One radius rounds all four corners, e.g. radius 12 gives every corner a 12-pixel curve.
        builder.setRoundingParams(RoundingParams.fromCornersRadius(radius));
        draweeView.setHierarchy(builder.build());
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setOldController(draweeView.getController())
                .setAutoPlayAnimations(true)
                .build();
        draweeView.setController(controller);
    }

    /**
     * 设置占位图参数
     *
     * @param draweeView 目标控件
     * @param placeHolder 占位图
     * @param failureImage 失败图片
     */
    public static void loadImageWithPlaceholder(DraweeView draweeView, String url, Drawable placeHolder, Drawable failureImage, boolean isNeedCircle) {
        if (draweeView == null || url == null) {
            return;
        }
        GenericDraweeHierarchyBuilder builder = GenericDraweeHierarchyBuilder.newInstance(KsyunLiveClient.sApplicationContext.getResources());
        if (placeHolder != null) {
            builder.setPlaceholderImage(placeHolder, ScalingUtils.ScaleType.CENTER_CROP);
        }
        if (failureImage != null) {
            builder.setFailureImage(failureImage, ScalingUtils.ScaleType.CENTER_CROP);
        }
        // Circle rounding is the only rounding here; with isNeedCircle false the image keeps
        // square corners.
        if (isNeedCircle) {
            builder.setRoundingParams(RoundingParams.asCircle());
        }
        draweeView.setHierarchy(builder.build());

        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setOldController(draweeView.getController())
                .setAutoPlayAnimations(true)
                .build();
        draweeView.setController(controller);
    }

    /**
     * 设置四个角的圆角半径，不需要设置的传0，需要和加载图片画面的圆角一样
     *
     * @param draweeView 目标控件
     * @param url 图片url
     * @param placeHolder 占位图
     * @param failureImage 失败图片
     * @param isNeedCircle 是否是圆形的
     * @param topRoundRadius 顶部半径
     * @param bottomRoundRadius 底部半径
     */
    public static void loadImageWithCorners(DraweeView draweeView, String url, Drawable placeHolder, Drawable failureImage, boolean isNeedCircle, float topRoundRadius, float bottomRoundRadius) {
        if (draweeView == null || url == null) {
            return;
        }
        GenericDraweeHierarchyBuilder builder = GenericDraweeHierarchyBuilder.newInstance(KsyunLiveClient.sApplicationContext.getResources());
        if (placeHolder != null) {
            builder.setPlaceholderImage(placeHolder, ScalingUtils.ScaleType.CENTER_CROP);
        }
        if (failureImage != null) {
            builder.setFailureImage(failureImage, ScalingUtils.ScaleType.CENTER_CROP);
        }
        if (isNeedCircle) {
            builder.setRoundingParams(RoundingParams.asCircle());
        }
        // Top-left and top-right both use topRoundRadius, and bottom-right and bottom-left both
        // use bottomRoundRadius. For example, (8, 0) rounds only the top edge, and a zero radius
        // leaves that corner square.
        RoundingParams roundingParams = RoundingParams.fromCornersRadii(topRoundRadius, topRoundRadius, bottomRoundRadius, bottomRoundRadius);
        //无边框，设置边框宽度为0
        roundingParams.setBorderWidth(0f);
        //透明色，也可以不写，边框为0&颜色透明，就相当于没有边框
        roundingParams.setBorderColor(0);
        // The corner params are applied only when no circle was requested, so a circle always wins
        // and the two radii are then ignored.
        if (!isNeedCircle) {
            builder.setRoundingParams(roundingParams);
        }
        draweeView.setHierarchy(builder.build());

        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setOldController(draweeView.getController())
                .setAutoPlayAnimations(true)
                .build();
        draweeView.setController(controller);
    }

    /**
     * 设置占位图以及请求返回结果监听
     *
     * @param draweeView 目标控件
     * @param url 资源url
     * @param placeHolder 占位图
     * @param failureImage 失败占位图
     * @param isNeedCircle 是否是圆形的
     * @param listener 监听器，监听请求结果
     */
    public static void loadImageWithListener(DraweeView draweeView, String url, Drawable placeHolder, Drawable failureImage, boolean isNeedCircle, BaseControllerListener<ImageInfo> listener) {
        // A null listener also aborts the load, so this method cannot be used without observing
        // the result.
        if (draweeView == null || url == null || listener == null) {
            return;
        }
        GenericDraweeHierarchyBuilder builder = GenericDraweeHierarchyBuilder.newInstance(KsyunLiveClient.sApplicationContext.getResources());
        if (placeHolder != null) {
            builder.setPlaceholderImage(placeHolder, ScalingUtils.ScaleType.CENTER_CROP);
        }
        if (failureImage != null) {
            builder.setFailureImage(failureImage, ScalingUtils.ScaleType.CENTER_CROP);
        }
        if (isNeedCircle) {
            builder.setRoundingParams(RoundingParams.asCircle());
        }
        draweeView.setHierarchy(builder.build());

        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setOldController(draweeView.getController())
                .setAutoPlayAnimations(true)
                .setControllerListener(listener)
                .build();
        draweeView.setController(controller);
    }

    /**
     * 动画循环播放一次
     *
     * @param draweeView
     * @param url
     * @param callback
     */
    public static void loadImageWithAnimationLoop(DraweeView draweeView, String url, final AnimationCallback callback) {
        if (draweeView == null || url == null)
            return;

        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .build();
        // Auto-play is off so that the listener can limit the animation to one loop and read its
        // duration before starting it itself.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setOldController(draweeView.getController())
                .setAutoPlayAnimations(false)
                .setControllerListener(new BaseControllerListener<Object>() {
                    @Override
                    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                        startAnimation(id, (ImageInfo) imageInfo, animatable);
                    }

                    public void startAnimation(String id, ImageInfo imageInfo, Animatable animatable) {
                        // Stays 0 if reflection fails, so the callback still fires but reports
                        // zero.
                        int durationMs = 0;
                        // A static image gives a null animatable; then nothing is started and the
                        // callback is never called.
                        if (animatable != null) {
                            try {
                                // The loop count is a private field of AbstractAnimatedDrawable
                                // reached by reflection; writing 1 into it makes the animation
                                // play a single loop.
                                Field loops = AbstractAnimatedDrawable.class.getDeclaredField("mTotalLoops");
                                loops.setAccessible(true);
                                loops.set(animatable, 1);
                                Field duration = AbstractAnimatedDrawable.class.getDeclaredField("mDurationMs");
                                duration.setAccessible(true);
                                // Reads the drawable's private mDurationMs value as an int for the
                                // callback.
                                durationMs = duration.getInt(animatable);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            callback.animationDurationGet(durationMs);
                            // Starting only after the callback means the caller has the duration
                            // before the first frame plays.
                            animatable.start();
                        }
                    }
                })
                .build();

        // Sets the controller to the view.
        controller.getAnimatable();
        draweeView.setController(controller);
    }

    /**
     * Receives the value read from mDurationMs, or 0 when reflection failed, just before the
     * animation starts.
     */
    public interface AnimationCallback {
        void animationDurationGet(int duration);
    }

    /**
     * 添加圆角
     *
     * @param draweeView
     * @param url
     */
    public static void loadImageWithRounding(DraweeView draweeView, String url, List<Drawable> backgroundDrawables, Drawable placeHolder, Drawable failureImage, Context context, float topRoundRadius, float bottomRoundRadius) {
        // Only the view is null-checked. Unlike the other placeholder loaders, the placeholder and
        // failure image are passed on without checking for null.
        if (draweeView == null)
            return;

        //设置占位图和加载失败的图
        GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(context.getResources())
                .setPlaceholderImage(placeHolder, ScalingUtils.ScaleType.CENTER_CROP)
                .setFailureImage(failureImage, ScalingUtils.ScaleType.CENTER_CROP)
                .build();

        // Same corner mapping as loadImageWithCorners, but the rounding is set on the built
        // hierarchy and there is no circle option.
        RoundingParams roundingParams = RoundingParams.fromCornersRadii(topRoundRadius, topRoundRadius, bottomRoundRadius, bottomRoundRadius);
        //无边框，设置边框宽度为0
        roundingParams.setBorderWidth(0f);
        //透明色，也可以不写，边框为0&颜色透明，就相当于没有边框
        roundingParams.setBorderColor(0);
        hierarchy.setRoundingParams(roundingParams);
        draweeView.setHierarchy(hierarchy);

        // Loads by URI with tap-to-retry, without reusing the old controller or auto-playing
        // animations.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(url)
                .setTapToRetryEnabled(true)
                .build();
        draweeView.setController(controller);
    }

    /**
     * 加载图片并设置是否自动播放动画
     *
     * @param draweeView
     * @param url
     */
    public static void loadImageAutoPlay(DraweeView draweeView, String url, boolean isAutoPlay) {
        if (draweeView == null || url == null)
            return;

        // isAutoPlay decides whether an animated image starts by itself once set; with false, the
        // caller must start its Animatable. No hierarchy is built, so the view keeps its existing
        // one.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(url))
                .setAutoPlayAnimations(isAutoPlay)
                .build();
        draweeView.setController(controller);
    }


}
