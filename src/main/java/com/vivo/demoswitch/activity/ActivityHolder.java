/*
 * Keeps one Activity reference in a final field set at construction.
 */
package com.vivo.demoswitch.activity;

import android.app.Activity;

public final class ActivityHolder {
    private final Activity activity;

    public ActivityHolder(Activity activity) {
        this.activity = activity;
    }
}
