/*
 * Broadcast receiver that logs the outcome of a PackageInstaller uninstall, reading the status
 * and, on failure, the status message from the intent extras.
 */
package com.vivo.demoswitch.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;

import util.AppLog;

public class UnInstallResultReceiver extends BroadcastReceiver {
    private static final String TAG = "DemoApp.UnInstallResultReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.debug(TAG, "receive UnInstallResult broadcast");
        // A missing status extra defaults to STATUS_FAILURE, so it is logged as a failure, not a
        // success.
        int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS,
                PackageInstaller.STATUS_FAILURE);
        if (status == PackageInstaller.STATUS_SUCCESS) {
            AppLog.debug(TAG, "APP UnInstall Success!");
        } else {
            String statusMessage = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE);
            AppLog.error(TAG, "UnInstall FAILURE status_massage" + statusMessage);
        }
    }
}
