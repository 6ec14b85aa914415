// Stand-in for the social service's client library: a button that logs in while logged out and
// logs out while logged in, telling SessionEvents either way.
package com.facebook.android;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import java.io.IOException;

public class LoginButton extends Button {
    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(final Facebook fb, final String[] permissions) {
        setText(fb.isSessionValid() ? "Log out" : "Log in");
        setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (fb.isSessionValid()) {
                    SessionEvents.onLogoutBegin();
                    try {
                        // This logs out on the UI thread; the SDK's button uses
                        // AsyncFacebookRunner.
                        fb.logout(getContext());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    SessionStore.clear(getContext());
                    setText("Log in");
                    SessionEvents.onLogoutFinish();
                    return;
                }
                fb.authorize(getContext(), permissions, new BaseDialogListener() {
                    public void onComplete(Bundle values) {
                        SessionStore.save(fb, getContext());
                        setText("Log out");
                        SessionEvents.onLoginSuccess();
                    }

                    @Override
                    public void onCancel() {
                        SessionEvents.onLoginError("Action Canceled");
                    }
                });
            }
        });
    }
}
