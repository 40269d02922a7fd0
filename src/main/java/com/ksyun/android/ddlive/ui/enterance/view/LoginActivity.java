/*
 * Runs the entry screen, offering account login, registration, and Weibo, WeChat or QQ login.
 * Clicks are passed to ThirdPartyLoginPresenterImpl, which answers through the View2 callbacks.
 * showLoading opens KsyunLoginActivity, openRegister opens either the blank sign-up screen or the
 * profile screen pre-filled with third-party data, hideLoading opens LiveMainActivity, and
 * showError reports failures. A progress dialog covers a platform login and is dismissed by
 * showError or the next onResume.
 */
package com.ksyun.android.ddlive.ui.enterance.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.apshare.login.ThirdPartyLoginInfo;
import com.ksyun.android.ddlive.base.activity.BaseLiveActivity;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.enterance.contract.ShareLoginContract;
import com.ksyun.android.ddlive.ui.enterance.presenter.ThirdPartyLoginPresenterImpl;
import com.ksyun.android.ddlive.ui.mainpage.view.LiveMainActivity;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.umeng.analytics.MobclickAgent;

public class LoginActivity extends BaseLiveActivity implements View.OnClickListener,
		ShareLoginContract.View2 {

	private TextView loginButton;
	private TextView registerButton;
	private RelativeLayout weiboLayout;
	private RelativeLayout wechatLayout;
	private RelativeLayout qqLayout;
	private ShareLoginContract.Presenter presenter;



	/**
	 * The dialog goes up before the presenter starts the platform login; it is taken down by
	 * showError with a non-empty message or by onResume when the user comes back.
	 */
	private void loginWithPlatform(String platformName) {
		showProgressDialog(getString(R.string.please_waiting));
		presenter.onShareLoginResult(platformName);
	}

	private void initViews() {
		loginButton = (TextView) findViewById(R.id.tv_login);
		registerButton = (TextView) findViewById(R.id.tv_register);
		weiboLayout = (RelativeLayout) findViewById(R.id.login_sinaweibo);
		wechatLayout = (RelativeLayout) findViewById(R.id.login_wechat);
		qqLayout = (RelativeLayout) findViewById(R.id.login_qq);

		loginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		weiboLayout.setOnClickListener(this);
		wechatLayout.setOnClickListener(this);
		qqLayout.setOnClickListener(this);
	}

	/**
	 * 打开账号登录页面
	 */
	@Override
	public void showLoading() {
		startActivity(new Intent(LoginActivity.this,KsyunLoginActivity.class));
	}

	/**
	 * 若用第三方登陆成功,打开第三方注册页面;若不是第三方登陆,直接注册,打开注册界面,loginInfo为null
	 **/
	@Override
	public void openRegister(ThirdPartyLoginInfo loginInfo) {
		Intent intent = null;
		// A null loginInfo opens the plain phone sign-up screen. Otherwise the info travels under
		// "activity_bundle", the key KsyunRegisterInfoActivity.fillFromBundle reads.
		if (loginInfo == null) {
			intent = new Intent(LoginActivity.this,KsyunRegisterActivity.class);
			startActivity(intent);
		} else {
			intent = new Intent(LoginActivity.this,KsyunRegisterInfoActivity.class);
			intent.putExtra("activity_bundle",loginInfo);
			startActivity(intent);
		}
	}

	/**
	 * 展示错误信息
	 */
	@Override
	public void showError(String errorMessage) {
		// A null or empty message is ignored entirely, leaving the progress dialog showing.
		if (!TextUtils.isEmpty(errorMessage)) {
			hideProgressDialog();
			KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, 
					errorMessage,3500).show();
		}
	}

	@Override
	public void hideLoading() {
		// Started without task-clearing flags, so this screen stays on the back stack below the
		// main screen.
		startActivity(new Intent(LoginActivity.this, LiveMainActivity.class));
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_login) {
			// The login text calls the presenter's onShareLoginClick and the register text calls
			// onCancelClick; the three platform rows go through loginWithPlatform.
			presenter.onShareLoginClick();
		} else if (id == R.id.tv_register) {
			presenter.onCancelClick();
		} else if (id == R.id.login_sinaweibo) {
			loginWithPlatform(SinaWeibo.NAME);
		} else if (id == R.id.login_wechat) {
			loginWithPlatform(Wechat.NAME);
		} else if (id == R.id.login_qq) {
			loginWithPlatform(QQ.NAME);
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
		setContentView(R.layout.ksyun_activity_login);
		initViews();
		presenter = new ThirdPartyLoginPresenterImpl(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LoginActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Hiding the dialog here closes it once the user returns from a platform's authorization
		// screen or from an activity this screen opened.
		hideProgressDialog();
		MobclickAgent.onPageStart("LoginActivity");
		MobclickAgent.onResume(this);
	}

}
