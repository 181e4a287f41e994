/*
 * Serializable enum of two actions: changing info or switching mode.
 */
package com.vivo.demoswitch.activity;

import java.io.Serializable;

public enum SwitchModeAction implements Serializable {
    CHANGE_INFO,
    SWITCH_MODE;
}
