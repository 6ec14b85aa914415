/*
 * Checks the feedback screen reached from the camera's menu, against a FeedbackServer run locally
 * on a free port. The menu's intent names ZenvatecFeedback with an address and a URL extra; open
 * replaces the URL before starting the activity. An empty text only toasts a prompt, while a
 * filled one is posted with all fields, the server's answer is toasted and the text is emptied but
 * the sender's address kept. Clear empties both fields, and an unreachable server or a missing URL
 * ends in a timeout toast.
 */
package com.zenvatec.camera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;
import com.zenvatec.feedback.ZenvatecFeedback;

import feedbackserver.FeedbackServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class FeedbackTest {

    /** Chooses "Feedback!" in the camera's menu and starts what it asks for, with the URL given. */
    private static ZenvatecFeedback open(String url) {
        TestCameraOverlay camera = Screen.start();
        Screen.menu(camera, "Feedback!");
        Intent intent = shadowOf(camera).getNextStartedActivity();
        assertEquals(ZenvatecFeedback.class.getName(), intent.getComponent().getClassName());
        assertEquals("feedback@mail.example", intent.getStringExtra(ZenvatecFeedback.INTENT_EMAIL_EXTRA));
        assertEquals("http://feedback.example/feedback/feedback.php", intent.getStringExtra(ZenvatecFeedback.INTENT_URL_EXTRA));
        // The menu's URL is replaced so posts go to the test server or to a closed port.
        intent.putExtra(ZenvatecFeedback.INTENT_URL_EXTRA, url);
        // setup takes the activity through create, start and resume, so its views exist.
        return Robolectric.buildActivity(ZenvatecFeedback.class, intent).setup().get();
    }

    private static EditText field(ZenvatecFeedback feedback, int id) {
        return (EditText) feedback.findViewById(id);
    }

    @Test
    public void sendPostsAllFieldsAndShowsServerAnswerButNotAnEmptyText() throws Exception {
        // createTempFile only reserves a unique name here; the file is removed before the server
        // gets the path.
        File log = File.createTempFile("feedback", ".txt");
        log.delete();
        // Port 0 lets the system choose a free port, read back through getAddress.
        HttpServer server = FeedbackServer.start(0, log);
        try {
            ZenvatecFeedback feedback = open("http://127.0.0.1:" + server.getAddress().getPort() + "/feedback/feedback.php");
            field(feedback, R.id.FeedbackEmailEditText).setText("me@mail.example");
            feedback.findViewById(R.id.FeedbackSendButton).performClick();
            // With the text empty the send only prompts, and nothing is posted.
            assertEquals("Fill in something?", ShadowToast.getTextOfLatestToast());
            field(feedback, R.id.FeedbackEditText).setText("Nice app");
            feedback.findViewById(R.id.FeedbackSendButton).performClick();
            // The post runs off the main thread, so Screen.await idles the main looper until the
            // answer's toast shows.
            Screen.await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("Thanks"));

            assertEquals("Thanks! Feedback #1 from me@mail.example\n", ShadowToast.getTextOfLatestToast());
            // The logged body is form-encoded: spaces become + and @ becomes %40.
            assertEquals("app_id=Camera+Sketch_1.0_Feedback&data=Nice+app&email=feedback%40mail.example&userEmail=me%40mail.example\n",
                    new String(Files.readAllBytes(log.toPath())));
            // Only the message is cleared after a send; the address stays for the next one.
            assertEquals("", field(feedback, R.id.FeedbackEditText).getText().toString());
            assertEquals("me@mail.example", field(feedback, R.id.FeedbackEmailEditText).getText().toString());

            field(feedback, R.id.FeedbackEditText).setText("More");
            feedback.findViewById(R.id.FeedbackSendButton).performClick();
            // The server numbers posts, so the second send is #2 and its body is the log's second
            // line.
            Screen.await(() -> ShadowToast.getTextOfLatestToast().startsWith("Thanks! Feedback #2"));
            assertEquals("app_id=Camera+Sketch_1.0_Feedback&data=More&email=feedback%40mail.example&userEmail=me%40mail.example",
                    Files.readAllLines(log.toPath()).get(1));
        } finally {
            server.stop(0);
            log.delete();
        }
    }

    @Test
    public void clearEmptiesBothFields() {
        // Nothing listens on port 1 here, so the send can only fail.
        ZenvatecFeedback feedback = open("http://127.0.0.1:1/feedback/feedback.php");
        field(feedback, R.id.FeedbackEmailEditText).setText("me@mail.example");
        field(feedback, R.id.FeedbackEditText).setText("Nice app");
        feedback.findViewById(R.id.FeedbackClearButton).performClick();
        assertEquals("", field(feedback, R.id.FeedbackEditText).getText().toString());
        assertEquals("", field(feedback, R.id.FeedbackEmailEditText).getText().toString());
    }

    @Test
    public void noServerOrNoUrlTimesOut() throws Exception {
        for (ZenvatecFeedback feedback : new ZenvatecFeedback[] { open("http://127.0.0.1:1/feedback/feedback.php"),
                Robolectric.buildActivity(ZenvatecFeedback.class).setup().get() }) {
            // Reset so the wait sees this activity's toast, not the one left by the previous loop
            // pass.
            ShadowToast.reset();
            field(feedback, R.id.FeedbackEditText).setText("Nice app");
            feedback.findViewById(R.id.FeedbackSendButton).performClick();
            Screen.await(() -> "Timed out, please try again".equals(ShadowToast.getTextOfLatestToast()));
        }
    }
}
