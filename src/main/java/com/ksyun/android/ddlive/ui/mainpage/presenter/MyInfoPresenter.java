/*
 * Drives a profile screen: it launches gallery, camera and crop activities for a new avatar,
 * uploads the cropped image to KS3 storage and records its URL on the account, and also saves
 * profile fields, queries avatar review state and fetches an agent id. The avatar path is a chain
 * of callbacks: a crop method sets avatarFile and starts the crop activity, waitForAvatarFile
 * polls that file on a background thread, fetchUploadInfo asks the server for bucket, key and
 * domain, Ks3ClientInitTask builds the client off the main thread, and uploadAvatar sends the file
 * and then updates the account. The fields avatarFile, uploadInfo and ks3Client carry state from
 * one step to the next, so each step relies on the one before it having set its field. Results and
 * errors go back to the screen through the MyInfoView.
 */
package com.ksyun.android.ddlive.ui.mainpage.presenter;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.api.request.AccountApi;
import com.ksyun.android.ddlive.api.request.ResponseParser;
import com.ksyun.android.ddlive.base.activity.BaseActivity;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.request.Ks3UploadPrepareInfoReq;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.QueryAgentIdResponse;
import com.ksyun.android.ddlive.bean.protocol.response.STQueryAvatarAuditRsp;
import com.ksyun.android.ddlive.f.callback.ResultCallback;
import com.ksyun.android.ddlive.f.error.HttpResult;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.enterance.model.Ks3UploadInfo;
import com.ksyun.android.ddlive.ui.mainpage.contract.MyInfoContract.MyInfoView;
import com.ksyun.android.ddlive.ui.mainpage.view.myinfo.MyInfoActivity;
import com.ksyun.android.ddlive.utils.Android7AdapationUtil;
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

import org.apache.http.Header;
import org.json.JSONObject;

public class MyInfoPresenter {
    private AccountApi api;
    private MyInfoView view;
    private final BaseActivity activity;
    /**
     * Target of the crop output; set by cropAvatar or cropImageWithProvider and read later by the
     * poll task and by uploadAvatar, so it must be set before waitForAvatarFile runs.
     */
    private File avatarFile;
    /**
     * Built on a background thread by Ks3ClientInitTask and used by uploadAvatar afterwards.
     */
    private Ks3Client ks3Client;
    /**
     * Bucket, object key, endpoint domain and download URL from the server; set in fetchUploadInfo
     * and read by uploadAvatar and notifyAvatarUploaded.
     */
    private Ks3UploadInfo uploadInfo;

    public MyInfoPresenter(AccountApi api, MyInfoView view,BaseActivity activity) {
        this.api = api;
        this.view = view;
        this.activity = activity;
    }

    /**
     * Asks the server for upload parameters and, on a successful reply, stores them and starts the
     * client setup that ends in the upload. Transport failures and unsuccessful replies both show
     * the avatar error, but only while the device reports a network connection, so failures while
     * offline stay silent.
     */
    private void fetchUploadInfo() {
        AccountApi.queryUploadInfo(new Ks3UploadPrepareInfoReq(1), new ResultCallback() {
            @Override
            public void onFailure(HttpResult result) {
                if (NetworkUtil.isNetworkConnected(activity)) {
                    view.showAvatarError(activity.getResources().getString(R.string.register_info_upload_avatar_failure));
                }
            }

            @Override
            public void onSuccess(JSONObject data) {
                BaseResponse response = ResponseParser.parseResponse(data, Ks3UploadInfo.class);
                if (response.isSuccess()) {
                    // Must be stored before startKs3ClientInit, since uploadAvatar reads it once
                    // the client task finishes.
                    uploadInfo = (Ks3UploadInfo) response.getRspObject();
                    startKs3ClientInit();
                } else {
                    if (NetworkUtil.isNetworkConnected(activity)) {
                        view.showAvatarError(activity.getResources().getString(R.string.register_info_upload_avatar_failure));
                    }
                }
            }
        });
    }

    private void startKs3ClientInit() {
        // The array handed to execute has runtime type String[], which is what lets doInBackground
        // cast its params to String[]; calling execute() with no arguments would pass an Object[]
        // and that cast would throw ClassCastException.
        new Ks3ClientInitTask().execute(new String[0]);
    }

    /**
     * Creates the KS3 client in doInBackground and, back on the main thread in onPostExecute,
     * starts the upload; the String result carries nothing that is used.
     */
    public class Ks3ClientInitTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return initKs3Client((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // Runs on the main thread after initKs3Client has assigned ks3Client, so the client is
            // in place when uploadAvatar runs.
            finishInit((String) result);
        }

        protected void finishInit(String result) {
            super.onPostExecute(result);
            uploadAvatar();
        }

        protected String initKs3Client(String... key) {
            // The client asks this listener to sign each request; signing is handed to
            // AccountApi.getKs3Auth with the same verb, host, bucket, object, access id and date
            // values.
            ks3Client = new Ks3Client(new AuthListener() {
                @Override
                public AuthResult onCalculateAuth(String HTTPVerb, String CNAME, String bucketname,
                                                  String ObjectName,
                                                  String accessid, String date) {
                    AuthResult authResult = AccountApi.getKs3Auth(HTTPVerb, CNAME, bucketname,
                            ObjectName, accessid, date);
                    // When no signature comes back, a result built from an empty string and the
                    // bucket name is returned instead of null.
                    if (authResult == null) {
                        LogUtil.d("MyInfoPresenter", "Get ks3 token error ,return is null");
                        authResult = new AuthResult("", bucketname);
                    }
                    return authResult;
                }
            }, KsyunLiveClient.sApplicationContext);
            // finishInit ignores this value; the useful output is the ks3Client field.
            return "";

        }
    }


    /**
     * 上传头像
     */
    private void uploadAvatar() {
        // Needs both uploadInfo and avatarFile set. The object key here and the download URL saved
        // later both pass through Utils.addPicUrlSuffix, so the two stay in step if that helper
        // changes.
        PutObjectRequest request = new PutObjectRequest(uploadInfo.getBucketName(),
                Utils.addPicUrlSuffix(uploadInfo.getObjectKey()), avatarFile);
        // Public-read ACL lets the stored object be fetched through the download URL without a
        // signed request.
        request.setCannedAcl(CannedAccessControlList.PublicRead);
        // The endpoint comes from each server reply, so it is set on the client before every put.
        ks3Client.setEndpoint(uploadInfo.getKs3Domain());
        ks3Client.putObject(request, new PutObjectResponseHandler() {

            @Override
            public void onTaskStart() {
            }

            @Override
            public void onTaskProgress(double progress) {
            }

            @Override
            public void onTaskSuccess(int statusCode, Header[] headers, StringBuffer response) {
                AccountApi.setUserAttrSingle(Utils.addPicUrlSuffix(uploadInfo.getDownloadUrl()),
                        new ResultCallback() {
                            @Override
                            public void onFailure(HttpResult result) {
                                if (NetworkUtil.isNetworkConnected(activity)) {
                                    view.showAvatarError(activity.getResources().getString(R.string.register_info_upload_avatar_failure));
                                }
                            }

                            @Override
                            public void onSuccess(JSONObject data) {
                                BaseResponse response = ResponseParser.parseResponse(data, null);
                                if (response.isSuccess()) {
                                    UserInfoManager.refreshUserData();
                                    notifyAvatarUploaded();
                                } else if(response.getErrNo()==1170){
                                    view.setAvatarUploaded(true);
                                    view.refreshView();
                                    view.showToast(activity.getResources().getString(R.string.author_head_upload_success));
                                } else {
                                    if (NetworkUtil.isNetworkConnected(activity)) {
                                        // Unlike the other failure paths, this one reports through
                                        // a toast rather than showAvatarError.
                                        view.showToast(activity.getResources().getString(R.string.register_info_upload_avatar_failure));
                                    }
                                }
                            }
                        });
            }

            @Override
            public void onTaskFailure(int statusCode, Ks3Error error, Header[] headers,
                                      String errorMsg,
                                      Throwable throwable, StringBuffer buffer) {
                // Storage upload failures show the avatar error only while connected, like the
                // other failure paths.
                if (NetworkUtil.isNetworkConnected(activity)) {
                    view.showAvatarError(activity.getResources().getString(R.string.register_info_upload_avatar_failure));
                }
            }

            @Override
            public void onTaskFinish() {
            }

            @Override
            public void onTaskCancel() {
            }
        });

    }

    /**
     * Guarded because uploadInfo stays unset until fetchUploadInfo has succeeded.
     */
    private void notifyAvatarUploaded() {
        if (uploadInfo != null) {
            view.showAvatar(Utils.addPicUrlSuffix(uploadInfo.getDownloadUrl()));
        }
    }

    public void reloadView() {
        view.refreshView();
    }

    /**
     * Sends every profile field read from the view in one request, passing updateType through to
     * the server; type 6 also requires a non-empty user name. For example, saveUserInfo(6) with an
     * empty name shows myinfo_user_name_empty and returns before loading is shown or any request
     * is sent.
     */
    public void saveUserInfo(final int updateType) {
        if (updateType == 6 && TextUtils.isEmpty(view.getUserName())) {
            view.showError(activity.getResources().getString(R.string.myinfo_user_name_empty));
            return;
        }
        view.showLoading();
        AccountApi.setUserAttrFull(view.getUserName(), view.getGender(), view.getAge(), view
                        .getNickname(),
                view.getSignature(), view.getAddress(), view.getHobby(), updateType, new
                        ResultCallback() {
                            @Override
                            public void onFailure(HttpResult result) {
                                // For types 6 and 7 the edit state is reset on every outcome,
                                // including transport failure.
                                if (updateType == 6 || updateType == 7) view.resetEditState();
                                // A status code of -1 selects the no-network message; any other
                                // failure gets the generic save-failure message, and both
                                // re-enable saving.
                                if (result.getStatusCode() == -1) {
                                    view.hideLoading();
                                    view.showToast(activity.getResources().getString(R.string
                                            .app_not_have_network));
                                    view.setSaveEnabled(true);
                                } else {
                                    view.hideLoading();
                                    view.showToast(activity.getResources().getString(R.string
                                            .myinfo_save_fail));
                                    view.setSaveEnabled(true);
                                }
                            }

                            @Override
                            public void onSuccess(JSONObject data) {
                                // Loading is hidden before parsing, so every reply clears it
                                // whether or not it succeeded.
                                view.hideLoading();
                                BaseResponse response = ResponseParser.parseResponse(data, null);
                                if (response.isSuccess()) {
                                    if (updateType == 6 || updateType == 7) view.resetEditState();
                                    // After a successful save of type 6 or 7, the value just saved
                                    // is read back from the view and shown in its display field.
                                    if (updateType == 6){
                                        view.showUserName(view.getUserName());
                                    }else if(updateType == 7){
                                        view.showNickname(view.getNickname());
                                    }
                                    // Both branches refresh user data, show the saved message and
                                    // end editing.
                                    if (UserInfoManager.getUserInfo().getIsAnchor()) {
                                        UserInfoManager.refreshUserData();
                                        view.showToast(activity.getResources().getString(R.string.myinfo_save));
                                        view.finishEditing();
                                    } else {
                                        UserInfoManager.refreshUserData();
                                        view.showToast(activity.getResources().getString(R.string.myinfo_save));
                                        view.finishEditing();

                                    }
                                } else {
                                    // Error 1250 shows the server message as is; other errors show
                                    // it only when non-empty and otherwise fall back to the
                                    // generic save-failure toast.
                                    if (response.getErrNo() == 1250) {
                                        view.showError(response.getRspHeader().getErrMsg());
                                    } else if (!TextUtils.isEmpty(response.getRspHeader
                                            ().getErrMsg())) {
                                        view.showError(response.getRspHeader().getErrMsg());
                                    } else {
                                        view.showToast(activity.getResources().getString(R.string
                                                .myinfo_save_fail));
                                    }
                                }
                            }
                        });
    }

    /**
     * The Intent argument is not read; the task polls avatarFile, which an earlier crop call must
     * have set.
     */
    public void waitForAvatarFile(Intent data) {
        new AvatarFileWaitTask().execute(new String[]{""});
    }

    /**
     * Polls avatarFile until the crop result has been written, then starts the upload chain or
     * reports failure.
     */
    private class AvatarFileWaitTask extends AsyncTask {
        private boolean fileReady = false;
        private int waitCount = 0;

        @Override
        protected Object doInBackground(Object[] params) {
            return waitForFile((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onFileReady((Boolean) result);
        }

        protected Boolean waitForFile(String... params) {
            // Each pass sleeps 200 ms and then checks the file; waitCount runs from 0 through 100,
            // so the loop makes at most 101 passes, about 20.2 seconds, before giving up.
            while (!fileReady && waitCount <= 100) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    // An interrupted sleep is printed and the loop carries on, still counting the
                    // pass.
                    e.printStackTrace();
                }
                // The crop methods leave an empty file behind, so requiring more than 500 bytes
                // waits for new content instead of accepting that empty file.
                if (avatarFile.exists() && avatarFile.length() > 500) {
                    fileReady = true;
                }
                waitCount++;
            }
            // Returns whether the file became ready; onFileReady starts fetchUploadInfo only then.
            return fileReady;
        }

        /**
         * Runs on the main thread; a false or null result shows the avatar error.
         */
        protected void onFileReady(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (aBoolean != null && aBoolean) {
                fetchUploadInfo();
            } else {
                view.showAvatarError(activity.getResources().getString(R.string.register_info_upload_avatar_failure));
            }
        }
    }

    public void cropAvatar(Uri uri){
        if (!Utils.selectVailedImage(uri)) {
            view.showToast(activity.getString(R.string.reselect_image));
            return;
        } else {
            Intent avatarIntent = new Intent("com.android.camera.action.CROP");
            avatarIntent.setDataAndType(uri, "image/*");
            avatarIntent.putExtra("crop", "true");
            avatarIntent.putExtra("aspectX", 1);
            avatarIntent.putExtra("aspectY", 1);
            File file=new File(Environment.getExternalStorageDirectory()+ "/Ask");
            file.mkdir();
            avatarFile = new File(Environment.getExternalStorageDirectory() +
                    "/Ask",
                    "okkk.jpg");
            // The file is deleted if present and recreated empty either way, so a stale image from
            // an earlier crop cannot pass the poll's size check.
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
            avatarIntent.putExtra("output", Uri.fromFile(avatarFile));
            Log.e("lxxx", "Uri.fromFile(avatarImgFileM)" + Uri.fromFile(avatarFile).toString());
            avatarIntent.putExtra("outputX", MyInfoActivity.AVATAR_OUTPUT_X);
            avatarIntent.putExtra("outputY", MyInfoActivity.AVATAR_OUTPUT_Y);
            // With return-data false the cropped image is expected in the output file, which
            // AvatarFileWaitTask watches, rather than in the result Intent.
            avatarIntent.putExtra("return-data", false);
            activity.startActivityForResult(avatarIntent, 162);
        }
    }

    /**
     * Opens the picker for external images with request code 160.
     */
    public void pickImageFromGallery(){
        //选择图片
        Intent avatarIntent=new Intent(Intent.ACTION_PICK,null);
        avatarIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/jpg");
        activity.startActivityForResult(avatarIntent,160);

    }

    /**
     * Crops the image with URI read and write permissions granted.
     */
    public void cropImageWithProvider(Uri uri){
        Intent intentCrop = new Intent("com.android.camera.action.CROP");
        intentCrop.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intentCrop.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intentCrop.setDataAndType(uri, "image/*");
        intentCrop.putExtra("crop", "true");
        intentCrop.putExtra("aspectX", 1);
        intentCrop.putExtra("aspectY", 1);
        File file=new File(Environment.getExternalStorageDirectory()+"/Ask");
        file.mkdir();
        avatarFile = new File(Environment.getExternalStorageDirectory() +"/Ask",
                "okkk.jpg");


        // f1 names the same file as avatarFile; getUriForFile throws if that path is not covered
        // by the provider's configured paths.
        File f = new File(Environment.getExternalStorageDirectory(), "Ask");
        File f1 = new File(f, "okkk.jpg");
        Uri outputUri = FileProvider.getUriForFile(activity, activity
                .getApplicationContext().getPackageName() + ".provider", f1);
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
        intentCrop.putExtra("output", outputUri);
        // Putting the URI in ClipData lets the read and write grant flags cover the output URI,
        // which travels in an extra rather than as the Intent data.
        intentCrop.setClipData(ClipData.newRawUri("output", outputUri));
        intentCrop.putExtra("outputX", MyInfoActivity.AVATAR_OUTPUT_X);
        intentCrop.putExtra("outputY",MyInfoActivity.AVATAR_OUTPUT_Y);
        intentCrop.putExtra("return-data", false);
        activity.startActivityForResult(intentCrop, 162);
    }

    public void captureAvatar(){
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可以用，可用进行存储
        if (Utils.hasSdcard()) {
            if (Android7AdapationUtil.isAndroidN()) {
                File f = new File(Environment.getExternalStorageDirectory(), "images");
                File f1 = new File(f, "temp_head_image.jpg");
                if (!f1.getParentFile().exists()) {
                    f1.getParentFile().mkdirs();
                }
                Uri uri = FileProvider.getUriForFile(activity, activity
                        .getApplicationContext().getPackageName() + ".provider", f1);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File
                        (Environment.getExternalStorageDirectory(), "temp_head_image.jpg")));

            }
        }
        activity.startActivityForResult(intent, 161);
    }


    /**
     * A failed request and an unsuccessful reply show the same avatar_audit_req_failure toast;
     * only a successful reply reaches showAvatarAudit.
     */
    public void queryAvatarAudit(){
        AccountApi.queryIconReviewStat(new ResultCallback() {
            @Override
            public void onFailure(HttpResult result) {
                view.showToast(activity.getResources().getString(R.string.avatar_audit_req_failure));
            }

            @Override
            public void onSuccess(JSONObject data) {
                BaseResponse response = ResponseParser.parseResponse(data, STQueryAvatarAuditRsp.class);
                if (response.isSuccess()) {
                    view.showAvatarAudit((STQueryAvatarAuditRsp) response.getRspObject());
                } else {
                    view.showToast(activity.getResources().getString(R.string.avatar_audit_req_failure));
                }
            }
        });
    }

    /**
     * Loading is shown first and hidden in both callbacks; an unsuccessful reply is dropped
     * without a message, while a transport failure shows get_agent_id_failed.
     */
    public void queryAgentId(){
        view.showLoading();
        AccountApi.queryUserAgent(new ResultCallback() {
            @Override
            public void onFailure(HttpResult result) {
                view.hideLoading();
                view.showToast(activity.getResources().getString(R.string.get_agent_id_failed));
            }

            @Override
            public void onSuccess(JSONObject data) {
                view.hideLoading();
                BaseResponse response = ResponseParser.parseResponse(data, QueryAgentIdResponse
                        .class);
                if (response.isSuccess()) {
                    view.showAgentId((QueryAgentIdResponse) response.getRspObject());
                }

            }
        });
    }

}
