/*
 * Runs the photo and form flow of an anchor authority application. openCamera or pickImage start a
 * picker, and cropImage prepares the output file and starts a cropper. waitForImageFile then polls
 * that file in ImageFileWaitTask until it has content. A ready file leads to fetchUploadInfo,
 * which stores uploadInfo and starts Ks3ClientInitTask; that task builds ks3Client and then runs
 * uploadAvatar, whose success sets photoUploaded and shows the uploaded image. submitAuthority
 * checks the form fields and sends the audit request only after that chain has stored uploadInfo
 * and finished an upload.
 */
package com.ksyun.android.ddlive.ui.mainpage.presenter;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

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
import com.ksyun.android.ddlive.ui.enterance.model.Ks3UploadInfo;
import com.ksyun.android.ddlive.ui.mainpage.contract.AnchorAuthorityContract;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.AnchorAuthorityExamineActivity;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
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

public class AnchorAuthorityPresenter2 {


    private AccountApi apiClient;
    /**
     * Created by Ks3ClientInitTask and used by uploadAvatar, so it stays null until an upload
     * chain reaches that task.
     */
    private Ks3Client ks3Client;

    private BaseActivity activity;

    /**
     * Assigned only by cropImage, so cropImage must run before waitForImageFile, whose task polls
     * this file and whose upload sends it.
     */
    private File imageFile;

    /**
     * Upload target returned by the server in fetchUploadInfo. Its bucket, key and domain feed
     * uploadAvatar, and its download URL feeds notifyAvatarUploaded and submitAuthority.
     */
    private Ks3UploadInfo uploadInfo;

    /**
     * Cleared when a new wait starts and set only in the upload success callback, so
     * submitAuthority refuses while a newer photo is still on its way.
     */
    private boolean photoUploaded = false;

    private AnchorAuthorityContract.AnchorAuthorityView view;

    public AnchorAuthorityPresenter2(AccountApi apiClient, AnchorAuthorityContract.AnchorAuthorityView view, BaseActivity activity) {
        this.apiClient = apiClient;
        this.view = view;
        this.activity = activity;
    }

    /**
     * Asks the server where to store the photo. A parsed success is kept in uploadInfo and starts
     * the KS3 client set-up; a network failure and an unsuccessful response both report the same
     * upload failure text to the view.
     */
    private void fetchUploadInfo() {
        Ks3UploadPrepareInfoReq req = new Ks3UploadPrepareInfoReq(2);
        AccountApi.queryUploadInfo(req, new ResultCallback() {
            @Override
            public void onFailure(HttpResult httpResult) {
                view.onUploadFailed(activity.getResources().getString(R.string.register_info_upload_avatar_failure));
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                BaseResponse baseResponse = ResponseParser.parseResponse(jsonObject, Ks3UploadInfo.class);
                if (baseResponse.isSuccess()) {
                    uploadInfo = (Ks3UploadInfo) baseResponse.getRspObject();
                    initKs3Client();
                } else {
                    view.onUploadFailed(activity.getResources().getString(R.string.register_info_upload_avatar_failure));
                }
            }
        });
    }

    /**
     * Starts the system camera with request code 161, which reaches the activity's
     * onActivityResult and tells this result apart from the picker (160) and the cropper (162).
     * Without an SD card no output location is passed to the camera.
     */
    public void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Utils.hasSdcard()) {
            Uri fileSrc = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                    "temp_authority_image.jpg"));
            // 指定照片保存路径（SD卡），temp_authority_image.jpg为一个临时文件，每次拍照后需将这个图片进行剪切
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileSrc);
        }
        activity.startActivityForResult(intent, 161);
    }


    /**
     * Resets photoUploaded before polling, so a submit made during the new upload chain is refused
     * even if an earlier photo had been uploaded.
     */
    public void waitForImageFile(Intent data) {
        photoUploaded = false;
        new ImageFileWaitTask().execute(new String[]{""});
    }

    /**
     * URIs that Utils.selectVailedImage refuses get a reselect hint and nothing more. Any other
     * URI goes to a crop activity that asks for a square (1:1) image of the size set in
     * AnchorAuthorityExamineActivity, written to Ask/authority.jpg on external storage instead of
     * being returned as data.
     */
    public void cropImage(Uri uri) {
        // 点击图片后 截图
        if (!Utils.selectVailedImage(uri)) {
            this.view.showMessage(activity.getString(R.string.reselect_image));
            return;
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // Creates the folder if it is missing; if it already exists, mkdir just returns false and
        // the flow goes on.
        new File(Environment.getExternalStorageDirectory() + "/Ask").mkdir();
        imageFile = new File(Environment.getExternalStorageDirectory() + "/Ask", "authority.jpg");
        // Whether or not the file existed, it ends up newly created and empty, with an IOException
        // only printed. Because it starts at 0 bytes, the later poll, which waits for more than
        // 500 bytes, passes only once the cropper writes new output and not on an earlier crop.
        if (!imageFile.exists())
            try {
                imageFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        else {
            try {
                if (imageFile.exists()) {
                    imageFile.delete();
                }
                imageFile.createNewFile();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
        intent.putExtra("outputX", AnchorAuthorityExamineActivity.cropOutputX);
        intent.putExtra("outputY", AnchorAuthorityExamineActivity.cropOutputY);
        intent.putExtra("return-data", false);

        activity.startActivityForResult(intent, 162);
    }

    /**
     * Opens the gallery picker for images with request code 160 for the activity's result handler.
     */
    public void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpg");
        activity.startActivityForResult(intent, 160);
    }


    /**
     * Polls imageFile every 200 ms until it exceeds 500 bytes. It stops after 101 checks (attempts
     * 0 to 100), about 20.2 s. onPostExecute calls fetchUploadInfo only if the file became
     * ready.
     */
    private class ImageFileWaitTask extends AsyncTask {

        private int attempts = 0;
        private boolean fileReady = false;

        /**
         * Runs on a background thread. Each pass sleeps 200 ms before checking, so even a file
         * that is already ready costs one pass. An interrupt is printed and the loop keeps going.
         */
        protected Boolean waitForFile(String... params) {

            while (!fileReady && attempts <= 100) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                try {
                    if (imageFile.exists() && imageFile.length() > 500) {
                        fileReady = true;
                    }
                } finally {
                    ++attempts;
                }
            }
            // The result tells onFileReady whether the file became ready.
            return fileReady;
        }

        // can use UI thread here
        protected void onFileReady(Boolean result) {
            super.onPostExecute(result);
            // A ready file continues the chain with fetchUploadInfo. A timeout ends it here with
            // the upload failure text and leaves photoUploaded false.
            if (result != null && result) {
                fetchUploadInfo();
            } else {
                view.onUploadFailed(activity.getResources().getString(R.string.register_info_upload_avatar_failure));
            }
        }

        /**
         * The raw AsyncTask overrides cast the untyped arguments and result to the String and
         * Boolean forms that the helper methods take.
         */
        @Override
        protected Object doInBackground(Object[] objects) {
            return waitForFile((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            onFileReady((Boolean) o);
        }
    }

    /**
     * Builds ks3Client on a background thread and, once back on the UI thread, starts
     * uploadAvatar. fetchUploadInfo must have stored uploadInfo first, because uploadAvatar reads
     * it.
     */
    public class Ks3ClientInitTask extends AsyncTask {

        protected String createKs3Client(String... params) {
            // For each signed request the client asks AccountApi.getKs3Auth for a signature over
            // the method, MD5, content type, date, bucket and object name. A null result is
            // swapped for an AuthResult built from an empty string and the content type, so the
            // client is never handed null.
            ks3Client = new Ks3Client(new AuthListener() {
                @Override
                public AuthResult onCalculateAuth(String method, String contentMD5, String contentType, String date, String bucketName,
                                                  String objectName) {
                    // 获取鉴权结果
                    AuthResult authResult = AccountApi.getKs3Auth(method, contentMD5, contentType, date,
                            bucketName, objectName);
                    if (authResult == null) {
                        LogUtil.d("AnchorAuthorityPresenter",
                                "Get ks3 token error ,return is null");
                        authResult = new AuthResult("", contentType);
                    }
                    return authResult;
                }
            }, KsyunLiveClient.sApplicationContext);
            // The returned string is not used by onInitDone.
            return "";
        }

        // can use UI thread here
        protected void onInitDone(String result) {
            super.onPostExecute(result);
            // Runs on the UI thread and starts the upload as soon as the client exists.
            uploadAvatar();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return createKs3Client((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            onInitDone((String) o);
        }
    }


    /**
     * Starts the client task with no arguments, so doInBackground receives an empty array.
     */
    private void initKs3Client() {
        Ks3ClientInitTask ks3ClientInitTask = new Ks3ClientInitTask();
        ks3ClientInitTask.execute(new String[0]);
    }

    /**
     * Uploads imageFile with public-read access, to the bucket and suffixed object key from
     * uploadInfo, at the endpoint uploadInfo names. Utils.addPicUrlSuffix is also applied to the
     * download URL that is shown and submitted later. Only the failure and success callbacks act;
     * the others are empty.
     */
    private void uploadAvatar() {
        PutObjectRequest putObjectRequest = new PutObjectRequest(uploadInfo.getBucketName(),
                Utils.addPicUrlSuffix(uploadInfo.getObjectKey()), imageFile);
        putObjectRequest.setCannedAcl(CannedAccessControlList.PublicRead);
        ks3Client.setEndpoint(uploadInfo.getKs3Domain());
        ks3Client.putObject(putObjectRequest, new PutObjectResponseHandler() {
            @Override
            public void onTaskFailure(int i, Ks3Error e, Header[] headers,
                                      String s, Throwable throwable, StringBuffer stringBuffer) {
                view.onUploadFailed(activity.getResources().getString(R.string.register_info_upload_avatar_failure));

            }

            @Override
            public void onTaskFinish() {
            }

            @Override
            public void onTaskProgress(double progress) {
            }

            @Override
            public void onTaskCancel() {
            }

            @Override
            public void onTaskStart() {
            }

            @Override
            public void onTaskSuccess(int i, Header[] headers, StringBuffer stringBuffer) {
                // Set before the view callbacks, so submitAuthority accepts the photo as soon as
                // success is reported.
                photoUploaded = true;
                view.onUploadSuccess();
                notifyAvatarUploaded();
            }
        });
    }

    /**
     * Shows the uploaded image by its suffixed download URL. The null check skips this when no
     * upload info was stored.
     */
    private void notifyAvatarUploaded() {
        if (uploadInfo != null) {
            LogUtil.e("mUploadInfo", uploadInfo.getDownloadUrl());
            view.showAuthorityImage(Utils.addPicUrlSuffix(uploadInfo.getDownloadUrl()));
        }
    }

    /**
     * Validates in this order: name, QQ, phone presence, phone format, agent ID, ID number and
     * uploaded photo. The first failure shows its snackbar and returns without any request, and
     * only when all checks pass is the audit sent with the suffixed photo URL.
     */
    public void submitAuthority() {
        if (TextUtils.isEmpty(view.getName())) {

            KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext,
                    activity.getResources().getString(R.string.anchor_authority_presenter_invalid_name),
                    3500).show();
            return;
        }
        if (TextUtils.isEmpty(view.getQq())) {
            KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext,
                    activity.getResources().getString(R.string.anchor_authority_presenter_invalid_qq),
                    3500).show();
            return;
        }
        if (TextUtils.isEmpty(view.getPhoneNumber())) {
            KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext,
                    activity.getResources().getString(
                            R.string.anchor_authority_presenter_invalid_phone_num),
                    3500).show();
            return;
        }
        if (!Utils.isMobileNO(view.getPhoneNumber())) {
            KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext,
                    activity.getResources().getString(R.string.register_phone_num_incorrect),
                    3500).show();
            return;
        }
        // An empty agent field is sent as agent 0.
        String agentIdString = "0";

        if (!TextUtils.isEmpty(view.getAgentId())) {
            agentIdString = view.getAgentId();
            if (!Utils.isDigit(agentIdString)) {
                KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext,
                        activity.getResources().getString(R.string.
                                anchor_authority_presenter_invalid_agent_id), 3500).show();
                return;
            }
        }
        int agentId;
        // parseInt throws for digit strings beyond int range, such as 3000000000, which is above
        // 2147483647. The catch reports that with the same agent-ID message.
        try {
            agentId = Integer.parseInt(agentIdString);
        } catch (NumberFormatException e) {
            KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext,
                    activity.getResources().getString(R.string.
                            anchor_authority_presenter_invalid_agent_id), 3500).show();
            return;
        }

        // The ID number must be exactly 18 characters long; its content is not checked here.
        if (TextUtils.isEmpty(view.getIdNumber()) || (view.getIdNumber().length() != 18)) {
            KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext,
                    activity.getResources().getString(
                            R.string.anchor_authority_presenter_invalid_identify),
                    3500).show();
            return;
        }
        // The photo check needs a non-null uploadInfo and a finished upload.
        if (uploadInfo == null || !photoUploaded) {
            KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext,
                    activity.getResources().getString(
                            R.string.anchor_authority_presenter_upload_photo),
                    3500).show();
            return;
        }
        AccountApi.anchorSubmitAudit(view.getName(), view.getQq(), view.getPhoneNumber(),
                agentId, view.getIdNumber(), Utils.addPicUrlSuffix(uploadInfo.getDownloadUrl()), new ResultCallback() {
            @Override
            public void onFailure(HttpResult httpResult) {
                view.showMessage(activity.getResources().getString(R.string.apply_authority_failure));
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                BaseResponse baseResponse = ResponseParser.parseResponse(jsonObject, null);
                if (baseResponse.isSuccess()) {
                    view.onSubmitSuccess();
                } else if (baseResponse.getErrNo() == 1290) {
                    view.showMessage(activity.getResources().getString(
                            R.string.agent_not_found));
                } else {
                    if (!TextUtils.isEmpty(baseResponse.getRspHeader().getErrMsg())) {
                        view.showMessage(baseResponse.getRspHeader().getErrMsg());
                    } else {
                        view.showMessage(activity.getResources().getString(
                                R.string.apply_authority_failure));
                    }
                }
            }
        });
    }

}
