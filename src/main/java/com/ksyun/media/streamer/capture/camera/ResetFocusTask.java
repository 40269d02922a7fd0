/*
 * Runnable that restores the camera's focus mode through the helper's camera controller, and does
 * nothing while that controller is null.
 */
package com.ksyun.media.streamer.capture.camera;

import android.hardware.Camera;
import android.util.Log;

class ResetFocusTask implements Runnable {
    final CameraTouchHelper helper;

    ResetFocusTask(CameraTouchHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        if (helper.cameraController != null) {
            Log.d("CameraTouchHelper", "Reset focus mode");
            // Fetching the current parameters first keeps the other camera settings unchanged when
            // only the focus mode is reset.
            Camera.Parameters parameters = helper.cameraController.getCameraParameters();
            CameraOrientation.resetFocusMode(parameters);
            helper.cameraController.setCameraParameters(parameters);
        }
    }

}
