// Stand-in for the social service's client library: an error that the service answered.
package com.facebook.android;

public class FacebookError extends Exception {
    public FacebookError(String message) {
        super(message);
    }
}
