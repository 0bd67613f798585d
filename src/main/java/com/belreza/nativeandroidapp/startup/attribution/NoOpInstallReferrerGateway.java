/*
 * Implements InstallReferrerGateway with no effect: initialize only checks its argument and
 * readReferrer returns null, so callers see no referrer.
 */
package com.belreza.nativeandroidapp.startup.attribution;

import app.runtime.Intrinsics;

import android.content.Context;

public final class NoOpInstallReferrerGateway implements InstallReferrerGateway {
    @Override
    public void initialize(Context context) {
        Intrinsics.checkNotNullParameter("context", context);
    }

    @Override
    public String readReferrer(Context context) {
        Intrinsics.checkNotNullParameter("context", context);
        return null;
    }
}
