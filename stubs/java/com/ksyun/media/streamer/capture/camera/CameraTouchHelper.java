// Stand-in for the KSY streamer SDK's CameraTouchHelper (touch-to-focus on the camera preview):
// only the controller it works on.
package com.ksyun.media.streamer.capture.camera;

public class CameraTouchHelper {
    CameraController cameraController;
}
