/*
 * Runs the streamer's pre-live screen. It starts a live room, joins that room's chat room,
 * optionally shares to a social platform, and lets the user choose and upload a cover image.
 * beginLive calls the room service, and on success joinRoom joins the chat room; if the join keeps
 * failing, endLive closes the room. Once joined, the view gets the room info either at once or
 * after the share callback. The cover path runs pickImage or takePhoto, then cropImage or
 * cropPhoto (which set coverFile), then waitForCoverFile, requestUploadPrepare (sets uploadInfo),
 * Ks3InitTask (sets ks3Client), putCover and finally uploadCover, so each shared field is filled
 * before the next step reads it.
 */
package com.ksyun.android.ddlive.ui.livestreamer.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;
import cn.sharesdk.wechat.utils.WechatTimelineNotSupportedException;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.api.request.AccountApi;
import com.ksyun.android.ddlive.api.request.ResponseParser;
import com.ksyun.android.ddlive.api.request.RoomApi;
import com.ksyun.android.ddlive.bean.business.UserInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.request.Ks3UploadPrepareInfoReq;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.BeginLiveResponse;
import com.ksyun.android.ddlive.bean.protocol.response.CoverPicUrlInfo;
import com.ksyun.android.ddlive.bean.protocol.response.EndLiveResponse;
import com.ksyun.android.ddlive.bean.protocol.response.GetMyCoverPicResponse;
import com.ksyun.android.ddlive.chat.ChatManager;
import com.ksyun.android.ddlive.f.callback.ResultCallback;
import com.ksyun.android.ddlive.f.error.HttpResult;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.enterance.model.Ks3UploadInfo;
import com.ksyun.android.ddlive.ui.livestreamer.contract.LiveStreamerContract;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.AnchorAuthorityExamineActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.myinfo.MyInfoActivity;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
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

import io.rong.imlib.RongIMClient;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class LivePreparePresenter {
    private final LiveStreamerContract.LiveStreamerView view;
    private final RoomApi     roomService;
    /**
     * Snapshot taken once in the constructor; joinRoom's share reads name, avatar and id from it,
     * while uploadCover and loadCoverPics call UserInfoManager.getUserInfo() again when they
     * update the cover URL.
     */
    private final UserInfo userInfo;

    /**
     * Chat-room join attempt counter. It starts at 1, so a join is tried 4 times in all (counts 1,
     * 2, 3, then 4 > 3) before the live is ended. A successful join or the end of the retries sets
     * it back to 1.
     */
    private volatile int     retryCount     = 1;
    private volatile boolean retrying       = false;
    private static final String TAG = LivePreparePresenter.class.getSimpleName();
    /**
     * Set only in joinRoom's onSuccess; shareHandler reads it to show the live info after a share
     * error, so a share error is handled only after a successful chat join has stored it.
     */
    private BaseResponse<BeginLiveResponse> beginResponse;

    private Context context;

    /**
     * Replaced by cropImage (authority.jpg) or cropPhoto (okkk.jpg) under external storage /Ask;
     * the crop activity writes into it, CoverFileWaitTask polls it and putCover uploads it.
     */
    private File coverFile;

    private final int FLAG_ONE = 1;

    private final int FLAG_TWO = 2;
    private final int FLAG_THREE = 3;

    /**
     * Built on a background thread by Ks3InitTask and read by putCover from that task's
     * onPostExecute.
     */
    private Ks3Client ks3Client;

    /**
     * Filled by requestUploadPrepare; supplies the bucket, object key, endpoint domain and
     * download URL that putCover and its success callback use.
     */
    private Ks3UploadInfo uploadInfo;

    private AccountApi coverApi;

    /**
     * Recorded as soon as beginLive's request returns a response, before its success flag is
     * checked.
     */
    private long topicId;

    private String topicName;

    public LivePreparePresenter(final LiveStreamerContract.LiveStreamerView view, Context context, RoomApi roomService) {
        this.view = view;
        this.roomService = roomService;
        this.context = context;
        // The user info is read here once, so later changes to the stored user are not seen
        // through this field.
        userInfo = UserInfoManager.getUserInfo();
        coverApi = new AccountApi();
    }

    /**
     * A Handler made with the no-argument constructor is bound to the Looper of the thread that
     * builds the presenter, so share errors posted here update the snackbar and view on that
     * thread whatever thread the share listener calls onError from.
     */
    private Handler shareHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            String toastString = "";
            switch (msg.what) {
                // Only what == 2 is handled, which is what the share listener's onError sends.
                // Both WeChat exception types map to the same unavailable-client text, a Throwable
                // whose text contains "prevent duplicate publication" leaves the text empty, and
                // any other error gets the generic share-failure text.
                case 2: {
                    if(msg.obj instanceof WechatClientNotExistException) {
                        toastString = KsyunLiveClient.sApplicationContext.getString(R.string.wechat_client_inavailable);
                    } else if (msg.obj instanceof WechatTimelineNotSupportedException) {
                        toastString = KsyunLiveClient.sApplicationContext.getString(R.string.wechat_client_inavailable);
                    } else if (msg.obj instanceof Throwable && msg.obj.toString() != null && msg.obj.toString().contains("prevent duplicate publication")) {
                        toastString = "";
                    } else if (msg.obj.toString().contains("error")) {
                        toastString = KsyunLiveClient.sApplicationContext.getString(R.string.share_failed_error);
                    } else {
                        toastString = KsyunLiveClient.sApplicationContext.getString(R.string.share_failed_error);
                    }
                    // An empty text means no snackbar is shown for the duplicate-publication case.
                    if (toastString.length() > 0) {
                        KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, toastString, 3500).show();
                    }
                    // Like onComplete and onCancel, an error still ends by showing the live info,
                    // so a failed share does not stop the live from going ahead.
                    view.showLiveInfo(ResponseParser.parseRoomInfo(beginResponse), beginResponse.getRspObject());
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Joins the chat room of the room just begun. On error it calls itself with the same
     * arguments, so each retry is a fresh join on the same room; when the counter has passed 3 the
     * live is ended instead. On success it caches the response, optionally shares, and resets the
     * counter.
     */
    private void joinRoom(final BaseResponse<BeginLiveResponse> response, final String shareType) {
        LogUtil.i("KSY_LOG_STREAMER", "LivePreparePresenter, doRongImJoinRoom");
        ChatManager.joinChatRoom(response.getRspObject().getRoomId(), -1, new RongIMClient.OperationCallback() {
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LogUtil.i("KSY_LOG_STREAMER", "LivePreparePresenter, doRongImJoinRoom error, RongIMClient error code = " + errorCode);

                if (retryCount > 3) {
                    LogUtil.i("KSY_LOG_STREAMER", "LivePreparePresenter,doRongImJoinRoom onError,retry time over max ");
                    retryCount = 1;
                    // After the last failed join the view is switched back to its loading state
                    // and the room is closed on the server; endLive only logs its outcome, so
                    // nothing else updates the view here.
                    view.showLoading();
                    endLive(response);
                } else {
                    retryCount++;
                    LogUtil.i("KSY_LOG_STREAMER", "LivePreparePresenter,doRongImJoinRoom onError,retry time = " + retryCount);
                    joinRoom(response, shareType);
                }
            }

            @Override
            public void onSuccess() {
                LogUtil.i("KSY_LOG_STREAMER", "LivePreparePresenter, doRongImJoinRoom success");
                // Cached so shareHandler can still reach the response after this callback has
                // returned.
                beginResponse = response;
                //分享
                if(shareType != null) {
                    LogUtil.i("KSY_LOG_STREAMER", "LivePreparePresenter, doRongImJoinRoom with share type = " + shareType);
                    // Each of the three listener outcomes ends in showLiveInfo: complete and
                    // cancel call it directly, while error goes through shareHandler so a message
                    // can be shown first.
                    Utils.sharaToSocial(userInfo.getUserName(), userInfo.getAvatarUrl(), response.getRspObject().getRoomId(), userInfo.getUserId(), shareType, response.getRspObject().getLiveId(), new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                            LogUtil.i("KSY_LOG_STREAMER", "LivePreparePresenter, share success");
                            view.showLiveInfo(ResponseParser.parseRoomInfo(response), response.getRspObject());
                        }

                        @Override
                        public void onError(Platform platform, int arg1, Throwable throwable) {
                            LogUtil.i("KSY_LOG_STREAMER", "LivePreparePresenter, share error");
                            // obtainMessage returns a message already targeted at shareHandler,
                            // which is why sendMessage needs no target.
                            Message message = shareHandler.obtainMessage();
                            message.what = 2;
                            message.arg1 = arg1;
                            message.obj = throwable;
                            shareHandler.sendMessage(message);
                        }

                        @Override
                        public void onCancel(Platform platform, int i) {
                            LogUtil.i("KSY_LOG_STREAMER", "LivePreparePresenter, share cancel");
                            view.showLiveInfo(ResponseParser.parseRoomInfo(response), response.getRspObject());
                        }
                    }, view.getContext(), 0);
                } else {
                    LogUtil.i("KSY_LOG_STREAMER", "LivePreparePresenter, doRongImJoinRoom without share type");
                    view.showLiveInfo(ResponseParser.parseRoomInfo(response), response.getRspObject());
                }
                // Reset after the join succeeds so a later join starts counting from 1 again; this
                // runs right after the share is started, not after its result arrives.
                retryCount = 1;
            }
        });
    }

    /**
     * Asks the room service to close the room by its id. Both outcomes are only logged; there is
     * no retry and no view change.
     */
    private void endLive(final BaseResponse<BeginLiveResponse> response) {
        LogUtil.i("KSY_LOG_STREAMER", "LivePreparePresenter,doEndLiveAction");
        roomService.endLive(response.getRspObject().getRoomId(), new ResultCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                BaseResponse<EndLiveResponse> endResponse = ResponseParser.parseResponse(response,EndLiveResponse.class);
                if(endResponse.isSuccess()) {
                    LogUtil.i("KSY_LOG_STREAMER", "LivePreparePresenter,doEndLiveAction success");
                } else {
                    LogUtil.i("KSY_LOG_STREAMER", "LivePreparePresenter,doEndLiveAction received,not success");
                }
            }

            @Override
            public void onFailure(HttpResult result) {
                LogUtil.i("KSY_LOG_STREAMER", "LivePreparePresenter,doEndLiveAction failure");
            }
        });
    }

    /**
     * Last step of the cover upload: registers the uploaded image URL with the account service. On
     * a success response the cached user's cover URL is updated before the view shows its end
     * state and the tip with that URL; a failed response or a request failure both show the
     * cover-upload failure text.
     */
    private void uploadCover(final String coverUrl) {
        coverApi.setUserCoverPic(coverUrl,1, new ResultCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                BaseResponse baseResp = ResponseParser.parseResponse(response, null);
                if (baseResp.isSuccess()) {
                    UserInfoManager.getUserInfo().setCoverImageUrl(coverUrl);
                    view.showEndState();
                    view.showTip(coverUrl);
                } else {
                    view.showMessage(context.getResources().getString(R.string.ksyun_upload_live_cover_failure));
                }
            }

            @Override
            public void onFailure(HttpResult result) {
                view.showMessage(context.getResources().getString(R.string.ksyun_upload_live_cover_failure));
            }
        });
    }

    public void refreshUserData() {
        UserInfoManager.refreshUserData();
    }

    /**
     * Starts a fresh background poll for the cropped cover; the upload chain begins only once the
     * file passes CoverFileWaitTask's size check.
     */
    public void waitForCoverFile(Intent result) {
        CoverFileWaitTask task = new CoverFileWaitTask();
        task.execute("");
    }

    /**
     * The name sent to beginLive is the view's room id string.
     */
    private String getLiveName() {
        return view.getRoomId();
    }

    /**
     * Used by loadCoverPics whenever no usable default cover is found; it closes the room through
     * the view.
     */
    private void clearCover() {
        view.closeRoom();
    }

    /**
     * An image Uri that fails Utils.selectVailedImage shows a reselect toast and no crop starts.
     */
    public void cropImage(Uri uri) {
        if (!Utils.selectVailedImage(uri)) {
            view.showToast(context.getResources().getString(R.string.reselect_image));
            return;
        }

        // Square (1:1) crop whose output size comes from AnchorAuthorityExamineActivity's crop
        // constants.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        File dirs = new File(Environment.getExternalStorageDirectory().toString()+ "/Ask");
        dirs.mkdir();
        coverFile = new File(Environment.getExternalStorageDirectory().toString()+ "/Ask", "authority.jpg");
        // Both branches leave a new empty file at this path. Deleting an older crop matters
        // because CoverFileWaitTask treats any file over 500 bytes as ready, so a leftover image
        // would pass the check before the new crop is written.
        if(!coverFile.exists()){
            try {
                coverFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }}else{
            try {
                if(coverFile.exists())
                    coverFile.delete();
                coverFile.createNewFile();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The crop activity writes its result into coverFile through a plain file Uri.
        intent.putExtra( MediaStore.EXTRA_OUTPUT, Uri.fromFile(coverFile));

        intent.putExtra("outputX", AnchorAuthorityExamineActivity.CROP_WIDTH);
        intent.putExtra("outputY", AnchorAuthorityExamineActivity.CROP_HEIGHT);
        intent.putExtra("return-data", false); // 若为false则表示不返回数据
        // Both crop methods use request code 162, so the caller cannot tell them apart by code.
        view.startActivityForResult(intent, 162);
    }

    /**
     * Without a network connection it only shows the request-failed error and sends nothing.
     * Otherwise a null location is sent as an empty string. On a response the topic is recorded
     * and the view switches state: success leads to joinRoom, error number 1250 shows the server's
     * message, and any other error is logged and shows failMsg().
     */
    public void beginLive(final String shareType, Boolean idOpen, final long topicId,final String topicName,String location) {
        if (NetworkUtil.isNetworkConnected(context)) {
            LogUtil.i("KSY_LOG_STREAMER", "LivePreparePresenter onPrepareInfoReady, live name = " + getLiveName() + ", topicName = " + topicName + ",topicId = " + topicId);
            Utils.sendUserRoomState(-1,null);
            view.hideLoading();
            view.setFollowed(false);
            LogUtil.i("KSY_LOG_STREAMER", "LivePreparePresenter, beginLive");
            String locationStr = location == null?"":location;
            roomService.beginLive(getLiveName(), idOpen, topicId,topicName,locationStr, new ResultCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    LivePreparePresenter.this.topicId = topicId;
                    LivePreparePresenter.this.topicName = topicName;
                    view.showProgress();
                    view.setFollowed(true);
                    // This local shadows the beginResponse field; the field is filled only after
                    // the chat join succeeds.
                    BaseResponse<BeginLiveResponse> beginResponse = ResponseParser.parseResponse(response, BeginLiveResponse.class);

                    if (beginResponse.isSuccess()) {
                        LogUtil.i("KSY_LOG_STREAMER", "LivePreparePresenter,beginLive success");
                        joinRoom(beginResponse, shareType);
                    } else {
                        // Error number 1250 shows the header's message directly and, unlike the
                        // other error branch, does not call showLoading.
                        if (beginResponse.getErrNo() == 1250) {
                            view.showError(beginResponse.getRspHeader().getErrMsg());
                            view.setFollowed(true);
                        } else {
                            LogUtil.e("KSY_LOG_STREAMER", "LivePreparePresenter,beginLive received ,not success, errorNum = " + beginResponse.getRspHeader().getErrNo() +
                                    ", errorMsg = " + beginResponse.getRspHeader().getErrMsg());
                            view.setFollowed(true);
                            view.showLoading();
                            String msg = beginResponse.failMsg();
                            view.showError(msg);
                        }
                    }
                }

                // An HTTP failure shows no error text; it only restores the view's progress,
                // follow and loading state.
                @Override
                public void onFailure(HttpResult result) {
                    view.showProgress();
                    view.setFollowed(true);

                    LogUtil.d("KSY_LOG_STREAMER", "LivePreparePresenter,beginLive failure");
                    view.showLoading();

                }

            });
        } else {
            view.showError( context.getResources().getString(R.string.net_request_failed));
        }

    }

    /**
     * Opens the gallery picker for JPEG images with request code 160.
     */
    public void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpg");
        view.startActivityForResult(intent,160);

    }

    /**
     * Same crop setup as cropImage, but it grants read and write Uri permissions to the crop
     * activity, writes to okkk.jpg and takes its output size from MyInfoActivity.
     */
    public void cropPhoto(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        File dirs = new File(Environment.getExternalStorageDirectory().toString()+ "/Ask");
        dirs.mkdir();
        coverFile = new File(Environment.getExternalStorageDirectory().toString()+ "/Ask", "okkk.jpg");
        File images = new File(Environment.getExternalStorageDirectory(), "Ask");
        File tempFile = new File(images, "okkk.jpg");

        // FileProvider.getUriForFile throws IllegalArgumentException if the provider's configured
        // paths do not cover this file, which would stop the crop before it starts.
        FileProvider.getUriForFile(context,
                context.getApplicationContext().getPackageName() + ".provider", tempFile );


        // As in cropImage, any older file is deleted and a new empty one is created, so the size
        // check in CoverFileWaitTask waits for the new crop.
        if(!coverFile.exists()){
            try {
                coverFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }}else{
            try {
                if(coverFile.exists())
                    coverFile.delete();
                coverFile.createNewFile();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        intent.putExtra( MediaStore.EXTRA_OUTPUT, Uri.fromFile(coverFile));
        intent.putExtra("outputX", MyInfoActivity.CROP_WIDTH);
        intent.putExtra("outputY", MyInfoActivity.CROP_HEIGHT);
        intent.putExtra("return-data", false); // 若为false则表示不返回数据
        view.startActivityForResult(intent, 162);


    }

    /**
     * Launches the camera with request code 161. When Android7AdapationUtil.isAndroidN() is true,
     * the output goes through a FileProvider Uri under images/, because file Uris passed to other
     * apps throw FileUriExposedException from Android N on. Otherwise a file Uri at the storage
     * root is used. Without an SD card no EXTRA_OUTPUT is set, and the camera returns only a small
     * bitmap in the result.
     */
    public void takePhoto() {
        Intent intent = new Intent( MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可以用，可用进行存储
        if (Utils.hasSdcard()) {
            // 从文件中创建uri
            if (Android7AdapationUtil.isAndroidN()) {
                File images = new File(Environment.getExternalStorageDirectory(), "images");
                File tempFile = new File(images, "temp_authority_image.jpg");
                // Creates the images directory on first use so the camera has somewhere to write.
                if (!tempFile.getParentFile().exists())
                    tempFile.getParentFile().mkdirs();
                Uri imageUri = FileProvider.getUriForFile(context,
                        context.getApplicationContext().getPackageName() + ".provider", tempFile );
                intent.putExtra( MediaStore.EXTRA_OUTPUT, imageUri );
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                                "temp_authority_image.jpg")));
            }

        }
        view.startActivityForResult(intent, 161);
    }

    /**
     * Fetches the upload target for the cover; both a failed response and a request failure show
     * the cover-upload failure text and stop the chain.
     */
    private void requestUploadPrepare() {
        AccountApi.queryUploadInfo(new Ks3UploadPrepareInfoReq(1), new ResultCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                BaseResponse baseResp = ResponseParser.parseResponse(response, Ks3UploadInfo.class);
                if (baseResp.isSuccess()) {
                    // Must be stored before startUploadTask, because putCover reads it once the
                    // client is ready.
                    uploadInfo = (Ks3UploadInfo)baseResp.getRspObject();
                    startUploadTask();
                } else {
                    view.showMessage(context.getResources().getString(R.string.ksyun_upload_live_cover_failure));
                }
            }

            @Override
            public void onFailure(HttpResult result) {
                view.showMessage(context.getResources().getString(R.string.ksyun_upload_live_cover_failure));
            }
        });
    }

    /**
     * A new task is built on each call because an AsyncTask instance can be executed only once.
     */
    private void startUploadTask() {
        Ks3InitTask task = new Ks3InitTask();
        task.execute();
    }

    /**
     * Uploads coverFile with a PublicRead ACL, so the registered download URL can be read without
     * signing. The endpoint is set from uploadInfo on every upload. The same Utils.addPicUrlSuffix
     * is applied to the object key here and to the download URL on success. Only the success and
     * failure callbacks act; the start, progress, finish and cancel callbacks do nothing.
     */
    private void putCover() {
        PutObjectRequest putObjectRequest = new PutObjectRequest(
                uploadInfo.getBucketName(), Utils.addPicUrlSuffix(uploadInfo.getObjectKey()), coverFile);
        // 设置Object访问权限
        putObjectRequest.setCannedAcl(CannedAccessControlList.PublicRead);
        ks3Client.setEndpoint(uploadInfo.getKs3Domain());
        ks3Client.putObject(putObjectRequest, new PutObjectResponseHandler() {
            @Override
            public void onTaskStart() {

            }

            @Override
            public void onTaskProgress(double progress) {

            }

            @Override
            public void onTaskFinish() {

            }

            @Override
            public void onTaskCancel() {

            }

            @Override
            public void onTaskSuccess(int statusCode, Header[] headers, StringBuffer content) {
                // Guards the success path against uploadInfo being null before the URL is
                // registered.
                if (null != uploadInfo) {
                    uploadCover(Utils.addPicUrlSuffix(uploadInfo.getDownloadUrl()));
                }
            }

            @Override
            public void onTaskFailure(int statusCode, Ks3Error error, Header[] headers, String
                    errorContent, Throwable e, StringBuffer content) {
                view.showMessage(context.getResources().getString(R.string.ksyun_upload_live_cover_failure));
            }
        });
    }

    /**
     * Fetches the user's cover list. An entry with default type 1 and a non-empty URL becomes the
     * cached cover and is shown through showWarning. Such an entry with an empty URL, a null
     * entry, or an empty or null list calls clearCover, and entries of other types are skipped.
     * Example: [type 0 A, type 1 B] caches and shows only B. A success response with a null body
     * does nothing.
     */
    public void loadCoverPics() {
        coverApi.getMyCoverPic(new ResultCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                BaseResponse baseResp = ResponseParser.parseResponse(response, GetMyCoverPicResponse.class);
                if (baseResp.isSuccess()) {
                    if (baseResp.getRspObject() != null) {
                        List<CoverPicUrlInfo> infos = ((GetMyCoverPicResponse)  baseResp.getRspObject()).getCoverPicUrlList();
                        if (infos != null && infos.size() > 0) {
                            // Every entry is visited, so several type-1 entries each overwrite the
                            // cached URL and the last one wins; each null entry calls clearCover
                            // again.
                            for (int i = 0; i < infos.size(); i++) {
                                CoverPicUrlInfo picUrlInfo = infos.get(i);
                                if (picUrlInfo != null) {
                                    if (picUrlInfo.getDefaultType() == 1) {
                                        if (!TextUtils.isEmpty(picUrlInfo.getCoverPicUrl())) {
                                            UserInfoManager.getUserInfo().setCoverImageUrl(picUrlInfo.getCoverPicUrl());
                                            view.showWarning(picUrlInfo.getCoverPicUrl());
                                        } else {
                                            clearCover();
                                        }
                                    }
                                } else {
                                    clearCover();
                                }
                            }
                        } else {
                            clearCover();
                        }

                    }
                } else {
                    view.showToast(context.getResources().getString(R.string.activity_live_prepare_get_cover_error));
                }
            }

            @Override
            public void onFailure(HttpResult result) {
                view.showToast(context.getResources().getString(R.string.activity_live_prepare_get_cover_error));
            }
        });
    }

    /**
     * Builds the Ks3Client off the main thread, then calls putCover from onPostExecute on the main
     * thread. The client signs each request through AccountApi.getKs3Auth. A null from that call
     * is replaced by an AuthResult built from an empty string and the content type, so the client
     * never receives null.
     */
    public class Ks3InitTask extends AsyncTask<String, Integer, String> {

        protected String initKs3Client(String... params) {
            ks3Client = new Ks3Client(new AuthListener() {
                @Override
                public AuthResult onCalculateAuth(String method, String contentMd5, String
                        contentType, String currentDate, String resource, String ks3Headers) {
                    AuthResult result = AccountApi.getKs3Auth(method, contentMd5, contentType,
                            currentDate, resource, ks3Headers);
                    if (null == result) {
                        LogUtil.d("LogUtil", "Get ks3 token error ,return is null");
                        result = new AuthResult("", contentType);
                    }

                    return result;
                }
            }, KsyunLiveClient.sApplicationContext);
            return "";
        }

        protected void onInitDone(String result) {
            super.onPostExecute(result);
            putCover();
        }

        @Override
        protected String doInBackground(String... params) {
            return initKs3Client(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onInitDone(result);
        }
    }

    /**
     * Its own retryCount hides the presenter's join counter and counts polls instead.
     */
    private class CoverFileWaitTask extends AsyncTask<String, Integer, Boolean> {
        private int retryCount = 0;
        private boolean fileReady = false;

        protected Boolean waitForFile(String... params) {

            // poll until the cropped file has been written
            while (!fileReady && retryCount <= 100) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if(coverFile.exists() && coverFile.length() > 500) {
                    fileReady = true;
                }
                retryCount++;
            }
            // Returns whether the file became ready. The upload request follows only if it did.
            return fileReady;
        }

        /**
         * Runs on the main thread; Boolean.TRUE.equals treats a null result as not ready.
         */
        protected void onFileReady(Boolean result) {
            super.onPostExecute(result);
            if (Boolean.TRUE.equals(result)) {
                requestUploadPrepare();
            } else {
                view.showMessage(context.getResources().getString(R.string.ksyun_upload_live_cover_failure));
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return waitForFile(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onFileReady(result);
        }
    }
}
