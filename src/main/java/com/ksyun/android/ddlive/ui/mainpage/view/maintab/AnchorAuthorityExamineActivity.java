/*
 * Collects an anchor application on a single screen and hands every action to
 * AnchorAuthorityPresenter2. The presenter reads the fields back through the trimmed getters and
 * reports through the AnchorAuthorityContract callbacks. Photo handling is a chain of activity
 * results: onActivityResult sends a taken or picked photo to the crop, and the crop result starts
 * the upload. The upload outcome then updates the state text and the preview.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.maintab;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.api.request.AccountApi;
import com.ksyun.android.ddlive.base.activity.BaseActivity;
import com.ksyun.android.ddlive.ui.mainpage.contract.AnchorAuthorityContract;
import com.ksyun.android.ddlive.ui.mainpage.presenter.AnchorAuthorityPresenter2;

import java.io.File;

/**
 * The one-form anchor application: name, QQ, phone, optional agent id, ID number and one photo,
 * sent together. The photo is taken (request 161) or picked (160), cropped square (162) and
 * uploaded before the form can be sent.
 */
public class AnchorAuthorityExamineActivity extends BaseActivity implements View.OnClickListener,
        AnchorAuthorityContract.AnchorAuthorityView {

    /**
     * Size of the square crop, read by the presenters that start the crop.
     */
    public static final int cropOutputX = 600;
    public static final int cropOutputY = 600;
    /**
     * Equal to cropOutputX and cropOutputY, so either pair gives a 600 by 600 crop.
     */
    public static final int CROP_WIDTH = cropOutputX;
    public static final int CROP_HEIGHT = cropOutputY;

    private AnchorAuthorityPresenter2 presenter;
    private EditText nameEdit;
    private EditText qqEdit;
    private EditText phoneEdit;
    private EditText agentIdEdit;
    private EditText idNumberEdit;
    private SimpleDraweeView photoView;
    private TextView photoStateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksyun_activity_anchor_authority_examine);
        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.anchor_apply);
        ImageButton leftButton = (ImageButton) findViewById(R.id.left_btn);
        leftButton.setOnClickListener(this);
        nameEdit = (EditText) findViewById(R.id.et_authority_name);
        qqEdit = (EditText) findViewById(R.id.et_authority_qq);
        phoneEdit = (EditText) findViewById(R.id.et_authority_phone);
        agentIdEdit = (EditText) findViewById(R.id.et_authority_agent_id);
        idNumberEdit = (EditText) findViewById(R.id.et_authority_idcard);
        photoView = (SimpleDraweeView) findViewById(R.id.iv_authority_photo);
        photoStateView = (TextView) findViewById(R.id.tv_authority_photo_state);
        ((Button) findViewById(R.id.btn_authority_camera)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_authority_gallery)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_authority_submit)).setOnClickListener(this);
        // This activity fills both remaining presenter arguments.
        presenter = new AnchorAuthorityPresenter2(new AccountApi(), this, this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left_btn) {
            finish();
        } else if (id == R.id.btn_authority_camera) {
            presenter.openCamera();
        } else if (id == R.id.btn_authority_gallery) {
            presenter.pickImage();
        } else if (id == R.id.btn_authority_submit) {
            presenter.submitAuthority();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results of any request are dropped, and the photo state stays as it
        // was.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 160:
                // A gallery result without a content URI is ignored.
                if (data != null && data.getData() != null) {
                    presenter.cropImage(data.getData());
                }
                break;
            case 161:
                // No data is read from the camera result. The photo is taken from this fixed file
                // in external storage, so the capture must have been written there.
                presenter.cropImage(Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                        "temp_authority_image.jpg")));
                break;
            case 162:
                // The state text changes before the upload starts; onUploadSuccess or
                // onUploadFailed replace it when they are called.
                photoStateView.setText(R.string.anchor_authority_uploading);
                // The crop result intent, which may be null, is handed over as it is.
                presenter.waitForImageFile(data);
                break;
            default:
                break;
        }
    }

    @Override
    public void showError(int code) {
        // Maps the code to an entry of anchor_authority_errors. Code 1 shows the second entry,
        // while a negative code, or one at or past the array length, shows the generic failure
        // text.
        String[] messages = getResources().getStringArray(R.array.anchor_authority_errors);
        showMessage(code >= 0 && code < messages.length ? messages[code] : getString(R.string.apply_authority_failure));
    }

    @Override
    public void showErrorMessage(String message) {
        showMessage(message);
    }

    @Override
    public void showAuditType(int type) {
    }

    @Override
    public void showUploadState(int state) {
    }

    @Override
    public void showSubmitState(int state) {
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onUploadFailed(String message) {
        photoStateView.setText(R.string.anchor_authority_upload_failed);
        showMessage(message);
    }

    @Override
    public void onUploadSuccess() {
        photoStateView.setText(R.string.anchor_authority_upload_done);
    }

    @Override
    public void showAuthorityImage(String url) {
        // SimpleDraweeView loads the image from the URL itself.
        photoView.setImageURI(Uri.parse(url));
    }

    /**
     * The application was accepted for audit.
     */
    @Override
    public void onSubmitSuccess() {
        showMessage(getString(R.string.anchor_audit_committed));
        finish();
    }

    @Override
    public String getName() {
        // Each getter trims spaces, so a field of blanks reads as empty.
        return nameEdit.getText().toString().trim();
    }

    @Override
    public String getQq() {
        return qqEdit.getText().toString().trim();
    }

    @Override
    public String getPhoneNumber() {
        return phoneEdit.getText().toString().trim();
    }

    @Override
    public String getAgentId() {
        return agentIdEdit.getText().toString().trim();
    }

    @Override
    public String getIdNumber() {
        return idNumberEdit.getText().toString().trim();
    }
}
