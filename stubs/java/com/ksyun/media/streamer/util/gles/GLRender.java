// Stand-in for the KSY streamer SDK's GLRender (the preview renderer): nothing is drawn.
package com.ksyun.media.streamer.util.gles;

public class GLRender {
}
