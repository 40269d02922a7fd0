package com.ksyun.media.streamer.capture.camera;

import android.hardware.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.shadow.api.Shadow.extract;

/** The media SDK's camera tasks on an opened camera. */
@RunWith(RobolectricTestRunner.class)
public class CameraTasksTest {
    private static CameraController opened() {
        CameraController controller = new CameraController();
        controller.camera = Camera.open();
        return controller;
    }

    @Test
    public void resetFocusTaskPutsTheFocusBackToContinuous() {
        CameraController controller = opened();
        Camera.Parameters parameters = controller.getCameraParameters();
        ((ShadowCamera.ShadowParameters) extract(parameters)).setSupportedFocusModes(
                Camera.Parameters.FOCUS_MODE_AUTO, Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        controller.setCameraParameters(parameters);
        CameraTouchHelper helper = new CameraTouchHelper();
        helper.cameraController = controller;

        new ResetFocusTask(helper).run();

        assertEquals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO, controller.getCameraParameters().getFocusMode());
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
