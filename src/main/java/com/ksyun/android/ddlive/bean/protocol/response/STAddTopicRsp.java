/*
 * Holds the new topic's id as a long, not an int.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

/**
 * Answer of /topic/addtopic.
 */
public class STAddTopicRsp {
    public long TopicId;

    public long getTopicId() {
        return TopicId;
    }
}
