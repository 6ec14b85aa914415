/*
 * Checks the launch screen of TestCameraOverlay in both orientations. In Robolectric's default
 * portrait configuration the activity toasts a landscape hint, requests landscape, puts the
 * Preview then the drawing layer in R.id.preview and hides each action button; started in
 * landscape it toasts nothing.
 */
package com.zenvatec.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void portraitStartAsksForLandscapeAndShowsPreviewWithButtonsHidden() {
        TestCameraOverlay activity = Screen.start();

        // No qualifiers on this test, so the default portrait configuration applies and the hint
        // is shown.
        assertEquals("This application works best in landscape mode.", ShadowToast.getTextOfLatestToast());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        FrameLayout preview = activity.findViewById(R.id.preview);
        // Screen.drawing depends on this order: the drawing layer is child 1.
        assertTrue(preview.getChildAt(0) instanceof Preview);
        assertTrue(preview.getChildAt(1) instanceof TestCameraOverlay.MyView);
        for (int id : new int[] { R.id.buttonClick, R.id.save_image, R.id.discard_image,
                R.id.uploadButton, R.id.postButton, R.id.deletePostButton })
            assertEquals(View.INVISIBLE, activity.findViewById(id).getVisibility());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeStartShowsNoOrientationHint() {
        Screen.start();
        // getTextOfLatestToast returns null when no toast was shown at all.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }
}
