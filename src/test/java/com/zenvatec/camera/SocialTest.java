/*
 * Checks the social-service buttons of TestCameraOverlay: login through a confirm dialog, logout,
 * a wall post and its deletion, and upload of the captured photo with the drawing on it. A login
 * shows post and upload, lasts into a new start and, after Recycle, toasts no more often than
 * before, while a cancelled login fails. The upload is read back through a service client restored
 * from the activity's session. An error answer must only hide the progress spinner, with no
 * uncaught exception.
 */
package com.zenvatec.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.facebook.android.Facebook;
import com.facebook.android.SessionStore;
import com.facebook.android.Util;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SocialTest {

    /** Taps the login button and answers the login dialog. */
    private static void login(TestCameraOverlay activity, int button) {
        // The dialog button pressed decides the outcome: positive logs in, negative makes the
        // login fail.
        activity.findViewById(R.id.login).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idling the main looper lets the dialog's result be handled before toasts and buttons are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void awaitToast(final String prefix) throws Exception {
        // String.valueOf turns a missing toast into the text "null", so the check never throws
        // before a toast shows.
        Screen.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(prefix));
    }

    @Test
    public void loginShowsPostAndUploadAndIsRestoredLogoutHidesThem() {
        TestCameraOverlay activity = Screen.start();
        // A held photo lets the login show the upload button too.
        Screen.capture(activity, Color.BLUE);
        login(activity, DialogInterface.BUTTON_POSITIVE);

        assertEquals("You have logged in! ", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.postButton).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.uploadButton).getVisibility());
        // A second start shows post again, so the login is kept across launches.
        activity = Screen.start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.postButton).getVisibility());

        // Pressing login while logged in logs out at once, with no dialog.
        activity.findViewById(R.id.login).performClick();
        assertEquals("You have logged out! ", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.postButton).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.uploadButton).getVisibility());
    }

    @Test
    public void afterRecycleALoginIsToldNoMoreOften() {
        TestCameraOverlay activity = Screen.start();
        // Toasts are counted rather than read, since one login can show several.
        int before = ShadowToast.shownToastCount();
        login(activity, DialogInterface.BUTTON_POSITIVE);
        int told = ShadowToast.shownToastCount() - before;
        activity.findViewById(R.id.login).performClick();
        // Recycle after a logout; the next login must toast as many times as the first one did.
        Screen.menu(activity, "Recycle");
        before = ShadowToast.shownToastCount();
        login(activity, DialogInterface.BUTTON_POSITIVE);
        assertEquals(told, ShadowToast.shownToastCount() - before);
    }

    @Test
    public void cancelledLoginFails() {
        TestCameraOverlay activity = Screen.start();
        login(activity, DialogInterface.BUTTON_NEGATIVE);
        // The failure toast carries a reason after this prefix.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Login Failed: "));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.postButton).getVisibility());
    }

    @Test
    public void uploadSendsCombinedPictureCaptionedWithTag() throws Exception {
        TestCameraOverlay activity = Screen.start();
        login(activity, DialogInterface.BUTTON_POSITIVE);
        Screen.capture(activity, Color.BLUE);
        View drawing = Screen.drawing(activity);
        Screen.stroke(drawing, 100, 100, 200, 0);

        activity.findViewById(R.id.uploadButton).performClick();
        AlertDialog tagDialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) tagDialog.findViewById(R.id.tag)).setText("sunset");
        // The tag typed into the dialog becomes the first line of the caption.
        tagDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("Hello there, photo has been uploaded at \n");

        // The toast's second line is the path of the uploaded image file.
        String src = ShadowToast.getTextOfLatestToast().split("\n")[1];
        Facebook service = new Facebook();
        SessionStore.restore(service, activity);
        // The picture's id is the digits of the file name, fetched with a GET through a client
        // restored from the activity's saved session.
        JSONObject uploaded = Util.parseJson(service.request(new File(src).getName().replaceAll("\\D", ""), new Bundle(), "GET"));
        assertEquals("sunset\n-By Free Android App \"" + activity.getString(R.string.app_name) + "\"\n", uploaded.getString("caption"));
        byte[] jpeg = Files.readAllBytes(new File(src).toPath());
        Bitmap photo = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(Preview.mCameraHWWidth, photo.getWidth());
        // The stroke's middle is scaled from drawing size to photo size, as in the capture test.
        int stroke = photo.getPixel(200 * photo.getWidth() / drawing.getWidth(), 100 * photo.getHeight() / drawing.getHeight());
        assertTrue(Color.red(stroke) > 200 && Color.blue(stroke) < 60);
        // Near the top-left corner, away from the stroke, the blue photo shows through.
        assertTrue(Color.blue(photo.getPixel(10, 10)) > 200);
    }

    @Test
    public void uploadErrorAnswerHidesSpinnerWithoutCrashing() throws Exception {
        // A default handler records any uncaught exception from a background thread, so the test
        // can assert that none happened.
        final Throwable[] crash = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        TestCameraOverlay activity = Screen.start();
        Screen.capture(activity, Color.BLUE);

        // Upload with no login: a progress spinner shows and the service answers with an error.
        activity.findViewById(R.id.uploadButton).performClick();
        final Dialog spinner = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof ProgressDialog).findFirst().get();
        assertTrue(spinner.isShowing());
        // Confirming the upload dialog sends the request.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screen.await(() -> !spinner.isShowing());
        // A short pause gives a late exception on the worker thread time to reach the handler.
        Thread.sleep(100);
        // The default handler is reset so later tests do not record into this array.
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertEquals(null, crash[0]);
    }

    @Test
    public void wallPostIsShownAndDeleted() throws Exception {
        TestCameraOverlay activity = Screen.start();
        login(activity, DialogInterface.BUTTON_POSITIVE);

        activity.findViewById(R.id.postButton).performClick();
        AlertDialog publish = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(publish).getView()).setText("hello wall");
        // Publishing echoes the text in a toast and shows the delete button.
        publish.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("Your Wall Post: ");
        assertEquals("Your Wall Post: hello wall", ShadowToast.getTextOfLatestToast());
        View delete = activity.findViewById(R.id.deletePostButton);
        assertEquals(View.VISIBLE, delete.getVisibility());

        // Deleting the post hides the delete button again.
        delete.performClick();
        awaitToast("Deleted Wall Post");
        assertEquals(View.INVISIBLE, delete.getVisibility());
    }
}
