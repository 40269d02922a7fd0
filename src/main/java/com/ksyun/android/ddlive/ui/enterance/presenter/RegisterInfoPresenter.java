/*
 * Completes a new account's profile. The user picks from camera or gallery, and onImageSelected
 * starts a system crop that writes into avatarFile. onCropResult then starts AvatarLoadTask to
 * wait for that file; requestUploadToken fetches upload info, and Ks3TokenTask builds the
 * Ks3Client. uploadAvatarFile puts the file, saves the resulting URL on the user and shows the
 * avatar. The steps pass data through the avatarFile, uploadInfo and ks3Client fields, so each
 * must run after the one that sets what it reads. Separately, onSubmitClick checks the nickname
 * and sends nickname and gender.
 */
package com.ksyun.android.ddlive.ui.enterance.presenter;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.api.request.AccountApi;
import com.ksyun.android.ddlive.api.request.ResponseParser;
import com.ksyun.android.ddlive.base.activity.BaseActivity;
import com.ksyun.android.ddlive.bean.protocol.request.Ks3UploadPrepareInfoReq;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.f.callback.ResultCallback;
import com.ksyun.android.ddlive.f.error.HttpResult;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.enterance.contract.RegisterInfoContract;
import com.ksyun.android.ddlive.ui.enterance.model.Ks3UploadInfo;
import com.ksyun.android.ddlive.ui.enterance.view.KsyunRegisterInfoActivity;
import com.ksyun.android.ddlive.utils.ErrorTypeUtil;
import com.ksyun.android.ddlive.utils.UmengUtils;
import com.ksyun.android.ddlive.utils.Utils;
import com.ksyun.ks3.exception.Ks3Error;
import com.ksyun.ks3.model.acl.CannedAccessControlList;
import com.ksyun.ks3.services.AuthListener;
import com.ksyun.ks3.services.AuthResult;
import com.ksyun.ks3.services.Ks3Client;
import com.ksyun.ks3.services.handler.PutObjectResponseHandler;
import com.ksyun.ks3.services.request.PutObjectRequest;

import java.io.File;
import java.io.IOException;

import org.apache.http.Header;
import org.json.JSONObject;

public class RegisterInfoPresenter implements RegisterInfoContract.Presenter {
    private final RegisterInfoContract.View2 view;
    private final AccountApi accountApi;
    private final BaseActivity activity;
    /**
     * Crop output target created in onImageSelected and read by AvatarLoadTask and
     * uploadAvatarFile, so onCropResult must follow an onImageSelected call.
     */
    private File avatarFile;
    /**
     * Set from the upload-info response; supplies the bucket, object key, endpoint domain and
     * download URL used by the upload and avatar display.
     */
    private Ks3UploadInfo uploadInfo;
    /**
     * Assigned on a background thread by Ks3TokenTask and used by uploadAvatarFile from that
     * task's onPostExecute.
     */
    private Ks3Client ks3Client;

    public RegisterInfoPresenter(RegisterInfoContract.View2 view, AccountApi accountApi, BaseActivity activity) {
        this.view = view;
        this.accountApi = accountApi;
        this.activity = activity;
    }

    private boolean isNickNameValid() {
        // Only emptiness is checked, so a nickname of spaces passes.
        return !TextUtils.isEmpty(view.getNickName());
    }

    private void requestUploadToken() {
        AccountApi.queryUploadInfo(new Ks3UploadPrepareInfoReq(1), new ResultCallback() {
            @Override
            public void onFailure(HttpResult failureResult) {
                view.showError(activity.getResources().getString(R.string.register_info_upload_avatar_failure));
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                BaseResponse<Ks3UploadInfo> baseResponse = ResponseParser.parseResponse(jsonObject, Ks3UploadInfo.class);
                // The response is kept in uploadInfo before the client task starts, because
                // uploadAvatarFile reads bucket, key and domain from it.
                if (baseResponse.isSuccess()) {
                    uploadInfo = baseResponse.getRspObject();
                    startAvatarUpload();
                } else {
                    view.showError(activity.getResources().getString(R.string.register_info_upload_avatar_failure));
                }
            }
        });
    }

    private void startAvatarUpload() {
        // Client creation runs in an AsyncTask; the upload itself begins from its onPostExecute on
        // the main thread.
        Ks3TokenTask tokenTask = new Ks3TokenTask();
        tokenTask.execute();
    }

    private void showUploadedAvatar() {
        // Does nothing if no upload info was received.
        if (uploadInfo != null) {
            String avatarUrl = Utils.addPicUrlSuffix(uploadInfo.getDownloadUrl());
            view.showAvatar(avatarUrl);
        }
    }

    private void uploadAvatarFile() {
        // The object key goes through Utils.addPicUrlSuffix, as the download URL does in the
        // success handler below. The public-read ACL lets the object be read without a signed
        // request.
        PutObjectRequest putObjectRequest = new PutObjectRequest(uploadInfo.getBucketName(), Utils.addPicUrlSuffix(uploadInfo.getObjectKey()), avatarFile);
        putObjectRequest.setCannedAcl(CannedAccessControlList.PublicRead);
        // The endpoint comes from the upload info on every upload, so it is set before putObject.
        ks3Client.setEndpoint(uploadInfo.getKs3Domain());
        ks3Client.putObject(putObjectRequest, new PutObjectResponseHandler() {
            @Override
            public void onTaskCancel() {

            }

            @Override
            public void onTaskFailure(int arg0, Ks3Error arg1, Header[] arg2, String arg3, Throwable arg4,
                                      StringBuffer arg5) {
                view.showError(activity.getResources().getString(R.string.register_info_upload_avatar_failure));
            }

            @Override
            public void onTaskFinish() {

            }

            @Override
            public void onTaskProgress(double arg0) {

            }

            @Override
            public void onTaskStart() {

            }

            // After the file is stored, the avatar URL is written to the user record, and the
            // avatar is shown only if that call succeeds. A failed upload or a failed record
            // update both show the same avatar-failure message.
            @Override
            public void onTaskSuccess(int arg0, Header[] arg1, StringBuffer arg2) {
                view.showAvatarUploaded();
                AccountApi.setUserAttrSingle(Utils.addPicUrlSuffix(uploadInfo.getDownloadUrl()), new ResultCallback() {

                    @Override
                    public void onFailure(HttpResult failureResult) {
                        view.showError(activity.getResources().getString(R.string.register_info_upload_avatar_failure));
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        showUploadedAvatar();
                    }
                });

            }

        });
    }

    /**
     * Polls every 200 ms for the cropped file. Count runs 0 to 100, so at most 101 waits, 101 ×
     * 200 ms ≈ 20 s. The upload request follows only if the file appeared.
     */
    private class AvatarLoadTask extends AsyncTask<String, Void, Boolean> {
        private int count = 0;
        private boolean getResponse = false;

        protected Boolean doInBackground(String... paramVarArgs) {
            int maxWaitTimes = 100;
            // Stops as soon as the file qualifies, e.g. a file found on the third check returns
            // true after about 600 ms.
            while (!getResponse && count <= maxWaitTimes) {
                try {
                    // 等待裁剪后的图片文件写入完成
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    // An interruption only cuts that sleep short; polling continues.
                    e.printStackTrace();
                }
                // A file of 500 bytes or fewer counts as not yet written, because onImageSelected
                // creates it empty before cropping.
                if (avatarFile.exists() && avatarFile.length() > 500) {
                    getResponse = true;
                }
                count++;
            }
            return getResponse;
        }

        protected void onPostExecute(Boolean paramBoolean) {
            super.onPostExecute(paramBoolean);
            // Boolean.TRUE.equals also treats a null result as failure.
            if (Boolean.TRUE.equals(paramBoolean)) {
                requestUploadToken();
            } else {
                view.showError(activity.getResources().getString(R.string.register_info_upload_avatar_failure));
            }
        }
    }

    /**
     * Builds the Ks3Client off the main thread; for each request it signs, the client asks
     * AccountApi.getKs3Auth with that request's method, headers and resource.
     */
    public class Ks3TokenTask extends AsyncTask<String, Void, String> {

        protected String doInBackground(String... paramVarArgs) {
            ks3Client = new Ks3Client(new AuthListener() {

                @Override
                public AuthResult onCalculateAuth(String method, String contentType,
                                                  String contentMD5, String canonicalizedHeaders,
                                                  String canonicalizedResource, String date) {
                    AuthResult authResult = AccountApi.getKs3Auth(method, contentType, contentMD5,
                            canonicalizedHeaders, canonicalizedResource, date);
                    // A null result is logged and replaced by a new AuthResult carrying
                    // contentMD5, so the client is never handed null.
                    if (authResult == null) {
                        LogUtil.d("KsyunRegisterInfoPresenter", "Get ks3 token error ,return is null");
                        authResult = new AuthResult("", contentMD5);
                    }
                    return authResult;
                }
            }, KsyunLiveClient.sApplicationContext);
            return "";
        }

        protected void onPostExecute(String paramString) {
            super.onPostExecute(paramString);
            // Runs on the main thread after ks3Client has been assigned.
            uploadAvatarFile();
        }
    }

    @Override
    public void onPickImageClick() {
        view.showPhotoChoices();
    }

    @Override
    public void onCropResult(Intent data) {
        // The cropped image is read from avatarFile, the output set in onImageSelected, rather
        // than from the result Intent.
        AvatarLoadTask avatarLoadTask = new AvatarLoadTask();
        avatarLoadTask.execute("");
    }

    @Override
    public void onImageSelected(Uri imageUri) {
        // An invalid image shows a reselect hint and stops before cropping.
        boolean isImageValid = Utils.selectVailedImage(imageUri);
        if (!isImageValid) {
            view.showError(activity.getString(R.string.reselect_image));
            return;
        }

        // Starts the system crop at a 1:1 aspect with a fixed output size from
        // KsyunRegisterInfoActivity, writing to a file instead of returning bitmap data.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(imageUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // The directory and file are recreated empty before each crop, so AvatarLoadTask's length
        // check sees only the new output and not an earlier image.
        File file = new File(Environment.getExternalStorageDirectory() + "/Ask");
        file.mkdir();
        avatarFile = new File(Environment.getExternalStorageDirectory() + "/Ask", "okkk.jpg");
        if (!avatarFile.exists()) {
            try {
                avatarFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                if (avatarFile.exists()) {
                    avatarFile.delete();
                }
                avatarFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(avatarFile));
        intent.putExtra("outputX", KsyunRegisterInfoActivity.avatarWidth);
        intent.putExtra("outputY", KsyunRegisterInfoActivity.avatarHeight);
        intent.putExtra("return-data", false);
        // The crop uses request code 162, the camera 161 and the gallery 160, which lets the
        // activity's result handler tell the three apart.
        activity.startActivityForResult(intent, 162);
    }

    @Override
    public void onTakePhotoClick() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without external storage the camera gets no output URI.
        if (Utils.hasSdcard()) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp_head_image.jpg")));
        }
        activity.startActivityForResult(intent, 161);
    }

    @Override
    public void onChooseFromGalleryClick() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        // Limits the picker to items of type image/jpg.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpg");
        activity.startActivityForResult(intent, 160);
    }

    @Override
    public void onSubmitClick() {
        if (!isNickNameValid()) {
            view.showError(activity.getResources().getString(R.string.register_info_nick_name_incorrect));
            return;
        }
        submitRegisterInfo();
    }

    /**
     * Submits nickname and gender with null as the third attribute. Submitting is shown before the
     * request and hidden in both callbacks, while analytics events are sent only when activity is
     * non-null.
     */
    public void submitRegisterInfo() {
        view.showSubmitting();
        if (activity != null) {
            UmengUtils.reportCustomEvent(activity, "entrance_register_upload_info_click_event", "type", "upload_info");
        }
        AccountApi.setUserAttrTriple(view.getNickName(), view.getGender(), null, new ResultCallback() {
            @Override
            public void onFailure(HttpResult failureResult) {
                if (activity != null) {
                    UmengUtils.reportCustomEvent(activity, "entrance_register_upload_info_result", "type", "failure",
                            "failure_reason", ErrorTypeUtil.getNetworkFailureHint(activity));
                }
                view.hideSubmitting();
                view.showRegisterFailure();
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                view.hideSubmitting();
                BaseResponse<Ks3UploadInfo> baseResponse = ResponseParser.parseResponse(jsonObject, Ks3UploadInfo.class);
                Log.i("上传用户信息", baseResponse.toString());
                Log.i("上传用户信息", view.getGender() + "");
                // Success shows the upload-success state; otherwise the server's failure message
                // is passed to showUploadError.
                if (baseResponse.isSuccess()) {
                    if (activity != null) {
                        UmengUtils.reportCustomEvent(activity, "entrance_register_upload_info_result", "type", "success");
                    }
                    view.showUploadSuccess();
                } else {
                    if (activity != null) {
                        UmengUtils.reportCustomEvent(activity, "entrance_register_upload_info_result", "type", "failure",
                                "failure_reason", ErrorTypeUtil.getErrorHint(activity, baseResponse.getErrNo()));
                    }
                    String failMsg = baseResponse.failMsg();
                    view.showUploadError(failMsg);
                }
            }

        });
    }
}
