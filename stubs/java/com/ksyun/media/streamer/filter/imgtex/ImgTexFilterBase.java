// Stand-in for the KSY streamer SDK's filter.imgtex ImgTexFilterBase: the filter error listener type.
package com.ksyun.media.streamer.filter.imgtex;

public class ImgTexFilterBase {
    public interface OnErrorListener {
        void onError(ImgTexFilterBase filter, int what);
    }
}
