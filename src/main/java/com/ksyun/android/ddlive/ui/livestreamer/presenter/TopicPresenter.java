/*
 * Links the topic picker view to TopicApi. refreshTopics shows loading and fetches the list, fills
 * the shared topicList and passes it to the view; a null list, an empty list, an error response or
 * a failed request calls onTopicsLoaded instead. submitTopic adds the typed name on the server and
 * hands it back together with the id the server assigned.
 */
package com.ksyun.android.ddlive.ui.livestreamer.presenter;

import android.text.TextUtils;

import com.ksyun.android.ddlive.api.request.ResponseParser;
import com.ksyun.android.ddlive.api.request.TopicApi;
import com.ksyun.android.ddlive.bean.protocol.request.TopicInfo;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.STAddTopicRsp;
import com.ksyun.android.ddlive.bean.protocol.response.STQueryTopicListRsp;
import com.ksyun.android.ddlive.f.callback.ResultCallback;
import com.ksyun.android.ddlive.f.error.HttpResult;
import com.ksyun.android.ddlive.ui.livestreamer.contract.TopicContract;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Loads the topic list and hands a topic back to the view. The third argument of finishWithResult is 1
 * (picker, empty name, id 0), 2 (newly added topic) or 3 (existing topic chosen).
 */
public class TopicPresenter {
    private final TopicContract.TopicView view;
    private final TopicApi topicApi;
    /**
     * The same list instance goes to setTopics on every load; it is cleared and refilled in place.
     */
    private final List<TopicInfo> topicList;

    public TopicPresenter(TopicContract.TopicView view) {
        this.view = view;
        topicApi = new TopicApi();
        topicList = new ArrayList<>();
    }

    private void loadTopics() {
        topicApi.queryTopicList(new ResultCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // dismissLoading runs first in both callbacks, so the loading state closes
                // whatever the outcome.
                view.dismissLoading();
                // Cleared before the success check, so an error response leaves the list empty
                // even though setTopics is not called.
                topicList.clear();
                BaseResponse baseRsp = ResponseParser.parseResponse(response, STQueryTopicListRsp.class);
                if (baseRsp.isSuccess()) {
                    if (((STQueryTopicListRsp) baseRsp.getRspObject()).TopicInfoList != null) {
                        if (((STQueryTopicListRsp) baseRsp.getRspObject()).TopicInfoList.size() > 0 ) {
                            topicList.addAll(((STQueryTopicListRsp) baseRsp.getRspObject()).TopicInfoList);
                            view.setTopics(topicList);
                        } else {
                            view.onTopicsLoaded();
                        }
                    } else {
                        view.onTopicsLoaded();
                    }

                } else {
                    view.onTopicsLoaded();
                }
            }

            @Override
            public void onFailure(HttpResult result) {
                view.dismissLoading();
                view.onTopicsLoaded();
            }
        });
    }

    public void refreshTopics() {
        view.showLoading();
        loadTopics();
    }

    public void selectTopic(String topicName,long topicId) {
        view.finishWithResult(topicName,topicId,3);
    }

    public void showTopicPicker() {
        view.finishWithResult("",0,1);
    }

    /**
     * Empty input reports error 2 without a request. A request or server failure reports error 1,
     * except error number 1250, which shows the server's message as a toast. On success
     * getInputText is read again, so the name returned is whatever the input holds when the
     * response arrives.
     */
    public void submitTopic() {
        if (!TextUtils.isEmpty(view.getInputText())) {

            topicApi.addTopic(view.getInputText(), new ResultCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    BaseResponse<STAddTopicRsp> baseRsp = ResponseParser.parseResponse(response, STAddTopicRsp.class);
                    if (baseRsp.isSuccess()) {
                        view.finishWithResult(view.getInputText(),baseRsp.getRspObject().getTopicId(),2);
                    } else {
                        if (baseRsp.getErrNo() == 1250) {
                            view.showToast(baseRsp.getRspHeader().getErrMsg());
                        } else {
                            view.showAddTopicError(1);
                        }

                    }
                }

                @Override
                public void onFailure(HttpResult result) {
                    view.showAddTopicError(1);
                }
            });
        } else {
            view.showAddTopicError(2);
        }
    }


}
