package com.belreza.nativeandroidapp.startup.attribution;

import android.content.Context;

/**
 * initialize takes the application context. readReferrer takes an activity context.
 */
public interface InstallReferrerGateway {
    void initialize(Context appContext);

    String readReferrer(Context activityContext);
}
