/*
 * Loads the shop URL settings, a default URL and a list of base URLs, and submits the URL the user
 * typed. loadShopUrl stores the base URL list that showUrlList later hands to the view. If
 * showUrlList is called before a successful load, it passes null.
 */
package com.ksyun.android.ddlive.ui.mainpage.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.api.request.AccountApi;
import com.ksyun.android.ddlive.api.request.ResponseParser;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.STQueryShopUrlListRsp;
import com.ksyun.android.ddlive.f.callback.ResultCallback;
import com.ksyun.android.ddlive.f.error.HttpResult;
import com.ksyun.android.ddlive.ui.mainpage.contract.ShopsView;

import java.util.ArrayList;

import org.json.JSONObject;

public class ShopUrlPresenter {

    private AccountApi api;
    private ShopsView.ShopUrlView view;
    private Context context;
    /**
     * Null until a successful load returns a non-null list; each such load replaces it rather than
     * merging.
     */
    private ArrayList<String> shopBaseUrls;


    public ShopUrlPresenter(AccountApi api, ShopsView.ShopUrlView view, Context context) {
        this.api = api;
        this.view = view;
        this.context = context;
    }

    public void loadShopUrl() {
        // Called statically; a transport failure is ignored, so the view gets no feedback.
        AccountApi.queryShopUrlList(new ResultCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                BaseResponse<STQueryShopUrlListRsp> response = ResponseParser.parseResponse(result, STQueryShopUrlListRsp.class);
                if (response.isSuccess()) {
                    // getShopUrlInfo is dereferenced without a null check.
                    String defaultUrl = response.getRspObject().getShopUrlInfo().getDefaultUrl();
                    if (response.getRspObject().getShopUrlInfo().getShopBaseUrlList() != null) {
                        shopBaseUrls = response.getRspObject().getShopUrlInfo().getShopBaseUrlList();
                    }
                    // The view's text is replaced only when the default URL is non-empty;
                    // otherwise whatever is there stays.
                    if (!TextUtils.isEmpty(defaultUrl)) {
                        view.setUrlText(defaultUrl);
                    }
                }
            }

            @Override
            public void onFailure(HttpResult error) {

            }
        });
    }

    public void submitShopUrl() {
        // view.getUrl() is read twice, once for this check and once for the request. Empty or null
        // input shows a message and sends nothing.
        if (TextUtils.isEmpty(view.getUrl())) {
            view.showMessage(context.getResources().getString(R.string.myshopurl_not_null));
        } else {
            AccountApi.setUserShopUrl(view.getUrl(), new ResultCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    // No response class is given, so only the success flag in the header is
                    // checked.
                    BaseResponse response = ResponseParser.parseResponse(result, null);
                    if (response.isSuccess()) {
                        view.onSaveSuccess();
                    } else {
                        view.showMessage(context.getResources().getString(R.string.submission_failed));
                    }
                }

                @Override
                public void onFailure(HttpResult error) {
                    view.showMessage(context.getResources().getString(R.string.submission_failed));
                }
            });
        }
    }

    public void showUrlList() {
        // Passes the current field value, which may be null or out of date.
        view.onUrlsLoaded(shopBaseUrls);
    }
}
