package com.ksyun.android.ddlive.ui.livestreamer.contract;

import com.ksyun.android.ddlive.bean.protocol.request.TopicInfo;

import java.util.List;

/**
 * The topic picker screen (LiveTopicActivity) as TopicPresenter drives it.
 */
public interface TopicContract {

    interface TopicView {
        void showLoading();

        void dismissLoading();

        void setTopics(List<TopicInfo> topics);

        /** The topic list came back empty or could not be loaded. */
        void onTopicsLoaded();

        /**
         * Closes the picker with the chosen topic; fromWhere is 1 nothing chosen, 2 a topic the
         * user added, 3 a topic from the list.
         */
        void finishWithResult(String topicName, long topicId, int fromWhere);

        /** The topic the user typed, trimmed; "" when empty. */
        String getInputText();

        void showToast(String msg);

        /** 1 adding the topic failed, 2 the typed topic is empty. */
        void showAddTopicError(int code);
    }
}
