// Stand-in for the social service's client library: the base of the app's request listeners,
// which logs each error.
package com.facebook.android;

import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public abstract class BaseRequestListener {
    private static final String TAG = "Facebook";

    public abstract void onComplete(String response);

    public void onFacebookError(FacebookError e) {
        Log.e(TAG, e.getMessage());
    }

    public void onFileNotFoundException(FileNotFoundException e) {
        Log.e(TAG, e.getMessage());
    }

    public void onIOException(IOException e) {
        Log.e(TAG, e.getMessage());
    }

    public void onMalformedURLException(MalformedURLException e) {
        Log.e(TAG, e.getMessage());
    }
}
