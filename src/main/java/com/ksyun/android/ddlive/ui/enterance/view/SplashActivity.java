package com.ksyun.android.ddlive.ui.enterance.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.api.request.AccountApi;
import com.ksyun.android.ddlive.base.activity.BaseLiveActivity;
import com.ksyun.android.ddlive.bean.business.StartPageInfo;
import com.ksyun.android.ddlive.ui.enterance.contract.StartPageContract;
import com.ksyun.android.ddlive.ui.enterance.presenter.SplashPresenterImpl;
import com.ksyun.android.ddlive.ui.mainpage.view.LiveMainActivity;
import com.ksyun.android.ddlive.utils.Constants;
import com.ksyun.android.ddlive.utils.checkCookieUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Launcher screen. Shows the stored start-page image whose time span covers now, asks the server
 * whether the stored cookie is still valid, then opens the main page (valid) or the login screen.
 * Contract names differ from what they do here: hideView opens login, setLoadingVisible opens the
 * main page.
 */
public class SplashActivity extends BaseLiveActivity implements StartPageContract.View2 {

    private static final String TAG = SplashActivity.class.getSimpleName();
    /**
     * How long a start-page image stays up before the next screen opens. Without an image the
     * next screen opens as soon as the cookie check answers.
     */
    private static final long START_PAGE_SHOW_MILLIS = 2000;

    private StartPageContract.Presenter presenter;
    private ImageView startPageImage;
    private boolean startPageShown;
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksyun_activity_splash);
        startPageImage = (ImageView) findViewById(R.id.iv_start_page);
        checkCookieUtil.queryGlobalConfig(); // the server's global configuration, as the SDK's start reads it
        presenter = new SplashPresenterImpl(new AccountApi(), this, getApplicationContext());
        // The image is picked first, so the jump below knows whether to wait for it.
        presenter.onStartPageDismiss();
        presenter.onStartPageRequest();
    }

    /**
     * 显示启动页图片; null means no stored page covers now.
     */
    @Override
    public void showStartPage(StartPageInfo pageItem) {
        if (pageItem == null) {
            return;
        }
        Bitmap bitmap = null;
        try {
            FileInputStream in = new FileInputStream(pageItem.getLocalImagePath());
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bitmap != null) {
            startPageImage.setImageBitmap(bitmap);
            startPageImage.setVisibility(View.VISIBLE);
            startPageShown = true;
        }
    }

    /**
     * The cookie is missing, rejected or could not be checked: log in again.
     */
    @Override
    public void hideView() {
        jumpTo(LoginNewActivity.class, false);
    }

    /**
     * The cookie is valid; canResume tells whether an interrupted live show can be resumed.
     */
    @Override
    public void setLoadingVisible(boolean canResume) {
        jumpTo(LiveMainActivity.class, canResume);
    }

    private void jumpTo(final Class<?> target, final boolean canResume) {
        Runnable jump = new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                Intent intent = new Intent(SplashActivity.this, target);
                if (target == LiveMainActivity.class) {
                    intent.putExtra(Constants.KEY_CAN_RESUME, canResume);
                }
                startActivity(intent);
                // Finished, so Back from the next screen does not return to the splash.
                finish();
            }
        };
        if (startPageShown) {
            handler.postDelayed(jump, START_PAGE_SHOW_MILLIS);
        } else {
            jump.run();
        }
    }

    @Override
    protected void onShowNetworkConnectUI() {

    }

    @Override
    protected void onShowNetworkDisconnectUI() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
