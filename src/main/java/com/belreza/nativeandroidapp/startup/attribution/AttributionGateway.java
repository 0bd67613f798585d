/*
 * Declares attribution setup with an application context, and per-activity collection returning a
 * string-to-string map.
 */
package com.belreza.nativeandroidapp.startup.attribution;

import android.content.Context;

import java.util.Map;

public interface AttributionGateway {
    void initialize(Context appContext);

    Map<String, String> collectAttribution(Context activityContext);
}
