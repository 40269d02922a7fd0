/*
 * Builds a page whose title bar has a left button that closes it, and a WebView that loads the
 * agreement address once, in onCreate.
 */
package com.ksyun.android.ddlive.ui.enterance.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.api.request.BaseModelApi;
import com.ksyun.android.ddlive.base.activity.BaseActivity;
import com.ksyun.android.ddlive.bean.business.GlobalInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;

/**
 * 用户协议. Shows the agreement page named by the global config (user_protocol); before the config
 * has arrived, the server's agreement page for this business.
 */
public class ServiceAgrementActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksyun_activity_service_agreement);
        TextView titleText = (TextView) findViewById(R.id.title);
        titleText.setText(getResources().getString(R.string.entrance_service_agreement_title));
        ImageButton leftButton = (ImageButton) findViewById(R.id.left_btn);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes only this screen, so the screen beneath it shows again.
                finish();
            }
        });
        WebView webView = (WebView) findViewById(R.id.wv_agreement);
        String url = GlobalInfo.getUser_protocol();
        // A null or empty protocol address falls back to a URL made of the server host, the
        // ServiceAgrement path and the business id. They are joined with no separator, so any
        // separator has to be part of the path constant.
        if (TextUtils.isEmpty(url)) {
            url = BaseModelApi.getServerHost() + BaseModelApi.ServiceAgrement + UserInfoManager.getBusinessId();
        }
        webView.loadUrl(url);
    }
}
