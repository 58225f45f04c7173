/*
 * Robolectric tests that launch the app through its package's launcher intent and check the torch,
 * power button, vibration and banner that MainActivity sets up. Torch state is read from the
 * camera's flash mode, which is reached by reflection into a private field of the activity's
 * Torch. Button state is checked by the resource id each drawable was created from. Two camera
 * shadows, enabled per test through Config, make opening fail or make setting parameters fail.
 * Every check runs after the main looper is idled, so that work the activity posts has already
 * run.
 */
package fr.garlanix.ledlamptorch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** A camera that another app holds: opening it fails. */
    @Implements(Camera.class)
    public static class BusyCamera {
        @Implementation
        protected static Camera open() {
            // Any attempt to open the camera throws, so the activity's open path takes its failure
            // branch.
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    /** A camera without a flash: it refuses the torch mode. */
    @Implements(Camera.class)
    public static class NoFlashCamera extends org.robolectric.shadows.ShadowCamera {
        @Implementation
        protected void setParameters(Camera.Parameters params) {
            // Every parameter change throws, so turning torch mode on fails after the camera is
            // already open.
            throw new RuntimeException();
        }
    }

    /** Starts the app as Android's launcher does, then runs what it posted. */
    private ActivityController<? extends MainActivity> launch() throws Exception {
        // The launcher activity comes from the manifest. asSubclass throws ClassCastException
        // unless that class is MainActivity or extends it.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("fr.garlanix.ledlamptorch");
        ActivityController<? extends MainActivity> controller = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(MainActivity.class), intent).setup();
        // Without idling, runnables posted during setup would not have run before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static Camera camera(MainActivity activity) throws Exception {
        // Renaming Torch's myCamera field makes getDeclaredField throw NoSuchFieldException in
        // every test that calls this helper.
        Field camera = Torch.class.getDeclaredField("myCamera");
        camera.setAccessible(true);
        return (Camera) camera.get(activity.mTorch);
    }

    private static boolean touch(MainActivity activity, int action) {
        // The arguments are downTime, eventTime, action, x, y and metaState, all zero except the
        // action. The boolean returned is whether the button's touch handling consumed the event.
        boolean consumed = activity.buttonPower.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        return consumed;
    }

    private static void assertImages(MainActivity activity, int button, int background, int filtre) {
        assertEquals(button, shadowOf(activity.buttonPower.getDrawable()).getCreatedFromResId());
        assertEquals(background, shadowOf(activity.backgroundPower.getDrawable()).getCreatedFromResId());
        assertEquals(filtre, activity.filtre.getVisibility());
    }

    @Test
    public void launchSwitchesTorchOnAndLoadsBanner() throws Exception {
        MainActivity activity = launch().get();

        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera(activity).getParameters().getFlashMode());
        assertTrue(activity.isFlashOn);
        assertImages(activity, R.drawable.button_off_not_press, R.drawable.button_background_off, View.VISIBLE);
        // Launching must have triggered one 50 ms vibration.
        assertEquals(50, shadowOf(activity.vibrator).getMilliseconds());
        assertNotNull(activity.mAdViewinf.loadedRequest);
    }

    @Test
    public void powerButtonTogglesTorchOnRelease() throws Exception {
        MainActivity activity = launch().get();
        Camera camera = camera(activity);

        // Pressing only swaps to the pressed image; the torch toggles on release.
        assertTrue(touch(activity, MotionEvent.ACTION_DOWN));
        assertImages(activity, R.drawable.button_off_press, R.drawable.button_background_off, View.VISIBLE);
        assertTrue(touch(activity, MotionEvent.ACTION_UP));
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        assertFalse(activity.isFlashOn);
        assertImages(activity, R.drawable.button_on_not_press, R.drawable.button_background_on, View.INVISIBLE);

        // A move is not consumed, while a fresh press is, and shows the pressed image of the on
        // state.
        assertFalse(touch(activity, MotionEvent.ACTION_MOVE));
        assertTrue(touch(activity, MotionEvent.ACTION_DOWN));
        assertEquals(R.drawable.button_on_press, shadowOf(activity.buttonPower.getDrawable()).getCreatedFromResId());
    }

    @Test
    @Config(shadows = NoFlashCamera.class)
    public void launchWithoutFlashKeepsScreenUp() throws Exception {
        // The launch must complete and still hold an open camera even though torch mode could not
        // be set.
        assertNotNull(camera(launch().get()));
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void busyCameraShowsToastAndKeepsTorchOff() throws Exception {
        MainActivity activity = launch().get();

        assertEquals("your cam is busy, certainly by another app.", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        assertFalse(activity.isFlashOn);
        assertImages(activity, R.drawable.button_on_not_press, R.drawable.button_background_on, View.INVISIBLE);
    }

    @Test
    public void closeReleasesCamera() throws Exception {
        ActivityController<? extends MainActivity> controller = launch();
        // The camera is captured before destroy so its release can be checked afterwards.
        Camera camera = camera(controller.get());

        controller.destroy();

        assertTrue(shadowOf(camera).isReleased());
    }
}
