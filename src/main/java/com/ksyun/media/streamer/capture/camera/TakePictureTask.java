/*
 * Runnable that captures a photo on the controller's camera with the four stored callbacks, then
 * calls open on the controller's cameraHolder.
 */
package com.ksyun.media.streamer.capture.camera;

import android.hardware.Camera;

class TakePictureTask implements Runnable {
    final CameraController.PictureCapture owner;
    final Camera.ShutterCallback shutterCallback;
    final Camera.PictureCallback rawCallback;
    final Camera.PictureCallback postviewCallback;
    final Camera.PictureCallback jpegCallback;

    TakePictureTask(CameraController.PictureCapture owner,
                    Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                    Camera.PictureCallback view, Camera.PictureCallback jpeg) {
        this.owner = owner;
        shutterCallback = shutter;
        rawCallback = raw;
        postviewCallback = view;
        jpegCallback = jpeg;
    }

    @Override
    public void run() {
        owner.cameraController.camera.takePicture(
                shutterCallback, rawCallback, postviewCallback, jpegCallback);
        // Reached only if takePicture returns without throwing; the capture callbacks fire
        // asynchronously, so this runs before any picture data arrives.
        owner.cameraController.cameraHolder.open();
    }
}
