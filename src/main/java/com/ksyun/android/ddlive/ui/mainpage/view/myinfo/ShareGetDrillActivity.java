/*
 * Shows the user's invite statistics and invite code, and opens a share popup for that code.
 * onCreate builds the views and then creates a SharePresenter with a new AccountApi, which is
 * asked to load the data immediately. Results come back through the ShareView callbacks:
 * onShareDataLoaded stores the response and draws it, and showTip, showLoading and hideLoading
 * report progress. The invite button goes through the presenter's showShare, and showSharePopup
 * opens the popup.
 */
package com.ksyun.android.ddlive.ui.mainpage.view.myinfo;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.api.request.AccountApi;
import com.ksyun.android.ddlive.base.activity.BaseLiveActivity;
import com.ksyun.android.ddlive.bean.protocol.response.ShareGetDrillResponse;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.mainpage.contract.ShareGetDrillView;
import com.ksyun.android.ddlive.ui.mainpage.presenter.SharePresenter;
import com.ksyun.android.ddlive.ui.widget.ShareBottomPopup;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;
import com.ksyun.android.ddlive.utils.Utils;

public class ShareGetDrillActivity extends BaseLiveActivity implements View.OnClickListener, ShareGetDrillView.ShareView {
    private Button inviteFriendButton;
    private SharePresenter presenter;
    private TextView inviteNumberText;
    private TextView inviteCodeText;
    private TextView getDrillText;
    /**
     * Stays null until onShareDataLoaded receives a non-null response. showDrillInfo and
     * showSharePopup both dereference it.
     */
    private ShareGetDrillResponse drillResponse;
    private RelativeLayout shareLayout;
    private ImageButton backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksyun_activity_share_getdrill);
        initViews();
        initPresenter();
    }

    private void initViews() {
        inviteNumberText = (TextView) findViewById(R.id.invite_number);
        inviteCodeText = (TextView) findViewById(R.id.invite_code);
        getDrillText = (TextView) findViewById(R.id.text_get_drill);
        inviteFriendButton = (Button) findViewById(R.id.invite_friend_btn);
        backButton = (ImageButton) findViewById(R.id.ib_back_btn);
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(getResources().getString(R.string.share_get_drill));
        shareLayout = (RelativeLayout) findViewById(R.id.layout_share);
        inviteFriendButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void initPresenter() {
        // The presenter is built after initViews, so its first callbacks find the views ready.
        AccountApi accountApi = new AccountApi();

        presenter = new SharePresenter(accountApi, this, this);
        presenter.loadShareData();
    }


    /**
     * Builds the invite label, the count and the column label separated by double spaces. It then
     * enlarges and recolours a span that starts at index 6 and whose width grows with the count's
     * digits.
     */
    private void showDrillInfo() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(getResources().getString(R.string.my_invite_friend))
                .append("  ").append(String.valueOf(drillResponse.getUserNum())).append("  ")
                .append(getResources().getString(R.string.my_invite_column));
        SpannableString spannableString = new SpannableString(stringBuffer.toString());
        // The span end is 8 plus the digit count. For example, a count of 42 gives a span from 6
        // to 10, and 1234 gives a span from 6 to 12. Counts that are negative or 10000 and above
        // get no span. The size is 35 dip, because the second argument marks the unit as dip.
        if (drillResponse.getUserNum() >= 0 && drillResponse.getUserNum() < 10){
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.live_primary_colors)),
                    6, 9, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(35, true), 6, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        else if (drillResponse.getUserNum() >= 10 && drillResponse.getUserNum() < 100){
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.live_primary_colors)),
                    6, 10, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(35, true), 6, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        else if (drillResponse.getUserNum() >= 100 && drillResponse.getUserNum() < 1000){
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.live_primary_colors)),
                    6, 11, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(35, true), 6, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        else if (drillResponse.getUserNum() >= 1000 && drillResponse.getUserNum() < 10000){
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.live_primary_colors)),
                    6, 12, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(35, true), 6, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        inviteNumberText.setText(spannableString);
        inviteCodeText.setText(String.valueOf(drillResponse.getInviteCode()));
        // The invite text line is left as laid out when the response has none.
        if (drillResponse.getInviteText() != null) {
            getDrillText.setText(drillResponse.getInviteText().toString());
        }
    }

    @Override
    public void showSharePopup() {
        if (Utils.isNetworkAvailable(getApplicationContext())){
            ShareBottomPopup mPopWindows = new ShareBottomPopup(this, drillResponse.getInviteCode());
            mPopWindows.showAtLocation(shareLayout, Gravity.BOTTOM, 0, 0);
        } else {
            showTip(getString(R.string.app_not_have_network));
        }
    }

    @Override
    public void onShareDataLoaded(ShareGetDrillResponse response) {
        if (response != null) {
            drillResponse = response;
            showDrillInfo();
        }
    }

    @Override
    public void showTip(String text) {
        KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, text, 3500).show();
    }

    @Override
    public void showLoading() {
        showProgressDialog(getResources().getString(R.string.activity_live_over_loading));
    }

    @Override
    public void hideLoading() {
        hideProgressDialog();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.invite_friend_btn) {
            presenter.showShare();
        } else if (id == R.id.ib_back_btn) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onShowNetworkConnectUI() {

    }

    @Override
    protected void onShowNetworkDisconnectUI() {

    }
}
