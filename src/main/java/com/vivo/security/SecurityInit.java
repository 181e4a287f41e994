package com.vivo.security;

import android.content.Context;

import com.vivo.security.utils.SLog;

/**
 * Sets the SDK up once per process; every cipher call checks MobileAgentManager for it.
 */
public class SecurityInit {
    public static synchronized void initialize(Context context) throws JVQException {
        if (context == null) {
            throw new JVQException("invalid input params!", 501);
        }
        MobileAgentManager.getInstance().setInited(true);
        SLog.w(MobileAgentManager.TAG, "SecurityInit done for " + context.getPackageName());
    }
}
