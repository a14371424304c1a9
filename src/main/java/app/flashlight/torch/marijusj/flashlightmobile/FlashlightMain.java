/*
 * Activity that switches the device torch on and off from a single image button, picking a camera
 * helper by platform level. Each onResume calls detectAndroidVersionUsed, which builds one helper:
 * UseCamera2API on Marshmallow and above, otherwise UseCameraAPI. A click asks that helper to
 * toggle, then repaints the button from the shared static isFlashOn flag. onDestroy sends an
 * explicit off through the same helper.
 */
package app.flashlight.torch.marijusj.flashlightmobile;

import android.hardware.camera2.CameraAccessException;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

public class FlashlightMain extends AppCompatActivity {

    /**
     * Static, so the helpers, which subclass this activity, write the same flag that the click
     * handler reads after toggling.
     */
    static boolean isFlashOn;

    /**
     * Guards detection so that repeated onResume calls reuse the helper already built.
     */
    private boolean isAPIDetected;

    ImageView btn;

    UseCamera2API camera2API;
    UseCameraAPI cameraAPI;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flashlight_main);
        // Reset here because the static value outlives any single activity instance.
        isFlashOn = false;
        isAPIDetected = false;

        btn = findViewById(R.id.button);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleFlash();

                // Read after handleFlash, so the drawable follows the state the helper actually
                // reached; a failed torch call leaves the flag, and so the image, unchanged.
                if (isFlashOn) {
                    btn.setBackgroundResource(R.drawable.btn_on);
                } else {
                    btn.setBackgroundResource(R.drawable.btn_off);
                }

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        detectAndroidVersionUsed();
    }

    /**
     * If detection failed, both fields are null and the click only repaints the button.
     */
    private void handleFlash() {
        if (cameraAPI != null) {
            cameraAPI.handleFlashControls();
        } else if (camera2API != null) {
            camera2API.handleFlashControls();
        }
    }

    public void detectAndroidVersionUsed() {
        if (!isAPIDetected) {
            // CameraManager.setTorchMode exists only from API 23, so the cut-off is M rather than
            // the camera2 level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (camera2API == null) {
                    try {
                        camera2API = new UseCamera2API();
                        camera2API.initializeCamera(this);
                    } catch (CameraAccessException e) {
                        e.printStackTrace();
                        // Cleared and returned before isAPIDetected is set, so the next resume
                        // starts over with a fresh helper.
                        camera2API = null;
                        return;
                    }
                }
            } else {
                if (cameraAPI == null) {
                    cameraAPI = new UseCameraAPI();
                    cameraAPI.initializeCamera();
                }
            }

            // Not reached if camera2 setup threw, so the next resume retries.
            isAPIDetected = true;
        }
    }

    @Override
    protected void onDestroy() {
        if (camera2API != null) {
            // Passes an explicit false rather than toggling, so the torch is off whatever the flag
            // says.
            camera2API.handleFlashControls(false);
        } else if (cameraAPI != null) {
            cameraAPI.handleFlashControls(false);
        }
        super.onDestroy();
    }

}
