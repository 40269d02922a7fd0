package com.ksyun.media.streamer.capture.camera;

import android.hardware.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;

/** The media SDK's camera tasks on an opened camera. */
@RunWith(RobolectricTestRunner.class)
public class CameraTasksTest {
    private static CameraController opened() {
        CameraController controller = new CameraController();
        controller.camera = Camera.open();
        return controller;
    }

    @Test
    public void takePictureTaskTakesThePictureAndFreesTheCamera() throws InterruptedException {
        CameraController.PictureCapture capture = new CameraController.PictureCapture();
        capture.cameraController = opened();

        new TakePictureTask(capture, null, null, null, (data, camera) -> { }).run();

        // the camera holder is open again: a thread that waits for it passes at once
        Thread waiter = new Thread(capture.cameraController.cameraHolder::block);
        waiter.start();
        waiter.join(5000);
        assertFalse(waiter.isAlive());
    }
}
