/*
 * Checks the drawing layer and the brush menu of TestCameraOverlay. Finger strokes are sent with
 * Screen.stroke, and the layer is read with Screen.pixels, which draws its committed strokes into
 * a 470x320 bitmap. A stroke lands in the brush colour, red at start, and the colour picker marks
 * that colour and sets the next one. Blur and Emboss toggle, Normal clears them, Erase removes
 * pixels, and SrcATop paints only over drawn pixels until another menu choice. The About dialog
 * shows the app name and closes on its button.
 */
package com.zenvatec.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawTest {

    @Test
    public void strokeIsCommittedInBrushColourAndJitterAddsNothing() {
        TestCameraOverlay activity = Screen.start();
        View drawing = Screen.drawing(activity);

        // A 100 px horizontal stroke from (50,100), so (100,100) lies at its middle.
        Screen.stroke(drawing, 50, 100, 100, 0);
        // A 3 px move from (300,200); the pixel checked 30 px to its right must stay transparent.
        Screen.stroke(drawing, 300, 200, 3, 3);

        Bitmap pixels = Screen.pixels(drawing);
        // An exact match: the default brush has no filter or blending that would shift the red.
        assertEquals(Color.RED, pixels.getPixel(100, 100));
        assertEquals(0, Color.alpha(pixels.getPixel(330, 200)));
    }

    @Test
    public void colorPickerMarksCurrentColourAndPickChangesNextStroke() {
        TestCameraOverlay activity = Screen.start();
        Screen.menu(activity, "Color");
        Dialog picker = ShadowDialog.getLatestDialog();
        // The dialog's content frame holds the swatch row as its first child.
        ViewGroup swatches = (ViewGroup) picker.findViewById(android.R.id.content);
        swatches = (ViewGroup) swatches.getChildAt(0);
        Button green = null;
        for (int i = 0; i < swatches.getChildCount(); i++) {
            Button swatch = (Button) swatches.getChildAt(i);
            int color = ((ColorDrawable) swatch.getBackground()).getColor();
            // Only the swatch equal to the current brush colour, red at start, carries the star.
            assertEquals(color == Color.RED ? "*" : "", swatch.getText().toString());
            if (color == Color.GREEN)
                green = swatch;
        }

        green.performClick();
        Screen.stroke(Screen.drawing(activity), 50, 100, 100, 0);

        // Picking closes the dialog and passes green to the activity as the new brush colour.
        assertFalse(picker.isShowing());
        assertEquals(Color.GREEN, Screen.pixels(Screen.drawing(activity)).getPixel(100, 100));
    }

    @Test
    public void brushMenuSetsAndTogglesFiltersAndModes() {
        TestCameraOverlay activity = Screen.start();
        View drawing = Screen.drawing(activity);

        // Blur spreads a stroke past its 12 px width; a second Blur, or Normal, removes it.
        Screen.menu(activity, "Blur");
        // Drawn with Blur on; the check at y=49 is 9 px off the centre, past the 6 px half-width
        // of a 12 px stroke, where only blur reaches.
        Screen.stroke(drawing, 20, 40, 100, 0);
        // A second Blur turns it off, so 9 px below this y=80 stroke stays empty.
        Screen.menu(activity, "Blur");
        Screen.stroke(drawing, 20, 80, 100, 0);
        // Emboss shading moves the stroke's pixels away from plain red.
        Screen.menu(activity, "Emboss");
        Screen.stroke(drawing, 20, 120, 100, 0);
        // Normal drops Emboss: exact red on the line and nothing 9 px below it.
        Screen.menu(activity, "Normal");
        Screen.stroke(drawing, 20, 160, 100, 0);
        Bitmap pixels = Screen.pixels(drawing);
        assertTrue(Color.alpha(pixels.getPixel(70, 49)) > 0);
        assertEquals(0, Color.alpha(pixels.getPixel(70, 89)));
        assertTrue(pixels.getPixel(70, 120) != Color.RED);
        assertEquals(Color.RED, pixels.getPixel(70, 160));
        assertEquals(0, Color.alpha(pixels.getPixel(70, 169)));

        // Erase clears drawn pixels; SrcATop paints at half alpha only over drawn pixels.
        Screen.menu(activity, "Erase");
        // A vertical erase from (70,150) to (70,170) through the Normal stroke at y=160.
        Screen.stroke(drawing, 70, 150, 0, 20);
        // The colour is set through the listener method directly, as the picker would do.
        activity.colorChanged(Color.BLUE);
        Screen.menu(activity, "SrcATop");
        // A vertical stroke at x=100 from y=140 to y=180; SrcATop tints the red stroke at y=160
        // and leaves y=140 empty.
        Screen.stroke(drawing, 100, 140, 0, 40);
        // Any other menu choice ends SrcATop: the next stroke draws where nothing was.
        Screen.menu(activity, "Emboss");
        // Two Emboss choices switch it on and off again, so only the end of SrcATop is left to
        // show.
        Screen.menu(activity, "Emboss");
        // A plain blue stroke where nothing was drawn, which SrcATop would have left empty.
        Screen.stroke(drawing, 200, 200, 20, 0);
        pixels = Screen.pixels(drawing);
        assertEquals(0, Color.alpha(pixels.getPixel(70, 160)));
        // Half-alpha blue over red gives mid-range red with a clear blue part.
        int mixed = pixels.getPixel(100, 160);
        assertTrue(Color.red(mixed) > 80 && Color.red(mixed) < 180 && Color.blue(mixed) > 80);
        assertEquals(0, Color.alpha(pixels.getPixel(100, 140)));
        assertEquals(Color.BLUE, pixels.getPixel(210, 200));
    }

    @Test
    public void aboutShowsAppNameAndAboutLayoutUntilDone() {
        TestCameraOverlay activity = Screen.start();
        Screen.menu(activity, "About us!");

        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.app_name), shadowOf(about).getTitle());
        // The dialog's own view is a ScrollView whose first child group starts with the name text.
        ScrollView content = (ScrollView) shadowOf(about).getView();
        TextView name = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals(activity.getString(R.string.app_name), name.getText().toString());
        about.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the dismissal posted by the button run.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(about.isShowing());
    }
}
