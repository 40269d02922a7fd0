package com.ksyun.android.ddlive.ui.livestreamer.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.api.request.RoomApi;
import com.ksyun.android.ddlive.base2.BaseFragment;
import com.ksyun.android.ddlive.bean.business.RoomInfo;
import com.ksyun.android.ddlive.bean.protocol.response.BeginLiveResponse;
import com.ksyun.android.ddlive.ui.livestreamer.contract.LiveStreamerContract;
import com.ksyun.android.ddlive.ui.livestreamer.presenter.LivePreparePresenter;
import com.ksyun.android.ddlive.utils.Constants;
import com.ksyun.android.ddlive.utils.PreferencesUtil;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * The anchor's screen before going live, shown over the camera preview: live title, topic and
 * cover (from the gallery or the camera), and the start button. Once the server has opened the
 * room, the room goes to the streamer activity's presenter, which counts down and starts the push.
 */
public class LivePrepareFragment extends BaseFragment implements LiveStreamerContract.LiveStreamerView,
        View.OnClickListener {
    private static final int REQUEST_PICK_IMAGE = 160;
    private static final int REQUEST_TAKE_PHOTO = 161;
    private static final int REQUEST_CROP = 162;
    /** Type of push address asked for the anchor's room. */
    private static final int PUSH_STREAM_TYPE = 1;

    private LivePreparePresenter presenter;
    private EditText titleInput;
    private TextView topicView;
    private ImageView coverView;
    private Button startButton;
    private ProgressBar progressBar;
    private boolean canResume;
    private long topicId;
    private String topicName = "";

    /**
     * Whether the anchor may resume a live cut off earlier (the streamer's KEY_CAN_RESUME extra).
     */
    public void setCanResume(boolean canResume) {
        this.canResume = canResume;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ksyun_fragment_live_prepare, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleInput = (EditText) view.findViewById(R.id.et_prepare_title);
        topicView = (TextView) view.findViewById(R.id.tv_prepare_topic);
        coverView = (ImageView) view.findViewById(R.id.iv_prepare_cover);
        startButton = (Button) view.findViewById(R.id.btn_prepare_start);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_prepare);
        topicView.setOnClickListener(this);
        startButton.setOnClickListener(this);
        view.findViewById(R.id.tv_prepare_gallery).setOnClickListener(this);
        view.findViewById(R.id.tv_prepare_camera).setOnClickListener(this);
        view.findViewById(R.id.iv_prepare_close).setOnClickListener(this);

        presenter = new LivePreparePresenter(this, getActivity(), new RoomApi());
        presenter.refreshUserData();
        presenter.loadCoverPics();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_prepare_start) {
            // No share platform chosen: null skips the share (a "" would wait for a share that never starts).
            // The place is the one LocationHelper stored from the last fix ("" when none came).
            presenter.beginLive(null, Boolean.TRUE, topicId, topicName, PreferencesUtil.getString("user_location"));
        } else if (id == R.id.tv_prepare_topic) {
            startActivityForResult(new Intent(getActivity(), LiveTopicActivity.class),
                    Constants.REQUEST_CODE_ADD_TOPIC);
        } else if (id == R.id.tv_prepare_gallery) {
            presenter.pickImage();
        } else if (id == R.id.tv_prepare_camera) {
            presenter.takePhoto();
        } else if (id == R.id.iv_prepare_close) {
            getActivity().finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.REQUEST_CODE_ADD_TOPIC) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                topicName = data.getStringExtra(Constants.KEY_ADD_TOPIC_RESULT);
                topicId = data.getLongExtra(Constants.KEY_TOPIC_ID, 0);
                topicView.setText(TextUtils.isEmpty(topicName)
                        ? getString(R.string.ksyun_live_prepare_topic_hint) : "#" + topicName);
            }
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_PICK_IMAGE:
                if (data != null && data.getData() != null) {
                    presenter.cropImage(data.getData());
                }
                break;
            case REQUEST_TAKE_PHOTO:
                presenter.cropPhoto(takenPhotoUri());
                break;
            case REQUEST_CROP:
                presenter.waitForCoverFile(data);
                break;
            default:
                break;
        }
    }

    /** Where LivePreparePresenter.takePhoto asked the camera to write the photo. */
    private Uri takenPhotoUri() {
        if (android.os.Build.VERSION.SDK_INT >= 24) {
            File tempFile = new File(new File(Environment.getExternalStorageDirectory(), "images"),
                    "temp_authority_image.jpg");
            return FileProvider.getUriForFile(getActivity(),
                    getActivity().getApplicationContext().getPackageName() + ".provider", tempFile);
        }
        return Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp_authority_image.jpg"));
    }

    /** The request has failed: the start button offers to try again. */
    @Override
    public void showLoading() {
        startButton.setText(R.string.ksyun_live_prepare_start);
    }

    /** The start request has gone out. */
    @Override
    public void hideLoading() {
        startButton.setText(R.string.ksyun_live_prepare_starting);
    }

    /** The server has answered; the room is being opened. */
    @Override
    public void showProgress() {
        startButton.setText(R.string.ksyun_live_prepare_starting);
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void showToast(String msg) {
        if (getActivity() != null && !TextUtils.isEmpty(msg)) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showError(String errorMsg) {
        showToast(errorMsg);
    }

    /** The new cover has been uploaded. */
    @Override
    public void showEndState() {
        showToast(getString(R.string.ksyun_live_prepare_cover_done));
    }

    /** The live title the anchor typed. */
    @Override
    public String getRoomId() {
        return titleInput == null ? "" : titleInput.getText().toString().trim();
    }

    @Override
    public void showLiveInfo(RoomInfo roomInfo, BeginLiveResponse response) {
        if (getActivity() instanceof LiveStreamerActivity) {
            ((LiveStreamerActivity) getActivity()).presenter.bindRoom(roomInfo, PUSH_STREAM_TYPE);
        }
    }

    /** Shows the cover just uploaded. */
    @Override
    public void showTip(String msg) {
        showCover(msg);
    }

    /** Shows the anchor's current cover. */
    @Override
    public void showWarning(String msg) {
        showCover(msg);
    }

    private void showCover(String url) {
        if (coverView != null && !TextUtils.isEmpty(url)) {
            Picasso.with(getActivity()).load(url).into(coverView);
        }
    }

    /** false while a start request is on its way: the button waits and the spinner runs. */
    @Override
    public void setFollowed(boolean isFollowed) {
        startButton.setEnabled(isFollowed);
        progressBar.setVisibility(isFollowed ? View.GONE : View.VISIBLE);
    }

    /** The anchor has no cover: the empty cover is shown. */
    @Override
    public void closeRoom() {
        if (coverView != null) {
            coverView.setImageResource(R.mipmap.ksyun_live_prepare_cover_empty);
        }
    }

    @Override
    public Context getContext() {
        return getActivity();
    }
}
