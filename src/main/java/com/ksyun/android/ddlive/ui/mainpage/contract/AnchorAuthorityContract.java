package com.ksyun.android.ddlive.ui.mainpage.contract;

import android.graphics.Bitmap;

/**
 * Views of the anchor application: the one-form screen and the step-by-step screen.
 */
public interface AnchorAuthorityContract {

    /**
     * The application form screens. Error codes given to showError: 0/1/2 empty name, phone or
     * captcha, 3 ID number, 5 upload info, 6 captcha sending, 7 to 11 and 19 to 23 server
     * refusals, 8 no network, 9 bad phone number, 12 submit failure, 13 no life photo, 16 to 18
     * a missing ID card photo.
     */
    interface AnchorAuthorityView {
        void showError(int code);

        void showErrorMessage(String message);

        void showAuditType(int type);

        void showUploadState(int state);

        void showSubmitState(int state);

        void showMessage(String message);

        void onUploadFailed(String message);

        void onUploadSuccess();

        void showAuthorityImage(String url);

        void onSubmitSuccess();

        String getName();

        String getQq();

        String getPhoneNumber();

        String getAgentId();

        String getIdNumber();
    }

    interface CaptchaView {
        String getTrueName();

        String getPhone();

        String getCaptcha();

        String getAgentId();

        void onCaptchaSent();

        void resetInput();

        void setCaptchaButton(boolean enabled, int state);

        void setPhoneFilled(boolean filled);

        void setSubmitEnabled(boolean enabled);

        void showCaptchaState(int state);

        void showCountDown(long seconds);
    }

    /**
     * Upload states: 0 in progress, 1 done, 2 failed, 3 started, 4 cancelled.
     */
    interface IdCardView {
        String getIdCardNumber();

        boolean isFrontUploaded();

        boolean isReverseUploaded();

        boolean isWithHandUploaded();

        void setNextEnabled(boolean enabled);

        void clearIdCard();

        void updateFrontState(int state, int percent, Bitmap bitmap);

        void updateReverseState(int state, int percent, Bitmap bitmap);

        void updateWithHandState(int state, int percent, Bitmap bitmap);
    }

    interface LifePhotoView {
        boolean hasLifePhoto();

        void updateLifePhotoState(int state, int percent, Bitmap bitmap);
    }
}
