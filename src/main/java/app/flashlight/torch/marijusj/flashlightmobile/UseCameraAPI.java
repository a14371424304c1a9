/*
 * Drives the flashlight through the legacy android.hardware.Camera API, on the static isFlashOn
 * flag it inherits from FlashlightMain. initializeCamera must run before either
 * handleFlashControls overload, because both read the camera field. Without it, getParameters is
 * called on null.
 */
package app.flashlight.torch.marijusj.flashlightmobile;

import android.hardware.Camera;

public class UseCameraAPI extends FlashlightMain {

    /**
     * Holds the device returned by Camera.open().
     */
    Camera camera;

    public void initializeCamera() {
        camera = Camera.open();
    }

    /**
     * Toggles based on the shared static flag.
     */
    public void handleFlashControls() {
        handleFlashControls(!isFlashOn);
    }

    /**
     * Sets an explicit state whatever the current flag; onDestroy passes false. The old API
     * lights the torch through the flash mode, with the preview running.
     */
    public void handleFlashControls(boolean state) {
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(state ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
        if (state) {
            camera.startPreview();
        } else {
            camera.stopPreview();
        }
        // Set only after the camera calls return, so a failed switch leaves the flag unchanged.
        isFlashOn = state;
    }
}
