/*
 * Stand-in for the QW ad SDK (com.qwapi.adclient.android), which no registry serves:
 * only what Engine uses, and it shows no ads.
 */
package com.qwapi.adclient.android.view;

import android.content.Context;
import android.view.View;

import com.qwapi.adclient.android.AdRequestorEventsListener;
import com.qwapi.adclient.android.requestparams.AnimationType;
import com.qwapi.adclient.android.requestparams.DisplayMode;
import com.qwapi.adclient.android.requestparams.MediaType;
import com.qwapi.adclient.android.requestparams.Placement;

public class QWAdView extends View {
    public QWAdView(Context context, String publisherId, String siteId, MediaType mediaType,
            Placement placement, DisplayMode displayMode, int refreshSeconds,
            AnimationType animationType, AdRequestorEventsListener listener, boolean testMode) {
        super(context);
    }
}
