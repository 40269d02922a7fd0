// Stand-in for the KSY streamer SDK's camera helper that puts the focus mode back to continuous
// after a touch focus.
package com.ksyun.media.streamer.capture.camera;

import android.hardware.Camera;

import java.util.List;

class CameraOrientation {
    static void resetFocusMode(Camera.Parameters parameters) {
        if (parameters == null) {
            return;
        }
        List<String> modes = parameters.getSupportedFocusModes();
        if (modes == null) {
            return;
        }
        if (modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        } else if (modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
    }
}
