// Stand-in for the social service's client library: keeps the session token in
// SharedPreferences, so a login lasts across starts.
package com.facebook.android;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionStore {
    private static final String TOKEN = "access_token";

    static void save(Facebook session, Context context) {
        // Saves no expiry, unlike the SDK's store.
        prefs(context).edit().putString(TOKEN, session.getAccessToken()).commit();
    }

    public static void restore(Facebook session, Context context) {
        session.setAccessToken(prefs(context).getString(TOKEN, null));
    }

    static void clear(Context context) {
        prefs(context).edit().clear().commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("facebook-session", Context.MODE_PRIVATE);
    }
}
