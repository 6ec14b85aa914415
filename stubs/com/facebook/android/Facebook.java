// Stand-in for the social service's client library and, in memory, for the service itself:
// a session token, the login and publish dialogs, and the objects that requests store and read.
package com.facebook.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class Facebook {
    private static final Map<String, String> sObjects = new ConcurrentHashMap<String, String>();
    private static final AtomicInteger sLastId = new AtomicInteger();

    private String mAccessToken;

    /**
     * Any set token counts as valid here, whereas the library's check also treats a token past its
     * expiry time as invalid.
     */
    public boolean isSessionValid() {
        return mAccessToken != null;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public void setAccessToken(String token) {
        mAccessToken = token;
    }

    /** Asks the user to allow the login; allowing makes the session valid. */
    public void authorize(Context context, String[] permissions, final BaseDialogListener listener) {
        // Shows a local Allow or Cancel alert and makes up a random token, where the library opens
        // the service's own login dialog.
        new AlertDialog.Builder(context)
            .setTitle("Log in")
            .setMessage("Allow this app to " + TextUtils.join(", ", permissions) + "?")
            .setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    mAccessToken = UUID.randomUUID().toString();
                    listener.onComplete(new Bundle());
                }
            })
            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    listener.onCancel();
                }
            })
            .show();
    }

    /**
     * Only forgets the token and answers "true", whereas the library's logout also asks the
     * service to end the session.
     */
    public String logout(Context context) throws MalformedURLException, IOException {
        mAccessToken = null;
        return "true";
    }

    /** The "stream.publish" dialog: Publish stores a post with the typed message. */
    public void dialog(Context context, String action, final BaseDialogListener listener) {
        final EditText message = new EditText(context);
        new AlertDialog.Builder(context)
            .setTitle(action)
            .setView(message)
            .setPositiveButton("Publish", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Map<String, String> post = new HashMap<String, String>();
                    post.put("message", message.getText().toString());
                    String id = Integer.toString(sLastId.incrementAndGet());
                    store(id, post);
                    Bundle values = new Bundle();
                    values.putString("post_id", id);
                    listener.onComplete(values);
                }
            })
            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    listener.onCancel();
                }
            })
            .show();
    }

    /**
     * Answers a request as the service does: "photos.upload" (graphPath null) keeps the picture
     * as a JPEG file named by its id, a GET answers the object with that id, and a DELETE removes it.
     */
    public String request(String graphPath, Bundle params, String httpMethod) throws IOException {
        // Answers from the static in-memory map that every instance shares, instead of sending an
        // HTTP request to the service.
        if (!isSessionValid())
            return error("no valid session");
        if (graphPath == null) {
            if (!"photos.upload".equals(params.getString("method")))
                return error("unknown method");
            String id = Integer.toString(sLastId.incrementAndGet());
            File file = new File(System.getProperty("java.io.tmpdir"), "photo" + id + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            out.write(params.getByteArray("picture"));
            out.close();
            Map<String, String> photo = new HashMap<String, String>();
            photo.put("src", file.getPath());
            photo.put("caption", params.getString("caption"));
            return store(id, photo);
        }
        String object = sObjects.get(graphPath);
        if (object == null)
            return error("unknown id " + graphPath);
        if ("DELETE".equals(httpMethod)) {
            sObjects.remove(graphPath);
            return "true";
        }
        return object;
    }

    private static String store(String id, Map<String, String> object) {
        object.put("id", id);
        String json = new JSONObject(object).toString();
        sObjects.put(id, json);
        return json;
    }

    private static String error(String message) {
        return "{\"error\":" + JSONObject.quote(message) + "}";
    }
}
