/*
 * Holds the topic list as TopicInfo from the request package, as a field only with no getter.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

import com.ksyun.android.ddlive.bean.protocol.request.TopicInfo;
import java.util.List;

/**
 * Answer of /topic/querytopiclist.
 */
public class STQueryTopicListRsp {
    public List<TopicInfo> TopicInfoList;
}
