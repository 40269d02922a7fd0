/*
 * Declares the profile-completion screen's MVP pair. Presenter covers the avatar flow (choices,
 * camera, gallery, selected image, crop result) and the submit click. View2 supplies nickname and
 * gender and shows avatar, upload and submit states. RegisterInfoPresenter implements Presenter
 * and drives View2 through these calls.
 */
package com.ksyun.android.ddlive.ui.enterance.contract;

import android.content.Intent;
import android.net.Uri;

/**
 * 注册信息页面的 Contract 接口
 */
public interface RegisterInfoContract {

    interface Presenter {
        /** 选择图片 */
        void onPickImageClick();

        /** 相机拍照 */
        void onTakePhotoClick();

        /** 从图库选择 */
        void onChooseFromGalleryClick();

        /** 裁剪结果 Intent 回调 */
        void onCropResult(Intent data);

        /** 图片选择后启动裁剪 */
        void onImageSelected(Uri imageUri);

        /** 提交注册信息 */
        void onSubmitClick();
    }

    interface View2 {
        // ── 数据读取 ─────────────────────────────────────
        String getNickName();
        void setNickName(String text); // 用于图片选择后设置提示文字

        /**
         * RegisterInfoPresenter passes this int unchanged into the profile update request.
         */
        int getGender();

        // ── UI 状态控制 ───────────────────────────────────
        void showPhotoChoices();
        void showAvatarUploaded();
        void showSubmitting();
        void hideSubmitting();

        void showAvatar(String url);
        void showRegisterFailure();
        void showUploadSuccess();
        void showUploadError(String message);
        void showError(String message);
    }
}
