/*
 * Serializable enum of five actions for demo and guide modes.
 */
package com.vivo.demoswitch.activity;

import java.io.Serializable;

public enum DemoGuideAction implements Serializable {
    CLOSE_DEMO_MODE,
    OPEN_DEMO_MODE,
    CLOSE_GUIDE_MODE,
    OPEN_GUIDE_MODE,
    CHANGE_GUIDE_INFO;
}
