/*
 * Stand-in for the QW ad SDK (com.qwapi.adclient.android), which no registry serves:
 * only what Engine uses, and it shows no ads.
 */
package com.qwapi.adclient.android.requestparams;

public enum DisplayMode {
    normal
}
