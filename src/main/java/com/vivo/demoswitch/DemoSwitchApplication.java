/*
 * Application subclass that, on creation, stores itself in a static field, hands itself to the
 * Bootstrap singleton, then initializes the security layer. getInstance() returns that stored
 * object, which is null until onCreate runs.
 */
package com.vivo.demoswitch;

import android.app.Application;

import com.vivo.security.SecurityInit;

import util.AppLog;

import startup.Bootstrap;

public class DemoSwitchApplication extends Application {
    private  static final String tag = "DemoSwitchApplication";

    @Override
    public void onCreate() {
        super.onCreate();
        AppLog.debug(tag, "==onCreate==");
        // Assigned before attachApplication so getInstance() already returns this object during
        // that call.
        instance = this;
        Bootstrap.getInstance().attachApplication(instance);

        // Any exception here is only logged, so startup continues.
        try {
            SecurityInit.initialize(this);
        } catch (Exception e) {
            AppLog.error(tag, "SecurityInit.initialize e = " + e.toString());
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        AppLog.debug(tag, "======onTerminate======");
    }

    private static DemoSwitchApplication instance = null;
    private static String[] allowedPackages = {
            "com.vivo.demovideo"
    };
    private static int[] reservedCodes = {
    };
    public static DemoSwitchApplication getInstance() {
        return instance;
    }

}
