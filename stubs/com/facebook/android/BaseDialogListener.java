// Stand-in for the social service's client library: the base of the dialog listeners.
package com.facebook.android;

import android.os.Bundle;

public abstract class BaseDialogListener {
    public abstract void onComplete(Bundle values);

    public void onCancel() {
    }
}
