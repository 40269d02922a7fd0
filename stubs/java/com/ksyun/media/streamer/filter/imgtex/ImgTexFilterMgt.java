// Stand-in for the KSY streamer SDK's ImgTexFilterMgt: keeps the chosen image filter id; no GPU work.
package com.ksyun.media.streamer.filter.imgtex;

import com.ksyun.media.streamer.util.gles.GLRender;

public class ImgTexFilterMgt {
    private int filter;
    private ImgTexFilterBase.OnErrorListener onErrorListener;

    public void setFilter(GLRender glRender, int filterType) {
        filter = filterType;
    }

    public void setOnErrorListener(ImgTexFilterBase.OnErrorListener listener) {
        onErrorListener = listener;
    }
}
