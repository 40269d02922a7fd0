/*
 * Edits the signed-in user's profile through MyInfoPresenter, with this activity acting as its
 * view. The presenter reads the fields back through the getters and drives the loading dialog,
 * toasts, avatar and save button through the show and set methods. onCreate wires the toolbar and
 * fields, creates the presenter, then fills the fields from UserInfoManager. Avatar changes pass
 * through onActivityResult: a gallery or camera result is sent to be cropped, and the crop result
 * goes back to the presenter. The save text is disabled while a save runs and is enabled again
 * only by showError, resetEditState or setSaveEnabled(true).
 */
package com.ksyun.android.ddlive.ui.mainpage.view.myinfo;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.api.request.AccountApi;
import com.ksyun.android.ddlive.base.activity.BaseActivity;
import com.ksyun.android.ddlive.bean.business.UserInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.response.QueryAgentIdResponse;
import com.ksyun.android.ddlive.bean.protocol.response.STQueryAvatarAuditRsp;
import com.ksyun.android.ddlive.image.DraweeImageLoader;
import com.ksyun.android.ddlive.ui.mainpage.contract.MyInfoContract;
import com.ksyun.android.ddlive.ui.mainpage.presenter.MyInfoPresenter;
import com.ksyun.android.ddlive.ui.widget.ChoosePopup;

import java.io.File;

/**
 * Edits the signed-in user's profile: avatar (camera or gallery, cropped, uploaded), name,
 * nickname, gender, age, signature, address and hobby; the toolbar's right text saves.
 */
public class MyInfoActivity extends BaseActivity implements MyInfoContract.MyInfoView, View.OnClickListener,
        ChoosePopup.OnDialogListener {

    /** Size of the cropped avatar. */
    public static final int AVATAR_OUTPUT_X = 300;
    public static final int AVATAR_OUTPUT_Y = 300;
    /** Size of a cropped cover picture. */
    public static final int CROP_WIDTH = 640;
    public static final int CROP_HEIGHT = 640;

    /**
     * The request codes onActivityResult handles; a result with any other code falls to the
     * default branch and is ignored.
     */
    private static final int REQUEST_GALLERY = 160;
    private static final int REQUEST_CAMERA = 161;
    private static final int REQUEST_CROP = 162;

    /** Update type saving the whole profile, with the user name required. */
    private static final int UPDATE_TYPE_NAME = 6;

    /**
     * Gender codes held in gender and returned by getGender; showGender labels 1 as male and 2 as
     * female, and shows every other value as secret.
     */
    private static final int GENDER_MALE = 1;
    private static final int GENDER_FEMALE = 2;
    private static final int GENDER_SECRET = 3;

    private MyInfoPresenter presenter;
    private SimpleDraweeView avatarView;
    private EditText userNameEdit;
    private EditText nicknameEdit;
    private EditText ageEdit;
    private EditText signatureEdit;
    private EditText addressEdit;
    private EditText hobbyEdit;
    private TextView genderText;
    private TextView saveText;
    private View rootView;
    /**
     * Stays secret until refreshView or a popup choice sets it.
     */
    private int gender = GENDER_SECRET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksyun_activity_my_info);
        // initToolbar and initViews must run before refreshView, which writes into the edit fields
        // and genderText and would otherwise find them null.
        initToolbar();
        initViews();
        presenter = new MyInfoPresenter(new AccountApi(), this, this);
        refreshView();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ImageButton backButton = (ImageButton) findViewById(R.id.ib_back_btn);
        TextView titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(getString(R.string.my_info_title));
        saveText = (TextView) findViewById(R.id.tv_right_title);
        saveText.setText(getString(R.string.myinfo_save_text));
        saveText.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void initViews() {
        rootView = findViewById(R.id.my_info_root);
        avatarView = (SimpleDraweeView) findViewById(R.id.my_info_avatar_sdv);
        userNameEdit = (EditText) findViewById(R.id.et_user_name);
        nicknameEdit = (EditText) findViewById(R.id.et_nickname);
        ageEdit = (EditText) findViewById(R.id.et_age);
        signatureEdit = (EditText) findViewById(R.id.et_signature);
        addressEdit = (EditText) findViewById(R.id.et_address);
        hobbyEdit = (EditText) findViewById(R.id.et_hobby);
        genderText = (TextView) findViewById(R.id.tv_gender);
        avatarView.setOnClickListener(this);
        genderText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ib_back_btn) {
            finish();
        } else if (id == R.id.tv_right_title) {
            // Disabling the save text blocks a second save while one is running.
            setSaveEnabled(false);
            presenter.saveUserInfo(UPDATE_TYPE_NAME);
        } else if (id == R.id.my_info_avatar_sdv) {
            // Both choices use the same popup; the viewType passed here (CHOICEPHOTO for the
            // avatar, 2 for gender) comes back in the callbacks below and tells them which choice
            // is being made.
            new ChoosePopup(this, this, ChoosePopup.CHOICEPHOTO).showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        } else if (id == R.id.tv_gender) {
            new ChoosePopup(this, this, 2).showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    public void onChooseAboveBtn(int viewType) {
        // In the photo popup the upper button picks from the gallery; in the gender popup it sets
        // female.
        if (viewType == ChoosePopup.CHOICEPHOTO) {
            presenter.pickImageFromGallery();
        } else {
            showGender(GENDER_FEMALE);
        }
    }

    @Override
    public void onChooseBelowBtn(int viewType) {
        // In the photo popup the lower button takes a photo; in the gender popup it sets male.
        if (viewType == ChoosePopup.CHOICEPHOTO) {
            presenter.captureAvatar();
        } else {
            showGender(GENDER_MALE);
        }
    }

    /**
     * Dismissing the popup leaves the avatar and gender unchanged.
     */
    @Override
    public void onCancel() {
    }

    @Override
    public void onSecretBtn(int viewType) {
        // The secret button sets secret whatever the viewType.
        showGender(GENDER_SECRET);
    }

    private void showGender(int gender) {
        // The value is stored as given even when it is not 1, 2 or 3: a stored sex of 0 from
        // refreshView keeps gender at 0 while the label reads secret.
        this.gender = gender;
        switch (gender) {
            case GENDER_MALE:
                genderText.setText(getString(R.string.my_info_gender_male));
                break;
            case GENDER_FEMALE:
                genderText.setText(getString(R.string.my_info_gender_female));
                break;
            default:
                genderText.setText(getString(R.string.my_info_gender_secret));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result, such as backing out of the gallery, leaves the avatar as
        // it is.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_GALLERY:
                // A gallery result without a data Uri is dropped.
                if (data != null && data.getData() != null) {
                    presenter.cropAvatar(data.getData());
                }
                break;
            case REQUEST_CAMERA:
                // captureAvatar writes the photo here: through the file provider from Android N on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // From N on, the photo is handed to the cropper as a content Uri;
                    // getUriForFile throws if no provider with the authority packageName +
                    // ".provider" covers this path.
                    File photo = new File(new File(Environment.getExternalStorageDirectory(), "images"), "temp_head_image.jpg");
                    presenter.cropImageWithProvider(FileProvider.getUriForFile(this,
                            getApplicationContext().getPackageName() + ".provider", photo));
                } else {
                    // Before N a plain file Uri to the photo in the storage root is used.
                    presenter.cropAvatar(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp_head_image.jpg")));
                }
                break;
            case REQUEST_CROP:
                // The crop result is passed on as received, even when it is null.
                presenter.waitForAvatarFile(data);
                break;
            default:
                break;
        }
    }

    @Override
    public String getUserName() {
        // Text is trimmed, so a name made only of spaces reads as empty; the other text getters do
        // the same.
        return userNameEdit.getText().toString().trim();
    }

    @Override
    public int getGender() {
        return gender;
    }

    @Override
    public int getAge() {
        // "" gives 0, "abc" gives 0, "99999999999" overflows int and gives 0, and "-3" gives -3.
        String age = ageEdit.getText().toString().trim();
        try {
            return TextUtils.isEmpty(age) ? 0 : Integer.parseInt(age);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public String getNickname() {
        return nicknameEdit.getText().toString().trim();
    }

    @Override
    public String getSignature() {
        return signatureEdit.getText().toString().trim();
    }

    @Override
    public String getAddress() {
        return addressEdit.getText().toString().trim();
    }

    @Override
    public String getHobby() {
        return hobbyEdit.getText().toString().trim();
    }

    @Override
    public void showLoading() {
        showProgressDialog(getString(R.string.data_loading));
    }

    @Override
    public void hideLoading() {
        hideProgressDialog();
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showError(String message) {
        // A save error re-enables the save text so the user can retry; showAvatarError leaves it
        // untouched.
        setSaveEnabled(true);
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showAvatarError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showAvatar(String url) {
        // The default avatar is used both as the placeholder while loading and as the image on
        // failure.
        DraweeImageLoader.loadImageWithPlaceholder(avatarView, url,
                getResources().getDrawable(R.mipmap.ksyun_default_avatar_100),
                getResources().getDrawable(R.mipmap.ksyun_default_avatar_100), true);
    }

    @Override
    public void setAvatarUploaded(boolean uploaded) {
        // Only a successful upload reloads the stored user data; a failed one changes nothing
        // here.
        if (uploaded) {
            UserInfoManager.refreshUserData();
        }
    }

    /** Fills the fields from the signed-in user. */
    @Override
    public void refreshView() {
        // With no signed-in user the fields keep their layout content. Nickname and hobby are not
        // filled here; showNickname and showUserName set fields from the presenter.
        UserInfo userInfo = UserInfoManager.getUserInfo();
        if (userInfo == null) {
            return;
        }
        userNameEdit.setText(userInfo.getUserName());
        // An age of 0 or less is shown as an empty field, which getAge reads back as 0.
        ageEdit.setText(userInfo.getUserAge() > 0 ? String.valueOf(userInfo.getUserAge()) : "");
        signatureEdit.setText(userInfo.getUserAbstract());
        addressEdit.setText(userInfo.getUserCity());
        showGender(userInfo.getUserSex());
        // An empty URL keeps the avatar the layout shows.
        if (!TextUtils.isEmpty(userInfo.getAvatarUrl())) {
            showAvatar(userInfo.getAvatarUrl());
        }
    }

    @Override
    public void resetEditState() {
        setSaveEnabled(true);
    }

    @Override
    public void setSaveEnabled(boolean enabled) {
        saveText.setEnabled(enabled);
    }

    @Override
    public void showUserName(String userName) {
        userNameEdit.setText(userName);
    }

    @Override
    public void showNickname(String nickname) {
        nicknameEdit.setText(nickname);
    }

    @Override
    public void finishEditing() {
        finish();
    }

    /** This screen does not ask for the avatar audit state. */
    @Override
    public void showAvatarAudit(STQueryAvatarAuditRsp audit) {
    }

    /** This screen does not ask for the agent id. */
    @Override
    public void showAgentId(QueryAgentIdResponse agent) {
    }
}
