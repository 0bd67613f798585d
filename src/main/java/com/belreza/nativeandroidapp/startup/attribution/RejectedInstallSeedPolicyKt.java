/*
 * Answers a yes/no question over a code, an attempted token and an AttributionContext. It returns
 * true only when every condition holds: the code is in the accepted set, the token is non-blank
 * and equals the install token, the Walle channel is non-blank and equals the channel number, and
 * the app install ID and device ID are non-blank.
 */
package com.belreza.nativeandroidapp.startup.attribution;

import kotlin.ranges.IntRange;
import kotlin.text.StringsKt;

import app.runtime.Intrinsics;



public final class RejectedInstallSeedPolicyKt {
    public static final boolean canDiscardRejectedSeed(Integer code, AttributionContext context, String attemptedToken) {
        Intrinsics.checkNotNullParameter("context", context);
        Intrinsics.checkNotNullParameter("attemptedToken", attemptedToken);
        if (code == null) {
            return false;
        }
        // For example, 4432 passes the range test and 4433 fails it, while 5103 passes through the
        // separate equality checks.
        IntRange rejectedRange = new IntRange(4423, 4432);
        int intValue = code.intValue();
        // Accepted codes are 4423 through rejectedRange.getLast(), plus 5103, 5104 and 5105.
        return ((4423 <= intValue && intValue <= rejectedRange.getLast()) || code.intValue() == 5103 || code.intValue() == 5104 || code.intValue() == 5105) && !StringsKt.isBlank(attemptedToken) && attemptedToken.equals(context.getInstallToken()) && !StringsKt.isBlank(context.getWalleChannel()) && Intrinsics.areEqual(context.getWalleChannel(), context.getChannelNo()) && !StringsKt.isBlank(context.getAppInstallId()) && !StringsKt.isBlank(context.getDeviceId());
    }
}
