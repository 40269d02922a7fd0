/*
 * Drives a multi-step anchor verification form: basic info with a phone captcha, then an ID card
 * number with three card photos, then life photos. Each step sends the shared uploadInfo to
 * AccountApi.submitAnchorAudit with its step number, and the view moves on when the server accepts
 * it. Photos go through compressAndUpload, which compresses to a sibling file and asks the server
 * for bucket, key and endpoint. It then builds a Ks3Client on a background AsyncTask, puts the
 * object and records its download URL in uploadInfo. Text watchers bound to the EditTexts enable
 * buttons as the user types, and a 60-second CountDownTimer blocks re-sending the captcha through
 * the canSendCode flag.
 */
package com.ksyun.android.ddlive.ui.mainpage.presenter;

import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

import com.ksyun.android.ddlive.api.request.AccountApi;
import com.ksyun.android.ddlive.api.request.ResponseParser;
import com.ksyun.android.ddlive.bean.authority.AnchorAuthorityUploadInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.request.Ks3UploadPrepareInfoReq;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.EAnchorAuditType;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.f.callback.ResultCallback;
import com.ksyun.android.ddlive.f.error.HttpResult;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.enterance.model.Ks3UploadInfo;
import com.ksyun.android.ddlive.ui.mainpage.contract.AnchorAuthorityContract.AnchorAuthorityView;
import com.ksyun.android.ddlive.ui.mainpage.contract.AnchorAuthorityContract.CaptchaView;
import com.ksyun.android.ddlive.ui.mainpage.contract.AnchorAuthorityContract.IdCardView;
import com.ksyun.android.ddlive.ui.mainpage.contract.AnchorAuthorityContract.LifePhotoView;
import com.ksyun.android.ddlive.utils.ImageUtil;
import com.ksyun.android.ddlive.utils.Utils;
import com.ksyun.ks3.exception.Ks3Error;
import com.ksyun.ks3.model.acl.CannedAccessControlList;
import com.ksyun.ks3.services.AuthListener;
import com.ksyun.ks3.services.AuthResult;
import com.ksyun.ks3.services.Ks3Client;
import com.ksyun.ks3.services.handler.PutObjectResponseHandler;
import com.ksyun.ks3.services.request.PutObjectRequest;
import com.ksyun.ks3.util.NetworkUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class AnchorAuthorityPresenter {
    private final AnchorAuthorityView view;
    private final CaptchaView captchaView;
    private final IdCardView idCardView;
    private final LifePhotoView lifePhotoView;

    /**
     * Cleared on each countdown tick and set again when the countdown finishes; PhoneTextWatcher
     * re-enables the captcha button only while this is true.
     */
    private boolean canSendCode = true;
    private CountDownTimer countDownTimer;
    /**
     * Replaced by every Ks3InitTask on its background thread and then read by uploadImage on the
     * main thread, so each upload uses the client built by the task that just finished.
     */
    private Ks3Client ks3Client;
    /**
     * Compressed file of the upload in progress; the asynchronous steps capture it locally and
     * write it back, so uploadImage reads the file its own chain produced.
     */
    private File imageFile;

    /**
     * Accumulates the audit form across all steps; each later step resends the fields set by
     * earlier steps and by finished uploads.
     */
    private AnchorAuthorityUploadInfo uploadInfo;
    private final static String TAG = AnchorAuthorityPresenter.class.getSimpleName();

    public AnchorAuthorityPresenter(AnchorAuthorityView view, CaptchaView captchaView, IdCardView idCardView, LifePhotoView lifePhotoView) {
        this.view = view;
        this.captchaView = captchaView;
        this.idCardView = idCardView;
        this.lifePhotoView = lifePhotoView;
        uploadInfo = new AnchorAuthorityUploadInfo();
        lifePhotoUrls = new ArrayList<>();
    }

    // Compressed copy is written next to the original, prefixed with "ksyun_".
    private String buildKsyunPath(String localPath) {
        // The path must have a parent directory, or getParentFile returns null; for example
        // /sdcard/DCIM/a.jpg becomes /sdcard/DCIM/ksyun_a.jpg.
        File file = new File(localPath);
        String parent = file.getParentFile().getPath();
        String name = file.getName();
        StringBuilder sb = new StringBuilder(parent);
        sb.append(File.separator);
        sb.append("ksyun_");
        sb.append(name);
        return sb.toString();
    }

    /**
     * Each upload gets a fresh task, so the Ks3Client is rebuilt for every photo.
     */
    private void startUploadTask(final int type, Ks3UploadInfo uploadInfo) {
        Ks3InitTask initTask = new Ks3InitTask(type, uploadInfo);
        initTask.execute();
    }

    public void submitBasicInfo() {
        // Only the first failed check is reported; the fields after it are not examined.
        if (TextUtils.isEmpty(captchaView.getTrueName()) && captchaView.getTrueName().length() != 11) {
            view.showError(0);
        } else if (TextUtils.isEmpty(captchaView.getPhone())) {
            view.showError(1);
        } else if (TextUtils.isEmpty(captchaView.getCaptcha())) {
            view.showError(2);
        } else {
            if (TextUtils.isEmpty(captchaView.getAgentId())) {
                uploadInfo.setAgentId(0);
            }
            // Step 1 makes a successful submission move the view to upload state 2.
            uploadInfo.setStep(1);
            uploadInfo.setTureName(captchaView.getTrueName());
            uploadInfo.setPhone(captchaView.getPhone());
            uploadInfo.setCaptcha(captchaView.getCaptcha());
            if (!TextUtils.isEmpty(captchaView.getAgentId())) {
                try {
                    // A non-numeric agent ID such as "12a" throws NumberFormatException and aborts
                    // with error 12 before anything is sent.
                    uploadInfo.setAgentId(Integer.valueOf(captchaView.getAgentId()));
                } catch (NumberFormatException e) {
                    view.showError(12);
                    return;
                }
            } else {
                uploadInfo.setAgentId(0);
            }
            // Fixed values for the ID card number and URL; submitIdCard and a successful
            // front-side upload (type 0) overwrite them.
            uploadInfo.setAnchorIDCard("0");
            uploadInfo.setUrl("default_url");
            submitAuthority(uploadInfo);
        }
    }

    /**
     * Sends the whole form with its current step. On success the step picks the next view state: 1
     * gives upload state 2, 2 gives upload state 3, and 0 or 3 show the audit type from the
     * response. On rejection, specific server error numbers map to view error codes; otherwise the
     * server message is shown, or generic error 12 if there is none.
     */
    private void submitAuthority(final AnchorAuthorityUploadInfo info) {
        AccountApi.submitAnchorAudit(info, new ResultCallback() {
            @Override
            public void onSuccess(JSONObject response) {

                // Parsed as EAnchorAuditType so that steps 0 and 3 can read the audit type from
                // the response object.
                BaseResponse baseResponse = ResponseParser.parseResponse(response, EAnchorAuditType.class);
                if (baseResponse.isSuccess()) {
                    switch (info.getStep()) {
                        case 0:
                            view.showAuditType(((EAnchorAuditType) baseResponse.getRspObject()).getType());
                            break;
                        case 1:
                            showUploadState(2);
                            break;
                        case 2:
                            showUploadState(3);
                            break;
                        case 3:
                            view.showAuditType(((EAnchorAuditType) baseResponse.getRspObject()).getType());
                            break;
                        default:
                            break;
                    }
                } else {
                    if (baseResponse.getErrNo() == 1290) {
                        view.showError(10);
                    } else if (baseResponse.getErrNo() == 1150) {
                        view.showError(19);
                    } else if (baseResponse.getErrNo() == 5008) {
                        view.showError(20);
                    } else if(baseResponse.getErrNo() == 5009) {
                        view.showError(21);
                    } else if(baseResponse.getErrNo() == 1420){
                        view.showError(22);
                    } else if(baseResponse.getErrNo() == 1430){
                        view.showError(23);
                    } else if(!TextUtils.isEmpty(baseResponse.getRspHeader().getErrMsg())){
                        view.showErrorMessage(baseResponse.getRspHeader().getErrMsg());
                    } else{
                        view.showError(12);
                    }
                }
            }

            @Override
            public void onFailure(HttpResult httpResult) {
                // A network or HTTP failure gets the same generic error 12 as an unexplained
                // rejection.
                view.showError(12);
            }
        });
    }

    public void showUploadState(int state) {
        view.showUploadState(state);
    }

    /**
     * Each call adds another watcher to the EditText, so bind once per field.
     */
    public void bindIdCardWatcher(EditText et_idcard) {
        IdCardTextWatcher idCardTextWatcher = new IdCardTextWatcher();
        et_idcard.addTextChangedListener(idCardTextWatcher);
    }

    /**
     * One watcher serves all three fields because it re-reads every value from captchaView instead
     * of using the changed text.
     */
    public void bindFormWatchers(EditText et_name, EditText et_phone, EditText et_captcha) {
        PhoneTextWatcher phoneTextWatcher = new PhoneTextWatcher();
        et_name.addTextChangedListener(phoneTextWatcher);
        et_phone.addTextChangedListener(phoneTextWatcher);
        et_captcha.addTextChangedListener(phoneTextWatcher);
    }

    /**
     * Compresses to the ksyun_ sibling path, then starts the upload chain. As uploadImage's
     * callbacks show, types 0, 1 and 2 are the ID card front, reverse and with-hand photos, and 3
     * is a life photo. A compression failure reports error 5 and nothing is uploaded.
     */
    public void compressAndUpload(String filePath, int type){
        try {
            long start = System.currentTimeMillis();
            String localPath = buildKsyunPath(filePath);
            ImageUtil.compressImage(filePath, localPath, 100);
            long end = System.currentTimeMillis();
            long cost = end - start;
            Log.e("ef", "img_compress_cost_time = " + cost);
            // imageFile must be set before requestUploadInfo, which captures it.
            imageFile = new File(localPath);
            requestUploadInfo(type);
        } catch (IOException e) {
            e.printStackTrace();
            view.showError(5);
        }
    }

    private void requestUploadInfo(final int type) {
        // Captured now because another compressAndUpload can replace imageFile before the server
        // answers.
        final File file = imageFile;
        int uploadType;
        // Life photos (type 3) request upload info of kind 3; all three ID card images share kind
        // 2.
        if (type == 3) {
            uploadType = 3;
        } else {
            uploadType = 2;
        }
        Ks3UploadPrepareInfoReq reqObj = new Ks3UploadPrepareInfoReq(uploadType);
        AccountApi.queryUploadInfo(reqObj, new ResultCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                BaseResponse baseResponse = ResponseParser.parseResponse(response, Ks3UploadInfo.class);
                if (baseResponse.isSuccess()) {
                    Ks3UploadInfo uploadInfo = (Ks3UploadInfo) baseResponse.getRspObject();
                    // Restores this chain's file into the shared field before Ks3InitTask copies
                    // it at construction.
                    AnchorAuthorityPresenter.this.imageFile = file;
                    startUploadTask(type, uploadInfo);
                } else{
                    view.showError(5);
                }
            }

            @Override
            public void onFailure(HttpResult httpResult) {
                view.showError(5);
            }
        });
    }

    /**
     * The number is checked first (non-empty, 15 or 18 characters), then the front, reverse and
     * with-hand uploads in that order, and only the first problem is shown. Step 2 resends the
     * form with the number added.
     */
    public void submitIdCard() {
        if (!isIdCardValid()) {
            view.showError(3);
        } else {
            if (!idCardView.isFrontUploaded()) {
                view.showError(16);
            } else if (!idCardView.isReverseUploaded()) {
                view.showError(17);
            } else if (!idCardView.isWithHandUploaded()) {
                view.showError(18);
            } else {
                uploadInfo.setStep(2);
                uploadInfo.setAnchorIDCard(idCardView.getIdCardNumber());
                submitAuthority(uploadInfo);
            }
        }
    }

    public void showSubmitState(int state) {
        view.showSubmitState(state);
    }

    /**
     * Requires the view to report at least one life photo; the URLs collected by uploadImage are
     * already in uploadInfo, so step 3 just resends the form.
     */
    public void submitLifePhoto() {
        if (!lifePhotoView.hasLifePhoto()) {
            view.showError(13);
        } else {
            uploadInfo.setStep(3);
            submitAuthority(uploadInfo);
        }
    }

    private boolean isIdCardValid() {
        // Example: an 18-character number passes, a 16-character one fails, and an empty or null
        // one fails without reaching the length check.
        return !TextUtils.isEmpty(idCardView.getIdCardNumber()) ? isIdCardFormatValid() : false;
    }

    private boolean isIdCardFormatValid() {
        return idCardView.getIdCardNumber().length() == 15 || idCardView.getIdCardNumber().length() == 18;
    }

    public boolean hasInput() {
        return hasAnyInput();
    }

    /**
     * True when any of the four basic-info fields holds text, even whitespace only.
     */
    private boolean hasAnyInput() {
        return !TextUtils.isEmpty(captchaView.getTrueName())
                || !TextUtils.isEmpty(captchaView.getPhone())
                || !TextUtils.isEmpty(captchaView.getCaptcha())
                || !TextUtils.isEmpty(captchaView.getAgentId());
    }

    public void resetCaptcha() {
        captchaView.resetInput();
    }

    /**
     * Only clears the reference; call cancelCountDown first to stop a running timer.
     */
    public void releaseCountDown() {
        if (countDownTimer != null) {
            countDownTimer = null;
        }
    }

    public void clearIdCard() {
        idCardView.clearIdCard();
    }

    /**
     * The phone format is checked first (error 9), then connectivity (error 8), so neither failure
     * sends a request.
     */
    public void requestCaptcha() {
        if (isPhoneValid()) {
            if (NetworkUtil.isNetworkConnected(KsyunLiveClient.sApplicationContext)) {
                AccountApi.sendCaptcha(captchaView.getPhone(), UserInfoManager.getBusinessId(), 3,
                        new ResultCallback() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                BaseResponse baseResponse = ResponseParser.parseResponse(response, null);
                                int code = baseResponse.getErrNo();

                                if (baseResponse.isSuccess()) {
                                    // A successful response with any other code leaves the view
                                    // unchanged.
                                    if (code == 200) {
                                        captchaView.onCaptchaSent();
                                        startCountDown();
                                    }
                                } else if (code == 1230) {
                                    view.showError(7);
                                    captchaView.showCaptchaState(2);
                                } else if (code == 4002) {
                                    view.showError(11);
                                    captchaView.onCaptchaSent();
                                    startCountDown();
                                } else {
                                    view.showError(6);
                                    captchaView.showCaptchaState(2);
                                }
                            }

                            @Override
                            public void onFailure(HttpResult result) {
                                view.showError(6);
                                captchaView.showCaptchaState(2);
                            }
                        });
            } else {
                view.showError(8);
            }
        } else {
            view.showError(9);
        }
    }

    private boolean isPhoneValid() {
        return Utils.isMobileNO(captchaView.getPhone());
    }

    private boolean isCaptchaFilled() {
        // Rejects whitespace-only input: "  " is non-empty but trims to length 0.
        return !TextUtils.isEmpty(captchaView.getCaptcha()) && captchaView.getCaptcha().trim().length() > 0;
    }

    /**
     * 60-second timer with 1-second ticks; each tick shows the whole seconds left by integer
     * division (59400 ms shows 59), and onFinish re-enables the captcha button.
     */
    private void startCountDown() {
        countDownTimer = new CountDownTimer(60000L, 1000L) {

            @Override
            public void onFinish() {
                canSendCode = true;
                captchaView.setCaptchaButton(true, 1);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                canSendCode = false;
                captchaView.showCountDown(millisUntilFinished / 1000L);
            }

        };

        countDownTimer.start();
    }

    /**
     * Enables the next button only for a non-blank number whose untrimmed length is 15 or 18,
     * re-reading idCardView rather than the changed text.
     */
    class IdCardTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(idCardView.getIdCardNumber()) || idCardView.getIdCardNumber().trim().length() <= 0 || !isIdCardFormatValid()) {
                idCardView.setNextEnabled(false);
            } else {
                idCardView.setNextEnabled(true);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    class PhoneTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The captcha button follows phone presence only while no countdown runs; during the
            // countdown the timer drives the button.
            boolean hasInput = captchaView.getPhone().trim().length() > 0;
            captchaView.setPhoneFilled(hasInput);
            if (canSendCode) {
                captchaView.setCaptchaButton(hasInput, 2);
            }

            // Submit needs a non-blank captcha, a non-blank name and a phone whose trimmed length
            // is exactly 11, so an 11-digit number padded with spaces qualifies.
            if (isCaptchaFilled() && (captchaView.getTrueName().trim().length() > 0) && (captchaView.getPhone().trim().length() == 11)) {
                captchaView.setSubmitEnabled(true);
            } else {
                captchaView.setSubmitEnabled(false);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Builds the Ks3Client off the main thread, then starts the upload from onPostExecute on the
     * main thread.
     */
    public class Ks3InitTask extends AsyncTask<String, Integer, String> {
        private int uploadType = 0;
        private Ks3UploadInfo uploadInfo;
        /**
         * The field initializer runs in the constructor on the caller's thread, fixing the file
         * before a later compressAndUpload can change the shared field.
         */
        private final File imageFile = AnchorAuthorityPresenter.this.imageFile;

        public Ks3InitTask(int type, Ks3UploadInfo uploadInfo) {
            this.uploadType = type;
            this.uploadInfo = uploadInfo;
        }

        protected String initKs3Client(String... info) {
            // The client asks this listener for request signatures; they come from
            // AccountApi.getKs3Auth, and a null result is replaced by a fallback AuthResult so the
            // client never gets null.
            ks3Client = new Ks3Client(new AuthListener() {
                @Override
                public AuthResult onCalculateAuth(String tokeContent, String sercretKey, String expired, String contentType, String datecontent, String method) {
                    AuthResult authResult = AccountApi.getKs3Auth(tokeContent, sercretKey, expired, contentType, datecontent, method);
                    if (authResult == null) {
                        LogUtil.d(TAG, "Get ks3 token error ,return is null");
                        authResult = new AuthResult("", sercretKey);
                    }
                    return authResult;
                }
            }, KsyunLiveClient.sApplicationContext);
            return "";
        }

        protected void finishInit(String result) {
            super.onPostExecute(result);
            // Puts this task's file back into the shared field because uploadImage reads
            // this.imageFile.
            AnchorAuthorityPresenter.this.imageFile = imageFile;
            uploadImage(uploadType, uploadInfo);
        }

        @Override
        protected String doInBackground(String[] params) {
            return initKs3Client(params);
        }

        @Override
        protected void onPostExecute(String value) {
            finishInit(value);
        }
    }

    /**
     * Uploads imageFile as a private object to the bucket, key and endpoint the server chose. The
     * callbacks route by type to the matching view with a state number: 3 with a preview bitmap on
     * start, 0 with a percent during progress, 1 on success, 2 on failure and 4 on cancel.
     */
    private void uploadImage(int type, Ks3UploadInfo ks3UploadInfo) {
        final File imageFile = this.imageFile;
        PutObjectRequest request = new PutObjectRequest(ks3UploadInfo.getBucketName(), ks3UploadInfo.getObjectKey(), imageFile);
        request.setCannedAcl(CannedAccessControlList.Private);
        // The endpoint is set on the shared client for each upload, since each upload info names
        // its own domain.
        ks3Client.setEndpoint(ks3UploadInfo.getKs3Domain());
        ks3Client.putObject(request, new PutObjectResponseHandler() {
            public int lastProgress;

            @Override
            public void onTaskSuccess(int statusCode, Header[] headers, StringBuffer content) {
                switch (type) {
                    case 0:
                        // Here uploadInfo is the presenter's form, not the Ks3UploadInfo
                        // parameter; the front image URL goes into the form's main url field.
                        uploadInfo.setUrl(ks3UploadInfo.getDownloadUrl());
                        idCardView.updateFrontState(1, 0, null);
                        break;
                    case 1:
                        uploadInfo.setIdCardReverseUrl(ks3UploadInfo.getDownloadUrl());
                        idCardView.updateReverseState(1, 0, null);
                        break;
                    case 2:
                        uploadInfo.setIdCardWithHandUrl(ks3UploadInfo.getDownloadUrl());
                        idCardView.updateWithHandState(1, 0, null);
                        break;
                    case 3:
                        // Each successful life photo appends its URL and the whole list is set on
                        // the form again; nothing here removes entries.
                        lifePhotoUrls.add(ks3UploadInfo.getDownloadUrl());
                        uploadInfo.setLifePhotoUrl(lifePhotoUrls);
                        lifePhotoView.updateLifePhotoState(1, 0, null);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTaskStart() {
                switch (type) {
                    case 0:
                        idCardView.updateFrontState(3, 0, ImageUtil.getBitmap(imageFile.getAbsolutePath()));
                        break;
                    case 1:
                        idCardView.updateReverseState(3, 0, ImageUtil.getBitmap(imageFile.getAbsolutePath()));
                        break;
                    case 2:
                        idCardView.updateWithHandState(3, 0, ImageUtil.getBitmap(imageFile.getAbsolutePath()));
                        break;
                    case 3:
                        lifePhotoView.updateLifePhotoState(3, 0, ImageUtil.getBitmap(imageFile.getAbsolutePath()));
                        break;
                    default:
                        break;
                }
            }

            // Reports progress only when the whole percentage changes.
            @Override
            public void onTaskProgress(double progress) {
                // Example: progress 12.3 then 12.8 both floor to 12, so only the first is
                // reported; values below 1 floor to 0 and are never reported.
                int percent = (int) Math.floor(progress);
                if (lastProgress != percent && percent != 0) {
                    switch (type) {
                        case 0:
                            idCardView.updateFrontState(0, percent, null);
                            break;
                        case 1:
                            idCardView.updateReverseState(0, percent, null);
                            break;
                        case 2:
                            idCardView.updateWithHandState(0, percent, null);
                            break;
                        case 3:
                            lifePhotoView.updateLifePhotoState(0, percent, null);
                            break;
                        default:
                            break;
                    }
                }
                // Updated on every call, whether or not the value was reported.
                lastProgress = percent;
            }

            @Override
            public void onTaskFinish() {
            }

            @Override
            public void onTaskFailure(int statusCode, Ks3Error ks3Error, Header[] headers, String content, Throwable error, StringBuffer errorContent) {
                switch (type) {
                    case 0:
                        idCardView.updateFrontState(2, 0, null);
                        break;
                    case 1:
                        idCardView.updateReverseState(2, 0, null);
                        break;
                    case 2:
                        idCardView.updateWithHandState(2, 0, null);
                        break;
                    case 3:
                        lifePhotoView.updateLifePhotoState(2, 0, null);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTaskCancel() {
                switch (type) {
                    case 0:
                        idCardView.updateFrontState(4, 0, null);
                        break;
                    case 1:
                        idCardView.updateReverseState(4, 0, null);
                        break;
                    case 2:
                        idCardView.updateWithHandState(4, 0, null);
                        break;
                    case 3:
                        lifePhotoView.updateLifePhotoState(4, 0, null);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private List<String> lifePhotoUrls;

    /**
     * Stops a running timer but keeps the reference; canSendCode and the button keep their last
     * state, since cancel does not call onFinish.
     */
    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

}
