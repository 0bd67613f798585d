/*
 * Turns an install referrer into attribution data by delegating to an InstallReferrerGateway.
 * initialize passes the context on to that gateway. collectAttribution reads the referrer and puts
 * it under the key install_referrer. The no-argument constructor supplies a
 * NoOpInstallReferrerGateway, whose readReferrer returns null, so an instance built that way
 * returns an empty map.
 */
package com.belreza.nativeandroidapp.startup.attribution;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;

import kotlin.jvm.internal.DefaultConstructorMarker;

import app.runtime.Intrinsics;


import android.content.Context;

import java.util.Map;



public final class NoOpAttributionGateway implements AttributionGateway {
    private final InstallReferrerGateway installReferrerGateway;

    /**
     * Calls the mask constructor with mask 1, which selects a new NoOpInstallReferrerGateway in
     * place of the null argument.
     */
    public NoOpAttributionGateway() {
        this(null, 1, null);
    }

    @Override
    public Map<String, String> collectAttribution(Context context) {
        Intrinsics.checkNotNullParameter("context", context);
        String readReferrer = this.installReferrerGateway.readReferrer(context);
        // A null or whitespace-only referrer gives an empty map, not an entry with a blank value.
        return (readReferrer == null || StringsKt.isBlank(readReferrer)) ? MapsKt.emptyMap() : MapsKt.mapOf(new Pair("install_referrer", readReferrer));
    }

    public NoOpAttributionGateway(InstallReferrerGateway installReferrerGateway) {
        Intrinsics.checkNotNullParameter("installReferrerGateway", installReferrerGateway);
        this.installReferrerGateway = installReferrerGateway;
    }

    public NoOpAttributionGateway(InstallReferrerGateway installReferrerGateway, int defaultsMask, DefaultConstructorMarker marker) {
        this((defaultsMask & 1) != 0 ? new NoOpInstallReferrerGateway() : installReferrerGateway);
    }

    @Override
    public void initialize(Context context) {
        Intrinsics.checkNotNullParameter("context", context);
        this.installReferrerGateway.initialize(context);
    }
}
