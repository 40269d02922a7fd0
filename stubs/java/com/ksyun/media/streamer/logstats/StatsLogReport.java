// Stand-in for the KSY streamer SDK's logstats StatsLogReport: the log listener type.
package com.ksyun.media.streamer.logstats;

public class StatsLogReport {
    public interface OnLogEventListener {
        void onLogEvent(StringBuilder singleLogContent);
    }
}
