/*
 * Runs a four-step anchor application on one screen by switching four layouts with showStep. The
 * activity acts as the view for all four AnchorAuthorityContract interfaces, which one
 * AnchorAuthorityPresenter drives. The presenter is given the input fields to watch, sends each
 * step, and moves the screen on through showUploadState and showSubmitState. The audit outcome
 * fills the last step with a result fragment. Photos are picked from the gallery, their paths are
 * resolved here, and the presenter compresses and uploads them. Progress arrives through the
 * update...State callbacks, and photoUploaded records which uploads finished for the is...Uploaded
 * and hasLifePhoto queries.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.maintab;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.activity.BaseActivity;
import com.ksyun.android.ddlive.event.EventMessages;
import com.ksyun.android.ddlive.ui.mainpage.contract.AnchorAuthorityContract;
import com.ksyun.android.ddlive.ui.mainpage.presenter.AnchorAuthorityPresenter;

import org.greenrobot.eventbus.EventBus;

/**
 * The step-by-step anchor application: 1 name, phone and captcha, 2 the ID card number and three
 * ID card photos, 3 a life photo, 4 the audit result. Each step is sent to the server before the
 * next one is shown.
 */
public class AnchorAuthorityExamineNewActivity extends BaseActivity implements View.OnClickListener,
        AnchorAuthorityContract.AnchorAuthorityView, AnchorAuthorityContract.CaptchaView,
        AnchorAuthorityContract.IdCardView, AnchorAuthorityContract.LifePhotoView {

    /**
     * Gallery picks use request code PICK_BASE + the upload type (0 front, 1 back, 2 in hand,
     * 3 life photo).
     */
    private static final int PICK_BASE = 300;

    /**
     * Created in onCreate with this activity as every one of its views.
     */
    private AnchorAuthorityPresenter presenter;

    /**
     * One container per step; showStep keeps at most one of them visible.
     */
    private View basicLayout;
    private View idCardLayout;
    private View lifePhotoLayout;
    private View resultLayout;

    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText captchaEdit;
    private EditText agentIdEdit;
    private Button captchaButton;
    private Button basicSubmitButton;

    private EditText idCardEdit;
    /**
     * All three arrays share the upload-type index described at PICK_BASE.
     */
    private ImageView[] photoViews = new ImageView[4];
    private TextView[] photoStateViews = new TextView[4];
    /**
     * True only after that photo's upload reported done. A new pick, a failure or a cancel sets it
     * back to false.
     */
    private boolean[] photoUploaded = new boolean[4];
    private Button idCardNextButton;
    private Button lifePhotoSubmitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksyun_activity_anchor_authority_examine_new);
        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.anchor_apply);
        ImageButton leftButton = (ImageButton) findViewById(R.id.left_btn);
        leftButton.setOnClickListener(this);

        basicLayout = findViewById(R.id.authority_step_basic);
        idCardLayout = findViewById(R.id.authority_step_idcard);
        lifePhotoLayout = findViewById(R.id.authority_step_life_photo);
        resultLayout = findViewById(R.id.authority_step_result);

        nameEdit = (EditText) findViewById(R.id.et_authority_name);
        phoneEdit = (EditText) findViewById(R.id.et_authority_phone);
        captchaEdit = (EditText) findViewById(R.id.et_authority_captcha);
        agentIdEdit = (EditText) findViewById(R.id.et_authority_agent_id);
        captchaButton = (Button) findViewById(R.id.btn_authority_captcha);
        basicSubmitButton = (Button) findViewById(R.id.btn_authority_basic_next);
        idCardEdit = (EditText) findViewById(R.id.et_authority_idcard);
        idCardNextButton = (Button) findViewById(R.id.btn_authority_idcard_next);
        lifePhotoSubmitButton = (Button) findViewById(R.id.btn_authority_life_submit);
        // photoIds and stateIds must stay in upload-type order, since index i links the image
        // view, its state text and pick request 300 + i.
        int[] photoIds = {R.id.iv_authority_idcard_front, R.id.iv_authority_idcard_reverse,
                R.id.iv_authority_idcard_hand, R.id.iv_authority_life_photo};
        int[] stateIds = {R.id.tv_authority_idcard_front_state, R.id.tv_authority_idcard_reverse_state,
                R.id.tv_authority_idcard_hand_state, R.id.tv_authority_life_photo_state};
        for (int i = 0; i < 4; i++) {
            photoViews[i] = (ImageView) findViewById(photoIds[i]);
            photoViews[i].setOnClickListener(this);
            photoStateViews[i] = (TextView) findViewById(stateIds[i]);
        }
        captchaButton.setOnClickListener(this);
        basicSubmitButton.setOnClickListener(this);
        idCardNextButton.setOnClickListener(this);
        lifePhotoSubmitButton.setOnClickListener(this);

        // The same activity is passed as each of the four views.
        presenter = new AnchorAuthorityPresenter(this, this, this, this);
        presenter.bindFormWatchers(nameEdit, phoneEdit, captchaEdit);
        presenter.bindIdCardWatcher(idCardEdit);
        // Start state: the captcha button is off with its first-request text, both step buttons
        // are off and step 1 is shown. showStep(1) also resets the captcha.
        setCaptchaButton(false, 2);
        setSubmitEnabled(false);
        setNextEnabled(false);
        showStep(1);
    }

    @Override
    protected void onDestroy() {
        // The captcha count-down is cancelled, then released, before the activity is torn down.
        presenter.cancelCountDown();
        presenter.releaseCountDown();
        super.onDestroy();
    }

    /**
     * 1 basic information, 2 ID card, 3 life photo, 4 audit result.
     */
    public void showStep(int step) {
        // A step outside 1 to 4 hides every layout.
        basicLayout.setVisibility(step == 1 ? View.VISIBLE : View.GONE);
        idCardLayout.setVisibility(step == 2 ? View.VISIBLE : View.GONE);
        lifePhotoLayout.setVisibility(step == 3 ? View.VISIBLE : View.GONE);
        resultLayout.setVisibility(step == 4 ? View.VISIBLE : View.GONE);
        // Each switch to step 1 resets the captcha through the presenter.
        if (step == 1) {
            presenter.resetCaptcha();
        }
    }

    private void showResult(Fragment fragment) {
        // Replaces any earlier result fragment in the step-4 container. commitAllowingStateLoss
        // keeps the commit from throwing if the state was already saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.authority_step_result, fragment)
                .commitAllowingStateLoss();
        showStep(4);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left_btn) {
            finish();
        } else if (id == R.id.btn_authority_captcha) {
            presenter.requestCaptcha();
        } else if (id == R.id.btn_authority_basic_next) {
            presenter.submitBasicInfo();
        } else if (id == R.id.btn_authority_idcard_next) {
            presenter.submitIdCard();
        } else if (id == R.id.btn_authority_life_submit) {
            presenter.submitLifePhoto();
        } else {
            // Any other click is a photo view, and its index chooses the request code: the back
            // photo, index 1, asks for a pick with code 301.
            for (int i = 0; i < 4; i++) {
                if (v == photoViews[i]) {
                    // ACTION_PICK on the external image collection lets the user choose any stored
                    // image.
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent, PICK_BASE + i);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reverses the request code: 301 - 300 gives type 1. Codes from other requests give a type
        // outside 0 to 3 and are ignored, as are cancelled or empty results.
        int type = requestCode - PICK_BASE;
        if (resultCode != RESULT_OK || data == null || data.getData() == null || type < 0 || type > 3) {
            return;
        }
        // compressAndUpload takes a file path, so the picked URI is turned into one first. When
        // there is no path, the user is asked to choose again.
        String path = pathOf(data.getData());
        if (path == null) {
            showMessage(getString(R.string.reselect_image));
            return;
        }
        presenter.compressAndUpload(path, type);
    }

    private String pathOf(Uri uri) {
        // A file URI already carries the path.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Other URIs are looked up in MediaStore's DATA column; a null cursor or a result with no
        // row gives null.
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    // ---- AnchorAuthorityView ----

    @Override
    public void showError(int code) {
        // Same mapping as the single-form screen: code 0 shows the first entry of
        // anchor_authority_errors, and an out-of-range code shows the generic failure text.
        String[] messages = getResources().getStringArray(R.array.anchor_authority_errors);
        showMessage(code >= 0 && code < messages.length ? messages[code] : getString(R.string.apply_authority_failure));
    }

    @Override
    public void showErrorMessage(String message) {
        showMessage(message);
    }

    /**
     * The audit result of the whole application: 2 waiting and 3 passed go to AuditCommitFragment,
     * any other (refused) to AuditResultFragment, whose retry starts again at step 1. The pages
     * opened on the way here (the agreement) close on AnchorAuditResultEvent.
     */
    @Override
    public void showAuditType(int type) {
        // The event is posted before the result is shown, whatever the type.
        EventBus.getDefault().post(new EventMessages.AnchorAuditResultEvent());
        if (type == 2 || type == 3) {
            AuditCommitFragment fragment = new AuditCommitFragment();
            fragment.setAuditStatus(type);
            showResult(fragment);
        } else {
            AuditResultFragment fragment = new AuditResultFragment();
            Bundle args = new Bundle();
            args.putString("EAnchorAuditFailReason", getString(R.string.anchor_audit_refused));
            fragment.setArguments(args);
            showResult(fragment);
        }
    }

    /**
     * 2 after the basic information was accepted, 3 after the ID card.
     */
    @Override
    public void showUploadState(int state) {
        showStep(state);
    }

    @Override
    public void showSubmitState(int state) {
        showStep(state);
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onUploadFailed(String message) {
        showMessage(message);
    }

    @Override
    public void onUploadSuccess() {
    }

    @Override
    public void showAuthorityImage(String url) {
    }

    @Override
    public void onSubmitSuccess() {
        // A successful final submit is shown as waiting, the same page as audit type 2.
        showAuditType(2);
    }

    @Override
    public String getName() {
        return nameEdit.getText().toString().trim();
    }

    @Override
    public String getQq() {
        // This form has no QQ field, so the presenter always gets an empty QQ.
        return "";
    }

    @Override
    public String getPhoneNumber() {
        return phoneEdit.getText().toString().trim();
    }

    @Override
    public String getIdNumber() {
        return idCardEdit.getText().toString().trim();
    }

    // ---- CaptchaView ----

    @Override
    public String getTrueName() {
        // Reads the same field as getName; getPhone and getIdCardNumber likewise repeat
        // getPhoneNumber and getIdNumber for the other interfaces.
        return nameEdit.getText().toString().trim();
    }

    @Override
    public String getPhone() {
        return phoneEdit.getText().toString().trim();
    }

    @Override
    public String getCaptcha() {
        return captchaEdit.getText().toString().trim();
    }

    @Override
    public String getAgentId() {
        return agentIdEdit.getText().toString().trim();
    }

    @Override
    public void onCaptchaSent() {
        showMessage(getString(R.string.anchor_authority_captcha_sent));
    }

    @Override
    public void resetInput() {
        // Clears only the captcha; name, phone and agent id stay.
        captchaEdit.setText("");
    }

    /**
     * state 1: the count-down ended, the code may be asked for again; 2: follows the phone input.
     */
    @Override
    public void setCaptchaButton(boolean enabled, int state) {
        captchaButton.setEnabled(enabled);
        captchaButton.setText(state == 1 ? R.string.anchor_authority_resend_captcha : R.string.anchor_authority_get_captcha);
    }

    @Override
    public void setPhoneFilled(boolean filled) {
        // The captcha button itself follows setCaptchaButton, which also knows about the count-down.
        phoneEdit.setError(null);
    }

    @Override
    public void setSubmitEnabled(boolean enabled) {
        basicSubmitButton.setEnabled(enabled);
    }

    /**
     * 2: sending the code failed, so it may be asked for again at once.
     */
    @Override
    public void showCaptchaState(int state) {
        if (state == 2) {
            setCaptchaButton(true, 2);
        }
    }

    @Override
    public void showCountDown(long seconds) {
        // Each tick disables the button and writes the remaining seconds into the count-down text.
        // The button comes back only through setCaptchaButton or showCaptchaState.
        captchaButton.setEnabled(false);
        captchaButton.setText(getString(R.string.anchor_authority_captcha_countdown, seconds));
    }

    // ---- IdCardView ----

    @Override
    public String getIdCardNumber() {
        return idCardEdit.getText().toString().trim();
    }

    @Override
    public boolean isFrontUploaded() {
        // Each IdCardView query reads photoUploaded, so it reports true only after state 1 for
        // that photo.
        return photoUploaded[0];
    }

    @Override
    public boolean isReverseUploaded() {
        return photoUploaded[1];
    }

    @Override
    public boolean isWithHandUploaded() {
        return photoUploaded[2];
    }

    @Override
    public void setNextEnabled(boolean enabled) {
        idCardNextButton.setEnabled(enabled);
    }

    @Override
    public void clearIdCard() {
        idCardEdit.setText("");
    }

    @Override
    public void updateFrontState(int state, int percent, Bitmap bitmap) {
        // The four update...State methods differ only in the index, 0 to 3, they pass.
        updatePhotoState(0, state, percent, bitmap);
    }

    @Override
    public void updateReverseState(int state, int percent, Bitmap bitmap) {
        updatePhotoState(1, state, percent, bitmap);
    }

    @Override
    public void updateWithHandState(int state, int percent, Bitmap bitmap) {
        updatePhotoState(2, state, percent, bitmap);
    }

    // ---- LifePhotoView ----

    @Override
    public boolean hasLifePhoto() {
        return photoUploaded[3];
    }

    @Override
    public void updateLifePhotoState(int state, int percent, Bitmap bitmap) {
        updatePhotoState(3, state, percent, bitmap);
    }

    /**
     * state: 0 uploading (percent), 1 done, 2 failed, 3 started (bitmap is the picked photo),
     * 4 cancelled.
     */
    private void updatePhotoState(int type, int state, int percent, Bitmap bitmap) {
        TextView stateView = photoStateViews[type];
        switch (state) {
            case 0:
                // Progress such as 42 shows as "42%"; the uploaded flag is left as it is.
                stateView.setText(percent + "%");
                break;
            case 1:
                // For example, updateWithHandState(1, ...) sets index 2, so isWithHandUploaded
                // then returns true.
                photoUploaded[type] = true;
                stateView.setText(R.string.anchor_authority_upload_done);
                break;
            case 2:
                photoUploaded[type] = false;
                stateView.setText(R.string.anchor_authority_upload_failed);
                break;
            case 3:
                // A new pick clears the flag, so a photo that was already done does not count
                // while its replacement uploads.
                photoUploaded[type] = false;
                if (bitmap != null) {
                    photoViews[type].setImageBitmap(bitmap);
                }
                stateView.setText("0%");
                break;
            case 4:
                photoUploaded[type] = false;
                stateView.setText(R.string.anchor_authority_upload_cancelled);
                break;
            // Unknown states change nothing.
            default:
                break;
        }
    }
}
