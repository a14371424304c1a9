/*
 * Robolectric tests that tap FlashlightMain's button and check both the torch state and the button
 * image. One test uses a ShadowCameraManager with camera "0". One uses a shadow whose calls fail.
 * One lowers SDK_INT so the old Camera path runs. Because isFlashOn is static, its value is shared
 * across activities in one test run.
 */
package app.flashlight.torch.marijusj.flashlightmobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FlashlightMainTest {

    /**
     * Returns the resource id that the button's background drawable was inflated from, so it can
     * be compared with R.drawable ids.
     */
    private static int image(FlashlightMain activity) {
        return shadowOf(activity.btn.getBackground()).getCreatedFromResId();
    }

    @Test
    public void tapsSwitchTheTorchAndTheImageAndClosingTurnsItOff() {
        ActivityController<FlashlightMain> controller = Robolectric.buildActivity(FlashlightMain.class).create();
        FlashlightMain activity = controller.get();
        ShadowCameraManager camera = shadowOf((CameraManager) activity.getSystemService(Context.CAMERA_SERVICE));
        // The camera is registered after create but before start and resume.
        camera.addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        controller.start().resume();
        activity.btn.performClick();
        assertTrue(camera.getTorchMode("0"));
        assertEquals(R.drawable.btn_on, image(activity));
        activity.btn.performClick();
        assertFalse(camera.getTorchMode("0"));
        assertEquals(R.drawable.btn_off, image(activity));
        // The third tap turns the torch back on, so the assertion after destroy shows that closing
        // the activity switches it off.
        activity.btn.performClick();
        controller.pause().stop().destroy();
        assertFalse(camera.getTorchMode("0"));
    }

    /**
     * Replaces CameraManager so that the first camera-id lookup fails with CAMERA_IN_USE, later
     * lookups return "0", and every torch switch throws CAMERA_ERROR.
     */
    @Implements(CameraManager.class)
    public static class ShadowFailingCameraManager {
        /**
         * Counts getCameraIdList calls. It is static and never reset here, so only the first call
         * after class load throws.
         */
        static int lists;

        @Implementation
        protected String[] getCameraIdList() throws CameraAccessException {
            if (lists++ == 0) throw new CameraAccessException(CameraAccessException.CAMERA_IN_USE);
            return new String[] {"0"};
        }

        @Implementation
        protected void setTorchMode(String id, boolean on) throws CameraAccessException {
            throw new CameraAccessException(CameraAccessException.CAMERA_ERROR);
        }
    }

    @Test
    @Config(shadows = ShadowFailingCameraManager.class)
    public void failedSwitchKeepsFlagAndImage() {
        // The extra pause and resume after setup give a later lookup the chance to succeed, which
        // the next line confirms by checking the stored id is "0".
        FlashlightMain activity = Robolectric.buildActivity(FlashlightMain.class).setup().pause().resume().get();
        assertEquals("0", activity.camera2API.cameraID);
        activity.btn.performClick();
        // setTorchMode threw, so the flag and the off image must stay as they were.
        assertFalse(FlashlightMain.isFlashOn);
        assertEquals(R.drawable.btn_off, image(activity));
    }

    @Test
    public void belowMarshmallowTheOldCameraSwitchesTheFlashMode() {
        // Forces API level 22 so the activity takes the legacy Camera branch. The field is not
        // restored afterwards.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        ActivityController<FlashlightMain> controller = Robolectric.buildActivity(FlashlightMain.class).setup();
        FlashlightMain activity = controller.get();
        activity.btn.performClick();
        Camera camera = activity.cameraAPI.camera;
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertEquals(R.drawable.btn_on, image(activity));
        controller.pause().stop().destroy();
        // onDestroy passes false, so the flash mode reads back as off.
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
    }
}
