/*
 * A single shared instance carries the flag that SecurityInit.initialize raises; callers read it
 * through checkInited.
 */
package com.vivo.security;

/**
 * Holds the SDK's initialized state, which SecurityInit sets.
 */
public class MobileAgentManager {
    public static final String TAG = "SecuritySDK";
    private static final MobileAgentManager INSTANCE = new MobileAgentManager();
    /**
     * volatile, so a set on one thread is seen by readers on others.
     */
    private volatile boolean inited;

    public static MobileAgentManager getInstance() {
        return INSTANCE;
    }

    public boolean checkInited() {
        return inited;
    }

    void setInited(boolean inited) {
        this.inited = inited;
    }
}
