// Stand-in for the KSY player SDK's KSYMediaMeta: the connection timings (ms) the app logs.
package com.ksyun.media.player;

public class KSYMediaMeta {
    public long mAnalyzeDnsTime;
    public long mHttpConnectTime;
    public long mHttpFirstDataTime;
}
