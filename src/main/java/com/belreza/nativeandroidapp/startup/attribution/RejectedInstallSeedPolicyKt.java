package com.belreza.nativeandroidapp.startup.attribution;

import app.runtime.Intrinsics;

import ranges.MovieSections;
import ranges.HomeAdapter;

import text.StringUtils;

public final class RejectedInstallSeedPolicyKt {
    /**
     * True only when every condition holds: a rejection code is present, the token is the current
     * install token, and the channel and identifiers are consistent and non-blank.
     */
    public static final boolean canDiscardRejectedSeed(Integer code, AttributionContext context, String attemptedToken) {
        Intrinsics.checkNotNullParameter("context", context);
        Intrinsics.checkNotNullParameter("attemptedToken", attemptedToken);
        // A missing code never allows discarding.
        if (code == null) {
            return false;
        }
        MovieSections rejectedRange = new HomeAdapter(4423, 4432, 1);
        int intValue = code.intValue();
        // Accepted codes are 4423 through rejectedRange.last, plus 5103, 5104 and 5105.
        return ((4423 <= intValue && intValue <= rejectedRange.last) || code.intValue() == 5103 || code.intValue() == 5104 || code.intValue() == 5105) && !StringUtils.isBlank(attemptedToken) && attemptedToken.equals(context.getInstallToken()) && !StringUtils.isBlank(context.getWalleChannel()) && Intrinsics.areEqual(context.getWalleChannel(), context.getChannelNo()) && !StringUtils.isBlank(context.getAppInstallId()) && !StringUtils.isBlank(context.getDeviceId());
    }
}
