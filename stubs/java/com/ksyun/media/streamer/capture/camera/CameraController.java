// Stand-in for the KSY streamer SDK's CameraController (the camera device): holds the opened
// android.hardware.Camera and a gate that TakePictureTask opens once a picture is taken.
package com.ksyun.media.streamer.capture.camera;

import android.hardware.Camera;
import android.os.ConditionVariable;

public class CameraController {
    Camera camera;
    final ConditionVariable cameraHolder = new ConditionVariable();

    Camera.Parameters getCameraParameters() {
        return camera == null ? null : camera.getParameters();
    }

    void setCameraParameters(Camera.Parameters parameters) {
        if (camera != null && parameters != null) {
            camera.setParameters(parameters);
        }
    }

    static class PictureCapture {
        CameraController cameraController;
    }
}
