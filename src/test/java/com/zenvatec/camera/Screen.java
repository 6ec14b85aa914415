package com.zenvatec.camera;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

/** Drives TestCameraOverlay as the launcher, the window and the camera device would. */
class Screen {

    /**
     * Starts through the launcher intent, so the manifest entry is exercised. Surface callbacks
     * are then fired by hand.
     */
    static TestCameraOverlay start() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.zenvatec.camera");
        TestCameraOverlay activity = Robolectric.buildActivity(TestCameraOverlay.class, launch).setup().get();
        surface(activity);
        return activity;
    }

    /** Fires the current Preview's surface callbacks, as a window does after each rebuild. */
    static void surface(TestCameraOverlay activity) {
        SurfaceHolder holder = activity.mPreview.getHolder();
        activity.mPreview.surfaceCreated(holder);
        // 470 x 320 is the same size pixels() renders at.
        activity.mPreview.surfaceChanged(holder, PixelFormat.OPAQUE, 470, 320);
    }

    /** Chooses the options menu item with this title. */
    static void menu(Activity activity, String title) {
        // A fresh menu each time, so items reflect the current state. Every item with the title is
        // selected, so a duplicate title fires twice.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++)
            if (menu.getItem(i).getTitle().equals(title))
                activity.onOptionsItemSelected(menu.getItem(i));
    }

    /** Takes a picture from the menu, then hands over a JPEG as the camera does. */
    static void capture(TestCameraOverlay activity, int color) {
        // The first Capture only focuses. The second shoots.
        menu(activity, "Capture Image!");
        menu(activity, "Capture Image!");
        // Hands the camera's callback a one-colour 640 x 480 JPEG.
        activity.jpegCallback.onPictureTaken(jpeg(640, 480, color), activity.mPreview.mCamera);
    }

    static byte[] jpeg(int width, int height, int color) {
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** The drawing layer: the second view in R.id.preview. */
    static View drawing(Activity activity) {
        // Index 0 is the Preview. The layer is replaced on rebuilds, so callers fetch it again
        // afterwards.
        return ((FrameLayout) activity.findViewById(R.id.preview)).getChildAt(1);
    }

    /** A finger stroke from (x, y) to (x + dx, y + dy) in 10 steps. */
    static void stroke(View view, float x, float y, float dx, float dy) {
        // All events share one time. Each move adds a tenth, so dx 200 gives steps of 20.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++)
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /** What the view draws: for the drawing layer, its committed strokes. */
    static Bitmap pixels(View view) {
        // Renders at 470 x 320 whatever the view's size. Anything beyond is cut off.
        Bitmap bitmap = Bitmap.createBitmap(470, 320, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Runs the main looper until the condition holds, for what background threads post to it. */
    static void await(Callable<Boolean> done) throws Exception {
        // At most 1000 rounds of 10 ms, about 10 s. Then the assert fails instead of hanging.
        for (int i = 0; i < 1000 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }
}
