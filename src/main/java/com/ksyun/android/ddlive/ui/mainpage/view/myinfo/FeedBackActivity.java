/*
 * Collects feedback text and an optional phone number, then hands submission to FeedbackPresenter.
 * The toolbar's right title works as the submit button. It disables itself when tapped and calls
 * presenter.submitFeedback(), and the presenter then reads the inputs through getFeedBackContent
 * and getPhoneNumber. The presenter drives the rest through the view methods: showLoading,
 * hideLoading, showToast, setSubmitEnabled and close. A watcher on the feedback box updates the
 * character counter.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.myinfo;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.api.request.FeedbackApi;
import com.ksyun.android.ddlive.base.activity.BaseActivity;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.mainpage.contract.FeedBackContract;
import com.ksyun.android.ddlive.ui.mainpage.presenter.FeedbackPresenter;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.umeng.analytics.MobclickAgent;

public class FeedBackActivity extends BaseActivity implements FeedBackContract.FeedBackView {
    private static final String TAG = FeedBackActivity.class.getSimpleName();
    private TextView rightTitle;
    private EditText feedBackEdit;
    private EditText phoneEdit;
    private TextView numberText;
    private TextView phoneText;

    /**
     * Set to this in onCreate and passed to the presenter.
     */
    private Context context;


    private FeedbackPresenter presenter;

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ImageButton cancelBtn = (ImageButton) findViewById(R.id.ib_back_btn);
        TextView titleText = (TextView) findViewById(R.id.tv_title);
        rightTitle = (TextView) findViewById(R.id.tv_right_title);
        titleText.setText(getResources().getString(R.string.feed_back_title_text));
        rightTitle.setText(getResources().getString(R.string.feed_back_submit_btn_text));
        phoneText = (TextView) findViewById(R.id.text_phone);
        if ("brandone".equals("livebusinessa11") || "brandone".equals("brandtwo")){
            phoneText.setVisibility(View.INVISIBLE);
        }
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rightTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter is created at the end of onCreate, and the check ignores taps that
                // come before it exists.
                if (presenter != null) {
                    // Disabling first stops repeated taps from sending the feedback twice; only
                    // setSubmitEnabled(true) turns it back on.
                    setSubmitEnabled(false);
                    presenter.submitFeedback();
                }
            }
        });
    }

    private void initInputViews() {
        feedBackEdit = (EditText) findViewById(R.id.et_feedBack);
        phoneEdit = (EditText) findViewById(R.id.et_phoneNumber);
        numberText = (TextView) findViewById(R.id.tv_number);
        feedBackEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String contentText = s.toString().trim();
                // The count uses the trimmed text, so "  abc  " shows "3/200". The counter only
                // displays the length and does not limit input.
                numberText.setText(contentText.length() + "/" + "200");

            }
        });
    }

    @Override
    public String getFeedBackContent() {
        String content = feedBackEdit.getText().toString().trim();
        // Returns the trimmed text, or "" when the box is blank or has only spaces.
        return TextUtils.isEmpty(content) ? "" : content;
    }

    @Override
    public void showToast(String message) {
        // Uses the application context, so the snackbar does not depend on this activity staying
        // alive, for example after close().
        KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, message, 3500).show();
    }

    @Override
    public void setSubmitEnabled(boolean enable) {
        rightTitle.setEnabled(enable);
    }

    @Override
    public String getPhoneNumber() {
        String phone = phoneEdit.getText().toString().trim();
        // Like the feedback text, an empty or spaces-only phone field is returned as "".
        return TextUtils.isEmpty(phone) ? "" : phone;
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void showLoading() {
        showProgressDialog("加载中,请稍候...");
    }

    @Override
    public void hideLoading() {
        hideProgressDialog();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksyun_activity_feed_back);
        context = this;
        initToolbar();
        initInputViews();
        FeedbackApi feedbackApi = new FeedbackApi();
        // The presenter is built after the views exist, so its view callbacks can reach rightTitle
        // and the edit boxes.
        presenter = new FeedbackPresenter(feedbackApi, this,context);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Matches onPageStart and onResume, so that the analytics page time covers each visit.
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }
}
