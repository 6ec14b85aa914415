// Stand-in for the social service's client library: runs each request on a background thread
// and answers through the listener.
package com.facebook.android;

import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;

public class AsyncFacebookRunner {
    private final Facebook mFb;

    public AsyncFacebookRunner(Facebook fb) {
        mFb = fb;
    }

    public void request(String graphPath, BaseRequestListener listener) {
        request(graphPath, new Bundle(), "GET", listener);
    }

    public void request(final String graphPath, final Bundle parameters, final String httpMethod,
            final BaseRequestListener listener) {
        new Thread() {
            @Override
            public void run() {
                try {
                    listener.onComplete(mFb.request(graphPath, parameters, httpMethod));
                } catch (FileNotFoundException e) {
                    listener.onFileNotFoundException(e);
                } catch (IOException e) {
                    // A MalformedURLException is an IOException, so this stub sends it here,
                    // whereas the library's runner passes it to onMalformedURLException.
                    listener.onIOException(e);
                }
            }
        }.start();
    }
}
