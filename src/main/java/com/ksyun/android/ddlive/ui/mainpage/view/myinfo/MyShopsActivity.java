/*
 * Lets the user build a shop URL from a chosen base address plus a typed path, then save it.
 * onCreate builds the views and then creates ShopUrlPresenter, which loads the saved value into
 * the edit box through setUrlText. Tapping the base row asks the presenter for the base list, and
 * onUrlsLoaded shows it in a bottom popup whose selection becomes the base text. Tapping save
 * calls submitShopUrl, and getUrl joins base and path with exactly one slash between them.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.myinfo;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.api.request.AccountApi;
import com.ksyun.android.ddlive.base.activity.BaseLiveActivity;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.mainpage.contract.ShopsView;
import com.ksyun.android.ddlive.ui.mainpage.presenter.ShopUrlPresenter;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.adapter.ShopUrlAdapter;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;

import java.util.ArrayList;

public class MyShopsActivity extends BaseLiveActivity implements View.OnClickListener, ShopsView.ShopUrlView {

	/**
	 * 保存发布
	 */
	private TextView saveButton;
	/**
	 * 输入框
	 */
	private EditText urlEditText;
	/**
	 * 点击弹出列表
	 */
	private LinearLayout urlLayout;
	/**
	 * 显示的主域名
	 */
	private TextView showUrlText;

	/**
	 * The popup, its content view, list and layout manager are created on the first showUrlPopup
	 * call and reused afterwards.
	 */
	private PopupWindow popupWindow;
	private View popupContentView;
	private RecyclerView popupRecycler;
	private LinearLayoutManager popupLayoutManager;

	private ShopUrlPresenter presenter;

	/**
	 * Only the first call builds the window and its ShopUrlAdapter from urls; later calls show
	 * that same window and list again. Choosing an entry sets it as the base text and dismisses
	 * the popup.
	 */
	private void showUrlPopup(View v, ArrayList<String> urls) {
		if (popupContentView == null) {
			popupContentView = getLayoutInflater().inflate(R.layout.ksyun_popupwindow_showurl, null);
		}
		if (popupWindow == null) {
			popupWindow = new PopupWindow(popupContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setFocusable(true);
			// A background drawable is set alongside outside-touchable so that touches outside the
			// popup and the back key can dismiss it.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			popupRecycler = (RecyclerView) popupContentView.findViewById(R.id.showurl_recyclerview);
			popupLayoutManager = new LinearLayoutManager(MyShopsActivity.this);
			popupLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
			popupRecycler.setLayoutManager(popupLayoutManager);
			ShopUrlAdapter adapter = new ShopUrlAdapter(MyShopsActivity.this, urls);
			popupRecycler.setAdapter(adapter);
			adapter.setListener(new ShopUrlAdapter.ShopUrlListener() {

				@Override
				public void onUrlClick(int position, String value) {
					setShowUrl(value);
					popupWindow.dismiss();
				}
			});
		}
		// v only supplies the window to attach to; BOTTOM with offsets 0, 0 places the popup at
		// the bottom edge of the screen.
		popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ksyun_myshops_activity);
		initViews();
		// The views are created first so that setUrlText has an edit box to write into when
		// loadShopUrl reports the saved value.
		initPresenter();
	}

	private void initPresenter() {
		AccountApi api = new AccountApi();
		presenter = new ShopUrlPresenter(api, this, this);
		presenter.loadShopUrl();
	}

	private void initViews() {
		ImageButton backBtn = (ImageButton) findViewById(R.id.ib_back_btn);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		TextView titleTextView = (TextView) findViewById(R.id.tv_title);
		saveButton = (TextView) findViewById(R.id.tv_right_title);
		titleTextView.setText(getResources().getString(R.string.myshops_title));
		saveButton.setText(getResources().getString(R.string.myshops_save_text));
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		urlEditText = (EditText) findViewById(R.id.et_myurl);
		saveButton.setOnClickListener(this);
		urlLayout = (LinearLayout) findViewById(R.id.ll_baseurl);
		showUrlText = (TextView) findViewById(R.id.tv_showurl);
		urlLayout.setOnClickListener(this);
	}

	@Override
	public String getUrl() {
		// Both parts are trimmed before joining. Base "abc/" with path "/x" drops the path's
		// leading slash to give "abc/x", and base "abc" with path "x" adds one to give "abc/x". A
		// base and path that already meet on a single slash are joined as they are.
		String path = urlEditText.getText().toString().trim();
		String showUrl = showUrlText.getText().toString().trim();

		if (!TextUtils.isEmpty(path)) {
			if (showUrl.endsWith("/")) {//以/结尾
				if (path.startsWith("/")) {//以/开头
					path = path.substring(1, path.length());
				}
			} else {
				if (!path.startsWith("/")) {//不以/开头
					path = "/" + path;
				}
			}
		} else {
			// An empty or blank path yields "" whatever base is chosen.
			return "";
		}

		return showUrl + path;
	}

	@Override
	public void showMessage(String msg) {
		KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, msg, 3500)
				.show();
	}

	@Override
	public void onUrlsLoaded(ArrayList<String> urls) {
		// A null list shows the no-URL message instead of a popup; an empty non-null list still
		// opens the popup.
		if (urls != null) {
			showUrlPopup(urlLayout, urls);
		} else {
			KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, getResources().getString(R.string.activity_my_shop_no_url), 3500)
					.show();
		}
	}

	@Override
	public void onSaveSuccess() {
		// The application context is used because finish() closes this activity right after the
		// message is shown.
		KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, getResources().getString(R.string.activity_my_shop_save_success), 3500)
				.show();
		finish();
	}

	@Override
	public void setUrlText(String urlText) {
		urlEditText.setText(urlText);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_baseurl:
				presenter.showUrlList();
				break;
			case R.id.tv_right_title:
				presenter.submitShopUrl();
				break;
			default:
				break;
		}
	}

	public void setShowUrl(String url) {
		showUrlText.setText(url);
		// Choosing a new base clears the typed path, so the path is always typed after its base is
		// picked.
		urlEditText.setText("");
	}

	@Override
	protected void onShowNetworkConnectUI() {

	}

	@Override
	protected void onShowNetworkDisconnectUI() {

	}
}
