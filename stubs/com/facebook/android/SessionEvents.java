// Stand-in for the social service's client library: tells the registered listeners of login and
// logout.
package com.facebook.android;

import java.util.ArrayList;
import java.util.List;

public class SessionEvents {
    private static final List<AuthListener> sAuthListeners = new ArrayList<AuthListener>();
    private static final List<LogoutListener> sLogoutListeners = new ArrayList<LogoutListener>();

    public interface AuthListener {
        void onAuthSucceed();
        void onAuthFail(String error);
    }

    public interface LogoutListener {
        void onLogoutBegin();
        void onLogoutFinish();
    }

    public static void addAuthListener(AuthListener listener) {
        sAuthListeners.add(listener);
    }

    public static void addLogoutListener(LogoutListener listener) {
        sLogoutListeners.add(listener);
    }

    public static void removeAuthListener(AuthListener listener) {
        sAuthListeners.remove(listener);
    }

    public static void removeLogoutListener(LogoutListener listener) {
        sLogoutListeners.remove(listener);
    }

    static void onLoginSuccess() {
        for (AuthListener listener : sAuthListeners)
            listener.onAuthSucceed();
    }

    static void onLoginError(String error) {
        for (AuthListener listener : sAuthListeners)
            listener.onAuthFail(error);
    }

    static void onLogoutBegin() {
        for (LogoutListener listener : sLogoutListeners)
            listener.onLogoutBegin();
    }

    static void onLogoutFinish() {
        for (LogoutListener listener : sLogoutListeners)
            listener.onLogoutFinish();
    }
}
