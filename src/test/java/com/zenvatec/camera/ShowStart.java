/*
 * Prints, without asserting, what the app shows at launch in landscape: its visible text views,
 * the Preview and the drawing layer in view-tree order, then each options menu title. It also
 * draws the whole window into a bitmap and saves it as target/screen.png.
 */
package com.zenvatec.camera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;

/**
 * The start: launches the app as the launcher does, prints what the screen and the options menu
 * show, and writes the screen to target/screen.png. Run: mvn test -Dtest=ShowStart
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowStart {

    @Test
    public void show() throws Exception {
        TestCameraOverlay activity = Screen.start();
        View screen = activity.getWindow().getDecorView();
        System.out.println("Screen of " + activity.getString(R.string.app_name) + ":");
        print(screen, "  ");
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        System.out.println("Options menu:");
        for (int i = 0; i < menu.size(); i++)
            System.out.println("  " + menu.getItem(i).getTitle());

        // The bitmap takes the decor view's laid-out size, so drawing into it renders the whole
        // window.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The relative path resolves against the working directory; without a target directory
        // there, FileOutputStream throws.
        FileOutputStream out = new FileOutputStream("target/screen.png");
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Wrote target/screen.png");
    }

    private static void print(View view, String indent) {
        // An invisible view is skipped with all its children, so hidden buttons are not printed.
        if (view.getVisibility() != View.VISIBLE)
            return;
        // Only text views, the preview and the drawing layer are listed; other layouts are walked
        // through without a line.
        if (view instanceof TextView || view instanceof Preview || view instanceof TestCameraOverlay.MyView)
            System.out.println(indent + view.getClass().getSimpleName()
                    + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : ""));
        // Children keep the same indent, so the output is a flat list in tree order.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent);
    }
}
