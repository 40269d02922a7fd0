/*
 * Lists topics and adds a new one by name, sending each request bean through exeRequestWithCookie
 * with the caller's ResultCallback.
 */
package com.ksyun.android.ddlive.api.request;

import com.ksyun.android.ddlive.bean.protocol.request.STAddTopicReq;
import com.ksyun.android.ddlive.bean.protocol.request.STQueryTopicListReq;
import com.ksyun.android.ddlive.f.callback.ResultCallback;

public class TopicApi extends BaseModelApi {
    /**
     * 查询话题列表
     */
    public void queryTopicList(ResultCallback callback) {
        String url = "/topic/querytopiclist";
        STQueryTopicListReq req = new STQueryTopicListReq();
        exeRequestWithCookie(url, req, callback);
    }


    /**
     * 添加话题
     *
     * @param topicName 话题名称
     */
    public void addTopic(String topicName, ResultCallback callback) {
        String url = "/topic/addtopic";
        STAddTopicReq req = new STAddTopicReq(topicName);
        // Only the topic name is sent; the new topic comes back through the callback.
        exeRequestWithCookie(url, req, callback);
    }

}
