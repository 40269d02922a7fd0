package com.ksyun.android.ddlive.bean.protocol.request;

/**
 * One topic of the /topic/querytopiclist answer.
 */
public class TopicInfo {
    public long TopicId;
    public String TopicName;

    public long getTopicId() {
        return TopicId;
    }

    public String getTopicName() {
        return TopicName;
    }
}
