/*
 * Checks what UnInstallResultReceiver logs for a success and for a failure result. The result
 * intent is sent straight to the receiver as a broadcast, and the log lines under its tag are
 * collected.
 */
package com.vivo.demoswitch.receiver

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageInstaller
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class UnInstallResultReceiverTest {
    private fun logsAfter(result: Intent): List<String> {
        val app = RuntimeEnvironment.getApplication()
        app.sendBroadcast(result.setComponent(ComponentName(app, UnInstallResultReceiver::class.java)))
        shadowOf(Looper.getMainLooper()).idle()
        // drop(1) skips the first line logged under this tag, so only the status line is compared.
        return ShadowLog.getLogsForTag("DemoApp.UnInstallResultReceiver").map { it.msg }.drop(1)
    }

    @Test
    fun logsSuccessOrFailureOfTheUninstall() {
        assertEquals(listOf("APP UnInstall Success!"),
            logsAfter(Intent().putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS)))
        // Clearing the log makes the second call's drop(1) skip its own first line again, not the
        // lines from the first call.
        ShadowLog.clear()
        // The status message is appended directly after the text status_massage, with no
        // separator.
        assertEquals(listOf("UnInstall FAILURE status_massageblocked by policy"),
            logsAfter(Intent().putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE_BLOCKED)
                .putExtra(PackageInstaller.EXTRA_STATUS_MESSAGE, "blocked by policy")))
    }
}
