// Stand-in for the KSY streamer SDK's framework SrcPin: the output end of a media pipe. No sink is
// ever connected to one in this app, so formats and frames handed to it go nowhere.
package com.ksyun.media.streamer.framework;

public class SrcPin {

    public void onFormatChanged(Object format) {
    }

    public void onFrameAvailable(Object frame) {
    }

    public void disconnect(boolean recursive) {
    }
}
