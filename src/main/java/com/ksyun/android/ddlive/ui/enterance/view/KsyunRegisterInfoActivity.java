/*
 * Collects a new account's nickname, gender and avatar, then opens the main live screen. onCreate
 * creates RegisterInfoPresenter, then initViews wires the views and defaults the gender to male,
 * then fillFromBundle overwrites fields from third-party login info when the "activity_bundle"
 * extra is present. Tapping the avatar goes to the presenter, which calls showPhotoChoices to show
 * a bottom popup offering album or camera. Each choice requests runtime permissions on Android 6.0
 * and later before calling back into the presenter. Results for request codes 160, 161 and 162
 * come back through onActivityResult and are forwarded to the presenter, while the submit button
 * sends the presenter off to read getNickName and getGender.
 */
package com.ksyun.android.ddlive.ui.enterance.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.api.request.AccountApi;
import com.ksyun.android.ddlive.apshare.login.ThirdPartyLoginInfo;
import com.ksyun.android.ddlive.base.activity.BaseLiveActivity;
import com.ksyun.android.ddlive.image.DraweeImageLoader;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.enterance.contract.RegisterInfoContract;
import com.ksyun.android.ddlive.ui.enterance.presenter.RegisterInfoPresenter;
import com.ksyun.android.ddlive.ui.mainpage.view.LiveMainActivity;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.ksyun.android.ddlive.utils.ChineseOrEnglishTextWatcher;
import com.ksyun.android.ddlive.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

public class KsyunRegisterInfoActivity extends BaseLiveActivity implements View.OnClickListener,
        RegisterInfoContract.View2 {

    public static int avatarWidth = 600;
    public static int avatarHeight = 600;
    private static final String activityName = KsyunRegisterInfoActivity.class.getSimpleName();

    private EditText nicknameInput;
    private ImageView manIcon;
    private ImageView womanIcon;
    private Button submitButton;
    private View popupView;
    private PopupWindow photoPopup;
    private LinearLayout popupLayout;
    private TextView albumView;
    private TextView cameraView;
    private TextView cancelView;
    private RegisterInfoContract.Presenter presenter;
    private SimpleDraweeView avatarView;
    /**
     * Kept in step with the two gender icons by setGender; getGender turns it into 1 for male and
     * 2 otherwise.
     */
    private boolean male;
    private String nickname;
    private TextView titleView;
    private ImageButton backButton;
    private RelativeLayout contentLayout;


    /**
     * 选择照片
     */
    private void showPhotoPopup(View parent) {
        // The popup view and window are created on first use and reused afterwards. popupLayout
        // and the three option views are looked up only when the window is first built, so they
        // exist whenever photoPopup does.
        if (popupView == null) {
            LayoutInflater inflater = getLayoutInflater();
            popupView = inflater.inflate(R.layout.ksyun_popupwindow_selectphoto, null);
        }
        if (photoPopup == null) {
            photoPopup =
                    new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            photoPopup.setFocusable(true);
            // Setting a non-null background is what lets the window close on an outside touch or
            // back press on older platform versions.
            photoPopup.setBackgroundDrawable(new BitmapDrawable());
            photoPopup.setOutsideTouchable(true);
            popupLayout = (LinearLayout) popupView.findViewById(R.id.ll_pop);
            albumView = (TextView) popupView.findViewById(R.id.tv_photoalbum);
            cameraView = (TextView) popupView.findViewById(R.id.tv_takephoto);
            cancelView = (TextView) popupView.findViewById(R.id.tv_cancel);
        }

        // The listeners are reassigned on each show, replacing the previous ones. Tapping the
        // outer layout closes the popup.
        popupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photoPopup != null) {
                    photoPopup.dismiss();
                }
            }
        });

        albumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photoPopup != null) {
                    photoPopup.dismiss();
                }
                // On API 23 and later, Dexter asks for camera, both storage permissions and phone
                // state first. onPermissionsChecked calls the presenter without inspecting the
                // report, so the presenter is called whatever was granted; below API 23 it is
                // called at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Dexter.checkPermissions(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions,
                                                                       PermissionToken token) {
                            // Shows a hint, then continues the request so the system permission
                            // dialog still appears.
                            KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext,
                                    getResources().getString(R.string.user_not_give_permission),
                                    3500).show();
                            token.continuePermissionRequest();
                        }

                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            presenter.onChooseFromGalleryClick();
                        }
                    }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);

                } else {
                    presenter.onChooseFromGalleryClick();
                }
            }
        });

        cameraView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photoPopup != null) {
                    photoPopup.dismiss();
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Dexter.checkPermissions(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions,
                                                                       PermissionToken token) {
                            KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext,
                                    getResources().getString(R.string.user_not_give_permission),
                                    3500).show();
                            token.continuePermissionRequest();
                        }

                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            presenter.onTakePhotoClick();
                        }
                    }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);

                } else {
                    presenter.onTakePhotoClick();
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photoPopup != null) {
                    photoPopup.dismiss();
                }
            }
        });
        // Anchored to the bottom of the window that holds parent, at zero offset.
        photoPopup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }


    /**
     * 设置性别选中状态
     */
    private void setGender(boolean isMale) {
        // Updates both icons and the male flag together so that what is shown and what getGender
        // reports never disagree.
        if (isMale) {
            manIcon.setSelected(true);
            womanIcon.setSelected(false);
            male = true;
        } else {
            male = false;
            manIcon.setSelected(false);
            womanIcon.setSelected(true);
        }
    }

    /**
     * 若是从第三方登录进来的,要解析数据填充到信息注册页面
     */
    private void fillFromBundle() {
        // The extra is present only on the third-party path, through LoginActivity.openRegister;
        // when the screen is opened from KsyunRegisterActivity it is absent and the male default
        // from initViews stays.
        ThirdPartyLoginInfo bundle = getIntent().getParcelableExtra("activity_bundle");
        if (bundle != null) {

            if (bundle.getNickName() != null) {
                nicknameInput.setText(bundle.getNickName());
            }
            if (!TextUtils.isEmpty(bundle.getAvatarUrl())) {
                showAvatar(bundle.getAvatarUrl());
            }
            // Any gender other than MALE selects the woman icon. performClick goes through
            // onClick, so setGender runs just as it does for a real tap.
            if (bundle.getGender() == ThirdPartyLoginInfo.Gender.MALE) {
                manIcon.performClick();
            } else {
                womanIcon.performClick();
            }
        }
    }

    private void initViews() {
        contentLayout = (RelativeLayout) findViewById(R.id.register_info_content);
        nicknameInput = (EditText) findViewById(R.id.et_nickname);

        nicknameInput.addTextChangedListener(new ChineseOrEnglishTextWatcher(nicknameInput, 24));

        manIcon = (ImageView) findViewById(R.id.iv_man);
        womanIcon = (ImageView) findViewById(R.id.iv_woman);
        submitButton = (Button) findViewById(R.id.btn_goLiveMain);
        avatarView = (SimpleDraweeView) findViewById(R.id.iv_showheadimage);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getResources().getString(R.string.register_info_title_text));

        backButton = (ImageButton) findViewById(R.id.left_btn);

        if (avatarView != null) {
            avatarView.setOnClickListener(this);
        }
        if (womanIcon != null) {
            womanIcon.setOnClickListener(this);
        }
        if (manIcon != null) {
            manIcon.setOnClickListener(this);
        }
        if (submitButton != null) {
            submitButton.setOnClickListener(this);
        }
        if (backButton != null) {
            backButton.setOnClickListener(this);
        }
        // Male is preselected, so getGender returns 1 if the user never taps an icon.
        setGender(true);
    }

    @Override
    public void showPhotoChoices() {
        // Hides the soft keyboard first so it does not cover the popup; this is skipped when no
        // view has focus or the view has no window token.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        showPhotoPopup(contentLayout);
    }

    @Override
    public void showAvatar(String avatarUrl) {
        if (avatarView != null) {
            DraweeImageLoader.loadCircleImage(avatarView, avatarUrl, this);
        }
    }

    @Override
    public void showAvatarUploaded() {
        KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext,
                getResources().getString(R.string.register_info_upload_avatar_success),
                3500).show();
    }

    @Override
    public void showError(String errorMessage) {
        KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, errorMessage, 3500).show();
    }

    @Override
    public String getNickName() {
        // Unlike the getters on the phone screen, this returns null rather than "" for an empty
        // field.
        nickname = nicknameInput.getText().toString();
        if (TextUtils.isEmpty(nickname)) {
            return null;
        } else {
            return nickname;
        }
    }

    @Override
    public void setNickName(String nickName) {
        // Only shows the given text as a snackbar; the nickname field is not changed.
        KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, nickName, 3500).show();
    }

    @Override
    public int getGender() {
        return male ? 1 : 2;
    }

    @Override
    public void showUploadError(String errorMessage) {
        KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, errorMessage, 3500).show();
    }

    @Override
    public void showRegisterFailure() {
        KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext,
                getResources().getString(R.string.register_info_register_failure),
                3500).show();
    }

    @Override
    public void showUploadSuccess() {
        Intent intent = new Intent();
        intent.setClass(KsyunRegisterInfoActivity.this, LiveMainActivity.class);
        // NEW_TASK together with CLEAR_TASK clears the existing back stack, so pressing back on
        // the main screen does not return to the login or registration screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void showSubmitting() {
        showProgressDialog("加载中,请稍候...");
    }

    @Override
    public void hideSubmitting() {
        hideProgressDialog();
    }

    /**
     * 照片圆形切图回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, capture or crop returns here before reaching the switch, and
        // super.onActivityResult is then not called.
        if (resultCode == RESULT_CANCELED) { //如果是点击相册或手机之后,又点了取消
            return;
        }

        switch (requestCode) {
            case 160:
                // Code 160 forwards the content Uri returned by the picker.
                presenter.onImageSelected(data.getData());
                break;

            case 161:
                if (Utils.hasSdcard()) {
                    // Code 161 carries no data and reads the fixed temp_head_image.jpg in the
                    // external storage root, so the camera capture must have written to that exact
                    // file. Without an SD card a snackbar is shown instead.
                    File tempFile = new File(Environment.getExternalStorageDirectory(),
                            "temp_head_image.jpg");
                    presenter.onImageSelected(Uri.fromFile(tempFile));
                } else {
                    KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext,
                            getResources().getString(R.string.register_info_header_icon_no_sdcard),
                            3500).show();
                }
                break;

            case 162:
                // The crop result is forwarded only when data came back.
                if (data != null) {
                    presenter.onCropResult(data);
                }
                break;

            default:
                break;
        }
        // Reached for every result that was not cancelled, after the presenter has been given it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The avatar asks the presenter to start picking, the two gender icons update the
        // selection directly, and submit hands over to the presenter.
        if (id == R.id.iv_showheadimage) {
            presenter.onPickImageClick();
        } else if (id == R.id.iv_man) {
            setGender(true);
        } else if (id == R.id.iv_woman) {
            setGender(false);
        } else if (id == R.id.btn_goLiveMain) {
            presenter.onSubmitClick();
        } else if (id == R.id.left_btn) {
            finish();
        }
    }

    @Override
    protected void onShowNetworkConnectUI() {

    }

    @Override
    protected void onShowNetworkDisconnectUI() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksyun_activity_register_details);
        AccountApi accountApi = new AccountApi();
        // The presenter is created before initViews and fillFromBundle; fillFromBundle must follow
        // initViews, since it needs the views and the gender icons' click listeners.
        presenter = new RegisterInfoPresenter(this, accountApi, this);
        initViews();
        fillFromBundle();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(activityName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(activityName);
        MobclickAgent.onResume(this);
    }

}
