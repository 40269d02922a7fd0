// Stand-in for the KSY streamer SDK's framework SinkPin: the input end of a media pipe; subclasses
// take formats, frames and the disconnect notice.
package com.ksyun.media.streamer.framework;

public abstract class SinkPin {
    public abstract void onFormatChanged(Object format);

    public abstract void onFrameAvailable(Object frame);

    public void onDisconnect(boolean recursive) {
    }
}
