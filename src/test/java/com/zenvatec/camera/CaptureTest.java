/*
 * Checks, under Robolectric in landscape with native graphics, the capture flow of
 * TestCameraOverlay. The first capture request only starts autofocus, the second takes the picture
 * and shows the new, save and discard buttons, and a further request leaves the held photo alone.
 * Camera and centre key presses shoot once focus has succeeded, or once a hold has passed 200 ms.
 * Save writes the photo, with the drawing scaled onto it, as a JPEG at Preview's picture size.
 * Discard, new and recycle each leave an empty drawing layer.
 */
package com.zenvatec.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureTest {

    private static int visibility(TestCameraOverlay activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void menuCaptureFocusesFirstThenShootsOnceAndOffersNewSaveDiscard() throws Exception {
        TestCameraOverlay activity = Screen.start();

        // The first request only asks the camera to focus, and no picture is taken, so the save
        // button stays hidden.
        Screen.menu(activity, "Capture Image!");
        assertTrue(shadowOf(activity.mPreview.mCamera).hasRequestedAutoFocus());
        assertEquals(View.INVISIBLE, visibility(activity, R.id.save_image));

        // The second request shoots; upload stays hidden because no login has happened.
        Screen.menu(activity, "Capture Image!");
        for (int id : new int[] { R.id.buttonClick, R.id.save_image, R.id.discard_image })
            assertEquals(View.VISIBLE, visibility(activity, id));
        assertEquals(View.INVISIBLE, visibility(activity, R.id.uploadButton));

        // The private photo field is read by reflection so a third request can be shown to keep
        // it; assertSame compares references, so even a new array with equal bytes would fail.
        Field photo = TestCameraOverlay.class.getDeclaredField("mPhotoTakenInByte");
        photo.setAccessible(true);
        Object taken = photo.get(activity);
        Screen.menu(activity, "Capture Image!");
        assertSame(taken, photo.get(activity));
    }

    @Test
    public void keyShootsOnlyAfterFocusSucceededOrTheHoldPassed200ms() {
        TestCameraOverlay activity = Screen.start();
        // Every key event here has this down time; only its event time changes, and that
        // difference is the hold length.
        long t = 1000;

        activity.onKeyDown(KeyEvent.KEYCODE_CAMERA, new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA, 0));
        assertTrue(shadowOf(activity.mPreview.mCamera).hasRequestedAutoFocus());
        // An event time 150 ms after the down time, with focus still pending, does not shoot, so
        // save stays hidden.
        activity.onKeyDown(KeyEvent.KEYCODE_CAMERA, new KeyEvent(t, t + 150, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA, 0));
        assertEquals(View.INVISIBLE, visibility(activity, R.id.save_image));
        // A reported autofocus success lets the next press shoot even with no hold.
        shadowOf(activity.mPreview.mCamera).invokeAutoFocusCallback(true, activity.mPreview.mCamera);
        activity.onKeyDown(KeyEvent.KEYCODE_CAMERA, new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA, 0));
        assertEquals(View.VISIBLE, visibility(activity, R.id.save_image));

        activity.findViewById(R.id.buttonClick).performClick();
        // After New, the surface callbacks of the Preview in place are fired again so a camera is
        // open for the next presses.
        Screen.surface(activity);
        // With no focus result yet, a press with no hold only starts focusing.
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER, 0));
        assertEquals(View.INVISIBLE, visibility(activity, R.id.save_image));
        // A 250 ms hold passes the 200 ms limit, so this press shoots without any focus result.
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(t, t + 250, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER, 0));
        assertEquals(View.VISIBLE, visibility(activity, R.id.save_image));
    }

    @Test
    public void saveWritesPhotoWithDrawingAtPictureSizeAndRebuilds() throws Exception {
        TestCameraOverlay activity = Screen.start();
        // Screen.capture hands over a 640x480 all-blue JPEG; the saved file must still come out at
        // Preview's picture size.
        Screen.capture(activity, Color.BLUE);
        View drawing = Screen.drawing(activity);
        Screen.stroke(drawing, 100, 100, 200, 0);
        // Existing names on /sdcard are noted so the single new JPEG can be picked out.
        List<String> before = Arrays.asList(new File("/sdcard").list());

        activity.findViewById(R.id.save_image).performClick();
        // Saving ends by replacing the drawing view, so a new view there marks the end of the
        // save.
        Screen.await(() -> Screen.drawing(activity) != drawing);

        File[] saved = new File("/sdcard").listFiles((dir, name) -> !before.contains(name) && name.endsWith(".jpg"));
        assertEquals(1, saved.length);
        byte[] jpeg = Files.readAllBytes(saved[0].toPath());
        Bitmap photo = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        saved[0].delete();
        assertEquals(Preview.mCameraHWWidth, photo.getWidth());
        assertEquals(Preview.mCameraHWHeight, photo.getHeight());
        int dw = drawing.getWidth(), dh = drawing.getHeight();
        // The stroke's middle (200,100) is scaled from drawing size to photo size with integer
        // division; a drawing 400 wide on a photo 1600 wide gives x = 200 * 1600 / 400 = 800.
        int stroke = photo.getPixel(200 * photo.getWidth() / dw, 100 * photo.getHeight() / dh);
        int background = photo.getPixel(10, photo.getHeight() - 10);
        // Loose colour bounds allow for JPEG compression shifting the pixel values.
        assertTrue(Color.red(stroke) > 200 && Color.blue(stroke) < 60);
        assertTrue(Color.blue(background) > 200 && Color.red(background) < 60);
        assertEquals(View.INVISIBLE, visibility(activity, R.id.save_image));
    }

    @Test
    public void discardNewAndRecycleRebuildWithAnEmptyDrawing() throws Exception {
        TestCameraOverlay activity = Screen.start();
        // Reflection on the private photo bytes shows that discard drops them.
        Field photo = TestCameraOverlay.class.getDeclaredField("mPhotoTakenInByte");
        photo.setAccessible(true);
        Screen.capture(activity, Color.BLUE);
        Screen.stroke(Screen.drawing(activity), 100, 100, 200, 0);

        View drawing = Screen.drawing(activity);
        // Discard clears the photo, puts in a new drawing view and hides its own button.
        activity.findViewById(R.id.discard_image).performClick();
        assertNull(photo.get(activity));
        assertNotSame(drawing, Screen.drawing(activity));
        assertEquals(View.INVISIBLE, visibility(activity, R.id.discard_image));

        // The new preview needs its surface callbacks fired before another capture can run.
        Screen.surface(activity);
        Screen.capture(activity, Color.BLUE);
        Screen.stroke(Screen.drawing(activity), 100, 100, 200, 0);
        // New also gives an empty layer: the stroke's middle pixel has zero alpha afterwards.
        activity.findViewById(R.id.buttonClick).performClick();
        assertEquals(0, Color.alpha(Screen.pixels(Screen.drawing(activity)).getPixel(200, 100)));
        assertEquals(View.INVISIBLE, visibility(activity, R.id.buttonClick));

        Screen.stroke(Screen.drawing(activity), 100, 100, 200, 0);
        // Recycle from the menu likewise leaves the drawing layer with nothing at the stroke's
        // pixel.
        Screen.menu(activity, "Recycle");
        assertEquals(0, Color.alpha(Screen.pixels(Screen.drawing(activity)).getPixel(200, 100)));
    }
}
