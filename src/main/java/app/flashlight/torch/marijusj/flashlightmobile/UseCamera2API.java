/*
 * Drives the torch of the first listed camera through the camera2 CameraManager. initializeCamera
 * must run first to fetch the manager and the camera id. The toggle variant chooses a direction
 * from the static isFlashOn inherited from FlashlightMain, and the boolean variant takes the
 * direction given. Both end in setTorchMode.
 */
package app.flashlight.torch.marijusj.flashlightmobile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;

public class UseCamera2API extends FlashlightMain {

    String cameraID;
    CameraManager cameraManager;

    @SuppressLint("NewApi")
    public void initializeCamera(Context context) throws CameraAccessException {
        cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        // Index 0 of the id list is used; with no cameras the array access throws instead of
        // returning.
        cameraID = cameraManager.getCameraIdList()[0];
    }

    public void handleFlashControls() {
        if (!isFlashOn) {
            turnFlashOn();
        } else {
            turnFlashOff();
        }
    }

    public void handleFlashControls(boolean state) {
        if (state) {
            turnFlashOn();
        } else {
            turnFlashOff();
        }
    }

    @SuppressLint("NewApi")
    private void turnFlashOn() {
        try {
            cameraManager.setTorchMode(cameraID, true);
            // Set only after setTorchMode returns, so a CameraAccessException keeps the previous
            // flag.
            isFlashOn = true;
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    private void turnFlashOff() {
        try {
            cameraManager.setTorchMode(cameraID, false);
            isFlashOn = false;
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }
}
