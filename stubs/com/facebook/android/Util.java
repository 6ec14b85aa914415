// Stand-in for the social service's client library: reads the service's answers and shows alerts.
package com.facebook.android;

import android.app.AlertDialog;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public final class Util {
    /** An answer that carries an error becomes a FacebookError. */
    public static JSONObject parseJson(String response) throws JSONException, FacebookError {
        // A bare "true" throws here, unlike the SDK.
        JSONObject json = new JSONObject(response);
        if (json.has("error"))
            throw new FacebookError(json.getString("error"));
        return json;
    }

    public static void showAlert(Context context, String title, String text) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(text).show();
    }
}
